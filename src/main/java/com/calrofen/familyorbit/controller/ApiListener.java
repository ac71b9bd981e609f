package com.calrofen.familyorbit.controller;

import android.app.ProgressDialog;

/**
 * Told how a sign-in (login or invitation code) ended; the dialog is the one the request showed,
 * left for the screen to dismiss.
 */
public interface ApiListener {
	void onLoginSuccess(ProgressDialog pDialog);

	void onLoginFailed(ProgressDialog pDialog);
}
