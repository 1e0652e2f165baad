/*
 * Drives the whole app through Play: each test relaunches GameActivity, optionally over saved
 * progress, presses console keys or taps, draws frames and checks screens, shuffler states, coins,
 * bets, the saved file and audio. Progress is seeded with completed, so a player enters a level
 * with 10 coins plus the outcomes of the levels before it. untilState and shootAt wait for a deal
 * phase and fire at the cup holding a given ball.
 */
package com.jalrilix.thimbleriggerouya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** One test a job, through the launcher activity, its keys and taps and the host's frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {

	Play host = new Play();

	/**
	 * Progress is written before launch because the start screen reads it; the final frame fills
	 * host.texts with the start screen's texts.
	 */
	void launch(String savedProgress) {
		GameView.mp = null; // as in a new process
		if (savedProgress != null) {
			GameUtils.storeGameStatus(RuntimeEnvironment.getApplication(), "playerdata", savedProgress);
		}
		host.launch();
		host.frame();
	}

	/**
	 * Matches Player.toJSON character for character, as the last-deal test compares strings:
	 * completed(5, -2) gives
	 * {"levelscompleted":[{"level":0,"outcome":5},{"level":1,"outcome":-2}]}.
	 */
	static String completed(int... outcomes) {
		StringBuilder sb = new StringBuilder("{\"levelscompleted\":[");
		for (int i = 0; i < outcomes.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"level\":" + i + ",\"outcome\":" + outcomes[i] + "}");
		}
		return sb.append("]}").toString();
	}

	StartingScreen start() {
		return host.activity.gameView.startingScreen;
	}

	GameOnScreen table() {
		return host.activity.gameView.gameOnScreen;
	}

	int state() {
		return host.game.shuffler.shufflerState;
	}

	/**
	 * A frame after each key, so texts and positions reflect that key before the next one is
	 * pressed.
	 */
	void keys(String... names) {
		for (String name : names) {
			host.key(name);
			host.frame();
		}
	}

	/**
	 * Frames run unpaused for up to 20 s; the extra frame makes the texts come from a frame that
	 * began in the wanted state.
	 */
	void untilState(int wanted) throws InterruptedException {
		assertTrue("shuffler state " + wanted, host.frames(20000, 0, () -> state() == wanted));
		host.frame();
	}

	Point cupWith(int ball) {
		return ShufflerTest.cupWith(host.game.shuffler, ball);
	}

	/**
	 * Only right and down moves are used, so this relies on both wrapping at the table's edge;
	 * only the shot gets a frame.
	 */
	void shootAt(Point p) {
		while (table().targetPos.x != p.x) {
			host.key("RIGHT");
		}
		while (table().targetPos.y != p.y) {
			host.key("DOWN");
		}
		host.key("O");
		host.frame();
	}

	@Test
	public void launchShowsStartScreenAndStartsMusic() {
		launch(null);
		assertEquals(0, host.game.gameStatus(-1));
		assertTrue(host.texts.contains("LEVEL 1"));
		assertTrue(host.texts.contains("LEVEL 15"));
		assertTrue(GameView.mp.isPlaying());
	}

	@Test
	public void dpadChoosesLevelAndScrolls() {
		launch(null);
		keys("RIGHT", "RIGHT");
		assertEquals(2, start().selectedLevel);
		// Each level moves the scroll target by 200: level 2 gives 350 - 400 = -50, and LEFT stops
		// at level 0, back at 350.
		assertEquals(-50f, start().scrollTargetX, 0);
		keys("LEFT", "LEFT", "LEFT");
		assertEquals(0, start().selectedLevel);
		assertEquals(350f, start().scrollTargetX, 0);
		assertTrue(shadowOf(GameView.soundPool).wasResourcePlayed(R.raw.finger_click));
	}

	@Test
	public void levelInfoOpensClosesStartsAndRefuses() {
		// level 3 needs 5 coins and the player enters it with 1; level 4 is locked
		launch(completed(-5, -4));
		keys("O");
		assertTrue(start().showEnterLevelInfo);
		assertTrue(host.texts.contains("LEVEL 1 Easy start"));
		keys("A");
		assertFalse(start().showEnterLevelInfo);
		// Status stays 0 for level 4 and then for level 3, entered with 10 - 5 - 4 = 1 coin; the
		// third try, level 2, starts.
		keys("RIGHT", "RIGHT", "RIGHT", "O", "O");
		assertEquals(0, host.game.gameStatus(-1));
		keys("LEFT", "O", "O");
		assertEquals(0, host.game.gameStatus(-1));
		keys("LEFT", "O", "O");
		assertEquals(1, host.game.gameStatus(-1));
		assertEquals(1, host.game.shuffler.getCurrentLevelIndex());
	}

	@Test
	public void dealBetsAimAndPaysBetTimesBalls() throws Exception {
		// level 4: two balls, bets 10 to 15
		launch(completed(3, 25, 15));
		keys("RIGHT", "RIGHT", "RIGHT", "O", "O");
		untilState(Shuffler.STATE_SHUFFLING);
		// The music is up while the cups shuffle and faded out once betting opens.
		assertTrue(shadowOf(GameView.mp).getLeftVolume() > 0);
		untilState(Shuffler.STATE_BETTING);
		assertTrue(host.frames(1000, 0, () -> shadowOf(GameView.mp).getLeftVolume() == 0));
		// Level 4 is entered with 10 + 3 + 25 + 15 = 53 coins; the deal takes the minimum bet of
		// 10.
		assertEquals(43, host.game.player.getCoins());
		assertEquals(10, host.game.player.getBet());
		keys("Y", "U", "A");
		assertEquals(38, host.game.player.getCoins());
		assertEquals(15, host.game.player.getBet());
		assertEquals(new Point(100, 0), table().targetPos);
		// RIGHT wraps x from 100 to -100; two UPs take y from 0 to -100, then wrap it to 100.
		keys("RIGHT", "UP", "UP");
		assertEquals(new Point(-100, 100), table().targetPos);
		shootAt(cupWith(1));
		assertEquals(Shuffler.STATE_BETTING, state());
		shootAt(cupWith(2));
		assertEquals(Shuffler.STATE_ALLFOUND, state());
		// The 15 staked comes back plus 15 per ball found: 38 + 15 + 30 = 83.
		assertEquals(38 + 15 + 15 * 2, host.game.player.getCoins());
		assertTrue(host.texts.contains("YOU GOT IT!"));
	}

	@Test
	public void lastDealSavesRecordAndPanelKeysReplayNextAndMenu() throws Exception {
		launch(null);
		keys("O", "O");
		Level level = host.game.shuffler.getCurrentLevel();
		level.currentDeal = level.dealCount - 2; // the coming deal is the last one
		untilState(Shuffler.STATE_BETTING);
		shootAt(cupWith(1));
		assertTrue(host.frames(5000, 0, () -> table().showEnterLevelInfo));
		String saved = GameUtils.loadGameStatus(host.activity, "playerdata");
		assertEquals(completed(host.game.player.getBestOutcomeForLevel(0)), saved);
		assertTrue(host.texts.contains("NEXT: LEVEL 2 Earn some Coins"));
		// U replays the level from deal -1; O then moves to index 1; A returns to the start
		// screen.
		host.key("U");
		assertEquals(0, host.game.shuffler.getCurrentLevelIndex());
		assertEquals(-1, level.currentDeal);
		assertEquals(Shuffler.STATE_CLEANINGTABLE, state());
		table().showEnterLevelInfo = true; // as the last deal's countdown leaves it
		host.key("O");
		assertEquals(1, host.game.shuffler.getCurrentLevelIndex());
		assertEquals(Shuffler.STATE_CLEANINGTABLE, state());
		table().showEnterLevelInfo = true;
		keys("A");
		assertEquals(0, host.game.gameStatus(-1));
	}

	@Test
	public void fullVersionLevelsStayRefused() {
		// Nine outcomes unlock up to level 10, reached by nine RIGHTs without frames between them.
		launch(completed(3, 25, 15, 90, 30, 100, 30, 100, 90));
		for (int i = 0; i < 9; i++) {
			host.key("RIGHT");
		}
		keys("O");
		assertTrue(host.texts.contains("LEVEL 10 Long shuffle with speed (only in full version)"));
		keys("O");
		assertEquals(0, host.game.gameStatus(-1));
		assertTrue(start().showPurchaseInfo);
		// the panel after level 9 offers level 10 only in the full version
		keys("A", "LEFT", "O", "O");
		assertEquals(8, host.game.shuffler.getCurrentLevelIndex());
		table().showEnterLevelInfo = true;
		host.frame();
		assertTrue(host.texts.contains("NEXT: LEVEL 10 Long shuffle with speed (only in full version)"));
		keys("O");
		assertTrue(table().showPurchaseInfo);
		assertEquals(8, host.game.shuffler.getCurrentLevelIndex());
	}

	@Test
	public void missLosesBetThenGameOverAndMenu() throws Exception {
		launch(completed(-7));
		keys("RIGHT", "O", "O");
		untilState(Shuffler.STATE_BETTING);
		keys("U");
		assertEquals(2, host.game.player.getBet());
		keys("A", "U", "U");
		// Entered with 10 - 7 = 3 coins, the whole 3 ends up staked, so the miss leaves nothing
		// for a next deal.
		assertEquals(3, host.game.player.getBet());
		assertEquals(0, host.game.player.getCoins());
		shootAt(cupWith(0));
		assertEquals(Shuffler.STATE_FAILED, state());
		assertEquals(0, host.game.player.getBet());
		untilState(Shuffler.STATE_GAMEOVER);
		assertTrue(host.texts.contains("GAME OVER!"));
		keys("A");
		assertEquals(0, host.game.gameStatus(-1));
	}

	@Test
	public void helpOpensScrollsCloses() throws Exception {
		launch(null);
		keys("Y");
		// Kept in a local because A clears start().helpView.
		View help = start().helpView;
		assertEquals("file:///android_asset/help.html", shadowOf(start().helpView).getLastLoadedUrl());
		assertNotNull(host.activity.getAssets().open("help.html"));
		// DOWN, DOWN, UP leaves the page one 50 px step down.
		keys("DOWN", "DOWN", "UP");
		assertEquals(50, help.getScrollY());
		keys("A");
		assertNull(start().helpView);
		assertNull(help.getParent());
		assertTrue(shadowOf((WebView) help).wasDestroyCalled());
	}

	@Test
	public void musicToggles() {
		launch(null);
		keys("U");
		assertFalse(host.activity.gameView.audioON);
		assertEquals(0f, shadowOf(GameView.mp).getLeftVolume(), 0);
		keys("U");
		assertTrue(host.activity.gameView.audioON);
		assertTrue(GameView.mp.isPlaying());
	}

	@Test
	public void effectsPlayThroughSoundPool() {
		launch(null);
		// Pairs of playGameSound code and expected resource; launch has already reported all four
		// loads, which playGameSound waits for.
		int[][] effects = {{13, R.raw.finger_click}, {10, R.raw.gunshot}, {11, R.raw.coins}, {12, R.raw.coinssuccess}};
		for (int[] effect : effects) {
			host.activity.gameView.playGameSound(effect[0]);
			assertTrue(shadowOf(GameView.soundPool).wasResourcePlayed(effect[1]));
		}
	}

	@Test
	public void tapSelectsAndStartsLevel() {
		launch(null);
		host.tap(640, 430);
		assertTrue(start().showEnterLevelInfo);
		// A frame is drawn before playButtonRectF is read for the second tap.
		host.frame();
		host.tap(start().playButtonRectF.centerX(), start().playButtonRectF.centerY());
		assertEquals(1, host.game.gameStatus(-1));
		assertEquals(0, host.game.shuffler.getCurrentLevelIndex());
	}

	@Test
	public void savedProgressShowsAfterRelaunch() throws Exception {
		launch(null);
		// 10 + 3 coins are recorded for level 0 and saved; destroying the activity leaves only the
		// file for the relaunch to read.
		host.game.player.addCoins(3);
		host.game.player.checkNewRecordForLevel(0);
		host.game.storeGameStatus(host.activity);
		host.controller.pause().stop().destroy();
		launch(null);
		assertTrue(host.texts.contains("Current result: $13 after Level 1"));
		assertTrue(host.texts.contains("3/3"));
	}

	int loopState() throws Exception {
		// thread is private in GameView, hence the reflection.
		Field thread = GameView.class.getDeclaredField("thread");
		thread.setAccessible(true);
		return ((GameLoopThread) thread.get(host.activity.gameView)).state;
	}

	@Test
	public void consoleMenuAndLeavingStopLoopAndMusic() throws Exception {
		launch(null);
		GameView view = host.activity.gameView;
		// The host never makes a surface, so surfaceCreated starts the loop; the menu broadcast
		// lands once the main looper idles.
		view.surfaceCreated(view.getHolder());
		host.activity.sendBroadcast(new Intent("tv.ouya.intent.action.OUYA_MENU_APPEARING"));
		shadowOf(host.activity.getMainLooper()).idle();
		assertNull(GameView.mp);
		assertEquals(GameLoopThread.PAUSED, loopState());
		keys("O", "O");
		untilState(Shuffler.STATE_SHUFFLING); // the deal's music fade-up finds no player
		view.surfaceCreated(view.getHolder());
		assertEquals(GameLoopThread.RUNNING, loopState());
		host.controller.pause();
		assertEquals(GameLoopThread.PAUSED, loopState());
		// Pausing stores and mutes the audio; GameActivity restores it on resume only because a
		// pause came first.
		assertFalse(view.audioON);
		host.controller.resume();
		assertTrue(view.audioON);
		assertTrue(GameView.mp.isPlaying());
		view.surfaceDestroyed(view.getHolder());
	}
}
