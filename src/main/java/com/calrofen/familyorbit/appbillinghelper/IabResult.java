package com.calrofen.familyorbit.appbillinghelper;

import com.android.vending.billing.IInAppBillingService;

/**
 * The outcome of a billing step: the store's response code, or the helper's own below zero.
 */
public class IabResult {

	private final int response;

	IabResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IInAppBillingService.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
