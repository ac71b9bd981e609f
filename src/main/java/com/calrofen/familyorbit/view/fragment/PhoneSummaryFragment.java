/*
 * Summarizes one user's calls and text messages over a time range: two pie charts split incoming
 * against outgoing, and text views and pictures show the top message contact, the top outgoing and
 * incoming call contacts, the longest call, and total counts and durations. onCreate reads the
 * user id and range from the arguments; setData, setNewData and loadRange each take a new range,
 * query the DataProvider and write the views. setData works on the calling thread, setNewData
 * queries in an AsyncTask and loadRange in LoadData on the thread pool. All three fill the shared
 * yCallData and ySMSData arrays, which addData turns into chart data, so each needs the views
 * bound by onCreateView first.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Calls;
import com.calrofen.familyorbit.model.SMS;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.widget.CircularImageView;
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
import java.util.List;

/**
 * The host must implement OnFragmentInteractionListener, or onAttach throws. setData, setNewData
 * and loadRange read getContext(), dataProvider and the bound views, so they can only be called
 * after onCreateView has run and while the fragment is attached.
 */
public class PhoneSummaryFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mParam1;
    private String mParam2;
    private String mParam3;
    /**
     * Read from ARG_PARAM1 and passed through Integer.parseInt before every query, so it must hold
     * a decimal integer; null or any other text makes the first query line throw
     * NumberFormatException.
     */
    private String userId;
    private DataProvider dataProvider;
    private PieChart callChart, smsChart;
    private Spinner spinner;
    private String[] xData, paths;
    /**
     * Set from the arguments in onCreate and overwritten by each of setData, setNewData and
     * loadRange. Every query receives them as strings through "" + value, so a null field reaches
     * the DataProvider as the text "null".
     */
    String startTimeStamp,endTimeStamp;
    private Preferences prefs;
    TextView name,name1,name2,name3,number,number1,number2,number3,count_out_calls,count_in_calls,count_longest_calls,total_in_call_time,total_out_call_time,
            total_in_calls,total_out_calls,total_out_sms,total_in_sms,count_in_sms,count_out_sms;
    private CircularImageView pic,pic1,pic2,pic3;

    /**
     * Slot 0 holds the incoming count (queried with type 2) and slot 1 the outgoing count (type
     * 1), matching the order of xData. The start value of 1 and 1 draws an even split until real
     * counts arrive.
     */
    private long[] yCallData = {1, 1};
    /**
     * Same layout as yCallData: slot 0 incoming messages, slot 1 outgoing. Every fill method
     * resets both slots to 0 before querying.
     */
    private long[] ySMSData = {1, 1};

    private Bundle memberData;
    String totalData="0";
    private Bitmap bitmap = null;
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private Bitmap bitmap3 = null;

    private OnFragmentInteractionListener mListener;

    public PhoneSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes userId, param2 and param3 the start and end of the range, all kept as strings
     * in the arguments bundle so they survive the fragment being recreated.
     */
    public static PhoneSummaryFragment newInstance(String param1, String param2,String param3) {
        PhoneSummaryFragment fragment = new PhoneSummaryFragment();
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
        // Without arguments userId stays null, and any later fill call then fails in
        // Integer.parseInt.
        if (getArguments() != null) {
            userId=getArguments().getString(ARG_PARAM1);
            startTimeStamp=getArguments().getString(ARG_PARAM2);
            endTimeStamp=getArguments().getString(ARG_PARAM3);

        }
    }

    /**
     * Binds the views and styles both charts. No data is set on the charts here; setData,
     * setNewData or loadRange fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Each field bound below is used directly by the fill methods with no null check, so every
        // id must exist in fragment_phone_summary.
        View view = inflater.inflate(R.layout.fragment_phone_summary, container, false);

        callChart = (PieChart) view.findViewById(R.id.chart_call);
        smsChart = (PieChart) view.findViewById(R.id.chart_sms);

        count_out_calls=(TextView)view.findViewById(R.id.count_out_calls) ;
        name1 = (TextView) view.findViewById(R.id.name1);
        number1 = (TextView) view.findViewById(R.id.number1);

        count_in_calls=(TextView)view.findViewById(R.id.count_in_calls) ;
        name2 = (TextView)view.findViewById(R.id.name2);
        number2 = (TextView) view.findViewById(R.id.number2);

        count_longest_calls = (TextView) view.findViewById(R.id.count_longest_calls);
        name3 = (TextView) view.findViewById(R.id.name3);
        number3 = (TextView) view.findViewById(R.id.number3);

        total_in_call_time = (TextView) view.findViewById(R.id.total_in_call_time);
        total_out_call_time = (TextView) view.findViewById(R.id.total_out_call_time);

        total_in_calls = (TextView) view.findViewById(R.id.total_in_calls);
        total_out_calls = (TextView) view.findViewById(R.id.total_out_calls);
        total_out_sms = (TextView) view.findViewById(R.id.total_out_sms);
        total_in_sms = (TextView) view.findViewById(R.id.total_in_sms);
        count_in_sms = (TextView) view.findViewById(R.id.count_in_sms);
        count_out_sms = (TextView) view.findViewById(R.id.count_out_sms);

        name = (TextView) view.findViewById(R.id.name);
        number = (TextView) view.findViewById(R.id.number);
        pic = (CircularImageView) view.findViewById(R.id.pic);
        pic1 = (CircularImageView) view.findViewById(R.id.pic1);
        pic2 = (CircularImageView) view.findViewById(R.id.pic2);
        pic3 = (CircularImageView) view.findViewById(R.id.pic3);
        Logs.e(LogDetails.TAG,"on create view phone summary");
        // dataProvider is only assigned here, which is why none of the fill methods can run before
        // the view exists.
        dataProvider = AppController.getInstance().getDbProvider();
        prefs=AppController.getInstance().getPreferences();

        // The label order decides which slice is which: xData[0] names entry 0 (incoming) and
        // xData[1] entry 1 (outgoing) when addData builds the chart.
        xData = new String[]{getString(R.string.incoming), getString(R.string.outgoing)};

        pic.setBorderColor(getResources().getColor(R.color.themecolor));
        pic1.setBorderColor(getResources().getColor(R.color.themecolor));
        pic2.setBorderColor(getResources().getColor(R.color.themecolor));
        pic3.setBorderColor(getResources().getColor(R.color.themecolor));

        pic.setBorderWidth(2);
        pic1.setBorderWidth(2);
        pic2.setBorderWidth(2);
        pic3.setBorderWidth(2);

        /*piechart*/
        callChart.setUsePercentValues(true);
        // An empty description keeps the chart library from drawing its default description text.
        callChart.setDescription("");
        callChart.setDrawCenterText(true);
        smsChart.setUsePercentValues(true);
        smsChart.setDescription("");
        smsChart.setDrawCenterText(true);

        // With the hole drawn, the center text set by the fill methods appears inside the ring.
        callChart.setDrawHoleEnabled(true);
        callChart.setHoleColorTransparent(true);

        //set hole radius
        callChart.setHoleRadius(50);
        callChart.setTransparentCircleRadius(10);

        smsChart.setDrawHoleEnabled(true);
        smsChart.setHoleColorTransparent(true);
        smsChart.setHoleRadius(50);
        smsChart.setTransparentCircleRadius(10);

        //disable rotation
        callChart.setRotationAngle(0);
        callChart.setRotationEnabled(false);
        smsChart.setRotationAngle(0);
        smsChart.setRotationEnabled(false);

        // Both legends are turned off, so the position and spacing set on the call legend only
        // show if it is enabled again.
        Legend l = callChart.getLegend();
        Legend l1 = smsChart.getLegend();
        l1.setEnabled(false);
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7);
        l.setYEntrySpace(5);

        return view;
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means a host that lacks the interface crashes on attach instead of
        // later when a button is pressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep its former host reachable after detaching.
        mListener = null;
    }

    /**
     * Runs every query on the calling thread, normally the UI thread, so the screen is blocked
     * until all DataProvider calls and picture loads finish. setNewData and loadRange fill the
     * same views from a worker thread.
     */
    public void setData(String start, String end) {
        yCallData[0] = 0;
        yCallData[1] = 0;
        ySMSData[0] = 0;
        ySMSData[1] = 0;

        // getContext() is read here, so calling setData while the fragment is detached throws
        // before any query runs.
        Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        startTimeStamp = start;
        endTimeStamp = end;

        // Type code 2 fills the incoming slot and 1 the outgoing slot; the center text below
        // labels slot 1 as out and slot 0 as in.
        yCallData[0]=dataProvider.totalCallCounts(Integer.parseInt(userId), ""+startTimeStamp,
                ""+endTimeStamp, 2);
        yCallData[1]=dataProvider.totalCallCounts(Integer.parseInt(userId), ""+startTimeStamp,
                ""+endTimeStamp, 1);

        ySMSData[0]=dataProvider.totalSMSCounts(Integer.parseInt(userId),  ""+startTimeStamp,
                ""+endTimeStamp, 2);

        ySMSData[1]=dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp,
                "" + endTimeStamp, 1);

        // Built before addData, which may raise two zero counts to 1; the text therefore still
        // shows the real counts, e.g. "Out: 0" and "In: 0" over an evenly split chart.
        callChart.setCenterText(getString(R.string.out) +": "+yCallData[1]+"\n"+getString(R.string.in)+": "+yCallData[0]);
        smsChart.setCenterText(getString(R.string.out)+": "+ySMSData[1]+"\n"+getString(R.string.in)+": "+ySMSData[0]);

        List<SMS> smsDetails=dataProvider.getTopSMSDetails(Integer.parseInt(userId), ""+startTimeStamp,
                ""+endTimeStamp, 0);

        // A null or empty list from getTopSMSDetails puts the no-name and no-number strings, zero
        // counts and the placeholder picture in place.
        if(smsDetails!=null && smsDetails.size()>0){

            // String.valueOf turns a null contact name into the text "null" here, while the
            // picture step below is skipped for it.
            name.setText(String.valueOf(smsDetails.get(0).getContactName()));
            number.setText(String.valueOf(smsDetails.get(0).getContactNumber()));
            // A null name or the no-name string skips the picture lookup, so pic keeps whatever
            // image it showed before.
            if(smsDetails.get(0).getContactName() != null && !smsDetails.get(0).getContactName().equals(getContext().getString(R.string.no_name))) {
                String fileName = dataProvider.getContactFileName(smsDetails.get(0).getContactNumber());
                // This local array shadows the TextView field name inside this block. A one-word
                // name such as "Ann" splits to ["Ann"] and is padded to ["Ann", ""] so name[1] can
                // always be read.
                String[] name = smsDetails.get(0).getContactName().split(" ");
                if (name.length < 2)
                    name = new String[]{name[0], ""};

                // A null or one-character result from getContactFileName is treated as no stored
                // file, and a file name is derived instead. The derived name is the full name
                // without spaces followed by the first and second word, e.g. "First Last" becomes
                // "FirstLastFirstLast".
                if(fileName == null || fileName.length() <= 1){
                    // After the padding the array has at least two words, so this only fires for
                    // three or more: "Ann Marie Lee" gets name[1] = "" and the file name
                    // "AnnMarieLeeAnn".
                    if(name.length != 2)
                        name[1] = "";
                    fileName = smsDetails.get(0).getContactName().replace(" ", "") + name[0] + name[1];
                }

                pic.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, name[0], name[1]));
            }
            // The figures shown as incoming and outgoing message counts are read from the top
            // record's getUserId and getDeviceId values.
            count_in_sms.setText(String.valueOf(smsDetails.get(0).getUserId()));
            count_out_sms.setText(String.valueOf(smsDetails.get(0).getDeviceId()));
        }else {
            name.setText(getString(R.string.no_name));
            number.setText(getString(R.string.no_number));
            count_in_sms.setText("0");
            count_out_sms.setText("0");
            pic.setImageDrawable(defaultPic);
        }

        // Only counts above 1 use the plural string: 0 and 1 both get the singular, e.g. "0"
        // followed by call1.
        if(yCallData[1]>1){
            total_out_calls.setText(String.valueOf(yCallData[1])+" "+getString(R.string.calls1));
        }else{
            total_out_calls.setText(String.valueOf(yCallData[1])+" "+getString(R.string.call1));
        }
        if(yCallData[0]>1){
            total_in_calls.setText(String.valueOf(yCallData[0])+" "+getString(R.string.calls1));
        }else{
            total_in_calls.setText(String.valueOf(yCallData[0])+" "+getString(R.string.call1));
        }
        if(ySMSData[1] > 1){
            total_out_sms.setText(String.valueOf(ySMSData[1])+" "+getString(R.string.messages));
        }else{
            total_out_sms.setText(String.valueOf(ySMSData[1])+" "+getString(R.string.message));
        }
        if(ySMSData[0]>1){
            total_in_sms.setText(String.valueOf(ySMSData[0])+" "+getString(R.string.messages));
        }else {
            total_in_sms.setText(String.valueOf(ySMSData[0])+" "+getString(R.string.message));
        }

        // Type 1 asks for the top outgoing contact and type 2 for the top incoming one, the same
        // codes as the count queries above.
        List<Calls> topOutCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId),""+startTimeStamp,
                ""+endTimeStamp, 1);
        List<Calls> topInCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId),""+startTimeStamp,
                "" +endTimeStamp, 2);

        if(topOutCallDetails != null && topOutCallDetails.size()>0) {
            // Helper.formatDuration renders the record's duration; the empty case writes
            // "00:00:00" directly so the field keeps the same look.
            count_out_calls.setText(Helper.formatDuration(topOutCallDetails.get(0).getDuration()));
            name1.setText(String.valueOf(topOutCallDetails.get(0).getContactName()));
            number1.setText(String.valueOf(topOutCallDetails.get(0).getContactNumber()));
            if(topOutCallDetails.get(0).getContactName() != null && !topOutCallDetails.get(0).getContactName().equals(getContext().getString(R.string.no_name))) {
                String fileName = dataProvider.getContactFileName(topOutCallDetails.get(0).getContactNumber());
                // Unlike the message block, a three-word name keeps its second word here: "Ann
                // Marie Lee" yields name[1] = "Marie" and the file name "AnnMarieLeeAnnMarie".
                String name[] = topOutCallDetails.get(0).getContactName().split(" ");
                if (name.length < 2)
                    name = new String[]{name[0], ""};
                if (fileName == null || fileName.length() <= 1)
                    fileName = topOutCallDetails.get(0).getContactName().replace(" ", "") + name[0] + name[1];
                pic1.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, name[0], name[1]));
            }
        }else {
            count_out_calls.setText("00:00:00");
            name1.setText(getString(R.string.no_name));
            number1.setText(getString(R.string.no_number));
            pic1.setImageDrawable(defaultPic);
        }

        if(topInCallDetails != null && topInCallDetails.size()>0) {
            count_in_calls.setText(Helper.formatDuration(topInCallDetails.get(0).getDuration()));
            name2.setText(String.valueOf(topInCallDetails.get(0).getContactName()));
            number2.setText(String.valueOf(topInCallDetails.get(0).getContactNumber()));
            if(topInCallDetails.get(0).getContactName() != null && !topInCallDetails.get(0).getContactName().equals(getContext().getString(R.string.no_name))) {
                String fileName = dataProvider.getContactFileName(topInCallDetails.get(0).getContactNumber());
                String name[] = topInCallDetails.get(0).getContactName().split(" ");
                if (name.length < 2)
                    name = new String[]{name[0], ""};
                if (fileName == null || fileName.length() <= 1)
                    fileName = topInCallDetails.get(0).getContactName().replace(" ", "") + name[0] + name[1];
                pic2.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, name[0], name[1]));
            }
        }else {
            count_in_calls.setText("00:00:00");
            name2.setText(getString(R.string.no_name));
            number2.setText(getString(R.string.no_number));
            pic2.setImageDrawable(defaultPic);
        }

        // A single record or null; null shows the placeholders and "00:00:00".
        Calls longestCall = dataProvider.getLongestTalkDetails(Integer.parseInt(userId),
                ""+startTimeStamp, ""+endTimeStamp);

        if(longestCall != null) {
            count_longest_calls.setText(Helper.formatDuration(longestCall.getDuration()));
            name3.setText(String.valueOf(longestCall.getContactName()));
            number3.setText(String.valueOf(longestCall.getContactNumber()));
            if(longestCall.getContactName() != null && !longestCall.getContactName().equals(getContext().getString(R.string.no_name))) {
                String fileName = dataProvider.getContactFileName(longestCall.getContactNumber());
                String name[] = longestCall.getContactName().split(" ");
                if (name.length < 2)
                    name = new String[]{name[0], ""};
                if (fileName == null || fileName.length() <= 1)
                    fileName = longestCall.getContactName().replace(" ", "") + name[0] + name[1];
                pic3.setImageBitmap(ProfilePictureManager.getContactProfileImage(fileName, name[0], name[1]));
            }
        }else {
            count_longest_calls.setText("00:00:00");
            name3.setText(getString(R.string.no_name));
            number3.setText(getString(R.string.no_number));
            pic3.setImageDrawable(defaultPic);
        }

        // Totals are queried per direction with the same type codes: 2 for incoming time and 1 for
        // outgoing.
        total_in_call_time.setText(Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                ""+startTimeStamp, ""+endTimeStamp, 2)));
        total_out_call_time.setText(Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                ""+startTimeStamp, ""+endTimeStamp, 1)));

        // The same chart styling as in onCreateView, applied again before new data is set.
        callChart.setUsePercentValues(true);
        callChart.setDescription("");
        callChart.setDrawCenterText(true);

        smsChart.setUsePercentValues(true);
        smsChart.setDescription("");
        smsChart.setDrawCenterText(true);

        callChart.setDrawHoleEnabled(true);
        callChart.setHoleColorTransparent(true);

        //set hole radius
        callChart.setHoleRadius(50);
        callChart.setTransparentCircleRadius(10);

        smsChart.setDrawHoleEnabled(true);
        smsChart.setHoleColorTransparent(true);
        smsChart.setHoleRadius(50);
        smsChart.setTransparentCircleRadius(10);

        //disable rotation
        callChart.setRotationAngle(0);
        callChart.setRotationEnabled(false);
        smsChart.setRotationAngle(0);
        smsChart.setRotationEnabled(false);

        // Both listeners are empty, so tapping a slice only triggers the chart's own highlight and
        // nothing else in the screen.
        callChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }
            @Override
            public void onNothingSelected() {

            }
        });
        smsChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

            }
            @Override
            public void onNothingSelected() {

            }
        });

        // Must follow the center text and the count labels, because addData can overwrite zero
        // counts in the shared arrays with 1.
        addData();

        Legend l = callChart.getLegend();
        Legend l1 = smsChart.getLegend();
        l1.setEnabled(false);
        l.setEnabled(false);
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7);
        l.setYEntrySpace(5);
    }

    /**
     * Builds both pie charts from the current yCallData and ySMSData, one entry per slot, and
     * redraws them. It changes the shared arrays when both slots of one are zero, so callers read
     * the real counts before calling it or keep them elsewhere, as LoadData does.
     */
    private void addData() {

        // with no data, show an even split instead of an empty chart
        if(yCallData[0] == 0 && yCallData[1] == 0){
            yCallData[0] = 1;
            yCallData[1] = 1;
        }

        // Each chart is checked on its own: 5 calls and no messages still gives a real call chart
        // and an even message chart.
        if(ySMSData[0] == 0 && ySMSData[1] == 0){
            ySMSData[0] = 1;
            ySMSData[1] = 1;
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();

        // Entry i takes slot i as its value and i as its x-index, so it pairs with xVals[i] and
        // the incoming-then-outgoing label order.
        for (int i = 0; i < yCallData.length; i++)
            yVals1.add(new Entry(yCallData[i], i));

        for (int i = 0; i < ySMSData.length; i++)
            yVals2.add(new Entry(ySMSData[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        // The same label list backs both PieData objects below.
        for (int i = 0; i < xData.length; i++)
            xVals.add(xData[i]);

        // create the datasets
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // Slice space puts a gap between the two slices; selection shift is how far a tapped slice
        // moves out.
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(2f);

        PieDataSet dataSet1 = new PieDataSet(yVals2, "");
        dataSet1.setSliceSpace(5f);
        dataSet1.setSelectionShift(2f);

        // add the theme colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<Integer> colors1 = new ArrayList<Integer>();
        // Both sets start from the same theme colors, so incoming and outgoing slices get matching
        // colors across the two charts.
        for (int c : ColorTemplate.FO_THEME_COLORS4){
            colors.add(c);
        }
        for (int c : ColorTemplate.FO_THEME_COLORS4){
            colors1.add(c);
        }
        // Only the call set gets this extra color after the theme colors; the message set uses the
        // theme colors alone.
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        dataSet1.setColors(colors1);
        // instantiate pie data object now
        PieData data = new PieData(xVals, dataSet);
        // With setUsePercentValues on, each slice is labeled with its share of the total: 3
        // incoming and 1 outgoing show as 75% and 25%, and the zero fallback of 1 and 1 as 50%
        // each.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        callChart.setData(data);

        // undo all highlights
        callChart.highlightValues(null);

        // update pie chart
        callChart.invalidate();

        PieData data1 = new PieData(xVals, dataSet1);
        data1.setValueFormatter(new PercentFormatter());
        data1.setValueTextSize(11f);
        data1.setValueTextColor(Color.WHITE);

        smsChart.setData(data1);

        // undo all highlights
        smsChart.highlightValues(null);

        // update pie chart
        smsChart.invalidate();
    }

    /**
     * Resets the arrays and range on the calling thread, then queries in an AsyncTask started with
     * execute(). The task's own bitmap fields are only read in onPostExecute, and each picture is
     * replaced only when its bitmap is non-null.
     */
    public void setNewData(String start, String end) {
        yCallData[0] = 0;
        yCallData[1] = 0;
        ySMSData[0] = 0;
        ySMSData[1] = 0;
        // Captured before the task starts, so the placeholder is available to onPostExecute
        // without another getContext() call.
        Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        startTimeStamp = start;
        endTimeStamp = end;
        // The AsyncTask must be created and executed on the UI thread, so setNewData has to be
        // called from it.
        new AsyncTask<Void, Void, Void>() {
            List<SMS> smsDetails;
            List<Calls> topOutCallDetails, topInCallDetails;
            Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
            Calls longestCall;
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog needs a context, so the fragment must still be attached when the task
                // starts.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Refreshing...");
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // These writes go to the fragment's shared arrays from the worker thread; the UI
                // thread reads them again in onPostExecute.
                yCallData[0] = dataProvider.totalCallCounts(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 2);
                yCallData[1] = dataProvider.totalCallCounts(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 1);

                ySMSData[0] = dataProvider.totalSMSCounts(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 2);

                ySMSData[1] = dataProvider.totalSMSCounts(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 1);

                smsDetails = dataProvider.getTopSMSDetails(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 0);
                topOutCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 1);
                topInCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId), "" + startTimeStamp,
                        "" + endTimeStamp, 2);

                longestCall = dataProvider.getLongestTalkDetails(Integer.parseInt(userId),
                        "" + startTimeStamp, "" + endTimeStamp);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is dismissed before the views are filled, so the remaining updates
                // and the two duration queries below happen after it has gone.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                callChart.setCenterText(getString(R.string.out) + ": " + yCallData[1] + "\n" + getString(R.string.in) + ": " + yCallData[0]);
                smsChart.setCenterText(getString(R.string.out) + ": " + ySMSData[1] + "\n" + getString(R.string.in) + ": " + ySMSData[0]);

                if (smsDetails != null && smsDetails.size() > 0) {
                    // A null contact name leaves the previous name text in place instead of
                    // showing "null".
                    if (smsDetails.get(0).getContactName() != null) {
                        name.setText(String.valueOf(smsDetails.get(0).getContactName()));
                    }
                    number.setText(String.valueOf(smsDetails.get(0).getContactNumber()));
                    if(bitmap1 != null) {
                        pic.setImageBitmap(bitmap1);
                    }
                    count_in_sms.setText(String.valueOf(smsDetails.get(0).getUserId()));
                    count_out_sms.setText(String.valueOf(smsDetails.get(0).getDeviceId()));
                }else {
                    name.setText(getString(R.string.no_name));
                    number.setText(getString(R.string.no_number));
                    count_in_sms.setText("0");
                    count_out_sms.setText("0");
                    pic.setImageDrawable(defaultPic);
                }

                // Same plural rule as setData: values of 0 or 1 take the singular string.
                if (yCallData[1] > 1) {
                    total_out_calls.setText(String.valueOf(yCallData[1]) + " " + getString(R.string.calls1));
                } else {
                    total_out_calls.setText(String.valueOf(yCallData[1]) + " " + getString(R.string.call1));
                }
                if (yCallData[0] > 1) {
                    total_in_calls.setText(String.valueOf(yCallData[0]) + " " + getString(R.string.calls1));
                } else {
                    total_in_calls.setText(String.valueOf(yCallData[0]) + " " + getString(R.string.call1));
                }
                if (ySMSData[1] > 1) {
                    total_out_sms.setText(String.valueOf(ySMSData[1]) + " " + getString(R.string.messages));
                } else {
                    total_out_sms.setText(String.valueOf(ySMSData[1]) + " " + getString(R.string.message));
                }
                if (ySMSData[0] > 1) {
                    total_in_sms.setText(String.valueOf(ySMSData[0]) + " " + getString(R.string.messages));
                } else {
                    total_in_sms.setText(String.valueOf(ySMSData[0]) + " " + getString(R.string.message));
                }
                if (topOutCallDetails != null && topOutCallDetails.size() > 0) {
                    count_out_calls.setText(Helper.formatDuration(topOutCallDetails.get(0).getDuration()));
                    if (topOutCallDetails.get(0).getContactName() != null){
                        name1.setText(String.valueOf(topOutCallDetails.get(0).getContactName()));
                    }
                    number1.setText(String.valueOf(topOutCallDetails.get(0).getContactNumber()));
                    if(bitmap2 != null) {
                        pic1.setImageBitmap(bitmap2);
                    }
                } else {
                    count_out_calls.setText("00:00:00");
                    name1.setText(getString(R.string.no_name));
                    number1.setText(getString(R.string.no_number));
                    pic1.setImageDrawable(defaultPic);
                }
                if (topInCallDetails != null && topInCallDetails.size() > 0) {
                    count_in_calls.setText(Helper.formatDuration(topInCallDetails.get(0).getDuration()));
                    if (topInCallDetails.get(0).getContactName() != null){
                        name2.setText(String.valueOf(topInCallDetails.get(0).getContactName()));
                    }
                    number2.setText(String.valueOf(topInCallDetails.get(0).getContactNumber()));
                    if(bitmap3 != null) {
                        pic2.setImageBitmap(bitmap3);
                    }
                } else {
                    count_in_calls.setText("00:00:00");
                    name2.setText(getString(R.string.no_name));
                    number2.setText(getString(R.string.no_number));
                    pic2.setImageDrawable(defaultPic);
                }
                if (longestCall != null) {
                    count_longest_calls.setText(Helper.formatDuration(longestCall.getDuration()));
                    if (longestCall.getContactName() != null){
                        name3.setText(String.valueOf(longestCall.getContactName()));
                    }
                    number3.setText(String.valueOf(longestCall.getContactNumber()));
                    if(bitmap4 != null) {
                        pic3.setImageBitmap(bitmap4);
                    }
                } else {
                    count_longest_calls.setText("00:00:00");
                    name3.setText(getString(R.string.no_name));
                    number3.setText(getString(R.string.no_number));
                    pic3.setImageDrawable(defaultPic);
                }
                // Unlike the counts, the total durations are queried here on the UI thread inside
                // onPostExecute.
                total_in_call_time.setText(Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                        "" + startTimeStamp, "" + endTimeStamp, 2)));
                total_out_call_time.setText(Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                        "" + startTimeStamp, "" + endTimeStamp, 1)));

                // Last, after the center text, because it may replace zero counts in the arrays
                // with 1.
                addData();
            }
        }.execute();
    }


    /**
     * The range fields are set now, but the queries run later in LoadData, which reads
     * startTimeStamp and endTimeStamp when doInBackground runs. A later call before then changes
     * the range that task uses.
     */
    public void loadRange(String start, String end) {
        yCallData[0] = 0;
        yCallData[1] = 0;
        ySMSData[0] = 0;
        ySMSData[1] = 0;
        startTimeStamp = start;
        endTimeStamp = end;

        // The new thread does nothing but post back to the UI thread, where LoadData is built and
        // started; getActivity() must be non-null when it runs, i.e. the fragment still attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread pool executor runs tasks side by side, so LoadData tasks from
                        // repeated calls can overlap and all write the shared arrays.
                        new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }
        }).start();

    }

    /**
     * Moves every query and picture load into doInBackground and keeps the real counts in its own
     * int fields, so onPostExecute only writes views. The placeholder and the no-name string are
     * captured when the task is built, on the UI thread.
     */
    public class LoadData extends AsyncTask<Void, Void, Void>{
        /**
         * Field initializers run when LoadData is constructed, so getContext() must be non-null at
         * that time.
         */
        final Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
        /** Read here too, as doInBackground may still run after the user has left the screen. */
        final String noName = getString(R.string.no_name);
        List<SMS> smsDetails;
        List<Calls> topOutCallDetails, topInCallDetails;
        Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
        Calls longestCall;
        ProgressDialog progressDialog;
        String totalInCall, totalOutCall;
        int inCallCount, outCallCount, inSmsCount, outSmsCount;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logs.e(LogDetails.TAG,"pre execute");
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Refreshing...");
            // Not cancelable, so the user cannot dismiss it by tapping back while the queries run.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Logs.e(LogDetails.TAG,"background execute");
            inCallCount = dataProvider.totalCallCounts(Integer.parseInt(userId), ""+startTimeStamp,
                    ""+endTimeStamp, 2);

            outCallCount = dataProvider.totalCallCounts(Integer.parseInt(userId), ""+startTimeStamp,
                    ""+endTimeStamp, 1);
            // The zero fallback is applied here, so the arrays never reach addData as 0 and 0,
            // while inCallCount and outCallCount keep the real values for the center text and
            // labels.
            if(inCallCount == 0 && outCallCount == 0){
                yCallData[0] = 1;
                yCallData[1] = 1;
            }else {
                yCallData[0] = inCallCount;
                yCallData[1] = outCallCount;
            }

            inSmsCount = dataProvider.totalSMSCounts(Integer.parseInt(userId),  ""+startTimeStamp,
                    ""+endTimeStamp, 2);

            outSmsCount = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp,
                    ""+endTimeStamp, 1);

            // Same fallback for messages: 0 and 0 become 1 and 1 in the array; 4 and 0 stay 4 and
            // 0.
            if(inSmsCount == 0 && outSmsCount == 0){
                ySMSData[0] = 1;
                ySMSData[1] = 1;
            }else {
                ySMSData[0] = inSmsCount;
                ySMSData[1] = outSmsCount;
            }

            smsDetails = dataProvider.getTopSMSDetails(Integer.parseInt(userId), ""+startTimeStamp,
                    ""+endTimeStamp, 0);
            // The picture is loaded only for a named contact; a null name or the no-name string
            // leaves bitmap1 null, and onPostExecute then keeps the previous picture.
            if(smsDetails != null && smsDetails.size() > 0 && smsDetails.get(0).getContactName() != null && !smsDetails.get(0).getContactName().equals(noName)) {
                String fileName, fName = "", lName = "";
                fileName = dataProvider.getContactFileName(smsDetails.get(0).getContactNumber());
                // "Ann Lee" gives fName "Ann" and lName "Lee"; "Ann" takes the else branch and
                // gives fName "Ann". "Ann " contains a space but splits to one word, so both names
                // stay empty.
                if(smsDetails.get(0).getContactName().contains(" ")) {
                    String name[] = smsDetails.get(0).getContactName().split(" ");
                    if (name != null && name.length > 1) {
                        fName = name[0];
                        lName = name[1];
                    }
                }else
                    fName = smsDetails.get(0).getContactName();
                // Fallback file name: "Ann Lee" becomes "AnnLee" + "Ann" + "Lee" = "AnnLeeAnnLee",
                // and "Ann" becomes "AnnAnn".
                if(fileName == null || fileName.length() <= 1){
                    fileName = smsDetails.get(0).getContactName().replace(" ", "") + fName + lName;
                }
                // Loaded on the worker thread, so onPostExecute only has to assign the result to
                // pic.
                bitmap1 = ProfilePictureManager.getContactProfileImage(fileName, fName, lName);
            }
            topOutCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId),""+startTimeStamp,
                    ""+endTimeStamp, 1);
            // Same name parsing and fallback as the message block; the result fills pic1 after the
            // task ends.
            if(topOutCallDetails != null && topOutCallDetails.size()>0 && topOutCallDetails.get(0).getContactName() != null && !topOutCallDetails.get(0).getContactName().equals(noName)) {
                String fileName, fName = "", lName = "";
                fileName = dataProvider.getContactFileName(topOutCallDetails.get(0).getContactNumber());
                if(topOutCallDetails.get(0).getContactName().contains(" ")) {
                    String name[] = topOutCallDetails.get(0).getContactName().split(" ");
                    if (name != null && name.length > 1) {
                        fName = name[0];
                        lName = name[1];
                    }
                }else
                    fName = topOutCallDetails.get(0).getContactName();
                if(fileName == null || fileName.length() <= 1){
                    fileName = topOutCallDetails.get(0).getContactName().replace(" ", "") + fName + lName;
                }
                bitmap2 = ProfilePictureManager.getContactProfileImage(fileName, fName, lName);
            }

            topInCallDetails = dataProvider.getTopCallDetails(Integer.parseInt(userId),""+startTimeStamp,
                    "" +endTimeStamp, 2);
            // Same steps for the top incoming contact; the result fills pic2.
            if(topInCallDetails != null && topInCallDetails.size()>0 && topInCallDetails.get(0).getContactName() != null && !topInCallDetails.get(0).getContactName().equals(noName)) {
                String fileName, fName = "", lName = "";
                fileName = dataProvider.getContactFileName(topInCallDetails.get(0).getContactNumber());
                if(topInCallDetails.get(0).getContactName().contains(" ")) {
                    String name[] = topInCallDetails.get(0).getContactName().split(" ");
                    if (name != null && name.length > 1) {
                        fName = name[0];
                        lName = name[1];
                    }
                }else
                    fName = topInCallDetails.get(0).getContactName();
                if(fileName == null || fileName.length() <= 1){
                    fileName = topInCallDetails.get(0).getContactName().replace(" ", "") + fName + lName;
                }
                bitmap3 = ProfilePictureManager.getContactProfileImage(fileName, fName, lName);
            }

            longestCall = dataProvider.getLongestTalkDetails(Integer.parseInt(userId),
                    ""+startTimeStamp, ""+endTimeStamp);
            // Same steps for the longest call; the result fills pic3.
            if(longestCall != null && longestCall.getContactName() != null && !longestCall.getContactName().equals(noName)) {
                String fileName, fName = "", lName = "";
                fileName = dataProvider.getContactFileName(longestCall.getContactNumber());
                if(longestCall.getContactName().contains(" ")) {
                    String name[] = longestCall.getContactName().split(" ");
                    if (name != null && name.length > 1) {
                        fName = name[0];
                        lName = name[1];
                    }
                }else
                    fName = longestCall.getContactName();
                if(fileName == null || fileName.length() <= 1){
                    fileName = longestCall.getContactName().replace(" ", "") + fName + lName;
                }
                bitmap4 = ProfilePictureManager.getContactProfileImage(fileName, fName, lName);
            }

            // Formatted here on the worker thread so onPostExecute only sets the finished strings.
            totalInCall = Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                    ""+startTimeStamp, ""+endTimeStamp, 2));
            totalOutCall = Helper.formatDuration(dataProvider.totalCallDuration(Integer.parseInt(userId),
                    ""+startTimeStamp, ""+endTimeStamp, 1));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Logs.e(LogDetails.TAG,"post execute");
            // The user left the screen while this ran: its views and dialog went with it
            if (!isAdded()) {
                return;
            }
            // Safe to call first because doInBackground already replaced any zero pair; the center
            // text then shows the real counts kept in the int fields.
            addData();
            callChart.setCenterText(getString(R.string.out) +": "+outCallCount+"\n"+getString(R.string.in)+": "+inCallCount);
            smsChart.setCenterText(getString(R.string.out)+": "+outSmsCount+"\n"+getString(R.string.in)+": "+inSmsCount);

            // Same empty-list fallback as setData, but a null contact name keeps the previous name
            // text instead of showing "null".
            if(smsDetails != null && smsDetails.size()>0){
                if (smsDetails.get(0).getContactName() != null){
                    name.setText(String.valueOf(smsDetails.get(0).getContactName()));
                }
                number.setText(String.valueOf(smsDetails.get(0).getContactNumber()));
                if(bitmap1 != null) {
                    pic.setImageBitmap(bitmap1);
                }
                // As in setData, the message counts are taken from getUserId and getDeviceId of
                // the top record.
                count_in_sms.setText(String.valueOf(smsDetails.get(0).getUserId()));
                count_out_sms.setText(String.valueOf(smsDetails.get(0).getDeviceId()));
            }else {
                name.setText(getString(R.string.no_name));
                number.setText(getString(R.string.no_number));
                count_in_sms.setText("0");
                count_out_sms.setText("0");
                pic.setImageDrawable(defaultPic);
            }

            // The plural test uses the real count, so a zero shown as a 1-and-1 chart still reads
            // "0" with the singular string.
            if (outCallCount > 1) {
                total_out_calls.setText(outCallCount+ " " + getString(R.string.calls1));
            } else {
                total_out_calls.setText(outCallCount+ " " + getString(R.string.call1));
            }
            if (inCallCount > 1) {
                total_in_calls.setText(inCallCount+ " " + getString(R.string.calls1));
            } else {
                total_in_calls.setText(inCallCount+ " " + getString(R.string.call1));
            }
            if (outSmsCount > 1) {
                total_out_sms.setText(outSmsCount + " " + getString(R.string.messages));
            } else {
                total_out_sms.setText(outSmsCount + " " + getString(R.string.message));
            }
            if (inSmsCount > 1) {
                total_in_sms.setText(inSmsCount+ " " + getString(R.string.messages));
            } else {
                total_in_sms.setText(inSmsCount+ " " + getString(R.string.message));
            }
            if (topOutCallDetails != null && topOutCallDetails.size() > 0) {
                // Logs the formatted and raw durations for the top outgoing call before writing
                // them.
                Logs.e(LogDetails.TAG,Helper.formatDuration(topOutCallDetails.get(0).getDuration())+"mostout going==>"+topOutCallDetails.get(0).getDuration());
                count_out_calls.setText(Helper.formatDuration(topOutCallDetails.get(0).getDuration()));
                if (topOutCallDetails.get(0).getContactName() != null){
                    name1.setText(String.valueOf(topOutCallDetails.get(0).getContactName()));
                }
                number1.setText(String.valueOf(topOutCallDetails.get(0).getContactNumber()));
                if(bitmap2 != null) {
                    pic1.setImageBitmap(bitmap2);
                }
            } else {
                count_out_calls.setText("00:00:00");
                name1.setText(getString(R.string.no_name));
                number1.setText(getString(R.string.no_number));
                pic1.setImageDrawable(defaultPic);
            }
            if (topInCallDetails != null && topInCallDetails.size() > 0) {
                Logs.e(LogDetails.TAG,Helper.formatDuration(topInCallDetails.get(0).getDuration())+"most incoming==>"+topInCallDetails.get(0).getDuration());
                count_in_calls.setText(Helper.formatDuration(topInCallDetails.get(0).getDuration()));
                if (topInCallDetails.get(0).getContactName() != null){
                    name2.setText(String.valueOf(topInCallDetails.get(0).getContactName()));
                }

                number2.setText(String.valueOf(topInCallDetails.get(0).getContactNumber()));
                if(bitmap3 != null) {
                    pic2.setImageBitmap(bitmap3);
                }
            } else {
                count_in_calls.setText("00:00:00");
                name2.setText(getString(R.string.no_name));
                number2.setText(getString(R.string.no_number));
                pic2.setImageDrawable(defaultPic);
            }
            if (longestCall != null) {
                count_longest_calls.setText(Helper.formatDuration(longestCall.getDuration()));
                if (longestCall.getContactName() != null){
                    name3.setText(String.valueOf(longestCall.getContactName()));
                }
                number3.setText(String.valueOf(longestCall.getContactNumber()));
                if(bitmap4 != null) {
                    pic3.setImageBitmap(bitmap4);
                }
            } else {
                count_longest_calls.setText("00:00:00");
                name3.setText(getString(R.string.no_name));
                number3.setText(getString(R.string.no_number));
                pic3.setImageDrawable(defaultPic);
            }

            // Both strings were built in doInBackground, so these are plain assignments.
            total_in_call_time.setText(totalInCall);
            total_out_call_time.setText(totalOutCall);

            // Dismissed last, so the dialog stays up until every view has its new value.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onButtonPressed with the given uri while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }

}
