/*
 * Builds and runs a blocking SWT popup. open() calls createPopupView, which makes a new shell with
 * a vertical RowLayout and stacks a title bar, the subclass's contents area, a separator line and
 * a button bar, in that order. Buttons come from the button flags in style; clicking one stores
 * its flag in result and disposes the shell. Disposal ends the event loop in open(), which then
 * returns result. Subclasses must implement setContentsView and may override addShellEventListener
 * and getShellStyle.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.test.PopupInterface;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract implementation of PopupInterface
 */
public abstract class AbsCustomPopup implements PopupInterface {

	/* Attributes */
	private Shell parent;
	/**
	 * Null until open() runs createPopupView, which replaces it with a new shell on every call.
	 */
	protected Shell shell;

	/* Popup status */
	private int style;
	/**
	 * Starts as SWT.CANCEL, so closing through the title bar, which does not touch result, makes
	 * open() return SWT.CANCEL.
	 */
	protected int result = SWT.CANCEL;

	private String title;
	private int popupWidth;
	/**
	 * Created lazily by addButton, so it stays null when style holds no button flags;
	 * createButtonBar checks for that.
	 */
	private List<PopupButton> buttonList;
	private boolean canBackground = false;

	/**
	 * Constructs a popup with parent shell(can be null) and style and titleText
	 * and popup width
	 */
	protected AbsCustomPopup(Shell parent, int style, String title, int width) {
		this(parent, style, title, width, false);
	}

	/**
	 * Constructs a popup with parent shell(can be null) and style and titleText
	 * and popup width and attribute that shell is background
	 */
	protected AbsCustomPopup(Shell parent, int style, String title, int width, boolean canBackground) {
		this.parent = parent;
		this.style = style;
		this.title = title;
		this.popupWidth = width;
		this.canBackground = canBackground;
	}

	/**
	 * Protected so subclasses can pick another style; the default depends only on canBackground.
	 */
	protected int getShellStyle() {
		return canBackground ? C.POPUP_SHELL_BACKGROUND : C.POPUP_SHELL_TOP;
	}

	/**
	 * Fills the contents area of the popup
	 */
	protected abstract void setContentsView(Composite contentsView_p);

	/**
	 * Hook called after the shell's layout is set but before any child widget is added; empty by
	 * default.
	 */
	protected void addShellEventListener(Shell shell_p) {
	}

	/**
	 * The vertical RowLayout stacks children in creation order, so reordering these calls reorders
	 * the popup's sections.
	 */
	protected void createPopupView() {
		shell = new Shell(parent, getShellStyle());

		RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
		shellLayout.center = true;
		shellLayout.fill = true;
		shell.setLayout(shellLayout);

		addShellEventListener(shell);
		createTitleBar();
		createContentsView();
		PopupUtils.createLine(shell, popupWidth);
		createButtonBar();
	}

	/**
	 * Uses a custom title bar except on OS X, where the native shell title is used
	 */
	private void createTitleBar() {
		if (!Application.OSX) {
			CommonTitleBar titleBar = new CommonTitleBar(shell, SWT.CLOSE);
			titleBar.setSize(popupWidth, 30);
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
			// Pins the bar at the size set above, the popup width by 30 pixels, so the layout does
			// not shrink it to its preferred size.
			titleBar.setLayoutData(new RowData(titleBar.getSize()));
			titleBar.setText(title);
		} else {
			shell.setText(title);
		}
	}

	private void createContentsView() {
		Composite contentsView = new Composite(shell, SWT.NONE);
		contentsView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		// Children of the contents area draw with its background unless they set their own.
		contentsView.setBackgroundMode(SWT.INHERIT_DEFAULT);

		setContentsView(contentsView);
	}

	private void createButtonBar() {
		Composite buttonBar = new Composite(shell, SWT.NONE);
		buttonBar.setSize(popupWidth, 40);
		buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);
		buttonBar.setBackgroundMode(SWT.INHERIT_DEFAULT);

		RowLayout buttonBarLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
		buttonBarLayout.justify = true;
		buttonBar.setLayout(buttonBarLayout);

		Composite buttonContainer = new Composite(buttonBar, SWT.NONE);
		RowLayout containerLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 10);

		createButtons(buttonContainer);

		// The top and bottom margins apply only when buttons exist; otherwise the container keeps
		// the margins it was created with.
		if (buttonList != null) {
			containerLayout.marginTop = 11;
			containerLayout.marginBottom = 9;

			for (PopupButton button : buttonList) {
				// Each button keeps its current size in the layout.
				button.setLayoutData(new RowData(button.getSize()));
			}
		}

		buttonContainer.setLayout(containerLayout);
		buttonBar.pack();
	}

	/**
	 * Adds a button for each button flag from SWT.OK up to SWT.ABORT found in the style
	 */
	private void createButtons(Composite container) {
		// Shifting left visits each single-bit flag in ascending order, so for SWT.OK | SWT.CANCEL
		// the OK button is placed before CANCEL.
		for (int buttonStyle = SWT.OK; buttonStyle <= SWT.ABORT; buttonStyle <<= 1) {
			if (Util.containsStyle(style, buttonStyle)) {
				addButton(container, buttonStyle);
			}
		}
	}

	private void addButton(Composite container, final int buttonStyle) {
		if (buttonList == null) {
			buttonList = new ArrayList<PopupButton>();
		}

		PopupButton button = new PopupButton(container);
		button.setText(PopupUtils.getButtonString(buttonStyle));
		button.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Set before close(), so the loop in open() sees the clicked flag once the shell
				// is disposed.
				result = buttonStyle;
				close();
				return null;
			}
		});

		buttonList.add(button);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.samsung.gwd.test.PopupInterface#getButton(int)
	 */
	@Override
	public PopupButton getButton(int style) {
		return null;
	}

	/**
	 * Opens the popup and blocks until it is closed, then returns the result
	 */
	public int open() {
		createPopupView();
		shell.pack();
		// The shell is packed first so its final size is known when the initial location is
		// computed.
		shell.setLocation(PopupUtils.getInitialLocation(shell));
		shell.open();

		// Runs until close() disposes the shell; when readAndDispatch finds no pending event,
		// sleep waits for the next one.
		while (shell != null && !shell.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}

		return result;
	}

	protected void close() {
		// Disposing the shell is what lets open() return.
		shell.dispose();
	}

	protected int getResult() {
		return result;
	}
}
