package com.calrofen.familyorbit.photoshare.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One photo full screen. "image" names the photo. With "flag" 2 it is a chat image, otherwise a
 * monitored photo of the member "userid", or a shared photo when there is no "userid". A photo
 * that is not in its folder yet is downloaded from the server first.
 */
public class ImageDetailActivity extends AppCompatActivity {
    private ImageView imageView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        String imageName = getIntent().getStringExtra("image");
        int userId = getIntent().getIntExtra("userid", 0);
        if (getIntent().getIntExtra("flag", 0) == 2) {
            userId = -1;
        }
        File imageFile = new File(Helper.getSharedImagesPath(userId), imageName);
        if (imageFile.exists()) {
            showImage(imageFile);
        } else {
            new DownloadImage(imageFile).execute(Constants.IMAGE_URL + imageName);
        }
    }

    private void showImage(File imageFile) {
        progressBar.setVisibility(View.GONE);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
    }

    private class DownloadImage extends AsyncTask<String, Void, Boolean> {
        private final File imageFile;

        DownloadImage(File imageFile) {
            this.imageFile = imageFile;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(imageFile);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                imageFile.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            if (downloaded) {
                showImage(imageFile);
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ImageDetailActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
