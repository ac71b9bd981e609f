package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PickMeActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TestBackend.Family family;
	private int ann, bob, cid;
	private PickMeActivity pickMe;
	private ListView list;

	/** An adult invited into the family who has joined with the e-mailed code. */
	private int adult(String name) throws Exception {
		String email = name + "-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		int id = TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", name,
				"email", email, "is_child", "0").getInt("user_id");
		TestBackend.post("verify_invitation.php", "code", TestBackend.mailed(email));
		return id;
	}

	private void location(int userId, double latitude, String address) throws Exception {
		TestBackend.post("upload_location.php", "user_id", "" + userId, "location", "[{\"latitude\":" + latitude
				+ ",\"longitude\":-0.12,\"address\":\"" + address + "\",\"timestamp\":\"" + AppController.getTimeStamp() + "\",\"type\":1}]");
	}

	/** The parent asks from the school gate: Ann and Bob sent where they are, Cid did not. */
	@Before
	public void setUp() throws Exception {
		family = TestBackend.family();
		TestBackend.post("setpremium.php", "user_id", "" + family.parentId, "purchase_state", "0", "order_id", "GPA.1");
		ann = adult("Ann");
		bob = adult("Bob");
		cid = adult("Cid");
		TestBackend.signIn(family);
		location(ann, 51.51, "Office");
		location(bob, 51.52, "Shop");
		final boolean[] pulled = {false};
		SyncManager.pull("location", ok -> pulled[0] = ok);
		await(() -> pulled[0]);
		// as the main screen starts it with the fix it got
		Intent intent = new Intent(app, PickMeActivity.class).putExtra("Latitude", 51.5).putExtra("Longitude", -0.12)
				.putExtra("Address", "School Road").putExtra("accuracy", 5f).putExtra("speed", 0f)
				.putExtra("timeStamp", "" + AppController.getTimeStamp());
		pickMe = Robolectric.buildActivity(PickMeActivity.class, intent).setup().get();
		list = (ListView) pickMe.findViewById(R.id.listview_pickme);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private int pickups(int userId) throws Exception {
		int count = 0;
		for (Bundle push : TestBackend.notifications(userId)) {
			count += "pickup".equals(push.getString("misc")) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theRequestGoesOnlyToTheMembersLeftChecked() throws Exception {
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("@Office", ((TextView) row(0).findViewById(R.id.tv_address)).getText().toString());
		assertEquals("Bob", ((TextView) row(1).findViewById(R.id.tv_mem_nam)).getText().toString());
		((CheckBox) row(1).findViewById(R.id.checkbox)).performClick();

		shadowOf(pickMe).clickMenuItem(R.id.action_send);
		await(pickMe::isFinishing);
		assertEquals(1, pickups(ann));
		assertEquals(0, pickups(bob));
		assertEquals(0, pickups(cid));
		assertEquals("School Road", TestBackend.post("parse_pickup.php", "user_id", "" + ann).getJSONObject("tables")
				.getJSONArray("location").getJSONObject(0).getString("geo_address"));
	}

	@Test
	public void withNobodyCheckedNothingIsSent() throws Exception {
		((CheckBox) row(0).findViewById(R.id.checkbox)).performClick();
		((CheckBox) row(1).findViewById(R.id.checkbox)).performClick();
		shadowOf(pickMe).clickMenuItem(R.id.action_send);
		assertEquals("Please select at least one member.", ShadowToast.getTextOfLatestToast());
		assertFalse(pickMe.isFinishing());
	}
}
