/*
 * Shows a personalised-ads consent prompt in two forms: a panel drawn on a canvas (constructor,
 * draw, onTouch) with an accept button and a privacy-policy button, and an Android view popup that
 * holds a WebView with the policy page. The accept button stores consent under a preference key
 * that isConsentGiven and saveLaunchConsent also read. The popup lives in static fields, so
 * attachTo must run before show or hide, including the privacy button's tap, which calls show.
 * show and hide add the popup to the parent layout or remove it, and keep the static visible flag
 * in step.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.TextPainter;

public class ConsentForm2 {

	TextPainter textRenderer;
	private ButtonSprite acceptButton;
	private ButtonSprite privacyButton;
	/**
	 * Static popup state set by attachTo and shared by every instance; show and hide use
	 * parentLayout and popupLayout directly, so both are null until attachTo has run.
	 */
	static Context context;
	static RelativeLayout parentLayout;
	static RelativeLayout popupLayout;
	static RelativeLayout contentLayout;
	/**
	 * True only while the popup is attached to the parent; the constructor resets it to false.
	 */
	public static boolean visible;
	private static Button closeButton;

	ConsentForm2(Context con) {

		visible = false;
		textRenderer = new TextPainter(con, "GOTHICBI.TTF", 26,
				Color.WHITE, 1.0f, Color.BLACK,
				1);
		acceptButton = new ButtonSprite(con,
				R.drawable.btn_iaccept, 0);
		acceptButton.placeScaled(100, 300, 110, 40);
		acceptButton.setEnabled(true);
		acceptButton.setTapListener(new OnTapListener() {
			@Override
			public void onTap(ButtonSprite me) {
				// Stores true under the same key that isConsentGiven reads; the tap only writes
				// the preference.
				GameView.adHelper.putBoolean(
						"European_Union_Consent_Form_for_Personalised_Ads",
						true, true);
			}

		});
		privacyButton = new ButtonSprite(con,
				R.drawable.btn_privacypolicy, 0);

		privacyButton.placeScaled(115, 235, 80, 25);
		privacyButton.setEnabled(true);
		privacyButton.setTapListener(new OnTapListener() {
			@Override
			public void onTap(ButtonSprite me) {

				// Opens the WebView popup, which needs attachTo to have filled the static layouts
				// first.
				show();

			}

		});

	}

	public static void attachTo(Context con, RelativeLayout parent) {
		// Every size below comes from the parent's current width and height, so the parent must
		// already be laid out; before layout both are 0 and every derived size is 0.
		int canvasWidth = parent.getWidth();
		int canvasHeight = parent.getHeight();

		float contentAreaScale = 0.84f; // Fraction of the layout occupied by the panel
		// For a 320x480 parent the popup is 269x403 (rounded from 268.8 and 403.2) and the padding
		// is 26 left and 38 top, so the 84% panel plus two 8% margins fills the parent.
		int popupWidth = Math.round(canvasWidth * contentAreaScale);
		int popupHeight = Math.round(canvasHeight * contentAreaScale);

		// Margin around the panel that lets the background show through
		float popupMargin = 0.08f;
		int paddingLeft = Math.round(canvasWidth * popupMargin);
		int paddingTop = Math.round(canvasHeight * popupMargin);

		context = con;
		parentLayout = parent;
		popupLayout = new RelativeLayout(con);
		contentLayout = new RelativeLayout(con);

		closeButton = new Button(con);
		float closeBtnScale = 0.09375f; // Percentage of width the button
										// occupies
		int closeBtnWidth = Math.round(canvasWidth * closeBtnScale);
		closeButton.setBackgroundResource(R.drawable.btn_close);
		LayoutParams closeBtnParams = new LayoutParams(closeBtnWidth,
				closeBtnWidth);
		closeBtnParams.leftMargin = paddingLeft + popupWidth
				- (closeBtnWidth / 2); // Centred on the panel's top-right
										// corner: the last term moves it
										// left by half the button width
		closeBtnParams.topMargin = paddingTop - (closeBtnWidth / 2);
		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View v) {
				// Closing only detaches the popup; the WebView and layouts stay in the static
				// fields for the next show.
				hide();
			}
		};
		closeButton.setOnClickListener(onClickListener);

		// Semi-transparent background behind the popup
		popupLayout
				.setLayoutParams(new LayoutParams(canvasWidth, canvasHeight));
		// Alpha 180 of 255 darkens the game behind the popup without hiding it.
		popupLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));

		final LayoutParams contentLayoutParams = new LayoutParams(popupWidth,
				popupHeight);
		// Top-left position of the content inside the popup
		contentLayoutParams.leftMargin = paddingLeft;
		contentLayoutParams.topMargin = paddingTop;

		// Creating and configuring the WebView that will display our content
		// inside of the popuplayout
		final WebView webView = new WebView(con);
		webView.loadUrl("https://games.example/fb/app_privacy_policy_noscores.html");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Any URL that contains "support" anywhere goes to an external app through
				// ACTION_VIEW, and the policy page is loaded again; returning true keeps the
				// WebView from loading that URL itself.
				if (url.contains("support")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					context.startActivity(intent);
					webView.loadUrl("https://games.example/fb/app_privacy_policy_noscores.html");
					// Tell the WebView that the URL is taken care of.
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				String assetName = "file:///android_asset/errorpage.html";
				// On a load error the bundled errorpage.html asset replaces the remote page.
				webView.loadUrl(assetName);
			}
		});
		// Adding content layout to container first (will be below the button)
		int webViewWidth = (int) (canvasWidth * 0.8f) + (int) (canvasWidth * 0.1f);
		int webViewHeight = (int) (canvasHeight * 0.8f) + (int) (canvasHeight * 0.1f);
		RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(
				webViewWidth, webViewHeight);

		contentLayout.addView(webView, RLParams);

		// The content is added before the close button, so the button, added last, draws on top
		// where the two overlap at the panel corner.
		popupLayout.addView(contentLayout, contentLayoutParams);
		popupLayout.addView(closeButton, closeBtnParams);

	}

	public void draw(Canvas c) {
		// A black wash at alpha 150 dims the game frame before the panel is drawn over it.
		c.drawColor(Color.argb(150, 0, 0, 0));
		BitmapCache.drawImage(c, R.drawable.consent_form_bg, 20, 100,
				280, 280, false);
		textRenderer.drawTextWithColor(c, "We have simplified our Privacy",
				160, 190, 13, Color.WHITE);
		textRenderer.drawTextWithColor(c, "Policy, Please accept by", 160, 210,
				13, Color.WHITE);
		textRenderer.drawTextWithColor(c, "tapping 'OK'", 160, 230, 13,
				Color.WHITE);

		acceptButton.draw(c);
		privacyButton.draw(c);
	}

	public boolean onTouch(MotionEvent event) {

		// A press is passed to both buttons with code 6 and a release with code 5; other actions,
		// such as moves, are ignored, and every event is reported as consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			acceptButton.handleTouch((int) event.getX(), (int) event.getY(), 6);
			privacyButton
					.handleTouch((int) event.getX(), (int) event.getY(), 6);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {

			acceptButton.handleTouch((int) event.getX(), (int) event.getY(), 5);
			privacyButton
					.handleTouch((int) event.getX(), (int) event.getY(), 5);
		}

		return true;
	}

	public static boolean isConsentGiven() {
		// Because the default is true, consent counts as given until something stores false, as
		// saveLaunchConsent does when which is 1.
		return GameView.adHelper
				.getBoolean("European_Union_Consent_Form_for_Personalised_Ads",
						true, false); // set the default value, and simply
										// check if the user has done something
										// to override the default
	}

	public static void show() {
		// Removing first means addView never runs while the popup already has a parent, which
		// Android rejects with an IllegalStateException, so calling show twice still leaves one
		// popup.
		hide();
		visible = true;
		parentLayout.addView(popupLayout);
		popupLayout.setVisibility(View.VISIBLE);
	}

	public static void hide() {
		visible = false;
		// removeView does nothing for a view that is not a child, so hide may run when the popup
		// is not attached.
		parentLayout.removeView(popupLayout);
		popupLayout.setVisibility(View.INVISIBLE);
	}

	public static void saveLaunchConsent(int which) {
		// The body runs only once, because the read flag is stored true at its end. Here the
		// consent key defaults to false, unlike in isConsentGiven, so an unset key falls through
		// to the choice: which 1 stores false, and any other value stores true.
		if (!GameView.adHelper.getBoolean("first_launch_privacy_policy_value_readed",
				false, false)) {
			if (!GameView.adHelper
					.getBoolean("European_Union_Consent_Form_for_Personalised_Ads",
							false, false)) {
				if(which == 1){
					GameView.adHelper.putBoolean(
							"European_Union_Consent_Form_for_Personalised_Ads",
							false, true);
				}
				else{
					GameView.adHelper.putBoolean("European_Union_Consent_Form_for_Personalised_Ads",
								true, true);
				}
			}
			GameView.adHelper.putBoolean(
					"first_launch_privacy_policy_value_readed", true, true);
		}

	}

}
