package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONObject;

/**
 * Releases a key as recorded: the modifier state and the character. A modifier key alone records
 * no character and its own modifier as the state, so that modifier is released.
 */
public class TestStepKeyUp extends TestStep {
	static final String TYPE = "keyup";

	int stateMask;
	char character;

	public TestStepKeyUp(int stateMask, char character) {
		this.stateMask = stateMask;
		this.character = character;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		TestBot.INSTANCE.injector.keyUp(stateMask, character);
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		obj.put("state", stateMask);
		obj.put("character", (int) character);
		return obj;
	}
}
