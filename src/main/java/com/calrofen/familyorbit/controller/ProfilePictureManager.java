package com.calrofen.familyorbit.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.model.User;

import java.io.File;

/**
 * Pictures of members and contacts: the picture file in the app's image folder
 * (prefs.getPath()) when there is one, else a circle in a colour of the person's key with their
 * initials.
 */
public class ProfilePictureManager {

	private static final int SIZE = 200;
	private static final int[] COLORS = {
			Color.rgb(0, 150, 136), Color.rgb(63, 81, 181), Color.rgb(233, 30, 99),
			Color.rgb(255, 152, 0), Color.rgb(121, 85, 72), Color.rgb(76, 175, 80)
	};

	/**
	 * imagePath names the member's picture ("" or "place_holder" for none).
	 */
	public static Bitmap getUserProfileImage(String webId, String firstName, String lastName, String imagePath) {
		File file = pictureFile(imagePath);
		if (file != null && file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return drawInitials(webId, firstName, lastName);
	}

	/**
	 * fileKey names the contact's picture file.
	 */
	public static Bitmap getContactProfileImage(String fileKey, String firstName, String lastName) {
		return getUserProfileImage(fileKey, firstName, lastName, fileKey);
	}

	/**
	 * Deletes the member's picture file, so the initials show from now on.
	 */
	public static void resetUserProfilePicture(String userId, String firstName, String lastName) {
		User user = AppController.getInstance().getUserManager().getUserDetails(Integer.parseInt(userId));
		File file = user == null ? null : pictureFile(user.getImagePath());
		if (file != null) {
			file.delete();
		}
	}

	private static File pictureFile(String name) {
		if (name == null || name.isEmpty() || name.equals("place_holder")) {
			return null;
		}
		File file = new File(name);
		return file.isAbsolute() ? file : new File(AppController.getInstance().getPreferences().getPath(), name);
	}

	private static Bitmap drawInitials(String key, String firstName, String lastName) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(COLORS[(("" + key).hashCode() & 0x7fffffff) % COLORS.length]);
		canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(SIZE * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(Helper.getShortName(firstName, lastName), SIZE / 2f,
				SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}
}
