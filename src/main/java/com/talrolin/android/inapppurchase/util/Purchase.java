package com.talrolin.android.inapppurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned in-app item, read from the purchase data JSON the billing service returns.
 */
public class Purchase {
	String mSku;
	String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }
}
