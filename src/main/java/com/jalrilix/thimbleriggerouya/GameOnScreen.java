/*
 * Draws each frame of the cup game and turns OUYA controller keys into game actions. onDraw
 * computes the view scales, font scale and table projection, tracks shuffler state changes to
 * start or silence music, then calls drawGameTable. drawGameTable paints the table, texts, bet
 * buttons, balls, cups in z-order, result and level screens and the target, and also advances cup
 * motion and the post-bet countdown. handleOuyaKey changes bets, exposes the cup under targetPos,
 * moves the target, and replays or advances levels. The two share flags such as
 * showEnterLevelInfo, betResultProsessed, bNextLevelAllowed and waitUntilAutomaticallyNext:
 * drawing sets some that key handling reads, and the reverse.
 */
package com.jalrilix.thimbleriggerouya;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Vector;

import tv.ouya.console.api.OuyaController;

/**
 * This class draws the elements that the player sees on screen and handles
 * the OUYA controller keys during the game.
 * @see GameUtils
 */
class GameOnScreen {
	
	/**
	 * Reset to false at the start of every handleOuyaKey call and set to true only when O is
	 * pressed on the level screen past level index 7 without the full version.
	 */
	public boolean showPurchaseInfo = false;
	
	/** game to be drawn */
	private Game game = null;
	/** To call non-static methods of the GameView */
	private GameView gameView = null;
	
	/** display density, used for device independent pixels */
	float scale = 1f;
	/** pixel scale from 800 to device width */
	float scaleFrom800 = 1f;
	/** scale with fonts, devices wider than 1500 use 1f, wider than 800 use 0.75f and others use 0.5f */
	float fontScale = 1f;
	/** margin to top and bottom of screen for fonts */
	float viewSafeMarginY = 0f; 
	/** margin to left and right of screen for fonts */
	float viewSafeMarginX = 0f; 	
	
	Paint ouyaSafeAreaPaint = null;
	
	/*
	 * Target to find the ball is stored in the GameOnScreen since it is not part of the game per se.
	 * It is more of a guiding tool for the user
	 * 
	 */	
	/** tells where the target is on the table */
	Point targetPos = null;			
	/**
	 * Loaded on first draw and scaled by cfactor; its width and height also place the balls and
	 * the target relative to each cup position.
	 */
	private Bitmap cupbmp = null;	
	Paint paint = null;		
	Bitmap bgbmp = null;
	Typeface tf = null;		
	Paint messagePaint = null;
	Bitmap maxButtonBmp = null;		// Max bet
	Bitmap plusButtonBmp = null;	// Plus bet
	Bitmap minusButtonBmp = null;	// Minus bet
	Bitmap playButtonBmp = null;
	Bitmap replayButtonBmp = null;
	Bitmap menuButtonBmp = null;
	Bitmap shopButtonBmp = null;
	Bitmap noteBmp = null;
	Bitmap noparkingBmp = null;
	
	/**
	 * These button rectangles start empty and are rebuilt on each betting frame, so their values
	 * follow the last drawn frame.
	 */
	RectF betMinusRectF = new RectF(0, 0, 0, 0);
	RectF betPlusRectF = new RectF(0, 0, 0, 0);
	RectF betMaxRectF = new RectF(0, 0, 0, 0);
	RectF menuButtonRectF = new RectF(0, 0, 0, 0);
	RectF playButtonRectF = new RectF(0, 0, 0, 0);
	RectF shopButtonRectF = new RectF(0, 0, 0, 0);
	RectF replayButtonRectF = new RectF(0, 0, 0, 0);
	/**
	 * Created once on the first drawn frame; with an 800x480 view it spans x 580..720 and y
	 * 240..408, and keeps that size afterwards.
	 */
	RectF messageRectF = null;	
	RectF gameoverMenuButtonRectF = new RectF(0, 0, 0, 0);
	RectF musicButtonRectF = new RectF(0, 0, 0, 0);
	
	/**
	 * Zero means no countdown is running; otherwise it holds a System.currentTimeMillis() deadline
	 * after which drawGameTable moves on from a won or failed deal.
	 */
	long waitUntilAutomaticallyNext = 0;
	
	/** tells if we need a button press to proceed or just proceed automatically */
	boolean showEnterLevelInfo = false;
	/** tells if this was a level where we achieved the new best result */
	boolean newRecord = false;
	
	/**
	 * Set by drawGameTable on the level screen and game over screen, and read by handleOuyaKey
	 * when O is pressed there, so a key only acts on what the last frame showed.
	 */
	boolean bNextLevelAllowed = true;
	
	/**
	 * Guards the record check so it runs at most once for the last deal of a level; cleared when a
	 * level is replayed or advanced.
	 */
	boolean bRecordChecked = false;
	
	/**
	 * Holds the shuffler state seen on the previous frame so onDraw can react only to changes,
	 * such as entering dealing.
	 */
	int lastShufflerState = Shuffler.STATE_STARTING;
	
	/** Bet is lost/won when this becomes true, make sure the corresponding
	 * message is shown on screen. */
	boolean betResultProsessed = false;
	
	/** screen width */
	float viewWidth;
	/** screen height */
	float viewHeight;	

	// External parameters defining the projection,
	// recomputed from the view size on every frame
	private float xoff = 250;
	/**
	 * These four values are overwritten at the start of every onDraw, so the initial numbers only
	 * matter before the first frame.
	 */
	private float yoff = 300;
	private float xscale = 1;	
	private float yscale = 1;

	/** Red ball bitmap */	
	private Bitmap redballBmp = null;
	/** Yellow ball bitmap */	
	private Bitmap yellowballBmp = null;
	/** Blue ball bitmap */	
	private Bitmap blueballBmp = null;
	/** Hands to lift the cups bitmaps are taken from one big texture bitmap */
	private Bitmap handsBmp = null;
	/** variables for extracting one part from in the bitmap */
	Rect lhcupgrappednoliftVP = new Rect(0,0,0,0);
	Rect lhcupgrappedsmallliftVP = new Rect(0,0,0,0);
	Rect lhcupgrappedhiliftVP = new Rect(0,0,0,0);
	/**
	 * Right-hand frames sit in a second row starting 130 layout pixels down, while left-hand
	 * frames use the top row.
	 */
	Rect rhcupgrappednoliftVP = new Rect(0,0,0,0);
	Rect rhcupgrappedsmallliftVP = new Rect(0,0,0,0);
	Rect rhcupgrappedhiliftVP = new Rect(0,0,0,0);
	/** scale of the hands bitmap relative to its 200 pixel wide layout */
	private float scaleBmp;
	
	/**
	 * @param gam Game that is drawn by this class.
	 * @param gv view that hosts the game
	 */	
	GameOnScreen(Game gam, GameView gv) {
		// targetPos starts at the -1000 sentinel; the first betting frame replaces it with
		// Table.b3pos.
		game = gam;	
		gameView = gv;
		scale = 1;	
		targetPos = new Point(-1000,-1000);	
	}	
	
	/**
	 * Draws the current frame. All drawing to screen is done within this class.
	 * @param canvas canvas to draw on
	 */
	void onDraw(Canvas canvas) {	

		// Any exception while drawing is logged and the frame is skipped rather than propagated.
		try {
			Context context = gameView.getContext();
			viewHeight = canvas.getHeight();
			// Safe margins are 10% of each dimension, e.g. 192 by 108 pixels on a 1920x1080 view.
			viewSafeMarginY = viewHeight * 0.1f; 
			viewWidth = canvas.getWidth();
			viewSafeMarginX = viewWidth * 0.1f; 
			scale = context.getResources().getDisplayMetrics().density;
			// Layout coordinates are written for an 800 pixel wide screen; at 1280 wide this gives
			// 1.6, so x 580 lands at 928.
			scaleFrom800 = viewWidth/800;
			// Text in messages is scaled too
			if(viewWidth>1500) {	// Really big screens use the full fontScale
				fontScale = 1f;				
			} else if(viewWidth>800) {	// Medium screens use a medium value 
				fontScale = 0.75f;	
			} else {	// Small screens use the smallest font scale
				fontScale = 0.5f;	
			}			
			// Example for 1920x1080: xoff = 576+96 = 672, xscale = 3.6, yoff = 480 and yscale ≈
			// 2.571, mapping table coordinates to screen pixels.
			xoff = 240f*viewWidth/800f+viewSafeMarginX/2;
			xscale = 150f*viewWidth/800f/100f;
			yoff = viewHeight/2f-60;
			yscale = 100f*viewHeight/420f/100f;
			if(paint==null) {
				paint = new Paint();	
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(Color.BLACK);
			// The typeface is loaded from assets once and reused by both paints.
			if(tf==null) {
				
				AssetManager am = context.getAssets();
				tf = Typeface.createFromAsset(am, "fonts/Heffer.ttf");
			}

			paint.setTypeface(tf);
			
			// Music changes only on transitions: entering dealing from any other state pumps the
			// music, and leaving shuffling for a found, betting, failed or game-over state
			// silences it.
			if(lastShufflerState != game.shuffler.shufflerState) {
				if(lastShufflerState != Shuffler.STATE_DEALING &&
						game.shuffler.shufflerState == Shuffler.STATE_DEALING) {
					gameView.pumpupMusic();
				}
				if(lastShufflerState == Shuffler.STATE_SHUFFLING &&
						( game.shuffler.shufflerState == Shuffler.STATE_ALLFOUND || 
						game.shuffler.shufflerState == Shuffler.STATE_BETTING ||
						game.shuffler.shufflerState == Shuffler.STATE_FAILED ||
						game.shuffler.shufflerState == Shuffler.STATE_GAMEOVER ) ) {
					gameView.silenceMusic();
				}
			
				lastShufflerState = game.shuffler.shufflerState;
			}

			// The table is drawn only when game.gameStatus(-1) returns 1; otherwise the frame
			// stays as it was left.
			if(game.gameStatus(-1) == 1) {

				drawGameTable(canvas, context, (int)viewWidth, (int)viewHeight, scale);				
			}
		} catch(Exception e) {
			Log.e("Cup Game", "GameOnScreen.onDraw", e);
		}
	}
	
	/**
	 * Simple perspective: shifts x in proportion to y.
	 * @param x table x position
	 * @param y table y position
	 * @return x position after the perspective shift
	 */
	private float pers(float x, float y) {
		// Moves x away from zero in proportion to y; for x=100, y=60 and yscale=1, pers is -5 and
		// the result is 105, so points lower on the table spread wider.
		float pers = x*y/(-1200);
		return x-pers/yscale;
	}	
	

	/**
	 * @param canvas
	 * @param context
	 * @param viewWidth actual screen width
	 * @param viewHeight actual screen height
	 * @param scale display density
	 */
	void drawGameTable(Canvas canvas, Context context, int viewWidth, int viewHeight, float scale) {
		
		try {
			
			// The message box is built lazily because scaleFrom800 and the view size are known
			// only once drawing starts.
			if(messageRectF == null) {
				messageRectF = 
					new RectF(580*scaleFrom800, viewHeight/2f, 720*scaleFrom800, viewHeight/20f*17f);
			}						
			
			// The whole screen is drawn here
			// Draw the whole view with background color
			canvas.drawRect(new Rect(0,0,viewWidth, viewHeight), paint);
			
			/*
			 * Draw the table			
			 * 
			 */			
			if(bgbmp == null) {
				
				// inScaled false decodes the raw image without density scaling; it is then
				// stretched once to (width minus half the side margin) over 800 times its width,
				// e.g. 0.95 of its width on an 800 pixel view with an 80 pixel margin.
				BitmapFactory.Options opt= new BitmapFactory.Options();
				opt.inScaled = false;
				Bitmap bmp = BitmapFactory.decodeResource(gameView.getResources(), R.raw.pelitaustaluonnosulos, opt);
				bgbmp = Bitmap.createScaledBitmap(bmp, (int)((viewWidth-0.5f*viewSafeMarginX)*bmp.getWidth()/800f), (int)((float)viewHeight*bmp.getHeight()/480f), true);					
			}
			
			// The table image is shifted right by two thirds of the side margin.
			canvas.drawBitmap(bgbmp, 0+viewSafeMarginX/3*2, 0, paint);
			
			// Text size is fixed when the paint is created, so it follows the scale and fontScale
			// of the first frame.
			if(messagePaint==null) {
				messagePaint = new Paint();	
				messagePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				
				messagePaint.setColor(Color.BLACK);					
				messagePaint.setTypeface(tf);
				messagePaint.setTextSize(26f*scale*fontScale);					
			}

			/*
			 * Draw info texts
			 * 
			 */			
			paint.setColor(Color.BLACK);	
			paint.setTextSize(26f*scale*fontScale);					

			// Level index and deal number are zero-based inside the game and shown one-based.
			canvas.drawText("Level " + (game.shuffler.getCurrentLevelIndex()+1) + "  Deal " + (game.shuffler.getCurrentLevel().currentDeal+1), 580*scaleFrom800, viewHeight/20*3f, paint);
			canvas.drawText("$ilver Dollars " + game.player.getCoins(), 580*scaleFrom800, viewHeight/20*4.5f, paint);
			canvas.drawText("BET $ " + game.player.getBet(), 580*scaleFrom800, viewHeight/20*6f, paint);
			if(game.shuffler.shufflerState == Shuffler.STATE_DEALING ||
					game.shuffler.shufflerState == Shuffler.STATE_SHUFFLING ) {
								
				GameUtils.drawTextWithinRect(context, "Watch carefully!", messageRectF, canvas, messagePaint, false, true, true, 0);	
			}

			// Waiting for the bet
			if( game.shuffler.shufflerState == Shuffler.STATE_BETTING ) {	
				
				if(maxButtonBmp == null) {
					maxButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.max32);									
				}				
				if(plusButtonBmp == null) {
					plusButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.plus32);									
				}				
				if(minusButtonBmp == null) {
					minusButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.minus32);									
				}
				
				// OuyaUtils.init runs on each betting frame before the controller badge bitmaps of
				// OuyaUtils are drawn.
				OuyaUtils.init(scale, gameView);
				
				int minbet = game.shuffler.getCurrentLevel().getMinBet();
				int maxbet = game.shuffler.getCurrentLevel().getMaxBet();				
				
				// Minus bet
				betMinusRectF = new RectF(
						700*scaleFrom800,
						viewHeight/20f*7.5f,
						700*scaleFrom800+minusButtonBmp.getWidth()*2f,
						viewHeight/20f*7.5f+minusButtonBmp.getHeight()*2f);			
				
				// The minus button shows only if lowering by one minimum bet keeps the bet at or
				// above the minimum; with minbet 10 a bet of 20 shows it and a bet of 10 does not,
				// the same test handleOuyaKey uses for A.
				if(game.player.getBet()>=minbet+minbet) {
					canvas.drawBitmap(minusButtonBmp, betMinusRectF.left, betMinusRectF.top, paint);					
					canvas.drawBitmap(OuyaUtils.ouyaABmp, betMinusRectF.left + minusButtonBmp.getWidth() - OuyaUtils.ouyaABmp.getWidth()/2f, betMinusRectF.top + minusButtonBmp.getHeight() - OuyaUtils.ouyaABmp.getHeight()/2f, paint);					
				}
				
				// Plus bet
				betPlusRectF = new RectF(
						640*scaleFrom800,
						viewHeight/20f*7.5f,
						640*scaleFrom800+minusButtonBmp.getWidth()*2f,
						viewHeight/20f*7.5f+minusButtonBmp.getHeight()*2f);			

				// Plus shows only if one more minimum step stays within the maximum and the player
				// still has that many coins; with minbet 10 and maxbet 50 a bet of 40 qualifies
				// and 50 does not.
				if(game.player.getBet()<=maxbet-minbet && game.player.getCoins()>=minbet) {
					
					canvas.drawBitmap(plusButtonBmp, betPlusRectF.left, betPlusRectF.top, paint);
					canvas.drawBitmap(OuyaUtils.ouyaUBmp, betPlusRectF.left + plusButtonBmp.getWidth() - OuyaUtils.ouyaUBmp.getWidth()/2f, betPlusRectF.top + plusButtonBmp.getHeight() - OuyaUtils.ouyaUBmp.getHeight()/2f, paint);					
				}
				
				// Max bet
				betMaxRectF = new RectF(
						580*scaleFrom800,
						viewHeight/20f*7.5f,
						580*scaleFrom800+minusButtonBmp.getWidth()*2f,
						viewHeight/20f*7.5f+minusButtonBmp.getHeight()*2f);			
	
				// Max shows while the bet is below the level maximum, matching the Y handling in
				// handleOuyaKey.
				if(game.player.getBet()<maxbet) {					
					canvas.drawBitmap(maxButtonBmp, betMaxRectF.left, betMaxRectF.top, paint);				
					canvas.drawBitmap(OuyaUtils.ouyaYBmp, betMaxRectF.left + maxButtonBmp.getWidth() - OuyaUtils.ouyaYBmp.getWidth()/2f, betMaxRectF.top + maxButtonBmp.getHeight() - OuyaUtils.ouyaYBmp.getHeight()/2f, paint);					
				}

				String betmsg;
				// Levels whose minimum equals their maximum offer no raise, so only the shooting
				// prompt is shown.
				if(minbet == maxbet){
					betmsg = "Shoot the cup!";
				} else {
					betmsg = "Raise the bet? (minimum " + minbet + " maximum " + maxbet + ")\nor shoot the cup!";
				}				
				
				GameUtils.drawTextWithinRect(context, betmsg, messageRectF, canvas, messagePaint, false, true, true, 0);
			
			}				

			if( game.shuffler.shufflerState == Shuffler.STATE_EXPOSING ) {	
				
				GameUtils.drawTextWithinRect(context, "Shoot the cup!", messageRectF, canvas, messagePaint, false, true, true, 0);
				// The O badge is hidden while the level screen is up, because O then means
				// continue instead of shoot.
				if(!showEnterLevelInfo) {
					
					canvas.drawBitmap(OuyaUtils.ouyaOBmp, messageRectF.left - OuyaUtils.ouyaOBmp.getWidth(), messageRectF.top, paint);
				}
			}				

			if( game.shuffler.shufflerState == Shuffler.STATE_GAMEOVER ) {									
				GameUtils.drawTextWithinRect(context, "New Game", messageRectF, canvas, messagePaint, false, true, true, 0);
			}				

			// Cups and hands are enlarged by 1.5 only on views wider than 1500 pixels, and only
			// when first loaded.
			float cfactor = 1f;
			if(viewWidth>1500) {
				cfactor = 1.5f;
			}
			/** Hands to lift the cups  
			 */
			if(handsBmp == null) {
				// scaleBmp measures the loaded hands image against its 200 pixel layout, e.g. a
				// 200 pixel image scaled by 1.5 gives 1.5, so the left-hand no-lift frame becomes
				// 0..90 by 0..180.
				handsBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.shufflerhands);
				handsBmp = Bitmap.createScaledBitmap(handsBmp, (int)(handsBmp.getWidth()*cfactor), (int)(handsBmp.getHeight()*cfactor), true);		
				scaleBmp = handsBmp.getWidth()/200f;
				
				lhcupgrappednoliftVP = new Rect(0,0,(int)(60f*scaleBmp),(int)(120f*scaleBmp));
				lhcupgrappedsmallliftVP = new Rect((int)(60f*scaleBmp),0,(int)(120f*scaleBmp),(int)(120f*scaleBmp));
				lhcupgrappedhiliftVP = new Rect((int)(140f*scaleBmp),0,(int)(200f*scaleBmp),(int)(120f*scaleBmp));
				rhcupgrappednoliftVP = new Rect(0,(int)(130f*scaleBmp),(int)(60f*scaleBmp),handsBmp.getHeight());
				rhcupgrappedsmallliftVP = new Rect((int)(60f*scaleBmp),(int)(130f*scaleBmp),(int)(120f*scaleBmp),handsBmp.getHeight());
				rhcupgrappedhiliftVP = new Rect((int)(140f*scaleBmp),(int)(130f*scaleBmp),(int)(200f*scaleBmp),(int)(260f*scaleBmp));
			}
						
			/** Paint cup with normal appearance
			 */
			if(cupbmp == null) {
				
				Bitmap bmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.kuppiharmaa22);				
				cupbmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*cfactor), (int)(bmp.getHeight()*cfactor), true);				
			}

			// Cup movement is advanced from the draw loop, one step per frame, and only in these
			// states; cups stay still in found, failed and game-over states.
			if(game.shuffler.shufflerState == Shuffler.STATE_STARTING ||
					game.shuffler.shufflerState == Shuffler.STATE_DEALING ||	
					game.shuffler.shufflerState == Shuffler.STATE_BETTING ||	
					game.shuffler.shufflerState == Shuffler.STATE_EXPOSING ||	
					game.shuffler.shufflerState == Shuffler.STATE_SHUFFLING ||	
					game.shuffler.shufflerState == Shuffler.STATE_CLEANINGTABLE) {
				
				game.shuffler.moveCups();
			}		

			// All three balls load together under the red ball check, with cfactor reused as 0.15
			// on wide views and 0.1 otherwise.
			if(redballBmp == null) {
				
				Bitmap bmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.ballyellow150);
				if(viewWidth>1500) {
					cfactor = 0.15f;
				} else {
					cfactor = 0.1f;
				}
				yellowballBmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*cfactor), (int)(bmp.getHeight()*cfactor), true);		

				bmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.ballred150);
				redballBmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*cfactor), (int)(bmp.getHeight()*cfactor), true);		

				bmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.ballblue150);
				blueballBmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*cfactor), (int)(bmp.getHeight()*cfactor), true);		
			}
			
			// Draw the balls that lie on the table, below the cups

			if(game.shuffler.ball1InTableSlotPos!=null) {
				float bxrel = pers(game.shuffler.ball1InTableSlotPos.x , game.shuffler.ball1InTableSlotPos.y);
				float byrel = game.shuffler.ball1InTableSlotPos.y;
				float bx = xscale*bxrel+xoff+cupbmp.getWidth()/2f-yellowballBmp.getWidth()/2f;
				float by = yscale*byrel+yoff+cupbmp.getHeight()-yellowballBmp.getHeight();

				canvas.drawBitmap(yellowballBmp, bx, by, null);
			}
			if(game.shuffler.ball2InTableSlotPos!=null) {
				float bxrel = pers(game.shuffler.ball2InTableSlotPos.x , game.shuffler.ball2InTableSlotPos.y);
				float byrel = game.shuffler.ball2InTableSlotPos.y;
				float bx = xscale*bxrel+xoff+cupbmp.getWidth()/2f-redballBmp.getWidth()/2f;
				float by = yscale*byrel+yoff+cupbmp.getHeight()-redballBmp.getHeight();

				canvas.drawBitmap(redballBmp, bx, by, null);
				
			}
			if(game.shuffler.ball3InTableSlotPos!=null) {
				float bxrel = pers(game.shuffler.ball3InTableSlotPos.x , game.shuffler.ball3InTableSlotPos.y);
				float byrel = game.shuffler.ball3InTableSlotPos.y;
				float bx = xscale*bxrel+xoff+cupbmp.getWidth()/2f-blueballBmp.getWidth()/2f;
				float by = yscale*byrel+yoff+cupbmp.getHeight()-blueballBmp.getHeight();

				canvas.drawBitmap(blueballBmp, bx, by, null);				
			}			
			

			
			// Cups are drawn in the shuffler's z-order so cups drawn later overlap earlier ones.
			Vector<Cup> zcups = game.shuffler.getZOrderedCups();			
			
			// Now loop through cups to display them in correct order
			Enumeration<Cup> e = zcups.elements();			
			while(e.hasMoreElements()) {			
				Cup c = e.nextElement();
					
				float cxrel = pers(c.getXPos(),c.getYPos());
				float cyrel = c.getYPos();
				float cx = xscale*cxrel+xoff;					
				float cy = yscale*cyrel+yoff;

				// An unlifted cup is drawn with a left or right hand frame when one is selected,
				// the left taking priority, or as the plain cup image otherwise; small and high
				// lifts always use right-hand frames.
				if(c.getOrientation() == Cup.CUPORI_NOLIFT) {
					
					if(c.lhSelected || c.rhSelected) {
						if(c.lhSelected) {
							// Destination rectangles are 60 by 120 layout units times scaleBmp,
							// matching the size of the source frames.
							canvas.drawBitmap(handsBmp, lhcupgrappednoliftVP,
									new RectF(cx-10*scaleBmp, cy-82*scaleBmp, cx+50*scaleBmp, cy+38*scaleBmp), paint);
						} else {
							canvas.drawBitmap(handsBmp, rhcupgrappednoliftVP,
									new RectF(cx-5*scaleBmp, cy-82*scaleBmp, cx+55*scaleBmp, cy+38*scaleBmp), paint);
						}
					} else {
						canvas.drawBitmap(cupbmp, cx, cy, paint);
					}						
				} else if(c.getOrientation() == Cup.CUPORI_SMALLLIFT) {					
					canvas.drawBitmap(handsBmp, rhcupgrappedsmallliftVP,
							new RectF(cx-25*scaleBmp, cy-82*scaleBmp, cx+35*scaleBmp, cy+38*scaleBmp), paint);						
				} else if(c.getOrientation() == Cup.CUPORI_HILIFT) {
					canvas.drawBitmap(handsBmp, rhcupgrappedhiliftVP,
							new RectF(cx-25*scaleBmp, cy-82*scaleBmp, cx+35*scaleBmp, cy+38*scaleBmp), paint);					
			    }				
			}
			
			// The result text is drawn twice, a light grey copy offset by 5 layout pixels behind
			// the red one, giving a shadow.
			if((game.shuffler.shufflerState == Shuffler.STATE_ALLFOUND) && betResultProsessed) {
				
				paint.setTextSize(72f*scale*fontScale);
				paint.setColor(Color.LTGRAY);	
				
				canvas.drawText("YOU GOT IT!", viewWidth/6f+5*scaleFrom800, viewHeight/5f+5*scaleFrom800, paint);
				paint.setColor(Color.RED);
				canvas.drawText("YOU GOT IT!", viewWidth/6f, viewHeight/5, paint);			
				paint.setColor(Color.WHITE);
				String msg = "";
				// On the last deal the message depends on newRecord, set by handleOuyaKey when O
				// finished the deal with a new best; other deals just announce the next one.
				if(game.shuffler.getCurrentLevel().isLastDeal()) {
					if(newRecord) {
						msg += "New record! ";
						msg += "Go for next level!";
					} else {
						msg += "Keeping the old record!";
					}
				} else {
					msg += "Next Deal";
				}
				GameUtils.drawTextWithinRect(context, msg, messageRectF, canvas, messagePaint, false, true, true, 0);	
			}

			if((game.shuffler.shufflerState == Shuffler.STATE_FAILED) && betResultProsessed) {
								
				paint.setTextSize(72f*scale*fontScale);
				paint.setColor(Color.LTGRAY);	
				canvas.drawText("YOU FAILED!", viewWidth/6f+5f*scaleFrom800, viewHeight/5f+5f*scaleFrom800, paint);
				paint.setColor(Color.RED);
				canvas.drawText("YOU FAILED!", viewWidth/6f, viewHeight/5, paint);			
				paint.setColor(Color.WHITE);
				String msg = "";
				if(game.shuffler.getCurrentLevel().isLastDeal()) {
					if(newRecord) {
						msg += "New record! ";
						msg += "Go for next level!";
					} else {
						msg += "Keeping the old record!";
					}
				} else {
					msg += "Next Deal";
				}
				GameUtils.drawTextWithinRect(context, msg, messageRectF, canvas, messagePaint, false, true, true, 0);	

			}
			
			// After a bet result, a 3 second countdown starts; when it passes on the last deal the
			// level screen is shown with a 10 minute wait, otherwise flags reset and the table is
			// cleared for the next deal.
			if(( (game.shuffler.shufflerState == Shuffler.STATE_ALLFOUND) ||
					(game.shuffler.shufflerState == Shuffler.STATE_FAILED) )
					&& betResultProsessed) {
				
				// We get here after user guessed the correct (or incorrect) cup
				// After some delay, we proceed to next situation
				// If this is after the last deal, we ask the user to press a button to continue
				if(waitUntilAutomaticallyNext == 0) {
					waitUntilAutomaticallyNext = System.currentTimeMillis()+3000;
				}
				if(waitUntilAutomaticallyNext > 0) {
					if(waitUntilAutomaticallyNext < System.currentTimeMillis()) {
													
						// Once showEnterLevelInfo is set, the next expiry takes the else branch,
						// so an unanswered level screen clears itself and moves to the cleaning
						// state after 10 minutes.
						if(game.shuffler.getCurrentLevel().isLastDeal() && !showEnterLevelInfo) {
							waitUntilAutomaticallyNext = System.currentTimeMillis()+600000; //10 mins
							showEnterLevelInfo = true;
						} else {
							showEnterLevelInfo = false;
							newRecord = false;
							waitUntilAutomaticallyNext = 0;
							betResultProsessed = false;
							
							game.shuffler.shufflerState = Shuffler.STATE_CLEANINGTABLE;
							
						}
					}					
				}
			}
			
			// Game over draws a panel with the coin total and blocks advancing by clearing
			// bNextLevelAllowed.
			if( game.shuffler.shufflerState == Shuffler.STATE_GAMEOVER ) {
				
				// Game over
				paint.setTextSize(72*scale*fontScale);
				paint.setColor(Color.LTGRAY);	
				canvas.drawText("GAME OVER!", viewWidth/8f+5*scaleFrom800, viewHeight/5f+5*scaleFrom800, paint);
				paint.setColor(Color.RED);
				canvas.drawText("GAME OVER!", viewWidth/8, viewHeight/5, paint);			
				paint.setColor(Color.WHITE);
				
				paint.setColor(Color.BLACK);	
				canvas.drawRoundRect(new RectF(viewSafeMarginX,viewHeight/20f*4.5f,viewWidth/20f*18,viewHeight-viewSafeMarginY), 20*scale, 20*scale, paint);										
				paint.setTextSize(26f*scale*fontScale);	
				paint.setColor(Color.WHITE);	
				GameUtils.drawTextWithinRect(context, "Your total is $" + game.player.getCoins(),
						new RectF(viewWidth/20f*2.5f,viewHeight/20f*10, viewWidth/20f*17.5f, viewHeight/20f*12), canvas, paint, false, true, false, 0);	
				GameUtils.drawTextWithinRect(context, "You don't have enough coins for the minimum bet of the next deal. Return to earlier levels to gain more coins!",
						new RectF(viewWidth/20f*2.5f,viewHeight/20f*12.5f, viewWidth/20f*17.5f, viewHeight/20f*17.5f), canvas, paint, false, true, false, 0);	
				
				bNextLevelAllowed = false;
				
				if(menuButtonBmp == null) {
					menuButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.menu64);									
				}						
				
				float buty = viewHeight/20f*5f;
				// The menu button is centred at 3/20 of the view width and 5/20 of the height.
				float butx = viewWidth/20f*3f-(menuButtonBmp.getWidth()/2);
						
				gameoverMenuButtonRectF = new RectF(
						butx,
						buty,
						butx+menuButtonBmp.getWidth(),
						buty+menuButtonBmp.getHeight());
								
				canvas.drawBitmap(menuButtonBmp, gameoverMenuButtonRectF.left, gameoverMenuButtonRectF.top, paint);							
				canvas.drawBitmap(OuyaUtils.ouyaABmp, gameoverMenuButtonRectF.left + menuButtonBmp.getWidth() - OuyaUtils.ouyaABmp.getWidth()/2f, gameoverMenuButtonRectF.top + menuButtonBmp.getHeight() - OuyaUtils.ouyaABmp.getHeight(), paint);					
				
			}			
			// With no next level the congratulations panel is shown; with one, its description and
			// entering message are shown instead.
			if(showEnterLevelInfo) {				
				
				Level level = game.shuffler.peekNextLevel();				
				
				if(level == null && game.shuffler.shufflerState != Shuffler.STATE_GAMEOVER) {					
					
					paint.setColor(Color.BLACK);	
					canvas.drawRoundRect(new RectF(viewSafeMarginX,viewHeight/20f*4.5f,viewWidth/20f*18,viewHeight-viewSafeMarginY), 20*scale, 20*scale, paint);										
					paint.setTextSize(26f*scale*fontScale);	
					paint.setColor(Color.WHITE);	
					GameUtils.drawTextWithinRect(context, "Congratulations! Your total is $" + game.player.getCoins() ,
							new RectF(viewWidth/20f*2.5f,viewHeight/20f*10, viewWidth/20f*17.5f, viewHeight/20f*12), canvas, paint, false, true, false, 0);	
					GameUtils.drawTextWithinRect(context, "You played through all the levels in Thimblerigger. Return to earlier levels to perfect your score!",
							new RectF(viewWidth/20f*2.5f,viewHeight/20f*12.5f, viewWidth/20f*17.5f, viewHeight/20f*17.5f), canvas, paint, false, true, false, 0);	
				} 
				
				
				if(level != null && game.shuffler.shufflerState != Shuffler.STATE_GAMEOVER) {					
					
					paint.setColor(Color.BLACK);	

					canvas.drawRoundRect(new RectF(viewSafeMarginX,viewHeight/20f*4.5f,viewWidth/20f*18,viewHeight-viewSafeMarginY), 20*scale, 20*scale, paint);										
					
					paint.setTextSize(26f*scale*fontScale);	
					paint.setColor(Color.WHITE);	
					
					String levelText = level.description;
					// Level indexes above 7 need the full version, and the description says so
					// when it is not bought.
					if(game.shuffler.getCurrentLevelIndex()>7 && !OuyaUtils.checkIfPurchasedFullVersion()){
						levelText = levelText + " (only in full version)";
					}
					
					GameUtils.drawTextWithinRect(context, "NEXT: LEVEL " + levelText,
							new RectF(viewWidth/20f*2.5f,viewHeight/20f*10, viewWidth/20f*17.5f, viewHeight/20f*12), canvas, paint, false, true, false, 0);	
					GameUtils.drawTextWithinRect(context, "\"" + level.enteringMessage + "\"",
							new RectF(viewWidth/20f*2.5f,viewHeight/20f*12.5f, viewWidth/20f*17.5f, viewHeight/20f*17.5f), canvas, paint, false, true, false, 0);	
				}
				

				// The button bitmaps are decoded and scaled by fontScale once, together, keyed on
				// playButtonBmp.
				if(playButtonBmp == null) {
					
					playButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.play64);	
					playButtonBmp = Bitmap.createScaledBitmap(playButtonBmp, (int)(playButtonBmp.getWidth()*fontScale), (int)(playButtonBmp.getHeight()*fontScale), true);		
					
					shopButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.shop64);									
					shopButtonBmp = Bitmap.createScaledBitmap(shopButtonBmp, (int)(shopButtonBmp.getWidth()*fontScale), (int)(shopButtonBmp.getHeight()*fontScale), true);		
					
					replayButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.replay64);									
					replayButtonBmp = Bitmap.createScaledBitmap(replayButtonBmp, (int)(replayButtonBmp.getWidth()*fontScale), (int)(replayButtonBmp.getHeight()*fontScale), true);		

					
					if(menuButtonBmp == null) {
						menuButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.menu64);									
						menuButtonBmp = Bitmap.createScaledBitmap(menuButtonBmp, (int)(menuButtonBmp.getWidth()*fontScale), (int)(menuButtonBmp.getHeight()*fontScale), true);		
					}					
					
					float buty = viewHeight/20f*5f;
					float butx = viewWidth/20f*3f-(menuButtonBmp.getWidth()/2);
							
					menuButtonRectF = new RectF(
							butx,
							buty,
							butx+menuButtonBmp.getWidth(),
							buty+menuButtonBmp.getHeight());
					
					// Buttons sit at 3/20, 7/20 and 11/20 of the width for menu, replay and play,
					// sharing one row.
					butx = viewWidth/20f*7f-(replayButtonBmp.getWidth()/2);
					
					replayButtonRectF = new RectF(
							butx,
							buty,
							butx+replayButtonBmp.getWidth(),
							buty+replayButtonBmp.getHeight());
			
					butx = viewWidth/20f*11f-(playButtonBmp.getWidth()/2);
						
					playButtonRectF = new RectF(
						butx,
						buty,
						butx+playButtonBmp.getWidth(),
						buty+playButtonBmp.getHeight());
				
					// Shop uses the play button's position; only one of the two is drawn on a
					// frame.
					shopButtonRectF = new RectF(
							butx,
							buty,
							butx+shopButtonBmp.getWidth(),
							buty+shopButtonBmp.getHeight());
				}
				
				canvas.drawBitmap(menuButtonBmp, menuButtonRectF.left, menuButtonRectF.top, paint);
				canvas.drawBitmap(OuyaUtils.ouyaABmp, menuButtonRectF.left + menuButtonBmp.getWidth() - OuyaUtils.ouyaABmp.getWidth()/2f, menuButtonRectF.top + menuButtonBmp.getHeight() - OuyaUtils.ouyaABmp.getHeight(), paint);					
				
				canvas.drawBitmap(replayButtonBmp, replayButtonRectF.left, replayButtonRectF.top, paint);
				canvas.drawBitmap(OuyaUtils.ouyaUBmp, replayButtonRectF.left + replayButtonBmp.getWidth() - OuyaUtils.ouyaUBmp.getWidth()/2f, replayButtonRectF.top + replayButtonBmp.getHeight() - OuyaUtils.ouyaUBmp.getHeight(), paint);					
					

				// Play appears only when the player can afford the next level's minimum bet and,
				// past index 7, owns the full version; otherwise shop or a coin warning appears,
				// and bNextLevelAllowed records which case applied for the O key.
				if(game.shuffler.shufflerState != Shuffler.STATE_GAMEOVER) {	
					
					if(level != null) {
						Level nl = game.shuffler.peekNextLevel();
						if(nl != null && game.player.getCoins()>=nl.minbet) {		
		
							if(game.shuffler.getCurrentLevelIndex()>7) {
								
								if(OuyaUtils.checkIfPurchasedFullVersion()) {
									bNextLevelAllowed = true;
									canvas.drawBitmap(playButtonBmp, playButtonRectF.left, playButtonRectF.top, paint);	
									canvas.drawBitmap(OuyaUtils.ouyaOBmp, playButtonRectF.left + playButtonBmp.getWidth() - OuyaUtils.ouyaOBmp.getWidth()/2f, playButtonRectF.top + playButtonBmp.getHeight() - OuyaUtils.ouyaOBmp.getHeight(), paint);					
									
								} else {	
									
									canvas.drawBitmap(shopButtonBmp, shopButtonRectF.left, shopButtonRectF.top, paint);				
									canvas.drawBitmap(OuyaUtils.ouyaOBmp, shopButtonRectF.left + shopButtonBmp.getWidth() - OuyaUtils.ouyaOBmp.getWidth()/2f, shopButtonRectF.top + shopButtonBmp.getHeight() - OuyaUtils.ouyaOBmp.getHeight(), paint);					

									bNextLevelAllowed = false;
								}
							} else {
								bNextLevelAllowed = true;
								canvas.drawBitmap(playButtonBmp, playButtonRectF.left, playButtonRectF.top, paint);		
								canvas.drawBitmap(OuyaUtils.ouyaOBmp, playButtonRectF.left + playButtonBmp.getWidth() - OuyaUtils.ouyaOBmp.getWidth()/2f, playButtonRectF.top + playButtonBmp.getHeight() - OuyaUtils.ouyaOBmp.getHeight(), paint);					
								
							}
						} else {
							
							// The warning is laid out from the play button's rectangle across to
							// 18/20 of the width.
							paint.setTextSize(18f*scale*fontScale);
							GameUtils.drawTextWithinRect(context, "Not enough coins for minimum bet!", 
									new RectF(playButtonRectF.left,playButtonRectF.top,viewWidth/20f*18, playButtonRectF.bottom), canvas, paint, false, true, false, 0);	
							
							bNextLevelAllowed = false;
						}
					}
				}
			}
			// Draw target
			if(game.shuffler.shufflerState == Shuffler.STATE_BETTING) {				
				// The target starts over the Table.b3pos slot when it has not yet been placed.
				Bitmap targetBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.target);
				
				if(targetPos.x==-1000) {
					targetPos.x = Table.b3pos.x;
					targetPos.y = Table.b3pos.y;					
				}										

				float txrel = pers(targetPos.x , targetPos.y);
				float tyrel = targetPos.y;
				float tx = xscale*txrel+xoff;					
				float ty = yscale*tyrel+yoff;						
	
				// The target is centred on the middle of a cup-sized slot at targetPos, with the O
				// badge drawn at its lower right.
				canvas.drawBitmap(targetBmp, tx-targetBmp.getWidth()/2f+cupbmp.getWidth()/2f, ty-targetBmp.getHeight()/2f+cupbmp.getHeight()/2f, paint);

				canvas.drawBitmap(OuyaUtils.ouyaOBmp, tx + targetBmp.getWidth()/4f*3f - OuyaUtils.ouyaOBmp.getWidth(), ty+targetBmp.getHeight()/3f, paint);					
				
			}		
			
		} catch(Exception e) {
			Log.e("Cup Game", "GameOnScreen.drawGameTable", e);
		}
	}
	
	/**
	 * Handles one OUYA controller key and returns true only when the key was used here. Exceptions
	 * are logged and also give false.
	 */
	boolean handleOuyaKey(int keyCode) {	
		
		// By default, we are not showing purchase info. 
		// It is set below when the next level requires the full version
		showPurchaseInfo = false;
		
		// Exceptions during key handling are logged and the method falls through to return false.
		try {
			
			if(keyCode == OuyaController.BUTTON_A) {	// A button: lower the bet or go to menu
								
				// While betting, A lowers the bet by one minimum step only if at least the minimum
				// remains, e.g. from 20 to 10 with minbet 10, and consumes the key either way.
				if(game.shuffler.shufflerState == Shuffler.STATE_BETTING) {			
					
					int minbet = game.shuffler.getCurrentLevel().getMinBet();
					if(game.player.getBet()>=minbet+minbet) {
						
						game.player.decreaseBet(minbet);
						gameView.playGameSound(11);
					}
					return true;
					
				} else {
					// On the level screen or at game over, A goes to the menu in state 10 and clears
					// the countdown.
					if(showEnterLevelInfo || game.shuffler.shufflerState == Shuffler.STATE_GAMEOVER) {
						// Clearing the countdown and flag before forcing the game-over state keeps
						// the draw loop from resuming the post-bet timer.
						showEnterLevelInfo = false;
						waitUntilAutomaticallyNext = 0;
						game.shuffler.shufflerState = Shuffler.STATE_GAMEOVER;
						game.gameStatus(0);
						return true;
					} else {
						return false;
					}
				}
				
			} else if(keyCode == OuyaController.BUTTON_Y) {	// Y button: maximum bet
			
				if(game.shuffler.shufflerState == Shuffler.STATE_BETTING) {			
					
					int maxbet = game.shuffler.getCurrentLevel().getMaxBet();
					// placeABet is given the level maximum directly, and nothing happens once the
					// bet already equals or exceeds it.
					if(game.player.getBet()<maxbet) {
						game.player.placeABet(maxbet);
						gameView.playGameSound(11);						
					}
					return true;
					
				} else {
					// On the level screen Y is consumed without effect so it does not reach other
					// handlers.
					if(showEnterLevelInfo) {
						return true;
					} else {
						return false;
					}
				}
				
			} else if(keyCode == OuyaController.BUTTON_U) {	// U button: raise the bet or replay the level
				
				if(game.shuffler.shufflerState == Shuffler.STATE_BETTING) {			
					
					int minbet = game.shuffler.getCurrentLevel().getMinBet();
					int maxbet = game.shuffler.getCurrentLevel().getMaxBet();

					// Same limits as the plus button drawing: bet plus minbet must stay within
					// maxbet and the player needs at least minbet coins.
					if(game.player.getBet()<=maxbet-minbet && game.player.getCoins()>=minbet) {
						game.player.increaseBet(minbet);	
						gameView.playGameSound(11);
					}
					return true;
				} else {
					if(showEnterLevelInfo) { 
						// On the level screen U replays the current level by restarting the player
						// and shuffler at the same index and clearing the table.
						gameView.playGameSound(13);
						showEnterLevelInfo = false;
						waitUntilAutomaticallyNext = 0;
						newRecord = false;
						game.player.advanceToLevel(game.shuffler.getCurrentLevelIndex());
						game.shuffler.startFromLevel(game.shuffler.getCurrentLevelIndex());
						
						bRecordChecked = false;
						game.shuffler.shufflerState = Shuffler.STATE_CLEANINGTABLE;
						betResultProsessed = false;
						return true;
						
					} else {
						return false;
					}					
				}
			} else if(keyCode == OuyaController.BUTTON_O) {	// O button: shoot the cup or go to next level
				if(game.shuffler.shufflerState == Shuffler.STATE_BETTING) {			
					
					gameView.playGameSound(10);
					
					int currentBet = game.player.getBet();
					
					// A hit that leaves items still hidden returns early without a result, so the
					// player keeps choosing; finding the last item pays bet times item count, e.g.
					// 20 times 3 gives 60 coins, while a miss loses the bet.
					if(game.shuffler.exposeCupInPos(targetPos)) {												
					
						// The bet is won only when all items have been found
						
						if(game.shuffler.areAllItemsFound()) {
							
							int ballsInLevel = game.shuffler.getCurrentLevel().getItemCount();
							game.player.addCoins(currentBet * ballsInLevel);
							game.player.decreaseBet(currentBet);
							gameView.playGameSound(12);							
						} else {
							return true;
						}							
					} else {
						
						// Game over for this deal
						game.player.loseTheBet(currentBet);							
					}
					
					// Only the last deal of a level checks for a record, and a new record stores
					// the game status and sets newRecord for the result message.
					if(game.shuffler.getCurrentLevel().isLastDeal() && !bRecordChecked) {
						
						bRecordChecked = true;
						if(game.player.checkNewRecordForLevel(game.shuffler.getCurrentLevelIndex())) {
							game.storeGameStatus(gameView.context);
							newRecord = true;
						}
					}
					
					// Setting this lets drawGameTable show the result text and start the
					// countdown.
					betResultProsessed = true;
					return true;
					
				} else if(showEnterLevelInfo){
										
					// Past index 7 without the full version, O only raises showPurchaseInfo and
					// reports the key as unused.
					if(game.shuffler.getCurrentLevelIndex()>7) {
						
						if(OuyaUtils.checkIfPurchasedFullVersion()) {
							
							// The user can play next level
						} else {	
							
							// Start asking for payment to continue the game
							showPurchaseInfo = true;
							return false;
						}
					}
					
					// bNextLevelAllowed comes from the last drawn level screen; if it is false the
					// key is still consumed but nothing changes.
					if(bNextLevelAllowed) {
						
						
						gameView.playGameSound(13);
						showEnterLevelInfo = false;
						newRecord = false;
						game.player.startCountingLevelOutcome();
						waitUntilAutomaticallyNext = 0;	
						
						betResultProsessed = false;
						game.shuffler.shufflerState = Shuffler.STATE_CLEANINGTABLE;
						
						// When no level follows, the table is still cleared but the level index
						// stays the same.
						int nextLevelIndex = game.shuffler.getCurrentLevelIndex() + 1;
						if(nextLevelIndex < game.shuffler.levels.size() ) {							
						
							game.player.advanceToLevel(nextLevelIndex);
							game.shuffler.startFromLevel(nextLevelIndex);
							bRecordChecked = false;
						}	
					}
					return true;
				} else {
					return false;
				}					
			}
			
			// Move the target when discovering (4 left, 6 right, 8 up, 2 down)
			else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && game.shuffler.shufflerState == Shuffler.STATE_BETTING) {
				// D-pad keys move the target only while betting, using direction codes 4, 6, 8 and
				// 2; in other states they fall through and return false.
				gameView.playGameSound(13);
				targetPos = Table.getAdjacentPosition(targetPos, 4, true);
				return true;
			} 
			else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && game.shuffler.shufflerState == Shuffler.STATE_BETTING) {
				gameView.playGameSound(13);
				targetPos = Table.getAdjacentPosition(targetPos, 6, true);
				return true;
			} 
			else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && game.shuffler.shufflerState == Shuffler.STATE_BETTING) {
				gameView.playGameSound(13);
				targetPos = Table.getAdjacentPosition(targetPos, 8, true);
				return true;
			}
			else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && game.shuffler.shufflerState == Shuffler.STATE_BETTING) {
				gameView.playGameSound(13);
				targetPos = Table.getAdjacentPosition(targetPos, 2, true);
				return true;
			}			
		} catch(Exception e) {
			Log.e("Cup Game", "GameOnScreen.handleOuyaKey", e);
		}
		// Keys not handled above, and any key that threw, end here as not consumed.
		return false;
	}	
}
