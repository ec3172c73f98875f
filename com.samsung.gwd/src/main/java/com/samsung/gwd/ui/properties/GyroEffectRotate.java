/*
 * Builds a panel for editing a gyro effect's start and end rotation angles and sends each accepted
 * edit to the current project as SetGyroPropertyCommand commands. Text typed in the "from" or "to"
 * field is parsed, given the column's sign toggle unless it starts with '+', and clamped to ±9999.
 * The value is then written either alone or, when sync is on, together with the opposite angle in
 * one CompoundCommand. setComponent must run before any edit, since both text listeners use the
 * model and gyro it stores. While the panel is deactivated, a transparent overlay covers it and
 * reports a request to activate through the one registered listener.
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

public class GyroEffectRotate extends Composite {

    /**
     * Panel height in pixels; it equals the 78-pixel height given to the overlay.
     */
    static final int                 HEIGHT      = 78;

    /**
     * Used as the source of the PropertyChangeEvent fired when the overlay's "Activate" item is
     * chosen.
     */
    public static final String       ACTIVATED   = "activated";
    public static final String       DEACTIVATED = "deactivated";
    private ModelComponent           model;
    private Gyro                     gyro;
    private ShadowedLabel            lblRotate;
    /**
     * When true, an edit to either angle also rewrites the other angle in the same compound
     * command.
     */
    private boolean                  sync;
    GyroEffectRowElement             element     = new GyroEffectRowElement(this, SWT.NONE);
    Composite                        overlay;
    private PropertyChangeListener   listener;
    private Menu                     popupMenu;
    /**
     * X position of the current-angle readout, which sits between the from column (x 25) and the
     * to column (x 155).
     */
    private static final int         MIDDLE_TEXT_ALIGN    = 105;

    public GyroEffectRotate(Composite parent, int style) {
        super(parent, style);
        element.setBounds(0, 20, 250, 38);
        element.setLabel("Rotate:");
        element.setPostImg(RM.getPluginImage("icn_rotate_angle.png"));

        lblRotate = new ShadowedLabel(this, SWT.NONE);
        lblRotate.setAlignment(SWT.CENTER);
        // A y of 39 is the row's y of 20 plus the columns' offset of 19 inside it, so the readout
        // lines up with the two text fields.
        lblRotate.setBounds(MIDDLE_TEXT_ALIGN, 39, 40, 19);
        lblRotate.setFont(C.font.DEFAULT_10_REGULAR);
        lblRotate.setForeground(RM.getColor(178, 180, 180));
        lblRotate.setShadowLocation(0, 1);
        // The row element overlaps the readout, so the label is raised to stay visible.
        lblRotate.moveAbove(element);

        element.from.text.addPropertiesTextListner(new PropertiesTextListener() {
            @Override
            public void textOnChanging(String value) {
            }

            @Override
            public void textChanged(String txt) {
                double value;
                try {
                    value = Double.parseDouble(txt);
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as "" or a lone "-", is ignored and no
                    // command is issued.
                    return;
                }

                // Without an explicit '+', the sign toggle decides the sign
                if( ! txt.startsWith("+")) {
                    // For example, "45" with the minus toggle becomes -45, while "+45" stays 45; a
                    // typed "-45" is already negative, so it is not flipped.
                    if (value > 0 && element.from.getSign() == GyroEffectColumnElement.SIGN_MINUS) value *= -1;
                }

                // For example, -12000 shows the tooltip and is stored as -9999.
                if(value < -9999)
                {
                    Tooltip.showTooltip(element.from.text,String.format("Minimum rotate must be greater than %d", -10000),2);
                    value = -9999;
                }
                else if(value > 9999)
                {
                    Tooltip.showTooltip(element.from.text,String.format("Maximum rotate must be less than %d", 10000),2);
                    value = 9999;
                }

                // The end angle is the to column's getSignedValue of the new value, and both sets
                // form one compound command.
                if (sync) {
                    CompoundCommand command = new CompoundCommand();
                    command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.angle", value));
                    command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.angle",element.to.getSignedValue(value)));
                    Project.getCurrent().execute(command);
                } else {
                    Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.angle", value));
                }
            }
        } );
        // Only digits, '.', '-' and '+' are accepted; malformed combinations are rejected later by
        // the parse.
        element.from.text.setInputPattern( "^[0-9.\\-+]*$" );

        element.to.text.addPropertiesTextListner(new PropertiesTextListener() {
            @Override
            public void textOnChanging(String value) {
            }

            @Override
            public void textChanged(String txt) {
                double value;
                try {
                    value = Double.parseDouble(txt);
                } catch (NumberFormatException e) {
                	return;
                }

                // Without an explicit '+', the sign toggle decides the sign
                if( ! txt.startsWith("+")) {
                    // Same sign rule as the from field, using the to column's toggle.
                    if (value > 0 && element.to.getSign() == GyroEffectColumnElement.SIGN_MINUS) value *= -1;
                }

                if(value < -9999)
                {
                    Tooltip.showTooltip(element.to.text,String.format("Minimum rotate must be greater than %d", -10000),2);
                    value = -9999;
                }
                else if(value > 9999)
                {
                    Tooltip.showTooltip(element.to.text,String.format("Maximum rotate must be less than %d", 10000),2);
                    value = 9999;
                }

                // Mirrors the from listener: the start angle comes from the from column's
                // getSignedValue of the new end value.
                if (sync) {
                    CompoundCommand command = new CompoundCommand();
                    command.add(new SetGyroPropertyCommand(model, gyro, "gryo.start.angle",element.from.getSignedValue(value)));
                    command.add(new SetGyroPropertyCommand(model, gyro, "gryo.end.angle", value));
                    Project.getCurrent().execute(command);
                } else {
                    Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.angle", value));
                }
            }

        });
        element.to.text.setInputPattern( "^[0-9.\\-+]*$" );

        // Covers the panel while deactivated and offers an "Activate" context menu
        overlay = new Composite(this,SWT.NO_BACKGROUND | SWT.ON_TOP);
        // Spans the whole 250x78 panel so it catches every click while shown.
        overlay.setBounds(0, 0, 250, 78);
        // Places the overlay above all its siblings, so it stays on top of the row and the
        // readout.
        overlay.moveAbove(null);
        overlay.addMenuDetectListener(new MenuDetectListener() {
          public void menuDetected(MenuDetectEvent e) {
            // The previous popup is passed to GyroEffect.newPopupMenu, and one "Activate" item is
            // added to the menu it returns.
            popupMenu = GyroEffect.newPopupMenu(popupMenu, getShell());

            MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
            menuItem.setText("Activate");

            menuItem.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    // Only one listener is kept, and it may never have been registered.
                    if (listener != null)
                        listener.propertyChange(new PropertyChangeEvent(ACTIVATED, null, null, null));
                }
            });
            popupMenu.setVisible(true);
          }
        });

        // Hidden at first, so the panel starts usable until setActivated(false) is called.
        overlay.setVisible(false);
    }

    /**
     * Splits each angle into the column's sign toggle and an absolute value in its text field; for
     * example, -30 sets the minus sign and shows "30.0". A disabled panel shows 0 for both angles
     * instead of the gyro's values.
     */
    public void setComponent(ModelComponent model, Gyro gyro) {
        this.model = model;
        this.gyro = gyro;
        double initAngle;
        double finalAngle;

        if (this.isEnabled()) {
            initAngle = gyro.getDouble("gryo.start.angle");
            finalAngle = gyro.getDouble("gryo.end.angle");
        }
        else {
            initAngle = 0;
            finalAngle = 0;
        }

        element.from.setSign(initAngle);
        element.to.setSign(finalAngle);

        initAngle = Math.abs(initAngle);
        finalAngle =Math.abs(finalAngle);

        element.from.text.setText(String.valueOf(initAngle));
        element.to.text.setText(String.valueOf(finalAngle));

        element.from.setEnabled(this.isEnabled());
        // The readout shows the model's own angle to one decimal place, separate from the two gyro
        // angles.
        lblRotate.setText(String.format("%.1f", model.getAngle()));
        element.to.setEnabled(this.isEnabled());
    }

    public void syncFromTo(boolean sync) {
        this.sync = sync;
    }

    /**
     * Deactivating shows the overlay and disables both fields, so edits can come back only through
     * the "Activate" menu.
     */
    public void setActivated(boolean activated) {
        overlay.setVisible(!activated);
        element.from.setEnabled(activated);
        element.to.setEnabled(activated);
    }

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void addActivatedListener(PropertyChangeListener listener) {
        this.listener = listener;
    }

}
