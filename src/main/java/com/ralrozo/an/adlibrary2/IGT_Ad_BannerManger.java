/*
 * Holds one shared banner AdView and its layout params. infoAdMobMediation sizes the view from the
 * screen width, sets it along the bottom edge and builds a Handler. Show, hide, request and in-app
 * removal calls post messages to that Handler, so view changes run on the thread that ran init.
 * The static bShowBannerAd flag gates loading and showing; in-app removal clears it and the
 * interstitial flag.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class IGT_Ad_BannerManger {
	public AdView adView = null;
	public static boolean bShowBannerAd = true;
	/**
	 * Message codes used by viewHandler; they must stay distinct.
	 */
	private final byte MSG_INAPP_ADREMOVAL = 0 ,MSG_TEMP_SHOW_AD = 1,
			MSG_TEMP_HIDE_AD=2,MSG_TEMP_REQUEST_AD=3;
	Handler viewHandler;
	/**
	 * Each createBannerObj call replaces this instance, and the new one has no AdView or handler
	 * until infoAdMobMediation runs.
	 */
	static IGT_Ad_BannerManger bannerAdManager;
	/**
	 * Stays at 1.5 until infoAdMobMediation reads the real display density.
	 */
	float fDpScaleFact = 1.5f;
	public RelativeLayout.LayoutParams adParams;
	Context context;
	/**
	 * Set only when in-app removal actually hides the view; after that, inApp_HideAllViews posts
	 * nothing.
	 */
	public boolean bHideViewCalledOnce = false;
    float fScreenHeight = 480;
    boolean bNonPersonalizedAds = false;

	private IGT_Ad_BannerManger() {

	}

	public static void createBannerObj(Context context){

		bannerAdManager = new IGT_Ad_BannerManger();
	}
	public static IGT_Ad_BannerManger getBannerObj(){
		return bannerAdManager;
	}
    public void infoAdMobMediation(Activity context, String smallAdUnitId, String mediumAdUnitId, String largeAdUnitId,int screenWidth, int screenHeight,boolean bNonPersonalizedAds) {
        // Stored before the bShowBannerAd check so requestAd sees the value even if no view is
        // built.
        this.bNonPersonalizedAds = bNonPersonalizedAds;
        bHideViewCalledOnce = false;
        // With banners off, no AdView is built, but the handler below is still created so posted
        // messages are still handled.
        if(bShowBannerAd ){
            fScreenHeight = screenHeight;
            this.context = context;
            fDpScaleFact = context.getResources().getDisplayMetrics().density;
            adParams =  new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);


            // Dp thresholds are turned into pixels; with density 2 and a width of 1080px, 1456 is
            // more than 1080 and 936 is at most 1080, so the middle branch uses AdSize.b.
            if(screenWidth >= getActualPixelFromDip(728) ){
                adView = new AdView(context);
                adView.setAdSize(AdSize.d);
                adView.setAdUnitId(largeAdUnitId);
                setAdParams();
            }else if(screenWidth >= getActualPixelFromDip(468) && screenWidth < getActualPixelFromDip(728) ){
                adView = new AdView(context);
                adView.setAdSize(AdSize.b);
                adView.setAdUnitId(mediumAdUnitId);
                setAdParams();
            }else {
                adView = new AdView(context);
                adView.setAdSize(AdSize.a);
                adView.setAdUnitId(smallAdUnitId);
                setAdParams();
            }
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            // setLayerType exists from API 11, hence the version check.
            if( isOnOrAboveHoneycomb() )
                adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The no-argument Handler is bound to the calling thread's Looper, so this method must run
        // on a thread that has one; until then viewHandler is null and messages are dropped.
        viewHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MSG_INAPP_ADREMOVAL){
                    handlerInAppRemoveAd();
                }
                else if(msg.what == MSG_TEMP_HIDE_AD){
                    handleHideAd();
                }
                else if(msg.what == MSG_TEMP_SHOW_AD){
                    handlerShowAd();
                }
                else if(msg.what == MSG_TEMP_REQUEST_AD){
                    requestAd(true);
                }
            }
        };

    }
	private boolean isOnOrAboveHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	private float getActualPixelFromDip( int pixelCounts ){
		// For example, 468 at density 1.5 gives 702 pixels.
		return pixelCounts * fDpScaleFact;
	}
	public AdView getAdView(){
		return adView;
	}
	public RelativeLayout.LayoutParams getAdParams(){
		return adParams;
	}
	public void requestAd(boolean isAdMob) {
		if(bShowBannerAd){
			if(adView != null){
				AdRequest adRequest;
				// The "npa" = "1" extras tell the AdMob adapter to ask for non-personalized ads.
				if(bNonPersonalizedAds) { // if no personalized ads is required
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				} else {
                    adRequest = new AdRequest.Builder().build();
				}

				adView.loadAd(adRequest);
			}
		}
	}

	public void onResume(){
		if(adView != null){
			adView.a();
		}
	}
	public void onPause(){
		if(adView != null){
			adView.b();
		}
	}
	public void inApp_HideAllViews() {
		if(bShowBannerAd){
			if(!bHideViewCalledOnce){
				Message msgInst = new Message();
				msgInst.what = MSG_INAPP_ADREMOVAL;
				if(viewHandler != null) viewHandler.sendMessage(msgInst);
			}
		}
	}
	/**
	 * Both flags are cleared even when the view is null or already gone, which stops later
	 * requests and shows.
	 */
	private void handlerInAppRemoveAd(){
		if(adView != null && adView.getVisibility() != ViewGroup.GONE) {
			adView.setVisibility(View.GONE);
			bHideViewCalledOnce = true;
		}
		IGT_Ad_BannerManger.bShowBannerAd = false;
		IGT_Ad_IntsData.bShowIntsAd = false;
	}
	private void handlerShowAd() {
		if(bShowBannerAd){
			// Acts only when the view is GONE, so repeated showAd calls do not call adView.a()
			// again.
			if(adView != null && adView.getVisibility() == ViewGroup.GONE){
			    adView.a();
				adView.setVisibility(View.VISIBLE);
			}
		}
	}
	private void handleHideAd() {
		if(bShowBannerAd){
			// Acts only when the view is VISIBLE, the mirror of handlerShowAd, so the b() call is
			// not repeated.
			if( adView != null && adView.getVisibility() == ViewGroup.VISIBLE){
				adView.setVisibility(View.GONE);
			    adView.b();
			}
		}
	}
	
	public void showAd(){
		Message msgInst = new Message();
		msgInst.what = MSG_TEMP_SHOW_AD;
		if(viewHandler != null) viewHandler.sendMessage(msgInst);

	}
	public void hideAd(){
		Message msgInst = new Message();
		msgInst.what = MSG_TEMP_HIDE_AD;
		if(viewHandler != null) viewHandler.sendMessage(msgInst);
	}
	/**
	 * The load is done by requestAd(true) inside the handler, on the handler's thread.
	 */
	public void requestAd(){
		Message msgInst = new Message();
		msgInst.what = MSG_TEMP_REQUEST_AD;
		if(viewHandler != null) viewHandler.sendMessage(msgInst);
	}
    // Places the banner at the bottom, scaled against a 480px reference height
    private void setAdParams() {
        adParams.leftMargin = 0;
        // Keeps 45/480 of the height for the banner at the bottom; with a height of 1920,
        // 45*1920/480 is 180, so topMargin is 1740.
        adParams.topMargin = (int)( fScreenHeight - (45* fScreenHeight/480) );
        adParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        adParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
    }
}
