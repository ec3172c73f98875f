/*
 * Builds a fixed-width vertical property panel for a component's combined X+Y gyro settings. It
 * stacks range, dimension, position, rotate and opacity sub-panels, divided by one-pixel dark
 * lines. setComponent binds every sub-panel to the model's GyroXY property set and enables them by
 * the model's gyro-enabled flag. Right-clicking the from/to text fields of dimension, position,
 * rotate or opacity opens a menu whose items run grouped SetGyroPropertyCommand batches through
 * the current project, either moving a start/end pair from GyroXY to GyroX or GyroY or zeroing it.
 * Menus read the model field at event time, so setComponent must run before any right-click.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetGyroPropertyCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.utils.RM;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class GyroEffectXY extends Composite {
	/**
	 * Reused for every separator line; only the last one stays referenced here, and the earlier
	 * ones live on as children of this composite and are disposed with it.
	 */
	private CLabel lblSeparator;
	GyroEffectRange range;
	GyroEffectDimension dimension;
	GyroEffectPosition position; 
	GyroEffectRotate rotate;
	GyroEffectOpacity opacity;
	
	/**
	 * Set only by setComponent and read by every menu listener and item handler when they run, not
	 * when they are created, so rebinding the panel redirects all existing menus to the new
	 * component.
	 */
	ModelComponent model;

	/**
	 * The most recent right-click menu. It is disposed when the next one is built.
	 */
	private Menu popupMenu;
	
	public GyroEffectXY(Composite parent, int style) {
		super(parent, style);

		// Running y offset for the stack: 0 for range, 78 for dimension, 200 for position, 322 for
		// rotate and 400 for opacity, which ends at 459.
		int top = 0;

		// The range panel gets a label and bounds but no context menu listener, unlike the four
		// panels below it.
		range = new GyroEffectRange(this, SWT.NONE);
		range.setBounds(0, top, 250, 78);
		range.setLabelText("Range (X+Y):");
		top += 78;
		
		// The separator gets the same y as the panel built after it, so its one-pixel line sits on
		// that panel's top row rather than in a gap between panels.
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, top, 250, 1);

        dimension = new GyroEffectDimension(this, SWT.NONE);
		dimension.setBounds(0, top, 250, 122);

		// Context menu for the dimension X from/to fields; it acts on the start/end scale-x pair
		// held in GyroXY.
		MenuDetectListener listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				// A fresh menu is built on every right-click; newPopupMenu disposes the one from
				// the previous right-click, and this local shadows the field of the same name.
				Menu popupMenu = newPopupMenu();

				// The XY target is always disabled, since the values already live in GyroXY.
				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				// The move items are enabled only when start and end have equal magnitude: start
				// -5 and end 5 enables them, start 3 and end 7 disables them, and start 0 and end
				// 0 enables them.
				int startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.scale.x"));
				int endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.scale.x"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						// Values are read from GyroXY when the item is clicked, not when the menu
						// opened; the copy into GyroX and the zeroing in GyroXY go into one
						// CompoundCommand so they are executed together.
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", model.getGyroXY().get("gryo.start.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x",   model.getGyroXY().get("gryo.end.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				// Recomputes the same two magnitudes as for the X item, so the two move items are
				// always enabled or disabled together.
				startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.scale.x"));
				endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.scale.x"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies the pair into GyroY under the same scale-x keys, then zeroes it
						// in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", model.getGyroXY().get("gryo.start.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x",   model.getGyroXY().get("gryo.end.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				// Clear has no enabling condition; it zeroes the pair in GyroXY and copies
				// nothing.
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				// Shows the menu and returns; the item handlers run later, when the user picks an
				// item.
				popupMenu.setVisible(true);
			}
		};
		// One listener instance serves both fields, so the menu acts on the whole start/end pair
		// whichever field was right-clicked.
		dimension.x.from.text.addMenuDetectListener(listener);
		dimension.x.to.text.addMenuDetectListener(listener);
		
		// Reassigning the variable leaves the earlier listener attached to the X fields; this one
		// serves the Y scale pair.
		listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();

				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				// Same equal-magnitude rule as for scale x, applied to the scale-y pair.
				int startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.scale.y"));
				int endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.scale.y"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Moves the scale-y pair into GyroX, keeping the y keys, and zeroes it in
						// GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", model.getGyroXY().get("gryo.start.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y",   model.getGyroXY().get("gryo.end.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.scale.y"));
				endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.scale.y"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Moves the scale-y pair into GyroY and zeroes it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", model.getGyroXY().get("gryo.start.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y",   model.getGyroXY().get("gryo.end.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.scale.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				popupMenu.setVisible(true);
			}
		};
		dimension.y.from.text.addMenuDetectListener(listener);
		dimension.y.to.text.addMenuDetectListener(listener);
		
        // Registers the dimension Y text fields with TestBot under string keys; the X fields get
        // no registration here.
        TestBot.INSTANCE.addControl("control.property.gyro.effect.dimension.start.y.text", dimension.y.from.text);
        TestBot.INSTANCE.addControl("control.property.gyro.effect.dimension.end.y.text", dimension.y.to.text);
        
		// Advances past the 122-pixel dimension panel, from 78 to 200.
		top += 122;
		
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, top, 250, 1);

		position = new GyroEffectPosition(this, SWT.NONE);
		position.setBounds(0, top, 250, 122);

		// Context menu for the position X fields, acting on the start/end position-x pair in
		// GyroXY.
		listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();

				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				// Enabled when both ends are equal in magnitude, for example start -20 and end 20.
				int startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.position.x"));
				int endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.position.x"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies the position-x pair into GyroX and zeroes it in GyroXY, all in
						// one compound command.
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", model.getGyroXY().get("gryo.start.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x",   model.getGyroXY().get("gryo.end.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.position.x"));
				endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.position.x"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies the position-x pair into GyroY under the same x keys, then zeroes
						// it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", model.getGyroXY().get("gryo.start.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x",   model.getGyroXY().get("gryo.end.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.x",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				popupMenu.setVisible(true);
			}
		};
		position.x.from.text.addMenuDetectListener(listener);
		position.x.to.text.addMenuDetectListener(listener);
        
		// Context menu for the position Y fields, acting on the position-y pair.
		listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();

				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				int startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.position.y"));
				int endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.position.y"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Moves the position-y pair into GyroX and zeroes it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", model.getGyroXY().get("gryo.start.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y",   model.getGyroXY().get("gryo.end.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.position.y"));
				endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.position.y"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Moves the position-y pair into GyroY and zeroes it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", model.getGyroXY().get("gryo.start.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y",   model.getGyroXY().get("gryo.end.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.position.y",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				popupMenu.setVisible(true);
			}
		};
		position.y.from.text.addMenuDetectListener(listener);
		position.y.to.text.addMenuDetectListener(listener);

        // All four position text fields are registered with TestBot, each under its own key.
        TestBot.INSTANCE.addControl("control.property.gyro.effect.position.start.x.text", position.x.from.text);
        TestBot.INSTANCE.addControl("control.property.gyro.effect.position.end.x.text", position.x.to.text);
        TestBot.INSTANCE.addControl("control.property.gyro.effect.position.start.y.text", position.y.from.text);
        TestBot.INSTANCE.addControl("control.property.gyro.effect.position.end.y.text", position.y.to.text);

        // Advances past the 122-pixel position panel, from 200 to 322.
        top += 122;
		
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, top, 250, 1);

		rotate = new GyroEffectRotate(this, SWT.NONE);
		rotate.setBounds(0, top, 250, 78);
		
		// Context menu for the rotate fields; angles are handled as doubles, unlike the integer
		// values in the other menus.
		listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();

				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				// Exact double comparison: start 45.0 and end -45.0 enables the move items, while
				// 45.0 and 45.000001 disables them.
				double startMagnitude = Math.abs(model.getGyroXY().getDouble("gryo.start.angle"));
				double endMagnitude  = Math.abs(model.getGyroXY().getDouble("gryo.end.angle"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", model.getGyroXY().getDouble("gryo.start.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle",   model.getGyroXY().getDouble("gryo.end.angle")));
						// Zeroing uses the double literal 0d, matching the double values read with
						// getDouble.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.angle", 0d));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.angle",   0d));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				startMagnitude = Math.abs(model.getGyroXY().getDouble("gryo.start.angle"));
				endMagnitude  = Math.abs(model.getGyroXY().getDouble("gryo.end.angle"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", model.getGyroXY().getDouble("gryo.start.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle",   model.getGyroXY().getDouble("gryo.end.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.angle", 0d));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.angle",   0d));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Clear resets both angles to 0d in GyroXY only.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.angle", 0d));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.angle",   0d));
						Project.getCurrent().execute(command);
					}
				});
				
				popupMenu.setVisible(true);
			}
		};
		rotate.element.from.text.addMenuDetectListener(listener);
		rotate.element.to.text.addMenuDetectListener(listener);
        
        // Registers both rotate text fields with TestBot.
        TestBot.INSTANCE.addControl("control.property.gyro.effect.rotate.start.text", rotate.element.from.text);
        TestBot.INSTANCE.addControl("control.property.gyro.effect.rotate.end.text", rotate.element.to.text);

        // Advances past the 78-pixel rotate panel, from 322 to 400.
        top += 78;
		
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, top, 250, 1);

		// Last panel in the stack; with a height of 59 its bottom edge is at 459.
		opacity = new GyroEffectOpacity(this, SWT.NONE);
		opacity.setBounds(0, top, 250, 59);
		
		
		// Context menu for the opacity fields, acting on the integer start/end opacity pair in
		// GyroXY.
		listener = new MenuDetectListener() {
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();

				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro XY");
				menuItem.setEnabled(false);

				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro X");
				// Equal-magnitude rule again: start 50 and end 50 enables the move items, start 0
				// and end 100 disables them.
				int startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.opacity"));
				int endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.opacity"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies the opacity pair into GyroX and zeroes it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", model.getGyroXY().get("gryo.start.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity",   model.getGyroXY().get("gryo.end.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.opacity",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Move to Gyro Y");
				startMagnitude = Math.abs(model.getGyroXY().get("gryo.start.opacity"));
				endMagnitude  = Math.abs(model.getGyroXY().get("gryo.end.opacity"));
				menuItem.setEnabled(startMagnitude == endMagnitude);
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies the opacity pair into GyroY and zeroes it in GyroXY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", model.getGyroXY().get("gryo.start.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity",   model.getGyroXY().get("gryo.end.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.opacity",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Clear zeroes the opacity pair in GyroXY without touching GyroX or GyroY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(),"gryo.end.opacity",   0));
						Project.getCurrent().execute(command);
					}
				});
				
				popupMenu.setVisible(true);
			}
		};
		opacity.element.from.text.addMenuDetectListener(listener);
		opacity.element.to.text.addMenuDetectListener(listener);
		
        // Registers only the opacity end field with TestBot; the start field is not registered.
        TestBot.INSTANCE.addControl("control.property.gyro.effect.opacity.end.text", opacity.element.to.text);
	}
	
	/**
	 * Binds this panel and its five sub-panels to a component; the menus need no rebuilding
	 * because they read the model field when they run.
	 */
	public void setComponent(ModelComponent obj) {
		this.model = obj;
		// A null obj throws NullPointerException here, after model has already been set to null.
		// The single flag enables or disables all five sub-panels alike.
		boolean enabled = model.getGyroEnabled();
		
		range.setEnabled(enabled);
		// Each sub-panel receives the component together with its GyroXY property set, so every
		// field in this panel edits XY values.
		range.setComponent(model, model.getGyroXY());
		
		dimension.setEnabled(enabled);
		dimension.setComponent(model, model.getGyroXY());
		
		position.setEnabled(enabled);
		position.setComponent(model, model.getGyroXY());
		
		rotate.setEnabled(enabled);
		rotate.setComponent(model, model.getGyroXY());
		
		opacity.setEnabled(enabled);
		opacity.setComponent(model, model.getGyroXY());
	}

	/**
	 * Disposes the previous right-click menu, if any, and builds a new empty one.
	 */
	private Menu newPopupMenu() {
		// Stores the new menu back in the field so the next call hands it over for disposal, which
		// keeps at most one menu from this panel alive.
		popupMenu = GyroEffect.newPopupMenu(popupMenu, getShell());
		return popupMenu;
	}
}
