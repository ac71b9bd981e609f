/*
 * Talks to the store's billing service for subscriptions only. startSetup must run first, because
 * it connects the service that the query and purchase calls use; dispose clears it again. Setup
 * and inventory results are computed on the calling thread and posted to the main thread, while a
 * refused buy request is reported at once. A finished purchase is reported from
 * handleActivityResult, so the activity must forward its results there. A purchase is accepted
 * only when verifiedPurchase checks the store's signature against the key passed to the
 * constructor.
 */
package com.calrofen.familyorbit.appbillinghelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StoreBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * In-app billing through the store's billing service: setup, the owned subscriptions and a
 * subscription purchase. The store's purchase data counts only with a signature that the app's
 * public key verifies. Setup and inventory answers reach their listeners later on the main thread.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * info is null unless the purchase succeeded and its signature was verified.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private static final String ITEM_TYPE_SUBS = "subs";
	/**
	 * Reported when the store says OK but the signature check fails.
	 */
	private static final int VERIFICATION_FAILED = -1;

	private final Context context;
	private final String signatureBase64;
	/**
	 * Bound to the main looper, so posted listeners run on the main thread whatever thread called.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IInAppBillingService service;
	/**
	 * Only one purchase can be pending; a second launch replaces the first's code and listener.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Keeping the application context means the helper holds no caller's activity.
		this.context = context.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	/** The helper writes no debug log: its callers only turn it off. */
	public void enableDebugLogging(boolean enable) {
	}

	/** Succeeds when the store sells subscriptions to this app. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Every other call uses service, so calling them before startSetup or after dispose throws
		// NullPointerException.
		service = StoreBillingService.connect();
		int response = service.isBillingSupported(context.getPackageName(), ITEM_TYPE_SUBS);
		final IabResult result = new IabResult(response);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * The subscriptions the account owns. SKU details are not asked for: nothing reads them.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		// The query itself runs synchronously on the calling thread; only the answer is delivered
		// later. querySkuDetails and moreSkus are ignored.
		Bundle owned = service.getPurchases(context.getPackageName(), ITEM_TYPE_SUBS);
		final IabResult result = new IabResult(owned.getInt(IInAppBillingService.RESPONSE_CODE));
		final Inventory inventory = new Inventory();
		if (result.isSuccess()) {
			List<String> purchaseData = owned.getStringArrayList(IInAppBillingService.PURCHASE_DATA_LIST);
			List<String> signatures = owned.getStringArrayList(IInAppBillingService.PURCHASE_SIGNATURE_LIST);
			// Purchase data and signatures are parallel lists, so entry i is verified with
			// signature i.
			for (int i = 0; i < purchaseData.size(); i++) {
				// a purchase that the key does not verify is not owned
				Purchase purchase = verifiedPurchase(purchaseData.get(i), signatures.get(i));
				if (purchase != null) {
					inventory.addPurchase(purchase);
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	/**
	 * Starts the store's purchase screen for the subscription; its answer comes back through
	 * handleActivityResult with requestCode.
	 */
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		Bundle buy = service.getBuyIntent(context.getPackageName(), sku, ITEM_TYPE_SUBS, "");
		int response = buy.getInt(IInAppBillingService.RESPONSE_CODE);
		// A refused buy request is reported synchronously and leaves no purchase pending.
		if (response != IInAppBillingService.RESPONSE_OK) {
			listener.onIabPurchaseFinished(new IabResult(response), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult((Intent) buy.getParcelable(IInAppBillingService.BUY_INTENT), requestCode);
	}

	/**
	 * Hands the purchase screen's answer to the purchase listener; false for any other result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False lets the caller handle results that belong to other requests.
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the call so an answer is delivered only once and the listener can start a
		// new purchase.
		purchaseListener = null;
		// A result without data counts as not paid.
		int response = data == null ? IInAppBillingService.RESPONSE_NOT_PAID : data.getIntExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.RESPONSE_NOT_PAID);
		String purchaseData = data == null ? null : data.getStringExtra(IInAppBillingService.PURCHASE_DATA);
		Purchase purchase = null;
		IabResult result;
		// Success needs RESULT_OK, an OK response and purchase data; only then is the signature
		// checked.
		if (resultCode == Activity.RESULT_OK && response == IInAppBillingService.RESPONSE_OK && purchaseData != null) {
			purchase = verifiedPurchase(purchaseData, data.getStringExtra(IInAppBillingService.PURCHASE_SIGNATURE));
			result = new IabResult(purchase != null ? response : VERIFICATION_FAILED);
		} else {
			// A cancelled screen that carries an OK code, or none at all, would look successful,
			// so that case is turned into not paid.
			result = new IabResult(response == IInAppBillingService.RESPONSE_OK ? IInAppBillingService.RESPONSE_NOT_PAID : response);
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void dispose() {
		// answers not yet delivered are dropped
		handler.removeCallbacksAndMessages(null);
		purchaseListener = null;
		// Later billing calls fail until startSetup connects again.
		service = null;
	}

	/**
	 * The purchase in purchaseData if the app's public key verifies the store's signature of it,
	 * else null.
	 */
	private Purchase verifiedPurchase(String purchaseData, String signature) {
		try {
			// The key is decoded on every check from Base64 X.509 data into an RSA public key.
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			// The signature is checked as SHA1withRSA over the purchase text's bytes in the
			// default charset.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			verifier.update(purchaseData.getBytes());
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return new Purchase(purchaseData);
			}
		} catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
			// not verified
		}
		return null;
	}
}
