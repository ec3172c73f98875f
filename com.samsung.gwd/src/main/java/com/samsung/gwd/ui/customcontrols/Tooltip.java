/*
 * The help panel's listeners share state through pixel positions and the cursor. The paint
 * listener puts the link text at fixed coordinates, the mouse-move listener sets the hand cursor
 * over matching boxes, and the mouse-down listener opens the link only while that cursor is set. A
 * display filter added in the constructor and removed by the dispose listener ties the panel's
 * lifetime to outside clicks. The static message path keeps at most one message shell alive,
 * through messageShell and a timer.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Fixed-size help popup about date/time patterns, drawn by hand in a paint listener. It disposes
 * itself on any mouse-down elsewhere on the display. showTooltip shows a short message below a
 * control instead.
 */
public class Tooltip extends Composite {

	/**
	 * The shell of the message shown by showTooltip; a new message replaces it.
	 */
	private static Shell messageShell;

	/**
	 * Shows text in a Tooltip2 just below the control for duration seconds. The message has its
	 * own borderless shell, so it may reach past the control's shell and no layout moves it.
	 */
	public static void showTooltip(Control control, String text, int duration) {
		// A null or disposed control gets no message, and any current message stays in place.
		if (control == null || control.isDisposed()) return;
		// Disposing the previous message first keeps only one on screen. That message's pending
		// timer later finds it disposed and does nothing.
		if (messageShell != null && !messageShell.isDisposed()) messageShell.dispose();

		final Shell shell = new Shell(control.getShell(), SWT.NO_TRIM | SWT.TOOL | SWT.ON_TOP);
		Tooltip2 tooltip = new Tooltip2(shell, SWT.NONE, text);
		// Maps the point two pixels below the control's bottom-left corner into display
		// coordinates, because the new shell is positioned on the display and not inside the
		// control.
		Point location = control.toDisplay(0, control.getSize().y + 2);
		// The shell takes whatever size Tooltip2 has after its constructor, so the message widget
		// decides the shell's size.
		shell.setBounds(location.x, location.y, tooltip.getSize().x, tooltip.getSize().y);
		shell.setVisible(true);
		messageShell = shell;

		// Duration is in seconds, so a duration of 3 gives 3000 ms. SWT runs no timer for a
		// negative delay, so such a message stays until it is replaced.
		shell.getDisplay().timerExec(duration * 1000, new Runnable() {
			@Override
			public void run() {
				// The check is needed because a newer message, or the parent shell closing, may
				// have disposed this shell before the timer fires.
				if (!shell.isDisposed()) shell.dispose();
			}
		});
	}

	/**
	 * Built once per class from one image. The stretchable centre is the image inset by 3 px on
	 * each side, so a 20x20 image gives Rectangle(3, 3, 14, 14).
	 */
	private static final NinePatch nineTooltipBg =
			new NinePatch(RM.getPluginImage("bg_tooltip.9.png").getImageData(), new Rectangle(3, 3,
					RM.getPluginImage("bg_tooltip.9.png").getBounds().width - 6, RM
							.getPluginImage("bg_tooltip.9.png").getBounds().height - 6));

	/**
	 * Size of the area the background fills and the text is laid out for. The constructor does not
	 * size the widget to it.
	 */
	public static final int WIDTH = 320;
	public static final int HEIGHT = 293;

	/**
	 * Holds this widget for the anonymous listeners, where this refers to the listener itself.
	 */
	Composite self;
	/**
	 * Kept in a field so the dispose listener can remove the same filter instance.
	 */
	Listener listener;
	Color colorBlack = RM.getColor(0x00, 0x00, 0x00);
	Color colorRed = RM.getColor(0xff, 0x25, 0x08);
	Color colorLink = RM.getColor(0x37, 0x66, 0xd2);
	/**
	 * Both cursors are created per Tooltip and freed in its dispose listener. The colors come from
	 * RM and are not disposed here.
	 */
	Cursor cursorNormal = new org.eclipse.swt.graphics.Cursor(null, SWT.NORMAL);
	Cursor cursorHand = new org.eclipse.swt.graphics.Cursor(null, SWT.CURSOR_HAND);

	public Tooltip(Composite parent, int style) {
		super(parent, style);

		self = this;

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				nineTooltipBg.fill(e.gc, new Rectangle(0, 0, WIDTH, HEIGHT));

				e.gc.setFont(C.font.DEFAULT_11_REGULAR);
				// Each text line moves nextY down 13 px, starting at 7, and a bare nextY+=13 adds
				// a blank line. Tracing the steps puts the two link lines at y 254 and y 267, and
				// the mouse-move hit boxes must follow them.
				int nextY = 7;

				e.gc.setForeground(colorBlack);
				// The true argument draws the text transparently, so the nine-patch shows around
				// the glyphs.
				e.gc.drawText("Help", 11, nextY, true); nextY+=13;
				e.gc.drawText("A Date/Time pattern is a string of characters.", 11, nextY, true); nextY+=13;
				e.gc.drawText("Where specific strings of characters are replaced", 11, nextY, true); nextY+=13;
				e.gc.drawText("with date and time data.", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.drawText("You can select a preset type of Time and Date", 11, nextY, true); nextY+=13;
				// There is no nextY step here because the red text continues this line at x 75.
				// The color is set back to black before the later lines.
				e.gc.drawText("format or", 11, nextY, true);
				e.gc.setForeground(colorRed);
				e.gc.drawText("you can also directly type string of", 75, nextY, true); nextY+=13;
				e.gc.drawText("characters.", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.setForeground(colorBlack);
				e.gc.drawText("For example, if you type", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.drawText("HH : mm : ss", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.drawText("device will present", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.drawText("23 : 54 : 44", 11, nextY, true); nextY+=13;
				nextY+=13;
				e.gc.drawText("You can find the meaning of each symbol if you", 11, nextY, true); nextY+=13;
				e.gc.drawText("open the drop down menu and Tap More.", 11, nextY, true); nextY+=13;
				// Same split-line layout: the link starts at x 70 on this line, its second half
				// goes on the next line, and black text follows at x 135.
				e.gc.drawText("Also visit", 11, nextY, true);
				e.gc.setForeground(colorLink);
				e.gc.drawText("http://userguide.icu-project.org/for", 70, nextY, true); nextY+=13;
				e.gc.drawText("matparse/datetime", 11, nextY, true);
				e.gc.setForeground(colorBlack);
				e.gc.drawText("to see more details.", 135, nextY, true);
			}
		});

		// Hand cursor over the two lines of the link text
		addListener(SWT.MouseMove, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// rect1 covers x 70-304, y 257-271, and rect2 covers x 10-129, y 271-285. Move
				// them together with the link text whenever the paint layout changes.
				Rectangle rect1 = new Rectangle(70, 257, 235, 15);
				Rectangle rect2 = new Rectangle(10, 271, 120, 15);
				if (rect1.contains(event.x, event.y) || rect2.contains(event.x, event.y)) {
					setCursor(cursorHand);
				}else{
					setCursor(cursorNormal);	
				}
			}
		});

		addListener(SWT.MouseDown, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The hand cursor acts as the hit flag, so a click opens the link only if the last
				// mouse move was over a link box. The display filter sees this click first but
				// ignores it, since the widget is this panel.
				if (getCursor() == cursorHand) {
					Program.launch("http://userguide.icu-project.org/formatparse/datetime");
				}
			}
		});

		// Close the tooltip on any mouse click outside of it
		listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// A click on this panel goes on to its own mouse-down listener. A mouse-down on
				// any other widget disposes the panel.
				if (event.widget != self) {
					self.dispose();
				}
			}
		};
		Application.getDisplay().addFilter(SWT.MouseDown, listener);

		addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Display filters outlive widgets, so without this removal the filter would keep
				// running after the panel is disposed.
				Application.getDisplay().removeFilter(SWT.MouseDown, listener);
				cursorNormal.dispose();
				cursorHand.dispose();
			}
		});
	}
}
