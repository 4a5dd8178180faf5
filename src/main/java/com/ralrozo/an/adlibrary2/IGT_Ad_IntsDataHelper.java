/*
 * Holds the state shared with the ad class: the static listener, the background-screen flag, the
 * interval bounds of 3 to 60 minutes, and the preference keys. getAdInfoFromHttp downloads a
 * space-separated settings reply from the static uri on a new thread. putValuesInPref then checks
 * it and saves it to "admonthpref". initPreference must run first so that adMonthEditor exists
 * when values are saved.
 */
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class IGT_Ad_IntsDataHelper
{
    /**
     * Static and shared by every instance; it is used from the ad callbacks, so it must be set
     * before ads run.
     */
    public static IGT_IntsAdListener igtIntsAdListener;
    private boolean bShowingAdBgScr = false;
    public long intsAdBgScrStartTime = System.currentTimeMillis() / 1000;

    /**
     * Must be set before getAdInfoFromHttp, because the download thread reads it.
     */
    public static String uri = null;

     public final int SKIP_AD_MAX_SECS=10;
    /**
     * Minutes between interstitials; the download thread can change it while the ad class reads
     * it.
     */
    int nDefTimeIntervalMinForNextAd=3, nTimeIntervalMinForNextAd=nDefTimeIntervalMinForNextAd;
     final int nMiniTimeIntervalMinForAds=3,nMaxTimeIntervalMinForAds=60;

    String key_startUp="startUpStatusKey",key_mins="adIntervalMinsKey",key_exitAd="exitAdStatusKey";
    SharedPreferences adMonthPref;
    SharedPreferences.Editor adMonthEditor;

    /**
     * Only on API 9 and above; otherwise adMonthPref and adMonthEditor stay null.
     */
    public void initPreference(Context cntxt)
    {
        if(IGT_Ad_IntsData.isOnOrAboveApi9())
        {
            adMonthPref = cntxt.getSharedPreferences ("admonthpref", 0);
            adMonthEditor = adMonthPref.edit();
        }
    }



    public static void setIgtAdListener(IGT_IntsAdListener igtAdListene)
    {
        igtIntsAdListener=igtAdListene;
    }

    public boolean getAdBgScreenStatus()
    {
        return bShowingAdBgScr;
    }

    public boolean setAdBgScreenStatus(boolean bActtive)
    {
        bShowingAdBgScr=bActtive;
        return bShowingAdBgScr;
    }

    // fetches "startUp minutes [exitAd ...]" from uri in the background and stores it in the preferences
    public void getAdInfoFromHttp(Context cntxt)
    {
        // The network read runs on a new thread, so this method returns at once.
        if(IGT_Ad_IntsData.isOnOrAboveApi9())
        {
            new Thread(new Runnable()
            {

                public void run() {



                    HttpURLConnection urlConnection = null;
                    try
                    {
                        URL url = new URL(uri);
                        urlConnection = (HttpURLConnection) url.openConnection();

                        BufferedReader bufReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                        String line = null;

                        String strHolder = "";

                        while ((line = bufReader.readLine()) != null)
                        {

                            // Lines are joined without a separator. Example: the lines "1 5" and
                            // "0" become "1 50", so the reply parses as 2 tokens.
                            strHolder += line;
                        }

                        // A non-number token throws NumberFormatException, which is caught below and
                        // ends this run without saving anything.
                        String str[]=strHolder.split(" ");
                        int startUp,minutes,exitAd;

                        // 2 tokens: startUp and minutes, and the exit key keeps its old value. 3
                        // or 4 tokens: the third is the exit flag. 5 or 6 tokens: the exit flag is
                        // forced to 0. Any other count saves nothing.
                        if (str.length==2)
                        {
                            startUp=Integer.parseInt (str[0]);
                            minutes=Integer.parseInt (str[1]);
                            putValuesInPref(startUp,minutes);
                        }
                        else
                        if (str.length==3||str.length==4)
                        {
                            startUp=Integer.parseInt (str[0]);
                            minutes=Integer.parseInt (str[1]);
                            exitAd=Integer.parseInt (str[2]);
                            putValuesInPref(startUp,minutes,exitAd);
                        }

                        else
                        if (str.length==5||str.length==6)
                        {
                            startUp=Integer.parseInt (str[0]);
                            minutes=Integer.parseInt (str[1]);
                            exitAd=0;
                            putValuesInPref(startUp,minutes,exitAd);
                        }





                    }catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    finally
                    {
                        if(urlConnection!=null)
                        {
                            urlConnection.disconnect();
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * A minutes value below 3 only sets the field to 3 and saves nothing. A value of 60 or more is
     * ignored. Otherwise the field is updated and all three keys are committed. Example: 10 sets
     * the field and stores 10.
     */
    private void putValuesInPref(int startUp,int minutes,int showExitAd)
    {
        if (minutes<nMiniTimeIntervalMinForAds)
        {
            nTimeIntervalMinForNextAd=nMiniTimeIntervalMinForAds;
            return;
        }
        if (minutes>=nMaxTimeIntervalMinForAds)
            return;

        nTimeIntervalMinForNextAd=minutes;
        adMonthEditor.putInt (key_startUp, startUp);
        adMonthEditor.putInt (key_mins, minutes);
        adMonthEditor.putInt (key_exitAd, showExitAd);
        adMonthEditor.commit ();
        System.out.println("seladtestvaluefromphp"+nTimeIntervalMinForNextAd );
    }

    /**
     * Same rules, but the exit-ad key is not written, so it keeps its stored value.
     */
    private void putValuesInPref(int startUp,int minutes)
    {
        if (minutes<nMiniTimeIntervalMinForAds)
        {
            nTimeIntervalMinForNextAd=nMiniTimeIntervalMinForAds;
            return;
        }
        if (minutes>=nMaxTimeIntervalMinForAds)
            return;

        nTimeIntervalMinForNextAd=minutes;
        adMonthEditor.putInt (key_startUp, startUp);
        adMonthEditor.putInt (key_mins, minutes);
        adMonthEditor.commit ();
        System.out.println("seladtestvaluefromphp"+nTimeIntervalMinForNextAd );
    }


    /**
     * Callbacks the ad class fires when an ad is shown, when it closes or the user leaves the app,
     * and when the background screen starts.
     */
    public interface IGT_IntsAdListener //interstitialAdListener
    {
        void IntsAdDisplayed();
        void IntsAdClosed();
        void IntsBgScrStart();
    }


}
