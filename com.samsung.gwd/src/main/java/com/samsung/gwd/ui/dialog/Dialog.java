package com.samsung.gwd.ui.dialog;

import com.samsung.gwd.Application;
import com.samsung.gwd.test.PopupInterface;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.ui.popup.PopupUtils;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the program's modal dialogs: a trimless shell holding, top to bottom, a title bar, the
 * dialog area and the button bar. Subclasses give the sizes and fill the two areas. open() blocks
 * until the shell is disposed.
 */
public class Dialog implements DisposeListener, PopupInterface {
	private Shell parentShell;
	private Shell shell;
	private String title = "";

	private Composite contents;
	private Composite dialogArea;
	private Composite buttonBar;

	public Dialog(Shell parentShell) {
		this.parentShell = parentShell;
	}

	protected int getShellWidth() {
		return 500;
	}

	protected int getDialogAreaHeight() {
		return 400;
	}

	protected int getButtonBarHeight() {
		return C.POPUP_BUTTON_BAR_HEIGHT;
	}

	/** Vertical, without margins or spacing, so the sections sit edge to edge. */
	protected RowLayout getRowLayout() {
		return PopupUtils.getRowLayout(SWT.VERTICAL);
	}

	protected void createShell() {
		shell = new Shell(parentShell, C.POPUP_SHELL_TOP);
		shell.setLayout(getRowLayout());
		shell.setText(getTitle());
		shell.addDisposeListener(this);
	}

	protected CommonTitleBar createTitleBar(Composite parent) {
		CommonTitleBar titleBar = new CommonTitleBar(parent, SWT.CLOSE);
		titleBar.setSize(getShellWidth(), C.POPUP_TITLE_BAR_HEIGHT);
		titleBar.setBackground(C.clr.POPUP_TITLE_BG_BG);
		titleBar.setForeground(C.clr.POPUP_TITLE_FG);
		titleBar.setCloseButtonImage(RM.getPluginImage("btn_certification_close_nor.png"),
				RM.getPluginImage("btn_certification_close_focus.png"),
				RM.getPluginImage("btn_certification_close_press.png"));
		titleBar.setCloseHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				close();
				return null;
			}
		});
		titleBar.setLayoutData(new RowData(titleBar.getSize()));
		titleBar.setText(getTitle());
		return titleBar;
	}

	protected void createContents(Composite parent) {
		contents = new Composite(parent, SWT.NONE);
		contents.setLayout(getRowLayout());
		contents.setBackgroundMode(SWT.INHERIT_FORCE);
		createDialogArea(contents);
		createButtonBar(contents);
	}

	protected void createDialogArea(Composite parent) {
		dialogArea = new Composite(parent, SWT.NONE);
		dialogArea.setSize(getShellWidth(), getDialogAreaHeight());
		dialogArea.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
	}

	protected void createButtonBar(Composite parent) {
		buttonBar = new Composite(parent, SWT.NONE);
		buttonBar.setSize(getShellWidth(), getButtonBarHeight());
		buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);
	}

	/**
	 * Builds the shell and blocks in an event loop until it is disposed.
	 */
	public void open() {
		createShell();
		createTitleBar(shell);
		createContents(shell);

		// The areas keep the size they have once built; subclasses may have resized them.
		for (Control area : new Control[] { dialogArea, buttonBar }) {
			if (area != null && !area.isDisposed() && area.getLayoutData() == null) {
				area.setLayoutData(new RowData(area.getSize()));
			}
		}
		shell.pack();
		// An area already at its final size gets no resize, so its own layout must be run here.
		shell.layout(true, true);
		shell.setLocation(PopupUtils.getInitialLocation(shell));
		shell.open();

		while (!shell.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
	}

	/**
	 * Runs when the shell is disposed, by close() or otherwise. Hands the focus back to the
	 * parent, or to a modal popup of the parent that is still open (such as the Build popup that
	 * opened a certificate dialog): activating the parent would raise it over that popup, which
	 * then stays modal out of sight.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (parentShell != null && !parentShell.isDisposed()) {
			Shell back = parentShell;
			for (Shell child : parentShell.getShells())
				if (child != shell && child.isVisible() && (child.getStyle() & SWT.APPLICATION_MODAL) != 0) back = child;
			back.setActive();
		}
	}

	/**
	 * Finds a button of the button bar, or of a composite inside it, by the label of the SWT
	 * button style.
	 */
	@Override
	public PopupButton getButton(int style) {
		String text = PopupUtils.getButtonString(style);
		if (buttonBar == null || buttonBar.isDisposed()) {
			return null;
		}
		for (Control child : buttonBar.getChildren()) {
			Control[] candidates = child instanceof PopupButton || !(child instanceof Composite) ? new Control[] { child }
					: ((Composite) child).getChildren();
			for (Control c : candidates) {
				if (c instanceof PopupButton && text.equals(((PopupButton) c).getText())) {
					return (PopupButton) c;
				}
			}
		}
		return null;
	}

	public Shell getShell() {
		return shell;
	}

	public Composite getContents() {
		return contents;
	}

	public Composite getDialogArea() {
		return dialogArea;
	}

	public Composite getButtonBar() {
		return buttonBar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
