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
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private final PausedExecutorService background = new PausedExecutorService();
    private FragmentActivity activity;
    private ImageFetcher fetcher;

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** As HomeActivity.initImageFetcher makes it. */
    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, "thumbs");
        cacheParams.initDiskCacheOnCreate = true;
        cacheParams.setMemCacheSizePercent(0.15f);
        fetcher = new ImageFetcher(activity, 100);
        fetcher.setLoadingImage(R.drawable.gallary_box);
        fetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private BitmapDrawable load(String name, ImageView imageView) {
        fetcher.loadImage(name, imageView, 0, null);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return fetcher.getImageCache().getBitmapFromMemCache(name);
    }

    @Test
    public void storedThumbnailIsShownAndCached() throws IOException {
        FileOutputStream out = new FileOutputStream(new File(Helper.getThumbnailStoragePath(), "p-3-1-t.jpg"));
        out.write(png(400, 300));
        out.close();
        ImageView imageView = new ImageView(activity);

        BitmapDrawable cached = load("p-3-1-t.jpg", imageView);
        assertSame(cached, imageView.getDrawable());
        // decoded at about the fetcher's size: halved once, as halving again would go under 100
        assertEquals(200, cached.getBitmap().getWidth());
    }

    @Test
    public void missingThumbnailIsFetchedFromImageUrl() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uploads/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = exchange.getRequestURI().getPath().equals("/uploads/p-3-2-t.jpg") ? png(60, 60) : new byte[0];
                exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String imageUrl = Constants.IMAGE_URL;
        Constants.IMAGE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/";
        try {
            ImageView imageView = new ImageView(activity);
            BitmapDrawable cached = load("p-3-2-t.jpg", imageView);
            assertSame(cached, imageView.getDrawable());
            assertEquals(60, cached.getBitmap().getWidth());
        } finally {
            Constants.IMAGE_URL = imageUrl;
            server.stop(0);
        }
    }
}
