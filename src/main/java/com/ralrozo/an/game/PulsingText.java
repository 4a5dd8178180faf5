/*
 * Extends TextPainter with word-wrapped drawing inside a Rect and a color pulse that bounces
 * chosen fill channels between 40 and 255. The two wrapped-draw methods gather the words that fit
 * within maxlines wraps into one string, add an ellipsis when the text is cut short, and draw
 * outline then fill at the last row's y. drawTextAt draws at virtual coordinates and, once
 * startPulse has run, moves the channels after each draw.
 */
package com.ralrozo.an.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class PulsingText extends com.ralrozo.engine.graphicslibrary.TextPainter{
	
	/**
	 * Channel levels kept as floats so fractional steps add up; seeded by startPulse.
	 */
	float redLevel;
	float greenLevel;
	float blueLevel;
	
	/**
	 * Which channels stepColors moves; a disabled channel keeps its seeded level.
	 */
	private boolean redEnabled;
	private boolean greenEnabled;
	private boolean blueEnabled;
	
	/**
	 * Direction for each channel: true adds the step and false subtracts it.
	 */
	private boolean redRising;
	private boolean greenRising;
	private boolean blueRising;
	
	boolean pulsing;
	
	int startFrame;
	int endFrame;
	long startTime;
	boolean finished;
	long startedAt;

	public PulsingText(Context context, String label, float weight, int fillColor,
			float ratio, int rank, int flags) {
		super(context,label,weight,fillColor,ratio,rank,flags);
		startedAt = System.currentTimeMillis();
	}
	
	/**
	 * Stores the frame range and start time and clears finished.
	 */
	public void setAnimation(int first, int last, long startMillis)
	{
		startFrame = first;
		endFrame = last;
		startTime = startMillis;
		finished = false;
	}
	
	public void drawWrappedText( Canvas canvas, Rect layout,String text, int maxlines)
	{
		if( text == null ) return;

		String dots = "";
		float xPos;
		float yPos;
		float width;
		float newX;

		// Splits on single spaces, so repeated spaces give empty words that still add a space's
		// width.
		String[] words = text.split(" ");

		xPos = layout.left + (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelX(5.0f);
		yPos = layout.top;
		// The wrap limit is the rect's right edge minus 5 virtual units, converted to pixels.
		width = (float) layout.right - (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelX(5.0f);

		int count=0;

		for (int index = 0; index < words.length; index++) {
			newX = xPos + (float) outlinePaint.measureText(words[index] + " ");

			if (newX > width) {
				xPos = layout.left;
				count++;
			}

			if(count==2) {
				break;
			}

			xPos += (float) outlinePaint.measureText(words[index] + " ");

		}


		StringBuffer sb=new StringBuffer();
		int isBreak=0;
		xPos = layout.left;
		yPos = layout.top;
		// Builds the output. With maxlines 2, the first overflow starts a new row 15 virtual units
		// lower, and the second overflow stops and appends "...". With maxlines 1 or less, the
		// first overflow stops.
		for (int index = 0; index < words.length; index++) {
			newX = xPos + (float) outlinePaint.measureText(words[index] + " ");

			if (newX > width) {
				isBreak++;
				if(isBreak>=maxlines){
					dots="...";
					break;
				}
				xPos = layout.left;
				yPos += (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelY(15f);
			}
			sb.append(words[index] + " ");
			xPos += (float) outlinePaint.measureText(words[index] + " ");

		}
		// The gathered words go out in one drawText call at the final yPos. x is the middle of the
		// rect, so the horizontal placement depends on the paints' alignment.
		sb.append(dots);
		if(outlineEnabled)
			canvas.drawText(sb.toString(),
					layout.left + layout.width()/2,
					(float) yPos, outlinePaint);

		canvas.drawText(sb.toString(),
				layout.left + layout.width()/2,
				(float) yPos, fillPaint);


	}
	
	
	public void drawWrappedTextAlpha( Canvas canvas, Rect layout,String text, int maxlines,int alpha)
	{
		if( text == null ) return;

		String dots = "";
		float xPos;
		float yPos;
		float width;
		float newX;
		// setAlpha changes the painter's own paints, so later draws keep this alpha until it is
		// set again.
		fillPaint.setAlpha(alpha);
		outlinePaint.setAlpha(alpha);
		String[] words = text.split(" ");

		xPos = layout.left + (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelX(5.0f);
		yPos = layout.top;
		width = (float) layout.right - (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelX(5.0f);

		int count=0;

		for (int index = 0; index < words.length; index++) {
			newX = xPos + (float) outlinePaint.measureText(words[index] + " ");

			if (newX > width) {
				xPos = layout.left;
				count++;
			}

			if(count==2) {
				break;
			}

			xPos += (float) outlinePaint.measureText(words[index] + " ");

		}


		StringBuffer sb=new StringBuffer();
		int isBreak=0;
		xPos = layout.left;
		yPos = layout.top;
		for (int index = 0; index < words.length; index++) {
			newX = xPos + (float) outlinePaint.measureText(words[index] + " ");

			if (newX > width) {
				isBreak++;
				if(isBreak>=maxlines){
					dots="...";
					break;
				}
				xPos = layout.left;
				yPos += (float) com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToPixelY(15f);
			}
			sb.append(words[index] + " ");
			xPos += (float) outlinePaint.measureText(words[index] + " ");

		}
		sb.append(dots);
		if(outlineEnabled)
			canvas.drawText(sb.toString(),
					layout.left + layout.width()/2,
					(float) yPos, outlinePaint);

		canvas.drawText(sb.toString(),
				layout.left + layout.width()/2,
				(float) yPos, fillPaint);


	}

	
	
	public void drawTextAt( Canvas canvas, String message, float x, float y )
	{
		if( message == null ) return;
		float px = com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToScreenX( x );
		float py = com.ralrozo.engine.graphicslibrary.BitmapCache.virtualToScreenY( y );
		canvas.drawText( message, px, py, outlinePaint );
		canvas.drawText( message, px, py, fillPaint );
		// The color is stepped after drawing, so each call shows the color from the previous step.
		// setColor keeps the fill's current alpha.
		if(pulsing)
		{
			stepColors();
			fillPaint.setColor(Color.argb(fillPaint.getAlpha(),(int)redLevel,(int)greenLevel,(int)blueLevel));
		}
	}
	
	public void startPulse(boolean r, boolean g, boolean b)
	{
		pulsing = true;
		// Levels start from the current fill color and all channels start rising; a level below 40
		// climbs until it first reaches 255, then bounces.
		int current = fillPaint.getColor();
		redLevel = Color.red(current);
		greenLevel = Color.green(current);
		blueLevel = Color.blue(current);
		redEnabled=r;
		greenEnabled=g;
		blueEnabled=b;
		redRising=true;
		greenRising=true;
		blueRising=true;
	}
	
	private void stepColors()
	{
		// The step scales with frame delta: a delta of 25 gives 8 per call, and 50 gives 16.
		float step = 8f * com.ralrozo.engine.graphicslibrary.Transition.getFrameDelta() / 25f;
		if(greenEnabled)
		{
			if(greenRising)
			{
				greenLevel += step;
				// Overshoot is clamped: 250 plus 8 is 258, which is set to 255 and turned to
				// falling.
				if(greenLevel > 255.0f)
				{
					greenLevel = 255.0f;
					greenRising = false;
				}
				
			}
			else
			{
				greenLevel -= step;
				// Undershoot is clamped the same way: 45 minus 8 is 37, which is raised to 40 and
				// turned to rising.
				if(greenLevel < 40.0f)
				{
					greenLevel = 40.0f;
					greenRising = true;
				}
			}
			
		}
		if(redEnabled)
		{
			if(redRising)
			{
				redLevel += step;
				if(redLevel > 255.0f)
				{
					redLevel = 255.0f;
					redRising = false;
				}
				
			}
			else
			{
				redLevel -= step;
				if(redLevel < 40.0f)
				{
					redLevel = 40.0f;
					redRising = true;
				}
			}
			
		}
		
		if(blueEnabled)
		{
			if(blueRising)
			{
				blueLevel += step;
				if(blueLevel > 255.0f)
				{
					blueLevel = 255.0f;
					blueRising = false;
				}
				
			}
			else
			{
				blueLevel -= step;
				if(blueLevel < 40.0f)
				{
					blueLevel = 40.0f;
					blueRising = true;
				}
			}
			
		}
	}
	

}
