package com.calrofen.familyorbit.view.adapter;

  /**
   * Implemented by the drawer's host to receive selected and clicked item positions.
   */
  public interface NavigationDrawerCallbacks {
      /**
       * Called when an item in the navigation drawer is selected.
       */
      void onNavigationDrawerItemSelected(int position);
      void onItemClick(int position);

  }
