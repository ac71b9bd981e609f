package com.calrofen.familyorbit.cloud.clouduploader;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The thumbnails waiting for DownloadFileFromServer, one queue per application; a name is queued
 * once however often the cards that show it ask.
 */
public class DownloadModel {

	private static DownloadModel downloadModel;

	private final LinkedHashSet<String> queue = new LinkedHashSet<>();

	public static synchronized DownloadModel getDownloadModel(Context context) {
		if (downloadModel == null) {
			downloadModel = new DownloadModel();
		}
		return downloadModel;
	}

	public synchronized void addThumbnailToDownloadQueue(String thumbnailName) {
		queue.add(thumbnailName);
	}

	/** The next thumbnail to fetch, null when none waits. */
	public synchronized String getNextThumbnail() {
		Iterator<String> names = queue.iterator();
		if (!names.hasNext()) {
			return null;
		}
		String name = names.next();
		names.remove();
		return name;
	}
}
