/*
 * Turns SWT mouse events on the editor canvas into selecting, moving, resizing and rotating the
 * current project's models, moving their pivots, and rubber-band selection. Hovering in mouseMove
 * picks the handle type under the cursor; mouseDown uses it, or hit-tests the editing model's
 * children front to back, to set at most one gesture flag and save each selected model's rect,
 * figure rect and polygon as backups. mouseMove then updates the models live, relative to those
 * backups and the press position. mouseUp turns the net change into one command executed on the
 * project, so it can be undone as a single step. Cursor positions are kept in canvas coordinates
 * and converted with the event filter's toModelX/toModelY and scale, and the filter's
 * transform/getTransformed rotation state is set again before each group of point conversions.
 */
package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.MovePivotCommand;
import com.samsung.gwd.command.SetAngleCommand;
import com.samsung.gwd.command.SetAngleCommandMultiple;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.command.SetRectangleCommandMultiple;
import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;

/**
 * Holds gesture state between events for one event filter, which reads the flags and cursor points
 * back through the package-level getters below.
 */
class EditorMouseListener implements MouseListener, MouseMoveListener, MouseTrackListener {
	private static final int NORMAL = 0;
	/**
	 * Each side value ORs this bit with its own bit, so a handle type such as TOP | LEFT (3 | 17 =
	 * 19) still contains RESIZE_HANDLE, while ROTATE_HANDLE does not.
	 */
	private static final int RESIZE_HANDLE = 1; // bit shared by every resize handle type
	private static final int TOP = RESIZE_HANDLE | 1 << 1;
	/**
	 * MIDDLE pairs with LEFT or RIGHT for the midpoints of the vertical edges, and CENTER pairs
	 * with TOP or BOTTOM for the midpoints of the horizontal edges.
	 */
	private static final int MIDDLE = RESIZE_HANDLE | 1 << 2;
	private static final int BOTTOM = RESIZE_HANDLE | 1 << 3;
	private static final int LEFT = RESIZE_HANDLE | 1 << 4;
	private static final int CENTER = RESIZE_HANDLE | 1 << 5;
	private static final int RIGHT = RESIZE_HANDLE | 1 << 6;
	private static final int ROTATE_HANDLE = 1 << 7;

	/**
	 * Created once when the class loads and shared by all instances; the image cursors put their
	 * hotspot at (10,10) and the rotate cursor at (15,15).
	 */
	private static final Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
	private static final Cursor nsCursor = new Cursor(null, RM.getPluginImage("icn_trans_over_height.png").getImageData(), 10, 10);
	private static final Cursor weCursor = new Cursor(null, RM.getPluginImage("icn_trans_over_width.png").getImageData(), 10, 10);
	private static final Cursor nwseCursor = new Cursor(null, RM.getPluginImage("icn_trans_over_co1.png").getImageData(), 10, 10);
	private static final Cursor neswCursor = new Cursor(null, RM.getPluginImage("icn_trans_over_co2.png").getImageData(), 10, 10);
	private static final Cursor rotateCursor = new Cursor(null, RM.getPluginImage("icn_trans_over_rotate.png").getImageData(), 15, 15);

	private EditorEventFilter eventFilter;
	private ModelComponent activeModel;
	/**
	 * A model that was already selected when pressed; if the press is released without movement,
	 * mouseUp deselects it.
	 */
	private ModelComponent modelForDeselect;
	/**
	 * Handle type under the cursor, set while hovering in mouseMove and read by mouseDown to
	 * choose between move, resize and rotate.
	 */
	private int currentCursorType = NORMAL;

	/**
	 * Last and press positions in canvas coordinates; mouseUp compares them to tell a click from a
	 * drag.
	 */
	private int cursorX, cursorY;
	private int cursorDownX, cursorDownY;
	/**
	 * Values from before the gesture, passed to the commands as the undo state.
	 */
	private int oldPivotX, oldPivotY;
	private double oldAngle;

	private boolean mouseIn = false;
	/**
	 * altCopy makes an Alt-drag duplicate the selection only once per drag; it is cleared on every
	 * left release.
	 */
	private boolean moving = false, movingPivot = false, resizing = false, rotating = false, dragging = false, altCopy = false;
	private boolean mouseDown = false;
	/**
	 * Set from outside via setJustGetFocus; while true, a press neither clears the selection nor
	 * arms text editing, and every mouseDown resets it.
	 */
	private boolean justGetFocus = false;

	private static final Snap snap = Snap.INSTANCE;

	EditorMouseListener(EditorEventFilter eventFilter) {
		this.eventFilter = eventFilter;
	}

	/**
	 * True when every bit of cursorType is set in the current type: with TOP | LEFT (19) current,
	 * TOP (3) gives 19 & 3 = 3, which is true, but RIGHT (65) gives 19 & 65 = 1, which is false.
	 */
	private boolean isSubsetOfCursorType(int cursorType) {
		if ((this.currentCursorType & cursorType) == cursorType) return true;
		return false;
	}

	private boolean nearBy(Point p, int x, int y, int range) {
		// p is a model point, converted with toFilter into the event's coordinates; the test
		// square has side range, and range / 2 uses integer division, so a range of 7 accepts ±3.
		p = this.eventFilter.toFilter(p);
		if ((x >= p.x - range / 2) && (x <= p.x + range / 2) && (y >= p.y - range / 2) && (y <= p.y + range / 2)) { return true; }
		return false;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Acts only on a left double-click with no handle hovered: over empty space it steps the
		// editing model up one level, stopping at the root; over an animation, complication or
		// group it makes that model the one being edited.
		if (e.button == 1 && this.currentCursorType == NORMAL) {
			if (getActiveModel() == null) {
				if (Project.getCurrent().getEditingModel() != Project.getCurrent().getModelRoot()) {
					Project.getCurrent().setEditingModel(Project.getCurrent().getEditingModel().getParent());
				}
			} else if ((getActiveModel() instanceof ModelAnimation || getActiveModel() instanceof ModelComplication || getActiveModel() instanceof ModelGroup)
					&& getActiveModel().getPolygon().containsPoint(this.eventFilter.toModelX(e.x), this.eventFilter.toModelY(e.y))) {
				Project.getCurrent().setEditingModel(getActiveModel());
				setActiveModel(null);
			}
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Stays true until mouseUp; mouseMove uses it to suppress the hover focus highlight while
		// a button is held.
		this.mouseDown = true;
		// A press on the canvas gives the editor the focus, so its keys apply to the canvas.
		UI.getInstance().editor.forceFocus();
		// A right press cancels a hovered handle, unless the filter reports an ongoing resize or
		// rotate.
		if (e.button == 3 && !this.eventFilter.isResizing() && !this.eventFilter.isRotating()) {
			if (this.currentCursorType != NORMAL) {
				this.currentCursorType = NORMAL;
				eventFilter.setCursor(normalCursor);
				setActiveModel(null);
			}
		} else if (e.button == 1) {
			// Both positions start equal, so a press released without any mouseMove counts as a
			// click in mouseUp.
			this.cursorX = e.x;
			this.cursorY = e.y;
			this.cursorDownX = e.x;
			this.cursorDownY = e.y;

			// Any left press leaves text edit mode; mouseUp may enter it again after a plain
			// click.
			if (this.eventFilter.textEditing) {
				this.eventFilter.setTextEditMode(false);
			}

			if (this.currentCursorType == NORMAL) {
				boolean isPivotHandleTouched = false;
				// check pivot handle touched or not
				if (Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot")) {
					// Pivot handles are checked before bodies, over selected models front to back,
					// and only for IPivot models whose parent is not a group or animation; the hit
					// square's side is the pivot image width, and the first hit wins.
					for (Iterator<ModelComponent> it = Project.getCurrent().getSelectedChildrenReverse().iterator(); it.hasNext();) {
						ModelComponent m = it.next();
						if (!(m.getParent() instanceof ModelGroup) && !(m.getParent() instanceof ModelAnimation) && m instanceof IPivot) {
							if (nearBy(new Point(((IPivot) m).getPivotX(), ((IPivot) m).getPivotY()), e.x, e.y, this.eventFilter.imgPivot.getBounds().width)) {
								isPivotHandleTouched = true;
								setActiveModel(m);
								this.movingPivot = true;
								this.oldPivotX = ((IPivot) m).getPivotX();
								this.oldPivotY = ((IPivot) m).getPivotY();
								break;
							}
						}
					}
				}

				// Hit-tests the editing model's children front to back, skipping the editing model
				// itself and locked models, and skipping hidden models unless they are selected;
				// the first hit becomes the active model.
				if (!isPivotHandleTouched && !(Project.getCurrent().getEditingModel() instanceof ModelAnimation)) {
					// check new active model
					for (Iterator<ModelComponent> it = Project.getCurrent().getEditingModel().getChildrenReverse().iterator(); it.hasNext();) {
						ModelComponent m = it.next();
						if (Project.getCurrent().getEditingModel().contains(m.getId()) && !Project.getCurrent().getEditingModel().equals(m) && !m.isLocked()) {
							if (m.isVisible() || Project.getCurrent().isSelected(m)) {
								if (m.getPolygon().containsPoint(this.eventFilter.toModelX(e.x), this.eventFilter.toModelY(e.y))) {
									if (m instanceof ModelText) {
										// Pressing an already selected text only arms textEditing;
										// edit mode itself starts in mouseUp, and only if the
										// press turns out to be a plain click.
										if (Project.getCurrent().isSelected(m) && !this.justGetFocus) {
											this.eventFilter.textEditing = true;
										}
										this.eventFilter.setEditingText((ModelText) m);
									} else {
										this.eventFilter.setEditingText(null);
									}
									this.modelForDeselect = null;
									// An unselected model is added to the selection with Ctrl or
									// Shift, or otherwise replaces it; an already selected model
									// is kept and remembered so that a plain click can deselect
									// it.
									if (!Project.getCurrent().isSelected(m)) {
										if (Key.ctrl | Key.shift) {
											Project.getCurrent().select(m, Project.Selection.SELECT); // add to selection list
										}
										else {
											Project.getCurrent().select(m, Project.Selection.PRIMARY); // single item selection
										}
									} else {
										this.modelForDeselect = m;
									}
									setActiveModel(m);
									this.moving = true;
									// Backups are taken for every selected model, because
									// mouseMove offsets all of them from these saved positions.
									for (ModelComponent c : Project.getCurrent().getSelectedChildren()) {
										c.saveRect();
										c.saveFigureRect();
										c.savePolygon();
									}
									break;
								}
							}
						}
					}
				}
				// A press on empty space starts a rubber-band drag, clearing the selection first
				// unless Shift or Ctrl is held or the canvas has just gained focus.
				if (getActiveModel() == null) {
					if (!Key.shift && !Key.ctrl && !this.justGetFocus) { Project.getCurrent().deselectAll(); }
					this.eventFilter.setEditingText(null);
					this.dragging = true;
				} else if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap") && (!Key.ctrl)) {
					snap.clearSnapGuideLine();
					if (isPivotHandleTouched) {
						snap.findAllSnapLine(new Point(this.oldPivotX, this.oldPivotY));
					} else {
						snap.findAllSnapLine();
					}
				}
			} else if (this.currentCursorType == ROTATE_HANDLE) {
				this.rotating = true;
				// The active model's starting angle is the reference for the undo value and for
				// the multi-selection delta in mouseUp.
				this.oldAngle = getActiveModel().getAngle();
			} else if (isSubsetOfCursorType(RESIZE_HANDLE)) {
				// Images are flagged as resizing, and every selected model's backups are saved
				// because each is resized from its backup polygon.
				for (ModelComponent c : Project.getCurrent().getSelectedChildren()) {
					if (c instanceof ModelImage) {
						c.setResizing(true);
					}
					c.saveRect();
					c.saveFigureRect();
					c.savePolygon();
					if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap") && !Key.alt) {
						snap.findAllSnapLine();
					}
					c.firePropertyChange("redraw.figure", null, null);
				}
				this.resizing = true;
			}
		}
		// Cleared after a press with any button, so it affects only one press.
		this.justGetFocus = false;
		this.eventFilter.redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		this.mouseDown = false;
		if (e.button == 1) {
			// The pivot already moved live in mouseMove; a command holding the old and new pivot
			// is recorded only if the cursor actually moved.
			if (movingPivot) {
				movingPivot = false;
				if ((this.cursorX != this.cursorDownX || this.cursorY != this.cursorDownY) && getActiveModel() instanceof IPivot) {
					Project.getCurrent().execute(new MovePivotCommand((IPivot) getActiveModel(), oldPivotX, oldPivotY, ((IPivot) getActiveModel()).getPivotX(),
							((IPivot) getActiveModel()).getPivotY()));
				}
			} else if (this.moving) {
				this.moving = false;
				// A click without movement only deselects an already selected model, and not while
				// a text is waiting to be edited.
				if (this.cursorX == this.cursorDownX && this.cursorY == this.cursorDownY) {
					if (this.modelForDeselect != null && !this.eventFilter.textEditing) {
						Project.getCurrent().select(this.modelForDeselect, Project.Selection.NONE); // deselect item if item select state
					}
				} else {
					// moving by dragging
					List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
					// Records the live rects against the press backups; an empty selection also
					// takes this branch, with empty lists.
					if (selectedList.size() != 1) {
						List<Rectangle> rectList = new ArrayList<>();
						List<Rectangle> oldRectList = new ArrayList<>();
						for (ModelComponent m : selectedList) {
							rectList.add(m.getRect());
							oldRectList.add(m.getRectBak());
						}
						Project.getCurrent().execute(new SetRectangleCommandMultiple(selectedList, rectList, oldRectList));
					} else {
						Project.getCurrent().execute(new SetRectangleCommand(selectedList.get(0), selectedList.get(0).getRect(), selectedList.get(0).getRectBak()));
					}

				}
				this.modelForDeselect = null;
			} else if (resizing) {
				this.resizing = false;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				// The live resize changed only polygons, so each final rect is read back from its
				// polygon with the rotation undone: about the polygon centre, or, for a hand at
				// angle 0, about its pivot by the pivot angle.
				if (selectedList.size() != 1) {
					List<Rectangle> rectList = new ArrayList<>();
					List<Rectangle> oldRectList = new ArrayList<>();
					for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
						PointList pl = model.getPolygon().getPoints();
						Point center = EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2));
						if (model instanceof ModelHand && model.getAngle() == 0) {
							this.eventFilter.transform(((ModelHand) model).getPivotX(), ((ModelHand) model).getPivotY(),
									-Math.toRadians(model.getAngle() + ((ModelHand) model).getPivotAngle()));
						} else {
							this.eventFilter.transform(center.x, center.y, -Math.toRadians(model.getAngle()));
						}
						Point p0 = this.eventFilter.getTransformed(pl.getPoint(0));
						Point p1 = this.eventFilter.getTransformed(pl.getPoint(1));
						Point p3 = this.eventFilter.getTransformed(pl.getPoint(3));
						model.setResizing(false);
						// Points 0, 1 and 3 are top-left, top-right and bottom-left, so an
						// unrotated polygon (10,20),(60,20),(60,50),(10,50) gives
						// Rectangle(10,20,50,30).
						rectList.add(new Rectangle(p0.x, p0.y, p1.x - p0.x, p3.y - p0.y));
						oldRectList.add(model.getRectBak());
					}
					Project.getCurrent().execute(new SetRectangleCommandMultiple(selectedList, rectList, oldRectList));
				} else {
					ModelComponent model = selectedList.get(0);
					PointList pl = model.getPolygon().getPoints();
					Point center = EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2));
					if (model instanceof ModelHand && model.getAngle() == 0) {
						this.eventFilter.transform(((ModelHand) model).getPivotX(), ((ModelHand) model).getPivotY(),
								-Math.toRadians(model.getAngle() + ((ModelHand) model).getPivotAngle()));
					} else {
						this.eventFilter.transform(center.x, center.y, -Math.toRadians(model.getAngle()));
					}
					Point p0 = this.eventFilter.getTransformed(pl.getPoint(0));
					Point p1 = this.eventFilter.getTransformed(pl.getPoint(1));
					Point p3 = this.eventFilter.getTransformed(pl.getPoint(3));
					model.setResizing(false);
					Project.getCurrent().execute(new SetRectangleCommand(model, new Rectangle(p0.x, p0.y, p1.x - p0.x, p3.y - p0.y), model.getRectBak()));
				}
			} else if (this.rotating) {
				this.rotating = false;
				// Only a changed angle is recorded. With several models selected, each other
				// model's old angle is its current angle minus the active model's change, and new
				// angles are reduced modulo 360 and rounded to one decimal: a change of 45.04 on a
				// model now at 400.04 gives old 355 and new 40.0.
				if (getActiveModel().getAngle() != this.oldAngle) {
					List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
					if (selectedList.size() != 1) {
						List<Double> angleList = new ArrayList<>();
						List<Double> oldAngleList = new ArrayList<>();
						double angleDiff = getActiveModel().getAngle() - oldAngle;
						for (ModelComponent c : selectedList) {
							if (c != getActiveModel()) {
								oldAngleList.add(c.getAngle() - angleDiff);
								angleList.add(Math.round((c.getAngle() % 360) * 10D) / 10D);
							} else {
								oldAngleList.add(this.oldAngle);
								angleList.add(Math.round((c.getAngle() % 360) * 10D) / 10D);
							}
						}
						Project.getCurrent().execute(new SetAngleCommandMultiple(selectedList, oldAngleList, angleList));
					} else {
						// The single-model command keeps the raw angle without the modulo or
						// rounding.
						Project.getCurrent().execute(new SetAngleCommand(getActiveModel(), this.oldAngle, getActiveModel().getAngle()));
					}
				}
			} else if (this.dragging) {
				this.dragging = false;
				// The rubber band spans from the smaller press/release coordinate, with the canvas
				// size divided by scale: at scale 2, a press at (100,40) and release at (60,140)
				// give width 20 and height 50 in model units.
				Rectangle draggingArea = new Rectangle(this.eventFilter.toModelX(Math.min(this.cursorX, this.cursorDownX)),
						this.eventFilter.toModelY(Math.min(this.cursorY, this.cursorDownY)), (int) (Math.abs(this.cursorX - this.cursorDownX) / this.eventFilter.scale),
						(int) (Math.abs(this.cursorY - this.cursorDownY) / this.eventFilter.scale));
				if (!(Project.getCurrent().getEditingModel() instanceof ModelAnimation)) {
					for (ModelComponent model : Project.getCurrent().getEditingModel().getChildren()) {
						if (model.isVisible()) {
							// Visible children whose figure rect lies fully inside the band are
							// added to the selection; afterwards, a lone selected model is made
							// the primary selection.
							if (draggingArea.contains(model.getFigureRect())) {
								Project.getCurrent().select(model, Project.Selection.SELECT);
							}
						}
					}
				}
				if (Project.getCurrent().getSelectedChildren().size() == 1) {
					Project.getCurrent().select(Project.getCurrent().getSelectedChildren().get(0), Project.Selection.PRIMARY);
				}
			}

			if (this.eventFilter.textEditing) {
				// A drag or a modifier key cancels the pending text edit; a plain click on a
				// selected text enters edit mode.
				if (this.cursorX != this.cursorDownX || this.cursorY != this.cursorDownY || Key.ctrl || Key.shift) {
					this.eventFilter.textEditing = false;
				} else {
					this.eventFilter.setTextEditMode(true);
				}
			}

			this.altCopy = false;

		} else if (e.button == 3 && this.eventFilter.textEditing) {
			this.eventFilter.setTextEditMode(false);
		}

		this.eventFilter.redraw();
	}

	@Override
	public void mouseMove(MouseEvent e) {
		this.cursorX = e.x;
		this.cursorY = e.y;

		boolean focusedItem = false;

		// The pivot follows the cursor in model coordinates and may snap; the Shift axis lock sits
		// inside the snap branch, so it applies only with snapping on and Ctrl up, keeping the
		// axis with less travel at the press position.
		if (this.movingPivot) {
			//update pivot location
			if (getActiveModel() instanceof IPivot) {
				int x = this.eventFilter.toModelX(this.cursorX);
				int y = this.eventFilter.toModelY(this.cursorY);
				snap.clearSnapGuideLine();
				if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap") && !Key.ctrl) {
					Snap.SnapPoint sp = snap.pivotSnap(new Point(x, y));
					if (sp != null && (sp.isHorizontalSnap || sp.isVerticalSnap)) {
						x = sp.p.x;
						y = sp.p.y;
					}
					if (Key.shift) {
						if (Math.abs(this.cursorX - this.cursorDownX) > Math.abs(this.cursorY - this.cursorDownY)) {
							y = this.eventFilter.toModelY(this.cursorDownY);
						} else {
							x = this.eventFilter.toModelX(this.cursorDownX);
						}
					}
					snap.findAllSnapLine(new Point(x, y));
				}

				((IPivot) getActiveModel()).setPivot(x, y);
				// Both the root and the model are told to redraw their figures, and then the
				// canvas is redrawn.
				Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
				getActiveModel().firePropertyChange("redraw.figure", null, null);
				UI.getInstance().editor.eventFilter.redraw();
			}
		} else if (this.moving) {
			// moving current active model
			if (Key.alt && !this.altCopy) {
				this.altCopy = true;
				Action.COPY.execute();
				Action.PASTE.execute();
				for (ModelComponent c : Project.getCurrent().getSelectedChildren()) {
					c.saveRect();
					c.saveFigureRect();
					c.savePolygon();
				}
				Key.alt = false;
			}
			int sx = 0;
			int sy = 0;
			snap.clearSnapGuideLine();

			if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap") && !Key.ctrl) {
				Rectangle mr = null; // merged rect
				// Joins the selection's backup figure rects into one box for snapping: (0,0,10,10)
				// and (20,5,10,10) give (0,0,30,15); with an empty selection the move returns
				// early.
				for (ModelComponent m : Project.getCurrent().getSelectedChildren()) {
					if (mr == null) {
						mr = m.getFigureRectBak();
					} else {
						Point tl = mr.getTopLeft();
						Point br = mr.getBottomRight();
						if (m.getFigureRectBak().x < tl.x) {
							tl.x = m.getFigureRectBak().x;
						}
						if (m.getFigureRectBak().y < tl.y) {
							tl.y = m.getFigureRectBak().y;
						}
						if (m.getFigureRectBak().x + m.getFigureRectBak().width > br.x) {
							br.x = m.getFigureRectBak().x + m.getFigureRectBak().width;
						}
						if (m.getFigureRectBak().y + m.getFigureRectBak().height > br.y) {
							br.y = m.getFigureRectBak().y + m.getFigureRectBak().height;
						}
						mr = new Rectangle(tl.x, tl.y, br.x - tl.x, br.y - tl.y);
					}
				}
				if (mr == null) {
					return;
				}
				// The box is shifted by the cursor travel in model units and snapped with a
				// tolerance of 15; sx and sy hold how far the snapped box differs from the raw
				// position, and are subtracted from every model below.
				int x = mr.x + (int) ((this.cursorX - this.cursorDownX) / this.eventFilter.scale);
				int y = mr.y + (int) ((this.cursorY - this.cursorDownY) / this.eventFilter.scale);
				snap.clearActiveModel();
				snap.addActiveModel(snap.new SnapModel("merged_rect", new Rectangle(x, y, mr.width, mr.height)));
				Snap.SnapRect sr = snap.movingSnap(15);
				if (sr != null && (sr.isHorizontalSnap || sr.isVerticalSnap)) {
					if (sx == 0 && sy == 0) {
						sx = x - sr.rect.x;
						sy = y - sr.rect.y;
					} else if (Math.abs(x - sr.rect.x + y - sr.rect.y) < Math.abs(sx + sy)) {
						sx = x - sr.rect.x;
						sy = y - sr.rect.y;
					}
				}
			}

			for (ModelComponent m : Project.getCurrent().getSelectedChildren()) {
				if (!(m.getParent() instanceof ModelGroup) && !(m.getParent() instanceof ModelAnimation)) {
					// Each model goes to its backup position plus the cursor travel divided by
					// scale: at scale 2, a drag of (+30,+8) moves it by (+15,+4), and Shift keeps
					// the axis with the smaller travel at its backup value.
					int x = m.getRectBak().x + (int) ((this.cursorX - this.cursorDownX) / this.eventFilter.scale) - sx;
					int y = m.getRectBak().y + (int) ((this.cursorY - this.cursorDownY) / this.eventFilter.scale) - sy;
					if (Key.shift) {
						if (Math.abs(this.cursorX - this.cursorDownX) > Math.abs(this.cursorY - this.cursorDownY)) {
							y = m.getRectBak().y;
						} else {
							x = m.getRectBak().x;
						}
					}
					m.setLocation(x, y);
					m.firePropertyChange("redraw.figure", null, null);
				}
			}
		} else if (this.resizing) {
			//resizing current active model
			PointList pl = getActiveModel().getPolygonBak().getPoints();

			double angle = Math.toRadians(getActiveModel().getAngle());
			if (getActiveModel() instanceof ModelHand) {
				angle = Math.toRadians(getActiveModel().getAngle() + ((ModelHand) getActiveModel()).getPivotAngle());
			}

			Point center = EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2));
			this.eventFilter.transform(center.x, center.y, -angle);

			Point p = this.eventFilter.getTransformed(this.eventFilter.toModelX(this.cursorX), this.eventFilter.toModelY(this.cursorY)); // cursor position in the unrotated frame
			Point oldTopLeft = this.eventFilter.getTransformed(pl.getPoint(0));
			Point oldBottomRight = this.eventFilter.getTransformed(pl.getPoint(2));
			Point topLeft = new Point(oldTopLeft);
			Point bottomRight = new Point(oldBottomRight);

			double ratio = getActiveModel().getRatio();
			boolean isFixedRatio = Key.shift || getActiveModel().isFixedRatio();
			// Only the edges named in the handle type follow the cursor; an edge-midpoint handle
			// such as TOP | CENTER has no LEFT or RIGHT bit, so its width stays.
			if (isSubsetOfCursorType(TOP)) {
				topLeft.y = p.y;
			} else if (isSubsetOfCursorType(BOTTOM)) {
				bottomRight.y = p.y;
			}
			if (isSubsetOfCursorType(LEFT)) {
				topLeft.x = p.x;
			} else if (isSubsetOfCursorType(RIGHT)) {
				bottomRight.x = p.x;
			}

			// Ctrl mirrors the opposite edge about the centre: with centre y at 50 and the top
			// dragged to 30, the bottom moves to 70.
			if (Key.ctrl) {
				if (isSubsetOfCursorType(TOP)) {
					bottomRight.y = 2 * center.y - topLeft.y;
				} else if (isSubsetOfCursorType(BOTTOM)) {
					topLeft.y = 2 * center.y - bottomRight.y;
				}
				if (isSubsetOfCursorType(LEFT)) {
					bottomRight.x = 2 * center.x - topLeft.x;
				} else if (isSubsetOfCursorType(RIGHT)) {
					topLeft.x = 2 * center.x - bottomRight.x;
				}
			}

			// With a fixed ratio, which comes from Shift or the model, the vertical offset is
			// scaled by the ratio so both axes compare in width units. Top and bottom midpoints
			// let the height drive, left and right midpoints let the width drive, and corners use
			// the axis where the cursor is further from the centre.
			if (isFixedRatio) {
				int diffCX = center.x - p.x;
				int diffCY = (int) ((center.y - p.y) * ratio);
				boolean isFixedHeight = false, isFixedWidth = false;

				if (isSubsetOfCursorType(CENTER)) {
					isFixedHeight = true;
				} else if (isSubsetOfCursorType(MIDDLE)) {
					isFixedWidth = true;
				} else {
					if (Math.abs(diffCY) > Math.abs(diffCX)) {
						isFixedHeight = true;
					} else {
						isFixedWidth = true;
					}
				}

				if (isFixedHeight) {
					if (isSubsetOfCursorType(TOP)) {
						topLeft.y = p.y;
						if (Key.ctrl) {
							bottomRight.y = 2 * center.y - topLeft.y;
						}
					} else if (isSubsetOfCursorType(BOTTOM)) {
						bottomRight.y = p.y;
						if (Key.ctrl) {
							topLeft.y = 2 * center.y - bottomRight.y;
						}
					}
					int height = bottomRight.y - topLeft.y;
					// The ratio is width over height, so height 40 at ratio 2 gives width 80,
					// anchored at the opposite edge, at the centre with Ctrl, or centred for
					// edge-midpoint handles.
					int width = (int) (height * ratio);

					if (isSubsetOfCursorType(LEFT)) {
						if (Key.ctrl) {
							bottomRight.x = center.x + width / 2;
						}
						topLeft.x = bottomRight.x - width;
					} else if (isSubsetOfCursorType(RIGHT)) {
						if (Key.ctrl) {
							topLeft.x = center.x - width / 2;
						}
						bottomRight.x = topLeft.x + width;
					} else {
						topLeft.x = center.x - width / 2;
						bottomRight.x = center.x + width / 2;
					}
				} else if (isFixedWidth) {
					if (isSubsetOfCursorType(LEFT)) {
						topLeft.x = p.x;
						if (Key.ctrl) {
							bottomRight.x = 2 * center.x - topLeft.x;
						}
					} else if (isSubsetOfCursorType(RIGHT)) {
						bottomRight.x = p.x;
						if (Key.ctrl) {
							topLeft.x = 2 * center.x - bottomRight.x;
						}
					}
					int width = bottomRight.x - topLeft.x;
					int height = (int) (width / ratio);

					if (isSubsetOfCursorType(TOP)) {
						if (Key.ctrl) {
							bottomRight.y = center.y + height / 2;
						}
						topLeft.y = bottomRight.y - height;
					} else if (isSubsetOfCursorType(BOTTOM)) {
						if (Key.ctrl) {
							topLeft.y = center.y - height / 2;
						}
						bottomRight.y = topLeft.y + height;
					} else {
						topLeft.y = center.y - height / 2;
						bottomRight.y = center.y + height / 2;
					}
				}
			}

			// Dragging past the opposite edge swaps the coordinates, so the size stays
			// non-negative and the shape flips instead.
			if (topLeft.x >= bottomRight.x) {
				int temp = topLeft.x;
				topLeft.x = bottomRight.x;
				bottomRight.x = temp;
			}
			if (topLeft.y >= bottomRight.y) {
				int temp = topLeft.y;
				topLeft.y = bottomRight.y;
				bottomRight.y = temp;
			}

			// Switches the filter to the forward rotation before the unrotated corners are mapped
			// back into the model's frame.
			this.eventFilter.setRotation(angle);
			snap.clearSnapGuideLine();
			// Resize snapping runs only for an unrotated active model with snapping on and Alt up;
			// the type bits are left 1, right 2, top 4, bottom 8, and Ctrl tells the snap to keep
			// the edges mirrored.
			if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap") && !Key.alt && getActiveModel().getAngle() == 0) {
				Rectangle rect = new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
				snap.clearActiveModel();
				snap.addActiveModel(snap.new SnapModel(getActiveModel().getId(), rect, ratio, isFixedRatio));
				int type = 0;
				if (isSubsetOfCursorType(TOP)) {
					type |= 0x4;
				}
				if (isSubsetOfCursorType(BOTTOM)) {
					type |= 0x8;
				}
				if (isSubsetOfCursorType(LEFT)) {
					type |= 0x1;
				}
				if (isSubsetOfCursorType(RIGHT)) {
					type |= 0x2;
				}

				Snap.SnapRect sr = snap.resizingSnap(type, Key.ctrl);
				if (sr != null) {
					topLeft = sr.rect.getTopLeft();
					bottomRight = sr.rect.getBottomRight();
				}
			}

			// Corner moves in the unrotated frame, reused to resize the other selected models.
			Point diffTopLeft = new Point(topLeft.x - oldTopLeft.x, topLeft.y - oldTopLeft.y);
			Point diffRightBottom = new Point(bottomRight.x - oldBottomRight.x, bottomRight.y - oldBottomRight.y);

			Polygon polygon = new Polygon();
			// Corners are added in the order top-left, top-right, bottom-right, bottom-left,
			// matching the point indexes 0 to 3 read elsewhere.
			polygon.addPoint(this.eventFilter.getTransformed(topLeft));
			polygon.addPoint(this.eventFilter.getTransformed(bottomRight.x, topLeft.y));
			polygon.addPoint(this.eventFilter.getTransformed(bottomRight));
			polygon.addPoint(this.eventFilter.getTransformed(topLeft.x, bottomRight.y));
			getActiveModel().setPolygon(polygon);

			// Reads the new rect back from the polygon, as mouseUp does, and sends it with the
			// fixed-ratio flag on a dummy text model through FORCE_SET_PROPERTIES, so listeners of
			// that event get the live size.
			pl = getActiveModel().getPolygon().getPoints();
			center = EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2));
			if (getActiveModel() instanceof ModelHand) {
				this.eventFilter.transform(((ModelHand) getActiveModel()).getPivotX(), ((ModelHand) getActiveModel()).getPivotY(),
						-Math.toRadians(getActiveModel().getAngle() + ((ModelHand) getActiveModel()).getPivotAngle()));
			} else {
				this.eventFilter.transform(center.x, center.y, -Math.toRadians(getActiveModel().getAngle()));
			}
			Point p0 = this.eventFilter.getTransformed(pl.getPoint(0));
			Point p1 = this.eventFilter.getTransformed(pl.getPoint(1));
			Point p3 = this.eventFilter.getTransformed(pl.getPoint(3));

			// publish the new size through a dummy text model
			ModelComponent virtual = new ModelText(ModelRoot.DUMMY);
			virtual.setRect(p0.x, p0.y, p1.x - p0.x, p3.y - p0.y);
			virtual.setFixedRatio(getActiveModel().isFixedRatio());
			EventManager.INSTANCE.firePropertyChange("FORCE_SET_PROPERTIES", virtual, null);

			for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
				if (model == getActiveModel()) {
					continue;
				}
				pl = model.getPolygonBak().getPoints();

				angle = Math.toRadians(model.getAngle());
				if (model instanceof ModelHand) {
					angle = Math.toRadians(model.getAngle() + ((ModelHand) model).getPivotAngle());
				}
				center = EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2));
				this.eventFilter.transform(center.x, center.y, -angle);

				topLeft = this.eventFilter.getTransformed(pl.getPoint(0));
				bottomRight = this.eventFilter.getTransformed(pl.getPoint(2));

				// Other models move their corners by the active model's corner changes, scaled by
				// the size ratio to the active model: a model 50 wide beside an active model 100
				// wide moves its left edge by -10 when the active one moves by -20.
				double wratio = (double) model.getRect().width / getActiveModel().getRect().width;
				double hratio = (double) model.getRect().height / getActiveModel().getRect().height;
				topLeft.x += (int) (diffTopLeft.x * wratio);
				topLeft.y += (int) (diffTopLeft.y * hratio);
				bottomRight.x += (int) (diffRightBottom.x * wratio);
				bottomRight.y += (int) (diffRightBottom.y * hratio);

				this.eventFilter.setRotation(angle);
				polygon = new Polygon();
				polygon.addPoint(this.eventFilter.getTransformed(topLeft));
				polygon.addPoint(this.eventFilter.getTransformed(bottomRight.x, topLeft.y));
				polygon.addPoint(this.eventFilter.getTransformed(bottomRight));
				polygon.addPoint(this.eventFilter.getTransformed(topLeft.x, bottomRight.y));
				model.setPolygon(polygon);

			}
			Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
		} else if (this.rotating) {
			//rotating current active model
			Rectangle rect = getActiveModel().getRect();
			// o points from the centre up to the rotate handle, 20 canvas pixels above the top
			// edge, and p points from the centre to the cursor; atan2 of their cross and dot
			// products, negated, gives the angle, so a cursor straight to the right of the centre
			// gives 90.
			Point o = new Point(0, (int) -(20.0 / this.eventFilter.scale) - rect.height / 2);
			Point p = new Point(this.eventFilter.toModelX(e.x) - rect.x - rect.width / 2, this.eventFilter.toModelY(e.y) - rect.y - rect.height / 2);
			double angle = -Math.toDegrees(Math.atan2(o.y * p.x - o.x * p.y, o.x * p.x + o.y * p.y));
			double oldAngle = getActiveModel().getAngle();
			if (getActiveModel() instanceof ModelHand) {
				angle -= ((ModelHand) getActiveModel()).getPivotAngle();
			}
			// Hands store the angle without their pivot angle, which is why it was subtracted;
			// every other selected model gets the same change added to its own angle.
			getActiveModel().setAngle(angle);

			// multi selection
			for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
				if (model != getActiveModel()) {
					model.setAngle(model.getAngle() + angle - oldAngle);
				}
				model.firePropertyChange("redraw.figure", null, null);
			}
		} else if (!this.dragging) {
			//show mouse cursor
			this.currentCursorType = NORMAL;
			setActiveModel(null);
			for (ModelComponent m : Project.getCurrent().getSelectedChildren()) {
				PointList pl = m.getPolygon().getPoints();
				// check resize handle 
				if (!(Project.getCurrent().getEditingModel() instanceof ModelGroup)) {
					if (nearBy(pl.getPoint(0), e.x, e.y, 7)) {
						this.currentCursorType = TOP | LEFT;
						setActiveModel(m);
					} else if (nearBy(pl.getPoint(1), e.x, e.y, 7)) {
						this.currentCursorType = TOP | RIGHT;
						setActiveModel(m);
					} else if (nearBy(pl.getPoint(2), e.x, e.y, 7)) {
						this.currentCursorType = BOTTOM | RIGHT;
						setActiveModel(m);
					} else if (nearBy(pl.getPoint(3), e.x, e.y, 7)) {
						this.currentCursorType = BOTTOM | LEFT;
						setActiveModel(m);
					} else if (nearBy(EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(1)), e.x, e.y, 7)) {
						this.currentCursorType = TOP | CENTER;
						setActiveModel(m);
					} else if (nearBy(EditorEventFilter.centerPointOf(pl.getPoint(1), pl.getPoint(2)), e.x, e.y, 7)) {
						this.currentCursorType = RIGHT | MIDDLE;
						setActiveModel(m);
					} else if (nearBy(EditorEventFilter.centerPointOf(pl.getPoint(2), pl.getPoint(3)), e.x, e.y, 7)) {
						this.currentCursorType = BOTTOM | CENTER;
						setActiveModel(m);
					} else if (nearBy(EditorEventFilter.centerPointOf(pl.getPoint(3), pl.getPoint(0)), e.x, e.y, 7)) {
						this.currentCursorType = LEFT | MIDDLE;
						setActiveModel(m);
					} else {
						// check rotate handle
						if (m.isRotatable()) {
							// The rotate handle sits half the scaled height plus 20 pixels above
							// the centre in canvas coordinates, rotated with the model, and
							// accepts ±3 pixels.
							Point pivot = this.eventFilter.toFilter(EditorEventFilter.centerPointOf(pl.getPoint(0), pl.getPoint(2)));
							if (m instanceof ModelHand) {
								this.eventFilter.transform(pivot.x, pivot.y, Math.toRadians(m.getAngle() + ((ModelHand) m).getPivotAngle()));
							} else {
								this.eventFilter.transform(pivot.x, pivot.y, Math.toRadians(m.getAngle()));
							}
							Point p = this.eventFilter
									.getTransformed(pivot.x, pivot.y - (int) ((m.getRect().height / 2) * this.eventFilter.scale) - 20);
							if (e.x >= p.x - 3 && e.x <= p.x + 3 && e.y >= p.y - 3
									&& e.y <= p.y + 3) {
								this.currentCursorType = ROTATE_HANDLE;
								setActiveModel(m);
							}
						}
					}
				}

				if (this.currentCursorType == NORMAL) {
					this.eventFilter.setCursor(normalCursor);
				} else if (this.currentCursorType == ROTATE_HANDLE) {
					this.eventFilter.setCursor(rotateCursor);
				} else {
					// The handle's direction is the model angle plus an offset (-45 for TL/BR, 0
					// for top/bottom, +45 for TR/BL, +90 for sides), brought into [0,360) and
					// mapped to one of four 45-degree sectors: angle 30 with TOP | RIGHT gives 75,
					// which is weCursor.
					double angle = 0;
					if (isSubsetOfCursorType(TOP | LEFT) || isSubsetOfCursorType(BOTTOM | RIGHT)) {
						angle = getActiveModel().getAngle() - 45;
					} else if (isSubsetOfCursorType(TOP | CENTER) || isSubsetOfCursorType(BOTTOM | CENTER)) {
						angle = getActiveModel().getAngle();
					} else if (isSubsetOfCursorType(TOP | RIGHT) || isSubsetOfCursorType(BOTTOM | LEFT)) {
						angle = getActiveModel().getAngle() + 45;
					} else if (isSubsetOfCursorType(RIGHT | MIDDLE) || isSubsetOfCursorType(LEFT | MIDDLE)) {
						angle = getActiveModel().getAngle() + 90;
					}
					if (angle < 0) {
						angle += 360;
					}
					angle = angle % 360;
					if ((angle >= 22.5 && angle <= 67.5) || (angle >= 202.5 && angle <= 247.5)) {
						this.eventFilter.setCursor(neswCursor);
					} else if ((angle >= 67.5 && angle <= 112.5) || (angle >= 247.5 && angle <= 292.5)) {
						this.eventFilter.setCursor(weCursor);
					} else if ((angle >= 112.5 && angle <= 157.5) || (angle >= 292.5 && angle <= 337.5)) {
						this.eventFilter.setCursor(nwseCursor);
					} else {
						this.eventFilter.setCursor(nsCursor);
					}
				}

			}

			// show focused item
			if (!this.mouseDown && this.currentCursorType == NORMAL && !(Project.getCurrent().getEditingModel() instanceof ModelAnimation)) {
				for (Iterator<ModelComponent> it = Project.getCurrent().getEditingModel().getChildrenReverse().iterator(); it.hasNext();) {
					ModelComponent m = it.next();
					if (Project.getCurrent().getEditingModel().contains(m.getId()) && !Project.getCurrent().getEditingModel().equals(m) && !m.isLocked()) {
						if (m.isVisible() && m.getPolygon().containsPoint(this.eventFilter.toModelX(e.x), this.eventFilter.toModelY(e.y))) {
							focusedItem = true;
							Project.getCurrent().setFocusedModel(m);
							break;
						}
					}
				}
			}
		}

		// Any other state clears the focus highlight.
		if (!focusedItem) {
			Project.getCurrent().setFocusedModel(null);
		}

		// ruler needs mouse move event- cursor pos
		if (this.moving || this.movingPivot || this.rotating || this.dragging || this.resizing || Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler")) {
			this.eventFilter.redraw();
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		this.mouseIn = true;
	}

	@Override
	public void mouseExit(MouseEvent e) {
		this.mouseIn = false;
		// Leaving the canvas clears the hover highlight.
		Project.getCurrent().setFocusedModel(null);
		this.eventFilter.redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {}

	public ModelComponent getActiveModel() {
		return this.activeModel;
	}

	/**
	 * Sets the field only, with no redraw or cursor change.
	 */
	public void setActiveModel(ModelComponent activeModel) {
		this.activeModel = activeModel;
	}

	/**
	 * Drops the hover handle state only when it belongs to the given model, resetting the cursor
	 * and the active model.
	 */
	public void updateMouseCursor(ModelComponent model) {
		if ((this.currentCursorType != NORMAL) && (this.activeModel == model)) {
			this.eventFilter.setCursor(normalCursor);
			currentCursorType = NORMAL;
			this.activeModel = null;
		}
	}

	boolean isDragging() {
		return this.dragging;
	}

	boolean isJustGetFocus() {
		return this.justGetFocus;
	}

	boolean isMoving() {
		return this.moving;
	}

	boolean isResizing() {
		return this.resizing;
	}

	boolean isRotating() {
		return this.rotating;
	}

	boolean isMovingPivot() {
		return this.movingPivot;
	}

	/**
	 * Returns a new Point in canvas coordinates on each call.
	 */
	Point getCursorDown() {
		return new Point(this.cursorDownX, this.cursorDownY);
	}

	Point getCursorCurrent() {
		return new Point(this.cursorX, this.cursorY);
	}

	boolean isMouseIn() {
		return mouseIn;
	}

	/**
	 * While set, the next press neither clears the selection nor arms text editing.
	 */
	void setJustGetFocus(boolean justGetFocus) {
		this.justGetFocus = justGetFocus;
	}

}
