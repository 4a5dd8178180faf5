/*
 * Draws a scrollable panel built from a text layout: loadLayout parses the header, panel, list,
 * clip-rectangle and button records and then calls init. draw renders the nine-patch panel, clips
 * the list image to clipBounds, moves it up each frame and wraps it back to the bottom. onTouch
 * drags the header through scrollY and the list through scrollOffset. The ad button changes the
 * game state and shows an interstitial, and it receives touches through forwardTouch only while
 * the game is in state 7.
 */
package com.ralrozo.an.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ItemData;
import com.ralrozo.engine.graphicslibrary.NinePatchCache;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;

import java.io.BufferedReader;
import java.io.IOException;

public class ScrollPanel 
{
	/**
	 * Static, so every ScrollPanel shares the header and list sprites that loadLayout fills.
	 */
	public static SpriteData headerSprite = new SpriteData();
	public static SpriteData listSprite = new SpriteData();
	SpriteData buttonSprite = new SpriteData();
	SpriteData panelSprite = new SpriteData();
	ButtonSprite adButton;
	RectF clipBounds;
	RectF boardBounds;
	
	float adOffsetX;
	float adOffsetY;
	
	/**
	 * Virtual y of the top edge of the list image. It drifts up every frame and is also moved by
	 * drags inside the panel.
	 */
	float scrollOffset;
	/**
	 * Y at which the header is drawn, kept between minScroll and maxScroll while dragging.
	 */
	int scrollY;
	int touchStartY;
	int lastY;
	int minScroll;
	int maxScroll;
	
	TextPainter label;
	
	boolean touching;
	
	public ScrollPanel()
	{
		
	}
	
	public void init(Context context)
	{
		ItemData data = new ItemData();
		data.weight = 16;
		data.ratio = 1.5f;
		data.label = "Nunito-Bold.ttf";
		data.count = Color.RED;
		data.rank = Color.BLACK;
		
		label = new TextPainter(context, data.label, data.weight, data.count, data.ratio, data.rank, 1);
				
		// The limit is minus the amount by which the header is taller than the screen in virtual
		// units. A 900-tall header on a 480-tall screen gives −420, so the header can be lifted
		// until its bottom reaches the screen bottom.
		minScroll = (headerSprite.height - (int) BitmapCache.screenToVirtualY(BitmapCache.getScreenHeight()))*-1;
		maxScroll = 0;
		
		adButton = new ButtonSprite(context, buttonSprite.resId, 0);
		adButton.setEnabled(true);
		adButton.placeScaled(buttonSprite.x, buttonSprite.y, buttonSprite.width, buttonSprite.height);
		adButton.startTransition(Transition.Effect.ZOOM_IN);
		adButton.setPressStretch(50,50);
		adButton.setTapListener(new ButtonSprite.OnTapListener() 
        {
		@Override
		public void onTap(ButtonSprite button) 
        {
        	GameScreen.changeState(6);
        	// The list restarts 280 virtual units down when the panel is next drawn.
        	scrollOffset = 280;
        	Ad_Handler.ad_ints_displayAd();
        }
        });
		NinePatchCache.preload(panelSprite.resId);		
		
		boardBounds = new RectF();
		boardBounds.left = panelSprite.x;
		boardBounds.top = panelSprite.y;
		boardBounds.right = panelSprite.x + panelSprite.width;
		boardBounds.bottom = panelSprite.y + panelSprite.height;
		
		// The list starts at the vertical middle of the panel.
		scrollOffset = panelSprite.y + panelSprite.height/ 2.0f;
		
		touching = false;		
		
		adOffsetX = (panelSprite.y + panelSprite.height) / 2 - (LevelMap.bannerSprite.y + LevelMap.bannerSprite.height) / 2;
		adOffsetY = (panelSprite.x + panelSprite.width) / 2 - (LevelMap.bannerSprite.width + LevelMap.bannerSprite.x) / 2;
	}
	
	public void draw(Canvas canvas)
	{
		NinePatchCache.drawNinePatch(canvas, panelSprite.resId, panelSprite.x, panelSprite.y, panelSprite.width, panelSprite.height);		
		
		canvas.save();
		// clipBounds was converted to pixels in loadLayout. save and restore limit the clip to the
		// list, so the button drawn afterwards is not cut off.
		canvas.clipRect(clipBounds);
		
		// The list is centred horizontally on virtual x 160.
		BitmapCache.drawImage(canvas, listSprite.resId, 160 - listSprite.width / 2.0f, scrollOffset, listSprite.width, listSprite.height, true);
		
		canvas.restore();
		// The list moves up by 0.01 per unit of frame delta, so a delta of 16 moves it 0.16.
		scrollOffset -= Transition.getFrameDelta() * 0.01;
		// wrap the list back to the bottom of the panel
		if (scrollOffset + listSprite.height <= panelSprite.y)
			scrollOffset = panelSprite.y + panelSprite.height - 5;
		// A drag that pushes the list below the panel bottom is snapped to just inside it.
		if (scrollOffset  > panelSprite.y + panelSprite.height)
			scrollOffset = panelSprite.y + panelSprite.height - 4;
		adButton.draw(canvas);
	}
	
	public void onTouch(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				// Both drag anchors start at the touch point in virtual units: touchStartY for the
				// header and lastY for the list.
				touchStartY = (int) BitmapCache.screenToVirtualY(y);
				lastY = (int) BitmapCache.screenToVirtualY(y);
				touching = true;
				break;
					
			case MotionEvent.ACTION_UP:
				touching = false;
				break;
					
			case MotionEvent.ACTION_MOVE:
				// The anchor is reset on every move, so each event adds only the distance moved
				// since the previous event.
				scrollY += (int) BitmapCache.screenToVirtualY(y) - touchStartY;
				touchStartY = (int) BitmapCache.screenToVirtualY(y);
				if (scrollY < minScroll)
				{
					scrollY = minScroll;
				}				
				// Dragging down past maxScroll snaps the header back to 0.
				if (scrollY > maxScroll)
				{
					scrollY = 0;
				}
				
				// The list moves only while the finger is inside the panel. lastY advances only
				// while scrollOffset is above clipBounds.bottom.
				if (boardBounds.contains( BitmapCache.screenToVirtualX(x),  BitmapCache.screenToVirtualY(y))) 
				{
					if (scrollOffset < clipBounds.bottom)
					{								
						scrollOffset += (int) BitmapCache.screenToVirtualY(y) - lastY;
						lastY = (int) BitmapCache.screenToVirtualY(y);
					}
					
					if (scrollOffset  > clipBounds.bottom)
					{
						scrollOffset = clipBounds.bottom;
					}
				}
				break;
		}
	}
	
	/**
	 * x, y and action are passed to the button unchanged; in any state other than 7 they are
	 * dropped.
	 */
	public void forwardTouch(int action, int x, int y)		
	{
		if (GameScreen.getState() == 7)
		{
			adButton.handleTouch(x, y, action);
		}
	}
	
	/**
	 * Each record is the next line that is neither blank nor starts with "//". Sprite records hold
	 * a file name, x, y, width and height joined by "~", and the name up to its first dot is
	 * looked up as a drawable. If the input runs out early, line is null and split throws
	 * NullPointerException, which the IOException handler does not catch.
	 */
	public void loadLayout(BufferedReader reader, Context context)
	{
		String temp = new String("~");
		try 
		{
		    String line = reader.readLine();
		    while ( line != null && (line.trim().length() == 0 || line.startsWith("//")))
		    	line = reader.readLine();
		   
		    String[] parts = line.split(temp);
		    headerSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
		    headerSprite.x = Integer.parseInt(parts[1]);
		    headerSprite.y = Integer.parseInt(parts[2]);
		    headerSprite.width = Integer.parseInt(parts[3]);
		    headerSprite.height = Integer.parseInt(parts[4]);
		    
		    line = reader.readLine();
		    while ( line != null && (line.trim().length() == 0 || line.startsWith("//")))
		    	line = reader.readLine();
		    
		    parts = line.split(temp);
		    panelSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
		    panelSprite.x = Integer.parseInt(parts[1]);
		    panelSprite.y = Integer.parseInt(parts[2]);
		    panelSprite.width = Integer.parseInt(parts[3]);
		    panelSprite.height = Integer.parseInt(parts[4]);
		    
		    line = reader.readLine();
		    while ( line != null && (line.trim().length() == 0 || line.startsWith("//")))
		    	line = reader.readLine();
		    
		    parts = line.split(temp);
		    listSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
		    listSprite.x = Integer.parseInt(parts[1]);
		    listSprite.y = Integer.parseInt(parts[2]);
		    listSprite.width = Integer.parseInt(parts[3]);
		    listSprite.height = Integer.parseInt(parts[4]);
		    
		    line = reader.readLine();
		    while ( line != null && (line.trim().length() == 0 || line.startsWith("//")))
		    	line = reader.readLine();
		    
		    // The clip record holds four virtual values, left, top, right and bottom, each
		    // converted to pixels.
		    parts = line.split(temp);
		    clipBounds = new RectF();
		    clipBounds.left = BitmapCache.virtualToPixelX(Integer.parseInt(parts[0]));
		    clipBounds.top = BitmapCache.virtualToPixelY(Integer.parseInt(parts[1]));
		    clipBounds.right = BitmapCache.virtualToPixelX(Integer.parseInt(parts[2]));
		    clipBounds.bottom = BitmapCache.virtualToPixelY(Integer.parseInt(parts[3]));
		    
		    line = reader.readLine();
		    while ( line != null && (line.trim().length() == 0 || line.startsWith("//")))
		    	line = reader.readLine();
		    
		    parts = line.split(temp);
		    buttonSprite.resId = context.getResources().getIdentifier(parts[0].substring(0, parts[0].indexOf('.')), "drawable", context.getPackageName());
			buttonSprite.x = Integer.parseInt(parts[1]);
			buttonSprite.y = Integer.parseInt(parts[2]);
			buttonSprite.width = Integer.parseInt(parts[3]);
			buttonSprite.height = Integer.parseInt(parts[4]);
		   
		    // init runs only after all five records are parsed, because it reads every sprite
		    // filled in above.
		    init(context);
		} 
		catch (IOException ex) 
		{
		    ex.printStackTrace();
		}
	}
	
	public void recycle()
	{
		BitmapCache.loadImage(headerSprite.resId, headerSprite.width, headerSprite.height, false);
		BitmapCache.loadImage(buttonSprite.resId, buttonSprite.width, buttonSprite.height, false);
	}	
	
	public void drawHeader(Canvas canvas)
	{
		// The header's vertical position comes from the drag state, not from headerSprite.y.
		BitmapCache.drawImage(canvas, headerSprite.resId, headerSprite.x, scrollY, headerSprite.width, headerSprite.height, true);
	}
}
