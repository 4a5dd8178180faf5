/*
 * Connects a game to the Facebook Android SDK. It loads settings from string resources, logs the
 * user in, gets the user's id and friend list through Graph requests, and passes them to
 * PhotoCache and ScoreManager. It also places two LikeView buttons. initFacebook must run first,
 * on a thread with a Looper and with an Activity as the context, because it builds the shared
 * lists, preferences, handlers and like views that every other method reads. Once a token exists,
 * control runs from the AccessTokenTracker through initProfile to initFriendsList, whose worker
 * thread sets ready; processRefresh and submitScore do nothing until then. UI work goes through
 * numbered messages on handler and challenge timers through statusHandler, while Graph calls and
 * plain threads write the same static fields.
 */
package com.ralrozo.an.igt_facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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
import com.facebook.share.widget.LikeView;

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
 * Every member is static, so the class holds one login, friend and score state for the whole
 * process and is never instantiated for use.
 */
public class FBController {

    // Interfaces
    public interface FriendsLoadedListener {
        /**
         * Called on the worker thread started in initFriendsList, after photos and scores are
         * loaded, not on the UI thread.
         */
        void onFriendsLoaded();
    }

    public interface RequestsReceivedListener {
        /**
         * parseRequests fires this once for each newly seen request id, on the background thread
         * of pullRequestDetails, so one server response can trigger it several times.
         */
        void onRequestsReceived();
    }

    public interface FirstLoginListener {
        /**
         * initProfile fires this only while the stored first-login preference is still false, then
         * stores true, so it happens once per install.
         */
        void onFirstLogin();
    }

    public interface ShareListener {
        void onShareComplete();
    }

    public interface LoginListener {
        /**
         * login clears loginListener after any one of these calls, so each login call reports at
         * most one outcome to its listener.
         */
        void onLoginSuccess();

        void onLoginError();

        void onLoginCancel();
    }

    public interface CreditsListener {
        void onCreditsAdded(int credits);

        void onCreditsRemoved(int credits);
    }

    public interface PermissionListener {
        /**
         * Granted can come from either login callback when permissionRequested is set; error and
         * cancel are only reported by the callback created inside login.
         */
        void onPermissionGranted();

        void onPermissionError();

        void onPermissionCancel();
    }

    public interface FriendsSetListener {
        /**
         * Receives a new set of every profile in fetchedUsers once the last picture has loaded,
         * called on that picture's thread.
         */
        void onFriendsSet(Set<FriendProfile> friends);
    }

    // Static fields and constants
    private static long lastLoginTime;
    public static String logTag = "facebook";
    protected static long lastInviteTime;
    public enum LikeViewAlign {
        ALIGNLEFT, ALIGNRIGHT, ALIGNCENTER
    }
    protected static boolean inviteFlag;
    private static Handler statusHandler;
    public static boolean initialized;
    protected static String gameLikePageUrl;
    protected static String commonLikePageUrl;
    protected static String gameLikePageId;
    /**
     * initFacebook sets this to 1, which selects primaryLevelId for leaderboards and
     * secondaryLevelId for scores; any other value uses fallbackLevelId for both.
     */
    protected static int sourceMode;
    protected static String appId;
    protected static int sendChallengeCredits;
    protected static int winChallengeCredits;
    protected static int halfWinCredits;
    protected static String commonLikePageId;
    private static LikeViewAlign gameLikeAlign;
    private static LikeViewAlign commonLikeAlign;
    protected static SharedPreferences prefs;
    protected static SharedPreferences.Editor prefsEditor;
    protected static CallbackManager callbackManager;
    /**
     * Cursor shared by the fetchUserInfo chain and then the fetchPicture chain; each chain resets
     * it to 0 before handing over, so only one chain may run at a time.
     */
    private static int requestIndex;
    protected static Context context;
    protected static boolean paused;
    protected static long lastUpdate;
    private static FriendsLoadedListener friendsLoadedListener;
    protected static String appName;
    private static RelativeLayout likeLayout;
    /**
     * Left edge in pixels; message 7 shifts it in place by the view width for center or right
     * alignment, so setLikeAlign must reset it before each message 7 or the shift adds up.
     */
    private static int gameLikeX;
    private static int gameLikeY;
    private static int commonLikeX;
    private static int commonLikeY;
    private static int screenWidth;
    private static int screenHeight;
    protected static LikeView likeViewGame;
    protected static LikeView likeViewCommon;
    private static RelativeLayout.LayoutParams likeGameParams;
    private static RelativeLayout.LayoutParams likeCommonParams;
    /**
     * One stored width serves both like views, so a fallback in message 8 may use the width
     * measured for the game view.
     */
    private static int likeViewWidth;
    protected static String nameSpace;
    protected static List<String> readPermissions;
    protected static List<String> publishPermissions;
    protected static boolean hasAccessToken;
    protected static Handler handler;
    protected static boolean firstTimeUser;
    private static boolean loginPending;
    private static FirstLoginListener firstLoginListener;
    protected static String pageLink;
    protected static String inviteTitle;
    protected static String inviteMessage;
    /**
     * Gate checked by processRefresh and submitScore; set by the token tracker, the friends worker
     * thread or a returning first-time user, and cleared by login without a token and by logout.
     */
    private static boolean ready;
    protected static AccessTokenTracker accessTokenTracker;
    protected static String shareUrl;
    protected static RequestsReceivedListener requestListener;
    protected static List<String> tagableFriendIds;
    protected static List<String> friendIdList;
    private static List<String> newRequestIds;
    private static List<FriendInfo> tagableFriends;
    protected static HashMap<String, FriendInfo> friendsById;
    protected static ArrayList<FriendInfo> selectedFriends;
    protected static ArrayList<String> friendIds;
    protected static List<Object> cachedObjects;
    private static List<Object> pendingObjects;
    private static List<String> pendingInviteIds;
    protected static Map<String, BadgeInfo> badges;
    protected static String shareAppUrl;
    protected static String shareCaption;
    protected static String shareDescription;
    protected static ProgressDialog progressDialog;
    protected static ProgressDialog loadingDialog;
    private static long lastProfileTime;
    private static long lastFriendsTime;
    private static long lastPendingTime;
    private static long lastDpUpdate;
    /**
     * Empty until a /me request answers or the tracker restores it from preferences; compared
     * case-insensitively with friend ids so the player is kept out of tag lists.
     */
    private static String currentUserId = "";
    private static String previousUserId = "";
    /**
     * Separate from needsFriendsRefresh: this flag rebuilds tagableFriendIds and is cleared after
     * use, while the other posts message 9 on every processRefresh for as long as it stays set.
     */
    private static boolean needsFriendsRefresh2;
    /**
     * True when the id returned after login equals the id saved by the last logout, compared
     * case-insensitively.
     */
    private static boolean sameUser;
    private static boolean needsSort;
    private static boolean permissionRequested;
    /**
     * The only values set here are 1 when a login dialog starts and 3 after an error or cancel.
     */
    private static int loginStatus;
    private static String permissionName;
    private static String primaryLevelId;
    protected static String secondaryLevelId;
    protected static String fallbackLevelId;
    private static List<String> levelIds;
    private static FriendInfo currentUser;
    protected static boolean hasPendingGame;
    private static LoginListener loginListener;
    protected static PermissionListener permissionListener;
    protected static FriendsSetListener friendsSetListener;
    protected static CreditsListener creditsListener;
    protected static String pendingLevelKey;
    /**
     * Throttle for login: false from a login attempt until onActivityResult, logout or 20 seconds
     * pass, so repeated taps open only one login flow.
     */
    private static boolean loginAllowed;

    /**
     * fetchUserInfo appends to this list and fetchPicture reads it by index; nothing here clears
     * it, so a later run also walks the entries of earlier runs.
     */
    static final List<FriendProfile> fetchedUsers = new ArrayList<FriendProfile>();

    /** Flags that trigger the refresh tasks in processRefresh. */
    static boolean needsLoadRefresh = false;
    static boolean needsDpRefresh = false;
    static boolean needsProfileRefresh = false;
    static boolean needsFriendsRefresh = false;

    public static void setFriendsLoadedListener(FriendsLoadedListener listener) {
        friendsLoadedListener = listener;
    }

    public static void setRequestListener(RequestsReceivedListener listener) {
        requestListener = listener;
    }

    public static void setFirstLoginListener(FirstLoginListener listener) {
        firstLoginListener = listener;
    }

    public static List<ScoreEntry> getPendingList() {
        // Returns ScoreManager's live list, so the clears done on login and logout are visible to
        // anyone holding it.
        return ScoreManager.entries;
    }

    public static ArrayList<String> getSelectedFriendIds() {
        // Live list, which buildTagableFriends shuffles in place on every rebuild.
        return friendIds;
    }

    public static List<String> getTagableFriendIds() {
        // buildTagableFriends puts in a new list when there are more than 50 ids, so a caller
        // holding an earlier reference keeps the old contents.
        return tagableFriendIds;
    }

    public static Map<String, BadgeInfo> getBadges() {
        return badges;
    }

    public static FriendInfo getFriend(String id) {
        if (id == null) return null;
        // Requires initFacebook to have run, because friendsById is created there.
        return friendsById.get(id);
    }

    public static int getCount() {
        return ScoreManager.count;
    }

    public static FriendInfo getCurrentUser() {
        if (currentUser == null || friendsById == null) return null;

        // Looks up the map entry instead of returning currentUser, so the result stays null until
        // the friends map holds the player's id, even after /me has answered.
        return friendsById.get(currentUser.id);
    }

    public static boolean isLoginPending() {
        return loginPending;
    }

    public static void setLoginPending(boolean state) {
        loginPending = state;
    }

    public static void setNeedsFriendsRefresh(boolean state) {
        needsFriendsRefresh2 = state;
    }

    public static List<FriendInfo> getTagableFriends() {
        return tagableFriends;
    }

    public static void setNeedsSort(boolean state) {
        needsSort = state;
    }
    public static void requestDpRefresh() {
        // Message 9 makes the handler call ScoreManager.refresh on its own thread; processRefresh
        // reads the flag later.
        needsDpRefresh = true;
        handler.sendEmptyMessage(9);
    }
    public static void postRefreshMessage() {
        handler.sendEmptyMessage(9);
    }
    public static void setLoginStatus(int loginStatus) {
        System.out.println("====FB Login Status = " + loginStatus);
        FBController.loginStatus = loginStatus;
    }

    /**
     * Call once before any other method, on a thread with a Looper. applicationContext must really
     * be an Activity, since it is cast to Activity for display metrics, the label lookup and the
     * login dialogs. likeLayout receives both like views.
     */
    public static void initFacebook(Context applicationContext, String primary,
                                    String secondary, RelativeLayout likeLayout) {
        System.out.println("Enter initFacebook 1");
        paused = false;
        sourceMode = 1;
        firstTimeUser = false;
        initialized = false;
        FBController.loginPending = false;
        FBController.hasAccessToken = false;
        ready = false;
        FBController.needsDpRefresh = true;
        FBController.needsSort = true;
        FBController.context = applicationContext;
        FBController.primaryLevelId = primary;
        FBController.secondaryLevelId = secondary;

        // One preference file and one editor serve every read and write in the class; each write
        // site calls commit itself.
        prefs = applicationContext.getSharedPreferences("facebook_preference", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        FBController.likeLayout = likeLayout;
        // Runs before the like views are built, because they need the page urls it reads.
        loadResources(applicationContext);
        LikeViewHelper.init(applicationContext, likeLayout);
        // A stored 0 on the first run makes both the picture refresh and the invite expiry due at
        // once.
        FBController.lastDpUpdate = prefs.getLong("igt_key_last_dp_updated", 0);
        FBController.lastInviteTime = prefs.getLong("igt_key_time_last_invite_updated", 0);
        // Screen size in pixels is the base that scaleX and scaleY scale from.
        DisplayMetrics metrics = new DisplayMetrics();
		((Activity) applicationContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Both handlers bind to the Looper of the calling thread, so this choice decides which
		// thread runs dialogs, like views and badge timers.
		initHandler();
        initHandlerCallback();

        // The collections are created before the tracker starts, since its callback and the login
        // callbacks clear and fill them.
        friendsById = new HashMap<String, FriendInfo>();
        friendIds = new ArrayList<String>();
        tagableFriendIds = new ArrayList<String>();
        friendIdList = new ArrayList<String>();
        newRequestIds = new ArrayList<String>();
        tagableFriends = new ArrayList<FriendInfo>();
        pendingObjects = new ArrayList<Object>();
        cachedObjects = new ArrayList<Object>();
        pendingInviteIds = new ArrayList<String>();
        badges = new HashMap<String, BadgeInfo>();
        currentUser = new FriendInfo();

        callbackManager = CallbackManager.Factory.create();
        // Only the profile and friends flags start set; this also resets the dp flag that was set
        // true a few lines earlier.
        setRefreshFlags(false, false, true, true);

        // A user who logged in on an earlier run is marked ready at once, without waiting for the
        // token callback.
        firstTimeUser = prefs.getBoolean("first_time_fb_user_key", false);
        if(firstTimeUser){
        	ready = true;
        }
        
        // Runs whenever the current token changes; a null new token, as after logout, is ignored
        // here.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            	System.out.println("Enter initFacebook 2");
                if (newAccessToken != null) {
                	// Restores the last known id so it can be used before the /me request in
                	// initProfile answers.
                	currentUserId = prefs.getString("currentUserIdPrefKey", "");
                	
                    PhotoCache.loadPhotos();
                    PhotoCache.loadScores();
                    initProfile();
                    ScoreManager.refresh();

                    // Request details are fetched on their own thread and may arrive before or
                    // after the friend list.
                    pullRequestDetails();

                    setNeedsSort(true);
                    lastProfileTime = System.currentTimeMillis();
                    hasAccessToken = true;
                    ready = true;
                }
            }
        };
        // Only from this point can token changes reach the callback above.
        accessTokenTracker.startTracking();

        readPermissions = new ArrayList<String>();
        publishPermissions = new ArrayList<String>();
        // Only user_friends is asked for at login; publish rights are requested separately through
        // requestPermission.
        readPermissions.add("user_friends");

        publishPermissions.add("publish_actions");
        initialized = true;
        loginAllowed = true;
        // Shown by message 1 and cancelled by message 2, or after 10 seconds.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing requests...");
        progressDialog.setCanceledOnTouchOutside(false);
        ScoreManager.requestCount = 0;
        ScoreManager.responseCount = 0;
        
        // Both like views start hidden and are shown by messages 3 and 5 and placed by messages 7
        // and 8.
        likeViewGame = new LikeView(applicationContext);
        likeViewGame.setLikeViewStyle(LikeView.Style.BUTTON);
        likeViewGame.setObjectIdAndType(gameLikePageUrl, LikeView.ObjectType.PAGE);
        likeViewGame.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);

        likeViewCommon = new LikeView(applicationContext);
        likeViewCommon.setLikeViewStyle(LikeView.Style.BUTTON);
        likeViewCommon.setObjectIdAndType(commonLikePageUrl, LikeView.ObjectType.PAGE);
        likeViewCommon.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);

        likeGameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        likeCommonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        FBController.likeLayout.addView(likeViewGame, likeGameParams);
        FBController.likeLayout.addView(likeViewCommon, likeCommonParams);
        likeViewGame.setVisibility(View.GONE);
        likeViewCommon.setVisibility(View.GONE);

        // Registered last, so it works on state that is already complete.
        registerLoginCallback();
    }

    /**
     * Reads each setting from a string resource looked up by name. Every named resource must exist
     * and the two credit values must parse as integers; a missing resource or a bad number throws
     * an exception that this catch does not handle.
     */
    protected static void loadResources(Context context) {

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);

        PackageManager pm = context.getPackageManager();
        try {
            appName = pm.getActivityInfo(
                    ((Activity) context).getComponentName(), 0).loadLabel(pm).toString();

            int stringResource = context.getResources().getIdentifier(
                    "name_space", "string", context.getPackageName());
            FBController.nameSpace = context.getResources().getString(stringResource);

            stringResource = context.getResources().getIdentifier("app_id", "string",
                    context.getPackageName());
            FBController.appId = context.getResources().getString(stringResource);

            stringResource = context.getResources().getIdentifier("game_like_url", "string",
                    context.getPackageName());
            FBController.gameLikePageUrl = context.getResources().getString(stringResource);

            stringResource = context.getResources().getIdentifier("common_like_url", "string",
                    context.getPackageName());
            FBController.commonLikePageUrl = context.getResources().getString(stringResource);

            stringResource = context.getResources().getIdentifier("game_like_id", "string",
                    context.getPackageName());
            FBController.gameLikePageId = context.getResources().getString(stringResource);

            stringResource = context.getResources().getIdentifier("common_like_id", "string",
                    context.getPackageName());
            FBController.commonLikePageId = context.getResources().getString(
                    stringResource);

            stringResource = context.getResources().getIdentifier(
                    "send_challenge_credits", "string", context.getPackageName());
            FBController.sendChallengeCredits = Integer.parseInt(context
                    .getResources().getString(stringResource));

            stringResource = context.getResources().getIdentifier(
                    "win_challenge_credits", "string", context.getPackageName());
            FBController.winChallengeCredits = Integer.parseInt(context
                    .getResources().getString(stringResource));

            // Integer division rounds down, so 25 win credits give 12.
            FBController.halfWinCredits = FBController.winChallengeCredits / 2;

        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed activity label lookup lands here, and it skips every resource read
            // after it.
            e.printStackTrace();
        }
    }

    /**
     * Must be forwarded from the Activity's onActivityResult, or the SDK never delivers login and
     * permission results to the registered callbacks; it also lifts the login throttle.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginAllowed = true;
        if (FBController.context != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops token tracking and then ends the whole process, so nothing after this call runs.
     */
    public static void terminate() {

        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

        android.os.Process.killProcess(android.os.Process.myPid());

    }
    public static void clearLoginPending() {
        FBController.loginPending = false;
    }
    public static String getShareUrl() {
    	return shareUrl;
    }
    /**
     * Opens the read-permission login when no token exists, otherwise reports success at once.
     * Example: a call at t=0 blocks further calls until onActivityResult runs; a call at t=25 s
     * passes anyway because more than 20000 ms have gone by.
     */
    public static void login(LoginListener listener) {
    	loginListener = listener;
    	if(loginAllowed == false){
    		if(System.currentTimeMillis() - lastLoginTime > 20000){
    			loginAllowed = true;
    		}
    	}
    	if(loginAllowed) {
    		lastLoginTime = System.currentTimeMillis();
    		loginAllowed =false;
			// With a token already present, the else branch reopens the throttle and reports
			// success without any dialog.
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if(accessToken == null) {
				setLoginStatus(1);
				ready = false;
		    	// ready stays false until the profile and friends requests that follow the login
		    	// finish.
		    	LoginManager.getInstance().logInWithReadPermissions ((Activity)FBController.context, readPermissions);
		    	// This callback both notifies loginListener and resets the cached data; the one in
		    	// registerLoginCallback does the same reset but does not clear friendIdList here
		    	// and does not notify the listener.
		    	LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
					@Override
					public void onSuccess(Object obj) {
						LoginResult result = (LoginResult) obj;
				        handleLoginResult(result);
					}

					public void handleLoginResult (LoginResult loginResult) {
						// A result that follows requestPermission is treated as a permission grant
						// instead of a new login.
						if (permissionRequested && permissionListener != null) {
							permissionRequested = false;

							if (permissionName != null) {
								if (permissionName.equals("user_friends")) {
									System.out.println("====FB Controller On Sucess Init Friends");
									initFriendsList();
								}
							}

							permissionListener.onPermissionGranted();
						} else {
							if (loginListener != null) {
								loginListener.onLoginSuccess();
								loginListener = null;
							}
							// Old photos, friends and pending scores are dropped, since the
							// account may have changed; initProfileAfterLogin then loads the new
							// id.
							PhotoCache.clear();
							initProfileAfterLogin();
							friendsById.clear();
							tagableFriendIds.clear();
							newRequestIds.clear();
							friendIds.clear();
							ScoreManager.entries.clear();
						}
					}

					@Override
					public void onError(FacebookException error) {
						if (loginListener != null) {
							loginListener.onLoginError();
							loginListener = null;
						}
						setLoginStatus(3);
						if (permissionRequested && permissionListener != null) {
							permissionRequested = false;
							permissionListener.onPermissionError();
						}
					}

					@Override
					public void onCancel() {
						if (loginListener != null) {
							loginListener.onLoginCancel();
							loginListener = null;
						}
						setLoginStatus(3);
						if (permissionRequested && permissionListener != null) {
							permissionRequested = false;
							permissionListener.onPermissionCancel();
						}
					}
				});
		    	
			} else {
				// No dialog opens on this path, so the throttle is lifted at once.
				loginAllowed = true;
				if (loginListener != null) {
					loginListener.onLoginSuccess();
					loginListener = null;
				}
			}
		}

    }


    /**
     * 12 * 60 * 60 * 1000 is 43,200,000 ms, so invites expire twelve hours after lastInviteTime.
     */
    public static boolean isInviteExpired() {
    	return System.currentTimeMillis() - lastInviteTime > 12 * 60 * 60 * 1000;
    }
    /**
     * Handles login results from requestPermission and any login started outside login(); it does
     * not notify loginListener.
     */
    private static void registerLoginCallback() {
    	System.out.println("====FB Controller On Sucess Listener");
    	LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
			@Override
			public void onSuccess(Object obj) {
				LoginResult result = (LoginResult) obj;
		        handleLoginResult(result);
			}

			public void handleLoginResult (LoginResult loginResult) {
				if (permissionRequested && permissionListener != null) {
					permissionRequested = false;

					if (permissionName != null) {
						if (permissionName.equals("user_friends")) {
							System.out.println("====FB Controller On Sucess Listener initFriendsList & tagableFriends");
							initFriendsList();
						}
					}
					permissionListener.onPermissionGranted();
				} else {
					System.out.println("====FB Controller On Sucess Listener initProfileAfterLogin");
					PhotoCache.clear();
					initProfileAfterLogin();
					friendsById.clear();
					tagableFriendIds.clear();
					friendIdList.clear();
					newRequestIds.clear();
					friendIds.clear();
					ScoreManager.entries.clear();
				}
			}

			@Override
			public void onError(FacebookException error) {
				System.out.println("+++onError");
				error.printStackTrace();
				// On error or cancel only the status is set; a pending permission request is not
				// reported from here.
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
    * Saves the current id as the previous one so the next login can set sameUser. Example: user A
    * logs out, so the previous id is A; logging in as A again gives sameUser true.
    */
   public static void logout() {
        loginAllowed = true;
        prefsEditor.putString("currentUserIdPrefKey", "");
        prefsEditor.putString("previousUserIdPrefKey", FBController.currentUserId);
        prefsEditor.commit();
       	LoginManager.getInstance().logOut();

        PhotoCache.clear();
        friendsById.clear();
        tagableFriendIds.clear();
        friendIdList.clear();
        newRequestIds.clear();
        friendIds.clear();
        ScoreManager.entries.clear();
        // A fresh FriendInfo is created so later callbacks can write id and name without a null
        // check.
        currentUser = null;
        currentUser = new FriendInfo();
        currentUserId = "";
        ready = false;
    }

    /**
     * Fetches only the player's id after an explicit login and records whether it matches the last
     * logged-out user; it does not load friends.
     */
    private static void initProfileAfterLogin() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id");
            GraphRequest request = new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() == null) {
                                /* handle the result */
                                JSONObject jsonObject = response.getJSONObject();
                                try {
                                    currentUserId = jsonObject.getString("id");
                                    currentUser.id = jsonObject.getString("id");
                                    currentUser.name = "Me";
                                    previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                    prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                    prefsEditor.commit();
                                    // A first login compares against the empty default, so
                                    // sameUser is false.
                                    if (previousUserId.equalsIgnoreCase(currentUserId)) {
                                        sameUser = true;

                                    } else {
                                        sameUser = false;
                                    }
                                    System.out.println("++on init profile after login try block");
                                } catch (JSONException e) {
                                    System.out.println("++on init profile after login");
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                    });
            request.executeAsync();
        }
    }
    

    /**
     * Asks /me for the player's id, stores it, runs the first-login check and then chains into
     * initFriendsList; an error response or a JSON error stops the chain.
     */
    private static void initProfile() {
    	
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fields", "data,from,id");
            GraphRequest request = new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() == null) {
                                /* handle the result */
                                JSONObject jsonObject = response.getJSONObject();
                                try {
                                    currentUserId = jsonObject.getString("id");
                                    currentUser.id = jsonObject.getString("id");
                                    currentUser.name = "Me";
                                    previousUserId = prefs.getString("previousUserIdPrefKey", "");
                                    prefsEditor.putString("currentUserIdPrefKey", currentUserId);
                                    // firstTimeUser ends true on both branches; only the listener
                                    // call and the stored flag depend on the preference.
                                    if(!prefs.getBoolean("first_time_fb_user_key", false)){
                                        firstTimeUser  = true;
                                        prefsEditor.putBoolean("first_time_fb_user_key", firstTimeUser);
                                        if(firstLoginListener != null){
                                        	firstLoginListener.onFirstLogin();
                                        }
                                    }else{
                                    	firstTimeUser = true;
                                    }
                                    prefsEditor.commit();
                                    System.out.println("====FB Controller Controller On initProfile - initProfileFriendsList & TagFriends");
                                    // The friend list is requested only after currentUser holds
                                    // its id, because initFriendsList appends currentUser to the
                                    // list.
                                    initFriendsList();

                                } catch (JSONException e) {
                                    System.out.println("on init profile");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * Returns null when the friend is unknown or no photo is cached for them.
     */
    public static Bitmap getFriendBitmap(String userId) {
        Bitmap cachePhoto = null;
        FriendInfo info = friendsById.get(userId);
        if (info != null) {
            cachePhoto = getCachedBitmap(info.id);
        }

        return cachePhoto;
    }

    /**
     * Replaces the selection and reloads photos and scores for it right away; the list is also
     * reused by every later initFriendsList run.
     */
    public static void setSelectedFriends(ArrayList<FriendInfo> friendsList, Context context) {
        selectedFriends = friendsList;
        PhotoCache.setFriends(friendsList, context, true);
        PhotoCache.loadPhotos();
        PhotoCache.loadScores();
        setNeedsSort(true);
    }

    /**
     * Reads the friends from the data array of me/friends, adds the player, and then loads photos
     * on a worker thread that finally sets ready.
     */
    protected static void initFriendsList() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
        	GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, "me/friends", new GraphRequest.Callback() {
            	public void onCompleted(GraphResponse response) {
                    if (response.getError() == null) {
                    	ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
                        JSONObject jsonObject = response.getJSONObject();
                        try {
                            JSONArray friends = jsonObject.getJSONArray("data");
                            for (int i = 0; i < friends.length(); i++) {
                                JSONObject jo = friends.getJSONObject(i);
                                FriendInfo friendInfo = new FriendInfo();
                                // A friend without a name or id makes getString throw, which drops
                                // the whole list: no thread starts and ready does not change.
                                String name = jo.getString("name");

                            	String id = jo.getString("id");

                                friendInfo.name = name;
                                friendInfo.id = id;
                                list.add(friendInfo);
                            }
                            // The leaderboard load starts before the photo thread and runs
                            // alongside it.
                            if (currentUser != null) {
                            	PhotoCache.loadLeaderboard(sourceMode == 1 ? primaryLevelId : fallbackLevelId);
                            	list.add(currentUser);
                            }


                            // The thread keeps cache loading off the callback thread; the listener
                            // and ready are set from this thread.
                            new Thread(new Runnable() {
        						public void run() {
        							// profile pictures are refreshed at most every two days
        							boolean dpNeedsUpdate = System.currentTimeMillis() - lastDpUpdate > 172800000L;
        							if(dpNeedsUpdate){
        								lastDpUpdate = System.currentTimeMillis();
        								prefsEditor.putLong("igt_key_last_dp_updated", lastDpUpdate);
        								prefsEditor.commit();
        							}
        							// selectedFriends is set first and the fetched list is added
        							// after it, with dpNeedsUpdate deciding whether existing
        							// pictures are fetched again.
        							PhotoCache.setFriends(selectedFriends, context, true);
        							PhotoCache.addFriends(list, dpNeedsUpdate);

        							PhotoCache.loadPhotos();
        							PhotoCache.loadScores();
        							setNeedsSort(true);
        							if(friendsLoadedListener != null){
        								friendsLoadedListener.onFriendsLoaded();
        							}
        							// The usual point where ready becomes true after a fresh
        							// login.
        							ready = true;
        						}

        					}).start();
                        } catch (JSONException e) {
                            System.out.println("++on init friends list");
                            e.printStackTrace();
                        }
                    }
                }
            });
            request.executeAsync();
        }
    }

    /**
     * Message 0 makes the handler call processUpdateProfile, which reruns initProfile on the
     * handler thread.
     */
    private static void sendProfileMessage() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Get the graphRequest again
     */
    private static void processUpdateProfile() {
        System.out.println("====FB Controller Process Update initProfile");
        initProfile();
    }

    /**
     * Replaces all four flags at once, so a flag passed as false cancels any refresh that was
     * still waiting.
     */
    public static void setRefreshFlags(boolean load, boolean dp, boolean profile, boolean friends) {
        needsLoadRefresh = load;
        needsDpRefresh = dp;
        needsProfileRefresh = profile;
        needsFriendsRefresh = friends;
    }

    /**
     * Called repeatedly by the host; while not ready it returns and leaves every flag set for a
     * later call.
     */
    public static void processRefresh() {
        // These flags will trigger refresh related tasks.

        if (!isReady()) return;

        if (needsFriendsRefresh2) {
            System.out.println("Enter processRefresh");
            // Rebuilds before sorting, so both reflect the same friend data in a single pass.
            buildTagableFriends();
            needsFriendsRefresh2 = false;
        }

        if (needsSort) {
            sortFriendsList();
            needsSort = false;
        }

        if (needsLoadRefresh) {
            flushPendingInvites();
            needsLoadRefresh = false;
        }

        // Waits until at least one friend id is selected; until then the flag stays set and is
        // retried on every call.
        if (needsDpRefresh && getSelectedFriendIds().size() > 0) {
            PhotoCache.loadLeaderboard(sourceMode == 1 ? primaryLevelId : fallbackLevelId);
            lastFriendsTime = System.currentTimeMillis();
            needsDpRefresh = false;
        }

        // Goes through message 0 so that initProfile is started on the handler thread.
        if (needsProfileRefresh && AccessToken.getCurrentAccessToken() != null) {
            sendProfileMessage();
            needsProfileRefresh = false;
        }

        // This flag is not cleared here, so every ready call posts another message 9 until
        // setRefreshFlags turns it off.
        if (needsFriendsRefresh) {
            postRefreshMessage();
        }
    }
    
  /** Social posting methods */
  public static void sendRequest(String title, String message, String objectType,
          String objectId) {
      // Only message is passed on, with an empty tag list.
      PostHelper.post(message, "");
  }

  public static void postToWall(String message, String tagIds) {
      PostHelper.post(message, tagIds);
  }

  public static void sendInvite(ShareListener listener) {
      PostHelper.invite(listener);
  }

  /** Game like methods */
  public static void showPrimaryOverlay() {
      LikeViewHelper.showPrimary();
  }

  public static void showSecondaryOverlay() {
      LikeViewHelper.showSecondary();
  }

  public static void hideOverlays() {
      LikeViewHelper.hide();
  }

  public static boolean isOverlayShowing() {
      return LikeViewHelper.isShowing();
  }

  /**
   * Checks the SDK's current token each time and updates the cached field, so it reflects logouts
   * done elsewhere.
   */
  public static boolean hasAccessToken() {
      if (AccessToken.getCurrentAccessToken() != null) {
          hasAccessToken = true;
      } else {
          hasAccessToken = false;
      }
      return hasAccessToken;
  }

  public static boolean isFirstTimeUser() {
      return firstTimeUser;
  }

  public static boolean isReady() {
      return ready;
  }

  /**
   * Scores of 0 or less and calls made before ready are dropped. The long is cast to int, so a
   * score above Integer.MAX_VALUE wraps around.
   */
  public static void submitScore(long score, String comments, int level) {
      if (!isReady()) return;
      if (score > 0) {
          System.out.println("fbScoreReceived = " + score + "  fbCompletedLevels = " + level);

          // Scores go to secondaryLevelId in mode 1, while leaderboards load from primaryLevelId.
          String levelId = sourceMode == 1 ? secondaryLevelId : fallbackLevelId;
          PhotoCache.saveScore(FBController.getCurrentUserId(), (int) score, level);
          PhotoCache.postScore(levelId, FBController.getCurrentUserId(), (int) score, level);
      }
  }

  public static String getCurrentUserId() {
      return currentUserId;
  }

  /**
   * Every numbered message runs here on the handler's thread: 0 profile, 1 and 2 progress dialog,
   * 3 to 8 like views, 9 score refresh, 10 to 12 post dialogs, 13 user fetch chain, 14 badges, 15
   * and 16 loading dialog.
   */
  private static void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0: {
                        processUpdateProfile();
                        break;
                    }
                    // The dialog cancels itself after 10000 ms even if message 2 never comes, and
                    // the request and response counters are reset then.
                    case 1: {
                        progressDialog.show();
                    	postDelayed(new Runnable() {
    						@Override
    						public void run() {
    							progressDialog.cancel();
    							ScoreManager.responseCount = 0;
    							ScoreManager.requestCount = 0;
    						}
    					
    					}, 10000);

                        break;
                    }
                    case 2: {
                        progressDialog.cancel();
                        break;
                    }
                    // Showing also reapplies the stored layout params and page url, so a url
                    // changed after initFacebook takes effect here.
                    case 3: {
                        likeViewGame.setVisibility(View.VISIBLE);
                        likeViewGame.setLayoutParams(likeGameParams);
                        likeViewGame.setObjectIdAndType(gameLikePageUrl, LikeView.ObjectType.PAGE);
                        break;
                    }
                    case 4: {
                    	likeViewGame.setVisibility(View.GONE);
                        break;
                    }
                    case 5: {
                        likeViewCommon.setVisibility(View.VISIBLE);
                        likeViewCommon.setLayoutParams(likeCommonParams);
                        likeViewCommon.setObjectIdAndType(commonLikePageUrl, LikeView.ObjectType.PAGE);
                        break;
                    }
                    case 6: {
                    	likeViewCommon.setVisibility(View.GONE);
                        break;
                    }
                    case 7: {
                        // keep the last known width while the view is not laid out
                        int width = likeViewGame.getWidth();
                        if(width > 0){
                            likeViewWidth = width;
                        }
                        if (gameLikeAlign == LikeViewAlign.ALIGNLEFT) {
                        	likeViewGame.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
                        } else if (gameLikeAlign == LikeViewAlign.ALIGNCENTER) {
                        	likeViewGame.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
                            // Example on a 720 x 1280 screen: setLikeAlign(160, 20, ALIGNCENTER)
                            // gives x 360 and y 53; with a width of 200 the left margin becomes
                            // 260, or 160 for right alignment.
                            gameLikeX -= likeViewWidth /2f;
                        } else if (gameLikeAlign == LikeViewAlign.ALIGNRIGHT) {
                            gameLikeX -= likeViewWidth;
                            likeViewGame.setHorizontalAlignment(LikeView.HorizontalAlignment.RIGHT);
                        }
                        likeGameParams.leftMargin = (int) gameLikeX;
                        likeGameParams.topMargin = (int) gameLikeY;
                        likeViewGame.setLayoutParams(likeGameParams);
                        
                        break;
                    }
                    case 8: {
                        // keep the last known width while the view is not laid out
                        int width = likeViewCommon.getWidth();
                        if(width > 0){
                            likeViewWidth = width;
                        }

                        if (commonLikeAlign == LikeViewAlign.ALIGNLEFT) {
                        	likeViewCommon.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);
                        } else if (commonLikeAlign == LikeViewAlign.ALIGNCENTER) {
                        	likeViewCommon.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
                            commonLikeX -= likeViewWidth /2f;
                        } else if (commonLikeAlign == LikeViewAlign.ALIGNRIGHT) {
                            commonLikeX -= likeViewWidth;
                            likeViewCommon.setHorizontalAlignment(LikeView.HorizontalAlignment.RIGHT);
                        }
                        likeCommonParams.leftMargin = (int) commonLikeX;
                        likeCommonParams.topMargin = (int) commonLikeY;
                        likeViewCommon.setLayoutParams(likeCommonParams);



                        break;
                    }
                    // Posted by requestDpRefresh, postRefreshMessage and processRefresh.
                    case 9: {
                    	ScoreManager.refresh();
                    	break;
                    }
                    case 10: {
                    	PostHelper.showShareDialog();
                    	break;
                    }
                    case 11: {
                    	PostHelper.showInviteDialog();
                    	break;
                    }
                    case 12 : {
                    	PostHelper.showRequestDialog();
                    	break;
                    }
                    // Starts the sequential fetchUserInfo chain from the first id; levelIds must
                    // be set before this message is sent.
                    case 13: {
                    	requestIndex = 0;
                    	if(levelIds.size() > 0){
                    		fetchUserInfo(levelIds.get(requestIndex));
                    	}
                    	break;
                    }
                    case 14 : {
                    	// buildBadgeMap then starts the challenge-info thread, which reports back
                    	// through statusHandler.
                    	buildBadgeMap();
                    	break;
                    }
                    case 15: {
                        loadingDialog.show();
                        break;
                    }
                    case 16: {
                        loadingDialog.hide();
                    }

                }
            }

        };
    }

    /**
     * Each share method ignores an empty list and hands a non-empty one to ScoreSender without
     * copying it.
     */
    public static void shareScores(List<ScoreEntry> list, String message, String link, int friendCount) {
    	if (list.size() > 0) {
    		ScoreSender.sendEntries(list, message, link, friendCount);
    	}
    }
    public static void shareHighScores(List<FriendInfo> list, String message, String link, int friendCount) {
    	if (list.size() > 0) {
    		ScoreSender.sendHighScores(list, message, link, friendCount);
    	}
    }
    public static void shareUsers(List<FriendInfo> list, String message, String photoUrl, int points) {
    	if (list.size() > 0) {
    		ScoreSender.sendToUsers(list, message, photoUrl, points);
    	}
    }
    public static void addPending(List<ScoreEntry> list) {
    	if (list.size() > 0) {
    		ScoreManager.addEntries(list);
    	}
    }

    /**
     * Builds up to 50 tag targets from a shuffled copy order of the selected ids. Over 50, the
     * first 50 after shuffling are taken as they are; at 50 or fewer, duplicates and the player's
     * own id are left out. Example: ids [me, a, a, b] give [a, b] in shuffled order.
     */
    private static void buildTagableFriends() {
        if (tagableFriendIds == null) {
            tagableFriendIds = new ArrayList<String>();
        }
        tagableFriendIds.clear();
    	// The shuffle changes the live list that getSelectedFriendIds returns to callers.
    	Collections.shuffle(getSelectedFriendIds());
    	if (getSelectedFriendIds().size() > 50) {
    		tagableFriendIds = new ArrayList<String>(getSelectedFriendIds().subList(0, 50));
    	} else {

    		if (currentUserId != null) {
                for (int i = 0; i < getSelectedFriendIds().size(); i++) {
                    if ((!tagableFriendIds.contains(getSelectedFriendIds().get(i))) && (!currentUserId.equalsIgnoreCase(getSelectedFriendIds().get(i)))) {
                        tagableFriendIds.add(getSelectedFriendIds().get(i));
                    }
                }
    		}
    	}


    }
    /**
     * Sends the stored request ids to the game server on a new thread and parses a reply whose
     * first character is 0; any failure is printed and dropped.
     */
    private static void pullRequestDetails() {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                try {
                    String requestIdDetails = prefs.getString("requestIdDetailsPrefKey", "");
                    if (requestIdDetails == null || requestIdDetails.isEmpty()) return;

                    // Example: a stored value of 12~34~56 becomes the query list 12,34,56.
                    String[] ids = requestIdDetails.split("~");
                    String idList = "";

                    for (int i = 0; i < ids.length; i++) {
                        idList += ids[i];
                        if (i != ids.length - 1) {
                            idList += ",";
                        }
                    }

                    URL url;
                    url = new URL("https://www.games.example/fb/android/fbrequest/fbrequest_get.php?requestid=" + idList);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // Let's read the response from the server
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    String response = "";
                    StringBuilder sb = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        // Blank lines are dropped so that the split in parseRequests only sees
                        // data lines.
                        if (inputLine.trim().length() != 0) // skip empty lines
                        {
                            sb.append(inputLine + "\n");
                        }
                    }

                    response = sb.toString();

                    if (response != null) {
                        // A reply that is empty or starts with something other than a digit throws
                        // here; the catch below drops it without parsing.
                        if (Integer.parseInt("" + response.charAt(0)) == 0) {
                            FBController.parseRequests(response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void parseRequests(String response) {
        newRequestIds.clear();
        String lines[] = response.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (i == 0) continue;

            String line = lines[i];
            String data[] = line.split(" ");
            String reqIds[] = data[1].split(",");

            for (int l = 0; l < reqIds.length; l++) {
                String id = prefs.getString("requestIdDetailsPrefKey" + reqIds[l], "");

                // An id counts as new until its preference stores the first id of its line.
                // Example: the line x 5,6 with nothing stored reports both 5 and 6 and stores 5
                // for each; the same line again reports nothing.
                if (!id.equalsIgnoreCase(reqIds[0])) {
                    setLoginPending(true);

                    if (!newRequestIds.contains(reqIds[l])) {
                        newRequestIds.add(reqIds[l]);
                    }

                    if (requestListener != null) {
                        requestListener.onRequestsReceived();
                    }

                    prefsEditor.putString("requestIdDetailsPrefKey" + reqIds[l],
                            reqIds[0]);
                    prefsEditor.commit();
                }
            }
        }
    }

    /**
     * Rebuilds tagableFriends from every map value, skipping entries equal to one already added,
     * and orders them with FriendComparator.
     */
    private static void sortFriendsList() {
    	tagableFriends.clear();
    	Iterator<String> keysIter = friendsById.keySet().iterator();
    	while (keysIter.hasNext()) {
    		String key = keysIter.next();
			FriendInfo friend = friendsById.get(key);
			if (!tagableFriends.contains(friend)) {
				tagableFriends.add(friend);
			}
    	}
    	Collections.sort(tagableFriends, new FriendComparator());
    }

  /**
   * Returns the friend who last played before the player, searching from the player's place in the
   * sorted list toward index 0; null with no token or when the player is not in the list.
   */
  public static FriendInfo getNextFriend() {
      FriendInfo nextProfile = null;

      if (hasAccessToken()) {
          FriendInfo currentProfile = null;
          if (currentUserId != null) {
              currentProfile = friendsById.get(currentUserId);
          }
          // indexOf gives -1 when the player is missing, so the loop body never runs.
          int currentFriendIndex = tagableFriends.indexOf(currentProfile);

          for (int i = currentFriendIndex; i >= 0; i--) {
              FriendInfo potentialProfile = friendsById.get(tagableFriends.get(i).id);

              if (potentialProfile == null) continue;
              if (potentialProfile.id.equalsIgnoreCase(currentUserId)) continue;

              // Example: index 3 is the player with lastPlayed 500, then 2 has 400, 1 has 0 and 0
              // has 300. Index 1 is skipped for being 0, and index 0 is the last match, so it is
              // returned.
              if (currentProfile.lastPlayed > potentialProfile.lastPlayed && potentialProfile.lastPlayed != 0) {
                  nextProfile = potentialProfile;
              }
          }

          // Re-sorts after the scan, so the order used above is the one left from the previous
          // sort.
          sortFriendsList();
      }

      return nextProfile;
  }

  /**
   * Clears the checked marks on pending score entries and on the tag-list friends, skipping null
   * entries and unknown ids.
   */
  public static void resetCheckedFlags() {
      if (getPendingList() != null) {
          for (int i = 0; i < getPendingList().size(); i++) {
              ScoreEntry se = getPendingList().get(i);
              if (se == null)
                  continue;

              se.checked = false;
          }
      }

      if (getTagableFriendIds() != null) {
          for (int i = 0 ; i < getTagableFriendIds().size(); i++) {
              FriendInfo profile =
                  getFriend(getTagableFriendIds().get(i));
              if (profile == null)
                  continue;

              profile.isChecked = false;
          }
      }
  }

  /**
   * Returns null for an id with no cached bitmap.
   */
  public static Bitmap getCachedBitmap(String id) {
	  Bitmap bitmap = null;
      if(PhotoCache.bitmaps.containsKey(id)){
    	  bitmap = PhotoCache.bitmaps.get(id);
      }

      return bitmap;
  }

  public static String getFriendImage(String id, int size) {
      return PhotoCache.getPhotoUrl(id, size);
  }

  /**
   * Null and duplicate ids are ignored; the lock matches the one held by the flush thread.
   */
  public static void addPendingInvite(String id) {
	  if (id == null) return;
      synchronized (pendingInviteIds) {
          if (!pendingInviteIds.contains(id)) {
          	pendingInviteIds.add(id);
          }
      }
  }

  /**
   * At most one flush starts per 2000 ms; ids added during the wait stay queued for the next call.
   * The list is copied and cleared under the lock, so processInvite runs without holding it.
   */
  public static void flushPendingInvites() {
	  if (System.currentTimeMillis() - lastPendingTime > 2000) {
                new Thread(new Runnable() {
                    public void run() {
                        List<String> ids;
                        synchronized (pendingInviteIds) {
                            ids = new ArrayList<String>(pendingInviteIds);
                            pendingInviteIds.clear();
                        }
                        for(int i=0; i< ids.size(); i++){
                            PhotoCache.processInvite(ids.get(i));
                        }
                    }

                }).start();

          	lastPendingTime = System.currentTimeMillis();
          }
  }

  /**
   * False without a token; otherwise checks the permissions granted to the current token.
   */
  public static boolean hasPermission(String permission){
      AccessToken token = AccessToken.getCurrentAccessToken();
      if (token == null) return false;
      return token.getPermissions().contains(permission);
  }

  /**
   * Type 1 asks for read access and type 2 for publish access; any other type only records the
   * request. The result arrives through a login callback because permissionRequested is set.
   */
  public static void requestPermission(String permission, int permissionType, PermissionListener listener){
    permissionListener = listener;
    permissionRequested = true;
    permissionName = permission;
    if(permissionType == 1){
    	LoginManager.getInstance().logInWithReadPermissions(
    	                (Activity) context,
    	                Arrays.asList(permission));
    } else if(permissionType == 2){
    LoginManager.getInstance().logInWithPublishPermissions(
	                (Activity) context,
	                Arrays.asList(permission));
    }

  }

  public static void hideLikeGame() {
	  handler.sendEmptyMessage(4);
  }
  
	/**
	 * scale is an x position on a 320-wide layout and padding a y position on a 480-tall one; both
	 * are converted to pixels before message 7 places the game view.
	 */
	public static void setLikeAlign (int scale, int padding, LikeViewAlign align) {
		gameLikeAlign = align;
		gameLikeX = FBController.scaleX(scale);
		gameLikeY = FBController.scaleY(padding);
		handler.sendEmptyMessage(7);
    }
  /**
   * Message 11 opens the invite dialog with these values on the handler thread.
   */
  public static void setInviteInfo(String title, String message, boolean flag) {
	  inviteTitle = title;
	  inviteMessage = message;
	  inviteFlag = flag;
	  handler.sendEmptyMessage(11);
  }

  /**
   * Fetches the profile for one id, then calls itself for the next id in levelIds; after the last
   * it starts the picture chain. An error response or a missing field ends the chain with no
   * further requests.
   */
  private static void fetchUserInfo (String userId) {
	  AccessToken accessToken = AccessToken.getCurrentAccessToken();
      if (accessToken != null) {
          Bundle parameters = new Bundle();
          parameters.putString("fields", "");
          GraphRequest request = new GraphRequest(accessToken, "/" + userId, null, HttpMethod.GET,
                  new GraphRequest.Callback() {
                      public void onCompleted(GraphResponse response) {
                          if (response.getError() == null) {
                              /* handle the result */
                              JSONObject jsonObject = response.getJSONObject();

                              FriendProfile friend = new FriendProfile();
                              try {
                                  String userName = jsonObject.getString("name");
                            	  String userId = jsonObject.getString("id");
                            	  Log.d(logTag, "FB USER NAme  = " + userName + " user id " + userId);
                            	  friend.name = userName;
                            	  friend.id = userId;
                            	  fetchedUsers.add(friend);
                            	  requestIndex++;
                            	  // Once requestIndex reaches the size of levelIds, the picture
                            	  // chain starts at the first entry of fetchedUsers.
                            	  if(requestIndex < levelIds.size()){
                            		  fetchUserInfo(levelIds.get(requestIndex));
                            	  } else if(requestIndex == levelIds.size()){
                            		  requestIndex = 0;
                            		  fetchPicture(fetchedUsers.get(requestIndex));
                            	  }
                              } catch (JSONException e) {
                                  System.out.println("++on getuser info");
                                  Log.d(logTag, "FB JSON Error  " + e.toString());
                                  e.printStackTrace();
                              }
                          }
                      }
                  });
        request.executeAsync();
      }
  }

  /**
   * Downloads one large profile picture on a new thread, scales and rounds it, then continues with
   * the next profile; a failed download or an undecodable image ends the chain there.
   */
  private static void fetchPicture (final FriendProfile profile) {
	  new Thread((new Runnable() {

			public void run() {
				try {
					URL profile_pic = new URL("https://graph.facebook.com/" + profile.id + "/picture?type=large");
					InputStream picStream = profile_pic.openConnection().getInputStream();
					Bitmap profileBitmap;
					try {
						profileBitmap = BitmapFactory.decodeStream(picStream);
					} finally {
						picStream.close();
					}
					if (profileBitmap != null) {
						// The tile is 100 layout units wide, capped at 256 pixels. Example: a
						// 640-wide screen gives 200; a 1080-wide screen gives 338, capped to 256.
						int size = FBController.scaleX(100);
						if (size > 256) {
							size = 256;
						}
						Bitmap b = Bitmap.createScaledBitmap(profileBitmap,
								size, size, true);
						size = FBController.scaleX(15);
						// d keeps a 15 to 100 ratio of the tile width. Example: 1080 wide gives 51
						// / 338 * 256, about 38.6; 640 wide gives 30 / 200 * 200 = 30.
						float d = (float)size * 1f / (float)FBController.scaleX(100);
						d *= (float)b.getWidth();
						profile.cachedImage =  PhotoCache.roundBitmap(b, d);
						// The shared cursor moves only after a successful decode.
						requestIndex++;
                	  if(requestIndex < fetchedUsers.size()){
                		  fetchPicture(fetchedUsers.get(requestIndex));
                	  } else if(requestIndex == fetchedUsers.size()){
                		  requestIndex = 0;
                		  if (friendsSetListener != null) {
                			  Set<FriendProfile> set = new HashSet<FriendProfile>();
                			  for (FriendProfile friendProfile : fetchedUsers) {
								set.add(friendProfile);
							}
                			  friendsSetListener.onFriendsSet(set);
                		  }
                	  }
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		})
				).start();
  }
  // positions are given for a 320 x 480 layout
  public static int scaleX (float num) {
	// Rounds to the nearest pixel. Example: 100 on a 1080-wide screen is 100 / 320 * 1080 + 0.5 =
	// 338.
	return (int)(num / 320.0F * screenWidth + 0.5f);
  }

  public static int scaleY (float num) {
	// Example: 20 on a 1280-tall screen is 53.33 + 0.5, which truncates to 53.
	return (int)(num / 480.0F * screenHeight + 0.5f);
  }

	/**
	 * Makes one badge per score entry with status 4, keyed by the level part of its key, so a
	 * later entry for the same level replaces an earlier one. It then asks the server which badges
	 * are live challenges.
	 */
	private static void buildBadgeMap () {
		if (badges != null)
			badges.clear();
		Iterator it = ScoreManager.entriesByKey.keySet().iterator();
		while (it.hasNext()) {
			String keyId = (String) it.next();
			ScoreEntry entry = ScoreManager.entriesByKey.get(keyId);
			if (entry.statusType == 4) {
				BadgeInfo badge = new BadgeInfo(context, 1);
				// Example: the key 12_345 gives level id 12; the name is cut to its first word.
				badge.levelId = entry.key.split("_")[0];
				badge.id = entry.id;
				badge.fullName = entry.name;
				String[] username = entry.name.split(" ");
				badge.name = username[0];
				// data must be minutes~seconds; for example 7~30 gives 7 and 30, and any other
				// form throws and aborts the rest of the map build.
				String[] data = entry.data.split("~");
				badge.minutes = Integer.parseInt(data[0]);
				badge.seconds = Integer.parseInt(data[1]);
				badges.put(badge.levelId, badge);
			}
		}
		fetchChallengeInfo();
	}
	/**
	 * POSTs a JSON body with method 1 and the player id and reads back a list of post ids with
	 * update times; any failure is printed and no status message is sent.
	 */
	private static void fetchChallengeInfo() {
		new Thread(new Runnable() {
			public void run() {
				
                HttpURLConnection con = null;
                try {
                	JSONObject data = new JSONObject();
                	data.put("method", 1);
                	data.put("userid", FBController.getCurrentUserId());
                	
                    URL url;
                    url = new URL(
                            "https://www.games.example/fb/android/fbinfo/challengeinfo.php");
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                    wr.write(data.toString());
                    wr.flush();

                    // Let's read the response from the server
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    StringBuilder builder = new StringBuilder();

                    String inputString;
                    while ((inputString = in.readLine()) != null) {
                        builder.append(inputString);
                    }

                    String response = builder.toString();
                    JSONObject json = new JSONObject(response);
                    // A success value other than a case-insensitive "true" skips the updates and
                    // the status message.
                    if (Boolean.parseBoolean(json.getString("success"))) {
                    	JSONArray entries = json.getJSONArray("data");
                    	for (int i = 0; i < entries.length(); i++) {
                    		JSONObject entry = entries.getJSONObject(i);
                    		
                    		String postId = entry.getString("postid");
                    		// Post ids are matched against badge keys, which are level ids, so
                    		// only entries naming a known level update a badge.
                    		if (FBController.getBadges().containsKey(postId)) {
                    			BadgeInfo badge = FBController.getBadges().get(postId);
                    			badge.isChallenge = true;
                    			badge.lastActionMs = Long.parseLong(entry.getString("status_updatetime"));
                    			badge.currentTimeMs = Long.parseLong(json.getString("currtime"));
                    			// The server gives seconds; both times come from the same reply,
                    			// so the difference does not depend on the device clock.
                    			badge.lastActionMs *= 1000;
                    			badge.currentTimeMs *= 1000;
                    			BadgeInfo badge2 = FBController.getBadges().get(postId);
                    		}
                    	}
                    	// Starts the challenge timers on the thread that owns statusHandler.
                    	statusHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
			}
		}).start();
	}
  /**
   * statusHandler runs on the thread that called initFacebook: 0 starts the challenge timers, 3
   * marks the pending level entry, and 1 restarts a pending badge's timer.
   */
  public static void initHandlerCallback() {
        statusHandler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                    	// start timers for challenges that are still running
                    	Iterator it = FBController.getBadges().keySet().iterator();
                    	while (it.hasNext()) {
                    		String key = (String) it.next();
                    		BadgeInfo badge = FBController.getBadges().get(key);
                    		if (badge.isChallenge) {
                                // A challenge runs for 1800000 ms, or 30 minutes, from its last
                                // action. Example: last action at 100,000 ms and now 1,000,000 ms
                                // gives a 900,000 ms timer and full win credits; at 0 or less only
                                // half the credits remain.
                                long millis = badge.lastActionMs + 1800000L - badge.currentTimeMs;
                    			if (millis > 0) {
                    				CountDown timer = new CountDown(
                                            millis,
                                        1000L);
									badge.timer = timer;
                    				badge.timer.start();
                    				badge.credits = FBController.winChallengeCredits;
                    			} else {
                    			    badge.credits = FBController.halfWinCredits;
                    			}
                    		}
                    	}
						break;
                    }case 3: {
                    	String challengeKey = pendingLevelKey + "_" + FBController.getCurrentUserId();
                    	System.out.println("Null List  " + challengeKey);
                    	if (ScoreManager.entriesByKey.containsKey(challengeKey)) {
                    		ScoreEntry entry = ScoreManager.entriesByKey.get(challengeKey);
                    		System.out.println("Null List  " + entry);
                    		ScoreManager.updateEntry(entry, 4, false);
                    	}
                    	break;
                    }
                    // Expects pendingLevelKey to name a badge whose timer is already set, as case
                    // 0 does for running challenges.
                    case 1: {
                    	String badgeKey = pendingLevelKey;
                    	BadgeInfo badge = FBController.getBadges().get(badgeKey);
                    	badge.isChallenge = true;
                    	badge.timer.start();
                    	break;
                    } 
                }

                // Returning false leaves the message open to the Handler's own handleMessage,
                // which does nothing here.
                return false;
            }
        });
    }

}
