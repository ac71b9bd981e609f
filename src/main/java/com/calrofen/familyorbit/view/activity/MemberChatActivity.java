/*
 * Shows the stored conversation with one member, or with the whole family when MemberId is 0, and
 * lets the user send a text message. onCreate reads the extras, looks up the recipient, and builds
 * the image fetcher and an adapter over messageList and sectionHashMap. loadMessages refills those
 * two collections in place. Between onResume and onPause, a local broadcast receiver reloads the
 * chat on each incoming or refresh event, and AppController holds this chat's member id.
 * sendMessage only uploads; the new message appears when a refresh broadcast makes loadMessages
 * run again.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.MessengerManager;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.photoshare.util.ImageCache;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;
import com.calrofen.familyorbit.view.adapter.MessengerRecyclerViewAdapter;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A conversation with one member, or with the whole family when MemberId is 0: the messages
 * stored on this phone under a header for each day, and a box to send a text message.
 */
public class MemberChatActivity extends AppCompatActivity {

    private static final String IMAGE_CACHE_DIR = "thumbs";
    /**
     * Public and static, so it can be read outside this class. It is assigned in initImageFetcher
     * during onCreate and set to null in onDestroy.
     */
    public static ImageFetcher mImageFetcher;
    private Toolbar mToolbar;
    private RecyclerView recyclerViewMessages;
    private EditText editTextMessage;
    private Button buttonSend;
    private Preferences prefs;
    private MessengerManager messengerManager;
    private MessengerRecyclerViewAdapter messengerAdapter;
    /**
     * The adapter holds this same list, so loadMessages must clear and refill it rather than
     * assign a new one.
     */
    private List<SenderData> messageList = new ArrayList<SenderData>();
    /**
     * Keys are the list positions of the null header entries; values are the timestamp strings of
     * each day's first message.
     */
    private HashMap<Integer, String> sectionHashMap = new HashMap<Integer, String>();
    private User recipientUser;
    private int memberId;
    /**
     * Created in onCreate, but only registered while the activity is resumed.
     */
    BroadcastReceiver mMessageBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_chat);

        Bundle extras = getIntent().getExtras();
        String firstName = extras.getString("MemberFirstName");
        String lastName = extras.getString("MemberLastName");
        // getInt gives 0 when MemberId is absent, which opens the family chat.
        memberId = extras.getInt("MemberId");

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(firstName + " " + lastName);

        prefs = AppController.getInstance().getPreferences();
        messengerManager = AppController.getInstance().getMessengerManager();

        // The family chat has no recipient: the adapter then shows each sender's own picture.
        if (memberId != 0) {
            recipientUser = AppController.getInstance().getUserManager().getUserDetails(memberId);
        }

        // Runs on every create and replaces whatever fetcher the static field held before.
        initImageFetcher();

        recyclerViewMessages = (RecyclerView) findViewById(R.id.list_messages);
        editTextMessage = (EditText) findViewById(R.id.ed_message);
        buttonSend = (Button) findViewById(R.id.btn_send);

        recyclerViewMessages.setLayoutManager(new LinearLayoutManager(this));
        messengerAdapter = new MessengerRecyclerViewAdapter(this, messageList, recipientUser, sectionHashMap);
        recyclerViewMessages.setAdapter(messengerAdapter);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        // Every broadcast matching the onResume filter reloads the whole chat from the database.
        mMessageBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessages();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push listener reads this to know which chat is on screen.
        AppController.getInstance().setChatUserId(memberId);
        // Incoming-message and refresh broadcasts both go to the same receiver.
        IntentFilter filter = new IntentFilter(Constants.GCM_MESSENGER_RECEIVE);
        filter.addAction(Constants.MESSAGE_REFRESH);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageBroadcastReceiver, filter);
        // Reloading on every resume picks up messages stored while the receiver was unregistered.
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Overwrites the member id set in onResume once this chat leaves the screen.
        AppController.getInstance().setChatUserId(-2);
        // Pairs with the registration in onResume, so the receiver never runs while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    public void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.initDiskCacheOnCreate = true;
        // Gives the memory cache 15 percent of the app's available memory; the thumbnail dimension
        // sets the size of the loaded images.
        cacheParams.setMemCacheSizePercent(0.15f);
        mImageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageFetcher.setLoadingImage(R.drawable.gallary_box);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
    }

    /**
     * Reads the chat from the database again. A null entry goes before the first message of each
     * day, with that message's timestamp under its position in sectionHashMap.
     */
    private void loadMessages() {
        messageList.clear();
        sectionHashMap.clear();
        // Starts as null so the first message always gets a header.
        String previousTime = null;
        for (SenderData message : messengerManager.getMemberMessages(memberId)) {
            // Timestamps are parsed as longs, so a non-numeric one would throw
            // NumberFormatException. Example: messages m1 and m2 on one day and m3 on the next
            // give the list [null, m1, m2, null, m3] and the map {0: m1's time, 3: m3's time}.
            if (previousTime == null || !Helper.isSameDate(Long.parseLong(previousTime), Long.parseLong(message.getTimeStamp()))) {
                // The size before the add is the index the null header is about to take.
                sectionHashMap.put(messageList.size(), message.getTimeStamp());
                messageList.add(null);
            }
            messageList.add(message);
            previousTime = message.getTimeStamp();
        }
        messengerAdapter.notifyDataSetChanged();
        // Skips scrolling on an empty chat, where the last index would be -1.
        if (messageList.size() > 0) {
            recyclerViewMessages.scrollToPosition(messageList.size() - 1);
        }
    }

    /**
     * Uploads the typed text; the loader stores it and sends the refresh that shows it here. An
     * empty message is not sent.
     */
    private void sendMessage() {
        // The untrimmed text is what gets sent; trim is used only for the emptiness test.
        String message = editTextMessage.getText().toString();
        if (message.trim().length() == 0) {
            return;
        }
        if (Helper.isNetworkAvailable(this)) {
            // The box is cleared as soon as the upload request is made, without waiting for its
            // result.
            editTextMessage.setText("");
            String time = String.valueOf(AppController.getTimeStamp());
            // The sender is the logged-in user id parsed from preferences, and the recipient is
            // memberId, which is 0 for the family chat.
            SenderData senderData = new SenderData(-1, Integer.parseInt(prefs.getuserId()), memberId, message, time, "", 1);
            VolleyJSONLoader.requestUploadMessage(getApplicationContext(), Constants.URL_FOR_UPLOAD_MESSAGE, senderData, 1);
        } else {
            // Offline, nothing is uploaded and the typed text stays in the box.
            Toast.makeText(this, getString(R.string.NoInternetMsg), Toast.LENGTH_LONG).show();
        }
    }
}
