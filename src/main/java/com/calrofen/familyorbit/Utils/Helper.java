/*
 * Static helpers with no state of their own. The time functions take or return Unix seconds, as
 * long or decimal text, and interpret them in the default time zone through Calendar. Other
 * helpers read system services, the package manager or the content resolver through the Context
 * they are given, and intersectOther reads the stored fences from the app's database provider. The
 * folder helpers create their directories under the public DCIM folder as a side effect of
 * returning them.
 */
package com.calrofen.familyorbit.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.GeoFence;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: time stamps (Unix seconds) and day ranges, text
 * formatting, distances, reverse geocoding, bitmaps, dialogs, keyboard, network checks and the
 * folders where photos are kept.
 */
public class Helper {

	/**
	 * Returned when the geocoder finds nothing, finds no address lines, or fails.
	 */
	private static final String NO_ADDRESS = "No Address";

	/**
	 * Seconds of local midnight at the start of the date's day.
	 */
	public static long getStartOfDay(Date date) {
		return timeOfDay(date, 0, 0, 0);
	}

	/**
	 * The last whole second of the day, so a range from getStartOfDay to this is inclusive at both
	 * ends.
	 */
	public static long getEndOfDay(Date date) {
		return timeOfDay(date, 23, 59, 59);
	}

	/**
	 * Keeps the date and replaces the time of day. Milliseconds are zeroed so the division by 1000
	 * is exact.
	 */
	private static long timeOfDay(Date date, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * Local midnight of the date as text; month runs from 1 to 12.
	 */
	public static String getDateStartTimeStamp(int day, int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so the time of day is midnight rather than the current time.
		// Calendar months start at 0, so (5, 3, 2024) sets month 2, which is March.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return String.valueOf(calendar.getTimeInMillis() / 1000);
	}

	/**
	 * Both stamps are in seconds and compared as local calendar days.
	 */
	public static boolean isSameDate(long timeStamp1, long timeStamp2) {
		Calendar calendar1 = calendarOf(timeStamp1);
		Calendar calendar2 = calendarOf(timeStamp2);
		return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameYear(long timeStamp1, long timeStamp2) {
		return calendarOf(timeStamp1).get(Calendar.YEAR) == calendarOf(timeStamp2).get(Calendar.YEAR);
	}

	/** Dates two hours apart, from start up to (not including) end. */
	public static List<Date> getEveryTwoHoursBetweenDates(long startTimeStamp, long endTimeStamp) {
		return datesBetween(startTimeStamp, endTimeStamp, Calendar.HOUR_OF_DAY, 2);
	}

	/** One date a day, from start up to (not including) end. */
	public static List<Date> getEveryDayBetweenDates(long startTimeStamp, long endTimeStamp) {
		return datesBetween(startTimeStamp, endTimeStamp, Calendar.DATE, 1);
	}

	/** One date every two days, from start up to (not including) end. */
	public static List<Date> getEveryTwoDaysBetweenDates(long startTimeStamp, long endTimeStamp) {
		return datesBetween(startTimeStamp, endTimeStamp, Calendar.DATE, 2);
	}

	/** One date a month, from start up to (not including) end. */
	public static List<Date> getEveryMonthBetweenDates(long startTimeStamp, long endTimeStamp) {
		return datesBetween(startTimeStamp, endTimeStamp, Calendar.MONTH, 1);
	}

	/**
	 * Steps from the exact start time, which is not aligned to an hour or day, until reaching the
	 * end. An end at or before the start gives an empty list. Each step adds to the previous date,
	 * so a monthly series starting on the 31st keeps the shorter day after passing a short month.
	 */
	private static List<Date> datesBetween(long startTimeStamp, long endTimeStamp, int field, int amount) {
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar = calendarOf(startTimeStamp);
		// The end is in seconds and the calendar is in milliseconds. Daily steps from 0 to 259200
		// give three dates.
		while (calendar.getTimeInMillis() < endTimeStamp * 1000) {
			dates.add(calendar.getTime());
			calendar.add(field, amount);
		}
		return dates;
	}

	private static Calendar calendarOf(long timeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp * 1000);
		return calendar;
	}

	/**
	 * Anything under 1024, including negative values, is printed as plain bytes; this also avoids
	 * unit 0 indexing before "K". The unit is the whole part of log base 1024, so 1536 gives 1.5
	 * KB and 5000000 gives unit 2, 4.8 MB.
	 */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		int unit = (int) (Math.log(bytes) / Math.log(1024));
		return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
	}

	/** Seconds as hh:mm:ss. */
	public static String formatDuration(int seconds) {
		// 3725 gives 01:02:05. Hours are not wrapped, so 90000 gives 25:00:00.
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	/**
	 * Date and time joined by " at ", e.g. "05 Mar 2024 at 10:30 AM". LocationHistoryActivity
	 * cuts the text at the first "at", so the date part is in English and names no weekday.
	 */
	public static String formatTimeStamp(String timeStamp) {
		return new SimpleDateFormat("dd MMM yyyy 'at' hh:mm a", Locale.ENGLISH).format(dateOf(timeStamp));
	}

	/** The time for today's stamps, the date and time for older ones. */
	public static String getFormattedTime(String timeStamp) {
		// Long.parseLong throws NumberFormatException on text that isn't a number.
		long seconds = Long.parseLong(timeStamp);
		if (isSameDate(seconds, System.currentTimeMillis() / 1000)) {
			return format("hh:mm a", timeStamp);
		}
		return format("dd MMM yyyy, hh:mm a", timeStamp);
	}

	public static String formatTimeForEvents(String timeStamp) {
		return format("hh:mm a", timeStamp);
	}

	public static String formatTimeForEvents(String startTime, String endTime) {
		return format("hh:mm a", startTime) + " - " + format("hh:mm a", endTime);
	}

	public static String formatTimeForWifiLogs(String timeStamp) {
		return format("EEE, dd MMM yyyy", timeStamp);
	}

	public static String formatTimeForSystemInfo(String timeStamp) {
		return format("dd MMM yyyy hh:mm a", timeStamp);
	}

	public static String formatTimeStampForMsg(String timeStamp) {
		return format("hh:mm a", timeStamp);
	}

	public static String formatTimeStampForMsgHeader(String timeStamp) {
		return format("EEE, dd MMM yyyy", timeStamp);
	}

	public static String getDateFromTimeStamp(String timeStamp) {
		return format("dd MMM yyyy", timeStamp);
	}

	/**
	 * Uses the device locale, unlike formatTimeStamp. A new formatter is built on every call, so
	 * none is shared between threads.
	 */
	private static String format(String pattern, String timeStamp) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(dateOf(timeStamp));
	}

	/**
	 * Converts a stamp in seconds to milliseconds for Date.
	 */
	private static Date dateOf(String timeStamp) {
		return new Date(Long.parseLong(timeStamp) * 1000);
	}

	/** Initials of the first and last name, e.g. "AB". */
	public static String getShortName(String firstName, String lastName) {
		return (initial(firstName) + initial(lastName)).toUpperCase(Locale.getDefault());
	}

	private static String initial(String name) {
		// A null or blank name contributes nothing, so (" ann ", null) gives "A".
		return name == null || name.trim().length() == 0 ? "" : name.trim().substring(0, 1);
	}

	/**
	 * Splits a multi-value field (a contact's phone numbers or e-mails, a shared photo's name and
	 * caption in a chat message). The values are joined with "|", the separator the network layer
	 * uses for such fields. Always returns at least one element.
	 */
	public static String[] splitString(String string) {
		// The pipe is escaped because split takes a regular expression. Trailing empty parts are
		// dropped, so "a|b|" gives two elements. A null string throws NullPointerException.
		return string.split("\\|");
	}

	/** "a.b.jpg" gives "a.b-t.jpg"; a name without a dot stays as it is. */
	public static String getThumbnailName(String name) {
		// Only the last dot counts. A name that starts with its only dot, such as ".jpg", gives
		// "-t.jpg".
		int lastDot = name.lastIndexOf(".");
		if (lastDot == -1) {
			return name;
		}
		return name.substring(0, lastDot) + "-t" + name.substring(lastDot);
	}

	/** Distance in metres. */
	public static double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		float[] results = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		// With a one-element array, distanceBetween fills in only the distance.
		return results[0];
	}

	/** Whether a fence at this centre and radius (metres) would overlap a stored fence. */
	public static boolean intersectOther(double latitude, double longitude, int radius) {
		// Two circles overlap when the distance between their centres is less than the sum of
		// their radii. A distance of 250 with radii 100 and 200 overlaps; exactly touching circles
		// do not.
		for (GeoFence geoFence : AppController.getInstance().getDbProvider().getAllGeoFences()) {
			if (calculateDistance(latitude, longitude, geoFence.getLatitude(), geoFence.getLongitude()) < radius + geoFence.getRadius()) {
				return true;
			}
		}
		return false;
	}

	/** Initial bearing from one point to the other, in degrees. */
	public static float bearingBetweenLatLngs(LatLng from, LatLng to) {
		float[] results = new float[2];
		// A two-element array lets distanceBetween also write the initial bearing at index 1.
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[1];
	}

	/**
	 * The address lines of the place, joined by ", ", or "No Address". Blocks: call it off the
	 * main thread.
	 */
	public static String getGeoAddress(Context context, double latitude, double longitude) {
		try {
			// Asks for at most one match; a geocoder that can't reach its service throws
			// IOException, which gives NO_ADDRESS.
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return NO_ADDRESS;
			}
			Address address = addresses.get(0);
			StringBuilder text = new StringBuilder();
			// getMaxAddressLineIndex is -1 when the address has no lines, so the loop is skipped
			// and the empty text gives NO_ADDRESS.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
			}
			return text.length() == 0 ? NO_ADDRESS : text.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return NO_ADDRESS;
		}
	}

	/**
	 * A map marker: the time of the fix on a label, the member's photo (or initials) in a circle
	 * and a tip pointing down at the place.
	 */
	public static Bitmap getCustomMarkerAsBitmap(Activity activity, Bitmap photo, String firstName, String lastName, String timeStamp) {
		// All sizes are density-independent pixels scaled by density. From top to bottom the
		// marker is a 16dp label, a 48dp circle and an 8dp tip. The width is the circle or the
		// label text plus 4dp padding on each side, whichever is larger.
		float density = activity.getResources().getDisplayMetrics().density;
		int blue = Color.rgb(30, 136, 229);
		String time = getFormattedTime(timeStamp);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.WHITE);
		text.setTextSize(11 * density);
		text.setTextAlign(Paint.Align.CENTER);
		int circle = (int) (48 * density);
		int label = (int) (16 * density);
		int tip = (int) (8 * density);
		int width = Math.max(circle, (int) (text.measureText(time) + 8 * density));

		Bitmap marker = Bitmap.createBitmap(width, label + circle + tip, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(marker);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(blue);
		canvas.drawRoundRect(new RectF(0, 0, width, label), 4 * density, 4 * density, paint);
		// The baseline sits 4dp above the label's bottom edge so the text stays inside the label.
		canvas.drawText(time, width / 2f, label - 4 * density, text);
		float centreX = width / 2f;
		float centreY = label + circle / 2f;
		// The triangle spans the circle's horizontal diameter and points down to the bitmap's
		// bottom edge. It is drawn before the circle, which covers its upper half, so only the tip
		// shows below.
		Path path = new Path();
		path.moveTo(centreX - tip, centreY);
		path.lineTo(centreX + tip, centreY);
		path.lineTo(centreX, label + circle + tip);
		path.close();
		canvas.drawPath(path, paint);
		canvas.drawCircle(centreX, centreY, circle / 2f, paint);
		// The inner picture is 4dp narrower than the blue circle, which leaves a 2dp blue ring
		// around it.
		int inner = circle - (int) (4 * density);
		if (photo != null) {
			canvas.drawBitmap(getRoundedShape(photo, inner), centreX - inner / 2f, centreY - inner / 2f, null);
		} else {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centreX, centreY, inner / 2f, paint);
			text.setColor(blue);
			text.setTextSize(18 * density);
			// The baseline is shifted 6dp below the centre so the 18dp initials sit roughly
			// centred in the circle.
			canvas.drawText(getShortName(firstName, lastName), centreX, centreY + 6 * density, text);
		}
		return marker;
	}

	/** The bitmap scaled to size x size and cut to a circle. */
	public static Bitmap getRoundedShape(Bitmap bitmap, int size) {
		// Scaling to size first lets the shader map the picture pixel for pixel onto the circle; a
		// non-square picture is stretched. The corners outside the drawn circle stay transparent.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap rounded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return rounded;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new bitmap sized to the rotated bounds, with filtering, and leaves the input
		// as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Turns the bitmap upright by the EXIF orientation of the picture at uri. */
	public static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) {
		if (uri == null) {
			return bitmap;
		}
		int orientation;
		try {
			InputStream input = context.getContentResolver().openInputStream(uri);
			// A picture without the orientation tag counts as normal.
			orientation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
		// Only the three plain rotations are handled; mirrored orientations and any unreadable
		// picture return the bitmap unchanged.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateBitmap(bitmap, 90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateBitmap(bitmap, 180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateBitmap(bitmap, 270);
			default:
				return bitmap;
		}
	}

	/** A box blur of the given radius, written into the (mutable) bitmap. */
	public static Bitmap CreateBlurredImage(int radius, Bitmap bitmap, Context context) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The blur is separable. The first pass runs along each row (step 1, rows width apart) and
		// the second down each column (step width, columns 1 apart), so the result averages a
		// (2r+1)-by-(2r+1) box.
		pixels = blurPass(pixels, width, height, radius, 1, width);
		pixels = blurPass(pixels, height, width, radius, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/** Averages each pixel with its neighbours along one direction (step) for every line. */
	private static int[] blurPass(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
		int[] out = new int[pixels.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					// Index of pixel k in the line. In the column pass of a 4-pixel-wide image,
					// column 1, row 2 is 1 + 2 * 4 = 9.
					int pixel = pixels[line * lineStep + k * step];
					// The unsigned shift keeps alpha at 0–255 instead of a negative value.
					a += pixel >>> 24;
					r += (pixel >> 16) & 0xff;
					g += (pixel >> 8) & 0xff;
					b += pixel & 0xff;
					count++;
				}
				out[line * lineStep + i * step] = Color.argb(a / count, r / count, g / count, b / count);
			}
		}
		return out;
	}

	/** The MediaStore content Uri of a saved picture, or its file Uri when MediaStore doesn't list it. */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		// Looks up the MediaStore row whose stored file path equals the picture's absolute path.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// The first match's id is appended to the images collection Uri. The finally
					// block closes the cursor even on this return.
					return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getInt(0));
				}
			} finally {
				cursor.close();
			}
		}
		// Used when the query gives no cursor or no matching row.
		return Uri.fromFile(imageFile);
	}

	/**
	 * A contact's picture name is a real file name; "0", "" or a single character mean the
	 * contact has none.
	 */
	public static boolean isContactHasProfilePic(String fileName) {
		// A null name also counts as no picture.
		return fileName != null && fileName.length() > 1;
	}

	/** Shows a cancelable progress dialog and returns it for the caller to dismiss. */
	public static ProgressDialog showProgressBar(Activity activity, String message) {
		// The dialog stays up until the caller dismisses it or the user cancels it.
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}

	public static ProgressDialog showProgressBar(Activity activity) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.show();
		return progressDialog;
	}

	/** A message with OK and Cancel; a null listener only closes the dialog. */
	public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener)
				.create()
				.show();
	}

	public static void hide_keyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, a new unattached View supplies the window token, which is then
		// null.
		if (view == null) {
			view = new View(activity);
		}
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Makes a list inside a scroll view as tall as all its rows. listType names the list (1 calls,
	 * 2 SMS, 3 data usage); every list is measured the same way.
	 */
	public static void getListViewSize(ListView listView, int listType) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter the list keeps its current height.
		if (adapter == null) {
			return;
		}
		// Rows are measured no wider than the list. Before the list has been laid out its width is
		// 0, which gives wrong row heights.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh without reuse, so this costs one view per row.
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		// Dividers lie between rows only. Three 48px rows with a 2px divider give 144 + 4 = 148;
		// the max keeps an empty adapter at 0 instead of minus one divider.
		listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.requestLayout();
	}

	public static boolean checkGPS(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks only whether the GPS provider is switched on, not whether it has a fix.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Counts only a connected active network; a connecting one is false.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isIntentAvailable(Context context, String action) {
		// True when at least one activity handles the bare action in the default category.
		return !context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** Whether this device has telephony and an app that takes "smsto:" the number. */
	public static boolean hasSmsService(Context context, String number) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		// Both telephony and an SMS handler are required, so a messaging app on a device without
		// telephony gives false.
		return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
				&& !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that isn't installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The folder of shared photos: DCIM/FamilyOrbit/SharedImages for the chat and the own
	 * uploads (-1 and 0), the hidden DCIM/.FamilyOrbit/&lt;userId&gt; for a member's monitored photos.
	 */
	public static File getSharedImagesPath(int userId) {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Every id of zero or less, not only -1 and 0, maps to the shared folder.
		File folder = userId <= 0 ? new File(dcim, "FamilyOrbit/SharedImages") : new File(dcim, ".FamilyOrbit/" + userId);
		// The result of mkdirs is not checked. It is false both when the folder already exists and
		// when it can't be made, so callers get the path either way.
		folder.mkdirs();
		return folder;
	}

	/** The folder of downloaded thumbnails, DCIM/.FamilyOrbit/Thumbnails. */
	public static String getThumbnailStoragePath() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".FamilyOrbit/Thumbnails");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static boolean deleteDirectory(File path) {
		// listFiles is null when the path isn't a readable directory, and then only the path
		// itself is deleted.
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Depth-first, so a directory is emptied before its own delete. The result is
					// false when any child is left behind, since a non-empty directory can't be
					// deleted.
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return path.delete();
	}
}
