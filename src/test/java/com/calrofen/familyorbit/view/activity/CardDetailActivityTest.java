package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.adapter.RecyclerCardAdapter;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardDetailActivityTest {

	private TestBackend.Family family;
	private final List<Event> timeline = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		family = TestBackend.family("Tom");
		TestBackend.signIn(family);
		AppController.getInstance().setDataChangeListener(timeline::add);
	}

	/** The parent's app pulls what Tom's phone sent; its timeline card is tapped on the map. */
	private CardDetailActivity openCard(String pull) {
		final boolean[] pulled = {false};
		SyncManager.pull(pull, ok -> pulled[0] = ok);
		await(() -> pulled[0]);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView cards = new RecyclerView(home);
		home.setContentView(cards);
		cards.setLayoutManager(new LinearLayoutManager(home));
		cards.setAdapter(new RecyclerCardAdapter(timeline, null, home));
		shadowOf(Looper.getMainLooper()).idle();
		View map = cards.getChildAt(0).findViewById(R.id.mapview);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent detail = shadowOf(home).getNextStartedActivity();
		CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return card;
	}

	private static String text(CardDetailActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private static LatLng cameraTarget(CardDetailActivity card) {
		final LatLng[] target = {null};
		((MapFragment) card.getFragmentManager().findFragmentById(R.id.map_of_card))
				.getMapAsync(map -> target[0] = map.getCameraPosition().target);
		shadowOf(Looper.getMainLooper()).idle();
		return target[0];
	}

	@Test
	public void aPanicCardShowsTheAlertWhereItWasSentAndTheAvatarOpensTheMember() throws Exception {
		TestBackend.post("panic.php", "user_id", "" + family.childIds[0], "message", "Help me", "battery", "15",
				"battery_status", "Discharging", "is_wifi_on", "1", "wifi_ssid", "HomeNet", "location",
				"[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"School Road\",\"timestamp\":\""
						+ AppController.getTimeStamp() + "\",\"type\":3}]");
		CardDetailActivity card = openCard("panic");
		assertEquals("Tom sent a panic alert", card.getSupportActionBar().getTitle().toString());
		assertEquals("Help me", text(card, R.id.tv_user_msg));
		assertEquals("School Road", text(card, R.id.tv_user_address));
		assertEquals("15%", text(card, R.id.tv_battery));
		assertEquals("HomeNet", text(card, R.id.tv_wifi));
		assertEquals(51.5, cameraTarget(card).latitude, 1e-9);

		card.findViewById(R.id.civ_user_image).performClick();
		Intent profile = shadowOf(card).getNextStartedActivity();
		assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("" + family.childIds[0], profile.getBundleExtra("UserData").getString("webid"));
	}

	@Test
	public void aSpeedCardShowsTheSpeedAndTheDistanceDriven() throws Exception {
		long end = AppController.getTimeStamp();
		TestBackend.post("uploadspeed.php", "user_id", "" + family.childIds[0], "speed", "80", "start_time", "" + (end - 300),
				"end_time", "" + end, "lat_start", "51.5", "long_start", "-0.12", "lat_end", "51.53", "long_end", "-0.12");
		CardDetailActivity card = openCard("speed");
		assertEquals("Tom Speed Alert", card.getSupportActionBar().getTitle().toString());
		assertEquals("Speed: 80.00 mph", text(card, R.id.tv_user_msg));
		assertEquals("Distance 2.07 miles", text(card, R.id.tv_user_address));
		assertEquals(View.GONE, card.findViewById(R.id.tv_battery).getVisibility());
	}
}
