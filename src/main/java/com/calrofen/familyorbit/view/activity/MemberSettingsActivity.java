/*
 * Shows and edits what one family member shares and, for a child account, which restrictions
 * apply, then uploads the result. onCreate reads the member from the launching intent and loads
 * stored settings, or defaults when none exist, into a 0/1 flag array indexed by list position. It
 * then builds a sectioned list over that array. For a child account, taps on toggle rows flip the
 * matching flag, redraw its checkbox and mark the screen dirty through save. Back or Up then asks
 * whether to upload: OK packs the flags into a MemberSettings and sends it, while Cancel drops the
 * edits and closes. The delete and force sign-out rows open confirmation dialogs that send their
 * own requests.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.adapter.SettingAdapter;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

/**
 * This class has been used for child restriction and share information between
 * family members.
 * 
 */
public class MemberSettingsActivity extends AppCompatActivity {

    /**
     * Either the stored settings for this member, or null until the save dialog builds a new one
     * from the flag arrays.
     */
    private MemberSettings memberSettings;
    private Preferences prefs;
    /**
     * panicText, panicNumber and panicTimeOut are never edited on this screen; they are carried
     * from the stored settings, or from the defaults, into the upload unchanged.
     */
    private String username, panicText, panicNumber, familyid,deviceid,parentid;
    private UserManager userManager;
    private Toolbar mToolbar;
    private ListView settingListview;
    private int user_id, panicTimeOut, flag = 2;
    private TextView textView;
    private User user;
    /**
     * One 0/1 flag per ListView position in the child layout, so a row's click position indexes it
     * directly. Positions 0 and 4 are section headers and stay 0. Position 1 is the dashboard,
     * positions 2 and 3 are notifications and the locator, and positions 5 to 13 are the nine
     * share rows ending with websites.
     */
    private int []isChildChecked = {0 , 0 , 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Adult layout flags: position 0 is the Share Settings header, and positions 1 to 8 are the
     * eight share rows from geo history to apps. There is no websites row, which is why the array
     * is shorter than the child one.
     */
    private int [] isAdultChecked = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Set by any child toggle tap and cleared by either button of the save dialog; onBackPressed
     * shows the save prompt only while it is true.
     */
    public boolean save = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_listview);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);

        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        // A missing extra leaves the id at -1, which is then passed to the lookups below.
        user_id = getIntent().getIntExtra("userId", -1);
        username = getIntent().getStringExtra("username");
        familyid = getIntent().getStringExtra("familyid");
        deviceid = getIntent().getStringExtra("deviceid");
        parentid=prefs.getuserId();


        // Keep only the first name; single-word names are used as they are
        int spaceIndex = username.indexOf(" ");
        // A username extra must be supplied, since getStringExtra gives null when it is absent and
        // indexOf would then throw. For example, "Anna Lee" becomes "Anna".
        if (spaceIndex >= 0) {
            username = username.substring(0, spaceIndex);
        }
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(username + getString(R.string.abc) + " " + getString(R.string.Settings));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Both lookups use the intent id. The code below reads user without a null check, so the
        // member must exist locally.
        memberSettings = userManager.getMemberSettings(user_id);
        user = userManager.getUserDetails(user_id);
        if (memberSettings != null) {
            if(user.getIsChildAccount()==1){
                Log.e("Setting not null", "and user is child");
                // Header positions are forced to 0 so that they never hold a setting.
                isChildChecked[0] = 0;
                isChildChecked[1] = memberSettings.getIsChildDashboard();
                isChildChecked[2] = memberSettings.getIsReceiveNotification();
                isChildChecked[3] = memberSettings.getIsAccessFamilyLocator();
                isChildChecked[4] = 0;

                // Share flags start at position 5 because four rows and one header come before
                // them in the child list.
                isChildChecked[5] = memberSettings.getIsLocation();
                isChildChecked[6] = memberSettings.getIsContact();
                isChildChecked[7] = memberSettings.getIsPhoto();
                isChildChecked[8] = memberSettings.getIsDataUsage();
                isChildChecked[9] = memberSettings.getIsCall();
                isChildChecked[10] = memberSettings.getIsSms();
                isChildChecked[11] = memberSettings.getIsEvents();
                isChildChecked[12] = memberSettings.getIsApp();
                isChildChecked[13] = memberSettings.getIsWebsite();

                for(int val:isChildChecked){
                    Log.e("Setting not null+Val is",""+val);
                }
            }else{
                isAdultChecked[0] = 0;
                // In the adult list the share rows start right after the single header, so
                // location sits at position 1 instead of 5.
                isAdultChecked[1] = memberSettings.getIsLocation();
                isAdultChecked[2] = memberSettings.getIsContact();
                isAdultChecked[3] = memberSettings.getIsPhoto();
                isAdultChecked[4] = memberSettings.getIsDataUsage();
                isAdultChecked[5] = memberSettings.getIsCall();
                isAdultChecked[6] = memberSettings.getIsSms();
                isAdultChecked[7] = memberSettings.getIsEvents();
                isAdultChecked[8] = memberSettings.getIsApp();
            }
            panicText = memberSettings.getPanicText();
            panicNumber = memberSettings.getPanicNumber();
            panicTimeOut = memberSettings.getPanicTimeout();
        } else {

            // With no stored settings, a child starts with every restriction and share row on
            // except the dashboard, while header positions stay 0.
            if(user.getIsChildAccount()==1){
                isChildChecked[0] = 0;
                isChildChecked[1] = 0;
                isChildChecked[2] = 1;
                isChildChecked[3] = 1;
                isChildChecked[4] = 0;
                isChildChecked[5] = 1;
                isChildChecked[6] = 1;
                isChildChecked[7] = 1;
                isChildChecked[8] = 1;
                isChildChecked[9] = 1;
                isChildChecked[10] = 1;
                isChildChecked[11] = 1;
                isChildChecked[12] = 1;
                isChildChecked[13] = 1;

                for(int val:isChildChecked){
                    Log.e("Setting not null+Val is",""+val);
                }
            }else {
                // Adult defaults share only location, contacts and data usage; every other row
                // starts off.
                isAdultChecked[0] = 0;
                isAdultChecked[1] = 1;
                isAdultChecked[2] = 1;
                isAdultChecked[3] = 0;
                isAdultChecked[4] = 1;
                isAdultChecked[5] = 0;
                isAdultChecked[6] = 0;
                isAdultChecked[7] = 0;
                isAdultChecked[8] = 0;
            }
            // Fallback panic values used when nothing is stored for this member.
            panicText = getString(R.string.PanicText);
            panicNumber = "911";
            panicTimeOut = 10;
        }

        settingListview = (ListView) findViewById(R.id.list_settings);

        SettingAdapter setting_adapter = null;
        if(user.getIsChildAccount()==1)
        {
            Log.e("child setting", "adapter");
            // The child list adds a restrictions section before the share rows. Items must be
            // added in the same order the flag array expects, because the click position is used
            // as the array index.
            setting_adapter = new SettingAdapter(this, 4, isChildChecked);
            setting_adapter.addSectionHeaderItem(getString(R.string.Child_Restriction));
            setting_adapter.addItem(getString(R.string.Child_Dashboard));
            setting_adapter.addItem(getString(R.string.Receive_Notification));
            setting_adapter.addItem(getString(R.string.Access_locator));

        }else{
            Log.e("adult setting", "adapter");
            setting_adapter = new SettingAdapter(this, 2, isAdultChecked);
        }
        // Shared section for both account types; its first row lands at position 5 for a child and
        // at position 1 for an adult.
        setting_adapter.addSectionHeaderItem(getString(R.string.ShareSettings));
        setting_adapter.addItem(getString(R.string.geo_history));
        setting_adapter.addItem(getString(R.string.AddressBook));
        setting_adapter.addItem(getString(R.string.Photos_Snapped));
        setting_adapter.addItem(getString(R.string.data_usage));
        setting_adapter.addItem(getString(R.string.call_history));
        setting_adapter.addItem(getString(R.string.text_msg));
        setting_adapter.addItem(getString(R.string.events));
        setting_adapter.addItem(getString(R.string.apps2));
        if(user.getIsChildAccount()==1) {
            setting_adapter.addItem(getString(R.string.websites_visited));
        }
        // Account rows come after the last flag index (13 for a child, 8 for an adult), so they
        // are matched only by label and never reach CheckedUnchecked.
        setting_adapter.addSectionHeaderItem(getString(R.string.AccountSettings));
        setting_adapter.addItem(getString(R.string.DeleteAccount));

        if(user.getIsChildAccount()==1) {
            setting_adapter.addItem(getString(R.string.force_signout));
        }
        settingListview.setAdapter(setting_adapter);
        setting_adapter.notifyDataSetChanged();
        settingListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every tap first checks that the member still exists by web id. If the member has
                // been removed, the screen shows a toast and closes instead of acting on stale
                // data.
                if (userManager.isUserExists(user.getWebId())) {
                    if(user!=null&&user.getIsChildAccount()==1){
                        // Rows are matched by their displayed label, not by position. A header or
                        // unmatched row therefore does nothing, and the checkbox state is kept
                        // only in isChildChecked.
                        if (adapterView.getItemAtPosition(position).equals(getString(R.string.Child_Dashboard))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        } else if (adapterView.getItemAtPosition(position).equals(getString(R.string.Receive_Notification))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.Access_locator))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.geo_history))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.AddressBook))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.call_history))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.text_msg))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.Photos_Snapped))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.data_usage))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.events))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.apps2))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }else if (adapterView.getItemAtPosition(position).equals(getString(R.string.websites_visited))) {
                            CheckedUnchecked(view , position);
                            save = true;
                        }
                        // Deletion of a child goes ahead only when getActive() is not 1; an active
                        // child gets a warning dialog instead.
                        if (adapterView.getItemAtPosition(position).equals(getString(R.string.DeleteAccount))) {
                            if (user.getActive() != 1) {
                                deleteMemberCustomAlertDialogBox(user.getWebId());
                            } else {
                                DialogValidation dialogValidation = new DialogValidation(MemberSettingsActivity.this,0);
                                dialogValidation.showErrorDialog(getString(R.string.warning), getString(R.string.deletemembermsg));
                            }
                        }
                        // These label checks are separate ifs after the toggle chain, but the
                        // labels differ, so one tap triggers at most one action.
                        if(adapterView.getItemAtPosition(position).equals(getString(R.string.force_signout))){
                            forceSignOutDialogbox("Are you sure to forcefully sign out the child ?");
                        }

                    }else{
                        // For a non-child member only the Delete Account row reacts, and only when
                        // getActive() is -1; taps on any other row are ignored.
                        if (adapterView.getItemAtPosition(position).equals(getString(R.string.DeleteAccount))) {
                            if (user.getActive() == -1) {
                                deleteMemberCustomAlertDialogBox(user.getWebId());
                            }
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.Member_Deleted),Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });

    }



    /**
     * Routes the Up button through onBackPressed so that unsaved changes still prompt. It returns
     * true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unsaved toggles trigger the save prompt rather than leaving the screen; the activity
        // only finishes directly when nothing changed.
        if (save == true) {
            customAlertDialogbox(getString(R.string.SaveSettings), getString(R.string.SaveSettingsMsg));
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Flips the flag at the given list position and swaps the row's right-hand drawable to match.
     * For example, tapping "Photos Snapped" on a child at position 7 turns isChildChecked[7] from
     * 1 to 0 and shows box_uncheck. The account type picks which array is used, and the position
     * must lie inside that array.
     */
    public void CheckedUnchecked(View view , int position){
        Drawable img;
        if(user.getIsChildAccount()==1){
            if(isChildChecked[position] == 0) {
                img = getApplicationContext().getResources().getDrawable(R.drawable.box_check);
                textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                isChildChecked[position] = 1;
            }else{
                img = getApplicationContext().getResources().getDrawable(R.drawable.box_uncheck);
                textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                isChildChecked[position] = 0;
            }
        }else{
            if(isAdultChecked[position] == 0) {
                img = getApplicationContext().getResources().getDrawable(R.drawable.box_check);
                textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                isAdultChecked[position] = 1;
            }else{
                img = getApplicationContext().getResources().getDrawable(R.drawable.box_uncheck);
                textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                isAdultChecked[position] = 0;
            }


        }
    }

    /**
     * The title argument is not shown; only msg appears in the dialog.
     */
    public void customAlertDialogbox(String title, String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(user.getIsChildAccount()==1) {
                    // Indices are remapped to the constructor order: contacts (6) goes before
                    // panicText, then dashboard, notifications, locator, location, photos, data
                    // usage, calls, SMS, events, apps and websites. prefs.getDeviceId() must be
                    // numeric text, or Integer.parseInt throws NumberFormatException.
                    memberSettings = new MemberSettings((user_id), Integer.parseInt((prefs.getDeviceId())), panicTimeOut, panicNumber, isChildChecked[6],
                            panicText, isChildChecked[1], isChildChecked[2], isChildChecked[3], isChildChecked[5], isChildChecked[7], isChildChecked[8],
                            isChildChecked[9], isChildChecked[10], isChildChecked[11], isChildChecked[12], isChildChecked[13]);
                }else{
                    // Adults have no child restriction flags nor a websites row, so dashboard,
                    // notifications, locator and websites are sent as 0.
                    memberSettings = new MemberSettings((user_id), Integer.parseInt((prefs.getDeviceId())), panicTimeOut, panicNumber, isAdultChecked[2],
                            panicText, 0, 0, 0, isAdultChecked[1], isAdultChecked[3], isAdultChecked[4],
                            isAdultChecked[5], isAdultChecked[6], isAdultChecked[7], isAdultChecked[8], 0);
                    }

                     // The account type goes with the upload alongside the settings. After OK the
                     // activity stays open, and since save is cleared, the next Back closes it
                     // directly.
                     VolleyJSONLoader.requestUploadSettings(MemberSettingsActivity.this, Constants.URL_FOR_UPLOAD_MEMBER_SETTINGS, memberSettings,user.getIsChildAccount());//upload settings to server
                dialog.cancel();
                save = false;
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Cancel discards the edited flags: nothing is uploaded, and the activity
                // finishes.
                save = false;
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Takes the member's web id, as passed from the click handler, and sends it as a string only
     * after the user confirms.
     */
    public void deleteMemberCustomAlertDialogBox(final int userId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.DeleteMemberMsg));
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                VolleyJSONLoader.requestDeleteAccountJSON(MemberSettingsActivity.this, Constants.URL_FOR_DELETE_ACCOUNT,userId+"");
                dialog.dismiss();

            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shown only for child accounts. On OK it sends the member id, family id and device id from
     * the intent, together with the signed-in parent id from preferences.
     */
    public void forceSignOutDialogbox(String msg)

    {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                VolleyJSONLoader.requestForce_signout(MemberSettingsActivity.this, Constants.URL_FOR_CHILD_SIGNOUT, user_id, familyid, deviceid,parentid);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
