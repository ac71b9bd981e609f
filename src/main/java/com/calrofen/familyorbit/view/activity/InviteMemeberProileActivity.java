/*
 * Shows the status of the most recently invited family member and lets the user resend that
 * invitation or delete the invited account. The user manager supplies the invited user, and that
 * user's child flag chooses between two layouts and two invitation-code texts. Both resend and
 * delete go through one confirmation dialog, where a flag picks the server request to send. The
 * resend and delete requests read the invitee's email, name and id from Preferences, not from the
 * User object.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

public class InviteMemeberProileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txt_ask;
    TextView txt_invitation;
    TextView txt_resend;
    TextView txt_delete;
    TextView textView3;
    private Preferences prefs;
    private UserManager userManager;
    /**
     * Set in onCreate from the user manager. The code dereferences it straight away, so it needs a
     * last invited user to exist before this screen opens.
     */
    private User lastinvitedUser=null;
        /**
         * Holds 1 for a child account. Any other value takes the adult layout and the adult text.
         */
        int isChildAccount=0;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        lastinvitedUser=userManager.getLastInvitedUser();
        isChildAccount = lastinvitedUser.getIsChildAccount();
        // The two layouts must both contain every view id that initView looks up, because initView
        // runs the same lookups for either one.
        if(isChildAccount==1) {
            Logs.e("child_profile_excute","child_profile_excute");
            setContentView(R.layout.invitedmember_profile);
        }else{
            Logs.e("child_profile_excute","child_profile_excute");
            setContentView(R.layout.invitedmember_profile_adult);

        }

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        initView();
    }

    private void initView(){

        txt_ask=(TextView)findViewById(R.id.txt_ask);
        txt_invitation=(TextView)findViewById(R.id.txt_invitation);
        txt_resend=(TextView)findViewById(R.id.txt_resend);
        txt_delete=(TextView)findViewById(R.id.txt_delete);
        textView3=(TextView)findViewById(R.id.textView3);


        txt_resend.setOnClickListener(this);
        txt_delete.setOnClickListener(this);

        txt_invitation.setText("Your Invitation to "+lastinvitedUser.getFirstName()+"  is successfully sent.");
        txt_ask.setText("Ask "+lastinvitedUser.getFirstName()+" to download Family Orbit.");
        if(isChildAccount==1){
            // The code shown to a child invitee is the family id followed directly by the user's
            // web id, joined as text because the line starts with a string. For example, family id
            // 12 and web id 34 give "Enter Invitation Code: 1234".
            textView3.setText("Enter Invitation Code: "+prefs.getFamilyId()+userManager.getLastInvitedUser().getWebId());
        }else{
            textView3.setText("Type the Invitation Code as received on the email.");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button acts like Back, so it returns to whatever screen opened this one.
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
       // Both clickable rows share this listener, so each click is matched against the stored view
       // references.
       if(v.equals(txt_resend)){

           customAlertDialogbox("Do you wish to resend invitation to " + userManager.getLastInvitedUser().getFirstName() + " ?", 0);

       }else if(v.equals(txt_delete)){

            customAlertDialogbox(getString(R.string.delete_msg),1);

       }
    }

    /**
     * The flag selects the action on OK: 0 resends the invitation, 1 deletes the invited account,
     * and any other value only closes the dialog.
     */
    public void customAlertDialogbox(String msg ,final int flag) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(flag==0) {

                    // The resend request uses the email and first name saved in Preferences. The
                    // confirmation text instead uses the first name from the user manager.
                    VolleyJSONLoader.requestResendInvitation(InviteMemeberProileActivity.this,Constants.URL_FOR_RESEND_INVITATION,prefs.getInviteUserEmailId(),prefs.getInviteUserFirstName());
                }else if(flag==1){

                    // The invited user's id is turned into a string by concatenating it with an
                    // empty string.
                    VolleyJSONLoader.requestDeleteAccountJSON(InviteMemeberProileActivity.this, Constants.URL_FOR_DELETE_ACCOUNT, prefs.getInviteUserId() + "");

                }
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }


}
