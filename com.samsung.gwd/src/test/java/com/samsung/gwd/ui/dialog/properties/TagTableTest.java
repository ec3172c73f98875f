/*
 * Builds a table viewer with three columns, the tag label provider, an array content provider and
 * the tag filter. It checks which rows the filter keeps for a search text and what each column
 * shows. The filter is also called directly with a null viewer and parent, so select is expected
 * to look only at the element.
 */
package com.samsung.gwd.ui.dialog.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.After;
import org.junit.Test;

/** The script window's tag table, built as ScriptWindowDialog builds it. */
public class TagTableTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own shell, disposed in
	 * tearDown.
	 */
	private Shell shell = new Shell(Display.getDefault());

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void searchFiltersTagsByDataOrIdAndRowsShowTheirColumns() {
		TableViewer viewer = new TableViewer(shell, SWT.FULL_SELECTION);
		for (int i = 0; i < 3; i++) {
			new TableColumn(viewer.getTable(), SWT.LEFT).setWidth(80);
		}
		viewer.setLabelProvider(new TagExpressionLabelProvider());
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(Arrays.asList(
				new Tag("Hour in day", "H", "0~23", "", Tag.TagCategory.TIME, null),
				new Tag("Battery percent", "BATP", "0~100", "", Tag.TagCategory.DEVICE, null),
				new Tag("Step count", "SC", "0~", "", Tag.TagCategory.HEALTH, null)));
		TagExpressionViewerFilter filter = new TagExpressionViewerFilter();
		viewer.addFilter(filter);
		assertEquals(3, viewer.getTable().getItemCount());

		filter.setSearchText("BAT");
		viewer.refresh();
		assertEquals(1, viewer.getTable().getItemCount());
		assertEquals("Battery percent", viewer.getTable().getItem(0).getText(Tag.DATA));
		assertEquals("BATP", viewer.getTable().getItem(0).getText(Tag.ID));
		assertEquals("0~100", viewer.getTable().getItem(0).getText(Tag.RANGE));

		// Lower-case sc still puts the tag with id SC first, so the match ignores case.
		filter.setSearchText("sc");
		viewer.refresh();
		assertEquals("SC", viewer.getTable().getItem(0).getText(Tag.ID));
	}

	@Test
	public void searchTextThatIsNoPatternIsMatchedAsTyped() {
		Tag cal = new Tag("Burned calorie (cal)", "cal", "0 -   ", "", Tag.TagCategory.HEALTH, null);
		Tag kcal = new Tag("Burned calorie (kcal)", "kcal", "0 -   ", "", Tag.TagCategory.HEALTH, null);
		TagExpressionViewerFilter filter = new TagExpressionViewerFilter();
		// typed on the way to "calorie (kcal)": the parenthesis is still open
		filter.setSearchText("calorie (k");
		assertFalse(filter.select(null, null, cal));
		assertTrue(filter.select(null, null, kcal));
	}
}
