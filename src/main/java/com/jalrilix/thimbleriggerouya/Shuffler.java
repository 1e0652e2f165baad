/*
 * Runs one round of the cup game as a state machine driven by repeated moveCups calls: nine cups
 * slide into their table slots, balls are hidden under randomly chosen cups, pairs of cups swap
 * along precomputed routes, and then the player picks cups until every ball is found or a pick
 * fails. initShuffling, initRoutes and initCups must run before the first initDeal, because
 * generateDeal draws from the route list and dealing moves the cup list. shufflerState, the ball
 * slot fields and each cup's hand-selection flags are shared by the dealing, shuffling and
 * exposing steps. waitUntil pauses moveCups until its time passes. Once the state is set to
 * cleaning, moveCups rebuilds the cups and deals the next round of the current level.
 */
package com.jalrilix.thimbleriggerouya;

import android.graphics.Point;
import android.util.Log;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class Shuffler {
	/**
	 * Holds every ordered pair of distinct slots, filled by initRoutes; generateDeal picks each
	 * deal's swaps from it.
	 */
	private Vector<Route> routes = new Vector<Route>();
	Vector<Level> levels;
	/**
	 * Holds the routes chosen for the current deal, in play order; currentShuffle indexes it, and
	 * -1 means no swap is running.
	 */
	Vector<Route> shuffles;
	
	/**
	 * Kept in slot order A1..C3 by initCups; dealing follows this order, so sorting for drawing is
	 * done on a copy.
	 */
	Vector<Cup> cups;
	/**
	 * Each shuffle step copies these into the selected cups: LH goes to the cup grabbed at the
	 * route's destination, RH to the cup at its source.
	 */
	Point currentLHPosition;
	Point currentRHPosition;
	int currentShuffle;
	int currentShuffleStep;
	
	/**
	 * Before dealing, these hold the slots chosen to hide each ball. matchItemsAndCups then nulls
	 * them, and from then on a non-null value means that ball has been found, which the
	 * ordered-level checks in exposeCupInPos rely on.
	 */
	Point ball1InTableSlotPos;
	Point ball2InTableSlotPos;
	Point ball3InTableSlotPos;

	boolean dealIsDone = false;
	boolean tableCleaned = false;
	
	static final int STATE_STARTING = 0;
	static final int STATE_DEALING = 1;
	static final int STATE_SHUFFLING = 2;
	static final int STATE_BETTING = 3;
	static final int STATE_EXPOSING = 4;
	static final int STATE_ALLFOUND = 5;
	static final int STATE_CLEANINGTABLE = 6;
	static final int STATE_FAILED = 9;
	static final int STATE_GAMEOVER = 10;
	
	int shufflerState = STATE_STARTING;
	
	int speedFactorInDeal = 1; // count of skip animation step to reach correct presented speed of current deal.
	
	/**
	 * Epoch time in milliseconds; moveCups does nothing until it passes.
	 */
	private long waitUntil = 0;
	String gameMessage = "Shuffler initialized!";
	
	Game game;
	
	Shuffler(Game game) {
		this.game = game;
	}
	
	void initShuffling() {
		// Starting at -1 keeps moveCups out of shuffling until dealCups finishes and sets it to 0.
		currentShuffle = -1;
		currentShuffleStep = 0;
		currentLHPosition = new Point(0, 0);
		currentRHPosition = new Point(0, 0);
	
		initLevels();
	}

	/**
	 * Index of the cup currently sliding to its slot; -1 when no deal is running.
	 */
	int cupInDealIndex = -1;
	/**
	 * Counts the balls still hidden; matchItemsAndCups sets it and exposeCupInPos counts it down.
	 */
	int ballsToBeFound = 0;
	private int levelIndex = 0;
	

	void initLevels() {
		// List order is level order: levelIndex, getLevel and peekNextLevel index straight into
		// it.
		levels = new Vector<Level>();
		levels.add(new Level("1 Easy start", "Practice makes you perfect!", 9, 1, false, 1, 1, 3, new int[]{1, 1, 1}, new int[]{5, 8, 10}, false));
		levels.add(new Level("2 Earn some Coins", "Maximize your Coins! Now it is easy to earn good bottom cash for next harder levels!", 9, 1, false, 1, 5, 5, new int[]{1, 1, 1, 1, 1}, new int[]{5, 10, 15, 20, 20}, false));
		levels.add(new Level("3 Get up to speed", "Let's speed things up!", 9, 1, false, 5, 5, 3, new int[]{2, 2, 2}, new int[]{8, 10, 15}, false));
		levels.add(new Level("4 Two Balls", "Find 2 Balls!", 9, 2, false, 10, 15, 3, new int[]{1, 1, 1}, new int[]{8, 10, 15}, false));
		levels.add(new Level("5 Long shuffle", "Try to keep focused!", 9, 1, false, 5, 10, 3, new int[]{1, 2, 2}, new int[]{20, 35, 50}, false));
		levels.add(new Level("6 Two Fast Balls", "Let's speed things up with 2 Balls!", 9, 2, false, 10, 15, 5, new int[]{2, 2, 2, 3, 3}, new int[]{8, 15, 25, 25, 25}, false));
		levels.add(new Level("7 Accellerate", "From slow to too fast!", 9, 1, false, 10, 10, 3, new int[]{1, 2, 3}, new int[]{10, 15, 20}, false));
		levels.add(new Level("8 Turbo boost", "Guess if anything else failes!", 9, 1, false, 15, 30, 5, new int[]{3, 3, 3, 3, 3}, new int[]{10, 15, 20, 25, 25}, false));
		levels.add(new Level("9 Three Balls", "Find 3 Balls!", 9, 3, false, 30, 30, 3, new int[]{1, 1, 1}, new int[]{5, 10, 15}, false));
		levels.add(new Level("10 Long shuffle with speed", "Try to keep focused with speed!", 9, 1, false, 50, 100, 3, new int[]{2, 3, 3}, new int[]{25, 40, 50}, false));
		levels.add(new Level("11 Three Fast Balls", "Let's speed things up with 3 Balls!", 9, 3, false, 50, 100, 5, new int[]{2, 2, 3, 3, 3}, new int[]{10, 15, 20, 20, 30}, false));
		levels.add(new Level("12 Two balls in order", "It's getting harder! Find first yellow ball then red ball!", 9, 2, true, 100, 100, 3, new int[]{1, 1, 2}, new int[]{10, 15, 20}, false));
		levels.add(new Level("13 Three balls in order", "It's getting really hard! Find first yellow then red and then blue ball!", 9, 3, true, 500, 500, 3, new int[]{1, 1, 1}, new int[]{10, 15, 25}, false));
		levels.add(new Level("14 Three fast balls in order", "It's getting impossible! Find first yellow then red and then blue ball!", 9, 3, true, 1000, 2000, 5, new int[]{2, 2, 2, 2, 2}, new int[]{10, 15, 25, 35, 50}, false));
		levels.add(new Level("15 High rollers' table", "This is impossible! Find first yellow then red and then blue ball in Turbo speed!", 9, 3, true, 10000, 50000, 3, new int[]{3, 3, 3}, new int[]{20, 30, 50}, false));
	
		
	}

	void initDeal() {
		try {
			// Ball slots from the last round are cleared first, so only the slots generateDeal
			// picks get matched to cups.
			ball1InTableSlotPos = null;
			ball2InTableSlotPos = null;
			ball3InTableSlotPos = null;

			dealIsDone = false;
			
			generateDeal();
			
			// A refused bet leaves GAMEOVER in place; otherwise dealing restarts from the first
			// cup.
			if (shufflerState != STATE_GAMEOVER) {
				cupInDealIndex = 0;
				shufflerState = STATE_STARTING;
			}
		} catch (Exception e) {
			Log.e("Cup Game", "initDeal", e);
		}
	}
	
	
	void initCups() {
		// Each cup is given its target slot in A1..C3 order, and dealCups moves cup i toward the
		// i-th slot.
		cups = new Vector<Cup>();
		
		Cup c1 = new Cup();
		c1.tableslotpos = Table.a1pos;
		cups.add(c1);
		Cup c2 = new Cup();
		c2.tableslotpos = Table.a2pos;
		cups.add(c2);
		Cup c3 = new Cup();
		c3.tableslotpos = Table.a3pos;
		cups.add(c3);
		Cup c4 = new Cup();
		c4.tableslotpos = Table.b1pos;
		cups.add(c4);
		Cup c5 = new Cup();
		c5.tableslotpos = Table.b2pos;
		cups.add(c5);
		Cup c6 = new Cup();
		c6.tableslotpos = Table.b3pos;
		cups.add(c6);
		Cup c7 = new Cup();
		c7.tableslotpos = Table.c1pos;
		cups.add(c7);
		Cup c8 = new Cup();
		c8.tableslotpos = Table.c2pos;
		cups.add(c8);
		Cup c9 = new Cup();
		c9.tableslotpos = Table.c3pos;
		cups.add(c9);
	}

	void initRoutes() {
		// Copies are used, so the routes hold their own Points rather than the shared Table
		// constants.
		Point tablePos[] = new Point[] {
				new Point(Table.a1pos),
				new Point(Table.a2pos),
				new Point(Table.a3pos),
				new Point(Table.b1pos),
				new Point(Table.b2pos),
				new Point(Table.b3pos),
				new Point(Table.c1pos),
				new Point(Table.c2pos),
				new Point(Table.c3pos)
		};
		String slotNames[] = new String[] {"A1", "A2", "A3","B1", "B2", "B3", "C1", "C2", "C3"};
		// Nine slots give 9 × 8 = 72 routes. Pairs with the same slot are skipped, and A1→B2 and
		// B2→A1 are separate routes.
		for (int i = 0; i < slotNames.length; i++) {
			for (int j = 0; j < slotNames.length; j++) {
				if (!(slotNames[i].equals(slotNames[j])) ) {					
					Route route = new Route();
					route.src = slotNames[i];
					route.dst = slotNames[j];
					route.srcPos = tablePos[i];
					route.dstPos = tablePos[j];
					route.calcCurvePositions(true);					
					routes.add(route);
				}
			}
		}		
	}

	
	public void moveCups() {		
		if (waitUntil > System.currentTimeMillis()) {
			return;
		}
		
		if (shufflerState == STATE_STARTING && currentShuffle > -1)
			shufflerState = STATE_SHUFFLING;
		
		if (shufflerState == STATE_SHUFFLING && currentShuffle > -1) { 
			gameMessage = "Shuffling " + shuffles.get(currentShuffle).src + " -> " + shuffles.get(currentShuffle).dst;
			
			// Advances speedFactorInDeal + 1 route points per frame: a speed of 1 moves the cups
			// two points, a speed of 3 moves them four. The loop stops early when the last swap
			// ends and the state turns to betting.
			for (int skipforspeed = 0; skipforspeed < speedFactorInDeal + 1; skipforspeed++) {
				if (!nextShufflePositions()) {
					break;
				}
				
				boolean cupRFound = false;
				boolean cupLFound = false;

				for (int i = 0; i < 9; i++) {
					Cup c = cups.get(i);
					if (c.rhSelected) {
						c.setPos(currentRHPosition);
						cupRFound = true;
					}
					if (c.lhSelected) {
						c.setPos(currentLHPosition);
						cupLFound = true;
					}
				}
				// Both hands must hold a cup; if grapCups found none at a route end, the frame
				// stops here and the cups stay put.
				if ( !(cupRFound && cupLFound) ) {
					Log.w("CupGame", "movecups cups not grapped.");
					return;
				}
			}
			// Returning here keeps the later state blocks out of shuffling frames.
			return;
		}
		
		if (shufflerState == STATE_STARTING && cupInDealIndex > -1)
			shufflerState = STATE_DEALING;
		
		if (shufflerState == STATE_DEALING) { 
			// Two dealCups calls per frame double the sliding speed; the second call is skipped
			// once the first completes the deal.
			if (!dealIsDone) {
				dealCups();
				if (!dealIsDone)
					dealCups();
			}
		}
		
		if (shufflerState == STATE_EXPOSING) {
			gameMessage = "NOW POINT THE CUP CONTAINING THE ITEM!";
		}
		
		if (shufflerState == STATE_BETTING) {
			handsOffCups(); // clear all hand grapped cups (for now)
			
			gameMessage = "NOW PLACE THE BET!";
		}
		
		if (shufflerState == STATE_CLEANINGTABLE) {
			// On the second pass, after the pause, new cups are built and the next deal is
			// generated. removeAllCups still runs right after and parks the new cups off the
			// table, where the deal then moves them from. Its 1000 ms pause replaces the 500 ms
			// set here and the 2000 ms set by generateDeal.
			if (tableCleaned) {
				initCups();
				initDeal();				
				tableCleaned = false;
				waitUntil = System.currentTimeMillis() + 500;
			}
			removeAllCups();
			gameMessage = "TABLE EMPTIED!";
		}
		
		
	}

	/**
	 * Records each ball cup's position in the ball slot fields before moving every cup off the
	 * table, then pauses moveCups for one second and flags the table as cleaned.
	 */
	void removeAllCups() {
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);
			if (c.containsObject != Cup.CUPCONTAINS_NONE) {
				int cobj = c.containsObject;
				if (cobj == Cup.CUPCONTAINS_BALL1) {
					ball1InTableSlotPos = c.pos;
				}
				if (cobj == Cup.CUPCONTAINS_BALL2) {
					ball2InTableSlotPos = c.pos;
				}
				if (cobj == Cup.CUPCONTAINS_BALL3) {
					ball3InTableSlotPos = c.pos;
				}
			}
			c.setPos(Cup.CUPOFFTABLEPOS);
		}
		waitUntil = System.currentTimeMillis() + 1000;
		tableCleaned = true;
	}

	/**
	 * Picks the cup lying exactly at pos. A ball cup is lifted off, its ball is marked found by
	 * storing its position, and true is returned; the last ball switches the state to ALLFOUND. An
	 * empty cup, or on ordered levels ball 2 before ball 1 or ball 3 before both, fails the round
	 * and clears the table, returning false. If no cup is at pos, it returns false and leaves the
	 * state alone.
	 */
	boolean exposeCupInPos(Point pos) {
		boolean exposed = false;
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);
			
			c.lhSelected = false;

			if (c.pos.x == pos.x && c.pos.y == pos.y) {
				if (c.containsObject != Cup.CUPCONTAINS_NONE) {
					if (c.containsObject == Cup.CUPCONTAINS_BALL1) {
						ball1InTableSlotPos = c.pos;
						ballsToBeFound--;
					} 
					if (c.containsObject == Cup.CUPCONTAINS_BALL2) {
						if (getCurrentLevel().requireOrder && ball1InTableSlotPos == null) {
							shufflerState = STATE_FAILED;
							c.setPos(Cup.CUPOFFTABLEPOS);
							removeAllCups();
							return exposed;
						}

						ball2InTableSlotPos = c.pos;
						ballsToBeFound--;
					}
					if (c.containsObject == Cup.CUPCONTAINS_BALL3) {
						if (getCurrentLevel().requireOrder && (ball1InTableSlotPos == null || ball2InTableSlotPos == null)) {
							shufflerState = STATE_FAILED;
							c.setPos(Cup.CUPOFFTABLEPOS);
							removeAllCups();
							return exposed;
						}

						ball3InTableSlotPos = c.pos;
						ballsToBeFound--;
					}
					c.setPos(Cup.CUPOFFTABLEPOS);			
					if (ballsToBeFound == 0) {
						shufflerState = STATE_ALLFOUND;
						exposed = true;
					} else {
						exposed = true;
					}
				} else {
					shufflerState = STATE_FAILED;
					c.setPos(Cup.CUPOFFTABLEPOS);
					removeAllCups();
				}
				break;
			}
		}
		return exposed;
	}
	
	
	/**
	 * Moves the cup at cupInDealIndex one step toward its slot, lifting it higher the farther away
	 * it is; within 5 px it snaps in and the next cup starts. After the ninth cup, the balls are
	 * placed, the first swap's cups are grabbed and shuffling begins.
	 */
	void dealCups() {
		if (cupInDealIndex >= 0) {
			try {
				gameMessage = "Dealing...";
				Cup c = cups.get(cupInDealIndex);

				// Example: from (0, -300) toward A1 (-100, -100), the distance left is (-100, 200)
				// with a total of about 224, so the step is 15 and the cup moves by (int)(-7.5) =
				// -7 and 15, to (-7, -285).
				double distLeftX = c.tableslotpos.x - c.getXPos();
				double distLeftY = c.tableslotpos.y - c.getYPos();

				double distTotal = Math.sqrt(Math.pow(distLeftX, 2) + Math.pow(distLeftY, 2));

				// The longer axis takes the whole step and the other its share: remaining distance
				// (30, 60) moves 0.5 of a step sideways. If x and y are both 0, the result is NaN,
				// but the snap below fires first because the distance is under 5.
				double longerDistLeft = Math.max(Math.abs(distLeftX), Math.abs(distLeftY));

				if (distTotal > 50) {
					c.setOrientation(Cup.CUPORI_HILIFT);
				} else if (distTotal > 10) {
					c.setOrientation(Cup.CUPORI_SMALLLIFT);
				} else {
					c.setOrientation(Cup.CUPORI_NOLIFT);
				}

				if (distTotal < 5) {
					c.setPos(c.tableslotpos);
					cupInDealIndex++;
					// After index 8, -1 ends dealing. currentShuffle must be 0 before grapCups
					// runs, because grapCups reads shuffles at that index.
					if (cupInDealIndex > cups.size() - 1) {
						gameMessage = "DEALT!";
						cupInDealIndex = -1;
						currentShuffle = 0;

						matchItemsAndCups();
						grapCups();
						shufflerState = Shuffler.STATE_SHUFFLING;
						dealIsDone = true;
					}
				} else {
					float step;
					// Steps 15 px when far and 5 px under 30 px. Moving up always steps 5 px
					// regardless of distance.
					if (distTotal < 30) {
						step = 5f;
					} else {
						step = 15f;
					}
					if (distLeftY < 0) {
						step = 5f;
					}

					int newX = c.getXPos() + (int) (step * distLeftX / longerDistLeft);
					int newY = c.getYPos() + (int) (step * distLeftY / longerDistLeft);
					c.setPos(new Point(newX, newY));
				}
			} catch (Exception e) {
				Log.e("Cup Game", "dealCups", e);
			}
		}
	}

	/**
	 * Puts each ball into the cup standing on its chosen slot and counts them; nulling each ball
	 * field is what later marks that ball as not yet found.
	 */
	private void matchItemsAndCups() {
		ballsToBeFound = 0;
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);
			if (ball1InTableSlotPos != null && c.pos.x == ball1InTableSlotPos.x && c.pos.y == ball1InTableSlotPos.y) {
				cups.get(i).containsObject = Cup.CUPCONTAINS_BALL1;
				ball1InTableSlotPos = null;
				ballsToBeFound++;
			}
			if (ball2InTableSlotPos != null && c.pos.x == ball2InTableSlotPos.x && c.pos.y == ball2InTableSlotPos.y) {
				cups.get(i).containsObject = Cup.CUPCONTAINS_BALL2;
				ball2InTableSlotPos = null;
				ballsToBeFound++;
			}
			if (ball3InTableSlotPos != null && c.pos.x == ball3InTableSlotPos.x && c.pos.y == ball3InTableSlotPos.y) {
				cups.get(i).containsObject = Cup.CUPCONTAINS_BALL3;
				ball3InTableSlotPos = null;
				ballsToBeFound++;
			}
		}
	}

	/**
	 * RH grabs the cup on the route's source slot and LH the cup on its destination, matching
	 * coordinates exactly, so cups must sit exactly on slot points, as the deal's snap leaves
	 * them.
	 */
	private void grapCups() {
		Route currentRoute = shuffles.get(currentShuffle);
		
		boolean rhGrapped = false;
		boolean lhGrapped = false;
		
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);
			
			c.rhSelected = false;

			if (c.pos.x == currentRoute.srcPos.x && c.pos.y == currentRoute.srcPos.y) {
				c.rhSelected = true;
				rhGrapped = true;
			}
		}
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);
			
			c.lhSelected = false;

			if (c.pos.x == currentRoute.dstPos.x && c.pos.y == currentRoute.dstPos.y) {
				c.lhSelected = true;
				lhGrapped = true;
			}
		}
		if ( !(lhGrapped && rhGrapped) ) {
			Log.w("CupGame", "grapcups grapping failed.");			
		}
	}
	
	private void handsOffCups() {
		for (int i = 0; i < 9; i++) {
			Cup c = cups.get(i);		
			c.lhSelected = false;
			c.rhSelected = false;
		}
	}

	/**
	 * Sorts a shallow copy by Cup's natural order, so the cups list, whose order dealing depends
	 * on, stays unchanged.
	 */
	public Vector<Cup> getZOrderedCups() {
		@SuppressWarnings("unchecked")
		Vector<Cup> ret = (Vector<Cup>)cups.clone();
	    Collections.sort(ret);
		
		return ret;
	}

	
	public Level getCurrentLevel() {
		return levels.get(levelIndex);
	}
	public int getCurrentLevelIndex() {
		return levelIndex;
	}
	/**
	 * Ids at or past the end give null, just as peekNextLevel returns null on the last level.
	 */
	public Level getLevel(int levelId) {
		if (levelId < levels.size()) {
			return levels.get(levelId);
		}
		return null;
	}
	public Level peekNextLevel() {
		if (levelIndex < levels.size() - 1) {
			return levels.get(levelIndex + 1);
		}
		return null;
	}
	/**
	 * Out-of-range ids leave the current level untouched.
	 */
	public void startFromLevel(int levelId) {
		Level l = getLevel(levelId);
		if (l != null) {
			levelIndex = levelId;
			l.restartLevel();
		}
	}

	/**
	 * Also true before any deal is matched, because the count starts at 0.
	 */
	boolean areAllItemsFound() {
		if (ballsToBeFound == 0) 
			return true;
		else
			return false;
	}
	

	/**
	 * Advances the level to its next deal and charges the level's minimum bet; if there is no deal
	 * or the bet is refused, it stops before creating swaps. Otherwise it picks the swap routes at
	 * random with repeats, hides one to three balls in distinct slots and pauses moveCups for two
	 * seconds.
	 */
	private void generateDeal() {
		Level l = levels.get(levelIndex);
		int dealIndex = l.nextDeal();
		if (dealIndex == -1)
			return;
		
		if (l != null) {
			
			if (!checkEligibilityToDeal(levelIndex, l.currentDeal)) {
				return;
			}
				
			int shuffleCnt = l.getCurrentDealShuffleCount();
		
			int routeCnt = routes.size();
			Random r = new Random(System.currentTimeMillis());
			shuffles = new Vector<Route>();
			for (int i = 0; i < shuffleCnt; i++) {
				int ri = r.nextInt(routeCnt);
				shuffles.add(routes.get(ri));
			}
	
			int itemCnt = l.getItemCount();
			Point[] tss = Table.getSlotArray();
	
			if (itemCnt >= 1) {
				int ri = r.nextInt(9);
				ball1InTableSlotPos = tss[ri];
			}
			if (itemCnt >= 2) {
				// Redraws until the slot differs from ball 1's, so two balls never share a cup.
				int ri = r.nextInt(9);
				while(ball1InTableSlotPos.equals(tss[ri])) {
					ri = r.nextInt(9);
				}
				ball2InTableSlotPos = tss[ri];
			}
			if (itemCnt == 3) {
				int ri = r.nextInt(9);
				while(ball1InTableSlotPos.equals(tss[ri]) || ball2InTableSlotPos.equals(tss[ri])) {
					ri = r.nextInt(9);
				}
				ball3InTableSlotPos = tss[ri];
			}
			
			speedFactorInDeal = l.getCurrentDealSpeed();
		}
		waitUntil = System.currentTimeMillis() + 2000; 
	}
	
	/**
	 * A refused bet sets GAMEOVER, which initDeal then leaves in place instead of restarting the
	 * deal.
	 */
	boolean checkEligibilityToDeal(int level, int deal) {
		boolean eligible = true;
		
		int initialBet = getLevel(level).getMinBet();
		
		
		if (!game.player.placeABet(initialBet)) {
			shufflerState = STATE_GAMEOVER;
			eligible = false;
		}
		
		return eligible;
	}

	
	
	/**
	 * After the last swap, -1 ends shuffling and moves to betting, so moveCups no longer enters
	 * the shuffle block.
	 */
	public int nextShuffle() {
		if (currentShuffle < shuffles.size() - 1) {
			currentShuffle++;
		} else {
			currentShuffle = -1;
			shufflerState = STATE_BETTING;
		}
		return currentShuffle;
	}

	/**
	 * Walks currentShuffle through every index of routes rather than shuffles, wrapping from the
	 * last index (71 with all 72 routes) back to 0 and never switching to betting.
	 */
	public int nextShuffleKaikkienreittien() {
		if (currentShuffle < routes.size() - 1) {
			currentShuffle++;
		} else {
			currentShuffle = 0;
		}
		return currentShuffle;
	}

	
	
	private int waitUntilShuffling = 0;

	/**
	 * Moves both hands to the next point of the current route. At the route's end it starts the
	 * next swap at point 0 and regrabs cups there, or returns false once no swaps remain; true
	 * means the hand positions changed.
	 */
	public boolean nextShufflePositions() {
		boolean moved = false;
		Route currentRoute = shuffles.get(currentShuffle);
		if (currentShuffleStep == -1 && waitUntilShuffling > 100) {
			waitUntilShuffling--;
		} else {
			if (currentShuffleStep < currentRoute.rhpositions.size() - 1) {
				currentShuffleStep++;
			} else {
				currentShuffleStep = 0;
				waitUntilShuffling = 20;
				if (nextShuffle() == -1) {
					return moved;
				} else {
					currentRoute = shuffles.get(currentShuffle);
					grapCups();
				}
			}
			currentLHPosition = currentRoute.lhpositions.get(currentShuffleStep);
			currentRHPosition = currentRoute.rhpositions.get(currentShuffleStep);
			moved = true;
		}
		return moved;
	}

}
