/*
 * Stores a polygon as parallel x and y arrays, of which only the first polySides entries are read.
 * contains does an exact inside test; the intersects overloads compare only against the bounding
 * box, which getBoundingBox computes on first use and caches in bounds.
 */
package com.ls.utils;

import android.graphics.Rect;

/**
 * Simple polygon with point containment and bounding box intersection checks.
 */
public class Polygon {
		
	private Integer [] polyX;
	private Integer [] polyY;
	private Rect bounds;
	private Integer polySides;
	
	public Polygon (Integer[] polyX, Integer[] polyY, int polySides) {
		this.polyX = polyX;
		this.polyY = polyY;
		this.polySides = polySides;
	}
	
	// Ray casting: counts edges crossed by a horizontal ray going left from the point
	public boolean contains (int x, int y) {
		boolean odd = false;
		int j = polySides - 1;
		for (int i = 0; i < polySides; i++) {
			// The half-open test, one end below y and the other at or above, counts a vertex lying
			// on the ray once and keeps the division below from dividing by zero.
			if (polyY[i] < y && polyY[j] >= y
					|| polyY[j] < y && polyY[i] >= y) {
				// For the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge at x=0
				// crosses left of x, so odd ends true.
				if (polyX[i] + (float) (y-polyY[i])/(polyY[j]-polyY[i])*(polyX[j]-polyX[i]) < x) {
					odd = !odd;
				}
			}
			j=i; 
		}
		return odd;
	}
	
	// Checks the given rectangle against the polygon's bounding box
	public boolean intersects(int left, int top, int right, int bottom) {
	
	  if (polySides <= 0) {
		  return false;
	  }
	  return getBoundingBox().intersects(left, top, right, bottom);
	}	

	public boolean intersects(Rect rect) {
		return intersects(rect.left, rect.top, rect.right, rect.bottom);
	}
	
	public Rect getBoundingBox() {
		if (polySides == 0) {
			return new Rect();
		}
		if (bounds == null){
			calculateBounds(polyX, polyY, polySides);
		}
		return bounds;
	}

	void calculateBounds(Integer [] polyX, Integer [] polyY, Integer polySides) {
		int left = Integer.MAX_VALUE; 
		int top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < polySides; i++) {
			int currentX = polyX[i];
			left = Math.min(left, currentX);
			right = Math.max(right, currentX);
			int currentY = polyY[i];
			top = Math.min(top, currentY);
			bottom = Math.max(bottom, currentY);
		}
		bounds = new Rect(left, top, right, bottom);
	}
	
}
