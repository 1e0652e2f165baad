package com.jalrilix.thimbleriggerouya;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class GameUtils {

	// returns true only if x and y is within the given bounds
	static synchronized boolean isPointInsideRectF(float x, float y, float left, float top, float right, float bottom) {
		return !(x < left || x > right || y < top || y > bottom);
	}

	// returns true only if x and y is within the RectF
	static synchronized boolean isPointInsideRectF(float x, float y, RectF rectf) {
		return !(rectf==null||x < rectf.left || x > rectf.right || y < rectf.top || y > rectf.bottom);
	}

	// write text within a rect using the paint and font in canvas
	static synchronized void drawTextWithinRect(Context context, String text, RectF rectf, Canvas canvas, Paint paint, boolean fittext, boolean withYTop, boolean withXPositionCentered, float fillPercentage) {

		float density = context.getResources().getDisplayMetrics().density;
		float textlen=0;

		if (fittext) paint.setTextSize(8*density);


		// getTextWidths gives one width per character, and every path sums these to get the string
		// length.
		float _widths[] = new float[text.length()];
		// grab the height of the computed font
		Paint.FontMetrics fm = paint.getFontMetrics();
		float texth = fm.bottom - fm.top;

		// compute length of string in pixels
		paint.getTextWidths(text, _widths);
		for (float f : _widths) {
			textlen += f;
		}

		// text fits on a single row
		if (textlen<rectf.right-rectf.left) {
			if (fittext) {
				float s=1;
				// The size grows by 1dp per step, starting at 2dp. The height test compares the
				// step count s, not the pixel size s*density, with the inner height in pixels.
				// Empty text never reaches the width, so only the height test ends the loop. If
				// the 8dp text already sits within the margins, the loop is skipped and 8dp is
				// kept.
				while (textlen<rectf.right-rectf.left-2*fillPercentage) {
					s++;
					paint.setTextSize(s*density);
					paint.getTextWidths(text, _widths);
					textlen = 0;
					for (int i = 0; i < _widths.length; i++) {
						textlen += _widths[i];
					}
					// step back one size once the text fills the width or the height
					if (textlen>=rectf.right-rectf.left-2*fillPercentage||s>rectf.bottom-rectf.top-2*fillPercentage) {
						paint.setTextSize((s-1)*density);
						break;
					}
				}
				// if the scaled text is too tall then resize it to the max height possible
				fm = paint.getFontMetrics();
				texth = fm.bottom - fm.top; 
				// Clamps the text size to the inner height. texth is measured again because the
				// baseline below depends on it.
				if (texth>rectf.bottom-rectf.top-2*fillPercentage) {
					paint.setTextSize(rectf.bottom-rectf.top-2*fillPercentage);
					fm = paint.getFontMetrics();
					texth = fm.bottom - fm.top;
				}
				
				if (withXPositionCentered) {
					paint.setTextAlign(Paint.Align.CENTER);
				} else {
					paint.setTextAlign(Paint.Align.LEFT);

				}
				
				// Baseline is the rect centre plus half the font box height minus the descent. x
				// is the rect centre, or its left edge plus the margin for left-aligned text.
				canvas.drawText(text, 
						withXPositionCentered ? (rectf.left + rectf.right)/2 : rectf.left+fillPercentage
						,
						(rectf.bottom+rectf.top)/2+texth/2-fm.descent, paint);
			} else {
				float vpos,hpos;		
				if (withYTop) {
					vpos=rectf.top+texth+fillPercentage;
				} else {
					// This centred baseline leaves out the descent, unlike the fitted path.
					vpos=(rectf.bottom+rectf.top)/2+texth/2;
				}
				if (!withXPositionCentered) {
					hpos=rectf.left+fillPercentage;
				} else {
					hpos=(rectf.left+rectf.right)/2-textlen/2;
				}			
				canvas.drawText(text, hpos, vpos, paint);
			}
		} else {
			// deal with long string for which no new line characters have been inserted
			float currlen = 0;
			int startpos=0,level=1,endpos=0,rowstart=0,lastspacepos=0;
			while (startpos < _widths.length) {
				lastspacepos=0;
				// A row takes characters until its width reaches the rect width, so the last
				// character taken is the one that overflows.
				while (currlen < rectf.right-rectf.left && startpos < _widths.length) {
					currlen = currlen + _widths[startpos];
					endpos=startpos;
					if (text.charAt(startpos++)==' ') {
						lastspacepos=endpos;

					}
				}
				// The row is cut back to just after the last space only if that space's index is
				// at least startpos/3. For example, startpos 30 with a space at 12 ends the row
				// after index 12. startpos is an absolute index, so on later rows any space in the
				// row passes.
				if (currlen >= rectf.right-rectf.left && lastspacepos>=startpos/3 ) {
					startpos=lastspacepos+1;
				}

				// Rows are texth apart, and rows below the rect bottom are still drawn.
				canvas.drawText(text.substring(rowstart,startpos), rectf.left+fillPercentage, rectf.top
						+ texth * level +fillPercentage, paint);
				rowstart=startpos;

				//if space (with zero size) fall just after the row then position at next row
				if (startpos<_widths.length && text.charAt(startpos)==' ') {
					rowstart=++startpos;
					currlen=0;level++;
				} else {
					currlen = 0;level++;					
				}
			}
		}
	}

	// draws a rounded button with the text inside
	static void OLIdrawTextButtonOnCanvas(Context context, String text, RectF rectf, Canvas canvas, int borderColor, int textColor, boolean centerText, boolean fitText) {
		// radius based on 1/4 of button's height
		float radius=(rectf.bottom-rectf.top)/4;
		
		// The corner radius is a quarter of the height, and the text is always centred with a 2 px
		// margin.
		Paint paint=new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(borderColor);
		canvas.drawRoundRect(rectf, radius,radius, paint);
		paint.setColor(textColor);
		int amount=2;
		GameUtils.drawTextWithinRect(context, text, rectf, canvas, paint, fitText, false, true, amount);		
	}

	// write text in a button
	static synchronized void drawTextButtonOnCanvas(Context context, String text, RectF rectf, Canvas canvas, int borderColor, int textColor, boolean centerText, boolean fitText) {

		// compute dimensions fo rectangles
		final float density = context.getResources().getDisplayMetrics().density;
		// The corner radius is fixed at 4dp and the text size at 16dp, whatever the rect size.
		float h=rectf.bottom-rectf.top;
		float w=rectf.right-rectf.left;
		final float radius=4*density;
		RectF rfr=new RectF(rectf.left,rectf.top,rectf.right,rectf.bottom);
		
		// a green border color marks the button as selected
		// if so then we want to make it look different
		Paint paint=new Paint();
		
		// fill the round rect
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(borderColor);
		// The green path builds a bitmap of the rect's truncated size, so the rect must be at
		// least 1 px each way, because Bitmap.createBitmap rejects zero sizes. The text is forced
		// to black.
		if (borderColor==Color.GREEN) {
			// combine bitmap and gradient to give the button a "glassy" feel
			Bitmap b= Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ALPHA_8);
			Paint bp=new Paint();
			bp.setColor(Color.GRAY);
			Shader mShader = new LinearGradient(0, 0, 0, h, new int[] { Color.GRAY, Color.LTGRAY,Color.GRAY},null, Shader.TileMode.MIRROR);
			Canvas c=new Canvas(b);
			bp.setShader(mShader);
			c.drawRoundRect(new RectF(0,0,w,h), radius, radius, bp);
			canvas.drawBitmap(b, rfr.left,rfr.top, bp);
			paint.setColor(Color.BLACK);		
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rfr, radius, radius, paint);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			textColor=Color.BLACK;
		} else {
			paint.setColor(borderColor);
			canvas.drawRoundRect(rfr, radius, radius, paint);
			paint.setColor(Color.BLACK);		
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rfr, radius, radius, paint);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		paint.setShader(null);
		paint.setColor(textColor);
		int size=16;
		int amount=4;
			
		// write the text inside the button
		paint.setTextSize(size*density);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline lies fm.bottom, measured at the 16dp size, below the rect centre.
		float vpos=(rectf.top+rectf.bottom)/2+fm.bottom;

		if (centerText) {
			float _widths[]=new float[text.length()];
			paint.getTextWidths(text, _widths);
			float currlen=0;
			for (float f : _widths) {
				currlen += f;
			}
			float hpos=(rectf.left+rectf.right)/2-currlen/2;			
			canvas.drawText(text,hpos,vpos,paint);
		} else {
			canvas.drawText(text,rfr.left+amount*density,vpos,paint);
		}
	}

	
	static synchronized void storeGameStatus(Context context, String filename, String thetext) {
		// Overwrites the whole file. Failures are only printed, so the caller cannot tell whether
		// the save happened.
		FileOutputStream fs=null;
		try {
			fs = context.openFileOutput(filename, Context.MODE_PRIVATE);
			PrintWriter pw = new PrintWriter(fs);
			pw.write(thetext);
			pw.flush();
			pw.close();		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs!=null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static synchronized String loadGameStatusFromAssets(Context context, String filename) {
		// Each line, including the last, is followed by "\n". Never returns null: a missing asset
		// or a read error yields whatever was read, possibly "".
		StringBuilder sb=new StringBuilder();
		InputStream fs=null;
		try {
			AssetManager assets=context.getAssets();
			fs=assets.open(filename);
			
			InputStreamReader inputreader = new InputStreamReader(fs); 
		    BufferedReader buffreader = new BufferedReader(inputreader); 
		    String line; 
		    			
			while (( line = buffreader.readLine()) != null) { 
				sb.append(line);
				sb.append("\n");	    
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fs!=null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	} 

	static synchronized String loadGameStatus(Context context, String filename) {
		// Line breaks are dropped, so lines are joined together. Returns null only when the file
		// does not exist. Any other failure returns the text read so far, possibly "", which Game
		// treats differently from null.
		StringBuilder sb=new StringBuilder();
		FileInputStream fs=null;
		try {
			fs = context.openFileInput(filename);
			InputStreamReader inputreader = new InputStreamReader(fs); 
		    BufferedReader buffreader = new BufferedReader(inputreader); 
		    String line; 
		    			
			while (( line = buffreader.readLine()) != null) { 

				sb.append(line); 	    
			} 
		    return sb.toString();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			return sb.toString();
		} finally {
			if (fs!=null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	} 

}
