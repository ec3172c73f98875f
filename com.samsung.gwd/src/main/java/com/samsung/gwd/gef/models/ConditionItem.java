package com.samsung.gwd.gef.models;

/**
 * One range [start, end] of a Condition; whether end is inclusive depends on the condition's
 * source.
 */
public class ConditionItem {
	public int start;
	public int end;

	public ConditionItem(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public ConditionItem(ConditionItem item) {
		this(item.start, item.end);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public boolean equal(ConditionItem item) {
		return item != null && start == item.start && end == item.end;
	}
}
