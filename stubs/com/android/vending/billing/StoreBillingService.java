/*
 * Stand-in for the store's in-app billing service, which can't be had here. The account pays for
 * nothing: billing is supported, nothing is owned, and the purchase screen answers unpaid.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reports nothing owned on every call, where the store's service lists the account's purchases and
 * their signatures.
 */
public class StoreBillingService implements IInAppBillingService {

	/** The store's billing service on this device. */
	public static IInAppBillingService connect() {
		return new StoreBillingService();
	}

	@Override
	public int isBillingSupported(String packageName, String type) {
		return RESPONSE_OK;
	}

	@Override
	public Bundle getPurchases(String packageName, String type) {
		Bundle owned = new Bundle();
		owned.putInt(RESPONSE_CODE, RESPONSE_OK);
		owned.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>());
		owned.putStringArrayList(PURCHASE_SIGNATURE_LIST, new ArrayList<String>());
		return owned;
	}

	@Override
	public Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) {
		Bundle buy = new Bundle();
		buy.putInt(RESPONSE_CODE, RESPONSE_OK);
		buy.putParcelable(BUY_INTENT, new Intent().setClassName(packageName, StorePurchaseActivity.class.getName()));
		return buy;
	}
}
