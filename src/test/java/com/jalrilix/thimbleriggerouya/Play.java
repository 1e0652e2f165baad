package com.jalrilix.thimbleriggerouya;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import tv.ouya.console.api.OuyaController;

/**
 * The game's host under Robolectric: builds the launcher activity and does only what the device
 * would: draws GameView frames every 25 ms into a 1280x720 canvas, gives MediaPlayer its media
 * info, turns the music volume up and reports the sound loads complete. Plays the steps of -Dsteps: key names O U Y A LEFT
 * RIGHT UP DOWN, a number of seconds of frames, or x,y for a tap; after each step it writes
 * target/play/NN-step.png and prints the game's state. As a device would, it keeps the app's
 * saved progress between runs, in target/play/playerdata. The tests use the same host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	static final Map<String, Integer> KEYS = new HashMap<String, Integer>();
	static {
		KEYS.put("O", OuyaController.BUTTON_O);
		KEYS.put("U", OuyaController.BUTTON_U);
		KEYS.put("Y", OuyaController.BUTTON_Y);
		KEYS.put("A", OuyaController.BUTTON_A);
		KEYS.put("LEFT", KeyEvent.KEYCODE_DPAD_LEFT);
		KEYS.put("RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT);
		KEYS.put("UP", KeyEvent.KEYCODE_DPAD_UP);
		KEYS.put("DOWN", KeyEvent.KEYCODE_DPAD_DOWN);
	}

	ActivityController<GameActivity> controller;
	GameActivity activity;
	Game game;
	Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
	/** The texts the last frame drew. */
	List<String> texts = new ArrayList<String>();
	Canvas canvas = new Canvas(screen) {
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	};

	/** Starts the launcher activity as the device would, with music and sound effects ready. */
	void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4250, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		game = activity.gameView.game;
		GameView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		for (int sound : new int[] {R.raw.finger_click, R.raw.gunshot, R.raw.coins, R.raw.coinssuccess}) {
			shadowOf(GameView.soundPool).notifyResourceLoaded(sound, true);
		}
	}

	void frame() {
		texts.clear();
		activity.gameView.onDraw(canvas);
		shadowOf(activity.getMainLooper()).idle();
	}

	/** Draws frames, pausing between them, until the time is up or the condition holds. */
	boolean frames(long millis, long pause, BooleanSupplier until) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			frame();
			if (until.getAsBoolean()) {
				return true;
			}
			Thread.sleep(pause);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	void key(String name) {
		int code = KEYS.get(name);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void play() throws Exception {
		File dir = new File("target/play");
		dir.mkdirs();
		File saved = new File(dir, "playerdata");
		File appFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "playerdata");
		if (saved.exists()) {
			Files.copy(saved.toPath(), appFile.toPath());
		}
		launch();
		String[] steps = ("start " + System.getProperty("steps", "")).trim().split("\\s+");
		for (int i = 0; i < steps.length; i++) {
			String step = steps[i];
			if (step.matches("\\d+(\\.\\d+)?")) {
				frames((long) (Double.parseDouble(step) * 1000), 25, () -> false);
			} else if (step.contains(",")) {
				String[] xy = step.split(",");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (KEYS.containsKey(step.toUpperCase())) {
				key(step.toUpperCase());
			}
			frames(100, 25, () -> false);
			String name = String.format("%02d-%s.png", i, step.replace(',', '_'));
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if (appFile.exists()) {
				Files.copy(appFile.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			System.out.printf("%s: status %d, shuffler %d, level %d, deal %d, coins %d, bet %d, \"%s\"%n",
					name, game.gameStatus(-1), game.shuffler.shufflerState,
					game.shuffler.getCurrentLevelIndex() + 1, game.shuffler.getCurrentLevel().currentDeal + 1,
					game.player.getCoins(), game.player.getBet(), game.shuffler.gameMessage);
		}
	}
}
