/*
 * Stand-in for the interface of the store's in-app billing service, which can't be had here: what
 * the app's appbillinghelper asks of the store. Every answer holds RESPONSE_CODE. A purchase is a
 * JSON text (orderId, packageName, productId, purchaseTime, purchaseState, developerPayload,
 * purchaseToken) with the store's Base64 SHA1withRSA signature of it.
 */
package com.android.vending.billing;

import android.os.Bundle;

/**
 * Unlike the store's real billing interface, these methods take no leading API-version argument,
 * and getPurchases takes no continuation token.
 */
public interface IInAppBillingService {
	int RESPONSE_OK = 0;
	int RESPONSE_NOT_PAID = 1;

	String RESPONSE_CODE = "RESPONSE_CODE";
	String BUY_INTENT = "BUY_INTENT";
	String PURCHASE_DATA = "PURCHASE_DATA";
	String PURCHASE_SIGNATURE = "PURCHASE_SIGNATURE";
	String PURCHASE_DATA_LIST = "PURCHASE_DATA_LIST";
	String PURCHASE_SIGNATURE_LIST = "PURCHASE_SIGNATURE_LIST";

	/** RESPONSE_OK when the store sells items of the type ("subs": subscriptions) to the app. */
	int isBillingSupported(String packageName, String type);

	/** The account's items of the type: PURCHASE_DATA_LIST with PURCHASE_SIGNATURE_LIST. */
	Bundle getPurchases(String packageName, String type);

	/**
	 * BUY_INTENT: the store's purchase screen for the sku, to be started for a result. Its result
	 * holds RESPONSE_CODE and, once paid, PURCHASE_DATA and PURCHASE_SIGNATURE.
	 */
	Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload);
}
