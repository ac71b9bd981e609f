/*
 * Shows one member's data usage in three swipeable tabs (mobile, Wi-Fi, roaming), each a
 * DataFragment built for the member's userid, with a spinner in the toolbar that picks the time
 * range. onCreate reads the userid from the launching intent and builds the pager and its tabs.
 * onCreateOptionsMenu builds the range spinner. Picking a range stores its index in case_value and
 * calls the matching show method on the fragment of the current page. Switching tabs replays
 * case_value on the newly shown fragment, so each tab loads the last chosen range; custom ranges
 * use startTimeStamp and endTimeStamp.
 */
package com.calrofen.familyorbit.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.view.fragment.DataFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.appindexing.Action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataUsageTabActivity extends AppCompatActivity implements DataFragment.OnFragmentInteractionListener {
    private TabLayout tabLayout;
    private Toolbar mToolbar;
    private PieChart mChart;
    /**
     * Bounds of the custom range in seconds since the epoch: they are multiplied by 1000 before a
     * Date is built from them and are passed unchanged to showCustomRange. Both start at 0.
     */
    public long startTimeStamp, endTimeStamp;
    private ViewPager viewPager;
    private RecyclerView list;
    private DataProvider dataProvider;
    /**
     * onCreate assigns one adapter here, and onCreateOptionsMenu replaces it with the adapter that
     * is actually attached to the toolbar spinner.
     */
    public ArrayAdapter<String> adapter;
    private String[] xData;
    private String userId;
    private Bundle memberData;
    public TextView tv_date;
    Calendar cal;
    /**
     * Spinner labels, one per range in the order today, week, month, year, custom; this index
     * order is the same one used by case_value, by getView's position checks and by the switch in
     * onItemSelected.
     */
    private String[] paths;
    private long[] yData = {0, 0};
    List<DataUsage> dataUsageList = null;
    /**
     * case_value is the index of the last range chosen in the spinner, 0 for today up to 4 for
     * custom; it starts at 0 and is read on every tab change to reload the new tab with the same
     * range.
     */
    public int flag1 = 0, case_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_tab);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The Up arrow enabled here is handled in onOptionsItemSelected, which closes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setFocusable(false);
        mToolbar.setFocusableInTouchMode(false);
        // The launching intent must carry a "MemberData" bundle; only its "userid" entry is read,
        // and "-1" is used when that entry is absent.
        memberData = getIntent().getBundleExtra("MemberData");
        getSupportActionBar().setTitle(getString(R.string.data_usage));
        userId = memberData.getString("userid", "-1");
        // Plain labels in spinner order; setSpinnerData later rebuilds this array with each
        // period's dates appended.
        paths = new String[]{getString(R.string.today), getString(R.string.week), getString(R.string.month), getString(R.string.year), getString(R.string.custom)};
        // For the closed spinner, getView shows the concrete dates of the chosen range instead of
        // the plain label, while drop-down rows keep the label from paths.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paths) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position % 2 == 1) {
                }
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.e("In", "getView");

                // The row is taken from getDropDownView, and its text is then overwritten below
                // according to the position.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(com.calrofen.familyorbit.R.color.text_title));
                tv.setTextSize(14);
                Calendar mCalendar = Calendar.getInstance();
                // Today: the current date as day, short month and year.
                if (position == 0) {
                    Date mDate;
                    mDate = new Date(System.currentTimeMillis());

                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                    tv.setText(simpleDateFormat2.format(mDate) + "");
                }
                if (position == 1) {
                    Calendar cal = Calendar.getInstance();
                    // start of the current week at midnight
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    // Worked example: in a locale whose week starts on Sunday, a Wednesday
                    // afternoon moves back to Sunday 00:00:00.000. Adding one week and subtracting
                    // 1 ms gives Saturday 23:59:59.999, so the label spans Sunday to Saturday of
                    // the current week.
                    cal.set(Calendar.DAY_OF_WEEK,
                            cal.getFirstDayOfWeek());
                    Date weekStartDate, weekEndDate;

                    weekStartDate = new Date(cal.getTimeInMillis());

                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    weekEndDate = new Date(cal.getTimeInMillis() - 1);

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd");
                    String data = simpleDateFormat1.format(weekStartDate) + " - " + simpleDateFormat2.format(weekEndDate);
                    tv.setText(data);
                }
                if (position == 2) {
                    Date monthStartDate;
                    // Month: the day is set to the month's first day and then to getActualMaximum,
                    // so a 30-day month ends on day 30 and a leap-year February on day 29; the
                    // time of day stays at now, which the day-level format hides.
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    monthStartDate = mCalendar.getTime();
                    int intDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    mCalendar.set(Calendar.DAY_OF_MONTH, intDay);
                    Date mDate = mCalendar.getTime();

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                    tv.setText(simpleDateFormat1.format(monthStartDate) + " - " + simpleDateFormat2.format(mDate));

                }
                if (position == 3) {
                    Date yearStartDate;
                    // Year: the same approach on DAY_OF_YEAR, so the end falls on day 365, or 366
                    // in a leap year.
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                    yearStartDate = mCalendar.getTime();
                    int intDay = mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    mCalendar.set(Calendar.DAY_OF_YEAR, intDay);
                    Date mDate = mCalendar.getTime();

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                    tv.setText(simpleDateFormat1.format(yearStartDate) + " - " + simpleDateFormat2.format(mDate));
                }
                if (position == 4) {
                    // Custom: when Helper.isSameDate reports both stamps on the same date, the
                    // plain custom string is shown; otherwise both ends are formatted after
                    // converting seconds to milliseconds.
                    if (Helper.isSameDate(startTimeStamp, endTimeStamp)) {
                        tv.setText(getString(R.string.custom));
                    } else {
                        Date mDate = new Date(startTimeStamp * 1000);
                        Date mDate2 = new Date(endTimeStamp * 1000);
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMM yyyy");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
                        tv.setText(simpleDateFormat2.format(mDate) + " - " + simpleDateFormat.format(mDate2));
                    }

                }
                return view;
            }

        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // setupViewPager reads tabLayout and userId, so it must run after both are assigned above.
        setupViewPager(viewPager);


    }

    /**
     * Adds three DataFragments, created with kinds 1, 2 and 3, under the mobile, Wi-Fi and roaming
     * titles. The add order must match tabTitles and imageResId in ViewPagerAdapter, because
     * getTabView indexes those arrays by tab position.
     */
    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(DataFragment.newInstance(userId,1), getString(R.string.mobile));
        adapter.addFragment(DataFragment.newInstance(userId,2), getString(R.string.wifi));
        adapter.addFragment(DataFragment.newInstance(userId,3), getString(R.string.roaming));

        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page from getPageTitle; the loop below then
        // replaces each tab's content with the custom icon-and-text view.
        tabLayout.setupWithViewPager(viewPager);
        // With only three pages, a limit of 3 keeps every fragment alive, so the tag lookups in
        // onTabSelected and onItemSelected can reach any tab's fragment once the pager has added
        // it.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorHeight(7);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_unselected), getResources().getColor(R.color.colorWhite));



        // getTabView reads fixed three-entry arrays, so this loop relies on the pager holding
        // exactly the three pages added above.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getTabView(i));
        }


        // The listener extends ViewPagerOnTabSelectedListener and calls super first, which moves
        // the pager to the tapped tab; only after that step does getCurrentItem return the new
        // page used in the fragment lookup.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The tabText view inside the custom tab is recolored by hand: white when selected
                // and tab_unselected when not, matching the initial colors set in getTabView.
                TextView tv = (TextView)(tab.getCustomView()).findViewById(R.id.tabText);
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
                // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the
                // pager id and the page position, so this tag finds the fragment shown on the
                // current page.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" +viewPager.getCurrentItem());

                // case_value holds the last range picked in the spinner, so a newly shown tab
                // reloads with that same range. Here showCustomRange gets 0 as its first argument, while
                // the spinner path passes 1, so the fragment can tell a tab switch from a new
                // custom pick.
                if(case_value==0){
                    ((DataFragment)fragment).showToday();
                } else if(case_value==1){
                    ((DataFragment)fragment).showThisWeek();
                } else if(case_value==2){
                    ((DataFragment)fragment).showThisMonth();
                } else if(case_value==3){
                    ((DataFragment)fragment).showThisYear();
                } else if(case_value==4){
                    ((DataFragment)fragment).showCustomRange(0,startTimeStamp,endTimeStamp);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                TextView tv = (TextView)(tab.getCustomView()).findViewById(R.id.tabText);
                tv.setTextColor(getResources().getColor(R.color.tab_unselected));

            }
        });

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }


    public interface DateChangeListener {
        public void onDateChange();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onStart() {

        super.onStart();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DataUsageTab Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrofen.familyorbit.view.activity/http/host/path")
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "DataUsageTab Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calrofen.familyorbit.view.activity/http/host/path")
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) finishes the activity, and every item is reported as
        // handled by returning true.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_date_selector, menu);
        MenuItem mi = menu.findItem(R.id.select_date);
        // The select_date menu item holds a Spinner as its action view, and that spinner becomes
        // the range picker.
        final Spinner spinner = (Spinner) MenuItemCompat.getActionView(mi);
        // setSpinnerData must run before the adapter is built, because the ArrayAdapter takes the
        // paths array it produces as its items.
        setSpinnerData();
        // This adapter replaces the one from onCreate and is the one shown. Drop-down rows keep
        // the paths labels in colorBlueButton, while the closed spinner shows the concrete range
        // in white.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paths) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.colorBlueButton));

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                tv.setTextColor(getResources().getColor(R.color.colorWhite));

                // Text size follows the screen width in dp: 1080 px at density 3.0 is 360 dp and
                // gets 14, while 1600 px at density 2.0 is 800 dp and gets 22.
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
                if (dpWidth > 500)
                    tv.setTextSize(22);
                else
                    tv.setTextSize(14);
                Calendar mCalendar = Calendar.getInstance();
                if (position == 0) {
                    Date mDate;
                    mDate = new Date(System.currentTimeMillis());

                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd, yyyy");
                    tv.setText(simpleDateFormat2.format(mDate) + "");
                }
                if (position == 1) {
                    Calendar cal = Calendar.getInstance();
                    // start of the current week at midnight
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.clear(Calendar.MINUTE);
                    cal.clear(Calendar.SECOND);
                    cal.clear(Calendar.MILLISECOND);
                    cal.set(Calendar.DAY_OF_WEEK,
                            cal.getFirstDayOfWeek());
                    Date weekStartDate, weekEndDate;

                    weekStartDate = new Date(cal.getTimeInMillis());

                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    weekEndDate = new Date(cal.getTimeInMillis() - 1);

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd");
                    String data = simpleDateFormat1.format(weekStartDate) + " - " + simpleDateFormat2.format(weekEndDate);
                    tv.setText(data);
                }
                if (position == 2) {
                    Date monthStartDate;
                    mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    monthStartDate = mCalendar.getTime();
                    int intDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    mCalendar.set(Calendar.DAY_OF_MONTH, intDay);
                    Date mDate = mCalendar.getTime();

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd");
                    // The month label shows the start as month and day, but the end as a day
                    // number alone.
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd");
                    tv.setText(simpleDateFormat1.format(monthStartDate) + " - " + simpleDateFormat2.format(mDate));

                }
                if (position == 3) {
                    Date yearStartDate;
                    mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getActualMinimum(Calendar.DAY_OF_YEAR));
                    yearStartDate = mCalendar.getTime();
                    int intDay = mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                    mCalendar.set(Calendar.DAY_OF_YEAR, intDay);
                    Date mDate = mCalendar.getTime();

                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd");
                    tv.setText(simpleDateFormat1.format(yearStartDate) + " - " + simpleDateFormat2.format(mDate));

                }
                if (position == 4) {
                    // Custom: when the stamps fall on the same date no text is set, so the row
                    // keeps its label from paths, which setSpinnerData leaves as the bare custom
                    // string.
                    if (!Helper.isSameDate(startTimeStamp, endTimeStamp)) {
                        Date mDate = new Date(startTimeStamp * 1000);
                        Date mDate2 = new Date(endTimeStamp * 1000);
                        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd, yyyy");
                        tv.setText(simpleDateFormat2.format(mDate) + " - " + simpleDateFormat2.format(mDate2));
                    }

                }
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner starts on the month range, index 2.
        spinner.setSelection(2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);

                ((TextView) view).setTextColor(getResources().getColor(R.color.colorWhite));

                // The fragment is looked up on every pick. Before the pager has added it, the
                // lookup returns null and the branch only records case_value, which onTabSelected
                // applies on the next tab change.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" +viewPager.getCurrentItem());


                switch (position) {
                    case 0:
                        case_value=0;
                        if (fragment != null)
                            ((DataFragment)fragment).showToday();

                        break;
                    case 1:
                        case_value=1;
                        if (fragment != null)
                            ((DataFragment)fragment).showThisWeek();

                        break;
                    case 2:
                        case_value=2;

                        if (fragment != null){
                            Logs.e("In","Onitemclick in DataTAbUsageActivity");
                            ((DataFragment)fragment).showThisMonth();
                        }


                        break;

                    case 3:
                        case_value=3;

                        if (fragment != null){
                            Logs.e("In","Onitemclick in DataTAbUsageActivity");
                            ((DataFragment)fragment).showThisYear();
                        }
                        break;

                    // The custom branch passes 1 as the first argument, where onTabSelected passes
                    // 0, together with the current stamps.
                    case 4:
                        case_value=4;

                        if (fragment != null) {
                            ((DataFragment) fragment).showCustomRange(1,startTimeStamp,endTimeStamp);
                        }

                        break;
                    default:
                        break;


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Rebuilds paths so each label is followed by its period: today as short month and day, the
     * week span, the month as month and year, and the year alone. The custom entry stays bare, and
     * the runs of spaces after each label are part of the text.
     */
    public void setSpinnerData() {
        Date mDate, weekStartDate = null, weekEndDate = null;
        Calendar mCalendar = Calendar.getInstance();


        mDate = new Date(System.currentTimeMillis());

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd");
        SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("dd");

        SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("MMM dd");

        Date date = new Date();
        mCalendar.setTime(date);

        //weekly
        Calendar cal = Calendar.getInstance();
        // start of the current week at midnight
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_WEEK,
                cal.getFirstDayOfWeek());
        weekStartDate = new Date(cal.getTimeInMillis());

        cal.add(Calendar.WEEK_OF_YEAR, 1);
        weekEndDate = new Date(cal.getTimeInMillis() - 1);

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy");

        // When the week starts and ends in the same month, the end shows only its day, as in "Mar
        // 03 - 09". Across a month boundary both ends carry the month, as in "Mar 29 - Apr 04".
        if (weekStartDate.getMonth() == weekEndDate.getMonth()) {
            paths = new String[]{getString(R.string.today) + "     " + simpleDateFormat4.format(mDate), getString(R.string.week) + "      " + simpleDateFormat1.format(weekStartDate) + " - " + simpleDateFormat0.format(weekEndDate), getString(R.string.month) + "     " + simpleDateFormat2.format(mDate), getString(R.string.year) + "        " + simpleDateFormat3.format(mDate), getString(R.string.custom)};
        } else {
            paths = new String[]{getString(R.string.today) + "     " + simpleDateFormat4.format(mDate), getString(R.string.week) + "      " + simpleDateFormat1.format(weekStartDate) + " - " + simpleDateFormat1.format(weekEndDate), getString(R.string.month) + "     " + simpleDateFormat2.format(mDate), getString(R.string.year) + "        " + simpleDateFormat3.format(mDate), getString(R.string.custom)};
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, which getItem and
     * getPageTitle index by page. getTabView builds each tab's icon-and-text view from fixed
     * arrays.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * tabTitles and imageResId are indexed by tab position and must stay in the mobile, Wi-Fi,
         * roaming order that setupViewPager uses.
         */
        private String[] tabTitles = new String[]{getString(R.string.mobile), getString(R.string.wifi), getString(R.string.roaming)};
        private int[] imageResId = new int[]{R.drawable.icon_mobile_white, R.drawable.icon_wifi_white, R.drawable.icon_roaming_white};

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count is the number of addFragment calls, so all fragments must be added
            // before setAdapter.
            return mFragmentList.size();
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(DataUsageTabActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) v.findViewById(R.id.tabText);
            tv.setText(tabTitles[position]);
            // Tab 0 is selected when the tabs are first set up, so only it is drawn white here;
            // the tab listener recolors tabs from then on.
            if(position==0)
                tv.setTextColor(getResources().getColor(R.color.colorWhite));
            else
                tv.setTextColor(getResources().getColor(R.color.tab_unselected));
            ImageView img = (ImageView) v.findViewById(R.id.tabImg);
            img.setImageResource(imageResId[position]);
            return v;
        }

        /**
         * Appends the fragment at the next page index and its title at the same index, keeping
         * both lists aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }


}
