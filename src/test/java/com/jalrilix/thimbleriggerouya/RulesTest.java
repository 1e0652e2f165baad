/*
 * Checks the rules without an activity: bets and records on a fresh Player, which starts with 10
 * coins, entry coins from saved progress, JSON, a Level's deal counter, Table moves and hits,
 * Route's swap paths and the status file.
 */
package com.jalrilix.thimbleriggerouya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: Player, Level, Table, Route and GameUtils. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Player player = new Player(null);

	@Test
	public void betsMoveCoinsOnlyWhenCovered() {
		// 10 coins cannot cover 11; decreaseBet(4) on a bet of 3 is refused.
		player.increaseBet(11);
		assertEquals(0, player.getBet());
		player.increaseBet(3);
		player.decreaseBet(4);
		assertEquals(3, player.getBet());
		assertEquals(7, player.getCoins());
		// The 3 staked counts together with the 7 coins: 11 is refused, 10 is taken, leaving 0.
		assertFalse(player.placeABet(11));
		assertTrue(player.placeABet(10));
		assertEquals(0, player.getCoins());
		player.loseTheBet(10);
		assertEquals(0, player.getBet());
		assertEquals(0, player.getCoins());
	}

	@Test
	public void firstCompletionIsARecordThenOnlyABetterOne() {
		// An outcome is coins less 10: 8 coins records -2, 9 records -1, and 9 again is no record.
		player.addCoins(-2);
		assertTrue(player.checkNewRecordForLevel(0));
		assertEquals(-2, player.getBestOutcomeForLevel(0));
		player.addCoins(1);
		assertTrue(player.checkNewRecordForLevel(0));
		assertFalse(player.checkNewRecordForLevel(0));
		assertEquals(-1, player.getBestOutcomeForLevel(0));
		assertEquals(0, player.lastLevelIdCompleted());
	}

	@Test
	public void levelEntryCoinsStopAtFirstUnfinishedLevel() {
		// Entry for index 2 is 10 + 5 - 2 = 13; index 16 gives 13 too, as the sum stops at the
		// first unfinished level.
		Player p = Player.fromJSON(null, GameJobsTest.completed(5, -2));
		assertEquals(13, p.calcPlayerCoinsWhenEnteringLevel(2));
		assertEquals(13, p.calcPlayerCoinsWhenEnteringLevel(16));
		assertEquals(1, p.lastLevelIdCompleted());
		// advanceToLevel caps at that index, 2, setting coins to its entry amount; index 1 gives
		// 10 + 5 = 15.
		assertEquals(2, p.advanceToLevel(2));
		assertEquals(2, p.advanceToLevel(5));
		assertEquals(13, p.getCoins());
		assertEquals(1, p.advanceToLevel(1));
		assertEquals(15, p.getCoins());
	}

	@Test
	public void jsonKeepsCompletedLevelsAndRefusesBadInput() {
		player.addCoins(4);
		player.checkNewRecordForLevel(1);
		assertEquals("{\"levelscompleted\":[{\"level\":1,\"outcome\":4}]}", player.toJSON());
		Player back = Player.fromJSON(null, player.toJSON());
		assertEquals(4, back.getBestOutcomeForLevel(1));
		// -999 marks a level never completed; bad JSON and level index 15, past LEVEL 15's index
		// 14, both give null.
		assertEquals(-999, back.getBestOutcomeForLevel(0));
		assertNull(Player.fromJSON(null, "{levels"));
		assertNull(Player.fromJSON(null, "{\"levelscompleted\":[{\"level\":15,\"outcome\":1}]}"));
	}

	@Test
	public void levelCountsDealsToTheLast() {
		// Speeds {1, 3} and shuffle counts {5, 8}: speed is -1 before the first deal, and nextDeal
		// gives -1 past the last while the index stays 1.
		Level level = new Level("1 L", "m", 9, 1, false, 1, 1, 2, new int[] {1, 3}, new int[] {5, 8}, false);
		assertEquals(-1, level.getCurrentDealSpeed());
		assertFalse(level.isLastDeal());
		assertEquals(0, level.nextDeal());
		assertEquals(1, level.nextDeal());
		assertTrue(level.isLastDeal());
		assertEquals(3, level.getCurrentDealSpeed());
		assertEquals(8, level.getCurrentDealShuffleCount());
		assertEquals(-1, level.nextDeal());
		assertEquals(1, level.getCurrentDealIndex());
		level.restartLevel();
		assertEquals(0, level.nextDeal());
	}

	@Test
	public void adjacentSlotsWrapOrClamp() {
		// As the cases show, 6 and 4 move x by +100 and -100, 2 and 8 move y likewise, 5 stays;
		// past ±100, true wraps to the far edge and false stays put.
		assertEquals(new Point(-100, 0), Table.getAdjacentPosition(new Point(100, 0), 6, true));
		assertEquals(new Point(100, 0), Table.getAdjacentPosition(new Point(100, 0), 6, false));
		assertEquals(new Point(100, 0), Table.getAdjacentPosition(new Point(-100, 0), 4, true));
		assertEquals(new Point(0, 100), Table.getAdjacentPosition(new Point(0, -100), 8, true));
		assertEquals(new Point(0, -100), Table.getAdjacentPosition(new Point(0, 100), 2, true));
		assertEquals(new Point(0, 100), Table.getAdjacentPosition(new Point(0, 0), 2, true));
		assertEquals(new Point(0, 0), Table.getAdjacentPosition(new Point(0, 0), 5, true));
	}

	@Test
	public void hitTestExcludesSlotEdges() {
		// Slot size 80: points inside a slot return that slot's own instance; (0, 0) and (80, 40)
		// hit none.
		assertSame(Table.b2pos, Table.hitTablePosition(1, 79, 80));
		assertSame(Table.a1pos, Table.hitTablePosition(-99, -99, 80));
		assertNull(Table.hitTablePosition(0, 0, 80));
		assertNull(Table.hitTablePosition(80, 40, 80));
	}

	@Test
	public void swapPathsEndOnTheSwappedSlots() {
		// Every ordered pair of distinct slots, with each hand's path checked end to end.
		for (Point src : Table.getSlotArray()) {
			for (Point dst : Table.getSlotArray()) {
				if (src == dst) {
					continue;
				}
				Route route = new Route();
				route.srcPos = src;
				route.dstPos = dst;
				route.calcCurvePositions(true);
				assertSame(src, route.rhpositions.firstElement());
				assertSame(dst, route.rhpositions.lastElement());
				assertSame(dst, route.lhpositions.firstElement());
				assertSame(src, route.lhpositions.lastElement());
				assertTrue(route.lhpositions.size() >= route.rhpositions.size());
				assertNeverBack(route.rhpositions, src, dst);
				assertNeverBack(route.lhpositions, dst, src);
			}
		}
	}

	/** Each point lies at least as far along the line from start to end as the one before. */
	static void assertNeverBack(Vector<Point> path, Point start, Point end) {
		// along is the dot product with start-to-end: for (0,0) to (100,0), points (0,0), (50,10),
		// (100,0) give 0, 5000, 10000.
		int last = Integer.MIN_VALUE;
		for (Point p : path) {
			int along = (p.x - start.x) * (end.x - start.x) + (p.y - start.y) * (end.y - start.y);
			assertTrue(start + " to " + end, along >= last);
			last = along;
		}
	}

	@Test
	public void statusFileSavesLoadsAndIsMissing() {
		Context context = RuntimeEnvironment.getApplication();
		// A missing file loads as null; the second store replaces the first and loads back without
		// its newline.
		assertNull(GameUtils.loadGameStatus(context, "playerdata"));
		GameUtils.storeGameStatus(context, "playerdata", "{\"a\":\n1}");
		GameUtils.storeGameStatus(context, "playerdata", "{\"b\":\n2}");
		assertEquals("{\"b\":2}", GameUtils.loadGameStatus(context, "playerdata"));
	}
}
