/*
 * Draws the game on its own thread. While state is RUNNING it locks the canvas, lets GameView draw
 * one frame, posts the frame, then sleeps for the rest of the frame time. Setting state to PAUSED
 * ends the loop after the current frame. A finished Java thread cannot be started again.
 */
package com.jalrilix.thimbleriggerouya;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

@SuppressLint("WrongCall")
public class GameLoopThread extends Thread {

	static public final int RUNNING = 1;
	static public final int PAUSED = 2;
	int state = RUNNING;
	
	private long sleepTime;
	private SurfaceHolder mSurfaceHolder;
	GameView gameView;

	public GameLoopThread(SurfaceHolder surfaceHolder, Context context,
			Handler handler, GameView gameView) {
		mSurfaceHolder = surfaceHolder;
		this.gameView = gameView;
	}

	
	@SuppressLint("WrongCall")
	@Override
	public void run() {

		while (state==RUNNING) {
			long beforeTime = System.nanoTime();
			Canvas c = null;

			try {
				// Drawing runs under the holder lock, which redrawGameView also takes.
				c = mSurfaceHolder.lockCanvas(null);
				synchronized (mSurfaceHolder) {
					gameView.onDraw(c);
				}
			} catch (Exception e) {
				Log.e("CupGame", "GameLoopThread",e);
			} finally {
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}

			
			// calc time to sleep
			if (this.gameView.game.gameStatus(-1)!=0&&this.gameView.game.gameStatus(-1)!=2) {
				// The frame budget is 100 ms when the status is not 0 or 2, and 25 ms otherwise.
				// For example, a 30 ms draw on a 25 ms budget gives -5 and no sleep.
				sleepTime = 100L - (System.nanoTime() - beforeTime) / 1000000L;
			} else {
				sleepTime = 25L - (System.nanoTime() - beforeTime) / 1000000L;
			}
			
			try {
				if (sleepTime>0)
					sleep(sleepTime);
			} catch (InterruptedException ex) {
				Log.e("Cup Game", "GameLoopThread", ex);
			}
		}
	}

}
