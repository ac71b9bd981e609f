package com.calrofen.familyorbit.photoshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.photoshare.util.ImageCache;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;

import java.util.List;

/**
 * A member's monitored photos as a grid of thumbnails, newest first. A tap opens the photo full
 * screen.
 */
public class ImageGridActivity extends AppCompatActivity {
    private int userId;
    private List<Photo> photoList;
    private ImageFetcher imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.monitored_photos));

        imageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        imageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "thumbs"));
        userId = getIntent().getIntExtra("userid", -1);
        photoList = AppController.getInstance().getDbProvider().getMemberPhotos(userId);
        if (photoList.size() == 0) {
            findViewById(R.id.no_record).setVisibility(View.VISIBLE);
        }
        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageGridActivity.this, ImageDetailActivity.class);
                intent.putExtra("image", photoList.get(position).getPicName());
                intent.putExtra("userid", userId);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImageGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size)));
            }
            imageFetcher.loadImage(Helper.getThumbnailName(photoList.get(position).getPicName()), imageView, 0, null);
            return imageView;
        }
    }
}
