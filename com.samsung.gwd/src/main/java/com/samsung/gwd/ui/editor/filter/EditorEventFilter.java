/*
 * Lays a transparent composite over the graphical editor and turns editor-wide events into
 * drawing, mouse, menu, drop, snapping and inline text-editing behaviour. It subscribes to
 * EventManager in its constructor, but attaches its paint, mouse, menu and drop listeners only
 * while a project is open. Model coordinates and filter pixels are converted through the shared
 * scale and viewer offsets, which are recomputed on resize, zoom and scroll. A single-line
 * StyledText is laid over the selected text model while editing, and its result is committed
 * through a SetTextCommand. Each selection change rebuilds the snap target and active models.
 */
package com.samsung.gwd.ui.editor.filter;

import com.ibm.icu.text.SimpleDateFormat;
import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetTextCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPartBody;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WComposite;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.util.Calendar;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class EditorEventFilter extends WComposite {
	private EditorMouseListener mouseListener;
	private EditorPaintListener paintLisetner;
	private EditorMenuDetectListener menuListener;
	public EditorDropListener dropListener;
	private EditorScrollBar scrollBar;

	/**
	 * Written only by setTextEditMode; the style and align handlers return early unless it is
	 * true.
	 */
	boolean textEditing = false;
	/**
	 * Filter-pixel position of the model origin, recomputed by refreshViewerOffset and used by
	 * every toModel/toFilter conversion.
	 */
	private int viewerOffsetX;
	private int viewerOffsetY;
	/**
	 * Replaced on each VIEWER_SCALE_CHANGED event; 2.0 means one model unit covers two filter
	 * pixels.
	 */
	protected double scale = 1.0;

	/**
	 * Text model whose style, align and rect events this filter receives; set through
	 * setEditingText so listeners never stay on an old model.
	 */
	private ModelText selectedText;
	private StyledText editText;
	/**
	 * Text captured when editing starts, restored if a digital clock format is left empty.
	 */
	private String originalText;

	/**
	 * Null until transform(...) runs, so setRotation and getTransformed must not be called before
	 * it.
	 */
	private Transform transform;
	private int pivotX;
	private int pivotY;

	protected final Image imgPivot = RM.getPluginImage("icn_transform_pivot.png");

	public DropTarget dropTarget;

	protected boolean dnd = false;

	protected final Snap snap = Snap.INSTANCE;

	public EditorEventFilter(Composite parent, int style) {
		super(parent, style);

		mouseListener = new EditorMouseListener(this);
		paintLisetner = new EditorPaintListener(this);
		menuListener = new EditorMenuDetectListener(this);
		dropListener = new EditorDropListener(this);
		scrollBar = new EditorScrollBar(this);

		// Event names are matched in propertyChange, so each subscription here needs a branch
		// there to have any effect.
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("focus.control.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("VIEWER_SCALE_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("SELECT_LIST_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("COMPONENT_REMOVED", this);

		// The drop listener is attached only on project.opened, so the target ignores drops until
		// a project is open.
		dropTarget = new DropTarget(this, DND.DROP_NONE);
		dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer(), FileTransfer.getInstance() });

		TestBot.INSTANCE.addControl("control.editor.filter", this);
	}

	/**
	 * Integer division truncates: (1,0) and (4,3) give (2,1).
	 */
	protected static Point centerPointOf(Point pt1, Point pt2) {
		return new Point((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
	}

	/**
	 * Moves the three subscriptions from the previous model to the new one; passing null just
	 * unsubscribes the old one.
	 */
	protected void setEditingText(final ModelText text) {
		// clear prev. text
		if (selectedText != null) {
			selectedText.removePropertyChangeListener("style.changed", this);
			selectedText.removePropertyChangeListener("align.changed", this);
			selectedText.removePropertyChangeListener("rect.changed", this);
		}

		selectedText = text;

		// register current text
		if (selectedText != null) {
			selectedText.addPropertyChangeListener("style.changed", this);
			selectedText.addPropertyChangeListener("align.changed", this);
			selectedText.addPropertyChangeListener("rect.changed", this);
		}
	}

	protected void setRotation(double degree) {
		transform.setRotation(degree);
	}

	/**
	 * Stores the pivot and builds a transform that rotates by the given angle and then translates
	 * by the pivot; the value is passed to Transform.setRotation as is.
	 */
	protected void transform(int pivotX, int pivotY, double degree) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		transform = new Transform();
		transform.setTranslation(pivotX, pivotY);
		transform.setRotation(degree);
	}

	/**
	 * Shifts the point so the pivot becomes the origin, then applies the transform, which rotates
	 * about the origin and moves back by the pivot; the pivot itself maps to itself.
	 */
	protected Point getTransformed(int x, int y) {
		return transform.getTransformed(new Point(x - pivotX, y - pivotY));
	}

	protected Point getTransformed(Point point) {
		return getTransformed(point.x, point.y);
	}

	/**
	 * Inverse of toFilterX up to truncation: with offset 40 and scale 2, filter x 140 gives model
	 * x 50, and toFilterX(50) gives 140 again.
	 */
	protected int toModelX(int x) {
		return (int) ((x - viewerOffsetX) / scale);
	}

	protected int toModelY(int y) {
		return (int) ((y - viewerOffsetY) / scale);
	}

	protected int toFilterX(int x) {
		return (int) (x * scale) + viewerOffsetX;
	}

	protected int toFilterY(int y) {
		return (int) (y * scale) + viewerOffsetY;
	}

	protected Point toFilter(Point pt) {
		return new Point(toFilterX(pt.x), toFilterY(pt.y));
	}

	/**
	 * Requires selectedText to be set when edit is true, because the font, rect and text are all
	 * read from it.
	 */
	protected void setTextEditMode(final boolean edit) {
		textEditing = edit;
		if (edit) {
			CFontData font = BuildConfig.INSTANCE.getFontData(selectedText.getFontName());
			Font swtFont = RM.getModelFont(selectedText.getFontName(), selectedText.getFontSize(), selectedText.getFontStyle(), font.getData());

			originalText = selectedText.getText();

			editText = new StyledText(this, SWT.SINGLE);

			Rectangle rect = selectedText.getRect();
			// Insets the box 3 px on each side of the scaled rect: rect (10,20,100,30) at scale 2
			// with offsets (40,0) gives bounds (63,43,194,54).
			editText.setBounds(toFilterX(rect.x) + 3, toFilterY(rect.y) + 3, (int) (rect.width * scale) - 6, (int) (rect.height * scale) - 6);
			editText.setForeground(selectedText.getColor());
			editText.setFont(swtFont);
			editText.setText(selectedText.getText());
			editText.setStyleRange(selectedText.getFontStyleRange(editText.getCharCount()));
			editText.setAlignment(selectedText.getAlignment());
			// Selects the whole text so the first keystroke replaces it.
			editText.setSelection(0, editText.getCharCount());
			editText.setFocus();
			editText.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Enter ends editing: the edit box is committed and disposed first, then focus
					// goes back to the editor.
					if (e.character == '\r' || e.character == '\n') {
						setTextEditMode(false);
						UI.getInstance().editor.forceFocus();
						return;
					}

					// The character count changes with typing, so the style range is rebuilt to
					// cover the new length.
					editText.setStyleRange(selectedText.getFontStyleRange(editText.getCharCount()));
				}
			});
			editText.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					setTextEditMode(false);
				}

				@Override
				public void focusGained(FocusEvent e) {
				}
			});
			editText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					// Saved before any setText below, because replacing the text moves the caret.
					int caretOffset = editText.getCaretOffset();

					// Currently only dclock have restricted format
					if (selectedText instanceof ModelDigitalclock) {
						if (editText.getText().contains("S")) {
							editText.setText(editText.getText().replaceAll("S", ""));
							editText.setCaretOffset(caretOffset);
							Tooltip.showTooltip(editText, "'S' is not supported.", 2);
						}
						if (editText.getText().contains("l")) {
							editText.setText(editText.getText().replaceAll("l", ""));
							editText.setCaretOffset(caretOffset);
							Tooltip.showTooltip(editText, "'l' is not supported.", 2);
						}
						if (editText.getText().contains("A")) {
							editText.setText(editText.getText().replaceAll("A", ""));
							editText.setCaretOffset(caretOffset);
							Tooltip.showTooltip(editText, "'A' is not supported.", 2);
						}
						if (!"normal".equals(Project.getCurrent().getModelRoot().type) && editText.getText().contains("s")) {
							editText.setText(editText.getText().replaceAll("s", ""));
							editText.setCaretOffset(caretOffset);
							Tooltip.showTooltip(editText, "'s' is not supported in the always on mode", 2);
						}

						String text = editText.getText();

						// A null result means ICU SimpleDateFormat accepted the pattern.
						String msg = checkValidity(text);
						if (msg != null) {
							Tooltip.showTooltip(editText, msg, 2);
							// keep only the characters that leave the format valid
							String tmpText = "";
							// Greedy filter: each character is kept only if the prefix built so
							// far plus that character still passes, so for "abc" where "ab" fails,
							// "b" is dropped and "ac" is tested next.
							for (int i = 0; i < text.length(); i++) {
								if (checkValidity(tmpText + text.charAt(i)) == null) {
									tmpText += text.charAt(i);
								}
							}
							editText.setText(tmpText);
							editText.setCaretOffset(caretOffset);

							((ModelDigitalclock) selectedText).setText(tmpText);
							selectedText.firePropertyChange("redraw.figure", null, null);
							Project.getCurrent().forceDirty();
						}
					}
				}
			});
		} else {
			// Ending edit mode without an open box changes nothing but still fires TEXT_EDITING
			// below.
			if (editText != null) {
				if (selectedText instanceof ModelDigitalclock && editText.getText().isEmpty()) {
					Tooltip.showTooltip(editText, "Empty format is not allowed", 2);
					editText.setText(originalText);
				}

				// The SetTextCommand is issued only when the model has neither prefix nor postfix;
				// otherwise the typed text is not written back here.
				if (selectedText.getPrefix() == null && selectedText.getPostfix() == null) {
					Project.getCurrent().execute(new SetTextCommand(selectedText, editText.getText()));
				}
				//force property view & editor refresh
				Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
				Application.LOGGER.debug("Event fired : " + "REFRESH_PROPERTIES");
				EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", selectedText, null);

				// Dispose and clear the reference so rect.changed, refreshEditText and
				// refreshViewerOffset treat editing as closed.
				editText.dispose();
				editText = null;
			}
		}

		// Fired on both entry and exit, with the edit flag as the new value.
		EventManager.INSTANCE.firePropertyChange("TEXT_EDITING", selectedText, edit);
	}

	/**
	 * Reloads font, colour, text, style and alignment from the model into the open box; does
	 * nothing without a box or an open project.
	 */
	public void refreshEditText() {
		if (editText == null || Project.getCurrent() == null) {
			return;
		}

		CFontData font = BuildConfig.INSTANCE.getFontData(selectedText.getFontName());
		Font swtFont = RM.getModelFont(selectedText.getFontName(), selectedText.getFontSize(), selectedText.getFontStyle(), font.getData());

		// x is the selection start and y its length, the same form setSelectionRange takes, so the
		// user's selection survives the reload.
		org.eclipse.swt.graphics.Point bak = editText.getSelectionRange();
		editText.setForeground(selectedText.getColor());
		editText.setFont(swtFont);
		editText.setText(selectedText.getText());
		editText.setStyleRange(selectedText.getFontStyleRange(editText.getCharCount()));
		editText.setAlignment(selectedText.getAlignment());
		editText.setSelectionRange(bak.x, bak.y);
	}

	public void setRulerStartX(int x) {
		paintLisetner.rulerStartX = x;
	}

	/**
	 * Centres the scaled device screen in the viewer control, clamps to zero, then subtracts the
	 * viewport's scroll position.
	 */
	protected void refreshViewerOffset() {
		// set filter offset X and Y
		org.eclipse.swt.graphics.Rectangle rectPreview = UI.getInstance().editor.graphicalViewer.getControl().getBounds();
		if (Project.getCurrent() != null) {
			// screenWidth/2 is integer division before scaling: viewer width 800, screenWidth 361
			// and scale 2 give 400 - 180*2 = 40.
			viewerOffsetX = (int) (rectPreview.width / 2. - Project.getCurrent().getDeviceSpec().screenWidth / 2 * scale);
			viewerOffsetY = (int) (rectPreview.height / 2. - Project.getCurrent().getDeviceSpec().screenHeight / 2 * scale);
		}
		// When the scaled screen is wider than the viewer, the origin is pinned to the control's
		// left edge before scrolling is applied.
		if (viewerOffsetX < 0) {
			viewerOffsetX = 0;
		}
		if (viewerOffsetY < 0) {
			viewerOffsetY = 0;
		}

		Point pt = UI.getInstance().editor.graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
		// Scrolling by 10 px moves the origin left by 10, so 40 becomes 30.
		viewerOffsetX -= pt.x;
		viewerOffsetY -= pt.y;

		// Keeps the edit box over its model when the offset changes.
		if (editText != null) {
			Rectangle rect = selectedText.getRect();
			editText.setBounds(toFilterX(rect.x) + 3, toFilterY(rect.y) + 3, (int) (rect.width * scale) - 6, (int) (rect.height * scale) - 6);
		}
	}

	/**
	 * super always runs, but scrollbar sizing and offset recalculation are skipped while no
	 * project is open.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		if (Project.getCurrent() == null) {
			return;
		}

		scrollBar.setSize(width, height);

		refreshViewerOffset();

		redraw();
	}

	@Override
	public void setBounds(org.eclipse.swt.graphics.Rectangle rect) {
		// Routes through the int overload so both overloads resize the scrollbar and refresh
		// offsets.
		this.setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "project.opened") {
			// add listeners
			addPaintListener(paintLisetner);
			addMouseListener(mouseListener);
			addMouseMoveListener(mouseListener);
			addMouseTrackListener(mouseListener);
			addMenuDetectListener(menuListener);
			dropTarget.addDropListener(dropListener);
		} else if (event.getPropertyName() == "project.closed") {
			removePaintListener(paintLisetner);
			removeMouseListener(mouseListener);
			removeMouseMoveListener(mouseListener);
			removeMouseTrackListener(mouseListener);
			removeMenuDetectListener(menuListener);
			dropTarget.removeDropListener(dropListener);
		} else if (event.getPropertyName() == "VIEWER_SCALE_CHANGED") {
			if (event.getNewValue() == event.getOldValue()) {
				return;
			}

			// scale must be stored before the scrollbar, snap margin and offset updates, since
			// they work from the new zoom.
			scale = (double) event.getNewValue();

			// update scrollbar's listener according to editor's zoom in / zoom
			// out
			scrollBar.refresh();

			snap.updateMargin(scale);

			this.refreshViewerOffset();
		} else if (event.getPropertyName() == "style.changed") {
			if (!textEditing) {
				return;
			}

			// The font is rebuilt only while a project is open; the underline and strikeout range
			// below is applied regardless.
			if (Project.getCurrent() != null) {
				CFontData font = BuildConfig.INSTANCE.getFontData(selectedText.getFontName());
				Font swtFont = RM.getModelFont(selectedText.getFontName(), selectedText.getFontSize(), selectedText.getFontStyle(), font.getData());
				editText.setFont(swtFont);
			}

			StyleRange style1 = new StyleRange();
			style1.start = 0;
			// One range spanning every character, so underline and strikeout apply to the whole
			// text.
			style1.length = editText.getCharCount();
			// bit 4: underline, bit 8: strikeout
			if ((selectedText.getFontStyle() & 4) == 4) {
				style1.underline = true;
			}
			if ((selectedText.getFontStyle() & 8) == 8) {
				style1.strikeout = true;
			}
			editText.setStyleRange(style1);
		} else if (event.getPropertyName() == "align.changed") {
			if (!textEditing) {
				return;
			}

			editText.setAlignment(selectedText.getAlignment());
		} else if (event.getPropertyName() == "rect.changed") {
			// Checks for the box itself, not textEditing, because only the box's bounds are
			// touched.
			if (editText == null) {
				return;
			}

			Rectangle rect = selectedText.getRect();
			editText.setBounds(toFilterX(rect.x) + 3, toFilterY(rect.y) + 3, (int) (rect.width * scale) - 6, (int) (rect.height * scale) - 6);
		} else if (event.getPropertyName() == "SELECT_LIST_CHANGED") {
			// Redraw happens on every selection change; the snap models are rebuilt only when the
			// enable.snap preference is on.
			redraw();
			if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap")) {
				if (Project.getCurrent() == null) {
					return;
				}

				// generate groundmodel
				snap.clearTargetModelList();

				// The device screen is always a snap target under the id "default".
				Rectangle defaultRect = new Rectangle(0, 0, Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
				snap.addTargetModel(snap.new SnapModel("default", defaultRect));

				for (ModelComponent model : Project.getCurrent().getEditingModel().getChildrenReverse()) {
					// Selected or hidden components are left out so the selection cannot snap to
					// itself or to invisible items.
					if (!Project.getCurrent().isSelected(model) && model.isVisible()) {
						snap.addTargetModel(snap.new SnapModel(model.getId(), model.getFigureRect()));
					}
				}

				snap.clearActiveModel();

				Rectangle mergedRect = null;
				int mergingCount = 0;
				String id = "";
				for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
					// Children of a group or animation are skipped, so only top-level selections
					// form the active rectangle.
					if (model.getParent() instanceof ModelGroup || model.getParent() instanceof ModelAnimation) {
						continue;
					}
					if (mergedRect == null) {
						mergedRect = model.getFigureRect();
						id = model.getId();
					} else {
						Point topLeft = mergedRect.getTopLeft();
						Point bottomRight = mergedRect.getBottomRight();
						if (model.getFigureRect().x < topLeft.x) {
							topLeft.x = model.getFigureRect().x;
						}
						if (model.getFigureRect().y < topLeft.y) {
							topLeft.y = model.getFigureRect().y;
						}
						if (model.getFigureRect().x + model.getFigureRect().width > bottomRight.x) {
							bottomRight.x = model.getFigureRect().x + model.getFigureRect().width;
						}
						if (model.getFigureRect().y + model.getFigureRect().height > bottomRight.y) {
							bottomRight.y = model.getFigureRect().y + model.getFigureRect().height;
						}

						// Grows the bounding box: (0,0,10,10) merged with (20,5,10,10) gives
						// topLeft (0,0), bottomRight (30,15), so (0,0,30,15).
						mergedRect = new Rectangle(topLeft.x, topLeft.y, bottomRight.x - topLeft.x, bottomRight.y - topLeft.y);
					}
					mergingCount++;
				}

				if (mergedRect != null) {
					// A single selection keeps its own id; two or more merged components are
					// labelled "merged_rect".
					snap.addActiveModel(snap.new SnapModel(mergingCount > 1 ? "merged_rect" : id, mergedRect));
				}

				// refresh snap style
				snap.refreshSnapLine();
			}
		} else if (event.getPropertyName() == "COMPONENT_REMOVED") {
			ModelComponent model = (ModelComponent) event.getOldValue();
			// Removing any text model while editing closes the edit box, whether or not it is the
			// one being edited.
			if (model instanceof ModelText && textEditing) {
				setTextEditMode(false); // remove text edit box
			}
			mouseListener.updateMouseCursor(model);
		} else if (event.getPropertyName() == "focus.control.changed") {
			// Selection handles use the active colour while the editor or the layers control has
			// focus, the inactive colour otherwise.
			if (event.getNewValue().equals(UI.getInstance().editor) || event.getNewValue().equals(ConditionPartBody.layers)) {
				paintLisetner.setColorSelectHandle(EditorPaintListener.COLOR_ACTIVE_SELECT_HANDLE);
			} else {
				paintLisetner.setColorSelectHandle(EditorPaintListener.COLOR_DEACTIVE_SELECT_HANDLE);
			}

			// The just-got-focus flag is set only when focus enters the editor from something
			// other than the editor or the layers control.
			if (event.getNewValue().equals(UI.getInstance().editor) && !UI.getInstance().editor.equals(event.getOldValue()) && !ConditionPartBody.layers.equals(event.getOldValue())) {
				mouseListener.setJustGetFocus(true);
			}
			redraw();
		}
	}

	public StyledText getEditText() {
		return editText;
	}

	public boolean isTextEditing() {
		return textEditing;
	}

	/**
	 * Package-level delegates that expose the mouse listener's interaction state to other classes
	 * in this package.
	 */
	boolean isMouseIn() {
		return mouseListener.isMouseIn();
	}

	boolean isMoving() {
		return mouseListener.isMoving();
	}

	boolean isResizing() {
		return mouseListener.isResizing();
	}

	boolean isMovingPivot() {
		return mouseListener.isMovingPivot();
	}

	boolean isDragging() {
		return mouseListener.isDragging();
	}

	Point getCursorDown() {
		return mouseListener.getCursorDown();
	}

	boolean isRotating() {
		return mouseListener.isRotating();
	}

	Point getCursorCurrent() {
		return mouseListener.getCursorCurrent();
	}

	public void doScroll(MouseEvent e) {
		scrollBar.doScroll(e);
	}

	/**
	 * Returns the exception message for a rejected pattern, or null; formatting the current time
	 * also catches errors that appear only when a pattern is applied.
	 */
	private String checkValidity(String text) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(text); // check for
																// correct
																// format
			sdf.format(Calendar.getInstance().getTime()); // let's test that
															// format
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}

		return null;
	}
}
