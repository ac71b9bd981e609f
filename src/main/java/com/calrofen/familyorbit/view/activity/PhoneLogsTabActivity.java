/*
 * Shows one family member's phone activity as three swipeable tabs (summary, calls, SMS), each a
 * fragment that loads data for a time range, and lets the user choose that range from a toolbar
 * spinner. The activity keeps the current range in startTimeStamp and endTimeStamp, which this
 * code treats as seconds. The spinner, the custom-range dialog and the tab listener all write or
 * read these two fields. After the range changes, the fragment on screen is looked up by its pager
 * tag and given the new range through loadRange. A tab that becomes visible reloads with the same
 * shared range after a short delay.
 */
package com.calrofen.familyorbit.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.fragment.CallSummaryFragment;
import com.calrofen.familyorbit.view.fragment.PhoneSummaryFragment;
import com.calrofen.familyorbit.view.fragment.SmsSummaryFragment;
import com.google.android.gms.appindexing.Action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the three fragment interaction interfaces so that each tab's fragment can attach to
 * this activity as its listener.
 */
public class PhoneLogsTabActivity extends AppCompatActivity implements PhoneSummaryFragment.OnFragmentInteractionListener,CallSummaryFragment.OnFragmentInteractionListener,SmsSummaryFragment.OnFragmentInteractionListener {

    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Extras bundle under the key "MemberData". onCreate reads the user id from it, so the
     * activity must be started with this extra.
     */
    private Bundle memberData;
    private String userId;
    /**
     * Public but not assigned in the shown code.
     */
    public TextView tv_date;
    /**
     * Start of the shared range, in seconds (getView and the dialog multiply it by 1000 to build a
     * Date). It is read when a tab is selected, so every page loads the same range.
     */
    public long startTimeStamp;
    /**
     * End of the shared range, in seconds. For the week, month and year choices it is the first
     * moment of the next period; for today and custom ranges it comes from Helper.getEndOfDay.
     */
    public long endTimeStamp;
    /**
     * Spinner labels in menu order: today, week, month, year, custom. onItemSelected and getView
     * decide by position, so this order must not change.
     */
    private String[] paths;
    public ArrayAdapter<String> adapter;
    /**
     * Index of the last spinner choice, 0 to 4. It is written by onItemSelected.
     */
    public int case_value = 0;
    /**
     * Calendar that onItemSelected rebuilds on each selection and then moves to the chosen
     * period's boundaries.
     */
    Calendar cal;


    public PhoneLogsTabActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_logs_tab);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setFocusable(false);
        mToolbar.setFocusableInTouchMode(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        memberData = getIntent().getBundleExtra("MemberData");
        getSupportActionBar().setTitle(getString(R.string.phone_activity));
        // Falls back to "-1" when the bundle has no "userid" entry. That id is passed to all three
        // fragments.
        userId = memberData.getString("userid", "-1");
        // The fragments start with today's range. Month is the entry the spinner shows as
        // preselected once the menu is built.
        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
        // Plain labels only. setSpinnerData replaces them with dated labels before the spinner
        // adapter is built from this array.
        paths = new String[]{getString(R.string.today), getString(R.string.week), getString(R.string.month), getString(R.string.year), getString(R.string.custom)};
        setupViewPager(viewPager);
    }


    /**
     * Creates the three pages with the initial range and wires each tab to its page. The tab
     * listener below reloads a page each time its tab is selected.
     */
    private void setupViewPager(ViewPager viewPager) {
        final PhoneLogsTabActivity.ViewPagerAdapter adapter = new PhoneLogsTabActivity.ViewPagerAdapter(getSupportFragmentManager());
        // The order of these three calls sets the page positions 0, 1 and 2. Every cast to a
        // fragment type by getCurrentItem in this class depends on that order.
        adapter.addFragment(PhoneSummaryFragment.newInstance(userId, "" + startTimeStamp, "" + endTimeStamp), getString(R.string.summary));
        adapter.addFragment(CallSummaryFragment.newInstance(userId, "" + startTimeStamp, "" + endTimeStamp), getString(R.string.calls));
        adapter.addFragment(SmsSummaryFragment.newInstance(userId, "" + startTimeStamp, "" + endTimeStamp), getString(R.string.sms));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // There are only three pages, so a limit of 3 keeps the two pages that are off screen
        // alive. findFragmentByTag can then find each of them by position.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorHeight(7);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_unselected), getResources().getColor(R.color.colorWhite));
        // Replaces each tab's default title with an inflated icon and text view. The text colours
        // are then managed by hand in the listener below.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }
        // Extends the pager's own tab listener, so the super call still switches pages. Because of
        // this, getCurrentItem inside onTabSelected already returns the position of the tab just
        // selected.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                textView.setTextColor(getResources().getColor(R.color.colorWhite));
                // FragmentPagerAdapter tags its fragments with the pager id and the page position
                final android.support.v4.app.Fragment page = PhoneLogsTabActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
                // The position decides which fragment type the page is cast to: 0 summary, 1
                // calls, 2 SMS.
                if (viewPager.getCurrentItem() == 0) {
                    // The runnable reads startTimeStamp and endTimeStamp when it runs, 500 ms
                    // later, not when the tab is selected. A range chosen in the meantime is the
                    // one sent; a page the user has left by then loads nothing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (page.isAdded())
                                ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                    }, 500);
                } else if (viewPager.getCurrentItem() == 1) {
                    // Same delayed, guarded reload as position 0, for the calls page.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (page.isAdded())
                                ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                    }, 500);
                } else if (viewPager.getCurrentItem() == 2) {
                    // Same delayed, guarded reload as position 0, for the SMS page.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (page.isAdded())
                                ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                    }, 500);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Gives the tab that loses selection back its grey text colour, so only one tab
                // shows white.
                super.onTabUnselected(tab);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tabText);
                textView.setTextColor(getResources().getColor(R.color.tab_unselected));
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Shared callback required by the three fragment listener interfaces; the Uri it receives is
     * not used.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onStart() {
        super.onStart();
        Action.newAction(
                Action.TYPE_VIEW,
                "DataUsageTab Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrofen.familyorbit.view.activity/http/host/path")
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        Action.newAction(
                Action.TYPE_VIEW,
                "DataUsageTab Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrofen.familyorbit.view.activity/http/host/path")
        );
    }

    /**
     * Home (the up arrow) closes the activity. The method returns true for every item, so any item
     * counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Builds the date spinner in the toolbar. It shows short labels in its drop-down list and the
     * actual dates of the chosen range when closed, and reloads the current page when a choice is
     * made.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_selector, menu);
        MenuItem item = menu.findItem(R.id.select_date);
        // The menu item's action view is expected to be a Spinner, so the menu resource must
        // declare it that way.
        final Spinner spinner = (Spinner) MenuItemCompat.getActionView(item);
        // Must run before the adapter is created, because the adapter receives the paths array as
        // it is at that moment.
        setSpinnerData();
        adapter = new ArrayAdapter<String>(PhoneLogsTabActivity.this, android.R.layout.simple_spinner_item, paths) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Drop-down rows show the labels from paths in blue. The dated text below applies
                // only to the closed spinner.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorBlueButton));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner starts with the label from paths and then, for known
                // positions, replaces it with the dates of that range in white.
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Converts the screen width to dp. For example, 1080 px at density 2.0 is 540 dp,
                // which is over 500, so the text is 22sp; a 720 px screen at 2.0 (360 dp) gets
                // 14sp.
                float dpWidth = metrics.widthPixels / metrics.density;
                if (dpWidth > 500)
                    tv.setTextSize(22);
                else
                    tv.setTextSize(14);
                Calendar mCalendar = Calendar.getInstance();
                if (position == 0) {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    tv.setText(sdf.format(date));
                }
                if (position == 1) {
                    // The week starts at midnight on the calendar's first day of the week, which
                    // depends on the locale. Subtracting 1 ms from the next week's start gives the
                    // last day of this week, so a week might read "Mar 03 - Mar 09".
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    Date weekStartDate = new Date(cal.getTimeInMillis());
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    Date weekEndDate = new Date(cal.getTimeInMillis() - 1);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd");
                    tv.setText(sdf.format(weekStartDate) + " - " + sdf1.format(weekEndDate));
                }
                if (position == 2) {
                    // Moves to the first and last day of the current month. Only the end's day
                    // number is printed, so February in a leap year shows "Feb 01 - 29".
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    Date monthStartDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    Date monthEndDate = mCalendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
                    tv.setText(sdf.format(monthStartDate) + " - " + sdf1.format(monthEndDate));
                }
                if (position == 3) {
                    // From the first to the last day of the current year, which shows as "Jan 01 -
                    // Dec 31".
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                    Date yearStartDate = mCalendar.getTime();
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    Date yearEndDate = mCalendar.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd");
                    tv.setText(sdf.format(yearStartDate) + " - " + sdf1.format(yearEndDate));
                }
                if (position == 4) {
                    // A custom range is printed only when it spans different dates. Otherwise the
                    // closed spinner keeps the plain custom label set by super.getView.
                    if (!Helper.isSameDate(startTimeStamp, endTimeStamp)) {
                        Date startDate = new Date(startTimeStamp * 1000);
                        Date endDate = new Date(endTimeStamp * 1000);
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                        tv.setText(sdf.format(startDate) + " - " + sdf.format(endDate));
                    }
                }
                return tv;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Selects month (position 2) as the entry shown first.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every choice starts from midnight today; each case then moves this calendar to
                // its period start.
                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                ((TextView) view).setTextColor(getResources().getColor(R.color.colorWhite));
                // Looks up the page shown now, using the tag format FragmentPagerAdapter gives its
                // fragments. Only this page is reloaded here; other pages reload when their tabs
                // are selected.
                final android.support.v4.app.Fragment page = PhoneLogsTabActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
                switch (i) {
                    case 0:
                        case_value = 0;
                        // Today is the only preset range that uses Helper for both ends. The other
                        // presets compute their ranges with cal.
                        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
                        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
                        if (viewPager.getCurrentItem() == 0) {
                            ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                        break;
                    case 1:
                        case_value = 1;
                        // Week range: from the first day of the week at midnight up to the same
                        // moment one week later, divided by 1000 to get seconds. Unlike the label
                        // in getView, the end here is the next week's start, not one millisecond
                        // before it.
                        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        cal.add(Calendar.WEEK_OF_YEAR, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        if (viewPager.getCurrentItem() == 0) {
                            ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                        break;
                    case 2:
                        case_value = 2;
                        // Month range: from the 1st at 00:00 to the 1st of the next month at
                        // 00:00. For example, March runs from Mar 1 00:00 to Apr 1 00:00, whatever
                        // the month's length.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        cal.add(Calendar.MONTH, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        if (viewPager.getCurrentItem() == 0) {
                            ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                        break;
                    case 3:
                        case_value = 3;
                        // Year range: from Jan 1 00:00 of this year to Jan 1 00:00 of next year.
                        // The log lines print both ends in milliseconds, before division.
                        cal.set(Calendar.DAY_OF_YEAR, 1);
                        startTimeStamp = cal.getTimeInMillis() / 1000;
                        Logs.e(LogDetails.TAG, "Start of this year:->" + cal.getTimeInMillis());
                        cal.add(Calendar.YEAR, 1);
                        endTimeStamp = cal.getTimeInMillis() / 1000;
                        Logs.e(LogDetails.TAG, "Start of the next year:->" + cal.getTimeInMillis());
                        if (viewPager.getCurrentItem() == 0) {
                            ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 1) {
                            ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        } else if (viewPager.getCurrentItem() == 2) {
                            ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                        }
                        break;
                    case 4:
                        case_value = 4;
                        // Passes the page that is current now. The dialog's OK button reloads this
                        // page even if the tab changes while the dialog is open.
                        showSelectDateDialog(page);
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
     * Rebuilds paths with labels that include dates. Today is shown as "MMM dd", the month as "MMM
     * yyyy", and the year as "yyyy". The week is written in two ways, depending on whether it
     * stays inside one month.
     */
    public void setSpinnerData() {
        Calendar mCalendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM dd");
        Date date1 = new Date();
        mCalendar.setTime(date1);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date weekStartDate = new Date(cal.getTimeInMillis());
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        // The week end is the start of the next week minus 1 ms, so it falls on the last day of
        // this week, not on the next week's first day.
        Date weekEndDate = new Date(cal.getTimeInMillis() - 1);
        SimpleDateFormat sdf3 = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy");
        // When both ends are in the same month, the end is shown as a day number only, e.g. "Mar
        // 03 - 09". Otherwise both ends get a month, e.g. "Mar 31 - Apr 06".
        if (weekStartDate.getMonth() == weekEndDate.getMonth()) {
            paths = new String[]{
                    getString(R.string.today) + "     " + sdf2.format(date),
                    getString(R.string.week) + "      " + sdf.format(weekStartDate) + " - " + sdf1.format(weekEndDate),
                    getString(R.string.month) + "     " + sdf3.format(date),
                    getString(R.string.year) + "        " + sdf4.format(date),
                    getString(R.string.custom)};
        } else {
            paths = new String[]{
                    getString(R.string.today) + "     " + sdf2.format(date),
                    getString(R.string.week) + "      " + sdf.format(weekStartDate) + " - " + sdf.format(weekEndDate),
                    getString(R.string.month) + "     " + sdf3.format(date),
                    getString(R.string.year) + "        " + sdf4.format(date),
                    getString(R.string.custom)};
        }
    }

    /**
     * Opens a two-picker dialog for a custom range. The fields are reset to today first, so a
     * picker left untouched contributes today's start or end. Cancel or a refused range puts back
     * the range the pages show.
     */
    public void showSelectDateDialog(final android.support.v4.app.Fragment page) {
        try {
            // Saves the range the pages show now, so that Cancel and a refused choice can put it
            // back.
            final long shownStart = startTimeStamp, shownEnd = endTimeStamp;
            startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
            endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
            // Redraws the spinner so that the custom entry's closed view matches the range just
            // reset to today.
            adapter.notifyDataSetChanged();
            View promptsView = LayoutInflater.from(PhoneLogsTabActivity.this).inflate(R.layout.data_usage_custom_layout, null);
            DatePicker selected_start_date = (DatePicker) promptsView.findViewById(R.id.start_date);
            DatePicker selected_till_date = (DatePicker) promptsView.findViewById(R.id.till_date);
            Calendar c = Calendar.getInstance();
            Date dt = new Date();
            c.setTime(dt);
            c.add(Calendar.DATE, 1);
            Date dt1 = c.getTime();
            // Both pickers are capped so that future days cannot be chosen. Only on API level 22
            // is the cap moved to this time tomorrow; on other levels it is now.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                selected_start_date.setMaxDate(dt1.getTime());
                selected_till_date.setMaxDate(dt1.getTime());
            } else {
                selected_start_date.setMaxDate(dt.getTime());
                selected_till_date.setMaxDate(dt.getTime());
            }
            // Re-initialises the picker at its own current date only to attach the listener. The
            // listener then updates startTimeStamp each time the user changes the start date.
            selected_start_date.init(selected_start_date.getYear(), selected_start_date
                            .getMonth(), selected_start_date.getDayOfMonth(),
                    new DatePicker.OnDateChangedListener() {
                        public void onDateChanged(DatePicker periodDatePicker,
                                                  int currentYear, int currentMonth,
                                                  int currentDay) {
                            Calendar c = Calendar.getInstance();
                            // DatePicker months are zero-based like Calendar.MONTH, so the values
                            // are copied across unchanged. The time of day left in the calendar
                            // does not matter, because Helper takes the start of that day.
                            c.set(Calendar.DAY_OF_MONTH, currentDay);
                            c.set(Calendar.MONTH, currentMonth);
                            c.set(Calendar.YEAR, currentYear);
                            startTimeStamp = Helper.getStartOfDay(new Date(c.getTimeInMillis()));
                        }
                    });
            // The till picker is set up the same way. Its listener writes the end of the chosen
            // day into endTimeStamp.
            selected_till_date.init(selected_till_date.getYear(), selected_till_date
                            .getMonth(), selected_till_date.getDayOfMonth(),
                    new DatePicker.OnDateChangedListener() {

                        public void onDateChanged(DatePicker periodDatePicker,
                                                  int currentYear, int currentMonth,
                                                  int currentDay) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.DAY_OF_MONTH, currentDay);
                            c.set(Calendar.MONTH, currentMonth);
                            c.set(Calendar.YEAR, currentYear);
                            endTimeStamp = Helper.getEndOfDay(new Date(c.getTimeInMillis()));
                        }
                    });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhoneLogsTabActivity.this);
            alertDialogBuilder.setView(promptsView);
            // Not cancelable, so the back key and outside touches do not close the dialog. Only OK
            // or Cancel can close it, and each of them sets the range to a final value.
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Logs.e(LogDetails.TAG, startTimeStamp + "&*&*&*&*&*&" + endTimeStamp);
                            Date endDate = new Date(endTimeStamp * 1000);
                            Date startDate = new Date(startTimeStamp * 1000);
                            // Refuses an end before the start, and also a range that starts and
                            // ends on one date. Picking Mar 5 for both ends is therefore refused,
                            // even though it covers a whole day.
                            if (endDate.before(startDate) || Helper.isSameDate(startTimeStamp, endTimeStamp)) {
                                Toast.makeText(PhoneLogsTabActivity.this, getString(R.string.invalid_date_selection_msg), Toast.LENGTH_SHORT).show();
                                startTimeStamp = shownStart;
                                endTimeStamp = shownEnd;
                            } else {
                                // Redraws the spinner so its closed view shows the accepted dates,
                                // then reloads the page captured when the dialog opened.
                                adapter.notifyDataSetChanged();
                                if (viewPager.getCurrentItem() == 0) {
                                    ((PhoneSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                                } else if (viewPager.getCurrentItem() == 1) {
                                    ((CallSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                                } else if (viewPager.getCurrentItem() == 2) {
                                    ((SmsSummaryFragment) page).loadRange("" + startTimeStamp, "" + endTimeStamp);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        // Cancel closes the dialog and puts back the range the pages show; the
                        // page is not reloaded.
                        public void onClick(DialogInterface dialog, int id) {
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

    public interface DateChangeListener {
        public void onDateChange();
    }

    /**
     * Supplies the three tab fragments from a list, in the order they were added. It also builds
     * the custom icon-and-text view for each tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The stored instances are returned by getItem. FragmentPagerAdapter calls getItem only
         * when no fragment with that position's tag is attached yet.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Fixed titles and icons, indexed by position. They must stay in the same order as the
         * addFragment calls, and a position of 3 or more would be out of range.
         */
        private String[] tabTitles = new String[]{getString(R.string.summary), getString(R.string.calls), getString(R.string.sms)};
        private int[] imageResId = new int[]{R.drawable.icon_summary_white, R.drawable.icon_calls_white, R.drawable.icon_sms_white};


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Takes the text from tabTitles, not from the titles passed to addFragment, so those two
         * sources must agree.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(PhoneLogsTabActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(tabTitles[position]);
            // Tab 0 starts in white because it is the page shown first; the listener in
            // setupViewPager recolours the tabs after that.
            if (position == 0)
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
            else
                tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            ImageView img = (ImageView) v.findViewById(R.id.tabImg);
            img.setImageResource(imageResId[position]);
            return v;
        }

        /**
         * Adds a fragment and its title at matching indexes, so getItem and getPageTitle agree for
         * each position.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Gives setupWithViewPager the tab text. The custom views set in setupViewPager then
         * replace what is shown on the tabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
