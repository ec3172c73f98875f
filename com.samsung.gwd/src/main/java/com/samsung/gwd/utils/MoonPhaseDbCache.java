/*
 * Holds a least-recently-used map from timestamps to values. Both get and set move a key to the
 * end of the insertion-ordered LinkedHashMap. Adding a new key at capacity first evicts the entry
 * at its front.
 */
package com.samsung.gwd.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class MoonPhaseDbCache {
	int capacity;
	private LinkedHashMap<Long, Double> DbMap;


	public MoonPhaseDbCache( int capacity) {
		this.capacity = capacity;
		DbMap = new LinkedHashMap<Long, Double>();
	}
	
	public Double get(long key) {
		Double value = DbMap.get(key);
		
		if(value != null) {
			set(key, value);
		}
		
		return value;
	}
	
	public void set(long key, Double value) {
		if(DbMap.containsKey(key)) {
			DbMap.remove(key);
        }
		else {
			if (DbMap.size() == capacity) {
				Iterator<Long> it = DbMap.keySet().iterator();
				it.next();
				it.remove();
			}
		}
		
		DbMap.put(key, value);
	}

}
