/*
 * Single-method callback interface; implementers react when asked to create a new instance.
 */
package com.samsung.gwd;

public interface ApplicationInstanceListener {
	void createNewInstance();
}
