/*
 * Sends the message given at construction, plus the app's store listing link, through a share
 * channel chosen by a byte mode, and records the share in a ShareStore when tracking is on. The
 * constructor sets instance text and several static fields, optionally initializes FacebookSetup
 * and creates the store. Because store, listener and storeEnabled are static, the most recently
 * constructed helper's settings apply to every instance. updateState must run for an id before its
 * status or reward is read, and refreshStates drives the store timers that turn recorded shares
 * into listener rewards.
 */
package com.ralrozo.an.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.ralrozo.facebook.FacebookController;
import com.ralrozo.facebook.FacebookSetup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareHelper {
	private String subject,message,bodyText;
	public static String appLabel;
	/**
	 * Static, so every helper and the ShareStore use one listener; ShareStore.claim checks it for
	 * null before calling onProgress.
	 */
	public static ShareListener listener;
	/**
	 * Created only when a helper is constructed with useStore true; updateState, getStatus,
	 * getRemaining and refreshStates read it without a null check.
	 */
	public static ShareStore store;
	public static boolean storeEnabled;
	public static String title;

	public interface ShareListener {
		abstract void onProgress(int coins);
	}
	public boolean skipInit=false;

	public ShareHelper(Activity activity,String title_text,String message_text,String titleText,boolean useStore,boolean skipFacebook) {
		subject = title_text;
		// The trailing newline separates the message from the link or extra text that the share
		// modes append.
		message = message_text+"\n";		 	
		title=titleText;
		storeEnabled=useStore;
		skipInit=skipFacebook;
		try {
			final PackageManager pm = activity.getPackageManager();
			// Label of the calling activity; if the lookup fails, the stack trace is printed and
			// appLabel keeps its earlier value.
			appLabel=pm.getActivityInfo(activity.getComponentName(), 0).loadLabel(pm).toString();
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(!skipFacebook){
			FacebookSetup.initialize(activity);
		}
		if(useStore){
			store=new ShareStore(activity);
		}
	}
	public void updateState(Context context,byte id, int reward,byte limit, int minutes) {
		store.updateEntry( context ,  id,   reward,  limit,   minutes) ;
		// Turns tracking on even if the constructor had useStore false, but store must already be
		// non-null or the call above fails.
		storeEnabled=true;
	}


	public static boolean isNetworkAvailable(Context activity) {
		ConnectivityManager cm = 
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean isAvailable = false;
		// A connection that is still coming up counts as available.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			// Network is present and connected
			isAvailable = true;
		}
		return isAvailable;
	}


	public static void setListener(ShareListener listener_in){
		listener=listener_in;
	}

	/**
	 * The sub parameter is used only in mode 1; the other modes use the message and subject
	 * fields. A mode value with no branch does nothing.
	 */
	public void share(Context ctx, String sub, byte mode,String bmp_name) {
		String url = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
		if (mode == 1) {
			// Mode 1 records the share as soon as postStatus returns, with no network check.
			FacebookController.postStatus(sub, bmp_name);
			if(storeEnabled){
				store.markShared(ctx, mode);
			}
		}
		if (mode == 2) {
			String tweetUrl = String
					.format(
							"https://twitter.com/intent/tweet?text=%s&url=%s",
							urlEncode(message), url);

			Uri uri = Uri.parse(tweetUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			final PackageManager pm = ctx.getPackageManager();
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
			// If several com.twitter activities match, the last one in the list wins. With none,
			// the intent stays unpinned and any handler of the URL, such as a browser, opens it.
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().startsWith( 
						"com.twitter")) {
					intent.setPackage(info.activityInfo.packageName);
				}
			}
			ctx.startActivity(intent);
			// The network check runs after the activity has started, so when offline the intent
			// still opens but no share is recorded.
			if(isNetworkAvailable(ctx))
			{
				if(storeEnabled){
					store.markShared(ctx, mode);
				}
			}
			else{
				Toast.makeText(ctx, "No Internet Connection...", Toast.LENGTH_SHORT).show();
			}
		}
		if (mode == 3) {
			PackageManager pm = ctx.getPackageManager();
			try {
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setType("text/plain");
				// Throws NameNotFoundException when com.whatsapp is absent, jumping to the toast
				// before any intent starts.
				pm.getPackageInfo("com.whatsapp",  
						PackageManager.GET_META_DATA);
				waIntent.setPackage("com.whatsapp");

				waIntent.putExtra(Intent.EXTRA_TEXT, message+"  "+url);
				ctx.startActivity(Intent.createChooser(waIntent, "Share with"));

				if(storeEnabled){
					if(isNetworkAvailable(ctx))
					{
						store.markShared(ctx, mode);
					}
					else{
						Toast.makeText(ctx, "No Internet Connection...", Toast.LENGTH_SHORT).show();
					}
				}


			} catch ( PackageManager.NameNotFoundException e) {
				Toast.makeText(ctx, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
			}
		}
		if (mode == 6) {


			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, message +"   "+ url);
			ctx.startActivity(Intent.createChooser(intent, "Share With"));
		}
		if (mode == 5) {
			// Drops the plain-text call to action so the HTML body below can add it back in bold
			// above the link.
			bodyText=message.replace("Get it FREE by tapping below link...", "");
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			// ACTION_SENDTO with a bare mailto: limits handlers to e-mail apps. A null from
			// resolveActivity means none is installed, which avoids an ActivityNotFoundException
			// from startActivity.
			emailIntent.setData(Uri.parse("mailto:"));

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>Hi,"+"<br><p>"+bodyText+"<br><br>"+"<p><b>Get it FREE by Tapping below link...</b><br>"+"<a href=\""+url+"\">"+url+"</a>"));

			if (emailIntent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(emailIntent);
				if(storeEnabled){
					if(isNetworkAvailable(ctx)){
						store.markShared(ctx, mode);
					}
					else{
						Toast.makeText(ctx, "No Internet Connection...", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(ctx, "e-Mail Apps not Installed", Toast.LENGTH_SHORT).show();
			}
		}

		if(mode==0){
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData( Uri.parse("smsto:"));
			sendIntent.putExtra( "sms_body", " "+message+" "+url);

			// Mode 0 records the share once a messaging app is found, without checking the
			// network.
			if (sendIntent.resolveActivity(ctx.getPackageManager()) != null) {
				ctx.startActivity(sendIntent);
				if(storeEnabled){
					store.markShared(ctx, mode);
				}
			} else {
				Toast.makeText(ctx, "Messaging Apps not Installed", Toast.LENGTH_SHORT).show();
			}




		}

		// Mode 4 starts no intent; it only records a share when tracking is on and the network is
		// up.
		if(mode==4){
			if(storeEnabled){
				if(isNetworkAvailable(ctx)){
					store.markShared(ctx, mode);
				}
				else{
					Toast.makeText(ctx, "No Internet Connection...", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Encode a string to send it as a query parameter.
	 */
	private static String urlEncode(String s) {
		try {
			// Every Java platform must support UTF-8, so the catch only turns the checked
			// exception into an unchecked one.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.wtf("IGT_SHARE", "UTF-8 should always be supported", e);
			throw new RuntimeException("URLEncoder.encode() failed for " + s);
		}
	}

	public byte getStatus(byte social_media_id){
		// Ids outside 0 to 5 report 3, the value ShareStore uses for an entry on cooldown, without
		// touching the store.
		if((social_media_id>5)||(social_media_id<0)) return 3;
		else return store.entries[social_media_id].status;
	}

	public int getRemaining(byte social_media_id){
		// Returns the reward set through updateState, not the remaining count. The id must be 0 to
		// 5, since nothing guards the six-entry array.
		return store.entries[social_media_id].reward;
	}


	public void refreshStates(Context context) {	 
		store.checkTimers(  context);
	}

	public void reset() {

	}

}
