/*
 * Shows and edits the signed-in user's profile. onCreate loads the stored User by the id kept in
 * Preferences, fills the name, email and phone fields, and shows the saved picture or a
 * placeholder. Text watchers keep three static fill flags up to date, and setButtonVisibility
 * turns those flags into the Save button's enabled state. A photo comes from a choice dialog,
 * runtime permission requests on API 23 and up, and onActivityResult, which sets mBitmap and the
 * picture name. Save checks email and phone, writes the picture to the DCIM folder and sends every
 * field, with the latest registration token, through VolleyJSONLoader.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceInfo;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.Utils.Validations;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.gcm.GCMUtils;
import com.calrofen.familyorbit.gcm.RegistrationIntentService;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditProfileActivity extends AppCompatActivity {

	public static final String TAG = "EditProfileActivity";
	/**
	 * Labels for the photo dialog. onCreate builds four entries with Remove Photo last, and
	 * selectPhoto replaces them with three when the stored image path is the placeholder name.
	 * Taps are matched by label text, not by position.
	 */
	private CharSequence[] items;

	private UserManager _userManager;
	private User _user;
	private Preferences _preferences;
	private DialogValidation _dialog;
	private Toolbar _toolbar;
	private Button _save_button;
	private EditText _editTextFirstName, _editTextLastName, _editTextEmail, _editTextPhnNum;
	private TextView _editTextCountryCode;
	private CircularImageView _circularImageView, civ;


	/**
	 * Snapshot of the form taken by getFieldValues just before the request is sent. These fields
	 * do not follow later edits.
	 */
	private String _userId, _firstName, _lastName, _email, _phone, _timeStamp;

	/**
	 * Both flags are reset to true on every Save tap, before the checks run.
	 */
	boolean valid_email;
	boolean valid_phone;

	/**
	 * Static, so the values outlive this activity instance and are shared with any other instance.
	 * Each flag is 1 when its field has text and 0 when the watchers see it empty.
	 */
	public static int firstNameFilled=0;
	public static int lastNameFilled=0;
	public static int emailFilled=0;

	/**
	 * Request codes for startActivityForResult. The country picker uses the literal 3, and
	 * onActivityResult tells the three results apart by these values.
	 */
	private final int SELECT_FILE=1;
	private final int REQUEST_CAMERA=2;

	private File _userProfilePictureFile=null;
	/**
	 * "place_holder" is the marker for no picture. A new camera or gallery picture replaces it
	 * with "profileimg_<timestamp>.jpg", and savePhotoToSDCard uses this name for the file it
	 * writes.
	 */
	private String _userProfilePictureName="place_holder", _userProfilePicturePath="";
	private DeviceInfo _deviceInfo;

	/**
	 * Stays empty until the registration receiver delivers a "token" extra. saveProfileChanges
	 * sends whatever value it holds at that moment.
	 */
	String registration_token="";
	Bitmap mBitmap = null;
	boolean _isRemove=false;

	/**
	 * Codes for requestPermissions. They arrive in onRequestPermissionsResult, apart from the
	 * activity-result codes, so the shared values 1 and 2 do not clash.
	 */
	private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 1;
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2;
	private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_profile);

		_toolbar = (Toolbar)findViewById(R.id.messenger_toolbar_actionbar);
		setSupportActionBar(_toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
		getSupportActionBar().setTitle(getString(R.string.MyProfile));


		_userManager = AppController.getInstance().getUserManager();
		_preferences = AppController.getInstance().getPreferences();
		_userId = _preferences.getuserId();

		_dialog =new DialogValidation(this,0);
		_deviceInfo =new DeviceInfo(this);

		// Integer.parseInt throws NumberFormatException if the stored id is not numeric, and
		// onCreate stops there.
		_user=_userManager.getUserDetails(Integer.parseInt(_userId));

		_editTextFirstName =(EditText)findViewById(R.id.ed_firstName);
		_editTextLastName =(EditText)findViewById(R.id.ed_lastName);
		_editTextEmail =(EditText)findViewById(R.id.ed_new_password);
		_editTextPhnNum =(EditText)findViewById(R.id.ed_phone_number);
		_editTextCountryCode =(TextView)findViewById(R.id.ed_phone_countrycode);
		_save_button =(Button)findViewById(R.id.save);


		_circularImageView =(CircularImageView)findViewById(R.id.circular_image_view);
		_circularImageView.setBorderWidth(4);
		_circularImageView.setBorderColor(getResources().getColor(R.color.themecolor));

		_userProfilePictureName = _user.getImagePath();

		// An empty stored path becomes the marker, so setProfileImage looks for a file named
		// "place_holder" and shows the placeholder drawable when none exists. The User object
		// keeps its empty path.
		if(_userProfilePictureName.equals(""))
		{
			_userProfilePictureName="place_holder";
		}

		String emailId=_user.getEmailId();

		// setProfileImage reads _userProfilePictureName, so it must run after the name is fixed
		// above.
		_circularImageView.setImageBitmap(setProfileImage());
		_save_button.setEnabled(false);

		_editTextFirstName.setText(_user.getFirstName());
		_editTextLastName.setText(_user.getLastName());
		_editTextEmail.setText(emailId);

		items = new CharSequence[]{getString(R.string.Camera), getString(R.string.Gallery),
				getString(R.string.Cancel),getString(R.string.RemovePhoto)};

		// A phone number is stored as "code-number". For example, "+91-9876543210" splits into
		// "+91" and "9876543210". If the split gives anything other than two parts, both fields
		// keep their layout text. A number with no dash is shown as is, and the country code field
		// is disabled, so getFieldValues sends it back without a code.
		if(_user.getPhoneNumber()!=null && _user.getPhoneNumber().length()>1)
		{
			if(_user.getPhoneNumber().contains("-"))
			{
				String[] a = _user.getPhoneNumber().split("-");

				if(a.length==2)
				{
					_editTextCountryCode.setText(a[0]);
					_editTextPhnNum.setText(a[1]);
				}
			}
			else
			{
				_editTextPhnNum.setText(_user.getPhoneNumber());
				_editTextCountryCode.setEnabled(false);
			}
		}


		// Editprofile Email ID
		if(_editTextEmail.getText().length()>0)
		{
			_editTextEmail.setEnabled(false);
		}

		// Save starts enabled when both names are present and the email is either shown or missing
		// from the record.
		if(_editTextFirstName.getText().length()>0 && _editTextLastName.getText().length()>0 && _editTextEmail.getText().length()>0)
		{
			_save_button.setEnabled(true);
		}

		if(_editTextFirstName.getText().length()>0 && _editTextLastName.getText().length()>0 && emailId.equals(""))
		{
			_save_button.setEnabled(true);
		}

		// These steps only raise flags to 1. A 0 comes from the text watchers.
		if(_editTextFirstName.getText().length()>0)
		{
			firstNameFilled=1;
		}

		if(_editTextLastName.getText().length()>0)
		{
			lastNameFilled=1;
		}

		if(_editTextEmail.getText().length()>0 || emailId.equals(""))
		{
			emailFilled=1;
		}

		// Opens the country list with request code 3. onActivityResult puts the returned
		// RESULT_COUNTRYCODE extra into this view.
		_editTextCountryCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i=new Intent(EditProfileActivity.this, CountryCodeListActivity.class);
				startActivityForResult(i, 3);
			}
		});

		// The watchers are attached after the fields are filled, so the setText calls above do not
		// fire them; that is why the flags were seeded by hand.
		setInputValidation();

		_save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// An invalid email is reported alone when the phone is empty or has at least 5
				// characters. A phone of 1 to 4 characters is always reported. If both are wrong,
				// the first check is skipped, and the phone dialog and then the combined dialog
				// are both requested.
				valid_email=true;
				valid_phone=true;
				if (_editTextEmail.getText().length() > 0 && !Validations.isEmailValid(_editTextEmail.getText().toString()) &&
						(_editTextPhnNum.getText().length()<=0 || _editTextPhnNum.getText().length()>=5))
				{
					valid_email=false;
					_dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.EmailValidation));
				}

				// An empty phone passes; only 1 to 4 characters are rejected.
				if(_editTextPhnNum.getText().length()>0 && _editTextPhnNum.getText().length()>0 && _editTextPhnNum.getText().length()<5)
				{
					valid_phone=false;
					_dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.PhoneValidation));
				}

				if(_editTextEmail.getText().length() > 0 && !Validations.isEmailValid(_editTextEmail.getText().toString()) &&
						_editTextPhnNum.getText().length() > 0 && _editTextPhnNum.getText().length() < 5)
				{
					valid_email=false;
					valid_phone=false;
					_dialog.showErrorDialog(getString(R.string.ValidationError), getString(R.string.ValidationMsg));
				}

				if(valid_email && valid_phone)
				{
					// A file is written only when a picture was chosen in this session.
					// savePhotoToSDCard sets _userProfilePictureFile and _userProfilePicturePath,
					// which getFieldValues then reads.
					if(!_userProfilePictureName.equals("place_holder") && mBitmap!=null)
					{
						savePhotoToSDCard(mBitmap);
					}
					saveProfileChanges();
				}
			}
		});
		// Registration Receiver
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Keeps the latest token so the next Save sends it. The receiver only gets
				// broadcasts between onResume and onPause.
				registration_token = intent.getStringExtra("token");


			}

		};
	}

	public void saveProfileChanges()
	{
		// Must run first, because the request below takes every value from the fields that
		// getFieldValues fills.
		getFieldValues();

		Helper.hide_keyboard(this);

		VolleyJSONLoader.requestEditProfileJSON(this,Constants.URL_FOR_EDIT_PROFILE,_email,_firstName,_lastName,_phone,_userProfilePicturePath,
				_userProfilePictureName,_userProfilePictureFile,_timeStamp,

				registration_token);
	}

	public void getFieldValues()
	{
		_firstName =_editTextFirstName.getText().toString();
		_lastName =_editTextLastName.getText().toString();

		_email =_editTextEmail.getText().toString();

		// The country code is attached only when a number is typed and the code view is enabled.
		if(_editTextPhnNum.getText()!=null && _editTextPhnNum.getText().length()>0 && _editTextCountryCode.isEnabled())
		{
			// The phone is sent as "code-number". With no number typed, an empty string is sent
			// without the code, and a number stored without a code is sent as it is.
			_phone =_editTextCountryCode.getText().toString()+"-"+_editTextPhnNum.getText().toString();
		}
		else
		{
			_phone =_editTextPhnNum.getText().toString();
		}

		// A fresh timestamp is taken on each save.
		_timeStamp=String.valueOf(AppController.getTimeStamp());

		// The path changes only when a picture file was set, otherwise the previous path,
		// initially empty, is sent.
		if(_userProfilePictureFile!=null)
		{
			_userProfilePicturePath = _userProfilePictureFile.getAbsolutePath();
		}

		_userProfilePictureName=""+_userProfilePictureName;
	}

	private void setInputValidation() {

		// The email field has two watchers that both set emailFilled. This first one acts only on
		// non-empty text, so the watcher further below is the one that records an empty field.
		_editTextEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0)
				{
					if (_editTextEmail.getText().length()>0)
					{
						emailFilled=1;
					}
					else
					{
						emailFilled=0;
					}
					setButtonVisibility();
				}
			}
		});

		_editTextFirstName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Strips every space, so "Ann Marie" becomes "AnnMarie". The setText call fires
				// this watcher again, but the second pass finds no spaces and stops. setSelection
				// moves the cursor to the end of the text.
				String value = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(value)) {
					_editTextFirstName.setText(value);
					_editTextFirstName.setSelection(value.length());
				}

				// Reads the field again, because the text may have just been replaced.
				if (_editTextFirstName.getText().length()>0)
				{
					firstNameFilled=1;
				}
				else
				{
					firstNameFilled=0;
				}

				setButtonVisibility();
			}
		});

		_editTextLastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same space stripping and re-entry as for the first name.
				String value = s.toString().replaceAll(" ", "");
				if (!s.toString().equals(value)) {
					_editTextLastName.setText(value);
					_editTextLastName.setSelection(value.length());
				}

				if (_editTextLastName.getText().length()>0)
				{
					lastNameFilled=1;
				}
				else
				{
					lastNameFilled=0;
				}
				setButtonVisibility();
			}
		});

		_editTextEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// length() here is the field's text length. It sets the flag for both empty and
				// non-empty text.
				if (_editTextEmail.length()>0)
				{
					emailFilled=1;
				}
				else
				{
					emailFilled=0;
				}
				setButtonVisibility();
			}
		});
	}

	/**
	 * Save is enabled when all three flags are 1. An empty email field enables it once both names
	 * are filled.
	 */
	private void setButtonVisibility() {

		if(firstNameFilled==1 && lastNameFilled==1 && emailFilled==1)
		{
			_save_button.setEnabled(true);
		}
		else
		{
			_save_button.setEnabled(false);
		}

		// Applied after the flag check, so this case overrides a disable made just above.
		if(_editTextEmail.getText().length()==0 && firstNameFilled==1 && lastNameFilled==1)
		{
			_save_button.setEnabled(true);
		}
	}

	public void selectPhoto(View view)
	{


		// Reads the User's own path, not _userProfilePictureName. A record with an empty path
		// still gets the four-item list, because onCreate changed only the field.
		if(_user.getImagePath().equals("place_holder"))
		{
			items = new CharSequence[]{getString(R.string.Camera), getString(R.string.Gallery),
					getString(R.string.Cancel)};
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setTitle(getString(R.string.PickPhoto));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {


				if (items[item].equals(getString(R.string.Camera))) {


					// Below API 23, permissions are granted at install, so the camera opens
					// directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						List<String> permissionsNeeded = new ArrayList<String>();

						final List<String> permissionsList = new ArrayList<String>();
						// addPermission puts each missing permission in permissionsList. It
						// returns false only when the permission is missing and no rationale
						// should be shown, and then the label is added to the explanation list.
						if (!addPermission(permissionsList, Manifest.permission.CAMERA))
							permissionsNeeded.add(getString(R.string.Camera));
						if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
							permissionsNeeded.add(getString(R.string.read_storage));

						if (permissionsList.size() > 0) {
							if (permissionsNeeded.size() > 0) {
								// Explain which permissions are needed before asking

								String message = getString(R.string.grant_access_msg) + " " + permissionsNeeded.get(0);
								for (int i = 1; i < permissionsNeeded.size(); i++)
									message = message + ", " + permissionsNeeded.get(i);

								Helper.showMessageOKCancel(EditProfileActivity.this, message,
										new DialogInterface.OnClickListener() {
											@Override
											@TargetApi(Build.VERSION_CODES.M)
											public void onClick(DialogInterface dialog, int which) {
												requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
														REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
											}
										}, null);
								// Returns so the request is made only from the dialog's OK button.
								// A missing permission that needs no explanation is requested at
								// once below.
								return;
							}
							requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
									REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);


						} else {


							// Both permissions are already granted.
							Intent intentPicture = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intentPicture, REQUEST_CAMERA);
						}
					} else {
						Intent intentPicture = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intentPicture, REQUEST_CAMERA);
					}
				} else if (items[item].equals(getString(R.string.Gallery))) {
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Holds the read-storage permission state.
							int hasCameraPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
							if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
								// With no rationale pending, the explanation dialog asks first,
								// and its OK button makes the request. Otherwise the request goes
								// out directly.
								if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
									Helper.showMessageOKCancel(EditProfileActivity.this,
											getString(R.string.storage_Permission_msg),
											new DialogInterface.OnClickListener() {
												@Override
												@TargetApi(Build.VERSION_CODES.M)
												public void onClick(DialogInterface dialog, int which) {
													requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
															REQUEST_CODE_ASK_STORAGE_PERMISSIONS);
												}
											}, null);
									return;
								}
								requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
										REQUEST_CODE_ASK_STORAGE_PERMISSIONS);


							} else {
								// Picks from external images through a chooser. The result returns
								// as SELECT_FILE.
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

								intent.setType("image/*");
								startActivityForResult(
										Intent.createChooser(
												intent,
												getString(R.string.SelectPhoto)),
										SELECT_FILE);
							}
						} else {
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							intent.setType("image/*");
							startActivityForResult(
									Intent.createChooser(
											intent,
											getString(R.string.SelectPhoto)),
									SELECT_FILE);


						}
					}
				} else if (items[item].equals(getString(R.string.RemovePhoto))) {

					// Shows the placeholder, resets the stored picture through
					// ProfilePictureManager and restores the marker, so a later Save writes no
					// file.
					_isRemove = true;
					_circularImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.profile_placeholder));

					ProfilePictureManager.resetUserProfilePicture(_preferences.getuserId(),_user.getFirstName(),_user.getLastName());
					_userProfilePictureName = "place_holder";
				} else if (items[item].equals(getString(R.string.Cancel))) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker or camera leaves the state unchanged.
		if (resultCode == RESULT_OK) {

			if(requestCode==3)
			{
				String countrycode=data.getStringExtra(CountryCodeListActivity.RESULT_COUNTRYCODE);
				_editTextCountryCode.setText(countrycode);
			}else if (requestCode == REQUEST_CAMERA)
			{

				if(data!=null)
				{
					// The camera returns a bitmap in the "data" extra. It is written to disk first
					// so that a content Uri exists for the rotation check. If rotation gives null,
					// the unrotated bitmap is shown. A new picture with no existing name gets a new
					// timestamped file name, as a picked one does.
					if (_userProfilePictureName.equals("place_holder")) {
						_userProfilePictureName = "profileimg_" + AppController.getTimeStamp() + ".jpg";
					}
					// With no output Uri given, the camera app returns a small preview bitmap
					// under "data".
					mBitmap = (Bitmap) data.getExtras().get("data");
					String path=savePhotoToSDCard(mBitmap);
					File file=new File(path);
					Uri imageUri= Helper.getImageContentUri(this, file);

					Bitmap bm=Helper.rotateImageIfRequired(this,mBitmap,imageUri);

					if(bm!=null)
					{
						_circularImageView.setImageBitmap(bm);
					}
					else
					{
						_circularImageView.setImageBitmap(mBitmap);
					}

					_isRemove=false;
				}
				else
				{
					Toast.makeText(this, getString(R.string.SelectPhotoMsg), Toast.LENGTH_SHORT).show();
				}
			}
			else if (requestCode == SELECT_FILE) {


				if (_userProfilePictureName.equals("place_holder")) {
					_userProfilePictureName = "profileimg_" + AppController.getTimeStamp() + ".jpg";
				}

				// The DATA column of the picked Uri gives a file path when the provider supplies
				// one.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};


				// Get the cursor

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);

				if(cursor!=null){
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// Null when there is no row or no DATA column. The decode below then fails and
					// the descriptor fallback is used.
					String imgDecodableString = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
					cursor.close();

					BitmapFactory.Options o = new BitmapFactory.Options();
					// The first pass reads only the image size and allocates no pixels.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgDecodableString, o);
					// The new size we want to scale to
					final int REQUIRED_SIZE = 200;
					// Find the correct scale value. It should be the power of 2.
					int width_tmp = o.outWidth, height_tmp = o.outHeight;
					// Halves the size while both sides would stay at 200 or more. For example,
					// 1600x1200 gives 800x600 and then 400x300, so the scale is 4. If the size
					// could not be read, outWidth is not positive, the loop breaks at once and the
					// scale stays 1.
					int scale = 1;
					while (true) {
						if (width_tmp / 2 < REQUIRED_SIZE
								|| height_tmp / 2 < REQUIRED_SIZE) {
							break;
						}
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}

					o.inSampleSize = scale;
					o.inJustDecodeBounds= false;
					Bitmap bm = BitmapFactory.decodeFile(imgDecodableString, o);

					// Falls back to reading through the content resolver with the same options,
					// including the sample size.
					if(bm==null)
					{
						try {
							ParcelFileDescriptor parcelFileDescriptor =
									getContentResolver().openFileDescriptor(selectedImage, "r");
							FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
							bm = BitmapFactory.decodeFileDescriptor(fileDescriptor,null,o);
							// The rotated bitmap becomes mBitmap, which Save writes to disk.
							mBitmap=Helper.rotateImageIfRequired(this,bm,selectedImage);

							parcelFileDescriptor.close();
							_circularImageView.setImageBitmap(mBitmap);
						}
						catch (IOException e)
						{
							// An IOException, including a FileNotFoundException from
							// openFileDescriptor, is only logged, and the shown picture stays as
							// it was.
							e.printStackTrace();
						}

					}
					else
					{
						mBitmap=Helper.rotateImageIfRequired(this,bm,selectedImage);
						_circularImageView.setImageBitmap(mBitmap);
					}
					// Also reached when the fallback failed, with mBitmap unchanged.
					_isRemove=false;
				}
				else
				{
					Toast.makeText(this, getString(R.string.SelectPhotoMsg), Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	/**
	 * Writes a JPEG at quality 50 into the app's private "imageDir", named after the email in
	 * Preferences. It sets _userProfilePictureFile, replaces _userProfilePictureName with the full
	 * path, and returns the directory path rather than the file path.
	 */
	private String saveToInternalStorage(Bitmap bitmapImage){
		ContextWrapper cw = new ContextWrapper(this);
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		_userProfilePictureFile=new File(directory, "profileimg_"+_preferences.getEmailId()+".jpg");
		_userProfilePictureName=directory.getAbsolutePath()+"/profileimg_"+_preferences.getEmailId()+".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(_userProfilePictureFile);


			// Use the compress method on the BitMap object to write image to the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return directory.getAbsolutePath();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen. true is returned for every item.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

		}
		return true;
	}


	/**
	 * Looks up _userProfilePictureName in the directory stored in Preferences and falls back to
	 * the placeholder drawable when no file by that name exists.
	 */
	public Bitmap setProfileImage() {
		File profileImageFile = null;
		String filedir= AppController.getInstance().getPreferences().getPath();
		profileImageFile = new File(filedir, _userProfilePictureName);
		Bitmap pic = null;
		if (profileImageFile.exists()) {
			pic = BitmapFactory.decodeFile(profileImageFile.getAbsolutePath());
		} else {
			pic = BitmapFactory.decodeResource(getResources(), R.drawable.profile_placeholder);
		}
		return pic;
	}
	// Registration Receiver
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	@Override
	protected void onResume() {
		super.onResume();
		// Listens for the local "registrationComplete" broadcast. It is unregistered in onPause,
		// so no token arrives while the screen is paused.
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// Start the registration service when Play Services are available
		if(GCMUtils.checkPlayServices(this)){

			// Started on every resume with "sentNeeded" false. Any token comes back through the
			// receiver above.
			Intent registrationIntent = new Intent(this, RegistrationIntentService.class);
			registrationIntent.putExtra("sentNeeded", false);
			startService(registrationIntent);
		}

	}

	@Override
	protected void onPause() {
		// Unregisters before super so the receiver stops before the activity pauses.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	/**
	 * Writes a JPEG at quality 50 into a hidden folder under the public DCIM directory, creating
	 * the folder if needed. The file takes _userProfilePictureName, so callers set that name
	 * first. The path is returned, and stored in the fields, even when opening the file failed and
	 * the error was only logged.
	 */
	private String savePhotoToSDCard(Bitmap photo) {

		FileOutputStream fout = null;

		String extPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

		File filedir = new File(extPath + "/.FamilyOrbit/Profile/");
		if(!filedir.exists())
		{
			filedir.mkdirs();
		}

		_userProfilePictureFile = new File(filedir, _userProfilePictureName);

		_userProfilePicturePath=_userProfilePictureFile.getAbsolutePath();

		try {
			fout = new FileOutputStream(_userProfilePictureFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 50, fout);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return _userProfilePictureFile.getAbsolutePath();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {

			case REQUEST_CODE_ASK_CAMERA_PERMISSIONS: {
				// A grant for the single camera request opens the camera.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intentPicture = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intentPicture, REQUEST_CAMERA);
				}
				break;
			}

			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

				// Every permission starts as granted and is then replaced by the actual results,
				// so a permission not in this request counts as granted. Here
				// WRITE_EXTERNAL_STORAGE is never requested and always passes.
				Map<String, Integer> perms = new HashMap<String, Integer>();

				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				// Check for permissions
				if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					// All Permissions Granted
					Intent intentPicture = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intentPicture, REQUEST_CAMERA);
				}
				break;
			}


			case REQUEST_CODE_ASK_STORAGE_PERMISSIONS: {
				// A granted read-storage request reopens the gallery picker that was interrupted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(
									intent,
									getString(R.string.SelectPhoto)),
							SELECT_FILE);
				}
				break;
			}
			default:
				// Unknown codes go to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		// Adds the permission to the list whenever it is missing. It returns true when it is
		// granted, or when it is missing but a rationale should be shown.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

}
