package com.talrolin.android.inapppurchase.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Talks to the Play billing service (API 3, "inapp" items): binds it, lists the owned items,
 * opens the purchase screen, reads its result and consumes items. Listeners are called on the
 * main thread. Purchase signatures are not checked here.
 */
public class IabHelper {

	/** True once the billing service is bound and supports in-app items; dispose() clears it. */
	public static boolean mSetupDone = false;

	// Billing response codes, and the helper's own (negative) ones
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int ERROR_REMOTE = -1001;
	static final int ERROR_BAD_RESPONSE = -1002;
	static final int ERROR_VERIFICATION_FAILED = -1003;
	static final int ERROR_SEND_INTENT = -1004;
	static final int ERROR_USER_CANCELLED = -1005;

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mDebugLog = false;

	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * @param base64PublicKey the app's licence key from the store; not used, since signatures
	 * are not checked
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}

	/** Binds the billing service and reports whether it supports in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null)
						response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (Exception e) {
					response = ERROR_REMOTE;
				}
				mSetupDone = response == RESULT_OK;
				logDebug("Setup response " + response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful" : "Billing unavailable"));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	/** Lists the owned items (all pages) and hands them to the listener. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				int response = RESULT_OK;
				try {
					String token = null;
					do {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", token);
						response = owned.getInt("RESPONSE_CODE");
						if (response != RESULT_OK) break;
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						for (String json : data) {
							Purchase p = new Purchase(json);
							inv.mPurchaseMap.put(p.getSku(), p);
						}
						token = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (token != null && token.length() > 0);
				} catch (Exception e) {
					response = ERROR_REMOTE;
				}
				logDebug("Inventory response " + response);
				listener.onQueryInventoryFinished(new IabResult(response, response == RESULT_OK ? "Inventory refreshed" : "Error refreshing inventory"), inv);
			}
		});
	}

	/** Opens the store's purchase screen for sku; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		IabResult failure;
		try {
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response == RESULT_OK) {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item");
		} catch (Exception e) {
			mPurchaseListener = null;
			failure = new IabResult(ERROR_SEND_INTENT, "Failed to send intent");
		}
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Reads the purchase screen's result.
	 * @return false when the result is not the one launchPurchaseFlow waits for
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		int response = data == null ? ERROR_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		if (resultCode == Activity.RESULT_CANCELED && data != null) {
			result = new IabResult(ERROR_USER_CANCELLED, "User canceled");
		} else if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
			result = new IabResult(response, "Purchase failed");
		} else {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
				// A result counts only when the billing service itself lists the purchase as owned.
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
				ArrayList<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				boolean confirmed = false;
				for (int i = 0; list != null && i < list.size(); i++)
					confirmed |= purchase.mToken.equals(new Purchase(list.get(i)).mToken);
				result = confirmed ? new IabResult(RESULT_OK, "Success")
						: new IabResult(ERROR_VERIFICATION_FAILED, "Purchase not owned");
				if (!confirmed) purchase = null;
			} catch (Exception e) {
				result = new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data");
			}
		}
		logDebug("Purchase result " + result.getMessage());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Consumes an owned item, so that it can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
				} catch (Exception e) {
					response = ERROR_REMOTE;
				}
				logDebug("Consume response " + response);
				listener.onConsumeFinished(purchase, new IabResult(response, (response == RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku()));
			}
		});
	}

	public void dispose() {
		mSetupDone = false;
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}
}
