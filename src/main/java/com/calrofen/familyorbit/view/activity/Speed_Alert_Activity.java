/*
 * Lets a parent set a speed limit by dragging a needle over a dial, switch speed alerts on or off,
 * and adjust per-member settings through a member list adapter. A touch on the overlay view is
 * converted into a needle angle. That angle drives the needle rotation, the mph label, the
 * circular seek bar and the values later uploaded. The static isChanged flag is raised by any dial
 * touch or toggle change. Leaving with changes pending copies the adapter's static map and asks
 * whether to upload speed, alert state, member JSON and angle. Child accounts get the toggle, dial
 * and needle disabled.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.JSONCreator;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.adapter.SpeedRecyclerMemberListAdapter;
import com.calrofen.familyorbit.view.widget.CircularSeekBar;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.HashMap;
import java.util.List;

public class Speed_Alert_Activity extends AppCompatActivity {


    private Toolbar mToolbar;

    /**
     * Static map of per-member settings that outlives the activity instance. It is replaced from
     * SpeedRecyclerMemberListAdapter.hashMap on back or by setSpeedAlertHashMap, and serialised to
     * JSON for upload.
     */
    private static HashMap<String, Integer> hashMap;

    private TextView speed;

    private CircularSeekBar seekbar;

    private RecyclerView speedAlertMemList;

    private List<User> memberList;

    private UserManager userManager;

    private SwitchCompat speedAlertToggle;

    private ImageView needle;

    private View view;

    /**
     * Vertical (per) and horizontal (base) offsets of the touch point from the needle pivot, in
     * the parent's coordinates.
     */
    private float per, base;

    private DataProvider dbProvider;

    /**
     * 1 when alerts are on, 0 when off. It is seeded from preferences, changed by the toggle and
     * uploaded only when the user confirms saving.
     */
    private int isSpeedAlertOn = 0;
    /**
     * Static, so it survives across instances; set by any dial touch or toggle change and cleared
     * when the save dialog is shown.
     */
    public static boolean isChanged = false;


    RelativeLayout rl;


    Preferences prefs;
    int spd;

    /**
     * The limit in mph that gets uploaded; ranges 20 to 120 when set from the dial.
     */
    private float speed_value;

    private int speedLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_controller_activty);

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setTitle("  " + getString(R.string.SpeedSettings));

        needle = (ImageView) findViewById(R.id.floating_image);
        speed = (TextView) findViewById(R.id.tv_speed);
        speedAlertMemList = (RecyclerView) findViewById(R.id.list_mem_speedAlert);
        seekbar = (CircularSeekBar) findViewById(R.id.csb);
        view = (View) findViewById(R.id.v_view);
        speedAlertToggle = (SwitchCompat) findViewById(R.id.alert_speed);
        seekbar.setPointerColor(Color.TRANSPARENT);

        userManager = AppController.getInstance().getUserManager();
        prefs = AppController.getInstance().getPreferences();

        // A disabled view does not deliver events to its OnTouchListener, so disabling the overlay
        // stops children from dragging the needle.
        if (prefs.getAccType().equals("child")) {
            speedAlertToggle.setEnabled(false);
            view.setEnabled(false);
            needle.setEnabled(false);
        }


        if (prefs.getIsSpeedAlertOn() == 1) {
            speedAlertToggle.setChecked(true);
        } else {
            speedAlertToggle.setChecked(false);
        }
        isSpeedAlertOn = prefs.getIsSpeedAlertOn();


        // A stored limit of 0 counts as unset and falls back to 20 mph, the lowest dial value,
        // matching the -50 degree default needle below.
        if (prefs.getSpeedLimit() != 0.0) {
            speed.setText((int) prefs.getSpeedLimit() + " mph");
            speed_value = prefs.getSpeedLimit();
        } else {
            speed.setText("20 mph");
            speed_value = 20;
        }


        // Seek bar progress is angle plus 50, so -50 degrees gives 0 and +50 gives 100.
        seekbar.setProgress(prefs.getAngle() + 50);

        // A stored rotation of 0 falls back to -50 degrees, the leftmost needle position, which
        // corresponds to 20 mph.
        if (prefs.getNeedleRotation() != 0) {
            needle.setRotation(prefs.getNeedleRotation());
        } else {

            needle.setRotation(-50);
        }


        // Seeds fix_angle so that saving without touching the dial uploads the stored rotation.
        this.fix_angle = prefs.getNeedleRotation();


        // Keeps a map left by an earlier instance or by setSpeedAlertHashMap rather than replacing
        // it.
        if (hashMap == null) {
            hashMap = new HashMap<String, Integer>();
        }

        // The family ID is stored as text and parsed here; a non-numeric value throws
        // NumberFormatException.
        memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false);
        speedAlertMemList.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        speedAlertMemList.setLayoutManager(layoutManager);
        speedAlertMemList.setHasFixedSize(true);
        speedAlertAdapter = new SpeedRecyclerMemberListAdapter(Speed_Alert_Activity.this, memberList);
        speedAlertMemList.setAdapter(speedAlertAdapter);

        rl = (RelativeLayout) findViewById(R.id.relative);

        // Rotate the needle around its bottom centre
        ViewTreeObserver vto = needle.getViewTreeObserver();
        // The pivot is set after layout because width and height are 0 before measuring. The
        // listener stays registered, so the bottom-centre pivot is reapplied on every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                needle.setPivotX(needle.getWidth() / 2);
                needle.setPivotY(needle.getHeight());

            }
        });


        speedAlertToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                // Any toggle change marks the screen as changed, even switching back to the
                // original state.
                isChanged = true;
                if (state) {
                    Toast toast = Toast.makeText(Speed_Alert_Activity.this, getString(R.string.speed_alert_msg), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    isSpeedAlertOn = 1;
                } else {
                    isSpeedAlertOn = 0;
                }

            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            private double startAngle;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pivot of the needle in parent coordinates, at its horizontal centre and bottom
                // edge. The touch point is moved into the same frame by adding the overlay's left
                // and top.
                int needlePivotX = (needle.getLeft() + (needle.getWidth() / 2));
                int needlePivotY = needle.getBottom();

                int viewX = (int) (v.getLeft() + event.getX());
                int viewY = (int) (v.getTop() + event.getY());


                isChanged = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // per is positive above the pivot, so 90 minus atan2 gives 0 straight up,
                        // negative to the left and positive to the right. Example: a touch 100 px
                        // above and 100 px right of the pivot gives atan2 = 45 degrees, so the
                        // angle is 45, the speed 115 mph and the progress 95.
                        per = (needlePivotY - viewY);
                        base = (viewX - needlePivotX);
                        angle = 90 - Math.toDegrees(StrictMath.atan2(per, base));

                        // Only angles strictly inside ±51 are accepted; anything else leaves the
                        // needle where it was. The int cast truncates toward zero, so 50.9 gives
                        // 120 mph and -50.9 gives 20 mph.
                        if (angle < 51 && angle > -51) {
                            fix_angle = angle;
                            needle.setRotation((float) angle);
                            spd = (int) angle + 70;
                            speed.setText(spd + " mph");
                            seekbar.setProgress((int) (angle + 50));
                            speed_value = spd;
                        }

                        break;
                    // Lift repeats the down computation so the final finger position is what
                    // remains stored.
                    case MotionEvent.ACTION_UP:
                        per = (needlePivotY - viewY);
                        base = (viewX - needlePivotX);
                        angle = 90 - Math.toDegrees(StrictMath.atan2(per, base));
                        if (angle < 51 && angle > -51) {
                            fix_angle = angle;
                            needle.setRotation((float) angle);
                            spd = (int) angle + 70;
                            speed.setText(spd + " mph");
                            seekbar.setProgress((int) (angle + 50));
                            speed_value = spd;
                        }
                        break;

                    // Repeating the computation on every move makes the needle, label and seek bar
                    // follow the finger.
                    case MotionEvent.ACTION_MOVE:
                        per = (needlePivotY - viewY);
                        base = (viewX - needlePivotX);
                        angle = 90 - Math.toDegrees(StrictMath.atan2(per, base));
                        if (angle < 51 && angle > -51) {
                            fix_angle = angle;
                            needle.setRotation((float) angle);
                            spd = (int) angle + 70;
                            speed.setText(spd + " mph");
                            seekbar.setProgress((int) (angle + 50));

                            speed_value = spd;
                        }
                        break;
                }
                // Consuming every event keeps the down, move and up stream coming to this
                // listener.
                return true;
            }
        });


    }

    public double fix_angle;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches no view handled reach here; children get false and others true, which does
        // not affect the dial.
        if (prefs.getAccType().equals("child")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Replaces the shared static map and returns that same map.
     */
    public static HashMap<String, Integer> setSpeedAlertHashMap(HashMap<String, Integer> speedAlertHashMap) {
        hashMap = speedAlertHashMap;
        return hashMap;
    }


    public void customAlertDialogbox() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Speed_Alert_Activity.this);

        alertDialogBuilder
                .setMessage(getString(R.string.save_speed_settings));

        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The member map becomes JSON, and the upload happens only when the JSON string is
                // non-empty. This button does not finish the activity.
                String json = JSONCreator.createSpeedSettingJson(hashMap);
                if (json.length() > 0) {
                    VolleyJSONLoader.requestUploadSpeedSettings(Constants.URL_FOR_UPLOAD_SPEED_SETTINGS, Speed_Alert_Activity.this, speed_value, isSpeedAlertOn, json, fix_angle);
                }

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Cleared before showing, so after choosing Yes, which leaves the screen open, the next
        // back press finishes without asking unless further changes are made.
        isChanged = false;
// show alert
        alertDialog.show();
    }

    SpeedRecyclerMemberListAdapter speedAlertAdapter;

    public double angle;

    @Override
    public void onBackPressed() {

        if (isChanged) {
            // Takes the adapter's static map so the member choices made in the list are part of
            // the upload.
            hashMap = SpeedRecyclerMemberListAdapter.hashMap;
            customAlertDialogbox();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = false;
        int id = item.getItemId();
        // The up arrow is routed through onBackPressed so pending changes trigger the save prompt.
        if (id == android.R.id.home) {
            onBackPressed();
            consumed = true;

        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
}
