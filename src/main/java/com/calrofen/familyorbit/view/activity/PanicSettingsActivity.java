/*
 * Lets the signed-in user edit three panic settings (message text, timeout and number) and uploads
 * them through a confirmation dialog when leaving the screen. onCreate fills the fields from the
 * stored member settings, or builds default settings for child and non-child accounts. It then
 * attaches text watchers that raise the save flag. Leaving by the back key or the home arrow runs
 * onBackPressed, which checks the edited fields and then leaves, asks to save, or asks to reset
 * empty fields. The dialog's OK button builds a new MemberSettings from the panic values plus the
 * stored flags and sends it through VolleyJSONLoader.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

public class PanicSettingsActivity extends AppCompatActivity {

    private Toolbar                 mToolbar;
    private EditText                ed_PanicNumber, ed_panicTimeout, ed_PanicText;
    /**
     * Working copies of the three panic values. onBackPressed and the reset dialog update them,
     * and they are what the OK button uploads.
     */
    private int                     panicTimeout;
    private String                  panicNumber;
    private String                  panicText;
    private Preferences             prefs;
    private UserManager             userManager;
    /**
     * Stored settings for the current user, or the defaults built in onCreate. It is never null
     * after onCreate and supplies every non-panic value in an upload.
     */
    private MemberSettings          userSettings;
    /**
     * Built only inside the dialog's OK handler, right before it is uploaded.
     */
    private MemberSettings          newUserSettings;
    private DialogValidation        dialogValidation;
    /**
     * Raised by any text watcher once the user edits a field. It gates the length and range checks
     * and the save prompt, and every dialog button clears it again.
     */
    private boolean                 save    =   false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_settings);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.PanicSettings));

        ed_PanicText        = (EditText) findViewById(R.id.ed_emergency_msg);
        ed_panicTimeout     = (EditText) findViewById(R.id.ed_set_time);
        ed_PanicNumber      = (EditText) findViewById(R.id.ed_set_number);

        prefs               = AppController.getInstance().getPreferences();
        userManager         = AppController.getInstance().getUserManager();
        // The user id is kept as a string in preferences, so it is parsed on each lookup here and
        // again in the dialog.
        userSettings        = userManager.getMemberSettings(Integer.parseInt(prefs.getuserId()));
        dialogValidation      = new DialogValidation(this, 0);

        // Stored values go straight into the fields; the two fallback branches only build settings
        // objects and leave the fields as the layout provides them.
        if (userSettings != null) {
            ed_PanicText.setText(userSettings.getPanicText());
            ed_panicTimeout.setText(userSettings.getPanicTimeout() + "");
            ed_PanicNumber.setText(userSettings.getPanicNumber() + "");
        } else if (userManager.getUserDetails(Integer.parseInt(prefs.getuserId())).getIsChildAccount() == 1) {
            // a child's save keeps the child defaults that the parent's member settings show
            userSettings = new MemberSettings(Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()), 10, "911",
                    1, getString(R.string.PanicText), 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        } else {
            // a save keeps sharing what the account settings share by default
            userSettings = new MemberSettings(Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()), 10, "911",
                    1, getString(R.string.PanicText), 1, 0, 1, 0, 0, 0, 1, 0);
        }

        // Seeded from the fields. onBackPressed overwrites timeout and number only when their
        // fields are non-empty, so these seeds are what an emptied field keeps until a reset
        // replaces it.
        panicTimeout    =   Integer.parseInt(ed_panicTimeout.getText().toString());
        panicNumber     =   ed_PanicNumber.getText().toString();
        panicText       =   ed_PanicText.getText().toString();
        // Attached only after the fields are filled, so the setText calls above do not raise the
        // save flag.
        watchForEdits();
    }

    @Override
    public void onBackPressed() {
        Helper.hide_keyboard(PanicSettingsActivity.this);
        boolean inputDataChecked    =   true;
        String time     =   ed_panicTimeout.getText().toString();
        String number   =   ed_PanicNumber.getText().toString();

        // An empty timeout field would make parseInt throw, so it is parsed only when non-empty.
        if (!time.equals("")) {
            panicTimeout    =   Integer.parseInt(time);
        }
        if (!number.equals("")) {
            // The trimmed number is what gets uploaded, while the length check below reads the
            // untrimmed field.
            number          =   number.trim();
            panicNumber     =   number;
        }
        panicText           =   ed_PanicText.getText().toString();

        // Each check requires save, so an untouched screen is never rejected. A failed check sets
        // inputDataChecked to false and focuses the offending field.
        if ((Validations.isInputValid(ed_PanicText.getText().toString())) && (ed_PanicText.getText().length() < 5) && save) {
            inputDataChecked = false;
            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.ValidationErrorMsg1));
            ed_PanicText.requestFocus();
        }

        // The timeout must lie in 5..30: after an edit, "3" shows the second message, "45" the
        // third, and "15" triggers neither.
        if ((Validations.isInputValid(ed_panicTimeout.getText().toString())) && ((Integer.parseInt(ed_panicTimeout.getText().toString()) < 5)) && save) {
            inputDataChecked = false;
            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.ValidationErrorMsg2));
            ed_panicTimeout.requestFocus();
        }
        else if ((Validations.isInputValid(ed_panicTimeout.getText().toString())) && (Integer.parseInt(ed_panicTimeout.getText().toString()) > 30) && save) {
            inputDataChecked = false;
            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.ValidationErrorMsg3));
            ed_panicTimeout.requestFocus();
        }

        // The number needs at least three characters, so "91" is rejected while "911" passes.
        if ((Validations.isInputValid(ed_PanicNumber.getText().toString())) && (ed_PanicNumber.getText().length() < 3) && save) {
            inputDataChecked = false;
            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.ValidationErrorMsg4));
            ed_PanicNumber.requestFocus();
        }

        // An empty field offers to reset to defaults; otherwise offer to save changes or leave
        if ((Validations.isInputValid(ed_PanicNumber.getText().toString()) && Validations.isInputValid(ed_panicTimeout.getText().toString()) && Validations.isInputValid(ed_PanicText.getText().toString())) || !inputDataChecked) {
            // A failed check can only happen when save is true, so then neither inner branch runs
            // and the screen stays open behind the error dialog.
            if (inputDataChecked && save) {
                customAlertDialogbox(getString(R.string.SavePanicSetting),2);
            }

            // Nothing was edited and all fields are valid, so the screen closes without uploading.
            if (!save) {
                super.onBackPressed();
                finish();
            }
        }
        else {
            // Reached only when every check passed yet some field fails isInputValid, whether or
            // not anything was edited.
            customAlertDialogbox(getString(R.string.ResetPanicSetting),1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        // Home is routed to onBackPressed so the toolbar arrow goes through the same checks and
        // prompts as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
            {
               onBackPressed();
            }
            break;

            default:
                break;
        }
        // Every item is reported as handled, including ones this switch ignores.
        return true;
    }

    /**
     * Flag 1 fills invalid fields with defaults before uploading, and flag 2 uploads the working
     * values as they are. onBackPressed passes only these two values.
     */
    public void customAlertDialogbox(String msg, final int flag) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PanicSettingsActivity.this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if ( flag == 1) {
                    // The defaults are 10 for the timeout, the PanicText string and "911", the
                    // same values onCreate uses for new settings.
                    if (!(Validations.isInputValid(ed_panicTimeout.getText().toString()))) {
                        panicTimeout    =   10;
                        // setText fires the watchers and raises save again; the save = false at
                        // the end of this handler clears it afterwards.
                        ed_panicTimeout.setText(panicTimeout + "");
                    }
                    if (!(Validations.isInputValid(ed_PanicText.getText().toString()))) {
                        panicText   =   getString(R.string.PanicText);
                        ed_PanicText.setText(panicText);
                    }
                    if (!(Validations.isInputValid(ed_PanicNumber.getText().toString()))) {
                        panicNumber =   "911";
                        ed_PanicNumber.setText(panicNumber);
                    }
                    // All fields other than the panic ones are copied from the loaded settings, or
                    // the defaults when none are stored.
                    newUserSettings = new MemberSettings(userSettings.getUserId(), userSettings.getDeviceId(), panicTimeout, panicNumber, userSettings.getIsContact(), panicText, userSettings.getIsLocation(), userSettings.getIsPhoto(), userSettings.getIsDataUsage(), userSettings.getIsCall(), userSettings.getIsSms(), userSettings.getIsEvents(), userSettings.getIsApp(), userSettings.getIsWebsite());
                }

                else if (flag == 2) {
                    // Uses the working values last read by onBackPressed, which have passed its
                    // checks.
                    newUserSettings = new MemberSettings(userSettings.getUserId(), userSettings.getDeviceId(), panicTimeout, panicNumber, userSettings.getIsContact(), panicText, userSettings.getIsLocation(), userSettings.getIsPhoto(), userSettings.getIsDataUsage(), userSettings.getIsCall(), userSettings.getIsSms(), userSettings.getIsEvents(), userSettings.getIsApp(), userSettings.getIsWebsite());
                }
                // The child flags that the parent set go with the upload unchanged.
                newUserSettings.setIsChildDashboard(userSettings.getIsChildDashboard());
                newUserSettings.setIsReceiveNotification(userSettings.getIsReceiveNotification());
                newUserSettings.setIsAccessFamilyLocator(userSettings.getIsAccessFamilyLocator());
                // The account's child flag is looked up again and passed to the upload together
                // with the settings.
                VolleyJSONLoader.requestUploadSettings(PanicSettingsActivity.this,Constants.URL_FOR_UPLOAD_MEMBER_SETTINGS,newUserSettings,userManager.getUserDetails(Integer.parseInt(prefs.getuserId())).getIsChildAccount());
                // Cleared after the upload call. The positive button does not close the screen
                // itself, so a later back press with no new edits leaves without prompting.
                save    =   false;
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Cancelling a reset keeps the screen open with the fields as they are.
                if (flag==1) {
                    save = false;
                }

                else if (flag == 2) {
                    // Cancelling a save discards the edits and closes the screen without uploading
                    // anything.
                    save = false;
                    finish();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The three watchers are identical, and onTextChanged and afterTextChanged both set save. Any
     * change to any field therefore marks the screen as edited.
     */
    private void watchForEdits(){
        ed_PanicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save    =   true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                save    =   true;
            }
        });
        ed_panicTimeout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               save = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                save    =   true;
            }
        });
        ed_PanicText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                save = true;
             }

            @Override
            public void afterTextChanged(Editable s) {
                save    =   true;
            }
        });
    }
}
