/*
 * Draws an image-backed button on a Canvas through BitmapCache and turns touch events into tap or
 * toggle callbacks. A place method sets posX/posY, width, height and bounds. Draw uses bounds for
 * the image rectangle, and the touch handlers use it to build touchBounds. Action 6 inside an
 * enabled button marks it pressed. A later action 5 inside it then fires the tap listener in modes
 * 0 and 2, or flips the toggle state in mode 1. Draw also advances an optional Transition and a
 * shake, both timed against lastFrameTime, which it stamps at its end.
 */
package com.ralrozo.engine.graphicslibrary;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ralrozo.an.game.LevelMap;

import java.util.Random;

public class ButtonSprite
{
	public Context context;
	public int imageId;
	
	OnTapListener tapListener;
	OnToggleListener toggleListener;
	
	RectF bounds;
	
	/**
	 * Shared by every button; each tap that reaches a listener plays it through SoundPlayer with
	 * argument 2.
	 */
	public static int soundId;

	public int groupId;
	
	public interface OnTapListener
	{
		public void onTap(ButtonSprite me);
	}
	
	public interface OnToggleListener
	{
		public void onToggle(ButtonSprite me, boolean toggled);
	}
	
	private float pivotX;
	private float pivotY;
	public float posX;
	public float posY;
	/**
	 * shakeRange is setShaking's percent of the bounds width; shakeOffset sweeps between 0 and
	 * that range, and shakeRight gives the sweep direction.
	 */
	float shakeRange;
	float shakeOffset;
	boolean shakeRight;
	
	private boolean showPressed;
	private boolean enabled;
	private boolean toggled;
	
	private int touchAction;
	public float width;
	public float height;
	/**
	 * These factors only resize the touch area around the pivot in handleTouch; draw ignores them.
	 */
	float scaleX = 1;
	float scaleY = 1;
	RectF touchBounds = new RectF();
	
	Paint paint = new Paint();
	/**
	 * Built once by the first constructor to run and shared by all buttons; its saturation-3
	 * filter gives the pressed look.
	 */
	static Paint highlightPaint; 
	
	/**
	 * Region of the image passed to BitmapCache on each draw; modes 0 and 2 start with the unit
	 * rectangle, and setImage replaces it and sets cropped.
	 */
	RectF sourceRect;
	Paint shakePaint;
	ColorMatrix saturationMatrix;
	
	/**
	 * Set by action 6 inside the enabled button and required by action 5 for a tap or toggle, so
	 * only a touch that started on the button fires it.
	 */
	public boolean pressed;
	
	int mode;
	
	boolean raised;
	
	BitmapFactory.Options decodeOptions;
	
	Paint borderPaint = new Paint();

	boolean shaking;

	boolean scrolling;
	
	/**
	 * Extra touch margins as percentages of width and height, used instead of the scale once
	 * setPressStretch sets stretched.
	 */
	float stretchX;
	float stretchY;
	
	public Transition transition;

	boolean cropped;
	
	/**
	 * Time of the previous draw; draw restarts the transition after a gap over 1000 ms and rerolls
	 * the shake after a gap over 3000 ms.
	 */
	long lastFrameTime;
	
	/**
	 * Enabled starts false, so the button ignores touches until setEnabled(true); paint alpha
	 * keeps its default until setEnabled sets 255 or 135.
	 */
	public ButtonSprite(Context context, int imageId, int mode)
	{
		if(highlightPaint==null)
		{
			initHighlight();
		}
		
		this.context = context;
		this.imageId = imageId;
		
		bounds = new RectF();
		sourceRect = new RectF();
	
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		
		showPressed = false;
		enabled = false;
		toggled = false;
		
		this.mode = mode;
		
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		if(mode==0||mode==2)
		{
			sourceRect = new RectF(0,0,1,1);
		}

		stretched = false;
		stretchX = 0;
		stretchY = 0;
		raised = true;

	}
	
	/**
	 * Same setup as the first constructor plus groupId; raised, stretched and the stretch values
	 * keep their field defaults here.
	 */
	public ButtonSprite(Context context, int imageId, int mode, int groupId)
	{
		if(highlightPaint==null)
		{
			initHighlight();
		}
		
		this.context = context;
		this.imageId = imageId;
		
		bounds = new RectF();
		
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		
		showPressed = false;
		enabled = false;
		toggled = false;
		
		this.mode = mode;
		this.groupId = groupId;
		
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		
		if(mode==0||mode==2)
		{
			sourceRect = new RectF(0,0,1,1);
		}
	}

	/**
	 * The range comes from the current bounds width, so place the button first; 10 percent of a
	 * 200-wide button gives a range of 20. Turning shaking on also creates the paint and matrix
	 * that the enabled draw path needs.
	 */
	public void setShaking(boolean shaking, int shakePercent)
	{
		shakeRange = (shakePercent*(bounds.right-bounds.left))/100f;
		this.shaking = shaking;
		if(this.shaking )
		{
			randomizeShake();
			
			shakePaint = new Paint();
			shakePaint.setAntiAlias(true);
			shakePaint.setFilterBitmap(true);
			saturationMatrix = new ColorMatrix();
		}
	}
	
	/**
	 * Picks a start offset in [0, shakeRange) and a random direction.
	 */
	private void randomizeShake() 
	{
		Random gen = new Random();
		shakeOffset = gen.nextFloat()*shakeRange;
		shakeRight = gen.nextBoolean();
	}
	
	/**
	 * Marks the button cropped so a reload after recycling uses loadImageFit with this region
	 * instead of loadImage.
	 */
	public void setImage(int resId, float x, float y, float w, float h)
	{
		this.imageId = resId;
		cropped = true;
		sourceRect = new RectF(x,y,w,h);
	}
	/**
	 * Pivot fractions place the rectangle relative to (x, y): x 100, width 40 and x_p 0.5 give
	 * left 80 and right 120. Edges are truncated to int, and textRect is one virtual unit
	 * (converted to pixels) lower than bounds with the same height.
	 */
	public void placeWithPivot(int x, int y, int w, int h, float x_p, float y_p)
	{
		posX = x;
		posY = y;
		width = w;
		height = h;
		pivotX = x_p;
		pivotY = y_p;
		bounds.left = (int)(x-width*x_p);
		bounds.top = (int)(y-height*y_p);
		bounds.right = bounds.left+w;
		bounds.bottom = bounds.top+h;
		
		textRect = new Rect();
		textRect.left = (int)bounds.left;
		textRect.right = (int)bounds.right;
		textRect.top = (int)bounds.top+BitmapCache.virtualToPixelY(1);
		textRect.bottom = textRect.top+h;
	}
	/**
	 * The top-left corner goes at (x, y) with zero pivot, so touch and draw bounds coincide when
	 * scale is 1.
	 */
	public void placeAt(int x, int y, int w, int h)
	{
		posX = x;
		posY = y;
		width = w;
		height = h;
		pivotX = 0;
		pivotY = 0;
		bounds.left = x;
		bounds.top = y;
		bounds.right = x+w;
		bounds.bottom = y+h;
		
		textRect = new Rect();
		textRect.left = x;
		textRect.right = x+w;
		textRect.top = y+BitmapCache.virtualToPixelY(1);
		textRect.bottom = textRect.top+h;
	}
	/**
	 * Keeps width w but derives height from the h-to-w ratio applied to the converted width, then
	 * converts back with screenToVirtualY. The result is centered in the h slot, so a height of 30
	 * inside h 40 moves posY down by 5.
	 */
	public void placeScaled(int x, int y, int w, int h)
	{
		posX = x;
		width = w;
		posY = y;
		pivotX = 0;
		pivotY = 0;
		height = BitmapCache.screenToVirtualY(h*1f/width*BitmapCache.virtualToScreenX(width));
		
		posY += h/2f-height/2f;
		bounds.left = posX;
		bounds.right = posX+width;
		bounds.top = posY;
		bounds.bottom = posY+height;
		
		textRect = new Rect();
		textRect.left = (int)bounds.left;
		textRect.right = (int)bounds.right;
		textRect.top = (int)(bounds.top+BitmapCache.virtualToPixelY(1));
		textRect.bottom = (int)(textRect.top+height);
	}
	
	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	
	/**
	 * Keeps width, height and pivot; the transition calls this with integer scroller positions.
	 */
	public void moveTo(int x, int y)
	{
		posX = x;
		posY = y;
		bounds.left = x;
		bounds.right = x+width;
		bounds.top = y;
		bounds.bottom = y+height;
	}
	
	/**
	 * Here x and y are a size, not a position: the button is resized around the center of the
	 * transition's saved bounds. With those bounds starting at 100, width 40 and x 20, posX
	 * becomes 110 and right 130.
	 */
	private void centerOn(float x, float y)
	{
		float cx = (transition.bounds.left+width/2f);
		float cy = (transition.bounds.top+height/2f);
		
		posX = cx-x/2;
		posY = cy-y/2;
		bounds.left = posX;
		bounds.right = posX+x;
		bounds.top = posY;
		bounds.bottom = posY+y;
	}
	
	Rect textRect;
	public void draw(Canvas canvas)
	{
		// A recycled bitmap is unloaded and reloaded at the current size before drawing, using the
		// crop region when setImage set one.
		if(BitmapCache.isRecycled(imageId))
		{
			BitmapCache.unloadImage(imageId);
			if(!cropped)
			{
				BitmapCache.loadImage(imageId, (int)width, (int)height, false);
			}
			else
			{
				BitmapCache.loadImageFit(imageId, width, height, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, false);
			}
		}
		
		// startTransition backdates lastFrameTime by 5000 ms, so the first draw always computes
		// the start and launches the scroll; a later gap over a second replays it from the start.
		if(scrolling)
		{
			if(System.currentTimeMillis()-lastFrameTime>1000)
			{
				transition.computeStart();
				transition.startScroll();
			}
			// For ZOOM_IN the scroller's x and y are the growing width and height; other effects
			// move the top-left corner.
			if(transition.scroller.computeScrollOffset())
			{
				if(transition.effect!=Transition.Effect.ZOOM_IN)
				{
					moveTo(transition.scroller.getCurrX(),transition.scroller.getCurrY());
				}
				else
				{
					centerOn(transition.scroller.getCurrX(),transition.scroller.getCurrY());
				}
			}
		}
		
		if(showPressed)
		{
			if(mode==2)
			{
				// Nothing is drawn while a mode 2 button is held; the paint keeps its alpha for
				// the draws after it.
			}
			else
			if(mode==1)
			{
				// A held toggle button only has its alpha reset to full; nothing is drawn for it
				// in this frame.
				paint.setAlpha(255);
			}
			else
			{
				
				// Mode 0 pressed look: the highlight paint, shifted 1.5 down when raised.
				float yoffset = 0f;
				if(raised)
				{
					yoffset = 1.5f;
				}
				if(shaking)
				{
					// The shake squashes the image. The offset moves by shakeRange per second of
					// frame time and bounces at 0 and the range, and the height lost is 40 percent
					// of the offset. With range 20 and offset 20, the image is 10 further left, 20
					// wider, 4 lower and 8 shorter.
					float fullShakeHeight = 40*shakeRange/100f;
					if(shakeRight)
					{
						shakeOffset+=(shakeRange*Transition.getFrameDelta()/1000f);
						if(shakeOffset>=shakeRange)
						{
							shakeRight = false;
							shakeOffset = shakeRange;
						}
					}
					else
					{
						shakeOffset-=(shakeRange*Transition.getFrameDelta()/1000f);
						if(shakeOffset<=0)
						{
							shakeRight = true;
							shakeOffset = 0;
						}
					}
					float yShake = fullShakeHeight*shakeOffset/shakeRange;
					
					BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left-(shakeOffset)/2f, bounds.top+yShake/2+yoffset, (bounds.right-bounds.left)+shakeOffset, (bounds.bottom-bounds.top)-yShake, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, highlightPaint);
				}
				else
				{
					BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top+yoffset, bounds.right-bounds.left, bounds.bottom-bounds.top, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, highlightPaint);
				}
			}
		}
		else
		if(enabled)
		{
			if(shaking)
			{
				// After a gap of over three seconds the sweep restarts from a new random point
				// instead of resuming.
				if(System.currentTimeMillis()-lastFrameTime>3000)
				{
					randomizeShake();
				}
				float fullShakeHeight = 40*shakeRange/100f;
				if(shakeRight)
				{
					shakeOffset+=(shakeRange*Transition.getFrameDelta()/1000f);
					if(shakeOffset>=shakeRange)
					{
						shakeRight = false;
						shakeOffset = shakeRange;
					}
				}
				else
				{
					shakeOffset-=(shakeRange*Transition.getFrameDelta()/1000f);
					if(shakeOffset<=0)
					{
						shakeRight = true;
						shakeOffset = 0;
					}
				}
				float yShake = fullShakeHeight*shakeOffset/shakeRange;
				// Saturation rises from 1 to 2 as the offset goes from 0 to the full range; the
				// filter is rebuilt each frame.
				saturationMatrix.setSaturation(1+shakeOffset*1f/shakeRange);
				shakePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
				
				BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left-(shakeOffset)/2f, bounds.top+yShake/2, (bounds.right-bounds.left)+shakeOffset, (bounds.bottom-bounds.top)-yShake, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, shakePaint);
			}
			else
			{
				BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top, bounds.right-bounds.left, bounds.bottom-bounds.top, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, paint);
			}
		}
		else
		{
			// A disabled button draws with paint, whose alpha setEnabled(false) lowered to 135.
			BitmapCache.drawImageRegionPaint(canvas, imageId, bounds.left, bounds.top, bounds.right-bounds.left, bounds.bottom-bounds.top, sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom, paint);
		}
		
		// Stamped after drawing so the next call can measure the gap for the transition and shake
		// checks.
		lastFrameTime = System.currentTimeMillis();
	}
	
	/**
	 * Alpha 135 dims the disabled button; draw takes the shaking path only while enabled.
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;

		if(enabled)
		{
			paint.setAlpha(255);
		}
		else
		{
	 		paint.setAlpha(135);
		}
	}
	
	/**
	 * Sets the same alpha whichever state is given.
	 */
	public void setAlphaEnabled(boolean enabled, int alpha)
	{
		this.enabled = enabled;

		if(enabled)
		{
			paint.setAlpha(alpha);
		}
		else
		{
	 		paint.setAlpha(alpha);
		}
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public void setTapListener(OnTapListener tapListener)
	{
		this.tapListener = tapListener;
	}

	public void setToggleListener(OnToggleListener toggleListener)
	{
		this.toggleListener = toggleListener;
	}
	
	boolean stretched;
	/**
	 * x and y are screen values, converted and rounded to virtual units before the hit test.
	 */
	public void handleTouch(int x, int y, int action)
	{
		int touchX = Math.round(BitmapCache.screenToVirtualX(x));
		int touchY = Math.round(BitmapCache.screenToVirtualY(y));
		
		touchAction = action;
		
		float stw;
		float sth;
		// Stretched area: with width 100 and stretchX 20 the margin is 20, so it spans posX-10 to
		// posX+110.
		if(stretched)
		{
			stw = (stretchX*width)/100f;
			sth = (stretchY*height)/100f;
			touchBounds.left = posX-stw/2f;
			touchBounds.top = posY-sth/2f;
			touchBounds.right = touchBounds.left+width+stw;
			touchBounds.bottom = touchBounds.top+height+sth;
		}
		else
		{
			// Otherwise the scaled size is placed by the pivot, matching placeWithPivot when scale
			// is 1.
			stw = width*scaleX;
			sth = height*scaleY;
			touchBounds.left = posX-pivotX*stw;
			touchBounds.top = posY-pivotY*sth;
			touchBounds.right = touchBounds.left+stw;
			touchBounds.bottom = touchBounds.top+sth;
		}
		
		// Action 5 always clears the pressed look and sets LevelMap.canScroll back to true, even
		// outside the button.
		if(touchAction==5)
		{
			showPressed = false;
			LevelMap.canScroll = true;
			if(touchBounds.contains(touchX, touchY))
			{
				if(enabled)
				{
					if(pressed)
					{
						// Modes 0 and 2 need a tap listener; pressed is cleared before the sound
						// and callback, so a repeated action 5 does not tap again.
						if(mode==0||mode==2)
						{
							if(tapListener!=null)
							{
								pressed = false;
								SoundPlayer.playSound(soundId, 2);
								tapListener.onTap(this);
							}
						}
						else
						if(mode==1)
						{
							// The state flips first, so the listener receives the new value.
							if(this.isToggled())
							{
								setToggled(false);
							}
							else
							{
								setToggled(true);
							}
							
							if(toggleListener!=null)
							{
								toggleListener.onToggle(this, this.toggled);
							}
						}
					}
				}
			}

		}
		else
		if(touchAction==6)
		{
			// A hit on an enabled button sets pressed and blocks LevelMap scrolling until the next
			// action 5; a miss only clears pressed and leaves showPressed as it was.
			if(touchBounds.contains(touchX,touchY) && enabled)
			{
				showPressed = true;
				pressed = true;
				LevelMap.canScroll = false;
			}
			else
			{
				pressed = false;
			}
		}
	}
	
	/**
	 * Same steps as handleTouch, but returns true only when a tap listener ran; toggles and every
	 * other case return false.
	 */
	public boolean handleTouchConsumed(int x, int y, int action)
	{
		int touchX = Math.round(BitmapCache.screenToVirtualX(x));
		int touchY = Math.round(BitmapCache.screenToVirtualY(y));
		
		touchAction = action;
		
		float stw;
		float sth;
		if(stretched)
		{
			stw = (stretchX*width)/100f;
			sth = (stretchY*height)/100f;
			touchBounds.left = posX-stw/2f;
			touchBounds.top = posY-sth/2f;
			touchBounds.right = touchBounds.left+width+stw;
			touchBounds.bottom = touchBounds.top+height+sth;
		}
		else
		{
			stw = width*scaleX;
			sth = height*scaleY;
			touchBounds.left = posX-pivotX*stw;
			touchBounds.top = posY-pivotY*sth;
			touchBounds.right = touchBounds.left+stw;
			touchBounds.bottom = touchBounds.top+sth;
		}
		
		if(touchAction==5)
		{
			showPressed = false;
			LevelMap.canScroll = true;
			if(touchBounds.contains(touchX, touchY))
			{
				if(enabled)
				{
					if(pressed)
					{
						if(mode==0||mode==2)
						{
							if(tapListener!=null)
							{
								
								pressed = false;
								SoundPlayer.playSound(soundId, 2);
								tapListener.onTap(this);
								return true;
							}
						}
						else
						if(mode==1)
						{
							if(this.isToggled())
							{
								setToggled(false);
							}
							else
							{
								setToggled(true);
							}
							
							if(toggleListener!=null)
							{
								toggleListener.onToggle(this, this.toggled);
							}
						}
					}
				}
			}

		}
		else
		if(touchAction==6)
		{
			if(touchBounds.contains(touchX,touchY) && enabled)
			{
				showPressed = true;
				pressed = true;
				LevelMap.canScroll = false;
			}
			else
			{
				pressed = false;
			}
		}
		
		return false;
	}
	
	/**
	 * reset the button in case of staying in pressed state
	 */
	public void reset()
	{
		// Does nothing unless the pressed look is showing; then it clears both flags without
		// calling any listener.
		if(showPressed)
		{
			showPressed = false;
			pressed = false;
		}
	}
	
	public void setToggled(boolean toggled)
	{
		this.toggled = toggled;
	}
	
	public boolean isToggled()
	{
		return this.toggled;
	}

    /**
     * Saturation 3 oversaturates the image; the paint is static, so the constructors' null check
     * builds it once.
     */
    private void initHighlight()
    {
        highlightPaint = new Paint();
    	ColorMatrix colorMatrix = new ColorMatrix();
    	colorMatrix.setSaturation(3f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        highlightPaint.setColorFilter(filter);
        highlightPaint.setFilterBitmap(true);
    }

	/**
	 * Copies the current bounds as the target, so place the button before starting; the 5000 ms
	 * backdating makes the next draw start the scroll.
	 */
	public void startTransition(Transition.Effect effect)
	{
		scrolling = true;
		
		lastFrameTime = System.currentTimeMillis()-5000;
		transition = new Transition(context);
		transition.init(effect, bounds);
	}

	/**
	 * Percentages of width and height; once set, stretched stays true and the scale is no longer
	 * used for touches.
	 */
	public void setPressStretch(float scaleX, float scaleY)
	{
		stretched = true;
		this.stretchX = scaleX;
		this.stretchY = scaleY;
	}
	
	/**
	 * When raised, the mode 0 pressed image is drawn 1.5 lower.
	 */
	public void setRaised(boolean raise)
	{
		this.raised = raise;
	}
}
