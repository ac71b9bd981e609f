package com.calrofen.familyorbit.photoshare.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;

/**
 * The images' cache: decoded images in memory (a share of the heap, least recently used go first)
 * and fetched files in a folder of the app's cache. A retained fragment keeps it while its screen
 * is made anew, e.g. on rotation.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private final LruCache<String, BitmapDrawable> memoryCache;
	private final File diskCacheDir;

	private ImageCache(ImageCacheParams cacheParams) {
		memoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
		diskCacheDir = cacheParams.diskCacheDir;
		if (cacheParams.initDiskCacheOnCreate) {
			diskCacheDir.mkdirs();
		}
	}

	/**
	 * The cache kept by the fragment manager's retained fragment, made from cacheParams the first
	 * time.
	 */
	static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		if (retainFragment.imageCache == null) {
			retainFragment.imageCache = new ImageCache(cacheParams);
		}
		return retainFragment.imageCache;
	}

	public void addBitmapToCache(String data, BitmapDrawable value) {
		memoryCache.put(data, value);
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return memoryCache.get(data);
	}

	/** The folder of fetched files; it is made here if initDiskCacheOnCreate did not make it. */
	File getDiskCacheDir() {
		diskCacheDir.mkdirs();
		return diskCacheDir;
	}

	public static class ImageCacheParams {
		public boolean initDiskCacheOnCreate = false;
		// in kilobytes
		private int memCacheSize = 5 * 1024;
		private final File diskCacheDir;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** The memory cache's share of the heap, e.g. 0.15f. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public static class RetainFragment extends Fragment {
		private ImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
