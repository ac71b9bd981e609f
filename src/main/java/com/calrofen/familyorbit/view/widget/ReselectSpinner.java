/*
 * A Spinner that calls its OnItemSelectedListener even when setSelection picks the position
 * already shown, a case a plain Spinner does not report.
 */
package com.calrofen.familyorbit.view.widget;

import android.content.Context;
import android.widget.Spinner;

/**
 * A Spinner that reports a choice of the item it already shows as well, so that the date-range
 * screens' custom entry opens its dialog again. The toolbar's date menu inflates it.
 */
public class ReselectSpinner extends Spinner {

    public ReselectSpinner(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position) {
        // This has to be read before super.setSelection, which updates the selected position.
        boolean same = position == getSelectedItemPosition();
        super.setSelection(position);
        if (same && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
