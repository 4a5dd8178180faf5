/*
 * Manages a single rewarded video ad through static state and enforces a cooldown between
 * viewings. init must run first: it binds the ad instance, preferences, listener and Handler,
 * reads the cooldown from preferences and starts a thread that fetches a new value from the given
 * URL. cacheRewardVideo and ShowRewardVideo post messages that the Handler turns into
 * loadRewardedVideoAd and showRewardedVideo. The listener tracks loading, retries failed loads and
 * stores the close time, which getRewardVideoAdStatus and getRemainingTime compare against the
 * cooldown.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class IGT_Ad_RewardVideoAdManager {

    /**
     * Preference key for the time in milliseconds at which a rewarded video was last closed; it is
     * written on close and read by both cooldown checks.
     */
    protected static String LAST_VIDEO_WATCHED_TIME_PREF_MS = "lastVideoWatchedTimePrefKey";

    private static String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static String TIME_INTERVAL_IN_SECS_PREF = "timeIntervalInSecsPrefKey";
    public static String ZONE_ID = null;
    public static boolean videoAdInstatiated = false;
    private static SharedPreferences videoPref;
    protected static SharedPreferences.Editor videoEdit;
    /**
     * Current cooldown in seconds, set from preferences at init and on reward, and dropped to 60
     * after a close without a reward.
     */
    private static int videoTimeIntervalInSecs;
    private static int videoDefaultTimeInMins;
    private static String phplink;
    static boolean bRewarded;
    static Context context;
    public static boolean bReward_ForLife;
    private static final Object mLock = new Object();
    private static RewardedVideoAd mRewardedVideoAdForLife;

    /**
     * Set under mLock in loadRewardedVideoAd and cleared by the listener on load or failure, so
     * overlapping calls don't issue a second request.
     */
    private static boolean mIsRewardedVideoLoading;

    public interface VideoRewardListener {
        void rewardForVideoAd(RewardItem reward);

        void rewardedVideoAdClosed();
    }

    private static VideoRewardListener videoRewardListener = null;
    private static boolean bRewardVideoAdLoaded = false;

    public static void setVideoRewardListner(VideoRewardListener listner) {
        videoRewardListener = listner;
    }

    private static int onFailedToLoadAdCount = 0;

    /**
     * Needs init first, since it dereferences the ad instance. It returns without a request when
     * one is in flight or when a() reports true; otherwise it clears the loaded flag and marks
     * loading before calling loadAd.
     */
    private static void loadRewardedVideoAd() {
        synchronized (mLock) {
            System.out.println("PlayService In loadRewardVideo");
            if (!mIsRewardedVideoLoading && !mRewardedVideoAdForLife.a()) {
                System.out.println("PlayService In loadRewardVideo on false");
                bRewardVideoAdLoaded = false;
                mIsRewardedVideoLoading = true;

                Bundle bundle4 = new Bundle();
                bundle4.putBoolean("_noRefresh", true);

                AdRequest adRequest;

                // Both branches build the same request; they differ only in the npa entry added to
                // the extras bundle.
                if (bNonPersonalizedAds) {
                    bundle4.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle4)
                            .a();
                } else {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, bundle4)
                            .a();
                }
                mRewardedVideoAdForLife.loadAd(AD_UNIT_ID, adRequest);
            }
        }
    }

    private static Handler RewardVideoHandler;
    private static int MSG_REWARD_SHOW_AD = 0x1, MSG_REWARD_LOAD_AD = 0x2;

    /**
     * Before init the Handler is null, so this and ShowRewardVideo do nothing.
     */
    public static void cacheRewardVideo() {
        if (RewardVideoHandler != null) {
            RewardVideoHandler.sendEmptyMessage(MSG_REWARD_LOAD_AD);
        }
    }

    public static void ShowRewardVideo() {
        if (RewardVideoHandler != null) {
            RewardVideoHandler.sendEmptyMessage(MSG_REWARD_SHOW_AD);
        }
    }

    public static boolean isRewardVideoAvailable() {
        return bRewardVideoAdLoaded;
    }

    /**
     * When a() does not report true, a show request starts a load instead, so the ad is cached for
     * a later request.
     */
    private static void showRewardedVideo() {
        if (mRewardedVideoAdForLife.a()) {
            mRewardedVideoAdForLife.b();
        } else {
            loadRewardedVideoAd();
        }
    }

    /**
     * Runs on the thread started by init. Lines are joined with no separator before parsing, and a
     * malformed URL or I/O error falls back to rereading the stored interval.
     */
    private static void readValuesFromPhp(String phplink) {
        java.net.URL zoneURL;
        try {
            zoneURL = new java.net.URL(phplink);
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) zoneURL.openConnection();
            try {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream()));
                try {
                    String returnURL = "";
                    String temp;
                    while ((temp = in.readLine()) != null) {
                        returnURL += temp;
                    }

                    assignValues(returnURL);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }

        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
            readValuesFromPref();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            readValuesFromPref();
        }
    }

    /**
     * Splits on single spaces and picks the field by count: 4 fields use index 3, 5 or 6 use index
     * 2, 2 or 3 fall back to preferences, and any other count parses index 0; e.g. "a b c 15"
     * stores 15. videoTimeIntervalInSecs is not changed here; the value takes effect at the next
     * preference read or reward.
     */
    private static void assignValues(String returnURL) {

        String arr[] = returnURL.split(" ");
        int len = arr.length;
        int index = 0;
        // The position of the interval value depends on how many fields the response has.
        if (len == 4) {
            index = 3;
        } else if (len == 5 || len == 6) {
            index = 2;
        } else if (len == 2 || len == 3) {
            // These shorter formats carry no interval value.
            readValuesFromPref();
            return;
        }

        int time;

        try {
            time = Integer.parseInt(arr[index]);
            System.out.println("reward:time from php ====" + time);
            videoEdit.putInt(TIME_INTERVAL_IN_SECS_PREF, time);
            videoEdit.commit();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("reward:time from php Exception occurs ====");
            readValuesFromPref();
        }

    }

    private static void readValuesFromPref() {
        // The stored value is multiplied by 60, so it is treated as minutes; with nothing stored
        // the default from init is used, e.g. 5 gives 300 seconds.
        videoTimeIntervalInSecs = videoPref.getInt(
                TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInMins) * 60;

        System.out.println("reward:read value from pref is ====" + videoTimeIntervalInSecs);
    }

    static boolean bNonPersonalizedAds = false;

    /**
     * Must be called on a thread with a Looper, because it creates the Handler with the
     * no-argument constructor. The stored interval is read synchronously so the cooldown is usable
     * before the network fetch ends.
     */
    protected static void init(final Context c, String unitID,
                               int videoTimeDefaultInMins, String phplink, boolean bNonPersonalizedAds) {

        context = c;
        bReward_ForLife = true;
        mRewardedVideoAdForLife = MobileAds.getRewardedVideoAdInstance(context);
        IGT_Ad_RewardVideoAdManager.bNonPersonalizedAds = bNonPersonalizedAds;

        IGT_Ad_RewardVideoAdManager.videoTimeIntervalInSecs = videoTimeDefaultInMins * 60;
        IGT_Ad_RewardVideoAdManager.videoDefaultTimeInMins = videoTimeDefaultInMins;
        AD_UNIT_ID = unitID;

        videoPref = context.getSharedPreferences("lastVideoWatchdTimePref", 0);
        videoEdit = videoPref.edit();
        videoAdInstatiated = true;
        onFailedToLoadAdCount = 0;

        IGT_Ad_RewardVideoAdManager.phplink = phplink;
        readValuesFromPref();

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("reward: thread starts");
                readValuesFromPhp(IGT_Ad_RewardVideoAdManager.phplink);
            }
        }).start();

        mRewardedVideoAdForLife.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                mIsRewardedVideoLoading = false;
                bRewardVideoAdLoaded = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                bRewarded = false;

            }

            @Override
            public void onRewardedVideoStarted() {
            }

            // Reloads at once so the next ad is cached, and resets the retry count. Without a
            // reward since the last open, the cooldown drops to 60 seconds; the close time is
            // stored so the cooldown counts from it.
            @Override
            public void onRewardedVideoAdClosed() {
                if (videoRewardListener != null) {
                    videoRewardListener.rewardedVideoAdClosed();
                }
                loadRewardedVideoAd();
                onFailedToLoadAdCount = 0;
                bRewardVideoAdLoaded = false;
                if (!bRewarded) {
                    videoTimeIntervalInSecs = 60;
                }

                if (bReward_ForLife) {
                    videoEdit.putLong(LAST_VIDEO_WATCHED_TIME_PREF_MS, System.currentTimeMillis());
                    videoEdit.commit();
                }
            }

            // Restores the full interval from preferences and sets bRewarded, which the close
            // callback checks to keep that interval instead of 60 seconds.
            @Override
            public void onRewarded(RewardItem reward) {

                videoTimeIntervalInSecs = videoPref.getInt(
                        TIME_INTERVAL_IN_SECS_PREF, videoDefaultTimeInMins) * 60;
                bRewarded = true;

                if (videoRewardListener != null) {
                    videoRewardListener.rewardForVideoAd(reward);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // Retries at most three times in a row and only while IGT_Ad_IntsData reports a
            // connection; the count is reset by cache requests and on close.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                mIsRewardedVideoLoading = false;
                bRewardVideoAdLoaded = false;

                if (onFailedToLoadAdCount < 3
                        && IGT_Ad_IntsData.getIntsDataObj()
                        .hasInternetConn()) {
                    onFailedToLoadAdCount++;
                    loadRewardedVideoAd();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        RewardVideoHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == MSG_REWARD_SHOW_AD) {
                    showRewardedVideo();
                }

                // An explicit load request resets the failure count, giving it a fresh three
                // retries.
                if (msg.what == MSG_REWARD_LOAD_AD) {
                    onFailedToLoadAdCount = 0;
                    loadRewardedVideoAd();
                }
            }
        };
    }

    /**
     * With no stored close time the default makes the gap exactly the interval, so the result is
     * true. Otherwise, e.g. a 300 s interval with the last close 200 s ago gives 200000 >= 299997,
     * which is false.
     */
    public static boolean getRewardVideoAdStatus() {
        long now = System.currentTimeMillis();
        boolean status = false;

        long last = videoPref.getLong(LAST_VIDEO_WATCHED_TIME_PREF_MS, now
                - (videoTimeIntervalInSecs * 1000));

        if ((now - last) >= (videoTimeIntervalInSecs * 1000) - 3) {
            status = true;
        } else {
            status = false;
        }

        return status;
    }

    /**
     * Time left in the cooldown, clamped at zero; e.g. a 300 s interval with the last close 125 s
     * ago leaves 175 s, returned as "2m 55s".
     */
    public static String getRemainingTime() {
        long now = System.currentTimeMillis();
        long difference = (now - videoPref.getLong(
                LAST_VIDEO_WATCHED_TIME_PREF_MS, now
                        - (videoTimeIntervalInSecs * 1000)))
                / 1000;
        difference = videoTimeIntervalInSecs - difference;
        if (difference < 0)
            difference = 0;
        int minutes = (int) difference / 60;
        int seconds = (int) difference % 60;
        return minutes + "m " + seconds + "s";
    }
}
