/*
 * Draws and drives one row of the resource list for a single ResourceModel. It paints the name,
 * shortened with "..." and indented by depth, then a type label, then a blue highlight while a
 * resource drag hovers over it. Left clicks select through ResourceModelRoot.instance. Drags pass
 * the model through LocalSelectionTransfer, and dropping onto a row moves the selected models next
 * to that row's model. An inline StyledText editor renames the model. setModel must run before the
 * row is painted or gets events, because almost every handler reads model.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

class ResourceListItem extends Composite implements PaintListener, MouseListener, DragSourceListener,
        DropTargetListener, MenuDetectListener, PropertyChangeListener, DisposeListener
{
    /**
     * Null until setModel is called; paintControl, mouseUp, drop and the editor all read it.
     */
    ResourceModel model;
    DragSource dragSource;

    /**
     * True only while a drag whose first element is a ResourceModel is over this row; dragEnter
     * sets it, dragLeave clears it, and paintControl reads it.
     */
    boolean dnd = false;
    /**
     * Non-null exactly while the inline rename editor is open; getEditingMode reports this, and
     * closing the editor disposes it and sets it back to null.
     */
    StyledText editText;
    /**
     * Each item keeps its own name colour, which it uses on its next paint.
     */
    private Color nameColor = RM.getColor(0xf0, 0xf0, 0xf0);

    public ResourceListItem(Composite parent, int style)
    {
        super(parent, style);
        setBackground(C.clr.COMMON_PART_BG);

        // Paired with the removal in widgetDisposed, so the shared EventManager stops calling this
        // row once it is gone.
        EventManager.INSTANCE.addPropertyChangeListener("focus.control.changed", this);
        addPaintListener(this);
        addMouseListener(this);
        addMenuDetectListener(this);
        addDisposeListener(this);

        // Drop target and drag source both use LocalSelectionTransfer, so the payload is the
        // in-process selection set in dragStart; that is why dragSetData can stay empty.
        DropTarget dropTarget = new DropTarget(this, DND.DROP_NONE);
        Transfer[] dropTypes = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        dropTarget.setTransfer(dropTypes);
        dropTarget.addDropListener(this);

        dragSource = new DragSource(this, DND.DROP_NONE);
        dragSource.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        dragSource.addDragListener(this);
    }

    @Override
    public void paintControl(PaintEvent e)
    {
        // nameColor is read only here, so every change to it needs a redraw to show.
        e.gc.setFont(C.font.DEFAULT_10_REGULAR);
        e.gc.setForeground(nameColor);

        Point extent = e.gc.stringExtent(model.getName());
        // Name width budget shrinks 16 px per depth level past the first. Example: depth 2 gives
        // 193 - 22 - 16 = 155 px, with the text starting at x = 22 + 16 = 38.
        int availableWidth = 193 - (12 + 10) - ((model.getDepth() - 1) * 16);
        if (extent.x >= availableWidth)
        {
            // Tries the name minus i trailing characters plus "...", starting with the whole name
            // at i = 0, and draws the first form narrower than the budget. If none fits, no name
            // is drawn.
            for (int i = 0; i < model.getName().length(); i++)
            {
                String reducedStr = model.getName().substring(0, model.getName().length() - i) + "...";
                if (e.gc.stringExtent(reducedStr).x < availableWidth)
                {
                    // Centred vertically in a 28 px row, e.g. a 14 px high string is drawn at y =
                    // 7.
                    e.gc.drawText(reducedStr, (12 + 10) + ((model.getDepth() - 1) * 16), (28 - extent.y) / 2);
                    break;
                }
            }
        }
        else
        {
            e.gc.drawText(model.getName(), (12 + 10) + ((model.getDepth() - 1) * 16), (28 - extent.y) / 2);
        }

        // Only the type label's colour depends on selection; it sits at a fixed x of 204 whatever
        // the depth.
        if (model.isSelected())
        {
            e.gc.setForeground(RM.getColor(0xff, 0xff, 0xff));
        }
        else
        {
            e.gc.setForeground(RM.getColor(0x8a, 0x8d, 0x8e));
        }

        extent = e.gc.stringExtent(model.getType().toString());
        e.gc.drawText(model.getType().toString(), 214 - 10, (28 - extent.y) / 2);

        // Drawn last so it covers the text. The border is drawn before setAlpha, so it stays
        // opaque while the fill is only 0x33 alpha.
        if (dnd)
        {
            e.gc.setForeground(RM.getColor(0x26, 0xb0, 0xcf));
            e.gc.setBackground(RM.getColor(0x26, 0xb0, 0xcf));
            e.gc.drawRectangle(0, 0, getBounds().width - 1, getBounds().height - 1);
            e.gc.setAlpha(0x33);
            e.gc.fillRectangle(0, 0, getBounds().width - 1, getBounds().height - 1);
        }
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        // Only the left button acts. Shift hands range selection to the root. Ctrl toggles this
        // model and passes false. A plain click selects and passes true.
        if (e.button == 1)
        {
            if (Key.shift)
            {
                ResourceModelRoot.instance.shiftSelect(model);
            }
            else if (Key.ctrl)
            {
                model.setSelected(!model.isSelected(), false);
            }
            else
            {
                model.setSelected(true, true);
            }
        }
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
    }

    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
    }

    public void setModel(ResourceModel model)
    {
        this.model = model;
        // SWT drops a single '&' in tooltip text, so each one is doubled to show literally.
        setToolTipText(model.getName().replaceAll("&", "&&"));
    }

    /**
     * Selected rows get a blue background and light name; deselecting also closes any open rename
     * editor.
     */
    public void setSelected(boolean selected)
    {
        if (selected)
        {
            nameColor = RM.getColor(0xf0, 0xf0, 0xf0);
            setBackground(RM.getColor(0x56, 0x93, 0xae));
        }
        else
        {
            nameColor = RM.getColor(0xff, 0xff, 0xff);
            setBackground(RM.getColor(0x3b, 0x40, 0x43));
            setEditingMode(false);
        }
        redraw();
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        // The drop highlight rectangle is sized from getBounds, so a resize needs a repaint.
        redraw();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ResourceListItem)
        {
            // Rows compare equal when they show equal models.
            return model.equals(((ResourceListItem) obj).model);
        }
        return false;
    }

    // drag interface

    @Override
    public void dragStart(DragSourceEvent event)
    {
        // Dragging a row that is not already selected first selects it as a plain click would. The
        // transfer carries only this model; drop reads the real set to move from the root's select
        // list.
        if (ResourceModelRoot.instance.getSelectList().contains(model) == false)
        {
            model.setSelected(true, true);
        }

        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(model));
    }

    @Override
    public void dragSetData(DragSourceEvent event)
    {
    }

    @Override
    public void dragFinished(DragSourceEvent event)
    {
        // Clears the shared transfer so later dragEnter or drop calls do not see this finished
        // drag's model.
        LocalSelectionTransfer.getTransfer().setSelection(null);
        EventManager.INSTANCE.firePropertyChange("scroll.stop.resource.list", null, null);
    }

    // Drop interface

    @Override
    public void dragEnter(DropTargetEvent event)
    {
        // Assumes the transfer holds a StructuredSelection; drags that carry no ResourceModel
        // leave the highlight off.
        Object o = ((StructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement();
        if (o instanceof ResourceModel == false)
            return;
        dnd = true;
        redraw();

        // Entering a row fires the scroll-stop event and leaving fires scroll-start; listeners of
        // those events decide what they mean.
        EventManager.INSTANCE.firePropertyChange("scroll.stop.resource.list", null, null);
    }

    @Override
    public void dragLeave(DropTargetEvent event)
    {
        Object o = ((StructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement();
        if (o instanceof ResourceModel == false)
            return;
        dnd = false;
        redraw();

        EventManager.INSTANCE.firePropertyChange("scroll.start.resource.list", null, null);
    }

    @Override
    public void dragOperationChanged(DropTargetEvent event)
    {
    }

    @Override
    public void dragOver(DropTargetEvent event)
    {
    }

    @Override
    public void drop(DropTargetEvent event)
    {
        StructuredSelection selection = (StructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();

        Object o = selection.getFirstElement();
        if (o instanceof ResourceModel == false)
            return;

        // Builds the list of models to move from the current selection. It skips the drop target's
        // own model, any model that another selected model reports as containing it, and any
        // folder containing the target.
        List<ResourceModel> selectList = new ArrayList<ResourceModel>();
        for (ResourceModel m : ResourceModelRoot.instance.getSelectList())
        {
            if (m.equals(model))
                continue;

            boolean toMove = true;
            for (ResourceModel m2 : ResourceModelRoot.instance.getSelectList())
            {
                if (m2.equals(m))
                    continue;
                if (m2.contains(m))
                {
                    toMove = false;
                    break;
                }
            }
            if (m instanceof ResourceModelFolder && ((ResourceModelFolder) m).contains(model))
            {
                toMove = false;
                continue;
            }

            if (toMove)
            {
                // Inserting at index 0 reverses selection order. For example, selected [A, B, C]
                // become [C, B, A].
                selectList.add(0, m);
            }
        }

        if (selectList.isEmpty() == false)
        {
            // Chains the moves: the first model moves relative to the target and each later one
            // relative to the one moved before it. So C.moveTo(T), then B.moveTo(C), then
            // A.moveTo(B).
            ResourceModel sourceModel = model;
            for (ResourceModel m : selectList)
            {
                m.moveTo(sourceModel);
                sourceModel = m;
            }
            // The list is told to redraw only when at least one model actually moved.
            EventManager.INSTANCE.firePropertyChange("redraw.resource.list", null, null);
        }
    }

    @Override
    public void dropAccept(DropTargetEvent event)
    {
    }

    @Override
    public void menuDetected(MenuDetectEvent e)
    {
    }

    public void setEditingMode(boolean enable)
    {
        if (enable)
        {
            // The editor starts at x = 21 + 16 per extra depth level and is 246 - 16 per extra
            // depth level wide. It is prefilled with the name minus its extension, fully selected
            // and focused.
            editText = new StyledText(this, SWT.SINGLE);
            editText.setBounds((12 + 9) + ((model.getDepth() - 1) * 16), 6, (290 - 26 - (12 + 6)) - ((model.getDepth() - 1) * 16),
                    16);
            editText.setForeground(RM.getColor(0xf0, 0xf0, 0xf0));
            editText.setFont(C.font.DEFAULT_10_REGULAR);
            editText.setText(Path.getNameWithoutExt(model.getName()));
            editText.setSelection(0, editText.getCharCount());
            editText.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    // Only Enter or Return commits. The checks run in order: unchanged, empty,
                    // leading space, '/' or '\', then ImageUtil.isValidName. The first failure
                    // shows a tooltip and closes the editor without renaming.
                    if (e.character != '\r' && e.character != '\n')
                        return;
                    // Guards against the editor having been closed already by another path.
                    if (editText == null)
                        return;
                    if (editText.getText().equals(Path.getNameWithoutExt(model.getName())))
                    {
                        setEditingMode(false);
                        return;
                    }

                    if (editText.getText().isEmpty())
                    {
                        Tooltip.showTooltip(editText.getParent(), "empty name is not allowed", 2);
                        setEditingMode(false);
                        return;
                    }
                    else if (editText.getText().indexOf(" ") == 0)
                    {
                        Tooltip.showTooltip(editText.getParent(), "Should not start with space character.", 2);
                        setEditingMode(false);
                        return;
                    }
                    else
                    {
                        char[] invalidChars = { '/', '\\' };
                        for (int i = 0; i < invalidChars.length; i++)
                        {
                            if (editText.getText().contains(invalidChars[i] + ""))
                            {
                                Tooltip.showTooltip(editText.getParent(), "Invalid character, " + invalidChars[i], 2);
                                setEditingMode(false);
                                return;
                            }

                        }
                    }

                    if (ImageUtil.isValidName(editText.getText()) == false)
                    {
                        Tooltip.showTooltip(editText.getParent(), "Not allow to use for file name :\\\\/%*?:|\"<>", 2);
                        setEditingMode(false);
                        return;
                    }

                    try
                    {
                        // The original extension is kept, e.g. "logo.png" edited to "brand"
                        // becomes "brand.png"; a name with no extension is replaced as typed.
                        if (Path.getExt(model.getName()) != null)
                        {
                            model.setName(editText.getText() + "." + Path.getExt(model.getName()));
                        }
                        else
                        {
                            model.setName(editText.getText());
                        }
                        Project.getCurrent().forceDirty();
                    }
                    catch (IOException e1)
                    {
                        setEditingMode(false);
                        MessagePopup.openWarning(String.format("Not valid file or folder name : \r\n%s", e1.getMessage()));
                        return;
                    }
                    setEditingMode(false);
                }
            });
            editText.addFocusListener(new FocusListener()
            {

                @Override
                public void focusLost(FocusEvent e)
                {
                    // commit the edit as if Enter had been pressed
                    Event event = new Event();
                    event.character = '\r';
                    // Sending a KeyDown runs the keyPressed checks above. Closing afterwards is
                    // harmless if they already closed the editor, because the close branch returns
                    // early.
                    editText.notifyListeners(SWT.KeyDown, event);
                    setEditingMode(false);

                }

                @Override
                public void focusGained(FocusEvent e)
                {
                }
            });
            editText.setFocus();
        }
        else
        {
            // Closing may be requested more than once, as after a commit and again on focus loss;
            // a null or disposed editor makes this a no-op.
            if (editText == null || editText.isDisposed())
                return;
            editText.dispose();
            editText = null;
        }
    }

    public boolean getEditingMode()
    {
        if (editText != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName() == "focus.control.changed")
        {
            // SWT throws on a disposed widget, so a row disposed before it unregisters must not
            // touch its background.
            if (this.isDisposed())
                return;
            // When focus moves elsewhere, a selected row dims to a grey background and softer name
            // colour; unselected rows are left as they are, and setSelected sets the normal
            // colours again.
            if (model.isSelected())
            {
                setBackground(RM.getColor(0x80, 0x80, 0x80));
                nameColor = RM.getColor(0xe0, 0xe0, 0xe0);
                redraw();
            }
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        EventManager.INSTANCE.removePropertyChangeListener("focus.control.changed", this);
    }
}
