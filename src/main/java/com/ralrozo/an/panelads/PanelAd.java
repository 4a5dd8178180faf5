/*
 * Builds two web-backed promo panels, one for the top and one for the bottom of a host layout, and
 * shows or hides them under per-panel frequency caps. The constructor sizes each panel from the
 * host container, loads a server URL into each panel's WebView and wires both close buttons to
 * hide. applyConfig sets a cap's limits from a config string; canReceiveAd then selects the
 * current panel and checks its cap, and show must follow it because it acts on that selection.
 * hide detaches the panel, reloads its page for next time and tells the listener.
 */
package com.ralrozo.an.panelads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.customevent.d;

public class PanelAd {
	
    /**
     * Replaced when the constructor receives a non-null baseurl, then extended there with query
     * parameters.
     */
    private String baseUrl = "https://www.adserver.example/mobileads/panelads/panelads.php?"; 
    private final int TYPE_NONE = 0;
    private final int TYPE_TOP = 1;
    private final int TYPE_BOTTOM = 2;

    /**
     * Set by the latest canReceiveAd call and read by show; it stays TYPE_NONE for any type value
     * other than top or bottom.
     */
    private int currentType = TYPE_NONE;
    
    /**
     * visible guards show and hide so each acts once per cycle; topShown and bottomShown tell hide
     * which panel to take down; the Loaded flags follow the WebViews' finish and error callbacks.
     */
    public boolean visible = false;
    public boolean topShown = false;
    public boolean bottomShown = false;
    public boolean topLoaded = false;
    public boolean bottomLoaded = false;
    
    /**
     * Matched case-insensitively against the first field of an applyConfig string.
     */
    String topPanelType = "cptop";
    String bottomPanelType = "cpbot";
    
    
    /**
     * Holds TYPE_TOP or TYPE_BOTTOM after applyConfig matches a type; canReceiveAd takes its type
     * as an argument and does not read this field.
     */
    public int panelType = 0;

    private RelativeLayout topContainer;
    private RelativeLayout topBackground;
    private RelativeLayout bottomContainer;
    private RelativeLayout bottomInner;

    private Button topCloseButton;
    private Button bottomCloseButton;
    
    /**
     * Host container size captured by measureLayout and used for both panels and the close button.
     */
    private int height;
    private int width;
    
//  store information about installed apps, which will be passed to server as part of the construction request.
	String installedApps;
	
	/**
	 * Returns what follows "?id=" by removing the text up to and including that marker, e.g.
	 * "...details?id=app.name" gives "app.name". If the marker is absent, indexOf gives -1, the
	 * cut becomes the first three characters, and replace removes every occurrence of them.
	 */
	static String extractAppId(String appIdWithPrefix)
	{
		int idEndIndex = appIdWithPrefix.indexOf("?id=");
		int goodId = idEndIndex + 4;
		int startindex = 0;
		String goodIdString = appIdWithPrefix.substring(startindex, goodId);
		String goodIdOut = appIdWithPrefix.replace(goodIdString, "");
		return goodIdOut;
	}

	RelativeLayout container;

    private Context context;

	/**
	 * Loaded once in the constructor and again on each hide, from topUrl and bottomUrl.
	 */
	final WebView topWebView;
	final WebView bottomWebView;
	String topUrl;
	String bottomUrl;

	// Frequency Capping
	private FrequencyCapTop topFrequency;
	/**
	 * One cap per panel, each backed by its own preferences file.
	 */
	private FrequencyCapBottom bottomFrequency;
	
    // listener notified of panel events
    d listener;
	
	
	/**
	 * buttonDrawable is a drawable resource used as the background of both close buttons; the
	 * container's size is read once here, and all panel sizes come from it.
	 */
	public PanelAd(Context ctx, int buttonDrawable,RelativeLayout container,String baseurl)
	{
        measureLayout(container,ctx);
        
        this.container = container;
        // These locals shadow the fields with the values just measured.
        int height = this.height;
        int width = this.width;
        
        if (baseurl != null)
        {
        	baseUrl = baseurl;
        }

        this.context = ctx;

        topContainer = new RelativeLayout(ctx);
        topContainer.bringToFront();
        topBackground = new RelativeLayout(ctx);
        bottomContainer = new RelativeLayout(ctx);
        bottomContainer.bringToFront();
        bottomInner = new RelativeLayout(ctx);

        // The close button is a square about 8.1% of the width, pinned to the top-right corner:
        // for width 480 the side is round(39.0) = 39 and the left margin 441.
        int checkboxX = 0 +  width - Math.round(width * 0.08125f);
        int checkboxY = 0;
        int checkboxDimension = Math.round(width * 0.08125f);


        RelativeLayout.LayoutParams topCheckBoxLayout = new RelativeLayout.LayoutParams(checkboxDimension, checkboxDimension);
        topCheckBoxLayout.leftMargin = checkboxX;
        topCheckBoxLayout.topMargin = checkboxY;
        
        topCloseButton = new Button(ctx);
        topCloseButton.setBackgroundResource(buttonDrawable);
        topCloseButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	hide();
	        }
		});


        bottomCloseButton = new Button(ctx);
        bottomCloseButton.setBackgroundResource(buttonDrawable);
        bottomCloseButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	hide();
	        }
	
		});
        
        // store information about installed apps, which will be passed to server as part of the construction request.
    	installedApps = new String();
    	
    	// Builds a "~"-separated list from installed packages whose names contain either of two
    	// markers, stripping a fixed prefix from each; every entry, the last included, ends with
    	// "~".
    	for (ApplicationInfo applicationInfo : ctx.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
    		String packageName = applicationInfo.packageName;
    		if (packageName.contains("ralrozo"))
    		{
    			String cleanName = packageName.replace("com.ralrozo.an.", "");
    			installedApps = installedApps + cleanName + "~";		
    		}
    		else if (packageName.contains("igt"))
    		{
    			String cleanName = packageName.replace("igt.", "");
    			installedApps = installedApps + cleanName + "~";		
    		}
    	}

        topContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        RelativeLayout.LayoutParams topTextLayout 
        	= new RelativeLayout.LayoutParams(width, height);
        topTextLayout.leftMargin = 0;
        topTextLayout.topMargin = 0;

        topBackground.setBackgroundColor(Color.argb(255, (int)0, (int)0, (int)0));

        topWebView = new WebView(ctx);

        bottomWebView = new WebView(ctx);

        // append new URL info to the base URL
        String packageName;
        
       // The app's own package is shortened the same way: one exact package name loses the second
       // prefix, any other loses the first.
       if (ctx.getPackageName().equalsIgnoreCase("igt.fruited"))
       {
    	   packageName = ctx.getPackageName().replace("igt.", "");
       }
       else
       {
    	   packageName = ctx.getPackageName().replace("com.ralrozo.an.", "");
       }

        // baseUrl itself is extended, so both panel URLs share the src, insts and w parameters and
        // differ only in type.
        baseUrl += "src=" + packageName + "&insts="+ installedApps +"&w=" + width;
        topUrl = baseUrl + "&type=top";
    	topWebView.loadUrl(topUrl);
    	// The callbacks keep topLoaded current: a reported error clears it and a finished page
    	// sets it.
    	topWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	topLoaded = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	topLoaded = true;
                super.onPageFinished(view, url);
            }
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        	    // Returns true for every URL, so the WebView never follows links itself; only
        	    // store links are acted on, rewritten to a market: URI carrying the id from
        	    // extractAppId. If no activity can handle it, the failure is logged and the
        	    // listener is not told the user left.
        	    if (url.contains("play.google"))
        	    {
        	    	url = "market://details?id=" + extractAppId(url);
        	    	
                	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                	try {
                		context.startActivity(i);	
                		notifyLeftApp();
                	} catch (ActivityNotFoundException e) {
                		Log.d("Adscustom", "no activity for " + url);
                	}

        	    }
        	    return true;
        	}


        });
        
        bottomUrl = baseUrl + "&type=bottom"; 
        bottomWebView.loadUrl(bottomUrl);
        // Mirrors the top panel's client, tracking bottomLoaded instead.
        bottomWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	bottomLoaded = true;
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	bottomLoaded = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{
        	    if (url.contains("play.google"))
        	    {
        	    	url = "market://details?id=" + extractAppId(url);
        	    	
                	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                	try {
                		context.startActivity(i);
                	
                		notifyLeftApp();
                	} catch (ActivityNotFoundException e) {
                		Log.d("Adscustom", "no activity for " + url);
                	}
        	    }
        	    return true;
        	}

        });

        // Each WebView fills its panel, and each close button is added after the content layer, so
        // it is drawn on top of it.
        RelativeLayout.LayoutParams newLayout
        	= new RelativeLayout.LayoutParams(width, height);
        newLayout.leftMargin = 0;
        newLayout.topMargin = 0;

        topBackground.addView(topWebView, newLayout);

        topContainer.addView(topBackground, topTextLayout);
        topContainer.addView(topCloseButton, topCheckBoxLayout);
        
        bottomInner.addView(bottomWebView, newLayout);

        // The bottom panel reuses the top panel's layout params, so both panels share the same
        // size and close-button position.
        bottomContainer.addView(bottomInner, topTextLayout);
        bottomContainer.addView(bottomCloseButton, topCheckBoxLayout);
        
        // setup panel frequency capping
        topFrequency = new FrequencyCapTop(ctx);
        // The caps load their stored counts now but keep maxCount 0, refusing every ad, until
        // applyConfig sets limits.
        bottomFrequency = new FrequencyCapBottom(ctx);

	}
	

	/**
	 * Expects "type~interval~max", e.g. "cptop~30~5": panelType becomes TYPE_TOP and the top cap
	 * allows 5 showings per 24-hour window, at least 30 minutes apart. Fields after the third are
	 * ignored, a non-numeric interval or max makes Integer.parseInt throw NumberFormatException,
	 * and an unrecognised type changes nothing.
	 */
	public void applyConfig(String config)
	{
		String delims = new String("~");
		String [] separated = config.split(delims);
		
		if (separated.length >= 3)
		{
			String parsedPanelType = separated[0];
	        
			Log.d("Adscustom", "igtadtest panelType = " + parsedPanelType);

			if (parsedPanelType.equalsIgnoreCase(topPanelType))
			{
				panelType = TYPE_TOP;
		        int param1 = Integer.parseInt(separated[1]);
		        int param2 = Integer.parseInt(separated[2]);
		        // call the freqency cap to set these params
		        topFrequency.setLimits(param1,param2);
		        topFrequency.setReady(true);
				Log.d("Adscustom", "igtadtest PanelAdTopParam1 = " + param1);
				Log.d("Adscustom", "igtadtest PanelAdTopParam2 = " + param2);

			}
			else if (parsedPanelType.equalsIgnoreCase(bottomPanelType))
			{
				panelType = TYPE_BOTTOM;
		        int param1 = Integer.parseInt(separated[1]);
		        int param2 = Integer.parseInt(separated[2]);
		        // call the freqency cap to set these params
		        bottomFrequency.setLimits(param1,param2);
		        bottomFrequency.setReady(true);
				Log.d("Adscustom", "igtadtest PanelAdBottomParam1 = " + param1);
				Log.d("Adscustom", "igtadtest PanelAdBottomParam2 = " + param2);

			}
		}
		else
		{
			if ("" == topPanelType) {
				topFrequency.setLimits(0, 0); // hide the ad
				topFrequency.setReady(true);
			}
			else if ("" == bottomPanelType) {
				bottomFrequency.setLimits(0, 0);
				bottomFrequency.setReady(true);
			}
		}

	}
	
	public int getPanelType()
	{
		return panelType;
	}

	
    /**
     * Updates the size fields only; panels already built by the constructor keep the sizes they
     * were given.
     */
    public void measureLayout(RelativeLayout container,Context ctx)  {
        height = container.getHeight();
        width = container.getWidth();
    }
	
	
    public void setListener(d listener)
    {
    	this.listener = listener;
    }

	/**
	 * Resets currentType, then for TYPE_TOP or TYPE_BOTTOM selects that panel and returns true
	 * only if its cap has room and its interval has passed; canShowAd also rolls that cap's
	 * 24-hour window. The selection is kept even when the answer is false, so a later show still
	 * acts on that panel.
	 */
	public boolean canReceiveAd(int type)
	{
		// see if cap has been reached.
		currentType = TYPE_NONE;
		if (type == TYPE_TOP)
		{
			currentType = TYPE_TOP;
	        if (topFrequency.canShowAd())
	        {
	        	if (topFrequency.isIntervalElapsed())
	        	{
	        		System.out.println("Adscustom canReceiveAd Top");
	            	return true;
	        	}
	        }
		}
		else if (type == TYPE_BOTTOM)
		{
			currentType = TYPE_BOTTOM;
	        if (bottomFrequency.canShowAd())
	        {
	        	if (bottomFrequency.isIntervalElapsed())
	        	{
	        		System.out.println("Adscustom canReceiveAd bottom");
	        		return true;
	        	}
	        }
		}
		return false;
	}

    /**
     * If currentType is TYPE_NONE, visible still becomes true while no panel is attached.
     */
    public void show () {
    	if (visible){ return; }
    	
    	visible = true;
    	
    	if (currentType == TYPE_TOP)
    	{
    		System.out.println("Adscustom show Top");
    		topShown = true;
        	show(topContainer);
        	// incrementCount must come before recordShown, because only recordShown commits and
        	// that commit also writes the staged count.
        	topFrequency.incrementCount();
        	topFrequency.recordShown();

    	}
    	else if (currentType == TYPE_BOTTOM)
    	{
    		System.out.println("Adscustom show bottom");
    		bottomShown = true;
    		show(bottomContainer);
        	bottomFrequency.incrementCount();
        	bottomFrequency.recordShown();
    	}
    }
	

    /**
     * Only one panel is taken down, the top one first if both flags were set; its page is reloaded
     * so the next show has fresh content. The listener is notified even when neither flag was set.
     */
    public void hide() {
        if (!visible){ return; }
    	visible = false;

        if (topShown)
        {
        	topWebView.loadUrl(topUrl);
        	topShown = false;
        	hide(topContainer);
        }
        else if (bottomShown)
        {
        	bottomWebView.loadUrl(bottomUrl);
        	bottomShown = false;
        	hide(bottomContainer);
        }
        
        notifyHidden();

    }
    
    /**
     * 0 and 4 are View.VISIBLE and View.INVISIBLE; the visible guard in show and hide keeps each
     * panel attached to the host container at most once per cycle.
     */
    private void show(RelativeLayout container)
    {
    	this.container.addView(container);
        container.setVisibility(0);
    }
    private void hide(RelativeLayout container)
    {
    	this.container.removeView(container);
    	container.setVisibility(4);
    }
    
    /**
     * Returns whether a panel was showing, hiding it first if so.
     */
    public boolean hideIfVisible() {
            if (visible){
            	hide();
            	return true;
            } else {
                    return false;
            }
    }
    
    /**
     * Each notify method forwards to the listener given to setListener, and does nothing while
     * none is set.
     */
    public void notifyHidden() {
		if (listener != null) {listener.b();}
    }
    
    public void notifyLoaded() {
		if (listener != null) {listener.a();}
    }
    
    public void notifyLeftApp() {
		if (listener != null) {listener.c();}    	
    }
    
    public void notifyDismissed() {
		if (listener != null) {listener.d();}    	
    }
    
    public void notifyError() {
		if (listener != null) {listener.a(3);}
    }

}
