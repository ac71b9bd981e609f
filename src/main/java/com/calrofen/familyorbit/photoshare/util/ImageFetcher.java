package com.calrofen.familyorbit.photoshare.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by name into ImageViews in the background: from the memory cache, the thumbnail
 * folder, the disk cache or else Constants.IMAGE_URL + name over HTTP into the disk cache. Images
 * are decoded to about the fetcher's size and kept in the memory cache.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";

	/** Told on the main thread whether a loadImage found its image. */
	public interface OnImageLoadedListener {
		void onImageLoaded(boolean success);
	}

	private final Resources resources;
	private final int imageSize;
	private int loadingImage;
	private ImageCache imageCache;
	// the name each view waits for, so that a reused view shows only its latest image
	private final Map<ImageView, String> waiting = new WeakHashMap<>();

	public ImageFetcher(Context context, int imageSize) {
		resources = context.getResources();
		this.imageSize = imageSize;
	}

	/** The drawable shown while an image loads. */
	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Shows the image called name in imageView, decoded to about size pixels (0: the fetcher's
	 * size); listener may be null.
	 */
	public void loadImage(final String name, final ImageView imageView, int size, final OnImageLoadedListener listener) {
		BitmapDrawable value = imageCache.getBitmapFromMemCache(name);
		if (value != null) {
			waiting.remove(imageView);
			imageView.setImageDrawable(value);
			if (listener != null) {
				listener.onImageLoaded(true);
			}
			return;
		}
		imageView.setImageResource(loadingImage);
		waiting.put(imageView, name);
		final int decodeSize = size > 0 ? size : imageSize;
		new AsyncTask<Void, Void, BitmapDrawable>() {
			@Override
			protected BitmapDrawable doInBackground(Void... params) {
				Bitmap bitmap = decode(findOrFetch(name), decodeSize);
				return bitmap == null ? null : new RecyclingBitmapDrawable(resources, bitmap);
			}

			@Override
			protected void onPostExecute(BitmapDrawable drawable) {
				if (drawable != null) {
					imageCache.addBitmapToCache(name, drawable);
					if (name.equals(waiting.get(imageView))) {
						waiting.remove(imageView);
						imageView.setImageDrawable(drawable);
					}
				}
				if (listener != null) {
					listener.onImageLoaded(drawable != null);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private File findOrFetch(String name) {
		File file = new File(Helper.getThumbnailStoragePath(), name);
		if (file.exists()) {
			return file;
		}
		file = new File(imageCache.getDiskCacheDir(), name);
		if (!file.exists()) {
			download(Constants.IMAGE_URL + name, file);
		}
		return file;
	}

	/** Fetches url into file. */
	public static void download(String url, File file) {
		// written under another name first, so that a broken transfer leaves no file behind
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = connection.getInputStream();
				out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				connection.disconnect();
			}
			part.renameTo(file);
		} catch (IOException e) {
			Log.e(TAG, "No image from " + url + ": " + e);
			part.delete();
		}
	}

	/** The file's image, halved while both sides stay at least size; null if there is none. */
	private static Bitmap decode(File file, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
