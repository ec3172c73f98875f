package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONObject;

/**
 * Waits a fixed time, as recorded between two events, or until a checkpoint is reached.
 */
public class TestStepWaitTime extends TestStep {
	static final String TYPE = "wait";

	private int time;
	private String checkpoint;

	public TestStepWaitTime(int time) {
		this.time = time;
	}

	/**
	 * Waits for the checkpoint at most timeout milliseconds.
	 */
	public TestStepWaitTime(String checkpoint, int timeout) {
		this.checkpoint = checkpoint;
		this.time = timeout;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		if (checkpoint != null)
			TestBot.INSTANCE.waitCheckpoint(checkpoint, time);
		else
			TestBot.INSTANCE.waitTime(time);
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		if (checkpoint != null) {
			obj.put("checkpoint", checkpoint);
			obj.put("timeout", time);
		} else {
			obj.put("time", time);
		}
		return obj;
	}
}
