/*
 * Fixes the nine cup slots as a 3×3 grid 100 px apart around the origin, with rows A to C at y =
 * -100 to 100 and columns 1 to 3 at x = -100 to 100, plus helpers to list slots, hit-test a point
 * and step between neighbours.
 */
package com.jalrilix.thimbleriggerouya;

import android.graphics.Point;

public class Table {

	public static final Point a1pos = new Point(-100, -100);
	public static final Point a2pos = new Point(0, -100);
	public static final Point a3pos = new Point(100, -100);
	
	public static final Point b1pos = new Point(-100, 0);
	public static final Point b2pos = new Point(0, 0);
	public static final Point b3pos = new Point(100, 0);

	public static final Point c1pos = new Point(-100, 100);	
	public static final Point c2pos = new Point(0, 100);
	public static final Point c3pos = new Point(100, 100);	
	
	
	/**
	 * Returns the slot whose prox-sized square, extending right and down, strictly contains (x,
	 * y): with prox 50, (10, 10) hits B2 but (0, 0) hits nothing.
	 */
	public static Point hitTablePosition(int x, int y, int prox) {
		Point tposes[] = {a1pos, a2pos, a3pos, b1pos, b2pos, b3pos, c1pos, c2pos, c3pos};
		for( int i=0; i<tposes.length; i++ ) {
			Point tp = tposes[i];
			if( x>tp.x && x<(tp.x+prox) && y>tp.y && y<(tp.y+prox) )
				return tp;
		}
		return null;
	}
	
	/**
	 * Builds a new array each call, holding the shared slot Points themselves.
	 */
	public static Point[] getSlotArray() {
		return new Point[] {a1pos, a2pos, a3pos, b1pos, b2pos, b3pos, c1pos, c2pos, c3pos};
	}
	
	/**
	 * Changes curPos in place and returns it: 2 adds 100 to y, 4 subtracts 100 from x, 6 adds 100
	 * to x, 8 subtracts 100 from y. Moving past the edge wraps or clamps, so x = 100 moved by 6
	 * becomes -100 with wraparound and otherwise stays 100.
	 */
	public static Point getAdjacentPosition(Point curPos, int dir, boolean wraparound) {
		int tablesize = 100; 
		int tablewrapvalue = 100;
		switch(dir) {
		case 2:
			curPos.y=curPos.y+tablesize;
			if (curPos.y > tablewrapvalue)
				if (wraparound) curPos.y = -tablewrapvalue; else curPos.y = tablewrapvalue;
			break;
		case 4:
			curPos.x=curPos.x-tablesize;
			if (curPos.x < -tablewrapvalue)
				if (wraparound) curPos.x = tablewrapvalue; else curPos.x = -tablewrapvalue;
			break;
		case 6:
			curPos.x=curPos.x+tablesize;
			if (curPos.x > tablewrapvalue)
				if (wraparound) curPos.x = -tablewrapvalue; else curPos.x = tablewrapvalue;
			break;
		case 8:
			curPos.y=curPos.y-tablesize;
			if (curPos.y < -tablewrapvalue)
				if (wraparound) curPos.y = tablewrapvalue; else curPos.y = -tablewrapvalue;
			break;
		}
		return curPos;
	}	

	
	
}
