/*
 * Shows one onboarding page: an image, plus a title and message chosen by position. It also hides
 * that text and stops pager paging while the soft keyboard appears to be open. newInstance stores
 * the bitmap and onCreateView binds the image and the two text views. onStart then attaches a
 * global layout listener to the activity's content view, and onStop detaches it. The listener
 * compares each content height with the one before: a drop counts as the keyboard opening and a
 * rise as it closing.
 */
package com.calrofen.familyorbit.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.view.activity.WelcomeActivity;

public final class ImageFragment extends Fragment {
	public Bitmap photoBitmap=null;
	/**
	 * Puts the bitmap straight on the field, not in fragment arguments. position is not set here,
	 * so the caller assigns it.
	 */
	public static ImageFragment newInstance(Bitmap photoBitmap) {
		ImageFragment fragment = new ImageFragment();
		fragment.photoBitmap = photoBitmap;
		return fragment;
	}
	/**
	 * Values 0 to 4 pick a title and message pair when the keyboard closes. Any other value leaves
	 * the inflated text unchanged. Defaults to 0.
	 */
	public int position;
	TextView textViewTitle,textViewContent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on re-creation. A missing key gives null for the bitmap and 0 for position.
		if(savedInstanceState!=null){
			photoBitmap=savedInstanceState.getParcelable("data");
			position=savedInstanceState.getInt("position");
			
		}
	}
	/**
	 * When the height comes back unchanged, the listener re-applies whichever mode this flag
	 * holds.
	 */
	public boolean  isSoftKeyBoradOn=false;
	/** The listener onStart adds to the activity's content view; onStop removes it. */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
	/**
	 * The activity must be a WelcomeActivity or the casts throw ClassCastException. The text views
	 * must already be bound by onCreateView. A null activity or content view registers nothing.
	 */
	public void softKeyboardListner(final Activity activity) {
	    if(activity != null) {
	        final View contentView = activity.findViewById(android.R.id.content);

	        if(contentView != null) {
	            contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	                // Starts at 0 in each new listener, so the first layout after registering only
	                // records the height.
	                private int mPreviousHeight;

	                @Override
	                public void onGlobalLayout() {
	                    int newHeight = contentView.getHeight();
	                    if(mPreviousHeight != 0) {
	                        // Example: a height of 1800 then 1100 hides the text and disables
	                        // paging. Going back to 1800 shows the text again with this position's
	                        // strings and re-enables paging.
	                        if(mPreviousHeight > newHeight) {
	                        	isSoftKeyBoradOn=true;
	                        	textViewTitle.setVisibility(View.GONE);
								textViewContent.setVisibility(View.GONE);
	                        	((WelcomeActivity)activity).disablePager();
	                            // Height decreased: keyboard was shown
	                        } else if(mPreviousHeight < newHeight) {
	                        	isSoftKeyBoradOn=false;
	                        	textViewTitle.setVisibility(View.VISIBLE);
								textViewContent.setVisibility(View.VISIBLE);
	                        	((WelcomeActivity)activity).enablePager();
								if(position==0){
									textViewTitle.setText(getString(R.string.Welcome));
									textViewContent.setText(getString(R.string.WelcomeMsg));
									
								}else if(position==1){
									textViewTitle.setText(getString(R.string.Location_Tracker));
									textViewContent.setText(getString(R.string.Location_Tracker_Msg));
									
								}else if(position==2){
									textViewTitle.setText(getString(R.string.Family_Places));
									textViewContent.setText(getString(R.string.Family_Places_Msg) +" ");
									
								}else if(position==3){
									textViewTitle.setText(getString(R.string.Family_Network));
									textViewContent.setText(getString(R.string.Family_Network_Msg));
									
								}else if(position==4){
									textViewTitle.setText(getString(R.string.Monitor_Your_Kids));
									textViewContent.setText(getString(R.string.Monitor_Your_Kids_Msg));
								}
	                            // Height increased: keyboard was hidden
	                        }else{
								// Same height as before, for example a repeated layout pass: the
								// mode from the last change is applied again.
								if(isSoftKeyBoradOn){
									textViewTitle.setVisibility(View.GONE);
									textViewContent.setVisibility(View.GONE);
									((WelcomeActivity)activity).disablePager();
								}else{
									textViewTitle.setVisibility(View.VISIBLE);
									textViewContent.setVisibility(View.VISIBLE);
									((WelcomeActivity)activity).enablePager();
									if(position==0){
										textViewTitle.setText(getString(R.string.Welcome));
										textViewContent.setText(getString(R.string.WelcomeMsg));
										
									}else if(position==1){
										textViewTitle.setText(getString(R.string.Location_Tracker));
										textViewContent.setText(getString(R.string.Location_Tracker_Msg));
										
									}else if(position==2){
										textViewTitle.setText(getString(R.string.Family_Places));
										textViewContent.setText(getString(R.string.Family_Places_Msg) +" ");
										
									}else if(position==3){
										textViewTitle.setText(getString(R.string.Family_Network));
										textViewContent.setText(getString(R.string.Family_Network_Msg));
										
									}else if(position==4){
										textViewTitle.setText(getString(R.string.Monitor_Your_Kids));
										textViewContent.setText(getString(R.string.Monitor_Your_Kids_Msg));
									}
								}
								
							}
	                    }

	                    // Saved after the comparison, so the next pass measures against this
	                    // layout.
	                    mPreviousHeight = newHeight;
	                }
	            });

	        }
	    }
	}
	@Override
	public void onStart() {
		super.onStart();
		Activity activity=getActivity();
		Log.v("Fragment", "onStart called :"+ position);
		// Each start makes a new listener and keeps it in keyboardListener, so onStop removes that
		// same instance.
		softKeyboardListner(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Without this removal, every start/stop cycle would stack one more listener, and each
		// would toggle the views and pager.
		getActivity().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image, container,
				false);
		textViewTitle=(TextView) rootView.findViewById(R.id.tv_titlewelcome);
		textViewContent=(TextView) rootView.findViewById(R.id.tv_introcontent);
		Activity activity=getActivity();
		Log.v("Fragment", "onCreateView called:"+ position);

		ImageView imageViewPhoto = (ImageView) rootView
				.findViewById(R.id.im_fragmentImage);
		// photoBitmap is null if it was never passed or restored, and then the view shows no
		// image.
		imageViewPhoto.setImageBitmap(photoBitmap);
		return rootView;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds nothing of its own to outState.
		super.onSaveInstanceState(outState);
	}
}
