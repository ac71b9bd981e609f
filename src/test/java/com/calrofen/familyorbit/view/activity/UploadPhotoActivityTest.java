/*
 * Robolectric tests for posting a photo shared from another app, either to the family feed or to
 * one member's chat. Setup signs in and syncs as the parent, with Tom's invitation already
 * verified. It writes a small JPEG to the pictures directory and registers a content URI whose
 * cursor gives that file's path. UploadPhotoActivity's post button must start UploadFileToServer;
 * the test then runs that intent service itself. What the server holds is read back as Tom would
 * receive it. A further case registers a URI with a display name and no path, which both entry
 * screens must refuse with a toast.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.cloud.clouduploader.UploadFileToServer;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotoActivityTest {

	/**
	 * The app's singleton controller, used for the content resolver, the local database and the
	 * service queue.
	 */
	private final AppController app = AppController.getInstance();
	private TestBackend.Family family;
	/**
	 * The share intent built in setup; each test copies it and points the copy at a screen.
	 */
	private Intent shared;

	/** The parent signed in and synced; the gallery shares a photo of its media store. */
	@Before
	public void galleryShares() throws Exception {
		family = TestBackend.family("Tom");
		// Tom's code is verified before the parent syncs, so Tom is a member the chat list can
		// show.
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.signIn(family);
		TestBackend.sync();

		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A 40×30 bitmap saved as JPEG at quality 90 gives a real image file for the upload to
		// read.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Uri uri = Uri.parse("content://com.example.gallery/photos/7");
		RoboCursor row = new RoboCursor();
		// The DATA column holds the file path, the same column that the no-path case leaves out.
		row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][]{{photo.getPath()}});
		shadowOf(app.getContentResolver()).setCursor(uri, row);
		// The same file is also served as the URI's input stream, so both path and stream reads
		// work.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
		shared = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
	}

	/** Posts the picture; the queued upload runs as the started service would. */
	private void post(Intent intent) {
		UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
		upload.findViewById(R.id.btn_post_photo).performClick();
		// Robolectric only records started services, so the test checks which service was asked
		// for and then runs the queued work itself through the intent service.
		assertEquals(UploadFileToServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildIntentService(UploadFileToServer.class, new Intent(Intent.ACTION_SEND)).create().handleIntent();
	}

	/** The last row of the table that the server gives Tom. */
	private JSONObject received(String script, String table) throws Exception {
		// Querying with `since` 0 asks for every row of the table that Tom is shown.
		JSONArray rows = TestBackend.post(script, "user_id", "" + family.childIds[0], "since", "0")
				.getJSONObject("tables").getJSONArray(table);
		// Only the final row is returned, so a table with no rows would fail here.
		return rows.getJSONObject(rows.length() - 1);
	}

	@Test
	public void aPictureSharedToTheFamilyFeedReachesTheServer() throws Exception {
		post(new Intent(shared).setClass(app, UploadPhotoActivity.class));
		JSONObject photo = received("parse_shared.php", "media_shared");
		assertEquals("shared a photo.", photo.getString("title"));
		// The local database has to know the picture by the same name that the server stored.
		assertEquals(2, app.getDbProvider().checkPhotoStatus(photo.getString("pic_name"), -1));
	}

	@Test
	public void aPictureSharedToAMembersChatReachesThem() throws Exception {
		MembersListActivity members = Robolectric.buildActivity(MembersListActivity.class,
				new Intent(shared).setClass(app, MembersListActivity.class)).setup().get();
		ListView list = (ListView) members.findViewById(R.id.list_members);
		// Position 1 is the first member after row 0, and clicking it makes the members list start
		// the upload screen for that member's chat.
		list.performItemClick(null, 1, 1);
		post(shadowOf(members).getNextStartedActivity());
		int tom = family.childIds[0];
		// Waits until the sent picture appears as Tom's single chat message in the local database.
		await(() -> app.getDbProvider().getChatMessages(tom).size() == 1);
		JSONObject message = received("parse_messages.php", "chat_messages");
		assertEquals(tom, message.getInt("sent_to"));
		// The chat message names the same picture as the shared-media row, so one upload serves
		// both.
		assertEquals(received("parse_shared.php", "media_shared").getString("pic_name"), message.getString("image_name"));
	}

	/** Opens the screen with a picture shared from a provider that gives its name but no file path. */
	private void shareWithoutAPath(Class<? extends Activity> screen) {
		Uri uri = Uri.parse("content://com.example.cloud/photos/8");
		RoboCursor row = new RoboCursor();
		// Only DISPLAY_NAME is offered, so the screen finds no DATA path for the picture.
		row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DISPLAY_NAME));
		row.setResults(new Object[][]{{"beach.jpg"}});
		shadowOf(app.getContentResolver()).setCursor(uri, row);
		// Resets toasts so that the message checked comes from this opening alone.
		ShadowToast.reset();
		Robolectric.buildActivity(screen, new Intent(shared).putExtra(Intent.EXTRA_STREAM, uri).setClass(app, screen)).setup();
		assertEquals(app.getString(R.string.SelectPhotoMsg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureWithoutAFilePathIsRefusedWithAMessage() {
		shareWithoutAPath(UploadPhotoActivity.class);
		// Both screens that take a shared picture must refuse it the same way.
		shareWithoutAPath(MembersListActivity.class);
	}
}
