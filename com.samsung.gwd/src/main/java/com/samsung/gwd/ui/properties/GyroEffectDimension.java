/*
 * Edits a gyro effect's start and end scale along X and Y as two rows of from/to percentage
 * fields, each change going through an undoable SetGyroPropertyCommand run by
 * Project.getCurrent(). Every field's textChanged handler parses the text, applies the column's
 * sign toggle, pins the value to -100..9999 and writes one property. While sync is on, it writes
 * both start and end in one CompoundCommand instead. setComponent must be called before any edit,
 * since the handlers read the model and gyro fields it fills. setActivatedX/Y show or hide an
 * overlay whose right-click menu reports activation to the listener registered for that row.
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

public class GyroEffectDimension extends Composite {
	static final int HEIGHT = 122;
	/**
	 * Left edge, in pixels, of the centred 40-pixel labels placed under each row.
	 */
	private static final int MIDDLE_TEXT_ALIGN = 105;
	

	public static final String ACTIVATED = "activated";
	public static final String DEACTIVATED = "deactivated";
	
	/**
	 * Row for the X scale; its from column edits gryo.start.scale.x and its to column edits
	 * gryo.end.scale.x.
	 */
	GyroEffectRowElement x;
	GyroEffectRowElement y;
	/**
	 * Filled by setComponent and read by every text handler; both stay null until it is called.
	 */
	private ModelComponent model;
	private Gyro gyro;
	private ShadowedLabel lblScaleX;
	private ShadowedLabel lblScaleY;
	/**
	 * Set through syncFromTo; when true, editing one column also rewrites the other column's
	 * property in the same CompoundCommand.
	 */
	private boolean sync;
	/**
	 * Transparent covers over the top 19 pixels of each row, hidden while the row is active; they
	 * catch right-clicks for the Activate menu.
	 */
	Composite overlayX;
	Composite overlayY;
	/**
	 * Each row holds one listener; the add methods replace any earlier one rather than appending.
	 */
	private PropertyChangeListener listenerX;
	private PropertyChangeListener listenerY;

	public GyroEffectDimension(Composite parent, int style) {
		super(parent, style);
		// Running top edge: X row at 20, X label at 39, Y row at 64, Y label at 83.
		int nextY =20;
		
		{
			x = new GyroEffectRowElement(this, SWT.NONE);
			x.setBounds(0, nextY, 250, 38);
			
			x.setLabel("Dimension X:");
			x.from.setPostfix("%");
			x.to.setPostfix("%");

			
			x.from.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				public void textChanged(String str) {
					int scale = 0;
					try {
						// A decimal is cut to a whole number, so "1.5" gives 1. Text that is no
						// number, such as "-", is dropped and no command is issued.
						scale = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					// A positive number typed without '+' takes the column's sign toggle, so "40"
					// under minus becomes -40, while "+40" stays 40 whatever the toggle shows.
					if (!str.startsWith("+") && scale > 0 && x.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						scale *= -1;
					}
				
					// Out-of-range values are pinned with a tooltip rather than rejected: "-150"
					// becomes -100 and "12000" becomes 9999, while -100 itself passes unchanged.
					if (scale < -100) {
						Tooltip.showTooltip(x.from.text, "Minimum value must be greater than -100 %", 2);
																
						scale = -100;
					}
					else if (scale > 9999) {
						Tooltip.showTooltip(x.from.text, String.format("Maximum value must be less than %d %%", 10000), 2);						
						scale = 9999;
					}
					
					// With sync on, the start gets the typed value and the end gets
					// x.to.getSignedValue of it, both executed together; otherwise only the start
					// property is written.
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.x", scale));
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.x", x.to.getSignedValue(scale)));
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.x", scale));
					}
				}
			});
			
			// The pattern lets through '.', spaces and '%', which the parse above accepts too.
			x.from.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
			x.to.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				public void textChanged(String str) {
					int scale = 0;
					try {
						scale = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					if (!str.startsWith("+") && scale > 0 && x.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						scale *= -1;
					}
					if (scale < -100) {
						Tooltip.showTooltip(x.to.text, "Minimum value must be greater than -100 %", 2);
																
						scale = -100;
					}
					else if (scale > 9999) {
						Tooltip.showTooltip(x.to.text, String.format("Maximum value must be less than %d %%", 10000), 2);						
						scale = 9999;
					}
					
					// Mirror of the from handler: the typed value goes to the end, and the start
					// is derived from it through x.from.getSignedValue.
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.x", x.from.getSignedValue(scale)));
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.x", scale));
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.x", scale));
					}
				}
			});
			
			x.to.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
			// Covers only the upper 19 of the row's 38 pixels; moveAbove(null) raises it to the
			// top of its siblings so it receives right-clicks there.
			overlayX = new Composite(this, SWT.NO_BACKGROUND | SWT.ON_TOP);
			overlayX.setBounds(0, nextY, 250, 19);
			overlayX.moveAbove(null);
			overlayX.addMenuDetectListener(new MenuDetectListener() {
				private Menu popupMenuX;
				@Override
				public void menuDetected(MenuDetectEvent e) {
					// The menu built on the previous right-click is kept in popupMenuX and handed
					// back to the helper; a fresh Activate item is added on every right-click.
					popupMenuX = GyroEffect.newPopupMenu(popupMenuX, getShell());
					final MenuItem activateMenuItem = new MenuItem(popupMenuX, SWT.PUSH);
					activateMenuItem.setText("Activate");
					activateMenuItem.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event event) {
							if (listenerX != null) {
								// The event source is the ACTIVATED string and every other field
								// is null, so a listener tells the rows apart only by which add
								// method registered it.
								listenerX.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
							}								
						}
					});
					popupMenuX.setVisible(true);
				}
			});
			
			// Rows start active; setActivatedX(false) is what shows this overlay.
			overlayX.setVisible(false);
			
			nextY += 19;

		}

		{
			lblScaleX = new ShadowedLabel(this, SWT.NONE);
			lblScaleX.setAlignment(SWT.CENTER);
			lblScaleX.setBounds(MIDDLE_TEXT_ALIGN, nextY, 40, 19);
			lblScaleX.setText("100%");
			lblScaleX.setFont(C.font.DEFAULT_10_REGULAR);
			lblScaleX.setForeground(RM.getColor(178, 180, 180));
			lblScaleX.setShadowLocation(0, 1);
			// The label at 39 lies inside the X row's 20..58 span, so it is raised above the row
			// to stay visible. The field y is still null here because the Y row is created later,
			// and SWT treats moveAbove(null) as raising the label to the top of its siblings.
			lblScaleX.moveAbove(x);
			lblScaleX.moveAbove(y);
			
			nextY += 25;
		}
		{
			y = new GyroEffectRowElement(this, SWT.NONE);
			y.setBounds(0, nextY, 250, 38);
			
			y.setLabel("Dimension Y:");
			y.from.setPostfix("%");
			y.to.setPostfix("%");

		
			y.from.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				// Same parsing, sign and range handling as the X handlers, applied to the
				// gryo.*.scale.y properties.
				public void textChanged(String str) {
					int scale = 0;
					try {
						scale = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					
					if (!str.startsWith("+") && scale > 0 && y.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						scale *= -1;
					}
					if (scale < -100) {
						Tooltip.showTooltip(y.from.text, "Minimum value must be greater than -100 %", 2);
																
						scale = -100;
					}
					else if (scale > 9999) {
						Tooltip.showTooltip(y.from.text, String.format("Maximum value must be less than %d %%", 10000), 2);						
						scale = 9999;
					}
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.y", scale));
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.y", y.to.getSignedValue(scale)));
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.y", scale));
					}
				}
			});
			
			
			y.from.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
			y.to.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				public void textChanged(String str) {
					int scale = 0;
					try {
						scale = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					if (!str.startsWith("+") && scale > 0 && y.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						scale *= -1;
					}
					if (scale < -100) {
						Tooltip.showTooltip(y.to.text, "Minimum value must be greater than -100 %", 2);
																
						scale = -100;
					}
					else if (scale > 9999) {
						Tooltip.showTooltip(y.to.text, String.format("Maximum value must be less than %d %%", 10000), 2);						
						scale = 9999;
					}
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.scale.y", y.from.getSignedValue(scale)));
						ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.y", scale));
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.scale.y", scale));
					}
				}
			});
			
			y.to.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
			overlayY = new Composite(this, SWT.NO_BACKGROUND | SWT.ON_TOP);
			overlayY.setBounds(0, nextY, 250, 19);
			overlayY.moveAbove(null);
			overlayY.addMenuDetectListener(new MenuDetectListener() {
				private Menu popupMenuY;
				@Override
				public void menuDetected(MenuDetectEvent e) {
					popupMenuY = GyroEffect.newPopupMenu(popupMenuY, getShell());
					final MenuItem activateMenuItem = new MenuItem(popupMenuY, SWT.PUSH);
					activateMenuItem.setText("Activate");
					activateMenuItem.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event event) {
							if (listenerY != null) {
								listenerY.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
							}								
						}
					});					
					popupMenuY.setVisible(true);
				}
			});
			
			overlayY.setVisible(false);		
			
			nextY += 19;
		}
		{
			lblScaleY = new ShadowedLabel(this, SWT.NONE);
			lblScaleY.setAlignment(SWT.CENTER);
			lblScaleY.setBounds(MIDDLE_TEXT_ALIGN, nextY, 40, 19);
			lblScaleY.setText("100%");
			lblScaleY.setFont(C.font.DEFAULT_10_REGULAR);
			lblScaleY.setForeground(RM.getColor(178, 180, 180));
			lblScaleY.setShadowLocation(0, 1);
			lblScaleY.moveAbove(x);
			lblScaleY.moveAbove(y);			
		}
	}

	/**
	 * Stores model and gyro for the handlers, then loads all four scale values. When this panel is
	 * disabled the gyro is not read, and every field shows 0 with its sign set from 0. Signs go to
	 * the toggles and magnitudes to the text, so -40 appears as "40" with the minus toggle set.
	 */
	public void setComponent(ModelComponent comp, Gyro gyro) {
		model = comp;
		this.gyro = gyro;
		int xStartScale = 0, xEndScale = 0, yStartScale = 0, yEndScale = 0;
		
		if (isEnabled()) {
			xStartScale = gyro.get("gryo.start.scale.x");
			xEndScale = gyro.get("gryo.end.scale.x");
			yStartScale = gyro.get("gryo.start.scale.y");
			yEndScale = gyro.get("gryo.end.scale.y");
		}
			
		
		x.from.setSign(xStartScale);
		x.to.setSign(xEndScale);
		
		y.from.setSign(yStartScale);
		y.to.setSign(yEndScale);
		
				
		// whether from scale value is negative or not shown value always positive
		x.from.text.setText(String.valueOf(Math.abs(xStartScale)));
		
		//whether to scale value is negative or not shown value always positive
		x.to.text.setText(String.valueOf(Math.abs(xEndScale)));
		
		y.from.text.setText(String.valueOf(Math.abs(yStartScale)));
				
		y.to.text.setText(String.valueOf(Math.abs(yEndScale)));
		
		// Field enabling follows the panel's own enabled state, overriding whatever an earlier
		// setActivatedX/Y call set.
		x.from.setEnabled(isEnabled());
		x.to.setEnabled(isEnabled());
		y.from.setEnabled(isEnabled());
		y.to.setEnabled(isEnabled());
	
		
	}

	/**
	 * Read by each handler at edit time, so a change affects only later edits.
	 */
	public void syncFromTo(boolean sync) {
		this.sync = sync;
	}
	
	/**
	 * An inactive row shows its overlay and disables both fields; the overlay's Activate item and
	 * the listener lead back to the active state.
	 */
	public void setActivatedX(boolean activated) {
		overlayX.setVisible(!activated);
		x.from.setEnabled(activated);
		x.to.setEnabled(activated);
	}	
	
	public void addActivatedXListener(PropertyChangeListener listener) {
		listenerX = listener;
	}
	
	public void setActivatedY(boolean activated) {
		overlayY.setVisible(!activated);
		y.from.setEnabled(activated);
		y.to.setEnabled(activated);
	}	
	
	public void addActivatedYListener(PropertyChangeListener listener) {
		listenerY = listener;
	}
}
