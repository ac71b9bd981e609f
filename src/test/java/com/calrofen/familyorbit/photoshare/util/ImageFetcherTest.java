package com.calrofen.familyorbit.photoshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** As HomeActivity.initImageFetcher makes it. */
    @Test
    public void storedThumbnailIsShownAndCached() throws IOException {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, "thumbs");
        cacheParams.initDiskCacheOnCreate = true;
        cacheParams.setMemCacheSizePercent(0.15f);
        ImageFetcher fetcher = new ImageFetcher(activity, 100);
        fetcher.setLoadingImage(R.drawable.gallary_box);
        fetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        FileOutputStream out = new FileOutputStream(new File(Helper.getThumbnailStoragePath(), "p-3-1-t.jpg"));
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView imageView = new ImageView(activity);

        fetcher.loadImage("p-3-1-t.jpg", imageView, 0, null);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        BitmapDrawable cached = fetcher.getImageCache().getBitmapFromMemCache("p-3-1-t.jpg");
        assertSame(cached, imageView.getDrawable());
        // decoded at about the fetcher's size: halved once, as halving again would go under 100
        assertEquals(200, cached.getBitmap().getWidth());
    }
}
