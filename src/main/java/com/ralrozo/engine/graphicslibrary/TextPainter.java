/*
 * The fill and outline paints share size, typeface and alignment. Each draw converts the position
 * first, then strokes the outline when enabled and draws the fill over it. Alpha, colour and size
 * set by a call stay on the paints for later calls.
 */
package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Draws text with an optional stroked outline under the fill; sizes and positions are given in
 * virtual units and converted through BitmapCache.
 */
public class TextPainter {
	
	protected Paint fillPaint, outlinePaint;
	protected float textSize;
	/**
	 * Starts on, but the constructor turns it off when the outline colour is fully transparent, so
	 * that pass is skipped.
	 */
	protected boolean outlineEnabled = true;
	Rect textBounds;
	
	public TextPainter(Context ctx, String fontPath, float size, int color, float outlineSize, int outlineColor, int align){
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(BitmapCache.virtualToScreenX(size));
		// Keeps the virtual size as given; the paints hold the converted one.
		textSize = size;
		fillPaint.setColor(color);
		
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setTextSize(fillPaint.getTextSize());
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(outlineColor);
		outlinePaint.setStrokeWidth(BitmapCache.virtualToScreenX(outlineSize));
		
		if (Color.alpha(outlineColor)==0)
			outlineEnabled = false;

		//a font that fails to load is ignored and the default typeface is kept
		if (fontPath!=null && fontPath.length()>0)
		try {
			Typeface face = Typeface.createFromAsset(ctx.getAssets(), fontPath);
			fillPaint.setTypeface(face);
			outlinePaint.setTypeface(face);
		} catch (Exception e){
		}
		
		// 0, 1 and 2 pick left, centre and right; any other value keeps the paints' default
		// alignment.
		switch(align){
		case 0 :
			fillPaint.setTextAlign(Paint.Align.LEFT);
			outlinePaint.setTextAlign(Paint.Align.LEFT);
			break;
	
		case 1 :
			fillPaint.setTextAlign(Paint.Align.CENTER);
			outlinePaint.setTextAlign(Paint.Align.CENTER);
			break;
		case 2 :
			fillPaint.setTextAlign(Paint.Align.RIGHT);
			outlinePaint.setTextAlign(Paint.Align.RIGHT);
			break;
		}
		
		//reused for all text measurements
		textBounds = new Rect();
	}
	
	public void setTextSize(float size){
		fillPaint.setTextSize(BitmapCache.virtualToScreenX(size));
		outlinePaint.setTextSize(fillPaint.getTextSize());
	}
	
	public void drawText(Canvas canvas, String text, float screenX, float screenY){
		
		float sX = BitmapCache.virtualToPixelX(screenX);
		float sY = BitmapCache.virtualToPixelY(screenY);
		
		// The position is converted before the null check; null text draws nothing.
		if (text==null)
			return;
		
		
		if (outlineEnabled)
		canvas.drawText(text, sX , sY, outlinePaint);
		canvas.drawText(text, sX , sY, fillPaint);
	}
	
	public void drawTextWithAlpha(Canvas canvas, String text, float screenX, float screenY, int alpha){
		
		float sX = BitmapCache.virtualToPixelX(screenX);
		float sY = BitmapCache.virtualToPixelY(screenY);
		if (text==null)
			return;
		// The alpha stays on both paints after this call, so plain drawText calls also use it
		// until setAlpha changes it.
		fillPaint.setAlpha(alpha);
		outlinePaint.setAlpha(alpha);
		
		if (outlineEnabled)
			canvas.drawText(text, sX , sY, outlinePaint);
		canvas.drawText(text, sX , sY, fillPaint);
			
	}
	
	public void drawTextWithColor(Canvas canvas, String text, float screenX, float screenY, float textSize, int color)
	{
		float sX = BitmapCache.virtualToPixelX(screenX);
		float sY = BitmapCache.virtualToPixelY(screenY);
		if (text==null)
			return;
		
		// The fill colour and size stay changed for later calls. The outline size is only updated
		// when the outline is on.
		fillPaint.setColor(color);
		fillPaint.setTextSize(BitmapCache.virtualToScreenX(textSize));
		
		if (outlineEnabled){
			outlinePaint.setTextSize(fillPaint.getTextSize());
			canvas.drawText(text, sX , sY, outlinePaint);
		}
		canvas.drawText(text, sX , sY, fillPaint);
	}
	
	
	public void drawMultiline(Canvas canvas, String text, float screenX, float screenY, float lineHeight)
	{
		float sX = BitmapCache.virtualToPixelX(screenX);
		float sY = BitmapCache.virtualToPixelY(screenY);
		for (String line : text.split("\n")){
			if (outlineEnabled)
				canvas.drawText(line, sX , sY, outlinePaint);
			canvas.drawText(line, sX , sY, fillPaint);
			sY += measureHeight("AA") + BitmapCache.virtualToScreenX(lineHeight);
		}
		

	}
	
	

	/**
	 * With the outline on, the stroked paint is measured, so its stroke is counted in the width.
	 * The result goes into the shared textBounds.
	 */
	public float measureWidth(String txt){
		if (outlineEnabled)
			outlinePaint.getTextBounds(txt, 0, txt.length(), textBounds);
		else
			fillPaint.getTextBounds(txt, 0, txt.length(), textBounds);
		return Math.abs(textBounds.width());
	}
	
	public float measureHeight(String txt){
		// always measured with the fill paint
			fillPaint.getTextBounds(txt, 0, txt.length(), textBounds);
		// The outline is never counted in the height.
		return Math.abs(textBounds.height());
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public void setAlpha(int alpha) {
		fillPaint.setAlpha(alpha);
		outlinePaint.setAlpha(alpha);
	}

	public void setOutlineEnabled(boolean outlineEnabled) {
		this.outlineEnabled = outlineEnabled;
	}
	
	
	
	
}
