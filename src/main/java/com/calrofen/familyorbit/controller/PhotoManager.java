package com.calrofen.familyorbit.controller;

import android.content.Context;
import android.content.Intent;

import com.calrofen.familyorbit.cloud.clouduploader.UploadFileToServer;
import com.calrofen.familyorbit.cloud.clouduploader.UploadModel;
import com.calrofen.familyorbit.model.Photo;

import java.util.List;

/**
 * Reads and writes monitored photos (table 1, "photos") and shared photos (table 0,
 * "media_shared") through the application's DataProvider.
 */
public class PhotoManager {

	public static Photo getPhotoDetailById(int recId, int table) {
		return AppController.getInstance().getDbProvider().getPhotoDetailById(recId, table);
	}

	public static Photo getPhotoDetails(String picName) {
		return AppController.getInstance().getDbProvider().getPhotoDetails(picName);
	}

	/**
	 * Stores the photos as shared and returns the record id of the last one.
	 */
	public static long saveSharedPhoto(List<Photo> photos) {
		return AppController.getInstance().getDbProvider().saveSharedPhoto(photos);
	}

	/**
	 * Queues again the user's shared photos whose upload did not finish, and starts the upload
	 * service.
	 */
	public static void startUploadPhoto(Context context) {
		int userId = Integer.parseInt(AppController.getInstance().getPreferences().getuserId());
		List<Photo> photos = AppController.getInstance().getDbProvider().getPendingSharedPhotos(userId);
		if (photos.isEmpty()) {
			return;
		}
		UploadModel uploader = UploadModel.getUploadModel(context);
		for (Photo photo : photos) {
			uploader.addFileToQueue(photo);
		}
		context.startService(new Intent(context, UploadFileToServer.class).setAction(Intent.ACTION_SEND));
	}

	public static void deleteMediaSharedTableRecord(long recordId) {
		AppController.getInstance().getDbProvider().deleteRecord("media_shared", recordId);
	}

	/**
	 * Deletes the monitored photos; unused slots of the array hold 0.
	 */
	public static void deletePhotoLogTableRecord(long[] ids) {
		for (long id : ids) {
			if (id != 0) {
				AppController.getInstance().getDbProvider().deleteRecord("photos", id);
			}
		}
	}
}
