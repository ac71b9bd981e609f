/*
 * Shows the details of one alert card for a family member, built entirely from a Bundle stored in
 * the launching Intent under "CardDetail". onCreate fills the shared header (picture, address,
 * time), then branches on the "CARDTYPE" string (PANIC, CHECK_IN, GEOFENCE, SPEED, PICKUP). Each
 * branch sets the toolbar title, the message line, battery and Wi-Fi indicators, and what is drawn
 * on the map fragment map_of_card. All map drawing happens later, in getMapAsync callbacks;
 * setMarkerOnMap places a single custom marker and zooms in, the geofence branch adds a second
 * callback for the fence circle, and the speed branch draws two pins joined by a line. Tapping the
 * picture opens one of two member-detail screens, chosen by the stored account type.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Reads all of its input from the launching Intent and keeps no state beyond the views, the map
 * field and the preferences reference, so reopening it with a new Intent rebuilds the whole
 * screen.
 */
public class CardDetailActivity extends AppCompatActivity {

    /**
     * Header and status views bound in onCreate. tvWifi and tvBattery are made visible only for
     * panic and check-in cards and hidden for geofence, speed and pickup cards.
     */
    private TextView MemberMsg, MemberAddress, EventTime, UserShortName,tvWifi,tvBattery;
    private CircularImageView MemberImage;
    /**
     * Checked only in onDestroy. The map callbacks work on the map instance they are handed
     * instead of this field.
     */
    private GoogleMap googleMap;
    private Toolbar mToolbar;
    /**
     * Taken from AppController in onCreate and read when the picture is tapped to choose the
     * detail screen.
     */
    private Preferences preferences;

    /**
     * Binds the views, reads the common bundle fields, and then runs one card-type branch. Map
     * content is queued through getMapAsync and appears only after the map is ready, after this
     * method has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        MemberImage = (CircularImageView) findViewById(R.id.civ_user_image);
        MemberAddress = (TextView) findViewById(R.id.tv_user_address);
        EventTime = (TextView) findViewById(R.id.tv_user_time);
        MemberMsg = (TextView) findViewById(R.id.tv_user_msg);
        UserShortName = (TextView) findViewById(R.id.tv_userShortName);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        tvBattery = (TextView) findViewById(R.id.tv_battery);
        // Enables the toolbar's up arrow. Taps on it arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Precondition: the Intent must carry the "CardDetail" bundle and that bundle must contain
        // "CARDTYPE". Without them the getString calls or the equals check in the card-type branch
        // throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("CardDetail");
        final String cardtype = bundle.getString("CARDTYPE");
        final String membername = bundle.getString("MemberName");
        final String memberLastname = bundle.getString("lastName");
        final String memberemail = bundle.getString("MemberEmail");
        // The two-argument getString returns the default when the key is absent or mapped to null.
        // eventtime is therefore "NA" rather than null for cards sent without a time.
        final String eventtime = bundle.getString("EventTime","NA");
        // Same default rule applies here, so a card without a location shows "Not Available".
        String memberlocation = bundle.getString("MemberLocation", "Not Available");
        final String memberWebId = bundle.getString("userid");
        final int memberType = bundle.getInt("isChild");
        final String imageName = bundle.getString("imageName");
        // Formatted once here for the header. The raw eventtime is still passed to the map marker
        // helpers.
        final String date = Helper.formatTimeStamp(eventtime);
        preferences = AppController.getInstance().getPreferences();
        // The same bitmap is used for the header picture and for the custom map marker drawn by
        // setMarkerOnMap.
        final Bitmap image = ProfilePictureManager.getUserProfileImage(memberWebId,membername,memberLastname,imageName);
        MemberImage.setImageBitmap(image);

        // The member's email, child flag, web id and names are copied into a fresh Bundle under
        // "UserData", using keys different from the ones this screen received.
        MemberImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle userData = new Bundle();
                userData.putString("email", memberemail);
                userData.putInt("ischild", memberType);
                userData.putString("webid", memberWebId);
                userData.putString("username", membername + " " + memberLastname);
                userData.putString("firstName", membername);
                userData.putString("lastName", memberLastname);
                // An account type of exactly "parent" opens MemberDetailActivity. Any other value
                // opens MemberDetailActivity1.
                if (preferences.getAccType().equals("parent")) {
                    Intent intent = new Intent(CardDetailActivity.this, MemberDetailActivity.class)
                            .putExtra("UserData", userData);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CardDetailActivity.this, MemberDetailActivity1.class)
                            .putExtra("UserData", userData);
                    startActivity(intent);

                }
            }
        });
        if (memberlocation != null) {
            MemberAddress.setText(memberlocation);
        } else {
            MemberAddress.setText("Unknown");
        }
        if (eventtime != null) {
            EventTime.setText(date);
        } else {
            EventTime.setText("");
        }

        // The matching is exact and case-sensitive. A CARDTYPE value outside the five handled
        // strings leaves only the common header filled, and no map content is added.
        if (cardtype.equals("PANIC")) {
            final double lat = bundle.getDouble("Latitude");
            final double lng = bundle.getDouble("Longitude");
            // Battery and Wi-Fi values arrive as strings. Note the bundle key "wifif_ssid"
            // spelling, which the sender must match.
            final String battery = bundle.getString("battery");
            final String batteryStatus = bundle.getString("battery_status");
            final String isWifiOn= bundle.getString("is_wifi");
            final String wifiSsid= bundle.getString("wifif_ssid");
            final String membermsg = bundle.getString("MemberMsg");
            MemberMsg.setText(membermsg);
            getSupportActionBar().setTitle(membername + " "  + getString(R.string.SentPanicAlert));
            // Queues a marker at the reported position, labelled with the member's picture, names
            // and raw event time.
            setMarkerOnMap(lat, lng, image, membername,
                    memberLastname, eventtime);
            tvBattery.setVisibility(View.VISIBLE);
            tvWifi.setVisibility(View.VISIBLE);
            // The Wi-Fi view is updated only when an SSID is present and non-empty; otherwise it
            // keeps its layout text. With an SSID, is_wifi equal to "1" shows the SSID with the
            // enabled icon. Any other value, including null, shows the Disconnected string.
            if (wifiSsid != null) {
                try {
                    if (!wifiSsid.equals("")) {
                        if (isWifiOn != null && isWifiOn.equals("1")) {
                            tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifienable1, 0, 0, 0);
                            tvWifi.setText(wifiSsid);
                        } else {
                            tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifidisable1, 0, 0, 0);
                            tvWifi.setText(getString(R.string.Disconnected));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifidisable1, 0, 0, 0);
                    tvWifi.setText(getString(R.string.Disconnected));
                }
            }
            try {
                // A null or empty battery_status leaves the battery view untouched. "Charging"
                // shows the charge icon and the raw battery value with a percent sign, or "0%" if
                // that value is empty.
                if (batteryStatus != null &&  !batteryStatus.equals("")) {
                    if (batteryStatus.equals("Charging")) {
                        tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_battery_charge1, 0, 0, 0);
                        if (battery == null || battery.equals("")) {
                            tvBattery.setText("0%");
                        } else {
                            tvBattery.setText(battery + "%");
                        }

                    } else {
                        // Non-charging icons come from the parsed percentage. Values up to 20 give
                        // the low icon, 21 to 69 the half icon, and 70 or more the full icon. For
                        // example, "45" gives the half icon and the text "45%". A null or
                        // non-numeric value throws NumberFormatException, which is caught: the
                        // text becomes "0%" and the icon is left as it was.
                        try {
                            int batteryPercent = Integer.parseInt(battery);
                            if (batteryPercent <= 20) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                            } else if (batteryPercent > 20 && batteryPercent < 70) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batteryhalf1, 0, 0, 0);
                            } else if (batteryPercent >= 70) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batteryfull1, 0, 0, 0);
                            } else {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                            }
                            tvBattery.setText(batteryPercent + "%");
                        } catch (Exception e) {
                            tvBattery.setText("0%");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                tvBattery.setText("0%");
            }
        } else if (cardtype.equals("CHECK_IN")) {
            final String membermsg = bundle.getString("MemberMsg");
            final double lat = bundle.getDouble("Latitude");
            final double lng = bundle.getDouble("Longitude");
            final String battery = bundle.getString("battery");
            final String batteryStatus = bundle.getString("battery_status");
            final String isWifiOn= bundle.getString("is_wifi");
            final String wifiSsid= bundle.getString("wifif_ssid");
            getSupportActionBar().setTitle(membername + " "  + getString(R.string.CheckedIn));
            setMarkerOnMap(lat, lng, image, membername,
                    memberLastname, eventtime);
            MemberMsg.setText(membermsg);
            tvBattery.setVisibility(View.VISIBLE);
            tvWifi.setVisibility(View.VISIBLE);
            if (wifiSsid != null) {
                try {
                    if (!wifiSsid.equals("")) {
                        if (isWifiOn != null && isWifiOn.equals("1")) {
                            tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifienable1, 0, 0, 0);
                            tvWifi.setText(wifiSsid);
                        } else {
                            tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifidisable1, 0, 0, 0);
                            tvWifi.setText(getString(R.string.Disconnected));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvWifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifidisable1, 0, 0, 0);
                    tvWifi.setText(getString(R.string.Disconnected));
                }
            }
            try{
                if (batteryStatus !=null && !batteryStatus.equals("")) {
                    if (batteryStatus.equals("Charging")) {
                        tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_battery_charge1, 0, 0, 0);
                        if (battery == null || battery.equals("")) {
                            tvBattery.setText("0%");
                        } else {
                            tvBattery.setText(battery + "%");
                        }

                    } else {
                        try {
                            int batteryPercent = Integer.parseInt(battery);
                            if (batteryPercent <= 20) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                            } else if (batteryPercent > 20 && batteryPercent < 70) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batteryhalf1, 0, 0, 0);
                            } else if (batteryPercent >= 70) {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batteryfull1, 0, 0, 0);
                            } else {
                                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                            }
                            tvBattery.setText(batteryPercent + "%");
                        } catch (Exception e) {
                            tvBattery.setText("0%");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_batterylow1, 0, 0, 0);
                tvBattery.setText("0%");
            }
        } else if (cardtype.equals("GEOFENCE")) {
            getSupportActionBar().setTitle(membername + " "  + getString(R.string.GeofenceAlert));
            final String membermsg = bundle.getString("MemberMsg");
            final double lat = bundle.getDouble("Latitude");
            final double lng = bundle.getDouble("Longitude");
            // Centre and radius of the fence. CircleOptions.radius takes metres.
            final double centLat = bundle.getDouble("centLat");
            final double centLng = bundle.getDouble("centLng");
            final double radius = bundle.getDouble("radius");
            setMarkerOnMap(lat, lng, image, membername,
                    memberLastname, eventtime);
            MemberMsg.setText(membermsg);
            tvBattery.setVisibility(View.GONE);
            tvWifi.setVisibility(View.GONE);
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_of_card))
            .getMapAsync(new OnMapReadyCallback() {
                GoogleMap finalmap = googleMap;

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    finalmap = googleMap;
                    googleMap.addCircle(new CircleOptions()
                            .center(new LatLng(centLat, centLng))
                            .radius(radius)
                            .strokeWidth(2f)
                            .strokeColor(getResources().getColor(R.color.colorPrimaryDark))
                            .fillColor(getResources().getColor(R.color.LightcolorPrimary)));
                }
            });
        } else if (cardtype.equals("SPEED")) {

            getSupportActionBar().setTitle(membername + " "  + getString(R.string.SpeedAlert));

            final double lat1 = bundle.getDouble("Latitude1");
            final double lng1 = bundle.getDouble("Longitude1");
            final double lat2 = bundle.getDouble("Latitude2");
            final double lng2 = bundle.getDouble("Longitude2");
            final String speed = bundle.getString("speed");
            final String distance = bundle.getString("distance");
            final String startTime = bundle.getString("startTime");
            // Both addresses are looked up here, before the map is ready, and are later used as
            // the marker snippets.
            final String startAddress = Helper.getGeoAddress(this, lat1, lng1);
            final String endAddress = Helper.getGeoAddress(this, lat2, lng2);

            tvBattery.setVisibility(View.GONE);
            tvWifi.setVisibility(View.GONE);
            // Speed is shown with a fixed " mph" suffix. The address line is reused to show the
            // distance, replacing the location text set earlier.
            MemberMsg.setText(getString(R.string.Speed) + ": " + speed + " mph");
            MemberAddress.setText(getString(R.string.distance) + " " + distance + " " + getString(R.string.miles));

            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_of_card))
                    .getMapAsync(new OnMapReadyCallback() {
                        GoogleMap finalmap = googleMap;

                        @Override
                        public void onMapReady(final GoogleMap googleMap) {
                            this.finalmap = googleMap;
                            // Each end gets a standard pin whose title is its formatted time:
                            // startTime for the first pin, eventtime for the second. Any exception
                            // while building the pins is printed and the line and camera steps
                            // still run.
                            try {
                                MarkerOptions options1 = new MarkerOptions()
                                        .position(new LatLng(lat1, lng1))
                                        .title(Helper.formatTimeStamp(startTime))
                                        .snippet(startAddress)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo_pin));
                                googleMap.addMarker(options1);

                                MarkerOptions options2 = new MarkerOptions()
                                        .position(new LatLng(lat2, lng2))
                                        .title(Helper.formatTimeStamp(eventtime))
                                        .snippet(endAddress)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo_pin));
                                googleMap.addMarker(options2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A 2-pixel red straight line joins start and end. It does not follow
                            // the roads taken between them.
                            PolylineOptions rectOptions = new PolylineOptions()
                                    .add(new LatLng(lat1, lng1))
                                    .add(new LatLng(lat2, lng2))
                                    .color(android.graphics.Color.RED)
                                    .width(2);
                            googleMap.addPolyline(rectOptions);

                            // Returning true consumes the tap, so the map skips its default
                            // behaviour of moving the camera to the marker. The info window with
                            // time and address is opened here instead.
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    marker.showInfoWindow();
                                    return true;
                                }
                            });

                            // The bounds cover just the two endpoints, so the first camera move
                            // frames the whole segment.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            final LatLng target1 = new LatLng(lat1, lng1);
                            final LatLng target2 = new LatLng(lat2, lng2);
                            builder.include(target1);
                            builder.include(target2);

                            try {
                                // This overload takes an explicit 200×200-pixel size and 5-pixel
                                // padding, so it does not depend on the map view's measured size.
                                // Any IllegalStateException is swallowed and the camera stays
                                // where it was.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                                        200, 200, 5);
                                googleMap.animateCamera(cu, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        // After framing finishes, the camera keeps its target and
                                        // zoom but rotates to 270 plus the value from
                                        // Helper.bearingBetweenLatLngs. For example, a returned 30
                                        // gives a bearing of 300.
                                        finalmap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(new CameraPosition.Builder()
                                                        .target(finalmap.getCameraPosition().target)
                                                        .zoom(finalmap.getCameraPosition().zoom)
                                                        .bearing(Helper.bearingBetweenLatLngs(target1, target2) + 270)
                                                        .build()));
                                    }

                                    // If the framing animation is interrupted, the rotation step
                                    // never runs.
                                    @Override
                                    public void onCancel() {
                                    }

                                });

                            } catch (IllegalStateException e) {
                            }
                        }
                    });




        } else if (cardtype.equals("PICKUP")) {
            final double lat = bundle.getDouble("Latitude");
            final double lng = bundle.getDouble("Longitude");
            // Pickup cards take their text from "message" rather than "MemberMsg" and carry no
            // battery or Wi-Fi data.
            final String message = bundle.getString("message");
            MemberMsg.setText(message);
            tvBattery.setVisibility(View.GONE);
            tvWifi.setVisibility(View.GONE);
            getSupportActionBar().setTitle(membername + " "  + getString(R.string.requestPickUp));
            setMarkerOnMap(lat, lng, image, membername,
                    memberLastname, eventtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the toolbar up arrow by closing this screen. Every other menu item is passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Queues the map setup for a single position. When the map is ready it switches to normal map
     * type, turns off the my-location layer, enables the compass, zoom controls and rotate/zoom
     * gestures, adds one marker drawn by Helper.getCustomMarkerAsBitmap, and animates the camera
     * to zoom 15 centred on that point. The outer try prints and ignores any exception from
     * finding the fragment or registering the callback.
     */
    public void setMarkerOnMap(final double lat, final double lng,
                               final Bitmap image, final String membername,
                               final String memberLastname, final String time) {
        try {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_of_card))
                    .getMapAsync(new OnMapReadyCallback() {
                GoogleMap finalmap = googleMap;
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            finalmap = googleMap;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            try {
                                // The my-location toggle is a permission-guarded call, so a
                                // SecurityException is printed and the remaining setup continues.
                                googleMap.setMyLocationEnabled(false);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }

                            googleMap.getUiSettings().setCompassEnabled(true);
                            googleMap.getUiSettings().setZoomControlsEnabled(true);
                            googleMap.getUiSettings().setRotateGesturesEnabled(true);
                            googleMap.getUiSettings().setZoomGesturesEnabled(true);
                            MarkerOptions options = new MarkerOptions()
                                    // Setting the position of the marker
                                    .position(new LatLng(lat, lng))
                                    .icon(BitmapDescriptorFactory.fromBitmap(Helper
                                            .getCustomMarkerAsBitmap
                                            (CardDetailActivity.this, image, membername,
                                                    memberLastname, time)));
                            googleMap.addMarker(options);
                            LatLng target = new LatLng(lat, lng);
                            CameraPosition.Builder builder = new CameraPosition.Builder();
                            // Zoom 15 is applied around the marker without bounds fitting, so only
                            // the area near the single point is shown.
                            builder.zoom(15);
                            builder.target(target);
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off the my-location layer when the field holds a map. A SecurityException from
        // this permission-guarded call is printed rather than thrown during teardown.
        try {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
