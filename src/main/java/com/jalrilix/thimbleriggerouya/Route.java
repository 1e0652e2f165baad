/*
 * Builds the point paths two hands follow while swapping two cups: the right hand runs from srcPos
 * to dstPos and the left hand runs back from dstPos to srcPos. srcPos and dstPos must be set
 * before either method is called. calcCurvePositions appends to the vectors, so a second call adds
 * a second path after the first. It uses mirrored parabolas when the points differ in y and lie
 * more than 50 apart in x, a sideways wave when they share a y, and otherwise a vertical path with
 * an x wave.
 */
package com.jalrilix.thimbleriggerouya;

import android.graphics.Point;

import java.util.Vector;

public class Route {
	String src;
	String dst;
	Point srcPos;
	Point dstPos;
	Vector<Point> rhpositions = new Vector<Point>(); // right hand positions
	Vector<Point> lhpositions = new Vector<Point>(); // left hand positions
	
	Route() {
		
	}
	
	/**
	 * Straight-line distance, truncated to an int: (0,0) to (30,40) gives 50.
	 */
	int estimateLength() {
		double distX = dstPos.x - srcPos.x;
		double distY = dstPos.y - srcPos.y;
		double distTotal = Math.sqrt( Math.pow(distX, 2) +  Math.pow(distY, 2) );
		return (int)distTotal;
	}

	void calcCurvePositions(boolean stdCurve) {
		double ax = srcPos.x;
		double bx = dstPos.x;
		double ay = srcPos.y;
		double by = dstPos.y;
		
		double stepCount = 20;

		if (Math.abs(bx-ax) > 50 && ay != by) {
			// parabolic paths; the hands travel along mirrored curves
			rhpositions.add(srcPos);
			// t runs from 2 to 19 out of 20 steps, with the endpoints added separately. At t=10
			// the standard curve has covered (0.5)^2=0.25 of the y distance, while the other curve
			// has covered 2*0.5-0.25=0.75; both reach the full distance at t=20.
			for (double t=2; t < stepCount; t = t + 1) {
				double xdelta = (bx-ax) * t / stepCount;
				double ydelta;
				if (stdCurve) {
					ydelta = Math.pow((xdelta / (bx-ax)), 2) * (by-ay);
				} else {
					ydelta = 2 * (t / stepCount * (by-ay)) - Math.pow((xdelta / (bx-ax)), 2) * (by-ay);
				}
				rhpositions.add(
						new Point(	(int)(ax + xdelta),	(int)(ay + ydelta)));
			}
			rhpositions.add(dstPos);
			lhpositions.add(dstPos);
			
			// The same curves are walked backwards from t=19 to t=2 with the formulas swapped, so
			// the left hand returns along the curve the right hand did not take.
			for (double t=stepCount-1; t > 1; t = t - 1) {
				double xdelta = (bx-ax) * t / stepCount;
				double ydelta;
				if (!stdCurve) {
					ydelta = Math.pow((xdelta / (bx-ax)), 2) * (by-ay);
				} else {
					ydelta = 2 * (t / stepCount * (by-ay)) - Math.pow((xdelta / (bx-ax)), 2) * (by-ay);
				}
				lhpositions.add(
						new Point(	(int)(ax + xdelta),	(int)(ay + ydelta))); 
			}
			lhpositions.add(srcPos);

		} else if (ay == by) {
			double minX = Math.min(srcPos.x, dstPos.x);
			double maxX = Math.max(srcPos.x, dstPos.x);
			double total = maxX - minX;
			double step = total / stepCount;
			double ydelta = 0;
			double x=0;
			double yqtarget=0;
			double dir = Math.signum(bx-ax); // the right hand walks from source to destination
			
			rhpositions.add(srcPos);
			lhpositions.add(dstPos);

			for (x = step; x < (maxX-minX)-step; x+=step) {
				if (x < total/4) 
					yqtarget = 37;
				else if (x < total/2)
					yqtarget = 13;
				else if (x < total/2+total/4)
					yqtarget = -13;
				else 
					yqtarget = -37;
				// Each quarter adds yqtarget in total, so the offset climbs by 37 and then 13 to
				// 50 at the midpoint and falls back to 0 by the end. The left hand gets the
				// negated offset, so the two hands pass on opposite sides.
				ydelta += (yqtarget/(total/4)) * step;
				
				rhpositions.add(new Point((int)(ax + dir*x), (int)(ay + ydelta)));
				lhpositions.add(new Point((int)(bx - dir*x), (int)(ay - ydelta)));
			}
			rhpositions.add(dstPos);
			lhpositions.add(srcPos);
		} else {
			double minY = Math.min(srcPos.y, dstPos.y);
			double maxY = Math.max(srcPos.y, dstPos.y);
			double total = maxY - minY;
			double step = total / stepCount;
			double xdelta = 0;
			double xqtarget=0;
			double dir = Math.signum(by-ay); // the right hand walks from source to destination
			
			rhpositions.add(srcPos);
			lhpositions.add(dstPos);
			// The same quarter scheme applied to x gives an offset of 20+10=30 at the midpoint. ay
			// differs from by here, so dir is never 0.
			for (double y = step; y < (maxY-minY)-step; y+=step) {
				if (y < total/4)
					xqtarget = 20;
				else if (y < total/2)
					xqtarget = 10; 
				else if (y < total/2+total/4)
					xqtarget = -10;
				else 
					xqtarget = -20;
				xdelta += (xqtarget/(total/4)) * step;
				rhpositions.add(new Point((int)(ax + xdelta), (int)(ay + dir*y)));
				lhpositions.add(new Point((int)(bx - xdelta), (int)(by - dir*y)));
			}
			rhpositions.add(dstPos);
			lhpositions.add(srcPos);
		}
	}
	
	
	
}
