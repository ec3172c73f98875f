package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONObject;

/**
 * Types a text. With a control name, the control is clicked and emptied first; without one, the
 * text goes to the control that has the focus.
 */
public class TestStepInputText extends TestStep {
	static final String TYPE = "input";

	private String control;
	private String text;

	public TestStepInputText(String text) {
		this(null, text);
	}

	public TestStepInputText(String control, String text) {
		this.control = control;
		this.text = text == null ? "" : text;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		if (control != null) {
			TestBot.INSTANCE.focus(control);
			TestBot.INSTANCE.clear(control);
		}
		TestBot.INSTANCE.injector.type(text);
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		if (control != null)
			obj.put("control", control);
		obj.put("text", text);
		return obj;
	}
}
