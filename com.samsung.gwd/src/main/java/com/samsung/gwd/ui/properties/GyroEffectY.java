/*
 * Builds the Gyro Y property panel as five stacked sections (range, dimension, position, rotate
 * and opacity), separated by one-pixel rows, and binds each section to the Gyro Y settings of one
 * model component. Right-clicking a section's start or end field opens a freshly built menu. From
 * it the user can move that property's start and end values to the Gyro XY or Gyro X settings,
 * clear them, or activate the section. Every value change goes through one CompoundCommand
 * executed on the current project. Activation first asks for confirmation in a warning popup, then
 * zeroes the matching Gyro X values. setComponent must run before any menu or activation handler,
 * because those handlers dereference the model field it sets.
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

/**
 * Gyro Y effect property panel.
 */
public class GyroEffectY extends Composite {

/**
 * Holds only the most recently created separator, because each separator block reassigns it; the
 * earlier separators stay alive as children of this composite.
 */
private CLabel lblSeparator;

/**
 * Section panels, created in the constructor in top-to-bottom order; the menu handlers read their
 * nested from/to text fields.
 */
GyroEffectRange	range;
GyroEffectDimension dimension;
GyroEffectPosition position;
GyroEffectRotate rotate;
GyroEffectOpacity opacity;

/**
 * Component whose Gyro Y settings are shown; it is null until setComponent is called, and every
 * menu action and activate method dereferences it.
 */
ModelComponent model;

/**
 * The most recent right-click menu. It is disposed when the next one is built.
 */
private Menu popupMenu;


/**
 * Lays out the sections at fixed 250-pixel width by accumulating topY, then wires activation
 * listeners, right-click menus and test-bot control keys for each section.
 */
public GyroEffectY(Composite parent, int style) {
    super(parent, style);

    // Running top edge. With the heights used below it takes the values 0, 78, 200, 322 and 400,
    // so the opacity section ends at 459.
    int topY = 0;

    range = new GyroEffectRange(this, SWT.NONE);
    range.setBounds(0, topY, 250, 78);
    topY += 78;

    // separator
    lblSeparator = new CLabel(this, SWT.NONE);
    // The separator is a one-pixel-high CLabel whose foreground and background share one color, so
    // it draws as a solid line.
    lblSeparator.setTopMargin(0);
    lblSeparator.setForeground(RM.getColor(45, 46, 48));
    lblSeparator.setBottomMargin(0);
    lblSeparator.setBackground(RM.getColor(45, 46, 48));
    // The separator is given the same top as the section created next, so the two start on the
    // same row.
    lblSeparator.setBounds(0, topY, 250, 1);

    dimension = new GyroEffectDimension(this, SWT.NONE);
    dimension.setBounds(0, topY, 250, 122);
    dimension.syncFromTo(true);
    // The panel reacts only when the event's source equals the string "activated"; any other
    // source is ignored.
    dimension.addActivatedXListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activateDimensionX();
            }
        }
    });
    dimension.addActivatedYListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activateDimensionY();
            }
        }
    });

    // Shared by the start and end scale-x fields. It builds a new menu on every right-click, so
    // the Activate item's enabled state reflects the fields as they are at that moment.
    MenuDetectListener mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            // Disposes the previous menu before building this one, so only one right-click menu
            // exists at a time.
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    // The two copies and the two zeroings form one compound command, so a single
                    // undo on the project restores both the Gyro XY and the Gyro Y values.
                    CompoundCommand cc = new CompoundCommand();
                    // Copies are added before the zeroing commands; in the reverse order the
                    // values read from Gyro Y would already be zero when copied.
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.scale.x", model.getGyroY().get("gryo.start.scale.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.scale.x", model.getGyroY().get("gryo.end.scale.x")));
                    // After the move, Gyro Y keeps 0 for both ends of scale x, the same value that
                    // Clear writes.
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", model.getGyroY().get("gryo.start.scale.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x", model.getGyroY().get("gryo.end.scale.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            // The item naming this panel's own tab is created disabled and has no listener, so it
            // only completes the list of targets.
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            // Clear writes 0 to both ends of the property in Gyro Y only and leaves Gyro X and
            // Gyro XY unchanged.
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            // Activate is enabled only while the section's start text field is disabled. For
            // example, a disabled scale-x start field makes it clickable, while an enabled one
            // greys it out.
            mi.setEnabled(!dimension.x.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activateDimensionX();
                }
            });

            // Shows the menu once all five items are added; selecting an item runs its listener.
            menu.setVisible(true);
        }
    };
    // The same listener instance serves both the start and the end field, so either field gives
    // the same menu.
    dimension.x.from.text.addMenuDetectListener(mdl);
    dimension.x.to.text.addMenuDetectListener(mdl);
    // Reassigning mdl does not affect the listener already added to the scale-x fields; each field
    // pair keeps the instance it was given.
    mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    // Same move as for scale x, but with the scale-y keys, so the x and y halves
                    // of the dimension section are moved independently.
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.scale.y", model.getGyroY().get("gryo.start.scale.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.scale.y", model.getGyroY().get("gryo.end.scale.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", model.getGyroY().get("gryo.start.scale.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y", model.getGyroY().get("gryo.end.scale.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.scale.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.scale.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            mi.setEnabled(!dimension.y.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activateDimensionY();
                }
            });

            menu.setVisible(true);
        }
    };
    dimension.y.from.text.addMenuDetectListener(mdl);
    dimension.y.to.text.addMenuDetectListener(mdl);

    // Registers the dimension start-y field with the test bot under a string key, so automated
    // tests can find the widget by that key.
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.dimension.start.y.text", dimension.y.from.text);

    // Advances past the dimension section's 122 pixels, from 78 to 200.
    topY += 122;

    // separator
    lblSeparator = new CLabel(this, SWT.NONE);
    lblSeparator.setTopMargin(0);
    lblSeparator.setForeground(RM.getColor(45, 46, 48));
    lblSeparator.setBottomMargin(0);
    lblSeparator.setBackground(RM.getColor(45, 46, 48));
    lblSeparator.setBounds(0, topY, 250, 1);

    // Position uses the same 122-pixel height as dimension and the same per-axis activation
    // listeners.
    position = new GyroEffectPosition(this, SWT.NONE);
    position.setBounds(0, topY, 250, 122);
    position.syncFromTo(true);
    position.addActivatedXListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activatePositionX();
            }
        }
    });
    position.addActivatedYListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activatePositionY();
            }
        }
    });

    // Right-click menu for the position-x fields. It matches the scale menus except for the
    // gryo.start.position.x and gryo.end.position.x keys.
    mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.position.x", model.getGyroY().get("gryo.start.position.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.position.x", model.getGyroY().get("gryo.end.position.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", model.getGyroY().get("gryo.start.position.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x", model.getGyroY().get("gryo.end.position.x")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.x", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.x", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            mi.setEnabled(!position.x.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activatePositionX();
                }
            });

            menu.setVisible(true);
        }
    };
    // Shared by the position-x start and end fields before mdl is reassigned for the y fields.
    position.x.from.text.addMenuDetectListener(mdl);
    position.x.to.text.addMenuDetectListener(mdl);
    // Right-click menu for the position-y fields, using the position.y keys.
    mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.position.y", model.getGyroY().get("gryo.start.position.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.position.y", model.getGyroY().get("gryo.end.position.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", model.getGyroY().get("gryo.start.position.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y", model.getGyroY().get("gryo.end.position.y")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.position.y", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.position.y", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            mi.setEnabled(!position.y.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activatePositionY();
                }
            });

            menu.setVisible(true);
        }
    };
    position.y.from.text.addMenuDetectListener(mdl);
    position.y.to.text.addMenuDetectListener(mdl);

    // Each of the four position text fields is registered under its own test-bot key.
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.position.start.x.text", position.x.from.text);
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.position.end.x.text", position.x.to.text);
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.position.start.y.text", position.y.from.text);
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.position.end.y.text", position.y.to.text);

    // Advances past position, from 200 to 322.
    topY += 122;
    // separator
    lblSeparator = new CLabel(this, SWT.NONE);
    lblSeparator.setTopMargin(0);
    lblSeparator.setForeground(RM.getColor(45, 46, 48));
    lblSeparator.setBottomMargin(0);
    lblSeparator.setBackground(RM.getColor(45, 46, 48));
    lblSeparator.setBounds(0, topY, 250, 1);

    // Rotate has a single activation listener rather than an x/y pair, so it has only one menu and
    // one activate method.
    rotate = new GyroEffectRotate(this, SWT.NONE);
    rotate.setBounds(0, topY, 250, 78);
    rotate.syncFromTo(true);
    rotate.addActivatedListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activateRotate();
            }
        }
    });

    // Right-click menu for the rotate start and end fields, working with the angle keys.
    mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    // Angles are read with getDouble rather than get, and the zeroing below uses
                    // the double literal 0d, while the other properties use get and the int 0.
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.angle", model.getGyroY().getDouble("gryo.start.angle")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.angle", model.getGyroY().getDouble("gryo.end.angle")));
                    // The Gyro Y angles are zeroed as doubles after the copy, in the same compound
                    // command.
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", 0d));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle", 0d));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", model.getGyroY().getDouble("gryo.start.angle")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle", model.getGyroY().getDouble("gryo.end.angle")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", 0d));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle", 0d));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.angle", 0d));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.angle", 0d));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            // Rotate's fields are reached through element rather than x/y, since the section has
            // one axis.
            mi.setEnabled(!rotate.element.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activateRotate();
                }
            });

            menu.setVisible(true);
        }
    };
    // The rotate start and end fields share this listener.
    rotate.element.from.text.addMenuDetectListener(mdl);
    rotate.element.to.text.addMenuDetectListener(mdl);

    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.rotate.start.text", rotate.element.from.text);
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.rotate.end.text", rotate.element.to.text);

    // Advances past rotate's 78 pixels, from 322 to 400.
    topY += 78;
    // separator
    lblSeparator = new CLabel(this, SWT.NONE);
    lblSeparator.setTopMargin(0);
    lblSeparator.setForeground(RM.getColor(45, 46, 48));
    lblSeparator.setBottomMargin(0);
    lblSeparator.setBackground(RM.getColor(45, 46, 48));
    lblSeparator.setBounds(0, topY, 250, 1);

    opacity = new GyroEffectOpacity(this, SWT.NONE);
    // Opacity is the last and shortest section, at 59 pixels, so the panel content ends at 459.
    opacity.setBounds(0, topY, 250, 59);
    opacity.syncFromTo(true);
    opacity.addActivatedListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getSource().equals("activated")) {
                activateOpacity();
            }
        }
    });

    // Right-click menu for the opacity fields, using the opacity keys and int values, like the
    // scale and position menus.
    mdl = new MenuDetectListener() {
        public void menuDetected(MenuDetectEvent e) {
            Menu menu = newPopupMenu();
            MenuItem mi = null;

            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro XY");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.start.opacity", model.getGyroY().get("gryo.start.opacity")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroXY(), "gryo.end.opacity", model.getGyroY().get("gryo.end.opacity")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro X");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", model.getGyroY().get("gryo.start.opacity")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity", model.getGyroY().get("gryo.end.opacity")));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Move to Gyro Y");
            mi.setEnabled(false);
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Clear");
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    CompoundCommand cc = new CompoundCommand();
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.start.opacity", 0));
                    cc.add(new SetGyroPropertyCommand(model, model.getGyroY(), "gryo.end.opacity", 0));
                    Project.getCurrent().execute(cc);
                }
            });
            mi = new MenuItem(menu, SWT.PUSH);
            mi.setText("Activate");
            // Enabled only while the opacity start field is disabled, the same rule as the other
            // Activate items.
            mi.setEnabled(!opacity.element.from.text.isEnabled());
            mi.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    activateOpacity();
                }
            });

            menu.setVisible(true);
        }
    };
    // The opacity start and end fields share this listener; it is the last of the six menu
    // listeners.
    opacity.element.from.text.addMenuDetectListener(mdl);
    opacity.element.to.text.addMenuDetectListener(mdl);

    // Registers both opacity fields with the test bot; these are the last controls registered.
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.opacity.start.text", opacity.element.from.text);
    TestBot.INSTANCE.addControl("control.property.gyro.effect.y.opacity.end.text", opacity.element.to.text);
}

/**
 * Binds every section to the given component's Gyro Y settings. It then marks each section active
 * when the same property in the Gyro X settings is not dirty.
 */
public void setComponent(ModelComponent obj) {
    model = obj;

    // One flag from the model enables or disables all five sections together.
    boolean enabled = model.getGyroEnabled();
    range.setEnabled(enabled);
    range.setComponent(model, model.getGyroY());

    dimension.setEnabled(enabled);
    dimension.setComponent(model, model.getGyroY());
    // The activation flags are set only when the model returns non-null Gyro X settings; otherwise
    // each section keeps its previous activation state.
    if (model.getGyroX() != null) {
        // A property is active here exactly when Gyro X does not report it dirty. For example,
        // isScaleXDirty() returning true makes setActivatedX(false).
        dimension.setActivatedX(!model.getGyroX().isScaleXDirty());
        dimension.setActivatedY(!model.getGyroX().isScaleYDirty());
    }

    position.setEnabled(enabled);
    position.setComponent(model, model.getGyroY());
    if (model.getGyroX() != null) {
        position.setActivatedX(!model.getGyroX().isPositionXDirty());
        position.setActivatedY(!model.getGyroX().isPositionYDirty());
    }

    rotate.setEnabled(enabled);
    rotate.setComponent(model, model.getGyroY());
    // Range has no activation step; rotate and opacity each set one flag from the angle and
    // opacity dirty checks.
    if (model.getGyroX() != null) rotate.setActivated(!model.getGyroX().isAngleDirty());

    opacity.setEnabled(enabled);
    opacity.setComponent(model, model.getGyroY());
    if (model.getGyroX() != null) opacity.setActivated(!model.getGyroX().isOpacityDirty());
}

/**
 * Reached from the dimension x listener and from the Activate menu item; does nothing unless the
 * user answers YES in the warning popup.
 */
private void activateDimensionX() {
    // The popup's return value is compared with SWT.YES; any other answer leaves both the model
    // and the section unchanged.
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        // Zeroes scale x in the Gyro X settings, the other tab. Both writes run as one command so
        // they undo together.
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.x", 0));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.x", 0));
        Project.getCurrent().execute(cc);
        // Sets the section active only after the command has run, so a declined popup never leaves
        // the section active.
        dimension.setActivatedX(true);
    }
}

/**
 * Same confirmation, zeroing and activation as activateDimensionX, but for the scale-y keys and
 * the dimension's y half.
 */
private void activateDimensionY() {
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.scale.y", 0));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.scale.y", 0));
        Project.getCurrent().execute(cc);
        dimension.setActivatedY(true);
    }
}

/**
 * Zeroes both ends of position x in Gyro X after a YES answer, then activates the position x half.
 */
private void activatePositionX() {
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.x", 0));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.x", 0));
        Project.getCurrent().execute(cc);
        position.setActivatedX(true);
    }
}

/**
 * Zeroes both ends of position y in Gyro X after a YES answer, then activates the position y half.
 */
private void activatePositionY() {
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.position.y", 0));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.position.y", 0));
        Project.getCurrent().execute(cc);
        position.setActivatedY(true);
    }
}

/**
 * Zeroes the Gyro X angles with 0d after a YES answer, matching the double values the rotate menu
 * writes, then activates rotate.
 */
private void activateRotate() {
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.angle", 0d));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.angle", 0d));
        Project.getCurrent().execute(cc);
        rotate.setActivated(true);
    }
}

/**
 * Zeroes the Gyro X opacity values with int 0 after a YES answer, then activates the opacity
 * section.
 */
private void activateOpacity() {
    if (openGyroTabActivateWarning() == SWT.YES) {
        CompoundCommand cc = new CompoundCommand();
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.start.opacity", 0));
        cc.add(new SetGyroPropertyCommand(model, model.getGyroX(), "gryo.end.opacity", 0));
        Project.getCurrent().execute(cc);
        opacity.setActivated(true);
    }
}

/**
 * Disposes the previous right-click menu, if any, and builds a new empty one.
 */
private Menu newPopupMenu() {
    // Passes the old menu to the shared helper, which disposes it and returns the new one; storing
    // it lets the next right-click dispose this menu.
    popupMenu = GyroEffect.newPopupMenu(popupMenu, getShell());
    return popupMenu;
}

/**
 * Opens a modal warning on the application's main shell, with its text taken from PropertyManager,
 * and returns the answer code that the activate methods compare with SWT.YES.
 */
private int openGyroTabActivateWarning() {
    return MessagePopup.open(
        Application.getMainShell(),
        6336,
        "Gyro_tab_activate_warning",
        64,
        C.str.WARNING,
        PropertyManager.getString("delete_data_in_other_tab_warning"));
}
}
