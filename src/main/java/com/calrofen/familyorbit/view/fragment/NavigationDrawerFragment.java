/*
 * Fills a navigation drawer's header with the signed-in user's family name, contact line, role,
 * account tier, member count and profile picture, and shows menu entries in a RecyclerView through
 * NavigationDrawerAdapter. onCreateView reads the user and the family from AppController's
 * UserManager and Preferences. The host activity must then call setup, which creates the
 * DrawerLayout reference, the container view and the ActionBarDrawerToggle that the click, open,
 * close and configuration handlers rely on. While the drawer slides, the header and member list
 * are re-read and the toolbar is shifted sideways. Whether the drawer has ever been opened is kept
 * in a private SharedPreferences file and read in onCreate, so setup opens the drawer
 * automatically until that has happened.
 */
package com.calrofen.familyorbit.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.adapter.NavigationDrawerAdapter;
import com.calrofen.familyorbit.view.adapter.NavigationDrawerCallbacks;
import com.calrofen.familyorbit.view.adapter.NavigationItem;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reports row clicks to this fragment, and item selection is passed on to the host
 * activity, which onAttach requires to implement NavigationDrawerCallbacks too.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {

	/**
	 * Key in PREFERENCES_FILE whose value is the string "true" or "false", not a boolean entry.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	/**
	 * Static, so one value is shared by every instance; onDrawerClosed sets flag2 and flag3 to
	 * true.
	 */
	public static boolean flag1 = true;
	public static boolean flag2 = true;
	public static boolean flag3 = false;
	public static interface DrawerCloseListener {
		public void onDrawerClosed();
	};
	private UserManager userManager;
	private ActionBarDrawerToggle mActionBarDrawerToggle;
	private NavigationDrawerCallbacks mCallbacks;
	private RecyclerView mDrawerList;
	private RelativeLayout drawer_header;
	public DrawerLayout mDrawerLayout;
	public View mFragmentContainerView;
	public CircularImageView im_userImage;

	/**
	 * Defaults to 0. It is restored in onCreate, saved in onSaveInstanceState and applied by
	 * selectItem at the end of onCreateView.
	 */
	private int mCurrentSelectedPosition;
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	private DataProvider dbProvider;
	/**
	 * The same list object is kept for the fragment's life; getMemberList clears and refills it in
	 * place.
	 */
	private List<User> memberList;
	private Preferences prefs;
	private TextView tv_userName, tv_userEmail, tv_totalMembers, tv_userType, textViewPremium;
	/**
	 * One Bundle is reused for every member click; each click overwrites all six keys before
	 * starting the activity.
	 */
	private Bundle userData;
	/**
	 * Start x of the next pre-Honeycomb toolbar animation, so each animation begins where the
	 * previous one ended.
	 */
	private float lastTranslate = 0.0f;
	NavigationDrawerAdapter adapter = null;
	private static final String PREFERENCES_FILE = "my_app_settings";
	/**
	 * Loaded once in onCreateView; the blank-email fallback in onDrawerSlide also reads this
	 * field, not the user it re-reads.
	 */
	User user;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_navigation_google, container, false);
		tv_userName = (TextView) v.findViewById(R.id.tv_userName);
		tv_userEmail = (TextView) v.findViewById(R.id.tv_userEmail);
		tv_totalMembers = (TextView) v.findViewById(R.id.tv_totalMembers);
		tv_userType = (TextView) v.findViewById(R.id.tv_userType);
		im_userImage = (CircularImageView) v.findViewById(R.id.im_userImage);
		drawer_header = (RelativeLayout) v.findViewById(R.id.navigationHeader);
		textViewPremium = (TextView) v.findViewById(R.id.tv_premium);

		userData = new Bundle();
		dbProvider = AppController.getInstance().getDbProvider();
		prefs = AppController.getInstance().getPreferences();
		userManager = AppController.getInstance().getUserManager();
		// The stored user id must be numeric text, otherwise parseInt throws NumberFormatException
		// here.
		user = userManager.getUserDetails(Integer.parseInt(prefs.getuserId()));
		drawer_header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
		
		memberList = userManager.getFamilyMembers(Integer.parseInt(new Preferences(getActivity()).getFamilyId()),
				false);
		
		// A null result leaves the member count label as the layout set it.
		if (memberList != null) {
			// For example, one member shows "1 " plus the singular string and three show "3 " plus
			// the plural string.
			if (memberList.size() == 1) {
				tv_totalMembers.setText(memberList.size() + " " + getString(R.string.Member));
			} else {
				tv_totalMembers.setText(memberList.size() + " " + getString(R.string.Members));
			}
		}
		
		// For a first name of Ana the header reads "Ana's " followed by the Family string.
		tv_userName.setText(prefs.getFirstName() + "'s "
				+ getString(R.string.Family));
		tv_userEmail.setText(prefs.getEmailId());
		// An email that is empty or a single space is replaced by the user's first and last name.
		if(prefs.getEmailId().equals("") || prefs.getEmailId().equals(" "))
		{
			tv_userEmail.setText(user.getFirstName() +" "+user.getLastName());
		}
		// Account types other than "parent" and "child" leave the type label unchanged.
		if (prefs.getAccType().equals("parent")) {
			tv_userType.setText(getString(R.string.Adult));
		} else if (prefs.getAccType().equals("child")) {
			tv_userType.setText(getString(R.string.Child));
		}
		// This local re-reads the user and hides the field for the rest of the method.
		User user = userManager.getUserDetails(Integer.parseInt(prefs.getuserId()));
		Logs.e("msg", prefs.getuserId() + "%%%%%%%" + user.getEmailId() + "," + user.getImagePath() + "," + user.getFirstName());

		Bitmap bmp = ProfilePictureManager.getUserProfileImage("" + user.getWebId(), user.getFirstName(), user.getLastName(), user.getImagePath());
		im_userImage.setImageBitmap(bmp);
		// An isPremium value other than 1 shows the basic account label.
		if (prefs.getIsPremium() == 1)
		{
			if(prefs.getIsTrial() == 1){
				textViewPremium.setText(getString(R.string.TrialAccount));
			}
			textViewPremium.setText(getString(R.string.PremiumAccount));
		}
		else {
			textViewPremium.setText(getString(R.string.BasicAccount));
		}
		mDrawerList = (RecyclerView) v.findViewById(R.id.drawerList);
		mDrawerList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mDrawerList.setLayoutManager(layoutManager);
		mDrawerList.setHasFixedSize(true);
		// The menu depends on the account type, so prefs must be loaded before this call.
		List<NavigationItem> navigationItems = getMenu();
		adapter = new NavigationDrawerAdapter(getActivity(), navigationItems);
		adapter.setNavigationDrawerCallbacks(this);
		mDrawerList.setAdapter(adapter);
		// When this runs from onCreateView, setup has not yet run, so the drawer close is skipped;
		// onAttach has already set mCallbacks, so the host is still told the position.
		selectItem(mCurrentSelectedPosition);
		if (getActivity() instanceof HomeActivity) {
		}
		return v;
		
	}
	
	@Override
	public void onItemClick(int position) {
		mDrawerLayout.closeDrawer(mFragmentContainerView);

		// The row position is one more than the member index: position 1 opens memberList.get(0),
		// and position 0 would give index -1 and throw IndexOutOfBoundsException.
		User user = memberList.get(position - 1);
		userData.putString("email", user.getEmailId());
		userData.putInt("ischild", user.getIsChildAccount());
		userData.putString("webid", user.getWebId() + "");
		userData.putString("username", user.getFirstName() + " " + user.getLastName());
		userData.putString("firstName", user.getFirstName());
		userData.putString("lastName", user.getLastName());
		// MemberDetailActivity receives the details as a Bundle extra under "UserData".
		startActivity(new Intent(getActivity(), MemberDetailActivity.class).putExtra("UserData", userData));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Boolean.valueOf yields true only for "true", ignoring case, so a missing key gives
		// false.
		mUserLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "false"));
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			// Marks a recreated fragment so setup does not open the drawer automatically.
			mFromSavedInstanceState = true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the picture on every resume so a profile image changed elsewhere shows on
		// return.
		User user = userManager.getUserDetails(Integer.parseInt(prefs.getuserId()));
		Bitmap bmp = ProfilePictureManager.getUserProfileImage("" + user.getWebId(), user.getFirstName(), user.getLastName(), user.getImagePath());
		im_userImage.setImageBitmap(bmp);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the interface the host activity lacks.
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	public ActionBarDrawerToggle getActionBarDrawerToggle() {
		return mActionBarDrawerToggle;
	}

	public void setActionBarDrawerToggle(ActionBarDrawerToggle mActionBarDrawerToggle) {
		this.mActionBarDrawerToggle = mActionBarDrawerToggle;
	}

	/**
	 * Call after onCreateView: the toggle callbacks use mDrawerList, adapter and the header views
	 * built there.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		setDrawerLayout(mDrawerLayout);
		mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Reattaches the same adapter and forces every row to rebind after each close.
				mDrawerList.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				flag2 = true;
				flag3 = true;

				// Once the fragment is detached getActivity() would be null, so the menu refresh
				// is skipped.
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (getActivity() instanceof HomeActivity) {
				}
				if (!isAdded()) {
					return;
				}

				// The first open is stored, so later calls to setup no longer open the drawer by
				// themselves.
				if (!mUserLearnedDrawer) {
					mUserLearnedDrawer = true;
					saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
				}

				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);

				// Runs on every state change (idle, dragging, settling), so the keyboard is hidden
				// as soon as a drag starts.
				Helper.hide_keyboard(getActivity());

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Called for each change in slide offset, so every frame of a slide reloads
				// members and the user and redraws the header.
				setMemberList();
				try {
					User user = userManager.getUserDetails(Integer.parseInt(prefs.getuserId()));

					Bitmap bmp = ProfilePictureManager.getUserProfileImage("" + user.getWebId(), user.getFirstName(), user.getLastName(), user.getImagePath());
					im_userImage.setImageBitmap(bmp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				tv_userEmail.setText(prefs.getEmailId());
				if(prefs.getEmailId().equals("") || prefs.getEmailId().equals(" "))
				{
					tv_userEmail.setText(user.getFirstName() +" "+user.getLastName());
				}
				// This header text uses the R.string.abc string and a space, where onCreateView
				// uses "'s ".
				tv_userName.setText(prefs.getFirstName()+getString(R.string.abc) +" "+ getString(R.string.Family));
				// The singular label for exactly one member, as in onCreateView.
				int members = getMemberList().size();
				tv_totalMembers.setText(members + " " + getString(members == 1 ? R.string.Member : R.string.Members));
				// Either flag at 1 shows the premium label; the trial label is not shown during a
				// slide.
				if (prefs.getIsPremium() == 1 || prefs.getIsTrial() == 1) {
					textViewPremium.setText(getString(R.string.PremiumAccount));
				} else {
					textViewPremium.setText(getString(R.string.BasicAccount));
				}

				// Shift the toolbar along with the opening drawer
				float moveFactor = (mDrawerList.getWidth() * slideOffset);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (getActivity() instanceof HomeActivity) {
					}
					toolbar.setTranslationX(moveFactor);
				} else {
					// A zero-length animation with fillAfter keeps the toolbar at the new position
					// on older platforms that lack setTranslationX.
					TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					if (getActivity() instanceof HomeActivity) {
					}
					toolbar.startAnimation(anim);
					lastTranslate = moveFactor;
				}
			}
		};
		// The drawer opens by itself only until the user has opened it once, and never for a
		// fragment restored from saved state.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			openDrawerLayout();
		}

		// Posted so syncState runs after the DrawerLayout has restored its open or closed state
		// and the indicator matches it.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	public void openDrawerLayout() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}
	/**
	 * Rows with a null icon and type 1 act as section headings. The parent list has 12 entries and
	 * includes Premium; every other account type gets the 11 entries without it.
	 */
	public List<NavigationItem> getMenu() {

		List<NavigationItem> items = new ArrayList<>();

		if (prefs.getAccType().equals("parent")) {

			items.add(new NavigationItem(getString(R.string.Activity), null, 1));
			items.add(new NavigationItem(getString(R.string.Dashboard), getResources().getDrawable(R.drawable.icon_home), 0));
			items.add(new NavigationItem(getString(R.string.Gallery), getResources().getDrawable(R.drawable.icon_gallary), 0));
			items.add(new NavigationItem(getString(R.string.Locate), getResources().getDrawable(R.drawable.icon_locate), 0));
			items.add(new NavigationItem(getString(R.string.Messenger), getResources().getDrawable(R.drawable.icon_messenger), 0));
			items.add(new NavigationItem(getString(R.string.Settings), null, 1));
			items.add(new NavigationItem(getString(R.string.Premium), getResources().getDrawable(R.drawable.iconpremium), 0));
			items.add(new NavigationItem(getString(R.string.GeoFence), getResources().getDrawable(R.drawable.icon_geofence), 0));
			items.add(new NavigationItem(getString(R.string.SpeedAlert), getResources().getDrawable(R.drawable.icon_speedalert), 0));
			items.add(new NavigationItem(getString(R.string.AccountSettings), getResources().getDrawable(R.drawable.icon_settings), 0));
			items.add(new NavigationItem(getString(R.string.Help), getResources().getDrawable(R.drawable.icon_help), 0));
			items.add(new NavigationItem(getString(R.string.About), getResources().getDrawable(R.drawable.icon_about), 0));

		} else {

			items.add(new NavigationItem(getString(R.string.Activity), null, 1));
			items.add(new NavigationItem(getString(R.string.Dashboard), getResources().getDrawable(R.drawable.icon_home), 0));
			items.add(new NavigationItem(getString(R.string.Gallery), getResources().getDrawable(R.drawable.icon_gallary), 0));
			items.add(new NavigationItem(getString(R.string.Locate), getResources().getDrawable(R.drawable.icon_locate), 0));
			items.add(new NavigationItem(getString(R.string.Messenger), getResources().getDrawable(R.drawable.icon_messenger), 0));
			items.add(new NavigationItem(getString(R.string.Settings), null, 1));
			items.add(new NavigationItem(getString(R.string.GeoFence), getResources().getDrawable(R.drawable.icon_geofence), 0));
			items.add(new NavigationItem(getString(R.string.SpeedAlert), getResources().getDrawable(R.drawable.icon_speedalert), 0));
			items.add(new NavigationItem(getString(R.string.AccountSettings), getResources().getDrawable(R.drawable.icon_settings), 0));
			items.add(new NavigationItem(getString(R.string.Help), getResources().getDrawable(R.drawable.icon_help), 0));
			items.add(new NavigationItem(getString(R.string.About), getResources().getDrawable(R.drawable.icon_about), 0));

		}
		
		return items;
	}
	public void showBackButton() {
		if (getActivity() instanceof ActionBarActivity) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}

	public void showDrawerButton() {
		if (getActivity() instanceof ActionBarActivity) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Needs setup to have created the toggle first.
		mActionBarDrawerToggle.syncState();
	}

	/**
	 * The order is: record the position, close the drawer if setup has run, notify the host, then
	 * highlight the row in the adapter.
	 */
	void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
		((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position);
	}

	public boolean isDrawerOpen() {
		// Returns false until setup has supplied the DrawerLayout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle adjust its indicator to the new configuration; requires setup to have
		// run.
		mActionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Goes through selectItem, which notifies the host activity's callbacks in turn.
		selectItem(position);
	}

	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	public void setDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}

	/**
	 * apply() saves the change in the background without reporting success.
	 */
	public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(settingName, settingValue);
		editor.apply();
	}

	public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		return sharedPref.getString(settingName, defaultValue);
	}

	public void setMemberList() {
		// Assigns the same list object back to the field after getMemberList refills it.
		memberList = getMemberList();
	}

	public List<User> getMemberList() {
		// Clearing and refilling in place updates the contents seen by anyone holding this list,
		// such as onCreateView's count.
		memberList.clear();
		memberList.addAll(userManager.getFamilyMembers(Integer.parseInt(AppController.getInstance().getPreferences().getFamilyId()),
				false));
		return memberList;
	}
	
}
