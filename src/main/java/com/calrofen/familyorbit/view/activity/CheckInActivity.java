/*
 * Shows a dialog-sized screen that finds the device's current location and sends it to the server
 * as a check-in with an optional message. onCreate disables the send button and shows a spinner.
 * It then either asks for coarse location permission or starts a one-shot location lookup through
 * requestInstantCurrentLocation. The location listener stores the fix in checkInLocation and
 * enables the button, and the click handler stamps that location and passes it to VolleyJSONLoader
 * with the user, family and device ids. A refused permission finishes the screen, and a location
 * error turns the status text into a link to the system location settings.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.JSONCreator;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.locationtracker.LocationResult;
import com.calrofen.familyorbit.locationtracker.LocationResultListener;
import com.calrofen.familyorbit.locationtracker.TrackLocation;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.json.JSONArray;

public class CheckInActivity extends Activity {
    private TextView textViewUser;
    private Button send_check;
    private EditText editTextMessage;
    private Preferences prefs;
    private DataProvider dataProvider;
    private ProgressBar progressBar;
    /**
     * Stays null until onLocationUpdate runs; the send button is only enabled after that, so the
     * click handler can use it directly.
     */
    private UserLocation checkInLocation;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this screen's own
     * permission request.
     */
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.checkin_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        textViewUser = (TextView) findViewById(R.id.tv_checked);
        editTextMessage = (EditText) findViewById(R.id.et_msg);
        progressBar = (ProgressBar) findViewById(R.id.pb_location);
        send_check = (Button) findViewById(R.id.btn_send_Checkin);
        prefs = AppController.getInstance().getPreferences();
        dataProvider = AppController.getInstance().getDbProvider();
        // A missing extra defaults to 0, so only callers that pass flag 1 get the first check-in
        // prefill.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {

            //----Getting the Initial Checkin Record to show only first time msg to the user----//
            int recordCount = dataProvider.getCheckInRecordCount(Integer.parseInt(prefs.getuserId()));
            // The prefill is used only when this user has no stored check-in records; the
            // Integer.parseInt above throws if the stored user id is not numeric.
            if (recordCount == 0) {
                editTextMessage.setText(getString(R.string.firstCheckin_msg));
                // Moves the cursor to the end of the prefilled text so typing continues after it.
                editTextMessage.setSelection(getString(R.string.firstCheckin_msg).length());
            }
        }
        // The button stays disabled and dimmed until a location arrives, because the click handler
        // relies on checkInLocation being set.
        send_check.setEnabled(false);
        send_check.setAlpha(0.7f);
        textViewUser.setText(getString(R.string.Fetching_Address));
        progressBar.setVisibility(View.VISIBLE);

        // ANDROID 6.0 REQUEST DYNAMIC PERMISSION//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission checks only apply from API 23; older versions get the permission
            // at install time and go straight to the lookup.
            int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // When Android gives no rationale hint (first request, or "don't ask again"), an
                // explanation dialog is shown first: OK asks for the permission and Cancel closes
                // the screen.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Helper.showMessageOKCancel(CheckInActivity.this, getString(R.string.location_Permission_msg), new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else {
                    // After an earlier denial the system prompt is shown again without the extra
                    // dialog.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                }
            } else {
                requestInstantCurrentLocation();
            }
        } else {
            requestInstantCurrentLocation();
        }

        //----Send CheckIn Location request to server-----//
        send_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.hide_keyboard(CheckInActivity.this);
                // Type, sync flag and timestamp are set before createCheckInJson so the JSON and
                // the request both carry them.
                checkInLocation.setType(2);
                checkInLocation.setIsSynced(1);
                checkInLocation.setTimeStamp("" + AppController.getTimeStamp());
                String msg = editTextMessage.getText().toString();
                JSONArray locationIds = JSONCreator.createCheckInJson(checkInLocation);
                DeviceStatus deviceStatus = new DeviceStatus(CheckInActivity.this);
                DeviceInfo deviceInfo = deviceStatus.getLiveDeviceStatus();
                // The progress dialog is created before device status is checked; it is handed to
                // the loader on success and dismissed here otherwise.
                ProgressDialog pDialog = Helper.showProgressBar(CheckInActivity.this, getString(R.string.Checking_in));
                // A null device status means nothing is sent and the user is asked to retry.
                if (deviceInfo != null) {
                    // The rating dialog flag is cleared before the request is made.
                    prefs.setIsRatingDialog(false);
                    VolleyJSONLoader.requestCheckInJSON(CheckInActivity.this, Constants.URL_FOR_CHECK_IN, prefs.getuserId(), prefs.getFamilyId(), msg, checkInLocation, prefs.getDeviceId(), locationIds, deviceInfo, pDialog);
                } else {
                    pDialog.dismiss();
                    Toast.makeText(CheckInActivity.this, getString(R.string.try_again_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //--------Method to call Location Class----------//
    public void requestInstantCurrentLocation() {
//      ---Location Response Listener---//
        LocationResultListener locationResultListener = new LocationResultListener() {
            @Override
            public void onLocationUpdate(UserLocation userLocation) {
                // Saved for the send button, which is enabled a few lines below.
                checkInLocation = userLocation;
                progressBar.setVisibility(View.INVISIBLE);
                // A null address or the "No Address" text falls back to coordinates; for example,
                // latitude 12.9 and longitude 77.6 show as "12.9,77.6" after the checking-at
                // prefix.
                if (userLocation.getGeoAddress() != null && !userLocation.getGeoAddress().equals("No Address")) {
                    textViewUser.setText(getString(R.string.checking_at) + " " + userLocation.getGeoAddress());       //---use geoaddress----//
                } else {
                    textViewUser.setText(getString(R.string.checking_at) + " " + userLocation.getLatitude() + "," + userLocation.getLongitude());      //---use lat lng----//
                }
                send_check.setEnabled(true);
                send_check.setAlpha(1f);
            }

            @Override
            public void onLocationError(String msg, boolean isGPsProvider) {

                // The error message and provider flag are not used; the send button stays
                // disabled, so no check-in can be sent after an error.
                progressBar.setVisibility(View.INVISIBLE);
                textViewUser.setText(Html.fromHtml(getString(R.string.clickhere)));
//              ---For setting textViewUser as Clickable---//
                textViewUser.setClickable(true);

//               ---On click action to open setting to open mobile location---//
                textViewUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the location settings and closes this screen, so a new check-in
                        // has to be started after location is turned on.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        finish();
                    }

                });
            }

        };

//      ---Call for current location---//
        TrackLocation myLocation = new TrackLocation();
        // LocationResult passes the fix or the error to the listener above, whose callbacks update
        // this activity's views.
        myLocation.getLocation(this, new LocationResult(locationResultListener));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS: {               // result of the location permission request
                // An empty grantResults array, as when the request is cancelled, counts as a
                // denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestInstantCurrentLocation();
                } else {
                    finish();
                }
                break;
            }
            default:
                // Request codes this screen did not issue are passed on to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
