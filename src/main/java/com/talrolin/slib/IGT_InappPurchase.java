/*
 * Sells and restores in-app items: SKUs registered through addSkuDetails live in SkuIds, with
 * parallel arrays that hold each SKU's item id, count and consume flag at the same index. Init
 * starts IabHelper setup, which queries owned items, and binds the billing service, whose
 * connection callback fetches prices. bSetupSuccess turns true only after a successful inventory
 * query, and PurchaseItem does nothing until then. A finished purchase either starts a consume,
 * which credits pwrObj, logs the SKU and writes a pr<n>.igt record, or credits pwrObj at once.
 * pwrObj must be set through setStatusID or PurchaseItem before any of these callbacks credit
 * items.
 */
package com.talrolin.slib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrolin.android.inapppurchase.util.IabHelper;
import com.talrolin.android.inapppurchase.util.IabResult;
import com.talrolin.android.inapppurchase.util.Inventory;
import com.talrolin.android.inapppurchase.util.Purchase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class IGT_InappPurchase {

	public static boolean bSetupSuccess = false;
	String InappItemId = "";

	/**
	 * The list index is the slot into nPowerCounts, nPowerIds and bConsume, so the list and the
	 * three arrays must be filled together; the arrays hold 50 entries, and a 51st addSkuDetails
	 * without resetCount throws ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<String> SkuIds = new ArrayList<String>();
	private int[] nPowerCounts = new int[50];
	private int[] nPowerIds = new int[50];
	private boolean[] bConsume = new boolean[50];
	/**
	 * Filled in the order of DETAILS_LIST, not the order of SkuIds.
	 */
	private String[] strItemsFromGP = new String[50];
	private String[] strPricesFromGP = new String[50];
	Activity activity;
	public static Context context;
	private SharedPreferences InappPref;
	private SharedPreferences.Editor InappEditor;

	// In App Billing, Needed Objects //
	private IabHelper mHelper;
	private IGT_InappItems pwrObj;
	/**
	 * Next free slot in the parallel arrays; it always equals SkuIds.size().
	 */
	private int skuCount = 0;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Item id that setPurchaseStatus and getisAnyPurchaseMade read and write on pwrObj.
	 */
	private int statusPwrId = 0;
	public IGT_PurchaseFlowListener igtpurchaseflowlistener = null;

	public IGT_InappPurchase() {
		SkuIds.clear();
		skuCount = 0;
	}

	/**
	 * The arrays are not cleared; later addSkuDetails calls overwrite them from slot 0.
	 */
	public void resetCount() {
		SkuIds.clear();
		skuCount = 0;
	}

	public void addSkuDetails(String SkuId, int nPowerCount, int nPowerId,
			boolean bConsumeItem) {
		SkuIds.add(SkuId);
		nPowerCounts[skuCount] = nPowerCount;
		nPowerIds[skuCount] = nPowerId;
		bConsume[skuCount] = bConsumeItem;

		skuCount++;
	}

	public void setPurchaseFlowListener(
			IGT_PurchaseFlowListener igtPurchaseflowlistener) {
		igtpurchaseflowlistener = igtPurchaseflowlistener;
	}

	/**
	 * Only builds the connection object; the query runs later, when Init binds the service and
	 * onServiceConnected fires.
	 */
	private void getPrices() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.a.a(service);

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", SkuIds);
				try {

					// Asks for details of every registered SKU at once, as API version 3 "inapp"
					// products.
					Bundle skuDetails = mService.getSkuDetails(3,
							context.getPackageName(), "inapp", querySkus);

					int response = skuDetails.getInt("RESPONSE_CODE");
					System.out.println("response=" + response);

					// A response code of 0 means success; on any other code nothing is stored and
					// the listener is not told.
					if (response == 0) {
						ArrayList<String> responseList = skuDetails
								.getStringArrayList("DETAILS_LIST");

						System.out.println("response list="
								+ responseList.size());

						String price = null;

						int nPriceCounter = 0;
						for (String thisResponse : responseList) {

							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							price = object.getString("price");
							// Each price is also cached in preferences, so getProductPrice can
							// return it later without a new query.
							setProductPrice(sku, price);
							strItemsFromGP[nPriceCounter] = sku;
							strPricesFromGP[nPriceCounter] = price;
							nPriceCounter++;
						}
						// Gets only the price of the last entry in the list, or null when the list
						// is empty.
						igtpurchaseflowlistener
								.PriceToReadCurrency(price);
					}

				} catch (Exception e) {
					System.err.println("ERROR : in get_skuDetails");
					e.printStackTrace();
				}

			}

		};
	}

	public void Init(Context context1, Activity activity1, String base64EncodedPublicKey) {
		// Stays false until the inventory query started by Create succeeds.
		bSetupSuccess = false;
		// Make Some Once Time Settings //
		context = context1;
		activity = activity1;

		// In App Billing Initializing Functions //

		InappPref = context
				.getSharedPreferences("IAPP_PREF", Context.MODE_PRIVATE);
		// The preferences and editor must exist before Create, because the inventory and consume
		// callbacks write through them.
		InappEditor = InappPref.edit();

		try {
			Create(base64EncodedPublicKey);
			// getPrices must run before bindService so that mServiceConn is not null when it is
			// passed in.
			getPrices();

			Intent serviceIntent = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			
			serviceIntent.setPackage("com.android.vending");
			context.bindService(serviceIntent, mServiceConn,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			System.err.println("Initialization Error");
			bSetupSuccess = false;
		}
		// In App Billing Initzlization Code Ends Here//
	}

	/**
	 * Must be called before setup finishes when an owned item may be credited, because the
	 * inventory callbacks use pwrObj.
	 */
	public void setStatusID(Context context1, IGT_InappItems ObjPwr,
			int purchaseId) {
		statusPwrId = purchaseId;
		pwrObj = ObjPwr;
	}

	private void Create(String base64EncodedPublicKey) {
		mHelper = new IabHelper(context, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result == null)
					return;
				if (!result.isSuccess()) {
					complain("Problem in In-App Setting");
					System.err.println("ERROR : In-App Setting Messagse "
							+ result.getMessage());
					System.err.println("ERROR : In-App Setting Response "
							+ result.getResponse());
					return;
				} else {
					// The inventory query is started only after the helper reports setup done.
					if (IabHelper.mSetupDone)
						mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}

	/**
	 * Credits the registered count for the SKU, raises the status item through setPurchaseStatus,
	 * and reports success with bAfterPurchase false; bShowDialog is false when restoring from
	 * inventory and true after a live purchase.
	 */
	private void UpdatePurchasedItems(String sku, boolean bShowDialog) {

		for (int i = 0; i < SkuIds.size(); i++) {
			if (SkuIds.get(i).equals(sku)) {
				pwrObj.addInAppItemCount(nPowerIds[i], nPowerCounts[i]);
			
				setPurchaseStatus();
										

				if (igtpurchaseflowlistener != null)
					igtpurchaseflowlistener.PurchaseStatusSuccess(SkuIds.get(i), false);
				if (bShowDialog)				
				alert("Your Purchase is Successfull!");
			}
		}
	}

	public void setProductPrice(String productIDn, String price) {
		// commit writes synchronously; the key is "productprice" followed by the SKU.
		InappEditor.putString("productprice" + productIDn, price).commit();
	}

	public String getProductPrice(String productIDn, String Price) {
		// Price is the fallback returned when no price has been cached for this SKU.
		return InappPref.getString("productprice" + productIDn, Price);
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Restores owned items at startup: a consumable is consumed, and mConsumeFinishedListener
		// credits it, while a non-consumable is credited at once with no dialog.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (result == null)
				return;
			if (inventory == null)
				return;

			if (result.isFailure()) {
				// handle error here
				complain("Query Failed");
				System.err.println("ERROR : Query Messagse "
						+ result.getMessage());
				System.err.println("ERROR : Query Response "
						+ result.getResponse());
			} else {
				// consume or apply every owned item that is registered

				for (int temp = 0; temp < SkuIds.size(); temp++) {
					if (inventory.hasPurchase(SkuIds.get(temp))) {
						if (bConsume[temp]) {
							mHelper.consumeAsync(
									inventory.getPurchase(SkuIds.get(temp)),
									mConsumeFinishedListener);
						} else {

							UpdatePurchasedItems(SkuIds.get(temp), false);
						}

						// The log is one string with SKUs put in front; the check is a substring
						// test, so SKU "coins" already counts as logged when the string holds
						// "coins10". Example: log "gemsA" plus new SKU "coins" gives "coinsgemsA".
						if (!InappPref.getString("Purchased Data ", "")
								.contains(SkuIds.get(temp))) {
							InappEditor.putString(
									"Purchased Data ",
									SkuIds.get(temp)
											+ InappPref.getString(
													"Purchased Data ", ""));
							InappEditor.commit();
						}
					}
				}

				// Set only on a successful query, which is what unblocks PurchaseItem.
				bSetupSuccess = true;
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// After a successful consume, logs the SKU under "Consumed Data ", credits pwrObj,
		// notifies with bAfterPurchase true, writes a record file and shows a dialog.
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result == null)
				return;
			if (purchase == null)
				return;

			if (result.isSuccess()) {

				for (int k = 0; k < SkuIds.size(); k++) {
					if (purchase.getSku().equals(SkuIds.get(k))) {
						if (!InappPref.getString("Consumed Data ", "").contains(
								SkuIds.get(k))) {
							InappEditor.putString("Consumed Data ", purchase
									.getSku()
									+ InappPref.getString("Consumed Data ", ""));
							InappEditor.commit();
						}
						
						pwrObj.addInAppItemCount(nPowerIds[k], nPowerCounts[k]);

						if (igtpurchaseflowlistener != null)
							igtpurchaseflowlistener.PurchaseStatusSuccess(SkuIds.get(k), true);
						try {

							Date date = new Date();
							String strTransactionId;
							strTransactionId = date.toString();
							
							// Each char is cast to a byte, so only its low 8 bits are kept;
							// InappItemId holds the SKU from the latest PurchaseItem call, or is
							// empty if no purchase was started in this session.
							byte[] Bstrtxn = new byte[InappItemId.length()];
							byte[] Bstrdate = new byte[strTransactionId.length()];

							for (int x = 0; x < InappItemId.length(); x++) {
								Bstrtxn[x] = (byte) InappItemId.charAt(x);
							}

							for (int x = 0; x < strTransactionId.length(); x++) {
								Bstrdate[x] = (byte) strTransactionId.charAt(x);
							}
														
							int dataFileCounter = 0;
							// Finds the first unused file number: if pr0.igt and pr1.igt exist,
							// the record goes to pr2.igt.
							while (true) {
								java.io.File fDataFile = new File("/data/data/"+pwrObj.PackageName+"/pr"+dataFileCounter+".igt");
							
								if (fDataFile.exists() == false)
									break;

								dataFileCounter++;
							}
							
							FileOutputStream dataFile = new FileOutputStream(
									new File("/data/data/"+pwrObj.PackageName+"/pr"+dataFileCounter+".igt"));
							DataOutputStream data = new DataOutputStream(dataFile);

							// Record layout: raw item-id bytes, the item id and count as 4-byte
							// big-endian ints, then raw date-text bytes, with no length fields.
							data.write(Bstrtxn);
							data.writeInt(nPowerIds[k]);
							data.writeInt(nPowerCounts[k]);
							data.write(Bstrdate);
							
							data.close();
							dataFile.close();
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						alert("Your Purchase is Successfull!");
					}
				}

			} else {
				complain("Provisioning Failed");
				System.err.println("ERROR : Provisioning Messagse "
						+ result.getMessage());
				System.err.println("ERROR : Provisioning Response "
						+ result.getResponse());
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				final Purchase purchase) {

			// A null result or purchase is reported as a failure with bAlert true, and without a
			// dialog.
			if (result != null && purchase != null) {
				if (result.isFailure()) {
					complain("Purchase Failed");
					if (igtpurchaseflowlistener != null)
                        igtpurchaseflowlistener.PurchaseStatusFailed(result.getMessage(), false);
					System.err.println("ERROR : Purchase Messagse "
							+ result.getMessage());
					System.err.println("ERROR : Purchase Response "
							+ result.getResponse());
				} else {
					// The status item is raised before the SKU is looked up, so it changes even
					// for a SKU that is not registered.
					setPurchaseStatus();

					for (int temp = 0; temp < SkuIds.size(); temp++) {
						if (purchase.getSku().equals(SkuIds.get(temp))) {
							// Consumables are credited later in mConsumeFinishedListener; others
							// are credited here, with the success dialog.
							if (bConsume[temp]) {
								mHelper.consumeAsync(purchase,
										mConsumeFinishedListener);
							} else {
								UpdatePurchasedItems(SkuIds.get(temp), true);
							}

							if (!InappPref.getString("Purchased Data ", "")
									.contains(SkuIds.get(temp))) {
								InappEditor.putString("Purchased Data ",
										SkuIds.get(temp)
												+ InappPref.getString(
														"Purchased Data ", ""));
								InappEditor.commit();
							}

						}
					}
				}
			} else {
				if (igtpurchaseflowlistener != null)
                    igtpurchaseflowlistener.PurchaseStatusFailed("Result or Purchase NULL", true);
			}

		}
	};

	/**
	 * Ignored until setup has succeeded; the request code passed here must match the one Result
	 * checks.
	 */
	public void PurchaseItem(String strItem, IGT_InappItems ObjPwr) {
		if (!bSetupSuccess)
			return;

		InappItemId = strItem;
		pwrObj = ObjPwr;

		try {
			mHelper.launchPurchaseFlow(activity, strItem, 42135,
					mPurchaseFinishedListener);
			if (igtpurchaseflowlistener != null)
		        igtpurchaseflowlistener.PurchaseStarted(strItem);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	public boolean getisAnyPurchaseMade() {

		// True only when the status item is flagged purchased and its count is at least 121.
		return pwrObj.getisPowerPurchased(statusPwrId) == 1
				&& pwrObj.getRemainingInAppCount(statusPwrId) >= 121 ? true
				: false;
	}

	public boolean Result(int requestCode, int resultCode, Intent data) {
		// Returns true without calling the helper for any other request code; for 42135 it returns
		// what the helper returns.
		return requestCode != 42135
				|| mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void setPurchaseStatus() {
		pwrObj.setisPowerPurchased(statusPwrId, 1);
		// A count of 120 or less gets 199 added, so a count of 0 becomes 199, which passes the
		// check in getisAnyPurchaseMade; a count of 121 stays as it is.
		if (pwrObj.getRemainingInAppCount(statusPwrId) <= 120)
			pwrObj.addInAppItemCount(statusPwrId, 199);

	}

	public void Destroy() {
		// Sets the static flag on IGT_GS_Client before teardown.
		IGT_GS_Client.bphpReadingSucess = true;

		if (mServiceConn != null) {
			context.unbindService(mServiceConn);
		}

		// Nulling mHelper after dispose means later helper calls on this object throw
		// NullPointerException.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	private void complain(String message) {
		alert("" + message);
	}

	/**
	 * Builds the dialog with the static context, so that context must be able to show a dialog.
	 */
	private void alert(String message) {

		TextView t = new TextView(context);

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		t.setPadding(20, 10, 20, 10);
		t.setText(message);
		t.setTextSize(20);
		t.setSelected(false);
		t.setGravity(Gravity.CENTER);
		bld.setNeutralButton("OK", null);

		bld.setView(t);
		AlertDialog alert = bld.create();
		alert.show();

	}
	
	/**
	 * Callbacks for purchase start, success, failure and the price read during the SKU query.
	 */
	public interface  IGT_PurchaseFlowListener
	{
		abstract  void PurchaseStarted(String strSkuId);
		abstract  void PurchaseStatusSuccess(String strSkuId, boolean bAfterPurchase);
		abstract  void PurchaseStatusFailed(String strMessage, boolean bAlert);
		abstract  void PriceToReadCurrency(String CurrencyCode );
	}
}
