package com.calrofen.familyorbit.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.view.fragment.ImageFragment;

/**
 * The five intro pages of the welcome screen: one photo each, with the title and message that
 * ImageFragment picks by position.
 */
public class ImageFragmentAdapter extends FragmentPagerAdapter {

    private static final int[] PHOTOS = {
            R.drawable.intro_welcome,
            R.drawable.intro_location_tracker,
            R.drawable.intro_family_places,
            R.drawable.intro_family_network,
            R.drawable.intro_monitor_kids
    };

    private Context context;

    public ImageFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = ImageFragment.newInstance(BitmapFactory.decodeResource(context.getResources(), PHOTOS[position]));
        fragment.position = position;
        return fragment;
    }

    @Override
    public int getCount() {
        return PHOTOS.length;
    }
}
