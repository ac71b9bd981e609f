package com.calrofen.familyorbit.view.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.gcm.GCMUtils;
import com.calrofen.familyorbit.gcm.RegistrationIntentService;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

/**
 * Activity:Activity For System Activation
 */

public class ActivationActivity extends AppCompatActivity {
    private static final String TAG = ActivationActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private Button _buttonNext;

    public DialogValidation dialogValidation;

    private TextView tv_inviteMessage;


    private EditText _edActivationCode;
    private Preferences prefs;

    private String invitation_code = "";

    private String userId = "";
    private String timeStamp;
    private int isCodeEntered = 0;
    ProgressDialog pDialog = null;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String registration_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        // Toolbar Code
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));

        getSupportActionBar().setTitle("" + getString(R.string.Invitation));

        dialogValidation = new DialogValidation(this, 0);
        prefs = new Preferences(this);

        tv_inviteMessage = (TextView) findViewById(R.id.tv_inviteMessage);

        _edActivationCode = (EditText) findViewById(R.id.ed_invitationCode);

        _buttonNext = (Button) findViewById(R.id.btn_Next);
        // Next starts disabled. The watcher added in setInputValidation enables it once the code
        // field has text.
        _buttonNext.setEnabled(false);
        try {
            // getStringExtra returns null when "isEmail" is absent. The NullPointerException from
            // equals is caught below, so the default invite message stays.
            if (this.getIntent().getStringExtra("isEmail").equals("0")) {
                tv_inviteMessage.setText(getString(R.string.enter_code_msg_no_email));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callback for the invitation check. On success it sets the first-SMS-upload flag to 1 and
        // opens HomeActivity as the root of a fresh task. On failure it only dismisses the dialog
        // and the user stays here.
        ApiListener apiListener = new ApiListener() {
            @Override
            public void onLoginSuccess(ProgressDialog mProgresssDialog) {
                prefs.setIsFirstUploadsms(1);
                Log.e("pref_value", prefs.getIsFirstUploadsms() + "");
                Intent intent = new Intent(ActivationActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Kept so that onDestroy, which runs after finish(), can dismiss the dialog.
                pDialog = mProgresssDialog;
                ActivationActivity.this.finish();

            }

            @Override
            public void onLoginFailed(ProgressDialog mProgresssDialog) {
                mProgresssDialog.dismiss();

            }
        };
        setInputValidation();

        _buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.hide_keyboard(ActivationActivity.this);

                if (Validations.isInputValid(_edActivationCode.getText().toString())) {
                    // Must run before the field is cleared two lines below, because it reads the
                    // code from that field.
                    getFieldValues();
                    Helper.hide_keyboard(ActivationActivity.this);
                    _edActivationCode.setText("");
                    // registration_token is still "" if no "registrationComplete" broadcast has
                    // arrived yet.
                    VolleyJSONLoader.requestVerifyInvitation(ActivationActivity.this, Constants.URL_FOR_VERIFY_INVITATION, userId, invitation_code, timeStamp, registration_token, apiListener);

                }
            }
        });
        // Registered in onResume and unregistered in onPause, so a token is captured only while
        // this screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                registration_token = intent.getStringExtra("token");
            }
        };

    }

    /**
     * Collects the request values. A stored user id of "-1" is sent as "0", and the timestamp is
     * taken at submit time.
     */
    private void getFieldValues() {

        invitation_code = _edActivationCode.getText().toString();
        userId = prefs.getuserId();
        if (userId.equals("-1")) {
            userId = "0";
        }
        timeStamp = String.valueOf(AppController.getTimeStamp());

    }

    private void setInputValidation() {
        _edActivationCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // isCodeEntered is set in onTextChanged, which runs before afterTextChanged. It is 1 for
                // non-empty text and 0 for empty text.
                if (isCodeEntered == 1) {
                    _buttonNext.setEnabled(true);
                } else {
                    _buttonNext.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    isCodeEntered = 1;
                }
                if (s.length() <= 0) {
                    isCodeEntered = 0;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // Registration restarts on every resume. The token comes back through the
        // "registrationComplete" broadcast received above.
        if (GCMUtils.checkPlayServices(this)) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("sentNeeded", false);
            startService(intent);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so each resume/pause cycle registers and
        // removes the receiver exactly once.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

}
