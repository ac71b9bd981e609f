package com.calrofen.familyorbit.view.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.HomeActivity;

/**
 * Overlay on the home screen during the first sync after signing in. It pulls everything from the
 * server (SyncManager marks the user synced when all of it came) and then starts the host's
 * timeline load, after which the host detaches it.
 */
public class SyncFragment extends Fragment {

    public SyncFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HomeActivity activity = (HomeActivity) getActivity();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SyncManager.syncDataFromServer(null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                HomeActivity.startDataLoading(activity);
            }
        }.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sync, container, false);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
