package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.test.PopupInterface;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.ui.dialog.resource.CompositeResourceInput;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Message popup which shows information or error message to user with dialog
 * buttons.
 * 
 * <pre>
 *  ┌─────────────────┐
 *  │Title            │
 *  ├─────────────────┤
 *  │  Message        │——— Message Area
 *  │  Message        │
 *  │  Message        │
 *  ├─────────────────┤
 *  │   Button  Button│——— Button Bar
 *  └─────────────────┘
 * </pre>
 * <P>
 * It is initialized by the title and text of the popup, and the style which
 * indicates detail behavior of the popup.<BR>
 * And it uses style bits to determine a set of buttons.
 * <P>
 * It opens this popup and returns the result which is the style bit of the
 * selected button when any button is selected.<BR>
 * 
 * Example:<BR>
 * <code>MessagePopup.open(SWT.YES | SWT.NO, "Title", "Body Text");
 * </code> will
 * return {@code SWT.YES} or {@code SWT.NO}.
 * </P>
 *
 */
public class MessagePopup implements PopupInterface {

	/**
	 * Placeholder name only; nothing in this class reads it.
	 */
	public static final String SHELL_DATA_MAGIC = "Popup";

	private static final int POPUP_NOTICE_WIDTH = 368;
	private static final int POPUP_WARNING_WIDTH = 478;

	private static final int NOTICE_MESSAGE_TEXT_WIDTH = 328;
	private static final int WARNING_MESSAGE_TEXT_WIDTH = 355;

	private Shell parent;
	private int style;
	private String	title;
	private String  text;
	private StyleRange[] styleRange;
	private String hyperLink;
	private StyleRange[] localDirectoryStyleRange;
	private String localDirectoryLink;

	/**
	 * The two hand cursors must stay separate objects: mouseDown tells the web link from the local
	 * directory link only by which cursor instance is set on the parent.
	 */
	private Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	private Cursor cursorHand = new Cursor(null, SWT.CURSOR_HAND);
	private Cursor localDirectoryCursorHand = new Cursor(null, SWT.CURSOR_HAND);
	private List<PopupButton> buttonList;

	private Shell shell;
	private int popupWidth = POPUP_NOTICE_WIDTH;

	/**
	 * Stays SWT.CANCEL unless a button handler overwrites it, so closing through the title bar
	 * close button or any other dispose returns SWT.CANCEL even when no Cancel button was offered.
	 */
	private int result = SWT.CANCEL;
	/**
	 * Only changed by the checkbox, which exists only with style bit 4096; without that bit this
	 * is always false and no preference is ever written.
	 */
	private boolean isNotShowAgain = false;

	private Polygon polygon;
	private Polygon localDirectoryPolygon;

	private Color titleBarForeground = C.clr.POPUP_TITLE_FG;
	private Color titleBarBackground = C.clr.POPUP_TITLE_BG_BG;
	private Color contentsForeground = C.clr.POPUP_DIALOG_AREA_FG;
	private Color contentsBackground = C.clr.POPUP_DIALOG_AREA_BG;
	private Color buttonBarBackground = C.clr.POPUP_BUTTON_BAR_BG;

	/**
	 * Constructs MessagePopup.
	 * 
	 * @param parent
	 *                   Application parent shell.
	 * @param style
	 *                   button type style.
	 * @param title
	 *                   Must not be {@code null}.
	 * @param text
	 *                   Must not be {@code null}.
	 */
	private MessagePopup(Shell parent, int style, String title, String text) {
		// Passing null for both link arguments makes createMessageArea build the plain text view.
		this(parent, style, title, text, null, null);
	}

	private MessagePopup(Shell parent, int style, String title, String text, StyleRange[] styleRange,
			String hyperLink) {
		this.parent = parent;
		this.style = style;
		this.title = title;
		this.text = text;
		this.styleRange = styleRange;
		this.hyperLink = hyperLink;
	}

	private MessagePopup(Shell parent, int style, String title, String text, StyleRange[] styleRange,
			String hyperLink, StyleRange[] localDirectoryStyleRange, String localDirectoryLink) {
		this.parent = parent;
		this.style = style;
		this.title = title;
		this.text = text;
		this.styleRange = styleRange;
		this.hyperLink = hyperLink;
		this.localDirectoryStyleRange = localDirectoryStyleRange;
		this.localDirectoryLink = localDirectoryLink;
	}

	private void createPopupView() {
		// Order matters: popupWidth and the colours must be settled before the title bar, line and
		// button bar read them.
		shell = new Shell(parent, C.POPUP_SHELL_TOP);

		RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
		shellLayout.center = true;
		shellLayout.fill = true;
		shell.setLayout(shellLayout);

		// warning style uses the wider popup
		if (Util.containsStyle(style, 2048)) {
			popupWidth = POPUP_WARNING_WIDTH;
		}

		// Must run before any child is created, because every part reads the colour fields once at
		// creation.
		setBackgroundStyle();
		createTitleBar();
		createContentsView();
		PopupUtils.createLine(shell, popupWidth);
		createButtonBar();
	}

	private void setBackgroundStyle() {
		// certificate style colours
		if (Util.containsStyle(style, 8192)) {
			titleBarForeground = C.clr.POPUP_TITLE_FG;
			titleBarBackground = C.clr.POPUP_CERT_TITLE_BG;
			contentsForeground = C.clr.POPUP_CERT_DIALOG_AREA_FG;
			contentsBackground = C.clr.POPUP_CERT_DIALOG_AREA_BG;
			buttonBarBackground = C.clr.POPUP_CERT_BUTTON_BAR_BG;

		}
	}

	private void createTitleBar() {
		// On OS X the native title is used; elsewhere a custom bar is drawn and its close button
		// disposes the shell, leaving result as SWT.CANCEL.
		if (!Application.OSX) {
			CommonTitleBar titleBar = new CommonTitleBar(shell, SWT.CLOSE);
			titleBar.setSize(popupWidth, 30);
			titleBar.setBackground(titleBarBackground);
			titleBar.setForeground(titleBarForeground);
			titleBar.setCloseButtonImage(RM.getPluginImage("btn_certification_close_nor.png"),
			    RM.getPluginImage("btn_certification_close_focus.png"),
			    RM.getPluginImage("btn_certification_close_press.png"));
			titleBar.setCloseHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					shell.dispose();
					return null;
				}
			});
			titleBar.setLayoutData(new RowData(titleBar.getSize()));
			titleBar.setText(title);
		} else {
			shell.setText(title);
		}
	}

	private void createContentsView() {
		Composite contentsView = new Composite(shell, SWT.NONE);
		contentsView.setLayout(PopupUtils.getRowLayout(SWT.VERTICAL, 0, 0, 20, 29, 29));
		contentsView.setBackground(contentsBackground);
		// INHERIT_FORCE makes the text view, icon and checkbox paint on the contents colour
		// instead of their own.
		contentsView.setBackgroundMode(SWT.INHERIT_FORCE);

		createMessageArea(contentsView);

		// "not show again" checkbox style
		if (Util.containsStyle(style, 4096)) {
			createNotShowAgainView(contentsView);
		}
	}

	private void createMessageArea(Composite parent) {

		Composite messageArea = new Composite(parent, SWT.NONE);
		int textViewWidth;

		if (Util.containsStyle(style, 2048)) {
			RowLayout messageLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 17, 30, 0, 0, 17);
			messageLayout.center = true;
			messageArea.setLayout(messageLayout);
			createIconView(messageArea, RM.getPluginImage("icon_popup_alert.png"));
			textViewWidth = WARNING_MESSAGE_TEXT_WIDTH;
		} else {
			messageArea.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 20, 20, 0, 0, 0));
			textViewWidth = NOTICE_MESSAGE_TEXT_WIDTH;
		}

		// Any one of the four link fields being non-null selects the link-aware view.
		if (styleRange == null && hyperLink == null && localDirectoryStyleRange == null
				&& localDirectoryLink == null) {
			createTextView(messageArea, textViewWidth);
		} else {
			createTextAreaWithHyperLink(messageArea, textViewWidth);
		}
	}

	private void createIconView(Composite parent, Image icon) {
		TransparentLabel iconView = new TransparentLabel(parent, SWT.NONE);
		iconView.setSize(50, 50);
		iconView.setImage(icon);
		iconView.setLayoutData(new RowData(iconView.getSize()));
	}

	private void createTextView(Composite parent, int width) {
		StyledText textView = new StyledText(parent, SWT.WRAP | SWT.READ_ONLY);

		textView.setEditable(false);
		// Disabled so the read-only text shows no caret or selection.
		textView.setEnabled(false);
		textView.setFont(C.font.DEFAULT_12_REGULAR);
		textView.setForeground(contentsForeground);
		// A disabled StyledText paints the system's disabled background unless one is set.
		textView.setBackground(contentsBackground);

		RowData textRowData = new RowData();
		textRowData.width = width;
		textView.setLayoutData(textRowData);

		// SWT StyledText rejects null text, so text must be non-null on this path.
		textView.setText(text);
	}

	private void createTextAreaWithHyperLink(Composite parent, final int width) {

		StyledText textView = new StyledText(parent, SWT.WRAP | SWT.READ_ONLY);
		textView.setEnabled(false);
		textView.setFont(C.font.DEFAULT_12_REGULAR);
		textView.setForeground(contentsForeground);
		// A disabled StyledText paints the system's disabled background unless one is set.
		textView.setBackground(contentsBackground);
		// Links are set up from the text view; the layout and cursor handling go through the
		// parent composite, which receives the listeners.
		textView.setJustify(true);

		RowData textRowData = new RowData();
		textRowData.width = width;
		textView.setLayoutData(textRowData);

		if (text != null) {

			textView.setText(text);
			if (styleRange != null) {
				for (StyleRange sr : styleRange) {
					textView.setStyleRange(sr);
				}
			}
		}

		// Only the first underlined range becomes clickable; the loop stops at it, and each
		// non-underlined range before it is applied again.
		if (hyperLink != null && styleRange != null) {
			for (final StyleRange sr1 : styleRange) {
				if (sr1.underline == true) {

					// Measured with the same text, font and width as the view so wrapping, and
					// therefore the polygon, matches what is drawn.
					TextLayout layout = new TextLayout(Application.getDisplay());
					layout.setText(text);
					layout.setFont(textView.getFont());
					layout.setWidth(width);

					Rectangle outRect = layout.getBounds(sr1.start, sr1.start + sr1.length - 1);
					Rectangle startCharRect = layout.getBounds(sr1.start, sr1.start);
					Rectangle endCharRect = layout.getBounds(sr1.start + sr1.length - 1, sr1.start + sr1.length - 1);

					// The polygon follows a link that may wrap: it starts at the first character's
					// top, runs along the right edge, steps in on the last line when the link ends
					// before that edge, and adds two more points when the first character is not
					// at the left edge.
					polygon = new Polygon();
					polygon.addPoint(new Point(startCharRect.x, startCharRect.y));
					polygon.addPoint(new Point(outRect.x + outRect.width, outRect.y));

					//link ends at the right edge of its bounds
					if ((endCharRect.x + endCharRect.width) == (outRect.x + outRect.width)) {
						polygon.addPoint(new Point(outRect.x + outRect.width, outRect.y + outRect.height));
					} else {
						polygon.addPoint(new Point(outRect.x + outRect.width,
						    outRect.y + outRect.height - endCharRect.height));

						polygon.addPoint(new Point(endCharRect.x + endCharRect.width,
						    outRect.y + outRect.height - endCharRect.height));
						polygon.addPoint(new Point(endCharRect.x + endCharRect.width, outRect.y + outRect.height));
					}

					polygon.addPoint(new Point(outRect.x, outRect.y + outRect.height));

					if (startCharRect.x != outRect.x) {
						polygon.addPoint(new Point(outRect.x, outRect.y + (startCharRect.height * 1)));
						polygon.addPoint(new Point(startCharRect.x, outRect.y + (startCharRect.height * 1)));
					}
					layout.dispose();
					break;
				}
				textView.setStyleRange(sr1);
			}
		}

		// Same construction as the web link, producing a separate clickable region for the local
		// directory link.
		if (localDirectoryLink != null && localDirectoryStyleRange != null) {
			for (final StyleRange sr2 : localDirectoryStyleRange) {
				if (sr2.underline == true) {

					TextLayout layout = new TextLayout(Application.getDisplay());
					layout.setText(text);
					layout.setFont(textView.getFont());
					layout.setWidth(width);

					Rectangle outRect = layout.getBounds(sr2.start, sr2.start + sr2.length - 1);
					Rectangle startCharRect = layout.getBounds(sr2.start, sr2.start);
					Rectangle endCharRect = layout.getBounds(sr2.start + sr2.length - 1, sr2.start + sr2.length - 1);

					localDirectoryPolygon = new Polygon();
					localDirectoryPolygon.addPoint(new Point(startCharRect.x, startCharRect.y));
					localDirectoryPolygon.addPoint(new Point(outRect.x + outRect.width, outRect.y));

					//link ends at the right edge of its bounds
					if ((endCharRect.x + endCharRect.width) == (outRect.x + outRect.width)) {
						localDirectoryPolygon.addPoint(new Point(outRect.x + outRect.width, outRect.y + outRect.height));
					} else {
						localDirectoryPolygon.addPoint(new Point(outRect.x + outRect.width,
						    outRect.y + outRect.height - endCharRect.height));

						localDirectoryPolygon.addPoint(new Point(endCharRect.x + endCharRect.width,
						    outRect.y + outRect.height - endCharRect.height));
						localDirectoryPolygon.addPoint(new Point(endCharRect.x + endCharRect.width,
						    outRect.y + outRect.height));
					}

					localDirectoryPolygon.addPoint(new Point(outRect.x, outRect.y + outRect.height));

					if (startCharRect.x != outRect.x) {
						localDirectoryPolygon.addPoint(new Point(outRect.x, outRect.y + (startCharRect.height * 1)));
						localDirectoryPolygon.addPoint(new Point(startCharRect.x, outRect.y + (startCharRect.height * 1)));
					}
					layout.dispose();
					break;
				}
				textView.setStyleRange(sr2);
			}
		}

		// The action is chosen from the cursor that mouseMove last set, so a click only opens a
		// link while the pointer is inside one of the polygons.
		parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (parent.getCursor() == localDirectoryCursorHand) {
					Program.launch(localDirectoryLink);
				} else if (parent.getCursor() == cursorHand) {
					Program.launch(hyperLink);
				}
			}
		});

		parent.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// Polygons are in text view coordinates, so the pointer position is moved from
				// parent to display to text view coordinates before testing.
				org.eclipse.swt.graphics.Point displayPt = parent.toDisplay(e.x, e.y);
				org.eclipse.swt.graphics.Point textPt = textView.toControl(displayPt.x, displayPt.y);
				// The web link is tested first, so where both regions overlap the web link wins.
				if (polygon != null && polygon.containsPoint(new Point(textPt.x, textPt.y))) {
					parent.setCursor(cursorHand);
				} else if (localDirectoryPolygon != null
						&& localDirectoryPolygon.containsPoint(new Point(textPt.x, textPt.y))) {
					parent.setCursor(localDirectoryCursorHand);
				} else {
					parent.setCursor(cursorNormal);
				}
			}
		});
	}

	private void createNotShowAgainView(Composite parent) {
		Composite notShowAgain = new Composite(parent, SWT.NONE);
		RowLayout layout;
		if (Util.containsStyle(style, 2048)) {
			// Warning style uses a larger left margin because an icon sits before the text.
			layout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 93, 0, 0, 0, 7);
		} else {
			layout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 20, 0, 0, 0, 7);
		}
		layout.center = true;
		notShowAgain.setLayout(layout);

		Checkbox checkBox = new Checkbox(notShowAgain, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		checkBox.setSize(16, 16);
		checkBox.setLayoutData(new RowData(checkBox.getSize()));
		checkBox.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				isNotShowAgain = checked;
			}
		});

		CLabel lblNotShowAgain = new CLabel(notShowAgain, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblNotShowAgain.setFont(C.font.DEFAULT_11_REGULAR);
		lblNotShowAgain.setForeground(RM.getColor(178, 180, 180));
		lblNotShowAgain.setText("Do not show again");
		RowData layoutData = new RowData();
		layoutData.width = 200;
		lblNotShowAgain.setLayoutData(layoutData);
	}

	private void createButtonBar() {
		Composite buttonBar = new Composite(shell, SWT.None);
		buttonBar.setSize(popupWidth, 40);
		buttonBar.setBackground(buttonBarBackground);
		buttonBar.setBackgroundMode(SWT.INHERIT_DEFAULT);

		RowLayout buttonBarLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
		buttonBarLayout.justify = true;
		buttonBar.setLayout(buttonBarLayout);

		Composite buttonContainer = new Composite(buttonBar, SWT.NONE);
		RowLayout containerLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 10);

		createButtons(buttonContainer);

		// buttonList is null when style has no bit from 16 to 512; the bar then packs with zero
		// container margins.
		if (buttonList != null) {
			containerLayout.marginTop = 11;
			containerLayout.marginBottom = 9;

			for (PopupButton button : buttonList) {
				button.setLayoutData(new RowData(button.getSize()));
			}
		}
		buttonContainer.setLayout(containerLayout);
		buttonBar.pack();
	}

	private void createButtons(Composite container) {
		// each button style bit from 16 up to 512
		for (int i = 16; i <= 512; i <<= 1) {
			if (Util.containsStyle(style, i)) {
				addButton(container, i);
			}
		}
	}

	private void addButton(Composite container, final int buttonStyle) {
		if (buttonList == null) {
			buttonList = new ArrayList<>();
		}
		PopupButton button;
		// Certificate style (8192) uses the sized PopupButton constructor.
		if(Util.containsStyle(style, 8192)) {
			button = new PopupButton(container, PopupButton.LIGHT, 130, 20);
		} else {
			button = new PopupButton(container);
		}
		button.setText(PopupUtils.getButtonString(buttonStyle));
		button.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The pressed button's single style bit becomes the return value of open.
				result = buttonStyle;
				close();
				return null;
			}
		});
		buttonList.add(button);
	}

	/**
	 * Blocks in a nested event loop until the shell is disposed by a button or the title bar, then
	 * returns the chosen style bit.
	 */
	private int open() {
		createPopupView();
		shell.pack();
		shell.setLocation(PopupUtils.getInitialLocation(shell));
		shell.open();

		while (shell != null && !shell.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}
		cursorNormal.dispose();
		cursorHand.dispose();
		localDirectoryCursorHand.dispose();
		return result;
	}

	/**
	 * Closes this popup.
	 */
	private void close() {
		shell.dispose();
	}
	
	/**
	 * result of button: swt constant( SWT.OK, SWT.CANCEL ... )
	 * @return style bit of the selected button
	 */
	public int getResult() {
		return result;
	}

	public boolean getIsNotShowAgain() {
		return isNotShowAgain;
	}

	/**
	 * Delegates with no link data, so the plain text view is built.
	 */
	private static MessagePopup createAndOpen(Shell parent, int style, String id, String title, String text) {
		return createAndOpen(parent, style, id, title, text, null, null);
	}

	private static MessagePopup createAndOpen(Shell parent, int style, String id, String title, String text,
			StyleRange[] styleRange, String hyperlink) {
		// Registered with TestBot before the blocking open so automated tests can find and press
		// its buttons while the popup is showing; unregistered once it closes.
		MessagePopup popup = new MessagePopup(parent, style, title, text, styleRange, hyperlink);
		TestBot.INSTANCE.addPopup(id, popup);
		TestBot.INSTANCE.checkpoint("checkpoint.popup.open");
		popup.open();
		TestBot.INSTANCE.removePopup(id);
		return popup;
	}

	private static MessagePopup createAndOpen(Shell parent, int style, String id, String title, String text,
			StyleRange[] styleRange, String hyperlink, StyleRange[] localDirectoryStyleRange,
			String localDirectoryLink) {
		MessagePopup popup = new MessagePopup(parent, style, title, text, styleRange, hyperlink,
				localDirectoryStyleRange, localDirectoryLink);
		TestBot.INSTANCE.addPopup(id, popup);
		TestBot.INSTANCE.checkpoint("checkpoint.popup.open");
		popup.open();
		TestBot.INSTANCE.removePopup(id);
		return popup;
	}

	/**
	 * Notice asking a question, with the buttons and result of CompositeResourceInput's STYLE_
	 * flags (YES, NO, CANCEL, OK, NOT_SHOW_AGAIN), for example STYLE_YES | STYLE_NO gives Yes and
	 * No and returns STYLE_YES when Yes is clicked. The "Do not show again" choice is kept under
	 * id, and a question the user chose not to see again returns STYLE_YES.
	 */
	public static int openMessageBox(String id, String text, int style) {
		int[][] flags = { { CompositeResourceInput.STYLE_YES, SWT.YES }, { CompositeResourceInput.STYLE_NO, SWT.NO },
				{ CompositeResourceInput.STYLE_CANCEL, SWT.CANCEL }, { CompositeResourceInput.STYLE_OK, SWT.OK },
				{ CompositeResourceInput.STYLE_NOT_SHOW_AGAIN, 4096 } };
		int popupStyle = 0;
		for (int[] flag : flags) {
			if (Util.containsStyle(style, flag[0])) {
				popupStyle |= flag[1];
			}
		}
		Shell parent = Application.getDisplay().getActiveShell() != null ? Application.getDisplay().getActiveShell() : Application.getMainShell();
		int ret = open(parent, popupStyle, id, SWT.YES, C.str.NOTICE, text);
		for (int[] flag : flags) {
			if (flag[1] == ret) {
				return flag[0];
			}
		}
		return 0;
	}

	/**
	 * parent shell is main shell.
	 */
	public static int openOnMainShell(int style, String title, String text) {
		Shell parent = Application.getMainShell();
		return open(parent, style, title, text);
	}

	/**
	 * Creates popup instance and opens it. The parent shell is the active shell,
	 * or the main shell if there is no active shell.
	 * 
	 * @param style
	 *          button type style
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return selected button type style
	 * 
	 */
	public static int open(int style, String title, String text) {
		// Falls back to the main shell when no shell of this display is active.
		Shell parent;
		if (Application.getDisplay().getActiveShell() != null) {
			parent = Application.getDisplay().getActiveShell();
		} else {
			parent = Application.getMainShell();
		}
		return open(parent, style, title, text);
	}

	/**
	 * Creates popup instance and opens it.
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param style
	 *          button type style
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return selected button type style
	 * 
	 */
	public static int open(Shell parent, int style, String title, String text) {
		// The title doubles as the TestBot id.
		return open(parent, style, title, title, text);
	}

	/**
	 * Creates popup instance and opens it.
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param style
	 *          button type style
	 * @param id
	 *        the popup dialog's test id
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return selected button type style
	 * 
	 */
	public static int open(Shell parent, int style, String id, String title, String text) {
		return createAndOpen(parent, style, id, title, text).getResult();
	}

	/**
	 * Creates popup instance and opens it if user don't turn on "not show
	 * again".
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param style
	 *          button type style
	 * @param id
	 *          id for preference store and user test
	 * @param ret
	 *          return type if popup is not created
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return {@code ret} if "not show again" is turned on
	 *         previously or returns selected button
	 * 
	 */
	public static int open(Shell parent, int style, String id, int ret, String title, String text) {
		return open(parent, style, id, ret, title, text, null, null);
	}

	/**
	 * Creates popup instance and opens it if user don't turn on "not show
	 * again".
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param style
	 *          button type style
	 * @param id
	 *          id for preference store and user test
	 * @param ret
	 *          return type if popup is not created
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return {@code ret} if "not show again" is turned on
	 *         previously or returns selected button
	 * 
	 */
	public static int open(Shell parent, int style, String id, int ret, String title, String text,
			StyleRange[] styleRange, String hyperlink) {

		// One preference node per id under the instance scope; the stored value is the string
		// "true", and a missing key reads as false.
		Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");

		Preferences node = preferences.node(id);

		boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));

		// Once "not show again" has been stored for this id, the popup is skipped and ret is
		// returned without any user choice.
		if (notShowAgain) {
			return ret;
		}

		MessagePopup popup = createAndOpen(parent, style, id, title, text, styleRange, hyperlink);

		if (popup.isNotShowAgain) {
			// Only a checked box is ever written; no path here writes false.
			node.put("notShowAgain", String.valueOf(true));

			try {
				// A failed flush is only printed; the value set above is still in the node, so it
				// applies for the rest of the session but may not survive a restart.
				preferences.flush();
			} catch (BackingStoreException e1) {
				e1.printStackTrace();
			}
		}

		return popup.getResult();
	}

	/**
	 * Creates popup instance with a hyperlink and a local directory link and
	 * opens it if user don't turn on "not show again".
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param style
	 *          button type style
	 * @param id
	 *          id for preference store and user test
	 * @param ret
	 *          return type if popup is not created
	 * @param title
	 *          String shown at the top of popup
	 * @param text
	 *          Message string shown at {@code Text} area.
	 * @return {@code ret} if "not show again" is turned on
	 *         previously or returns selected button
	 * 
	 */
	public static int open(Shell parent, int style, String id, int ret, String title, String text,
			StyleRange[] styleRange, String hyperlink, StyleRange[] localDirectoryStyleRange,
			String localDirectoryLink) {

		Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");

		Preferences node = preferences.node(id);

		boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));

		if (notShowAgain) {
			return ret;
		}

		MessagePopup popup = createAndOpen(parent, style, id, title, text, styleRange, hyperlink,
				localDirectoryStyleRange, localDirectoryLink);

		if (popup.isNotShowAgain) {
			node.put("notShowAgain", String.valueOf(true));

			try {
				preferences.flush();
			} catch (BackingStoreException e1) {
				e1.printStackTrace();
			}
		}

		return popup.getResult();
	}

	/**
	 * Creates WARN popup instance and opens it. The parent shell is the active
	 * shell, or the main shell if there is no active shell.
	 * 
	 * @param text
	 *          Message string shown at {@code Text} message area.
	 * 
	 */
	public static void openWarning(String text, StyleRange[] styleRange, String hyperlink) {
		if (Application.getDisplay().getActiveShell() != null) {
			openWarning(Application.getDisplay().getActiveShell(), text, styleRange, hyperlink);
		} else {
			openWarning(Application.getMainShell(), text, styleRange, hyperlink);
		}
	}

	/**
	 * Creates WARN popup instance and opens it
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param text
	 *          Message string shown at {@code Text} message area.
	 * 
	 */
	public static void openWarning(Shell parent, String text, StyleRange[] styleRange, String hyperlink) {
		// 2080 is 2048 | SWT.OK (32): the wide warning layout with a single OK button, test id
		// "Warning".
		createAndOpen(parent, 2080, "Warning", C.str.WARNING, text, styleRange, hyperlink);
	}

	/**
	 * Creates WARN popup instance and opens it. The parent shell is the active
	 * shell, or the main shell if there is no active shell.
	 * 
	 * @param text
	 *          Message string shown at {@code Text} message area.
	 * 
	 */
	public static void openWarning(String text) {
		if (Application.getDisplay().getActiveShell() != null) {
			openWarning(Application.getDisplay().getActiveShell(), text);
		} else {
			openWarning(Application.getMainShell(), text);
		}
	}

	/**
	 * Creates WARN popup instance and opens it
	 * 
	 * @param parent
	 *          Application root shell.
	 * @param text
	 *          Message string shown at {@code Text} message area.
	 * 
	 */
	public static void openWarning(Shell parent, String text) {
		open(parent, 2080, "Warning", C.str.WARNING, text);
	}

	@Override
	public PopupButton getButton(int style) {
		// Matches by button label, so labels must stay the same as those
		// PopupUtils.getButtonString returns; returns null when no button matches.
		for (PopupButton btn : buttonList) {
			if ((style == SWT.OK) && btn.text.equals("OK")) {
				return btn;
			} else if ((style == 16) && btn.text.equals("Generate")) {
				return btn;
			} else if ((style == SWT.YES) && btn.text.equals("Yes")) {
				return btn;
			} else if ((style == SWT.NO) && btn.text.equals("No")) {
				return btn;
			} else if ((style == SWT.CANCEL) && btn.text.equals("Cancel")) {
				return btn;
			}
		}
		Application.LOGGER.error("Unknown button style : " + style);

		return null;
	}
}
