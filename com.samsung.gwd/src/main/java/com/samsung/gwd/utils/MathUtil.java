/*
 * Integer geometry helpers for point-in-circle tests and distances from a reference point.
 */
package com.samsung.gwd.utils;

public class MathUtil {

	public static boolean isPointInside(int cx, int cy, int r, int x, int y) {
		// Products are taken in long; points on the boundary count as inside.
		long distance = (long)(cx - x) * (cx - x) + (long)(cy - y) * (cy - y);
		if (distance <= (long)r * r) {
			return true;
		}
		return false;
	}

	public static long distance(int x1, int y1, int x2, int y2) {
		return (x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2);
	}

	public static long maxDistance(int x, int y, int width, int height, int refX, int refY) {
		long dis1 = distance(refX, refY, x, y);
		long dis2 = distance(refX, refY, x + width, y);
		long dis3 = distance(refX, refY, x + width, y + height);
		long dis4 = distance(refX, refY, x, y + height);
		// Largest squared distance to the four rectangle corners, square-rooted and truncated.
		return (long)Math.sqrt(Math.max(Math.max(dis1, dis2), Math.max(dis3, dis4)));
	}
}
