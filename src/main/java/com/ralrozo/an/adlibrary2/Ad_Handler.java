/*
 * Static entry point that an app calls to set up and drive banner, rewarded-video and interstitial
 * ads without holding any ad objects itself. Init methods build the shared banner singleton and
 * interstitial object and pass the shared non-personalized flag into them. Display, lifecycle and
 * back-press calls fetch those objects again on each call. Most of them quietly do nothing if the
 * matching init has not run or the API check fails. Init should come before display and lifecycle
 * calls, and the in-app flags should be set before banner init.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdView;

public class Ad_Handler {

        /**
         * Passed into each init; the banner manager keeps its own copy, so changing this later
         * does not reach a banner that is already set up.
         */
        static boolean bNonPersonalizedAds = false;
        static ConsentForm consentForm;

        /**
     * Initialize banner ads based on AdMob Mediation network.<br>
     * The same ad unit id is used for every banner size; the size is chosen from the screen width.
     * @param adUnitId Banner AdUnitID of AdMob
     * @param screenWidth screen width in pixels
     * @param screenHeight screen height in pixels
     */
    public static void ad_ban_init(Activity context,String adUnitId,int screenWidth,int screenHeight){
        // If the check fails, no banner object is made here, and the other banner methods in this
        // class skip on the same check.
        if (IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_BannerManger.createBannerObj(context);
            // The one id is passed as the small, medium and large unit; infoAdMobMediation picks
            // the size from the width, so this id serves whichever size is chosen.
            IGT_Ad_BannerManger.getBannerObj().infoAdMobMediation(context, adUnitId, adUnitId, adUnitId,screenWidth, screenHeight, bNonPersonalizedAds);
        }
    }
    public static void ad_RewardVideo_init(Activity context,String RewardAdMobUnitID,int rewardId,String iosAdUnitId){
        IGT_Ad_RewardVideoAdManager.init(context, RewardAdMobUnitID, rewardId, iosAdUnitId,bNonPersonalizedAds);
    }
    
    
    /**
     * Initialize the ad interstitials object<br>
     * infoAdMobMedInts will be called within this method.
     */
    public static void ad_ints_init(Context context, String mAdUnitId, String Base64AppKey){
        // The key is stored on the helper before the interstitial object is created and before
        // infoAdMobMedInts runs.
        IGT_Ad_IntsDataHelper.uri = Base64AppKey;
        // Unlike the banner object, the interstitial object is created outside the API check.
        IGT_Ad_IntsData.createIntsDataObj(context);
        if (IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_IntsData.getIntsDataObj().infoAdMobMedInts(context,mAdUnitId,bNonPersonalizedAds);
        }
    }
    public static void ad_panelints_initV3(Context context,int type,RelativeLayout bnlLayout,String	bannerURL ) {
        // Call only after ad_ints_init, because the interstitial object is used here without a
        // null check.
        IGT_Ad_IntsData.getIntsDataObj().createPanelobjV3(context,type,bnlLayout,bannerURL);
    }
    public static void ad_ban_displayAd() {
        // requestAd() only posts a message to the banner's handler; the actual load happens when
        // that message is handled.
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9())
            IGT_Ad_BannerManger.getBannerObj().requestAd();
    }
    public static void ad_ban_showAdView() {
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_BannerManger.getBannerObj().showAd();
        }

    }
    public static void ad_ban_hideAdView() {
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_BannerManger.getBannerObj().hideAd();
        }

    }

    public static void ad_ints_displayAd() {
        // While the V3 panel is showing, the request is dropped, so an interstitial is never shown
        // or loaded on top of it.
        if( IGT_Ad_IntsData.getIntsDataObj() != null &&
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null &&
                IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().visible == true ){
            return;
        }
        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_IntsData.getIntsDataObj().showOrLoadIntsByHandler();
        }
    }
    public static void ad_all_InApp_Hide() {
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_BannerManger.getBannerObj().inApp_HideAllViews();
        }

    }
    /**
     * true turns both banner and interstitial flags off, false turns both on; since banner init
     * checks bShowBannerAd, calling this with true before ad_ban_init means no AdView is built.
     */
    public static void ad_all_InitialInAppStatus(boolean bRemoveBannerAd) {
        if (bRemoveBannerAd) {
            IGT_Ad_BannerManger.bShowBannerAd = false;
            IGT_Ad_IntsData.bShowIntsAd = false;
        } else{
            IGT_Ad_BannerManger.bShowBannerAd = true;
            IGT_Ad_IntsData.bShowIntsAd = true;
        }
    }
    /**
     * Only the interstitial object takes part in start and stop; the banner has no handling for
     * them.
     */
    public static void ad_all_onStart(Context context) {

        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9())	{
            IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStart(context);
        }
    }
    public static void ad_all_onStop(Context context) {

        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnStop(context);
        }

    }
    public static void ad_all_onPause(Context context) {

        // Banner and interstitial are checked one at a time, so a missing banner does not stop the
        // interstitial from pausing.
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9())	{
            IGT_Ad_BannerManger.getBannerObj().onPause();
        }

        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnPause(context);
        }
    }
    public static void ad_all_onResume(Context context) {

        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9())	{
            IGT_Ad_BannerManger.getBannerObj().onResume();
        }

        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9()){
            IGT_Ad_IntsData.getIntsDataObj().ad_Ints_OnResume(context);
        }

    }
    public static void ad_all_onDestroy(Context context) {

        // Only the AdView is destroyed; the banner singleton and its layout params remain in
        // place.
        if (IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_BannerManger.getBannerObj().getAdView() != null
                && IGT_Ad_IntsData.isOnOrAboveApi9()) {
            IGT_Ad_BannerManger.getBannerObj().getAdView().destroy();
        }

        if (IGT_Ad_IntsData.getIntsDataObj() != null && IGT_Ad_IntsData.isOnOrAboveApi9())	{
            IGT_Ad_IntsData.getIntsDataObj().ad_Ints_Destroy(context);
        }

    }
    /**
     *
     * @return true - to skip the activity onBackPressed()<br>false - allow execution of activity onBackPressed() method.
     */
    public static boolean ad_all_onBackPressed() {
        if (IGT_Ad_IntsData.getIntsDataObj() != null){
            // Chartboost gets the first chance to take the back press; the panel is only
            // considered if Chartboost did not take it.
            if(Chartboost.onBackPressed())
                return true;
            if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3() != null &&
                    IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().visible == true ){
                // The activity's own back handling runs only when hideIfVisible returns false.
                return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().hideIfVisible();
            }
        }
        // With no interstitial object, back presses always go to the activity.
        return false;
    }
    public static AdView ad_ban_getAdView() {
        // Returns null once banners are turned off, for example after in-app removal, so callers
        // must handle null before adding the view to a layout.
        if (IGT_Ad_BannerManger.bShowBannerAd
                && IGT_Ad_IntsData.isOnOrAboveApi9()){
            if(IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_BannerManger.getBannerObj().getAdView() != null)
                return IGT_Ad_BannerManger.getBannerObj().getAdView();
        }
        return null;
    }
    public static RelativeLayout.LayoutParams ad_ban_getAdParams() {
        // Follows the same rules as ad_ban_getAdView, so the view and its params are either both
        // given out or both withheld.
        if (IGT_Ad_BannerManger.bShowBannerAd
                && IGT_Ad_IntsData.isOnOrAboveApi9()){
            if(IGT_Ad_BannerManger.getBannerObj() != null && IGT_Ad_BannerManger.getBannerObj().getAdParams() != null)
                return IGT_Ad_BannerManger.getBannerObj().getAdParams();
        }
        return null;
    }
    public static void ad_ints_show_exit_ad() {

        // There is no API check here; the object decides the timing, and showIntsByHandler is used
        // rather than showOrLoadIntsByHandler.
        if (IGT_Ad_IntsData.getIntsDataObj() != null) {
            if(IGT_Ad_IntsData.getIntsDataObj().isTimeToShowExitAd()) {
                IGT_Ad_IntsData.getIntsDataObj().showIntsByHandler();
            }
        }
    }

    public static void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener igtAdListener) {
        IGT_Ad_IntsDataHelper.setIgtAdListener(igtAdListener);
    }

    public static boolean hasInternetConn(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as a
        // connection.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
