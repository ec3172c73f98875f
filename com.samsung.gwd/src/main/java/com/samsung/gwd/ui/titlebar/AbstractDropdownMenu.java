package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A drop-down menu drawn as a plain composite: rows and separators stacked from the top, as wide
 * as width. It is hidden until show, and it closes again on a click outside it and its submenus,
 * on Escape, on a chosen row, on a toolbar refresh, or when the shell loses the focus. Subclasses
 * add their rows once and set their states again in updateItems, just before each showing.
 */
public abstract class AbstractDropdownMenu extends Composite implements IMenu, PropertyChangeListener, DisposeListener {

	/**
	 * Name of the command key in shortcut texts.
	 */
	public static final String CTRL = Application.isMacOS() ? "Cmd" : "Ctrl";

	protected static final Color COLOR_BACKGROUND = RM.getColor(0xC2, 0xC4, 0xC4);
	private static final Color COLOR_SEPARATOR = RM.getColor(0xA4, 0xA6, 0xA6);
	private static final int SEPARATOR_HEIGHT = 9;
	private static final int VERTICAL_PADDING = 4;

	protected int width = 250;
	protected final List<DropdownMenuItem> items = new ArrayList<DropdownMenuItem>();
	private final List<Control> rows = new ArrayList<Control>();

	/**
	 * The control that opens this menu; a click on it is left to its own toggle.
	 */
	Control owner;

	protected ShellListener shellListener = new ShellAdapter() {
		@Override
		public void shellDeactivated(ShellEvent e) {
			hide();
		}
	};

	public AbstractDropdownMenu(Composite parent, int style) {
		super(parent, style);
		setBackground(COLOR_BACKGROUND);
		setVisible(false);

		getShell().addShellListener(shellListener);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("esc.down", this);
		EventManager.INSTANCE.addPropertyChangeListener("CONTEXT_MENU_ITEM_SELECTED", this);
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", this);
		addDisposeListener(this);
	}

	protected abstract void updateItems();

	protected DropdownMenuItem addItem(String text, AbstractHandler handler) {
		return add(new DropdownMenuItem(this, SWT.NONE), text, handler);
	}

	protected DropdownMenuItem2 addItem2(String text, String accelerator, AbstractHandler handler) {
		DropdownMenuItem2 item = add(new DropdownMenuItem2(this, SWT.NONE), text, handler);
		item.setAccelerator(accelerator);
		return item;
	}

	protected DropdownMenuItem3 addItem3(String text, AbstractDropdownMenu submenu) {
		return add(new DropdownMenuItem3(this, SWT.NONE, submenu), text, null);
	}

	protected DropdownMenuItem4 addItem4(String text, AbstractHandler handler) {
		return add(new DropdownMenuItem4(this, SWT.NONE), text, handler);
	}

	protected DropdownMenuItem4 addItem4(String text, String accelerator, AbstractHandler handler) {
		DropdownMenuItem4 item = add(new DropdownMenuItem4(this, SWT.NONE), text, handler);
		item.setAccelerator(accelerator);
		return item;
	}

	private <T extends DropdownMenuItem> T add(T item, String text, AbstractHandler handler) {
		item.setText(text);
		item.setHandler(handler);
		items.add(item);
		rows.add(item);
		layoutRows();
		return item;
	}

	protected void addSeparator() {
		Composite separator = new Composite(this, SWT.NONE);
		separator.setBackground(COLOR_BACKGROUND);
		Composite line = new Composite(separator, SWT.NONE);
		line.setBackground(COLOR_SEPARATOR);
		rows.add(separator);
		layoutRows();
	}

	protected void removeItem(DropdownMenuItem item) {
		items.remove(item);
		rows.remove(item);
		item.dispose();
		layoutRows();
	}

	/**
	 * Removes every row, separators included.
	 */
	protected void removeAllItem() {
		for (Control row : rows) {
			row.dispose();
		}
		rows.clear();
		items.clear();
		layoutRows();
	}

	private void layoutRows() {
		int y = VERTICAL_PADDING;
		for (Control row : rows) {
			if (row instanceof DropdownMenuItem) {
				row.setBounds(0, y, width, DropdownMenuItem.HEIGHT);
				y += DropdownMenuItem.HEIGHT;
			} else {
				row.setBounds(0, y, width, SEPARATOR_HEIGHT);
				((Composite) row).getChildren()[0].setBounds(8, SEPARATOR_HEIGHT / 2, width - 16, 1);
				y += SEPARATOR_HEIGHT;
			}
		}
		setSize(width, y + VERTICAL_PADDING);
	}

	public void show() {
		updateItems();
		layoutRows();
		moveAbove(null);
		setVisible(true);
	}

	/**
	 * Hides the menu and every submenu opened from it.
	 */
	public void hide() {
		for (DropdownMenuItem item : items) {
			if (item instanceof DropdownMenuItem3) {
				((DropdownMenuItem3) item).getSubmenus().hide();
			}
		}
		if (!isDisposed()) {
			setVisible(false);
		}
	}

	/**
	 * True when the widget is in this menu or in one of its submenus.
	 */
	boolean contains(Widget widget) {
		if (!(widget instanceof Control)) {
			return false;
		}
		for (Control c = (Control) widget; c != null; c = c.getParent()) {
			if (c == this) {
				return true;
			}
		}
		for (DropdownMenuItem item : items) {
			if (item instanceof DropdownMenuItem3 && ((DropdownMenuItem3) item).getSubmenus().contains(widget)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (isDisposed() || !isVisible()) {
			return;
		}
		if (evt.getPropertyName() == "MOUSE_CLICKED") {
			Object widget = evt.getOldValue();
			if (widget instanceof Widget && (contains((Widget) widget) || widget == owner)) {
				return;
			}
			hide();
		} else if (evt.getPropertyName() == "CONTEXT_MENU_ITEM_SELECTED") {
			if (evt.getNewValue() instanceof Widget && contains((Widget) evt.getNewValue())) {
				hide();
			}
		} else {
			hide();
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("esc.down", this);
		EventManager.INSTANCE.removePropertyChangeListener("CONTEXT_MENU_ITEM_SELECTED", this);
		EventManager.INSTANCE.removePropertyChangeListener("REFRESH_TOOLBAR", this);
		if (!getShell().isDisposed()) {
			getShell().removeShellListener(shellListener);
		}
	}
}
