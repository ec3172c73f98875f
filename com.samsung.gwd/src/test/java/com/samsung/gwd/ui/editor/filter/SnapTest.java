/*
 * Checks how Snap pulls a moved or resized rectangle onto nearby targets: tests add targets, call
 * refreshSnapLine to build their lines, then add the active model and read the snapped result and
 * the recorded guides.
 */
package com.samsung.gwd.ui.editor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

public class SnapTest {

	/** A snap whose "snap.to.*" preferences are the given ones. */
	private static Snap snap(String... enabled) {
		final List<String> on = Arrays.asList(enabled);
		// Answers pref from the given keys only, so stored settings never apply.
		return new Snap() {
			@Override
			boolean pref(String key) {
				return on.contains(key);
			}
		};
	}

	private static void target(Snap snap, String id, Rectangle rect) {
		snap.addTargetModel(snap.new SnapModel(id, rect));
	}

	@Test
	public void movingSnapsToTheNearestComponentEdgeAndDrawsItsGuide() {
		Snap snap = snap("snap.to.object");
		target(snap, "a", new Rectangle(100, 100, 50, 50));
		snap.refreshSnapLine();
		snap.addActiveModel(snap.new SnapModel("merged_rect", new Rectangle(153, 40, 20, 20)));

		// Left edge 153 is 3 from the target's right edge at 100 + 50 = 150, so x becomes 150; the
		// guide spans y 40 down to the target's bottom at 150.
		Snap.SnapRect sr = snap.movingSnap(15);

		assertEquals(new Rectangle(150, 40, 20, 20), sr.rect);
		assertTrue(sr.isHorizontalSnap);
		assertFalse(sr.isVerticalSnap);
		assertEquals(1, snap.getSnapLineList().size());
		Snap.SnapLine line = snap.getSnapLineList().get(0);
		assertEquals(Snap.LINE_VERTICAL, line.type);
		assertEquals(new Point(150, 40), line.start);
		assertEquals(new Point(150, 150), line.end);
	}

	@Test
	public void theMarginIsFiveScreenPixels() {
		Snap snap = snap("snap.to.object");
		target(snap, "a", new Rectangle(100, 100, 50, 50));
		snap.refreshSnapLine();
		snap.addActiveModel(snap.new SnapModel("merged_rect", new Rectangle(158, 40, 20, 20)));
		// 158 is 8 from 150, outside the margin of 5.
		assertFalse(snap.movingSnap(15).isHorizontalSnap);

		// at half size five screen pixels are ten model pixels
		snap.updateMargin(0.5);
		assertEquals(150, snap.movingSnap(15).rect.x);
	}

	@Test
	public void eachKindOfTargetFollowsItsPreference() {
		Snap snap = snap("snap.to.align");
		target(snap, "default", new Rectangle(0, 0, 360, 360));
		target(snap, "a", new Rectangle(100, 100, 50, 50));
		snap.refreshSnapLine();

		// the screen centre snaps and its guide crosses the canvas; the component is ignored
		Snap.SnapPoint sp = snap.pivotSnap(new Point(178, 148));
		assertEquals(new Point(180, 148), sp.p);
		snap.findAllSnapLine(sp.p);
		assertEquals(1, snap.getSnapLineList().size());
		assertEquals(Snap.LINE_VERTICAL_SCREEN, snap.getSnapLineList().get(0).type);

		// With only the grid key on, 12 goes to 10 and 18 to 20.
		assertEquals(new Point(10, 20), snap("snap.to.grid").pivotSnap(new Point(12, 18)).p);
	}

	@Test
	public void resizingKeepsAFixedRatioAndMirrorsWithCtrl() {
		Snap snap = snap("snap.to.object");
		target(snap, "a", new Rectangle(150, 300, 10, 10));
		target(snap, "b", new Rectangle(0, 300, 50, 10));
		snap.refreshSnapLine();

		snap.addActiveModel(snap.new SnapModel("c", new Rectangle(0, 0, 147, 73), 2, true));
		// Width 147 snaps to a's left edge at 150, and the height follows at half of it, 75.
		assertEquals(new Rectangle(0, 0, 150, 75), snap.resizingSnap(Snap.RIGHT | Snap.BOTTOM, false).rect);

		snap.clearActiveModel();
		snap.addActiveModel(snap.new SnapModel("c", new Rectangle(53, 0, 94, 20)));
		// Left edge 53 snaps to b's right edge at 50, and the mirror flag moves the right edge out
		// by the same 3, from 147 to 150.
		assertEquals(new Rectangle(50, 0, 100, 20), snap.resizingSnap(Snap.LEFT, true).rect);
	}
}
