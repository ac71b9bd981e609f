/*
 * Collects a new member's name, e-mail, phone and child-or-adult choice, with the form optionally
 * filled in from a contact, and sends them to the server as an invitation. onCreate binds the
 * views and, when the "id" extra asks for it, copies the bundle fields and contact picture into
 * the form. The invite button hides the keyboard and runs isInputValid. Only when that returns
 * true does it call sendInvitation, which reads the same fields again. isInputValid reports just
 * one problem at a time in an error dialog.
 */
package com.calrofen.familyorbit.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

/**
 * Invites a new adult or child member into the family by name and e-mail or phone. Extra "id" is
 * "NO" for an empty form or "INVITE" with a "bundle" (firstname, lastname, number, email, filename)
 * taken from a phone contact.
 */
public class InviteMemberActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText _editTextFirstName, _editTextLastName, _editTextEmail, _editTextPhnNum;
    private RadioButton _radioChild;
    private Button _buttonInvite;
    private CircularImageView _circularImageView;
    /**
     * Created once in onCreate with this activity as context and reused for every validation
     * error.
     */
    private DialogValidation _dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        // The leading spaces separate the title text from the icon set just above.
        getSupportActionBar().setTitle("  " + getString(R.string.InviteMember));

        _dialog = new DialogValidation(this, 0);

        _editTextFirstName = (EditText) findViewById(R.id.ed_firstName);
        _editTextLastName = (EditText) findViewById(R.id.ed_lastName);
        _editTextEmail = (EditText) findViewById(R.id.ed_email);
        _editTextPhnNum = (EditText) findViewById(R.id.ed_phone_number);
        _radioChild = (RadioButton) findViewById(R.id.rb_child);
        _buttonInvite = (Button) findViewById(R.id.btn_invite);
        _circularImageView = (CircularImageView) findViewById(R.id.circular_image_view);

        // Calling equals on the literal means a missing "id" extra gives false instead of
        // throwing. Any value other than "INVITE", such as "NO", leaves the form empty.
        if ("INVITE".equals(getIntent().getStringExtra("id"))) {
            // The bundle is assumed present whenever id is "INVITE"; if it were missing, the next
            // line would throw.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            _editTextFirstName.setText(bundle.getString("firstname"));
            _editTextLastName.setText(bundle.getString("lastname"));
            _editTextPhnNum.setText(bundle.getString("number"));
            _editTextEmail.setText(bundle.getString("email"));
            // The first and last names are passed along with the file name to build the contact's
            // picture.
            _circularImageView.setImageBitmap(ProfilePictureManager.getContactProfileImage(bundle.getString("filename"),
                    bundle.getString("firstname"), bundle.getString("lastname")));
        }

        _buttonInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.hide_keyboard(InviteMemberActivity.this);
                // On false nothing is sent, and isInputValid has already shown the reason.
                if (isInputValid()) {
                    sendInvitation();
                }
            }
        });
    }

    /**
     * A first name is needed; an adult also needs an e-mail or a phone to receive the invitation
     * code. A given e-mail must be valid and a given phone at least 5 characters long.
     */
    private boolean isInputValid() {
        String email = _editTextEmail.getText().toString().trim();
        String phone = _editTextPhnNum.getText().toString().trim();
        // The checks run in order and only the first failure is shown. For example, an empty first
        // name together with a bad e-mail reports only the first-name error.
        if (!Validations.isInputValid(_editTextFirstName.getText().toString().trim())) {
            _dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.FirstNameValidation));
        } else if (email.length() > 0 && !Validations.isEmailValid(email)) {
            _dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.EmailValidation));
        } else if (phone.length() > 0 && phone.length() < 5) {
            _dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.PhoneValidation));
        } else if (!_radioChild.isChecked() && email.length() == 0 && phone.length() == 0) {
            _dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.EmailOrPhoneValidation));
        } else {
            return true;
        }
        // Reached only after one of the error branches has shown its dialog.
        return false;
    }

    private void sendInvitation() {
        // The fields are read and trimmed again here, not passed in from isInputValid. The child
        // radio button becomes 1 and an adult becomes 0. The app timestamp is sent as a string.
        VolleyJSONLoader.requestCreateInvitation(this, Constants.URL_FOR_CREATE_INVITATION,
                _editTextFirstName.getText().toString().trim(), _editTextLastName.getText().toString().trim(),
                _editTextEmail.getText().toString().trim(), _editTextPhnNum.getText().toString().trim(),
                _radioChild.isChecked() ? 1 : 0, String.valueOf(AppController.getTimeStamp()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and true is returned for every item, so each selection counts as
        // handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
