/*
 * Shows one contact's name, picture, address, phone numbers and emails, taken from a Bundle in the
 * launching Intent, and offers to invite the contact as a family member or to save them to the
 * device's contacts. onCreate reads the Bundle, picks a profile bitmap and builds a header view,
 * then setListAdapter splits the joined numbers and emails into rows for ContactDetailsAdapter,
 * and setButtonActions wires the two buttons. The invite button reads phone_numbers and
 * email_details, so setListAdapter must run before any click. Saving goes through
 * saveContactDetail, which writes one batch of ContentProviderOperations; on API 23 and above it
 * may first wait for the WRITE_CONTACTS request that onRequestPermissionsResult completes.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DialogValidation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that keeps the contact's fields loaded in onCreate and reuses them for the list rows,
 * the invite Intent and the contact insert.
 */
public class ContactDetailsActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ListView _listViewNumbers;

    /**
     * These views live in the inflated header layout, not in the activity layout, so they are
     * found through relativeLayout.
     */
    private CircularImageView _imPersonProfilePic;
    private TextView _tvPersonName;
    private TextView _tvPersonAddress;
    private Button _btnInvite;
    private Button _btnAddContact;


    /**
     * Contact fields read once from the Intent Bundle in onCreate; the invite and save paths both
     * reuse them.
     */
    private String personFirstName;
    private String personLastName;
    /**
     * Comma-separated type codes, one per email; saveContactDetail pads them with "0" when there
     * are more emails than codes.
     */
    private String emailTypes;
    /**
     * Comma-separated type codes, one per phone number, decoded by saveContactDetail with a
     * different code table than emails.
     */
    private String numberTypes;
    private String phoneNumbers;
    private String address;
    private String emailAddresses;
    /**
     * Adapter rows: empty Bundles stand for section headers, the others carry a "number" or
     * "email" string and a "flag" of 1 or 2.
     */
    private List<Bundle> bundleList;
    private ContactDetailsAdapter numbersAdapter;

    private UserManager userManager;
    private Preferences prefs;

    /**
     * Used by ContactDetailsAdapter through its activity reference to inflate every row.
     */
    LayoutInflater inflater;
    /**
     * Header layout added to the list in onCreate; its background becomes the blurred picture or a
     * plain color.
     */
    RelativeLayout relativeLayout;

    /**
     * Bitmap shown in the header and later passed to saveContactDetail as the contact photo.
     */
    Bitmap profilePicBitmap = null;

    /**
     * Image file name under the preferences path; onCreate may replace it with a name built from
     * the first number and the names.
     */
    private String filename;
    /**
     * Filled by setListAdapter; the invite listener reads index 0 of each, so the list must be
     * built before the buttons can be used.
     */
    String[] phone_numbers, email_details;

    /**
     * Request code that onRequestPermissionsResult matches to resume saving after the permission
     * prompt.
     */
    private final int REQUEST_CODE_ASK_CONTACT_PERMISSIONS = 345;

    /**
     * Assigned in saveContactDetail just before the batch is applied.
     */
    ContentResolver cr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);

        //xml view inflator
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //reference of listview
        _listViewNumbers = (ListView) findViewById(R.id.list_contact_phone);
        //inflate header xml and store it in relative layout
        relativeLayout = (RelativeLayout) inflater.
                inflate(R.layout.header_contact_details, _listViewNumbers, false);

        //instances of all views
        _imPersonProfilePic = (CircularImageView) relativeLayout.findViewById(R.id.im_person_profile_pic);
        _tvPersonName = (TextView) relativeLayout.findViewById(R.id.tv_contact_name);
        _tvPersonAddress = (TextView) relativeLayout.findViewById(R.id.tv_contact_add);
        _btnInvite = (Button) relativeLayout.findViewById(R.id.btn_invite);
        _btnAddContact = (Button) relativeLayout.findViewById(R.id.btn_addContact);

        //to show back and title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Contact_Details));

        //setting border width
        _imPersonProfilePic.setBorderWidth(3);
        //getting instance of userManager
        userManager = AppController.getInstance().getUserManager();
        //getting instance of perferences
        prefs = AppController.getInstance().getPreferences();

        /* default types used when
         * saving emails and numbers
         */
        emailTypes = "1,2";
        numberTypes = "1,3";

        // The launching Intent must carry a Bundle under "bundle"; without it getBundleExtra
        // returns null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        personFirstName = bundle.getString("firstname", "");
        personLastName = bundle.getString("lastname", "");
        // numbers and emails have no default, yet setListAdapter calls length() on both, so the
        // sender must always supply them.
        phoneNumbers = bundle.getString("numbers");
        emailAddresses = bundle.getString("emails");
        address = bundle.getString("address");

        // The default "0" is one character long, so a missing file name always falls into the
        // rebuild branch below.
        filename = bundle.getString("filename", "0");
        File image = new File(AppController.getInstance().getPreferences().getPath(), filename);

        if (image.exists()) {
            profilePicBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        }

        // Taken from the incoming file name before it may be rebuilt; it alone decides whether the
        // header gets the blurred picture.
        boolean isPic = Helper.isContactHasProfilePic(filename);

        // A name of zero or one character is rebuilt from the first number with spaces removed
        // plus both names: "555 123", "Ann", "Lee" gives "555123AnnLee".
        if (filename == null || filename.length() <= 1) {
            String[] numbers = Helper.splitString(phoneNumbers);
            filename = numbers[0].replace(" ", "") + personFirstName + personLastName;
        }

        // The bitmap shown and saved comes from ProfilePictureManager for the final file name and
        // the two names.
        profilePicBitmap = ProfilePictureManager.getContactProfileImage(filename, personFirstName, personLastName);
        //setting profile pic
        _imPersonProfilePic.setImageBitmap(profilePicBitmap);
        _imPersonProfilePic.setBorderColor(Color.WHITE);
        _tvPersonName.setText(personFirstName + " " + personLastName);
        _tvPersonAddress.setText(address);


        try {
            // An address that is null, empty or a single space hides the address line instead of
            // showing a blank row.
            if (address == null || address.equals("") || address.equals(" ")) {
                _tvPersonAddress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The blur runs only on API 17 and above and only when the contact has a picture; it works
        // on a mutable copy so the bitmap in the circular view stays unblurred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isPic) {
            Bitmap blurbmp = profilePicBitmap.copy(profilePicBitmap.getConfig(), true);
            blurbmp = Helper.CreateBlurredImage(10, blurbmp, this);
            Drawable drawable = new BitmapDrawable(blurbmp);
            relativeLayout.setBackgroundDrawable(drawable);
        } else
            relativeLayout.setBackgroundDrawable(getResources().getDrawable(R.color.bttBgColor));

        //adding relative layout as header view  to list view
        _listViewNumbers.addHeaderView(relativeLayout, null, false);
        //calling setListAdapter function to set contact numbers in listview
        setListAdapter();
        //adding buttons clickListener
        setButtonActions();
    }

    /*
     * button action for @Invite Button and
     * addContact button
     */
    private void setButtonActions() {
        // Invite: both branches build the same InviteMemberActivity Intent and differ only in the
        // member limit and in what happens at that limit.
        _btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set on every press, before the limit check, so it is stored even when the invite
                // is blocked.
                prefs.setIsRatingDialog(true);

                /**Users without premium or trial can have up to 3 family members,
                 * beyond that the premium screen is shown.
                 * Other users can have up to 10 family members.
                 */
                if(prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1 ) {
                    // Members of the family whose id is stored in preferences; parseInt throws if
                    // that id is not a number.
                    int totalFamilyMembers = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId())
                            , false).size();
                    // The check runs before the invite, so with 2 members the invite goes ahead
                    // and with 3 the premium screen opens instead.
                    if (totalFamilyMembers >= 3) {
                        //show premium screen
                        Intent intent = new Intent(ContactDetailsActivity.this,PremiumActivity.class);
                        startActivity(intent);
                    } else {
                        // A value of a single space means "no value" and is sent on as an empty
                        // string; only the first number and the first email are passed on.
                        Intent i = new Intent(ContactDetailsActivity.this, InviteMemberActivity.class);
                        i.putExtra("id", "INVITE");
                        Bundle bundle = new Bundle();
                        if (personFirstName.equals(" ")) {
                            bundle.putString("firstname", "");
                        } else
                            bundle.putString("firstname", personFirstName);

                        if (personLastName.equals(" ")) {
                            bundle.putString("lastname", "");
                        } else
                            bundle.putString("lastname", personLastName);

                        // setListAdapter replaces a blank first number with an empty array, so the
                        // length check is what keeps index 0 from failing.
                        if (phone_numbers.length > 0) {
                            if (phone_numbers[0].equals(" "))
                                bundle.putString("number", "");
                            else
                                bundle.putString("number", phone_numbers[0]);
                        } else
                            bundle.putString("number", "");

                        if (email_details.length > 0) {
                            if (email_details[0].equals(" "))
                                bundle.putString("email", "");
                            else
                                bundle.putString("email", email_details[0]);
                        } else
                            bundle.putString("email", "");

                        // This may be the rebuilt name from onCreate, not the one received in the
                        // Intent.
                        bundle.putString("filename", filename);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                    }
                }
                else {
                    // Premium or trial users: same invite path, but the limit is 10 and reaching
                    // it shows an alert instead of the premium screen.
                    int totalFamilyMembers = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId())
                            , false).size();
                    // With 9 members the invite proceeds; at 10 or more only the error dialog
                    // appears.
                    if (totalFamilyMembers >= 10) {
                        //call dialog now
                        DialogValidation dialogValidation = new DialogValidation(ContactDetailsActivity.this, 0);
                        dialogValidation.showErrorDialog(getString(R.string.Alert), getString(R.string.noMoreMember));
                    } else {
                        Intent i = new Intent(ContactDetailsActivity.this, InviteMemberActivity.class);
                        i.putExtra("id", "INVITE");
                        Bundle bundle = new Bundle();
                        if (personFirstName.equals(" ")) {
                            bundle.putString("firstname", "");
                        } else
                            bundle.putString("firstname", personFirstName);

                        if (personLastName.equals(" ")) {
                            bundle.putString("lastname", "");
                        } else
                            bundle.putString("lastname", personLastName);

                        if (phone_numbers.length > 0) {
                            if (phone_numbers[0].equals(" "))
                                bundle.putString("number", "");
                            else
                                bundle.putString("number", phone_numbers[0]);
                        } else
                            bundle.putString("number", "");

                        if (email_details.length > 0) {
                            if (email_details[0].equals(" "))
                                bundle.putString("email", "");
                            else
                                bundle.putString("email", email_details[0]);
                        } else
                            bundle.putString("email", "");

                        bundle.putString("filename", filename);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                    }
                }
            }
        });
        // Add to contacts: saves straight away when the permission is already held or the device
        // is below API 23, otherwise asks first.
        _btnAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime permission checks exist only from API 23; below that WRITE_CONTACTS is
                // granted at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasContactPermission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
                    if (hasContactPermission != PackageManager.PERMISSION_GRANTED) {
                        // When no rationale is due (first request, or the user chose not to be
                        // asked again) an explanation dialog comes first and its OK starts the
                        // request; when a rationale is due the request starts directly.
                        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {

                            Helper.showMessageOKCancel(ContactDetailsActivity.this, getString(R.string.contact_Permission_msg),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        @TargetApi(Build.VERSION_CODES.M)
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                                                    REQUEST_CODE_ASK_CONTACT_PERMISSIONS);
                                        }
                                    }, null);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                                    REQUEST_CODE_ASK_CONTACT_PERMISSIONS);
                        }
                    } else {
                        //calling saveContactDetail
                        saveContactDetail(personFirstName + " " + personLastName,
                                emailAddresses, emailTypes,
                                phoneNumbers, numberTypes, address, profilePicBitmap);
                    }
                } else {
                    //calling saveContactDetail
                    saveContactDetail(personFirstName + " " + personLastName,
                            emailAddresses, emailTypes,
                            phoneNumbers, numberTypes, address, profilePicBitmap);
                }
            }
        });
    }

    /*
     * function to set numbers and
     * emails to the list
     */

    private void setListAdapter() {

        //use joined string in split string to get all matched strings
        phone_numbers = Helper.splitString(phoneNumbers);
        //getting email
        email_details = Helper.splitString(emailAddresses);
        // Row layout depends on both joined strings: each non-trivial string adds one header
        // placeholder followed by one row per split entry.
        int length = phone_numbers.length;

        // A fresh list is built on every call, so calling again replaces the rows rather than
        // adding to them.
        bundleList = new ArrayList<>();

        // Only a joined string longer than one character gets a section, so an empty string or a
        // single space adds no phone header.
        if (phoneNumbers.length() > 1) {
            //empty bundle for the header row
            bundleList.add(new Bundle());
            // Each phone row is tagged with flag 1, which getView uses to show call and SMS
            // buttons.
            for (int i = 0; i < phone_numbers.length; i++) {
                //creating a bundle
                Bundle bundle = new Bundle();
                //adding values to the bundle
                try {
                    bundle.putString("number", phone_numbers[i]);
                    bundle.putInt("flag", 1);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //adding bundle to list
                bundleList.add(bundle);
            }
        }
        // Layout example: two numbers and one email give [header, number, number, header, email].
        // The adapter gets phoneCount 2 and treats positions 0 and 3 (phoneCount + 1) as section headers.
        if (emailAddresses.length() > 1) {
            //empty bundle for the header row
            bundleList.add(new Bundle());
            // Email rows get flag 2, which makes getView show a mail button and hide the second
            // one.
            for (int i = 0; i < email_details.length; i++) {
                //creating a bundle
                Bundle bundle = new Bundle();
                //adding values to the bundle
                try {
                    bundle.putString("email", email_details[i]);
                    bundle.putInt("flag", 2);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                //adding bundle to list
                bundleList.add(bundle);
            }
        }
        // A blank first entry means there are no numbers: the empty array makes phoneCount 0 and
        // the invite send an empty number.
        if (phone_numbers[0].equals("") || phone_numbers[0].equals(" ")) {
            phone_numbers = new String[0];
            Arrays.fill(phone_numbers, null);
        }


        //calling ContactDetailsAdapter
        numbersAdapter = new ContactDetailsAdapter(bundleList, phone_numbers.length, this);
        // The adapter receives the phone count after the blank check above, so it matches the
        // number of phone rows in bundleList.
        _listViewNumbers.setAdapter(numbersAdapter);
        numbersAdapter.notifyDataSetChanged();
    }

    /**
     * Renders bundleList as a sectioned list: positions 0 and phoneCount + 1 are headers, every
     * other position is a phone or email row chosen by its "flag".
     */
    private static class ContactDetailsAdapter extends BaseAdapter {

        /**
         * Latches to true once position 0 is drawn as the email header, which stops position 1
         * from becoming a second header.
         */
        Boolean check = false;
        List<Bundle> bundleList;
        /**
         * Number of phone rows; with 2 phones the email header sits at position 3.
         */
        int phoneCount;
        private WeakReference<ContactDetailsActivity> mRef;
        /**
         * Activity used to reach its inflater, resources and startActivity from the row listeners.
         */
        private ContactDetailsActivity mActivity;
        Context context;
        /**
         * One dialog instance reused by every row for the "device not compatible" alerts.
         */
        private DialogValidation dialogValidation;

        /**
         * phoneCount is the number of phone rows, 0 when there are none.
         */
        ContactDetailsAdapter(List<Bundle> list, int phoneCount, ContactDetailsActivity activity) {
            this.bundleList = list;
            this.phoneCount = phoneCount;
            mRef = new WeakReference<ContactDetailsActivity>(activity);
            mActivity = mRef.get();
            this.context = activity;
            dialogValidation = new DialogValidation(context, 0);
        }

        @Override
        public int getCount() {
            // The count includes the header placeholders, so it is the phone and email entries
            // plus one for each non-empty section.
            return bundleList.size();
        }

        @Override
        public Object getItem(int i) {
            return bundleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable ids; the position is used as the id.
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header positions return false so the ListView does not treat them as clickable
            // items.
            return !(position == 0 || position == phoneCount + 1);
        }

        //function to generate list view
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;

            if (i == 0) {
                // With no numbers, position 0 is the Email Addresses header. check is set so that
                // position phoneCount + 1 = 1 is drawn as an email row rather than a second header.
                // check is never reset.
                if (phoneCount != 0) {
                    itemView = mActivity.inflater.inflate(R.layout.user_setting_list_header, null);
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_setting_header);
                    textView.setText(context.getString(R.string.Phone_Numbers));
                } else {
                    itemView = mActivity.inflater.inflate(R.layout.user_setting_list_header, null);
                    TextView textView = (TextView) itemView.findViewById(R.id.tv_setting_header);
                    textView.setText(context.getString(R.string.Email_Addresses));
                    check = true;
                }
            } else if (i == phoneCount + 1 && !check) {
                itemView = mActivity.inflater.inflate(R.layout.user_setting_list_header, null);
                TextView textView = (TextView) itemView.findViewById(R.id.tv_setting_header);
                textView.setText(context.getString(R.string.Email_Addresses));
            } else {
                //inflating list_item_contact_numbers xml file for this row
                itemView = mActivity.inflater.inflate(R.layout.list_item_contact_numbers, null);
                //getting instances of all the views in itemView
                final TextView numberTextView = (TextView) itemView.findViewById(R.id.tv_number);
                ImageView callImageView = (ImageView) itemView.findViewById(R.id.btn_call);
                ImageView msgImageView = (ImageView) itemView.findViewById(R.id.btn_msg);
                //values for this position in list view
                Bundle bundle = bundleList.get(i);

                // Flag 1 is a phone row; any other flag, including 2, is drawn as an email row.
                if (bundle.getInt("flag") == 1) {
                    //getting at a particular position in list view
                    final String number = bundle.getString("number");
                    //setting contact number to numberTextView textView
                    numberTextView.setText(number);
                    //setting clicklistener on callImageView button
                    callImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL opens the dialer with the number filled in without
                            // placing the call; when Helper finds no handler an alert is shown
                            // instead.
                            if (Helper.isIntentAvailable(context, Intent.ACTION_DIAL)) {
                                String uri = "tel:" + number;
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse(uri));
                                mActivity.startActivity(callIntent);
                            } else {
                                dialogValidation.showErrorDialog(context.getString(R.string.Alert), context.getString(R.string.Device_not_compatible));
                            }
                        }
                    });
                    //setting clicklistener on msgImageView button
                    msgImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Opens a messaging app addressed to the number through a "smsto:" URI
                            // only when Helper reports SMS support for it.
                            if (Helper.hasSmsService(context, number)) {
                                String uri = "smsto:" + number;
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                                mActivity.startActivity(intent);
                            } else {
                                dialogValidation.showErrorDialog(context.getString(R.string.Alert), context.getString(R.string.Device_not_compatible));
                            }
                        }
                    });
                } else {
                    // Email rows reuse the call button as a mail button and change its icon.
                    final String email = bundle.getString("email");
                    numberTextView.setText(email);
                    callImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_email));
                    callImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_SENDTO with a "mailto:" URI is aimed at email apps and fills
                            // in the recipient.
                            String uri = "mailto:" + email;
                            Intent callIntent = new Intent(Intent.ACTION_SENDTO);
                            callIntent.setData(Uri.parse(uri));
                            mActivity.startActivity(callIntent);// start email app
                        }
                    });
                    // INVISIBLE keeps the button's space, so email text lines up with the phone
                    // rows.
                    msgImageView.setVisibility(View.INVISIBLE);
                }
            }
            return itemView;
        }
    }

    /*
     * toolbar action for home
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                // Toolbar back arrow closes this screen; every item, handled or not, is reported
                // as consumed by returning true.
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    /*
     * function to save contact details
     */
    public void saveContactDetail(String name, String email, String email_type,
                                  String phoneNumber, String phone_type, String address, Bitmap mBitmap) {

        //used to perform bulk of operation on contacts data
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Always 0: the index of the raw contact insert added next, which every later row refers
        // back to, so that insert must stay first in ops.
        int rawContactID = ops.size();
        cr = getContentResolver();

        // Null account type and name create a contact that is not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI).withValue(
                ContactsContract.RawContacts.ACCOUNT_TYPE,
                null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The display name is "first last", so a missing first name leaves a leading space.
        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                        rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        name).build());

        /**
         * Mapping each email type code
         * to its EMAIL_TYPE
         */
        //computing strings of email
        String[] email_details = Helper.splitString(email);
        //splitting email types into array
        while (email_type.split(",").length < email_details.length) {
            // Appends "0" codes until there is one per email: "1,2" with 3 emails becomes "1,2,0",
            // so the third email keeps the second one's type.
            email_type += ",0";
        }
        String[] emailTypes = email_type.split(",");
        // EMAIL_TYPE carries over between iterations: a code outside 1–4 keeps the previous
        // email's type, or 1 for the first email. The email at index i reads code emailTypes[i];
        // emails past the given codes get "0" above. With the default "1,2", the first email is
        // saved as TYPE_HOME and the second and any later ones as TYPE_WORK.
        int EMAIL_TYPE = 1;
        for (int i = 0; i < email_details.length; i++) {
            if (emailTypes[i].equals("4")) {
                EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
            } else if (emailTypes[i].equals("2")) {
                EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.TYPE_WORK;
            } else if (emailTypes[i].equals("1")) {
                EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.TYPE_HOME;
            } else if (emailTypes[i].equals("3")) {
                EMAIL_TYPE = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
            }

            // One Email row per split entry, linked to the new raw contact by back reference.
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                            email_details[i])
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            EMAIL_TYPE)
                    .build());
        }

        /**
         * Mapping each phone type code
         * to its PHONE_TYPE
         */
        //calling splitString function
        String[] Phone_numbers = Helper.splitString(phoneNumber);
        //splitting phone types into array
        while (phone_type.split(",").length < Phone_numbers.length) {
            // Same padding for numbers: "1,3" with 4 numbers becomes "1,3,0,0".
            phone_type += ",0";
        }
        String[] phoneTypes = phone_type.split(",");
        // Phone codes differ from email codes: here 2 is mobile, 3 work, 1 home and 7 other.
        // PHONE_TYPE also carries over for unknown codes, and phone_type is indexed per number.
        // With the default "1,3", the first number is TYPE_HOME and the second and any later
        // ones TYPE_WORK.
        int PHONE_TYPE = 1;

        // One Phone row per split entry, typed by the code at the same index; the address row
        // added after this loop is always inserted, even for an empty address.
        for (int i = 0; i < Phone_numbers.length; i++) {
            if (phoneTypes[i].equals("2")) {
                PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            } else if (phoneTypes[i].equals("3")) {
                PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
            } else if (phoneTypes[i].equals("1")) {
                PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
            } else if (phoneTypes[i].equals("7")) {
                PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
            }

            //code to insert phone number details
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            Phone_numbers[i])
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            PHONE_TYPE
                    )
                    .build());
        }

        //code to insert address details
        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(StructuredPostal.STREET, address)
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.POBOX, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.NEIGHBORHOOD, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.CITY, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.REGION, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.POSTCODE, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .withValue(StructuredPostal.COUNTRY, "")
                .withValue(StructuredPostal.TYPE,
                        StructuredPostal.TYPE_HOME)
                .build());

        // Holds the PNG bytes for the Photo row; PNG is lossless, so the quality value of 75 has
        // no effect.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        String filedir = AppController.getInstance().getPreferences().getPath();
        File profileImageFile = new File(filedir, filename);

        // A photo row is added only when the image file exists under the current file name and a
        // bitmap is present; otherwise the contact is saved without a picture.
        if (profileImageFile.exists() && mBitmap != null) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);

            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactID)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
                            stream.toByteArray())
                    .build());
        }
        // applyBatch runs all inserts in one call; the success toast shows only when it returns,
        // and failures are only printed.
        try {
            // code to add contact in the contact list of a phone

            cr.applyBatch(ContactsContract.AUTHORITY, ops);

            Toast.makeText(ContactDetailsActivity.this, getString(R.string.AddContactMsg), Toast.LENGTH_SHORT).show();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /*
     * function to check whether the email Id is valid or not
     */
    public static boolean isEmailValid(String email) {

        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        CharSequence inputStr = email;
        // The pattern is compiled anew on every call and kept nowhere.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the contact request code is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_CONTACT_PERMISSIONS: {
                // Only one permission was requested, so only the first result is checked; on
                // success it saves the same fields the button would.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveContactDetail(personFirstName + " " + personLastName,
                            emailAddresses, emailTypes,
                            phoneNumbers, numberTypes, address, profilePicBitmap);
                } else {
                    // Also reached when the results array is empty, as when the request is
                    // interrupted.
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
