/*
 * Shows the shared event list from HomeActivity.eventList as cards in a RecyclerView, opens a
 * detail screen when a card is tapped, and re-syncs with the server when the list is swiped down.
 * onCreateView gets the managers from the AppController singleton and then calls loadData, which
 * builds the adapter and wires the click and refresh listeners. remove deletes the stored records
 * and files behind one event, chosen by its type, using those same managers, so it can only run
 * after onCreateView. The view and adapter fields are static, so they hold whatever the most
 * recently created instance set.
 */
package com.calrofen.familyorbit.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.CheckInManager;
import com.calrofen.familyorbit.controller.GeoFenceManager;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.PanicManager;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Contact;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.GeoFenceEvent;
import com.calrofen.familyorbit.model.MonitorPhotoEvent;
import com.calrofen.familyorbit.model.PanicEvent;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.PhotoShareEvent;
import com.calrofen.familyorbit.model.PickUpEvent;
import com.calrofen.familyorbit.model.SpeedAlertEvent;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.photoshare.ui.ImageDetailActivity;
import com.calrofen.familyorbit.view.activity.CardDetailActivity;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.adapter.OnRecyclerViewItemClickListener;
import com.calrofen.familyorbit.view.adapter.RecyclerCardAdapter;

import java.io.File;

/**
 * The hosting activity must implement OnFragmentInteractionListener, because onAttach throws a
 * RuntimeException when the context does not.
 */
public class DashboardFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back; the two must match or the
     * values arrive as null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SwipeRefreshLayout swipeRefreshLayout;


    private String mParam1;
    private String mParam2;
    ProgressDialog pickUpProgress = null;
    private OnFragmentInteractionListener mListener;
    private boolean isMemberListOpen = false;
    /**
     * Static and overwritten by every onCreateView, so every instance and any other class that
     * reads it sees the last inflated list.
     */
    public static RecyclerView recyclerView;
    /**
     * Replaced on every loadData call; the refresh task notifies whichever adapter is stored here
     * when the task finishes.
     */
    public static RecyclerCardAdapter recyclerCardAdapter;
    public FrameLayout contentFrameLayout;


    /**
     * All five managers stay null until onCreateView runs, and both the card click handler and
     * remove dereference them.
     */
    private CheckInManager checkInManager;
    private LocationManager locationManager;
    private GeoFenceManager geoFenceManager;
    private PanicManager panicManager;
    private UserManager userManager;

    /**
     * Android recreates fragments through this no-argument constructor, so arguments must travel
     * in the Bundle set by newInstance and not through constructor parameters.
     */
    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        // setArguments keeps the two strings in a Bundle that the framework restores on
        // recreation, and onCreate copies them back into the fields.
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when the fragment was built with the plain constructor, and
        // then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Shared by the click handler: each card tap overwrites it with the tapped event's user before
     * that user's fields are read.
     */
    User user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        contentFrameLayout = (FrameLayout) view.findViewById(R.id.framelayout_loading);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerlist);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The managers are fetched before loadData, so the listeners that loadData installs, and
        // remove, find them already set.
        checkInManager = AppController.getInstance().getCheckInManager();
        locationManager = AppController.getInstance().getLocationManager();
        geoFenceManager = AppController.getInstance().getGeoFenceManager();
        panicManager = AppController.getInstance().getPanicManager();
        userManager = AppController.getInstance().getUserManager();
        // Any exception from loadData is only printed, so the view is still returned, possibly
        // without an adapter or refresh listener.
        try {
            loadData();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("activity_called","fragment_called");
        return view;
    }

    /**
     * Forwards the uri to the host only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Cleared so that the fragment no longer holds a reference to an activity it has left.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Needs recyclerView and swipeRefreshLayout already found in the inflated view, so it must run
     * after inflation in onCreateView. Each call builds a new adapter and new listeners.
     */
    public void loadData() {
        recyclerView.setHasFixedSize(true);
        // The lock on the shared list covers only the adapter's construction; the adapter's later
        // reads of the list happen outside this block.
        synchronized (HomeActivity.eventList) {
            recyclerCardAdapter = new RecyclerCardAdapter(HomeActivity.eventList, HomeActivity.mImageFetcher, getContext());
        }
        recyclerView.setAdapter(recyclerCardAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both callbacks only call super, so scrolling adds no behaviour here.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        //<-------- On item click listener ------>

        recyclerCardAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, Contact obj) {

            }

            @Override
            public void onItemClick(View view, Event event) {

                // Types without a case, such as MONITOR_PHOTO, do nothing when tapped.
                switch (event.getTYPE()) {
                    case PHOTO_SHARE:
                        PhotoShareEvent photoShareEvent = (PhotoShareEvent) event;
                        // Only the photo name is passed, as the "image" extra; ImageDetailActivity
                        // resolves the file from that name.
                        startActivity(new Intent(getContext(), ImageDetailActivity.class).putExtra("image", photoShareEvent.getPhotoName()));
                        break;

                    case PANIC:

                        // The user is looked up by the event's user id, and all card data goes
                        // into one Bundle under the "CardDetail" extra. Its keys, including
                        // "wifif_ssid" spelled as written, must match what CardDetailActivity
                        // reads.
                        user = userManager.getUserDetails(event.getUserId());
                        Bundle paniccardDetail = new Bundle();
                        paniccardDetail.putString("CARDTYPE", "PANIC");
                        paniccardDetail.putString("MemberName", user.getFirstName());
                        paniccardDetail.putString("lastName", user.getLastName());
                        // The web id is turned into a string by concatenation, so the receiver
                        // reads "userid" as a String and not as a number.
                        paniccardDetail.putString("userid", "" + user.getWebId());
                        paniccardDetail.putInt("isChild", user.getIsChildAccount());
                        paniccardDetail.putString("EventTime", event.getEventTime());
                        // When the address was not resolved, the raw coordinates are shown
                        // instead: latitude 12.5 and longitude 77.6 give "12.5, 77.6".
                        if (event.getLocation().equals("No Address")) {
                            paniccardDetail.putString("MemberLocation", ((PanicEvent) event).getLatitude() + ", " + ((PanicEvent) event).getLongitude());
                        } else
                            paniccardDetail.putString("MemberLocation", event.getLocation());
                        paniccardDetail.putString("MemberMsg", ((PanicEvent) event).getMessage());
                        paniccardDetail.putString("MemberEmail", user.getEmailId());
                        paniccardDetail.putDouble("Latitude", ((PanicEvent) event).getLatitude());
                        paniccardDetail.putDouble("Longitude", ((PanicEvent) event).getLongitude());
                        paniccardDetail.putString("battery", ((PanicEvent) event).getBattery());
                        paniccardDetail.putString("battery_status", ((PanicEvent) event).getBatteryStatus());
                        paniccardDetail.putString("is_wifi", ((PanicEvent) event).getIsWifiOn());
                        paniccardDetail.putString("wifif_ssid", ((PanicEvent) event).getWifiSsid());
                        paniccardDetail.putString("imageName", user.getImagePath());

                        Intent intentpanic = new Intent(getContext(), CardDetailActivity.class).putExtra("CardDetail", paniccardDetail);
                        startActivity(intentpanic);
                        break;

                    case CHECK_IN:

                        // Same Bundle layout as the panic card, with values read from
                        // CheckInEvent; only CARDTYPE tells the detail screen which kind of card
                        // it is.
                        user = userManager.getUserDetails(event.getUserId());
                        Bundle checkincardDetail = new Bundle();
                        checkincardDetail.putString("CARDTYPE", "CHECK_IN");
                        checkincardDetail.putString("MemberName", user.getFirstName());
                        checkincardDetail.putString("lastName", user.getLastName());
                        checkincardDetail.putString("userid", "" + user.getWebId());
                        checkincardDetail.putInt("isChild", user.getIsChildAccount());
                        checkincardDetail.putString("EventTime", event.getEventTime());

                        if (event.getLocation().equals("No Address")) {
                            checkincardDetail.putString("MemberLocation", ((CheckInEvent) event).getLatitude() + ", " + ((CheckInEvent) event).getLongitude());
                        } else
                            checkincardDetail.putString("MemberLocation", event.getLocation());

                        checkincardDetail.putString("MemberEmail", user.getEmailId());
                        checkincardDetail.putString("MemberMsg", ((CheckInEvent) event).getMessage());
                        checkincardDetail.putDouble("Latitude", ((CheckInEvent) event).getLatitude());
                        checkincardDetail.putDouble("Longitude", ((CheckInEvent) event).getLongitude());
                        checkincardDetail.putString("battery", ((CheckInEvent) event).getBattery());
                        checkincardDetail.putString("battery_status", ((CheckInEvent) event).getBatteryStatus());
                        checkincardDetail.putString("is_wifi", ((CheckInEvent) event).getIsWifiOn());
                        checkincardDetail.putString("wifif_ssid", ((CheckInEvent) event).getWifiSsid());
                        checkincardDetail.putString("imageName", user.getImagePath());

                        Intent intentcheckin = new Intent(getContext(), CardDetailActivity.class).putExtra("CardDetail", checkincardDetail);
                        startActivity(intentcheckin);
                        break;

                    // Besides the member's position, the geofence card carries the fence centre
                    // ("centLat", "centLng") and its radius, so the detail screen can show the
                    // fence.
                    case GEOFENCE:

                        user = userManager.getUserDetails(event.getUserId());
                        Bundle geofencecardDetail = new Bundle();
                        geofencecardDetail.putString("CARDTYPE", "GEOFENCE");
                        geofencecardDetail.putString("MemberName", user.getFirstName());
                        geofencecardDetail.putString("lastName", user.getLastName());
                        geofencecardDetail.putString("userid", "" + user.getWebId());
                        geofencecardDetail.putInt("isChild", user.getIsChildAccount());
                        geofencecardDetail.putString("EventTime", event.getEventTime());
                        if (event.getLocation().equals("No Address")) {
                            geofencecardDetail.putString("MemberLocation", ((GeoFenceEvent) event).getLatitude() + ", " + ((GeoFenceEvent) event).getLongitude());
                        } else
                            geofencecardDetail.putString("MemberLocation", event.getLocation());
                        geofencecardDetail.putString("MemberEmail", user.getEmailId());
                        geofencecardDetail.putString("MemberMsg", ((GeoFenceEvent) event).getMessage());
                        geofencecardDetail.putDouble("Latitude", ((GeoFenceEvent) event).getLatitude());
                        geofencecardDetail.putDouble("Longitude", ((GeoFenceEvent) event).getLongitude());
                        geofencecardDetail.putDouble("centLat", ((GeoFenceEvent) event).getCenterLat());
                        geofencecardDetail.putDouble("centLng", ((GeoFenceEvent) event).getCenterLng());
                        geofencecardDetail.putDouble("radius", ((GeoFenceEvent) event).getRadius());
                        geofencecardDetail.putString("imageName", user.getImagePath());

                        Intent intentgeofence = new Intent(getContext(), CardDetailActivity.class).putExtra("CardDetail", geofencecardDetail);
                        startActivity(intentgeofence);
                        break;

                    case SPEED:

                        user = userManager.getUserDetails(event.getUserId());
                        // The speed is formatted to two decimals with String.format in the default
                        // locale, so the decimal separator follows the device settings.
                        String speed = String.format("%.2f", ((SpeedAlertEvent) event).getSpeed());
                        // metres to miles
                        String distance = String.format("%.2f", ((SpeedAlertEvent) event).getDistance() * 0.000621371);
                        Bundle speedcardDetail = new Bundle();
                        speedcardDetail.putString("CARDTYPE", "SPEED");
                        speedcardDetail.putString("MemberName", user.getFirstName());
                        speedcardDetail.putString("lastName", user.getLastName());
                        speedcardDetail.putString("EventTime", event.getEventTime());
                        if (event.getLocation().equals("No Address")) {
                            // A speed alert has two points. The fallback location uses the second
                            // point, and both points are passed as Latitude1/Longitude1 and
                            // Latitude2/Longitude2.
                            speedcardDetail.putString("MemberLocation", ((SpeedAlertEvent) event).getLatitude2() + ", " + ((SpeedAlertEvent) event).getLongitude2());
                        } else
                            speedcardDetail.putString("MemberLocation", event.getLocation());
                        speedcardDetail.putString("MemberEmail", user.getEmailId());
                        speedcardDetail.putDouble("Latitude1", ((SpeedAlertEvent) event).getLatitude1());
                        speedcardDetail.putDouble("Longitude1", ((SpeedAlertEvent) event).getLongitude1());
                        speedcardDetail.putDouble("Latitude2", ((SpeedAlertEvent) event).getLatitude2());
                        speedcardDetail.putDouble("Longitude2", ((SpeedAlertEvent) event).getLongitude2());
                        speedcardDetail.putString("startTime", ((SpeedAlertEvent) event).getStartTime());
                        speedcardDetail.putString("speed", speed);
                        speedcardDetail.putString("distance", distance);
                        speedcardDetail.putString("userid", "" + user.getWebId());
                        speedcardDetail.putInt("isChild", user.getIsChildAccount());
                        speedcardDetail.putString("imageName", user.getImagePath());

                        Intent intentspeed = new Intent(getContext(), CardDetailActivity.class).putExtra("CardDetail", speedcardDetail);
                        startActivity(intentspeed);
                        break;

                    case PICKUP:
                        user = userManager.getUserDetails(event.getUserId());
                        Bundle pickUpCardDetail = new Bundle();
                        pickUpCardDetail.putString("CARDTYPE", "PICKUP");
                        pickUpCardDetail.putString("MemberName", user.getFirstName());
                        pickUpCardDetail.putString("lastName", user.getLastName());
                        pickUpCardDetail.putString("userid", "" + user.getWebId());
                        pickUpCardDetail.putInt("isChild", user.getIsChildAccount());
                        pickUpCardDetail.putString("EventTime", event.getEventTime());
                        // The pickup card gets a message built here from the user's first name,
                        // where the other cards take the message from the event itself.
                        String message = user.getFirstName() + " is requesting pick-up.";
                        pickUpCardDetail.putString("message", message);
                        if (event.getLocation().equals("No Address")) {
                            pickUpCardDetail.putString("MemberLocation", ((PickUpEvent) event).getLatitude() + ", " + ((PickUpEvent) event).getLongitude());
                        } else
                            pickUpCardDetail.putString("MemberLocation", event.getLocation());
                        pickUpCardDetail.putString("MemberEmail", user.getEmailId());
                        pickUpCardDetail.putDouble("Latitude", ((PickUpEvent) event).getLatitude());
                        pickUpCardDetail.putDouble("Longitude", ((PickUpEvent) event).getLongitude());
                        pickUpCardDetail.putString("imageName", user.getImagePath());

                        Intent intentPickUp = new Intent(getContext(), CardDetailActivity.class).putExtra("CardDetail", pickUpCardDetail);
                        startActivity(intentPickUp);
                        break;
                }

            }
        });

        // The refresh spinner cycles through these three theme colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.themecolor, R.color.theme_color, R.color.colorBlueButton);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Helper.hide_keyboard(getActivity());
                swipeRefreshLayout.setRefreshing(true);

                // The server sync runs in doInBackground, off the main thread. onPostExecute runs
                // on the main thread and redraws the list from the shared event list after the
                // sync returns.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        SyncManager.syncDataFromServer(null);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Uses the static adapter field, which points to the adapter from the most
                        // recent loadData call.
                        recyclerCardAdapter.notifyDataSetChanged();
                    }
                }.execute();


                // The spinner is hidden after a fixed 3000 ms whether or not the sync has
                // finished, so it can disappear before the list updates or stay after it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    /**
     * Deletes what each event type has stored: database records by record id and, for photo types,
     * image files. It does not take the item out of HomeActivity.eventList or notify the adapter.
     */
    public void remove(Event item) {
        HomeActivity.eventList.indexOf(item);

        // Each type uses its own manager and table. PICKUP, and any type not listed here, leaves
        // storage untouched.
        Event.EVENT_TYPE eventType = item.getTYPE();

        if (eventType == Event.EVENT_TYPE.PHOTO_SHARE) {
            PhotoShareEvent photoShareEvent = (PhotoShareEvent) item;
            // The shared-media record is deleted first, then the image file under
            // DCIM/FamilyOrbit/SharedImages named by the event's photo name.
            com.calrofen.familyorbit.controller.PhotoManager.deleteMediaSharedTableRecord(item.getRecordId());
            String photoName = photoShareEvent.getPhotoName();
            File filedir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath() + "/FamilyOrbit/SharedImages/" + photoName);
            // Deleting only an existing file avoids a pointless call; the boolean that delete
            // returns is ignored.
            if (filedir.exists()) {
                filedir.delete();
            }

        } else if (eventType == Event.EVENT_TYPE.CHECK_IN) {
            // Only the check-in table row for this record id is removed.
            checkInManager.deleteCheckInTableRecord(item.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.PANIC) {
            panicManager.deletePanicTableRecord(item.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.SPEED) {
            // Speed alerts are stored through the location manager's speed log table, not through
            // a manager of their own.
            locationManager.deleteSpeedLogTableRecord(item.getRecordId());
        } else if (eventType == Event.EVENT_TYPE.GEOFENCE) {
            // Removes the geofence notification row; the fence itself is not touched by this call.
            geoFenceManager.deleteGeofenceNotificationTableRecord(item.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.PICKUP) {

        } else if (eventType == Event.EVENT_TYPE.MONITOR_PHOTO) {

            MonitorPhotoEvent monitorPhotoEvent = (MonitorPhotoEvent) item;
            // Monitor photos are stored per user, so the folder comes from the event's user id.
            File fileDir = Helper.getSharedImagesPath(item.getUserId());
            long[] ids = monitorPhotoEvent.getIds();
            // An exception for one id skips only that id's file, and the log records are still
            // deleted below. The file names come from getPhotoDetailById, so the files must be
            // resolved here, before deletePhotoLogTableRecord runs.
            for (int i = 0; i < ids.length; i++) {
                try {
                    // Each long id is cast to int before the lookup, which keeps only its low 32
                    // bits; ids above Integer.MAX_VALUE would not map to the same number.
                    Photo photo = PhotoManager.getPhotoDetailById((int) ids[i], 1);
                    File monitorePhotoFile = new File(fileDir, photo.getPicName());
                    if (monitorePhotoFile.exists()) {
                        monitorePhotoFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // All log records for the event's ids are removed in one call, after the file loop has
            // used them to find the file names.
            PhotoManager.deletePhotoLogTableRecord(monitorPhotoEvent.getIds());
        }
    }
}
