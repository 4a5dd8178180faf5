/*
 * Shows one message box at a time over the canvas. init builds the paints and setStyle can restyle
 * them. show wraps the text into lines, sizes the box and restarts the fade. draw runs every
 * frame: it paints the box and text and fades them over the last quarter of the duration until the
 * toast hides itself. All state is static and shared, so a new show replaces the current message;
 * init must run before the other calls.
 */
package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;

public class Toast2 {
	protected static Paint backgroundPaint, shadowPaint, textPaint;
	protected static ArrayList<String> lines;
	/**
	 * lineHeight is the pixel height of the text bounds. alpha is the current fade level from 0 to
	 * 255. duration is in milliseconds.
	 */
	protected static int  lineHeight, alpha, duration;
	protected static RectF box;
	protected static boolean visible;
	/**
	 * startTime marks the last show; lastFrameTime gives the time between draws for the fade step.
	 */
	protected static long startTime, lastFrameTime;
	public static Context context;
	
	//initialises the shared toast state
	public static void init(Context ctx){
		context = ctx;
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		// The stroke width only matters once setStyle switches this paint to STROKE.
		backgroundPaint.setStrokeWidth(BitmapCache.virtualToPixelX(2));
		backgroundPaint.setColor(Color.rgb(0,0,0));
		backgroundPaint.setAntiAlias(true);
		
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.rgb(0,0,0));
		
		textPaint = new Paint();
		textPaint.setTextSize(BitmapCache.virtualToPixelX(15));
		textPaint.setShadowLayer(BitmapCache.virtualToPixelX(1), BitmapCache.virtualToPixelX(1),
				BitmapCache.virtualToPixelY(1), Color.BLACK);
		textPaint.setColor(Color.rgb(255,255,255));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		Rect r = new Rect();
		textPaint.getTextBounds("A", 0, 1, r);
		// Only a starting value; each show measures lineHeight again from its message.
		lineHeight = Math.abs(r.bottom - r.top);
		visible = false;
		lines = new ArrayList<String>();
		box = new RectF();
		alpha = 255;
		lastFrameTime = System.currentTimeMillis();
	}

	public static void setStyle(int shadowColour, int bgColour, int gradientEndColour, 
			int bgLineWidth, int textColour, boolean doGradient,
			String fontPath){

		shadowPaint.setColor(shadowColour);
		backgroundPaint.setColor(bgColour);
		// From here the background only strokes the box's edge over the filled shadow.
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(BitmapCache.virtualToPixelX(bgLineWidth));
		textPaint.setColor(textColour);
		
		// The gradient runs down the canvas from y 0 to 50 virtual units and mirrors past that. It
		// follows screen position, not the box.
		if (doGradient)
			backgroundPaint.setShader(new LinearGradient(0, 0, 0, BitmapCache.virtualToScreenY(50),
					bgColour, gradientEndColour, Shader.TileMode.MIRROR));

		if (fontPath!=null && fontPath.length()>0)
			try {
				Typeface face = Typeface.createFromAsset(context.getAssets(), fontPath);
				textPaint.setTypeface(face);
			} catch (Exception e){
				//a font that fails to load is ignored
			}
		
		
	}
	
	public static void draw(Canvas canvas) {
		if (visible){
			long frameTime = System.currentTimeMillis()- lastFrameTime;
			// A gap over 300 ms, such as the first draw after a long pause, counts as 25 ms, so
			// the fade never jumps.
			if (frameTime > 300)
				frameTime = 25;
			lastFrameTime = System.currentTimeMillis();
			canvas.drawRoundRect(box, BitmapCache.virtualToPixelX(6), BitmapCache.virtualToPixelY(6), shadowPaint);
			canvas.drawRoundRect(box, BitmapCache.virtualToPixelX(6), BitmapCache.virtualToPixelY(6), backgroundPaint);
			
			//fade out over the last quarter of the duration
			if (System.currentTimeMillis() - startTime  > duration*.75){
				//down 255 in duration * .25
				alpha -= (int) (255/(duration * .25)* frameTime);
				// With duration 2000, the fade starts after 1500 ms and takes 255/500 per ms. A 25
				// ms frame removes (int)12.75 = 12, and the value is clamped at 0.
				if (alpha < 0)
					alpha = 0;

				shadowPaint.setAlpha(alpha);
				backgroundPaint.setAlpha(alpha);
				textPaint.setAlpha(alpha);
			}
			
			// The first baseline sits 5 virtual units plus one lineHeight below the box top, and
			// each next line is one yOffset lower. This matches the height worked out in show.
			// Text is centred on half the screen width.
			int yOffset = BitmapCache.virtualToPixelY(5) + lineHeight;
			int baseline = Math.round(box.top+ BitmapCache.virtualToPixelY(5) + lineHeight);
			for (int i = 0; i < lines.size(); i++) {
				canvas.drawText(lines.get(i), BitmapCache.screenWidth/2, baseline, textPaint);
				baseline += yOffset;
			}
			
			// The toast stays up after its duration until the fade reaches 0.
			if (alpha <=0)
				visible = false;

		}

	}
	
	public static void show(String message, int millisecs) {

		Rect r = new Rect();
		textPaint.getTextBounds(message, 0, message.length(), r);
		// Measured before the blank check, so even a blank message updates lineHeight.
		lineHeight = Math.abs(r.bottom - r.top);
		
		// A blank message returns here and leaves the current toast as it is.
		if (message.trim().length()==0)
			return;
		
		lines.clear();
		visible = true;
		
		startTime = System.currentTimeMillis();
		duration=millisecs;
		
		// Splits on single spaces. A word joins the line while the line plus that word is under
		// 275 virtual units wide; otherwise the line is stored and the word starts a new one.
		// Stored lines keep a trailing space.
		String [] words = message.split(" ");
		String line = new String("");
		for (int i = 0; i < words.length; i++) {
			if (textPaint.measureText(line + words[i]) < BitmapCache.virtualToPixelX(275) ){
				line += words[i] + " ";
				continue;
			}
			lines.add(line);
			line = new String (words[i] + " ");
		}
	
		// When nothing was stored, the whole message is used unchanged as the single line.
		if (lines.size() ==0){
			//the whole message fits on one line
			lines.add(message);
		} else {
			// The last line is added whenever it holds any text.
			if (line.trim().length() != 0){
				lines.add(line);
			}
		}
		// Each line adds lineHeight plus 5 virtual units, and 10 more pad the box. With 2 lines,
		// lineHeight 20 and 5 units at 6 px, cursor = 2·26 + 12 = 64. The width is the widest line
		// plus 5 units on each side.
		int cursor = 0;
		int width = 0;
		for (String s : lines){
			cursor += lineHeight+ BitmapCache.virtualToPixelY(5) ;
			if (textPaint.measureText(s) > width)
				width = Math.round(textPaint.measureText(s));
		}
		cursor += BitmapCache.virtualToPixelY(5)*2;

		box.left = Math.round(BitmapCache.screenWidth/2 - width/2.0f) -  BitmapCache.virtualToPixelX(5);
		// The box ends at the screen's vertical centre and grows upward by cursor.
		box.top = BitmapCache.screenHeight/2 - cursor;
		box.right = Math.round(BitmapCache.screenWidth/2 + width/2.0f) + BitmapCache.virtualToPixelX(5);
		box.bottom = BitmapCache.screenHeight/2;
		resetAlpha();
		
	}

	//overload that centres the toast vertically on the given y
	public static void show(String message, int y, int millisecs) {
		Rect r = new Rect();
		textPaint.getTextBounds(message, 0, message.length(), r);
		lineHeight = r.height();
		
		// y comes in virtual units and is converted before the blank check.
		y = BitmapCache.virtualToPixelY(y);
		
		if (message.trim().length()==0)
			return;
		
		lines.clear();
		visible = true;
		
		startTime = System.currentTimeMillis();
		duration=millisecs;
		
		String [] words = message.split(" ");
		String line = new String("");
		for (int i = 0; i < words.length; i++) {
			if (textPaint.measureText(line + words[i]) < BitmapCache.virtualToPixelX(275) ){
				line += words[i] + " ";
				continue;
			}
			lines.add(line);
			line = new String (words[i] + " ");
		}
	
		if (lines.size() ==0){
			//the whole message fits on one line
			lines.add(message);
		} else {
			if (line.trim().length() != 0){
				lines.add(line);
			}
		}
		int cursor = 0;
		int width = 0;
		for (String s : lines){
			cursor += lineHeight+ BitmapCache.virtualToPixelY(5) ;
			if (textPaint.measureText(s) > width)
				width = Math.round(textPaint.measureText(s));
		}
		cursor += BitmapCache.virtualToPixelY(5)*2;

		box.left = Math.round(BitmapCache.screenWidth/2 - width/2.0f) -  BitmapCache.virtualToPixelX(5);
		// The box is centred on y, reaching cursor/2 above it and cursor/2 below it.
		box.top = y - (cursor)/2.0f;
		box.right = Math.round(BitmapCache.screenWidth/2 + width/2.0f) + BitmapCache.virtualToPixelX(5);
		box.bottom = box.top+cursor;
		resetAlpha();
		
	}
	
	/**
	 * Called at the end of each show, so a toast that was fading starts again fully opaque.
	 */
	public static void resetAlpha(){
		shadowPaint.setAlpha(255);
		backgroundPaint.setAlpha(255);
		textPaint.setAlpha(255);
		alpha = 255;
	}
	
	public static boolean isVisible(){
		return visible;
	}
	
	public static void hide(){
		visible = false;
		// The fade level is left as it is; the next show resets it.
		lines.clear();
	}
	

}
