package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.gcm.GCMUtils;
import com.calrofen.familyorbit.gcm.RegistrationIntentService;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

/**
 * Sign-in screen. The email comes from saved preferences and is locked when present, the login
 * button is enabled only while the password field has text, and the push registration token is
 * sent along with the credentials.
 */
public class LoginActivity extends AppCompatActivity{

	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText _editTextPassword;
	private TextView tv_forgot_password;
	private String emailAddress = "";
	private int invisible = 0;
	private String password = "";
	/**
	 * Static, so all instances share it. It is 1 while the password field has text and 0 when it
	 * is empty, and afterTextChanged reads it to enable the button.
	 */
	public static int isPasswordEntered = 0;
	private Toolbar mToolbar;
	public DialogValidation dialogValidation;
	private Button _loginBtn;
	private EditText _editTextEmail;
	Preferences prefs;
	ProgressDialog pDialog = null;
	/**
	 * Stays empty until a "registrationComplete" broadcast arrives; a login sent before then
	 * carries the empty token.
	 */
	String registration_token = "";
	boolean isVisible = false;
	private ImageView show_hide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
		setSupportActionBar(mToolbar);

		dialogValidation = new DialogValidation(this, 0);
		prefs = new Preferences(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
		getSupportActionBar().setTitle(getString(R.string.Sign_in));

		_loginBtn = (Button) findViewById(R.id.btn_login);
		_editTextEmail = (EditText) findViewById(R.id.ed_new_password);
		_editTextPassword = (EditText) findViewById(R.id.ed_confirm_password);
		tv_forgot_password = (TextView) findViewById(R.id.forgot_password);
		show_hide = (ImageView) findViewById(R.id.show_hide);
		_editTextPassword.setTypeface(Typeface.DEFAULT);
		_editTextEmail.setText(prefs.getEmailId());
		_loginBtn.setEnabled(false);
		// A saved address cannot be edited here, only used.
		if(_editTextEmail.getText().length()>0){
			_editTextEmail.setEnabled(false);
		}

		show_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The caret position is read before the input type changes and restored after, so
				// toggling visibility keeps the cursor in place.
				int position = _editTextPassword.getSelectionStart();
				if (!isVisible) {
					// show password
					_editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					_editTextPassword.setSelection(position);
					isVisible = true;
					show_hide.setImageDrawable(getResources().getDrawable(R.drawable.icon_invisable_second));
				} else {
					// hide password
					_editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					_editTextPassword.setSelection(position);
					isVisible = false;
					show_hide.setImageDrawable(getResources().getDrawable(R.drawable.icon_visable));
				}
			}
		});

		ApiListener apiListener = new ApiListener() {
			@Override
			public void onLoginSuccess(ProgressDialog pDialog) {
				Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
				intent.putExtra("isTobeSync",true);
				// Clearing the task means Back from HomeActivity does not return to this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
			@Override
			public void onLoginFailed(ProgressDialog pDialog) {
				// On failure only the dialog is closed; the entered values stay so the user can
				// retry.
				pDialog.dismiss();
			}
		} ;

		setInputValidation();
		_loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean isInputValid = true;
				if (!Validations.isInputValid(_editTextPassword.getText().toString())) {
				}

				if (isInputValid) {
					// Fields are copied into emailAddress and password first, because the request
					// below reads those members, not the views.
					getFieldValues();
					Helper.hide_keyboard(LoginActivity.this);
					_editTextPassword.requestFocus();
					VolleyJSONLoader.requestLoginJSON(LoginActivity.this,
							Constants.URL_FOR_LOGIN, emailAddress, password,
							invisible, registration_token, apiListener);
				}
			}
		});

		tv_forgot_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.hide_keyboard(LoginActivity.this);
				customAlertDialogbox();
			}
		});

		// Created here but registered only in onResume and removed in onPause, so tokens arrive
		// only while the screen is in front.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				registration_token = intent.getStringExtra("token");
			}
		};
	}

	private void getFieldValues() {
		emailAddress = _editTextEmail.getText().toString();
		password = _editTextPassword.getText().toString();
	}

	private void setInputValidation() {

		_editTextPassword.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable editable) {
				// Runs after onTextChanged has updated isPasswordEntered, so the button state matches the
				// current text.
				if (isPasswordEntered==1) {
					_loginBtn.setEnabled(true);
				} else {
					_loginBtn.setEnabled(false);
				}

				// remove spaces from the password field
				final String newString = editable.toString().replaceAll(" ", "");
				// setText re-enters this watcher; the equality check ends the recursion, since the
				// second pass finds no spaces. The caret goes to the end because the old position
				// may no longer exist.
				if (!editable.toString().equals(newString)) {
					_editTextPassword.setText(newString);
					_editTextPassword.setSelection(newString.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Any non-empty text sets 1, and an empty field resets it to 0.
				if (s.length()>0) {
					isPasswordEntered = 1;
				}
				if (s.length()<=0) {
					isPasswordEntered = 0;
				}
			}
		});
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ones not handled here.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;
		}

		return true;
	}



	//CUSTOM ALERT DIALOG BOX
			public void customAlertDialogbox() {


			// Continue sends the forgot-password request with no address from this screen; Cancel
			// only closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			// set title
				alertDialogBuilder.setTitle(getString(R.string.Forgot_Password));
			// set dialog message
			alertDialogBuilder
					.setMessage(getString(R.string.Forgot_Password_Msg))
					.setPositiveButton(getString(R.string.Continue),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// close the dialog and request a password reset
								dialog.dismiss();
								VolleyJSONLoader.requestForgotPassword(LoginActivity.this,Constants.URL_FOR_FORGOT_PASSWORD);
							}
						  })
					.setNegativeButton(getString(R.string.Cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, just close
								// the dialog box and do nothing
								dialog.dismiss();
							}
						});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
				alertDialog.show();
		}


	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and paired with the unregister in onPause, so it is never
		// registered twice.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// Check device for Play Services APK.
		if (GCMUtils.checkPlayServices(this)) {
			// Start IntentService to register this application with GCM.
			Intent intent = new Intent(this, RegistrationIntentService.class);
			// sentNeeded is false on this screen.
			intent.putExtra("sentNeeded",false);
			startService(intent);
		}
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	private BroadcastReceiver mRegistrationBroadcastReceiver;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if one was set, so it does not outlive the activity.
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}
}
