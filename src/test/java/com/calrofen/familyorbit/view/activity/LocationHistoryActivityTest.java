package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.network.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TestBackend.Family family;

	/** The start of the day this many days back, in seconds. */
	private static long dayStart(int daysBack) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysBack);
		return Long.parseLong(Helper.getDateStartTimeStamp(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.YEAR)));
	}

	/** Tom's phone sends where he was, minutes after the start of the day; the parent's app pulls it. */
	private void trail(int daysBack, String... places) throws Exception {
		StringBuilder locations = new StringBuilder();
		for (int i = 0; i < places.length; i++) {
			locations.append(i == 0 ? "[" : ",").append("{\"latitude\":").append(51.5 + i / 100.0)
					.append(",\"longitude\":-0.12,\"address\":\"").append(places[i]).append("\",\"timestamp\":\"")
					.append(dayStart(daysBack) + 60 * (i + 1)).append("\",\"type\":1}");
		}
		TestBackend.post("upload_location.php", "user_id", "" + family.childIds[0], "location", locations + "]");
	}

	/** Opens Tom's history as his profile does, with his id; waits for the map to draw the day. */
	private LocationHistoryActivity open() throws Exception {
		TestBackend.signIn(family);
		final boolean[] pulled = {false};
		SyncManager.pull("location", ok -> pulled[0] = ok);
		await(() -> pulled[0]);
		LocationHistoryActivity history = Robolectric.buildActivity(LocationHistoryActivity.class,
				new Intent(app, LocationHistoryActivity.class).putExtra("userId", family.childIds[0])).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return history;
	}

	private static String text(LocationHistoryActivity history, int id) {
		return ((TextView) history.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysTrailPlaysOnTheSliderAndTheArrowGoesBackADay() throws Exception {
		family = TestBackend.family("Tom");
		TestBackend.post("setpremium.php", "user_id", "" + family.parentId, "purchase_state", "0", "order_id", "GPA.1");
		trail(1, "Home", "Park");
		trail(0, "Home", "School Road", "School");
		LocationHistoryActivity history = open();
		SeekBar slider = (SeekBar) history.findViewById(R.id.seekbar);
		assertEquals(2, slider.getMax());
		slider.setProgress(2);
		assertEquals("00:03", text(history, R.id.tv_time_locationhistory));
		String today = text(history, R.id.tv_date);

		history.findViewById(R.id.img_back).performClick();
		assertNotEquals(today, text(history, R.id.tv_date));
		assertEquals(1, slider.getMax());
		slider.setProgress(1);
		assertEquals("00:02", text(history, R.id.tv_time_locationhistory));
	}

	@Test
	public void aFreeAccountSeesTodayOnlyAndIsToldWhenTheDayIsEmpty() throws Exception {
		family = TestBackend.family("Tom");
		trail(1, "Home", "Park");
		LocationHistoryActivity history = open();
		assertEquals("No location for this day.", ShadowToast.getTextOfLatestToast());
		history.findViewById(R.id.img_back).performClick();
		assertEquals(PremiumActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}
}
