/*
 * Robolectric tests of inviting members. A form is filled in and sent, the invitation screen it
 * opens shows the sent message, and the code is checked with the backend's verify script. One test
 * reaches an invitation from its members row, resends it and deletes it, then checks that the
 * other invitation still verifies. The last test covers the form's validation dialogs. Each test
 * signs in a new family, and email addresses are built from its parent id.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.answer;
import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static com.calrofen.familyorbit.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteMemberActivityTest {

	private TestBackend.Family family;
	private String annEmail;

	@Before
	public void signIn() throws Exception {
		family = TestBackend.family();
		// Built from the parent id, so each family has its own invite address and the backend's
		// mail to it can be looked up by address.
		annEmail = "ann-" + family.parentId + "@example.com";
		TestBackend.signIn(family);
	}

	@After
	public void close() {
		Screens.close();
	}

	/** The invite form as the Members tab's add button opens it, filled in and sent. */
	private InviteMemberActivity invite(String firstName, String email) {
		// The id extra NO opens an empty form. The first test passes INVITE with a contact bundle
		// to fill the form in instead.
		InviteMemberActivity form = Robolectric.buildActivity(InviteMemberActivity.class,
				new Intent().putExtra("id", "NO")).setup().get();
		type(form, R.id.ed_firstName, firstName);
		type(form, R.id.ed_email, email);
		form.findViewById(R.id.btn_invite).performClick();
		return form;
	}

	/** The invitation's screen that the sent form opens. */
	private InviteMemeberProileActivity invitation(Activity form) {
		// A send counts as done only if the form starts the invitation screen and finishes. The
		// started intent is then used to build that screen.
		Intent started = started(form, InviteMemeberProileActivity.class);
		assertTrue(form.isFinishing());
		return Robolectric.buildActivity(InviteMemeberProileActivity.class, started).setup().get();
	}

	@Test
	public void aChildFromTheContactsIsInvitedAndJoinsWithTheCodeShown() throws Exception {
		Bundle contact = new Bundle();
		contact.putString("firstname", "Tom");
		contact.putString("lastname", "Smith");
		// The contact has an empty number and email, and it is still sent once the child option is
		// chosen.
		contact.putString("number", "");
		contact.putString("email", "");
		contact.putString("filename", "0");
		InviteMemberActivity form = Robolectric.buildActivity(InviteMemberActivity.class,
				new Intent().putExtra("id", "INVITE").putExtra("bundle", contact)).setup().get();
		// The last name comes from the contact bundle, showing that the form was filled in from
		// it.
		assertEquals("Smith", text(form, R.id.ed_lastName));
		form.findViewById(R.id.rb_child).performClick();
		form.findViewById(R.id.btn_invite).performClick();

		InviteMemeberProileActivity invitation = invitation(form);
		assertEquals("Your Invitation to Tom  is successfully sent.", text(invitation, R.id.txt_invitation));
		// The code is read off the label by removing its prefix. Verifying it must return the
		// invited first name.
		String code = text(invitation, R.id.textView3).replace("Enter Invitation Code: ", "");
		assertEquals("Tom", TestBackend.post("verify_invitation.php", "code", code).getString("first_name"));
	}

	@Test
	public void theInvitationOpenedFromItsMembersRowIsResentAndDeleted() throws Exception {
		InviteMemeberProileActivity annsInvitation = invitation(invite("Ann", annEmail));
		// For an emailed invitation the screen asks for the code from the email and does not show
		// it.
		assertEquals("Type the Invitation Code as received on the email.", text(annsInvitation, R.id.textView3));
		String bobEmail = "bob-" + family.parentId + "@example.com";
		invitation(invite("Bob", bobEmail));
		// The second invitation's code is taken from the backend's mail. It is used later to check
		// that deleting the first invitation leaves this one valid.
		String bobsCode = TestBackend.mailed(bobEmail);
		// Ann's row on the Members tab
		Fragment tab = Screens.home(family, 3);
		RecyclerView members = (RecyclerView) tab.getView().findViewById(R.id.recycler_members);
		// Waits until more than one row is bound, because the list fills in after loading.
		await(() -> members.getChildCount() > 1);
		members.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_member_profile_pic).performClick();
		InviteMemeberProileActivity invitation = Robolectric.buildActivity(InviteMemeberProileActivity.class,
				started(tab.getActivity(), InviteMemeberProileActivity.class)).setup().get();
		assertEquals("Your Invitation to Ann  is successfully sent.", text(invitation, R.id.txt_invitation));

		invitation.findViewById(R.id.txt_resend).performClick();
		// Presses the positive button of the latest dialog to confirm the resend. The delete below
		// is confirmed the same way.
		answer(Dialog.BUTTON_POSITIVE);
		await(() -> ShadowToast.showedToast("The invitation is sent again to " + annEmail + "."));
		invitation.findViewById(R.id.txt_delete).performClick();
		answer(Dialog.BUTTON_POSITIVE);
		await(invitation::isFinishing);
		// After the delete the first code verifies with status 0, while the second code still
		// gives 1.
		assertEquals(0, TestBackend.post("verify_invitation.php", "code", TestBackend.mailed(annEmail)).getInt("status"));
		assertEquals(1, TestBackend.post("verify_invitation.php", "code", bobsCode).getInt("status"));
	}

	@Test
	public void anInvalidEmailOrAnAdultWithoutAddressIsRefused() {
		// ann@ fails the email check, so an alert is shown. Clearing the email then brings the
		// alert that asks for an email or a phone.
		InviteMemberActivity form = invite("Ann", "ann@");
		assertEquals(form.getString(R.string.EmailValidation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(form, R.id.ed_email, "");
		form.findViewById(R.id.btn_invite).performClick();
		assertEquals(form.getString(R.string.EmailOrPhoneValidation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
