/*
 * Shows a device status screen for one family member. onCreate picks the status source, fills the
 * text views and icons, then builds a two-slice free/used disk pie chart through addData. When the
 * intent's user id matches the signed-in user, status is read live from the phone through
 * DeviceStatus; otherwise the last stored DeviceInfo for that id comes from the DataProvider.
 * Device name, OS version and model come from the stored Device record, falling back to local
 * hardware info only for the signed-in user. The yData array is shared between onCreate and
 * addData, so it must be filled before addData runs.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SystemInfoActivity extends AppCompatActivity {


    private Preferences prefs;
    private Toolbar mToolbar;
    private DataProvider dataProvider;

    private PieChart mChart;
    /**
     * Stored hardware record looked up from the status's device and user ids; null when there is
     * no status or no matching record.
     */
    private Device deviceDetails;
    /**
     * Status snapshot (battery, disk, Wi-Fi, carrier, time) for the shown member; stays null when
     * neither source returns one, and then every status view keeps its layout text.
     */
    private DeviceInfo liveDeviceStatus;
    /**
     * Disk slice sizes in the order free, used; starts at the placeholder {1, 1}, which stays when
     * no status is available and which addData reads as meaning there is no data.
     */
    private float[] yData = {1, 1};
    /**
     * Slice labels matching yData by index, filled in onCreate from string resources before
     * addData reads them.
     */
    private String[] xData;
    TextView tv_phone_name, tv_android_version, tv_system_model, tv_battery, tv_battery_status;
    TextView tv_free, tv_use, tv_total, tv_ssid, tv_wifi_ip, tv_subnet;
    TextView tv_carrier, tv_network_type, tv_network_ip, tv_time;
    ProgressBar battery_icon;
    ImageView wifi_icon, phone_type, network_icon, icon_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dataProvider = AppController.getInstance().getDbProvider();
        prefs = AppController.getInstance().getPreferences();
        // Both extras are passed on to WiFiHistoryActivity by the arrow click; userid also chooses
        // between live and stored status below.
        final String userId = getIntent().getStringExtra("userid");
        final String userName = getIntent().getStringExtra("username");
        getSupportActionBar().setTitle(getString(R.string.device_info));

        mChart = (PieChart) findViewById(R.id.chart1);
        tv_phone_name = (TextView) findViewById(R.id.phone_name);
        tv_android_version = (TextView) findViewById(R.id.android_version);
        tv_system_model = (TextView) findViewById(R.id.system_model);

        tv_battery = (TextView) findViewById(R.id.battery_percent1);
        tv_battery_status = (TextView) findViewById(R.id.battery_status);
        tv_free = (TextView) findViewById(R.id.free);
        tv_use = (TextView) findViewById(R.id.use);
        tv_total = (TextView) findViewById(R.id.total);
        tv_ssid = (TextView) findViewById(R.id.ssid);
        tv_wifi_ip = (TextView) findViewById(R.id.ip_addr);
        tv_subnet = (TextView) findViewById(R.id.subnet);
        tv_carrier = (TextView) findViewById(R.id.carrier_name);
        tv_network_type = (TextView) findViewById(R.id.network_type);
        tv_network_ip = (TextView) findViewById(R.id.network_ip);
        tv_time = (TextView) findViewById(R.id.time);

        battery_icon = (ProgressBar) findViewById(R.id.battery_icon);

        wifi_icon = (ImageView) findViewById(R.id.wifi_icon);
        phone_type = (ImageView) findViewById(R.id.phone_type);
        network_icon = (ImageView) findViewById(R.id.network_icon);
        icon_arrow = (ImageView) findViewById(R.id.icon_arrow);
        xData = new String[]{getString(R.string.free), getString(R.string.use)};
        // Shows the current time as a default; replaced by the status's own timestamp when a
        // status is found.
        tv_time.setText(getString(R.string.as_on)+" " + Helper.formatTimeForSystemInfo("" + AppController.getTimeStamp()));

        icon_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are nested in a Bundle under the key MemberData, with the name stored
                // under membername instead of username.
                Bundle memberData = new Bundle();
                memberData.putString("membername", userName);
                memberData.putString("userid", userId);
                Intent deatilintent = new Intent(SystemInfoActivity.this, WiFiHistoryActivity.class);
                deatilintent.putExtra("MemberData", memberData);
                startActivity(deatilintent);
            }
        });

        // Comparing with the signed-in user's id decides whether the status is measured now on
        // this phone or read from stored history; for another member the id must parse as an int.
        if (userId.equals(prefs.getuserId())) {

            DeviceStatus obj = new DeviceStatus(this);
            liveDeviceStatus = obj.getLiveDeviceStatus();
        } else {
            liveDeviceStatus = dataProvider.getLastDeviceInfo(Integer.parseInt(userId));

        }
        if (liveDeviceStatus != null)
            deviceDetails = dataProvider.getDeviceDetail(liveDeviceStatus.getDeviceId(), liveDeviceStatus.getUserId());


        if (deviceDetails != null) {
            tv_phone_name.setText(getString(R.string.device_name)+" " + deviceDetails.getDeviceName()+ "");
            // A device counts as Apple when either its system name or its model contains iPhone or
            // iPod; this picks the iPhone icon and the iOS version label, otherwise the Android
            // label is used.
            if (deviceDetails.getSystemName().contains("iPhone") || deviceDetails.getSystemName().contains("iPod") || deviceDetails.getSystemModel().contains("iPhone") || deviceDetails.getSystemModel().contains("iPod")) {
                phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_iphone1));
                tv_android_version.setText(getString(R.string.ios_version)+" " + deviceDetails.getSystemVersion() + "");
            } else {
                tv_android_version.setText(getString(R.string.android_version)+" " + deviceDetails.getSystemVersion() + "");
            }
            tv_system_model.setText(getString(R.string.system_model)+" " + deviceDetails.getSystemModel() + "");


        } else {// localdevice

            // Only the signed-in user can fall back to this phone's own name, model and version;
            // for other members with no stored record these views keep their layout text.
            if (userId.equals(prefs.getuserId())) {
                com.calrofen.familyorbit.Utils.DeviceInfo obj = new com.calrofen.familyorbit.Utils.DeviceInfo(this);
                tv_phone_name.setText(getString(R.string.device_name)+" " + obj.getLocalBluetoothName() + "");

                // In this local branch an Apple match sets only the icon and leaves the version
                // text as it is.
                if (obj.getSystemName().contains("iPhone") || obj.getSystemName().contains("iPod") || obj.getDeviceModel().contains("iPhone") || obj.getDeviceModel().contains("iPod")) {
                    phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_iphone1));
                } else {
                    tv_android_version.setText(getString(R.string.android_version)+" " + obj.getSystemVersion() + "");
                }
                tv_system_model.setText(getString(R.string.system_model)+" " + obj.getDeviceModel() + "");


            }

        }

        if (liveDeviceStatus != null) {
            // Disk figures arrive as strings, are parsed as longs and stored as floats; used is
            // total minus free, e.g. total 64000 and free 16000 give {16000, 48000}, which the
            // chart shows as 25 % and 75 %.
            yData[0] = Long.parseLong(liveDeviceStatus.getDiskFree());
            long useDisk = Long.parseLong(liveDeviceStatus.getDiskTotal()) - Long.parseLong(liveDeviceStatus.getDiskFree());
            yData[1] = useDisk;
            // A status with total and free both zero would leave the chart nothing to draw, so
            // both slices are reset to the placeholder value 1.
            if (yData[0] == 0 && yData[1] == 0) {
                yData[0] = 1;
                yData[1] = 1;
            }
            tv_battery.setText(liveDeviceStatus.getBattery() + "%");
            tv_battery_status.setText(liveDeviceStatus.getBatteryStatus());
            // Each size label is formatted in its own try block, so a value that fails to format
            // leaves just that label at its layout text.
            try {
                tv_free.setText(getString(R.string.free)+": " + Helper.formatSize(Long.parseLong(liveDeviceStatus.getDiskFree())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                tv_total.setText(getString(R.string.total)+": " + Helper.formatSize(Long.parseLong(liveDeviceStatus.getDiskTotal())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tv_use.setText(getString(R.string.use)+": " + Helper.formatSize(useDisk));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Wi-Fi icon shows as disabled only for the exact SSID text Disconnected.
            if (liveDeviceStatus.getWifiSsId().equals("Disconnected")) {
                wifi_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_status_disable));
            } else {
                wifi_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_status));
            }
            tv_ssid.setText(getString(R.string.ssid)+" " + liveDeviceStatus.getWifiSsId() + "");
            tv_wifi_ip.setText(getString(R.string.ip_addr)+" " + liveDeviceStatus.getLocalIp() + "");
            tv_subnet.setText(getString(R.string.subnet)+" " + liveDeviceStatus.getSubnet() + "");
            tv_carrier.setText(getString(R.string.carrier_name)+" " + liveDeviceStatus.getCarrier() + "");
            // The carrier is compared with the localized no-SIM string, so the stored carrier must
            // use the same wording to get the disabled network icon.
            if (liveDeviceStatus.getCarrier().equals(getString(R.string.no_sim))) {
                network_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_network_status_disable));
            } else {
                network_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_network_status));
            }
            tv_network_type.setText(getString(R.string.network_type)+" " + liveDeviceStatus.getNetworkType() + "");
            tv_network_ip.setText(getString(R.string.ip_addr)+" " + liveDeviceStatus.getNetworkIp() + "");
            battery_icon.setProgress(liveDeviceStatus.getBattery());
            tv_time.setText(getString(R.string.as_on)+" " + Helper.formatTimeForSystemInfo(liveDeviceStatus.getTimeStamp()) + "");

        }


        // Percent mode makes the chart turn each slice into its share of the total before the
        // value formatter sees it, so the formatters below receive percentages, not byte counts.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");


        // The center text set below is kept but not drawn while center text drawing is off.
        mChart.setDrawCenterText(false);


        mChart.setCenterText(getString(R.string.total));


        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        // Hole and transparent circle share radius 10, leaving only a small transparent center;
        // rotation is fixed at angle 0 and disabled, so the slices keep the same layout each time.
        mChart.setHoleRadius(10);
        mChart.setTransparentCircleRadius(10);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);


        // Both selection callbacks are empty, so tapping a slice does nothing beyond the chart's
        // own highlight.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }

        });


        // Must run after yData and xData are filled above, since addData reads both.
        addData();

        // The legend is turned off; the position and spacing set after it only matter if it is
        // enabled again.
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true; only the home (up) button does
        // anything, closing this screen.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:


                finish();

                break;


        }
        return true;

    }


    /**
     * Builds the pie data from yData and xData, pairing entry i with label i, then picks the label
     * formatter by whether yData still holds the placeholder values.
     */
    private void addData() {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < yData.length; i++)
            yVals1.add(new Entry(yData[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // Slices are drawn with a gap of 2 between them, and a selected slice shifts outward by 1.
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(1f);

        // add many colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The chart colors slices by index from the start of this combined list, so with two
        // slices only the first two colors appear.
        for (int c : ColorTemplate.FO_THEME_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // This percent formatter is replaced a few lines below by NoDataFormatter when both slices
        // equal 1, or else by MyValueFormatter.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
        mChart.setData(data);
        // Logs both slice values, free then used, under the monitoring tag.
        Logs.e(LogDetails.TAG,yData[0]+"*******"+yData[1]);
        // both slices at the placeholder value 1 means no real disk data
        if(yData[0]==1&& yData[1]==1)
        data.setValueFormatter(new NoDataFormatter());
       else data.setValueFormatter(new MyValueFormatter());
        // undo all highlights
        mChart.highlightValues(null);

        // update pie chart
        mChart.invalidate();
    }

    /**
     * Prints a slice's percentage with one decimal and thousands grouping, e.g. 75 becomes 75.0 %
     * and 33.333 becomes 33.3 %.
     */
    public class MyValueFormatter extends PercentFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + " %";
        }
    }

    /**
     * Used when the chart only holds the placeholder slices: it ignores the value, so each slice,
     * which would otherwise read 50.0 %, shows 0.0 %.
     */
    public class NoDataFormatter extends PercentFormatter {

        private DecimalFormat mFormat;

        public NoDataFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(0) + " %";
        }
    }
}
