/*
 * Contract for models with a pivot point that can be set or reset.
 */
package com.samsung.gwd.gef.models;

public interface IPivotable {
	public int getPivotX();

	public int getPivotY();

	public void setPivot(int x, int y);

	public void resetPivot();
}
