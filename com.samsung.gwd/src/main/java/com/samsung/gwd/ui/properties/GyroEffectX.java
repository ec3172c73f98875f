/*
 * Builds a fixed-width column of gyro effect editors (range, dimension, position, rotate, opacity)
 * bound to a component's gyro X data. Each editor is stacked by a running y offset, and every
 * editor but range is preceded by a one-pixel separator. Right-clicking a from/to text field opens
 * a menu whose actions run undoable compound commands through the current project: moving the
 * start/end pair from gyro X to gyro XY or gyro Y, zeroing it, or activating the section.
 * Activation asks for confirmation, zeroes the matching pair in gyro Y, and marks the section
 * active. setComponent must run before any menu or activation action, since those handlers
 * dereference the model it stores.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetGyroPropertyCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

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

public class GyroEffectX extends Composite {
	/**
	 * Reassigned for each separator, so after construction it refers only to the last one built;
	 * the earlier labels stay alive as children of this composite.
	 */
	private CLabel lblSeparator;
	/**
	 * Top editor, bound to gyro X in setComponent; it has no right-click menu or activation
	 * listener here.
	 */
	GyroEffectRange range;

	GyroEffectDimension dimension;

	GyroEffectPosition position;

	GyroEffectRotate rotate;

	GyroEffectOpacity opacity;

	/**
	 * Null until setComponent runs; every menu action and activate method reads gyro X, gyro XY
	 * and gyro Y through it.
	 */
	ModelComponent model;

	/**
	 * The most recent right-click menu. It is disposed when the next one is built.
	 */
	private Menu popupMenu;

	/**
	 * Create the composite.
	 */
	public GyroEffectX(Composite parent, int style) {
		super(parent, style);
		// Running top offset. Sections sit at y 0, 78, 200, 322 and 400 with heights 78, 122, 122,
		// 78 and 59, so the column ends at y 459.
		int nextY = 0;

		range = new GyroEffectRange(this, SWT.NONE);
		range.setBounds(0, nextY, 250, 78);
		nextY += 78;

		// The separator is placed at the current offset, and the next section starts at the same
		// y, so the one-pixel line shares the section's top row.
		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, nextY, 250, 1);

		dimension = new GyroEffectDimension(this, SWT.NONE);
		dimension.setBounds(0, nextY, 250, 122);
		// Called with true for every editor before its listeners are attached.
		dimension.syncFromTo(true);
		// The editor reports activation through this listener; events whose source is not equal to
		// "activated" are ignored.
		dimension.addActivatedXListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activateDimensionX();
			}
		});
		dimension.addActivatedYListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activateDimensionY();
			}
		});
		// One listener instance serves both the from and to fields of the X scale, so
		// right-clicking either field shows the same menu, built fresh on each right-click.
		MenuDetectListener listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				// This local shadows the field; newPopupMenu has already stored the same menu in
				// the field so the next right-click can dispose it.
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						// The start and end values are read from gyro X while the commands are
						// built, before any of them executes, so zeroing gyro X afterwards cannot
						// affect the copied values; the compound runs as one project command.
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.scale.x", model.getGyroX().get("gryo.start.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.scale.x", model.getGyroX().get("gryo.end.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				// Built with no selection listener and then disabled, so it cannot act.
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", model.getGyroX().get("gryo.start.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x", model.getGyroX().get("gryo.end.scale.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				// Zeroes only the gyro X pair; gyro XY and gyro Y keep their values.
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				// Enabled only while the from field is disabled; once that field is enabled, the
				// item cannot be chosen.
				menuItem.setEnabled(!dimension.x.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						// Goes through the same confirmation and gyro Y reset as the editor's own
						// activation event.
						activateDimensionX();
					}
				});
				// Shows the menu at once; the items built above make it five entries in this
				// order.
				popupMenu.setVisible(true);
			}
		};
		dimension.x.from.text.addMenuDetectListener(listener);
		dimension.x.to.text.addMenuDetectListener(listener);

		// Same menu layout for the Y scale fields, moving and clearing the start/end pair stored
		// under the y scale keys.
		listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// As in the X handler, values come from gyro X and land in gyro XY before
						// gyro X is zeroed, all in one compound command.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.scale.y", model.getGyroX().get("gryo.start.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.scale.y", model.getGyroX().get("gryo.end.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", model.getGyroX().get("gryo.start.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y", model.getGyroX().get("gryo.end.scale.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				// Availability follows the Y scale from field, independently of the X axis.
				menuItem.setEnabled(!dimension.y.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						activateDimensionY();
					}
				});
				popupMenu.setVisible(true);
			}
		};
		dimension.y.from.text.addMenuDetectListener(listener);
		dimension.y.to.text.addMenuDetectListener(listener);
		// Registers the text field with TestBot under a string id; only the from fields of the
		// dimension editor are registered.
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.dimension.start.x.text",
				dimension.x.from.text);
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.dimension.start.y.text",
				dimension.y.from.text);

		
		// Advances past the dimension section (122 pixels), giving y 200 for the next separator
		// and position editor.
		nextY += 122;

		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, nextY, 250, 1);

		position = new GyroEffectPosition(this, SWT.NONE);
		position.setBounds(0, nextY, 250, 122);
		position.syncFromTo(true);
		// Position activation, like dimension, is reported separately for each axis and routed to
		// its own activate method.
		position.addActivatedXListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activatePositionX();
			}
		});

		position.addActivatedYListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activatePositionY();
			}
		});

		// Menu for the position X fields; each action works on the start/end pair under the
		// position x keys.
		listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Copies gyro X's position pair to gyro XY, then zeroes it in gyro X, as
						// one command.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.position.x", model.getGyroX().get("gryo.start.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.position.x", model.getGyroX().get("gryo.end.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Same move, but the destination is gyro Y instead of gyro XY.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", model.getGyroX().get("gryo.start.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x", model.getGyroX().get("gryo.end.position.x")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				// Follows the position X from field, so activating position Y does not change this
				// item.
				menuItem.setEnabled(!position.x.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						activatePositionX();
					}
				});
				popupMenu.setVisible(true);
			}
		};
		position.x.from.text.addMenuDetectListener(listener);
		position.x.to.text.addMenuDetectListener(listener);
		// Menu for the position Y fields, with the same four items driven by the position y keys.
		listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.position.y", model.getGyroX().get("gryo.start.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.position.y", model.getGyroX().get("gryo.end.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", model.getGyroX().get("gryo.start.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y", model.getGyroX().get("gryo.end.position.y")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				menuItem.setEnabled(!position.y.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						activatePositionY();
					}
				});
				popupMenu.setVisible(true);
			}
		};
		// Both the from and to Y fields share the listener just built, as with each other pair.
		position.y.from.text.addMenuDetectListener(listener);
		position.y.to.text.addMenuDetectListener(listener);
		// All four position fields are registered, unlike dimension, which registers only its from
		// fields.
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.position.start.x.text",
				position.x.from.text);
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.position.end.x.text",
				position.x.to.text);
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.position.start.y.text",
				position.y.from.text);
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.position.end.y.text",
				position.y.to.text);

		
		// Skips the position section, giving y 322 for the rotate separator and editor.
		nextY += 122;

		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, nextY, 250, 1);

		rotate = new GyroEffectRotate(this, SWT.NONE);
		rotate.setBounds(0, nextY, 250, 78);
		rotate.syncFromTo(true);
		// Rotate has a single element rather than X and Y parts, so one listener and one activate
		// method cover it.
		rotate.addActivatedListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activateRotate();
			}
		});
		// Menu for the rotate from/to fields; it works on the angle keys.
		listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Angles are read with getDouble and zeroed with (double)0, so they are
						// set as double values, whereas the other properties are zeroed with the
						// int 0.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.angle", model.getGyroX().getDouble("gryo.start.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.angle", model.getGyroX().getDouble("gryo.end.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", (double)0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle", (double)0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", model.getGyroX().getDouble("gryo.start.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle", model.getGyroX().getDouble("gryo.end.angle")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", (double)0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle", (double)0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Clear also sets double zeros, keeping the angle values typed as doubles.
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", (double)0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle", (double)0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				// Enabled only while the rotate from field is disabled.
				menuItem.setEnabled(!rotate.element.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						activateRotate();
					}
				});
				popupMenu.setVisible(true);
			}
		};
		rotate.element.from.text.addMenuDetectListener(listener);
		rotate.element.to.text.addMenuDetectListener(listener);
		// Both rotate fields are registered with TestBot.
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.rotate.start.text",
				rotate.element.from.text);
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.rotate.end.text",
				rotate.element.to.text);

		
		// Skips the 78-pixel rotate section, so the opacity separator and editor begin at y 400.
		nextY += 78;

		lblSeparator = new CLabel(this, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, nextY, 250, 1);

		opacity = new GyroEffectOpacity(this, SWT.NONE);
		// 59 pixels tall, the last section; nothing is placed below it.
		opacity.setBounds(0, nextY, 250, 59);
		opacity.syncFromTo(true);
		opacity.addActivatedListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getSource().equals("activated"))
					activateOpacity();
			}
		});
		// Menu for the opacity fields, acting on the opacity start/end keys with int zeros.
		listener = new MenuDetectListener() {
			
			@Override
			public void menuDetected(MenuDetectEvent e) {
				Menu popupMenu = newPopupMenu();
				MenuItem menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro XY");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Moves opacity from gyro X to gyro XY, then zeroes it in gyro X, in a
						// single command.
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.opacity", model.getGyroX().get("gryo.start.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.opacity", model.getGyroX().get("gryo.end.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro X");
				menuItem.setEnabled(false);
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Move to Gyro Y");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						// Same move with gyro Y as the destination.
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", model.getGyroX().get("gryo.start.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity", model.getGyroX().get("gryo.end.opacity")));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Clear");
				menuItem.addListener(SWT.Selection, new Listener() {
					
					@Override
					public void handleEvent(Event event) {
						CompoundCommand command = new CompoundCommand();
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", 0));
						command.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity", 0));
						Project.getCurrent().execute(command);
					}
				});
				menuItem = new MenuItem(popupMenu, SWT.POP_UP);
				menuItem.setText("Activate");
				// Enabled only while the opacity from field is disabled.
				menuItem.setEnabled(!opacity.element.from.text.isEnabled());
				menuItem.addListener(SWT.Selection, new Listener() {
					@Override
					public void handleEvent(Event event) {
						activateOpacity();
					}
				});
				popupMenu.setVisible(true);
			}
		};
		opacity.element.from.text.addMenuDetectListener(listener);
		opacity.element.to.text.addMenuDetectListener(listener);
		// Only the opacity end field is registered with TestBot.
		TestBot.INSTANCE.addControl(
				"control.property.gyro.effect.x.opacity.end.text",
				opacity.element.to.text);
	}

	/**
	 * Binds every editor to the given component's gyro X data and syncs activation flags from gyro
	 * Y; must be called before any menu action or activation.
	 */
	public void setComponent(ModelComponent component) {
		this.model = component;
		// One flag enables or disables all five editors together.
		boolean enabled = model.getGyroEnabled();
		range.setEnabled(enabled);
		range.setComponent(model, model.getGyroX());

		dimension.setEnabled(enabled);
		dimension.setComponent(model, model.getGyroX());
		// When gyro Y is null, the activation states are left untouched; otherwise they mirror
		// gyro Y's dirty flags.
		if(model.getGyroY() != null)
		{
			// A section counts as activated only when gyro Y's matching value is not dirty; for
			// example, a dirty X scale in gyro Y leaves dimension X inactive while Y may still be
			// active.
			dimension.setActivatedX(!model.getGyroY().isScaleXDirty());
			dimension.setActivatedY(!model.getGyroY().isScaleYDirty());
		}
		
		position.setEnabled(enabled);
		position.setComponent(model, model.getGyroX());
		if (model.getGyroY() != null) {
			position.setActivatedX(!model.getGyroY().isPositionXDirty());
			position.setActivatedY(!model.getGyroY().isPositionYDirty());
		}
		
		rotate.setEnabled(enabled);
		rotate.setComponent(model, model.getGyroX());
		// Rotate and opacity each have one activation flag, driven by the angle and opacity dirty
		// flags.
		if(model.getGyroY() != null)
			rotate.setActivated(!model.getGyroY().isAngleDirty());

		opacity.setEnabled(enabled);
		opacity.setComponent(model, model.getGyroX());
		if(model.getGyroY() != null)
			opacity.setActivated(!model.getGyroY().isOpacityDirty());
	}
	
	/**
	 * Activates dimension X after the user confirms. The gyro Y scale x pair is zeroed first, then
	 * the editor is marked active; declining the warning leaves both the data and the flag
	 * unchanged.
	 */
	private void activateDimensionX()
	{
		// Any result other than SWT.YES, including a dismissed popup, aborts.
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		// Only the gyro Y pair is reset; gyro X and gyro XY keep their values.
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", 0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x", 0));
		Project.getCurrent().execute(command);
		// Set after the command executes, so the flag is raised only once the gyro Y values have
		// been cleared.
		dimension.setActivatedX(true);
	}
	/**
	 * Same confirm, zero and mark sequence for the Y scale pair.
	 */
	private void activateDimensionY()
	{
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", 0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y", 0));
		Project.getCurrent().execute(command);
		dimension.setActivatedY(true);
	}
	/**
	 * Confirms, zeroes gyro Y's position x pair, then marks position X active.
	 */
	private void activatePositionX()
	{
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", 0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x", 0));
		Project.getCurrent().execute(command);
		position.setActivatedX(true);
	}

	/**
	 * Confirms, zeroes gyro Y's position y pair, then marks position Y active.
	 */
	private void activatePositionY()
	{
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", 0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y", 0));
		Project.getCurrent().execute(command);
		position.setActivatedY(true);
	}

	/**
	 * Confirms, zeroes gyro Y's angle pair using double zeros, then marks rotate active.
	 */
	private void activateRotate()
	{
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", (double)0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle", (double)0));
		Project.getCurrent().execute(command);
		rotate.setActivated(true);
	}

	/**
	 * Confirms, zeroes gyro Y's opacity pair, then marks opacity active.
	 */
	private void activateOpacity()
	{
		if(openGyroTabActivateWarning() != SWT.YES)
		{
			return;
		}
		CompoundCommand command = new CompoundCommand();
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", 0));
		command.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity", 0));
		Project.getCurrent().execute(command);
		opacity.setActivated(true);
	}

	/**
	 * Opens a warning popup on the main shell with a localized message and returns the button code
	 * chosen; each caller continues only on SWT.YES.
	 */
	private int openGyroTabActivateWarning()
	{
		// The id, key and default button are passed as they stand; the message text comes from
		// PropertyManager.
		return MessagePopup.open(Application.getMainShell(), 6336, "Gyro_tab_activate_warning", SWT.YES, C.str.WARNING,
				PropertyManager.getString("delete_data_in_other_tab_warning"));
	}

	/**
	 * Disposes the previous right-click menu, if any, and builds a new empty one.
	 */
	private Menu newPopupMenu() {
		// The field must be overwritten with the new menu, or the next call would pass a stale
		// menu and leave this one undisposed.
		popupMenu = GyroEffect.newPopupMenu(popupMenu, getShell());
		return popupMenu;
	}
}
