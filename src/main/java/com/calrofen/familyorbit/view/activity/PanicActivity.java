/*
 * Runs a panic countdown that, on reaching zero, sends a panic alert with the member's location,
 * message and live device status. Timeout, message and emergency number come from the member's
 * settings, with defaults when none are stored. The clock starts in onResume and stops in onPause,
 * when GPS is off, or when the user taps it, later resuming from the same count. Back and home
 * cancel it so no alert goes out after leaving. On the first resume a location fix is requested,
 * after the coarse location permission on Android M and later, and it enables the button that
 * opens NearMeActivity around that point.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.JSONCreator;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.locationtracker.LocationResult;
import com.calrofen.familyorbit.locationtracker.LocationResultListener;
import com.calrofen.familyorbit.locationtracker.TrackLocation;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.json.JSONArray;

public class PanicActivity extends AppCompatActivity {
    Button _buttonCallEmergecy, _buttonWhoNearMe;
    TextView _tvAlertClock, _tvAlertMessage, _tvLocation, _tvAddress, _tvAccuracy;
    RelativeLayout _relativeAlertSent;
    private DialogValidation dialogValidation;
    /**
     * Seconds left plus one: the first onTick, which fires as the timer starts, takes one off, so
     * 11 first shows 10.
     */
    int timerValue = 11;
    /**
     * Count at the start; onResume compares timerValue against it to tell whether the countdown
     * has moved yet.
     */
    int panic_timer = timerValue;
    CountDownTimer countDownTimer = null;
    /**
     * Starts true before any timer exists; stopCountDownTimer still does nothing then, because
     * countDownTimer is null.
     */
    boolean isClockRunning = true;
    /**
     * Location sent with the alert and passed to NearMeActivity. It holds the cached last
     * location, a fresh fix, or a zero placeholder built in sendPanicAlert.
     */
    UserLocation panicUserLocaion = null;
    LinearLayout _linearLayoutClock;
    /**
     * Set once the request is handed to VolleyJSONLoader, so later finishes of the timer send no
     * second alert.
     */
    boolean isPanicSent = false;
    private Toolbar mToolbar;
    private UserManager userManager;
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 456;
    private Preferences prefs;
    private String emergencyNumber;
    private String panicMessage;
    private MemberSettings userSetting;
    private String panicTimerValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setTitle(getString(R.string.Panic_Alert));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _buttonCallEmergecy = (Button) findViewById(R.id.btn_painccall);
        _buttonWhoNearMe = (Button) findViewById(R.id.btn_whonearme);
        _tvAlertClock = (TextView) findViewById(R.id.tv_panicclock);
        _relativeAlertSent = (RelativeLayout) findViewById(R.id.relative_panic_sent);
        _tvAlertMessage = (TextView) findViewById(R.id.tv_panic_title);
        _tvAccuracy = (TextView) findViewById(R.id.tv_panic_accuracy);
        _tvLocation = (TextView) findViewById(R.id.tv_panic_location);
        _tvAddress = (TextView) findViewById(R.id.tv_panic_address);
        _linearLayoutClock = (LinearLayout) findViewById(R.id.linearpanicclock);
        userManager = AppController.getInstance().getUserManager();
        prefs = AppController.getInstance().getPreferences();
        userSetting = userManager.getMemberSettings(Integer.parseInt(prefs.getuserId()));
        dialogValidation = new DialogValidation(this, 0);
        if (userSetting != null) {
            panicTimerValue = userSetting.getPanicTimeout() + "";
            panicMessage = userSetting.getPanicText();
            emergencyNumber = userSetting.getPanicNumber()+"";
            _buttonCallEmergecy.setText(getString(R.string.Call) + " " + this.emergencyNumber);
            _tvAlertClock.setText(this.panicTimerValue);
            // The first tick eats the extra second, so a timeout of 15 gives timerValue 16 and the
            // clock first shows 15.
            timerValue = userSetting.getPanicTimeout() + 1;
            panic_timer = timerValue;
        } else {
            // the panic settings' defaults; the clock starts at 10
            panicMessage = getString(R.string.PanicText);
            emergencyNumber = "911";
            _buttonCallEmergecy.setText(getString(R.string.Call) + " " + this.emergencyNumber);
        }
        // The near-me button reads this location's coordinates, so it stays disabled until one
        // exists.
        if(AppController.myLastLocation != null){
            panicUserLocaion = AppController.myLastLocation;
        }else{
            _buttonWhoNearMe.setEnabled(false);
            _buttonWhoNearMe.setAlpha(0.7f);

        }
        _buttonWhoNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PanicActivity.this, NearMeActivity.class);
                intent.putExtra("panicLatitude", panicUserLocaion.getLatitude());
                intent.putExtra("panicLongitude", panicUserLocaion.getLongitude());
                startActivity(intent);
            }
        });


        _buttonCallEmergecy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in; placing the call is left
                // to the user.
                if (Helper.isIntentAvailable(PanicActivity.this, Intent.ACTION_DIAL)) {
                    String uri = "tel:" + emergencyNumber;
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(uri));
                    startActivity(callIntent);
                } else {
                    dialogValidation.showErrorDialog(getString(R.string.Alert), "");
                }
            }
        });
        // Once the countdown has finished, tapping the clock no longer restarts it.
        _linearLayoutClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClockRunning) {
                    stopCountDownTimer();
                } else if (timerValue != 0) {
                    startCountDownTimer();
                }
            }
        });
    }

    private void startCountDownTimer() {
        countDownTimer = new CountDownTimer(timerValue * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts down its own field rather than using millisUntilFinished, which lets a
                // stop and restart resume from the number shown.
                timerValue = timerValue - 1;
                _tvAlertClock.setText("" + timerValue);
            }

            @Override
            public void onFinish() {
                _tvAlertClock.setText("0");
                timerValue = 0;
                isClockRunning = false;
                // timerValue is 0 now, so a clock tap no longer restarts it and onPause leaves it
                // alone.
                sendPanicAlert();

            }
        }.start();
        isClockRunning = true;
    }

    /**
     * Stops a running timer. The count gets back the second that the next start's first tick
     * takes off, so a resumed countdown shows the same count and runs as long as was left.
     */
    private void stopCountDownTimer() {
        if (countDownTimer != null && isClockRunning) {
            countDownTimer.cancel();
            isClockRunning = false;
            timerValue = timerValue + 1;
        }
    }

    /**
     * Does nothing once isPanicSent is set. Without any location, a placeholder at 0.0, 0.0 with
     * "No Address" and type 3 is used. The time is refreshed to now, and the location is marked
     * type 3 and synced before the JSON is built.
     */
    public void sendPanicAlert() {
        if (!isPanicSent) {
            if (panicUserLocaion == null) {
                panicUserLocaion = new UserLocation(Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()), AppController.getTimeStamp() + "", 0.0, 0.0, "No Address", 0.0f, 0.0f, 0.0f, 3);
            }
            panicUserLocaion.setTimeStamp(String.valueOf(AppController.getTimeStamp()));
            panicUserLocaion.setType(3);
            panicUserLocaion.setIsSynced(1);
            JSONArray json = JSONCreator.createPanicJson(panicUserLocaion);
            Preferences prefs = AppController.getInstance().getPreferences();
            DeviceStatus deviceStatus = new DeviceStatus(this);
            DeviceInfo liveDeviceStatus = deviceStatus.getLiveDeviceStatus();
            // Without live device status no request is made and isPanicSent stays false. A later
            // finish of the timer can then try again, such as the immediate onFinish that a
            // zero-length restart in onResume gives.
            if (liveDeviceStatus != null) {
                VolleyJSONLoader.requestPanicJSON(this, Constants.URL_FOR_PANIC_ALERT, prefs.getuserId(), prefs.getFamilyId(), panicUserLocaion, prefs.getDeviceId(), json, panicMessage, liveDeviceStatus);
                isPanicSent = true;
            } else {
                Toast.makeText(this, getString(R.string.try_again_msg), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showPanicSentMessage(boolean message) {
        if (message) {
            // Accuracy is cut to whole meters, so 12.8 shows 12.
            int accuracy = (int) panicUserLocaion.getAccuracy();
            _tvAccuracy.setText(accuracy + " " + getString(R.string.meters));
            // Both sides format and parse with the default locale, so a comma decimal separator
            // round-trips. The parsed Number drops trailing zeros: 12.30 shows 12.3 and 12.00
            // shows 12.
            String lat = String.format("%.2f", panicUserLocaion.getLatitude());
            String lng = String.format("%.2f", panicUserLocaion.getLongitude());
            try {
                Number lati = DecimalFormat.getInstance().parse(lat);
                Number longi = DecimalFormat.getInstance().parse(lng);
                _tvLocation.setText(lati + "," + longi);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _tvAddress.setText(panicUserLocaion.getGeoAddress());
            _relativeAlertSent.setVisibility(View.VISIBLE);
            _tvAlertMessage.setVisibility(View.GONE);
            Toast.makeText(this,getString(R.string.Alert_Sent),Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling before finishing keeps the countdown from reaching onFinish and sending an
        // alert after the screen is left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With GPS off, the clock stops and the user is asked for settings. The dialog's Later
        // button restarts the clock; Configure opens location settings, and returning runs
        // onResume again.
        boolean gps = Helper.checkGPS(this);
        if (!gps) {
            stopCountDownTimer();
            showGPSSettingDialog();
        } else {
            startCountDownTimer();
        }
        // A child without family locator access loses the near-me button, and the call button
        // moves to the bottom in its place.
        if (prefs.getAccType().equals("child") && userSetting != null && userSetting.getIsAccessFamilyLocator() == 0) {
            _buttonWhoNearMe.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) _buttonCallEmergecy.getLayoutParams();
            relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            _buttonCallEmergecy.setLayoutParams(relativeLayout);
        } else if(gps && timerValue == panic_timer){
            // The button waits for the fresh fix; the location callbacks enable it again.
            _buttonWhoNearMe.setEnabled(false);
            _buttonWhoNearMe.setAlpha(0.7f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is due, an explanation dialog comes first and its OK
                    // button sends the request; otherwise the request goes out directly.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Helper.showMessageOKCancel(PanicActivity.this, getString(R.string.location_Permission_msg)
                                , new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                    }
                                }, null);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                    }
                } else {
                    requestInstantCurrentLocation();
                }
            } else {
                requestInstantCurrentLocation();
            }
        }else{
            if(gps && timerValue < panic_timer){
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a countdown with time left is stopped; after onFinish timerValue is 0 and nothing
        // changes.
        if (timerValue > 0) {
            stopCountDownTimer();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same cancel as onBackPressed, so leaving by home sends no alert.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            finish();
        }
        return true;
    }

    public void showGPSSettingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.title));
        alertDialogBuilder.setMessage(getString(R.string.dialogMsg));
        // Not cancelable, so the clock stays stopped until one of the two buttons is chosen.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.Configure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                startCountDownTimer();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Runs TrackLocation.getLocation on a new thread. The listener keeps a fix as panicUserLocaion
     * with type 3 and enables the near-me button. On error it falls back to the cached last
     * location when one exists, and otherwise leaves the button disabled.
     */
    public void requestInstantCurrentLocation() {
        Thread locationThread = new Thread(new Runnable() {
            public void run() {
                LocationResultListener locationResultListener = new LocationResultListener() {
                    @Override
                    public void onLocationUpdate(UserLocation userLocation) {
                        userLocation.setType(3);
                        panicUserLocaion = userLocation;
                        _buttonWhoNearMe.setEnabled(true);
                        _buttonWhoNearMe.setAlpha(1.0f);
                    }

                    @Override
                    public void onLocationError(String errorMessage, boolean isGpsOn) {
                        if(AppController.myLastLocation != null){
                            panicUserLocaion = AppController.myLastLocation;
                            _buttonWhoNearMe.setEnabled(true);
                            _buttonWhoNearMe.setAlpha(1.0f);
                        }
                    }
                };
                TrackLocation trackLocation = new TrackLocation();
                trackLocation.getLocation(PanicActivity.this, new LocationResult(locationResultListener));
            }
        });
        locationThread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS: {
                // an interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestInstantCurrentLocation();
                } else {
                    // When denied, the cached last location, if there is one, still enables the
                    // near-me button.
                    if(AppController.myLastLocation != null){
                        panicUserLocaion = AppController.myLastLocation;
                        _buttonWhoNearMe.setEnabled(true);
                        _buttonWhoNearMe.setAlpha(1.0f);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }
}
