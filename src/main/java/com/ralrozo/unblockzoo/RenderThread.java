package com.ralrozo.unblockzoo;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RenderThread extends Thread {

	/** The render loop keeps running while this is 1 */
	int runState = 1;

	/** Handle to the surface manager object we interact with */
	public SurfaceHolder holder;
	private GameView view;
	boolean drawn;

	/** When set, the locked canvas is not unlocked and posted **/
	private static boolean preserveCanvas = false;

	// Constructor
	public RenderThread(SurfaceHolder sh, GameView gv, boolean cleanCanvas) {
		view = gv;
		holder = sh;
		preserveCanvas = cleanCanvas;
		drawn = false;
		runState = 1;
	}

	/**
	 * The actual render loop, call back to the view to draw the state
	 */
	public void run() {
		// A canvas kept locked while preserveCanvas is set is posted once the flag is cleared.
		Canvas c = null;
		// Make sure the thread has not been paused
		while (runState == 1) {

			// Lock the canvas for drawing
			synchronized (holder) {
				try {
					if (!drawn) {
						c = view.getHolder().lockCanvas(null);
						drawn = c != null;
						if (c != null) {
							view.renderFrame(c);
						}
					}
				} finally {
					// Make sure we unlock the canvas
					if (c != null && !preserveCanvas) {
						holder.unlockCanvasAndPost(c);
						c = null;
						drawn = false;
					}
				}
			}

			// Let other threads run
			try {
				sleep(1);
			} catch (InterruptedException ex) {
				Logger.getLogger(RenderThread.class.getName()).log(Level.SEVERE,
						null, ex);
			}
		}
	}

	protected static void setPreserveCanvas(boolean s) {
		preserveCanvas = s;
	}

}
