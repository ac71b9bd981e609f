/*
 * Loads one member's data-usage records for a time range and shows them as a
 * downloaded-versus-uploaded pie chart, two total labels and a list. Each show method resets the
 * shared totals and lists, then starts a worker thread that posts back to the UI thread. The UI
 * thread starts an AsyncTask that builds the range, fills dateList and queries DataProvider in the
 * background. onPostExecute then sums the records into yData, calls configurePieChart, which calls
 * addData, and fills the list adapter. onCreateView must run before any show method, because it
 * creates the lists, the provider and the view references every load uses.
 */
package com.calrofen.familyorbit.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.activity.DataUsageTabActivity;
import com.calrofen.familyorbit.view.adapter.DataUsageListAdapter;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one member's data usage for a chosen period: a pie of downloaded against uploaded bytes,
 * the totals as text, and a per-record list. showToday to showCustomRange load today, this week,
 * this month, this year and a custom range.
 */
public class DataFragment extends Fragment {
    /**
     * Bundle keys for the member id and the record type; param2 is written with putInt, so
     * onCreate must read it back with getInt.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String TAG = "DataFragment";
    /**
     * Assigned in onCreateView; every background query goes through it.
     */
    private DataProvider dataProvider;
    /**
     * Rebuilt after every load from the newest record list and attached to list.
     */
    private DataUsageListAdapter dataUsageAdapter;
    private String mParam1;
    private String mParam2;
    /**
     * Host activity's callback, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Pie drawn from yData; configurePieChart sets it up again on every load.
     */
    private PieChart mChart;
    // Slice labels of the pie chart
    private String[] xData;
    /**
     * Byte totals for the two slices: index 0 sums downloaded data and index 1 sums uploaded data,
     * in the same order as xData. Each load zeroes both, then either sums the records or sets both
     * to 1 as a placeholder when there are none.
     */
    private long[] yData = new long[]{0, 0};
    private ListView list;
    private TextView total_in, total_out;
    private Spinner spinner;
    /**
     * Member id kept as a string; every load passes it to Integer.parseInt before querying, so it
     * must hold a decimal integer or the background step throws NumberFormatException.
     */
    private String userId;
    private String[] paths;
    /**
     * Range bounds in seconds. The week, month and year loads divide milliseconds by 1000, and the
     * custom dialog multiplies by 1000 to compare them as Dates. Every load and both date-picker
     * listeners write to the same two fields.
     */
    long startTimeStamp, endTimeStamp;
    /**
     * Read by configurePieChart for its centre text, which each caller replaces right after the
     * call.
     */
    String totalData;
    /**
     * Records for the current range. Each load clears it, then swaps in the list the provider
     * returns during the background step.
     */
    List<DataUsage> dataUsageList = null;
    /**
     * Days handed to the provider: a single date for today, or every day
     * Helper.getEveryDayBetweenDates yields for the longer ranges.
     */
    List<Date> dateList;
    /**
     * Static, so every instance shares it; newInstance sets it each time a fragment is created.
     */
    private static Preferences prefs;
    /**
     * Record type passed as the provider's first argument. It stays 1 when the fragment has no
     * arguments.
     */
    private int type = 1;
    private Bundle memberData;

    /**
     * Factory that packs the member id and type into the arguments Bundle, so onCreate can restore
     * them when the system recreates the fragment.
     */
    public static DataFragment newInstance(String param1, int param2) {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        prefs = AppController.getInstance().getPreferences();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, userId stays null and type keeps its default of 1.
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            type = getArguments().getInt(ARG_PARAM2);
            Logs.e(TAG, "onCreate-->" + type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wifi_data, container, false);
        mChart = (PieChart) view.findViewById(R.id.chart1);
        list = (ListView) view.findViewById(R.id.list);
        total_in = (TextView) view.findViewById(R.id.total_in);
        total_out = (TextView) view.findViewById(R.id.total_out);
        // Fetched here rather than in onCreate, so the provider is in place before any show method
        // can run.
        dataProvider = AppController.getInstance().getDbProvider();

        // Slice labels come from string resources. Their order fixes index 0 as incoming and index
        // 1 as outgoing, and the value listener matches on these same strings.
        xData = new String[]{getString(R.string.in), getString(R.string.out)};

        try {
            // The show methods clear these lists before each run, so they must only be called
            // after onCreateView has created them.
            dataUsageList = new ArrayList<DataUsage>();
            dateList = new ArrayList<Date>();
            Logs.e(LogDetails.TAG, type + "====on createView");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Forwards a Uri to the host; after onDetach the listener is null and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Turns yData into a PieData with one Entry per slice and redraws mChart. Entry i takes xIndex
     * i, so yData[0] is paired with xData[0]. For example, totals {300, 100} become two entries
     * labelled in and out.
     */
    public void addData() {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < yData.length; i++)
            yVals1.add(new Entry(yData[i], i));

        // X labels copied from xData in the same order as the entries.
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // Gap between slices and how far a selected slice moves outward.
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(2f);

        // Slice colours: each value of the library's FO_THEME_COLORS4 table, then holo blue. With
        // two slices, only the first two colours in this list are used.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.FO_THEME_COLORS4)
            colors.add(c);

        // Appended after the theme colours, so it only shows when the table has fewer colours than
        // there are slices.
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        // Shows each value as a percent, which works with setUsePercentValues(true) in
        // configurePieChart. For totals {300, 100} the labels read 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);

        data.setValueTextColor(Color.WHITE);
        // Replaces any earlier data, so a new load never stacks on the previous chart.
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);

        // Forces a redraw with the new data and cleared highlights.
        mChart.invalidate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here keeps onButtonPressed from calling into a detached
        // activity.
        mListener = null;
    }

    /**
     * Contract the host activity must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //today
    public void showToday() {
        try {
            // Reset before the load starts so old totals and rows never mix with the new range.
            yData[0] = 0;
            yData[1] = 0;
            dataUsageList.clear();
            dateList.clear();

            // The worker thread only posts to the UI thread, where the AsyncTask is created and
            // run. onPreExecute therefore runs on the main thread and can show the progress
            // dialog.
            Thread thread = new Thread(new Runnable() {
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the thread-pool executor, so loads started close together
                            // can overlap and all write to the same yData, lists and stamps.
                            new AsyncTask<Void, Void, Void>() {
                                ProgressDialog progressDialog;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Not cancelable, so it stays up until onPostExecute dismisses
                                    // it.
                                    progressDialog = new ProgressDialog(getContext());
                                    progressDialog.setMessage("Refreshing...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Bounds for today are computed, but this query is driven only
                                    // by dateList, which holds just the current date.
                                    startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
                                    endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
                                    dateList.add(new Date(System.currentTimeMillis()));
                                    // The provider's result replaces dataUsageList; the cleared
                                    // list from the reset is dropped.
                                    dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // The user left the screen while this ran: its views and
                                    // dialog went with it
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // An empty result sets both slices to 1, so the pie shows two
                                    // equal halves instead of nothing. The labels and centre text
                                    // show 0, and the value listener skips the value 1.
                                    if (dataUsageList != null && dataUsageList.size() == 0) {
                                        yData[0] = 1;
                                        yData[1] = 1;
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": 0");
                                        total_in.setText(getString(R.string.in) + ": 0");
                                        total_out.setText(getString(R.string.out) + ": 0");
                                    } else {
                                        // Sums the bytes across all records. For example, records
                                        // (200 down, 50 up) and (100 down, 50 up) give yData {300,
                                        // 100}, centre total formatSize(400) and slices of 75 %
                                        // and 25 %.
                                        for (DataUsage dataUsage : dataUsageList) {
                                            yData[0] = yData[0] + dataUsage.getDownloadedData();
                                            yData[1] = yData[1] + dataUsage.getUploadedData();
                                        }
                                        // configurePieChart writes its own centre text, so the
                                        // line after it has to set the real total afterwards.
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                        total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                        total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                    }
                                    // The adapter is built on the list the provider returned, so
                                    // the rows match the summed totals.
                                    dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                    list.setAdapter(dataUsageAdapter);
                                    Helper.getListViewSize(list, 3);
                                    // Closed last, after the chart and list are filled.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                    });
                }
            });

            thread.start();
        } catch (Exception e1) {
        }
    }

    //this week
    public void showThisWeek() {
        // Midnight today in local time; the hour is set to 0 and the smaller fields are cleared,
        // so the week starts exactly at 00:00.
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);


        try {
            // Resets the totals and lists on the calling thread before the background step refills
            // them.
            yData[0] = 0;
            yData[1] = 0;
            dataUsageList.clear();
            dateList.clear();

            Thread thread = new Thread(new Runnable() {
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncTask<Void, Void, Void>() {
                                ProgressDialog progressDialog;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(getContext());
                                    progressDialog.setMessage("Refreshing...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Moves back to the locale's first day of the current week
                                    // while keeping midnight. For example, with Sunday first and
                                    // today a Wednesday, the calendar lands on this week's Sunday
                                    // at 00:00.
                                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                                    // Milliseconds divided by 1000 to get the seconds unit the
                                    // other stamps use.
                                    startTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of this week:->" + cal.getTimeInMillis());
                                    // One week later is the next week's first day at 00:00. It
                                    // serves as an exclusive end, with no need to work out the
                                    // week's last second.
                                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                                    endTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of the next week:->" + cal.getTimeInMillis());

                                    // Expands the second-based bounds into individual days for the
                                    // query.
                                    final List<Date> dates = Helper.getEveryDayBetweenDates(startTimeStamp, endTimeStamp);
                                    for (Date date : dates) {
                                        dateList.add(date);
                                    }

                                    // The same provider query as for today, but over the week's
                                    // days.
                                    dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // Same result handling as for today: placeholder halves when
                                    // there are no records, otherwise summed totals.
                                    if (dataUsageList.size() == 0) {
                                        yData[0] = 1;
                                        yData[1] = 1;
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": 0");
                                        total_in.setText(getString(R.string.in) + ": 0");
                                        total_out.setText(getString(R.string.out) + ": 0");
                                    } else {
                                        for (DataUsage dataUsage : dataUsageList) {
                                            yData[0] = yData[0] + dataUsage.getDownloadedData();
                                            yData[1] = yData[1] + dataUsage.getUploadedData();
                                        }
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                        total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                        total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                    }
                                    // The list shows the same records that were summed into the
                                    // chart.
                                    dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                    list.setAdapter(dataUsageAdapter);
                                    Helper.getListViewSize(list, 3);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }
            });

            thread.start();
        } catch (Exception e1) {
        }
    }


    //this month
    public void showThisMonth() {
        // Midnight today; the day of the month is set later in the background step.
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        try {
            yData[0] = 0;
            yData[1] = 0;
            dataUsageList.clear();
            dateList.clear();
            Thread thread = new Thread(new Runnable() {
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncTask<Void, Void, Void>() {
                                ProgressDialog progressDialog;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(getContext());
                                    progressDialog.setMessage("Refreshing...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Day 1 at midnight is the month's start. The calendar keeps
                                    // the current month and year.
                                    cal.set(Calendar.DAY_OF_MONTH, 1);
                                    startTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of this month:->" + cal.getTimeInMillis());
                                    // Adding one month gives the first of the next month,
                                    // whichever length the current month has. For example, from
                                    // the first of a 31-day month, it moves 31 days ahead.
                                    cal.add(Calendar.MONTH, 1);
                                    endTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of the next month:->" + cal.getTimeInMillis());
                                    // Every day of the month, taken from the second-based bounds.
                                    final List<Date> dates = Helper.getEveryDayBetweenDates(startTimeStamp, endTimeStamp);
                                    for (Date date : dates) {
                                        dateList.add(date);
                                    }
                                    dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Logs.e(LogDetails.TAG, "datausage list-->" + dataUsageList.size());

                                    // No records gives the 1/1 placeholder pie and zero labels.
                                    if (dataUsageList.size() == 0) {
                                        yData[0] = 1;
                                        yData[1] = 1;
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": 0");
                                        total_in.setText(getString(R.string.in) + ": 0");
                                        total_out.setText(getString(R.string.out) + ": 0");
                                    } else {
                                        for (DataUsage dataUsage : dataUsageList) {
                                            yData[0] = yData[0] + dataUsage.getDownloadedData();
                                            yData[1] = yData[1] + dataUsage.getUploadedData();
                                        }
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                        total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                        total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                    }
                                    dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                    list.setAdapter(dataUsageAdapter);
                                    Helper.getListViewSize(list, 3);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                   });
                }
            });
            thread.start();
         } catch (Exception e1) {
        }
    }


    //this year
    public void showThisYear() {
        // Midnight today; the day of the year is set later in the background step.
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        try {
            yData[0] = 0;
            yData[1] = 0;
            dataUsageList.clear();
            dateList.clear();

            Thread thread = new Thread(new Runnable() {
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AsyncTask<Void, Void, Void>() {
                                ProgressDialog progressDialog;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(getContext());
                                    progressDialog.setMessage("Refreshing...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Day 1 of the year at midnight marks the year's start.
                                    cal.set(Calendar.DAY_OF_YEAR, 1);
                                    startTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of this year:->" + cal.getTimeInMillis());
                                    // One year later is the next year's first day. Leap years need
                                    // no special handling because Calendar does the arithmetic.
                                    cal.add(Calendar.YEAR, 1);
                                    endTimeStamp = cal.getTimeInMillis() / 1000;
                                    Logs.e(TAG, "Start of the next year:->" + cal.getTimeInMillis());
                                    // Expands the whole year into days, so dateList can hold about
                                    // 365 entries for the query.
                                    final List<Date> dates = Helper.getEveryDayBetweenDates(startTimeStamp, endTimeStamp);
                                    for (Date date : dates) {
                                        dateList.add(date);
                                    }
                                    dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // The empty-result placeholder and the summing are as in the
                                    // other ranges.
                                    if (dataUsageList.size() == 0) {
                                        yData[0] = 1;
                                        yData[1] = 1;
                                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": 0");
                                        total_in.setText(getString(R.string.in) + ": 0");
                                        total_out.setText(getString(R.string.out) + ": 0");
                                    } else {
                                        for (DataUsage dataUsage : dataUsageList) {
                                            yData[0] = yData[0] + dataUsage.getDownloadedData();
                                            yData[1] = yData[1] + dataUsage.getUploadedData();
                                        }
                                        configurePieChart();
                                        mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                        total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                        total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                    }
                                    dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                    list.setAdapter(dataUsageAdapter);
                                    Helper.getListViewSize(list, 3);

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    });
                }
            });
            thread.start();

        } catch (Exception e1) {
        }
    }

    // custom range: flag 1 asks the user for dates, flag 0 uses the given timestamps
    public void showCustomRange(int flag, long startTime, long endTime) {
        // Both stamps start on today's day bounds. If the user confirms without touching either
        // picker, the range covers only today.
        try {
            startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()));
            endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()));
            ((DataUsageTabActivity) getActivity()).adapter.notifyDataSetChanged();
            // The dialog view holds two DatePickers, one for the start and one for the end of the
            // range.
            LayoutInflater li = LayoutInflater.from(getActivity());
            View promptsView = li.inflate(R.layout.data_usage_custom_layout, null);

            final DatePicker sinceDate = (DatePicker) promptsView.findViewById(R.id.start_date);
            final DatePicker tillDate = (DatePicker) promptsView.findViewById(R.id.till_date);
            // dt is now and dt1 is 24 hours later; one of them becomes the latest date either
            // picker allows.
            final Calendar c = Calendar.getInstance();
            final Date dt = new Date();
            c.setTime(dt);
            c.add(Calendar.DATE, 1);
            final Date dt1 = c.getTime();
            // On API 22 both pickers allow dates up to tomorrow; on every other level they stop at
            // now.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                sinceDate.setMaxDate(dt1.getTime());
                tillDate.setMaxDate(dt1.getTime());
            } else {
                sinceDate.setMaxDate(dt.getTime());
                tillDate.setMaxDate(dt.getTime());
            }

            // Keep the selected range timestamps in sync with the date pickers
            sinceDate.init(sinceDate.getYear(), sinceDate.getMonth(), sinceDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                // DatePicker months are 0-based, the same as Calendar.MONTH, so the values pass
                // straight through. Calendar applies the fields when it computes the time, so
                // setting day before month is harmless.
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DATE, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    // The start is snapped to the first moment of the chosen day.
                    startTimeStamp =  Helper.getStartOfDay(new Date(c.getTimeInMillis()));
                }
            });

            tillDate.init(tillDate.getYear(), tillDate.getMonth(), tillDate.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                public void onDateChanged(DatePicker periodDatePicker, int currentYear, int currentMonth, int currentDay) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DATE, currentDay);
                    c.set(Calendar.MONTH, currentMonth);
                    c.set(Calendar.YEAR, currentYear);
                    // The end is snapped to the last moment of the chosen day, so the last day is
                    // included in the range.
                    endTimeStamp =  Helper.getEndOfDay(new Date(c.getTimeInMillis()));
                }
            });

            // Built once for both flags, but only shown when flag is 1.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Logs.e(TAG, startTimeStamp + "&*&*&*&*&*&" + endTimeStamp);

                    // Multiplying by 1000 turns the second-based stamps into Dates. An end earlier
                    // than the start, or a range Helper.isSameDate flags, only shows the
                    // invalid-selection toast, and no load starts.
                    if (new Date(endTimeStamp * 1000).before(new Date(startTimeStamp * 1000)) || Helper.isSameDate(startTimeStamp, endTimeStamp)) {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.invalid_date_selection_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        ((DataUsageTabActivity)getActivity()).startTimeStamp = startTimeStamp;
                        ((DataUsageTabActivity)getActivity()).endTimeStamp = endTimeStamp;
                        // The host activity keeps the accepted range, then the shared state is
                        // reset before the background load.
                        yData[0] = 0;
                        yData[1] = 0;
                        dataUsageList.clear();
                        dateList.clear();
                        // Same hop as the fixed ranges: a worker thread posts to the UI thread,
                        // which starts the AsyncTask.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AsyncTask<Void, Void, Void>() {
                                            ProgressDialog progressDialog;

                                            @Override
                                            protected void onPreExecute() {
                                                super.onPreExecute();
                                                progressDialog = new ProgressDialog(getContext());
                                                progressDialog.setMessage("Refreshing...");
                                                progressDialog.setCancelable(false);
                                                progressDialog.show();
                                            }

                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                // Both bounds come from the pickers or from today's
                                                // defaults.
                                                final List<Date> dates = Helper.getEveryDayBetweenDates(startTimeStamp, endTimeStamp);
                                                for (Date date : dates) {
                                                    dateList.add(date);
                                                }
                                                // Queries the same type and member as the other
                                                // ranges.
                                                dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(Void aVoid) {
                                                super.onPostExecute(aVoid);
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                // No records gives the 1/1 placeholder; otherwise
                                                // the totals are summed.
                                                if (dataUsageList.size() == 0) {
                                                    yData[0] = 1;
                                                    yData[1] = 1;
                                                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                                    configurePieChart();
                                                    mChart.setCenterText(getString(R.string.total) + ": 0");
                                                    total_in.setText(getString(R.string.in) + ": 0");
                                                    total_out.setText(getString(R.string.out) + ": 0");
                                                } else {
                                                    for (DataUsage dataUsage : dataUsageList) {
                                                        yData[0] = yData[0] + dataUsage.getDownloadedData();
                                                        yData[1] = yData[1] + dataUsage.getUploadedData();
                                                    }
                                                    configurePieChart();
                                                    mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                                    total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                                    total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                                }
                                                // After the list is filled, the activity's adapter
                                                // is notified, so its views can show the range it
                                                // now holds.
                                                dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                                list.setAdapter(dataUsageAdapter);
                                                Helper.getListViewSize(list, 3);
                                                ((DataUsageTabActivity)getActivity()).adapter.notifyDataSetChanged();

                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });
                            }
                        });
                        thread.start();
                        // The dialog closes only after the load has been started.
                        dialog.dismiss();
                    }
                }
            }).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel leaves the stamps as the pickers last set them, and no load starts.
                    dialog.dismiss();
                }
            });

            // Flag 1 shows the dialog. Flag 0 loads straight away. Any other value starts nothing
            // after the initial default stamps and adapter refresh.
            if (flag == 1) {
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else if (flag == 0) {
                // The caller's stamps replace the dialog defaults. They must use the same seconds
                // unit that getEveryDayBetweenDates receives elsewhere.
                startTimeStamp = startTime;
                endTimeStamp = endTime;
                // Same reset and load as the dialog path, minus validation: the caller's stamps
                // are used as given.
                yData[0] = 0;
                yData[1] = 0;
                dataUsageList.clear();
                dateList.clear();
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AsyncTask<Void, Void, Void>() {
                                    ProgressDialog progressDialog;

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(getContext());
                                        progressDialog.setMessage("Refreshing...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // Days between the caller's bounds drive the query.
                                        final List<Date> dates = Helper.getEveryDayBetweenDates(startTimeStamp, endTimeStamp);
                                        for (Date date : dates) {
                                            dateList.add(date);
                                        }
                                        dataUsageList = dataProvider.getDataUsageLogs(type, Integer.parseInt(userId), dateList);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // Empty results draw the placeholder halves and zero
                                        // totals.
                                        if (dataUsageList.size() == 0) {
                                            yData[0] = 1;
                                            yData[1] = 1;
                                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_records), Toast.LENGTH_SHORT).show();
                                            configurePieChart();
                                            mChart.setCenterText(getString(R.string.total) + ": 0");
                                            total_in.setText(getString(R.string.in) + ": 0");
                                            total_out.setText(getString(R.string.out) + ": 0");
                                        } else {
                                            for (DataUsage dataUsage : dataUsageList) {
                                                yData[0] = yData[0] + dataUsage.getDownloadedData();
                                                yData[1] = yData[1] + dataUsage.getUploadedData();
                                            }
                                            configurePieChart();
                                            mChart.setCenterText(getString(R.string.total) + ": " + Helper.formatSize(yData[0] + yData[1]));
                                            total_in.setText(getString(R.string.in) + ": " + Helper.formatSize(yData[0]));
                                            total_out.setText(getString(R.string.out) + ": " + Helper.formatSize(yData[1]));
                                        }
                                        dataUsageAdapter = new DataUsageListAdapter(getActivity(), dataUsageList);
                                        list.setAdapter(dataUsageAdapter);
                                        Helper.getListViewSize(list, 3);
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                    }
                });
                thread.start();
            }

        } catch (Exception e1) {
            // A host activity that is not a DataUsageTabActivity fails the cast, and that failure
            // lands here.
            e1.printStackTrace();
        }

    }

    /**
     * Sets the pie's look and its tap behaviour, then calls addData to load yData. Each load calls
     * it once, after yData holds the final totals.
     */
    public void configurePieChart() {
        try {
            // Draws slices as shares of the sum. This is why the 1/1 placeholder shows as two
            // equal halves.
            mChart.setUsePercentValues(true);
            mChart.setDescription("");

            mChart.setDrawCenterText(true);

            // Its own centre text uses totalData; each caller sets the real total right after this
            // method returns.
            mChart.setCenterText(getString(R.string.total) + ": " + totalData);
            mChart.setDrawHoleEnabled(true);

            mChart.setHoleColorTransparent(true);

            // Hole radius is a percent of the pie's radius, so half the radius is hollow and the
            // centre text fits inside.
            mChart.setHoleRadius(50);
            mChart.setTransparentCircleRadius(10);

            mChart.setRotationAngle(0);
            // Rotation stays off, so a touch selects a slice instead of spinning the chart.
            mChart.setRotationEnabled(false);

            // Tapping a slice shows its byte count in a toast.
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    if (e != null) {
                        // The slice's xIndex is looked up in xData, and that label is compared
                        // with the resource string to choose the downloaded or uploaded message.
                        if (xData[e.getXIndex()].equals(getString(R.string.in))) {
                            // a value of 1 is the placeholder used when there are no records
                            if (e.getVal() != 1f)
                                Toast.makeText(getActivity(), Helper.formatSize((long) e.getVal()) + " " + getString(R.string.data_downloaded),
                                        Toast.LENGTH_SHORT).show();

                        } else if (xData[e.getXIndex()].equals(getString(R.string.out))) {
                            // Skips the value 1, which the empty-result placeholder uses. The
                            // float value is cast to long before formatting.
                            if (e.getVal() != 1f)
                                Toast.makeText(getActivity(), Helper.formatSize((long) e.getVal()) + " " + getString(R.string.data_uploaded),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onNothingSelected() {


                }
            });
            // Loads the slices after the chart settings, so the first redraw already uses them.
            addData();
            // The legend is switched off; the position and spacing calls below only set up its
            // layout.
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
