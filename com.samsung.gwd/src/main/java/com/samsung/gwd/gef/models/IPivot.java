/*
 * Contract for an integer x/y pivot point that can be set and reset.
 */
package com.samsung.gwd.gef.models;

public interface IPivot {
	public int getPivotX();
	public int getPivotY();
	
	public void setPivot(int x, int y);
	public void resetPivot();
}
