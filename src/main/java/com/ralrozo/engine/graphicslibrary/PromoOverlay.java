package com.ralrozo.engine.graphicslibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Static, single overlay showing a web page of other games over the parent layout, with a banner
 * and close button.
 */
public class PromoOverlay {
	static float contentScale = .84f;
	static float marginScale = .08f;
	static RelativeLayout parentLayout;
	static String moreGamesUrl = "https://promo.example/mobileads/moregames/an/an_moregames_v2.php?"; 
	static String installedSuffixes;
	private static Context context;
	
	private static RelativeLayout overlayLayout;
	private static RelativeLayout webContainer;
	private static RelativeLayout panelLayout;
	private static boolean visible;
	private static ImageView bannerView;
	private static Button closeButton;
	
	//the screen size is taken from the parent layout, which the overlay is later added to and removed from
	public static void setup(Context ctx, int closeButtonResId, int panelResId, RelativeLayout parentLayout){
		// Must be called after the parent has been laid out; a width or height of zero gives a
		// zero-sized overlay.
		int pixelWidth = parentLayout.getWidth();
		int pixelHeight = parentLayout.getHeight();
		PromoOverlay.parentLayout = parentLayout;
		
		// Example: at 1000 px width the panel is 840 px wide starting at 80 px, leaving 80 px each
		// side.
		int panelWidth = Math.round(contentScale*pixelWidth);
		int panelHeight = Math.round(contentScale*pixelHeight);
		int panelLeft = Math.round(marginScale*pixelWidth);
		int panelTop = Math.round(marginScale*pixelHeight);
	
		context = ctx;
		overlayLayout = new RelativeLayout(ctx);
		webContainer = new RelativeLayout(ctx);
		panelLayout = new RelativeLayout(ctx);
		bannerView = new ImageView(ctx);
		closeButton = new Button(ctx);
		//create the close button and add the click handler to remove the overlay
		int buttonWidth = Math.round(.09375f * pixelWidth);
		closeButton.setBackgroundResource(closeButtonResId);
		RelativeLayout.LayoutParams closeButtonParams;

		closeButtonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
		int hWidth = (int) buttonWidth / 2;
		// Centres the close button on the panel's top-right corner.
		closeButtonParams.leftMargin = panelLeft + panelWidth - hWidth;
		closeButtonParams.topMargin = panelTop - hWidth;
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		
		//collect the suffixes of installed ralrozo packages, sent along with the ads request
		PackageManager packageManager = ctx.getPackageManager();
		installedSuffixes = new String();
		List<ApplicationInfo> packages = packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			String name = packageInfo.packageName;
			// Each match is appended with a trailing "~"; with none the string stays empty.
			if (name.contains("ralrozo") || name.contains("igt")) {
				if (!name.contains("com.ralrozo.an.")
						&& name.contains("com.ralrozo.")) {
					name = name.replace("com.ralrozo.", "");
					installedSuffixes += name + "~";
				} else if (name.contains("com.ralrozo.an.")) {
					name = name.replace("com.ralrozo.an.", "");
					installedSuffixes += name + "~";
				}
			}
		}
		
		//create a full screen translucent background to allow overlay
		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(pixelWidth, pixelHeight));
		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
		// The overlay takes the taps around the panel, so the map's more-games button below can't
		// show it a second time while it is up.
		overlayLayout.setClickable(true);
		//lock in size of ads panel
		RelativeLayout.LayoutParams ipsL = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		ipsL.leftMargin = panelLeft;
		ipsL.topMargin = panelTop;
		
		//create the banner to sit in the top centre, just above the panel
		bannerView.setImageResource(panelResId);
		int imgWidth = Math.round(0.509375f * pixelWidth);
		int imgHeight = Math.round(0.072916664f * pixelHeight);
		int imgLeft = (panelWidth / 2) - (imgWidth / 2);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				imgWidth, imgHeight);
		imgParams.leftMargin = panelLeft + imgLeft;
		imgParams.topMargin = panelTop - (imgHeight);
		
		WebView adsView1 = new WebView(ctx);
		String form = ctx.getPackageName().replace("com.ralrozo.an.", "");
		// The query is appended to the static URL, so calling setup twice appends it again.
		moreGamesUrl = moreGamesUrl + "src=" + form + "&insts="
		+ installedSuffixes + "&w=" + pixelWidth;

		adsView1.loadUrl(moreGamesUrl);
		adsView1.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Store links are opened in the store app instead of the web view, and the web
				// view returns to the ads page.
				if (url.contains("play.google")) {
					final String appPackageName = PromoOverlay
							.extractId(url); 
					String msg = "market://details?id=" + appPackageName;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(msg));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No store app on this device; nothing to open.
					}
					// set the web view back to the ads page
					adsView1.loadUrl(moreGamesUrl);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				adsView1.loadUrl("file:///android_asset/errorpage.html");
			}
		});
		
		//the web view is sized to about 90% of the screen
		
		int mL = (int)(pixelWidth * .1f);
		int mT = (int)(pixelHeight * .1f);
		
		int panelW = (int)(pixelWidth * .8f);
		int panelH = (int)(pixelHeight * .8f);
		
		int percentWithMargin = panelW  + mL;
		int percentTopMargin = panelH + mT;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				percentWithMargin, percentTopMargin);
	
		webContainer.addView(adsView1, layoutParams);
		
		overlayLayout.addView(bannerView, imgParams);
		overlayLayout.addView(webContainer, ipsL);
		overlayLayout.addView(closeButton, closeButtonParams);
		visible = false;
	}

	/**
	 * Returns the text between "?id=" and the next "&", or to the end of the URL when there is none.
	 */
	private static String extractId(String url) {
		int start = url.indexOf("?id=") + 4;
		String upToId = url.substring(0, start);
		url = url.replace(upToId, "");
		if (url.indexOf("&") < 0) {
			return url;
		}
		String idEnd = url.substring(url.indexOf("&"), url.length());
		url = url.replace(idEnd, "");
		return url;
	}
	
	public static void show() {
		// show must not be called twice without hide, as a view can have only one parent.
		parentLayout.addView(overlayLayout);
		overlayLayout.setVisibility(View.VISIBLE);
		visible = true;
	}
	
	public static void hide() {
		parentLayout.removeView(overlayLayout);
		overlayLayout.setVisibility(View.INVISIBLE);
		visible = false;
	}
	
	public static RelativeLayout getOverlay() {
		return overlayLayout;
	}
	
	public static boolean isShowing() {
		return visible;
	}

}
