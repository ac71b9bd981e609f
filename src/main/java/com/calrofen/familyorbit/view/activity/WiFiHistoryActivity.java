/*
 * Shows one member's Wi-Fi log history for a chosen period, grouped by day. The toolbar spinner
 * picks today, this week, this month, this year or a custom pair of dates, and that choice sets
 * startTimeStamp and endTimeStamp. The bounds go as strings to the data provider, and the returned
 * rows pass through getAllDates. That method rebuilds newWiFiList with a null entry at each day
 * change and records each header position in sectionhashMap. A new WiFiHistoryAdapter is then
 * built over both and set on the RecyclerView, while the custom dialog edits the shared bounds in
 * place and the spinner's closed view reads them to print the range.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.WiFiLog;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.adapter.WiFiHistoryAdapter;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WiFiHistoryActivity extends AppCompatActivity {

    /**
     * Rows as returned by the data provider for the current range; each new selection replaces it
     * with a new query result.
     */
    private List<WiFiLog> wiFiList=null;
    /**
     * List the adapter shows: the rows of wiFiList with a null placed before the first row of each
     * day. getAllDates appends to this same instance, so callers clear it before calling.
     */
    private List<WiFiLog> newWiFiList=null;
    private Toolbar mToolbar;
    private RecyclerView wiFiListView;
    private TextView tv_no_record;
    /**
     * Maps the position of each null header in newWiFiList to the timestamp of the first row under
     * it; the adapter receives it alongside the list.
     */
    private HashMap<Integer, String> sectionhashMap;
    private Bundle memberData;
    private WiFiHistoryAdapter wiFiLogsAdapter;
    private String userId;
    private DataProvider dataProvider;
    /**
     * Bounds of the shown range, shared by the spinner cases, the date pickers and the closed
     * spinner view. The week, month and year cases store them in seconds by dividing milliseconds
     * by 1000.
     */
    private long startTimeStamp;
    private long endTimeStamp;
    /**
     * Spinner labels in the order today, week, month, year, custom; the position of each label is
     * what the selection switch and getView test.
     */
    private String[] paths;
    /**
     * Kept as a field so showSelectDateDialog can make the spinner redraw its closed view after
     * the bounds change.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_history);

        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The caller must supply a MemberData bundle, since the next getString call is made on it
        // directly; a missing userid falls back to "-1".
        memberData=getIntent().getBundleExtra("MemberData");
        getSupportActionBar().setTitle(getString(R.string.wifi_tittle));
        userId=memberData.getString("userid", "-1");

        wiFiListView = (RecyclerView) findViewById(R.id.list);

        tv_no_record= (TextView)findViewById(R.id.no_record);
        sectionhashMap= new HashMap<>();
        newWiFiList= new ArrayList<>();

        dataProvider= AppController.getInstance().getDbProvider();

        // Plain labels used until onCreateOptionsMenu replaces them with dated labels from
        // setSpinnerData.
        paths = new String[]{getString (R.string.today),getString (R.string.week),getString (R.string.month),getString (R.string.year),getString (R.string.custom)};

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wiFiListView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        wiFiListView.setLayoutManager(layoutManager);
        wiFiListView.setHasFixedSize(true);

        // The first load covers today, from the start to the end of the current day as Helper
        // computes them.
        startTimeStamp= Helper.getStartOfDay(new Date(System.currentTimeMillis()));
        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));

        Logs.e(LogDetails.TAG, "Start of today:->" + startTimeStamp);
        Logs.e(LogDetails.TAG, "End of today:->" + endTimeStamp);

        // The provider takes the bounds as decimal strings.
        wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
        // newWiFiList is a new empty list here, so the header positions getAllDates records start
        // at index 0.
        newWiFiList = getAllDates(wiFiList);
        // The empty-state text shows only when no rows came back, because getAllDates adds a
        // header only in front of a row.
        if(newWiFiList!=null && newWiFiList.size()==0)
            tv_no_record.setVisibility(View.VISIBLE);
        else
            tv_no_record.setVisibility(View.GONE);


        wiFiLogsAdapter = new WiFiHistoryAdapter(this, newWiFiList,sectionhashMap);
        wiFiListView.setAdapter(wiFiLogsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the Up arrow is handled, and it closes the screen; every item is reported as
        // consumed by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    // Inserts a null header entry before each new day and records the header position with its timestamp
    public List<WiFiLog> getAllDates(List<WiFiLog> wiFiLogsList){
        // Tracks whether the first header has been placed, so the first header is recorded at
        // position 0 and each later one at one past the previous row.
        boolean isFirstPositon=false;
        // The first row is compared with epoch zero, so a row from any later day opens the list
        // with a header. Timestamps must parse as long values; any other text throws
        // NumberFormatException.
        String compareTimeStamp="0";
        int section=0;
        for(int i=0;i<wiFiLogsList.size();i++){
            WiFiLog wiFiLog=wiFiLogsList.get(i);
            String logTimeStamp=wiFiLog.getTimeStamp();
            // Example: rows A and B on one day and C on the next. A adds a null at 0 and records 0
            // with A's time, and A lands at 1. B lands at 2 with no header. C adds a null at 3,
            // section goes from 2 to 3 and records 3 with C's time, and C lands at 4.
            if(!Helper.isSameDate(Long.parseLong(logTimeStamp),Long.parseLong(compareTimeStamp))){
                newWiFiList.add(null);
                if (isFirstPositon) {
                    section++;
                }
                else{
                    section=0;
                    isFirstPositon=true;
                }
                sectionhashMap.put(section, wiFiLog.getTimeStamp());
            }
            newWiFiList.add(wiFiLog);
            // After each row, section holds that row's index, so the next header's position is
            // this value plus one.
            section= newWiFiList.indexOf(wiFiLog);
            compareTimeStamp=wiFiLog.getTimeStamp();
        }
        // Returns the field itself, so assigning the result back to newWiFiList keeps the same
        // object.
        return newWiFiList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_selector, menu);

        MenuItem item = menu.findItem(R.id.select_date);
        // The spinner is the action view of the date-selector menu item.
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        // Replaces paths with labels that carry dates, and must run before the adapter below is
        // built over paths.
        setSpinnerData();

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // The open list keeps the labels from paths and only recolours them.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorBlueButton));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the closed spinner's item as text view
                View view = super.getView(position, convertView, parent);
                // The closed view swaps the label for the date range of its position; for the
                // custom position it keeps the plain label unless the bounds span more than one
                // day.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Text size follows the screen width in dp. A 1080-pixel screen at density 3 is
                // 360 dp and gets 14, while anything over 500 dp gets 22.
                float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
                if (dpWidth > 500) {
                    tv.setTextSize(22);
                } else {
                    tv.setTextSize(14);
                }

                Calendar mCalendar=Calendar.getInstance();

                // Today's closed label shows the full date with the year.
                if (position == 0) {
                    Date cur = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                    String text = formatter.format(cur);
                    tv.setText(text);
                }
                if(position==1){
                    Calendar cal = Calendar.getInstance();
                    // Time is set to midnight so that the week start falls at 00:00.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);


                    // The first day of the week comes from the default locale, so it can be Sunday
                    // or Monday.
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    Date weekStartDate = new Date(cal.getTimeInMillis());

                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    // One millisecond before the next week's start lands on the last day of this
                    // week, so the label ends on that day rather than on the next week's first
                    // day.
                    Date weekEndDate = new Date(cal.getTimeInMillis() - 1);

                    SimpleDateFormat format1 = new SimpleDateFormat ("MMM dd");
                    SimpleDateFormat format2 = new SimpleDateFormat ("MMM dd");

                    String data = format1.format(weekStartDate)+" - "+format2.format(weekEndDate);
                    tv.setText(data);
                }
                if(position==2){
                    // The month range shows the end only as a day number, so March gives "Mar 01 -
                    // 31", and getActualMaximum gives 28 or 29 for February.
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    Date monthStartDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat ("MMM dd");

                    // Set to last day of month
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    Date monthEndDate = mCalendar.getTime();
                    SimpleDateFormat format2 = new SimpleDateFormat ("dd");

                    String text = format1.format(monthStartDate)+" - "+format2.format(monthEndDate);
                    tv.setText(text);
                }
                if(position==3){
                    // The year range runs from Jan 01 to the last actual day of the year, Dec 31
                    // in both ordinary and leap years.
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                    Date yearStartDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat ("MMM dd");

                    // Set to last day of year
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    Date yearEndDate = mCalendar.getTime();
                    SimpleDateFormat format2 = new SimpleDateFormat ("MMM dd");
                    String text = format1.format(yearStartDate)+" - "+format2.format(yearEndDate);
                    tv.setText(text);
                }
                if(position==4){
                    // The bounds are multiplied by 1000 here, so this branch reads them as
                    // seconds. When both fall on one day, as right after showSelectDateDialog
                    // resets them, the plain custom label stays.
                    if(!Helper.isSameDate(startTimeStamp, endTimeStamp)){
                    SimpleDateFormat format1 = new SimpleDateFormat ("MMM dd, yyyy");

                    Date sDate=new Date(startTimeStamp*1000);
                    Date eDate=new Date(endTimeStamp*1000);

                    String text = format1.format(sDate)+" - "+format1.format(eDate);
                    tv.setText(text);
                        }
                }

                return tv;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Preselects the month entry, index 2 in paths, before the listener is attached.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each computed range starts from today at 00:00:00.000. The week, month and year
                // cases move this calendar to the period's start and then forward one period to
                // get the end.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                ((TextView) view).setTextColor(getResources().getColor(R.color.colorWhite));
                // Cases 0 to 3 share one sequence: clear both lists, set the bounds, query,
                // regroup with getAllDates, toggle the empty text and install a new adapter.
                // Clearing newWiFiList first matters because getAllDates appends to it.
                switch (i) {
                    case 0:
                        /******** Showing Today wiFi Logs ********/
                        wiFiList.clear();
                        newWiFiList.clear();
                        startTimeStamp=Helper.getStartOfDay(new Date(System.currentTimeMillis()));
                        endTimeStamp=Helper.getEndOfDay(new Date(System.currentTimeMillis()));

                        Logs.e(LogDetails.TAG, "Start of today:->" + startTimeStamp);
                        Logs.e(LogDetails.TAG, "End of today:->" + endTimeStamp);
                        wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
                        newWiFiList = getAllDates(wiFiList);
                        if(newWiFiList!=null && newWiFiList.size()==0)
                            tv_no_record.setVisibility(View.VISIBLE);
                        else
                            tv_no_record.setVisibility(View.GONE);
                        wiFiLogsAdapter = new WiFiHistoryAdapter(WiFiHistoryActivity.this, newWiFiList, sectionhashMap);
                        wiFiListView.setAdapter(wiFiLogsAdapter);
                        break;
                    case 1:
                        /******** Showing WiFi Logs of this week ********/
                        wiFiList.clear();
                        newWiFiList.clear();
                        // Week bounds in seconds run from the locale's first day of the week at
                        // midnight to the same time one week later.
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        startTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of this week:->" + cal.getTimeInMillis());

                        cal.add(Calendar.WEEK_OF_YEAR, 1);
                        endTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of the next week:->" +cal.getTimeInMillis());
                        wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
                        newWiFiList = getAllDates(wiFiList);
                        if(newWiFiList!=null && newWiFiList.size()==0)
                            tv_no_record.setVisibility(View.VISIBLE);
                        else
                            tv_no_record.setVisibility(View.GONE);
                        wiFiLogsAdapter = new WiFiHistoryAdapter(WiFiHistoryActivity.this, newWiFiList,sectionhashMap);
                        wiFiListView.setAdapter(wiFiLogsAdapter);
                        break;
                    case 2:
                        /******** Showing WiFi Logs of this month ********/
                        wiFiList.clear();
                        newWiFiList.clear();
                        // Example: on the 17th, the start is the 1st of this month at midnight and
                        // the end is the 1st of next month at midnight; add rolls December over
                        // into January.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        startTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of this month:->"+cal.getTimeInMillis());
                        cal.add( Calendar.MONTH, 1 );
                        endTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of the next month:->" + cal.getTimeInMillis());
                        wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
                        newWiFiList = getAllDates(wiFiList);
                        if(newWiFiList!=null && newWiFiList.size()==0)
                            tv_no_record.setVisibility(View.VISIBLE);
                        else
                            tv_no_record.setVisibility(View.GONE);
                        wiFiLogsAdapter = new WiFiHistoryAdapter(WiFiHistoryActivity.this, newWiFiList, sectionhashMap);
                        wiFiListView.setAdapter(wiFiLogsAdapter);
                        break;
                    case 3:
                        /******** Showing WiFi Logs of this year ********/
                        wiFiList.clear();
                        newWiFiList.clear();
                        cal.set(Calendar.DAY_OF_YEAR, 1); // 1st January
                        startTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of this year:->"+cal.getTimeInMillis());

                        // The end is Jan 1 of next year at midnight.
                        cal.add( Calendar.YEAR, 1 );
                        endTimeStamp=cal.getTimeInMillis()/1000;
                        Logs.e(LogDetails.TAG, "Start of the next year:->"+cal.getTimeInMillis());
                        wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
                        newWiFiList = getAllDates(wiFiList);
                        if(newWiFiList!=null && newWiFiList.size()==0)
                            tv_no_record.setVisibility(View.VISIBLE);
                        else
                            tv_no_record.setVisibility(View.GONE);
                        wiFiLogsAdapter = new WiFiHistoryAdapter(WiFiHistoryActivity.this, newWiFiList,sectionhashMap);
                        wiFiListView.setAdapter(wiFiLogsAdapter);
                        break;
                    case 4:
                        // The custom case leaves the list unchanged until the dialog's OK applies
                        // a valid range.
                        showSelectDateDialog();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the dropdown labels with their dates. The week runs from the locale's first day
     * through the day before next week's start, the month is shown as "MMM yyyy" and the year as
     * "yyyy".
     */
    public void setSpinnerData(){
        Calendar mCalendar=Calendar.getInstance();
        Date cur = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter2 = new SimpleDateFormat("MMM dd");
        String todayDate2 = formatter2.format(cur);


        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);


        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date weekStartDate = new Date(cal.getTimeInMillis());

        cal.add(Calendar.WEEK_OF_YEAR, 1);
        Date weekEndDate = new Date(cal.getTimeInMillis() - 1);

        SimpleDateFormat format1 = new SimpleDateFormat ("MMM dd");
        SimpleDateFormat format3 = new SimpleDateFormat ("yyyy");

        SimpleDateFormat format2 = new SimpleDateFormat ("MMM yyyy");
        String monthName=format2.format(cur);

        SimpleDateFormat formatsingle = new SimpleDateFormat ("dd");

        // When the week stays inside one month, the end shows the day only, as in "Mar 03 - 09".
        // Across months, both ends carry the month, as in "Mar 31 - Apr 06".
        if (weekStartDate.getMonth() == weekEndDate.getMonth()) {
            paths= new String[]{getString (R.string.today) +"     "+todayDate2,getString (R.string.week) +"      "+format1.format(weekStartDate)+" - "+formatsingle.format(weekEndDate),getString (R.string.month)+"     "+monthName,getString (R.string.year)+"        "+format3.format(cur),getString (R.string.custom)};
        } else {
            paths= new String[]{getString (R.string.today)+"     "+todayDate2,getString (R.string.week)+"      "+format1.format(weekStartDate)+" - "+format1.format(weekEndDate),getString (R.string.month)+"     "+monthName,getString (R.string.year)+"        "+format3.format(cur),getString (R.string.custom)};
        }
    }

    public void showSelectDateDialog(){

        try {
            // Both bounds are reset to today first, so an untouched picker leaves its side at
            // today. The notify call then shows the custom entry as its plain label, because start
            // and end share a day. Cancel or a refused range puts back the range the list shows.
            final long shownStart = startTimeStamp, shownEnd = endTimeStamp;
            startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
            endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
            adapter.notifyDataSetChanged();
            //noinspection ConstantConditions
            View promptsView = LayoutInflater.from(this).inflate(R.layout.data_usage_custom_layout, null);
            final DatePicker sinceDate = (DatePicker) promptsView.findViewById(R.id.start_date);
            final DatePicker tillDate = (DatePicker) promptsView.findViewById(R.id.till_date);

            Calendar c = Calendar.getInstance();
            Date dt = new Date();
            //Set time in calendar
            c.setTime(dt);
            //Add one day to get tomorrow
            c.add(Calendar.DATE, 1);
            //And get that as a Date
            Date dt1 = c.getTime();

            // On API 22 both pickers may reach tomorrow; on every other level the limit is the
            // current moment.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                sinceDate.setMaxDate(dt1.getTime());
                tillDate.setMaxDate(dt1.getTime());
            } else {
                sinceDate.setMaxDate(dt.getTime());
                tillDate.setMaxDate(dt.getTime());
            }

            // init keeps each picker's current date and only attaches the listener, so the bounds
            // change only when the user moves a picker.
            sinceDate.init(sinceDate.getYear(), sinceDate.getMonth(), sinceDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    // The start snaps to the start of the chosen day through Helper, so the time
                    // of day that Calendar.getInstance carries does not matter.
                    startTimeStamp = Helper.getStartOfDay(new Date(c.getTimeInMillis()));

                }
            });

            tillDate.init(tillDate.getYear(), tillDate.getMonth(), tillDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_MONTH, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    // The end snaps to the end of the chosen day in the same way.
                    endTimeStamp = Helper.getEndOfDay(new Date(c.getTimeInMillis()));

                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(promptsView);

            // The dialog is not cancelable, so it closes only through OK or Cancel, and one of
            // them settles the bounds.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            Logs.e(LogDetails.TAG, startTimeStamp + "&*&*&*&*&*&" + endTimeStamp);

                            // Refuses an end before the start and any range inside one day, which
                            // includes leaving both pickers at today. Example: a start picked on
                            // the 10th with the end left at today, the 17th, passes and loads from
                            // the 10th at 00:00 to the end of the 17th.
                            if (new Date(endTimeStamp * 1000).before(new Date(startTimeStamp * 1000)) || Helper.isSameDate(startTimeStamp, endTimeStamp)) {

                                Toast.makeText(WiFiHistoryActivity.this, getString(R.string.invalid_date_selection_msg), Toast.LENGTH_SHORT).show();
                                startTimeStamp = shownStart;
                                endTimeStamp = shownEnd;

                            } else {

                                wiFiList.clear();
                                newWiFiList.clear();

                                wiFiList = dataProvider.getWiFiHistoryList(userId, "" + startTimeStamp, "" + endTimeStamp);
                                newWiFiList = getAllDates(wiFiList);
                                if (newWiFiList != null && newWiFiList.size() == 0)
                                    tv_no_record.setVisibility(View.VISIBLE);
                                else
                                    tv_no_record.setVisibility(View.GONE);
                                wiFiLogsAdapter = new WiFiHistoryAdapter(WiFiHistoryActivity.this, newWiFiList, sectionhashMap);
                                wiFiListView.setAdapter(wiFiLogsAdapter);
                                // Redraws the closed spinner so that position 4 prints the newly
                                // applied range.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel puts back the range the list was showing, so the closed view
                            // and later selections see the old bounds again.
                            startTimeStamp = shownStart;
                            endTimeStamp = shownEnd;
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

        }
        catch(Exception e){
            // Any exception while building or showing the dialog ends here and is only printed,
            // and no dialog appears.
            e.printStackTrace();
        }
    }


}
