package com.calrofen.familyorbit.view.fragment;

import android.app.Fragment;
import android.net.Uri;

/**
 * Base for fragments whose host activity is told of interactions via the nested listener, which
 * carries a title, a page number or a URI.
 */
public class BaseFragment extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String title);
        void onFragmentInteraction(int pageNo);
        void onFragmentInteraction(Uri uri);
    }
}
