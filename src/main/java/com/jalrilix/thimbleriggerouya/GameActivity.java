package com.jalrilix.thimbleriggerouya;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

/**
 * Launcher activity: shows the GameView and gives it its sounds. Leaving stores the audio state
 * and stops the loop and the music; coming back restores the audio state.
 */
public class GameActivity extends Activity {

	GameView gameView;
	private boolean paused = false;
	private int soundsLoaded = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameView = new GameView(this, null, 0);
		setContentView(gameView);
		// Keys reach GameView.onKeyDown through focus, in touch mode too.
		gameView.setFocusableInTouchMode(true);
		gameView.requestFocus();

		GameView.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		GameView.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		GameView.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// playGameSound plays nothing until all four effects have loaded.
				if (status == 0 && ++soundsLoaded == 4) {
					gameView.loaded = true;
				}
			}
		});
		gameView.clickSoundID = GameView.soundPool.load(this, R.raw.finger_click, 1);
		gameView.gunshotSoundID = GameView.soundPool.load(this, R.raw.gunshot, 1);
		gameView.coinsSoundID = GameView.soundPool.load(this, R.raw.coins, 1);
		gameView.coinsSuccessSoundID = GameView.soundPool.load(this, R.raw.coinssuccess, 1);
		gameView.createMusicPlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		gameView.storeAudioState();
		gameView.stopThreadAndMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only after a pause: without a stored state, returnAudioState would turn the audio off.
		if (paused) {
			paused = false;
			gameView.returnAudioState();
		}
	}
}
