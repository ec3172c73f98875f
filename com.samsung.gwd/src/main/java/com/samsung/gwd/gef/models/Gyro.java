/*
 * Holds one object's gyro-driven animation parameters as string-keyed values. Range bounds and the
 * start/end pairs for scale, opacity and position are ints, and the angle pair is doubles. The
 * constructor seeds every key with its default, and set/setDouble refuse unknown ids, so the key
 * set is fixed at construction. The dirty checks compare current values against the defaults, and
 * isDirty combines all of them.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;

import java.util.HashMap;

public class Gyro {
	/*Gyro properties*/
	public static final String START_RANGE = "gryo.start.range";
	public static final String MIDDLE_RANGE = "gryo.middle.range";
	public static final String END_RANGE = "gryo.end.range" ;
	
	/**
	 * The angle keys live in mapDouble, so they must go through getDouble/setDouble; get or set
	 * with them is reported as an illegal id.
	 */
	public static final String START_ANGLE = "gryo.start.angle";
	public static final String END_ANGLE = "gryo.end.angle";
	
	public static final String START_SCALE_X = "gryo.start.scale.x";
	public static final String END_SCALE_X = "gryo.end.scale.x";
	
	public static final String START_SCALE_Y = "gryo.start.scale.y";
	public static final String END_SCALE_Y = "gryo.end.scale.y";
	
	public static final String START_OPACITY = "gryo.start.opacity";
	public static final String END_OPACITY = "gryo.end.opacity";
	
	public static final String START_POSITION_X = "gryo.start.position.x";
	public static final String END_POSITION_X = "gryo.end.position.x";
	
	public static final String START_POSITION_Y = "gryo.start.position.y";
	public static final String END_POSITION_Y = "gryo.end.position.y";
	
	/*Gyro default values*/
	public static final int DEFAULT_START_RANGE = -90;
	/**
	 * The default range runs from -90 to 90 with 0 in the middle; isDirty treats any departure
	 * from these three values as a change.
	 */
	public static final int DEFAULT_MIDDLE_RANGE = 0;
	public static final int DEFAULT_END_RANGE = 90;
	
	/**
	 * These defaults are also the unchanged baseline for every is...Dirty check, so editing one
	 * shifts what counts as dirty.
	 */
	public static final double DEFAULT_START_ANGLE = 0.0;
	public static final double DEFAULT_END_ANGLE = 0.0;
	
	public static final int DEFAULT_START_SCALE_X = 0;
	public static final int DEFAULT_END_SCALE_X = 0;
	
	public static final int DEFAULT_START_SCALE_Y = 0;
	public static final int DEFAULT_END_SCALE_Y = 0;
	
	public static final int DEFAULT_START_OPACITY = 0;
	public static final int DEFAULT_END_OPACITY = 0;
	
	public static final int DEFAULT_START_POSITION_X = 0;
	public static final int DEFAULT_END_POSITION_X= 0;
	
	public static final int DEFAULT_START_POSITION_Y = 0;
	public static final int DEFAULT_END_POSITION_Y = 0;
	
	public static final String LIGHT = "Light";
	
	/**
	 * Integer parameters; keys are only added by the constructors, because set rejects ids that
	 * are not already present.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Angle parameters, kept apart because they are doubles.
	 */
	private HashMap<String, Double> mapDouble = new HashMap<String, Double>();
	
	/**
	 * Puts every key with its default into the matching map, which is what makes later get/set
	 * calls on those ids valid.
	 */
	public Gyro() {
		map.put(START_RANGE, DEFAULT_START_RANGE);
		map.put(MIDDLE_RANGE, DEFAULT_MIDDLE_RANGE);
		map.put(END_RANGE, DEFAULT_END_RANGE);
		
		mapDouble.put(START_ANGLE, DEFAULT_START_ANGLE);
		mapDouble.put(END_ANGLE, DEFAULT_END_ANGLE);
		
		map.put(START_SCALE_X, DEFAULT_START_SCALE_X);
		map.put(END_SCALE_X, DEFAULT_END_SCALE_X);
		
		map.put(START_SCALE_Y, DEFAULT_START_SCALE_Y);
		map.put(END_SCALE_Y, DEFAULT_END_SCALE_Y);
		
		map.put(START_OPACITY, DEFAULT_START_OPACITY);
		map.put(END_OPACITY, DEFAULT_END_OPACITY);
		
		map.put(START_POSITION_X, DEFAULT_START_POSITION_X);
		map.put(END_POSITION_X, DEFAULT_END_POSITION_X);
		
		map.put(START_POSITION_Y, DEFAULT_START_POSITION_Y);
		map.put(END_POSITION_Y, DEFAULT_END_POSITION_Y);
	}
	
	/**
	 * Copies entries key by key into this object's own maps, so set calls on the copy leave the
	 * source untouched; the copy gets exactly the source's keys.
	 */
	public Gyro(Gyro gyro) {
		for (String i : gyro.map.keySet()) {
			map.put(i, gyro.map.get(i));
		}
		for (String i : gyro.mapDouble.keySet()) {
			mapDouble.put(i, gyro.mapDouble.get(i));
		}
	}
	
	/**
	 * Reads from the integer map only; an absent id, including either angle key, is passed to
	 * Application.error.
	 */
	public int get(String id) {
		Integer i = map.get(id);
		
		if (null == i)
			Application.error(new Exception("Illegal id"));
		
		return i;
	}
	
	public double getDouble(String id) {
		Double i = mapDouble.get(id);
		
		if (null == i)
			Application.error(new Exception("Illegal id"));
		
		return i;
	}

	/**
	 * Checks that the id exists before the put, so the key set never grows; an unknown id goes to
	 * Application.error.
	 */
	public void set(String id, int value) {
		if (null == map.get(id))
			Application.error(new Exception("Illegal id"));
		
		map.put(id, value);
	}
	
	public void setDouble(String id, double value) {
		if (null == mapDouble.get(id))
			Application.error(new Exception("Illegal id"));
		
		mapDouble.put(id, value);	
	}
	
	/**
	 * Unboxes each Double, so values are compared rather than references; returns true when either
	 * angle is not 0.0.
	 */
	public boolean isAngleDirty() {
		if (mapDouble.get(START_ANGLE) == DEFAULT_START_ANGLE && mapDouble.get(END_ANGLE) == DEFAULT_END_ANGLE)
			return false;
		return true;
	}
	
	public boolean isScaleXDirty() {
		// Integer == int unboxes, so this is a numeric comparison; the remaining pair checks work
		// the same way.
		if (map.get(START_SCALE_X) == DEFAULT_START_SCALE_X && map.get(END_SCALE_X) == DEFAULT_END_SCALE_X)
			return false;
		return true;
	}
	
	public boolean isScaleYDirty() {
		if (map.get(START_SCALE_Y) == DEFAULT_START_SCALE_Y && map.get(END_SCALE_Y) == DEFAULT_END_SCALE_Y)
			return false;
		return true;
	}
	
	public boolean isOpacityDirty() {
		if (map.get(START_OPACITY) == DEFAULT_START_OPACITY && map.get(END_OPACITY) == DEFAULT_END_OPACITY)
			return false;
		return true;
	}
	
	public boolean isPositionXDirty() {
		if (map.get(START_POSITION_X) == DEFAULT_START_POSITION_X && map.get(END_POSITION_X) == DEFAULT_END_POSITION_X)
			return false;
		return true;
	}
	
	public boolean isPositionYDirty() {
		if (map.get(START_POSITION_Y) == DEFAULT_START_POSITION_Y && map.get(END_POSITION_Y) == DEFAULT_END_POSITION_Y)
			return false;
		return true;
	}
	
	/**
	 * Returns true when any parameter differs from its default. A fresh Gyro gives false; after
	 * set(END_RANGE, 45), 45 != 90, so it gives true.
	 */
	public boolean isDirty() {
		if (map.get(START_RANGE) == DEFAULT_START_RANGE && map.get(MIDDLE_RANGE) == DEFAULT_MIDDLE_RANGE && map.get(END_RANGE) == DEFAULT_END_RANGE &&
				isAngleDirty() == false &&
				isScaleXDirty() == false &&
				isScaleYDirty() == false &&
				isOpacityDirty() == false &&
				isPositionXDirty() == false &&
				isPositionYDirty() == false)
			return false;
		return true;
	}
}
