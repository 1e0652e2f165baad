/*
 * Surface view that creates the Game, the start and in-game screens and a loop thread. It sends
 * each frame and key to the screen for the game status (0 start, 1 playing), and touch only in
 * status 0. Surface callbacks start and stop the loop thread. Music plays on one static
 * MediaPlayer. While the silencing or pumping-up flag is set, each frame moves its volume one fade
 * step. Short sounds go through a static SoundPool.
 */
package com.jalrilix.thimbleriggerouya;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	// application context reference
	Context context;
	SurfaceHolder surfaceHolder;

	GameOnScreen gameOnScreen;
	StartingScreen startingScreen;

	Game game;

	// touch data
	float lastX, downX, upX;

	// game loop thread
	private GameLoopThread thread;

	// game timing fields
	long lastUpdate = 0;
	long sleepTime = 0;
	long lastClick=0;
	/**
	 * Status drawn in the previous frame. onDraw uses it to detect that status 0 has just been
	 * entered.
	 */
	int lastGameStatus=-1;
	String versionName="";
	
	static MediaPlayer mp;
	static SoundPool soundPool;
	static AudioManager audioManager;
	int runSoundID, thumbupSoundID,thumbdownSoundID,gunshotSoundID,coinsSoundID,coinsSuccessSoundID,clickSoundID,fanfareSoundID;
    /**
     * playGameSound plays nothing while this is false.
     */
    boolean loaded = false;
    boolean audioON=true;
    protected boolean beforeInterruptedSoundState;
    /**
     * Current player volume, stepped between 0 and the stream volume ratio by the two fade
     * methods.
     */
    private float musicVolume=0.0f;
    /**
     * While either flag is set, onDraw calls the matching fade method every frame. The fade clears
     * its flag once it reaches its target.
     */
    private boolean bSilencingMusic=false;
    private boolean bPumpingupMusic=false;
    int entertainermidi;
    boolean liteVersion;
    BroadcastReceiver menuReceiver;
    
	public GameView(Context contextS, AttributeSet attrs) {
		super(contextS, attrs);
		context = contextS;
		InitView();
	}

	public GameView(Context contextS, AttributeSet attrs, int styles) {
		super(contextS, attrs, styles);
		context = contextS;
		// Only this constructor listens for the OUYA menu, until the view leaves its window. When
		// the menu appears, the music is released and the loop thread stops.
		this.context.registerReceiver(menuReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if ("tv.ouya.intent.action.OUYA_MENU_APPEARING".equals(action)) {
	                // Pause music
		        	GameView.this.stopThreadAndMusic();
		        }
		    }
		  }, new IntentFilter("tv.ouya.intent.action.OUYA_MENU_APPEARING"));
		InitView();
	}

	void InitView() {

		// create a new game looper		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		
		game=new Game(getContext());

		// Status 0 is set before the screens are built, so the first frame shows the start screen.
		game.initGame();

		game.gameStatus(0);
		gameOnScreen = new GameOnScreen(game,this);
		startingScreen = new StartingScreen(game,this);
		// The thread is created but not started here. surfaceCreated starts it once there is a
		// surface to draw on.
		thread = new GameLoopThread(holder, context, new Handler(), this);
		setFocusable(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the three-argument constructor registers a receiver. Setting it to null stops a
		// second detach from unregistering it twice.
		if (menuReceiver!=null) {
			context.unregisterReceiver(menuReceiver);
			menuReceiver=null;
		}
	}

	void createMusicPlayer() {
		// mp is static, so all views share one player. It is created only while none exists.
		if (mp==null) {
			mp=MediaPlayer.create(getContext(),R.raw.entertaineradamcuerden);
		}
	}

	void stopThreadAndMusic() {
		if (mp!=null) {
			mp.release();
			mp=null;
		}
		// The loop ends after its current frame. No join is made here, unlike in surfaceDestroyed.
		this.thread.state=GameLoopThread.PAUSED;			
	}


	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
		boolean retry = true;
		// join waits for the loop to exit, so no frame is drawn after the surface is gone. An
		// interrupted join is retried.
		this.thread.state = GameLoopThread.PAUSED;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A paused thread has left or is leaving run and cannot be restarted, so a new one is
		// made. Otherwise the thread from InitView is started.
		if (thread.state == GameLoopThread.PAUSED) {
			thread = new GameLoopThread(getHolder(), context, new Handler(), this);
			thread.start();
		} else {
			thread.start();
		}

	}
	
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Each frame moves any fade in progress one step.
		if (this.bSilencingMusic) silenceMusic();
		if (this.bPumpingupMusic) pumpupMusic();

		switch (game.gameStatus(-1)) {
			case 0:
				startingScreen.onDraw(canvas);
				// Runs only on the first frame after entering status 0. lastGameStatus starts at
				// -1, so the very first frame counts.
				if (this.lastGameStatus!=0&&!bSilencingMusic&&this.audioON&&!bPumpingupMusic) {
					// With no player, nothing plays here. A playing player is faded in rather than
					// restarted.
					if (mp!=null) {
						if (!mp.isPlaying()) {
							restartMusic(); 
						} else {
							pumpupMusic();
						}
					}
				}
				this.lastGameStatus=0;
				break;

			case 1:
				gameOnScreen.onDraw(canvas);
				this.lastGameStatus=1;
				break;

			default:
				break;
			}
	}

	public void restartMusic() {
		try {
			if (mp!=null) {
				// The old player is always released and replaced, so playback loops from the
				// start. Both fade flags are cleared. Errors are only logged.
				mp.reset();
				mp.release();
				mp=null;
			}
			if (mp==null) {
				createMusicPlayer();
			}
			bSilencingMusic=false;
			mp.setLooping(true);
			mp.seekTo(0);
			mp.start();
			bPumpingupMusic=false;
		} catch (Exception e) {
			Log.e("Cup Game", "GameView.restartMusic",e);

		}
	}

	public void storeAudioState() {
		// Pair with returnAudioState. Without a prior call, it restores the field's default,
		// false.
		beforeInterruptedSoundState=this.audioON;
		this.audioON=false;
	}

	public void returnAudioState() {
		this.audioON=beforeInterruptedSoundState;
		if (this.audioON) restartMusic();
	}

	public void silenceMusic() {
		// fast off
		if (bSilencingMusic) {
			// The first call only sets the flag. Each later call removes a tenth of the stream
			// ratio. For example, stream 10 of 15 gives 0.667 with a step of 0.0667, about ten
			// frames to reach 0, where it clamps and stops.
			float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			float volume = streamVolumeCurrent / streamVolumeMax;
			this.musicVolume=this.musicVolume-volume/10;
			if (this.musicVolume<=0) {
				this.bSilencingMusic=false;
				this.musicVolume=0;
			}
		} else {
			this.bSilencingMusic=true;
		}
		if (mp!=null) {
			mp.setVolume(musicVolume, musicVolume);
		}
	}
	
	public void pumpupMusic() {
		// Does nothing while audio is off. The target is the stream ratio, reached in fifths.
		if (this.audioON) {
			// The first call only sets the flag. Each later call adds a fifth of the stream ratio.
			// For example, a ratio of 0.5 rises by 0.1 per frame and clamps at 0.5 after about
			// five steps.
			if (this.bPumpingupMusic) {
				float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
				float volume = streamVolumeCurrent / streamVolumeMax;
				this.musicVolume=this.musicVolume+volume/5;
				if (this.musicVolume>=volume) {
					this.bPumpingupMusic=false;
					this.musicVolume=volume;
				}
			} else {
				this.bPumpingupMusic=true;
			}
			if (mp!=null) {
				mp.setVolume(musicVolume, musicVolume);
			}
		}
	}
	
	public void playGameSound(int soundToPlay) {
		// Sound codes are mapped to loaded IDs. A code not listed leaves the ID at 0.
		int soundToPlayID=0;
		if (soundToPlay==1) soundToPlayID=runSoundID;
		if (soundToPlay==2) soundToPlayID=thumbupSoundID;
		if (soundToPlay==3) soundToPlayID=thumbdownSoundID;
		if (soundToPlay==4) soundToPlayID=fanfareSoundID;
		if (soundToPlay==5) soundToPlayID=entertainermidi;
		if (soundToPlay==10) soundToPlayID=gunshotSoundID;
		if (soundToPlay==11) soundToPlayID=coinsSoundID;
		if (soundToPlay==12) soundToPlayID=coinsSuccessSoundID;
		if (soundToPlay==13) soundToPlayID=clickSoundID;
		float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		float volume = streamVolumeCurrent / streamVolumeMax;
		// Both channels play at the stream ratio, with priority 1, no loop and normal rate.
		if (loaded) soundPool.play(soundToPlayID,volume, volume,1,0,1f);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyHandled=false;
		if (game.gameStatus(-1)==0) {
			keyHandled=startingScreen.handleOuyaKey(keyCode);
		}
		// The status is read again. If the start screen's handler switches it to 1, the game
		// screen also gets this key and its result replaces the first one.
		if (game.gameStatus(-1)==1) { 
			keyHandled=gameOnScreen.handleOuyaKey(keyCode);				
		} 
		// Unhandled keys fall back to the default view handling.
		return keyHandled||super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the start screen handles touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && game.gameStatus(-1) == 0) {
			return startingScreen.handleClick(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("WrongCall")
	void redrawGameView() {
		// Draws a frame on the caller's thread. It synchronizes on the same holder the loop thread
		// locks, so the two draws don't overlap.
		Canvas c = null;
		try {
            c = getHolder().lockCanvas();
            synchronized (getHolder()) {
                onDraw(c);
            }
        } catch (Exception e) {
			Log.e("Cup Game", "GameView",e);
        } finally {
            if (c != null) {
                getHolder().unlockCanvasAndPost(c);
            }
        }		
	}

}
