package com.calrofen.familyorbit.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.view.adapter.UserRecyclerAdapter;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

/**
 * The Members tab of the home screen: the family, one row per member with its buttons, reloaded
 * when the member list changes.
 */
public class MembersFragment extends Fragment {

    private RecyclerView memberListView;
    private UserRecyclerAdapter userRecyclerAdapter;
    BroadcastReceiver mMemberBroadcastReceiver;

    public MembersFragment() {
        // Required empty public constructor
    }

    public static MembersFragment newInstance(String param1, String param2) {
        return new MembersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members, container, false);
        memberListView = (RecyclerView) view.findViewById(R.id.recycler_members);
        memberListView.setLayoutManager(new LinearLayoutManager(getContext()));
        memberListView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        userRecyclerAdapter = new UserRecyclerAdapter(getContext());
        memberListView.setAdapter(userRecyclerAdapter);

        mMemberBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                userRecyclerAdapter.setMemberDataNotify();
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Members may have been invited, changed or removed on the screens this tab opens.
        userRecyclerAdapter.setMemberDataNotify();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver
                (mMemberBroadcastReceiver, new IntentFilter(Constants.MEMBER_REFRESH));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMemberBroadcastReceiver);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
