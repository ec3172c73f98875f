/*
 * A transparent strip on an edge or corner of the main window that resizes the application's main
 * shell when dragged. The style bits given to the constructor pick both the cursor image and which
 * shell edges follow the pointer. mouseEnter installs the resize cursor, mouseDown sets the drag
 * flag and fires SHELL_RESIZING true, mouseMove recomputes the shell bounds from the pointer's
 * display position, and mouseUp clears the flag and fires SHELL_RESIZING false.
 */
package com.samsung.gwd.customwidgets;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.ui.customcontrols.WCanvas;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tracker;

public class ResizeBorder extends WCanvas {

	public static final int THICKNESS = 4;
	/**
	 * Shared arrow cursor, set when the pointer leaves. mouseMove resizes only while the resize
	 * cursor is set, so neither this nor the initial null cursor lets it resize.
	 */
	private static final Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	Tracker tracker;
	int style;
	Cursor cursor;
	boolean mouseDown = false;
	
	public ResizeBorder(Composite parent, int style) {
		super(parent, SWT.NO_BACKGROUND | SWT.NO_FOCUS | SWT.TRANSPARENT);
		
		this.style = style;
		Image imgCursor;
		// Corner pairs are tested first because a corner style such as LEFT | TOP also contains
		// the TOP bit and would otherwise get the height cursor.
		if(styleCompare(style, SWT.LEFT | SWT.TOP) || styleCompare(style, SWT.RIGHT | SWT.BOTTOM)) {
			imgCursor = RM.getPluginImage("icn_trans_over_co1.png");
		} else if(styleCompare(style, SWT.RIGHT | SWT.TOP) || styleCompare(style, SWT.LEFT | SWT.BOTTOM)) {
			imgCursor = RM.getPluginImage("icn_trans_over_co2.png");
		} else if(styleCompare(style, SWT.TOP) || styleCompare(style, SWT.BOTTOM)) {
			imgCursor = RM.getPluginImage("icn_trans_over_height.png"); 
		} else if(styleCompare(style, SWT.LEFT) || styleCompare(style, SWT.RIGHT)) {
			imgCursor = RM.getPluginImage("icn_trans_over_width.png"); 
		} else {
			imgCursor = RM.getPluginImage("close.png");
		}
		// The cursor hotspot is the centre of the image.
		cursor = new Cursor(Application.getDisplay(), imgCursor.getImageData(), imgCursor.getBounds().width / 2, imgCursor.getBounds().height / 2);
		
		addMouseListener(this);
		addMouseMoveListener(this);
		addMouseTrackListener(this);
	}

	@Override
	public void mouseUp(MouseEvent e) {
		mouseDown = false;
		EventManager.INSTANCE.firePropertyChange("SHELL_RESIZING", null, false);
	}

		@Override
	public void mouseDown(MouseEvent e) {
		mouseDown = true;
		EventManager.INSTANCE.firePropertyChange("SHELL_RESIZING", null, true);
	}

		@Override
	public void mouseMove(MouseEvent e) {
			if(!mouseDown) return;
			if(getCursor() != cursor) return;

			Point p = toDisplay(e.x, e.y);
			Rectangle shellRect = Application.getMainShellBounds();
			Rectangle newRect = new Rectangle(shellRect.x, shellRect.y, shellRect.width, shellRect.height);

			// Minimum shell size is 1110 x 800
			if(styleCompare(style, SWT.BOTTOM)) {
				// Bottom and right only change the size; top and left move the origin as well, so
				// the opposite edge stays put.
				newRect.height = p.y - shellRect.y;
				if(newRect.height < 800) {
					newRect.height = 800;
				}
			} else if(styleCompare(style, SWT.TOP)) {
				newRect.y = p.y;
				newRect.height += shellRect.y - p.y;
				// Example: shell y 100, height 900, pointer at y 300 gives height 700, so y
				// becomes 100 + 900 - 800 = 200 and the bottom stays at 1000.
				if(newRect.height < 800) {
					newRect.y = shellRect.y + shellRect.height - 800;
					newRect.height = 800;
				}
				
			}
			
			if(styleCompare(style, SWT.LEFT)) {
				newRect.x = p.x;
				newRect.width += shellRect.x - p.x;
				if(newRect.width < 1110) {
					newRect.x = shellRect.x + shellRect.width - 1110;
					newRect.width = 1110;
				}
			} else if(styleCompare(style, SWT.RIGHT)) {
				newRect.width = p.x - shellRect.x;
				if(newRect.width < 1110) {
					newRect.width = 1110;
				}
			}
			
			// Catches a shell already under the minimum on an axis whose edge this border does not
			// move, growing it from its current origin.
			if(newRect.width < 1110) {
				newRect.x = shellRect.x;
				newRect.width = 1110;
			}
			if(newRect.height < 800) {
				newRect.y = shellRect.y;
				newRect.height = 800;
			}
			
			// Keeps the top-left corner on the display's client area by trimming the size; this
			// runs after the minimum checks, so it takes precedence over them.
			if(newRect.x < Application.getDisplay().getClientArea().x) {
				newRect.width -= Application.getDisplay().getClientArea().x - newRect.x;
				newRect.x = Application.getDisplay().getClientArea().x;
			}
			
			if(newRect.y < Application.getDisplay().getClientArea().y) {
				newRect.height -= Application.getDisplay().getClientArea().y - newRect.y;
				newRect.y = Application.getDisplay().getClientArea().y;
			}
			
			Application.setMainShellBounds(newRect);
	}

		@Override
	public void mouseExit(MouseEvent e) {
		setCursor(cursorNormal);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		// In fit or fullscreen mode the resize cursor is not set here, so mouseMove refuses to
		// resize.
		if(!Config.INSTANCE.windowFit && !Config.INSTANCE.windowFullscreen) setCursor(cursor);
	}
	
	private boolean styleCompare(int style1, int style2) {	// True if style1 contains all bits of style2.
		if((style1 & style2) == style2) return true;
		else return false;
	}

}
