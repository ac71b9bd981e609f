/*
 * Runs a signed-in user's photo sharing from end to end. share() saves a photo record and queues
 * its file; the UploadFileToServer intent service sends it, and both the database status and a
 * data-change event report the result. The thumbnail that the event names is then fetched by
 * DownloadFileFromServer. A photo whose file was missing at first is uploaded by a later
 * startUploadPhoto once the file exists. All shared state, from preferences and database to upload
 * queue and listener, hangs off the AppController singleton.
 */
package com.calrofen.familyorbit.cloud.clouduploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.PhotoShareEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoTransferTest {

	private final AppController app = AppController.getInstance();
	/**
	 * The folder the photos are kept in; files appear in it only when write() creates them.
	 */
	private final File folder = Helper.getSharedImagesPath(0);

	/** Stores and queues a photo as the share screen does; returns its file. */
	private File share(String name) {
		Preferences prefs = app.getPreferences();
		File file = new File(folder, name + ".jpg");
		// The returned record id ties the queued upload to its database row.
		long recordId = PhotoManager.saveSharedPhoto(Collections.singletonList(new Photo(-1L, Integer.parseInt(prefs.getuserId()),
				Integer.parseInt(prefs.getDeviceId()), "" + AppController.getTimeStamp(), name + ".jpg", 0, "a photo", file.getPath())));
		Photo queued = new Photo(name, file.getPath(), 0, "" + AppController.getTimeStamp());
		queued.setRecordId(recordId);
		UploadModel.getUploadModel(app).addFileToQueue(queued);
		return file;
	}

	private static void write(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// The bytes are arbitrary; only the file's presence matters to the upload.
		out.write("not really a jpeg".getBytes("UTF-8"));
		out.close();
	}

	private void upload() {
		// handleIntent runs the service's work on this thread, so the upload has finished when
		// this returns.
		Robolectric.buildIntentService(UploadFileToServer.class, new Intent(Intent.ACTION_SEND)).create().handleIntent();
	}

	@Test
	public void sharedPhotosGoUpAndTheirThumbnailsComeDown() throws Exception {
		TestBackend.signIn(TestBackend.family());
		DataProvider dbProvider = app.getDbProvider();
		// The names carry the user id, so they differ between tests that share the server.
		String first = "shared-" + app.getPreferences().getuserId() + "-1";
		String second = "shared-" + app.getPreferences().getuserId() + "-2";
		final List<Event> events = new ArrayList<>();
		app.setDataChangeListener(events::add);
		write(share(first));
		// Queued but never written, so this file can't go up on the first run.
		File missing = share(second);
		upload();
		// Status 2 for the photo that went up, 0 for the one whose file is missing.
		assertEquals(2, dbProvider.checkPhotoStatus(first + ".jpg", -1));
		assertEquals(0, dbProvider.checkPhotoStatus(second + ".jpg", -1));
		// The data-change event reaches the listener only after the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// The thumbnail's name is the photo's name with -t before the extension.
		assertEquals(first + "-t.jpg", ((PhotoShareEvent) events.get(0)).getThumbnailPhoto());

		DownloadModel.getDownloadModel(app).addThumbnailToDownloadQueue(first + "-t.jpg");
		Robolectric.buildIntentService(DownloadFileFromServer.class, new Intent()).create().handleIntent();
		assertTrue(new File(Helper.getThumbnailStoragePath(), first + "-t.jpg").exists());

		// the next start queues the unfinished one again
		write(missing);
		PhotoManager.startUploadPhoto(app);
		// startUploadPhoto only asks for the service to start; the test then runs the service
		// itself.
		assertEquals(UploadFileToServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		upload();
		assertEquals(2, dbProvider.checkPhotoStatus(second + ".jpg", -1));
	}
}
