/*
 * Builds the Edit dropdown: undo and redo, cut, copy and paste, style copy and paste, group and
 * ungroup, the image and conditional-line submenus, then preferences, with separators between the
 * groups. Most items run their Action's own handler. Cut, copy and paste get handlers that route
 * the command by the focused part. updateItems sets each item's enabled state from its action, and
 * makes the two submenus depend on an open project.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPartBody;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class EditDropdownMenu extends AbstractDropdownMenu {
    /**
     * Submenu labels come from the property file, not from an Action.
     */
    private final static String TEXT_IMAGE = PropertyManager.getString("edit_menu_name_Image");
    private final static String TEXT_CONDITIONAL_LINE = PropertyManager.getString("edit_menu_name_condition_line");

    private DropdownMenuItem2 itemUndo;
    private DropdownMenuItem2 itemRedo;
    private DropdownMenuItem2 itemCut;
    private DropdownMenuItem2 itemCopy;
    private DropdownMenuItem2 itemStyleCopy;
    private DropdownMenuItem2 itemPaste;
    private DropdownMenuItem2 itemStylePaste;
    private DropdownMenuItem2 itemGroup;
    private DropdownMenuItem2 itemUngroup;

    private DropdownMenuItem3 itemImage;
    private DropdownMenuItem3 itemConditionalLine;
    private DropdownMenuItem itemPreferences;

    public EditDropdownMenu(Composite parent, int style) {
        super(parent, style);

        // Each item shows the action's name and translated shortcut and runs its handler; only
        // undo, redo and preferences are registered with TestBot, under fixed ids.
        itemUndo = addItem2(Action.UNDO.getName(), Accelerators
                .translate(Action.UNDO.getAccelerator()), Action.UNDO
                .getHandler());
        TestBot.INSTANCE.addControl("control.menu.edit.undo", itemUndo);

        itemRedo = addItem2(Action.REDO.getName(), Accelerators
                .translate(Action.REDO.getAccelerator()), Action.REDO
                .getHandler());
        TestBot.INSTANCE.addControl("control.menu.edit.redo", itemRedo);

        addSeparator();

        // With the editor or the layers part focused, the shared action runs; with the frames part
        // focused, its own clipboard methods run; any other focus does nothing.
        itemCut = addItem2(Action.CUT.getName(), Accelerators
                .translate(Action.CUT.getAccelerator()), new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event)
                    throws ExecutionException {
                if (UI.getInstance().getFocusPart().equals(UI.getInstance().editor)
                        || UI.getInstance().getFocusPart()
                                .equals(ConditionPartBody.layers)) {
                    Action.CUT.execute();
                } else if (UI.getInstance().getFocusPart()
                        .equals(ConditionPartBody.frames)) {
                    // Frames have no cut of their own, so cut is a copy followed by frames.hide().
                    ConditionPartBody.frames.copy();
                    ConditionPartBody.frames.hide();
                }
                return null;
            }
        });

        itemCopy = addItem2(Action.COPY.getName(), Accelerators
                .translate(Action.COPY.getAccelerator()), new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event)
                    throws ExecutionException {
                if (UI.getInstance().getFocusPart().equals(UI.getInstance().editor)
                        || UI.getInstance().getFocusPart()
                                .equals(ConditionPartBody.layers)) {
                    Action.COPY.execute();
                } else if (UI.getInstance().getFocusPart()
                        .equals(ConditionPartBody.frames)) {
                    ConditionPartBody.frames.copy();
                }
                return null;
            }
        });

        itemPaste = addItem2(Action.PASTE.getName(), Accelerators
                .translate(Action.PASTE.getAccelerator()),
                new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event)
                    throws ExecutionException {
                if (UI.getInstance().getFocusPart().equals(UI.getInstance().editor)
                        || UI.getInstance().getFocusPart()
                                .equals(ConditionPartBody.layers)) {
                    Action.PASTE.execute();
                } else if (UI.getInstance().getFocusPart()
                        .equals(ConditionPartBody.frames)) {
                    ConditionPartBody.frames.paste();
                }
                return null;
            }
        });

        addSeparator();

        itemStyleCopy = addItem2(Action.STYLE_COPY.getName(), Accelerators
                .translate(Action.STYLE_COPY.getAccelerator()), Action.STYLE_COPY
                .getHandler());
        itemStylePaste = addItem2(Action.STYLE_PASTE.getName(), Accelerators
                .translate(Action.STYLE_PASTE.getAccelerator()), Action.STYLE_PASTE
                .getHandler());

        addSeparator();

        itemGroup = addItem2(Action.GROUP.getName(), Accelerators
                .translate(Action.GROUP.getAccelerator()), Action.GROUP
                .getHandler());
        itemUngroup = addItem2(Action.UNGROUP.getName(), Accelerators
                .translate(Action.UNGROUP.getAccelerator()), Action.UNGROUP
                .getHandler());

        addSeparator();

        // The submenus are created with the UI as parent, not this menu, so they sit beside it in
        // the widget tree and are raised above it in updateItems.
        itemImage = addItem3(TEXT_IMAGE, new ImageDropdownSubmenu(UI
                .getInstance(), SWT.NONE));
        itemConditionalLine = addItem3(TEXT_CONDITIONAL_LINE,
                new ConditionalLineDropdownSubmenu(UI.getInstance(), SWT.NONE));

        addSeparator();

        itemPreferences = addItem(Action.PREFERENCES.getName(), Action.PREFERENCES.getHandler());
        TestBot.INSTANCE.addControl("control.menu.edit.preferences", itemPreferences);
    }

    /**
     * Each plain item follows its action's canExecute. Without a current project both submenus are
     * disabled; with one, the image submenu follows SWAP_IMAGE and the conditional-line submenu
     * needs a non-empty frame selection while the frames part has focus.
     */
    @Override
    protected void updateItems() {
        itemUndo.setEnabled(Action.UNDO.canExecute());
        itemRedo.setEnabled(Action.REDO.canExecute());
        itemCut.setEnabled(Action.CUT.canExecute());
        itemCopy.setEnabled(Action.COPY.canExecute());
        itemPaste.setEnabled(Action.PASTE.canExecute());
        itemStyleCopy.setEnabled(Action.STYLE_COPY.canExecute());
        itemStylePaste.setEnabled(Action.STYLE_PASTE.canExecute());
        itemGroup.setEnabled(Action.GROUP.canExecute());
        itemUngroup.setEnabled(Action.UNGROUP.canExecute());

        if (Project.getCurrent() == null) {
            itemImage.setEnabled(false);
            itemConditionalLine.setEnabled(false);
        } else {
            itemImage.setEnabled(Action.SWAP_IMAGE.canExecute());
            itemConditionalLine.setEnabled(!ConditionPartBody.frames
                    .isEmptySelectedList()
                    && UI.getInstance().getFocusPart().equals(
                            ConditionPartBody.frames));
            // Raises each submenu's control above this menu in drawing order so this menu does not
            // cover it.
            itemImage.getSubmenus().moveAbove(this);
            itemConditionalLine.getSubmenus().moveAbove(this);
        }

    }
}
