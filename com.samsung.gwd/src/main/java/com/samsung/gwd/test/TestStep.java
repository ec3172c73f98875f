/*
 * Steps travel as JSON: save puts the type beside the fields from toJson, and load switches on
 * that type to rebuild the subclass from the same keys. toString and printDetail log the type and
 * fields, so a logged step reads like its stored form. A new kind needs toJson and load to use
 * identical keys.
 */
package com.samsung.gwd.test;

import com.samsung.gwd.Application;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Point;
import org.json.simple.JSONObject;

/**
 * One step of a test case. A step is stored as a JSON object whose "type" names its kind;
 * execute replays it and throws ExecutionException when it cannot be done or a check fails.
 */
public abstract class TestStep {

	public abstract void execute(TestCaseItem tc) throws ExecutionException;

	/**
	 * The step's fields, without the type.
	 */
	abstract JSONObject toJson();

	abstract String getType();

	public void printDetail() {
		Application.LOGGER.info(toString());
	}

	@Override
	public String toString() {
		// For a press at 10, 20 this logs mousedown followed by an object with x 10 and y 20.
		return getType() + " " + toJson().toJSONString();
	}

	@SuppressWarnings("unchecked")
	JSONObject save() {
		JSONObject obj = toJson();
		obj.put("type", getType());
		return obj;
	}

	static TestStep load(JSONObject obj) throws ExecutionException {
		String type = (String) obj.get("type");
		if (type == null)
			throw new ExecutionException("step without type : " + obj);
		switch (type) {
		case TestStepWaitTime.TYPE:
			// A wait with a checkpoint stores its limit under timeout; without one the plain
			// duration is under time.
			if (obj.get("checkpoint") != null)
				return new TestStepWaitTime((String) obj.get("checkpoint"), getInt(obj, "timeout"));
			return new TestStepWaitTime(getInt(obj, "time"));
		case TestStepMouseDown.TYPE:
			return new TestStepMouseDown(new Point(getInt(obj, "x"), getInt(obj, "y")));
		case TestStepMouseUp.TYPE:
			return new TestStepMouseUp(new Point(getInt(obj, "x"), getInt(obj, "y")));
		case TestStepKeyDown.TYPE:
			// Characters are stored as their code, so 13 comes back as a carriage return.
			return new TestStepKeyDown(getInt(obj, "state"), (char) getInt(obj, "character"));
		case TestStepKeyUp.TYPE:
			return new TestStepKeyUp(getInt(obj, "state"), (char) getInt(obj, "character"));
		case TestStepInputText.TYPE:
			return new TestStepInputText((String) obj.get("control"), (String) obj.get("text"));
		case TestStepClick.TYPE:
			return new TestStepClick(getInt(obj, "kind"), (String) obj.get("name"), (String) obj.get("value"));
		case TestStepEquals.TYPE:
			return new TestStepEquals(getInt(obj, "kind"), (String) obj.get("obj1"), (String) obj.get("obj2"),
					(String) obj.get("obj3"));
		default:
			throw new ExecutionException("unknown step type : " + type);
		}
	}

	private static int getInt(JSONObject obj, String key) throws ExecutionException {
		Object value = obj.get(key);
		// A missing key or a string value both fail here; a fractional number is cut by intValue,
		// so 2.9 becomes 2.
		if (!(value instanceof Number))
			throw new ExecutionException("step " + obj.get("type") + " needs a number for " + key);
		return ((Number) value).intValue();
	}
}
