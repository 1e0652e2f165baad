/*
 * Loads four button images once, scaled to a square of 32 times the given scaler, into static
 * fields shared across the app, and reports a stored full-version purchase flag. init decodes a
 * resource only while its field is still null, so later calls keep the scale chosen by the first
 * call. The purchase check reads two static flags: fullVersionPurchased counts only once
 * fullVersionPurchasedChecked is true, and is otherwise reset to false.
 * checkIfPurchasedFullVersion wraps that check and yields false if anything throws.
 */
package com.jalrilix.thimbleriggerouya;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class OuyaUtils {
	static OuyaUtils _singleton = null;  	
	
	static Bitmap ouyaOBmp = null;
	static Bitmap ouyaUBmp = null;
	static Bitmap ouyaYBmp = null;
	static Bitmap ouyaABmp = null;

	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static OuyaUtils instance() {
		if (null == _singleton) {
			_singleton = new OuyaUtils();
		}
		return _singleton;
	}
	
	public static void init(float scaler, View view) {
		// load and scale bitmaps   	
		if (ouyaOBmp == null) {
	        ouyaOBmp = BitmapFactory.decodeResource(view.getResources(), R.raw.ouyao);
	        // The cast truncates the side length: scaler 1.5 gives 48 by 48, and scaler 1.51 gives
	        // (int)48.32, which is also 48.
	        ouyaOBmp = Bitmap.createScaledBitmap(ouyaOBmp, (int)(32*scaler), (int)(32*scaler), true);
		}
 	    
		if (ouyaUBmp == null) {
	        ouyaUBmp = BitmapFactory.decodeResource(view.getResources(), R.raw.ouyau);
	        ouyaUBmp = Bitmap.createScaledBitmap(ouyaUBmp, (int)(32*scaler), (int)(32*scaler), true);			
		}
		
		if (ouyaYBmp == null) {
	        ouyaYBmp = BitmapFactory.decodeResource(view.getResources(), R.raw.ouyay);
	        ouyaYBmp = Bitmap.createScaledBitmap(ouyaYBmp, (int)(32*scaler), (int)(32*scaler), true);			
		}
		
		if (ouyaABmp == null) {
	        ouyaABmp = BitmapFactory.decodeResource(view.getResources(), R.raw.ouyaa);
	        ouyaABmp = Bitmap.createScaledBitmap(ouyaABmp, (int)(32*scaler), (int)(32*scaler), true);			
		}
		
		
	}
	
	/**
	 * Returns the stored full version purchase state. If the purchase
	 * has not been checked yet, the state is reset to false.
	 */
	public static boolean checkReceiptForPurchase(String iap)
	{
		if (!fullVersionPurchasedChecked) {
			fullVersionPurchased = false;
		}
		return fullVersionPurchased;
	}

	/**
	 * Read by checkReceiptForPurchase only when fullVersionPurchasedChecked is true; otherwise it
	 * is forced back to false there.
	 */
	public static boolean fullVersionPurchased = false;
	public static boolean fullVersionPurchasedChecked = false;
	
	public static boolean checkIfPurchasedFullVersion()
	{
		boolean paid = false;
		try {
			if (checkReceiptForPurchase("Thimblerigger Full Version")) {
				paid = true;
			} else {
				paid = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			paid = false;
		}
	    return paid;
	}

}
