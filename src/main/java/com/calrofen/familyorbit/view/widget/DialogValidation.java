/*
 * Shows a one-button error alert: showErrorDialog fills in the title and message, adds an OK
 * button and shows the dialog at once.
 */
package com.calrofen.familyorbit.view.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert with a title, a message and an OK button, shown when input or an action is refused.
 * The int is the dialog's theme; 0 takes the default alert theme.
 */
public class DialogValidation extends AlertDialog {

    public DialogValidation(Context context, int theme) {
        super(context, theme);
    }

    public void showErrorDialog(String title, String message) {
        setTitle(title);
        setMessage(message);
        // A null listener means a tap on OK only closes the dialog.
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (OnClickListener) null);
        show();
    }
}
