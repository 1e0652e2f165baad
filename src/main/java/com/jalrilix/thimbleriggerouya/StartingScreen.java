/*
 * Draws and drives the level-selection start screen of a cup game. onDraw works out view size,
 * density, a width ratio against an 800-pixel baseline and a font scale on every frame; while the
 * game status is 0 it calls drawStartingScreen, which paints a desert header, a scrolling row of
 * cups (one per level, with padlocks, stars and scores), an info panel for the selected level, and
 * music and help buttons. Controller keys go through handleOuyaKey and touches through
 * handleClick; both change shared fields such as selectedLevel, showEnterLevelInfo and
 * scrollTargetX, which the next frame reads. Drawing in turn recomputes bNextLevelAllowed and the
 * button rectangles that the input handlers test. A help page can be laid over the screen in a
 * WebView and is torn down again on the UI thread.
 */
package com.jalrilix.thimbleriggerouya;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import tv.ouya.console.api.OuyaController;

/**
 * Level data comes from game.shuffler and results from game.player; starting a level ends with
 * passing 1 to game.gameStatus.
 */
class StartingScreen {

	private Game game;
	private GameView gameView;
	/**
	 * Horizontal scroll offset of the cup row in 800-wide units; cup i is drawn at x0*scaleFrom800
	 * + i*viewWidth/4.
	 */
	private float x0 = 80.0f;
	/**
	 * Reset to half the view height on every frame, so the cups always sit on the vertical middle
	 * line.
	 */
	private float y0 = 0.0f;

	float scale = 1.0f;
	/**
	 * Set when O is pressed on a level with index above 8 while the full-version check returns
	 * false; while set, O only plays a sound.
	 */
	public boolean showPurchaseInfo = false;
	public boolean purchasedFullVersion = false;
	private Bitmap cupbmp = null;
	private Bitmap cupgrappedhiliftbmp = null; // a cup grapped big
	private Bitmap padlockbmp = null;
	private Bitmap noteBmp = null;
	private Bitmap noparkingBmp = null;
	Paint paint = null;
	Bitmap bgbmp = null;
	Bitmap desertBottomBmp;
	Bitmap desertMiddleBmp;
	Typeface tf = null;
	Paint messagePaint = null;
	Bitmap plusButtonBmp = null;
	Bitmap minusButtonBmp = null;
	Bitmap playButtonBmp = null;
	Bitmap replayButtonBmp = null;
	Bitmap menuButtonBmp = null;
	Bitmap shopButtonBmp = null;
	/**
	 * Empty until the button bitmaps are first loaded; the play and shop rectangles then share one
	 * position.
	 */
	RectF playButtonRectF = new RectF(0, 0, 0, 0);
	RectF shopButtonRectF = new RectF(0, 0, 0, 0);
	/**
	 * Built once from the sizes seen on the first frame.
	 */
	RectF messageRectF = null;
	RectF musicButtonRectF = new RectF(0, 0, 0, 0);
	RectF helpButtonRectF = new RectF(0, 0, 0, 0);
	long waitUntilAutomaticallyNext = 0;
	/**
	 * -1 means no level is selected; the next drawStartingScreen turns it into 0 and resets the
	 * scroll.
	 */
	int selectedLevel = -1;
	/**
	 * x0 eases toward this value by 15 units per frame.
	 */
	float scrollTargetX;
	boolean showEnterLevelInfo = false;
	boolean newRecord = false;
	float viewHeight = 0.0f; // Height of the view of the canvas
	float viewWidth = 0.0f; // Width of the view of the canvas
	/**
	 * Both margins are 10% of the view size; with a 1920x1080 view they are 192 and 108 pixels.
	 */
	float viewSafeMarginY = 0.0f;
	float viewSafeMarginX = 0.0f;
	/**
	 * View width divided by the 800-pixel baseline, e.g. 2.4 on a 1920-wide view.
	 */
	float scaleFrom800 = 1.0f;
	float fontScale = 1.0f;

	Paint ouyaSafeAreaPaint = null;
	/**
	 * While bHighlightMinBet is set, this flips between red and yellow on each frame, so the
	 * min-bet line blinks.
	 */
	int colorMinBet = Color.WHITE;
	boolean bHighlightMinBet = false;
	/**
	 * Recomputed while drawing the selected level's panel; O and the play-button click refuse to
	 * start a level while it is false.
	 */
	boolean bNextLevelAllowed = true;

	/**
	 * Non-null while a help page is attached, or while its removal is still queued on the UI
	 * thread.
	 */
	WebView helpView = null;
	/**
	 * Creates a page only if none exists, choosing the lite page when gameView.liteVersion is set,
	 * and adds it full-screen over the activity's content; the cast requires the view's context to
	 * be an Activity.
	 */
	void showHelpView() {
		if( helpView == null ) {
			helpView = new WebView( gameView.getContext() );
			if( gameView.liteVersion ) {
				helpView.loadUrl("file:///android_asset/helplite.html");					
			} else {
				helpView.loadUrl("file:///android_asset/help.html");
			}
			helpView.setVisibility( View.VISIBLE );
			((Activity)gameView.getContext()).addContentView( helpView, new ViewGroup.LayoutParams(
			    		ViewGroup.LayoutParams.MATCH_PARENT,
			    		ViewGroup.LayoutParams.MATCH_PARENT) );

		}
	}
	
	void discardHelpView() {

		try {
			if( helpView != null ) {
				Activity a = (Activity) gameView.getContext();
				// A final copy is captured so helpView can be cleared at once while the queued
				// Runnable still holds the view.
				final WebView closedView = helpView;
				// The page is hidden, taken out of the layout and destroyed on the UI thread,
				// because Android views may only be changed on that thread.
				a.runOnUiThread(new Runnable() {
					public void run() {
						closedView.setVisibility( View.GONE );
						((ViewGroup) closedView.getParent()).removeView( closedView );
						closedView.destroy();
					}
				});
			}
			// Cleared straight away so that further key handling treats help as closed and a
			// second call queues no second removal.
			helpView = null;
			
		} catch ( Exception ex ){
			// Any failure is only logged; the screen keeps running.
			Log.e("CupGame","StartScreen",ex);
		}
	}
	
	/**
	 * Only stores references; sizes, paints and bitmaps are built lazily on the first frame.
	 */
	StartingScreen ( Game _game, GameView _gameView ) {
		this.game = _game;
		this.gameView = _gameView;
		scale = 1.0f;
	}
	
	/**
	 * Sizes are recalculated on every frame, so every later drawing step and hit test uses the
	 * current canvas dimensions.
	 */
	void onDraw( Canvas canvas ) {
		try {

			Context context = gameView.getContext();
	        viewHeight = canvas.getHeight() ;
	        viewSafeMarginY = viewHeight * 0.10f;
	        viewWidth = canvas.getWidth() ;
	        viewSafeMarginX = viewWidth * 0.10f;
	        scale = context.getResources().getDisplayMetrics().density;
	        scaleFrom800 = viewWidth/800.0f;
	        
			// Font scale by width: 1920 gives 1.0, 1280 gives 0.75, and 800 gives 0.5 because 800
			// is not above 800.
			if( viewWidth > 1500 )  {
				fontScale  = 1.0f;
			} else if( viewWidth > 800 ) {
				fontScale = 0.75f;
			} else {
				fontScale = 0.5f;
			}
			
			
			// The paint is created once but its colour is reset to black every frame, since the
			// drawing code leaves it white or blinking.
			if( paint == null ) {
				paint = new Paint();
				paint.setStyle(Style.FILL);
			}
			paint.setColor(Color.BLACK);

			// The typeface is read from assets only once and reused by both paints.
			if( tf == null ) {
				tf = Typeface.createFromAsset(context.getAssets(),
				    "fonts/Heffer.ttf");
				
			}
			paint.setTypeface(tf);

			// 0 = starting screen
			if( game.gameStatus(-1) == 0 ) {
				drawStartingScreen(canvas, context);
			}
		} catch(Exception ex ) {
			Log.e("Cup Game","StartingScreen.onDraw",ex);
		}

	}

	/**
	 * Moves the row right by "by" as long as x0 is still below 1600 scaled units.
	 */
	void scrollLevelsToLeft( float by ) {
		if( x0 < 1600 * scaleFrom800 ) x0 += by;
	}

	/**
	 * A negative "by" raises x0 only while the result stays under 80 scaled units; a positive "by"
	 * lowers x0 only while the result stays above minus twelve quarter-widths divided by
	 * scaleFrom800, e.g. -2400 on an 800-wide view.
	 */
	void scrollLevelsToRight( float by ) {
		if( x0 - by < 80 * scaleFrom800 && by < 0 ) x0 -= by;
		if( x0 - by > 0-(viewWidth/4)*12 / scaleFrom800 && by > 0 ) x0 -= by;
	}

	void drawStartingScreen( Canvas canvas, Context context ) {
		// Start Screen
		try {
			
			// First frame after a reset selects level 0 with x0 at 350, which matches the scroll
			// target that checkSelectedCupInSelectionArea gives level 0 (350 - 0*200).
			if( selectedLevel == -1)  {
				selectedLevel = 0;
				x0 = 350f ;
				scrollTargetX = x0;
			}
			// Steps of 15 stop once the gap is 15 or less; e.g. going from 350 toward 150 x0 halts
			// at 155 after 13 frames.
			if( scrollTargetX > x0 + 15.0f ) x0 += 15.0f;
			if( scrollTargetX < x0 - 15.0f ) x0 -= 15.0f;
			if( messageRectF == null )
				messageRectF = new RectF(550 * scaleFrom800 ,viewHeight/2,770*scaleFrom800,viewHeight/20*17);
			paint.setColor(Color.BLACK);
			canvas.drawRect(new RectF(0,0,viewWidth,viewHeight), paint);
			// The header and both desert layers are decoded unscaled by density and resized to the
			// view width ratio once; they are not rebuilt if the view size changes later.
			if( bgbmp == null ) {
				BitmapFactory.Options options = new BitmapFactory.Options( );
				options.inScaled = false; // Do not want scaling based on density (160 = baseline)
				Bitmap bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.raw.startheader, options );
				
				bgbmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*viewWidth/800), (int) (bmp.getHeight()*scaleFrom800*140/140), true );
				
				bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.raw.reddesertsunsetbg800x245, options );
				desertBottomBmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*viewWidth/800), (int) (bmp.getHeight()*scaleFrom800*140/140), true );
			
				bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.raw.reddesertfront1500x320, options );
				desertMiddleBmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*viewWidth/800), (int) (bmp.getHeight()*scaleFrom800*140/140), true );
										
			}
			// Layer order matters: the far desert, then the header over it, then the near desert,
			// which moves a quarter as fast as the cups for a parallax effect.
			canvas.drawBitmap(desertBottomBmp,0.0f,  bgbmp.getHeight()-50*scaleFrom800 + viewSafeMarginY/3, paint);
			canvas.drawBitmap(bgbmp,0.0f,  0.0f + viewSafeMarginY/3, paint);				
			canvas.drawBitmap(desertMiddleBmp,0.0f+(x0 - 100)*scaleFrom800/4,  bgbmp.getHeight()-50*scaleFrom800 + viewSafeMarginY/3, paint);				
			if( messagePaint == null ) {
				messagePaint = new Paint();
				messagePaint.setStyle(Style.FILL_AND_STROKE);
				messagePaint.setColor(Color.BLACK);
				messagePaint.setTypeface(tf);
				messagePaint.setTextSize( 26 * scale * fontScale );
			}
			// The controller button glyphs drawn below (ouyaOBmp, ouyaUBmp, ouyaYBmp) are read
			// from OuyaUtils after this call with the current density.
			OuyaUtils.init( scale, gameView );
			paint.setColor(Color.WHITE);
			paint.setTextSize( 20 * scale * fontScale );
			canvas.drawText(getResultText(),
			        viewSafeMarginX, 40*scaleFrom800 + bgbmp.getHeight(), paint);
			        
			// The same factor scales the lifted cup and the padlock, so all three keep their sizes
			// relative to the plain cup.
			if( cupbmp == null ) {
				Bitmap bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.drawable.startkuppi100);
				// Here we calculate the 100 pixels of view size (e.g. if screen is 800 pixels wide, we will scale that)
				float bmpToViewFactor = 100.0f / bmp.getWidth() * scaleFrom800;
				cupbmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*bmpToViewFactor), (int) (bmp.getHeight()*bmpToViewFactor), true );
				bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.drawable.startkuppinurin200);
				cupgrappedhiliftbmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*bmpToViewFactor), (int) (bmp.getHeight()*bmpToViewFactor), true );							
				bmp = BitmapFactory.decodeResource(gameView.getResources(),
				        R.drawable.padlock80);
				padlockbmp = Bitmap.createScaledBitmap(bmp,
						 (int) (bmp.getWidth()*bmpToViewFactor), (int) (bmp.getHeight()*bmpToViewFactor), true );							
				
			}
			if( selectedLevel == -1) {
				selectedLevel = 0;
				x0 = 400;
			}
			y0 = viewHeight/2;
			// Starts true so the first level is never padlocked by this rule; a level without a
			// record locks the level after it.
			boolean prevLevelHadRecord = true;
			for( int i = 0; i < game.shuffler.levels.size(); i++ ) {
				Level l = game.shuffler.getLevel(i);
				if( l != null ) {
					// The level number is the description up to its first space; a description
					// without a space makes substring throw, and the outer catch then skips the
					// rest of the frame.
					String levelNumber = l.description.substring(0,l.description.indexOf(" "));
					int bestOutcome = game.player.getBestOutcomeForLevel(i);
					// The selected cup uses the lifted bitmap 15 scaled units lower, with the O
					// glyph under it unless the info panel is already open.
					if( i == selectedLevel ) {
						canvas.drawBitmap(cupgrappedhiliftbmp,x0*scaleFrom800+i * viewWidth/4,y0+15*scaleFrom800, paint);
						if( !showEnterLevelInfo ) {
							canvas.drawBitmap(OuyaUtils.ouyaOBmp,x0*scaleFrom800+i * viewWidth/4+cupgrappedhiliftbmp.getWidth()/4,y0+15*scaleFrom800+cupgrappedhiliftbmp.getHeight(), paint);
						}
					} else {
						canvas.drawBitmap(cupbmp,x0*scaleFrom800+i* viewWidth/4,y0, paint);						
					}
					// A padlock is shown after an unrecorded level, or for full-version-only
					// levels in the lite version.
					if( !prevLevelHadRecord  ||
							( gameView.liteVersion && game.shuffler.getLevel(i).fullVersionOnly) ) {
						canvas.drawBitmap(padlockbmp,(10+x0)*scaleFrom800+i* viewWidth/4,y0+15*scaleFrom800, null);						
					}
					
					paint.setTextSize( 26 * scale * fontScale );
					canvas.drawText("LEVEL "+levelNumber,
					        x0*scaleFrom800+i* viewWidth/4 + cupbmp.getWidth()/4, y0+cupbmp.getHeight()* 0.5f, paint );
					// A best outcome above -999 counts as a recorded result for that level.
					if( bestOutcome > -999 ) {
						prevLevelHadRecord = true;
						Bitmap starYellowBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.staryellow);
						starYellowBmp = Bitmap.createScaledBitmap(starYellowBmp ,
								(int)(starYellowBmp .getWidth()*fontScale),
								(int)(starYellowBmp .getHeight()*fontScale),
								true);
						Bitmap starGrayBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.stargray);
						starGrayBmp = Bitmap.createScaledBitmap(starGrayBmp ,
								(int)(starGrayBmp .getWidth()*fontScale),
								(int)(starGrayBmp .getHeight()*fontScale),
								true);
						// Stars use thirds with integer division; for 3 items, max bet 10 and 5
						// deals the best is 150, so stars light at 50 and 100, and the third only
						// at exactly 150.
						int levelBestPossible = l.itemCount * l.maxbet * l.dealCount;
						canvas.drawBitmap(bestOutcome >= levelBestPossible / 3 ? starYellowBmp : starGrayBmp,
								x0*scaleFrom800+i*viewWidth/4,y0+cupbmp.getHeight()* 0.4f + starYellowBmp.getHeight()/2, paint);
						canvas.drawBitmap(bestOutcome >= levelBestPossible / 3 * 2 ? starYellowBmp : starGrayBmp,
								x0*scaleFrom800+i * viewWidth/4+starYellowBmp.getWidth()*0.75f,y0+cupbmp.getHeight()* 0.4f + starYellowBmp.getHeight()/3, paint);
						canvas.drawBitmap(bestOutcome == levelBestPossible ? starYellowBmp : starGrayBmp,
								x0*scaleFrom800+i * viewWidth/4+starYellowBmp.getWidth()*1.5f,y0+cupbmp.getHeight()* 0.4f + starYellowBmp.getHeight()/2, paint);
						paint.setTextSize( 18 * scale * fontScale );						
						canvas.drawText(bestOutcome+"/"+levelBestPossible,
								x0*scaleFrom800+i * viewWidth/4+cupbmp.getWidth()/2.5f,y0+cupbmp.getHeight()* 0.9f, paint );						
					}
					else {
						prevLevelHadRecord = false;
					}
				}
			}
			
			// The panel covers the area between the safe margins and the cup line at y0.
			if( showEnterLevelInfo ) {
				if( selectedLevel > -1 ) {
					Level level = game.shuffler.getLevel(selectedLevel);
					if( level != null ) {
						paint.setColor(Color.BLACK);
						RectF liRect = new RectF(viewSafeMarginX, (viewSafeMarginY ), viewWidth-viewSafeMarginX , y0 );
						canvas.drawRoundRect(liRect, 20*scaleFrom800, 20*scaleFrom800, paint);				
						paint.setTextSize( 26 * scale * fontScale );
						paint.setColor(Color.WHITE);
						String levelText = "LEVEL " + level.description;
						// Levels with index above 8 get the full-version note whenever the
						// purchase check returns false.
						if( selectedLevel > 8 && !OuyaUtils.checkIfPurchasedFullVersion() ) {
							levelText = (levelText + " (only in full version)");
						}
						GameUtils.drawTextWithinRect(context,
								levelText,
								new RectF(viewWidth / 20*2.5f, viewHeight / 20 * 2.0f, (viewWidth / 20*16), (viewHeight / 20*3)),
								canvas,paint,false,true,false,0.0f);	
						GameUtils.drawTextWithinRect(context,
								"\""+level.enteringMessage+"\"",
								new RectF(viewWidth / 20*2.5f, viewHeight / 20 * 4.0f, (viewWidth / 20*16), (y0)),
								canvas,paint,false,true,false,0.0f);	
						paint.setTextSize( 18 * scale * fontScale );
						GameUtils.drawTextWithinRect(context,
								"deals "+level.dealCount,
								new RectF((viewWidth / 20*16.5f), viewHeight / 20 * 6.0f, (viewWidth / 20*19), (y0)),
								canvas,paint,false,true,false,0.0f);	
						// Toggled on each frame, so the min-bet line blinks red and yellow; white
						// is restored right after it.
						if( bHighlightMinBet ) {
							if( colorMinBet == Color.RED )
								colorMinBet = Color.YELLOW;
							else colorMinBet = Color.RED;
							paint.setColor(colorMinBet);
						}
						GameUtils.drawTextWithinRect(context,
								"min "+level.minbet,
								new RectF((viewWidth / 20*16.5f), viewHeight / 20 * 7.0f, (viewWidth / 20*19), (y0)),
								canvas,paint,false,true,false,0.0f);	
						if( bHighlightMinBet ) {
							paint.setColor(Color.WHITE);
						}
						GameUtils.drawTextWithinRect(context,
								"max "+level.maxbet,
								new RectF((viewWidth / 20*16.5f), viewHeight / 20 * 8.0f, (viewWidth / 20*19), (y0)),
								canvas,paint,false,true,false,0.0f);	
						
					}	
					// Loaded once; both buttons sit 2.5/20 of the height down and centred on 17/20
					// of the width, e.g. top 135 and centre 1632 on a 1920x1080 view.
					if( playButtonBmp == null ) {
					playButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.play64);
					playButtonBmp = Bitmap.createScaledBitmap(playButtonBmp ,
							(int)(playButtonBmp .getWidth()*fontScale),
							(int)(playButtonBmp .getHeight()*fontScale),
							true);
					shopButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.shop64);
					shopButtonBmp = Bitmap.createScaledBitmap(shopButtonBmp ,
							(int)(shopButtonBmp .getWidth()*fontScale),
							(int)(shopButtonBmp .getHeight()*fontScale),
							true);
					menuButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.menu64);
					menuButtonBmp = Bitmap.createScaledBitmap(menuButtonBmp ,
							(int)(menuButtonBmp .getWidth()*fontScale),
							(int)(menuButtonBmp .getHeight()*fontScale),
							true);
					float by = viewHeight / 20 * 2.5f;
					float bx = viewWidth / 20 * 17 - playButtonBmp.getWidth() / 2;
					playButtonRectF = new RectF(bx, by, bx + playButtonBmp.getWidth(),by + playButtonBmp.getHeight());
					shopButtonRectF = new RectF(bx, by, bx + shopButtonBmp.getWidth(),by + shopButtonBmp.getHeight());
					}
						
					// A locked full-version level shows the shop button in the play button's
					// place.
					if( selectedLevel > 8 && !OuyaUtils.checkIfPurchasedFullVersion() ) {
						canvas.drawBitmap(shopButtonBmp,shopButtonRectF.left, shopButtonRectF.top, paint); 
						canvas.drawBitmap(OuyaUtils.ouyaOBmp,shopButtonRectF.left+shopButtonBmp.getWidth()-OuyaUtils.ouyaOBmp.getWidth()/2.0f, shopButtonRectF.top+shopButtonBmp.getHeight()-OuyaUtils.ouyaOBmp.getHeight(), paint);					
					} 
					
					
					// For a level that fails this test, bNextLevelAllowed and bHighlightMinBet
					// keep the values an earlier frame left.
					if((selectedLevel == 0  // first level 
							||								                		
							selectedLevel > 0 && game.player.lastLevelIdCompleted()+1 >= selectedLevel) ) { // a level is open once the prior level is completed
						// If the player would enter with fewer coins than the level's minimum bet,
						// the min bet is highlighted, no play button is drawn and O is refused.
						if( level != null && level.minbet > game.player.calcPlayerCoinsWhenEnteringLevel(selectedLevel) ) {
							bHighlightMinBet = true;
							bNextLevelAllowed = false;
						} else {
							// Locked full-version levels get no play button and refuse O.
							if( selectedLevel > 8 && !OuyaUtils.checkIfPurchasedFullVersion() ) {
								bNextLevelAllowed = false;
							} else {
								bNextLevelAllowed = true;
								canvas.drawBitmap(playButtonBmp,playButtonRectF.left, playButtonRectF.top, paint);
								canvas.drawBitmap(OuyaUtils.ouyaOBmp,playButtonRectF.left+playButtonBmp.getWidth()-OuyaUtils.ouyaOBmp.getWidth()/2.0f, playButtonRectF.top+playButtonBmp.getHeight()-OuyaUtils.ouyaOBmp.getHeight(), paint);					
							}
							bHighlightMinBet = false;
						}
					}
				}
			}
			// Note and no-parking bitmaps are loaded once at the current font scale.
			if( noteBmp == null ) {
				noteBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.note);
				noteBmp = Bitmap.createScaledBitmap(noteBmp ,
						(int)(noteBmp.getWidth()*fontScale),
						(int)(noteBmp.getHeight()*fontScale),
						true);
				noparkingBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.noparking);
				noparkingBmp = Bitmap.createScaledBitmap(noparkingBmp ,
						(int)(noparkingBmp.getWidth()*fontScale),
						(int)(noparkingBmp.getHeight()*fontScale),
						true);

			}
			// The music button sits in the bottom-right corner inside the safe margins; the help
			// button shares its top edge.
			float by = viewHeight-viewSafeMarginY-noteBmp.getHeight();
			float bx = viewWidth-viewSafeMarginX-noteBmp.getWidth();
			musicButtonRectF = new RectF(bx, by, bx + noteBmp.getWidth(),by + noteBmp.getHeight());

			canvas.drawBitmap(noteBmp,musicButtonRectF.left, musicButtonRectF.top, paint);
			// The no-parking sign over the note marks the audio as off.
			if( !gameView.audioON ) {
				canvas.drawBitmap(noparkingBmp,musicButtonRectF.left, musicButtonRectF.top, paint);				
			}
			canvas.drawBitmap(OuyaUtils.ouyaUBmp,musicButtonRectF.left+noteBmp.getWidth()-OuyaUtils.ouyaUBmp.getWidth()/2.0f, musicButtonRectF.top+noteBmp.getHeight()-OuyaUtils.ouyaUBmp.getHeight()/4*3.0f, paint);					

			// The help bitmap is decoded and scaled on each frame rather than cached in a field.
			Bitmap helpButtonBmp = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.help);
			helpButtonBmp = Bitmap.createScaledBitmap(helpButtonBmp ,	
			(int)(helpButtonBmp.getWidth()*fontScale),
			(int)(helpButtonBmp.getHeight()*fontScale),
			true);

			// Placed left of the music button with half a note width as a gap.
			bx = viewWidth-viewSafeMarginX-noteBmp.getWidth()*1.5f - helpButtonBmp.getWidth();
			helpButtonRectF = new RectF(bx, by, bx + helpButtonBmp.getWidth(),by + helpButtonBmp.getHeight());
			canvas.drawBitmap(helpButtonBmp,helpButtonRectF.left, helpButtonRectF.top, paint);
			canvas.drawBitmap(OuyaUtils.ouyaYBmp,helpButtonRectF.left+helpButtonBmp.getWidth()-OuyaUtils.ouyaYBmp.getWidth()/2.0f, helpButtonRectF.top+helpButtonBmp.getHeight()-OuyaUtils.ouyaYBmp.getHeight()/4*3.0f, paint);	
			

		} catch(Exception ex ) {
			Log.e("Cup Game","StartingScreen.drawStartingScreen",ex);
		}
	}
	

	/**
	 * Empty until a level is completed; otherwise shows the coins from
	 * calcPlayerCoinsWhenEnteringLevel(16) and the completed level as a 1-based number, e.g. id 2
	 * gives "after Level 3".
	 */
	String getResultText() {
		int levelId = game.player.lastLevelIdCompleted();
		if( levelId == -1) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Current result: $");
		sb.append(game.player.calcPlayerCoinsWhenEnteringLevel(16));
		sb.append(" after Level ");
		sb.append(levelId+1);
		return sb.toString();
	}
	
	void playSoundAccordingAnswerEvaluation() {
	}
	
	/**
	 * Returns true when A closes the panel or help, when Y opens help, when O opens the panel or
	 * starts a level, and for left and right; every other case returns false.
	 */
	boolean handleOuyaKey( int keyCode ) {
		if( keyCode == OuyaController.BUTTON_A ){
			if( showEnterLevelInfo ) {
				showEnterLevelInfo = false;
				showPurchaseInfo = false;
				return true;
			}
			if( helpView != null ) {
				discardHelpView();
				return true;
			}
		}
		
		// U toggles audio and music and returns false.
		if( keyCode == OuyaController.BUTTON_U ){
			if( gameView.audioON ) {
				gameView.audioON = false;
				gameView.silenceMusic();
			} else {
				gameView.audioON = true;
				gameView.restartMusic();				
			}
			return false;
		}
		// Y opens help only if none is shown; with help already open it returns false.
		if( keyCode == OuyaController.BUTTON_Y ){
			if( helpView == null ) {
				gameView.playGameSound(13);
				showHelpView();
			} else {
				return false;
			}
		}
		else if( keyCode == OuyaController.BUTTON_O ) {
			if( showPurchaseInfo ) {
				gameView.playGameSound(13);
				return false;
			}
			else if( showEnterLevelInfo ) {
				// The first O on a locked full-version level only sets showPurchaseInfo and leaves
				// the panel open.
				if( selectedLevel > 8 && !OuyaUtils.checkIfPurchasedFullVersion() ) {
					showPurchaseInfo = true;
					return false;
				}
				showPurchaseInfo = false;
				showEnterLevelInfo = false;
				if( !bNextLevelAllowed ) {
					return false;
				}
				if( selectedLevel > -1 ) {				
					// Nothing starts unless advanceToLevel returns the selected index.
					if( selectedLevel != game.player.advanceToLevel(selectedLevel) ) {
						return false;
					}
					gameView.playGameSound(13);
					game.player.advanceToLevel(selectedLevel);
					// The shuffler is prepared, the record check cleared and the table state set
					// before the status changes, so the game screen begins from a clean table.
					game.shuffler.startFromLevel(selectedLevel);
					gameView.gameOnScreen.bRecordChecked = false;
					game.shuffler.shufflerState = Shuffler.STATE_CLEANINGTABLE;
					game.gameStatus(1);
				}
			} 
			else {
				if( selectedLevel > -1 ) {
					showEnterLevelInfo = true;
				}
			}
		}
		// RIGHT
		else if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
			gameView.playGameSound(13);
			// Selection stops at 14 to the right and at 0 to the left.
			if( selectedLevel < 14 ) {
				selectedLevel++;
			} 
			// Only the scroll target moves here; x0 catches up over the next frames.
			checkSelectedCupInSelectionArea();
		}
		// LEFT
		else if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
			gameView.playGameSound(13);
			if( selectedLevel > 0 ) {
				selectedLevel--;
			} 
			checkSelectedCupInSelectionArea();
			// Moving left also clears the purchase message.
			showPurchaseInfo = false;
		}

		else{
			// Up and down scroll an open help page by 50 pixels and report the key as not handled.
			if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {
				if( helpView != null ) {
					helpView.scrollBy(0, 50);
				}  
			}
			else if( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
					if( helpView != null ) {
						helpView.scrollBy(0, -50);
					}  
			}
			return false;
		}
		return true;
	}
	
	

	/**
	 * Sets the target so the selected cup lands where level 0 starts, e.g. level 3 gives 350 - 600
	 * = -250; an index outside the level list leaves the target unchanged.
	 */
	void checkSelectedCupInSelectionArea() {
		for( int i = 0; i < game.shuffler.levels.size(); i ++ ) {
			if( i == selectedLevel ) {
				scrollTargetX = 350.0f - i * 200.0f; // <-- Scroll target X to get better scroll animation
			}
		}
	}

	/*
	 * Handles the click event. Returns true if a level was selected or started.
	 */
	boolean handleClick( float x, float y ) { 
	    try{ 
		    // Any click while the panel is open closes it; only a hit on the play rectangle can
		    // start the level.
		    if( showEnterLevelInfo ) {
		    	showEnterLevelInfo = false;
		    	if( GameUtils.isPointInsideRectF( x,y, playButtonRectF ) ) {
					if( !bNextLevelAllowed ) {
						return false;
					}
		    		if( selectedLevel > -1 ) {				
						if( selectedLevel != game.player.advanceToLevel(selectedLevel) ) {
							return false;
						}
						game.shuffler.startFromLevel(selectedLevel);
						gameView.gameOnScreen.bRecordChecked = false;
						game.shuffler.shufflerState = Shuffler.STATE_CLEANINGTABLE;
			    		// Reset to -1 so the next start screen selects level 0 and rescrolls to
			    		// 350.
			    		selectedLevel = -1;
						game.gameStatus(1);
					}
		    		return true;
		    	}
		    	else {
					// Selected Level abandoned ( cross or go select another level)
					selectedLevel = -1;			
		    	}
		    }
		    // (Re)Select level
		    for( int i = 0; i < game.shuffler.levels.size(); i ++ ) {
				// Each cup's hit box is a 100-scaled-unit square at its drawn position, matching
				// the plain cup bitmap's width.
				if( GameUtils.isPointInsideRectF(x, y, x0*scaleFrom800+i * viewWidth/4,y0,x0*scaleFrom800+i * viewWidth/4+100*scaleFrom800,y0+100*scaleFrom800)) {
					selectedLevel = i;
					showEnterLevelInfo = true;
					return true;
				}
		    }

		    // Help and music are tested separately and both return false.
		    if( GameUtils.isPointInsideRectF(x, y, helpButtonRectF) ) {
				showHelpView();
			}
		    if( GameUtils.isPointInsideRectF(x, y, musicButtonRectF) ) {
		    	if( gameView.audioON ) {
		    		gameView.audioON = false;
		    		gameView.silenceMusic();
		    	} else {
		    		gameView.audioON = true;
		    		gameView.restartMusic();
		    	}
		    }
			return false;
		} catch(Exception ex ) {
			// Errors are logged and the click counts as unhandled.
			Log.e("Cup Game","StartingScreen.handleClick",ex);
		}
		return false;
	}
	
}
