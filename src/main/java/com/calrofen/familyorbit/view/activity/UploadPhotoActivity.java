/*
 * Lets the user add a caption to one image and post it, where the image comes either from another
 * app's share intent or from extras passed in by this app. onCreate finds the image path and turns
 * away paths inside the app's own data directory. It then decodes a downsampled bitmap, rotates it
 * and writes a JPEG copy at quality 60 into the shared images folder. After that it watches the
 * content height so it can shrink or restore the preview when the soft keyboard opens or closes.
 * The post button saves a Photo row through PhotoManager, queues the same name with UploadModel
 * and starts UploadFileToServer. Depending on flag, it then either broadcasts "share_photo"
 * locally or sends a chat message to userId.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.cloud.clouduploader.UploadFileToServer;
import com.calrofen.familyorbit.cloud.clouduploader.UploadModel;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields carry state between onCreate, the post click handler and the layout listener, so their
 * values at click time are what gets posted.
 */
public class UploadPhotoActivity extends AppCompatActivity {

    public static final int THUMBSIZE = 150;
    public static final String TAG = "UploadPhotoActivity";
    private Toolbar mToolbar;
    private ImageView imageViewPhoto;
    private Button buttonPostPhoto;
    private EditText editTextDescription;
    private TextView textViewDes;
    private Preferences prefs;
    /**
     * Set to true when the content view shrinks by more than 100 pixels, and back to false when it
     * grows again.
     */
    private boolean isSoftKeyBoardOn = false;
    DisplayMetrics metrics = new DisplayMetrics();
    RelativeLayout.LayoutParams paramsImvPhoto;
    String title = "";
    RelativeLayout relativeLayoutUpload;
    private DataProvider dbProvider = null;
    ArrayList<Photo> photoList;
    String description = "";
    String uri = "";
    /**
     * Replaced on every post click with the basic or premium byte limit from preferences, chosen
     * by the premium and trial flags.
     */
    private long MAX_CONTAINER_SPACE = 500000000l;
    public JSONObject data;
    public static JSONArray json;
    Bitmap mBitmap;
    String image;
    /**
     * Content uri string used to read rotation when orientation is 0; it comes from the shared
     * stream, or failing that from the "uri" extra.
     */
    String image_uri = null;
    int userId = -1;
    /**
     * width is the full screen width and height is 35% of the screen height; they set the decode
     * target and the large preview height.
     */
    private int width, height;
    private int flag = 0;
    /**
     * The values 3, 6 and 8 become 180, 90 and 270 degree rotations; 0 with a known uri asks
     * Helper to work out the rotation.
     */
    int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.share_photo));

        prefs = AppController.getInstance().getPreferences();

        // Extras are read first; the share branch below may then overwrite image and description.
        image = getIntent().getStringExtra("Sharing Image");
        description = getIntent().getStringExtra("description");
        orientation = getIntent().getIntExtra("orientation", 0);
        userId = getIntent().getIntExtra("user_id", -1);
        flag = getIntent().getIntExtra("flag", 0);

        String action = getIntent().getAction();
        Logs.e(LogDetails.TAG, "action = " + flag + "***" + image);
        // For an external share, a stored family id of "-1" sends the user to WelcomeActivity on a
        // fresh task. The return stops onCreate before any view is looked up.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            String familyID = prefs.getFamilyId();
            if (familyID.equals("-1")) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            }

            // Shared content arrives as a content uri. The query below turns it into a file path,
            // if the provider gives one, and the description is cleared because the caption did
            // not come from this app.
            Uri uri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);

            if (uri != null) {
                image_uri = uri.toString();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // image becomes null when the cursor has no row or no DATA column, and that
                    // leads to the "select photo" toast below.
                    image = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                }
                description = "";
            }
        }

        Logs.e(LogDetails.TAG, image + "_________________>>>>>>>>>>");

        // Paths that resolve into the app's data directory are dropped here, so they are handled
        // like a missing image.
        if (image != null && isPrivateAppFile(image)) {
            image = null;
        }

        if (image == null) {
            Toast.makeText(this, getString(R.string.SelectPhotoMsg), Toast.LENGTH_LONG).show();
        } else {
            String mimeType;
            // The type is whatever text follows the last dot, for example "IMG_1.png" gives "png";
            // with no dot it defaults to "jpg".
            int index = image.lastIndexOf(".");
            if(index != -1){
                mimeType = image.substring(index + 1); //jpg
            } else {
                mimeType = "jpg";
            }

            if (image_uri == null) {
                image_uri = getIntent().getStringExtra("uri");
            }

            dbProvider = AppController.getInstance().getDbProvider();
            photoList = new ArrayList<Photo>();
            imageViewPhoto = (ImageView) findViewById(R.id.img_uploadphoto);
            relativeLayoutUpload = (RelativeLayout) findViewById(R.id.relativ_upload);
            editTextDescription = (EditText) findViewById(R.id.ed_description);
            buttonPostPhoto = (Button) findViewById(R.id.btn_post_photo);
            textViewDes = (TextView) findViewById(R.id.tv_description);

            // One name, made from the user id and the current millis, is shared by the saved file,
            // the database row, the upload queue entry and the broadcast or message.
            final String imageName = "shared-" + prefs.getuserId() + "-" + System.currentTimeMillis();

            if (description != null && !description.equals("")) {
                editTextDescription.setText(description);
            }

            final String imageType = mimeType;

            buttonPostPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (Helper.isNetworkAvailable(UploadPhotoActivity.this)) {
                            Helper.hide_keyboard(UploadPhotoActivity.this);
                            title = editTextDescription.getText().toString();

                            // An empty caption is replaced by "shared a photo." so the posted
                            // title is never blank.
                            if (title != null && title.length() == 0) {
                                title = "shared a photo.";
                            }

                            if (prefs.getIsPremium() == 0 && prefs.getIsTrial() == 0) {
                                MAX_CONTAINER_SPACE = prefs.getBasicBytes();
                            } else {
                                MAX_CONTAINER_SPACE = prefs.getPremiumBytes();
                            }

                            Photo dbPhoto = new Photo(-1L, Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()), "" + AppController.getTimeStamp(), imageName + "." + imageType, 0, title, image);
                            photoList.add(dbPhoto);
                            // recordId links the queued upload to the saved row, so the upload can
                            // be matched back to it.
                            final long recordId = PhotoManager.saveSharedPhoto(photoList);
                            UploadModel uploader = UploadModel.getUploadModel(getApplicationContext());
                            Photo queuedPhoto = new Photo(imageName, image, 0, "" + AppController.getTimeStamp());
                            queuedPhoto.setRecordId(recordId);
                            uploader.addFileToQueue(queuedPhoto);
                            // The service is started only after the entry is queued, so the queue
                            // already holds the photo when the service runs.
                            Intent intent = new Intent(UploadPhotoActivity.this, UploadFileToServer.class);
                            intent.setAction(Intent.ACTION_SEND);
                            startService(intent);

                            // A flag of 0 tells local listeners through a "share_photo" broadcast.
                            // Any other value sends the photo as a chat message to userId.
                            if (flag == 0) {
                                LocalBroadcastManager.getInstance(UploadPhotoActivity.this).sendBroadcast(new Intent("share_photo").putExtra("image", imageName + "." + imageType).putExtra("message", title));
                            } else {
                                String timeStamp = String.valueOf(AppController.getTimeStamp());
                                SenderData senderData = new SenderData(-1, Integer.parseInt(prefs.getuserId()), userId, title, timeStamp, imageName + "." + imageType, 1);
                                VolleyJSONLoader.requestUploadMessage(getApplicationContext(), Constants.URL_FOR_UPLOAD_MESSAGE, senderData, 1);
                            }
                            // The activity closes only after a successful post; with no network,
                            // the error dialog keeps it open.
                            finish();
                        } else {
                            new DialogValidation(UploadPhotoActivity.this, 0).showErrorDialog(getString(R.string.Error), getString(R.string.NoInternetMsg));
                        }
                    } catch (Exception e) {
                        // A failure such as a NumberFormatException from parsing the stored user
                        // or device id is only printed, and the screen stays open without
                        // finishing.
                        e.printStackTrace();
                    }
                }
            });

            // The preview keeps its layout width but gets a fixed height of 35% of the screen.
            paramsImvPhoto = (RelativeLayout.LayoutParams) imageViewPhoto.getLayoutParams();
            width = metrics.widthPixels;
            height = (int) (metrics.heightPixels * 0.35f);
            paramsImvPhoto.height = height;


            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be picked before the real decode.
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, bmOptions);

            int REQUIRED_SIZE = width;

            // Find the correct scale value. It should be the power of 2.
            int scaleFactor = 1;
            // The scale doubles while both halved sides still reach the screen width. For a
            // 4000x3000 image on a 1080 wide screen, scale 1 checks 2000 and 1500 and goes to 2.
            // Scale 2 checks 1000, which fails, so the image decodes at 2000x1500. If the bounds
            // decode failed, the sizes are -1 and the scale stays 1.
            while (true) {
                if (bmOptions.outWidth / scaleFactor / 2 >= REQUIRED_SIZE
                        && bmOptions.outHeight / scaleFactor / 2 >= REQUIRED_SIZE) {
                    scaleFactor *= 2;
                } else {
                    break;
                }
            }

            // Decode bitmap with inSampleSize set
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inJustDecodeBounds = false;
            Bitmap imageBitmap = BitmapFactory.decodeFile(image, bmOptions);

            imageViewPhoto.setLayoutParams(paramsImvPhoto);
            imageViewPhoto.requestLayout();

            Logs.e("UploadPhoto", "orientation = " + orientation);
            // orientation 0 with a uri lets Helper decide the rotation from the content itself;
            // otherwise the explicit code chooses it.
            if (orientation == 0 && image_uri != null) {
                mBitmap = Helper.rotateImageIfRequired(this, imageBitmap, Uri.parse(image_uri));
            } else {
                switch (orientation) {
                    case 3:
                        mBitmap = Helper.rotateBitmap(imageBitmap, 180);
                        break;
                    case 6:
                        mBitmap = Helper.rotateBitmap(imageBitmap, 90);
                        break;
                    case 8:
                        mBitmap = Helper.rotateBitmap(imageBitmap, 270);
                        break;
                    default:
                        // Any other orientation, including 1 (normal) and 0 when no uri is known,
                        // keeps the picture as it is.
                        mBitmap = imageBitmap;
                        break;
                }
            }

            imageViewPhoto.setImageBitmap(mBitmap);

            File filedir = Helper.getSharedImagesPath(0);
            File file = new File(filedir, imageName + "." + mimeType);

            // A null bitmap means the file could not be decoded, so the screen closes before
            // anything is written or posted.
            if (mBitmap == null) {
                Toast.makeText(UploadPhotoActivity.this, getString(R.string.SelectPhotoMsg), Toast.LENGTH_LONG).show();
                finish();
            } else {
                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // The copy is always JPEG at quality 60, whatever the extension. image is
                    // pointed at the copy so that a later post uploads the smaller file and not
                    // the original.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                    image = file.getAbsolutePath();
                    outputStream.flush();
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The keyboard listener is attached only once a preview exists to resize.
                softKeyboardListner();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Canonical paths resolve symlinks and ".." segments, so a path that only climbs into the data
     * directory is still caught. Requiring equality or a prefix plus a separator keeps a sibling
     * folder that merely starts with the same text from matching. An IOException counts as
     * private, so a path that can't be resolved is rejected.
     */
    private boolean isPrivateAppFile(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * The side is the smaller of 45% of the visible content height and 28% of the screen width.
     * With content 1000 and width 1080 it is min(450, 302.4), which gives 302. The caption box
     * then sits to the right of the square image with the same height.
     */
    private void resizeToSmall(int contentHeight) {
        int newImageViewSize = (int) Math.min((contentHeight * 0.45f), (width * 0.28f));
        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageViewPhoto.getLayoutParams();
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) editTextDescription.getLayoutParams();

        imageViewParams.width = newImageViewSize;
        imageViewParams.height = newImageViewSize;
        imageViewParams.addRule(RelativeLayout.BELOW, textViewDes.getId());
        imageViewParams.rightMargin = 0;
        imageViewPhoto.setLayoutParams(imageViewParams);

        textViewParams.addRule(RelativeLayout.RIGHT_OF, imageViewPhoto.getId());
        textViewParams.addRule(RelativeLayout.ALIGN_TOP, imageViewPhoto.getId());
        textViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textViewParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        textViewParams.height = newImageViewSize;
        textViewParams.leftMargin = 0;
        editTextDescription.setLayoutParams(textViewParams);

        imageViewPhoto.requestLayout();
        editTextDescription.requestLayout();
    }

    /**
     * Returns the preview to full width and the 35% height. Passing 0 to addRule clears the
     * RIGHT_OF and ALIGN_TOP rules set by resizeToSmall, so the caption drops back below the
     * image.
     */
    private void resizeToLarge() {
        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageViewPhoto.getLayoutParams();
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) editTextDescription.getLayoutParams();
        imageViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageViewParams.height = height;
        imageViewParams.addRule(RelativeLayout.BELOW, textViewDes.getId());
        imageViewParams.rightMargin = (int) (metrics.density * 10);
        imageViewPhoto.setLayoutParams(imageViewParams);

        textViewParams.addRule(RelativeLayout.BELOW, imageViewPhoto.getId());
        textViewParams.addRule(RelativeLayout.RIGHT_OF, 0);
        textViewParams.addRule(RelativeLayout.ALIGN_TOP, 0);
        textViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        textViewParams.leftMargin = (int) (metrics.density * 10);
        editTextDescription.setLayoutParams(textViewParams);

        imageViewPhoto.requestLayout();
        editTextDescription.requestLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item is reported as handled by returning true, but only the home arrow closes
        // the screen.
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * The first layout pass only records the height. A later drop of more than 100 pixels, for
     * example 1800 to 1100, counts as the keyboard opening and shrinks the preview. Any later
     * growth counts as it closing and restores it. Changes of 100 pixels or less are ignored.
     */
    public void softKeyboardListner() {
        final View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Kept per listener instance, so each call compares against the height
                        // from the previous layout pass.
                        private int mPreviousHeight;

                        @Override
                        public void onGlobalLayout() {
                            int newHeight = contentView.getHeight();
                            if (mPreviousHeight != 0) {
                                if (mPreviousHeight > newHeight && Math.abs(mPreviousHeight - newHeight) > 100) {
                                    isSoftKeyBoardOn = true;
                                    resizeToSmall(newHeight);
                                } else if (mPreviousHeight < newHeight) {
                                    isSoftKeyBoardOn = false;
                                    resizeToLarge();
                                }
                            }
                            mPreviousHeight = newHeight;
                        }
                    });
        }
    }

}
