/*
 * Shows the family's geofences in a list and lets a parent account open, add or delete them, while
 * other account types can only view the list. The list comes from the shared GeoFenceManager and
 * is handed to a GeoFenceAdapter. onResume reloads it from the manager, so changes made in
 * GeoFenceActivity appear on return. A delete first sends a server request, then removes the row
 * from the adapter's list and toggles the empty-state label. Each parent-only action checks the
 * account type from Preferences at the moment it runs.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.GeoFenceManager;
import com.calrofen.familyorbit.model.GeoFenceUser;
import com.calrofen.familyorbit.view.adapter.GeoFenceAdapter;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GeoFenceListActivity extends AppCompatActivity {
    private ListView geoFenceListView;
    private Preferences prefs;
    private GeoFenceManager geoFenceManager;
    private List<GeoFenceUser> geoFenceUsersList;
    private GeoFenceAdapter geoFenceAdapter;
    private Toolbar mToolbar;
    TextView tv_no_geofence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_fence_list);
        mToolbar = (Toolbar)findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("  "+getString(R.string.GeoFence));
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);




        // The manager and the preferences come from the application-wide AppController, so this
        // screen shares their state with the rest of the app rather than owning a copy.
        geoFenceListView=(ListView)findViewById(R.id.listview_geofence);
        prefs = AppController.getInstance().getPreferences();
        geoFenceManager = AppController.getInstance().getGeoFenceManager();
        tv_no_geofence=(TextView)findViewById(R.id.tv_no_geofence);

        // The list is read once here to build the adapter. onResume reads it again and swaps it
        // into the adapter on every return to the foreground.
        geoFenceUsersList = geoFenceManager.getGeoFenceList();

        geoFenceAdapter = new GeoFenceAdapter(this, geoFenceUsersList);
        geoFenceListView.setAdapter(geoFenceAdapter);


        geoFenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The row position indexes the activity's current list field, so this relies on
                // that field and the adapter's list holding the same rows in the same order.
                GeoFenceUser geoFenceUser = geoFenceUsersList.get(position);
                // Only a parent can open a geofence for editing. A tap from any other account type
                // does nothing.
                if (prefs.getAccType().equals("parent")) {
                        Intent intent = new Intent(GeoFenceListActivity.this, GeoFenceActivity.class);
                        intent.putExtra("geofenceId", geoFenceUser.getGeoFenceId());
                        startActivity(intent);
                }

            }
        });
        geoFenceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The member map and JSON object are created empty and passed unchanged to the
                // delete request.
                HashMap<String, Bundle> members = new HashMap<String, Bundle>();
                final JSONObject json = new JSONObject();
                final GeoFenceUser geoFenceUser = geoFenceUsersList.get(position);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeoFenceListActivity.this);
                alertDialogBuilder.setMessage(getString(R.string.DeleteGeoFenceMsg) + " " + geoFenceUser.getGeoFenceName() + " ?");
                alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The position is captured as final when the long-press happens and read
                        // again when Yes is pressed, so the same row is targeted if the list has
                        // not changed in between.
                        GeoFenceUser geoFenceUser = geoFenceUsersList.get(position);
                        // The delete is sent with this geofence's name and id. The row is then
                        // removed locally right away, without waiting for the server's reply.
                        VolleyJSONLoader.requestUploadGeoFence(Request.Method.GET, Constants.URL_FOR_UPLOAD_GEOFENCE, GeoFenceListActivity.this, geoFenceUser.getGeoFenceName(), 0.0, 0.0, 0, members, 2, json.toString(), geoFenceUser.getGeoFenceId());
                        geoFenceAdapter.geofenceList.remove(position);
                        geoFenceAdapter.notifyDataSetChanged();
                        // When the last row is deleted, the empty-state label is shown here,
                        // because onResume only sets it when the activity comes back to the
                        // foreground.
                        if(geoFenceAdapter.geofenceList.size()==0){
                            tv_no_geofence.setVisibility(View.VISIBLE);
                        }
                    }

                });
                alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                });
                // The dialog is built for every long-press but shown only to parents. Returning
                // true still consumes the long-press for other accounts, so no normal click
                // follows it.
                if (prefs.getAccType().equals("parent")) {
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        geoFenceUsersList = geoFenceManager.getGeoFenceList();
        // An empty list shows the "no geofence" label. Otherwise the label is made INVISIBLE
        // rather than GONE, so it keeps its place in the layout.
        if(geoFenceUsersList.size()==0){
            tv_no_geofence.setVisibility(View.VISIBLE);
        }
        else{
            tv_no_geofence.setVisibility(View.INVISIBLE);
        }
        // The adapter receives the freshly loaded list and is told to redraw. The label visibility
        // above is updated even when this step is skipped.
        if(geoFenceAdapter != null)
        {
            geoFenceAdapter.geofenceList = geoFenceUsersList;
            geoFenceAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Preferences mprefs = AppController.getInstance().getPreferences();
        // Only parents get the add-geofence action. The method still returns true, so other
        // accounts get an empty options menu.
        if (mprefs.getAccType().equals("parent")) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geo_fence_list, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_addgeofence) {
            Preferences mprefs = AppController.getInstance().getPreferences();
            if (mprefs.getAccType().equals("parent")) {
                // At most five geofences can be added. For example, with five already saved, the
                // count is 5 and the alert is shown instead of the editor.
                if (geoFenceManager.getGeoFenceCount() >= 5) {
                    new DialogValidation(GeoFenceListActivity.this, 0).showErrorDialog(getString(R.string.Alert), getString(R.string.NoMoreGeoFence));
                } else {
                    Intent intent = new Intent(GeoFenceListActivity.this, GeoFenceActivity.class);
                    // -1 is passed where a tap on an existing row would pass that geofence's id.
                    intent.putExtra("geofenceId", -1);
                    startActivity(intent);
                }
            }
            // The add action is consumed even when a non-parent triggers it, so the call never
            // reaches the superclass.
            return true;
        }else if (id == android.R.id.home) {
            // After finishing, control still falls through to the superclass call below.
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

}
