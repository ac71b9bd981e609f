package com.calrofen.familyorbit.cloud.clouduploader;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataChangeListener;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the photos of UploadModel's queue to URL_FOR_UPLOAD_FILE, one after the other. A photo's
 * type flag names its table (0 media_shared, 1 photos); its row goes to status 1 while it is sent
 * and to 2 once the server has it, or back to 0 when that fails (PhotoManager.startUploadPhoto
 * queues it again). A shared photo that is in then shows on the home screen's timeline.
 */
public class UploadFileToServer extends IntentService {

	private static final String TAG = UploadFileToServer.class.getSimpleName();

	public UploadFileToServer() {
		super("UploadFileToServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		UploadModel uploadModel = UploadModel.getUploadModel(this);
		DataProvider dbProvider = AppController.getInstance().getDbProvider();
		Preferences prefs = AppController.getInstance().getPreferences();
		for (Photo photo; (photo = uploadModel.getNextFile()) != null; ) {
			final int table = photo.getTYPE_FLAG();
			final long recordId = photo.getRecordId();
			Photo row = dbProvider.getPhotoDetailById((int) recordId, table);
			if (row == null) {
				continue;
			}
			dbProvider.setPhotoStatus(recordId, table, 1);
			boolean sent = false;
			try {
				sent = post(VolleyJSONLoader.encodeParams(VolleyJSONLoader.params("user_id", prefs.getuserId(),
						"device_id", prefs.getDeviceId(), "name", row.getPicName(), "title", row.getTitle(),
						"time_stamp", row.getTimeStamp(), "type", "" + table,
						"file", VolleyJSONLoader.encodeFile(new File(photo.getPicFilePath())))));
			} catch (IOException e) {
				Log.e(TAG, row.getPicName() + " not sent", e);
			}
			dbProvider.setPhotoStatus(recordId, table, sent ? 2 : 0);
			if (sent && table == 0) {
				new Handler(Looper.getMainLooper()).post(() -> {
					DataChangeListener dataChangeListener = AppController.getInstance().getDataChangeListener();
					if (dataChangeListener != null) {
						dataChangeListener.onDataChange(SyncManager.getEvent("media_shared", (int) recordId));
					}
				});
			}
		}
	}

	/** Whether the server took the form: it answers {"status":1}. */
	private static boolean post(String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(Constants.URL_FOR_UPLOAD_FILE).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1; ) {
				answer.write(buffer, 0, count);
			}
			in.close();
			return new JSONObject(answer.toString("UTF-8")).optInt("status") == 1;
		} catch (org.json.JSONException e) {
			return false;
		} finally {
			connection.disconnect();
		}
	}
}
