/*
 * Tracks a player's coins, current bet and best outcome for each of 15 levels, and saves and
 * restores those outcomes as JSON. Betting moves amounts between coins and bet, so their sum stays
 * the same until winnings are added with addCoins or a loss is taken from bet. An outcome is the
 * coins gained since startCountingLevelOutcome or advanceToLevel last set the starting count, and
 * -999 marks a level with no recorded outcome. The coins for entering a level are rebuilt as 10
 * plus the recorded outcomes of earlier levels in order, stopping at the first level without one.
 */
package com.jalrilix.thimbleriggerouya;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Player {
	private int bet=0;
	private int coins;
	private int coinsWhenLevelStarted = 0;
	/**
	 * Indexed by level id 0 to 14; the constructor fills every slot with the -999 sentinel.
	 */
	private int[] bestOutcomesForLevels = new int[15];
	
	Game game;
	String userNick;
	String userId;

	Player(Game game) {
		this.game = game;
		coins = 10;
		bet = 0;
		coinsWhenLevelStarted = coins;
		for (int i=0; i<15; i++) {
			bestOutcomesForLevels[i] = -999;
		}
	}
	
	int		getCoins() {
		return coins;
	}


	int		getBet() {
		return bet;
	}
	
	void	addCoins(int add) {
		coins+=add;
	}

	void	increaseBet(int add) {
		if (coins >= add) {
			bet+=add;
			coins-=add;
		}
	}
	
	void	decreaseBet(int dec) {
		if (bet >= dec) {
			coins+=dec;
			bet-=dec;
		}
	}
	
	boolean	placeABet(int newBet) {
		// Only the difference from the current bet must be covered. With bet 5, coins 10 and
		// newBet 12, 7 more is needed, so coins become 10+5-12=3 and bet becomes 12; a lower
		// newBet hands the difference back to coins.
		if (coins < newBet - bet) {
			return false; // placing failed due to insufficient resources
		} else {
			coins += bet;
			coins -= newBet;
			bet = newBet;
			return true;
		}
	}
	
	/**
	 * Only bet shrinks and coins stay the same, so the lost amount leaves the player's total.
	 */
	void	loseTheBet(int lost) {
		bet-=lost;
	}
	
	
	public boolean checkNewRecordForLevel(int levelId) {
		int oldBest = -999;
		try {
			oldBest = bestOutcomesForLevels[levelId];
		} catch (IndexOutOfBoundsException ie) {
		}
		// A level's first result is always stored, even a negative one; after that only a strictly
		// larger gain replaces it. Starting at 10 and ending at 14 against an old best of 3 stores
		// 4.
		if (oldBest == -999 || (coins - coinsWhenLevelStarted) > oldBest) {
			bestOutcomesForLevels[levelId] = coins - coinsWhenLevelStarted;
			return true;
		} else {
			return false;
		}
		
	}
	
	public void startCountingLevelOutcome() {
		coinsWhenLevelStarted = coins;

	}
	
	public int getBestOutcomeForLevel(int levelId) {
		return bestOutcomesForLevels[levelId];
	}
	
	/**
	 * Returns the index before the first unrecorded level, so -1 when level 0 has no outcome, and
	 * 15 when all levels have one.
	 */
	public int lastLevelIdCompleted() {
		for (int i=0; i<15; i++) {
			if (bestOutcomesForLevels[i] == -999) {
				return i-1;
			}
		}
		return 15;
	}
	
	/**
	 * With outcomes 3, -2 and then -999, newLevelIdx 3 gives 10+3-2=11, and any higher index also
	 * gives 11 because the loop stops at the unrecorded level.
	 */
	public int calcPlayerCoinsWhenEnteringLevel(int newLevelIdx) {
		int cumulCoins = 10;
		for (int i=0; i<15; i++) {
			if (i >= newLevelIdx) break;
			int outcome = bestOutcomesForLevels[i];
			if (outcome <= -999) {
				break;
			} else {
				cumulCoins += outcome;
			}
		}
		return cumulCoins;
	}
	
	/**
	 * Returns the level actually reached: an unfinished earlier level stops the advance there, with
	 * the coins for entering it. Returns 0 with coins unchanged when newLevelIdx is beyond 14.
	 */
	public int advanceToLevel(int newLevelIdx) {
		int cumulCoins = 10;
		bet = 0;
		// Sums outcomes the same way as calcPlayerCoinsWhenEnteringLevel, but also sets coins and
		// the starting count and clears the bet.
		for (int i=0; i<15; i++) {
			if (newLevelIdx == i) {
				coins = cumulCoins;
				coinsWhenLevelStarted = coins;
				return i;
			}
			int outcome = bestOutcomesForLevels[i];
			if (outcome <= -999) {
				coins = cumulCoins;
				coinsWhenLevelStarted = coins;
				return i;
			} else {
				cumulCoins += outcome;
			}
		}
		return 0;
	}
	
	
	public String toJSON() {
		StringBuilder jsnbuilder = new StringBuilder();
		try {
			JSONObject json = new JSONObject();
			JSONArray ja = new JSONArray();
			for (int i=0; i<15; i++) {
				int outcome = bestOutcomesForLevels[i];
				// Only levels with an outcome are written; on load the constructor supplies -999
				// for the rest.
				if (outcome > -999) {
					JSONObject j = new JSONObject();
					j.put("level", i);
					j.put("outcome", outcome);
					ja.put(j);
				}
			}
			json.put("levelscompleted", ja);
			jsnbuilder.append(json.toString());
		} catch (Exception e) {
			Log.e("Cup Game", "Player", e);
		}
		return jsnbuilder.toString();
	}
	
	
	public static Player fromJSON(Game game, String jsonstring) {
		// Starts from a new Player, so coins are 10 and any level absent from the JSON keeps -999.
		Player np = new Player(game);
		try {
			JSONObject json = new JSONObject(jsonstring);
			JSONArray ja = json.getJSONArray("levelscompleted");
			int cumulCoins = 0;
			for (int i=0; i < ja.length(); i++)
			{
			    JSONObject j = ja.getJSONObject(i);
			    int levelId = j.getInt("level");
			    int outcome = j.getInt("outcome");
			    np.bestOutcomesForLevels[levelId] = outcome;
			    cumulCoins += outcome;
			}
			// cumulCoins goes only to this log line.
			Log.i("Cup Game", "CumulCoins=" + cumulCoins);
			return np;
		} catch (Exception e) {
			Log.e("Cup Game", "Player.fromJSON", e);
		}
		
		// Reached when parsing fails, for example when the "levelscompleted" key is absent or a
		// level id falls outside 0 to 14.
		return null;
	}
	
	
}
