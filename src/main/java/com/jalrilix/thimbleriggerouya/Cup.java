/*
 * Models one cup on the table: its screen position, table slot, lift orientation, contents and a
 * code label. Cups compare by vertical position, so sorting a list of them orders them top to
 * bottom.
 */
package com.jalrilix.thimbleriggerouya;

import android.graphics.Point;

public class Cup implements Comparable<Cup> {

	public static final int CUPORI_NOLIFT = 0;
	public static final int CUPORI_SMALLLIFT = 1;
	public static final int CUPORI_HILIFT = 2;
	/**
	 * Shared by all cups, and every reset takes the next number, so codes keep growing across
	 * resets.
	 */
	static int cupNumber=1;
	public static final int CUPCONTAINS_NONE=0;
	public static final int CUPCONTAINS_BALL1=1;
	public static final int CUPCONTAINS_BALL2=2;
	public static final int CUPCONTAINS_BALL3=3;
	public static final Point CUPOFFTABLEPOS=new Point(0,-300);
	
	Point pos;
	Point tableslotpos;
	boolean lhSelected,rhSelected;
	int cupOrientation; // orientation of the cup, as of CUPORI_*
	int containsObject; // which object the cup contains, as in CUPCONTAINS_*
	String cupcode;
	
	Cup() {
		reset();
	}
	
	public void reset() {
		pos=CUPOFFTABLEPOS;
		tableslotpos=null;	
		lhSelected=false;
		rhSelected=false;
		cupOrientation=CUPORI_NOLIFT;
		containsObject=CUPCONTAINS_NONE;
		cupcode="C"+(cupNumber++);
	}
	
	public int getOrientation() {
		return cupOrientation;
	}
	
	public void setOrientation(int newOrientation) {
		cupOrientation=newOrientation;
	}

	public int getXPos() {
		return pos.x;
	}

	public int getYPos() {
		return pos.y;
	}

	public void setPos(Point newPos) {
		// A null position is ignored and the current one is kept.
		if (newPos!=null) {
			this.pos=newPos;
		}
	}
	
	@Override
	public int compareTo(Cup another) {
	
		// Only y is compared, so two cups on the same row compare equal whatever their x.
		if (this.pos.y>another.pos.y) {
			return 1;
		} else if (this.pos.y<another.pos.y) {
			return -1;
		} else {
			return 0;
		}
		
	}	
}
