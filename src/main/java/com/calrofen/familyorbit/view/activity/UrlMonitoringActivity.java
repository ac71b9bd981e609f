package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.UrlLog;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.adapter.UrlMonitoringAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the URL history of one member, filtered by a date range chosen from a spinner in the
 * toolbar.
 */
public class UrlMonitoringActivity extends AppCompatActivity {

    private Bundle memberData;
    private Toolbar mToolbar;
    private String userId;
    ListView urlMonitoringList;
    UrlMonitoringAdapter urlMonitoringAdapter;
    private DataProvider dbProvider;
    private long startTimeStamp,endTimeStamp;
    Calendar cal;

    private String[] paths;
    private ArrayAdapter<String> adapter;
    private List<UrlLog> newUrlList = null;
    private List<UrlLog> urlList = null;
    private HashMap<Integer,String> sectionhashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_monitoring);
        Logs.e("In UrlMonitoringActivity"," oncreate");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mToolbar.setFocusable(false);
        mToolbar.setFocusableInTouchMode(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.websites_visited));

        memberData = getIntent().getBundleExtra("MemberData");
        // If the extras carry no user id, "-1" is sent to the query.
        userId = memberData.getString("userid","-1");
        dbProvider = AppController.getInstance().getDbProvider();
        // Both bounds are in seconds and cover the whole current day.
        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
        // These plain labels are overwritten by setSpinnerData before the spinner adapter reads
        // them.
        paths = new String[]{getString(R.string.today), getString(R.string.week),getString(R.string.month),
                                                getString(R.string.year),getString(R.string.custom)};

        Logs.e("In UrlMonitoringActivity userid: starttime: endtime:", userId + ":" + startTimeStamp + ":" + endTimeStamp);
        // The bounds are passed as strings of seconds.
        urlList = dbProvider.getUrlHistoryList(userId, ""+startTimeStamp, ""+endTimeStamp);
        Logs.e("In UrlMonitoringActivity urllist size", ""+urlList.size());
        initView();
    }
    /**
     * The adapter is rebuilt with a new list on every range change rather than updated in place.
     */
    private void initView() {
        urlMonitoringList = (ListView) findViewById(R.id.url_list);

        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this,urlList);

        urlMonitoringList.setAdapter(urlMonitoringAdapter);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }


        // Returning true marks every menu item as handled, including ones not matched above.
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        getMenuInflater().inflate( R.menu.menu_date_selector, menu );
        MenuItem item = menu.findItem( R.id.select_date );
        final Spinner spinner = (Spinner) MenuItemCompat.getActionView( item );

        // This must run before the adapter is built, because it replaces paths with labels that
        // include dates.
        setSpinnerData();

        adapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, paths) {

            @Override
            public android.view.View getDropDownView(int position, android.view.View convertView,
                                                     ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(R.color.colorBlueButton));
                return view;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner view replaces each label with the date range it covers.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Width is converted to dp. For example, 1080 px at density 3.0 is 360 dp, which
                // gets the 14 sp text. Only screens wider than 500 dp get 22 sp.
                float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
                if(screenWidth > 500) {

                    tv.setTextSize(22);
                }
                else {
                    tv.setTextSize(14);
                }
                Calendar mCalendar = Calendar.getInstance();
                if (position == 0) {

                    Date date1 = new Date(System.currentTimeMillis());
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
                    tv.setText(format2.format(date1));
                }

                if (position == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);

                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    Date weekStartDate = new Date(cal.getTimeInMillis());

                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    // Subtracting 1 ms moves from the next week's first midnight back into the
                    // current week's last day.
                    Date weekEndDate = new Date(cal.getTimeInMillis()-1);

                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format4 = new SimpleDateFormat("MMM dd");

                    tv.setText(
                            format1.format(weekStartDate)
                                    + " - " +
                                    format1.format(weekEndDate));
                }
                if(position == 2) {
                    mCalendar.set(Calendar.DAY_OF_MONTH,
                            mCalendar
                                    .getActualMinimum(Calendar.DAY_OF_MONTH));

                    Date monthStartDate = mCalendar.getTime();

                    // getActualMaximum gives 28 to 31 depending on the month, so the label ends on
                    // the real last day.
                    mCalendar.set(Calendar.DAY_OF_MONTH,
                            mCalendar
                                    .getActualMaximum(Calendar.DAY_OF_MONTH));
                    Date monthEndDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format3 = new SimpleDateFormat("dd");
                    tv.setText(format1.format(monthStartDate) + " - "+ format3.format(monthEndDate));
                }
                if(position == 3) {
                    mCalendar.set(Calendar.DAY_OF_YEAR,
                            mCalendar
                                    .getActualMinimum(Calendar.DAY_OF_YEAR));
                    Date yearStartDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_YEAR,
                            mCalendar
                                    .getActualMaximum(Calendar.DAY_OF_YEAR));
                    Date yearEndDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd");
                    tv.setText(format1.format(yearStartDate) + " - "+ format2.format(yearEndDate));
                }
                if(position == 4) {

                    // The custom range text appears only after a multi-day range has been
                    // confirmed. Otherwise the plain label from paths is shown.
                    if(!Helper.isSameDate(startTimeStamp,endTimeStamp)) {
                        // The stored values are in seconds and Date expects milliseconds.
                        Date date1 = new Date(startTimeStamp * 1000);
                        Date date2 = new Date(endTimeStamp * 1000);
                        SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
                        tv.setText(format2.format(date1) + " - " + format2.format(date2));
                    }
                }


                return tv;
            }

        };
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spinner.setAdapter( adapter );
        // The spinner opens on the month entry. Once laid out, it reports this selection to the
        // listener, which replaces the today-only list loaded in onCreate with the month's list.
        spinner.setSelection(2);;

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, android.view.View selectedItemView, int position,
                                       long id) {

                // Each case starts from local midnight today. The end of each range is the first
                // instant of the next period, in seconds.
                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);

                ((TextView) selectedItemView).setTextColor(getResources().getColor(R.color.colorWhite));

                switch (position) {
                    case 0: {
                        urlList.clear();
                        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
                        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
                        urlList = dbProvider.getUrlHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);

                        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this, urlList);
                        urlMonitoringList.setAdapter(urlMonitoringAdapter);
                        break;
                    }
                    case 1:
                        urlList.clear();
                        // The first day of the week depends on the device locale, so the week may
                        // start on Sunday or Monday.
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        startTimeStamp = cal.getTimeInMillis()/1000;

                        cal.add(Calendar.WEEK_OF_YEAR, 1);
                        // Calendar.add rolls over the month and year, so a week crossing New Year
                        // still gives a forward range.
                        endTimeStamp = cal.getTimeInMillis()/1000;
                        urlList = dbProvider.getUrlHistoryList(userId, ""+startTimeStamp, ""+endTimeStamp);

                        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this,urlList);
                        urlMonitoringList.setAdapter(urlMonitoringAdapter);

                        break;
                    case 2:
                        urlList.clear();
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        startTimeStamp = cal.getTimeInMillis()/1000;

                        // Adding one month from day 1 gives midnight on the next month's first
                        // day. December rolls into January of the next year.
                        cal.add(Calendar.MONTH,1);
                        endTimeStamp = cal.getTimeInMillis()/1000;
                        urlList = dbProvider.getUrlHistoryList(userId, ""+startTimeStamp, ""+endTimeStamp);

                        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this,urlList);
                        urlMonitoringList.setAdapter(urlMonitoringAdapter);

                        break;
                    case 3:
                        urlList.clear();
                        cal.set(Calendar.DAY_OF_YEAR, 1);
                        startTimeStamp = cal.getTimeInMillis()/1000;

                        Logs.e(LogDetails.TAG,"Start of this year:->"+cal.getTimeInMillis());

                        cal.add(Calendar.YEAR,1);
                        endTimeStamp = cal.getTimeInMillis()/1000;

                        Logs.e(LogDetails.TAG,"Start of the next year:->"+cal.getTimeInMillis());

                        urlList = dbProvider.getUrlHistoryList(userId, ""+startTimeStamp, ""+endTimeStamp);
                        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this,urlList);
                        urlMonitoringList.setAdapter(urlMonitoringAdapter);

                        break;

                    // Opening the dialog does not query. The list changes only when OK is pressed
                    // with a valid range.
                    case 4:
                        showSelectDateDialog();

                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        return super.onCreateOptionsMenu( menu );

    }

    /**
     * Builds the drop-down labels from the current date: today, this week, this month, this year
     * and custom.
     */
    public void setSpinnerData() {
        Calendar mCalendar = Calendar.getInstance();

        Date date1 = new Date(System.currentTimeMillis());
        SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
        SimpleDateFormat format3 = new SimpleDateFormat("dd");
        SimpleDateFormat format4 = new SimpleDateFormat("MMM dd");

        Date date = new Date();
        mCalendar.setTime(date);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date weekStartDate = new Date(cal.getTimeInMillis());

        cal.add(Calendar.WEEK_OF_YEAR, 1);
        // The start of next week minus 1 ms falls on the last day of this week, so the label shows
        // that day rather than the next week's first day.
        Date weekEndDate = new Date(cal.getTimeInMillis()-1);
        SimpleDateFormat format2 = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat format7 = new SimpleDateFormat("yyyy");

        // Only the month number is compared. A week spanning December and January has different
        // months, so the year never needs checking. In the same month the end shows just the day,
        // e.g. "Mar 04 - 10". Otherwise both ends show the month.
        if(weekStartDate.getMonth() == weekEndDate.getMonth()) {
            paths = new String[]{getString(R.string.today) + "     " + format4.format(date1),
                    getString(R.string.week) + "      " + format1.format(weekStartDate)
                            + " - " +
                            format3.format(weekEndDate),
                    getString(R.string.month) + "     " + format2.format(date1),
                    getString(R.string.year) + "        " + format7.format(date1), getString(R.string.custom)};
        }
        else {
            paths = new String[]{getString(R.string.today) + "     " + format4.format(date1),
                    getString(R.string.week) + "      " + format1.format(weekStartDate)
                            + " - " +
                            format1.format(weekEndDate),
                    getString(R.string.month) + "     " + format2.format(date1),
                    getString(R.string.year) + "        " + format7.format(date1), getString(R.string.custom)};
        }
    }


    public void showSelectDateDialog() {

        try {
            // Cancel or a refused range puts back the range the list shows.
            final long shownStart = startTimeStamp, shownEnd = endTimeStamp;
            // Resetting to today makes Helper.isSameDate true, so the custom entry in the closed
            // spinner drops its date text while the dialog is open. notifyDataSetChanged redraws
            // it now.
            startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
            endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
            adapter.notifyDataSetChanged();
            LayoutInflater li = LayoutInflater.from(UrlMonitoringActivity.this);
            View promptsView = li.inflate(R.layout.data_usage_custom_layout, null);

            DatePicker sinceDate = (DatePicker) promptsView.findViewById(R.id.start_date);
            DatePicker tillDate = (DatePicker) promptsView.findViewById(R.id.till_date);
            // The listeners only fire when a date actually changes. Each picker starts on its
            // current date, and an untouched picker leaves the today value set above.
            sinceDate.init(sinceDate.getYear(),sinceDate.getMonth(),sinceDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);

                    // The start of the chosen day is used so the whole first day is included.
                    startTimeStamp = Helper.getStartOfDay(new Date(c.getTimeInMillis()));

                }
            });

            tillDate.init(tillDate.getYear(),tillDate.getMonth(),tillDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);

                    // The end of the chosen day is used so the whole last day is included.
                    endTimeStamp = Helper.getEndOfDay(new Date(c.getTimeInMillis()));

                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    UrlMonitoringActivity.this);

            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Timestamps here are in seconds, so they are multiplied by
                                    // 1000 to build a Date. A range inside one calendar day is
                                    // rejected as well as a reversed one. If neither picker was
                                    // touched, both values are still today's start and end, so OK
                                    // only shows the toast.
                                    if (new Date(endTimeStamp * 1000).before(new Date(startTimeStamp * 1000)) || Helper.isSameDate(startTimeStamp,endTimeStamp)) {
                                        Toast.makeText(UrlMonitoringActivity.this, getString(R.string.invalid_date_selection_msg),Toast.LENGTH_SHORT).show();
                                        startTimeStamp = shownStart;
                                        endTimeStamp = shownEnd;
                                    }
                                    else {
                                        urlList.clear();
                                        urlList = dbProvider.getUrlHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);

                                        urlMonitoringAdapter = new UrlMonitoringAdapter(UrlMonitoringActivity.this, urlList);
                                        urlMonitoringList.setAdapter(urlMonitoringAdapter);
                                        dialog.dismiss();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startTimeStamp = shownStart;
                                    endTimeStamp = shownEnd;
                                    dialog.dismiss();
                                }
                            });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
