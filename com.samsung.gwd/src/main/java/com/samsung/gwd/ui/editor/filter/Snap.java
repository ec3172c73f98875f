package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.C;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Snaps the selection being moved or resized, and a pivot being moved, to the screen ("snap.to.align"),
 * the grid ("snap.to.grid") and the other components ("snap.to.object"), and keeps the guide lines
 * of the matches for EditorPaintListener. All coordinates are model pixels.
 */
public class Snap {
	public static final Snap INSTANCE = new Snap();

	/** Edge bits of movingSnap and resizingSnap. */
	static final int LEFT = 0x1;
	static final int RIGHT = 0x2;
	static final int TOP = 0x4;
	static final int BOTTOM = 0x8;

	/**
	 * Line types: 1 and 2 dotted edge matches with a component, 3 and 4 solid centre matches, 5 and
	 * 6 dotted matches with the screen, drawn across the whole canvas. Odd types are vertical.
	 */
	static final int LINE_VERTICAL = 1;
	static final int LINE_HORIZONTAL = 2;
	static final int LINE_VERTICAL_CENTER = 3;
	static final int LINE_HORIZONTAL_CENTER = 4;
	static final int LINE_VERTICAL_SCREEN = 5;
	static final int LINE_HORIZONTAL_SCREEN = 6;

	/** Snap distance in screen pixels; updateMargin turns it into model pixels. */
	private static final int DISTANCE = 5;
	private int margin = DISTANCE;

	private final List<SnapModel> targetModelList = new ArrayList<>();
	private final List<SnapModel> activeModelList = new ArrayList<>();
	private final List<Guide> xGuides = new ArrayList<>();
	private final List<Guide> yGuides = new ArrayList<>();
	private final List<SnapLine> snapLineList = new ArrayList<>();

	public class SnapModel {
		final String id;
		final Rectangle rect;
		/** width over height */
		final double ratio;
		final boolean isFixedRatio;

		public SnapModel(String id, Rectangle rect) {
			this(id, rect, rect.height == 0 ? 1 : (double) rect.width / rect.height, false);
		}

		public SnapModel(String id, Rectangle rect, double ratio, boolean isFixedRatio) {
			this.id = id;
			this.rect = rect.getCopy();
			this.ratio = ratio;
			this.isFixedRatio = isFixedRatio;
		}
	}

	public static class SnapLine {
		public final Point start;
		public final Point end;
		public final int type;

		SnapLine(Point start, Point end, int type) {
			this.start = start;
			this.end = end;
			this.type = type;
		}
	}

	public static class SnapPoint {
		public Point p;
		public boolean isHorizontalSnap;
		public boolean isVerticalSnap;
	}

	public static class SnapRect {
		public Rectangle rect;
		public boolean isHorizontalSnap;
		public boolean isVerticalSnap;
	}

	/** An edge or centre line of a target; source is null for the screen. */
	private static class Guide {
		final int pos;
		final boolean center;
		final Rectangle source;

		Guide(int pos, boolean center, Rectangle source) {
			this.pos = pos;
			this.center = center;
			this.source = source;
		}
	}

	public void addTargetModel(SnapModel model) {
		targetModelList.add(model);
	}

	public void clearTargetModelList() {
		targetModelList.clear();
		xGuides.clear();
		yGuides.clear();
	}

	public void addActiveModel(SnapModel model) {
		activeModelList.add(model);
	}

	public void clearActiveModel() {
		activeModelList.clear();
	}

	public void updateMargin(double scale) {
		margin = Math.max(1, (int) Math.round(DISTANCE / scale));
	}

	public List<SnapLine> getSnapLineList() {
		return snapLineList;
	}

	public void clearSnapGuideLine() {
		snapLineList.clear();
	}

	/**
	 * Rebuilds the guides from the target models, then the lines of the active models.
	 */
	public void refreshSnapLine() {
		xGuides.clear();
		yGuides.clear();
		for (SnapModel m : targetModelList) {
			Rectangle source = "default".equals(m.id) ? null : m.rect;
			xGuides.add(new Guide(m.rect.x, false, source));
			xGuides.add(new Guide(m.rect.x + m.rect.width / 2, true, source));
			xGuides.add(new Guide(m.rect.x + m.rect.width, false, source));
			yGuides.add(new Guide(m.rect.y, false, source));
			yGuides.add(new Guide(m.rect.y + m.rect.height / 2, true, source));
			yGuides.add(new Guide(m.rect.y + m.rect.height, false, source));
		}
		findAllSnapLine();
	}

	/** Lines of every guide that an edge or the centre of the active models lies on. */
	public void findAllSnapLine() {
		snapLineList.clear();
		Rectangle r = getActiveRect();
		if (r != null) {
			addLines(r);
		}
	}

	/** Lines of every guide that the point (a pivot) lies on. */
	public void findAllSnapLine(Point p) {
		snapLineList.clear();
		addLines(new Rectangle(p.x, p.y, 0, 0));
	}

	/**
	 * Moves the active models' box so that one of the edges in type (or its centre, when both edges
	 * of an axis are in type) lies on the nearest guide or grid line within the margin.
	 */
	public SnapRect movingSnap(int type) {
		Rectangle r = getActiveRect();
		if (r == null) {
			return null;
		}
		Integer dx = findOffset(values(r.x, r.width, (type & LEFT) != 0, (type & RIGHT) != 0), true);
		Integer dy = findOffset(values(r.y, r.height, (type & TOP) != 0, (type & BOTTOM) != 0), false);
		SnapRect sr = new SnapRect();
		sr.rect = r.getTranslated(dx == null ? 0 : dx, dy == null ? 0 : dy);
		sr.isHorizontalSnap = dx != null;
		sr.isVerticalSnap = dy != null;
		findLines(sr.rect);
		return sr;
	}

	/**
	 * Snaps the dragged edges in type of the active model. With mirror the opposite edge moves the
	 * other way; with a fixed ratio only the nearer axis snaps and the other follows the ratio.
	 */
	public SnapRect resizingSnap(int type, boolean mirror) {
		Rectangle r = getActiveRect();
		if (r == null) {
			return null;
		}
		SnapModel active = activeModelList.get(0);
		int left = r.x, right = r.x + r.width, top = r.y, bottom = r.y + r.height;
		int cx = r.x + r.width / 2, cy = r.y + r.height / 2;

		Integer dx = null, dy = null;
		if ((type & LEFT) != 0) {
			dx = findOffset(new int[] { left }, true);
		} else if ((type & RIGHT) != 0) {
			dx = findOffset(new int[] { right }, true);
		}
		if ((type & TOP) != 0) {
			dy = findOffset(new int[] { top }, false);
		} else if ((type & BOTTOM) != 0) {
			dy = findOffset(new int[] { bottom }, false);
		}
		boolean fixed = active.isFixedRatio && active.ratio > 0;
		if (fixed && dx != null && dy != null) {
			if (Math.abs(dx) <= Math.abs(dy)) {
				dy = null;
			} else {
				dx = null;
			}
		}

		if (dx != null) {
			if ((type & LEFT) != 0) {
				left += dx;
				right -= mirror ? dx : 0;
			} else {
				right += dx;
				left -= mirror ? dx : 0;
			}
			if (fixed) {
				int height = (int) ((right - left) / active.ratio);
				if ((type & TOP) != 0 && !mirror) {
					top = bottom - height;
				} else if ((type & BOTTOM) != 0 && !mirror) {
					bottom = top + height;
				} else {
					top = cy - height / 2;
					bottom = top + height;
				}
			}
		}
		if (dy != null) {
			if ((type & TOP) != 0) {
				top += dy;
				bottom -= mirror ? dy : 0;
			} else {
				bottom += dy;
				top -= mirror ? dy : 0;
			}
			if (fixed) {
				int width = (int) ((bottom - top) * active.ratio);
				if ((type & LEFT) != 0 && !mirror) {
					left = right - width;
				} else if ((type & RIGHT) != 0 && !mirror) {
					right = left + width;
				} else {
					left = cx - width / 2;
					right = left + width;
				}
			}
		}

		SnapRect sr = new SnapRect();
		sr.rect = new Rectangle(left, top, right - left, bottom - top);
		sr.isHorizontalSnap = dx != null;
		sr.isVerticalSnap = dy != null;
		findLines(sr.rect);
		return sr;
	}

	public SnapPoint pivotSnap(Point p) {
		Integer dx = findOffset(new int[] { p.x }, true);
		Integer dy = findOffset(new int[] { p.y }, false);
		SnapPoint sp = new SnapPoint();
		sp.p = new Point(p.x + (dx == null ? 0 : dx), p.y + (dy == null ? 0 : dy));
		sp.isHorizontalSnap = dx != null;
		sp.isVerticalSnap = dy != null;
		return sp;
	}

	private void findLines(Rectangle r) {
		snapLineList.clear();
		addLines(r);
	}

	private Rectangle getActiveRect() {
		Rectangle merged = null;
		for (SnapModel m : activeModelList) {
			merged = merged == null ? m.rect.getCopy() : merged.union(m.rect);
		}
		return merged;
	}

	/** The edges asked for of one axis, and the centre when both are. */
	private static int[] values(int start, int size, boolean first, boolean second) {
		if (first && second) {
			return new int[] { start, start + size / 2, start + size };
		}
		if (first) {
			return new int[] { start };
		}
		return second ? new int[] { start + size } : new int[0];
	}

	/** The "snap.to.*" preferences. */
	boolean pref(String key) {
		return Config.INSTANCE.getPreferenceStore().getBoolean(key);
	}

	private boolean isUsable(Guide g) {
		return pref(g.source == null ? "snap.to.align" : "snap.to.object");
	}

	/**
	 * The smallest offset within the margin that puts one of the values on a guide or, with
	 * "snap.to.grid", on a grid line; guides win ties. Null when nothing is near.
	 */
	private Integer findOffset(int[] values, boolean vertical) {
		Integer best = null;
		boolean grid = pref("snap.to.grid");
		for (int v : values) {
			for (Guide g : vertical ? xGuides : yGuides) {
				int d = g.pos - v;
				if (isUsable(g) && Math.abs(d) <= margin && (best == null || Math.abs(d) < Math.abs(best))) {
					best = d;
				}
			}
			if (grid) {
				int d = Math.round((float) v / C.editor.GRID_SPACING) * C.editor.GRID_SPACING - v;
				if (Math.abs(d) <= margin && (best == null || Math.abs(d) < Math.abs(best))) {
					best = d;
				}
			}
		}
		return best;
	}

	private void addLines(Rectangle r) {
		int[] xs = { r.x, r.x + r.width / 2, r.x + r.width };
		int[] ys = { r.y, r.y + r.height / 2, r.y + r.height };
		for (Guide g : xGuides) {
			for (int i = 0; i < xs.length; i++) {
				if (xs[i] == g.pos && isUsable(g)) {
					if (g.source == null) {
						addLine(new Point(g.pos, 0), new Point(g.pos, 0), LINE_VERTICAL_SCREEN);
					} else {
						addLine(new Point(g.pos, Math.min(r.y, g.source.y)), new Point(g.pos, Math.max(r.y + r.height, g.source.y + g.source.height)),
								g.center && i == 1 ? LINE_VERTICAL_CENTER : LINE_VERTICAL);
					}
				}
			}
		}
		for (Guide g : yGuides) {
			for (int i = 0; i < ys.length; i++) {
				if (ys[i] == g.pos && isUsable(g)) {
					if (g.source == null) {
						addLine(new Point(0, g.pos), new Point(0, g.pos), LINE_HORIZONTAL_SCREEN);
					} else {
						addLine(new Point(Math.min(r.x, g.source.x), g.pos), new Point(Math.max(r.x + r.width, g.source.x + g.source.width), g.pos),
								g.center && i == 1 ? LINE_HORIZONTAL_CENTER : LINE_HORIZONTAL);
					}
				}
			}
		}
	}

	private void addLine(Point start, Point end, int type) {
		for (SnapLine l : snapLineList) {
			if (l.type == type && l.start.equals(start) && l.end.equals(end)) {
				return;
			}
		}
		snapLineList.add(new SnapLine(start, end, type));
	}
}
