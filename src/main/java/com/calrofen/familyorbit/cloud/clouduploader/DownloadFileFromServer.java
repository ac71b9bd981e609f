package com.calrofen.familyorbit.cloud.clouduploader;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the thumbnails of DownloadModel's queue from IMAGE_URL into
 * Helper.getThumbnailStoragePath(), where the cards look for them. One that fails stays missing
 * until a card that shows it queues it again.
 */
public class DownloadFileFromServer extends IntentService {

	private static final String TAG = DownloadFileFromServer.class.getSimpleName();

	public DownloadFileFromServer() {
		super("DownloadFileFromServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DownloadModel downloadModel = DownloadModel.getDownloadModel(this);
		for (String name; (name = downloadModel.getNextThumbnail()) != null; ) {
			File file = new File(Helper.getThumbnailStoragePath(), name);
			if (file.exists()) {
				continue;
			}
			File part = new File(file.getPath() + ".part");
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(Constants.IMAGE_URL
						+ URLEncoder.encode(name, "UTF-8")).openConnection();
				try {
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(part);
						byte[] buffer = new byte[8192];
						for (int count; (count = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, count);
						}
						out.close();
						in.close();
						part.renameTo(file);
					}
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				Log.e(TAG, name + " not fetched", e);
				part.delete();
			}
		}
	}
}
