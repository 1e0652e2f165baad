/*
 * Holds the shared game state: the status value that the view and the loop thread read and set,
 * the Player loaded from the "playerdata" file, and the Shuffler that sets up routes, cups and
 * dealing. storeGameStatus writes the player back as JSON.
 */
package com.jalrilix.thimbleriggerouya;

import android.content.Context;

class Game {

	private int gameStatus=0;
	boolean initialized;
	Player player;
	Shuffler shuffler;
	Context context;
	
	Game(Context initcontext) {
		
		this.context=initcontext;		
		
		String playerdata=GameUtils.loadGameStatus(context, "playerdata");
		// A null result means there is no saved file, so a fresh Player is made. An empty file
		// leaves player null.
		if (playerdata==null) {
			player=new Player(this);
		} else if (!playerdata.equals("")) {
			player=Player.fromJSON(this,playerdata);
		}
		shuffler=new Shuffler(this);
	}
	
	// if startingStatusToSet is >=0 then we set the game status using startingStatusToSet, otherwise just return the existing game status
	synchronized int gameStatus(int startingStatusToSet) {
		// A negative argument only reads. Synchronization gives the UI and loop threads one shared
		// value.
		if (startingStatusToSet>=0) {
			gameStatus=startingStatusToSet;
		}
		return gameStatus;
	}

	boolean isInitialized() {
		return initialized;	
	}
	
	void init(Context c) {
		initialized=true;		
	}	
	

	void initGame() {
		shuffler.initRoutes();
		shuffler.initCups();
		shuffler.initShuffling();
	}

	void olistartNewGame() {
		player.advanceToLevel(0);
		initGameVariables();
	}

	private void initGameVariables() {
		// reset game variables
		shuffler.gameMessage="Initializing data...";
		shuffler.initRoutes();
		shuffler.initCups();
		shuffler.gameMessage="Data ready";
		shuffler.shufflerState=Shuffler.STATE_STARTING;
		shuffler.initShuffling();
		shuffler.initDeal();
	}

	void storeGameStatus(Context context) throws Exception {
		String gamestatus=player.toJSON();
		// A null or empty JSON string is not written, so the saved file stays as it was.
		if (gamestatus!=null&&gamestatus.length()>0) {
			GameUtils.storeGameStatus(context, "playerdata", gamestatus);
		}
	}
}
