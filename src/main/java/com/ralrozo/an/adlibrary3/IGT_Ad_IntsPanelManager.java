/*
 * Acts as an AdMob custom-event interstitial adapter that hands load and show requests to the
 * panel object held by the IGT_Ad_IntsData singleton. requestInterstitialAd gives the mediation
 * listener to that panel and applies the server parameter as panel configuration. It reports a
 * load only when the panel's type matches one of the two panel-type constants, that side can
 * receive an ad and its loaded flag is set; every other case reports an error. showInterstitial
 * later shows the same panel object, and the lifecycle callbacks do nothing.
 */
package com.ralrozo.an.adlibrary3;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

public class IGT_Ad_IntsPanelManager implements CustomEventInterstitial{

	/**
	 * Panel-type codes compared with getPanelType() to choose whether bottomLoaded or topLoaded
	 * gates the load report.
	 */
	public static int PanelType_Bottom = 2;
	public static int PanelType_Top = 1;
	

	/**
	 * With no panel object, nothing is shown and no listener method is called.
	 */
	@Override
	public void showInterstitial() { 

		if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) { 
			// The panel is shown before it is reported opened (notifyDismissed, the listener's d()),
			// so the callback sees it as visible.
			IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().show();
			IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyDismissed();
			 System.out.println("Adscustom igtadtest PanelAdShownType v3 = " +  IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().getPanelType() );  
		}

	}


	/**
	 * No cleanup is done here because the panel object stays in the shared data holder.
	 */
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		
		 System.out.println("Adscustom igtadtest PanelAdReached V3 serverparams = " +  serverParameter);
		
		
		// The listener is set only when a panel object exists; otherwise the failure branch
		// reports directly to the listener.
		if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null) {
			IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().setListener(listener );
		}
		
		// A load is reported only with a panel object and an internet connection; every other path
		// ends in notifyError.
		if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null && IGT_Ad_IntsData.getIntsDataObj().hasInternetConn() ) {   
                  
            // Configuration is applied before getPanelType() is read below, so the type comparison
            // sees the panel as it is after this call.
            if (serverParameter != null) {
             IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().applyConfig(serverParameter);	
            }
      
            
            // For example, a non-null parameter with panel type 2 reports loaded only if
            // canReceiveAd(2) and bottomLoaded are both true; type 1 follows the same rule with
            // topLoaded.
            if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().getPanelType() == PanelType_Bottom){

    			if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().canReceiveAd( PanelType_Bottom) && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bottomLoaded) {
    				 System.out.println("Adscustom notify to admob bottom received" );
    				 IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyLoaded(); 
    			}else {
    				IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyError();	 
    			}
            	
            }else if (serverParameter != null && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().getPanelType() == PanelType_Top){

    			if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().canReceiveAd( PanelType_Top) && IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().topLoaded) {
    				 System.out.println("Adscustom notify to admob top received" );
    				 IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyLoaded(); 
    			}else {
    				IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyError();	 
    			}
            	
            }else {
			
            	// Reached when the server parameter is null or the panel type is neither 1 nor 2.
            	IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyError();
     
            }
            	  
		}else if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() == null) {

			// With no panel object there is nothing to call notifyError on, so the failure code 3
			// goes straight to the listener.
			listener.a(3);
		}else {

			// Reached when a panel object exists but hasInternetConn() returns false.
			IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().notifyError();
		}
		
		
	}

}
