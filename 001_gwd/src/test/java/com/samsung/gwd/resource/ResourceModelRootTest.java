package com.samsung.gwd.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.samsung.gwd.resource.ResourceManager.ResourceType;

import java.util.Arrays;

import org.junit.Test;

/**
 * The resource tree the resources panel lists (its search list itself needs the bundle's icons):
 * a selection and its removal with the panel's delete.
 */
public class ResourceModelRootTest {

	@Test
	public void removingTheSelectionTakesTopMostItemsWithWhatTheyHold() {
		ResourceModelRoot.init();
		ResourceModelRoot root = ResourceModelRoot.instance;
		ResourceModelFolder hands = new ResourceModelFolder("Hands", ResourceType.FOLDER);
		ResourceModelFolder second = new ResourceModelFolder("Second", ResourceType.IMAGE_GROUP);
		ResourceModelFolder backgrounds = new ResourceModelFolder("Backgrounds", ResourceType.FOLDER);
		ResourceModelFolder dials = new ResourceModelFolder("Dials", ResourceType.FOLDER);
		root.addChild(hands);
		hands.addChild(second);
		root.addChild(backgrounds);
		root.addChild(dials);
		assertFalse(root.addChild(new ResourceModelFolder("Dials", ResourceType.FOLDER)));

		hands.setSelected(true, true);
		second.setSelected(true, false);
		backgrounds.setSelected(true, false);
		assertEquals(hands, root.getPrimarySelect());
		assertEquals(Arrays.asList(hands, backgrounds), root.getSelectList());

		root.removeSelectedModel();
		assertEquals(Arrays.asList(dials), root.getChildren());
	}
}
