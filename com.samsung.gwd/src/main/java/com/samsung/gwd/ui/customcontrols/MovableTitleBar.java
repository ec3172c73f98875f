/*
 * A label styled as a title bar that, when movable, lets the user drag its parent composite with
 * the mouse. A press records the grab point inside the label. Each move while the button is held
 * shifts the parent by the pointer's offset from that point, and a release ends the drag. Because
 * the label moves with its parent, the pointer is back at the grab point after each move, so the
 * offsets do not pile up.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public class MovableTitleBar extends CLabel {

	private static final int DEFAULT_WIDTH = 150;
	private static final int DEFAULT_HEIGHT = 30;
	private static final String DEFAULT_TITLE = "Default Text";

	private static final Color DEFAULT_BAR_BG = RM.getColor(95,100,102);
	private static final Color DEFAULT_BAR_FG = RM.getColor(178,180,180);
	private static final Font DEFAULT_BAR_FONT = C.font.DEFAULT_11_REGULAR;

	boolean bInMouseDown = false;
	int xPos = 0;
	int yPos = 0;
	Composite comp = null;
	boolean movable = true;

	public MovableTitleBar(Composite parent, int style) {
		this(parent, style, true);
	}

	public MovableTitleBar(Composite parent, int style, boolean movable) {
		super(parent, style);
		// The composite that gets dragged is the one passed as parent.
		comp = parent;
		this.movable = movable;
		setForeground(DEFAULT_BAR_FG);
		setBackground(DEFAULT_BAR_BG);
		if ((style & SWT.CENTER) == SWT.CENTER) {
			setAlignment(SWT.CENTER);
		}
		setFont(DEFAULT_BAR_FONT);
		setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setText(DEFAULT_TITLE);

		// Movability is fixed at construction; when it is false, no drag listeners are added.
		if (movable) {
			addMouseMoveListener(new MouseMoveListener() {
				@Override
				public void mouseMove(MouseEvent e) {
					if (bInMouseDown) {
						// Press at (10, 5) and move to (15, 8): the parent moves by (5, 3), after
						// which the pointer is again at (10, 5) relative to the label.
						comp.setLocation(comp.getLocation().x + (e.x - xPos),
								comp.getLocation().y + (e.y - yPos));
					}
				}
			});

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					// Any mouse button starts a drag.
					bInMouseDown = true;
					xPos = e.x;
					yPos = e.y;
				}

				@Override
				public void mouseUp(MouseEvent e) {
					bInMouseDown = false;
				}
			});
		}
	}

}
