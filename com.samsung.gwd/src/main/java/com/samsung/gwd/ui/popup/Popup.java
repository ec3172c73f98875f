/*
 * Shows a modal message popup whose style bits choose its buttons, an optional warning icon and an
 * optional "Do not show again" checkbox. The static open, openWarning and createAndOpen methods
 * build a Popup and set its title, text, style ranges, hyperlink and width before open, since
 * createDialogArea and initializeContentsBounds read those fields to lay out and size the content.
 * createButtonBar adds one button per set bit and centres the row. A button press stores its bit
 * in ret and closes. One open overload first checks a per-id preference and skips the popup once
 * the checkbox was saved.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.TextInput03;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.Polygon;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Dialog subclass. Its content is built from fields that must be set before open runs.
 */
public class Popup extends Dialog{
	/** Shell의 Data 구분자. */
	public static final String SHELL_DATA_MAGIC = "Popup";

	//style
	public static final int OK = 1 << 5;
	/**
	 * Each button bit is a distinct power of two, so bits can be OR-ed into one style value. After
	 * a button press, ret holds the pressed button's bit itself.
	 */
	public static final int YES = 1 << 6;
	public static final int NO = 1 << 7;
	public static final int CANCEL = 1 << 8;
	public static final int LATER = 1 << 9;
	public static final int CONTINUE = 1 << 10;

	/** Warning Type */
	public static final int WARNING = 1 << 11;

	/**
	 * Adds the checkbox row. Only the open overload that takes an id and a fallback ret persists
	 * its state.
	 */
	public static final int NOT_SHOW_AGAIN = 1 << 12;

	/** Cursor */
	Cursor cursorNormal = Application.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
	/**
	 * System cursors shared with the display. mouseDown compares dialogArea's cursor to cursorHand
	 * by identity to decide whether the pointer is over the link.
	 */
	Cursor cursorHand = Application.getDisplay().getSystemCursor(SWT.CURSOR_HAND);

	/** Button Style. */
	private int style;

	/** Text */
	private String text;

	/** Contents구성요소 */
	protected Composite shadow;
	protected StyledText textArea;
	/**
	 * Ranges applied to the text. The first underlined range also defines the clickable link area.
	 */
	protected StyleRange[] styleRange;
	/**
	 * Target passed to Program.launch. Null means no mouse listeners are added.
	 */
	protected String hyperlink;
	protected TextInput03 textInputArea;
	protected TransparentLabel iconWarning;
	protected Composite notShowAgain;
	protected Checkbox checkBox;
	/**
	 * Link outline in textArea coordinates, built in initializeContentsBounds from the first
	 * underlined range. It stays null when no range is underlined.
	 */
	private Polygon polygon;

	/** Button ID */
	protected int ret = SWT.CANCEL;

	/** Button 목록 */
	protected List<PopupButton> buttons = new ArrayList<PopupButton>();

	/** Layout 구성을 위한 변수 */
	private static final int SHELL_WIDTH = 468;
	/**
	 * Default 468. createAndOpen overwrites it before open, and textWidth is derived from it.
	 */
	private int shellWidth = SHELL_WIDTH;
	/**
	 * Starts at 170 and is recomputed from the measured text height in initializeContentsBounds.
	 */
	private int dialogAreaheight = 170;

	/** Shadow */
	private static final NinePatch npShadow = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));

	/**
	 * Popup Dialog. 각종 메시지를 출력한다.
	 * 
	 * @param parentShell
	 *            Popup parent shell
	 * @param style
	 *            Button style
	 */
	public Popup(Shell parentShell, int style) {
		super(parentShell);
		this.style = style;
		// An empty string, not null, so measuring the text in getTextConentHeight has a string to
		// work with when setText is never called.
		text = "";
	}

	@Override
	protected int getShellWidth() {
		return shellWidth;
	}

	@Override
	protected int getDialogAreaHeight() {
		return dialogAreaheight;
	}

	@Override
	protected void createDialogArea(Composite parent) {
		// Creates the content controls first, then positions them all in one pass through
		// initializeContentsBounds.
		super.createDialogArea(parent);
		final Composite dialogArea = getDialogArea();
		dialogArea.setBackground(C.clr.POPUP_DIALOG_AREA_BG);

		// A 5 px strip across the top of the content area, filled with the shadow nine-patch on
		// each paint.
		this.shadow = new Composite(dialogArea, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
		this.shadow.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				npShadow.fill(e.gc, new Rectangle(0, 0, shadow.getBounds().width, 5));
			}
		});

		// Read-only and disabled. Link clicks are detected through dialogArea listeners instead,
		// which map points into textArea coordinates.
		this.textArea = new StyledText(dialogArea, SWT.WRAP | SWT.READ_ONLY);
		this.textArea.setEnabled(false);
		this.textArea.setFont(C.font.DEFAULT_12_REGULAR);
		this.textArea.setForeground(RM.getColor(255, 255, 255));
		this.textArea.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		this.textArea.setJustify(true);
		// Zero margins keep TextLayout coordinates aligned with the control, which the link
		// polygon depends on.
		this.textArea.setMargins(0, 0, 0, 0);

		if (this.text != null) {
			this.textArea.setText(this.text);
			// Applies every range here. initializeContentsBounds later reapplies the
			// non-underlined ranges it meets before the first underlined one.
			if (this.styleRange != null) {
				for (StyleRange sr : this.styleRange) {
					this.textArea.setStyleRange(sr);
				}
			}
		}

		if (hyperlink != null) {
			dialogArea.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					// Launches only when the last mouse move placed the pointer inside the link
					// polygon and switched the cursor to the hand.
					if (dialogArea.getCursor() == cursorHand) {
						Program.launch(hyperlink);
					}
				}
			});

			dialogArea.addMouseMoveListener(new MouseMoveListener() {
				@Override
				public void mouseMove(MouseEvent e) {
					// With no polygon the cursor is never changed, so clicks never launch the
					// link.
					if (polygon != null) {
						// Converts from dialogArea to textArea coordinates through display
						// coordinates, matching the polygon's origin.
						Point displayPt = dialogArea.toDisplay(e.x, e.y);
						Point textPt = textArea.toControl(displayPt.x, displayPt.y);
						if (polygon.containsPoint(new org.eclipse.draw2d.geometry.Point(textPt.x, textPt.y))) {
							dialogArea.setCursor(cursorHand);
						} else {
							dialogArea.setCursor(cursorNormal);
						}
					}
				}
			});
		}

		if (Util.containsStyle(this.style, WARNING)) {
			this.iconWarning = new TransparentLabel(dialogArea, SWT.NONE);
			this.iconWarning.setImage(RM.getPluginImage("icon_popup_alert.png"));
		}

		// Checkbox at x 0 and label at x 23. initializeContentsBounds places the row inside the
		// text column.
		if (Util.containsStyle(this.style, NOT_SHOW_AGAIN)) {
			this.notShowAgain = new Composite(dialogArea, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
			this.notShowAgain.setBackground(C.clr.POPUP_DIALOG_AREA_BG);

			this.checkBox = new Checkbox(this.notShowAgain, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
			this.checkBox.setBounds(0, 0, 16, 16);

			CLabel lblNotShowAgain = new CLabel(this.notShowAgain, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
			lblNotShowAgain.setBounds(23, 0, 200, 16);
			lblNotShowAgain.setFont(C.font.DEFAULT_11_REGULAR);
			lblNotShowAgain.setForeground(RM.getColor(178, 180, 180));
			lblNotShowAgain.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
			lblNotShowAgain.setText("Do not show again");
		}

		// The width comes from dialogArea's current size when this runs.
		this.shadow.setBounds(0, 0, dialogArea.getSize().x, 5);
		this.shadow.redraw();

		// Must run after the icon and checkbox row exist, because it sets their bounds whenever
		// their style bit is present.
		initializeContentsBounds();
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		final Composite buttonBar = getButtonBar();
		buttonBar.setBackground(C.clr.POPUP_BUTTON_BAR_BG);

		// Button 인스턴스 생성
		if (Util.containsStyle(this.style, YES)) {
			// Buttons are added in the fixed order Yes, No, OK, Continue, Later, Cancel, whatever
			// order the bits were OR-ed in. List order sets left-to-right placement.
			addButton(buttonBar, YES);
		}
		if (Util.containsStyle(this.style, NO)) {
			addButton(buttonBar, NO);
		}
		if (Util.containsStyle(this.style, OK)) {
			addButton(buttonBar, OK);
		}
		if (Util.containsStyle(this.style, CONTINUE)) {
			addButton(buttonBar, CONTINUE);
		}
		if (Util.containsStyle(this.style, LATER)) {
			addButton(buttonBar, LATER);
		}
		if (Util.containsStyle(this.style, CANCEL)) {
			addButton(buttonBar, CANCEL);
		}

		// Button 배치 지정
		int buttonWidth = 129;
		// Centres the row. For a 468 px bar with two buttons: 468 - ((129 + 9) * 2 - 10) = 202, so
		// x starts at 101 and the buttons sit at 101 and 239.
		int spacingWidth = buttonBar.getSize().x - ((buttonWidth + 9) * buttons.size() - 10);
		int x = spacingWidth / 2;
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setBounds(x, 10, 129, 21);
			x += buttonWidth + 9;
		}
	}

	/**
	 * Sizes the text, icon and checkbox row, records dialogAreaheight and builds the link polygon.
	 * It does nothing while textArea is hidden.
	 */
	protected void initializeContentsBounds() {
		if (this.textArea.getVisible()) {
			int textX = 30;
			int textY = 20;
			// 30 px margin on each side, so the default width leaves 408 px.
			int textWidth = getShellWidth() - 60;

			if (Util.containsStyle(this.style, WARNING)) {
				// The warning icon takes 63 px from the left of the text column. At the default
				// width, text starts at x 93 and is 345 px wide.
				textX += 63;
				textWidth -= 63;
				this.iconWarning.setBounds(26, 29, 50, 50);
			}

			// Wrapped height at the final text width, measured with the textArea font.
			int textHeight = getTextConentHeight(this.text, this.textArea.getFont(), textWidth);

			// NOT_SHOW_AGAIN style
			if (Util.containsStyle(this.style, NOT_SHOW_AGAIN)) {
				// Reserves 44 px under the text and places the 16 px checkbox row at the bottom of
				// that space. The row overlaps textArea's enlarged bounds, so moveAbove(null)
				// raises it to the top of the z-order.
				textHeight += 44;
				this.notShowAgain.setBounds(textX, textY + textHeight - 16, textWidth - 23, 16);
				this.notShowAgain.moveAbove(null);
			}

			// WARNING
			if (Util.containsStyle(this.style, WARNING) && textHeight < 68) {
				this.textArea.setBounds(textX, textY + (68 - textHeight) / 2, textWidth, textHeight);
				dialogAreaheight = 68 + textY + 30;
			} else {
				this.textArea.setBounds(textX, textY, textWidth, textHeight);
				dialogAreaheight = this.textArea.getBounds().height + textY + 30;
			}
			// Resizes the content area to the height just computed. getDialogAreaHeight also
			// reports this value.
			getDialogArea().setSize(getDialogArea().getSize().x, dialogAreaheight);

			// hyperlink
			if (this.styleRange != null) {
				for (StyleRange sr : this.styleRange) {
					if (sr.underline) {
						// Rebuilds the same wrapping as textArea, with the same text, font and
						// width, so character bounds match the control.
						TextLayout layout = new TextLayout(Application.getDisplay());
						layout.setText(text);
						layout.setFont(this.textArea.getFont());
						layout.setWidth(textWidth);

						// outRect covers the whole link across its wrapped lines. The two
						// single-character rects give its start and end positions.
						Rectangle outRect = layout.getBounds(sr.start, sr.start + sr.length - 1);
						Rectangle startCharRect = layout.getBounds(sr.start, sr.start);
						Rectangle endCharRect = layout.getBounds(sr.start + sr.length - 1, sr.start + sr.length - 1);

						// Traces the link outline clockwise from the first character. A link that
						// starts mid-line and ends mid-line on a later line gets 8 points: 2 at
						// the top, 3 stepping in on the right, 1 at the bottom-left, and 2 for the
						// top-left notch.
						this.polygon = new Polygon();
						this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(startCharRect.x, startCharRect.y));
						this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(outRect.x + outRect.width, outRect.y));
						if (endCharRect.x + endCharRect.width == outRect.x + outRect.width) {
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(outRect.x + outRect.width, outRect.y + outRect.height));
						} else {
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(outRect.x + outRect.width, outRect.y + outRect.height - endCharRect.height));
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(endCharRect.x + endCharRect.width, outRect.y + outRect.height - endCharRect.height));
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(endCharRect.x + endCharRect.width, outRect.y + outRect.height));
						}
						this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(outRect.x, outRect.y + outRect.height));
						if (startCharRect.x != outRect.x) {
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(outRect.x, outRect.y + startCharRect.height));
							this.polygon.addPoint(new org.eclipse.draw2d.geometry.Point(startCharRect.x, outRect.y + startCharRect.height));
						}
						// TextLayout holds native resources, so it is disposed once its bounds
						// have been read.
						layout.dispose();

						break;
					} else {
						this.textArea.setStyleRange(sr);
					}
				}
			}
		}
	}

	/**
	 * Static helper that wraps text to the given width and returns the laid-out height in pixels.
	 * The layout is disposed before returning.
	 */
	protected static int getTextConentHeight(String $text, Font $font, int $width) {
		TextLayout layout = new TextLayout(Application.getDisplay());
		layout.setText($text);
		layout.setFont($font);
		layout.setWidth($width);
		int ret = layout.getBounds().height;
		layout.dispose();
		return ret;
	}

	protected String getText() {
		return text;
	}

	/**
	 * Read in createDialogArea, so it must be set before open.
	 */
	public void setText(String $text) {
		this.text = $text;
	}

	/**
	 * @return 클릭한 button의 {@link SWT} type
	 * @see SWT#OK
	 * @see SWT#CANCEL
	 */
	public int getReturnValue() {
		// SWT.CANCEL unless a button press replaced it with that button's style bit.
		return ret;
	}

	protected void setReturnValue(int ret) {
		this.ret = ret;
	}

	/**
	 * OK and Yes also respond to Enter. An unknown style is logged, but the button is still added,
	 * unlabelled, with a handler.
	 */
	protected PopupButton addButton(Composite parent, final int style) {
		PopupButton button = createButton(parent);
		switch (style) {
		case OK:
			button.setText("OK");
			button.enableEnterKeyEvent();
			break;
		case YES:
			button.setText("Yes");
			button.enableEnterKeyEvent();
			break;
		case NO:
			button.setText("No");
			break;
		case CANCEL:
			button.setText("Cancel");
			break;
		case LATER:
			button.setText("Later");
			break;
		case CONTINUE:
			button.setText("Continue");
			break;
		default:
			Application.LOGGER.error("Invalid button style.");
			break;
		}
		button.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The captured style bit becomes the popup's return value.
				buttonHandler(style);
				return null;
			}
		});
		buttons.add(button);
		return button;
	}

	protected void buttonHandler(int style) {
		// Subclasses can override this to react before closing.
		ret = style;
		close();
	}

	/**
	 * Factory hook, so subclasses can supply their own button type.
	 */
	protected PopupButton createButton(Composite parent) {
		return new PopupButton(parent, SWT.NONE);
	}

	public int getStyle() {
		return this.style;
	}

	protected static Popup createAndOpen(Shell parent, int style, String title, String text) {
		// Uses the fixed id "id" for TestBot registration.
		return createAndOpen(parent, style, "id", title, text, SHELL_WIDTH);
	}

	protected static Popup createAndOpen(Shell parent, int style, String id, String title, String text, int width) {
		return createAndOpen(parent, style, id, title, text, width, null, null);
	}

	protected static Popup createAndOpen(Shell parent, int style, String id, String title, String text, int width, StyleRange[] styleRange, String hyperlink) {
		Popup popup = new Popup(parent, style);
		popup.setTitle(title);
		popup.setText(text);
		popup.setStyleRange(styleRange);
		popup.setHyperlink(hyperlink);
		// The fields are set directly before open because content layout reads them during
		// creation.
		popup.shellWidth = width;

		// Registers the popup under id for the test bot before opening and removes it after open
		// returns.
		TestBot.INSTANCE.addPopup(id, popup);
		TestBot.INSTANCE.checkpoint("checkpoint.popup.open");

		popup.open();

		TestBot.INSTANCE.removePopup(id);
		return popup;
	}

	/**
	 * Popup을 표시한다.
	 * 
	 * @param style
	 *            Button style. Ex) <code>SWT.OK | SWT.CANCEL</code>
	 * @param title
	 *            Popup dialog title.
	 * @param text
	 *            Popup text.
	 * @return 클릭한 button의 {@link SWT} type
	 * @see SWT#OK
	 * @see SWT#CANCEL
	 */
	public static int open(int style, String title, String text) {
		return open(Application.getMainShell(), style, title, text);
	}

	/**
	 * Popup을 표시한다.
	 * 
	 * @param parent
	 *            Popup parent shell.
	 * @param style
	 *            Button style. Ex) <code>SWT.OK | SWT.CANCEL</code>
	 * @param title
	 *            Popup dialog title.
	 * @param text
	 *            Popup text.
	 * @return 클릭한 button의 {@link SWT} type
	 * @see SWT#OK
	 * @see SWT#CANCEL
	 */
	public static int open(Shell parent, int style, String title, String text) {
		// Passes the title as the id, which here is used only for TestBot registration.
		return open(parent, style, title, title, text, SHELL_WIDTH);
	}

	/**
	 * Popup을 표시한다.
	 * 
	 * @param parent
	 *            Popup parent shell.
	 * @param style
	 *            Button style. Ex) <code>SWT.OK | SWT.CANCEL</code>
	 * @param title
	 *            Popup dialog title.
	 * @param text
	 *            Popup text.
	 * @param width
	 *            Shell Width
	 * @return 클릭한 button의 {@link SWT} type
	 * @see SWT#OK
	 * @see SWT#CANCEL
	 */
	public static int open(Shell parent, int style, String id, String title, String text, int width) {
		return createAndOpen(parent, style, id, title, text, width).ret;
	}

	/**
	 * ret is returned unchanged when the popup is suppressed by the stored preference.
	 */
	public static int open(Shell parent, int style, String id, int ret, String title, String text, StyleRange[] styleRange, String hyperlink) {
		return open(parent, style, id, ret, title, text, SHELL_WIDTH, styleRange, hyperlink);
	}

	/**
	 * Popup을 표시한다.
	 * 
	 * @param parent
	 *            Popup parent shell.
	 * @param style
	 *            Button style. Ex) <code>SWT.OK | SWT.CANCEL</code>
	 * @param title
	 *            Popup dialog title.
	 * @param text
	 *            Popup text.
	 * @return 클릭한 button의 {@link SWT} type
	 * @see SWT#OK
	 * @see SWT#CANCEL
	 */
	public static int open(Shell parent, int style, String id, int ret, String title, String text) {
		return open(parent, style, id, ret, title, text, SHELL_WIDTH);
	}

	public static int open(Shell parent, int style, String id, int ret, String title, String text, int width) {
		return open(parent, style, id, ret, title, text, width, null, null);
	}

	public static int open(Shell parent, int style, String id, int ret, String title, String text, int width, StyleRange[] styleRange, String hyperlink) {
		// One preference node per id under the instance scope. A stored "notShowAgain" of true
		// returns ret without showing anything.
		Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
		Preferences node = preferences.node(id);
		boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain", "false"));
		if (notShowAgain) {
			return ret;
		}

		Popup popup = createAndOpen(parent, style, id, title, text, width, styleRange, hyperlink);
		// checkBox exists only when the style included NOT_SHOW_AGAIN. Only a selected box is
		// saved, and a flush failure is just printed.
		if (popup.checkBox != null) {
			if (popup.checkBox.isSelected()) {
				node.put("notShowAgain", String.valueOf(true));
				try {
					preferences.flush();
				} catch (BackingStoreException $e) {
					$e.printStackTrace();
				}
			}
		}
		return popup.ret;
	}

	public static void openWarning(String text) {
		openWarning(text, SHELL_WIDTH);
	}

	public static void openWarning(String text, StyleRange[] styleRange, String hyperlink) {
		// Prefers the active shell as parent and falls back to the main shell.
		if (Application.getDisplay().getActiveShell() != null) {
			openWarning(Application.getDisplay().getActiveShell(), text, styleRange, hyperlink);
		} else {
			openWarning(Application.getMainShell(), text, styleRange, hyperlink);
		}
	}

	public static void openWarning(Shell parent, String text, StyleRange[] styleRange, String hyperlink) {
		// Always OK plus the warning icon, with "Warning" as both TestBot id and title.
		createAndOpen(parent, OK | WARNING, "Warning", "Warning", text, SHELL_WIDTH, styleRange, hyperlink);
	}

	public static void openWarning(String text, int width) {
		if (Application.getDisplay().getActiveShell() != null) {
			openWarning(Application.getDisplay().getActiveShell(), text, width);
		} else {
			openWarning(Application.getMainShell(), text, width);
		}
	}

	public static void openWarning(Shell parent, String text) {
		openWarning(parent, text, SHELL_WIDTH);
	}

	public static void openWarning(Shell parent, String text, int width) {
		// Goes through the overload without a fallback ret, so warnings never read or write the
		// not-show-again preference.
		open(parent, OK | WARNING, "Warning", "Warning", text, width);
	}

	public PopupButton getButton(int style) {
		for (PopupButton btn : this.buttons) {
			// Matches buttons by label, so only OK, Yes, No and Cancel can be found. Later,
			// Continue and other values log an error and return null.
			if (style == OK && btn.text.equals("OK")) {
				return btn;
			} else if (style == YES && btn.text.equals("Yes")) {
				return btn;
			} else if (style == NO && btn.text.equals("No")) {
				return btn;
			} else if (style == CANCEL && btn.text.equals("Cancel")) {
				return btn;
			}
		}
		if (style != OK && style != YES && style != NO && style != CANCEL) {
			Application.LOGGER.error("Unknown button style : " + style);
		}
		return null;
	}

	public void setStyleRange(StyleRange[] styleRange) {
		// Applied during content creation, so it must be set before open.
		this.styleRange = styleRange;
	}

	public void setHyperlink(String hyperlink) {
		// Listeners are added only if this is non-null when the content is created.
		this.hyperlink = hyperlink;
	}
}
