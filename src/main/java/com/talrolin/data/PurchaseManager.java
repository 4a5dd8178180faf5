/*
 * Connects Google Play in-app billing to power amounts kept in a PowerStore. Products are
 * registered with addProduct, init binds the billing service and starts IabHelper setup, and a
 * successful setup queries the inventory, whose listener consumes owned consumables or grants
 * other products, then sets the static available flag that purchase checks. A purchase reports to
 * m_PurchaseFinishedListener, which tops up the configured slot and then consumes or grants the
 * SKU. A finished consumption adds the SKU's amount to its slot and records it in preferences and
 * a numbered file. Products, configure and setCallback must come before init, and the activity
 * must pass results to handleActivityResult.
 */
package com.talrolin.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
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
import java.util.Iterator;

import org.json.JSONObject;

public class PurchaseManager {
	
	// Context of the activity
	public static Context appContext;
	/**
	 * Passed to launchPurchaseFlow, which needs an Activity rather than a plain Context.
	 */
	Activity ac;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private PowerStore power;
	
	// Is the manager setup and query done
	public static boolean available = false;
	
	// Create a listener to receive purchase start and result events
	public PurchaseCallback listener = null;
	
	private IInAppBillingService mService;
	private IabHelper mHelper;
	
	/**
	 * skuList and the arrays below are parallel: index i in each describes the same product, so
	 * the arrays' capacity of 50 caps how many products addProduct can take between clears.
	 */
	private ArrayList<String> skuList = new ArrayList<String>();
	private int[] skuAmounts = new int[50] ;
	private int[] skuSlots = new int[50];
	private boolean[] skuConsumables = new boolean[50];
	/**
	 * Filled in the order the details response lists products, which need not match skuList order.
	 */
	private String[] skuDetailID = new String[50] ;
    private String[] skuDetailPrice = new String[50] ;
	private int skuCount = 0;
	/**
	 * Set by purchase to the requested SKU id and written at the start of each consumption record
	 * file.
	 */
	String lastPayload = "";
	
	/**
	 * Slot that updatePowerState and isLicensed work on; set only through configure.
	 */
	private int ser_pwr = 0;
	
	// Setup the IabObserver 
	IabHelper.QueryInventoryFinishedListener m_GotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    // Called by IabHelper once queryInventoryAsync from setup completes.
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	
	    	// Abort if the response is invalid
	        if (result == null || inventory == null) {
	        	// Returning here leaves available false, so purchase keeps refusing to start.
	        	return;
	        }

			// Check for errors
	        if (result.isFailure())
			{
				showErrorMessage("Query Failed");
				System.err.println("ERROR : Query Messagse " + result.getMessage());
				System.err.println("ERROR : Query Response "  + result.getResponse());
				return;
			}
	        
	        
	        // For every product check if it has been purchased and consume or grant it
	        for (int loop=0 ; loop<skuList.size() ; loop++)
	        {
		        // If already purchased then consume the product
		        if (inventory.hasPurchase(skuList.get(loop)))
					{
	        			// Owned consumables are granted only later in onConsumeFinished; other
	        			// owned products are granted at once, with success false so no dialog
	        			// appears on startup.
	        			if(skuConsumables[loop]){
	        				mHelper.consumeAsync( inventory.getPurchase(skuList.get(loop)), m_ConsumeFinishedListener);
	        			}else{
	        				grantProduct(skuList.get(loop), false);
	        			}
		        		
		        		String goog_Key_Saving_Str_Purchased  = "Purchased Data ";
						String goog_Key_Updating_Str_Purchased = skuList.get(loop);
			    
						// The key holds SKU ids joined with newest first, and contains() skips ids
						// already present; an id that is part of a stored one, such as gem inside
						// gem10, also counts as present.
						if(!prefs.getString(goog_Key_Saving_Str_Purchased, "").contains(goog_Key_Updating_Str_Purchased))
						{
							editor.putString(goog_Key_Saving_Str_Purchased, skuList.get(loop) + prefs.getString(goog_Key_Saving_Str_Purchased, "")) ;
							editor.commit();
						}
					}
	        }
	        // Set only after a successful query, whether or not anything was owned.
	        available = true;
	    }
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener m_ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    // Runs after consumeAsync, from either the inventory query or a new purchase.
	    public void onConsumeFinished( Purchase purchase, IabResult result) {

	    	// Continue if valid response
	        if (result == null || purchase == null)
	        	return;
	    	
	        // If the consumption succeeded grant the item
	    	if (result.isSuccess())
			{
				String strSkuID = purchase.getSku() ;
				
				// If successful grant the product
				 for (int loop=0 ; loop<skuList.size() ; loop++)
				    {
	    					// Each registered entry with a matching id is granted, so an id added
	    					// twice is granted twice.
	    					if(strSkuID.equals(skuList.get(loop)))
				    		{
							String purchasedData = "";
							purchasedData = prefs.getString("Consumed Data ", "");
	    					
							if(!purchasedData.contains(skuList.get(loop)))
							{
								editor.putString("Consumed Data ", purchase.getSku() + prefs.getString("Consumed Data ", "")) ;
								editor.commit();
							}
							
							// PowerStore.addRemaining treats a slot with nothing stored as 0 and
							// commits the new total immediately.
							power.addRemaining(skuSlots[loop], skuAmounts[loop]);
							
							if (listener!=null)
								listener.onProductGranted(skuList.get(loop), true);
	    					
							try
							{
						        Date dt = new Date();
						        String d = dt.toString();
						        
						        // Each char is cast to one byte, keeping only its low 8 bits.
						        byte[] a = new byte[lastPayload.length()]; 
						        byte[] b = new byte[d.length()]; 
						        
						        // Copy the characters into the byte arrays
						        for(int i = 0 ; i < lastPayload.length(); i++)
						        	a[i] =  (byte) lastPayload.charAt(i);
						        for(int i = 0 ; i < d.length(); i++)
						        	b[i] =  (byte) d.charAt(i);
						        
						        int i = 0;
						        // Probes pr0.igt, pr1.igt and so on and stops at the first missing
						        // name, so with pr0 and pr1 present the record goes to pr2.igt.
						        while (true)
						        {
						        	File f = new File("/data/data/" + power.packageName + "/pr" + i + ".igt");
						            if(!f.exists()) break;       
						            i++;
						         }
						       
						        FileOutputStream fOut = new FileOutputStream(new File("/data/data/" + power.packageName + "/pr" + i + ".igt"));			        
						        DataOutputStream os = new DataOutputStream(fOut);
						        
						        // Record layout: payload bytes, then slot and amount as 4-byte
						        // big-endian ints, then the date text; no lengths are written, so
						        // a reader must already know the payload length.
						        os.write(a);				        
						        os.writeInt(skuSlots[loop]);
						        os.writeInt(skuAmounts[loop]);						        
						        os.write(b);
						        
						        os.close();
						        fOut.close();
						 		}
						 		catch (Exception e) 
						 		{ 
						 			// A file error is only printed; the power grant above has
						 			// already been committed and the dialog below still shows.
						 			e.printStackTrace(); 
						 		}
					    	
							showDialog("Your Purchase is Successfull!");
						}
						
				    }
			}
			else
			{
					showErrorMessage("Provisioning Failed");
					System.err.println("ERROR : Provisioning Messagse " + result.getMessage());
					System.err.println("ERROR : Provisioning Response "  + result.getResponse());
			}
	    }
	};
	
	// Validate the purchase response and start product consumption
	IabHelper.OnIabPurchaseFinishedListener m_PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    // Reached through handleActivityResult after the flow started in purchase.
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	    {
	    	// Detect errors
	    	if (result == null || purchase == null)
	    	{
	    		// The listener gets true here for a null result, while a failed result below is
	    		// reported with false.
	    		if (listener!=null)
					listener.onPurchaseResult("Result or Purchase NULL", true);
	    		return;
	    	}
	    	
	    	// Report failure to user
	    	if (result.isFailure())
	    	{	
				showErrorMessage("Purchase Failed");
				if (listener!=null)
					listener.onPurchaseResult(result.getMessage(),false);
				System.err.println("ERROR : Purchase Messagse " + result.getMessage());
				System.err.println("ERROR : Purchase Response "  + result.getResponse());
				return;
	    	}	    	
	    	
	    	// Grant pending powerups and consume product
	    	updatePowerState();
			for (int loop=0 ; loop<skuList.size() ; loop++)
	        {
				if(purchase.getSku().equals(skuList.get(loop)))
				{
	        		if(skuConsumables[loop]){
	        			mHelper.consumeAsync(purchase, m_ConsumeFinishedListener);
	        		}else{
	        			grantProduct(skuList.get(loop), true);
	        		}
	        		
	        		String goog_Key_Saving_Str_Purchased  = "Purchased Data ";
					String goog_Key_Updating_Str_Purchased = skuList.get(loop);
					
					if(!prefs.getString(goog_Key_Saving_Str_Purchased, "").contains(goog_Key_Updating_Str_Purchased))
					{
						editor.putString(goog_Key_Saving_Str_Purchased, skuList.get(loop) + prefs.getString(goog_Key_Saving_Str_Purchased, "")) ;
						editor.commit() ;
					}
				}
	        }
	   }
	};
	
	/**
	 * onPriceLoaded is called from the background thread that loads SKU details, not from the UI
	 * thread.
	 */
	public interface PurchaseCallback
	{
		public void onPurchaseResult(String message, boolean error);
		public void onPurchaseStarted(String message);
		public void onProductGranted(String message, boolean consumeStatus);
		public void onPriceLoaded(String message);
	}
	
	// Constructor
	public PurchaseManager()
	{
		skuList.clear();
		skuCount = 0 ;
	}
	
	// Clear the list of skus
	public void clearProducts()
	{
		// Resetting skuCount makes later addProduct calls overwrite the arrays from index 0;
		// prices saved in preferences are kept.
		skuList.clear();
		skuCount = 0 ;
	}
	
	// Add a sku and associate with an ammount and power slot
	public void addProduct(String id, int amount, int slot, boolean consumable)
	{
		// The id and its attributes share index skuCount, which keeps skuList and the arrays in
		// step.
		skuList.add(id) ;
		skuAmounts[skuCount] = amount;
		skuSlots[skuCount] = slot;
		skuConsumables[skuCount] = consumable;
		skuCount ++;
	}
	
	// Set a callback object for the manager to call
	public void setCallback(PurchaseCallback newListener)
	{
		listener = newListener;
	}
	
	// Service connection object for the iabb client
	private ServiceConnection mServiceConn ;
	
	// Create the service connection
	private void createServiceConnection()
	{
		// A disconnect only clears mService; the thread below sets it again on the next connect.
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       mService = null;
		   }
		   @Override
		   public void onServiceConnected(ComponentName name, 
		      final IBinder service) 
		   {
			 // Setup a thread to do initial requests
		     new Thread(new Runnable() {
		      // getSkuDetails is a blocking remote call, so it runs on its own thread instead of
		      // the connection callback's thread.
		      public void run() {
		    	  
		    	  mService = IInAppBillingService.Stub.asInterface(service);

				  Bundle querySkus = new Bundle();
				  // The list is read when the service connects, so products added after that are
				  // not priced.
				  querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				  try{
				      // Billing API version 3 with the "inapp" item type.
				      Bundle skuDetails = mService.getSkuDetails(3 ,
				    		  appContext.getPackageName(), 
				    		  "inapp", querySkus);
				 
				      int response = skuDetails.getInt("RESPONSE_CODE");
				      System.out.println("response="+response);
				      // 0 is the billing API's OK response; any other code is only printed.
				      if (response == 0) {
				          ArrayList<String> responseList
				               = skuDetails.
				                 getStringArrayList("DETAILS_LIST");
				          
				          System.out.println("response list="+responseList.size());
				          String price = null ;
				          // Counts details received, so at most 50 fit in skuDetailID and
				          // skuDetailPrice.
				          int loop = 0 ;
				          Iterator<String> it = responseList.iterator() ;
				          while (it.hasNext()) {
				              String thisResponse = it.next();
				              JSONObject object = new JSONObject(thisResponse);
				              String skuitem = object.getString("productId");
				              price = object.getString("price");
				              savePrice(skuitem, price);
				              
				              skuDetailID[loop] = skuitem;
				              skuDetailPrice[loop] = price;
				              loop++;
				              
				          }
				          // Passes the last entry's price, or null if the list was empty; with no
				          // callback set, the resulting NullPointerException ends up in the catch
				          // below.
				          listener.onPriceLoaded(price);
				      }
				  }
				  catch (Exception e)
				  {
					  System.err.println("ERROR : in get_skuDetails");
					  e.printStackTrace();
				  }

		       }
		     }).start();
		   }
	};
	}
	
	// Init the IAB objects
	public void init(Context context, Activity activity, String app)
	{
		
		// Cleared so purchase is refused until the new inventory query succeeds.
		available = false;
		
		appContext = context;
		ac = activity;
		// A preference file separate from the one PowerStore uses.
		prefs = appContext.getSharedPreferences("IAPP_PREF", Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		// Call Setup on the new code
		try{
			// The helper and the direct service binding are set up independently; only the
			// helper's setup leads to the inventory query.
			setupHelper(app);
			createServiceConnection();
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// The intent names the Play Store package explicitly, because Android 5.0 and later
			// reject implicit intents for binding to a service.
			appContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			System.err.println("Initialization Error");
			// Any exception during setup leaves purchases disabled.
			available = false;
		}
		
	}
	
	/**
	 * Sets the slot and store used by updatePowerState and isLicensed; the store must be set
	 * before the inventory query grants anything.
	 */
	public void configure(Context context, PowerStore thisPower, int powerSlot){
		ser_pwr = powerSlot;
		power = thisPower;
	}

    /** setup the billing helper and query the inventory once setup succeeds
     *
     * @param strb64 key handed to the billing helper
     */
    private void setupHelper(String strb64) {

    	// The string argument is the key that IabHelper receives together with the application
    	// context.
    	mHelper = new IabHelper(appContext, strb64);
    	// Enable debug logging
    	mHelper.enableDebugLogging(true);

        // Start setup; the listener receives the result
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) 
            {
                if (result == null) return;

                if (!result.isSuccess()) {
                	showErrorMessage("Problem in In-App Setting");
                	System.err.println("ERROR : In-App Setting Messagse " + result.getMessage());
    				System.err.println("ERROR : In-App Setting Response "  + result.getResponse());
    				return;
                }
                
                // Also checks the helper's static setup flag before the inventory query is
                // started.
                if (!IabHelper.mSetupDone) return;
                mHelper.queryInventoryAsync(m_GotInventoryListener);
            }
        });
    }
    
    public void savePrice(String skuitem, String price)
    {
    	// commit writes synchronously, and it runs on the details thread.
    	editor.putString("productprice" + skuitem, price).commit();
    }
    
    // Get a skus price
    public String getPrice(String sku, String deflt)
    {
    	// Returns deflt until the details query has saved a price for this SKU.
    	return prefs.getString("productprice" + sku, deflt);
    }
    
    // Start purchase in another thread
    public void purchase(String id, PowerStore pwr)
    {
    	// Abort if unavailable
    	if (available == false)
    		return;
    	
    	// The store passed in replaces the one set by configure for every later grant.
    	lastPayload = id;
    	power = pwr;
    	
    	// Start purchase
    	try{
            // Request code 42135 must match the check in handleActivityResult or the result never
            // reaches the helper.
            mHelper.launchPurchaseFlow(ac, id, 42135,m_PurchaseFinishedListener);
            if (listener!=null)
    			listener.onPurchaseStarted(id);
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
    }
    
    // Grant a product by id
    private void grantProduct(String productId, boolean success)
    {
    	
    	// Find the product
    	 for (int loop=0 ; loop<skuList.size() ; loop++)
		    {
    			if(skuList.get(loop).equals(productId))
    			{
	    			// Adds the SKU's amount to its own slot; updatePowerState then also marks and
	    			// tops up ser_pwr.
	    			power.addRemaining(skuSlots[loop] , skuAmounts[loop]);
	    			updatePowerState();
	    			if (listener!=null)
	    				listener.onProductGranted(skuList.get(loop), false);
	  
	    			if (success)
	    				showDialog("Your Purchase is Successfull!");
    			}
		    }
    }
    
    // Check the license of the current power slot
    public boolean isLicensed(){
		// True only when the slot's purchased value is 1 and at least 121 remains; a slot filled
		// by updatePowerState holds 199 and passes.
		boolean licensed=false;
		if(power.getPurchased(ser_pwr)==1){ //purchased
			if(power.getRemaining(ser_pwr)>=121){
				licensed = true;
			}
		}
		return licensed;
	}
    
    // Handle res
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Other request codes return true without reaching the helper; for 42135 the helper's
    	// answer is returned.
    	if (requestCode != 42135)
      	  return true;
    	else
    	{
			  if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			  {
				  return false;
			  }
			  else
				  return true;
    	}
    }
    
	// Mark the power slot as purchased and top it up
    private void updatePowerState(){
		// Trace for an empty slot: getRemaining returns -1, which is at most 120, and addRemaining
		// starts from 0, so 199 is stored; a slot holding 150 is left unchanged.
		power.storePurchased(ser_pwr, 1);
		if(power.getRemaining(ser_pwr)<=120){
			power.addRemaining(ser_pwr, 199);
		}
	}
    
    // Dispose thingies
	public void dispose() 
	{
		// Flag the games state as disposed
		GameConfig.disposed = true;
	    // Unbinds only when init got as far as creating the connection.
	    if (mServiceConn != null) {
	        appContext.unbindService(mServiceConn);
	    }
	    
	    // Nulling the helper makes later purchase calls fail inside their try block.
	    if (mHelper != null) mHelper.dispose();
	    mHelper = null;
	}
	
	// Display a simple error message
	private void showErrorMessage(String message)
	{
		showDialog("" + message);
	}
	
	// Construct and show a dialog box with a message as content
	private void showDialog(String message)
	{
		AlertDialog.Builder alertDialogBuilder;
		// The dialog is built on the application context saved by init.
		TextView textView = new TextView(appContext) ;
		alertDialogBuilder = new AlertDialog.Builder(appContext) ;
		textView.setPadding(20, 10, 20, 10);
		textView.setText(message);
		textView.setTextSize(20);
		textView.setSelected(false);
		// 17 is Gravity.CENTER, centring the text in both directions.
		textView.setGravity(17);
		// A null listener means OK only dismisses the dialog.
		alertDialogBuilder.setNeutralButton("OK", null) ;
		alertDialogBuilder.setView(textView) ;
		alertDialogBuilder.create().show() ;
	}
}
