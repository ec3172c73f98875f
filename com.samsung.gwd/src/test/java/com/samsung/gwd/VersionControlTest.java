package com.samsung.gwd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionControlTest {

	/**
	 * The update check offers a version only when this gives 1 against the bundle's numeric
	 * version: the same, an older or a qualifier-only different version offers nothing.
	 */
	@Test
	public void onlyAHigherServerVersionCountsAsNewer() {
		String own = VersionControl.getNumbericParse("1.0.0.qualifier");
		assertEquals("1.0.0", own);

		assertEquals(0, VersionControl.compareVersion("1.0.0", own, 3));
		assertEquals(0, VersionControl.compareVersion("1.0.0.9", own, 3));
		assertEquals(-1, VersionControl.compareVersion("0.10.0", own, 3));
		assertEquals(1, VersionControl.compareVersion("1.0.10", own, 3));
		assertEquals(1, VersionControl.compareVersion("10.0.0", "9.9.9", 3));
	}
}
