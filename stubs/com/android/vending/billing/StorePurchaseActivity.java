/*
 * Stand-in for the store's purchase screen, which can't be had here: it answers at once that the
 * item was not paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StorePurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.RESPONSE_NOT_PAID));
		finish();
	}
}
