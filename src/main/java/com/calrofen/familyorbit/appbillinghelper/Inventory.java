package com.calrofen.familyorbit.appbillinghelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the account owns, by sku.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
