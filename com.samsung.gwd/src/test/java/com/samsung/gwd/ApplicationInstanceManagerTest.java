package com.samsung.gwd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ApplicationInstanceManagerTest {

	/**
	 * The first registration owns the loopback port; a second start is refused and announces
	 * itself to the first.
	 */
	@Test
	public void secondInstanceIsRefusedAndAnnounced() throws Exception {
		final CountDownLatch announced = new CountDownLatch(1);
		ApplicationInstanceManager.setApplicationInstanceListener(new ApplicationInstanceListener() {
			@Override
			public void createNewInstance() {
				announced.countDown();
			}
		});

		assertTrue(ApplicationInstanceManager.registerInstance());
		assertFalse(ApplicationInstanceManager.registerInstance());
		assertTrue(announced.await(5, TimeUnit.SECONDS));
	}
}
