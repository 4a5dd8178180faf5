/*
 * Static glue between a game and the Facebook Android SDK. It handles login, the friend list, app
 * requests, scores, sharing and timed page-status entries. initFacebook must run first, from an
 * Activity on a thread with a Looper. It loads preferences, string resources and the screen size,
 * builds the Handlers and collections, and registers a token tracker and a login callback. A new
 * token or a completed login leads to Graph /me calls, then to the friend list. A worker thread
 * then loads pictures and caches and finally sets sessionReady. From then on processPendingUpdates
 * acts on the need* flags, mostly by posting numbered messages to the main Handler. All state
 * lives in static fields and in one SharedPreferences file, so the callbacks, worker threads and
 * Handler messages read and write the same lists and flags.
 */
package com.ralrozo.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so there is one controller per process. Methods that use prefs, handler,
 * usersById or the other collections throw NullPointerException until initFacebook has created
 * them.
 */
public class FacebookController
{

    /**
     * Opened in initFacebook as "facebook_preference" with mode 0 (private). It holds the user
     * ids, the first-login flag, request-detail markers and the last picture, invite and publish
     * times.
     */
    protected static SharedPreferences prefs;
    /**
     * A single editor is shared by the UI-thread callbacks and the worker threads. Each writer
     * commits right after its puts, so values are on disk before the method goes on.
     */
    protected static SharedPreferences.Editor prefsEditor;
    public static String logTag = "facebook";
    /**
     * Replaced by updateFriendList and saved again through FacebookCache.saveLocalPictures on
     * every friend-list load.
     */
    protected static ArrayList<RequestItem> selectedFriends = new ArrayList<RequestItem>();
    public static boolean initialized;
    protected static boolean pendingInit;
    /**
     * Both are taken from the Activity's default display in initFacebook; dpToPx reads only the
     * width.
     */
    private static int screenWidth;
    private static int screenHeight;
    protected static boolean firstTimeUser = false;
    private static String appId;
    /**
     * Base endpoint used by fetchPageStatuses for its POST and exposed to other classes through
     * getScoreServerUrl.
     */
    private static String scoreServerUrl = "https://www.games.example/fb/android/fbinfo/challengeinfo.php";

    public static void setFriendsLoadedListener(FriendsLoadedListener listener)
    {
        friendsLoadedListener = listener;
    }

    public static void setRequestListener(RequestListener listener)
    {
        requestListener = listener;
    }

    public static void setFirstLoginListener(FirstLoginListener listener)
    {
        firstLoginListener = listener;
    }

    public static int getInviteCount()
    {
        return RequestManager.requestCount;
    }

    /**
     * Looks up the id held by currentUserEntry in usersById. The result is null before
     * initFacebook, and also when that id has no entry in the map.
     */
    public static RequestItem getCurrentUser()
    {
        if (currentUserEntry != null && usersById != null)
            return usersById.get(currentUserEntry.userId);
        else
            return null;
    }

    public static boolean isLoginInProgress()
    {
        return loginPending;
    }

    public static void setLoginPending(boolean pending)
    {
        loginPending = pending;
    }

    public static void setNeedRefresh(boolean refresh)
    {
        needRefresh = refresh;
    }

    /**
     * Returns RequestManager's own list rather than a copy, so changes made by callers are seen by
     * RequestManager and by resetFlags.
     */
    public static List<FbRequest> getInvitableUsers()
    {
        return RequestManager.pendingRequests;
    }

    /**
     * Returns the live list. shuffleTaggableFriends reorders this same list in place, so callers
     * see a new order after each refresh.
     */
    public static ArrayList<String> getUserIds()
    {
        return userIds;
    }

    public static List<String> getTaggableFriendIds()
    {
        return taggableFriendIds;
    }

    public static Map<String, ReminderScheduler> getPageStats()
    {
        return pageStatsById;
    }

    public static RequestItem getUserById(String userid)
    {
        if (userid == null) return null;
        return usersById.get(userid);
    }

    /**
     * Filled only by sortFriendsList, which runs from processPendingUpdates while needSortFriends
     * is set and at the end of findBeatenFriend.
     */
    public static List<RequestItem> getSortedFriends()
    {
        return sortedFriends;
    }

    public static void setNeedSortFriends(boolean needsort)
    {
        needSortFriends = needsort;
    }

    /**
     * The flag makes the next ready processPendingUpdates call sync scores once userIds is not
     * empty. Message 9 makes the main Handler call RequestManager.loadRequests.
     */
    public static void scheduleFriendsUpdate()
    {
        needsFriendListUpdate = true;
        handler.sendEmptyMessage(9);
    }

    public static void sendProcessMessage()
    {
        handler.sendEmptyMessage(9);
    }

    protected static String appName;

    /**
     * The code sets 1 when a login dialog is started and 3 on a login error or cancel. Nothing in
     * this class reads the value back.
     */
    public static void setLoginStatus(int status)
    {
        System.out.println("====FB Login Status = " + status);
        loginStatus = status;
    }

    /**
     * context must be an Activity, since it is cast for the window manager, the component name and
     * the login calls. id becomes appId, used for score syncing when accountMode is 1, and id2
     * becomes primaryScoreId, used when posting scores. Because the Handlers are built with the
     * calling thread's Looper, this must run on a Looper thread, normally the UI thread.
     */
    public static void initFacebook(final Context context, String id, String id2, RelativeLayout layout)
    {

        System.out.println("Enter initFacebook 1");
        // Every flag is reset first, so a second call starts again from a logged-out state.
        // accountMode 1 chooses appId and primaryScoreId over alternateAppId.
        pendingInit = false;
        accountMode = 1;
        firstTimeUser = false;
        initialized = false;
        loginPending = false;
        hasAccessToken = false;
        sessionReady = false;
        needsFriendListUpdate = true;
        needSortFriends = true;
        appContext = context;
        appId = id;
        primaryScoreId = id2;

        prefs = context.getSharedPreferences("facebook_preference", 0);
        prefsEditor = prefs.edit();
        facebookLayout = layout;
        // Resource lookups and both dialogs need only the context, so this can run before the
        // collections exist.
        loadAppResources(context);
        // All three times default to 0 when absent. With 0, the two-day picture check in
        // fetchFriendsList counts as expired, and canPublishToday allows publishing.
        lastDpUpdate = prefs.getLong("igt_key_last_dp_updated", 0);
        lastInviteUpdate = prefs.getLong("igt_key_time_last_invite_updated", 0);
        lastActionTime = prefs.getLong("igt_fbpublish_action_time", 0);

        // A context that is not an Activity throws ClassCastException here.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Both Handlers must exist before anything posts to them. That includes
        // scheduleFriendsUpdate and processPendingUpdates, and the worker in fetchPageStatuses,
        // which posts to statusHandler.
        initHandler();
        initStatusHandler();

        // New collections drop anything from an earlier init. They must exist before the token
        // tracker or a login callback can fire, because both clear or fill them.
        usersById = new HashMap<String, RequestItem>();
        userIds = new ArrayList<String>();
        taggableFriendIds = new ArrayList<String>();
        cachedFriendIds = new ArrayList<String>();
        requestedFriendIds = new ArrayList<String>();
        sortedFriends = new ArrayList<RequestItem>();
        friendTagList = new ArrayList<Object>();
        pendingObjects = new ArrayList<Object>();
        pendingCacheKeys = new ArrayList<String>();
        pageStatsById = new HashMap<String, ReminderScheduler>();
        currentUserEntry = new RequestItem();
        callbackManager = CallbackManager.Factory.create();
        // Requests a profile fetch and message processing on the first processPendingUpdates call
        // after the session is ready. No flush and no friend sync are requested.
        setUpdateFlags(false, false, true, true);
        // The flag is stored by fetchUserProfile after the first profile fetch. When it is set,
        // processPendingUpdates may run at once on cached data, without waiting for the
        // friend-list worker.
        firstTimeUser = prefs.getBoolean("first_time_fb_user_key", false);
        if (firstTimeUser) sessionReady = true;
        // Runs when the SDK's current token changes. A non-null new token reloads the cached
        // friends, refetches the profile (which goes on to the friend list), reloads requests and
        // fetches request details, and marks the session ready. A null token, as after logout,
        // changes nothing here.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
                System.out.println("Enter initFacebook 2");
                if (newToken!=null) {
                    currentUserId = prefs.getString("currentUserIdPrefKey", "");
                    FacebookCache.loadFriends();
                    FacebookCache.refreshCaches();
                    fetchUserProfile();
                    RequestManager.loadRequests();
                    FacebookController.fetchRequestDetails();
                    FacebookController.setNeedSortFriends(true);
                    lastLoginTime = System.currentTimeMillis();
                    hasAccessToken = true;
                    sessionReady = true;
                }
            }
        };
        accessTokenTracker.startTracking();
        // readPermissions is what loginWithCallback asks for. publishPermissions is built here but
        // not passed to any login call in this class.
        readPermissions = new ArrayList<String>();
        publishPermissions = new ArrayList<String>();
        readPermissions.add("user_friends");
        publishPermissions.add("publish_actions");
        initialized = true;
        needLogin = true;
        // Shown by Handler message 1 and cancelled by message 2 or by the 10-second timeout that
        // message 1 schedules. It cannot be cancelled by the user.
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing requests...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Same reset as the message-1 timeout, so no delete count survives a re-init.
        RequestManager.expectedDeleteCount = 0;
        RequestManager.deletedCount = 0;
        // Restores the id persisted by the last /me response. It is empty after logout or on a
        // first run, until /me answers.
        currentUserId = prefs.getString("currentUserIdPrefKey", "");
        // Registers the permanent result callback on the shared LoginManager. Without it, logins
        // started by requestPermission or by the SDK itself would have no handler.
        registerLoginListener();
    }

    protected static String getScoreServerUrl()
    {
        return scoreServerUrl;
    }

    /**
     * Each named string is looked up by name at runtime. getIdentifier returns 0 for a missing
     * name, and getString then throws Resources.NotFoundException, which is not caught here, so
     * all eight names must exist. The two credit strings must parse as integers, or
     * NumberFormatException propagates.
     */
    protected static void loadAppResources(Context context)
    {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);
        try
        {
            PackageManager lManager = context.getPackageManager();
            appName = lManager.getActivityInfo(((Activity) context).getComponentName(), 0).loadLabel(lManager).toString();
            int lResId = context.getResources().getIdentifier("name_space", "string", context.getPackageName());
            appNamespace = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
            appIdString = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("game_like_url", "string", context.getPackageName());
            gameLikeUrl = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("common_like_url", "string", context.getPackageName());
            commonLikeUrl = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("game_like_id", "string", context.getPackageName());
            gameLikeId = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("common_like_id", "string", context.getPackageName());
            commonLikeId = context.getResources().getString(lResId);
            lResId = context.getResources().getIdentifier("send_challenge_credits", "string", context.getPackageName());
            sendChallengeCredits = Integer.parseInt(context.getResources().getString(lResId));
            lResId = context.getResources().getIdentifier("win_challenge_credits", "string", context.getPackageName());
            winChallengeCredits = Integer.parseInt(context.getResources().getString(lResId));
            // Integer division: winChallengeCredits 25 gives 12. statusHandler uses this value
            // once a status window has passed.
            halfWinCredits = winChallengeCredits / 2;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The host Activity must forward its onActivityResult here so the CallbackManager can deliver
     * login results to the registered FacebookCallback. needLogin is reset so the next
     * loginWithCallback is not held back by the 20-second window.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        needLogin = true;
        if (appContext != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops the tracker, then kills this app's own process, so nothing after this call runs.
     */
    public static void shutdownApp()
    {
        if (accessTokenTracker != null) accessTokenTracker.stopTracking();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void clearLoginPending()
    {
        loginPending = false;
    }

    public static String getCommonLikeName()
    {
        return commonLikeName;
    }

    /**
     * Returns at once; exactly one LoginCallback method is called later, unless the call falls
     * inside the throttle window. A login start clears needLogin. A later call within 20 s (20,000
     * ms) does nothing except replace the stored callback, and one after that retries. With an
     * existing token, no UI is shown: onSuccess2 runs immediately and needLogin is set again.
     */
    public static void loginWithCallback(LoginCallback callback)
    {
        loginCallback = callback;
        if (needLogin == false && System.currentTimeMillis() - lastLoginAttempt > 1000 * 20)
        {
            needLogin = true;
        }
        if (needLogin)
        {
            lastLoginAttempt = System.currentTimeMillis();
            needLogin = false;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null)
            {
                setLoginStatus(1);
                sessionReady = false;
                LoginManager.getInstance().logInWithReadPermissions((Activity)appContext, readPermissions);
                // Registers a callback for this login on the same CallbackManager. It reports to
                // loginCallback, and otherwise resets state the way registerLoginListener does.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLoginSuccess((LoginResult)result);
                    }

                    public void handleLoginSuccess(LoginResult loginResult)
                    {
                        // A pending requestPermission takes priority: its listener gets the
                        // result, and loginCallback is left untouched. A granted friend permission
                        // starts a friend-list fetch right away.
                        if (FacebookController.awaitingPermission && loginResultListener!=null) {
                            awaitingPermission = false;
                            if (pendingPermission!=null && pendingPermission.equals("user_friends")) {
                                System.out.println("====FB Controller On Sucess Init Friends");
                                fetchFriendsList();
                            }
                            loginResultListener.onLoginSuccess();
                            return;
                        }
                        // The callback is cleared after use, so one login result reaches it only
                        // once.
                        if (FacebookController.loginCallback!=null) {
                            loginCallback.onSuccess2();
                            FacebookController.loginCallback = null;
                        }
                        // A fresh login wipes the cache database and the in-memory lists, then
                        // asks /me for the id. The lists are cleared synchronously here, while the
                        // id arrives later through the asynchronous Graph callback.
                        FacebookCache.clearDatabase();
                        fetchUserIdAfterLogin();
                        usersById.clear();
                        taggableFriendIds.clear();
                        requestedFriendIds.clear();
                        userIds.clear();
                        RequestManager.pendingRequests.clear();
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        // loginCallback hears about the error before the permission listener, and
                        // the status becomes 3 in either case.
                        if (loginCallback!=null) {
                            loginCallback.onError2();
                            loginCallback = null;
                        }
                        setLoginStatus(3);
                        if (FacebookController.awaitingPermission && loginResultListener!=null) {
                            awaitingPermission = false;
                            loginResultListener.onLoginError();
                            return;
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (loginCallback!=null) {
                            loginCallback.onCancel2();
                            loginCallback = null;
                        }
                        setLoginStatus(3);
                        if (FacebookController.awaitingPermission && loginResultListener!=null) {
                            awaitingPermission = false;
                            loginResultListener.onLoginCancel();
                            return;
                        }
                    }
                });
            }
            else
            {
                // A token already exists, so no login UI is needed. needLogin is set again so the
                // next call checks the token again instead of waiting out the 20-second window.
                needLogin = true;
                if (loginCallback != null)
                {
                    loginCallback.onSuccess2();
                    loginCallback = null;
                }
            }
        }

    }

    /**
     * The callback registered once at init. On success it routes to a pending permission listener,
     * or else resets all cached friend data, including cachedFriendIds, and fetches the /me id.
     * Errors and cancels only set status 3 and never reach loginCallback.
     */
    private static void registerLoginListener() {
        System.out.println("====FB Controller On Sucess Listener");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object result) {
                handleLoginSuccess((LoginResult)result);
            }

            public void handleLoginSuccess(LoginResult loginResult)
            {
                if (FacebookController.awaitingPermission && loginResultListener!=null) {
                    awaitingPermission = false;
                    if (pendingPermission!=null && pendingPermission.equals("user_friends")) {
                        System.out.println("====FB Controller On Sucess Listener initFriendsList & tagableFriends");
                        fetchFriendsList();
                    }
                    loginResultListener.onLoginSuccess();
                    return;
                }
                System.out.println("====FB Controller On Sucess Listener initProfileAfterLogin");
                FacebookCache.clearDatabase();
                fetchUserIdAfterLogin();
                usersById.clear();
                taggableFriendIds.clear();
                cachedFriendIds.clear();
                requestedFriendIds.clear();
                userIds.clear();
                RequestManager.pendingRequests.clear();
            }

            @Override
            public void onError(FacebookException error)
            {
                System.out.println("+++onError");
                error.printStackTrace();
                setLoginStatus(3);
            }

            @Override
            public void onCancel() {
                setLoginStatus(3);
            }
        });
        System.out.println("+++onSuccessEnd");
    }

    /**
     * The outgoing id is saved as the previous user before the current one is blanked, so
     * fetchUserIdAfterLogin can later set sameUser by comparing the two. sessionReady is cleared,
     * so processPendingUpdates does nothing until a new friend list has loaded.
     */
    public static void logout() {
        needLogin = true;
        prefsEditor.putString("currentUserIdPrefKey", "");
        prefsEditor.putString("previousUserIdPrefKey", currentUserId);
        prefsEditor.commit();
        LoginManager.getInstance().logOut();
        FacebookCache.clearDatabase();
        usersById.clear();
        taggableFriendIds.clear();
        cachedFriendIds.clear();
        requestedFriendIds.clear();
        userIds.clear();
        RequestManager.pendingRequests.clear();
        // currentUserEntry gets a new empty item, so references to the old one held by lists or
        // callers are no longer updated.
        currentUserEntry = null;
        currentUserEntry = new RequestItem();
        currentUserId = "";
        sessionReady = false;
    }

    private static String currentUserId = "";
    private static String previousUserId = "";

    /**
     * Asynchronous GET /me with the current token; it does nothing when there is no token, and
     * Graph errors are dropped silently. On success the id is stored in memory, in
     * currentUserEntry and in prefs. sameUser is set by a case-insensitive comparison with the id
     * that logout stored as previous.
     */
    private static void fetchUserIdAfterLogin()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken!=null) {
            Bundle params = new Bundle();
            params.putString("fields", "id");



            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/me",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
            /* handle the result */
                            if (response.getError()!=null) {
                                return;
                            }
                            JSONObject jsonResponse = response.getJSONObject();

                            try {
                                currentUserId = jsonResponse.getString("id");

                                currentUserEntry.userId = jsonResponse.getString("id");
                                currentUserEntry.userName = "Me";
                                previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                prefsEditor.commit();
                                if (previousUserId.equalsIgnoreCase(currentUserId)) {
                                    sameUser = true;
                                } else
                                {
                                    sameUser = false;
                                }
                                System.out.println("++on init profile after login try block");
                            }
                            catch (JSONException e)
                            {
                                System.out.println("++on init profile after login");
                                e.printStackTrace();
                            }
                        }
                    }
            );
            request.executeAsync();
        }
    }

    /**
     * Same /me call as fetchUserIdAfterLogin, plus first-login handling and the friend-list fetch.
     * It runs from the token tracker and from Handler message 0. A Graph error or a response
     * without "id" ends the chain, so the friend list is not loaded and sessionReady stays as it
     * was.
     */
    private static void fetchUserProfile()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken!=null) {
            Bundle params = new Bundle();
            params.putString("fields", "data,from,id");




            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/me",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
            /* handle the result */
                            if (response.getError()!=null) {
                                return;
                            }
                            JSONObject jsonResponse = response.getJSONObject();

                            try {
                                currentUserId = jsonResponse.getString("id");
                                currentUserEntry.userId = jsonResponse.getString("id");
                                currentUserEntry.userName = "Me";
                                previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                // The listener fires only when the stored flag is still false, and
                                // the flag is then committed, so later fetches skip it.
                                // firstTimeUser ends up true on both branches.
                                if (prefs.getBoolean("first_time_fb_user_key", false) == false) {
                                    firstTimeUser = true;
                                    prefsEditor.putBoolean("first_time_fb_user_key", firstTimeUser);
                                    if (firstLoginListener != null) {
                                        firstLoginListener.onFirstLogin();
                                    }
                                } else
                                {
                                    firstTimeUser = true;
                                }
                                prefsEditor.commit();
                                System.out.println("====FB Controller Controller On initProfile - initProfileFriendsList & TagFriends");
                                // The friend list is requested only after the user id is known, so
                                // the current user entry added in fetchFriendsList has an id.
                                fetchFriendsList();

                            } catch (JSONException e) {
                                System.out.println("on init profile");
                                e.printStackTrace();
                            }

                        }
                    }
            );
            request.executeAsync();
        }
    }


    /**
     * Only ids present in usersById are looked up. The bitmap comes from the in-memory picture
     * cache, so the result is null until that picture has been cached.
     */
    public static Bitmap getUserPicture(String id)
    {
        RequestItem friend = usersById.get(id);
        if (friend!=null) {
            return getCachedBitmap(friend.userId);
        } else
        {
            return null;
        }
    }

    /**
     * Saves pictures for the given list, reloads and refreshes the caches, and requests a resort.
     * All of this runs on the calling thread, including the file work.
     */
    public static void updateFriendList(ArrayList<RequestItem> friendlist, Context context)
    {
        selectedFriends = friendlist;
        FacebookCache.saveLocalPictures(selectedFriends, context, true);
        FacebookCache.loadFriends();
        FacebookCache.refreshCaches();
        setNeedSortFriends(true);
        return;
    }

    /**
     * Asynchronous GET me/friends. Each entry in the response's data array becomes a RequestItem
     * holding name and id, and currentUserEntry is appended so the player appears with friends.
     * Scores are synced under appId when accountMode is 1 and under alternateAppId otherwise. A
     * missing name or id in any entry throws JSONException, and no part of the list is used.
     */
    protected static void fetchFriendsList()
    {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken!=null) {




            GraphRequest.newGraphPathRequest(
                    accessToken,
                    "me/friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            if (response.getError()!=null) {
                                return;
                            }
                            final ArrayList<RequestItem> friendlist = new ArrayList<RequestItem>();
                            JSONObject jsonResponse = response.getJSONObject();
                            try
                            {
                                JSONArray jsonArr = jsonResponse.getJSONArray("data");
                                for (int i = 0; i < jsonArr.length(); i++)
                                {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                                    RequestItem friend = new RequestItem();
                                    String name = jsonObj.getString("name");
                                    String id = jsonObj.getString("id");
                                    friend.userName = name;
                                    friend.userId = id;
                                    friendlist.add(friend);
                                }
                                if (currentUserEntry!=null)  {
                                    FacebookCache.syncScores(accountMode==1? appId : alternateAppId);
                                    friendlist.add(currentUserEntry);
                                }

                                // Picture and cache work runs on a new thread. sessionReady is set
                                // only at its end, so processPendingUpdates waits until pictures
                                // and caches are loaded.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pictures are downloaded again when the last update is older than two days
                                        boolean isOlder = System.currentTimeMillis() - lastDpUpdate > 1000*3600*24*2;
                                        // On a first run lastDpUpdate is 0, so the difference is
                                        // larger than 172,800,000 ms. All pictures are downloaded
                                        // again and the current time is stored.
                                        if (isOlder) {
                                            lastDpUpdate = System.currentTimeMillis();
                                            prefsEditor.putLong("igt_key_last_dp_updated", lastDpUpdate);
                                            prefsEditor.commit();
                                        }

                                        FacebookCache.saveLocalPictures(selectedFriends, appContext, true);
                                        FacebookCache.downloadPictures(friendlist, isOlder);
                                        FacebookCache.loadFriends();
                                        FacebookCache.refreshCaches();
                                        setNeedSortFriends(true);
                                        // onFriendsLoaded is called on this worker thread, not on
                                        // the UI thread, so listeners must hand UI work over
                                        // themselves.
                                        if (friendsLoadedListener != null)
                                        {
                                            friendsLoadedListener.onFriendsLoaded();
                                        }
                                        sessionReady = true;
                                    }
                                }).start();
                            }
                            catch (JSONException e)
                            {
                                System.out.println("++on init friends list");
                                e.printStackTrace();
                            }

                        }
                    }
            ).executeAsync();
        }
    }


    /**
     * Posts message 0, so fetchUserProfile starts from the main Handler's thread and not from the
     * caller's.
     */
    private static void sendProfileUpdate()
    {
        handler.sendEmptyMessage(0);
    }

    private static void processProfileUpdate()
    {
        System.out.println("====FB Controller Process Update initProfile");
        fetchUserProfile();
    }

    /**
     * Sets the four flags read by processPendingUpdates; each true value asks for one step on its
     * next ready call.
     */
    public static  void setUpdateFlags(boolean flush, boolean flist, boolean profile, boolean processmsg)
    {
        needsCacheFlush = flush;
        needsFriendListUpdate = flist;
        needsProfileUpdate = profile;
        needsMessageProcessing = processmsg;
    }

    /**
     * Meant to be called repeatedly, and it does nothing until sessionReady. Each step clears its
     * own flag after running, except needsMessageProcessing: while it stays true, every call posts
     * message 9 and reloads requests again. The friend sync waits until userIds is not empty, and
     * the profile update waits for a token; until then both flags stay set.
     */
    public static void processPendingUpdates()
    {
        if (isSessionReady() == false)
        {
            return;
        }
        if (needRefresh)
        {
            System.out.println("Enter processRefresh");
            // The flag is cleared only after the shuffle, so a shuffle that throws is tried again
            // on the next call.
            shuffleTaggableFriends();
            needRefresh = false;
        }
        if (needSortFriends)
        {
            sortFriendsList();
            needSortFriends = false;
        }
        if (needsCacheFlush)
        {
            flushPendingCache();
            needsCacheFlush = false;
        }
        if (needsFriendListUpdate && getUserIds().size() > 0)
        {
            FacebookCache.syncScores(accountMode==1? appId : alternateAppId);
            lastPublishTime = System.currentTimeMillis();
            needsFriendListUpdate = false;
        }
        if (needsProfileUpdate && AccessToken.getCurrentAccessToken() != null)
        {
            sendProfileUpdate();
            needsProfileUpdate = false;
        }
        if (needsMessageProcessing)
        {
            sendProcessMessage();
        }
    }

    /**
     * Only the caption is forwarded, with an empty second argument; title, message and filename do
     * not reach FacebookShare.
     */
    public static void postMessage(String title, String caption, String message, String filename)
    {
        FacebookShare.shareLink(caption, "");
    }

    public static void postStatus(String title, String message)
    {
        FacebookShare.shareLink(title, message);
    }

    public static void shareWithCallback(DoneListener listener)
    {
        FacebookShare.inviteFriends(listener);
    }

    public static void flushPendingRequests()
    {
        PendingRequestFlusher.flush();
    }

    public static void postToFriend(RequestItem friend, String title, String caption, String message)
    {
        FacebookShare.shareLinkWithFriend(friend, title, caption, message);
    }

    /**
     * The cached flag is refreshed from the SDK on every call, so it follows token expiry or
     * logout.
     */
    public static boolean hasAccessTokenNow()
    {
        if (AccessToken.getCurrentAccessToken()!=null) {
            hasAccessToken = true;
        } else
        {
            hasAccessToken = false;
        }
        return hasAccessToken;
    }
    /**
     * Both are created in initFacebook and cleared on login and logout. usersById, keyed by user
     * id, is the source for getUserById, getUserPicture, sortFriendsList and findBeatenFriend.
     */
    protected static ArrayList<String> userIds;
    protected static HashMap<String, RequestItem> usersById;
    public static boolean isFirstTimeUser()
    {
        return firstTimeUser;
    }

    public static boolean isSessionReady() {
        return sessionReady;
    }

    protected static boolean shouldRefresh;

    /**
     * Ignored before the session is ready and for scores of 0 or less. The long is narrowed to
     * int, so values above 2,147,483,647 wrap. The local cache is updated before the server post,
     * under primaryScoreId in account mode 1 and alternateAppId otherwise.
     */
    public static void submitScore(long levelUnlockedFBScore, String posttext, int levelUnlockedFBIndex)
    {
        if (!isSessionReady() || levelUnlockedFBScore<=0) return;
        System.out.println("fbScoreReceived = " + levelUnlockedFBScore + "  fbCompletedLevels = " + levelUnlockedFBIndex);
        String id = accountMode==1? primaryScoreId : alternateAppId;
        String me = getCurrentUserId();
        int score = (int)levelUnlockedFBScore;
        FacebookCache.updateScore(me, score, levelUnlockedFBIndex);
        FacebookCache.postScore(id, getCurrentUserId(), score, levelUnlockedFBIndex);
    }

    public static String getCurrentUserId()
    {
        return currentUserId;
    }

    /**
     * Main dispatch Handler, tied to the Looper of the thread running initFacebook. Message codes:
     * 0 profile fetch; 1 and 2 show and cancel the progress dialog; 9 request reload; 10 to 12
     * FacebookShare posts; 13 starts the user-info chain; 14 rebuilds page stats; 15 and 16 show
     * and hide the loading dialog. Unknown codes are ignored.
     */
    private static void initHandler()
    {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch(msg.what)
                {
                    case 0:
                        processProfileUpdate();
                        break;
                    case 1:
                        progressDialog.show();
                        // Whether or not message 2 arrived, the dialog is cancelled and both
                        // delete counters are zeroed 10,000 ms after being shown.
                        this.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.cancel();
                                RequestManager.deletedCount = 0;
                                RequestManager.expectedDeleteCount = 0;
                            }

                        }, 10000);
                        break;
                    case 2:
                        progressDialog.cancel();
                        break;
                    case 9:
                        RequestManager.loadRequests();
                        break;
                    case 10:
                        FacebookShare.postScore();
                        break;
                    case 11:
                        FacebookShare.postLink();
                        break;
                    case 12:
                        FacebookShare.shareAchievement();
                        break;
                    case 13:
                        // The chain restarts from the first id each time, and an empty requestIds
                        // starts nothing.
                        userInfoIndex = 0;
                        if (requestIds.size() > 0) fetchUserInfo(requestIds.get(userInfoIndex));
                        break;
                    case 14:
                        buildPageStats();
                        break;
                    case 15:
                        loadingDialog.show();
                        break;
                    case 16:
                        loadingDialog.hide();
                        break;
                }
            }
        };
    }

    /**
     * An empty list is ignored, so no request dialog opens without recipients; a null list throws
     * NullPointerException.
     */
    public static void shareWithUsers(List<FbRequest> userRequests, String title, String subject, int count)
    {
        if (userRequests.size() > 0)
        {
            RequestDialogs.sendToFriendsAndRemove(userRequests, title, subject, count);
        }
    }

    public static void shareWithFriends(List<RequestItem> selectedFriends, String title, String subject, int count)
    {
        if (selectedFriends.size() > 0)
        {
            RequestDialogs.askFriends(selectedFriends, title, subject, count);

        }
    }

    public static void tagFriends(List<RequestItem> selectedFriends, String title, String subject, int count)
    {
        if (selectedFriends.size() > 0)
        {
            RequestDialogs.sendToFriends(selectedFriends, title, subject, count);
        }
    }

    /**
     * Deletion goes through RequestManager, and only when something is selected.
     */
    public static void updateInviteList(List<FbRequest> selectedRequests)
    {
        if (selectedRequests.size() > 0)
        {
            RequestManager.deleteRequests(selectedRequests);
        }
    }

    /**
     * The shared userIds list is shuffled in place. With more than 50 ids the first 50 are taken
     * and may include the player's own id; otherwise every id except the player's is taken,
     * without duplicates. Example: 80 ids give 50 random ones, and 30 ids that include the player
     * give 29. When 50 or fewer ids exist and currentUserId is null, the list stays empty.
     */
    private static void shuffleTaggableFriends()
    {
        if (taggableFriendIds == null) taggableFriendIds = new ArrayList<String>();
        taggableFriendIds.clear();
        Collections.shuffle(getUserIds());
        if (getUserIds().size() > 50)
        {
            taggableFriendIds = new ArrayList<String>(getUserIds().subList(0, 50));
        }
        else if (currentUserId != null)
        {
            for (int i = 0; i < getUserIds().size(); i++)
            {
                if (currentUserId.equalsIgnoreCase(getUserIds().get(i)) || taggableFriendIds.contains(getUserIds().get(i)))
                {
                    continue;
                }
                taggableFriendIds.add(getUserIds().get(i));
            }
        }
    }

    /**
     * Runs on a new thread. Stored request ids joined by "~", such as "a~b~c", become "a,b,c" for
     * a GET query. Blank response lines are dropped and each kept line ends with a newline. The
     * body is parsed only when its first character is the digit 0; a non-digit or an empty body
     * throws, and like all network errors here is only printed.
     */
    private static void fetchRequestDetails() {

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                HttpURLConnection connection = null;
                try
                {
                    String requestURL = prefs.getString("requestIdDetailsPrefKey", "");
                    if (requestURL!=null && !requestURL.isEmpty()) {
                        String[] parts = requestURL.split("~");
                        String listOfRequests = "";
                        for (int k = 0; k < parts.length; k++) {
                            listOfRequests += parts[k];
                            if (k!=parts.length-1) listOfRequests +=",";
                        }
                        requestURL = "https://www.requests.example/fb/android/fbrequest/fbrequest_get.php?requestid=" + listOfRequests;

                        URL url = new URL(requestURL);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        BufferedReader bRead = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String output = "";
                        String line;
                        while ((line = bRead.readLine()) != null) {
                            if (line.trim().length() == 0) continue;
                            output += line + '\n';
                        }
                        if (output != null && Integer.parseInt("" + output.charAt(0)) == 0) {
                            parseRequestDetails(output);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The first line is skipped. Each later line must have at least two space-separated columns,
     * and the second is a comma list whose first id is stored as the value for every id in it. An
     * id triggers the listener only when its stored value differs. Example: line "x 7,8" on a
     * first run notifies for 7 and for 8 and stores "7" for both, so the same line later notifies
     * nothing. The call sets loginPending and runs on fetchRequestDetails' worker thread.
     */
    private static void parseRequestDetails(String response)
    {
        requestedFriendIds.clear();
        String[] lines = response.split("\n");
        for (int k = 0; k < lines.length; k++)
        {
            if (k == 0) continue;
            String[] columns = lines[k].split(" ");
            String[] ids = columns[1].split(",");
            for (int z = 0; z < ids.length; z++)
            {
                String userId = prefs.getString("requestIdDetailsPrefKey" + ids[z], "");
                if (userId.equalsIgnoreCase(ids[0]) == false)
                {
                    setLoginPending(true);
                    if (requestedFriendIds.contains(ids[z]) == false)
                    {
                        requestedFriendIds.add(ids[z]);
                    }
                    if (requestListener != null)
                    {
                        requestListener.onRequestReceived();
                    }
                    prefsEditor.putString("requestIdDetailsPrefKey" + ids[z], ids[0]);
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * Rebuilt from scratch from usersById values. The same object mapped under two ids is added
     * once, because contains compares with equals. The order comes entirely from
     * RequestComparator.
     */
    private static void sortFriendsList()
    {
        sortedFriends.clear();
        java.util.Set<String> keys = usersById.keySet();
        for (java.util.Iterator<String> i = keys.iterator(); i.hasNext(); )
        {
            String key = i.next();
            RequestItem friend = usersById.get(key);
            if (sortedFriends.contains(friend) == false)
            {
                sortedFriends.add(friend);
            }
        }
        Collections.sort(sortedFriends, new RequestComparator());
    }

    /**
     * Returns null without a token, or when the current user is not in sortedFriends (indexOf
     * gives -1). Going down from the player's index, every other user whose nonzero timestamp is
     * below the player's is a match, and the last one visited, the lowest index, wins. Example:
     * player at 3 with timestamp 10, and users at 2 and 0 with timestamps 5 and 2; the result is
     * the user at 0.
     */
    public static RequestItem findBeatenFriend()
    {
        if (hasAccessTokenNow() == false) return null;
        RequestItem beatenFriend = null;
        RequestItem currentUser = null;
        if (currentUserId != null)
        {
            currentUser = usersById.get(currentUserId);
        }
        for (int k = sortedFriends.indexOf(currentUser); k >= 0; k--)
        {
            RequestItem friend = usersById.get(sortedFriends.get(k).userId);
            if (friend != null && friend.userId.equalsIgnoreCase(currentUserId) == false)
            {
                if (currentUser.timestamp > friend.timestamp && friend.timestamp != 0)
                {
                    beatenFriend = friend;
                }
            }
        }
        // The list is resorted after the search, so the index order used above may change for the
        // next caller.
        sortFriendsList();
        return beatenFriend;
    }

    protected static String appIdString;
    protected static List<String> readPermissions;
    protected static String loginUrl;
    protected static String shareUrl;
    protected static String appNamespace;
    protected static String userLink;
    protected static List<String> publishPermissions;
    protected static Context appContext;
    protected static String namespace;
    private static List<String> requestedFriendIds;
    protected static boolean hasAccessToken;
    private static boolean loginPending;
    private static FriendsLoadedListener friendsLoadedListener;
    private static long lastDpUpdate;
    protected static List<String> taggableFriendIds;
    private static List<RequestItem> sortedFriends;
    protected static long lastInviteUpdate;
    protected static List<String> cachedFriendIds;

    /**
     * Clears the selection state of the current invitable requests and taggable friends. Null
     * requests and ids without a user are skipped.
     */
    public static void resetFlags()
    {
        if (getInvitableUsers() != null)
        {
            for (int k = 0; k < getInvitableUsers().size(); k++)
            {
                FbRequest request = getInvitableUsers().get(k);
                if (request != null) request.pending = false;
            }
        }
        if (getTaggableFriendIds() != null)
        {
            for (int i = 0; i < getTaggableFriendIds().size(); i++)
            {
                RequestItem target = getUserById(getTaggableFriendIds().get(i));
                if (target != null) target.checked = false;
            }
        }
    }

    protected static long lastTagUpdate;

    /**
     * Returns null for ids without a cached picture; FacebookCache owns and fills pictureCache.
     */
    public static Bitmap getCachedBitmap(String id)
    {
        if (FacebookCache.pictureCache.containsKey(id))
        {
            return FacebookCache.pictureCache.get(id);
        }
        return null;
    }

    public static String resolveImagePath(String id, int state)
    {
        return FacebookCache.shortenName(id, state);
    }

    /**
     * Its own monitor guards it: addPendingCacheKey appends from any thread, and the
     * flushPendingCache worker drains it.
     */
    private static List<String> pendingCacheKeys;

    /**
     * Null and duplicate keys are ignored, so each key is evicted at most once per flush.
     */
    public static void addPendingCacheKey(String newKey)
    {
        synchronized (pendingCacheKeys)
        {
            if (newKey != null && pendingCacheKeys.contains(newKey) == false)
            {
                pendingCacheKeys.add(newKey);
            }
        }
    }

    private static long lastCacheFlush;

    /**
     * Starts at most one worker per 2,000 ms. Calls at 0 ms and 1,500 ms start one worker, and
     * keys added meanwhile wait for a call after the window. The worker copies and clears the keys
     * under the lock, then evicts outside it, so adders are not blocked while the cache work runs.
     */
    public static void flushPendingCache()
    {
        if (System.currentTimeMillis() - lastCacheFlush > 2000)
        {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    List<String> keys;
                    synchronized (pendingCacheKeys)
                    {
                        keys = new ArrayList<String>(pendingCacheKeys);
                        pendingCacheKeys.clear();
                    }
                    for (int k = 0; k < keys.size(); k++)
                    {
                        FacebookCache.evictAndCache(keys.get(k));
                    }
                }
            }).start();
            lastCacheFlush = System.currentTimeMillis();
        }
    }

    /**
     * Used for score syncing and posting whenever accountMode is not 1. initFacebook always sets
     * accountMode to 1.
     */
    protected static String alternateAppId;
    protected static int accountMode;

    /**
     * Only permissions in the current token's granted set count.
     */
    public static boolean hasPermission(String permission)
    {
        // Without a current access token no permission is granted.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && token.getPermissions().contains(permission))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected static LoginResultListener loginResultListener;
    private static boolean awaitingPermission;
    private static String pendingPermission;

    /**
     * Both login callbacks send the next login result to listener while awaitingPermission is set.
     * permissionType 1 starts a read-permission login and 2 a publish-permission login. Any other
     * value only stores the state, so the flag stays set until some later login result arrives.
     */
    public static void requestPermission(String permission, int permissionType, LoginResultListener listener)
    {
        loginResultListener = listener;
        awaitingPermission = true;
        pendingPermission = permission;
        if (permissionType == 1)
        {
            LoginManager.getInstance().logInWithReadPermissions((Activity) appContext, Arrays.asList(permission));
        }
        else if (permissionType == 2)
        {
            LoginManager.getInstance().logInWithPublishPermissions((Activity) appContext, Arrays.asList(permission));
        }
    }

    private static long lastActionTime = 0;

    /**
     * Allows one publish per 86,400,000 ms (24 hours). A true result also records the current
     * time, so the check itself uses up the day's slot. Example: a last action 10 hours ago gives
     * false; one 25 hours ago gives true and stores now. Without a token the result is false and
     * nothing is stored.
     */
    public static boolean canPublishToday()
    {
        if (hasAccessTokenNow() == false) return false;
        lastActionTime = prefs.getLong("igt_fbpublish_action_time", 0);
        if (System.currentTimeMillis() - lastActionTime < 0)
        {
            // stored time lies in the future: reset it
            lastActionTime = 0;
            prefsEditor.putLong("igt_fbpublish_action_time", lastActionTime);
            prefsEditor.commit();
        }
        if (lastActionTime != 0 && System.currentTimeMillis() - lastActionTime < 1000 * 3600 * 24)
        {
            return false;
        }
        prefsEditor.putLong("igt_fbpublish_action_time", System.currentTimeMillis());
        prefsEditor.commit();
        return true;
    }

    private static RelativeLayout facebookLayout;

    protected static String pendingTitle;
    protected static String pendingMessage;

    /**
     * The stored title, message and refresh flag are read by FacebookShare.postLink, which message
     * 11 runs on the main Handler.
     */
    public static void setPendingPost(String title, String message, boolean refresh)
    {
        pendingTitle = title;
        pendingMessage = message;
        shouldRefresh = refresh;
        handler.sendEmptyMessage(11);
    }

    /**
     * Filled in order by fetchUserInfo; fetchUserPicture then walks it by userInfoIndex to attach
     * pictures.
     */
    static final List<FriendProfile> friendsWithPictures = new ArrayList<FriendProfile>();
    private static long lastPublishTime;
    private static List<Object> friendTagList;

    /**
     * Part of a sequential chain: each completed response adds a FriendProfile with label set to
     * the name and name set to the id, then requests the next id from requestIds. After the last
     * one, the index is reset and the picture chain starts at the first profile. A Graph error or
     * a JSON error stops the chain without notifying anyone.
     */
    private static void fetchUserInfo(String userId)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken !=null) {
            Bundle params = new Bundle();
            params.putString("fields", "");



            GraphRequest request = new GraphRequest(
                    accessToken,
                    "/" + userId,
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
            /* handle the result */
                            if (response.getError() == null) {
                                JSONObject jsonResponse = response.getJSONObject();
                                FriendProfile profile = new FriendProfile();
                                try {
                                    String name = jsonResponse.getString("name");
                                    String id = jsonResponse.getString("id");
                                    Log.d(FacebookController.logTag, "FB USER NAme  = " + name + " user id " + id);
                                    profile.label = name;
                                    profile.name = id;
                                    friendsWithPictures.add(profile);
                                    userInfoIndex = userInfoIndex + 1;
                                    if (userInfoIndex < requestIds.size()) {
                                        fetchUserInfo(requestIds.get(userInfoIndex));
                                    } else if (userInfoIndex == requestIds.size()) {
                                        userInfoIndex = 0;
                                        fetchUserPicture(friendsWithPictures.get(userInfoIndex));
                                    }
                                } catch (JSONException e) {
                                    System.out.println("++on getuser info");
                                    Log.d(FacebookController.logTag, "FB JSON Error  " + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
            request.executeAsync();
        }
    }


    /**
     * Runs on a new thread and downloads the large Graph picture for profile.name, which holds the
     * user id. The image is scaled to a square of dpToPx(100), capped at 256. The corner radius
     * keeps a 15/100 ratio to that size: on a 1440 px screen the size is 450, capped to 256, and
     * the radius is 68/450 × 256 ≈ 38.7. A null decode or an IO error stops the chain.
     */
    private static void fetchUserPicture(final FriendProfile profile)
    {


        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL("https://graph.facebook.com/" + profile.name + "/picture?type=large");
                    InputStream is = url.openConnection().getInputStream();
                    Bitmap image;
                    try
                    {
                        image = BitmapFactory.decodeStream(is);
                    }
                    finally
                    {
                        is.close();
                    }
                    if (image != null)
                    {
                        int size = FacebookController.dpToPx(100);
                        if (size > 256) size = 256;
                        image = Bitmap.createScaledBitmap(image, size, size, true);
                        float cornDim = FacebookController.dpToPx(15) / (FacebookController.dpToPx(100) * 1.0f);
                        cornDim *= image.getWidth();
                        profile.picture = FacebookCache.roundCorners(image, cornDim);
                        userInfoIndex = userInfoIndex + 1;
                        // The next picture starts on a new thread from this one. After the last
                        // picture the listener gets a HashSet copy, called on this worker thread.
                        if (userInfoIndex < friendsWithPictures.size()) {
                            fetchUserPicture(friendsWithPictures.get(userInfoIndex));
                        } else if (userInfoIndex == friendsWithPictures.size()) {
                            userInfoIndex = 0;
                            if (friendSetListener != null) {
                                Set<FriendProfile> friends = new HashSet<FriendProfile>();
                                for (FriendProfile friend : friendsWithPictures) {
                                    friends.add(friend);
                                }
                                friendSetListener.onFriendsSet(friends);
                            }
                        }
                    }
                }
                catch (MalformedURLException ex)
                {
                    ex.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }

            }
        }).start();
    }

    // scales a value given for a 320 px wide screen to the current screen width
    public static int dpToPx(float dp)
    {
        // Example on a 720 px wide screen: dpToPx(100) = 100 / 320 × 720 + 0.5 = 225.5, which
        // truncates to 225.
        return (int) ((dp / 320f * screenWidth) + 0.5f);
    }

    /**
     * Shared by the user-info chain and the picture chain, which run one after the other; message
     * 13 resets it to 0.
     */
    private static int userInfoIndex;
    private static List<String> requestIds = new ArrayList<String>();

    /**
     * Handler message 14 runs this. The map is rebuilt from every request with requestType 4,
     * keyed by the part of requestId before the first "_". itemName must be two integers joined by
     * "~", for example "3~10", which gives count 3 and limit 10; otherwise parseInt throws on the
     * Handler thread. Server statuses are then fetched.
     */
    private static void buildPageStats()
    {
        if (pageStatsById != null) pageStatsById.clear();
        Iterator itr = RequestManager.requestsById.keySet().iterator();
        while (itr.hasNext())
        {
            FbRequest request = RequestManager.requestsById.get(itr.next());
            if (request.requestType == 4)
            {
                ReminderScheduler stats = new ReminderScheduler(appContext, 1);
                String[] parts = request.requestId.split("_");
                stats.title = parts[0];
                stats.url = request.senderId;
                stats.message = request.senderName;
                stats.iconUrl = request.senderName.split(" ")[0];
                parts = request.itemName.split("~");
                stats.count = Integer.parseInt(parts[0]);
                stats.limit = Integer.parseInt(parts[1]);
                pageStatsById.put(stats.title, stats);
            }
        }
        fetchPageStatuses();
    }

    /**
     * Runs on a new thread and POSTs the JSON {"method":1,"userid":currentUserId} to
     * scoreServerUrl. The body is read whole, and nothing is applied unless "success" parses as
     * true. Only entries whose postid matches a key from buildPageStats are updated, and message 0
     * on statusHandler then starts their timers. Any failure is only printed.
     */
    private static void fetchPageStatuses()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try
                {
                    String serverUrl = scoreServerUrl;
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("method", 1);
                    jsonData.put("userid", FacebookController.getCurrentUserId());
                    URL urlToRequest = new URL(serverUrl);
                    connection = (HttpURLConnection) urlToRequest.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
                    request.write(jsonData.toString());
                    request.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        builder.append(line);
                    }
                    String response = builder.toString();
                    JSONObject json = new JSONObject(response);
                    boolean status = Boolean.parseBoolean(json.getString("success"));
                    if (status == true)
                    {
                        JSONArray group = json.getJSONArray("data");
                        for (int i = 0; i < group.length(); i++)
                        {
                            JSONObject data = group.getJSONObject(i);
                            String key = data.getString("postid");
                            if (pageStatsById.containsKey(key))
                            {
                                ReminderScheduler stats = pageStatsById.get(key);
                                stats.enabled = Integer.parseInt(data.getString("status").trim()) == 1;
                                stats.lastTime = Long.parseLong(data.getString("status_updatetime"));
                                stats.startTime = Long.parseLong(json.getString("currtime"));
                                // The server gives seconds, and the timers work in milliseconds,
                                // so 120 s becomes 120,000 ms.
                                stats.lastTime *= 1000;
                                stats.startTime *= 1000;
                            }
                        }
                        statusHandler.sendEmptyMessage(0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Used by loginWithCallback. One method runs per started login or existing-token call, and
     * then the callback is cleared. Calls made inside the 20-second throttle get no answer.
     */
    public interface LoginCallback
    {
        void onSuccess2();
        void onError2();
        void onCancel2();
    }

    /**
     * Receives only the result of the next login after requestPermission, whichever of the two
     * login callbacks handles it.
     */
    public interface LoginResultListener
    {
        void onLoginSuccess();
        void onLoginError();
        void onLoginCancel();
    }

    public interface FriendsLoadedListener
    {
        void onFriendsLoaded();
    }

    public interface FirstLoginListener
    {
        void onFirstLogin();
    }

    public interface ProgressListener
    {
        void onPageLiked(int count);
        void onPageUnliked(int count);
    }

    /**
     * onRequestReceived is called on fetchRequestDetails' worker thread, once for each id whose
     * stored marker changed.
     */
    public interface RequestListener
    {
        void onRequestReceived();
        void onRequestComplete();
    }

    public interface RewardListener
    {
        void addCoins(int coins);
        void showResult(int result);
    }

    public interface DoneListener
    {
        void onDone();
    }

    private static LoginCallback loginCallback;
    private static boolean sessionReady;
    private static boolean sameUser;
    private static boolean needLogin;
    private static boolean needRefresh;
    private static boolean needSortFriends;
    /**
     * Created by initHandler; its message codes are listed there.
     */
    protected static Handler handler;
    private static long lastLoginTime;
    private static long lastLoginAttempt;
    private static int loginStatus;
    protected static FriendSetListener friendSetListener;
    /**
     * These four flags are set by setUpdateFlags and scheduleFriendsUpdate and consumed by
     * processPendingUpdates once the session is ready.
     */
    static boolean needsCacheFlush = false;
    static boolean needsFriendListUpdate = false;
    static boolean needsProfileUpdate = false;
    static boolean needsMessageProcessing = false;
    protected static ProgressListener progressListener;
    protected static RewardListener rewards;
    protected static long lastUpdateTime;

    protected static String gameLikeUrl;
    protected static String gameLikeId;
    protected static String commonLikeUrl;
    protected static String commonLikeId;
    protected static List<Object> pendingObjects;
    protected static boolean firstTimeUser2;
    protected static AccessTokenTracker accessTokenTracker;
    private static FirstLoginListener firstLoginListener;
    protected static RequestListener requestListener;
    protected static Map<String, ReminderScheduler> pageStatsById;
    protected static int sendChallengeCredits;
    protected static int winChallengeCredits;
    protected static int halfWinCredits;
    /**
     * Receives message 0 from the fetchPageStatuses worker. Messages 1 and 3 act on the entry
     * keyed by currentPostId.
     */
    private static Handler statusHandler;
    protected static String primaryScoreId;

    protected static String commonLikeName;
    protected static ProgressDialog loadingDialog;
public static interface FriendSetListener
    {
        void onFriendsSet(Set<FriendProfile> friendSet);
    }

    /**
     * Key into pageStatsById for statusHandler message 1. Message 3 combines it with the user id
     * to name a request.
     */
    protected static String currentPostId;

    protected static ProgressDialog progressDialog;
    protected static CallbackManager callbackManager;
    /**
     * Filled by the /me callbacks and appended to the friend list; it is replaced by a new empty
     * item on logout.
     */
    private static RequestItem currentUserEntry;

    /**
     * A Handler with a Callback, bound to the calling thread's Looper, so it runs from
     * initFacebook. Because the callback returns false, Handler's own handleMessage also runs for
     * every message.
     */
    public static void initStatusHandler()
    {
        if (Build.VERSION.SDK_INT >= 3)
        {
            statusHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg)
                {
                    switch(msg.what)
                    {
                        case 1:
                            // The entry for currentPostId must exist and already have a timer, or
                            // this throws NullPointerException.
                            ReminderScheduler sch = pageStatsById.get(currentPostId);
                            sch.enabled = true;
                            sch.timer.start();
                            break;
                        case 0:
                            // For each enabled entry, remaining = lastTime + 1,800,000 −
                            // startTime. Example: lastTime 1,000,000 and startTime 2,000,000 give
                            // 800,000 ms. A countdown with 1-second ticks starts, and attempts
                            // become winChallengeCredits. With no time left, attempts become
                            // halfWinCredits and no timer is created.
                            Iterator itr = pageStatsById.keySet().iterator();
                            while (itr.hasNext())
                            {
                                ReminderScheduler stats = pageStatsById.get(itr.next());
                                if (stats.enabled == true)
                                {
                                    long timeFromStart = stats.startTime;
                                    long lastPostTime = stats.lastTime;
                                    // half an hour after the last status update
                                    long remainingTime = lastPostTime + 1000 * 3600 / 2 - timeFromStart;
                                    if (remainingTime > 0) {
                                        stats.timer = new CountdownTimer(remainingTime, 1000);
                                        stats.timer.start();
                                        stats.attempts = winChallengeCredits;
                                    }
                                    else
                                    {
                                        stats.attempts = halfWinCredits;
                                    }
                                }
                            }
                            break;
                        case 3:
                            // delete this user's request for the current post
                            String requestKey = currentPostId + "_" + getCurrentUserId();
                            System.out.println("Null List  " + requestKey);
                            if (RequestManager.requestsById.containsKey(requestKey))
                            {
                                FbRequest request = RequestManager.requestsById.get(requestKey);
                                System.out.println("Null List  " + request);
                                RequestManager.deleteRequest(request, 4, false);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

}
