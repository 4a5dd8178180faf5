/*
 * Runs Google Play Games sign-in for one activity and sends achievements and leaderboard scores,
 * storing whatever arrives while signed out and replaying it after sign-in. Callers construct it,
 * call setup2 once, then forward onStart2 and onActivityResult from the activity. A user request
 * records signInState and passes through beginUserInitiatedSignIn2, startConnection and
 * connectClient, ending in succeedSignIn or a 9004 sign-in intent answered in onActivityResult.
 * Every outcome reaches notifySignIn, which informs the ShareListener and, on success, replays
 * stored results and resumes the pending request. The signInRequested, connectOnStart and
 * resolving flags carry state between these steps.
 */
package com.ralrozo.an.gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

public class GameHelper extends GameHelperBase  implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	static String misconfiguredMessage = "The application is incorrectly configured. "
			+ "Check that the package name and signing certificate match the client ID "
			+ "created in Developer Console. Also, if the application is not yet published, "
			+ "check that the account you are trying to sign in with is listed as a tester "
			+ "account. See logs for more information.";
	
	static String signInFailedMessage = "Sign-In failed";
	static String licenseFailedKey = "gamehelper_license_failed";
	static String unknownErrorMessage = "Unknown Error";
	static String sdkRequirementMessage = "This feature is available from Android sdk version 2.3 (GingerBread)";
	Activity activity = null;

	/**
	 * Builds, without showing, a dialog with the message and an OK button that only dismisses it.
	 */
	static Dialog makeAlertDialog(Activity activity, String message) {
		return new AlertDialog.Builder(activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create();
	}
	/**
	 * Every public entry point checks this first; below SDK level 9 the helper does no sign-in
	 * work, and the sign-in methods show sdkRequirementMessage instead.
	 */
	public static boolean isApiSupported() {
		return Build.VERSION.SDK_INT >= 9;
	}
	 /**
	  * With the limit at 0, onConnectionFailed never auto-resolves, because a count of 0 is not
	  * below 0.
	  */
	 int maxAttempts = 0;
	 public interface ShareListener {
			void onSignInFailed();
			void onSignInSucceeded();
	}
	 /**
	  * Receives only the final success or failure from notifySignIn; callbacks, set through
	  * setCallbacks, receives the already-signed-in, sign-in-needed and sign-out events.
	  */
	 ShareListener signInListener = null;
	 Context appContext = null;

	  InviteListener callbacks;
	  
		com.google.android.gms.common.api.a_2.d.d_2 	apiClient = null;
	
		
	  private boolean	setupDone		= false;
	  private boolean	connecting		= false;
	  private final String prefsName = "GAMEHELPER_SHARED_PREFS";
	  private final String cancellationsKey = "KEY_SIGN_IN_CANCELLATIONS";
	  
	  GoogleApiClient client = null;
		int	requestedClients = 3;
		boolean	connectOnStart = true;
		boolean	signInRequested = false;
		ConnectionResult		connectionResult = null;
		SignInFailure			signInFailure = null;
		boolean showErrorDialogs = true;
		boolean					debugLog = false;
	    Handler handler = null;
	    /**
	     * On a supported SDK this creates the Handler used for delayed failure reports and loads
	     * ids and preferences through init.
	     */
	    public GameHelper(Activity activity) {
			this.activity = activity;
			this.appContext = activity.getApplicationContext();
			if (isApiSupported()) {
				
			     requestedClients = 3;
			     handler = new Handler();
				init(activity);
			}
			
		}
	    /**
	     * Stores the listener and marks setup done; a second call throws, and checkSetup throws if
	     * this was never called.
	     */
	    public void setup2(ShareListener signInListener) {
			if (isApiSupported()) {
				
				if (setupDone) {
					logError("GameHelper: you cannot call GameHelper.setup() more than once!");
					throw new IllegalStateException("GameHelper: you cannot call GameHelper.setup() more than once!");
				}
				this.signInListener = signInListener;
				
				
				logDebug("Setup: requested clients: " + requestedClients);
	             
				setupDone = true;

			}
		}
	  /**
	   * Describes why sign-in failed; -100 marks that no activity result code applies, and
	   * toString then leaves that part out.
	   */
	  public static class SignInFailure {
			int				errorCode		= 0;
			int				activityResultCode	= -100;

			public SignInFailure(int serviceErrorCode, int activityResultCode) {
				this.errorCode = serviceErrorCode;
				this.activityResultCode = activityResultCode;
			}

			public int getErrorCode() {
				return errorCode;
			}

			public int getActivityResultCode() {
				return activityResultCode;
			}

			public SignInFailure(int serviceErrorCode) {
				this(serviceErrorCode, -100);
			}

			@Override
			public String toString() {
				return "SignInFailureReason(" + "serviceErrorCode:"
						+ GameHelperUtils.errorCodeToString(errorCode)
						+ (activityResultCode == -100 ? ")"
								: "," + "activityResultCode:"
								+ GameHelperUtils.activityResponseToString(activityResultCode)
								+ ")");
			}
		}
	    
	    /**
	     * Treats any cached last signed-in account as connected, without asking the service.
	     */
	    public boolean isConnected() {
			return com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(appContext) != null;
		}
	   /**
	    * Replaces the stored activity and context on each start so dialogs and popups use the
	    * current one.
	    */
	   public void onStart2(Activity act) {
		   if (isApiSupported()) {
			   activity = act;
			   appContext = act.getApplicationContext();
				logDebug("onStart");
				checkSetup("onStart");
				// When connectOnStart is false, which handleSignInFailure sets, no connection is
				// tried and a failure is reported one second later instead.
				if (connectOnStart) {
					
					
					if (isConnected()) {
						// Already signed in: popups are anchored to the activity's content view,
						// but notifySignIn is not called on this path.
						com.google.android.gms.games.GamesClient client = com.google.android.gms.games.Games.c(appContext,com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(appContext));

						if (client != null)
			                client.setViewForPopups(activity.findViewById(android.R.id.content));
						logWarning("GameHelper: client was already connected on onStart()");
						
					} else {
						logDebug("Connecting client.");
						connecting = true;
						connectClient();
					}
				} else {
					logDebug("Not attempting to connect becase mConnectOnStart=false");
					logDebug("Instead, reporting a sign-in failure.");
					if (handler != null)
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							notifySignIn(false);
						}
					}, 1000);
				}
			   
		   }
		}

	   public void enableDebugLog(boolean enabled) {
		   debugLog = enabled;
		   if (enabled)
			   logDebug("Debug log enabled.");
	   }
	    
	    /**
	     * Receives results of the 9004 sign-in intent and of resolutions started with RC_RESOLVE.
	     */
	    public void onActivityResult(int request, int response, Intent data) {
			if (isApiSupported()) {
				logDebug("onActivityResult: req="
						+ (request == RC_RESOLVE ? "RC_RESOLVE" : String.valueOf(request))
						+ ", resp=" + GameHelperUtils.activityResponseToString(response));

				// A cancelled result (0) returns before resolving is cleared; for request 9004 the
				// InviteListener is told of a sign-out.
				if (response == 0) {
					logDebug("onAR: Got a cancellation result, so disconnecting.");
				
				
					if (request == 9004)
						callbacks.onSignOut();

					return;
				}

				// Response 10001 starts a fresh connection attempt.
				if (response == 10001) {
					logDebug("onAR: Resolution was RECONNECT_REQUIRED, so reconnecting.");
					startConnection();
					return;
				}
				// For a successful 9004 result that is non-null with result.c() holding, popups
				// attach to the new account's client and sign-in completes through succeedSignIn;
				// otherwise the InviteListener hears onSignOut.
				if (response == Activity.RESULT_OK && request == 9004) {
					GoogleSignInResult result = com.google.android.gms.auth.api.Auth.h
							.getSignInResultFromIntent(data);
					if (result != null && result.c()) {
					    GoogleSignInAccount acct = result.a();
					    if (acct != null) {
					    	com.google.android.gms.games.GamesClient client =com.google.android.gms.games.Games.c(appContext, acct);
					    
		               if (client != null)
		                   client.setViewForPopups(activity.findViewById(android.R.id.content));
					    }
						succeedSignIn();
					} else {
						// Google Sign In failed
						 String message = result.b().a();

					        if (message != null && !message.isEmpty()) {
					        }
							callbacks.onSignOut();
					}
					return;
				}

				// Allow a new resolution to be started.
				resolving = false;

			}
		}
	    
		/**
		 * On success, stored results are replayed before the listener is told, then signInState
		 * decides whether beginSignIn (1) or requestSignInWithCallback (2) runs again; with the
		 * account now present those calls go straight to onAlreadySignedIn or onSignInNeeded.
		 * Every path leaves signInState at 0.
		 */
		void notifySignIn(final boolean success) {
			if (isApiSupported()) {
				logDebug("Notifying LISTENER of sign-in "
						+ (success ? "SUCCESS" : signInFailure != null ? "FAILURE (error)"
								: "FAILURE (no error)"));
				if (this.signInListener != null) {
					if (success) {
						 retryPendingAchievements();
						 signInListener.onSignInSucceeded();
						 // Resume the request that triggered the sign-in
						 if(signInState==1)
						 {
							 beginSignIn();
							 signInState = 0;
						 }
						 else if(signInState==2)
						 {
							 requestSignInWithCallback();
							 signInState = 0;
						 }
						 signInState = 0;
					} else {
						System.out.println("mirafinal: sign out/signin failure---");
						signInState = 0;
						signInListener.onSignInFailed();
						
					}
				}
			}
		}
		// Stored records are "<sent>~<value>~<type>", type 0 = leaderboard score,
		// 1 = achievement unlock, 2 = incremental achievement.
		void retryPendingAchievements()
		{
			// Walks only the ids loaded by GameHelperBase; for example "false~1500~0" submits
			// score 1500 and is rewritten as "true~1500~0", so it is not sent again. Any parse
			// error ends the whole loop through the empty catch.
			try
			{
			if (isApiSupported()) {

				for(int i =0;i<achievementIds.size();i++)
		    	 {
					
					 if(prefs.contains(achievementIds.get(i)))
					 {
						 String keystring = prefs.getString(achievementIds.get(i), "0");
						 // Records equal to "0" are skipped, matching the default passed to
						 // getString.
						 if(!keystring.equalsIgnoreCase("0"))
						 {
						 String[] tempStr = keystring.split(separator);
						 
				    	 if(Boolean.parseBoolean(tempStr[0])==false)
				    	 {
				    		 switch(Integer.parseInt(tempStr[2]))
				    		 {
				    		 case 0:
				    			submitLeaderboardScore(achievementIds.get(i), Long.parseLong(tempStr[1]));
				    			 keystring = "true"+separator+tempStr[1]+separator+tempStr[2];
							     saveAchievementRecord(achievementIds.get(i),keystring);
				    			 break;
				    		 case 1:
				    			 // Type 1 is replayed with isnormal false, so only the id is sent.
				    			 updateAchievement(achievementIds.get(i), false,  (int)Long.parseLong(tempStr[1]));
				    			 keystring = "true"+separator+tempStr[1]+separator+tempStr[2];
							     saveAchievementRecord(achievementIds.get(i),keystring);
				    			 break;
				    		 case 2:
				    			 updateAchievement(achievementIds.get(i), true,  (int)Long.parseLong(tempStr[1]));
				    			 keystring = "true"+separator+tempStr[1]+separator+tempStr[2];
							     saveAchievementRecord(achievementIds.get(i),keystring);
				    			 break;
				    		 
				    		 }
				    		
				    	 }
						 }
					 }
			 }
		      }
		   }
		 catch(Exception e)
		 {}
		}
		/**
		 * Writes through the editor shared with GameHelperBase and commits at once.
		 */
		void saveAchievementRecord(String id, String record)
		{
			System.out.println("mirafinal: change value of key"+record);
		    prefsEditor.putString(id, record);
		    prefsEditor.commit();
		    
		}
		/**
		 * Guards operations that need setup2 to have run, throwing IllegalStateException
		 * otherwise.
		 */
		void checkSetup(String operation) {
			if (!setupDone) {
				String error = "GameHelper error: Operation attempted without setup: " + operation
						+ ". The setup() method must be called before attempting any other operation.";
				logError(error);
				throw new IllegalStateException(error);
			}
		}
		public interface InviteListener {
			void onSignInNeeded();
			void onAlreadySignedIn();
			void onSignOut();
		
		}
		public void setCallbacks(InviteListener inter) {
			this.callbacks = inter;
		}
		void logDebug(String message) {
			if (debugLog)
				Log.d(GameHelper.class.getSimpleName(), "GameHelper: " + message);
		}

		void logWarning(String message) {
			Log.w(GameHelper.class.getSimpleName(), "!!! GameHelper WARNING: "
					+ message);
		}

		void logError(String message) {
			Log.e(GameHelper.class.getSimpleName(), "*** GameHelper ERROR: "
					+ message);
		}

		final static int RC_RESOLVE = 9001;
		
		public byte signInState = 0; // 0 - none, 1 - started by beginSignIn, 2 - started by requestSignInWithCallback
		
		/**
		 * signInState is set before starting the flow so notifySignIn can resume this call once
		 * the account arrives.
		 */
		public void beginSignIn() {
			
			if (isApiSupported()) {
				if(isConnected())
				{
					callbacks.onAlreadySignedIn();
					signInState = 0;
				}
				else
				{
					signInState = 1;
					beginUserInitiatedSignIn2();
				}
			} else {
				makeSimpleDialog(sdkRequirementMessage).show();
			}
		}
		
		/**
		 * When already signed in this reports onSignInNeeded right away; otherwise it remembers
		 * state 2 and starts the user-initiated flow.
		 */
		public void requestSignInWithCallback()
		{
			if (isApiSupported()) {
				if(isConnected())
					callbacks.onSignInNeeded();
				else
				{
					signInState = 2;
					beginUserInitiatedSignIn2();
				}
			} else {
				makeSimpleDialog(sdkRequirementMessage).show();
			}
		}
		/**
		 * Signed in: sends at once, the id alone when isnormal is false or the id and steps
		 * otherwise; signed out: stores it, where isnormal true is recorded as type 2 and false as
		 * type 1.
		 */
		public void updateAchievement(String id, boolean isnormal, int steps) {
			if (isApiSupported()) {
				
				if(isConnected())
				{
					if(!isnormal)
			    	com.google.android.gms.games.Games.a(appContext,com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(appContext)).a(id);
					  else
			    	  com.google.android.gms.games.Games.a(appContext,com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(appContext)).a(id, steps);
				}
				 else
				 {
					 saveAchievementPush(id, isnormal, steps);
				 }
					
			}
		}

		/**
		 * Signed in: submits the score now; signed out: stores it as a type 0 record for replay
		 * after sign-in.
		 */
		public void submitLeaderboardScore(String id, long score) {
			if (isApiSupported()) {
				if(isConnected())
				{
					 com.google.android.gms.games.Games.b(appContext,com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(appContext)).a(
				               id, score);
				}
				 else
				 {
					 saveLeaderboardPush(id, score);
				 }
				
			}
		}

		/**
		 * Resets the stored cancellation count and userCancelled and re-enables connectOnStart, so
		 * an explicit request overrides earlier refusals.
		 */
		public void beginUserInitiatedSignIn2() {
			if (isApiSupported()) {
				logDebug("beginUserInitiatedSignIn: resetting attempt count.");
				resetCancellationCount();
				userCancelled = false; // (user may previously have cancelled).
				connectOnStart = true;
				if (isConnected()) {
					logWarning("beginUserInitiatedSignIn() called when already connected. "
							+ "Calling listener directly to notify of success.");
					notifySignIn(true);
					return;
				} 
				logDebug("Starting USER-INITIATED sign-in flow.");

				// indicate that user is actively trying to sign in so we we resolve
				// connection failures as needed:
				signInRequested = true;

				if (connectionResult != null) {
					// We have a pending connection result from a previous failure, so
					// start with that.
					logDebug("beginUserInitiatedSignIn: continuing pending sign-in flow.");
					resolveConnectionResult();
				} else {
					// We don't have a pending connection result, so start anew.
					logDebug("beginUserInitiatedSignIn: starting new sign-in flow.");
					startConnection();
				}
			} else {
				makeSimpleDialog(sdkRequirementMessage).show();
			}
		}

		/**
		 * Does nothing when already signed in; otherwise clears any pending invitation and match
		 * before connecting.
		 */
		void startConnection() {
			if (!isConnected()) {
				logDebug("Starting connection.");
				connecting = true;
				pendingInvitation = null;
				pendingMatch = null;
				connectClient();
				
			}
		}
		 /**
		  * Cleared on each new connection and filled from the connection hint in onConnected.
		  */
		 Invitation pendingInvitation = null;
		 TurnBasedMatch pendingMatch = null;
		// Tries a silent sign-in first and falls back to the interactive sign-in intent (request code 9004).
		private void connectClient()
		{
			GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.g)
			        .a(com.google.android.gms.games.Games.b)
			        .c();
			 final com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, signInOptions);
			    signInClient.b().addOnCompleteListener(activity, new com.google.android.gms.tasks.OnCompleteListener<GoogleSignInAccount>() {
			        @Override
			        public void onComplete(Task<GoogleSignInAccount> task) {
			            // This branch takes the account from the task, points popups at the
			            // content view and completes sign-in; an ApiException here is only logged,
			            // so neither listener hears of it.
			            if (task.b()) {
			                try {
			                    GoogleSignInAccount acct = task.getResult(com.google.android.gms.common.api.ApiException.class);

			                    if (acct != null) {
			                        com.google.android.gms.games.GamesClient client = com.google.android.gms.games.Games.c(appContext, acct);

			                        if (client != null)
			                            client.setViewForPopups(activity.findViewById(android.R.id.content));

			                    }
			                succeedSignIn();

			                } catch (com.google.android.gms.common.api.ApiException e) {
				
			                    Log.w("GameHelper", " " + e.a());
			                }

			            } else {
			                com.google.android.gms.auth.api.signin.GoogleSignInClient client = signInClient;
			                if (client != null) {
			                    // The other branch launches the sign-in intent with request code
			                    // 9004, which onActivityResult handles.
			                    Intent i = client.a();
			                    activity.startActivityForResult(i, 9004);
			                }
			            }
					
			        }
			    });
		}
		 ArrayList<GameRequest> pendingRequests = null;
		@Override
		public void onConnected(Bundle paramBundle) {
			 if (isApiSupported()) {
			logDebug("onConnected: connected!");

			// Reads an invitation, game requests and a turn-based match from the connection hint
			// bundle when present, then completes sign-in.
			if (paramBundle != null) {
				logDebug("onConnected: connection hint provided. Checking for invite.");
				Invitation inv = (Invitation) paramBundle
						.getParcelable("invitation");
				if (inv != null && inv.c() != null) {
					logDebug("onConnected: connection hint has a room invite!");
					pendingInvitation = inv;
					logDebug("Invitation ID: "
							+ pendingInvitation.c());
				}
				pendingRequests = com.google.android.gms.games.Games.p.a(paramBundle);
				if (!pendingRequests.isEmpty()) {
					logDebug("onConnected: connection hint has "
							+ pendingRequests.size() + " request(s)");
				}

				logDebug("onConnected: connection hint provided. Checking for TBMP game.");
				pendingMatch = paramBundle
						.getParcelable("turn_based_match");
			}

			succeedSignIn();
			 }
		}
		 /**
		  * Clears the last failure and the request flags and re-enables connecting on start before
		  * notifying success.
		  */
		 void succeedSignIn() 
		 {
			 logDebug("succeedSignIn");
		  signInFailure = null;
			
			connectOnStart = true;
		  signInRequested = false;
		  connecting = false;
		  notifySignIn(true);
		 }
		
		/**
		 * Kept in its own preferences file; onConnectionFailed compares it with maxAttempts and
		 * beginUserInitiatedSignIn2 zeroes it.
		 */
		int getCancellationCount() {
			return appContext
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(
							cancellationsKey, 0);
		}
		void resetCancellationCount() {
			SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
			editor.putInt(cancellationsKey, 0);
			editor.commit();
		}
		@Override
		public void onConnectionFailed(ConnectionResult result) {
			 if (isApiSupported()) {
			logDebug("onConnectionFailed onConnectionFailed");
			System.out.println("mirafinal: ");
			int attempts = getCancellationCount();
			
			connectionResult = result;
			
	            
			logDebug("Connection failure:");
			
			// The result is kept so a later user request can resume from it. Checks run in order:
			// a user request resolves, an earlier cancel refuses, then the attempt limit; attempts
			// 0 with maxAttempts 0 fails without resolving.
			boolean resolve = false;
			if (signInRequested) {
				// user explicitly requested sign-in, so ALWAYS resolve
				resolve = true;
				logDebug("onConnectionFailed: WILL resolve because user initiated sign-in.");
			} else if (userCancelled) {
				// user explicitly cancelled once, so DO NOT resolve (on this
				// session)
				resolve = false;
				logDebug("onConnectionFailed WILL NOT resolve (user already cancelled once).");
			} else if (attempts < maxAttempts) {
				// below number of attempts limit for auto-resolve, so auto-resolve
				resolve = true;
				logDebug("onConnectionFailed: WILL resolve because we have below the max# of "
						+ "attempts, "
						+ attempts
						+ " < "
						+ maxAttempts);
			} else {
				// reached limit of attempts, so DO NOT resolve
				resolve = false;
				logDebug("onConnectionFailed: Will NOT resolve; not user-initiated and max attempts "
						+ "reached: " + attempts + " >= " + maxAttempts);
			}

			if (!resolve) {
				// Fail and wait for the user to want to sign in.
				logDebug("onConnectionFailed: since we won't resolve, failing now.");
				connectionResult = result;
				connecting = false;
				notifySignIn(false);
				return;
			} else {
				logDebug("onConnectionFailed: resolving problem...");
				resolveConnectionResult();
				
			}
		}
			
	}
		
		
		/**
		 * Cleared by beginUserInitiatedSignIn2; when true, onConnectionFailed refuses to resolve
		 * unless sign-in was requested.
		 */
		boolean userCancelled = false;
	  /**
	   * Returns early while a resolution is pending or nothing is stored; resolving stays true
	   * until onActivityResult reaches its end.
	   */
	  void resolveConnectionResult() {
		// Try to resolve the connection failure by using the resolution
		// intent from the connection result.
		if (resolving) {
			logDebug("We're already expecting the result of a previous resolution.");
			return;
		}

		if (connectionResult == null) {
			return;
		}
		logDebug("resolveConnectionResult: trying to resolve result: "
				+ connectionResult);
		if (connectionResult.a()) {
			// This problem can be fixed. So let's try to fix it.
			logDebug("Result has resolution. Starting it.");
			// resolving is set before launching so a second call cannot start another resolution.
			try {
				resolving = true;
				connectionResult.startResolutionForResult(activity,
						RC_RESOLVE);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				logDebug("SendIntentException, so connecting again.");
				startConnection();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} else {
			// It's not a problem what we can solve, so give up and show an
			// error.
			logDebug("resolveConnectionResult: result has no resolution. Giving up.");
			// The one-argument SignInFailure leaves the activity result at -100, so
			// handleSignInFailure skips the 10004 check and the dialog falls to the generic case.
			handleSignInFailure(new SignInFailure(connectionResult.c()));
		}
	}
	  /**
	   * Disables connectOnStart so the next onStart2 reports failure instead of reconnecting,
	   * stores the reason, shows a dialog when enabled and notifies failure.
	   */
	  void handleSignInFailure(SignInFailure reason) {
			connectOnStart = false;
			signInFailure = reason;
			
			if (signInFailure.getActivityResultCode() == 10004) {
				GameHelperUtils.reportMisconfiguration(appContext);
		        }
			showErrorDialog();

			
			connecting = false;
			notifySignIn(false);
		}

	  @Override
		public void onConnectionSuspended( int i) {
			// A suspended connection is reported as a failure with no error recorded.
			if (isApiSupported()) {
				logDebug("onConnectionSuspended, cause=" + i);
				signInFailure = null;
				logDebug("Making extraordinary call to onSignInFailed callback");
				connecting = false;
				notifySignIn(false);
			}
		}

	  /**
	   * Does nothing unless a failure is stored; showErrorDialogs set to false leaves only a debug
	   * log.
	   */
	  public void showErrorDialog() {
			if (signInFailure != null) {
				int clientAttempted = signInFailure.getErrorCode();
				int reason = signInFailure.getActivityResultCode();
				if (showErrorDialogs) {
					showFailureDialog(activity, reason, clientAttempted);
				} else {
					logDebug("Not showing error dialog because mShowErrorDialogs==false. "
							+ "Error was: " + signInFailure);
				}
			}
		}
		
	  /**
	   * Chooses the message by activity result code: 10004, 10002 and 10003 have fixed texts, and
	   * anything else, including -100, shows unknownErrorMessage with the service error code. With
	   * no activity it only logs.
	   */
	  public static void showFailureDialog(Activity activity, int activityResultCode,
			int errorCode) {
		if (activity == null) {
			Log.e("GameHelper",
					"*** No Activity. Can't show failure dialog!");
			return;
		}
		Dialog errorDialog = null;
		switch (activityResultCode) {
		case 10004:
			errorDialog = makeAlertDialog(activity, misconfiguredMessage);
			break;
		case 10002:
			errorDialog = makeAlertDialog(activity, signInFailedMessage);
			break;
		case 10003:
			errorDialog = makeAlertDialog(activity, licenseFailedKey);
			break;
		default:
			// No meaningful Activity response code, so show a generic dialog
			Log.e("GameHelper",
					"No standard error dialog available. Making fallback dialog.");
			errorDialog = makeAlertDialog(
					activity,
					unknownErrorMessage
							+ " "
							+ GameHelperUtils.errorCodeToString(errorCode));
		}
		errorDialog.show();
	}

	
		/**
		 * Utility function to make a 'simple' dialog: one which has a message
		 * and an OK button.
		 * 
		 * @param message
		 *            The message of the dialog.
		 * @return An alert dialog created using the specified message.
		 */
		public Dialog makeSimpleDialog(String message) {
			if (activity == null) {
				logError("*** makeSimpleDialog failed: no current Activity!");
				return null;
			}
			return makeAlertDialog(activity, message);
		}

		/**
		 * Set while a resolution from resolveConnectionResult is outstanding.
		 */
		boolean resolving = false;
}
