/*
 * Draws animated frames from a sprite sheet, with one method per playback pattern, each called
 * once per rendered frame with a canvas, a bitmap id and a destination rectangle. Most methods add
 * Transition.getFrameDelta() to elapsed and advance an index once elapsed reaches the turns
 * duration. They then draw the matching column, and sometimes row, through BitmapCache using
 * normalized source coordinates. All methods share frameIndex, row, step and elapsed, so one
 * instance should drive one pattern at a time. reset() restores those counters, and several
 * one-shot methods call it themselves when they signal completion.
 */
package com.ralrozo.an.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.Transition;

/**
 * Animates frames from a sprite sheet.
 */
public class FrameAnimator {
	/**
	 * Direction for drawBackAndForth, flipped between 1 and -1 at frames 3 and 0.
	 */
	int stepRange = 1;
	int step = 1;
	int loopStep = 1;
	/**
	 * Added to maxFrames on each fadeOut tick, so maxFrames counts down from 7.
	 */
	int countdown = -1;
	int bounceStep = 1;
	/**
	 * Used as the drawn frame by fadeOut; reset() does not restore it, so fadeOut plays once per
	 * instance unless it is set again.
	 */
	public int maxFrames = 7;
	public int frameIndex = 0;
	public int repeatCount = 0;
	public int row = 0;
	public int columns = 4;
	public int phase = 1;
	public int loopPhase = 1;
	public int delayA = 100, delayB = 500, delayC = 250;
	/**
	 * Tick length for drawTwoStage, switched between 2000 and 50 by that method.
	 */
	public int delay = 2000;
	/**
	 * Frame time accumulated since the last advance, shared by every timed method.
	 */
	float elapsed = 0;
	/**
	 * Column used by drawGridRows, starting at 6; reset() puts it back to 6.
	 */
	public int frameRow = 6;
	public int sequence = 2;
	/**
	 * drawPaintedFrames takes its own Paint parameter, which shadows this field.
	 */
	public Paint paint = new Paint();
	/**
	 * Loops through eight frames.
	 */
	public void drawCycle(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		// With turns 100 and deltas of 16, the index advances on the seventh call, when elapsed
		// reaches 112, and elapsed then restarts at 0.
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
			if (this.frameIndex > 7) {
				this.frameIndex = 0;
			} 
		}
		// The source spans frameIndex/8 to (frameIndex+1)/8 across the full height; frame 3 gives
		// 0.375 to 0.5.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
	}
	/**
	 * plays frames back and forth
	 */
	public void drawPingPong(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
			if (this.frameIndex > 7) {
				// The end frames repeat: from 7 the next tick gives 8, which is clamped back to 7
				// with step -1, so frames 7 and 0 each show for two ticks. Because step is shared,
				// other methods then run backwards until reset().
				this.frameIndex = 7;
				step = -1;
			}
			if (this.frameIndex < 0) {
				this.frameIndex = 0;
				step = 1;
			}
		}
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
	}
	/**
	 * Loops through four frames.
	 */
	public void drawQuarter(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
			if (this.frameIndex > 3) {
				this.frameIndex = 0;
			} 
		}
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/4f, 0, (this.frameIndex+1)/4f, 1, true);
	}
	/**
	 * plays frames back and forth from 1 to 4
	 */
	public void drawQuarterPingPong(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			// The direction flips on reaching 3 or 0 without clamping, giving 0,1,2,3,2,1,0,1,
			// with each end frame shown once.
			this.frameIndex += bounceStep;
			if (this.frameIndex >= 3) {
				bounceStep = -1;
			} 
			if (this.frameIndex <= 0) {
				bounceStep = 1;
			} 
		}
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/4f, 0, (this.frameIndex+1)/4f, 1, true);
	}
	/**
	 * Play frames once.
	 */
	public boolean playOnce(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		boolean b;
		// Frame 7 is drawn before the end check, so the call that draws it also resets and returns
		// false.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
		if (this.frameIndex >= 7) {
				this.frameIndex = 0;
			reset();
			b = false;
		} else {
			b = true;
		}
		return b;
	}
	/**
	 * frames count up, and return 1 once the last frame is reached
	 * 
	 */
	public int playOnceCode(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		// Returns 1 on the call that draws frame 7 and resets, and 0 on every other call.
		int code = 0;
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
		if (this.frameIndex >= 7) {
			reset();
			code = 1;
		}
		return code;
	}
	/**
	 * Play half of the frames
	 */
	public int playHalf(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		int code = 0;
		// The source height ends at 0.5, so only the top half of the sheet is used, ending at
		// frame 5.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 0.5f, true);
		if (this.frameIndex >= 5) {
			reset();
			code = 1;
		}
		return code;
	}
	

	/**
	 * A skittish grid array
	 */
	public void drawGridRows(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			// Trace from the start: frameRow 6 on row 0; the next tick gives 7, which wraps to
			// frame 0 on row 1, then frame 1 on row 1. After that the clamp holds frame 1 of row 1
			// for good, and top-row frame 7 is never drawn.
			frameRow += step;
		}
		if (frameRow >= 7) {
			frameRow = 0;
			row++;
		}
		if (frameRow >= 1 && row >= 1) {
			frameRow = 1;
			row = 1;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, frameRow/8f, row/2f, (frameRow+1)/8f, (row+1)/2f, true);
	}
	/**
	 * Plays both frame rows once, then stops
	 */
	public boolean drawGridOnce(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		if (this.frameIndex > 7) {
			this.frameIndex = 0;
			// Once the index passes 7, the bottom row starts. The method returns false and resets
			// on the call where row passes 1.
			row++;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, row/2f, (this.frameIndex+1)/8f, (row+1)/2f, true);
		boolean b;
		if (row > 1) {
			reset();
			b=false;
		} else {
			b=true;
		}
		return b;
	}
	/**
	 * Just plays 1-6
	 */
	public void drawHalfLoop(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		// Loops over indexes 0 to 5 of the top half of the sheet.
		if (this.frameIndex > 5) {
			this.frameIndex = 0;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 0.5f, true);
	}
	/**
	 * A loop, then a single set of frames once.
	 */
	public boolean drawGridSequence(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		// Row 0 loops once, then row 1 plays up to frame 7. Since reset() runs in the same call
		// that returns true, the next call starts again at row 0, frame 0, so true comes once per
		// pass.
		if (this.row == 0 && this.frameIndex > 7) {
			this.frameIndex = 0;
			row++;
		}
		if (this.row == 1 && this.frameIndex >= 7) {
			this.row = 1;
			this.frameIndex = 7;
			step = 0;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, row/2f, (this.frameIndex+1)/8f, (row+1)/2f, true);
		boolean b = false;
		if (this.row == 1 && this.frameIndex == 7) {
			reset();
			b = true;
		}
		return b;
	}
	/**
	 * Loops through eight frames of the top half
	 */
	public void drawCappedLoop(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		if (this.frameIndex > 7) {
			this.frameIndex = 0;
		}
		
		// Eight-frame loop limited to the top half of the sheet.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 0.5f, true);
	}
	/**
	 * Sixteen-column strip with its own direction, loopStep; as in drawPingPong, frames 15 and 0
	 * each show for two ticks.
	 */
	public void drawBounce16(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += loopStep;
		}
		if (this.frameIndex > 15) {
			this.frameIndex = 15;
			loopStep = -1;
		} else if (this.frameIndex < 0) {
			this.frameIndex = 0;
			loopStep = 1;
		}
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/16f, 0, (this.frameIndex+1)/16f, 1, true);
	}
	/**
	 * Stops on frame 7 and holds it; the caller must call reset() to replay.
	 */
	public void drawClampedEight(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		if (this.frameIndex >= 7) {
			this.frameIndex = 7;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
	}
	/**
	 * Counts the frames down to the first one, returns false once it is reached.
	 */
	public boolean fadeOut(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		// Starting from 7, it reaches frame 0 after seven ticks, then keeps drawing frame 0 and
		// returns false.
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.maxFrames += countdown;
		}
		if (this.maxFrames <= 0) {
			this.maxFrames = 0;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.maxFrames/8f, 0, (this.maxFrames+1)/8f, 1, true);
		
		return this.maxFrames > 0;
	}
	/**
	 * Only plays once, draws the last frame for ever after that.
	 */
	public boolean drawClampedSix(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		if (this.frameIndex >= 7) {
			this.frameIndex = 7;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
		
		// Returns false from frame 6 onward, even though drawing goes on to frame 7 and holds it
		// there.
		return this.frameIndex < 6;
	}
	/**
	 * Only plays once, pauses for a number of counts on two frames if the maxCount is num.
	 */
	public boolean drawWithHold(Canvas canvas, int id, float l, float t, float w, float h, int turns, int firstFrame, int secondFrame, int maxCount) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			// With firstFrame 2, secondFrame 5 and maxCount 6, frame 2 stays for three more ticks
			// and frame 5 for six before moving on by 1 rather than by step. repeatCount is not
			// cleared by reset(). If both frames are equal, maxCount applies.
			boolean b = this.frameIndex == firstFrame || this.frameIndex == secondFrame;
			if (b) {
				this.repeatCount++;

				int count = 3;
				if (this.frameIndex == secondFrame) {
					count = maxCount;
				}
				if (this.repeatCount >= count) {
					this.repeatCount = 0;
					this.frameIndex++;
				}
			} else {
				this.frameIndex += step;
			}
		}
		
		
		// The source starts at height 0.5, so only the bottom half of the sheet is drawn.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0.5f, (this.frameIndex+1)/8f, 1, true);
		
		boolean b = true;
		if (this.frameIndex >= 7) {
			frameIndex = 0;
			b = false;
		} 
		
		return b;
	}
	/**
	 * Just draws the second half of the frames after playing once.
	 */
	public boolean drawClampedOnce(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		
		// Bottom half of the sheet; on the call that draws frame 7 the index wraps to 0 and false
		// is returned, so further calls play it again.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0.5f, (this.frameIndex+1)/8f, 1, true);
		
		boolean b = true;
		if (this.frameIndex >= 7) {
				this.frameIndex = 0;
			b = false;
		} 
		
		return b; 
	}
	/**
	 * Holds the first of two frames for a long time, shows the second briefly, then repeats
	 */
	public void drawTwoStage(Canvas canvas, int id, float l, float t, float w, float h) {
		elapsed += Transition.getFrameDelta();
		// Frame 0 waits 2000 units; on reaching frame 1 the delay drops to 50. The next advance
		// gives 2, which wraps to 0 and restores 2000. The sheet has two columns.
		if (elapsed / delay >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		
		}
		if (this.frameIndex == 1) {
			this.delay = 50;
		}
		if (this.frameIndex > 1) {
			this.frameIndex = 0;
			this.delay = 2000; 
		} 
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/2f, 0, (this.frameIndex+1)/2f, 1, true);
	}
	
	
	
	/**
	 * Advances only while moving; returns true once the fourth frame is reached.
	 */
	public boolean drawConditional(Canvas canvas, int id, float l, float t, float w, float h, int turns, boolean moving) {
		elapsed += Transition.getFrameDelta();
		// Elapsed keeps growing while not moving, so the first call after movement resumes can
		// advance at once.
		if (moving && elapsed / turns >= 1) {
			elapsed = 0;
			this.frameIndex += step;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
		boolean b = false;
		if (this.frameIndex >= 3) {
			this.frameIndex = 0;
			b = true;
		}
		return b;
	}
	/**
	 * Play frames back and forth
	 */
	public boolean drawBackAndForth(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (elapsed / turns >= 1) {
			elapsed = 0;
			// Trace: 0,1,2,3, then a clamp to 3 with stepRange -1, then 2,1,0. Reaching 0 on the
			// way back returns true and turns forward again, once per round trip.
			this.frameIndex += stepRange;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/8f, 0, (this.frameIndex+1)/8f, 1, true);
		
		boolean b = false;
		if (this.frameIndex >= 3) {
			this.frameIndex = 3;
			stepRange = -1;
		} 
		if (this.frameIndex <= 0 && stepRange == -1) {
			this.frameIndex = 0;
			stepRange = 1;
			b = true;
		} 
		
		return b;
	}
	/**
	 * Like drawFourFrames, but drawn with the given paint.
	 */
	public void drawPaintedFrames(Canvas canvas, int id, float l, float t, float w, float h, int turns, Paint paint) {
		elapsed += Transition.getFrameDelta();
		// Frame 0 waits the full turns duration, while later frames advance every 25 units.
		if (this.frameIndex == 0) {
			if (elapsed / turns >= 1) {
				elapsed = 0;
				this.frameIndex += step;
			}
		} else {
			if (elapsed / 25 >= 1) {
				elapsed = 0;
				this.frameIndex += step;
			}
		}
		
		BitmapCache.drawImageRegionPaint(canvas, id, l, t, w, h, this.frameIndex/4f, 0, (this.frameIndex+1)/4f, 1, paint);
		
		// Frame 3 is drawn for a single call before the index returns to 0.
		if (this.frameIndex >= 3) {
			this.frameIndex = 0;
		} 
	}
	/**
	 * A loop through all 4 frames in sequence.
	 */
	public void drawFourFrames(Canvas canvas, int id, float l, float t, float w, float h, int turns) {
		elapsed += Transition.getFrameDelta();
		if (this.frameIndex == 0) {
			if (elapsed / turns >= 1) {
				elapsed = 0;
				this.frameIndex += step;
			}
		} else {
			if (elapsed / 25 >= 1) {
				elapsed = 0;
				this.frameIndex += step;
			}
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/4f, 0, (this.frameIndex+1)/4f, 1, true);
		
		if (this.frameIndex >= 3) {
			this.frameIndex = 0;  
		} 
	}
	/**
	 * Static frame
	 */
	public void drawStatic(Canvas canvas, int id, float l, float t, float w, float h, int frame) {
		// Takes no time and changes no shared state; it draws the given column of an eight-column
		// strip.
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, frame/8f, 0, (frame+1)/8f, 1, true);
	}
	/**
	 * Animated timeline request
	 */
	public void drawTimeline(Canvas canvas, int id, float l, float t, float w, float h) {
		// Trace from the start (loopPhase 1, frameIndex 0, phase 1): the ticks up to loopPhase 6
		// move to frame 5, phase 6, on the top row. At loopPhase 7, frame 6 wraps to 0 while phase
		// 7 selects the bottom row. At loopPhase 8 it jumps to frame 4, phase 5. Ticks wait 1000
		// after loopPhase 1, 6, 8, 12 or 16 and 100 otherwise, and reset() does not touch
		// loopPhase, phase or delayB.
		elapsed += Transition.getFrameDelta();
		if (elapsed / delayB >= 1) {
			elapsed = 0;
			loopPhase++;
			if (loopPhase == 1 || loopPhase == 6 || loopPhase == 8 || loopPhase == 12 || loopPhase == 16) {
				delayB = 1000;
			} else {
				delayB = 100;
			}
			if (loopPhase > 27) {
				loopPhase = 1;
				phase=0;
			}
			if (loopPhase < 8 || (loopPhase > 13 && loopPhase < 17)) {
				this.frameIndex++;
				phase++;
			} else if (loopPhase == 8) {
				this.frameIndex = 4;
				phase=5;
			} else if (loopPhase > 8 && loopPhase < 13) {
				this.frameIndex--;
				phase--;
			} else if (loopPhase <= 16) {
				if (loopPhase == 13) {
					this.frameIndex = 2;
					phase=9;
				}
			} else {
				this.frameIndex--;
				phase--;
			}
		}
		// The wrap keeps frameIndex within 0 to 5 for the six-column sheet.
		if (this.frameIndex > 5) {
			this.frameIndex = 0;
		}
		if (this.frameIndex < 0) {
			this.frameIndex = 5;
		}
		if (this.phase > 6) {
			this.row = 1;
		} else {
			this.row = 0;
		}
		
		BitmapCache.drawImageRegion(canvas, id, l, t, w, h, this.frameIndex/6f, row/2f, (this.frameIndex+1)/6f, (row+1)/2f, true);
	} 
	
	/**
	 * This leaves maxFrames, repeatCount, stepRange, loopStep, bounceStep, delay, delayB,
	 * loopPhase and phase unchanged, so patterns that use them keep their progress.
	 */
	public void reset() {
		this.frameIndex = 0;
		this.row = 0;
		this.frameRow = 6;
		this.sequence = 2;
		this.elapsed = 0;
		this.step = 1;
	}
}
