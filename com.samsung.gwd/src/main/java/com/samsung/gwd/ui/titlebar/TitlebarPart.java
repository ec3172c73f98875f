/*
 * Draws a custom title bar with the app icon and title, lets the user drag the main window by it,
 * and hosts minimize, maximize/restore and close buttons at its right edge. Pressing the mouse
 * stores the grab offset, and mouse moves then relocate the shell until release. Size and position
 * changes fire MAIN_WINDOW_CHANGED, with true when the maximize button enlarges the window.
 * Maximizing uses full screen on macOS and the monitor's client area elsewhere, and restoring
 * returns to the window bounds kept in Config. The monitor chosen is the one sharing the largest
 * area with the shell.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;

public class TitlebarPart extends AbstractPart implements PaintListener, MouseListener, MouseMoveListener {

	/**
	 * Left offset of the drop-down menus: 126 + 72 = 198 px.
	 */
	public static final int MENUS_CONTAINER_X = 126 + 72;
	TitlebarDropdownMenuContainer compTitlebarMenuContainer;
	Composite compWindowTools;
	ImageButton btnMaximize;

	/**
	 * Set on press and cleared on release; mouseMove moves the window only while it is true.
	 */
	boolean mouseDown = false;

	/**
	 * Pointer position inside the title bar when the press happened; the shell is moved so this
	 * point stays under the pointer.
	 */
	int xPos = 0;
	int yPos = 0;

	Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	Cursor cursorSE = new Cursor(null, SWT.CURSOR_SIZENWSE);
	Cursor cursorNE = new Cursor(null, SWT.CURSOR_SIZENESW);

	final Image imgMaximizeNor = RM.getPluginImage("btn_main_r_enlarge_nor.png");
	final Image imgMaximizeOver = RM.getPluginImage("btn_main_r_enlarge_over.png");
	final Image imgMaximizePress = RM.getPluginImage("btn_main_r_enlarge_press.png");

	final Image imgRestoreNor = RM.getPluginImage("btn_main_r_small_nor.png");
	final Image imgRestoreOver = RM.getPluginImage("btn_main_r_small_over.png");
	final Image imgRestorePress = RM.getPluginImage("btn_main_r_small_press.png");

	public TitlebarPart(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.TITLE_BAR_BG);
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);

		compTitlebarMenuContainer = new TitlebarDropdownMenuContainer(this, SWT.NONE);
		compTitlebarMenuContainer.setLocation(MENUS_CONTAINER_X, 0);

		compWindowTools = new Composite(this, SWT.NONE);
		ImageButton btnMinimize = new ImageButton(compWindowTools, SWT.NONE, RM.getPluginImage("btn_main_r_minify_nor.png"),
				RM.getPluginImage("btn_main_r_minify_over.png"), RM.getPluginImage("btn_main_r_minify_press.png"));
		btnMinimize.setBounds(0, 0, 25, 22);
		btnMinimize.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				Application.getMainShell().setMinimized(true);
				return null;
			}
		});
		
		btnMaximize = new ImageButton(compWindowTools, SWT.NONE, imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
		// Buttons sit at x 0, 24 and 48 with widths 25, 25 and 31, so neighbours overlap by one
		// pixel and the row spans 79 px, matching the width set on compWindowTools in
		// refreshChildren.
		btnMaximize.setBounds(24, 0, 25, 22);
		btnMaximize.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				if (Application.isMacOS()) {
					// The icon shows what the next click will do: the enlarge icon after
					// restoring, the small icon after maximizing.
					if (Application.getMainShell().getFullScreen()) {
						btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
						Application.getMainShell().setFullScreen(false);
						Application.setMainShellBounds(Config.INSTANCE.windowX, Config.INSTANCE.windowY, Config.INSTANCE.windowWidth, Config.INSTANCE.windowHeight);
						EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
						
					} else {
						btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
						Rectangle monitorRect = getCurrentMonitorBounds();
						monitorRect.y += 30;
						Application.setMainShellBounds(monitorRect);
						Application.getMainShell().setFullScreen(true);
						EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, true);
					}

				} else {
					// Outside macOS, windowFit decides whether this click restores the saved
					// Config bounds or fills the monitor's client area; this handler does not
					// change windowFit itself.
					if (Config.INSTANCE.windowFit) {
						btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
						Application.setMainShellBounds(Config.INSTANCE.windowX, Config.INSTANCE.windowY, Config.INSTANCE.windowWidth, Config.INSTANCE.windowHeight);
						EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
					} else {
						btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
						Rectangle monitorRect = getCurrentMonitorClientBounds();
						if (monitorRect != null) {
							Application.setMainShellBounds(monitorRect);
							EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, true);
						}
					}
				}
				return null;
			}
		});
		
		// Sets the starting icon from the persisted state, so a window that starts maximized
		// offers restore.
		if (Application.isMacOS()) {
			if (Config.INSTANCE.windowFullscreen) btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
		} else {
			if (Config.INSTANCE.windowFit) btnMaximize.setImage(imgRestoreNor, imgRestoreOver, imgRestorePress);
		}
		

		ImageButton btnClose = new ImageButton(compWindowTools, SWT.NONE, RM.getPluginImage("btn_main_r_close_nor.png"), RM.getPluginImage("btn_main_r_close_over.png"), RM.getPluginImage("btn_main_r_close_press.png"));
		btnClose.setBounds(48, 0, 31, 22);
		btnClose.setHandler(Action.QUIT.getHandler());
		
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.drawImage(RM.getPluginImage("icn_topbar_circle.png"), 16, 4);
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		e.gc.setAlpha(255);
		e.gc.setForeground(RM.getColor(255, 255, 255));
		// The text is centred vertically: with a 30 px bar and a 14 px text height it is drawn at
		// y = 8.
		e.gc.drawText(C.str.APPLICATION_TITLE, 46, (height - e.gc.stringExtent(C.str.APPLICATION_TITLE).y) / 2);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (Application.isMacOS()) {
			// On macOS a double-click fills the monitor's client area without entering full
			// screen, resizes UI to match and reports false.
			Rectangle rect = getCurrentMonitorClientBounds();
			if (rect != null) {
				Application.setMainShellBounds(rect);
				UI.getInstance().setBounds(0, 0, rect.width, rect.height);
				EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
			}
		} else {
			// Simulate a click on the maximize button
			Event event = new Event();
			// (1, 1) lies inside the 25 x 22 maximize button, so the synthetic MouseUp lands on
			// the button.
			event.x = 1;
			event.y = 1;
			btnMaximize.notifyListeners(SWT.MouseUp, event);
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		xPos = e.x;
		yPos = e.y;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		Rectangle rect = Application.getMainShellBounds();
		if (mouseDown) {
			if (Application.isMacOS()) {
				if(Application.getMainShell().getFullScreen()) return;
			} else {
				// Dragging a fitted window first restores the configured size, centred under the
				// pointer. With shell x 100, press x 500 and width 800, the new x is 100 + 500 -
				// 400 = 200, and xPos becomes 400, so later moves keep the pointer at the bar's
				// centre.
				if (Config.INSTANCE.windowFit) {
					btnMaximize.setImage(imgMaximizeNor, imgMaximizeOver, imgMaximizePress);
					Application.setMainShellBounds(rect.x + xPos - width/2, rect.y + yPos - height/2, Config.INSTANCE.windowWidth, Config.INSTANCE.windowHeight);
					xPos = width/2;
					yPos = height/2;
					EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
				}
			}
			
			Point pos = toDisplay(new Point(e.x, e.y));
			if (Application.isMacOS()) {
				if (pos.y < 23) {
					pos.y = 23;
				}
			}

			if (Application.isMacOS()) {
				int x = rect.x + (e.x - xPos);
				int y = rect.y + (e.y - yPos);
				// Clamps the top edge to the monitor's client area so the title bar cannot be
				// dragged above it.
				if (y < getCurrentMonitorClientBounds().y) {
					y = getCurrentMonitorClientBounds().y;
				}
				Application.setMainShellLocation(x, y);
			} else {
				// Moves the shell by how far the pointer has drifted from the grab point: pressed
				// at x 50 and now at x 60, the window shifts 10 px right.
				Application.setMainShellLocation(rect.x + (e.x - xPos), rect.y + (e.y - yPos));
			}
				
			EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);
				
				return;
			}
	}

	/**
	 * Picks the monitor whose bounds overlap the shell most by area. Ties keep the earlier monitor
	 * because the comparison is strict, and null comes back when the shell touches no monitor.
	 */
	private Monitor getCurrentMonitor() {
		Rectangle rect = Application.getMainShellBounds();
		Monitor currentMonitor = null;
		Monitor[] monitors = Application.getDisplay().getMonitors();
		int max = 0;
		for (int i = 0; i < monitors.length; i++) {
			if (!monitors[i].getBounds().intersects(rect)) {
				continue;
			}
			Rectangle r = monitors[i].getBounds().intersection(rect);
			if (max < (r.width * r.height)) {
				max = (r.width * r.height);
				currentMonitor = monitors[i];
			}
		}
		return currentMonitor;
	}

	/**
	 * Falls back to a fixed 1280 x 1024 rectangle at (20, 20) when no monitor overlaps the shell.
	 */
	private Rectangle getCurrentMonitorBounds() {
		if (getCurrentMonitor() == null) {
			return new Rectangle(20, 20, 1280, 1024);
		} else {
			return getCurrentMonitor().getBounds();
		}
	}
	
	/**
	 * Same fallback, but otherwise uses the monitor's client area, which SWT reports without
	 * regions the OS reserves.
	 */
	private Rectangle getCurrentMonitorClientBounds() {
		if (getCurrentMonitor() == null) {
			return new Rectangle(20, 20, 1280, 1024);
		} else {
			return getCurrentMonitor().getClientArea();
		}
	}
	
	@Override
	protected void refreshChildren() {
		// Anchors the 79 px button row so its right edge sits 20 px inside the bar (width - 99 +
		// 79).
		compWindowTools.setBounds(width - 99, 4, 79, 22);
	}
}
