package com.talrolin.android.inapppurchase.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU, as the last inventory query found them.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
