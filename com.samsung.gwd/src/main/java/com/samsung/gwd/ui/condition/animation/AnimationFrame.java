/*
 * Shows one image model as a tile in a frame list. It paints the thumbnail, the 1-based position,
 * a shortened file name and a remove button, highlighted while hovered or selected. Clicks, the
 * remove button and drag-and-drop become SELECTED, DELETED and DROPPED events on the tile's own
 * PropertyChangeSupport, with the tile or a target tile as old value. Listeners are added through
 * addPropertyChangeLister. Context-menu actions and drops go to the viewer, so setViewer must be
 * called before either is used. Model changes and EventManager focus changes trigger a redraw, and
 * both registrations are dropped on dispose.
 */
package com.samsung.gwd.ui.condition.animation;

import com.samsung.gwd.Application;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class AnimationFrame extends Composite implements PaintListener, PropertyChangeListener, MouseListener, MouseTrackListener, DisposeListener, MenuDetectListener, DragSourceListener, DropTargetListener
{
	public static final String SELECTED = "selected";
	public static final String DROPPED = "dropped";
	public static final String DELETED = "deleted";

	private PropertyChangeSupport broadcaster = new PropertyChangeSupport(this);

	public ModelImage model;
	private AnimationEditor.FrameListViewer viewer;

	private boolean selected = false;
	private boolean primary = false;
	private boolean mouseOver = false;

	boolean dnd = false;

	boolean dragLeft = false;
	boolean dragRight = false;
	/**
	 * Hit area of the remove button and also the spot where its icon is drawn, in the tile's own
	 * coordinates.
	 */
	private Rectangle rectRemove = new Rectangle(148, 171, 26, 31);

	/**
	 * Highlight color for hover and selection; focus changes switch it between the active and
	 * inactive color while the tile is selected.
	 */
	Color bgColor = C.clr.COMMON_ACTIVE;

	/**
	 * Press position, compared on release to tell a click from a drag.
	 */
	private int mdx, mdy;
	int key = 0;
	/**
	 * Set when the press landed on an already selected tile; SELECTED is then held back until a
	 * release at the same pixel.
	 */
	private boolean notSelected;

	public AnimationFrame(Composite parent, ModelImage model)
	{
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

		EventManager.INSTANCE.addPropertyChangeListener("focus.control.changed", this);

		this.model = model;
		model.addPropertyChangeListener(this);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		addDisposeListener(this);
		addMenuDetectListener(this);

		DropTarget dropTarget = new DropTarget(this, DND.DROP_NONE);
		dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		dropTarget.addDropListener(this);
		DragSource dragSource = new DragSource(this, DND.DROP_NONE);
		dragSource.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		dragSource.addDragListener(this);
	}
	
	public AnimationEditor.FrameListViewer getViewer() {
		return viewer;
	}
	
	public void setViewer(AnimationEditor.FrameListViewer viewer) {
		this.viewer = viewer;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		// Deselecting also clears the hover flag, so the highlight goes away even while the
		// pointer still rests on the tile.
		if (this.selected && !selected)
		{
			mouseOver = false;
		}
		this.selected = selected;

		if (!isDisposed())
		{
			redraw();
		}
	}

	public boolean isPrimary()
	{
		return primary;
	}

	public void setPrimary(boolean primary)
	{
		this.primary = primary;
	}

	@Override
	public void paintControl(PaintEvent e)
	{
		// Drop indicators are painted first, as 2-pixel outlines at the left (x 1) or right (x
		// 175) edge.
		if (dragLeft)
		{
			// Left Drag Indication...
			e.gc.setForeground(C.clr.COMMON_ACTIVE);
			e.gc.setLineAttributes(new LineAttributes(2));
			e.gc.drawRectangle(1, 4, 4, 166);
			e.gc.setLineAttributes(new LineAttributes(1));
		}

		if (dragRight)
		{
			// Right Drag Indication...
			e.gc.setForeground(C.clr.COMMON_ACTIVE);
			e.gc.setLineAttributes(new LineAttributes(2));
			e.gc.drawRectangle(175, 4, 4, 166);
			e.gc.setLineAttributes(new LineAttributes(1));
		}
				

		if (mouseOver || selected)
		{
			e.gc.setBackground(bgColor);
			e.gc.fillRectangle(3, 0, 174, 202);
		}
		
		e.gc.drawImage(RM.getPluginImage("bg_animation_frame.png"), 6, 3);

				
		// Image 160x160
		Image image = model.getImage();
		if (image != null)
		{
			int width = image.getBounds().width;
			int height = image.getBounds().height;

			// Images up to 160 by 160 are centred in the slot at (10, 7), so a 100 by 60 image
			// lands at (40, 57). Larger ones are scaled into the full slot without keeping their
			// aspect ratio.
			if (width <= 160 && height <= 160)
				e.gc.drawImage(image, 10 + (160 - width) / 2, 7 + (160 - height) / 2);
			else
				e.gc.drawImage(image, 0, 0, width, height, 10, 7, 160, 160);
		}
		e.gc.setForeground(RM.getColor(255, 255, 255));
		// Remove Button
		if ((!mouseOver && !selected ))
		{
			e.gc.setBackground(RM.getColor(94, 100, 102));
			e.gc.drawImage(RM.getPluginImage("icn_frame_del_nor.png"), rectRemove.x, rectRemove.y);
		}
		else
		{
			e.gc.setBackground(bgColor);
			e.gc.drawImage(RM.getPluginImage("icn_frame_del_sel.png"), rectRemove.x, rectRemove.y);
		}
		
		e.gc.fillPolygon(new int[]{6,3,47,3,6,44});
		
		e.gc.setFont(C.font.DEFAULT_12_REGULAR);
		// Position counts from 1 in the parent's reversed child order; a model missing from that
		// list would show 0.
		e.gc.drawText(String.valueOf(model.getParent().getChildrenReverse().indexOf(model) + 1), 10, 9, true);

		e.gc.setFont(C.font.DEFAULT_10_REGULAR);
		Point extent = e.gc.stringExtent(model.getFileName());
		int availableWidth = 124;

		// Drops characters from the end one at a time and draws the first shortened name plus
		// ellipsis that is narrower than 124 pixels. If even one character plus ellipsis is too
		// wide, no name is drawn.
		if (extent.x >= availableWidth)
		{
			for (int i = 0; i < model.getFileName().length(); i++)
			{
				String reducedStr = model.getFileName().substring(0, model.getFileName().length() - i) + "...";

				if (e.gc.stringExtent(reducedStr).x < availableWidth)
				{
					// Centres the text in the 29-pixel band below the thumbnail: a text 13 pixels
					// high goes to y 179.
					e.gc.drawText(reducedStr, 18, 171 + (29 - extent.y) / 2, true);
					break;
				}
			}
		}
		else
		{
			e.gc.drawText(model.getFileName(), 18, 171 + (29 - extent.y) / 2, true);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Focus changes only recolor a selected tile; every event, whether from the model or
		// EventManager, ends in a redraw.
		if (evt.getPropertyName() == "focus.control.changed")
		{
			if(selected)
			{
				if (evt.getNewValue().equals(UI.getInstance().condtionalLine.animationEditor))
				{
					bgColor = C.clr.COMMON_ACTIVE;
				}
				else
				{
					bgColor = C.clr.COMMON_DEACTIVE;
				}
			}
		}
		redraw();
	}

	public void addPropertyChangeLister(PropertyChangeListener listener)
	{
		broadcaster.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeLister(PropertyChangeListener listener)
	{
		broadcaster.removePropertyChangeListener(listener);
	}

	@Override
	public void mouseEnter(MouseEvent e)
	{
		mouseOver = true;
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e)
	{
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e)
	{

	}

	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
		
	}

	@Override
	public void mouseDown(MouseEvent e)
	{
		mdx = e.x;
		mdy = e.y;

		// Left presses outside the remove button record the modifier for selection. Presses on the
		// button do nothing here, because deletion happens on release.
		if (e.button == 1)
		{
			if (!rectRemove.contains(e.x, e.y))
			{
				// the remove button is not selected
				if (Key.shift)
				{
					// Shift wins when both are held.
					key = SWT.SHIFT;
				}
				else if (Key.ctrl)
				{
					key = SWT.CTRL;
				}
				else
				{
					key = 0;
				}

				if (!selected)
				{
					// An unselected tile reports SELECTED at once, with the key as new value:
					// SWT.SHIFT, SWT.CTRL or 0.
					broadcaster.firePropertyChange(SELECTED, this, key);
					notSelected = false;
				}
				else
				{
					// Pressing a selected tile fires nothing, so the current selection stays
					// intact if the press turns into a drag.
					notSelected = true;
				}
			}
		}
		else if (e.button == 3)
		{
			// Right-click fires under the same property name with 3 as new value, which listeners
			// can tell apart from the modifier values.
			broadcaster.firePropertyChange("selected", this, 3);
		}
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		// Any left release inside the remove button deletes, wherever the press happened.
		if (e.button == 1 && rectRemove.contains(e.x, e.y))
		{
			broadcaster.firePropertyChange(DELETED, this, null);
		}
		else if (notSelected && mdx == e.x && mdy == e.y)
		{
			// The held-back selection fires only if the pointer did not move at all between press
			// and release.
			broadcaster.firePropertyChange(SELECTED, this, key);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		model.removePropertyChangeListener(this);
		EventManager.INSTANCE.removePropertyChangeListener("focus.control.changed", this);
	}

	@Override
	public void menuDetected(MenuDetectEvent e)
	{
		// A fresh pop-up menu is built on every request and re-registered with TestBot under the
		// same key, so that key always names the latest menu.
		final Menu menu = new Menu(Application.getMainShell(), SWT.POP_UP);
		TestBot.INSTANCE.removeMenu("control.animation.editor.shortcut");
		TestBot.INSTANCE.addMenu("control.animation.editor.shortcut", menu);
		
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText("Copy");
		item.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				viewer.copy();
			}
		});

		item = new MenuItem(menu, SWT.PUSH);
		item.setText("Cut");
		item.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				viewer.cut();
			}
		});

		item = new MenuItem(menu, SWT.PUSH);
		item.setText("Paste");
		item.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Pastes at this tile's model. After a cut, as opposed to a copy, the clipboard is
				// emptied, so the same frames can be pasted only once.
				viewer.paste(model);

				if (!viewer.isCopy())
				{
					viewer.clipboard.clear();
				}
			}
		});
		// Paste is enabled only while the clipboard holds something.
		item.setEnabled(!viewer.clipboard.isEmpty());

		new MenuItem(menu, SWT.SEPARATOR);

		item = new MenuItem(menu, SWT.PUSH);
		item.setText("Insert");
		item.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				viewer.insert(model);
			}
		});

		item = new MenuItem(menu, SWT.PUSH);
		item.setText("Remove");
		item.addListener(SWT.Selection, new org.eclipse.swt.widgets.Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				viewer.remove();
			}
		});

		menu.setVisible(true);
	}

	@Override
	public void dragEnter(DropTargetEvent event)
	{
		// Only a local selection whose first element is an AnimationFrame, as set by dragStart,
		// arms the tile for dragOver and drop.
		StructuredSelection selection = (StructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();

		if (selection.getFirstElement() instanceof AnimationFrame)
		{
			dnd = true;
		}
	}

	@Override
	public void dragLeave(DropTargetEvent event)
	{
		// The indicators are cleared 100 ms later on the UI thread; the dispose check skips the
		// redraw if the tile is gone by then.
		Application.getDisplay().timerExec(100, new Runnable()
		{
			@Override
			public void run()
			{
				dragLeft = false;
				dragRight = false;

				if (!isDisposed())
				{
					redraw();
				}
			}
		});
	}

	@Override
	public void dragOperationChanged(DropTargetEvent event)
	{

	}

	@Override
	public void dragOver(DropTargetEvent event)
	{
		if (!dnd)
		{
			return;
		}

		Point location = toControl(event.x, event.y);

		// Marks the half under the pointer and redraws only when the side changes; on a tile 180
		// pixels wide, x 100 picks the right side.
		if (dragLeft)
		{
			if (location.x > getBounds().width / 2)
			{
				dragLeft = false;
				dragRight = true;
				redraw();
			}
		}
		else if (dragRight)
		{
			if (location.x < getBounds().width / 2)
			{
				dragLeft = true;
				dragRight = false;
				redraw();
			}
		}
		else
		{
			if (location.x < getBounds().width / 2)
			{
				dragLeft = true;
			}
			else
			{
				dragRight = true;
			}
			redraw();
		}
	}

	@Override
	public void drop(DropTargetEvent event)
	{
		if (!dnd)
		{
			return;
		}

		// Disarms the tile, so a later drop needs a fresh dragEnter.
		dnd = false;

		Point location = toControl(event.x, event.y);

		// Reports the frame to insert before: this tile for its left half, the next tile for its
		// right half, or null when this is the last tile. The payload is a copy of the viewer's
		// selection, not the dragged tile.
		if (location.x < getBounds().width / 2)
		{
			broadcaster.firePropertyChange(DROPPED, this, new ArrayList<Object>(viewer.selectList));
		}
		else
		{
			// indexOf on a list compares with equals, which matches tiles by model.
			if ((viewer.frames.indexOf(this) == (viewer.frames.size() - 1)))
			{
				broadcaster.firePropertyChange(DROPPED, null, new ArrayList<Object>(viewer.selectList));
			}
			else
			{
				broadcaster.firePropertyChange(DROPPED, viewer.frames.get(viewer.frames.indexOf(this) + 1), new ArrayList<Object>(viewer.selectList));
			}
		}
	}

	@Override
	public void dropAccept(DropTargetEvent event)
	{

	}

	@Override
	public void dragStart(DragSourceEvent event)
	{
		// Publishes this tile as the local selection that dragEnter on a target checks.
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(this));
	}

	@Override
	public void dragSetData(DragSourceEvent event)
	{

	}

	@Override
	public void dragFinished(DragSourceEvent event)
	{

	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AnimationFrame)
		{
			// Two tiles are equal when their models are equal, whatever their widget state.
			return model.equals(((AnimationFrame) obj).model);
		}
		return false;
	}

	public ModelImage getModel()
	{
		return model;
	}
}
