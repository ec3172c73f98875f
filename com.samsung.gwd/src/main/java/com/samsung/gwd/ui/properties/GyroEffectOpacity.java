/*
 * Edits a gyro effect's start and end opacity as one row of from/to percentage fields, where each
 * value is an offset applied to the component's own alpha (0..255). Each textChanged handler
 * parses the text, applies the column's sign toggle and pins the value so that alpha plus the
 * offset stays within 0..100 %. It then writes the value through a SetGyroPropertyCommand, or
 * writes start and end together in one CompoundCommand while sync is on. setComponent must run
 * first because the handlers call model.getAlpha(). The label under the row shows that base alpha
 * as a percentage.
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

public class GyroEffectOpacity extends Composite {
	static final int HEIGHT = 59;
	private static final int MIDDLE_TEXT_ALIGN = 105;
	

	public static final String ACTIVATED = "activated";
	public static final String DEACTIVATED = "deactivated";
	
	/**
	 * Created in the field initializer, so it already exists when the constructor body lays it
	 * out.
	 */
	GyroEffectRowElement element = new GyroEffectRowElement(this, SWT.NONE);
	private ModelComponent model;
	private Gyro gyro;
	private ShadowedLabel lblOpacity;
	private boolean sync;
	Composite overlay;
	private PropertyChangeListener listener;

	public GyroEffectOpacity(Composite parent, int style) {
		super(parent, style);
		int nextY =20;
		
		{
			element.setBounds(0, nextY, 250, 38);
			
			element.setLabel("Opacity:");
			
			lblOpacity = new ShadowedLabel(this, SWT.NONE);
			lblOpacity.setAlignment(SWT.CENTER);
			lblOpacity.setBounds(MIDDLE_TEXT_ALIGN, nextY + 19, 40, 19);
			lblOpacity.setFont(C.font.DEFAULT_10_REGULAR);
			lblOpacity.setForeground(RM.getColor(178, 180, 180));
			lblOpacity.setShadowLocation(0, 1);
			lblOpacity.moveAbove(element);
			
			element.from.setPostfix("%");
			element.to.setPostfix("%");
			element.from.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				public void textChanged(String str) {
					int opacity = 0;
					try {
						opacity = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					
					// A positive value typed without '+' takes the column's minus toggle, so "30"
					// under minus becomes -30.
					if (!str.startsWith("+") && opacity > 0 && element.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						opacity *= -1;
					}
					
					// Lower bound in alpha units: with alpha 128, -60 gives 128 - 153 = -25, so
					// the value is raised to -50, the negated base percent.
					if ((model.getAlpha()+opacity*255/100.0) < 0.0) {
						Tooltip.showTooltip(element.from.text, "Minimum opacity must be greater than zero", 2);
																
						opacity = -(int)(model.getAlpha()/255.0*100);
					}
					
					// Upper bound in percent using integer division: with alpha 128, 12800 / 255 =
					// 50, so typing 70 gives 120 > 100 and the value drops to 100 - 50 = 50.
					if (model.getAlpha()*100/255 + opacity > 100) {
						Tooltip.showTooltip(element.from.text, "Maximum opacity must be smaller than 100", 2);
																
						opacity = 100-(int)(model.getAlpha()/255.0*100);
					}
					
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						int endOpacity;
						// The end is the to column's signed value for this input, converted to
						// alpha units; if alpha plus that leaves 0..255, the stored end has its
						// sign flipped. With alpha 128 and a signed value of 60, 153 + 128 = 281 >
						// 255, so -60 is stored.
						if (((endOpacity= (int)(element.to.getSignedValue(opacity)*255/100.0)) + model.getAlpha()) >= 0 && (endOpacity + model.getAlpha()) <= 255 ) {
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.opacity", opacity));
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.opacity", element.to.getSignedValue(opacity)));
						}						
						else {
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.opacity", opacity));
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.opacity", element.to.getSignedValue(opacity)*-1));

						}
						
						
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.opacity", opacity));
					}
				}
			});
			
			element.from.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
			element.to.text.addPropertiesTextListner(new PropertiesTextListener() {
				public void textOnChanging(String str) {
				}
				public void textChanged(String str) {
					int opacity = 0;
					try {
						opacity = (int) Double.parseDouble(str.replace("%", "").trim());
					} catch (NumberFormatException e) {
						return;
					}
					
					if (!str.startsWith("+") && opacity > 0 && element.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) {
						opacity *= -1;
					}
					
					// This handler tests both bounds in alpha units: at alpha 128, 50 % gives
					// 255.5, which passes the 255.9 limit, while 51 % gives 258.05 and is pinned
					// to 50.
					if ((opacity*255/100.0 + model.getAlpha()) < 0.0) {
						Tooltip.showTooltip(element.to.text, "Minimum opacity must be greater than zero", 2);
																
						opacity = -(int)(model.getAlpha()/255.0*100);
					}
					
					if ((opacity*255/100.0 + model.getAlpha()) >255.9) {
						Tooltip.showTooltip(element.to.text, "Maximum opacity must be smaller than 100", 2);
																
						opacity = 100-(int)(model.getAlpha()/255.0*100);
						
					}
					
					
					if (sync) {
						CompoundCommand ccmd = new CompoundCommand();
						int startOpacity;
						// Mirror of the from handler: the start is derived through
						// element.from.getSignedValue and negated if it would take alpha outside
						// 0..255.
						if (((startOpacity= (int)(element.from.getSignedValue(opacity)*255/100.0)) + model.getAlpha()) >= 0 && (startOpacity + model.getAlpha()) <= 255 ) {
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.opacity", element.from.getSignedValue(opacity)));
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.opacity", opacity));
						}						
						else {
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.opacity", element.from.getSignedValue(opacity)*-1));
							ccmd.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.opacity", opacity));
						}
						
						Project.getCurrent().execute(ccmd);
					}
					else {
						Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.opacity", opacity));
					}
				}
			});
			
			element.to.text.setInputPattern("^[0-9.\\-+]*[ %]*$");
			
											
			// Covers the top 19 of the row's 38 pixels and catches right-clicks for the Activate
			// menu while the row is inactive.
			overlay = new Composite(this, SWT.NO_BACKGROUND | SWT.ON_TOP);
			overlay.setBounds(0, nextY, 250, 19);
			overlay.moveAbove(null);
			overlay.addMenuDetectListener(new MenuDetectListener() {
				private Menu popupMenuX;
				@Override
				public void menuDetected(MenuDetectEvent e) {
					popupMenuX = GyroEffect.newPopupMenu(popupMenuX, getShell());
					final MenuItem activateMenuItem = new MenuItem(popupMenuX, SWT.PUSH);
					activateMenuItem.setText("Activate");
					activateMenuItem.addListener(SWT.Selection, new Listener() {
						public void handleEvent(Event event) {
							if (listener != null) {
								listener.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
							}								
						}
					});
					popupMenuX.setVisible(true);
				}
			});
			
			overlay.setVisible(false);
			
		}
	}
	
	/**
	 * Stores model and gyro for the handlers and loads both offsets, with signs going to the
	 * toggles and magnitudes to the text. A disabled panel skips the gyro and shows 0, but the
	 * label still reads model.getAlpha(), so comp must not be null. For example, alpha 200 shows
	 * 78% (78.43 truncated).
	 */
	public void setComponent(ModelComponent comp, Gyro gyro) {
		model = comp;
		this.gyro = gyro;
		int startScale = 0, endScale = 0;
		
		if (isEnabled()) {
			startScale = gyro.get("gryo.start.opacity");
			endScale = gyro.get("gryo.end.opacity");
		}
		
		element.from.setSign(startScale);
		element.to.setSign(endScale);
				
		// whether from scale value is negative or not shown value always positive
		element.from.text.setText(String.valueOf(Math.abs(startScale)));
		
		//whether to scale value is negative or not shown value always positive
		element.to.text.setText(String.valueOf(Math.abs(endScale)));
		
		element.from.setEnabled(isEnabled());
		
		lblOpacity.setText(String.format("%d%%",(int)(model.getAlpha()/255.0*100)));

		element.to.setEnabled(isEnabled());
	}

	public void syncFromTo(boolean sync) {
		this.sync = sync;
	}
	
	/**
	 * Inactive shows the overlay and disables both fields.
	 */
	public void setActivated(boolean activated) {
		overlay.setVisible(!activated);
		element.from.setEnabled(activated);
		{
			element.to.setEnabled(activated);
		}
	}	
	
	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addActivatedListener(PropertyChangeListener listener) {
		this.listener = listener;
	}
	
	
}
