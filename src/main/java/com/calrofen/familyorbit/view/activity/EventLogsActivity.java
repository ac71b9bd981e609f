/*
 * Shows one member's calendar events for a chosen time range, grouped under per-day headers.
 * onCreate reads the member's user id from the launching intent, loads today's events through the
 * shared DataProvider and hands them to EventLogsAdapter. A spinner in the toolbar, built in
 * onCreateOptionsMenu, then switches the range to this week, month or year, or to a custom range
 * picked in a dialog. Each reload follows the same path: set startTimeStamp and endTimeStamp in
 * seconds, query the provider, pass the rows through getAllDates to insert null header slots and
 * fill sectionhashMap, then attach a new adapter and toggle the empty-state text. The range fields
 * are shared by the loader, the spinner's closed-view label and the custom-date dialog, which is
 * why the dialog saves and restores them.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.CalendarEvents;
import com.calrofen.familyorbit.view.adapter.EventLogsAdapter;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventLogsActivity extends AppCompatActivity {
    /**
     * Bundle passed under the "MemberData" extra; onCreate calls getString on it directly, so the
     * launching intent must supply it.
     */
    private Bundle memberData;
    /**
     * Member whose events are queried; falls back to "-1" when the bundle has no "userid" key.
     */
    private String userId;
    private Toolbar mToolbar;
    private RecyclerView eventListView;
    private TextView tv_no_record;
    private DataProvider dataProvider;
    /**
     * Rows as returned by DataProvider.getEventList for the current range, before header slots are
     * added.
     */
    private List<CalendarEvents> eventList = null;
    /**
     * Display list built by getAllDates, where each run of same-day events is preceded by a null
     * entry marking a section header. getAllDates appends to this field rather than to a local
     * list, so each reload must clear it first or the old rows would stay in front of the new
     * ones.
     */
    private List<CalendarEvents> newEventList = null;
    /**
     * Maps the index of each null header slot in newEventList to the start time string of the
     * first event under it; the adapters get this same map instance.
     */
    private HashMap<Integer, String> sectionhashMap;
    private EventLogsAdapter eventLogsAdapter;
    /**
     * Bounds of the current range in seconds since the epoch, as the divisions and multiplications
     * by 1000 elsewhere show; shared by loading, the custom spinner label and the date dialog.
     */
    private long startTimeStamp, endTimeStamp;
    /**
     * Spinner labels in the order today, week, month, year, custom; the positions 0 to 4 tested in
     * getView and onItemSelected depend on this order.
     */
    private String[] paths;
    /**
     * Kept as a field so showSelectDateDialog can call notifyDataSetChanged to redraw the custom
     * label; it is null until onCreateOptionsMenu runs.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_logs);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        memberData = getIntent().getBundleExtra("MemberData");
        getSupportActionBar().setTitle(getString(R.string.events));
        userId = memberData.getString("userid", "-1");
        eventListView = (RecyclerView) findViewById(R.id.list);
        tv_no_record = (TextView) findViewById(R.id.no_record);
        sectionhashMap = new HashMap<Integer, String>();
        newEventList = new ArrayList<>();
        dataProvider = AppController.getInstance().getDbProvider();
        // Plain labels, replaced by date-bearing ones when setSpinnerData runs in
        // onCreateOptionsMenu.
        paths = new String[]{getString(R.string.today), getString(R.string.week), getString(R.string.month), getString(R.string.year),getString(R.string.custom)};

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        eventListView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        eventListView.setLayoutManager(layoutManager);
        eventListView.setHasFixedSize(true);
        // The first load covers today, from Helper's start of day to its end of day.
        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
        eventList = dataProvider.getEventList(userId,""+startTimeStamp,""+endTimeStamp);
        // getAllDates fills the newEventList field in place and returns that same list, so this
        // assignment keeps the reference unchanged.
        newEventList = getAllDates(eventList);
        if(newEventList != null && newEventList.size() == 0){
            tv_no_record.setVisibility(View.VISIBLE);
        }
        else{
            tv_no_record.setVisibility(View.GONE);
        }
        // The adapter shares sectionhashMap with getAllDates; later reloads reuse that map and
        // build a new adapter each time.
        eventLogsAdapter = new EventLogsAdapter(this, newEventList, sectionhashMap);
        eventListView.setAdapter(eventLogsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The Up arrow closes the screen; every item, handled or not, is reported as consumed by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish(); break;
            default:
                break;
        }
        return true;
    }
    /**
     * Turns the rows into a sectioned list: whenever an event's start date differs from the
     * previous event's, a null header slot is appended and its index is stored in sectionhashMap
     * with that event's start time. Trace with A and B on one day and C on the next: null at 0
     * (key 0), A at 1, B at 2, null at 3 (key 3), C at 4. Same-day rows separated by another day
     * get separate headers.
     */
    public List<CalendarEvents> getAllDates(List<CalendarEvents> eventList) {
        int count = 0; boolean flag = false;
        // Starting from "0" gives the first event a header unless its date matches that of
        // timestamp 0.
        String compareTimeStamp = "0";
        for (int i = 0; i < eventList.size(); i++) {
            CalendarEvents events = eventList.get(i);

            // Start times are stored as numeric strings; a non-numeric one throws
            // NumberFormatException here.
            if (Helper.isSameDate(Long.parseLong(events.getStartTime()),Long.parseLong(compareTimeStamp))) { }
            else {
                newEventList.add(null);
                // The first header sits at index 0. Each later one gets the previous event's index
                // plus one, which is exactly where the null was just appended, because count holds
                // that event's index from the end of the last iteration.
                if(flag){
                    count = count +1;
                }else{
                    count = 0;
                    flag = true;
                }
                sectionhashMap.put(count,events.getStartTime());
            }
            newEventList.add(events);
            // indexOf returns the first element equal to events, which is the slot just filled as
            // long as no earlier entry compares equal.
            count = newEventList.indexOf(events);
            compareTimeStamp = events.getStartTime();
        }
        return newEventList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_selector, menu);
        MenuItem item = menu.findItem(R.id.select_date);
        // The select_date item's action view must be a Spinner for this cast.
        Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        // Rebuilds paths with the current dates before the adapter below is created over that
        // array.
        setSpinnerData();
        // The drop-down rows show the paths labels, while getView replaces the closed spinner's
        // text with the concrete range of the selected option.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paths) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorBlueButton));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Converts the screen width to dp. For example, 1080 px at density 3.0 gives 360
                // dp and the 14 sp size; screens wider than 500 dp get 22.
                float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
                if(dpWidth>500){
                    tv.setTextSize(22);
                }
                else {
                    tv.setTextSize(14);
                }
                Calendar mCalendar = Calendar.getInstance();
                // Today: the current date printed in full, with the year.
                if (position == 0) {
                    Date date1 = new Date(System.currentTimeMillis());
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
                    String nowString = format2.format(date1);
                    tv.setText(nowString);
                }
                if (position == 1) {
                    Date date = new Date();
                    mCalendar.setTime(date);
                    Calendar cal = Calendar.getInstance();
                    // Midnight today; clear leaves minutes, seconds and milliseconds at 0.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    // Moves to the locale's first day of the week, which is not always Monday.
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    Date weekStartDate = new Date(cal.getTimeInMillis());
                    // One week after the week start, minus one millisecond, is the last moment of
                    // the week's final day, so a week starting on the 3rd is shown as ending on
                    // the 9th.
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    Date weekEndDate = new Date(cal.getTimeInMillis() - 1);
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd");
                    String fromString = format1.format(weekStartDate);
                    String toString = format2.format(weekEndDate);
                    tv.setText(fromString + " - " + toString);
                }
                if (position == 2) {
                    // Month: first to last day of the current month; the end prints only the day
                    // number, so a 30-day month reads as "MMM 01 - 30".
                    mCalendar.set(Calendar.DATE, mCalendar.getActualMinimum(Calendar.DATE));
                    Date monthStartDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DATE, mCalendar.getActualMaximum(Calendar.DATE));
                    Date monthEndDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format2 = new SimpleDateFormat("dd");
                    String fromString = format1.format(monthStartDate);
                    String toString = format2.format(monthEndDate);
                    tv.setText(fromString + " - " + toString);
                }
                if (position == 3) {
                    // Year: from day 1 to the year's actual last day, 365 or 366.
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                    Date yearStartDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    Date yearEndDate = mCalendar.getTime();
                    SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat format2 = new SimpleDateFormat("MMM dd");
                    String fromString = format1.format(yearStartDate);
                    String toString = format2.format(yearEndDate);
                    tv.setText(fromString + " - " + toString);
                }
                if (position == 4) {
                    // Custom: when start and end fall on one date, as right after
                    // showSelectDateDialog resets them to today, only the plain custom label
                    // shows. Otherwise the stored range is converted from seconds to milliseconds
                    // and printed with years.
                    if(Helper.isSameDate(startTimeStamp,endTimeStamp)){
                        tv.setText(getString(R.string.custom));
                    }
                    else {
                        SimpleDateFormat format1 = new SimpleDateFormat("MMM dd, yyyy");
                        Date start = new Date(startTimeStamp * 1000);
                        Date end = new Date(endTimeStamp * 1000);
                        String fromString = format1.format(start);
                        String toString = format1.format(end);
                        tv.setText(fromString + " - " + toString);
                    }
                }
                return tv;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Index 2 makes this month the option shown when the toolbar first draws.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // Each range below starts from midnight today in the device's default time zone.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                switch(i) {
                    case 0: // today
                        // eventList is about to be replaced, and newEventList must be emptied
                        // because getAllDates appends to it.
                        eventList.clear();
                        newEventList.clear();
                        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
                        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
                        eventList = dataProvider.getEventList(userId, ""+startTimeStamp, ""+endTimeStamp);
                        newEventList = getAllDates(eventList);
                        if(newEventList != null && newEventList.size() == 0){
                            tv_no_record.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_no_record.setVisibility(View.GONE);
                        }
                        eventLogsAdapter = new EventLogsAdapter(EventLogsActivity.this, newEventList, sectionhashMap);
                        eventListView.setAdapter(eventLogsAdapter);
                    break;

                    case 1: // this week
                        eventList.clear();
                        newEventList.clear();
                        // Week: from the locale's first day of the week at midnight to the same
                        // moment seven days later, normally 604800 seconds apart, so the end is
                        // the start of the next week.
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        cal.add(Calendar.WEEK_OF_YEAR, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        eventList = dataProvider.getEventList(userId, ""+startTimeStamp, ""+endTimeStamp);
                        newEventList = getAllDates(eventList);
                        if(newEventList != null && newEventList.size() == 0){
                            tv_no_record.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_no_record.setVisibility(View.GONE);
                        }
                        eventLogsAdapter = new EventLogsAdapter(EventLogsActivity.this, newEventList, sectionhashMap);
                        eventListView.setAdapter(eventLogsAdapter);
                    break;

                    case 2: //this month
                        eventList.clear();
                        newEventList.clear();
                        // Month: from the 1st at midnight to the 1st of the next month; add rolls
                        // the year over, so a December range ends on January 1.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        cal.add(Calendar.MONTH, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        eventList = dataProvider.getEventList(userId, ""+startTimeStamp, ""+endTimeStamp);
                        newEventList = getAllDates(eventList);
                        if(newEventList != null && newEventList.size() == 0){
                            tv_no_record.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_no_record.setVisibility(View.GONE);
                        }
                        eventLogsAdapter = new EventLogsAdapter(EventLogsActivity.this, newEventList, sectionhashMap);
                        eventListView.setAdapter(eventLogsAdapter);
                    break;

                    case 3: // this year
                        eventList.clear();
                        newEventList.clear();
                        // Year: from day 1 at midnight to day 1 of the next year.
                        cal.set(Calendar.DAY_OF_YEAR, 1);
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        cal.add(Calendar.YEAR, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        eventList = dataProvider.getEventList(userId, ""+startTimeStamp, ""+endTimeStamp);
                        newEventList = getAllDates(eventList);
                        if(newEventList != null && newEventList.size() == 0){
                            tv_no_record.setVisibility(View.VISIBLE);
                        }
                        else{
                            tv_no_record.setVisibility(View.GONE);
                        }
                        eventLogsAdapter = new EventLogsAdapter(EventLogsActivity.this, newEventList, sectionhashMap);
                        eventListView.setAdapter(eventLogsAdapter);
                    break;
                    case 4:
                        // Custom does not reload here; the dialog's OK button does once a valid
                        // range is chosen.
                        showSelectDateDialog();
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the five drop-down labels from the current dates. Today and month both append the
     * month and year, and year appends only the year. The week label drops the end month when the
     * week stays within one month, as in "MMM 03 - 09", and keeps it otherwise.
     */
    public void setSpinnerData(){
        Calendar mCalendar = Calendar.getInstance();
        Date date1 = new Date(System.currentTimeMillis());
        SimpleDateFormat format1 = new SimpleDateFormat("MMM dd");
        SimpleDateFormat format0 = new SimpleDateFormat("dd");

        Date date = new Date();
        mCalendar.setTime(date);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // Same week computation as the closed label in onCreateOptionsMenu, so both show the same
        // week.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date weekStartDate = new Date(cal.getTimeInMillis());
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        Date weekEndDate = new Date(cal.getTimeInMillis() - 1);
        SimpleDateFormat format2 = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyy");
        // Comparing only the month is enough because a week spans at most two adjacent months.
        if(weekStartDate.getMonth() == weekEndDate.getMonth()){
            paths = new String[]{getString(R.string.today)+"     "+format2.format(date1), getString(R.string.week)+"      " + format1.format(weekStartDate) + " - " +format0.format(weekEndDate),
                    getString(R.string.month)+"     " +format2.format(date1), getString(R.string.year)+"        "+format3.format(date1),getString(R.string.custom)};
        }
        else {
            paths = new String[]{getString(R.string.today)+"     "+format2.format(date1), getString(R.string.week)+"      " + format1.format(weekStartDate) + " - " +format1.format(weekEndDate),
                    getString(R.string.month)+"     " +format2.format(date1), getString(R.string.year)+"        "+format3.format(date1),getString(R.string.custom)};
        }
    }

    /**
     * Shows two date pickers for a custom range. The pickers write startTimeStamp and endTimeStamp
     * directly as the user changes them, so the range the list shows is saved first. It uses the
     * adapter field, which onCreateOptionsMenu sets before it attaches the spinner listener that
     * calls this method.
     */
    public void showSelectDateDialog() {
        try {
            // Cancel or a refused range puts back the range the list shows.
            final long shownStart = startTimeStamp, shownEnd = endTimeStamp;
            // Resetting both ends to today makes the custom label fall back to its plain text. It
            // also means pressing OK without touching either picker is refused as a same-date
            // range.
            startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
            endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
            adapter.notifyDataSetChanged();
            View promptsView = LayoutInflater.from(this).inflate(R.layout.data_usage_custom_layout, null);
            final DatePicker sinceDate = (DatePicker) promptsView.findViewById(R.id.start_date);
            final DatePicker tillDate = (DatePicker) promptsView.findViewById(R.id.till_date);
            // init keeps each picker at its current date and only attaches the listener, so a
            // picker left untouched leaves its timestamp at today.
            sinceDate.init(sinceDate.getYear(), sinceDate.getMonth(), sinceDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {
                    Calendar c = Calendar.getInstance();
                    // All three fields are set before getTimeInMillis, so the calendar resolves
                    // them together; picking day 31 while the current month has 30 days does not
                    // roll over early. Helper then moves the result to the start of that day.
                    c.set(Calendar.DATE, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    startTimeStamp = Helper.getStartOfDay(new Date(c.getTimeInMillis()));
                }
            });
            tillDate.init(tillDate.getYear(), tillDate.getMonth(), tillDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {
                    Calendar c = Calendar.getInstance();
                    // Built the same way as the start date, but Helper moves the chosen day to its
                    // end.
                    c.set(Calendar.DATE, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    endTimeStamp = Helper.getEndOfDay(new Date(c.getTimeInMillis()));
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A range is refused when it ends before it starts or when
                                    // both ends fall on the same date, so a valid custom range
                                    // spans at least two dates.
                                    if (new Date(endTimeStamp * 1000).before(new Date(startTimeStamp * 1000))|| Helper.isSameDate(startTimeStamp,endTimeStamp)) {
                                        Toast.makeText(EventLogsActivity.this, getString(R.string.invalid_date_selection_msg), Toast.LENGTH_SHORT).show();
                                        startTimeStamp = shownStart;
                                        endTimeStamp = shownEnd;
                                    } else {
                                        // Same reload sequence as the spinner cases; afterwards
                                        // the custom label is redrawn with the new range.
                                        eventList.clear();
                                        newEventList.clear();
                                        eventList = dataProvider.getEventList(userId, ""+startTimeStamp, ""+endTimeStamp);
                                        newEventList = getAllDates(eventList);
                                        if(newEventList != null && newEventList.size() == 0){
                                            tv_no_record.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            tv_no_record.setVisibility(View.GONE);
                                        }
                                        eventLogsAdapter = new EventLogsAdapter(EventLogsActivity.this, newEventList, sectionhashMap);
                                        eventListView.setAdapter(eventLogsAdapter);
                                        dialog.dismiss();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.Cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Restores the range the list still shows.
                                    startTimeStamp = shownStart;
                                    endTimeStamp = shownEnd;
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
