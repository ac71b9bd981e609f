/*
 * Lets the user pick a family member to receive a shared photo. On creation it loads the family's
 * members, drops those whose active flag is -1, and lists them. When an ACTION_SEND intent starts
 * it, the shared image's content URI is resolved to a file path. Only when a path was found does a
 * tap on a row open UploadPhotoActivity with the image, the URI and the chosen member's web id,
 * then close this screen. A user without a family is sent to WelcomeActivity instead.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.adapter.MessengerChatAdapter;

import java.util.Iterator;
import java.util.List;

public class MembersListActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private List<User> memberList = null;
    // UI
    private ListView list_chat;
    private MessengerChatAdapter chatAdapter;
    private UserManager userManager;
    Preferences prefs;
    /**
     * image_uri keeps the shared content URI as a string. image gets the file path read from it
     * and stays null unless an ACTION_SEND intent yields one, which decides below whether rows
     * respond to taps.
     */
    String image_uri = null,image;
    String description = "";
    /**
     * Stays -1 until a row is tapped; the tap sets 0 for the first position or the member's web
     * id.
     */
    int userId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_list);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.select_contact));
        userManager = AppController.getInstance().getUserManager();
        prefs = AppController.getInstance().getPreferences();
        list_chat = (ListView) findViewById(R.id.list_members);
        // The family id is stored as text and parsed here. A user without a family has "-1", which
        // parses to -1 and is handled after the list is built.
        memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), true);
        Iterator<User> iter = memberList.iterator();

        // Removing through the iterator changes the list in place without a
        // ConcurrentModificationException. The adapter and the click handler both use this
        // filtered list, so their indexes agree.
        while (iter.hasNext()) {
            User member = iter.next();
            if(member.getActive()==-1){
                iter.remove();
            }
        }

        chatAdapter = new MessengerChatAdapter(this, memberList, null);
        list_chat.setAdapter(chatAdapter);
        String action = getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            // The task is cleared so back cannot return here, and the return skips reading the
            // shared image.
            if(prefs.getFamilyId().equals("-1")){
                Intent intent = new Intent(MembersListActivity.this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }

            Uri imageUri = (Uri)getIntent().getExtras().get (Intent.EXTRA_STREAM);
            if(imageUri !=null){
                image_uri = imageUri.toString();
                // The DATA column gives a file path. image holds that path, while image_uri keeps
                // the content URI string. Without the column or a row, image stays null.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(imageUri,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    image = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                }
                Logs.e(LogDetails.TAG, image_uri+"imageuri = **"+ imageUri + "**"+ image);
                description = "";

            }
        }
        // image is also null when ACTION_SEND did not open the screen, so the toast shows and rows
        // get no click listener.
        if(image == null)
        {
            Toast.makeText(this,getString(R.string.SelectPhotoMsg),Toast.LENGTH_LONG).show();
        }

        else
        {
            list_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions are shifted by one against the list: position 0 sends user id 0,
                    // and position i takes memberList.get(i - 1), so position 3 picks the member
                    // at index 2.
                    if(i==0)
                    {
                        userId =0;

                    }
                    else {
                        User user = memberList.get(i-1);
                        userId = user.getWebId();
                    }

                    // finish() runs after the start, so back from the upload screen does not
                    // return to this picker.
                    Intent intent = new Intent(MembersListActivity.this,UploadPhotoActivity.class).putExtra("Sharing Image",image).putExtra("uri",image_uri).putExtra("description",description).putExtra
                            ("user_id",userId).putExtra("flag",1);
                    startActivity(intent);
                    finish();

                }
            });

        }

    }
}
