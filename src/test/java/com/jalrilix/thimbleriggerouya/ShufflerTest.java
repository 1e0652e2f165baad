/*
 * Runs the Shuffler on a bare Game with no view: deal fixes the level and coins and starts a deal,
 * dealCupsOnTable lands the cups, and the tests expose cups as shots would, checking the bet
 * charged, where balls end up, order rules, failure and game over.
 */
package com.jalrilix.thimbleriggerouya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Deals, ball matching, exposing and game over, as GameOnScreen drives the Shuffler. */
@RunWith(RobolectricTestRunner.class)
public class ShufflerTest {

	Game game = new Game(RuntimeEnvironment.getApplication());
	Shuffler shuffler = game.shuffler;

	void deal(int levelIndex, int coins) {
		game.initGame();
		shuffler.startFromLevel(levelIndex);
		// Adds the difference so the player holds exactly coins; from 10, coins 50 adds 40.
		game.player.addCoins(coins - game.player.getCoins());
		shuffler.initDeal();
	}

	/** Deals until the last cup sits on its slot, giving up after 1000 steps (a deal takes 213). */
	void dealCupsOnTable() {
		// The cap ends a deal that never finishes instead of hanging the test.
		for (int i = 0; i < 1000 && !shuffler.dealIsDone; i++) {
			shuffler.dealCups();
		}
	}

	/** Where the cup holding the ball stands, or an empty cup for 0. */
	static Point cupWith(Shuffler shuffler, int ball) {
		for (Cup c : shuffler.cups) {
			if (c.containsObject == ball) {
				// A copy, fixed even as the cup moves later.
				return new Point(c.pos);
			}
		}
		return null;
	}

	@Test
	public void dealChargesMinimumBetAndHidesBallsInDistinctSlots() {
		deal(8, 50); // level 9: three balls, minimum 30, five shuffles first
		assertEquals(Shuffler.STATE_STARTING, shuffler.shufflerState);
		// 50 less the minimum of 30 leaves 20, with 30 staked.
		assertEquals(20, game.player.getCoins());
		assertEquals(30, game.player.getBet());
		assertEquals(5, shuffler.shuffles.size());
		Point[] balls = {shuffler.ball1InTableSlotPos, shuffler.ball2InTableSlotPos, shuffler.ball3InTableSlotPos};
		Set<Point> slots = new HashSet<Point>();
		for (Point p : balls) {
			slots.add(p);
		}
		assertEquals(3, slots.size());
		dealCupsOnTable();
		assertEquals(Shuffler.STATE_SHUFFLING, shuffler.shufflerState);
		assertEquals(3, shuffler.ballsToBeFound);
		for (int ball = 1; ball <= 3; ball++) {
			// Each ball ends under the cup on its slot, and the slot fields are cleared.
			assertEquals(balls[ball - 1], cupWith(shuffler, ball));
		}
		assertNull(shuffler.ball1InTableSlotPos);
	}

	@Test
	public void cupsSettleFromTheSideFromBelowAndOnTheirRow() {
		deal(0, 10);
		// Cups off to the side, below the table and on their row must still settle within the cap.
		shuffler.cups.get(0).setPos(new Point(-400, -80));
		shuffler.cups.get(1).setPos(new Point(0, 300));
		shuffler.cups.get(3).setPos(new Point(250, 0));
		dealCupsOnTable();
		assertTrue(shuffler.dealIsDone);
	}

	@Test
	public void dealThePlayerCannotPayIsGameOver() {
		deal(2, 4); // level 3: minimum 5
		// 4 coins cannot cover the minimum of 5: game over, nothing taken, no shuffles built.
		assertEquals(Shuffler.STATE_GAMEOVER, shuffler.shufflerState);
		assertEquals(4, game.player.getCoins());
		assertNull(shuffler.shuffles);
	}

	@Test
	public void ballsInOrderAreFoundOneByOne() {
		deal(12, 600); // level 13: three balls in order
		dealCupsOnTable();
		assertTrue(shuffler.exposeCupInPos(cupWith(shuffler, 1)));
		Point second = cupWith(shuffler, 2);
		assertTrue(shuffler.exposeCupInPos(second));
		assertFalse(shuffler.areAllItemsFound());
		assertFalse(shuffler.exposeCupInPos(second)); // no cup there any more
		// A shot at an empty slot leaves the deal shuffling rather than failing it.
		assertEquals(Shuffler.STATE_SHUFFLING, shuffler.shufflerState);
		assertTrue(shuffler.exposeCupInPos(cupWith(shuffler, 3)));
		assertEquals(Shuffler.STATE_ALLFOUND, shuffler.shufflerState);
	}

	@Test
	public void ballOutOfOrderFailsTheDeal() {
		deal(11, 200); // level 12: two balls in order
		dealCupsOnTable();
		// Ball 2 before ball 1 fails the deal and clears the table.
		assertFalse(shuffler.exposeCupInPos(cupWith(shuffler, 2)));
		assertEquals(Shuffler.STATE_FAILED, shuffler.shufflerState);
		assertTrue(shuffler.tableCleaned);
	}

	@Test
	public void emptyCupFailsTheDeal() {
		deal(3, 50); // level 4: two balls, any order
		dealCupsOnTable();
		// In any order ball 2 first counts; the empty cup then fails the deal.
		assertTrue(shuffler.exposeCupInPos(cupWith(shuffler, 2)));
		assertFalse(shuffler.exposeCupInPos(cupWith(shuffler, 0)));
		assertEquals(Shuffler.STATE_FAILED, shuffler.shufflerState);
	}
}
