package com.calrofen.familyorbit.cloud.clouduploader;

import android.app.IntentService;
import android.content.Intent;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;

import java.io.File;

/**
 * Fetches the thumbnails of DownloadModel's queue from IMAGE_URL into
 * Helper.getThumbnailStoragePath(), where the cards look for them. One that fails stays missing
 * until a card that shows it queues it again.
 */
public class DownloadFileFromServer extends IntentService {

	public DownloadFileFromServer() {
		super("DownloadFileFromServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DownloadModel downloadModel = DownloadModel.getDownloadModel(this);
		for (String name; (name = downloadModel.getNextThumbnail()) != null; ) {
			File file = new File(Helper.getThumbnailStoragePath(), name);
			if (!file.exists()) {
				ImageFetcher.download(Constants.IMAGE_URL + name, file);
			}
		}
	}
}
