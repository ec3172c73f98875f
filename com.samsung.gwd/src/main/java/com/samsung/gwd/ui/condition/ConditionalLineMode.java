package com.samsung.gwd.ui.condition;

/**
 * What the conditional line shows. The timeline modes are scales with neighbouring values, so
 * ConditionPart.scaleUp/scaleDown step between them; every other mode stands apart, so a step
 * from it lands on NONE, which ConditionPart.setMode ignores.
 */
public enum ConditionalLineMode {
	NONE(-1, ""),
	TIMELINE_FRAME(0, "Frame"),
	TIMELINE_SECOND(1, "Second"),
	TIMELINE_MINUTE(2, "Minute"),
	TIMELINE_HOUR(3, "Hour"),
	BATTERY_INCREASE(10, "Battery % (Inc)"),
	BATTERY_DECREASE(20, "Battery % (Dec)"),
	WORKOUT_PEDOMETER(30, "Steps %"),
	TIME_12H_24H(40, "12H/24H"),
	UNIT_KM_MI(50, "Km / Mile");

	private final int value;
	private final String modeName;

	ConditionalLineMode(int value, String modeName) {
		this.value = value;
		this.modeName = modeName;
	}

	public int getValue() {
		return value;
	}

	public String getModeName() {
		return modeName;
	}

	public static ConditionalLineMode get(int value) {
		for (ConditionalLineMode mode : values()) {
			if (mode.value == value)
				return mode;
		}
		return NONE;
	}
}
