/*
 * Builds a properties panel for editing a gyro effect's inner pivot as four pixel fields, start
 * and end for X and for Y, and turns each edit into a SetGyroPropertyCommand run through the
 * current Project. Each field's listener parses and clamps the text, then writes its own key, or
 * both start and end keys when sync mode is on. setComponent must be called before any edit, since
 * it supplies the model and gyro those listeners use, and it also fills the fields and the centre
 * labels. setActivatedX/Y hide or show a transparent overlay whose right-click "Activate" item
 * reports back through the single registered listener.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetGyroPropertyCommand;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Gyro effect position view
 * 
 */
public class GyroEffectPosition extends Composite {
	/**
	 * Rows for the X and Y pivot; each has a from column feeding the gyro's start key and a to
	 * column feeding its end key.
	 */
	GyroEffectRowElement x;
	GyroEffectRowElement y;
	private ModelComponent model;
	private Gyro gyro;
	private ShadowedLabel lblPositionX;
	private ShadowedLabel lblPositionY;
	/**
	 * When true, editing either column of a row writes both the start and end key of that axis in
	 * one CompoundCommand.
	 */
	private boolean sync;
	Composite overlayX;
	Composite overlayY;
	/**
	 * One listener per axis; it is told when the overlay's "Activate" menu item is chosen.
	 */
	private PropertyChangeListener listenerX;
	private PropertyChangeListener listenerY;
	public static final String ACTIVATED = "activated"; //$NON-NLS-1$
	public static final String DEACTIVATED = "deactivated"; //$NON-NLS-1$
	/**
	 * Left edge of the centre labels, which sit between the from and to columns inside each row.
	 */
	private static final int MIDDLE_TEXT_ALIGN = 105;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public GyroEffectPosition(Composite parent, int style) {
		super(parent, style);
		final int MARGIN = 19;
		int offsetY = 20;

		// Layout: the X row sits at y 20, its overlay covers the row's top 19 pixels, the X label
		// sits at y 39, the Y row at y 64 and the Y label at y 83.
		x = new GyroEffectRowElement(this, SWT.NONE);
		x.setBounds(0, offsetY, 250, 38);
		x.setLabel("Inner Pivot X:");//$NON-NLS-1$
		x.from.setPostfix("px");//$NON-NLS-1$
		x.to.setPostfix("px");//$NON-NLS-1$
		x.from.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				// A decimal entry is cut to whole pixels. Text that is no number, such as an empty
				// entry, returns early and leaves the gyro unchanged.
				int value = 0;
				try {
					value = (int) Double.parseDouble(text.replace("px", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				// An unsigned positive entry takes the column's sign control, so "30" with a minus
				// sign gives -30, while "+30" keeps 30 whatever the control shows.
				if (!text.startsWith("+") && value > 0 && x.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) { //$NON-NLS-1$ 
					value *= -1;
				}

				// Limits are ±9999 pixels; a value beyond them is pulled to the limit and a
				// tooltip is shown, so "-12000" is stored as -9999.
				if (value < -9999) {
					Tooltip.showTooltip(x.from.text, String.format("Minimum pivot x must be greater than %d", -10000), 2); //$NON-NLS-1$
					value = -9999;
				} else if (value > 9999) {
					Tooltip.showTooltip(x.from.text, String.format("Maximum pivot x must be less than %d", 10000), 2); //$NON-NLS-1$
					value = 9999;
				}

				// In sync mode the end key gets a value derived from this one by the to column's
				// getSignedValue, and both writes go in a single CompoundCommand.
				if (sync) {
					CompoundCommand command = new CompoundCommand();
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.x", value)); //$NON-NLS-1$
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.x", x.to.getSignedValue(value))); //$NON-NLS-1$
					Project.getCurrent().execute(command);
				} else {
					Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.x", value)); //$NON-NLS-1$
				}

			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});
		// The pattern allows digits, '.', '-' and '+', then any run of spaces and the letters p
		// and x, so "12 px" and "-3.5px" pass.
		x.from.text.setInputPattern("^[0-9.\\-+]*[ px]*$"); //$NON-NLS-1$
		// Same steps as the from listener, but it writes the end key, and in sync mode it derives
		// the start key through the from column.
		x.to.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				int value = 0;
				try {
					value = (int) Double.parseDouble(text.replace("px", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				if (!text.startsWith("+") && value > 0 && x.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) { //$NON-NLS-1$ 
					value *= -1;
				}

				if (value < -9999) {
					Tooltip.showTooltip(x.to.text, String.format("Minimum pivot x must be greater than %d", -10000), 2); //$NON-NLS-1$
					value = -9999;
				} else if (value > 9999) {
					Tooltip.showTooltip(x.to.text, String.format("Maximum pivot x must be less than %d", 10000), 2); //$NON-NLS-1$
					value = 9999;
				}

				if (sync) {
					CompoundCommand command = new CompoundCommand();
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.x", x.from.getSignedValue(value))); //$NON-NLS-1$
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.x", value)); //$NON-NLS-1$
					Project.getCurrent().execute(command);
				} else {
					Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.x", value)); //$NON-NLS-1$
				}
			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});

		x.to.text.setInputPattern("^[0-9.\\-+]*[ px]*$"); //$NON-NLS-1$

		// A transparent overlay over the X row, kept on top of the other children so it can catch
		// right-clicks while the row is deactivated.
		overlayX = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		overlayX.setBounds(0, offsetY, 250, 19);
		overlayX.moveAbove(null);
		overlayX.addMenuDetectListener(new MenuDetectListener() {
			private Menu popup;

			@Override
			public void menuDetected(MenuDetectEvent e) {
				// The previous popup is handed in, and the menu returned is kept for the next
				// right-click.
				popup = GyroEffect.newPopupMenu(popup, getShell());

				MenuItem item = new MenuItem(popup, SWT.PUSH);
				item.setText("Activate");//$NON-NLS-1$
				item.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event evt) {
						if (listenerX != null) {
							// The event's source is the ACTIVATED string; its property name and
							// values are null.
							listenerX.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
						}
					}
				});

				popup.setVisible(true);
			}
		});
		// Hidden at first; setActivatedX(false) shows it.
		overlayX.setVisible(false);
		offsetY += MARGIN;

		// Create position x label
		lblPositionX = new ShadowedLabel(this, SWT.NONE);
		lblPositionX.setAlignment(SWT.CENTER);
		lblPositionX.setBounds(MIDDLE_TEXT_ALIGN, offsetY, 40, MARGIN);
		lblPositionX.setFont(C.font.DEFAULT_10_REGULAR);
		lblPositionX.setForeground(RM.getColor(178, 180, 180));
		lblPositionX.setShadowLocation(0, 1);
		lblPositionX.moveAbove(x);
		// The extra 6 pixels set the gap before the Y row.
		offsetY += MARGIN + 6;

		y = new GyroEffectRowElement(this, SWT.NONE);
		y.setBounds(0, offsetY, 250, 38);
		y.setLabel("Inner Pivot Y:");//$NON-NLS-1$
		y.from.setPostfix("px");//$NON-NLS-1$
		y.to.setPostfix("px");//$NON-NLS-1$
		y.from.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				int value = 0;
				try {
					value = (int) Double.parseDouble(text.replace("px", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				if (!text.startsWith("+") && value > 0 && y.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) { //$NON-NLS-1$ 
					value *= -1;
				}

				if (value < -9999) {
					Tooltip.showTooltip(y.from.text, String.format("Minimum pivot y must be greater than %d", -10000), 2); //$NON-NLS-1$
					value = -9999;
				} else if (value > 9999) {
					Tooltip.showTooltip(y.from.text, String.format("Maximum pivot y must be less than %d", 10000), 2); //$NON-NLS-1$
					value = 9999;
				}

				if (sync) {
					CompoundCommand command = new CompoundCommand();
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.y", value)); //$NON-NLS-1$
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.y", y.to.getSignedValue(value))); //$NON-NLS-1$
					Project.getCurrent().execute(command);
				} else {
					Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.y", value)); //$NON-NLS-1$
				}

			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});
		y.from.text.setInputPattern("^[0-9.\\-+]*[ px]*$"); //$NON-NLS-1$

		// Mirror of the X overlay, placed over the Y row and reporting through listenerY.
		overlayY = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		overlayY.setBounds(0, offsetY, 250, 19);
		overlayY.moveAbove(null);
		overlayY.addMenuDetectListener(new MenuDetectListener() {
			private Menu popup;

			@Override
			public void menuDetected(MenuDetectEvent e) {
				popup = GyroEffect.newPopupMenu(popup, getShell());

				MenuItem item = new MenuItem(popup, SWT.PUSH);
				item.setText("Activate");//$NON-NLS-1$
				item.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event evt) {
						if (listenerY != null) {
							listenerY.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
						}
					}
				});

				popup.setVisible(true);
			}
		});
		overlayY.setVisible(false);

		offsetY += MARGIN;

		// Create position y label
		lblPositionY = new ShadowedLabel(this, SWT.NONE);
		lblPositionY.setAlignment(SWT.CENTER);
		lblPositionY.setBounds(MIDDLE_TEXT_ALIGN, offsetY, 40, MARGIN);
		lblPositionY.setFont(C.font.DEFAULT_10_REGULAR);
		lblPositionY.setForeground(RM.getColor(178, 180, 180));
		lblPositionY.setShadowLocation(0, 1);
		lblPositionY.moveAbove(y);

		// Registered after the Y label is built; it follows the same steps as the X to listener,
		// using the Y keys.
		y.to.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				int value = 0;
				try {
					value = (int) Double.parseDouble(text.replace("px", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				if (!text.startsWith("+") && value > 0 && y.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) { //$NON-NLS-1$ 
					value *= -1;
				}

				if (value < -9999) {
					Tooltip.showTooltip(y.to.text, String.format("Minimum pivot y must be greater than %d", -10000), 2); //$NON-NLS-1$
					value = -9999;
				} else if (value > 9999) {
					Tooltip.showTooltip(y.to.text, String.format("Maximum pivot y must be less than %d", 10000), 2); //$NON-NLS-1$
					value = 9999;
				}

				if (sync) {
					CompoundCommand command = new CompoundCommand();
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.position.y", y.from.getSignedValue(value))); //$NON-NLS-1$
					command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.y", value)); //$NON-NLS-1$
					Project.getCurrent().execute(command);
				} else {
					Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.position.y", value)); //$NON-NLS-1$
				}
			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});

		y.to.text.setInputPattern("^[0-9.\\-+]*[ px]*$"); //$NON-NLS-1$
	}

	/**
	 * Set component
	 * 
	 * @param component
	 * @param gyro
	 */
	public void setComponent(ModelComponent component, Gyro gyro) {
		// Both references are kept because every text listener builds its command from them.
		this.model = component;
		this.gyro = gyro;
		int startX = 0;
		int endX = 0;
		int startY = 0;
		int endY = 0;

		// A disabled panel shows zero for all four fields instead of reading the gyro.
		if (this.isEnabled()) {
			startX = gyro.get("gryo.start.position.x"); //$NON-NLS-1$
			endX = gyro.get("gryo.end.position.x"); //$NON-NLS-1$
			startY = gyro.get("gryo.start.position.y"); //$NON-NLS-1$
			endY = gyro.get("gryo.end.position.y"); //$NON-NLS-1$
		}

		// The sign goes to each column's sign control and the text holds only the magnitude, so an
		// end X of -40 shows "40" with a minus sign.
		x.from.setSign(startX);
		x.to.setSign(endX);
		y.from.setSign(startY);
		y.to.setSign(endY);

		x.from.text.setText(String.valueOf(Math.abs(startX)));
		x.to.text.setText(String.valueOf(Math.abs(endX)));
		y.from.text.setText(String.valueOf(Math.abs(startY)));
		y.to.text.setText(String.valueOf(Math.abs(endY)));

		// Fields follow the panel's enabled state.
		x.from.setEnabled(isEnabled());
		x.to.setEnabled(isEnabled());
		y.from.setEnabled(isEnabled());
		y.to.setEnabled(isEnabled());
		// The labels show the centre of the component's bounds with integer division, for example
		// x 100 and width 51 give "125px".
		lblPositionX.setText(String.format("%dpx", model.getRect().x + (model.getRect().width / 2)));
		lblPositionY.setText(String.format("%dpx", model.getRect().y + (model.getRect().height / 2)));
	}

	/**
	 * Sync from and to values
	 * 
	 * @param sync
	 */
	public void syncFromTo(boolean sync) {
		// Only stored here; the text listeners read it on each edit.
		this.sync = sync;
	}

	/**
	 * Set activate X
	 * 
	 * @param activate
	 */
	public void setActivatedX(boolean activate) {
		// Deactivating shows the overlay and disables both columns; activating hides the overlay
		// and enables the columns.
		overlayX.setVisible(!activate);
		x.from.setEnabled(activate);
		x.to.setEnabled(activate);
	}

	/**
	 * Add listener activate
	 * 
	 * @param listener
	 */
	public void addActivatedXListener(PropertyChangeListener listener) {
		// Replaces any listener set before.
		listenerX = listener;
	}

	/**
	 * Set activate Y
	 * 
	 * @param activate
	 */
	public void setActivatedY(boolean activate) {
		overlayY.setVisible(!activate);
		y.from.setEnabled(activate);
		y.to.setEnabled(activate);
	}

	/**
	 * Add listener
	 * 
	 * @param listener
	 */
	public void addActivatedYListener(PropertyChangeListener listener) {
		listenerY = listener;
	}

	/**
	 * Height of the panel: the Y label ends at 102, leaving 20 pixels below it.
	 */
	static final int HEIGHT = 82 + 40;
}
