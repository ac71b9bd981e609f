package com.calrofen.familyorbit.view.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Contact;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.view.adapter.MemberContactRecyclerViewAdapter;
import com.calrofen.familyorbit.view.adapter.OnRecyclerViewItemClickListener;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists one member's stored contacts under letter headers. A null entry in the list is a header,
 * and sectionhashMap maps its position to its letter.
 */
public class MemberContactsActivity extends AppCompatActivity {
	private Preferences prefs;
	private RecyclerView member_contactList;
	private Bundle memberData;
	private String userid;
	private List<Contact> contactList = null;
	private String firstname = "";
	private String email = "";
	private  String phone = "";
	private String id = "";
	private String lastname = "";
	private DataProvider dbProvider;
	private ContentResolver contentResolver;
	private HashMap<Integer, Character> sectionhashMap;
	private char firstletter;
	private char comparefirstletter = '0';
	private int index;
	private Intent intent;
	private Toolbar mToolbar;
	private Bitmap memPic;
	private TextView tv_Nohistory;
	MemberContactRecyclerViewAdapter membercontactAdapter;
	private Boolean flag = false;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_contact_list);

		mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
		setSupportActionBar(mToolbar);

		// The "MemberData" bundle must hold a numeric "userid", or parseInt below throws.
		memberData = getIntent().getBundleExtra("MemberData");
		email = memberData.getString("email");
		userid = memberData.getString("userid");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.AddressBook));
		member_contactList = (RecyclerView) findViewById(R.id.list_member_contacts);
		contactList = new ArrayList<Contact>();
		sectionhashMap = new HashMap<Integer, Character>();
		dbProvider =  AppController.getInstance().getDbProvider();
		prefs = AppController.getInstance().getPreferences();
		// sortByAlphabets appends into the contactList field itself, so the new empty list above
		// receives both headers and contacts.
		contactList = sortByAlphabets(dbProvider.getMemberContacts(Integer.parseInt(userid)));

		if (contactList.size() == 0) {
			tv_Nohistory = (TextView)findViewById(R.id.no_contact_history);
			tv_Nohistory.setVisibility(View.VISIBLE);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		member_contactList.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
		member_contactList.setLayoutManager(layoutManager);
		member_contactList.setHasFixedSize(true);
		// The adapter shares the same list and map, and uses the null entries with their mapped
		// letters to draw headers.
		membercontactAdapter = new MemberContactRecyclerViewAdapter(MemberContactsActivity.this,contactList,sectionhashMap);
		member_contactList.setAdapter(membercontactAdapter);
		membercontactAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override public void onItemClick(View view, Event event) {

			}

			@Override public void onItemClick(View view, Contact contact) {
				intent = new Intent(MemberContactsActivity.this, ContactDetailsActivity.class);
				Bundle bundle = new Bundle();

				bundle.putString("firstname", contact.getFirstName());
				bundle.putString("lastname", contact.getLastName());
				bundle.putString("numbers", contact.getPhoneNumber());
				bundle.putString("emails", contact.getEmailId());
				bundle.putString("address", contact.getAddress());
				bundle.putString("filename",contact.getFileName());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * The name must be non-null and non-empty, or charAt(0) throws. The letter is uppercased, so
	 * "amy" and "Amy" fall under the same header.
	 */
	public char getFirstLetter(String name) {

		//first letter
        String sn = Character.valueOf(name.charAt(0)).toString().toUpperCase();
		return sn.charAt(0);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;

			default:
				break;
		}

		return true;
	}

	public Bitmap getContactPhoto(String Id) {
			// Id must parse as a long, or this throws.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(Id));
			ContentResolver cr = this.getContentResolver();
			Bitmap pic = null;
			try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri)) {
				pic = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return pic;

	}

	// inserts a null section header before each new first letter
	public List<Contact> sortByAlphabets(List<Contact> contacts) {
		for (int i = 0; i < contacts.size(); i++){

			Contact c = contacts.get(i);

			firstletter = getFirstLetter(c.getFirstName());

			if (firstletter != comparefirstletter) {
				contactList.add(null);
				// The first header goes at position 0. Each later header goes one past the last
				// added contact.
				if(flag){
					index++;
				}else {
					index = 0;
					flag = true;
				}
				sectionhashMap.put(index, firstletter);

			}
			contactList.add(c);
			// Records where the last contact landed, so the next header's key is this position
			// plus one.
			index = contactList.indexOf(c);
			comparefirstletter = firstletter;
			email = "No email address";

		}
		return contactList;
	}

}
