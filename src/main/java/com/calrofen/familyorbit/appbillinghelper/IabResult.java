package com.calrofen.familyorbit.appbillinghelper;

import com.android.vending.billing.IInAppBillingService;

/**
 * The outcome of a billing step: the store's response code (or the helper's own, below zero) and
 * a message.
 */
public class IabResult {

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IInAppBillingService.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}
