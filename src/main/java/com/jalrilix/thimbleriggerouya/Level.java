package com.jalrilix.thimbleriggerouya;

/**
 * One level's rules and its deal progress. currentDeal is the only field that changes after
 * construction.
 */
public class Level {
	String description; // short general info of gameplay
	String enteringMessage; // what is displayed after entering level
	int cupCount; // number of cups
	int itemCount; // number of items hidden under the cups
	boolean requireOrder; // if ordering of cups is important for winning
	int minbet, maxbet; // default bet values
	int dealCount; // number of rounds in one level
	int[] dealSpeeds; // speed of shuffle for each deal
	int[] dealShuffleCounts;
	int currentDeal; // -1 before any deals, dealCount -1 after final deal
	boolean fullVersionOnly;
	
	static final int SPEEDLO = 1;
	static final int SPEEDHI = 2;
	static final int SPEEDTURBO = 3;
	
	static boolean liteVersion = false;
	
	Level(String descr, String enterDescr, int cupcount, int itemcount, boolean requireOrdering, 
			int minbet, int maxbet, int dealcount, int[] dealspeeds, int[] dealshufflecounts, boolean fullvers) {
		description = descr;
		enteringMessage = enterDescr;
		cupCount = cupcount;
		itemCount = itemcount;
		requireOrder = requireOrdering;
		this.minbet = minbet;
		this.maxbet = maxbet;
		this.dealCount = dealcount;
		dealSpeeds = new int[dealcount];
		// Copies only the first dealcount entries, so each per-deal array must hold at least
		// dealcount values or this throws.
		System.arraycopy(dealspeeds, 0, dealSpeeds, 0, dealcount);	
		dealShuffleCounts = new int[dealcount];
		System.arraycopy(dealshufflecounts, 0, dealShuffleCounts, 0, dealcount);
		currentDeal = -1;
		fullVersionOnly = fullvers;
	}
	
	int getDealCount() {
		return dealCount;
	}
	
	int getItemCount() {
		return itemCount;
	}
	
	int getCurrentDealIndex() {
		return currentDeal;
	}
	
	/**
	 * Returns the new deal index, or -1 once the last deal is reached; the index then stays at
	 * dealCount-1.
	 */
	int nextDeal() {
		if (currentDeal < dealCount-1) {
			currentDeal ++;
			return currentDeal;
		} else {
			return -1;
		}
	}
	
	void restartLevel() {
		currentDeal = -1;
	}
	
	/**
	 * Returns -1 before the first deal, which tells callers there is no deal running yet.
	 */
	int getCurrentDealSpeed() {
		if (currentDeal >= 0 && dealSpeeds.length > currentDeal) {
			return dealSpeeds[currentDeal];
		} else {
			return -1;
		}
	}
	
	int getCurrentDealShuffleCount() {
		if (currentDeal >= 0 && dealShuffleCounts.length > currentDeal) {
			return dealShuffleCounts[currentDeal];
		} else {
			return -1;
		}
	}
	
	/**
	 * With dealCount 0 this is already true before any deal, since currentDeal starts at -1.
	 */
	boolean isLastDeal() {
		if (currentDeal == dealCount-1) {
			return true;
		} else {
			return false;
		}
	}

	int getMinBet() {
		return minbet;
	}
	
	int getMaxBet() {
		return maxbet;
	}
	
}
