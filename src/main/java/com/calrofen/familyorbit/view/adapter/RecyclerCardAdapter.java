/*
 * Builds the home feed of event cards in a RecyclerView. getItemViewType turns each Event's type
 * into a code from 0 to 8, onCreateViewHolder inflates the card layout and holder for that code,
 * and onBindViewHolder fills the holder from the event, its user's details and profile picture.
 * Check-in, panic, speed, geofence and pick-up cards also get a small map, set up in an
 * asynchronous callback. Taps on names and pictures open a member detail screen, taps on a map
 * open CardDetailActivity with a bundle of the event's fields, and a tap on a whole card reaches
 * the registered item listener through the model stored as the view's tag. Deleting goes through
 * remove, which clears the stored record before dropping the card from the shared list, while
 * message buttons go through sendMessage and its single reused dialog. The type codes in
 * getItemViewType, onCreateViewHolder and onViewDetachedFromWindow must stay in step.
 */
package com.calrofen.familyorbit.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.cloud.clouduploader.DownloadFileFromServer;
import com.calrofen.familyorbit.cloud.clouduploader.DownloadModel;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.CheckInManager;
import com.calrofen.familyorbit.controller.GeoFenceManager;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.PanicManager;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.GeoFenceEvent;
import com.calrofen.familyorbit.model.MonitorPhotoEvent;
import com.calrofen.familyorbit.model.PanicEvent;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.PhotoShareEvent;
import com.calrofen.familyorbit.model.PickUpEvent;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.SpeedAlertEvent;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.WelcomeEvent;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;
import com.calrofen.familyorbit.photoshare.util.RecyclingBitmapDrawable;
import com.calrofen.familyorbit.view.activity.CardDetailActivity;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity1;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The adapter is its own View.OnClickListener: onCreateViewHolder registers it on every card's
 * root view, and onClick forwards the tapped card's Event, taken from the view tag, to
 * itemClickListener.
 */
public class RecyclerCardAdapter extends RecyclerView.Adapter<CardViewHolder> implements View.OnClickListener {

    /**
     * Holds the list reference passed to the constructor. add and remove change this list in place
     * and send the matching notify call, so the caller sees those changes, and any change the
     * caller makes itself needs its own notify call.
     */
    private List<Event> items;
    /**
     * Supplies the memory cache that photo-share thumbnails are looked up in and added to, and the
     * loader used when no local thumbnail file exists. It is also handed to each
     * MonitoredPagerAdapter built for a monitored-photo card.
     */
    private ImageFetcher imageFetcher;

    /**
     * Preferences supply the signed-in user's id, read with Integer.parseInt to dim the user's own
     * message buttons and to fill the sender field of a message, and the account type that picks
     * which member detail activity opens.
     */
    private Preferences prefs;
    /**
     * The managers are fetched once from the AppController singleton in the constructor.
     * userManager resolves each event's user, and the others delete stored records by record id in
     * remove.
     */
    private UserManager userManager;
    private PanicManager panicManager;
    private GeoFenceManager geoFenceManager;
    private CheckInManager checkInManager;
    private LocationManager locationManager;

    /**
     * Replaced by a new empty builder each time a check-in card is bound.
     */
    StringBuilder address;
    /**
     * Shared by all member-detail click handlers. Each handler assigns it and starts it right away
     * on the UI thread, so one handler's intent is not seen by another.
     */
    Intent intent;


    /**
     * Stays null until setOnItemClickListener is called, and onClick does nothing while it is
     * null.
     */
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Used for inflating, resources and starting activities, and also cast to Activity (map
     * markers, keyboard hiding) and to HomeActivity (header card taps). The context must therefore
     * be an Activity, and a HomeActivity wherever a header card is shown, or those casts throw
     * ClassCastException.
     */
    private Context context;
    /**
     * Set to true whenever sendMessage shows the dialog, and back to false only after a message is
     * sent from it.
     */
    boolean isCheckinDialogVisible = false;
    /**
     * Created on the first sendMessage call and kept for the adapter's lifetime. Later calls only
     * show it again, with its listeners and its typed text left as they were.
     */
    private Dialog dialog = null;
    /**
     * Recipient of the next message. -1 means none has been chosen yet, and the send button
     * refuses to send while it is -1.
     */
    private int sentToUserId = -1;

    /**
     * Takes the shared event list, the image fetcher and the hosting context, and caches the
     * managers and preferences used by binding, deleting and messaging.
     */
    public RecyclerCardAdapter(List<Event> items, ImageFetcher imageFetcher, Context context) {
        this.items = items;
        this.imageFetcher = imageFetcher;
        this.context = context;

        userManager = AppController.getInstance().getUserManager();
        panicManager = AppController.getInstance().getPanicManager();
        geoFenceManager = AppController.getInstance().getGeoFenceManager();
        checkInManager = AppController.getInstance().getCheckInManager();
        locationManager = AppController.getInstance().getLocationManager();
        prefs = AppController.getInstance().getPreferences();

    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        CardViewHolder holder = null;
        switch (viewType) {
            case 0:
                // The parent is passed so the card gets the RecyclerView's layout params.
                // attachToRoot is false because the RecyclerView adds the view itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_photoshare, parent, false);
                holder = new CardViewHolder.PhotoShareCardHolder(view, 0);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_checkinevent, parent, false);
                holder = new CardViewHolder.CheckInCardHolder(view, 1);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_panic, parent, false);
                holder = new CardViewHolder.PanicCardHolder(view, 2);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_speedalertevent, parent, false);
                holder = new CardViewHolder.SpeedCardHolder(view, 3);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_geofenceevent, parent, false);
                holder = new CardViewHolder.GeoFenceCardHolder(view, 4);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pickupevent, parent, false);
                holder = new CardViewHolder.PickUpHolder(view, 5);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_monitoredphoto, parent, false);
                holder = new CardViewHolder.MonitorCardHolder(view, 6);
                break;
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_welcome, parent, false);
                holder = new CardViewHolder.WelcomeCardHolder(view, 7);
                break;
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_header, parent, false);
                holder = new CardViewHolder.HeaderCardHolder(view, 8);
                break;
        }
        // Every card root routes its tap to this adapter's onClick, which reads the Event that
        // onBindViewHolder stores as the tag.
        view.setOnClickListener(this);
        return holder;

    }

    @Override
    public void onBindViewHolder(final CardViewHolder viewHolder, int position) {
        // Get the data model based on position
        Event model = items.get(position);
        Event.EVENT_TYPE eventType = model.getTYPE();
        // The tag is read by onClick to find the tapped card's event. The photo-share decode task
        // also compares it by identity to learn whether the holder still shows the same event.
        viewHolder.itemView.setTag(model);
        // Built once per bind and captured by whichever map callback this bind registers. Each
        // callback sets zoom and target before building, so no earlier values carry over.
        final CameraPosition.Builder builder = new CameraPosition.Builder();
        // One-element arrays let the anonymous map callbacks read a value assigned after they are
        // declared, since captured locals must be effectively final. image[0] holds the profile
        // bitmap that the map callbacks draw into the marker icon.
        final Bitmap[] image = {null};
        // map[0] stays null in every case. Each map callback copies it into finalmap and then
        // overwrites finalmap with the map it is given.
        final GoogleMap[] map = {null};

        switch (eventType) {
            case PHOTO_SHARE:
                final CardViewHolder.PhotoShareCardHolder photoShareCardHolder
                        = (CardViewHolder.PhotoShareCardHolder) viewHolder;
                // The copy supplies user id, time, description and thumbnail name; the model
                // itself stays the tag.
                PhotoShareEvent photoShareEvent = new PhotoShareEvent((PhotoShareEvent) model);
                /*User*/
                final User sharePhotoUser = userManager.getUserDetails(photoShareEvent.getUserId());
                /*Image*/
                image[0] = ProfilePictureManager.getUserProfileImage("" + sharePhotoUser.getWebId(), sharePhotoUser.getFirstName(), sharePhotoUser.getLastName(), sharePhotoUser.getImagePath());
                // The card shows the profile bitmap that ProfilePictureManager returns for the
                // user's web id, names and image path.
                BitmapDrawable userImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                photoShareCardHolder.civProfilPic.setImageDrawable(userImage);
                photoShareCardHolder.tvName.setText(sharePhotoUser.getFirstName());
                photoShareCardHolder.tvTime.setText(Helper.getFormattedTime(photoShareEvent.getEventTime()));
                photoShareCardHolder.tvLocation.setText(photoShareEvent.getDescription());
                // The name and the profile picture open the same screen with the same bundle:
                // email, ischild, webid as a string, full name, first name and last name under the
                // key UserData.
                photoShareCardHolder.tvName.setClickable(true);
                photoShareCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle photoShareUserData = new Bundle();
                        photoShareUserData.putString("email", sharePhotoUser.getEmailId());
                        photoShareUserData.putInt("ischild", sharePhotoUser.getIsChildAccount());
                        photoShareUserData.putString("webid", sharePhotoUser.getWebId() + "");
                        photoShareUserData.putString("username", sharePhotoUser.getFirstName() + " " + sharePhotoUser.getLastName());
                        photoShareUserData.putString("firstName", sharePhotoUser.getFirstName());
                        photoShareUserData.putString("lastName", sharePhotoUser.getLastName());
                        // The account type is compared exactly and case-sensitively with "parent".
                        // Any other value, including a different case, opens MemberDetailActivity1
                        // instead.
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", photoShareUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", photoShareUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                // Same bundle and same target choice as the name tap above, so both handlers need
                // the same edits when the extras change.
                photoShareCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle photoShareUserData = new Bundle();
                        photoShareUserData.putString("email", sharePhotoUser.getEmailId());
                        photoShareUserData.putInt("ischild", sharePhotoUser.getIsChildAccount());
                        photoShareUserData.putString("webid", sharePhotoUser.getWebId() + "");
                        photoShareUserData.putString("username", sharePhotoUser.getFirstName() + " " + sharePhotoUser.getLastName());
                        photoShareUserData.putString("firstName", sharePhotoUser.getFirstName());
                        photoShareUserData.putString("lastName", sharePhotoUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", photoShareUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", photoShareUserData);
                        }
                        context.startActivity(intent);
                    }
                });

                // The thumbnail is expected under the thumbnail storage path with the event's
                // thumbnail name. new File never returns null, so exists() alone decides the disk
                // branch.
                final File thumbnailFile = new File(Helper.getThumbnailStoragePath() + File.separator
                        + photoShareEvent.getThumbnailPhoto());

                // Looks for the thumbnail in three places in turn: the memory cache keyed by
                // thumbnail name, then the file on disk, decoded off the main thread, then the
                // image fetcher together with a background download. Once a download or decode has
                // happened, later binds of the same card take a faster path.
                BitmapDrawable value = imageFetcher.getImageCache().getBitmapFromMemCache(photoShareEvent.getThumbnailPhoto());
                if (value != null) {
                    photoShareCardHolder.imageViewPhoto.setImageDrawable(value);

                } else if (thumbnailFile != null && thumbnailFile.exists()) {

                    // Decoding runs in doInBackground so large files do not block scrolling.
                    // Results come back on the main thread through onPostExecute.
                    new AsyncTask<Void, Void, Bitmap>() {
                        Bitmap b = null;


                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // The placeholder replaces whatever image the recycled holder showed
                            // for its previous card while the decode runs.
                            photoShareCardHolder.imageViewPhoto.setImageResource(R.drawable.gallary_box);
                        }

                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            // BitmapFactory.decodeFile returns null when the file cannot be read
                            // or decoded, and that null flows to onPostExecute.
                            b = BitmapFactory.decodeFile(Helper.getThumbnailStoragePath() + File.separator
                                    + photoShareEvent.getThumbnailPhoto());
                            return b;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            // A null result (the file could not be decoded) leaves the placeholder
                            // in place and caches nothing. A holder bound to another card since
                            // keeps what that card shows.
                            if (bitmap != null) {
                                BitmapDrawable mThumbnailDrawable = new RecyclingBitmapDrawable(context.getResources(), bitmap);
                                // The decoded thumbnail is cached under the same key used for the
                                // lookup above, so the next bind of this card takes the
                                // memory-cache branch.
                                imageFetcher.getImageCache().addBitmapToCache(photoShareEvent.getThumbnailPhoto(), mThumbnailDrawable);

                                // The comparison is by reference against the list model captured
                                // for this bind, not equals.
                                if (photoShareCardHolder.itemView.getTag() == model)
                                    photoShareCardHolder.imageViewPhoto.setImageDrawable(mThumbnailDrawable);
                            }
                        }
                    }.execute();

                } else {

                    // While no local file exists, the fetcher is asked for the thumbnail by name.
                    // The name is also queued for download and DownloadFileFromServer is started,
                    // so a later bind can find the file on disk.
                    imageFetcher.loadImage(photoShareEvent.getThumbnailPhoto(), photoShareCardHolder.imageViewPhoto, 0, null);
                    // The download queue is fetched with the application context, not the card's
                    // context.
                    DownloadModel downloadModel = DownloadModel.getDownloadModel(AppController.getInstance().getApplicationContext());
                    downloadModel.addThumbnailToDownloadQueue(photoShareEvent.getThumbnailPhoto());
                    // This local intent is separate from the shared intent field used by the click
                    // handlers.
                    Intent intent = new Intent(context, DownloadFileFromServer.class);
                    context.startService(intent);
                }
                break;
            case CHECK_IN:
                // The field is given a new empty builder each time a check-in card is bound.
                address = new StringBuilder();
                final CardViewHolder.CheckInCardHolder checkInCardHolder
                        = (CardViewHolder.CheckInCardHolder) viewHolder;
                // Display text, map position and detail extras come from this copy. A geocoded
                // address is also stored on the copy, not on the list model.
                final CheckInEvent checkInEvent = new CheckInEvent((CheckInEvent) model);
                final User checkInUser = userManager.getUserDetails(checkInEvent.getUserId());
                image[0] = null;
                map[0] = null;


                // If looking up the profile picture throws, the stack trace is printed, image[0]
                // stays null, and binding goes on with that null bitmap for the card image and the
                // marker.
                try {
                    image[0] = ProfilePictureManager.getUserProfileImage("" + checkInUser.getWebId(), checkInUser.getFirstName(), checkInUser.getLastName(), checkInUser.getImagePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (checkInEvent.getUserId() == Integer.parseInt(prefs.getuserId())) {
                }
                // The profile bitmap is wrapped in a RecyclingBitmapDrawable so the image
                // fetcher's cache can manage it.
                BitmapDrawable drawable = new RecyclingBitmapDrawable(context.getResources(), image[0]);

                checkInCardHolder.civProfilPic.setImageDrawable(drawable);
                // A trailing space is added to the first name, as on the panic, speed, geofence
                // and pick-up cards.
                checkInCardHolder.tvName.setText(checkInUser.getFirstName() + " ");
                checkInCardHolder.tvMsg.setText(checkInEvent.getMessage());
                checkInCardHolder.tvTime.setText(Helper.getFormattedTime(checkInEvent.getEventTime()));
                // A location of exactly "No Address", or one containing "Lat", counts as
                // unresolved. Only in that case is an address looked up from the event's latitude
                // and longitude; otherwise only the message button is set.
                if (!checkInEvent.getLocation().equals("No Address") && !checkInEvent.getLocation().contains("Lat")) {
                    // tvSendMessage opens the message dialog to the card's user, so on the
                    // signed-in user's own card it is disabled and dimmed to 60% opacity.
                    // prefs.getuserId() must hold a decimal integer, since Integer.parseInt throws
                    // otherwise.
                    if (checkInUser.getWebId() == Integer.parseInt(prefs.getuserId())) {
                        checkInCardHolder.tvSendMessage.setEnabled(false);
                        checkInCardHolder.tvSendMessage.setAlpha(0.6f);
                    } else {
                        checkInCardHolder.tvSendMessage.setEnabled(true);
                        checkInCardHolder.tvSendMessage.setAlpha(1f);
                    }
                } else {
                    // The message button as above, since a recycled holder keeps the last card's.
                    boolean ownCard = checkInUser.getWebId() == Integer.parseInt(prefs.getuserId());
                    checkInCardHolder.tvSendMessage.setEnabled(!ownCard);
                    checkInCardHolder.tvSendMessage.setAlpha(ownCard ? 0.6f : 1f);
                    // Reverse geocoding runs in the background. onPostExecute stores the result on
                    // checkInEvent, where the map click handlers read it when building the detail
                    // bundle; nothing on the card itself is redrawn.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, checkInEvent.getLatitude(), checkInEvent.getLongitude());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                            checkInEvent.setLocation(s);

                        }
                    }.execute();
                }

                // The recipient is the event's user id, recorded in sentToUserId by sendMessage
                // before the shared dialog opens.
                checkInCardHolder.tvSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(checkInEvent.getUserId());
                    }
                });
                // Deletion asks for confirmation first. The list model itself is passed, so that
                // remove can find it with indexOf.
                checkInCardHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialogbox(model);
                    }
                });
                // The name and picture handlers below build the same UserData bundle as on
                // photo-share cards.
                checkInCardHolder.tvName.setClickable(true);
                checkInCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle checkInUserData = new Bundle();
                        checkInUserData.putString("email", checkInUser.getEmailId());
                        checkInUserData.putInt("ischild", checkInUser.getIsChildAccount());
                        checkInUserData.putString("webid", checkInUser.getWebId() + "");
                        checkInUserData.putString("username", checkInUser.getFirstName() + " " + checkInUser.getLastName());
                        checkInUserData.putString("firstName", checkInUser.getFirstName());
                        checkInUserData.putString("lastName", checkInUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", checkInUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", checkInUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                checkInCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle checkInUserData = new Bundle();
                        checkInUserData.putString("email", checkInUser.getEmailId());
                        checkInUserData.putInt("ischild", checkInUser.getIsChildAccount());
                        checkInUserData.putString("webid", checkInUser.getWebId() + "");
                        checkInUserData.putString("username", checkInUser.getFirstName() + " " + checkInUser.getLastName());
                        checkInUserData.putString("firstName", checkInUser.getFirstName());
                        checkInUserData.putString("lastName", checkInUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", checkInUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", checkInUserData);
                        }
                        context.startActivity(intent);
                    }
                });

                // The map is configured only once it is ready, which may be after this method has
                // returned. The callback reads the event, user, profile bitmap and camera builder
                // captured from this bind.
                checkInCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    // Starts as map[0], which is null here, and is replaced by the ready map as
                    // the first step of onMapReady.
                    GoogleMap finalmap = map[0];

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        finalmap = googleMap;
                        finalmap.getUiSettings().setMyLocationButtonEnabled(false);
                        // The check-in map turns off every gesture, and also the my-location
                        // button, compass, toolbar and zoom controls, so it acts as a static
                        // picture whose taps reach the click listeners below.
                        finalmap.getUiSettings().setAllGesturesEnabled(false);
                        try {
                            // setMyLocationEnabled can throw SecurityException when location
                            // permission is missing. The exception is printed and setup goes on.
                            finalmap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }

                        finalmap.getUiSettings().setCompassEnabled(false);
                        finalmap.getUiSettings().setMapToolbarEnabled(false);
                        finalmap.getUiSettings().setZoomControlsEnabled(false);
                        finalmap.getUiSettings().setZoomGesturesEnabled(false);
                        finalmap.getUiSettings().setScrollGesturesEnabled(false);

                        // The maps system is initialized before BitmapDescriptorFactory builds the
                        // marker icon below.
                        MapsInitializer.initialize(context);
                        // clear() removes the marker and any shapes left on this map by the card
                        // it showed before being recycled.
                        finalmap.clear();
                        // The marker icon is drawn by Helper.getCustomMarkerAsBitmap from the
                        // profile bitmap, names and event time. With the anchor at (0.5, 0.85),
                        // the point on the map sits at the icon's horizontal centre, 85% of the
                        // way down it.
                        finalmap.addMarker(new MarkerOptions()
                                .position(new LatLng(checkInEvent.getLatitude(), checkInEvent.getLongitude()))
                                .draggable(false).anchor(0.5f, 0.85f)
                                .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap((Activity) context, image[0], checkInUser.getFirstName(), checkInUser.getLastName(), checkInEvent.getEventTime()))));
                        // The camera is centred on the check-in point at zoom 15, built with the
                        // shared CameraPosition.Builder.
                        builder.zoom(15);
                        builder.target(new LatLng(checkInEvent.getLatitude(), checkInEvent.getLongitude()));
                        finalmap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                        // Marker taps and map taps both open CardDetailActivity with the same
                        // check-in bundle under the key CardDetail. Returning true marks the
                        // marker tap as handled, so the map's default marker behaviour does not
                        // run as well.
                        finalmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Bundle checkincardDetail = new Bundle();
                                checkincardDetail.putString("CARDTYPE", "CHECK_IN");
                                checkincardDetail.putString("MemberName", checkInUser.getFirstName());
                                checkincardDetail.putString("lastName", checkInUser.getLastName());
                                checkincardDetail.putString("EventTime", checkInEvent.getEventTime());
                                checkincardDetail.putString("userid", checkInUser.getWebId() + "");
                                checkincardDetail.putInt("isChild", checkInUser.getIsChildAccount());
                                // With no resolved address, the detail screen gets the coordinates
                                // as text. This handler joins them with a comma and a space, for
                                // example 51.5 and -0.12 give "51.5, -0.12", while the map-tap
                                // handler below gives "51.5,-0.12". Values containing "Lat" are
                                // passed on unchanged.
                                if (checkInEvent.getLocation().equals("No Address")) {
                                    checkincardDetail.putString("MemberLocation", checkInEvent.getLatitude() + ", " + checkInEvent.getLongitude());
                                } else {
                                    checkincardDetail.putString("MemberLocation", checkInEvent.getLocation());
                                }
                                checkincardDetail.putString("MemberEmail", checkInUser.getEmailId());
                                checkincardDetail.putString("MemberMsg", checkInEvent.getMessage());
                                checkincardDetail.putDouble("Latitude", checkInEvent.getLatitude());
                                checkincardDetail.putDouble("Longitude", checkInEvent.getLongitude());
                                // Battery and Wi-Fi details go out as strings under exactly these
                                // keys, including wifif_ssid, since a Bundle finds extras only by
                                // exact key.
                                checkincardDetail.putString("battery", checkInEvent.getBattery());
                                checkincardDetail.putString("battery_status", checkInEvent.getBatteryStatus());
                                checkincardDetail.putString("is_wifi", checkInEvent.getIsWifiOn());
                                checkincardDetail.putString("wifif_ssid", checkInEvent.getWifiSsid());
                                checkincardDetail.putString("imageName", checkInUser.getImagePath());

                                Intent intentcheckIn = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", checkincardDetail);
                                context.startActivity(intentcheckIn);
                                return true;
                            }
                        });
                        // Taps anywhere else on the map open the same detail screen with the same
                        // extras. OnMapClickListener returns nothing, so there is no handled flag
                        // here.
                        finalmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Bundle checkincardDetail = new Bundle();
                                checkincardDetail.putString("CARDTYPE", "CHECK_IN");
                                checkincardDetail.putString("MemberName", checkInUser.getFirstName());
                                checkincardDetail.putString("lastName", checkInUser.getLastName());
                                checkincardDetail.putString("EventTime", checkInEvent.getEventTime());
                                checkincardDetail.putString("userid", checkInUser.getWebId() + "");
                                checkincardDetail.putInt("isChild", checkInUser.getIsChildAccount());
                                if (checkInEvent.getLocation().equals("No Address")) {
                                    // The coordinate fallback here has no space after the comma,
                                    // unlike the marker handler above.
                                    checkincardDetail.putString("MemberLocation", checkInEvent.getLatitude() + "," + checkInEvent.getLongitude());
                                } else {
                                    checkincardDetail.putString("MemberLocation", checkInEvent.getLocation());
                                }
                                checkincardDetail.putString("MemberEmail", checkInUser.getEmailId());
                                checkincardDetail.putString("MemberMsg", checkInEvent.getMessage());
                                checkincardDetail.putDouble("Latitude", checkInEvent.getLatitude());
                                checkincardDetail.putDouble("Longitude", checkInEvent.getLongitude());
                                checkincardDetail.putString("battery", checkInEvent.getBattery());
                                checkincardDetail.putString("battery_status", checkInEvent.getBatteryStatus());
                                checkincardDetail.putString("is_wifi", checkInEvent.getIsWifiOn());
                                checkincardDetail.putString("wifif_ssid", checkInEvent.getWifiSsid());
                                checkincardDetail.putString("imageName", checkInUser.getImagePath());
                                Intent intentcheckIn = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", checkincardDetail);
                                context.startActivity(intentcheckIn);
                            }
                        });

                    }
                });
                break;
            case PANIC:
                final CardViewHolder.PanicCardHolder panicCardHolder
                        = (CardViewHolder.PanicCardHolder) viewHolder;
                // The panic card is filled from this copy, and a geocoded address is stored on it
                // in the same way as for check-ins.
                PanicEvent panicEvent = new PanicEvent((PanicEvent) model);
                final User panicUser = userManager.getUserDetails(panicEvent.getUserId());
                image[0] = null;
                map[0] = null;
                image[0] = ProfilePictureManager.getUserProfileImage("" + panicUser.getWebId(), panicUser.getFirstName(), panicUser.getLastName(), panicUser.getImagePath());
                BitmapDrawable panicUserImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                panicCardHolder.civProfilPic.setImageDrawable(panicUserImage);
                panicCardHolder.tvName.setText(panicUser.getFirstName() + " ");
                panicCardHolder.tvMsg.setText(panicEvent.getMessage());
                panicCardHolder.tvTime.setText(Helper.getFormattedTime(panicEvent.getEventTime()));
                // Same rule as the check-in card: only "No Address" or text containing "Lat"
                // triggers a lookup, and the message button is set in both branches.
                if (!panicEvent.getLocation().equals("No Address") && !panicEvent.getLocation().contains("Lat")) {
                    if (panicUser.getWebId() == Integer.parseInt(prefs.getuserId())) {
                        panicCardHolder.tvSendMessage.setEnabled(false);
                        panicCardHolder.tvSendMessage.setAlpha(0.6f);
                    } else {
                        panicCardHolder.tvSendMessage.setEnabled(true);
                        panicCardHolder.tvSendMessage.setAlpha(1f);
                    }
                } else {
                    // The message button as above, since a recycled holder keeps the last card's.
                    boolean ownCard = panicUser.getWebId() == Integer.parseInt(prefs.getuserId());
                    panicCardHolder.tvSendMessage.setEnabled(!ownCard);
                    panicCardHolder.tvSendMessage.setAlpha(ownCard ? 0.6f : 1f);
                    // The address lookup runs off the main thread and its result is stored on
                    // panicEvent, which the detail bundles below read.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, panicEvent.getLatitude(), panicEvent.getLongitude());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                            panicEvent.setLocation(s);

                        }
                    }.execute();
                }
                // Opens the shared message dialog addressed to the panic event's user id.
                panicCardHolder.tvSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(panicEvent.getUserId());
                    }
                });
                // The same reference as model, captured for the delete confirmation.
                Event finalPanicModel = model;
                panicCardHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialogbox(finalPanicModel);
                    }
                });
                // Name and picture open the member detail screen with the same UserData bundle as
                // the other cards.
                panicCardHolder.tvName.setClickable(true);
                panicCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle panicUserData = new Bundle();
                        panicUserData.putString("email", panicUser.getEmailId());
                        panicUserData.putInt("ischild", panicUser.getIsChildAccount());
                        panicUserData.putString("webid", panicUser.getWebId() + "");
                        panicUserData.putString("username", panicUser.getFirstName() + " " + panicUser.getLastName());
                        panicUserData.putString("firstName", panicUser.getFirstName());
                        panicUserData.putString("lastName", panicUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", panicUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", panicUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                panicCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle panicUserData = new Bundle();
                        panicUserData.putString("email", panicUser.getEmailId());
                        panicUserData.putInt("ischild", panicUser.getIsChildAccount());
                        panicUserData.putString("webid", panicUser.getWebId() + "");
                        panicUserData.putString("username", panicUser.getFirstName() + " " + panicUser.getLastName());
                        panicUserData.putString("firstName", panicUser.getFirstName());
                        panicUserData.putString("lastName", panicUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", panicUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", panicUserData);
                        }
                        context.startActivity(intent);
                    }
                });

                // The map is set up once it is ready, with the same marker style, zoom and click
                // routing as the check-in map, using the PANIC card type.
                panicCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    GoogleMap finalmap = map[0];

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        finalmap = googleMap;
                        finalmap.getUiSettings().setMyLocationButtonEnabled(false);
                        // Unlike the check-in map, all gestures are switched on first and then
                        // zoom and scroll are switched off, which leaves rotate and tilt gestures
                        // on.
                        finalmap.getUiSettings().setAllGesturesEnabled(true);
                        try {
                            finalmap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        finalmap.getUiSettings().setCompassEnabled(false);
                        finalmap.getUiSettings().setMapToolbarEnabled(false);
                        finalmap.getUiSettings().setZoomControlsEnabled(false);
                        finalmap.getUiSettings().setZoomGesturesEnabled(false);
                        finalmap.getUiSettings().setScrollGesturesEnabled(false);

                        MapsInitializer.initialize(context);
                        finalmap.clear();
                        // Same marker construction and 0.85 anchor as the check-in card, using the
                        // panic event's position and time.
                        finalmap.addMarker(new MarkerOptions().anchor(0.5f, 0.85f)
                                .position(new LatLng(panicEvent.getLatitude(), panicEvent.getLongitude())).draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap((Activity) context, image[0], panicUser.getFirstName(), panicUser.getLastName(), panicEvent.getEventTime()))));
                        builder.zoom(15);
                        builder.target(new LatLng(panicEvent.getLatitude(), panicEvent.getLongitude()));
                        finalmap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                        // The panic bundle puts MemberMsg near the top and has no separate message
                        // field beyond it. Its extras otherwise match the check-in bundle.
                        finalmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Bundle paniccardDetail = new Bundle();
                                paniccardDetail.putString("CARDTYPE", "PANIC");
                                paniccardDetail.putString("MemberName", panicUser.getFirstName());
                                paniccardDetail.putString("lastName", panicUser.getLastName());
                                paniccardDetail.putString("EventTime", panicEvent.getEventTime());
                                paniccardDetail.putString("userid", panicUser.getWebId() + "");
                                paniccardDetail.putInt("isChild", panicUser.getIsChildAccount());
                                paniccardDetail.putString("MemberMsg", panicEvent.getMessage());
                                if (panicEvent.getLocation().equals("No Address")) {
                                    paniccardDetail.putString("MemberLocation", panicEvent.getLatitude() + "," + panicEvent.getLongitude());
                                } else {
                                    paniccardDetail.putString("MemberLocation", panicEvent.getLocation());
                                }
                                paniccardDetail.putString("MemberEmail", panicUser.getEmailId());
                                paniccardDetail.putDouble("Latitude", panicEvent.getLatitude());
                                paniccardDetail.putDouble("Longitude", panicEvent.getLongitude());
                                paniccardDetail.putString("battery", panicEvent.getBattery());
                                paniccardDetail.putString("battery_status", panicEvent.getBatteryStatus());
                                paniccardDetail.putString("is_wifi", panicEvent.getIsWifiOn());
                                paniccardDetail.putString("wifif_ssid", panicEvent.getWifiSsid());
                                paniccardDetail.putString("imageName", panicUser.getImagePath());
                                Intent intentpanic = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", paniccardDetail);
                                context.startActivity(intentpanic);
                            }
                        });

                        // Returns true so the marker tap is fully handled here. The extras match
                        // those of the map-tap handler just above.
                        finalmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Bundle paniccardDetail = new Bundle();
                                paniccardDetail.putString("CARDTYPE", "PANIC");
                                paniccardDetail.putString("MemberName", panicUser.getFirstName());
                                paniccardDetail.putString("lastName", panicUser.getLastName());
                                paniccardDetail.putString("EventTime", panicEvent.getEventTime());
                                paniccardDetail.putString("userid", panicUser.getWebId() + "");
                                paniccardDetail.putInt("isChild", panicUser.getIsChildAccount());
                                paniccardDetail.putString("MemberMsg", panicEvent.getMessage());
                                if (panicEvent.getLocation().equals("No Address")) {
                                    paniccardDetail.putString("MemberLocation", panicEvent.getLatitude() + "," + panicEvent.getLongitude());
                                } else {
                                    paniccardDetail.putString("MemberLocation", panicEvent.getLocation());
                                }
                                paniccardDetail.putString("MemberEmail", panicUser.getEmailId());
                                paniccardDetail.putDouble("Latitude", panicEvent.getLatitude());
                                paniccardDetail.putDouble("Longitude", panicEvent.getLongitude());
                                paniccardDetail.putString("battery", panicEvent.getBattery());
                                paniccardDetail.putString("battery_status", panicEvent.getBatteryStatus());
                                paniccardDetail.putString("is_wifi", panicEvent.getIsWifiOn());
                                paniccardDetail.putString("wifif_ssid", panicEvent.getWifiSsid());
                                paniccardDetail.putString("imageName", panicUser.getImagePath());
                                Intent intentpanic = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", paniccardDetail);
                                context.startActivity(intentpanic);
                                return true;
                            }
                        });

                    }
                });
                break;
            case SPEED:
                final CardViewHolder.SpeedCardHolder speedCardHolder
                        = (CardViewHolder.SpeedCardHolder) viewHolder;
                // The speed alert holds two positions, latitude1/longitude1 and
                // latitude2/longitude2. The card shows a formatted speed and distance and a map
                // with both points.
                SpeedAlertEvent speedAlertEvent = new SpeedAlertEvent((SpeedAlertEvent) model);
                final User speedAlertUser = userManager.getUserDetails(speedAlertEvent.getUserId());
                image[0] = null;
                map[0] = null;

                speedCardHolder.tvName.setText(speedAlertUser.getFirstName() + " ");
                // Two decimals in the English locale, so the decimal mark is always a point
                // whatever the device language; 45.678 becomes "45.68". The same string goes to
                // the detail bundle.
                final String strSpeed = String.format(Locale.ENGLISH, "%.2f", speedAlertEvent.getSpeed());
                speedCardHolder.tvSpeed.setText(context.getString(R.string.Speed) + ":" + " " + strSpeed + " mph");
                // metres to miles
                String strDistance = String.format(Locale.ENGLISH, "%.2f", (speedAlertEvent.getDistance() * 0.000621371));
                // Worked example: 1609.344 × 0.000621371 is about 0.9999997, which formats as
                // "1.00" and is shown before the miles label.
                speedCardHolder.tvDistance.setText(context.getString(R.string.distance) + " " + strDistance + " " + context.getString(R.string.miles));
                // The speed card loads the profile picture too, though the map below draws pin
                // icons rather than the custom marker.
                image[0] = ProfilePictureManager.getUserProfileImage("" + speedAlertUser.getWebId(), speedAlertUser.getFirstName(), speedAlertUser.getLastName(), speedAlertUser.getImagePath());
                BitmapDrawable speedAlertUserImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                speedCardHolder.civProfilPic.setImageDrawable(speedAlertUserImage);

                speedCardHolder.tvTime.setText(Helper.getFormattedTime(speedAlertEvent.getEventTime()));
                // For speed alerts an unresolved location is looked up from the second position,
                // latitude2/longitude2. When the location is already resolved, the name is only
                // marked clickable.
                if (speedAlertEvent.getLocation().equals("No Address") || speedAlertEvent.getLocation().contains("Lat")) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, speedAlertEvent.getLatitude2(), speedAlertEvent.getLongitude2());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            speedAlertEvent.setLocation(s);

                        }
                    }.execute();
                } else {
                    speedCardHolder.tvName.setClickable(true);
                }

                // setOnClickListener also makes a view clickable, so the name responds to taps
                // whichever branch ran above.
                speedCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle SpeedAserData = new Bundle();
                        SpeedAserData.putString("email", speedAlertUser.getEmailId());
                        SpeedAserData.putInt("ischild", speedAlertUser.getIsChildAccount());
                        SpeedAserData.putString("webid", speedAlertUser.getWebId() + "");
                        SpeedAserData.putString("username", speedAlertUser.getFirstName() + " " + speedAlertUser.getLastName());
                        SpeedAserData.putString("firstName", speedAlertUser.getFirstName());
                        SpeedAserData.putString("lastName", speedAlertUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", SpeedAserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", SpeedAserData);
                        }
                        context.startActivity(intent);
                    }
                });
                speedCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle SpeedAserData = new Bundle();
                        SpeedAserData.putString("email", speedAlertUser.getEmailId());
                        SpeedAserData.putInt("ischild", speedAlertUser.getIsChildAccount());
                        SpeedAserData.putString("webid", speedAlertUser.getWebId() + "");
                        SpeedAserData.putString("username", speedAlertUser.getFirstName() + " " + speedAlertUser.getLastName());
                        SpeedAserData.putString("firstName", speedAlertUser.getFirstName());
                        SpeedAserData.putString("lastName", speedAlertUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", SpeedAserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", SpeedAserData);
                        }
                        context.startActivity(intent);
                    }
                });
                // The message button is enabled or dimmed for every speed card, compared against
                // the signed-in user id parsed from preferences.
                if (speedAlertUser.getWebId() == Integer.parseInt(prefs.getuserId())) {
                    speedCardHolder.tvSendMessage.setEnabled(false);
                    speedCardHolder.tvSendMessage.setAlpha(0.6f);
                } else {
                    speedCardHolder.tvSendMessage.setEnabled(true);
                    speedCardHolder.tvSendMessage.setAlpha(1f);
                }
                // The same reference as model, captured for the delete confirmation.
                Event finalModel = model;
                speedCardHolder.tvSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(speedAlertEvent.getUserId());
                    }
                });
                speedCardHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialogbox(finalModel);
                    }
                });


                // Draws both positions of the speed alert and the line between them, then fits the
                // camera around them.
                speedCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    GoogleMap finalmap = map[0];

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        finalmap = googleMap;
                        finalmap.getUiSettings().setMyLocationButtonEnabled(false);
                        finalmap.getUiSettings().setAllGesturesEnabled(true);
                        finalmap.getUiSettings().setZoomControlsEnabled(false);
                        finalmap.getUiSettings().setCompassEnabled(false);
                        finalmap.getUiSettings().setMapToolbarEnabled(false);
                        finalmap.getUiSettings().setZoomGesturesEnabled(false);
                        finalmap.getUiSettings().setScrollGesturesEnabled(false);
                        MapsInitializer.initialize(context);
                        finalmap.clear();
                        // The first and second positions of the alert, used for the two pins, the
                        // line between them and the camera bounds.
                        LatLng location1 = new LatLng(speedAlertEvent.getLatitude1(), speedAlertEvent.getLongitude1());
                        LatLng location2 = new LatLng(speedAlertEvent.getLatitude2(), speedAlertEvent.getLongitude2());
                        // Both pins use icon_geo_pin, decoded from resources each time the map is
                        // drawn. Neither has an anchor set, so each uses the MarkerOptions default
                        // anchor.
                        finalmap.addMarker(new MarkerOptions().position(location1)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_geo_pin))));

                        finalmap.addMarker(new MarkerOptions().position(location2)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_geo_pin))));

                        finalmap.addPolyline(new PolylineOptions()
                                .geodesic(true)
                                .color(Color.RED)
                                .add(location1)
                                .add(location2).width(2));

                        // Marker taps open CardDetailActivity with both positions, start time and
                        // the same distance and speed strings shown on the card, and return true
                        // so the tap counts as handled.
                        finalmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Bundle speedcardDetail = new Bundle();
                                speedcardDetail.putString("CARDTYPE", "SPEED");
                                speedcardDetail.putString("MemberName", speedAlertUser.getFirstName());
                                speedcardDetail.putString("EventTime", speedAlertEvent.getEventTime());
                                speedcardDetail.putString("lastName", speedAlertUser.getLastName());
                                // With no resolved address, the second position stands in as
                                // "lat,lng" text, matching the point used for geocoding above.
                                if (speedAlertEvent.getLocation().equals("No Address")) {
                                    speedcardDetail.putString("MemberLocation", speedAlertEvent.getLatitude2() + "," + speedAlertEvent.getLongitude2());
                                } else {
                                    speedcardDetail.putString("MemberLocation", speedAlertEvent.getLocation());
                                }
                                speedcardDetail.putString("MemberEmail", speedAlertUser.getEmailId());

                                speedcardDetail.putDouble("Latitude1", speedAlertEvent.getLatitude1());
                                speedcardDetail.putDouble("Longitude1", speedAlertEvent.getLongitude1());
                                speedcardDetail.putDouble("Latitude2", speedAlertEvent.getLatitude2());
                                speedcardDetail.putDouble("Longitude2", speedAlertEvent.getLongitude2());
                                speedcardDetail.putString("startTime", speedAlertEvent.getStartTime());
                                speedcardDetail.putString("distance", strDistance);
                                speedcardDetail.putString("speed", strSpeed);
                                speedcardDetail.putString("userid", speedAlertUser.getWebId() + "");
                                speedcardDetail.putInt("isChild", speedAlertUser.getIsChildAccount());
                                speedcardDetail.putString("imageName", speedAlertUser.getImagePath());

                                Intent intentspeed = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", speedcardDetail);
                                context.startActivity(intentspeed);
                                return true;
                            }
                        });

                        // Map taps send the same extras as the marker handler above.
                        finalmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Bundle speedcardDetail = new Bundle();
                                speedcardDetail.putString("CARDTYPE", "SPEED");
                                speedcardDetail.putString("MemberName", speedAlertUser.getFirstName());
                                speedcardDetail.putString("EventTime", speedAlertEvent.getEventTime());
                                speedcardDetail.putString("lastName", speedAlertUser.getLastName());
                                if (speedAlertEvent.getLocation().equals("No Address")) {
                                    speedcardDetail.putString("MemberLocation", speedAlertEvent.getLatitude2() + "," + speedAlertEvent.getLongitude2());
                                } else {
                                    speedcardDetail.putString("MemberLocation", speedAlertEvent.getLocation());
                                }
                                speedcardDetail.putString("MemberEmail", speedAlertUser.getEmailId());
                                speedcardDetail.putDouble("Latitude1", speedAlertEvent.getLatitude1());
                                speedcardDetail.putDouble("Longitude1", speedAlertEvent.getLongitude1());
                                speedcardDetail.putDouble("Latitude2", speedAlertEvent.getLatitude2());
                                speedcardDetail.putDouble("Longitude2", speedAlertEvent.getLongitude2());
                                speedcardDetail.putString("startTime", speedAlertEvent.getStartTime());
                                speedcardDetail.putString("distance", strDistance);
                                speedcardDetail.putString("speed", strSpeed);
                                speedcardDetail.putString("userid", speedAlertUser.getWebId() + "");
                                speedcardDetail.putInt("isChild", speedAlertUser.getIsChildAccount());
                                speedcardDetail.putString("imageName", speedAlertUser.getImagePath());

                                Intent intentspeed = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", speedcardDetail);
                                context.startActivity(intentspeed);
                            }
                        });
                        // This LatLngBounds.Builder shadows the method's CameraPosition.Builder
                        // inside this callback only. The bounds contain both positions.
                        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(location1).include(location2);
                        // The bearing between the two positions comes from
                        // Helper.bearingBetweenLatLngs and is used to turn the camera.
                        float bearing = Helper.bearingBetweenLatLngs(location1, location2);

                        try {
                            // This form of newLatLngBounds takes an explicit 200 by 140 pixel size
                            // with 25 pixels of padding, so it does not depend on the map view's
                            // own measured size.
                            CameraUpdate cu =
                                    CameraUpdateFactory.newLatLngBounds(builder.build(), 200, 140, 25);
                            finalmap.moveCamera(cu);
                            // Keeps the centre and zoom chosen by the bounds move and only sets
                            // the bearing to 270 plus the computed bearing; a computed bearing of
                            // 30 gives 300.
                            finalmap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                    .target(finalmap.getCameraPosition().target)
                                    .zoom(finalmap.getCameraPosition().zoom)
                                    .bearing(270 + bearing).build()));
                        } catch (IllegalStateException e) {
                            // map not laid out yet; camera stays as is
                        }

                    }
                });
                break;
            case GEOFENCE:
                final CardViewHolder.GeoFenceCardHolder geoFenceCardHolder
                        = (CardViewHolder.GeoFenceCardHolder) viewHolder;
                // The geofence card reads the member's position, the fence centre and radius, and
                // the message from this copy.
                GeoFenceEvent geoFenceEvent = new GeoFenceEvent((GeoFenceEvent) model);
                final User geoFenceUser = userManager.getUserDetails(geoFenceEvent.getUserId());
                // The list model itself, kept for the delete confirmation so that remove can find
                // it.
                final Event model_geofence = model;

                geoFenceCardHolder.tvName.setText(geoFenceUser.getFirstName() + " ");
                geoFenceCardHolder.tvMessage.setText(geoFenceEvent.getMessage());

                // An unresolved location ("No Address" or containing "Lat") is looked up from the
                // member's position in the background and stored on geoFenceEvent.
                if (geoFenceEvent.getLocation().equals("No Address") || geoFenceEvent.getLocation().contains("Lat")) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, geoFenceEvent.getLatitude(), geoFenceEvent.getLongitude());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                            geoFenceEvent.setLocation(s);

                        }
                    }.execute();
                }

                image[0] = null;
                map[0] = null;


                // The profile bitmap is stored in image[0] before getMapAsync, so the marker icon
                // drawn in the callback can use it.
                image[0] = ProfilePictureManager.getUserProfileImage("" + geoFenceUser.getWebId(), geoFenceUser.getFirstName(), geoFenceUser.getLastName(), geoFenceUser.getImagePath());
                BitmapDrawable geoFenceUserImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);

                geoFenceCardHolder.civProfilPic.setImageDrawable(geoFenceUserImage);

                // Shows the member's marker and the fence circle, and sends taps to the detail
                // screen with the GEOFENCE card type.
                geoFenceCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    GoogleMap finalmap = map[0];

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        finalmap = googleMap;
                        finalmap.getUiSettings().setMyLocationButtonEnabled(false);
                        // As on the panic map, rotate and tilt gestures stay on, while zoom and
                        // scroll are switched off below.
                        finalmap.getUiSettings().setAllGesturesEnabled(true);
                        try {
                            finalmap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        finalmap.getUiSettings().setCompassEnabled(false);
                        finalmap.getUiSettings().setMapToolbarEnabled(false);
                        finalmap.getUiSettings().setZoomControlsEnabled(false);
                        finalmap.getUiSettings().setZoomGesturesEnabled(false);
                        finalmap.getUiSettings().setScrollGesturesEnabled(false);

                        MapsInitializer.initialize(context);
                        finalmap.clear();
                        // Here the click listeners are registered before the marker and circle are
                        // added, unlike on the other maps; the order only affects setup, not what
                        // a tap does.
                        finalmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Bundle geofencecardDetail = new Bundle();
                                geofencecardDetail.putString("CARDTYPE", "GEOFENCE");
                                geofencecardDetail.putString("MemberName", geoFenceUser.getFirstName());
                                geofencecardDetail.putString("lastName", geoFenceUser.getLastName());
                                geofencecardDetail.putString("EventTime", geoFenceEvent.getEventTime());
                                // The geofence bundle also carries centLat, centLng and radius, so
                                // the detail screen can draw the fence.
                                if (geoFenceEvent.getLocation().equals("No Address")) {
                                    geofencecardDetail.putString("MemberLocation", geoFenceEvent.getLatitude() + "," + geoFenceEvent.getLongitude());
                                } else {
                                    geofencecardDetail.putString("MemberLocation", geoFenceEvent.getLocation());
                                }
                                geofencecardDetail.putString("MemberEmail", geoFenceUser.getEmailId());
                                geofencecardDetail.putString("MemberMsg", geoFenceEvent.getMessage());
                                geofencecardDetail.putString("userid", geoFenceUser.getWebId() + "");
                                geofencecardDetail.putInt("isChild", geoFenceUser.getIsChildAccount());
                                geofencecardDetail.putDouble("Latitude", geoFenceEvent.getLatitude());
                                geofencecardDetail.putDouble("Longitude", geoFenceEvent.getLongitude());
                                geofencecardDetail.putDouble("centLat", geoFenceEvent.getCenterLat());
                                geofencecardDetail.putDouble("centLng", geoFenceEvent.getCenterLng());
                                geofencecardDetail.putDouble("radius", geoFenceEvent.getRadius());
                                geofencecardDetail.putString("imageName", geoFenceUser.getImagePath());

                                Intent intentgeofence = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", geofencecardDetail);
                                context.startActivity(intentgeofence);
                                return true;
                            }
                        });
                        // The extras match those of the marker handler above.
                        finalmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Bundle geofencecardDetail = new Bundle();
                                geofencecardDetail.putString("CARDTYPE", "GEOFENCE");
                                geofencecardDetail.putString("MemberName", geoFenceUser.getFirstName());
                                geofencecardDetail.putString("lastName", geoFenceUser.getLastName());
                                geofencecardDetail.putString("EventTime", geoFenceEvent.getEventTime());
                                if (geoFenceEvent.getLocation().equals("No Address")) {
                                    geofencecardDetail.putString("MemberLocation", geoFenceEvent.getLatitude() + "," + geoFenceEvent.getLongitude());
                                } else {
                                    geofencecardDetail.putString("MemberLocation", geoFenceEvent.getLocation());
                                }
                                geofencecardDetail.putString("MemberEmail", geoFenceUser.getEmailId());
                                geofencecardDetail.putString("MemberMsg", geoFenceEvent.getMessage());
                                geofencecardDetail.putString("userid", geoFenceUser.getWebId() + "");
                                geofencecardDetail.putInt("isChild", geoFenceUser.getIsChildAccount());
                                geofencecardDetail.putDouble("Latitude", geoFenceEvent.getLatitude());
                                geofencecardDetail.putDouble("Longitude", geoFenceEvent.getLongitude());
                                geofencecardDetail.putDouble("centLat", geoFenceEvent.getCenterLat());
                                geofencecardDetail.putDouble("centLng", geoFenceEvent.getCenterLng());
                                geofencecardDetail.putDouble("radius", geoFenceEvent.getRadius());
                                geofencecardDetail.putString("imageName", geoFenceUser.getImagePath());

                                Intent intentgeofence = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", geofencecardDetail);
                                context.startActivity(intentgeofence);
                            }
                        });
                        // With the anchor at (0.5, 0.95), the member's point sits near the bottom
                        // tip of the custom icon, lower than the 0.85 used on other cards.
                        finalmap.addMarker(new MarkerOptions().anchor(0.5f, 0.95f)
                                .position(new LatLng(geoFenceEvent.getLatitude(), geoFenceEvent.getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap((Activity) context, image[0], geoFenceUser.getFirstName(), geoFenceUser.getLastName(), geoFenceEvent.getEventTime()))));
                        // The circle is drawn at the fence centre. CircleOptions takes its radius
                        // in metres, so the stored radius is used as metres. Stroke and fill
                        // colours come from app resources.
                        finalmap.addCircle(new CircleOptions()
                                .center(new LatLng(geoFenceEvent.getCenterLat(), geoFenceEvent.getCenterLng()))
                                .radius(geoFenceEvent.getRadius())
                                .strokeWidth(2)
                                .strokeColor(context.getResources().getColor(R.color.colorPrimaryDark))
                                .fillColor(context.getResources().getColor(R.color.LightcolorPrimary)));
                        // Zoom 13 is two levels further out than the other point cards, and the
                        // camera centres on the member's position, not on the fence centre.
                        builder.zoom(13);

                        builder.target(new LatLng(geoFenceEvent.getLatitude(), geoFenceEvent.getLongitude()));
                        finalmap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                    }
                });
                // The time text is set after the map request. The map callback does not touch it,
                // so the order makes no difference.
                geoFenceCardHolder.tvTime.setText(Helper.getFormattedTime(geoFenceEvent.getEventTime()));
                // The picture and name open the member detail screen with the UserData bundle used
                // elsewhere.
                geoFenceCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle geoFenceUserData = new Bundle();
                        geoFenceUserData.putString("email", geoFenceUser.getEmailId());
                        geoFenceUserData.putInt("ischild", geoFenceUser.getIsChildAccount());
                        geoFenceUserData.putString("webid", geoFenceUser.getWebId() + "");
                        geoFenceUserData.putString("username", geoFenceUser.getFirstName() + " " + geoFenceUser.getLastName());
                        geoFenceUserData.putString("firstName", geoFenceUser.getFirstName());
                        geoFenceUserData.putString("lastName", geoFenceUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", geoFenceUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", geoFenceUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                geoFenceCardHolder.tvName.setClickable(true);
                geoFenceCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle geoFenceUserData = new Bundle();
                        geoFenceUserData.putString("email", geoFenceUser.getEmailId());
                        geoFenceUserData.putInt("ischild", geoFenceUser.getIsChildAccount());
                        geoFenceUserData.putString("webid", geoFenceUser.getWebId() + "");
                        geoFenceUserData.putString("username", geoFenceUser.getFirstName() + " " + geoFenceUser.getLastName());
                        geoFenceUserData.putString("firstName", geoFenceUser.getFirstName());
                        geoFenceUserData.putString("lastName", geoFenceUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", geoFenceUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", geoFenceUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                // The message button is set for every geofence card, so a recycled holder does not
                // keep the previous card's state.
                if (geoFenceUser.getWebId() == Integer.parseInt(prefs.getuserId())) {
                    geoFenceCardHolder.tvSendMessage.setEnabled(false);
                    geoFenceCardHolder.tvSendMessage.setAlpha(0.6f);
                } else {
                    geoFenceCardHolder.tvSendMessage.setEnabled(true);
                    geoFenceCardHolder.tvSendMessage.setAlpha(1f);
                }
                // Opens the shared message dialog addressed to the geofence event's user id.
                geoFenceCardHolder.tvSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendMessage(geoFenceEvent.getUserId());
                    }
                });
                // Asks for confirmation, then removes the list model captured at the start of this
                // case.
                geoFenceCardHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customAlertDialogbox(model_geofence);
                    }
                });

                break;
            case MONITOR_PHOTO:
                final CardViewHolder.MonitorCardHolder monitorCardHolder
                        = (CardViewHolder.MonitorCardHolder) viewHolder;
                // The copy supplies the user id, photo count, time and the list of thumbnail names
                // for the pager.
                MonitorPhotoEvent monitorPhotoEvent = new MonitorPhotoEvent((MonitorPhotoEvent) model);
                /*User*/
                final User monitorPhotoUser = userManager.getUserDetails(monitorPhotoEvent.getUserId());
                /*Image*/
                image[0] = ProfilePictureManager.getUserProfileImage("" + monitorPhotoUser.getWebId(), monitorPhotoUser.getFirstName(), monitorPhotoUser.getLastName(), monitorPhotoUser.getImagePath());
                BitmapDrawable monitorPhotoUserImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                monitorCardHolder.civProfilPic.setImageDrawable(monitorPhotoUserImage);

                monitorCardHolder.tvName.setText(monitorPhotoUser.getFirstName());
                // The title joins the photo count and the localized Photos string; for example a
                // count of 3 gives "3 " followed by that string.
                monitorCardHolder.tvTitle.setText(monitorPhotoEvent.getPhotoCount() + " " + context.getString(R.string.Photos));
                monitorCardHolder.tvTime.setText(Helper.getFormattedTime(monitorPhotoEvent.getEventTime()));
                monitorCardHolder.tvName.setClickable(true);
                // The name and picture open the member detail screen with the same UserData bundle
                // as the other cards.
                monitorCardHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle monitorPhotoUserData = new Bundle();
                        monitorPhotoUserData.putString("email", monitorPhotoUser.getEmailId());
                        monitorPhotoUserData.putInt("ischild", monitorPhotoUser.getIsChildAccount());
                        monitorPhotoUserData.putString("webid", monitorPhotoUser.getWebId() + "");
                        monitorPhotoUserData.putString("username", monitorPhotoUser.getFirstName() + " " + monitorPhotoUser.getLastName());
                        monitorPhotoUserData.putString("firstName", monitorPhotoUser.getFirstName());
                        monitorPhotoUserData.putString("lastName", monitorPhotoUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", monitorPhotoUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", monitorPhotoUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                monitorCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle monitorPhotoUserData = new Bundle();
                        monitorPhotoUserData.putString("email", monitorPhotoUser.getEmailId());
                        monitorPhotoUserData.putInt("ischild", monitorPhotoUser.getIsChildAccount());
                        monitorPhotoUserData.putString("webid", monitorPhotoUser.getWebId() + "");
                        monitorPhotoUserData.putString("username", monitorPhotoUser.getFirstName() + " " + monitorPhotoUser.getLastName());
                        monitorPhotoUserData.putString("firstName", monitorPhotoUser.getFirstName());
                        monitorPhotoUserData.putString("lastName", monitorPhotoUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", monitorPhotoUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", monitorPhotoUserData);
                        }
                        context.startActivity(intent);
                    }
                });


                // Each bind builds a new pager adapter from the event's thumbnail list and shares
                // the adapter's image fetcher with it.
                MonitoredPagerAdapter monitoredPagerAdapter = new MonitoredPagerAdapter(context, imageFetcher, monitorPhotoEvent.getThumbnailPhotoList());
                monitorCardHolder.viewPager.setAdapter(monitoredPagerAdapter);
                // The page indicator is attached only when the event reports more than one photo;
                // with one photo no indicator is attached in this bind.
                if (monitorPhotoEvent.getPhotoCount() > 1)
                    monitorCardHolder.mIndicator.setViewPager(monitorCardHolder.viewPager);
                break;
            case HEADER:
                final CardViewHolder.HeaderCardHolder headerCardHolder
                        = (CardViewHolder.HeaderCardHolder) viewHolder;
                // The header card shows the user of the header event, looked up from the base
                // Event, since no copy constructor is used for this type.
                final User headerUser = userManager.getUserDetails(model.getUserId());
                image[0] = ProfilePictureManager.getUserProfileImage("" + headerUser.getWebId(), headerUser.getFirstName(), headerUser.getLastName(), headerUser.getImagePath());

                BitmapDrawable headerImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                headerCardHolder.civProfilPic.setImageDrawable(headerImage);
                // Opens the member detail screen for the header user with the UserData bundle used
                // by the other cards.
                headerCardHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle headerUserData = new Bundle();
                        headerUserData.putString("email", headerUser.getEmailId());
                        headerUserData.putInt("ischild", headerUser.getIsChildAccount());
                        headerUserData.putString("webid", headerUser.getWebId() + "");
                        headerUserData.putString("username", headerUser.getFirstName() + " " + headerUser.getLastName());
                        headerUserData.putString("firstName", headerUser.getFirstName());
                        headerUserData.putString("lastName", headerUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", headerUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", headerUserData);
                        }
                        context.startActivity(intent);

                    }
                });
                // In this adapter, the check-in and take-photo buttons only clear the header's
                // message field and hide the keyboard. Hiding it casts the context to
                // HomeActivity, which must be the host when a header card is shown.
                headerCardHolder.textViewCheckIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        headerCardHolder.editTextMessage.setText("");

                        Helper.hide_keyboard((HomeActivity) context);
                    }
                });
                headerCardHolder.textViewTakePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        headerCardHolder.editTextMessage.setText("");

                        Helper.hide_keyboard((HomeActivity) context);
                    }
                });
                break;
            case WELCOME:
                CardViewHolder.WelcomeCardHolder welcomeCardHolder
                        = (CardViewHolder.WelcomeCardHolder) viewHolder;
                new WelcomeEvent((WelcomeEvent) model);
                // The member count is read once at bind time and captured, so the invite tap tests
                // the count as of the last bind, not a fresh one.
                final int members = userManager.getNumberOfMember();
                // The message reads "you_have", the count, then "no_member", each joined by a
                // space.
                welcomeCardHolder.textViewMessage.setText(context.getString(R.string.you_have) + " " + members + " " + context.getString(R.string.no_member));
                welcomeCardHolder.textViewInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The rating-dialog flag is set on every invite tap, before any limit is
                        // checked.
                        prefs.setIsRatingDialog(true);
                        // Premium or trial accounts may invite while fewer than 10 members exist;
                        // other accounts while fewer than 3. For example, 3 members on a free
                        // account open PremiumActivity, 3 members on a trial open the invite
                        // screen, and 10 on premium show the no-more-members alert.
                        if (prefs.getIsPremium() == 1 || prefs.getIsTrial() == 1) {
                            if (members >= 10) {
                                DialogValidation dialogValidation = new DialogValidation(context, 0);
                                dialogValidation.showErrorDialog(context.getString(R.string.Alert), context.getString(R.string.noMoreMember));
                            } else {
                                Intent i = new Intent(context, InviteMemberActivity.class);
                                // The invite screen is given the extra id with the value "NO" in
                                // both invite branches.
                                i.putExtra("id", "NO");
                                context.startActivity(i);
                            }
                        } else {
                            if (members >= 3) {

                                Intent intent = new Intent(context, PremiumActivity.class);
                                context.startActivity(intent);
                            } else {
                                Intent i = new Intent(context, InviteMemberActivity.class);
                                i.putExtra("id", "NO");
                                context.startActivity(i);
                            }
                        }
                    }
                });

                welcomeCardHolder.textViewWhereThey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switches the host screen to its second tab by moving both the static tab
                        // layout and the static view pager of HomeActivity, which must already be
                        // set.
                        HomeActivity.tabLayout.setScrollPosition(1, 0f, true);
                        HomeActivity.viewPager.setCurrentItem(1);
                    }
                });
                break;
            case PICKUP:
                final CardViewHolder.PickUpHolder pickUpHolder
                        = (CardViewHolder.PickUpHolder) viewHolder;
                // The pick-up card is filled from this copy, and a geocoded address is stored on
                // it.
                PickUpEvent pickUpEvent = new PickUpEvent((PickUpEvent) model);
                final User pickUpUser = userManager.getUserDetails(pickUpEvent.getUserId());
                image[0] = null;
                map[0] = null;
                image[0] = ProfilePictureManager.getUserProfileImage("" + pickUpUser.getWebId(), pickUpUser.getFirstName(), pickUpUser.getLastName(), pickUpUser.getImagePath());
                BitmapDrawable pickUpUserImage = new RecyclingBitmapDrawable(context.getResources(), image[0]);
                pickUpHolder.civProfilPic.setImageDrawable(pickUpUserImage);
                pickUpHolder.tvName.setText(pickUpUser.getFirstName() + " ");
                // The card text is the user's first name followed by the requesting_pickup string.
                // The same text goes to the detail bundle under "message".
                final String message = pickUpUser.getFirstName() + " " + context.getString(R.string.requesting_pickup);
                pickUpHolder.tvMsg.setText(message);

                pickUpHolder.tvTime.setText(Helper.getFormattedTime(pickUpEvent.getEventTime()));
                // Only the exact text "No Address" triggers an address lookup for pick-up events;
                // a location containing "Lat" is kept as it is.
                if (pickUpEvent.getLocation().equals("No Address")) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return Helper.getGeoAddress(context, pickUpEvent.getLatitude(), pickUpEvent.getLongitude());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);

                            pickUpEvent.setLocation(s);

                        }
                    }.execute();
                }
                // The message button is set for every pick-up card, since a recycled holder keeps
                // the last card's.
                if (pickUpUser.getWebId() == Integer.parseInt(prefs.getuserId())) {
                    pickUpHolder.tvSendMessage.setEnabled(false);
                    pickUpHolder.tvSendMessage.setAlpha(0.6f);
                } else {
                    pickUpHolder.tvSendMessage.setEnabled(true);
                    pickUpHolder.tvSendMessage.setAlpha(1f);
                }
                // This handler addresses the message to the user's web id, as returned by
                // getUserDetails.
                pickUpHolder.tvSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecyclerCardAdapter.this.sendMessage(pickUpUser.getWebId());
                    }
                });
                // Same reference as model, so remove can find it in the list.
                Event finalModel1 = model;
                // The pick-up delete calls remove straight away, with no confirmation dialog,
                // unlike the other cards.
                pickUpHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        remove(finalModel1);
                    }
                });
                pickUpHolder.tvName.setClickable(true);
                pickUpHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle pickupUserData = new Bundle();
                        pickupUserData.putString("email", pickUpUser.getEmailId());
                        pickupUserData.putInt("ischild", pickUpUser.getIsChildAccount());
                        pickupUserData.putString("webid", pickUpUser.getWebId() + "");
                        pickupUserData.putString("username", pickUpUser.getFirstName() + " " + pickUpUser.getLastName());
                        pickupUserData.putString("firstName", pickUpUser.getFirstName());
                        pickupUserData.putString("lastName", pickUpUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", pickupUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", pickupUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                pickUpHolder.civProfilPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle pickupUserData = new Bundle();
                        pickupUserData.putString("email", pickUpUser.getEmailId());
                        pickupUserData.putInt("ischild", pickUpUser.getIsChildAccount());
                        pickupUserData.putString("webid", pickUpUser.getWebId() + "");
                        pickupUserData.putString("username", pickUpUser.getFirstName() + " " + pickUpUser.getLastName());
                        pickupUserData.putString("firstName", pickUpUser.getFirstName());
                        pickupUserData.putString("lastName", pickUpUser.getLastName());
                        if (prefs.getAccType().equals("parent")) {
                            intent = new Intent(context, MemberDetailActivity.class)
                                    .putExtra("UserData", pickupUserData);

                        } else {
                            intent = new Intent(context, MemberDetailActivity1.class)
                                    .putExtra("UserData", pickupUserData);
                        }
                        context.startActivity(intent);
                    }
                });
                // Same map setup as the panic card: one custom marker at the pick-up point, zoom
                // 15, and taps open the PICKUP detail screen.
                pickUpHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    GoogleMap finalmap = map[0];

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        finalmap = googleMap;
                        finalmap.getUiSettings().setMyLocationButtonEnabled(false);
                        finalmap.getUiSettings().setAllGesturesEnabled(true);
                        try {
                            finalmap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        finalmap.getUiSettings().setCompassEnabled(false);
                        finalmap.getUiSettings().setMapToolbarEnabled(false);
                        finalmap.getUiSettings().setZoomControlsEnabled(false);
                        finalmap.getUiSettings().setZoomGesturesEnabled(false);
                        finalmap.getUiSettings().setScrollGesturesEnabled(false);

                        MapsInitializer.initialize(context);
                        finalmap.clear();
                        // The marker is built from the profile bitmap stored in image[0] during
                        // this bind and anchored at (0.5, 0.85).
                        finalmap.addMarker(new MarkerOptions().anchor(0.5f, 0.85f).position(new LatLng(pickUpEvent.getLatitude(), pickUpEvent.getLongitude())).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap((Activity) context, image[0], pickUpUser.getFirstName(), pickUpUser.getLastName(), pickUpEvent.getEventTime()))));
                        builder.zoom(15);
                        builder.target(new LatLng(pickUpEvent.getLatitude(), pickUpEvent.getLongitude()));
                        finalmap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                        // The pick-up bundle carries no battery, Wi-Fi or user-message fields; it
                        // carries the composed pick-up text under "message".
                        finalmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng latLng) {
                                Bundle pickcardDetail = new Bundle();
                                pickcardDetail.putString("CARDTYPE", "PICKUP");
                                pickcardDetail.putString("MemberName", pickUpUser.getFirstName());
                                pickcardDetail.putString("lastName", pickUpUser.getLastName());
                                pickcardDetail.putString("EventTime", pickUpEvent.getEventTime());
                                pickcardDetail.putString("userid", pickUpUser.getWebId() + "");
                                pickcardDetail.putInt("isChild", pickUpUser.getIsChildAccount());
                                if (pickUpEvent.getLocation().equals("No Address")) {
                                    pickcardDetail.putString("MemberLocation", pickUpEvent.getLatitude() + "," + pickUpEvent.getLongitude());
                                } else {
                                    pickcardDetail.putString("MemberLocation", pickUpEvent.getLocation());
                                }
                                pickcardDetail.putString("MemberEmail", pickUpUser.getEmailId());
                                pickcardDetail.putDouble("Latitude", pickUpEvent.getLatitude());
                                pickcardDetail.putDouble("Longitude", pickUpEvent.getLongitude());
                                pickcardDetail.putString("message", message);
                                pickcardDetail.putString("imageName", pickUpUser.getImagePath());
                                Intent intentPickup = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", pickcardDetail);
                                context.startActivity(intentPickup);
                            }
                        });
                        // Returns true so the marker tap is handled here, with the same extras as
                        // the map-tap handler above.
                        finalmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                Bundle pickcardDetail = new Bundle();
                                pickcardDetail.putString("CARDTYPE", "PICKUP");
                                pickcardDetail.putString("MemberName", pickUpUser.getFirstName());
                                pickcardDetail.putString("lastName", pickUpUser.getLastName());
                                pickcardDetail.putString("EventTime", pickUpEvent.getEventTime());
                                pickcardDetail.putString("userid", pickUpUser.getWebId() + "");
                                pickcardDetail.putInt("isChild", pickUpUser.getIsChildAccount());
                                if (pickUpEvent.getLocation().equals("No Address")) {
                                    pickcardDetail.putString("MemberLocation", pickUpEvent.getLatitude() + "," + pickUpEvent.getLongitude());
                                } else {
                                    pickcardDetail.putString("MemberLocation", pickUpEvent.getLocation());
                                }
                                pickcardDetail.putString("MemberEmail", pickUpUser.getEmailId());
                                pickcardDetail.putDouble("Latitude", pickUpEvent.getLatitude());
                                pickcardDetail.putDouble("Longitude", pickUpEvent.getLongitude());
                                pickcardDetail.putString("message", message);
                                pickcardDetail.putString("imageName", pickUpUser.getImagePath());
                                Intent intentPickup = new Intent(context, CardDetailActivity.class)
                                        .putExtra("CardDetail", pickcardDetail);
                                context.startActivity(intentPickup);
                                return true;
                            }
                        });

                    }
                });
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(final CardViewHolder holder) {

        switch (holder.type) {
            case 1:
                final CardViewHolder.CheckInCardHolder checkInCardHolder = (CardViewHolder.CheckInCardHolder) holder;


                // If the map is already ready, getMapAsync hands it to the callback straight away;
                // otherwise the callback runs once it is ready. A SecurityException from a missing
                // permission is printed and ignored.
                checkInCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 2:
                final CardViewHolder.PanicCardHolder panicCardHolder = (CardViewHolder.PanicCardHolder) holder;


                // Same my-location switch-off for panic cards.
                panicCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 3:
                final CardViewHolder.SpeedCardHolder speedCardHolder = (CardViewHolder.SpeedCardHolder) holder;


                // Same for speed cards; their map setup never turns the layer on, so this call
                // only repeats that state.
                speedCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 4:
                final CardViewHolder.GeoFenceCardHolder geoFenceCardHolder = (CardViewHolder.GeoFenceCardHolder) holder;


                // Same for geofence cards.
                geoFenceCardHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            case 5:
                final CardViewHolder.PickUpHolder pickUpHolder = (CardViewHolder.PickUpHolder) holder;


                // Same for pick-up cards.
                pickUpHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(false);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects add and remove at once.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Event.EVENT_TYPE eventType = items.get(position).getTYPE();
        int TYPE = -1;
        if (eventType == Event.EVENT_TYPE.PHOTO_SHARE) {
            TYPE = 0;
        } else if (eventType == Event.EVENT_TYPE.CHECK_IN) {
            TYPE = 1;
        } else if (eventType == Event.EVENT_TYPE.PANIC) {
            TYPE = 2;
        } else if (eventType == Event.EVENT_TYPE.SPEED) {
            TYPE = 3;
        } else if (eventType == Event.EVENT_TYPE.GEOFENCE) {
            TYPE = 4;
        } else if (eventType == Event.EVENT_TYPE.PICKUP) {
            TYPE = 5;
        } else if (eventType == Event.EVENT_TYPE.MONITOR_PHOTO) {
            TYPE = 6;
        } else if (eventType == Event.EVENT_TYPE.WELCOME) {
            TYPE = 7;
        } else if (eventType == Event.EVENT_TYPE.HEADER) {
            TYPE = 8;
        }
        return TYPE;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            Event model = (Event) view.getTag();
            itemClickListener.onItemClick(view, model);
        }
    }

    /**
     * Inserts into the shared list at position and tells the RecyclerView about that one
     * insertion. List.add throws IndexOutOfBoundsException for a position below 0 or above the
     * current size.
     */
    public void add(Event model, int position) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Deletes the event's stored record first and only then drops it from items. The model must
     * therefore still be in the list: indexOf compares with equals and returns -1 otherwise, and
     * items.remove(-1) then throws after the record is already gone.
     */
    public void remove(Event model) {
        // The index is found before any deleting, using equals.
        int position = items.indexOf(model);
        Event.EVENT_TYPE eventType = model.getTYPE();
        // Photo-share cards delete the shared-media record and the full-size photo file of that
        // name in the public DCIM shared-images folder. A missing file is skipped, and the result
        // of delete() is not checked.
        if (eventType == Event.EVENT_TYPE.PHOTO_SHARE) {
            PhotoShareEvent photoShareEvent = (PhotoShareEvent) model;
            PhotoManager.deleteMediaSharedTableRecord(model.getRecordId());
            String photoName = photoShareEvent.getPhotoName();
            File filedir = new File(Environment
                    .getExternalStoragePublicDirectory("DCIM").getAbsolutePath() +
                    "/FamilyOrbit/SharedImages/" + photoName);
            if (filedir.exists())
                filedir.delete();

        } else if (eventType == Event.EVENT_TYPE.CHECK_IN) {

            // Check-in, panic, speed, geofence and pick-up cards each delete their record by
            // record id through the matching manager.
            checkInManager.deleteCheckInTableRecord(model.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.PANIC) {
            panicManager.deletePanicTableRecord(model.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.SPEED) {
            locationManager.deleteSpeedLogTableRecord(model.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.GEOFENCE) {
            geoFenceManager.deleteGeofenceNotificationTableRecord(model.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.PICKUP) {
            AppController.getInstance().getPickUpManager().deletePickUpTableRecord(model.getRecordId());

        } else if (eventType == Event.EVENT_TYPE.MONITOR_PHOTO) {
            // A monitored-photo event covers several photo ids. Each one is looked up to locate
            // its file in the user's shared-images folder before the log records are deleted.
            MonitorPhotoEvent monitorPhotoEvent = (MonitorPhotoEvent) model;
            Photo photo;
            File monitorePhotoFile;
            long[] ids;
            int i;
            File fileDir = Helper.getSharedImagesPath(model.getUserId());
            // Any exception during the per-photo lookups is printed and swallowed, so the
            // log-record delete below still runs.
            try {
                ids = monitorPhotoEvent.getIds();
                for (i = 0; i < ids.length; i++) {
                    photo = PhotoManager.getPhotoDetailById((int) ids[i], 1);
                    monitorePhotoFile = new File(fileDir, photo.getPicName());
                    if (monitorePhotoFile.exists()) {

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // All of the event's photo-log records are deleted in one call using the full id
            // array.
            PhotoManager.deletePhotoLogTableRecord(monitorPhotoEvent.getIds());

        }
        // The card leaves the list only after its stored data has been deleted. notifyItemRemoved
        // lets the RecyclerView animate just this row.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener. Passing null turns card taps into no-ops.
        itemClickListener = listener;
    }

    /**
     * Records the recipient first, because the send button handler reads sentToUserId when tapped,
     * not when the dialog was built. The dialog is built only on the first call; later calls just
     * show it again with the new recipient.
     */
    public void sendMessage(int sentTo) {

        sentToUserId = sentTo;
        isCheckinDialogVisible = true;

        if (dialog == null) {
            dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, since window
            // features cannot change once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.message_dialog);
            // The window attributes are copied, then width is set to match the parent and height
            // to wrap the content, which makes the dialog span the screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            final EditText editTextMessage = (EditText) dialog.findViewById(R.id.et_message);
            final Button btnSendMessage = (Button) dialog.findViewById(R.id.btn_send_message);
            // Send starts disabled. The watcher enables it when the field holds at least one
            // character, and any character counts, spaces included.
            btnSendMessage.setEnabled(false);
            editTextMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        btnSendMessage.setEnabled(true);
                    } else {
                        btnSendMessage.setEnabled(false);
                    }
                }
            });

            lp.gravity = Gravity.CENTER;

            btnSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sending needs network access and a chosen recipient. If either is missing,
                    // the no-internet toast is shown and the dialog stays open with its text.
                    if (Helper.isNetworkAvailable(context) && sentToUserId != -1) {
                        // The text is read before the field is cleared, the keyboard hidden and
                        // the dialog dismissed.
                        String message = editTextMessage.getText().toString();
                        Helper.hide_keyboard((Activity) context);
                        editTextMessage.setText("");
                        dialog.dismiss();
                        isCheckinDialogVisible = false;
                        // The send time is AppController's timestamp turned into a string.
                        String time = String.valueOf(AppController.getTimeStamp());
                        // The sender is the signed-in user's id, parsed from preferences, so it
                        // must hold a decimal integer or parseInt throws before the upload starts.
                        SenderData senderData = new SenderData(-1, Integer.parseInt(prefs.getuserId()),
                                sentToUserId, message, time, "", 1);
                        // The upload is handed to VolleyJSONLoader with the application context
                        // and the message upload URL from Constants.
                        VolleyJSONLoader.requestUploadMessage(context.getApplicationContext(),
                                Constants.URL_FOR_UPLOAD_MESSAGE, senderData, 1);

                    } else {
                        Toast.makeText(context, context.getString(R.string.NoInternetMsg), Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
        // Shows the dialog on every call, whether it was just built or reused.
        dialog.show();
    }

    /**
     * Builds a new confirmation dialog for each delete request. Ok passes the same model to
     * remove, and Cancel closes the dialog without changes.
     */
    public void customAlertDialogbox(final Event model) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Are you sure you want to delete it?");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // remove runs on the dialog's click callback, so the model must still be
                        // in the list when Ok is tapped.
                        remove(model);
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling only closes the dialog, and the card and its record stay.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


}
