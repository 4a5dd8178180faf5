// Stand-in for Google Play's in-app billing service (the AIDL interface
// com.android.vending.billing.IInAppBillingService, billing API 3). Play billing is not rebuilt
// here: Stub answers unpaid. Nothing is owned, the buy intent opens a purchase screen that nothing
// here answers (so no purchase completes), SKU details are unavailable (the game shows its own
// prices) and consuming finds nothing owned. It is bound only where one is registered for the
// bind intent (Robolectric's ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The service side: a Binder that answers unpaid. */
	class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		private final Context context;

		public Stub(Context context) {
			this.context = context;
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind a bound binder; null when nothing answering billing was bound. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		public IBinder asBinder() {
			return this;
		}

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		/** 2 (service unavailable): there is no store server to price the items. */
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 2);
			return answer;
		}

		/** A purchase screen intent for the store's package; nothing answers it. */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return answer;
		}

		/** 8 (item not owned): nothing was bought. */
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}

	/** The obfuscated name of Stub's factory, as IGT_InappPurchase calls it. */
	class a {
		public static IInAppBillingService a(IBinder obj) {
			return Stub.asInterface(obj);
		}
	}
}
