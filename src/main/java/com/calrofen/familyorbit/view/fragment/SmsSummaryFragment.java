/*
 * Shows one member's SMS activity for a time range: the message list, a bar chart of outgoing
 * versus incoming counts per time bucket, the two totals, and up to three top contacts with
 * pictures. onCreate reads the user id from the arguments, and onCreateView binds every view and
 * resets the range to today. setData redraws everything at once on the calling thread. loadRange
 * does the same through LoadData, whose queries run in the background. Both build the chart by
 * calling getXAxisValues before getDataSet, because the first fills the dates and interval fields
 * that the second reads.
 */
package com.calrofen.familyorbit.view.fragment;

import android.annotation.SuppressLint;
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
import com.calrofen.familyorbit.model.SMS;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.adapter.SmsSummaryListAdapter;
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

/**
 * The range is kept as two strings that every query and chart step parses with Long.parseLong, so
 * both must hold whole numbers before setData, loadRange or the chart methods run.
 */
@SuppressWarnings("deprecation")
@SuppressLint("SimpleDateFormat")
public class SmsSummaryFragment extends Fragment {
	/**
	 * Bundle keys for the user id, range start and range end, in the order newInstance stores them
	 * and onCreate reads them.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";

	private String mParam1;
	private String mParam2;
	private String mParam3;

	/**
	 * Set in onAttach and cleared in onDetach, so it is null while no host is attached.
	 */
	private OnFragmentInteractionListener mListener;

	private SmsSummaryListAdapter smsSummaryAdapter;
	private RelativeLayout l1;
	private TextView tv_no_records,tv_stats,tv_stats1;
	private ListView list;

	/**
	 * userId goes through Integer.parseInt in every query, so it must be numeric. onCreateView
	 * overwrites both range strings with today's bounds, so the start and end passed as arguments
	 * never reach a query.
	 */
	String userId, startTimeStamp, endTimeStamp;
	DataProvider dataProvider;
	List<SMS> memberSmsList = null;
	/**
	 * Bucket size for the current chart: 0 is two hours, 1 is one day, 2 is two days, 3 is one
	 * month. getXAxisValues sets it and getDataSet reads it.
	 */
	private int interval = 0;
	ArrayList<String> xAxis;
	/**
	 * Bucket start times from the last getXAxisValues call. Position i here matches bar index i
	 * and label i in xAxis.
	 */
	List<Date> dates;
	TextView name0, number0, name1, number1, name2, number2, total_out_duration, total_in_duration;
	CircularImageView pic0, pic1, pic2;
	BarChart chart;

	public SmsSummaryFragment() {

	}

	/**
	 * Puts the three strings in the arguments bundle, which the fragment manager keeps when the
	 * fragment is recreated.
	 */
	public static SmsSummaryFragment newInstance(String param1, String param2, String param3) {
		SmsSummaryFragment fragment = new SmsSummaryFragment();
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
		// Without arguments the three fields stay null.
		if (getArguments() != null) {
			userId = getArguments().getString(ARG_PARAM1);
			startTimeStamp = getArguments().getString(ARG_PARAM2);
			endTimeStamp = getArguments().getString(ARG_PARAM3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.fragment_sms_summary, container, false);
		Logs.e(LogDetails.TAG,"on create view sms summary");
		chart = (BarChart) view.findViewById(R.id.chart1);
		chart.setDrawGridBackground(false);
		// Only vertical zoom is off here. setData and LoadData also turn off vertical scaling, so
		// only horizontal pinch zoom is left.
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

		// The database access object from the app-wide controller, used by every count and list
		// query below.
		dataProvider = AppController.getInstance().getDbProvider();
		memberSmsList = new ArrayList<>();
		// Today's start and end bounds, turned into strings so later code can parse them.
		startTimeStamp = ""+Helper.getStartOfDay(new Date(System.currentTimeMillis()));
		endTimeStamp = ""+Helper.getEndOfDay(new Date(System.currentTimeMillis()));


		pic0.setBorderColor(getResources().getColor(R.color.themecolor));
		pic1.setBorderColor(getResources().getColor(R.color.themecolor));
		pic2.setBorderColor(getResources().getColor(R.color.themecolor));

		pic0.setBorderWidth(2);
		pic1.setBorderWidth(2);
		pic2.setBorderWidth(2);

		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener, or attaching fails at once with a
		// RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * For each bucket start it builds a closed window [start, end] in seconds and runs two count
	 * queries on it. Type 1 feeds the Outgoing set and type 2 the Incoming set, so N buckets cost
	 * 2N database calls. dates must already hold the result of getXAxisValues.
	 */
	private ArrayList<IBarDataSet> getDataSet() {
		ArrayList<IBarDataSet> dataSets = null;

		ArrayList<BarEntry> valueSet1 = new ArrayList<>();
		ArrayList<BarEntry> valueSet2 = new ArrayList<>();

		for (int i = 0; i < dates.size(); i++) {
			Date date = dates.get(i);
			long start = 0,end = 0;
			int outgoing = 0,incoming = 0;

			// The test is on the whole range, not the bucket, so a one-day range always gets
			// two-hour windows whatever interval holds.
			if(Helper.isSameDate(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))){
				// single day: one bar per two-hour slot
				start = (date.getTime() / 1000);
				Logs.i(DataFragment.TAG,"start hour-->"+start);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.HOUR_OF_DAY, 2);
				Date date1 = cal.getTime();
				// Taking 1 ms off the next boundary keeps windows from overlapping. A start of
				// 1000000 ms ends at 8199999 ms, which gives start 1000 and end 8199 in seconds,
				// and the next window starts at 8200.
				end = ((date1.getTime() - 1) / 1000);
				Logs.i(DataFragment.TAG,"end hour-->"+end);

				outgoing = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+start, ""+end, 1);
				incoming = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+start, ""+end, 2);
			}
			else{
				// bar width follows the interval chosen in getXAxisValues()
				Logs.e(LogDetails.TAG,"start date-->"+date);
				start = (date.getTime() / 1000);
				Logs.i(DataFragment.TAG,"start day-->"+start);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// interval comes from the last getXAxisValues() call, and each bar covers 2 hours,
				// 1 day, 2 days or 1 month to match the spacing of dates.
				if (interval == 1) {
					cal.add(Calendar.DATE, 1);
				}
				else if (interval == 2){
					cal.add(Calendar.DATE, 2);
				}
				else if (interval == 3){
					cal.add(Calendar.MONTH, 1);
				}
				else {
					// Interval 0 on a multi-day range keeps two-hour windows.
					cal.add(Calendar.HOUR_OF_DAY, 2);
				}
				Date date1 = cal.getTime();
				Logs.e(LogDetails.TAG,"end date-->"+date1);
				end = ((date1.getTime() - 1) / 1000);
				Logs.i(DataFragment.TAG,"end day-->"+end);


				outgoing = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+start, ""+end, 1);
				incoming = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+start, ""+end, 2);
			}

			// In this chart API the first argument is the bar height and the second is the x
			// index, which ties the bar to label i.
			valueSet1.add(new BarEntry(outgoing, i));
			valueSet2.add(new BarEntry(incoming, i));
		}

		BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Outgoing");
		barDataSet1.setColor(Color.rgb(34, 197, 180));

		BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Incoming");
		barDataSet2.setColors(ColorTemplate.FO_THEME_COLORS3);

		// Outgoing is added first, so it is dataSetIndex 0 and Incoming is 1.
		dataSets = new ArrayList<>();
		dataSets.add(barDataSet1);
		dataSets.add(barDataSet2);
		return dataSets;
	}

	/**
	 * Picks the label format from the range: hour and am/pm within one day, day and month within
	 * one year, and the year added otherwise. It then moves to coarser buckets until the list is
	 * short enough. If each helper returns one date per step, a 60-day range goes from hundreds of
	 * two-hour points to about 60 days, which is over 21, then about 30 two-day points, which is
	 * over 16, and ends with a few months and interval 3.
	 */
	private ArrayList<String> getXAxisValues() {
		xAxis = new ArrayList<>();
		DateFormat formatter = null;
		if(Helper.isSameDate(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))){
			formatter = new SimpleDateFormat("hh:mm a");
		}
		else{
			if(!Helper.isSameYear(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp))) {
				formatter = new SimpleDateFormat("dd MMM,yyyy");
			}
			else {
				formatter = new SimpleDateFormat("dd MMM");
			}
		}
		dates = Helper.getEveryTwoHoursBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
		// Reset on every call so a coarser interval from an earlier range does not carry over.
		interval = 0;
		// Each check runs on the list the previous step produced, so the bucketing gets coarser in
		// turn: two-hour buckets first (interval 0), then interval 1, then interval 2, then
		// interval 3 (months) once the list is still longer than 16.
		if (dates.size() > 12) {
			dates = Helper.getEveryDayBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
			interval = 1;

		}
		if (dates.size() > 21) {
			dates = Helper.getEveryTwoDaysBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
			interval = 2;

		}
		if (dates.size() > 16) {
			dates = Helper.getEveryMonthBetweenDates(Long.parseLong(startTimeStamp),Long.parseLong(endTimeStamp));
			interval = 3;
		}
		Logs.e(LogDetails.TAG,"dates.size()====>>>"+dates.size());
		// Month buckets still use the day-level format, so each label shows the day of the
		// bucket's start date.
		for (Date date : dates) {
			xAxis.add(formatter.format(date));
		}

		return xAxis;
	}

	/**
	 * Refreshes everything on the calling thread, database queries included. Unlike LoadData it
	 * loads no contact pictures and does not change which views are visible.
	 */
	public void setData(String newStartTimeStamp,String newEndTimeStamp){

		startTimeStamp = newStartTimeStamp;
		endTimeStamp = newEndTimeStamp;

		Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
		// Emptying the old list first clears what the current adapter holds before the field
		// points to the new result.
		memberSmsList.clear();
		memberSmsList = dataProvider.getMemberSms(Integer.parseInt(userId), startTimeStamp, endTimeStamp);
		smsSummaryAdapter = new SmsSummaryListAdapter(getActivity(), memberSmsList);
		list.setAdapter(smsSummaryAdapter);
		Helper.getListViewSize(list, 2);

		// Java evaluates arguments left to right, so getXAxisValues fills dates and interval
		// before getDataSet reads them.
		BarData data = new BarData(getXAxisValues(), getDataSet());
		data.setValueFormatter(new MyValueFormatter());
		chart.setData(data);

		chart.setDescription("");
		// Zero durations draw the bars at once, with no visible animation.
		chart.animateXY(0, 0);
		chart.setPinchZoom(true);
		chart.setDoubleTapToZoomEnabled(true);
		chart.setScaleYEnabled(false);
		chart.getAxisLeft().setDrawLabels(false);
		chart.getAxisRight().setDrawLabels(false);
		chart.getAxisLeft().setDrawGridLines(false);
		chart.getAxisRight().setDrawGridLines(false);
		chart.invalidate();


		// Totals over the whole range, using the same type codes as the chart sets.
		int totalOutSms = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);
		int totalInSms = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 2);

		total_in_duration.setText(getString(R.string.incoming)+": "+totalInSms);
		total_out_duration.setText(getString(R.string.outgoing)+": "+totalOutSms);


		List<SMS> topSms = dataProvider.getTopSMSDetails(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);
		// With no top entries the three contact slots keep whatever they showed before.
		if(topSms != null && topSms.size() > 0) {
			try{
				if (topSms.size() > 0) {
					name0.setText("" + topSms.get(0).getContactName());
					number0.setText("" + topSms.get(0).getContactNumber());
				} else {
					name0.setText(getString(R.string.no_name));
					number0.setText(getString(R.string.no_number));
					pic0.setImageDrawable(defaultPic);
				}

				// Slots past the list's end get placeholder text and the default picture, so stale
				// names from an earlier range don't stay.
				if (topSms.size() > 1) {
					name1.setText("" + topSms.get(1).getContactName());
					number1.setText("" + topSms.get(1).getContactNumber());
				} else {
					name1.setText(getString(R.string.no_name));
					number1.setText(getString(R.string.no_number));
					pic1.setImageDrawable(defaultPic);
				}

				if (topSms.size() > 2) {
					name2.setText("" + topSms.get(2).getContactName());
					number2.setText("" + topSms.get(2).getContactNumber());
				} else {
					name2.setText(getString(R.string.no_name));
					number2.setText(getString(R.string.no_number));
					pic2.setImageDrawable(defaultPic);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * The new thread does nothing but post back to the UI thread, where LoadData is started.
	 * THREAD_POOL_EXECUTOR lets its background work run alongside other AsyncTasks instead of
	 * waiting in the serial queue.
	 */
	public void loadRange(String newStartTimeStamp,String newEndTimeStamp){

		startTimeStamp = newStartTimeStamp;
		endTimeStamp = newEndTimeStamp;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LoadData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});

			}
		});

		thread.start();
	}
	/**
	 * onPreExecute blocks input and empties the list, doInBackground runs every query and picture
	 * load, and onPostExecute applies the results. AsyncTask makes the fields written in the
	 * background visible to onPostExecute.
	 */
	public class LoadData extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		int totalOutSms, totalInSms;

		List<SMS> topSms;

		/**
		 * Field initializers run when the task is built on the UI thread, before execute is
		 * called.
		 */
		final Drawable defaultPic = getContext().getResources().getDrawable(R.drawable.profile_placeholder);
		/** Read here too, as doInBackground may still run after the user has left the screen. */
		final String noName = getString(R.string.no_name);
		/**
		 * Pictures by top-contact position. Slots left null keep the picture already on screen.
		 */
		Bitmap bitmap [] = new Bitmap[3];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("Refreshing...");
			// The dialog cannot be cancelled, so input stays blocked until onPostExecute dismisses
			// it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Emptied here on the UI thread, and told to the list that shows it
			memberSmsList.clear();
			if (smsSummaryAdapter != null)
				smsSummaryAdapter.notifyDataSetChanged();

		}

		@Override
		protected Void doInBackground(Void... params) {

			memberSmsList = dataProvider.getMemberSms(Integer.parseInt(userId), startTimeStamp, endTimeStamp);

			totalOutSms = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);
			totalInSms = dataProvider.totalSMSCounts(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 2);

			topSms = dataProvider.getTopSMSDetails(Integer.parseInt(userId), ""+startTimeStamp, ""+endTimeStamp, 1);

			if(topSms != null && topSms.size() > 0){
				for(int i=0;i<topSms.size();i++){
					// Entries with no name, or whose name equals the placeholder string, get no
					// picture.
					if (topSms.get(i).getContactName() != null && !topSms.get(i).getContactName().equals(noName)) {
						String fileName = dataProvider.getContactFileName(topSms.get(i).getContactNumber());

						String fName = "";
						String lName = "";

						// Only the first two space-separated words are used: "Ann Marie Lee" gives
						// first "Ann" and last "Marie". A single word becomes the first name with
						// an empty last name.
						if (topSms.get(i).getContactName().contains(" ")) {
							String[] name = topSms.get(i).getContactName().split(" ");
							if (name != null && name.length > 1) {
								fName = ""+name[0];
								lName = ""+name[1];
							}
						} else {
							fName = ""+topSms.get(i).getContactName();
							lName = "";
						}
						// When no stored file name is found, or it is one character or less, a
						// name is built from the contact name without spaces plus both parts. "Ann
						// Lee" gives "AnnLeeAnnLee".
						if (fileName == null || fileName.length() <= 1) {
							fileName = ""+topSms.get(i).getContactName().replace(" ","")+fName+lName;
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
			// The user left the screen while this ran: its views and dialog went with it
			if (!isAdded()) {
				return;
			}
			// An empty list hides the chart, stats, totals and list and shows the no-records text.
			// A null list takes the other branch and shows them.
			if (memberSmsList != null && memberSmsList.size() == 0) {
				chart.setVisibility(View.INVISIBLE);
				tv_stats.setVisibility(View.INVISIBLE);
				tv_stats1.setVisibility(View.INVISIBLE);
				l1.setVisibility(View.INVISIBLE);
				total_out_duration.setVisibility(View.INVISIBLE);
				total_in_duration.setVisibility(View.INVISIBLE);
				list.setVisibility(View.INVISIBLE);
				tv_no_records.setVisibility(View.VISIBLE);
			}
			else{
				chart.setVisibility(View.VISIBLE);
				tv_stats.setVisibility(View.VISIBLE);
				tv_stats1.setVisibility(View.VISIBLE);
				l1.setVisibility(View.VISIBLE);
				total_out_duration.setVisibility(View.VISIBLE);
				total_in_duration.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				tv_no_records.setVisibility(View.INVISIBLE);
			}
			smsSummaryAdapter = new SmsSummaryListAdapter(getActivity(), memberSmsList);
			list.setAdapter(smsSummaryAdapter);
			Helper.getListViewSize(list, 2);

			// Same order as in setData, so the labels are built before the bars that read dates
			// and interval.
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
			chart.invalidate();

			total_in_duration.setText(getString(R.string.incoming)+": "+totalInSms);
			total_out_duration.setText(getString(R.string.outgoing)+": "+totalOutSms);

			try{
				// Each slot takes the name, number and, if one was loaded, the picture of its
				// entry. Missing entries get placeholders.
				if(topSms != null && topSms.size() > 0) {
					name0.setText(""+topSms.get(0).getContactName());
					number0.setText(""+topSms.get(0).getContactNumber());
					if (bitmap[0] != null) {
						pic0.setImageBitmap(bitmap[0]);
					}
				}
				else {
					name0.setText(getString(R.string.no_name));
					number0.setText(getString(R.string.no_number));
					pic0.setImageDrawable(defaultPic);
				}

				if(topSms != null && topSms.size() > 1) {
					name1.setText(""+topSms.get(1).getContactName());
					number1.setText(""+topSms.get(1).getContactNumber());
					if (bitmap[1] != null) {
						pic1.setImageBitmap(bitmap[1]);
					}
				}
				else {
					name1.setText(getString(R.string.no_name));
					number1.setText(getString(R.string.no_number));
					pic1.setImageDrawable(defaultPic);
				}

				if(topSms != null && topSms.size() > 2) {
					name2.setText(""+topSms.get(2).getContactName());
					number2.setText(""+topSms.get(2).getContactNumber());
					if (bitmap[2] != null) {
						pic2.setImageBitmap(bitmap[2]);
					}
				}
				else {
					name2.setText(getString(R.string.no_name));
					number2.setText(getString(R.string.no_number));
					pic2.setImageDrawable(defaultPic);
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}


			// Dismissed last, after all views are updated. The catch above means a failure in the
			// slots still reaches this line.
			if(progressDialog != null)
				progressDialog.dismiss();

		}
	}

	/**
	 * Rounds each bar value to a whole number for the label above the bar, so 3.0 shows as "3".
	 */
	public class MyValueFormatter implements ValueFormatter {
		@Override
		public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
			return ""+Math.round(value);
		}
	}
}
