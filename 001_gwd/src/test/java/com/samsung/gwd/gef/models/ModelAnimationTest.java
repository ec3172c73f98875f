package com.samsung.gwd.gef.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ModelAnimationTest {

	@Test
	public void framesAreTheChildrenInOrderAndACloneCopiesThemWithTheRepeat() {
		ModelRoot root = new ModelRoot(ModelRoot.NORMAL);
		ModelAnimation animation = new ModelAnimation(root);
		animation.setRect(10, 20, 30, 40);
		ModelImage[] frames = new ModelImage[3];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new ModelImage(animation);
			frames[i].setRect(0, 0, 30, 40);
		}
		animation.setRepeat(2);

		assertEquals(3, animation.getDuration());
		assertSame(frames[1], animation.getCurruntImage(1));
		assertNull(animation.getCurruntImage(3));

		ModelAnimation clone = animation.createClone(root);
		assertEquals(2, clone.getRepeat());
		assertEquals(3, clone.getDuration());
		assertNotSame(frames[1], clone.getCurruntImage(1));
		assertEquals(animation.getRect(), clone.getRect());

		// a removed frame stays for undo but no longer plays
		frames[0].remove();
		assertEquals(2, animation.getDuration());
		assertSame(frames[1], animation.getCurruntImage(0));
	}
}
