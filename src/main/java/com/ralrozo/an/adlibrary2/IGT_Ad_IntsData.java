/*
 * Runs one interstitial ad for the app. A single instance made by createIntsDataObj reads the
 * stored ad settings (startup ad, exit ad, minutes between ads), starts a background refresh of
 * them, and works out when the next ad may show. infoAdMobMedInts must then run on the activity to
 * build the ad object, its request and a Handler. Callers post message codes 1, 2 or 3 through the
 * ...ByHandler methods, so showing, loading and exit-ad display run on that Handler's thread. Due
 * times are epoch seconds; the last show time is saved in epoch milliseconds.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrozo.an.panelads.PanelAd;

public class IGT_Ad_IntsData extends IGT_Ad_IntsDataHelper {
    /**
     * Static, so it is shared by every instance; it stays null until infoAdMobMedInts runs while
     * bShowIntsAd is true.
     */
    static InterstitialAd adMobMedInts;
    /**
     * Set true only at the end of a successful infoAdMobMedInts; every load and show path checks
     * it first.
     */
    public boolean isAdObjInstantiated = false;

    AdRequest adReq;

    Context gameActivityContext;

    Handler intsViewHandler;

    /**
     * Holds the single instance; it is null before createIntsDataObj and replaced on each later
     * call.
     */
    public static IGT_Ad_IntsData intsData = null;

    /**
     * Epoch milliseconds of the last ad shown or requested on open, read from LASTAD_PREF.
     */
    public long lastAdShownMS;
    PanelAd panelDataV3;

    public static long currentAppLaunchTime; //stores the time of current App launch
    /**
     * A process-wide switch; once cleared by a failed setup, the load and show paths do nothing.
     */
    public static boolean bShowIntsAd = true;
    /**
     * Epoch seconds; isTimeToShowAd turns true once the clock reaches this value.
     */
    public long timeToShowNextAdInSecs = System.currentTimeMillis() / 1000;

    public long timeToShowExitAdInSecs = System.currentTimeMillis() / 1000;

    private String key_lastAdMS = "KEY_LASTADMS";

    private boolean bShowStartUpAd = false;
    private boolean bShowExitAd = false;
    public boolean bShowFirstAdOnAppOpen = false;
    public boolean bShowFirstAdOnOpenTriggered = false;
    public boolean bSkipButClicked = false;
    boolean bNonPersonalizedAds = false;

    /**
     * Set in onAdLoaded when the startup ad arrives and skip was not pressed; it lets the next
     * showOrLoadAdMobMedInts show the ad without waiting for the interval.
     */
    public boolean bStarupAdReadyToShow = false;

    static {
        // Runs once at class load; the constructor resets it for each new instance.
        currentAppLaunchTime = System.currentTimeMillis() / 1000; //stores the time of current App launch
    }

    private IGT_Ad_IntsData(Context actContext) {

        gameActivityContext = actContext;

        currentAppLaunchTime = System.currentTimeMillis() / 1000;

        // initPreference must come first because updateValuesFromPref reads adMonthPref. The
        // download started next runs on its own thread, so the startup and exit flags read here
        // come only from values saved earlier.
        initPreference(actContext);
        System.out.println("thiint updating value from pref");
        updateValuesFromPref();  //if no pref exists assigns defaults
        getAdInfoFromHttp(actContext);

        // defaults to 3 minutes ago if no ad time was stored yet
        lastAdShownMS = (actContext.getSharedPreferences("LASTAD_PREF", 0)).getLong(key_lastAdMS, System.currentTimeMillis() - 3 * 60 * 1000);

        bShowFirstAdOnOpenTriggered = false;
        bSkipButClicked = false;

        if (bShowStartUpAd) {
            // Example: the last ad was saved 20 s ago, 20 < 30, so the next ad moves to now+180
            // and the startup ad is cancelled. At 40 s ago the due time becomes now-180, so an ad
            // is due at once.
            if (((System.currentTimeMillis() / 1000) - (lastAdShownMS / 1000)) < 30) { // last ad was shown less than 30 secs ago
                timeToShowNextAdInSecs = addWithCurrentTime(3 * 60);
                System.out.println(" TIME FOR ADS IGT_Ad_IntsData First " + timeToShowNextAdInSecs);

                bShowStartUpAd = false;
                bShowFirstAdOnAppOpen = false;
            } else {
                timeToShowNextAdInSecs = addWithCurrentTime(-3 * 60);
                System.out.println(" TIME FOR ADS IGT_Ad_IntsData Second " + timeToShowNextAdInSecs);
            }
        } else {
            // Example: an interval of 5 minutes gives a due time of now+300 seconds.
            timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd * 60);
            System.out.println(" TIME FOR ADS IGT_Ad_IntsData Third " + timeToShowNextAdInSecs);
        }

        setAdBgScreenStatus(false);

    }

    /**
     * GINGERBREAD is API level 9. Below it no preferences object is made, so the preference code
     * is skipped.
     */
    public static boolean isOnOrAboveApi9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    private void updateValuesFromPref() {
        if (isOnOrAboveApi9()) {
            // Stored ints where nonzero means on; a missing key reads as 0, which is off.
            bShowStartUpAd = ((adMonthPref.getInt(key_startUp, 0) == 0) ? false : true);
            bShowExitAd = ((adMonthPref.getInt(key_exitAd, 0) == 0) ? false : true);

            bShowFirstAdOnAppOpen = bShowStartUpAd;
            if (!bShowIntsAd) // if bShowIntsAd is false, startup ads are disabled
            {
                bShowFirstAdOnAppOpen = false;
                bShowStartUpAd = false;
            }
            // Only a lower clamp is applied here: a stored 1 becomes 3. putValuesInPref never
            // stores 60 or more.
            nTimeIntervalMinForNextAd = adMonthPref.getInt(key_mins, nDefTimeIntervalMinForNextAd);
            if (nTimeIntervalMinForNextAd < nMiniTimeIntervalMinForAds)
                nTimeIntervalMinForNextAd = nMiniTimeIntervalMinForAds;
            System.out.println("thiadtestvaluefrompref" + bShowStartUpAd + "-" + nTimeIntervalMinForNextAd + "-" + bShowExitAd);
        } else {
            bShowStartUpAd = false;
            bShowFirstAdOnAppOpen = false;
            nTimeIntervalMinForNextAd = nDefTimeIntervalMinForNextAd;
        }
    }

    public static void createIntsDataObj(Context actContext) {
        intsData = new IGT_Ad_IntsData(actContext);
    }

    public void createPanelobjV3(Context cntxt, int rLId_ScrName, RelativeLayout rl_MainScrActvty, String adlibAppOpenCode)
    {
        panelDataV3 = new PanelAd(cntxt, rLId_ScrName, rl_MainScrActvty, adlibAppOpenCode);
    }

    public PanelAd getPanelDataObjV3() {
        return panelDataV3;
    }

    public static IGT_Ad_IntsData getIntsDataObj() {
        return intsData;
    }

    /**
     * gameActv must be an Activity because of the cast. Any exception thrown during setup turns
     * ads off for the whole process.
     */
    public void infoAdMobMedInts(Context gameActv, String adMobMedID, boolean nonPersonalizedAds) {
        bNonPersonalizedAds = nonPersonalizedAds;
        try {


            String meta = "";

            isAdObjInstantiated = false;

            try {
                final String v = gameActv.getPackageManager().getPackageInfo(gameActv.getPackageName(), 0).versionName;
                meta = "version:" + v + ",store:google";
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (bShowIntsAd) {


                adMobMedInts = new InterstitialAd((Activity) gameActv);

                adMobMedInts.setAdUnitId(adMobMedID);

                // The "npa" extra asks for non-personalized ads; the request is built once and
                // reused for every load.
                if (bNonPersonalizedAds)
                {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1"); //npa= non personalized ads
                    adReq = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else {
                    adReq = new AdRequest.Builder().build();
                }


                adMobMedInts.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded()
                    {
                        Log.d("Ads", "onAdLoaded");

                        // the startup ad requested on app open has arrived
                        if (bShowFirstAdOnOpenTriggered) {

                            // Both flags are cleared, so later loads take the normal interval
                            // path.
                            bShowFirstAdOnOpenTriggered = false;
                            bShowFirstAdOnAppOpen = false; // doing it for just once

                            // If skip was pressed on the background screen, the late ad is not
                            // marked for showing.
                            if (!bSkipButClicked)
                                bStarupAdReadyToShow = true;

                            bSkipButClicked = false;

                            // The interval restarts from the moment the startup ad loads.
                            timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd * 60);
                            System.out.println(" TIME FOR ADS infoAdMobMedInts on triggered " + timeToShowNextAdInSecs);

                        }

                        super.onAdLoaded();
                    }


                    @Override
                    public void onAdClosed() {

                        // Uses the static listener, which must be set through setIgtAdListener
                        // before any ad closes.
                        igtIntsAdListener.IntsAdClosed();

                        setAdBgScreenStatus(false);

                        super.onAdClosed();

                        // Queues the next ad's load so one is ready when the next show call comes.
                        loadIntsByHandler(); // load the next ad once this one is closed
                    }

                    @Override
                    public void onAdOpened()
                    {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {

                        // Reports a close only when the panel is not visible. This needs both the
                        // instance and createPanelobjV3 to have been created first.
                        if (!((IGT_Ad_IntsData) IGT_Ad_IntsData.getIntsDataObj()).getPanelDataObjV3().visible) {
                            igtIntsAdListener.IntsAdClosed();
                        }

                        setAdBgScreenStatus(false);

                        super.onAdLeftApplication();

                    }


                });



                // The Handler binds to the looper of the thread that calls this method. Codes: 1
                // shows or loads, 2 loads, 3 shows the exit ad.
                intsViewHandler = new Handler() {
                    @Override
                    public void handleMessage(Message m) {
                        if (m.what == 1) {
                            showOrLoadAdMobMedInts();

                        }

                        if (m.what == 2) {
                            loadAdmobMedInts();
                        }

                        if (m.what == 3) {
                            showExitAd();
                        }
                    }
                };
                isAdObjInstantiated = true;
            }
        } catch (Exception e) {
            isAdObjInstantiated = false;
            bShowIntsAd = false; // if ad instantiation fails, ads are disabled
            e.printStackTrace();
        }

    }


    /**
     * commit writes at once, so the time survives a restart and the next launch's 30-second check
     * can see it.
     */
    private void putLastAdShownTimeInPref() {
        SharedPreferences.Editor ed = ((gameActivityContext.getSharedPreferences("LASTAD_PREF", 0)).edit());
        ed.putLong(key_lastAdMS, System.currentTimeMillis());
        ed.commit();
    }

    public void loadIntsByHandler() {
        if (isAdObjInstantiated && bShowIntsAd) {
            Message msg = new Message();
            msg.what = 2;
            if (intsViewHandler != null)
                intsViewHandler.sendMessage(msg);
        }
    }

    /**
     * Called from the Handler for code 2; it only requests a load, and onAdLoaded reacts to the
     * result.
     */
    public void loadAdmobMedInts() {
        if (bShowIntsAd && isAdObjInstantiated) {
            AdSettings.addTestDevice("6899f9c033b355e9b2060b5b21765e9c");
            adMobMedInts.loadAd(adReq);
        }
    }

    public void showOrLoadIntsByHandler() {
        if (isAdObjInstantiated) {
            Message msg = new Message();
            msg.what = 1;
            if (intsViewHandler != null)
                intsViewHandler.sendMessage(msg);
        }
    }

    public void showIntsByHandler() {
        if (isAdObjInstantiated) {
            Message msg = new Message();
            msg.what = 3;
            if (intsViewHandler != null) {

                intsViewHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows the ad only if one is already loaded and never loads one itself. After showing, the
     * exit ad waits another 30 seconds.
     */
    public void showExitAd()
    {

        if (isAdObjInstantiated && bShowExitAd) {
            if (adMobMedInts != null && adReq != null) {
                if (adMobMedInts.isLoaded()) {
                    adMobMedInts.show();

                    timeToShowExitAdInSecs = addWithCurrentTime(30);
                }
            }
        }
    }

    /**
     * Makes one of three choices. On the first call after launch it requests the startup ad. With
     * an ad loaded, it shows it when due. With no ad loaded, it requests one.
     */
    public void showOrLoadAdMobMedInts() {
        if (bShowIntsAd && isAdObjInstantiated)
        {
            // clock is behind the launch time (user changed the time): make the next ad due now
            if (currentAppLaunchTime > System.currentTimeMillis() / 1000) {
                // Example: with a 3-minute interval the due time becomes now-480, so the ad is due
                // at once. Resetting the launch time makes this fire once for each backward clock
                // jump.
                timeToShowNextAdInSecs = System.currentTimeMillis() / 1000 - (nTimeIntervalMinForNextAd + 5) * 60;
                System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts CurrentLaunch " + timeToShowNextAdInSecs);
                currentAppLaunchTime = System.currentTimeMillis() / 1000;

            }
            if (adMobMedInts != null && adReq != null)
            {
                // Takes this branch only on the first call after launch with startup ads on. It
                // records the request as the last shown time and shows the background screen while
                // the ad loads.
                if (bShowFirstAdOnAppOpen)
                {
                    bShowFirstAdOnAppOpen = false; //doing it for just once

                    AdSettings.addTestDevice("6899f9c033b355e9b2060b5b21765e9c");
                    adMobMedInts.loadAd(adReq);

                    bShowFirstAdOnOpenTriggered = true; // handled in onAdLoaded
                    putLastAdShownTimeInPref();
                    timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd * 60);
                    System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts ShowFirstAdOnAppOpen " + timeToShowNextAdInSecs);

                    bSkipButClicked = false;

                    // Starts the background screen only if it is not already up, and records its
                    // start in epoch seconds.
                    if (!getAdBgScreenStatus()) {

                        IGT_Ad_IntsData.igtIntsAdListener.IntsBgScrStart();
                        intsAdBgScrStartTime = System.currentTimeMillis() / 1000;
                        setAdBgScreenStatus(true);
                    }
                } else {
                    Log.d("Ads", "onAdLoaded" + adMobMedInts.isLoaded());

                    if (adMobMedInts.isLoaded())
                    {
                        // Shows the ad when the interval has passed, or at any time if the startup
                        // ad is waiting.
                        if (isTimeToShowAd() ||
                                bStarupAdReadyToShow)
                        {
                            if (bStarupAdReadyToShow) {
                                bStarupAdReadyToShow = false;
                            }

                            adMobMedInts.show();
                            igtIntsAdListener.IntsAdDisplayed();

                            timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd * 60);
                            System.out.println(" TIME FOR ADS showOrLoadAdMobMedInts Onshow " + timeToShowNextAdInSecs);

                            // Any shown ad also holds back the exit ad for 30 seconds.
                            timeToShowExitAdInSecs = addWithCurrentTime(30);
                            putLastAdShownTimeInPref();
                        }
                    } else {
                        // With nothing loaded, it only requests an ad; a later call shows it.
                        AdSettings.addTestDevice("6899f9c033b355e9b2060b5b21765e9c");
                        adMobMedInts.loadAd(adReq);
                    }
                }


            }
        }

    }


    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * connected or connecting.
     */
    public boolean hasInternetConn() {
        ConnectivityManager cm = (ConnectivityManager) gameActivityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean hasInternetConn = false;
        if (info != null) {
            hasInternetConn = info.isConnectedOrConnecting();
        }
        return hasInternetConn;
    }


    /**
     * Current epoch seconds plus the delay. A negative delay gives a time in the past, which
     * counts as already due.
     */
    private long addWithCurrentTime(int secsDelayed) {
        return (System.currentTimeMillis() / 1000 + secsDelayed);
    }


    /**
     * Example: due at 1000 and now 1000 gives 0, so the result is true; at 999 it is 1, so false.
     */
    protected boolean isTimeToShowAd() {
        return (timeToShowNextAdInSecs - System.currentTimeMillis() / 1000) <= 0 ? true : false;
    }

    public boolean isTimeToShowExitAd() {
        return (timeToShowExitAdInSecs - System.currentTimeMillis() / 1000) <= 0 ? true : false;
    }


    /**
     * The lifecycle methods pass the activity on to Chartboost, and each one casts the Context to
     * an Activity.
     */
    public void ad_Ints_OnStart(Context gameActv) {
        Chartboost.onStart((Activity) gameActv);
    }


    public void ad_Ints_OnStop(Context gameActv) {
        Chartboost.onStop((Activity) gameActv);
    }

    public void ad_Ints_Destroy(Context gameActv) {
        Chartboost.onDestroy((Activity) gameActv);
    }

    public void ad_Ints_OnPause(Context gameActv) {
        Chartboost.onPause((Activity) gameActv);
    }

    public void ad_Ints_OnResume(Context gameActv) {
        Chartboost.onResume((Activity) gameActv);
    }

}
