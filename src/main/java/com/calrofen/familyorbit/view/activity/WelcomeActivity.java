/*
 * Runs the entry screen where a user types an email to start sign-in, beside an image pager with a
 * circular page indicator. onCreate records private storage directory paths in the shared
 * preferences and wires the Go button, the keyboard action and the invitation link. It then
 * refreshes both home-screen widget providers. The Go path validates the email, stores it in
 * preferences and sends a verification request through VolleyJSONLoader. disablePager and
 * enablePager switch swiping together with the indicator's visibility.
 */
package com.calrofen.familyorbit.view.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.fo_app_widget.ButtonWidgetProvider;
import com.calrofen.familyorbit.fo_app_widget.MembersWidgetProvider;
import com.calrofen.familyorbit.view.adapter.ImageFragmentAdapter;
import com.calrofen.familyorbit.view.widget.CirclePageIndicator;
import com.calrofen.familyorbit.view.widget.CustomViewPager;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.view.widget.PageIndicator;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.io.File;

public class WelcomeActivity extends FragmentActivity  {

    private ImageFragmentAdapter mAdapter;
    private PageIndicator mIndicator;
    private CustomViewPager mPager;
    private EditText _editTextEmail;
    private Button _buttonGo;
    private String email;

    private TextView tv_invitation_text;

    private Preferences prefs;

    private DialogValidation dialogValidation;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        ContextWrapper contextWrapper = new ContextWrapper(this);
         // Context.getDir creates each private directory if it is absent and returns it. The image
         // directory path is stored after the file directory path, through the same setter.
         File fileDir = contextWrapper.getDir("FileDir", MODE_PRIVATE);
         AppController.getInstance().getPreferences().setPath(fileDir.getAbsolutePath());
        File imageDir = contextWrapper.getDir("imageDir", MODE_PRIVATE);
        AppController.getInstance().getPreferences().setPath(imageDir.getAbsolutePath());

        // A removal notice is shown only when the launching intent sets isDeleted to true; the
        // default is false.
        boolean isDeletedAccount = getIntent().getBooleanExtra("isDeleted", false);

        if(isDeletedAccount){
            Toast.makeText(this,getString(R.string.remove_msg),Toast.LENGTH_LONG).show();
        }


        prefs = AppController.getInstance().getPreferences();

        dialogValidation = new DialogValidation(this, 0);

        mAdapter = new ImageFragmentAdapter(getSupportFragmentManager(), WelcomeActivity.this);

        tv_invitation_text = (TextView)findViewById(R.id.invitation_text);
        _editTextEmail = (EditText) findViewById(R.id.ed_new_password);
        _buttonGo = (Button) findViewById(R.id.btn_go);


        mPager = (CustomViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // One page on each side of the current one is kept built, and the pager view is disabled,
        // while swiping itself is switched through setPagingEnabled.
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(1);
        mPager.setEnabled(false);
        mIndicator.setViewPager(mPager);


        _buttonGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Helper.hide_keyboard(WelcomeActivity.this);
                goButtonOnClickAction();
            }
        });

        tv_invitation_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, ActivationActivity.class);
                // isEmail is passed as the string "0", not as a boolean.
                intent.putExtra("isEmail", "0");
                startActivity(intent);
            }
        });



        _editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only editor action id 120 runs the Go path. Returning true consumes the event,
                // while false lets default handling run.
                if (actionId == 120) {
                    goButtonOnClickAction();
                    flag = true;
                }
                return flag;
            }
        });


        // Gets the ids of every placed instance of each widget provider and calls onUpdate on a
        // fresh provider object, so the widgets are refreshed when this screen opens.
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ButtonWidgetProvider.class));
        ButtonWidgetProvider myWidget = new ButtonWidgetProvider();
        myWidget.onUpdate(this, AppWidgetManager.getInstance(this), ids);

        int[] memberIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MembersWidgetProvider.class));
        MembersWidgetProvider membersWidget = new MembersWidgetProvider();
        membersWidget.onUpdate(this, AppWidgetManager.getInstance(this), memberIds);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goButtonOnClickAction() {

        email = _editTextEmail.getText().toString().trim();

        // The empty check comes first, so a blank field shows its own message before format
        // validation. The input is trimmed, so spaces alone count as empty.
        if(email.length()<1){

            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.EmailValidation1));
        }
        else if (!Validations.isEmailValid(email)) {

            dialogValidation.showErrorDialog(getString(R.string.ValidationError),getString(R.string.EmailValidation));
        }
        else {

            // The email is saved to preferences before the verification request is sent.
            getFieldValues();
            Helper.hide_keyboard(WelcomeActivity.this);

            VolleyJSONLoader.requestVerifyEmail(this, Constants.URL_FOR_VERIFY_EMAIL, email);
        }


    }

    /**
     * Turns off swiping and hides the indicator; enablePager reverses both.
     */
    public void disablePager(){
        mPager.setPagingEnabled(false);
        ((CirclePageIndicator)mIndicator).setVisibility(View.GONE);
    }

    public void enablePager(){
        mPager.setPagingEnabled(true);
        ((CirclePageIndicator)mIndicator).setVisibility(View.VISIBLE);
    }

    private void getFieldValues() {

        // Re-reads and trims the field, so the stored email matches the value that was validated.
        email = _editTextEmail.getText().toString().trim();
        prefs.saveEmailId(email);
    }
}
