/*
 * Defines the base for every editor command plus one shared instance of each, used for menus and
 * key bindings. A subclass supplies canExecute and action, and execute runs action only when
 * canExecute allows it. createMenuItem turns an action into an SWT menu item whose selection calls
 * execute. getHandler wraps the same check for the Eclipse command framework. Name and accelerator
 * start as "Unnamed" and no key until a subclass sets them.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.action.edit.BigMoveDownAction;
import com.samsung.gwd.action.edit.BigMoveLeftAction;
import com.samsung.gwd.action.edit.BigMoveRightAction;
import com.samsung.gwd.action.edit.BigMoveUpAction;
import com.samsung.gwd.action.edit.CopyAction;
import com.samsung.gwd.action.edit.CutAction;
import com.samsung.gwd.action.edit.DeleteAction;
import com.samsung.gwd.action.edit.GroupAction;
import com.samsung.gwd.action.edit.HideAllAction;
import com.samsung.gwd.action.edit.HideFrameAction;
import com.samsung.gwd.action.edit.LockAction;
import com.samsung.gwd.action.edit.LockAllAction;
import com.samsung.gwd.action.edit.MoveDownAction;
import com.samsung.gwd.action.edit.MoveLeftAction;
import com.samsung.gwd.action.edit.MoveRightAction;
import com.samsung.gwd.action.edit.MoveUpAction;
import com.samsung.gwd.action.edit.PasteAction;
import com.samsung.gwd.action.edit.PreferencesAction;
import com.samsung.gwd.action.edit.RedoAction;
import com.samsung.gwd.action.edit.ResetPivotAction;
import com.samsung.gwd.action.edit.SaveAsComplicationAction;
import com.samsung.gwd.action.edit.SelectAllWithOutLockCheckAction;
import com.samsung.gwd.action.edit.ShowAllAction;
import com.samsung.gwd.action.edit.ShowFrameAction;
import com.samsung.gwd.action.edit.StyleCopyAction;
import com.samsung.gwd.action.edit.StylePasteAction;
import com.samsung.gwd.action.edit.SwapImageAction;
import com.samsung.gwd.action.edit.UnLockAllAction;
import com.samsung.gwd.action.edit.UndoAction;
import com.samsung.gwd.action.edit.UngroupAction;
import com.samsung.gwd.action.file.CloseAction;
import com.samsung.gwd.action.file.ExportEncryptedProjectAction;
import com.samsung.gwd.action.file.NewAction;
import com.samsung.gwd.action.file.OpenAction;
import com.samsung.gwd.action.file.QuitAction;
import com.samsung.gwd.action.file.SaveAction;
import com.samsung.gwd.action.file.SaveAsAction;
import com.samsung.gwd.action.help.AboutAction;
import com.samsung.gwd.action.help.OpenSourceLicensesAction;
import com.samsung.gwd.action.project.AODHighAction;
import com.samsung.gwd.action.project.AuthorCertificateAction;
import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.action.project.DistributeCertificateAction;
import com.samsung.gwd.action.project.IAPSettingsAction;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.action.project.UninstallAction;
import com.samsung.gwd.action.project.UploadAction;
import com.samsung.gwd.action.toolbar.AlignCenterAction;
import com.samsung.gwd.action.toolbar.BringForwardAction;
import com.samsung.gwd.action.toolbar.BringToFrontAction;
import com.samsung.gwd.action.toolbar.SendBackwardAction;
import com.samsung.gwd.action.toolbar.SendToBackAction;
import com.samsung.gwd.action.view.ShowGridAction;
import com.samsung.gwd.action.view.ShowPivotAction;
import com.samsung.gwd.action.view.ShowRulerAction;
import com.samsung.gwd.action.view.SnapAction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class Action {
    /**
     * Shown by any subclass that never calls setName, so a menu item labelled this way points to a
     * missing setName call.
     */
    private static final String DEFAULT_NAME = "Unnamed";
    /**
     * SWT reads an accelerator of 0 as no key binding, so a menu item built from an action that
     * never calls setAccelerator has no shortcut.
     */
    private static final int NO_ACCELERATOR = 0;

    private String name = DEFAULT_NAME;
    private int accelerator = NO_ACCELERATOR;

    /**
     * Does the work and reports success. Both execute and the handler reach it only after
     * canExecute returned true, so implementations may rely on whatever canExecute checked.
     */
    protected abstract boolean action();

    /**
     * Gates both execute and the enabled state a new menu item gets, so it should be cheap and
     * free of side effects.
     */
    public abstract boolean canExecute();

    /**
     * Final so every caller passes through the canExecute check. It returns false without running
     * when the check fails, and otherwise returns whatever action reports.
     */
    public final boolean execute() {
        if (canExecute()) {
            return action();
        }

        return false;
    }

    public int getAccelerator() {
        return accelerator;
    }

    public String getName() {
        return name;
    }

    protected void setAccelerator(final int accelerator) {
        this.accelerator = accelerator;
    }

    protected void setName(final String name) {
        this.name = name;
    }

    /**
     * Default false. It is read only when a menu item is built with SWT.CHECK, so toggle-style
     * subclasses override it to show their on or off state.
     */
    protected boolean isSelected() {
        return false;
    }

    /**
     * Each call builds a new handler. The handler ignores the event, drops action's result and
     * always returns null, so callers cannot tell whether anything ran.
     */
    @Deprecated
    public AbstractHandler getHandler() {
        return new AbstractHandler() {

            @Override
            public Object execute(final ExecutionEvent event) throws ExecutionException {
                if (canExecute()) {
                    action();
                }
                return null;
            }
        };
    }

    /**
     * Accelerator, text and enabled state are read once here, and the item does not follow later
     * changes to canExecute; menus must be rebuilt to show the current state. Selecting the item
     * calls execute, which checks canExecute again at that moment.
     */
    public MenuItem createMenuItem(final Menu parent, final int style) {
        MenuItem item = new MenuItem(parent, style);
        item.setAccelerator(accelerator);
        item.setText(name);
        item.setEnabled(canExecute());

        item.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(final Event event) {
                Action.this.execute();
            }
        });

        // This is an exact comparison. A style that combines SWT.CHECK with other bits skips the
        // selection step.
        if (style == SWT.CHECK) {
            item.setSelection(isSelected());
        }

        return item;
    }

    /**
     * Plain push item, the usual case for commands without a checked state.
     */
    public MenuItem createMenuItem(final Menu parent) {
        return createMenuItem(parent, SWT.PUSH);
    }

    // ///////////////////////////////////////
    // File Menu
    // ///////////////////////////////////////
    public static final Action NEW_PROJECT = new NewAction();
    /**
     * Each constant is a single instance, created in declaration order when Action is first
     * initialized. Any state a subclass keeps is therefore shared by every menu item and caller
     * that uses the constant.
     */
    public static final Action CLOSE_PROJECT = new CloseAction();
    public static final Action OPEN_PROJECT = new OpenAction();
    public static final Action SAVE = new SaveAction();
    public static final Action SAVE_AS = new SaveAsAction();
    public static final Action EXPORT_ENCRYPTED_PROJECT = new ExportEncryptedProjectAction();
    public static final Action QUIT = new QuitAction();

    // ///////////////////////////////////////
    // Edit Menu
    // ///////////////////////////////////////
    public static final Action COPY = new CopyAction();
    public static final Action CUT = new CutAction();
    public static final Action PASTE = new PasteAction();
    public static final Action DELETE = new DeleteAction();
    public static final Action UNDO = new UndoAction();
    public static final Action REDO = new RedoAction();
    public static final Action GROUP = new GroupAction();
    public static final Action UNGROUP = new UngroupAction();
    public static final Action SAVE_AS_COMPLICATION = new SaveAsComplicationAction();

    // ///////////////////////////////////////
    // Edit Menu
    // ///////////////////////////////////////
    public static final Action STYLE_COPY = new StyleCopyAction();
    public static final Action STYLE_PASTE = new StylePasteAction();
    public static final Action SELECT_ALL_WITHOUT_LOCK_CHECK = new SelectAllWithOutLockCheckAction();

    public static final Action MOVE_UP = new MoveUpAction();
    public static final Action MOVE_DOWN = new MoveDownAction();
    public static final Action MOVE_LEFT = new MoveLeftAction();
    public static final Action MOVE_RIGHT = new MoveRightAction();

    public static final Action BIG_MOVE_UP = new BigMoveUpAction();
    public static final Action BIG_MOVE_DOWN = new BigMoveDownAction();
    public static final Action BIG_MOVE_LEFT = new BigMoveLeftAction();
    public static final Action BIG_MOVE_RIGHT = new BigMoveRightAction();
    public static final Action RESET_PIVOT = new ResetPivotAction();
    public static final Action SHOW_FRAME = new ShowFrameAction();
    public static final Action HIDE_FRAME = new HideFrameAction();
    public static final Action SWAP_IMAGE = new SwapImageAction();
    public static final Action LOCK = new LockAction();
    public static final Action LOCK_ALL = new LockAllAction();
    public static final Action UNLOCK_ALL = new UnLockAllAction();
    public static final Action SHOW_ALL = new ShowAllAction();
    public static final Action HIDE_ALL = new HideAllAction();

    // ///////////////////////////////////////
    // Project Menu
    // ///////////////////////////////////////
    public static final Action RUN_ON_DEVICE = new RunOnDeviceAction();
    public static final Action BUILD = new BuildAction();
    public static final Action UPLOAD = new UploadAction();
    public static final Action IAP_SETTINGS = new IAPSettingsAction();
    public static final Action AUTHOR_CERTIFICATE = new AuthorCertificateAction();
    public static final Action DISTRIBUTE_CERTIFICATE = new DistributeCertificateAction();
    public static final Action AOD_HIGH = new AODHighAction();
    public static final Action UNINSTALL = new UninstallAction();

    // ///////////////////////////////////////
    // View Menu
    // ///////////////////////////////////////
    public static final Action SHOW_PIVOT = new ShowPivotAction();
    public static final Action SHOW_GRID = new ShowGridAction();
    public static final Action SHOW_RULER = new ShowRulerAction();
    public static final Action SNAP = new SnapAction();

    // ///////////////////////////////////////
    // Help Menu
    // ///////////////////////////////////////
    public static final Action ABOUT = new AboutAction();
    public static final Action OPEN_SOURCE_LICENSES = new OpenSourceLicensesAction();

    // ///////////////////////////////////////
    // Edit Menu
    // ///////////////////////////////////////
    public static final Action PREFERENCES = new PreferencesAction();

    // ///////////////////////////////////////
    // Toolbar
    // ///////////////////////////////////////
    // view
    public static final Action ZOOM_IN = new ZoomInAction();
    /**
     * These view actions live in this package, which is why they need no import.
     */
    public static final Action ZOOM_OUT = new ZoomOutAction();
    public static final Action FIT_IN_WINDOW = new FitInWindowAction();
    public static final Action ACTUAL_SIZE = new ActualSizeAction();

    // edit
    public static final Action SEND_BACKWARD = new SendBackwardAction();
    public static final Action BRING_FORWARD = new BringForwardAction();
    public static final Action SEND_TO_BACK = new SendToBackAction();
    public static final Action BRING_TO_FRONT = new BringToFrontAction();
    public static final Action ALIGN_CENTER = new AlignCenterAction();
}
