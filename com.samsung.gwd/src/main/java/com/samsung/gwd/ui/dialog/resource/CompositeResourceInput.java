/*
 * Builds a borderless, draggable popup with a single-line text field, a clear icon and a footer of
 * Yes/No/Cancel/OK/Later buttons, and runs it as a blocking modal dialog. The static openInput and
 * openMessageBox create a shell centred on the main shell, build one instance into the static
 * popup field, size it with setHeight, fill the text, then pump the display event loop until the
 * shell is disposed. The buttons and Enter store a result flag in ret, and they and the close
 * label dispose popup and shellDialog, which ends the loop so the caller can return ret. The
 * static shellDialog and popup always hold the most recently opened dialog.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.customwidgets.RoundComposite;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class CompositeResourceInput extends RoundComposite {
	/**
	 * Widths in pixels; setHeight uses INPUT_WIDTH when STYLE_WARNING is set and NORMAL_WIDTH
	 * otherwise.
	 */
	public static final int WARNING_WIDTH = 478;
	public static final int NORMAL_WIDTH = 368;
	public static final int INPUT_WIDTH = 400;

	/**
	 * Single-bit flags so several can be OR-ed into popupStyle, e.g. STYLE_WARNING | STYLE_OK = 64
	 * | 8 = 72; the button flags double as values of ret.
	 */
	public static final int STYLE_YES = 1;
	public static final int STYLE_NO = 1 << 1;
	public static final int STYLE_CANCEL = 1 << 2;
	public static final int STYLE_OK = 1 << 3;
	public static final int STYLE_LATER = 1 << 4;
	public static final int STYLE_NOT_SHOW_AGAIN = 1 << 5;
	public static final int STYLE_WARNING = 1 << 6;
	public static final int STYLE_NOTICE = 1 << 7;

	Label lblClose;
	WStyledText txtInput;
	Label lblDeleteIcon;
	Label lblWarningIcon;
	Composite compFooter;

	/**
	 * Flag set given at construction; setHeight reads it to pick width, title text and which
	 * buttons show.
	 */
	int popupStyle;
	/**
	 * Flag of the button that closed the dialog; stays 0 when the close label is used, because
	 * that path never assigns it.
	 */
	int ret;

	PopupButton btnYes;
	PopupButton btnNo;
	PopupButton btnCancel;
	PopupButton btnOK;
	PopupButton btnLater;
	CLabel lblSeparator;
	CLabel lblTitle;

	/**
	 * Drag state: mouse-down on the title records the press point, mouse-move reads it while the
	 * button is held.
	 */
	boolean bInMouseDown = false;

	int xPos = 0;
	int yPos = 0;

	/**
	 * Shared by every close handler so they can dispose both the composite and its shell; each
	 * static open call overwrites them.
	 */
	static Shell shellDialog;
	static CompositeResourceInput popup;

	/**
	 * Creates every child control and wires its handlers but sets no bounds; setHeight must be
	 * called afterwards to lay out and choose visible buttons.
	 */
	public CompositeResourceInput(final Composite parent, int style, int _popupStyle) {
		super(parent, style);
		popupStyle = _popupStyle;
		setBackgroundMode(1074003968);
		setBackground(RM.getColor(67, 74, 76));
		setShadow(3);

		lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setForeground(RM.getColor(220, 221, 221));
		lblTitle.setBackground(RM.getColor(96, 100, 102));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(C.font.DEFAULT_13_REGULAR);
		lblTitle.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (bInMouseDown) {
					// Moves the dialog shell by the pointer's offset from the press point, e.g.
					// press at (40,10) and move to (45,12) shifts it by (5,2); the title moves
					// with the shell, so the offset stays relative.
					parent.getShell().setLocation(parent.getShell().getLocation().x + (e.x - xPos), parent.getShell().getLocation().y + (e.y - yPos));
				}
			}
		});
		lblTitle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});

		// A child of the title label, so the bounds setHeight gives it are relative to the title
		// bar.
		lblClose = new Label(lblTitle, SWT.NONE);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Closes on mouse-down without touching ret, so the opener returns whatever ret
				// already holds.
				lblClose.setImage(RM.getPluginImage("btn_popup_close_press.png"));
				popup.dispose();
				shellDialog.dispose();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setImage(RM.getPluginImage("btn_popup_close_mouseover.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setImage(RM.getPluginImage("btn_popup_close_normal.png"));
			}
		});
		lblClose.setImage(RM.getPluginImage("btn_popup_close_normal.png"));

		txtInput = new WStyledText(this, SWT.SINGLE);
		txtInput.setForeground(RM.getColor(253, 255, 255));
		txtInput.setFont(C.font.DEFAULT_14_REGULAR);
		txtInput.setBackground(RM.getColor(50, 53, 55));
		txtInput.setLeftMargin(5);

		// Shows the delete icon only while the field holds text, as read when the key event
		// arrives.
		txtInput.addListener(SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (txtInput.getText().toString().equals("")) {
					lblDeleteIcon.setImage(null);
				}

				else {
					lblDeleteIcon.setImage(RM.getPluginImage("icn_resources_delete.png"));
				}
			}
		});

		txtInput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter is treated as OK.
				if (e.keyCode == SWT.CR) {
					ret = STYLE_OK;
					popup.dispose();
					shellDialog.dispose();
				}
			}
		});

		// Sits to the right of the field; clicking it empties the field and hides its own image.
		lblDeleteIcon = new Label(this, SWT.CENTER);
		lblDeleteIcon.setImage(RM.getPluginImage("icn_resources_delete.png"));
		lblDeleteIcon.setBackground(RM.getColor(50, 53, 55));

		lblDeleteIcon.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {
				txtInput.setText("");
				lblDeleteIcon.setImage(null);
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {

			}
		});

		// Holds all five buttons; setHeight makes only the subset matching popupStyle visible.
		compFooter = new Composite(this, SWT.NONE);
		compFooter.setBackground(RM.getColor(50, 53, 55));

		// One-pixel line drawn just above the footer.
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(46, 46, 46));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(46, 46, 46));

		btnYes = new PopupButton(compFooter, SWT.NONE);
		btnYes.setText("Yes");
		// Each button handler stores its own flag in ret before disposing, so the value is set
		// before the event loop ends.
		btnYes.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_YES;

				popup.dispose();
				shellDialog.dispose();
				return null;
			};
		});

		btnNo = new PopupButton(compFooter, SWT.NONE);
		btnNo.setText("No");
		btnNo.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_NO;

				popup.dispose();
				shellDialog.dispose();
				return null;
			};
		});

		btnCancel = new PopupButton(compFooter, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_CANCEL;

				popup.dispose();
				shellDialog.dispose();
				return null;
			};
		});

		btnOK = new PopupButton(compFooter, SWT.NONE);
		btnOK.setText("OK");
		btnOK.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_OK;

				popup.dispose();
				shellDialog.dispose();
				return null;
			};
		});

		btnLater = new PopupButton(compFooter, SWT.NONE);
		btnLater.setText("Later");
		btnLater.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				ret = STYLE_LATER;

				popup.dispose();
				shellDialog.dispose();
				return null;
			};
		});
	}

	/**
	 * Lays out every child for the given height. Example from openInput: height 140, width 400
	 * gives a 400x30 title, close at x 375, field at (20,50) sized 320x30, delete icon at x 340,
	 * separator at y 99 and footer at y 100.
	 */
	public void setHeight(int height) {
		int width;

		if ((popupStyle & STYLE_WARNING) == STYLE_WARNING) {
			width = INPUT_WIDTH;
		} else {
			width = NORMAL_WIDTH;
		}

		super.setBounds(0, 0, width, height);
		lblTitle.setBounds(0, 0, width, 30);
		lblClose.setBounds(width - 25, 6, 18, 18);

		Rectangle textRect = new Rectangle(0, 50, width - 20 - 20, height - 30 - 40 - 20 - 20);

		if ((popupStyle & STYLE_WARNING) == STYLE_WARNING) {
			textRect.x = 50 + 20 + 23;
			textRect.width = width - 123;
		} else {
			textRect.x = 20;
			// Only non-warning dialogs get a title text.
			lblTitle.setText("Notice");
		}

		if ((popupStyle & STYLE_NOT_SHOW_AGAIN) == STYLE_NOT_SHOW_AGAIN) {
			textRect.height -= 54;
		}

		txtInput.setBounds(20, 50, width - 20 - 20 - 40, height - 30 - 40 - 20 - 20);
		lblDeleteIcon.setBounds(20 + width - 20 - 20 - 40, 50, 30, height - 30 - 40 - 20 - 20);

		lblSeparator.setBounds(0, height - 40 - 1, width, 1);
		compFooter.setBounds(0, height - 40, width, 40);

		// Hiding everything first leaves visible only the buttons the chosen branch turns on.
		hideAllButton();

		// OK wins over Cancel, Cancel over Later, otherwise Yes/No. Offsets assume 128-pixel
		// buttons with 10-pixel gaps (266 for two, 404 for three), centred as (width - total) / 2;
		// e.g. width 400 with OK puts it at x 136.
		if ((popupStyle & STYLE_OK) == STYLE_OK) {
			btnOK.setLocation((width - 128) / 2, 11);
			btnOK.setVisible(true);
		} else if ((popupStyle & STYLE_CANCEL) == STYLE_CANCEL) {
			btnYes.setLocation((width - 404) / 2, 11);
			btnNo.setLocation((width - 404) / 2 + 128 + 10, 11);
			btnCancel.setLocation((width - 404) / 2 + 128 + 10 + 128 + 10, 11);

			btnYes.setVisible(true);
			btnNo.setVisible(true);
			btnCancel.setVisible(true);
		} else if ((popupStyle & STYLE_LATER) == STYLE_LATER) {
			btnYes.setLocation((width - 266) / 2, 11);
			btnLater.setLocation((width - 266) / 2 + 128 + 10, 11);

			btnYes.setVisible(true);
			btnLater.setVisible(true);
		} else {
			btnYes.setLocation((width - 266) / 2, 11);
			btnNo.setLocation((width - 266) / 2 + 128 + 10, 11);

			btnYes.setVisible(true);
			btnNo.setVisible(true);
		}
	}

	private void hideAllButton() {
		btnYes.setVisible(false);
		btnNo.setVisible(false);
		btnCancel.setVisible(false);
		btnOK.setVisible(false);
		btnLater.setVisible(false);
	}

	public void setText(String _text) {
		txtInput.setText(_text);
		// Places the caret after the last character.
		txtInput.setSelection(_text.length());
	}

	/**
	 * Height starts at 140 and adds 20 per extra line, e.g. "a\nb\nc" gives 180; split drops
	 * trailing empty strings, so "a\n" counts as one line.
	 */
	public static int openInput(String _text, int _style) {
		int standardWidth = INPUT_WIDTH;
		int standardHeight = 140;

		String[] lines = _text.split("\n");
		if (lines.length != 1) {
			standardHeight += (lines.length - 1) * 20;
		}

		// Modal to the main shell and without trim, so the composite draws its own title bar.
		shellDialog = new Shell(Application.getMainShell(), SWT.PRIMARY_MODAL | SWT.NO_TRIM | SWT.TOOL);
		final Rectangle shellRect = Application.getMainShellBounds();
		// Centres the dialog over the main shell, e.g. x = shell.x + shell.width / 2 - 200.
		final int runDialogX = shellRect.x + shellRect.width / 2 - standardWidth / 2;
		final int runDialogY = shellRect.y + shellRect.height / 2 - standardHeight / 2;

		shellDialog.setBounds(runDialogX, runDialogY, standardWidth, standardHeight);

		// The union of two rectangles, each one pixel short on one axis, clips the four corner
		// pixels off the shell.
		final Region region = new Region();
		region.add(1, 0, standardWidth - 2, standardHeight);
		region.add(0, 1, standardWidth, standardHeight - 2);
		shellDialog.setRegion(region);

		// STYLE_WARNING is always added, so setHeight uses INPUT_WIDTH to match the shell width.
		popup = new CompositeResourceInput(shellDialog, SWT.NONE, STYLE_WARNING | _style);
		popup.setHeight(standardHeight);
		popup.setText(_text);

		shellDialog.open();

		// Run the event loop until the dialog is closed
		while (!shellDialog.isDisposed()) {
			// readAndDispatch returns false when no event is queued, and sleep then waits for the
			// next one; the loop ends once any close path disposes shellDialog.
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();

			}
		}
		region.dispose();

		// ret is a plain field, so it stays readable after the widgets are disposed.
		return popup.ret;
	}

	/**
	 * OK-only variant that discards the result.
	 */
	public static void openInput(String _text) {
		openInput(_text, STYLE_OK);
	}

	/**
	 * Multi-line text adds 20 pixels per extra line; single-line text adds 20 per full 35
	 * characters, e.g. 80 characters gives 80 / 35 = 2 and height 180. STYLE_NOTICE is added
	 * instead of STYLE_WARNING, so layout uses NORMAL_WIDTH and the title reads "Notice".
	 */
	public static int openMessageBox(String _text, int _style) {
		int standardWidth = NORMAL_WIDTH;
		int standardHeight = 140;

		String[] lines = _text.split("\n");
		if (lines.length != 1) {
			standardHeight += (lines.length - 1) * 20;
		} else {
			int line = _text.length() / 35;
			standardHeight += 20 * line;
		}

		shellDialog = new Shell(Application.getMainShell(), SWT.PRIMARY_MODAL | SWT.NO_TRIM | SWT.TOOL);
		final Rectangle shellRect = Application.getMainShellBounds();
		final int runDialogX = shellRect.x + shellRect.width / 2 - standardWidth / 2;
		final int runDialogY = shellRect.y + shellRect.height / 2 - standardHeight / 2;

		shellDialog.setBounds(runDialogX, runDialogY, standardWidth, standardHeight);

		popup = new CompositeResourceInput(shellDialog, SWT.NONE, STYLE_NOTICE | _style);
		popup.setHeight(standardHeight);
		popup.setText(_text);

		shellDialog.open();

		while (!shellDialog.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();

			}
		}

		return popup.ret;
	}
}
