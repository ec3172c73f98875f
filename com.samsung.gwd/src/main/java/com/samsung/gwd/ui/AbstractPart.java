package com.samsung.gwd.ui;

import com.samsung.gwd.Application;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Base of the main window's parts. The bounds are mirrored in x, y, width and height, every change
 * of size lays the children out again through refreshChildren, and key presses reaching the part
 * run the handler registered for their accelerator.
 */
public abstract class AbstractPart extends Composite {

	public int x, y, width, height;

	private final Map<Integer, AbstractHandler> accelerators = new HashMap<Integer, AbstractHandler>();

	public AbstractPart(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.KeyDown, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Same encoding as ApplicationAcceleratorManager: modifiers OR'ed with the key code.
				AbstractHandler handler = accelerators.get(e.stateMask | e.keyCode);
				if (handler != null) {
					EasyExecute.execute(handler);
				}
			}
		});
	}

	protected abstract void refreshChildren();

	protected void addAccelerator(Action action) {
		addAccelerator(action.getAccelerator(), action.getHandler());
	}

	protected void addAccelerator(int accelerator, AbstractHandler handler) {
		accelerators.put(accelerator, handler);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		refreshChildren();
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		this.x = x;
		this.y = y;
	}

	@Override
	public void setLocation(Point location) {
		setLocation(location.x, location.y);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.width = width;
		this.height = height;
		refreshChildren();
	}

	@Override
	public void setSize(Point size) {
		setSize(size.x, size.y);
	}

	/**
	 * A part that takes the focus becomes the UI's focus part, and the change is announced with the
	 * previous focus owner as the old value.
	 */
	@Override
	public boolean forceFocus() {
		Control oldFocusControl = Application.getDisplay().getFocusControl();
		boolean ret = super.forceFocus();

		if (ret && !this.equals(oldFocusControl) && !(this instanceof UI)) {
			UI.getInstance().setFocusPart(this);
			EventManager.INSTANCE.firePropertyChange("focus.control.changed", oldFocusControl, this);
		}
		return ret;
	}
}
