package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.json.simple.JSONObject;

/**
 * Clicks a target found by name through TestBot's registries, so a test survives layout changes.
 * The kind says which registry the name is looked up in and what the value means.
 */
public class TestStepClick extends TestStep {
	static final String TYPE = "click";

	/** A registered control; value is the spot: center (default), topleft, topright, bottomleft. */
	public static final int TYPE_CONTROL = 0;
	/** A button of a registered popup; value is YES, NO, OK or CANCEL. */
	public static final int TYPE_POPUP = 1;
	/** A button of a registered dialog; value is YES, OK or CANCEL. */
	public static final int TYPE_DIALOG = 2;
	/** The top-left corner of a registered system dialog's parent. */
	public static final int TYPE_OS_DIALOG = 3;
	/** The item whose text is value in a registered menu. */
	public static final int TYPE_MENU = 4;
	/** The value-th item of a registered list control. */
	public static final int TYPE_INDEX = 5;
	/** The item called value in a registered navigator. */
	public static final int TYPE_ITEM = 6;
	/** The lock toggle of the value-th layer row. */
	public static final int TYPE_LOCK = 7;
	/**
	 * A model on the canvas: model.top.most, model.top.second or a model id; value may be
	 * model.rotate.handle or model.bottom.right.
	 */
	public static final int TYPE_MODEL = 8;

	private int kind;
	private String name;
	private String value;

	public TestStepClick(String name) {
		this(TYPE_CONTROL, name, null);
	}

	public TestStepClick(int kind, String name, String value) {
		this.kind = kind;
		this.name = name;
		this.value = value;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		TestBot bot = TestBot.INSTANCE;
		if (kind == TYPE_POPUP && bot.mapOldPopup.containsKey(name)) {
			// Popups of the older kind expose no buttons; they answer to Enter and Escape.
			int style = toStyle(value);
			char key = (style == SWT.YES || style == SWT.OK) ? '\r' : SWT.ESC;
			bot.injector.keyDown(0, key);
			bot.injector.keyUp(0, key);
			return;
		}
		Point pt = locate(bot);
		if (pt == null)
			throw new ExecutionException("no location for " + name);
		bot.injector.click(pt);
	}

	private Point locate(TestBot bot) throws ExecutionException {
		switch (kind) {
		case TYPE_CONTROL:
			return bot.getLocation(name, value == null ? "center" : value);
		case TYPE_POPUP:
			return bot.getPopupLocation(name, toStyle(value));
		case TYPE_DIALOG:
			return bot.getDialogLocation(name, toStyle(value));
		case TYPE_OS_DIALOG:
			return bot.getDialogLocation(name);
		case TYPE_MENU:
			return bot.getMenuLocation(name, value);
		case TYPE_INDEX:
			return bot.getLocation(name, toIndex(value));
		case TYPE_ITEM:
			return bot.getLocation(name, value, null);
		case TYPE_LOCK:
			return bot.getLocation(name, toIndex(value), "lock");
		case TYPE_MODEL:
			int loc = TestBot.MODEL_CENTER;
			if (TestBot.MODEL_ROTATE_HANDLE.equals(value))
				loc = TestBot.MODEL_LOCATION_ROTATE_HANDLE;
			else if (TestBot.MODEL_BOTTOM_RIGHT.equals(value))
				loc = TestBot.MODEL_LOCATION_BOTTOM_RIGHT;
			if (TestBot.MODEL_TOP_MOST.equals(name))
				return bot.getModelLocation(TestBot.MODEL_TYPE_TOP_MOST, loc);
			if (TestBot.MODEL_TOP_SECOND.equals(name))
				return bot.getModelLocation(TestBot.MODEL_TYPE_TOP_SECOND, loc);
			return bot.getModelLocation(name);
		default:
			throw new ExecutionException("unknown click kind : " + kind);
		}
	}

	static int toStyle(String value) throws ExecutionException {
		if ("YES".equalsIgnoreCase(value))
			return SWT.YES;
		if ("NO".equalsIgnoreCase(value))
			return SWT.NO;
		if ("OK".equalsIgnoreCase(value))
			return SWT.OK;
		if ("CANCEL".equalsIgnoreCase(value))
			return SWT.CANCEL;
		throw new ExecutionException("unknown button : " + value);
	}

	private static int toIndex(String value) throws ExecutionException {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ExecutionException("not an index : " + value);
		}
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		obj.put("kind", kind);
		obj.put("name", name);
		if (value != null)
			obj.put("value", value);
		return obj;
	}
}
