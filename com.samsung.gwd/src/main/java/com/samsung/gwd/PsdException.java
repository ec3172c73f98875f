package com.samsung.gwd;

/**
 * A Photoshop file that PsdFile cannot split into layer images: not a PSD, or one with group,
 * adjustment layers or compressions it does not read.
 */
public class PsdException extends Exception {
	private static final long serialVersionUID = 1L;

	public PsdException(String message) {
		super(message);
	}
}
