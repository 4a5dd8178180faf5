/*
 * Static helpers that drive Facebook sharing for the app, reading their configuration, context,
 * preferences and callback manager from static fields of FacebookController, whose appContext must
 * be an Activity. Invites go through a game request dialog, links through a share dialog, and
 * scores, feed links and Open Graph achievements through Graph API requests. Several methods start
 * a read-permission login when no access token exists and then build their dialog in the same
 * call. The shouldRefresh flag chooses between a direct Graph post and a dialog in postLink and
 * shareAchievement, and is cleared after the direct post. Failed or cancelled link shares move
 * ShareHelper store entry 1 from status 2 back to 1.
 */
package com.ralrozo.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import com.ralrozo.an.share.ShareHelper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {

	/**
	 * Opens a game request dialog aimed at friends who don't use the app. On success it records
	 * the request id in preferences, may fire D, and shows a toast. D may be null, in which case
	 * only the bookkeeping runs.
	 */
	protected static void inviteFriends(final FacebookController.DoneListener D) {
		// Starts a login when no token exists; the dialog below is built in the same call whatever
		// the login's outcome.
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance()
					.logInWithReadPermissions(
							(Activity) FacebookController.appContext,
							FacebookController.readPermissions);
		}

		GameRequestDialog requestDialog = new GameRequestDialog(
				(Activity) FacebookController.appContext);
		// The app name becomes the request message, and the filter limits the friend picker to
		// people who have not installed the app.
		GameRequestContent content = new GameRequestContent.Builder()
				.setData("1~3~1").setFilters(GameRequestContent.Filters.APP_NON_USERS)
				.setMessage(FacebookController.appName)
				.setTitle("Invite your friends").build();
		// Results arrive through FacebookController.callbackManager, so the hosting activity must
		// forward its activity results to that manager for these callbacks to run.
		requestDialog.registerCallback(FacebookController.callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(
							GameRequestDialog.Result gameRequestResult) {
						handleResult(gameRequestResult);
					}

					public void handleResult(
							GameRequestDialog.Result gameRequestResult) {
						String requestId = gameRequestResult.getRequestId();
						gameRequestResult.getRequestRecipients();
						// A null id means no request was sent, so nothing is stored, notified or
						// toasted.
						if (requestId == null) {
							return;
						}
						// Request ids build up in one '~'-separated string; the contains check
						// keeps a repeated id from being appended twice, e.g. stored "a~" plus id
						// "b" gives "a~b~".
						String previousrequests = FacebookController.prefs
								.getString("requestIdDetailsPrefKey", "");
						if (!previousrequests.contains(requestId)) {
							previousrequests += requestId + "~";
							FacebookController.prefsEditor.putString(
									"requestIdDetailsPrefKey", previousrequests);
							FacebookController.prefsEditor.commit();
						}
						// notify at most once every 12 hours
						if (D != null
								&& System.currentTimeMillis()
										- FacebookController.lastInviteUpdate > 43200000L) {
							// The timestamp moves forward only when D is non-null and fires. A
							// second invite within 12 hours (43200000 ms) therefore neither calls
							// D nor restarts the window.
							FacebookController.lastInviteUpdate = System
									.currentTimeMillis();
							D.onDone();
						}

						// The time is written back whether or not it changed, keeping the
						// preference in step with the in-memory field.
						FacebookController.prefsEditor.putLong(
								"igt_key_time_last_invite_updated",
								FacebookController.lastInviteUpdate);
						FacebookController.prefsEditor.commit();
						Toast.makeText(FacebookController.appContext,
								"Invited Successfully", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {

					}

				});

		// The callback is registered before show() so the result is routed to handleResult.
		requestDialog.show(content);
	}

	/**
	 * Shares a URL through the share dialog, adding the hashtag only when it is non-empty. hashtag
	 * must not be null, since isEmpty is called on it.
	 */
	protected static void shareLink(String url, String hashtag) {
		if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance()
					.logInWithReadPermissions(
							(Activity) FacebookController.appContext,
							FacebookController.readPermissions);
		}

		// Marks store entry 1 as shared before the dialog opens. onCancel and onError below set
		// the entry back to status 1 when it reads 2.
		if(ShareHelper.storeEnabled)
			ShareHelper.store.markShared(FacebookController.appContext, (byte) 1);

		ShareDialog shareDialog = new ShareDialog(
				(Activity) FacebookController.appContext);
		// When the dialog cannot show link content, nothing is shown and no callback is
		// registered, but the store mark above has already been made.
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			ShareLinkContent linkContent = (hashtag.isEmpty()) ? (new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(url))).build() :
					(new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(url))
							.setShareHashtag(
									new ShareHashtag.Builder().setHashtag(
											hashtag).build())).build();
			shareDialog.show(linkContent);
			shareDialog.registerCallback(FacebookController.callbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							handleResult(result);
						}

						public void handleResult(Sharer.Result result) {

							Toast.makeText(FacebookController.appContext,
									"Post successfully ", Toast.LENGTH_SHORT)
									.show();
							// The entry is marked again on success, so a completed share is marked
							// both before and after posting.
							if (ShareHelper.storeEnabled)
								ShareHelper.store.markShared(FacebookController.appContext, (byte) 1);
						}

						@Override
						public void onCancel() {
							 Toast.makeText(FacebookController.appContext, "Publish cancelled", Toast.LENGTH_SHORT).show();
           					 // Rolls back only when store tracking is on and entry 1 holds status
           					 // 2. Both the saved value and the in-memory entry are set to 1 so
           					 // they agree.
           					 if(ShareHelper.storeEnabled &&  ShareHelper.store.entries[1].status == 2)
                             {
                                 ShareHelper.store.saveStatus(FacebookController.appContext, (byte) 1, (byte) 1);
                                 ShareHelper.store.entries[1].status = 1;
                             }
						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(FacebookController.appContext, "Error posting story", Toast.LENGTH_SHORT).show();
							// Same rollback as onCancel, so an error leaves entry 1 in the same
							// state as a cancel.
							if(ShareHelper.storeEnabled && ShareHelper.store.entries[1].status == 2)
       				        {
       				            ShareHelper.store.saveStatus(FacebookController.appContext, (byte) 1, (byte) 1);
       				            ShareHelper.store.entries[1].status = 1;
       				        }
						}
	

					});
		}
	}

	/**
	 * Shares link + name as one URL, e.g. "p/" and "q" give "p/q", and tags friend.userId as the
	 * only person. Unlike shareLink, it neither checks for a token nor marks the store before
	 * showing, and it always sets the hashtag.
	 */
	protected static void shareLinkWithFriend(RequestItem friend, String name,
			String link, String hashtag) {
		ShareDialog shareDialog = new ShareDialog(
				(Activity) FacebookController.appContext);
		if (ShareDialog.canShow(ShareLinkContent.class)) {

			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(link + name))
					.setPeopleIds(Arrays.asList(friend.userId))
					.setShareHashtag(
							new ShareHashtag.Builder().setHashtag(hashtag)
									.build()).build();
			shareDialog.show(linkContent);
			shareDialog.registerCallback(FacebookController.callbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							handleResult(result);
						}

						public void handleResult(Sharer.Result result) {
							// A success with no post id shows no toast.
							if (result.getPostId() != null) {

								Toast.makeText(FacebookController.appContext,
										"Posted successfully",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onCancel() {
							  Toast.makeText(FacebookController.appContext, "Publish cancelled", Toast.LENGTH_SHORT).show();
		           					 // Moves store entry 1 from status 2 back to 1 as shareLink
		           					 // does, although this method never marks it.
		           					 if(ShareHelper.storeEnabled &&  ShareHelper.store.entries[1].status == 2)
		                             {
		                                 ShareHelper.store.saveStatus(FacebookController.appContext, (byte) 1, (byte) 1);
		                                 ShareHelper.store.entries[1].status = 1;
		                             }
						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(FacebookController.appContext, "Error posting story", Toast.LENGTH_SHORT).show();
							if(ShareHelper.storeEnabled && ShareHelper.store.entries[1].status == 2)
       				        {
       				            ShareHelper.store.saveStatus(FacebookController.appContext, (byte) 1, (byte) 1);
       				            ShareHelper.store.entries[1].status = 1;
       				        }
						}

					});
		}
	}

	/**
	 * Posts FacebookController.lastUpdateTime, as a string, as the score to /me/scores with the
	 * current token. The response is ignored.
	 */
	protected static void postScore() {
		Bundle params = new Bundle();
		params.putString("score", "" + FacebookController.lastUpdateTime);
	

		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores",
				params, HttpMethod.POST,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						
					}
				}).executeAsync();
	}

	/**
	 * With shouldRefresh set, posts pendingTitle + pendingMessage straight to /me/feed and clears
	 * the flag. Otherwise, if canPublishToday() allows it, shows the same joined URL in a share
	 * dialog. When neither holds, nothing happens.
	 */
	protected static void postLink() {
		if (FacebookController.shouldRefresh) {

			Bundle params = new Bundle();
			params.putString("link", FacebookController.pendingTitle
					+ FacebookController.pendingMessage);
			System.out.println(" link = "
					+ FacebookController.pendingTitle
					+ FacebookController.pendingMessage);

			GraphRequest request = new GraphRequest(
					AccessToken.getCurrentAccessToken(), "/me/feed", params,
					HttpMethod.POST, new GraphRequest.Callback() {
						public void onCompleted(GraphResponse response) {
							System.out
									.println("result ===================== Posted successfully "
											+ response.getError()
											+ " "
											+ response.getJSONObject());
						}
					});
			request.executeAsync();
			
			// Cleared right after the async request is queued rather than when it completes, so a
			// failed post still uses up the refresh.
			FacebookController.shouldRefresh = false;
		}

		else if (FacebookController.canPublishToday()) {
			ShareDialog shareDialog = new ShareDialog(
					(Activity) FacebookController.appContext);

			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(
							Uri.parse(FacebookController.pendingTitle
									+ FacebookController.pendingMessage))
					.build();
			shareDialog.show(linkContent);
			shareDialog.registerCallback(FacebookController.callbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							handleResult(result);
						}

						public void handleResult(Sharer.Result result) {
							Toast.makeText(FacebookController.appContext,
									"Posted Successfully", Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void onCancel() {
							Toast.makeText(FacebookController.appContext,
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(FacebookController.appContext,
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}

					});
		}

	}

	/**
	 * Builds an Open Graph achievement whose object type is namespace:loginUrl and whose action
	 * type is namespace:shareUrl. With shouldRefresh set, the object is posted as JSON on a
	 * background thread; otherwise the Open Graph share dialog is shown.
	 */
	protected static void shareAchievement() {
		String namespace = FacebookController.appNamespace;

		// Normalises the static fields in place, so later calls see the changed values; e.g. "Big
		// Win" becomes "big_win".
		FacebookController.loginUrl = FacebookController.loginUrl.toLowerCase()
				.replace(" ", "_");
		FacebookController.shareUrl = FacebookController.shareUrl.toLowerCase();

		// Its og:url is FacebookController.namespace and its og:image is
		// FacebookController.userLink. Only the dialog path uses this object.
		ShareOpenGraphObject shakespeare = new ShareOpenGraphObject.Builder()
				.putString("og:type",
						namespace + ":" + FacebookController.loginUrl)
				.putString("og:title", FacebookController.appName)
				.putString("og:description", "Reached new achievement")
				.putString("og:image", FacebookController.userLink)
				.putString("og:url", FacebookController.namespace).build();
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
				.setActionType(
						namespace + ":" + FacebookController.shareUrl)
				.putObject(FacebookController.loginUrl, shakespeare).build();
		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
				.setPreviewPropertyName(FacebookController.loginUrl).setAction(action).build();
		// Graph path for the direct post; e.g. namespace "ns" and shareUrl "win" give "me/ns:win".
		final String path = ("me/" + FacebookController.appNamespace + ":" + FacebookController.shareUrl);
		
		// Holds the same properties as the object above plus fb:app_id, and is serialised to JSON
		// for the direct Graph post.
		JSONObject habitObject = new JSONObject();
		try {
			habitObject.put("og:type", namespace + ":"
					+ FacebookController.loginUrl);
			habitObject.put("og:url",
					FacebookController.namespace);
			habitObject.put("og:title", FacebookController.appName);
			habitObject.put("og:image",
					FacebookController.userLink);
			habitObject.put("og:description", "Reached new achievement");
			habitObject.put("fb:app_id", FacebookController.appIdString);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		final Bundle params = new Bundle();
		// The object is sent under the loginUrl key, the same property name the dialog path uses.
		params.putString(FacebookController.loginUrl, habitObject.toString());
		
		if(FacebookController.shouldRefresh)
		{
			// executeAndWait blocks, so it runs on a new thread instead of the caller's.
			Thread t  = new Thread( new Runnable()
	        {
	          public void run() 
	          {
	        	  GraphRequest request = 
	        			
		        		  new GraphRequest(AccessToken.getCurrentAccessToken(), path, params, HttpMethod.POST,new GraphRequest.Callback(){
	  	  					public void onCompleted(GraphResponse response) {
	  	  						
	  	  					}
		        		  });
	  	  			request.executeAndWait();
	          }
	        });
	        t.start();
			// Cleared on the calling thread right after start, before the request finishes.
			FacebookController.shouldRefresh = false;
		}
		else
		
			ShareDialog.show(
					(Activity) FacebookController.appContext, content);
		
	}
}
