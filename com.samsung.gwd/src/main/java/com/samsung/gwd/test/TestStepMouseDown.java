/*
 * Stored as the keys x and y, which load turns back into a Point; execute moves the pointer there,
 * activates the window under it when needed and presses the left button.
 */
package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Point;
import org.json.simple.JSONObject;

/**
 * Presses the left button at a display point.
 */
public class TestStepMouseDown extends TestStep {
	static final String TYPE = "mousedown";

	Point point;

	public TestStepMouseDown(Point point) {
		this.point = point;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		TestBot.INSTANCE.injector.mouseDown(point);
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		obj.put("x", point.x);
		obj.put("y", point.y);
		return obj;
	}
}
