/*
 * Supplies a lazily created shared Data instance whose readings are preset to fixed sample values.
 */
package com.samsung.gwd.source;

public class CaptureDataSet extends Data {

	private static CaptureDataSet data;

	public static CaptureDataSet getInstance() {
		if (data == null) {
			data = new CaptureDataSet();
		}
		return data;
	}

	/**
	 * Presets eight readings through the inherited Data setters, with speed starting at 0.
	 */
	public CaptureDataSet() {
		setBattery(100);
		setSteps(3457);
		setPedometer(35);
		setFloor(3);
		setDistance(5.7);
		setHeartRate(89);
		setCalorie(892);
		setSpeed(0);
	}
}
