package com.calrofen.familyorbit.cloud.clouduploader;

import android.content.Context;

import com.calrofen.familyorbit.model.Photo;

import java.util.LinkedList;

/**
 * The photos waiting for UploadFileToServer, one queue per application. A photo is known by its
 * record id, so queueing it again while it waits changes nothing.
 */
public class UploadModel {

	private static UploadModel uploadModel;

	private final LinkedList<Photo> queue = new LinkedList<>();

	public static synchronized UploadModel getUploadModel(Context context) {
		if (uploadModel == null) {
			uploadModel = new UploadModel();
		}
		return uploadModel;
	}

	public synchronized void addFileToQueue(Photo photo) {
		for (Photo queued : queue) {
			if (queued.getRecordId() == photo.getRecordId() && queued.getTYPE_FLAG() == photo.getTYPE_FLAG()) {
				return;
			}
		}
		queue.add(photo);
	}

	/** The next photo to send, null when none waits. */
	public synchronized Photo getNextFile() {
		return queue.poll();
	}
}
