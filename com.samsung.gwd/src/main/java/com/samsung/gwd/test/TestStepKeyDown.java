package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONObject;

/**
 * Presses a key as recorded: the modifier state and the character. A modifier key alone records
 * no character, so it posts nothing; its state comes with the next character.
 */
public class TestStepKeyDown extends TestStep {
	static final String TYPE = "keydown";

	int stateMask;
	char character;

	public TestStepKeyDown(int stateMask, char character) {
		this.stateMask = stateMask;
		this.character = character;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		TestBot.INSTANCE.injector.keyDown(stateMask, character);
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
