/*
 * Lists the signed-in user's family members for chat, with a fixed family-wide chat row above
 * them, and opens MemberChatActivity for the row tapped. onCreateView gets the user manager and
 * preferences and then calls loadData. loadData fills memberList, builds the adapter and click
 * handling, and creates two broadcast receivers. onResume registers those receivers for incoming
 * messages and member refreshes, and onPause unregisters them. memberList, recentMessageData and
 * chatadapter are shared by loadData and both receivers, and each update replaces the adapter with
 * a new one.
 */
package com.calrofen.familyorbit.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.DownloadManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.adapter.MessengerChatAdapter;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChatFragment extends Fragment{


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private UserManager userManager;
    Preferences prefs;


    /**
     * The two strings go into the arguments bundle rather than fields, so they survive fragment
     * re-creation; onCreate reads them back into mParam1 and mParam2.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed checks it for null before use.
     */
    private OnFragmentInteractionListener mListener;

    private ListView list_chat;
    private MessengerChatAdapter chatadapter;

    private TextView textView;

    private Button btnInvite;
    private DataProvider dbProvider;


    /**
     * Holds only members whose active flag is not -1, in the order the adapter shows them after
     * the family row; the member receiver replaces it wholesale.
     */
    private List<User> memberList = null;
    BroadcastReceiver mMessageBroadcastReceiver;
    BroadcastReceiver mMemberBroadcastReceiver;
    /**
     * Stays null until the first message broadcast arrives; it is then passed to every new
     * adapter, so a member refresh keeps the latest message shown.
     */
    private Bundle recentMessageData = null;
    private String mParam1;
    private String mParam2;

    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_chat, container, false);

        // Both are needed by loadData and the receivers, so they must be set before loadData runs
        // below.
        userManager = AppController.getInstance().getUserManager();
        prefs = AppController.getInstance().getPreferences();

        list_chat = (ListView) view.findViewById(R.id.list_chat);

        textView = (TextView) view.findViewById(R.id.textView);

        Log.e("In oncreate","");
        // Any failure in loadData, such as a NumberFormatException from a non-numeric family id,
        // is printed and swallowed, so the inflated view is still returned.
        try {
            loadData();
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement this class's nested listener, which has only the Uri method, not
        // BaseFragment's three-method interface; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void loadData() {

        // Members are requested with the stored user and family ids, then the list is read from
        // the user manager with the family id parsed as an int.
        VolleyJSONLoader.requestMembersJSON(getActivity(), Constants.URL_FOR_MEMBERS,
                prefs.getuserId(), prefs.getFamilyId());

        memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), true);

        // Iterator.remove deletes entries in place without a ConcurrentModificationException; for
        // example, four members with one flagged -1 leaves three rows after the family row.
        Iterator<User> iter = memberList.iterator();
        while (iter.hasNext()) {
            User member = iter.next();
            if (member.getActive() == -1) {
                iter.remove();
            }
        }
        // With no members, the empty-state text is shown and the list hidden; INVISIBLE keeps the
        // list's layout space.
        if(memberList.size() <= 0){
            textView.setVisibility(View.VISIBLE);
            list_chat.setVisibility(View.INVISIBLE);
        }else{
            textView.setVisibility(View.INVISIBLE);
            list_chat.setVisibility(View.VISIBLE);
        }

        chatadapter = new MessengerChatAdapter(getContext(), memberList, recentMessageData);
        list_chat.setAdapter(chatadapter);

        list_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The first row is the family-wide chat; member rows follow it
                if (position == 0) {
                    // The family row sends MemberId 0 and fixed first and last names, with no
                    // family or email extras.
                    Intent intent = new Intent(getContext(), MemberChatActivity.class)
                            .putExtra("MemberFirstName", "Family")
                            .putExtra("MemberLastName", "Chat")
                            .putExtra("MemberId", 0);
                    startActivity(intent);
                } else {
                    // Row 0 is the family chat, so rows are offset by one; tapping position 3
                    // opens memberList.get(2).
                    User user = memberList.get(position - 1);

                    Intent intent = new Intent(getContext(), MemberChatActivity.class)
                            .putExtra("MemberFirstName", user.getFirstName())
                            .putExtra("MemberLastName", user.getLastName())
                            .putExtra("MemberId", user.getWebId())
                            .putExtra("MemberFamilyId", user.getFamilyId())
                            .putExtra("MemberEmailId", user.getEmailId());
                    startActivity(intent);
                }
            }
        });

        list_chat.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The receivers are only created here; onResume registers them, so message and refresh
        // broadcasts arrive only while the fragment is resumed.
        mMessageBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The timestamp is taken when the broadcast is received, not read from the intent;
                // missing sender or recipient ids default to -1.
                String time = String.valueOf(AppController.getTimeStamp());
                recentMessageData = new Bundle();

                int sendFrom = intent.getIntExtra("userId", -1);
                int sendTo = intent.getIntExtra("sentTo", -1);
                String message = intent.getStringExtra("message");

                recentMessageData.putInt("userId", sendFrom);
                recentMessageData.putInt("sendTo", sendTo);
                recentMessageData.putString("message", message);

                // The sender's details are looked up twice, and the username is added only when
                // the first name is non-null.
                if(userManager.getUserDetails(sendFrom).getFirstName() != null)
                    recentMessageData.putString("username", userManager.getUserDetails(sendFrom).getFirstName());

                recentMessageData.putString("timestamp", time);

                Logs.e(LogDetails.TAG, sendFrom + "::" + sendTo);

                // A new adapter carrying the fresh message bundle replaces the old one instead of
                // the old one being updated.
                chatadapter = new MessengerChatAdapter(getContext(), memberList, recentMessageData);
                list_chat.setAdapter(chatadapter);
                chatadapter.notifyDataSetChanged();
            }
        };

        mMemberBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Repeats the same query, filter and visibility as loadData and replaces memberList,
                // keeping click positions aligned with the rows shown.
                memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), true);
                // Applies the same active-flag filter as loadData, so click positions still line
                // up with the rows after a refresh.
                Iterator<User> iter = memberList.iterator();
                while (iter.hasNext()) {
                    User member = iter.next();
                    if (member.getActive() == -1) {
                        iter.remove();
                    }
                }
                textView.setVisibility(memberList.size() <= 0 ? View.VISIBLE : View.INVISIBLE);
                list_chat.setVisibility(memberList.size() <= 0 ? View.INVISIBLE : View.VISIBLE);
                // Reuses recentMessageData, so the last received message stays visible after the
                // member list is rebuilt.
                chatadapter = new MessengerChatAdapter(getContext(), memberList, recentMessageData);
                list_chat.setAdapter(chatadapter);
            }
        };
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This is separate from BaseFragment's interface of the same name and declares only the Uri
     * callback.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The chat user id is set to -1 while this list is in front and to -2 in onPause.
        AppController.getInstance().setChatUserId(-1);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver
                (mMessageBroadcastReceiver, new IntentFilter(Constants.GCM_MESSENGER_RECEIVE));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver
                (mMemberBroadcastReceiver, new IntentFilter(Constants.MEMBER_REFRESH));
        // Downloads are requested after the receivers are registered, and the current adapter, if
        // one exists, is told to redraw.
        DownloadManager.getChatMessages();
        DownloadManager.downloadSharedPhotos(0);
        if(chatadapter != null)
            chatadapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        AppController.getInstance().setChatUserId(-2);
        // Unregistering both receivers matches the two registrations in onResume, so no broadcasts
        // reach this fragment while it is paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberBroadcastReceiver);
    }
}
