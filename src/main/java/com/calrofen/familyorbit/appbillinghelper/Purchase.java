package com.calrofen.familyorbit.appbillinghelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store describes it in its purchase data.
 */
public class Purchase {

	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final int purchaseState;
	private final String developerPayload;
	private final String token;

	Purchase(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		orderId = json.optString("orderId");
		packageName = json.optString("packageName");
		sku = json.getString("productId");
		purchaseTime = json.optLong("purchaseTime");
		purchaseState = json.optInt("purchaseState");
		developerPayload = json.optString("developerPayload");
		token = json.optString("purchaseToken");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}
}
