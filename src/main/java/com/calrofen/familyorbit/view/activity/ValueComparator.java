package com.calrofen.familyorbit.view.activity;

import android.os.Bundle;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders keys by ascending "distance" in their Bundles. A key absent from base makes get return
 * null, so getDouble throws.
 */
class ValueComparator implements Comparator<Integer> {

    HashMap<Integer, Bundle> base;
    public ValueComparator(HashMap<Integer, Bundle> base) {
        this.base = base;
    }

    // Equal distances are ordered by key, so no two keys merge and a key equals only itself.
    public int compare(Integer a, Integer b) {
        double distanceA=0,distanceB=0;

        distanceA = base.get(a).getDouble("distance");
        distanceB = base.get(b).getDouble("distance");
        if (distanceA < distanceB) {
            return -1;
        } else if (distanceA > distanceB) {
            return 1;
        } else {
            return a.compareTo(b); // returning 0 for two keys would merge them
        }
    }
}
