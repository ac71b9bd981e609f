/*
 * Shows one member's calls for a time range: a bar chart of outgoing and incoming call counts per
 * time bucket, the call list, the total incoming and outgoing durations, and the three top
 * contacts with names, numbers and pictures. onCreate takes the user id from the arguments.
 * onCreateView binds the views and starts loadRange for the current day, and loadRange hands off
 * to LoadData, which queries DataProvider in the background and then fills the views on the UI
 * thread. setData runs the same queries and view updates on the caller's thread, and setNewData
 * runs them in an anonymous AsyncTask; neither loads contact pictures or changes visibility. All
 * loaders share the range fields, memberCallsList, dates and interval, and each calls
 * getXAxisValues before getDataSet.
 */
package com.calrofen.familyorbit.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Calls;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.adapter.CallSummaryListAdapter;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallSummaryFragment extends Fragment {
    /**
     * Argument keys: onCreate reads param1 as the user id, param2 as the range start and param3 as
     * the range end.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Range bounds kept as decimal strings; loadRange, setData and setNewData overwrite them
     * before querying, and getXAxisValues and getDataSet parse them with Long.parseLong, so a
     * non-numeric value throws NumberFormatException there.
     */
    String startTimeStamp;
    String endTimeStamp;
    BarChart chart;
    /**
     * Chart labels rebuilt by each getXAxisValues call; label i names the bucket that starts at
     * dates.get(i).
     */
    ArrayList<String> xAxis;
    private RelativeLayout l1;
    private TextView tv_no_records;
    private TextView tv_stats,tv_stats1;
    TextView name0;
    TextView name1;
    TextView name2;
    TextView number0;
    TextView number1;
    TextView number2;
    TextView total_in_duration;
    TextView total_out_duration;
    private ListView list;
    private CircularImageView pic0;
    private CircularImageView pic1;
    private CircularImageView pic2;

    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String userId;
    /**
     * Replaced, not refilled, by each load; each load then gives the new list to a new adapter.
     */
    List<Calls> memberCallsList = null;
    /**
     * Bucket start times set by getXAxisValues; getDataSet walks this list, so it only matches the
     * current range after getXAxisValues has run.
     */
    List<Date> dates ;
    private CallSummaryListAdapter callSummaryAdapter;
    private OnFragmentInteractionListener mListener;
    DataProvider dataProvider;
    public CallSummaryFragment() {
        // Required empty public constructor
    }
    /**
     * param1 must hold an integer, because every query passes userId through Integer.parseInt.
     */
    public static CallSummaryFragment newInstance(String param1, String param2,String param3) {
        CallSummaryFragment fragment = new CallSummaryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments userId stays null, and the first query then fails in Integer.parseInt
        // with NumberFormatException.
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            startTimeStamp = getArguments().getString(ARG_PARAM2);
            endTimeStamp = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_call_summary, container, false);
        // Horizontal scaling is turned off once here; each load later also turns off vertical
        // scaling and enables pinch and double-tap zoom.
        Logs.e(LogDetails.TAG,"on create view call summary");
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setDrawGridBackground(false);
        chart.setScaleXEnabled(false);
        chart.setDrawBorders(false);

        list = (ListView) view.findViewById(R.id.list);
        tv_no_records = (TextView) view.findViewById(R.id.no_record);
        tv_stats = (TextView) view.findViewById(R.id.stats);
        tv_stats1 = (TextView) view.findViewById(R.id.stats2);
        l1 = (RelativeLayout) view.findViewById(R.id.l1);

        name0 = (TextView) view.findViewById(R.id.name);
        name1 = (TextView) view.findViewById(R.id.name1);
        name2 = (TextView) view.findViewById(R.id.name2);
        number0 = (TextView) view.findViewById(R.id.number);
        number1 = (TextView) view.findViewById(R.id.number1);
        number2 = (TextView) view.findViewById(R.id.number2);

        total_out_duration = (TextView) view.findViewById(R.id.total_out_duration);
        total_in_duration = (TextView) view.findViewById(R.id.total_in_duration);

        pic0 = (CircularImageView) view.findViewById(R.id.pic);
        pic1 = (CircularImageView) view.findViewById(R.id.pic1);
        pic2 = (CircularImageView) view.findViewById(R.id.pic2);

        // The database provider must be set before loadRange, since LoadData queries it in the
        // background.
        dataProvider = AppController.getInstance().getDbProvider();
        memberCallsList = new ArrayList<>();
        // These two lines replace any range passed in the arguments with the bounds of the current
        // day, so the first load always covers today.
        startTimeStamp = Helper.getStartOfDay(new Date(System.currentTimeMillis()))+"";
        endTimeStamp = Helper.getEndOfDay(new Date(System.currentTimeMillis()))+"";

        // The three bordered pictures are the top-contact slots that each load fills with a
        // contact picture or the placeholder.
        pic0.setBorderColor(getResources().getColor(R.color.themecolor));
        pic1.setBorderColor(getResources().getColor(R.color.themecolor));
        pic2.setBorderColor(getResources().getColor(R.color.themecolor));
        pic0.setBorderWidth(2);
        pic1.setBorderWidth(2);
        pic2.setBorderWidth(2);
        // Runs last, after every view field is bound, because LoadData's onPostExecute writes to
        // all of them.
        loadRange(startTimeStamp,endTimeStamp);
        return view;
    }


    /**
     * Forwards the Uri to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener interface; any other host makes attaching
        // fail with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Only getXAxisValues sets this: 0 for its two-hour dates, then 1, 2 or 3 for each cascade
     * step a range takes, anew for each range.
     */
    private int interval = 0;

    /**
     * Builds two bar data sets with one entry per bucket in dates: outgoing counts (type 1) and
     * incoming counts (type 2). Each bucket spans from its start to one millisecond before the
     * next boundary, both converted to seconds for the query. Entry index i matches x-axis label
     * i. The query count is two per bucket, so a range with 16 buckets issues 32 count queries on
     * the calling thread.
     */
    private ArrayList<IBarDataSet> getDataSet(){
        ArrayList<IBarDataSet> dataSets = null;

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();

        ArrayList<BarEntry> valueSet2 = new ArrayList<>();

        for (int i = 0; i < dates.size(); i++) {
            long start;
            long end;
            Date date = dates.get(i);
            int outgoingcount ;
            int incomingcount ;
            // A single-day range always uses two-hour buckets, whatever interval holds.
            if(Helper.isSameDate(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))){

                start = date.getTime()/1000 ;
                Logs.i(DataFragment.TAG, "start hour-->" + start);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.HOUR_OF_DAY,2);
                Date date1 = cal.getTime();
                // Subtracting one millisecond makes the end inclusive without overlapping the next
                // bucket: a 10:00:00 bucket ends at (12:00:00.000 − 1 ms)/1000, which is 11:59:59
                // in seconds.
                end = (date1.getTime()-1)/1000;
                Logs.i(DataFragment.TAG, "end hour-->" + end);
                // Type 1 fills the "Outgoing" set and type 2 the "Incoming" set below.
                outgoingcount = dataProvider.getMemberCallsCount(Integer.parseInt(userId), start+"",end+"", 1) ;
                incomingcount = dataProvider.getMemberCallsCount(Integer.parseInt(userId), start+"",end+"", 2) ;

            }else {
                start = date.getTime() / 1000;
                Logs.i(DataFragment.TAG, "start day-->" + start);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date); // sets calendar time/date
                // interval sets the bucket width for multi-day ranges: 1 adds a day, 2 adds two
                // days and 3 adds a month. At 0 the dates are still two hours apart.
                if (interval == 1)
                    cal.add(Calendar.DATE, 1);
                else if (interval == 2)
                    cal.add(Calendar.DATE, 2);
                else if (interval == 3)
                    cal.add(Calendar.MONTH, 1);
                else
                    cal.add(Calendar.HOUR_OF_DAY, 2);
                Date d = cal.getTime();
                // Same inclusive end as the single-day branch: a daily bucket starting at midnight
                // ends at 23:59:59 in seconds.
                end = ((d.getTime() - 1)) / 1000;
                Logs.i(DataFragment.TAG, "end day-->" + end);

                outgoingcount = dataProvider.getMemberCallsCount(Integer.parseInt(userId), start+"",end+"", 1) ;
                incomingcount = dataProvider.getMemberCallsCount(Integer.parseInt(userId), start+"",end+"", 2) ;

            }

            // The second argument is the x index, which ties this bar to the label at the same
            // index in xAxis.
            valueSet1.add(new BarEntry(outgoingcount, i));
            valueSet2.add(new BarEntry(incomingcount, i));
        }

        // Outgoing bars get one fixed color; incoming bars take their colors from the library's
        // template array.
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Outgoing");
        barDataSet1.setColor(Color.rgb(34, 197, 180));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Incoming");
        barDataSet2.setColors(ColorTemplate.FO_THEME_COLORS3);


        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        return dataSets;

    }



    /**
     * Chooses the bucket size by a cascade: two-hour dates first, daily if there are more than 12,
     * every two days if the daily list has more than 21, monthly if that list has more than 16.
     * Each test looks at the list the step before left, so steps can chain. Example, if Helper
     * gives one date per step: a 7-day range gives about 84 two-hour dates, then about 7 days, and
     * stops at interval 1. A 60-day range goes on to about 30 two-day dates and ends monthly at
     * interval 3.
     */
    private ArrayList<String> getXAxisValues(){
        DateFormat formatter;
        xAxis = new ArrayList<>();
        if(Helper.isSameDate(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))){
            // The label format depends only on the range: clock times within one day, day and
            // month within one year, and day, month and year across years.
            formatter = new SimpleDateFormat("hh:mm a");
        }else if(!Helper.isSameYear(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))){
            formatter = new SimpleDateFormat("dd MMM,yyyy");
        }else {
            formatter = new SimpleDateFormat("dd MMM");
        }
         dates = Helper.getEveryTwoHoursBetweenDates(Long.parseLong(startTimeStamp), Long.parseLong(endTimeStamp));
        // Reset before the cascade so the step chosen for an earlier range never carries over into
        // getDataSet for this one.
        interval = 0;
        Logs.e(LogDetails.TAG, dates.size()+"-------->1");
        if(dates.size() > 12 ){
             dates = Helper.getEveryDayBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
            interval = 1;
        }
        Logs.e(LogDetails.TAG, dates.size()+"-------->2");
        if(dates.size() > 21 ){
             dates = Helper.getEveryTwoDaysBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
            interval = 2 ;
        }
        Logs.e(LogDetails.TAG, dates.size()+"-------->3");
        if(dates.size() > 16){
             dates = Helper.getEveryMonthBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
            interval = 3;
        }
        Logs.e(LogDetails.TAG, dates.size()+"-------->4");
        Logs.e(DataFragment.TAG, "dates.size()====>>>" + dates.size());
        for(Date date : dates){
            xAxis.add(formatter.format(date));
        }

        return xAxis;
    }

    /**
     * Stores the range, then starts LoadData from the UI thread, because its onPreExecute shows a
     * dialog. getActivity() is used when the thread runs, so the fragment must still be attached
     * then. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
     * behind them.
     */
    public void loadRange(final String startTimeStamp, final String endTimeStamp){
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logs.e("IN loadRange","true");
                        new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

            }
        }).start();
    }
    /**
     * Queries and updates everything on the calling thread, so it must be called on the UI thread
     * after onCreateView. Unlike LoadData it loads no contact pictures, so a filled top-contact
     * slot keeps whatever picture it showed before.
     */
    public void setData(String startTimeStamp, String endTimeStamp){
        this.startTimeStamp = startTimeStamp;
        this.endTimeStamp = endTimeStamp;
        final Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        // Empties the old list before the field is pointed at the freshly queried one.
        memberCallsList.clear();
        memberCallsList = dataProvider.getMemberCalls(Integer.parseInt(userId),startTimeStamp,endTimeStamp);
        callSummaryAdapter = new CallSummaryListAdapter(getActivity(),memberCallsList);
        list.setAdapter(callSummaryAdapter);
        Helper.getListViewSize(list, 1);

            // getXAxisValues runs first so that getDataSet reads the dates and interval of this
            // range.
            BarData data = new BarData(getXAxisValues(), getDataSet());
            data.setValueFormatter(new MyValueFormatter());
            chart.setData(data);
            chart.setDescription("");
            chart.animateXY(0, 0);
            chart.setPinchZoom(true);
            chart.setDoubleTapToZoomEnabled(true);
            chart.setScaleYEnabled(false);
            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.invalidate(); //refresh

            int totalOutCalls = dataProvider.totalCallDuration(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);
            int totalInCalls = dataProvider.totalCallDuration(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 2);
            total_in_duration.setText(getString(R.string.incoming) + ": " + Helper.formatDuration(totalInCalls));
            total_out_duration.setText(getString(R.string.outgoing) + ": " + Helper.formatDuration(totalOutCalls));
            List<Calls> topCalls = dataProvider.getTopCallDetails(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, -1);

        // Slot k shows topCalls.get(k) when that many top calls exist, and otherwise the
        // placeholder name, number and picture. If topCalls is null, the first size() call throws,
        // the catch logs it, and no slot changes.
        try {
            if(topCalls.size() > 0) {
                name0.setText(String.valueOf(topCalls.get(0).getContactName()));
                number0.setText(String.valueOf(topCalls.get(0).getContactNumber()));
            }else {
                name0.setText(getString(R.string.no_name));
                number0.setText( getString(R.string.no_number));
                pic0.setImageDrawable(defaultPic);
            }if(topCalls.size() > 1){
                name1.setText(String.valueOf(topCalls.get(1).getContactName()));
                number1.setText(String.valueOf(topCalls.get(1).getContactNumber()));
            }else {
                name1.setText(getString(R.string.no_name));
                number1.setText( getString(R.string.no_number));
                pic1.setImageDrawable(defaultPic);
            }
            if(topCalls.size() > 2){
                name2.setText(String.valueOf(topCalls.get(2).getContactName()));
                number2.setText(String.valueOf(topCalls.get(2).getContactNumber()));
            }else {
                name2.setText(getString(R.string.no_name));
                number2.setText( getString(R.string.no_number));
                pic2.setImageDrawable(defaultPic);
            }

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Same result as setData, but the four queries run in doInBackground and the views change in
     * onPostExecute. execute() uses the default executor. doInBackground reads the range fields
     * when it runs, so a later call that changes them before then also changes this task's range.
     */
    public void setNewData(String start, String end){
        this.startTimeStamp = start;
        this.endTimeStamp = end;
        final Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        memberCallsList.clear();
        new AsyncTask<Void, Void, Void>(){
            List<Calls> topCalls;
            int totalInCalls;
            int totalOutCalls;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Replaces the field on the background thread; the new list only reaches the
                // screen when onPostExecute builds the adapter.
                memberCallsList = dataProvider.getMemberCalls(Integer.parseInt(userId), startTimeStamp, endTimeStamp);
                totalOutCalls = dataProvider.totalCallDuration(Integer.parseInt(userId),""+ startTimeStamp,""+ endTimeStamp, 1);
                totalInCalls = dataProvider.totalCallDuration(Integer.parseInt(userId), ""+startTimeStamp,""+ endTimeStamp, 2);
                topCalls = dataProvider.getTopCallDetails(Integer.parseInt(userId), ""+startTimeStamp,""+ endTimeStamp, -1);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callSummaryAdapter = new CallSummaryListAdapter(getActivity(),memberCallsList);
                list.setAdapter(callSummaryAdapter);
                Helper.getListViewSize(list, 1);
                // Labels and data sets are built on the UI thread here, including the per-bucket
                // count queries in getDataSet.
                BarData data = new BarData(getXAxisValues(), getDataSet());
                data.setValueFormatter(new MyValueFormatter());
                chart.setData(data);
                chart.setDescription("");
                chart.animateXY(0, 0);
                chart.setPinchZoom(true);
                chart.setDoubleTapToZoomEnabled(true);
                chart.setScaleYEnabled(false);
                chart.getAxisLeft().setDrawLabels(false);
                chart.getAxisRight().setDrawLabels(false);
                chart.getAxisLeft().setDrawGridLines(false);
                chart.getAxisRight().setDrawGridLines(false);
                chart.invalidate(); //refresh

                total_in_duration.setText(getString(R.string.incoming) + ": " + Helper.formatDuration(totalInCalls));
                total_out_duration.setText(getString(R.string.outgoing) + ": " + Helper.formatDuration(totalOutCalls));

                try {
                    if(topCalls.size() > 0) {
                        name0.setText(String.valueOf(topCalls.get(0).getContactName()));
                        number0.setText(String.valueOf(topCalls.get(0).getContactNumber()));
                    }else {
                        name0.setText(getString(R.string.no_name));
                        number0.setText( getString(R.string.no_number));
                        pic0.setImageDrawable(defaultPic);
                    }if(topCalls.size() > 1){
                        name1.setText(String.valueOf(topCalls.get(1).getContactName()));
                        number1.setText(String.valueOf(topCalls.get(1).getContactNumber()));
                    }else {
                        name1.setText(getString(R.string.no_name));
                        number1.setText( getString(R.string.no_number));
                        pic1.setImageDrawable(defaultPic);
                    }
                    if(topCalls.size() > 2){
                        name2.setText(String.valueOf(topCalls.get(2).getContactName()));
                        number2.setText(String.valueOf(topCalls.get(2).getContactNumber()));
                    }else {
                        name2.setText(getString(R.string.no_name));
                        number2.setText( getString(R.string.no_number));
                        pic2.setImageDrawable(defaultPic);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Main loader used by loadRange: onPreExecute shows a blocking dialog and empties the list,
     * doInBackground runs the queries and loads up to the top contacts' pictures, and
     * onPostExecute sets visibility, list, chart, totals and top-contact slots before dismissing
     * the dialog. It is created on the UI thread, so the fields set at construction are read while
     * the fragment is attached.
     */
    public class LoadData extends AsyncTask<Void,Void,Void>{
        List<Calls> topCalls;
        int totalInCalls;
        int totalOutCalls;
        final Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        /** Read here too, as doInBackground may still run after the user has left the screen. */
        final String noName = getString(R.string.no_name);
        /**
         * bitmap[i] holds the picture for topCalls.get(i); onPostExecute reads slots 0 to 2 and
         * leaves a view's image unchanged where its slot is null.
         */
        Bitmap[] bitmap = new Bitmap[3];
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logs.e("LoadData","in onPreExecute");
            // The dialog cannot be cancelled by the user; it is dismissed only at the end of
            // onPostExecute.
            progressDialog = new ProgressDialog(CallSummaryFragment.this.getContext());
            progressDialog.setMessage("Refreshing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Emptied here on the UI thread, and told to the list that shows it
            memberCallsList.clear();
            if (callSummaryAdapter != null)
                callSummaryAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Logs.e("LoadData","in doInBackground");
            // These queries use the range fields as they stand when the task runs.
            memberCallsList = dataProvider.getMemberCalls(Integer.parseInt(userId), startTimeStamp, endTimeStamp);
            totalOutCalls = dataProvider.totalCallDuration(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);
            totalInCalls = dataProvider.totalCallDuration(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 2);
            topCalls = dataProvider.getTopCallDetails(Integer.parseInt(userId), ""+startTimeStamp,""+ endTimeStamp, -1);
            // Pictures are loaded only for top calls with a real name, meaning one that is neither
            // null nor the no-name text.
            if(topCalls!=null && topCalls.size()>0){
                for(int i=0; i<topCalls.size(); i++){
                    if(topCalls.get(i).getContactName()!=null && !topCalls.get(i).getContactName().equals(noName)) {
                        String fileName = dataProvider.getContactFileName(topCalls.get(i).getContactNumber());
                        String fName = "", lName = "";
                        // The name is split at spaces and only the first two parts are used: "Ann
                        // Lee" gives fName "Ann" and lName "Lee", while "Ann" gives fName "Ann"
                        // and an empty lName.
                        if (topCalls.get(i).getContactName().contains(" ")) {
                            String[] name = topCalls.get(i).getContactName().split(" ");
                            if (name != null && name.length > 1) {
                                fName = name[0];
                                lName = name[1];
                            }
                        } else {
                            fName = topCalls.get(i).getContactName();
                        }
                        // Without a stored contact file, build the image key from the name
                        if (fileName != null && fileName.length() > 1) {

                        } else {
                            // Example: "Ann Lee" gives "AnnLee" + "Ann" + "Lee" = "AnnLeeAnnLee".
                            // A stored file name of one character is replaced the same way as a
                            // null one.
                            fileName = topCalls.get(i).getContactName().replace(" ", "") + fName + lName;
                        }
                        bitmap[i] = ProfilePictureManager.getContactProfileImage(fileName, fName, lName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Logs.e("LoadData","in onPostExecute");
            // The user left the screen while this ran: its views and dialog went with it
            if (!isAdded()) {
                return;
            }
            // An empty list hides the chart, statistics and list and shows the no-records text;
            // INVISIBLE keeps their layout space. A null list falls to the else branch and shows
            // everything.
            if(memberCallsList!=null && memberCallsList.size() == 0) {
                chart.setVisibility(View.INVISIBLE);
                tv_stats.setVisibility(View.INVISIBLE);
                tv_stats1.setVisibility(View.INVISIBLE);
                l1.setVisibility(View.INVISIBLE);
                total_out_duration.setVisibility(View.INVISIBLE);
                total_in_duration.setVisibility(View.INVISIBLE);
                list.setVisibility(View.INVISIBLE);
                tv_no_records.setVisibility(View.VISIBLE);
            }else {
                chart.setVisibility(View.VISIBLE);
                tv_stats.setVisibility(View.VISIBLE);
                tv_stats1.setVisibility(View.VISIBLE);
                l1.setVisibility(View.VISIBLE);
                total_out_duration.setVisibility(View.VISIBLE);
                total_in_duration.setVisibility(View.VISIBLE);
                list.setVisibility(View.VISIBLE);
                tv_no_records.setVisibility(View.INVISIBLE);
            }
            // A new adapter is built on each load, because memberCallsList now refers to a
            // different list object.
            callSummaryAdapter = new CallSummaryListAdapter(getActivity(),memberCallsList);
            list.setAdapter(callSummaryAdapter);
            Helper.getListViewSize(list, 1);
            // The order matters: getXAxisValues sets dates and interval, and getDataSet reads
            // them; called the other way round, the bars would use the previous range's buckets.
            BarData data = new BarData(getXAxisValues(), getDataSet());
            data.setValueFormatter(new MyValueFormatter());
            chart.setData(data);
            chart.setDescription("");
            // Zero durations draw the new data without animation.
            chart.animateXY(0, 0);
            chart.setPinchZoom(true);
            chart.setDoubleTapToZoomEnabled(true);
            chart.setScaleYEnabled(false);
            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.invalidate(); //refresh

            total_in_duration.setText(getString(R.string.incoming) + ": " + Helper.formatDuration(totalInCalls));
            total_out_duration.setText(getString(R.string.outgoing) + ": " + Helper.formatDuration(totalOutCalls));

            try {
                // Each slot is written only when it has a top call; its picture changes only if a
                // bitmap was loaded, otherwise the image already shown stays.
                if(topCalls!=null && topCalls.size() > 0) {
                    name0.setText(String.valueOf(topCalls.get(0).getContactName()));
                    number0.setText(String.valueOf(topCalls.get(0).getContactNumber()));
                    if(bitmap[0]!=null)
                        pic0.setImageBitmap(bitmap[0]);
                }else {
                    name0.setText(getString(R.string.no_name));
                    number0.setText( getString(R.string.no_number));
                    pic0.setImageDrawable(defaultPic);
                }if(topCalls!=null && topCalls.size() > 1){
                    name1.setText(String.valueOf(topCalls.get(1).getContactName()));
                    number1.setText(String.valueOf(topCalls.get(1).getContactNumber()));
                    if(bitmap[1]!=null)
                        pic1.setImageBitmap(bitmap[1]);
                }else {
                    name1.setText(getString(R.string.no_name));
                    number1.setText( getString(R.string.no_number));
                    pic1.setImageDrawable(defaultPic);
                }
                if(topCalls!=null && topCalls.size() > 2){
                    name2.setText(String.valueOf(topCalls.get(2).getContactName()));
                    number2.setText(String.valueOf(topCalls.get(2).getContactNumber()));
                    if(bitmap[2]!=null)
                        pic2.setImageBitmap(bitmap[2]);
                }else {
                    name2.setText(getString(R.string.no_name));
                    number2.setText( getString(R.string.no_number));
                    pic2.setImageDrawable(defaultPic);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // Dismissed after every view is updated, so the dialog covers the whole refresh.
            if(progressDialog!=null)
                progressDialog.dismiss();
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given, only while the fragment is
         * attached.
         */
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Bar labels show whole numbers: Math.round turns 3.0 into "3" and 2.5 into "3", so call
     * counts never appear with decimals.
     */
    public class MyValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ""+Math.round(value);
        }
    }
}
