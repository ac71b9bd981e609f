/*
 * Shows the signed-in member's settings as a sectioned list whose rows either toggle a
 * data-sharing flag or open an account action. onCreate loads the stored MemberSettings, or
 * defaults, into the isChecked array and fills a SettingAdapter according to the account type. Row
 * taps are routed by comparing the tapped item with string resources. Toggle taps flip isChecked
 * and set save, and onBackPressed then asks a parent account to confirm. customAlertDialogbox runs
 * sign-out, account deletion or a settings upload depending on its flag, and the panic values read
 * in onCreate are passed unchanged into the uploaded settings.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.view.adapter.SettingAdapter;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

public class UserSettingsActivity extends AppCompatActivity{

    private Toolbar mToolbar;
    private ListView settingListview;
    private LayoutInflater mInflater;
    private TextView textView;

    /**
     * Sharing flags indexed by list position, with 1 for on and 0 for off. Slot 0 lines up with
     * the first section header, so the row at position n reads and writes isChecked[n] directly.
     * The same array object is passed to SettingAdapter for the initial check marks.
     */
    private int[] isChecked={0,0,0,0,0,0,0,0,0,0};
    SettingAdapter setting_adapter;

    private UserManager userManager;
    private Preferences prefs;

    private MemberSettings memberSettings;

    private String panicText, panicNumber;
    private int panicTimeOut;

    EditText ed_password;

    /**
     * Becomes true once any sharing row is tapped. onBackPressed uses it to decide whether to
     * offer saving, and both the save and the discard choice in the dialog reset it.
     */
    public boolean save=false;

    int count1=0;
    boolean isVisible=false;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
            setContentView(R.layout.user_setting_listview);
            mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
            setSupportActionBar(mToolbar);
        prefs = AppController.getInstance().getPreferences();

        userManager=AppController.getInstance().getUserManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("  "+getString(R.string.Settings));

        // The stored user id must be a numeric string, because Integer.parseInt throws
        // NumberFormatException otherwise; a null result falls through to the defaults below.
        memberSettings = userManager.getMemberSettings(Integer.parseInt(prefs.getuserId()));

        if(memberSettings!=null){
            // initial checkbox states from the stored settings
            isChecked[0]=0;
            // For parent accounts each index matches the list position of its row: 1 is the geo
            // history row, 2 the address book and so on up to 8 for apps, while position 9 is the
            // Account Settings header.
            isChecked[1] = memberSettings.getIsLocation();
            isChecked[2] = memberSettings.getIsContact();
            isChecked[3] = memberSettings.getIsPhoto();
            isChecked[4] = memberSettings.getIsDataUsage();
            isChecked[5] = memberSettings.getIsCall();
            isChecked[6] = memberSettings.getIsSms();
            isChecked[7] = memberSettings.getIsEvents();
            isChecked[8] = memberSettings.getIsApp();
            isChecked[9] = memberSettings.getIsWebsite();
            panicText = memberSettings.getPanicText();
            panicNumber = memberSettings.getPanicNumber();
            panicTimeOut = memberSettings.getPanicTimeout();

        }else {
            // default checkbox states
            isChecked[0]=0;
            // By default geo history, address book, data usage and apps start on and the rest
            // start off; index 9 keeps its initial 0.
            isChecked[1] = 1;
            isChecked[2] = 1;
            isChecked[3] = 0;
            isChecked[4] = 1;
            isChecked[5] = 0;
            isChecked[6] = 0;
            isChecked[7] = 0;
            isChecked[8] = 1;
            panicText = getString(R.string.PanicText);
            panicNumber = "911";
            panicTimeOut = 10;

        }

        settingListview = (ListView)findViewById(R.id.list_settings);

        // Parent and non-parent accounts build the adapter with different second arguments.
        if(prefs.getAccType().equals("parent")) {
            setting_adapter = new SettingAdapter(this, 1, isChecked);
        }else {
            setting_adapter = new SettingAdapter(this,3, isChecked);
        }


        // Parent accounts get both sections, so positions run 0 header, 1 to 8 toggles, 9 header
        // and 10 to 13 account actions. This order is what makes the position-indexed isChecked
        // lookup land on the right flag.
        if(prefs.getAccType().equals("parent")) {
            setting_adapter.addSectionHeaderItem(getString(R.string.ShareSettings));
            setting_adapter.addItem(getString(R.string.geo_history));
            setting_adapter.addItem(getString(R.string.AddressBook));
            setting_adapter.addItem(getString(R.string.Photos_Snapped));
            setting_adapter.addItem(getString(R.string.data_usage));
            setting_adapter.addItem(getString(R.string.call_history));
            setting_adapter.addItem(getString(R.string.text_msg));
            setting_adapter.addItem(getString(R.string.events));
            setting_adapter.addItem(getString(R.string.apps2));
            setting_adapter.addSectionHeaderItem(getString(R.string.AccountSettings));
            setting_adapter.addItem(getString(R.string.PanicSettings));
            setting_adapter.addItem(getString(R.string.ChangePassword));
            setting_adapter.addItem(getString(R.string.DeleteAccount));
            setting_adapter.addItem(getString(R.string.SignOut));
        }
        // Child accounts see only the account section; an account type that is neither value
        // leaves the adapter with no items.
        if(prefs.getAccType().equals("child")) {
            setting_adapter.addSectionHeaderItem(getString(R.string.AccountSettings));
            setting_adapter.addItem(getString(R.string.PanicSettings));
            setting_adapter.addItem(getString(R.string.ChangePassword));
            setting_adapter.addItem(getString(R.string.SignOut));
        }
        settingListview.setAdapter(setting_adapter);

        setting_adapter.notifyDataSetChanged();
        settingListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Rows are identified by their label text rather than by position, so the two
                // account layouts share one handler. Each sharing row flips its flag and marks the
                // screen as changed.
                if(parent.getItemAtPosition(position).equals(getString(R.string.geo_history))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.AddressBook))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.call_history))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.text_msg))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.Photos_Snapped))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.data_usage))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.events))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.apps2))){
                    CheckedUnchecked(view,position);
                    save=true;
                }
                else if(parent.getItemAtPosition(position).equals(getString(R.string.websites_visited))){
                    CheckedUnchecked(view,position);
                    save=true;
                }

                // Account rows are checked separately from the toggle chain, since no label
                // matches both groups.
                if(parent.getItemAtPosition(position).equals(getString(R.string.PanicSettings))){
                    Intent i = new Intent(UserSettingsActivity.this, PanicSettingsActivity.class);
                    startActivity(i);
                }

                if(parent.getItemAtPosition(position).equals(getString(R.string.ChangePassword))){
                    Toast.makeText(UserSettingsActivity.this,"Password reset information is sent to your registered email address.",Toast.LENGTH_SHORT).show();
                    VolleyJSONLoader.requestChangePassword(UserSettingsActivity.this,Constants.URL_FOR_CHANGE_PASSWORD,"");
                }
                if(parent.getItemAtPosition(position).equals(getString(R.string.DeleteAccount))){

                    // Flag 0 makes the confirmation dialog request account deletion when OK is
                    // pressed.
                    customAlertDialogbox(getString(R.string.deleteAccMessage),0);
                }
                if (parent.getItemAtPosition(position).equals(getString(R.string.SignOut))) {
                    // Only parent accounts get the sign-out confirmation; for other account types
                    // tapping Sign Out does nothing here.
                    if (prefs.getAccType().equals("parent")) {
                        customAlertDialogbox(getString(R.string.signOutMessage), 1);
                    }
                }


            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so unsaved toggles still trigger the save
        // prompt. Returning true reports every item as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // With pending toggle changes, a parent account sees the save dialog instead of leaving.
        // The activity then stays open until the user answers, since finish is reached only from
        // the dialog's Cancel branch or from this else branch.
        if (prefs.getAccType().equals("parent") && save) {
            customAlertDialogbox(getString(R.string.SaveSettingsMsg), 2);
        }
        else {
            super.onBackPressed();
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void CheckedUnchecked(View view, int position){
        // Flips the flag at the tapped position and swaps the right-hand drawable of the row's
        // text view to match. For example, tapping call history at position 5 while isChecked[5]
        // is 0 shows box_check and stores 1. The view passed in must be the row view that contains
        // tv_setting_list_text.
        if(isChecked[position]==0) {
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.box_check);
            textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            isChecked[position] = 1;
        }else{
            Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.box_uncheck);
            textView = (TextView) view.findViewById(R.id.tv_setting_list_text);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            isChecked[position]=0;
        }
    }

    // validates the new password and requests the change
    class CustomListener implements View.OnClickListener {
        private final AlertDialog dialog;

        public CustomListener(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {

            // The pattern requires at least one digit and one letter and a total length of 8 to 20
            // characters. The shorter length is checked first so it gets its own message: "abc12"
            // fails the length check, while "abcdefgh" passes it but fails the pattern for lack of
            // a digit.
            final String pattern = "^(?=.*\\d)(?=.*[a-zA-Z]).{8,20}$";

            if(ed_password.length()<8) {
                ed_password.requestFocus();

                Toast.makeText(UserSettingsActivity.this, getString(R.string.PasswordValidationMsg1),Toast.LENGTH_SHORT).show();
            }
           else if (!ed_password.getText().toString().matches(pattern)) {
                ed_password.requestFocus();

                Toast.makeText(UserSettingsActivity.this,getString(R.string.PasswordValidationMsg2), Toast.LENGTH_SHORT).show();

           }else{
                // The dialog is dismissed and the request sent only when both checks pass; on
                // failure focus returns to the field.
                dialog.dismiss();
                Helper.hide_keyboard(UserSettingsActivity.this);
                VolleyJSONLoader.requestChangePassword(UserSettingsActivity.this,Constants.URL_FOR_CHANGE_PASSWORD,ed_password.getText().toString());
            }
        }
    }


    //By using AlertDialog builder
    //this function shows a message dialog according to the parameters - msg & flag
    //flag for setting the method to be called
    public void customAlertDialogbox(String msg,final int flag) {  // Building an Alert Dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this); // Setting Dialog Message
        alertDialogBuilder.setMessage(msg);
        // Setting OK Button

        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Flag 1 signs out using the user id read from a new Preferences instance, flag 0
                // deletes the account using the app controller's preferences, and flag 2 uploads
                // the toggles.
                if (flag == 1) {
                    VolleyJSONLoader.requestSignOutJSON(UserSettingsActivity.this, Constants.URL_FOR_SIGN_OUT, new Preferences(UserSettingsActivity.this).getuserId(), false);

                } else if (flag == 0) {
                    VolleyJSONLoader.requestDeleteAccountJSON(UserSettingsActivity.this, Constants.URL_FOR_DELETE_ACCOUNT, AppController.getInstance().getPreferences().getuserId());



                } else if (flag == 2) {

                    // The flags are passed in the constructor's argument order, not in index
                    // order, so index 2 (address book) comes before index 1 (geo history). Both
                    // the user id and the device id must parse as integers.
                    memberSettings = new MemberSettings(Integer.parseInt(prefs.getuserId()),Integer.parseInt(prefs.getDeviceId()),
                            panicTimeOut, panicNumber,
                            isChecked[2], panicText,
                            isChecked[1], isChecked[3],
                            isChecked[4], isChecked[5],
                            isChecked[6], isChecked[7],
                            isChecked[8], isChecked[9]);

                    // The last argument is 0 for a parent account and 1 otherwise.
                    VolleyJSONLoader.requestUploadSettings(UserSettingsActivity.this, Constants.URL_FOR_UPLOAD_MEMBER_SETTINGS, memberSettings, prefs.getAccType().equals("parent") ? 0 : 1);
                    // Clearing save after the upload means a second back press leaves without
                    // prompting, because pressing OK does not finish the activity itself.
                    save=false;
                }
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { // Closing the alert dialog
                dialog.cancel();
                // Cancel on the save prompt discards the toggles and leaves the screen; for the
                // other flags Cancel only closes the dialog.
                if (flag == 2) {
                    save = false;
                    finish();
                }

            }
        });


        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
