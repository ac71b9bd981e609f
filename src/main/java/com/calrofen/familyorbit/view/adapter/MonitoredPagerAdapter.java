/*
 * Shows a list of photos in a ViewPager, one inflated page per photo name. Each page derives the
 * thumbnail name from the photo name and shows the stored thumbnail, decoded off the UI thread, or
 * asks the given ImageFetcher to load it when no thumbnail file exists. Tapping a page opens
 * ImageDetailActivity with the original photo name and a user id parsed from that name.
 * instantiateItem adds the view to the container and returns it as the page key, which
 * isViewFromObject and destroyItem cast back to LinearLayout, so the item layout's root must be a
 * LinearLayout.
 */
package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.photoshare.ui.ImageDetailActivity;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;

import java.io.File;
import java.util.List;

public class MonitoredPagerAdapter extends PagerAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;
    List<String> thumbnailList;
    /**
     * Loads thumbnails that are not yet stored on disk, keyed by the derived thumbnail name.
     */
    ImageFetcher imageFetcher;
    UserManager userManager;

    public MonitoredPagerAdapter(Context context, ImageFetcher imageFetcher, List<String> thumbnailList) {
        mContext = context;
        this.imageFetcher = imageFetcher;
        this.thumbnailList = thumbnailList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userManager = AppController.getInstance().getUserManager();
    }

    @Override
    public int getCount() {
        return thumbnailList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.monitoredphoto_pager_item, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);


        String photoName = thumbnailList.get(position);
        // thumbnail name is the photo name with "-t" inserted before the extension
        int indexofLastDot = photoName.lastIndexOf(".");
        // For example, "pic.jpg" becomes "pic-t.jpg". A name with no dot is used unchanged as the
        // thumbnail name.
        if (indexofLastDot != -1) {
            String firstIndex = photoName.substring(0, indexofLastDot);
            String secondIndex = photoName.substring(indexofLastDot);

            photoName = firstIndex + "-t" + secondIndex;
        }
        File thumbNailFile = new File(Helper.getThumbnailStoragePath() + File.separator + photoName);

        if (thumbNailFile != null && thumbNailFile.exists()) {
            final String fileName = photoName;
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shows a placeholder while the background decode runs. If the decode returns
                    // null, the placeholder stays.
                    imageView.setImageResource(R.drawable.gallary_box);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bmp = BitmapFactory.decodeFile(Helper.getThumbnailStoragePath() + File.separator + fileName);
                    return bmp;
                }

                @Override
                protected void onPostExecute(Bitmap bmp) {
                    super.onPostExecute(bmp);
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }

                }
            }.execute();
        } else {
            Log.d("msg45", "monitored downloading>>" + photoName);
            // The fetcher is handed the derived thumbnail name, not the original photo name.
            imageFetcher.loadImage(photoName, imageView, 0, null);
        }


        imageView.setOnClickListener(new
                                             View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // Reads the original name from the list, because
                                                     // photoName above was rewritten to the thumbnail
                                                     // name.
                                                     String imageName = thumbnailList.get(position);
                                                     // the user id is the segment after the first "-" in the photo name
                                                     String afterFirstDash = imageName.substring(imageName.indexOf("-") + 1);
                                                     // For example, "img-42-5.jpg" gives "42-5.jpg" after
                                                     // the first dash and then "42". A name without a
                                                     // second dash makes substring throw, and a
                                                     // non-numeric segment makes parseInt throw.
                                                     String userId = afterFirstDash.substring(0, afterFirstDash.indexOf("-"));
                                                     Intent intent = new Intent(mContext, ImageDetailActivity.class);
                                                     intent.putExtra("image", imageName);
                                                     intent.putExtra("userid", Integer.parseInt(userId));
                                                     // Unlike the chat adapter, no "flag" extra is added
                                                     // here.
                                                     mContext.startActivity(intent);
                                                 }
                                             });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes the addView
        // made there.
        container.removeView((LinearLayout) object);
    }

}
