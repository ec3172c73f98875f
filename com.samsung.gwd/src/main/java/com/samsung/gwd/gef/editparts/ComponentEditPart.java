/*
 * Binds a ModelComponent to a FigureComponent and keeps the figure's visibility, bounds, rotation,
 * centre and opacity in step with the model. refreshVisuals reads the model chain upward: a figure
 * shows only when every component from this one to the root passes getVisibilityOf, and its alpha
 * is the product of all those alphas. Between activate and deactivate the edit part listens to its
 * model, and a "redraw.figure" event refreshes this part and its subtree, then asks the editor to
 * redraw. getGyroValue uses convertValue to interpolate offsets from a Gyro's settings over two
 * consecutive ranges.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.figures.FigureComponent;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.UI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

class ComponentEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

    /**
     * Holds one set of interpolated results; the field defaults are no angle offset, alpha 255,
     * scale 100 and zero position, and getGyroValue overwrites all six.
     */
    public class GyroValue {
        double angleOffset = 0;
        double alpha = 255;
        double scaleX = 100;
        double scaleY = 100;
        double positionX = 0;
        double positionY = 0;
    }

    GyroValue gyroX;
    GyroValue gyroY;
    GyroValue gyroXY;
    GyroValue gyro; // for Generic Gyro

    /*
     * === Operation ===
     */
    protected IFigure createFigure() {
        return new FigureComponent();
    }

    protected void refreshVisuals() {
        // getVisibilityOf dereferences Project.getCurrent(), so without a current project nothing
        // is touched.
        if (Project.getCurrent() == null) {
            return;
        }

        ModelComponent model = (ModelComponent) getModel();
        FigureComponent figure = (FigureComponent) getFigure();

        boolean visible = true;
        // Walks from this model up through every parent, so a single hidden ancestor hides this
        // figure too.
        for (ModelComponent temp = model; temp != null; temp = temp.getParent()) {
            visible &= getVisibilityOf(temp);
        }
        if (!visible) {
            figure.setVisible(false);
            return;
        }

        figure.setVisible(true);

        figure.setRect(model.getRect());
        figure.setAngle(model.getAngle());
        figure.setLayout(new Rectangle(model.getFigureRect()));
        // Centre uses integer division, e.g. x=10, width=25 gives 10+12=22.
        figure.setCenter(model.getFigureRect().x + model.getFigureRect().width / 2, model.getFigureRect().y + model.getFigureRect().height / 2);

        // Set accumulated alpha
        int alpha = model.getAlpha();
        // Each ancestor scales the alpha by its own alpha/255; multiplying before dividing keeps
        // precision, e.g. 200 under a parent of 128 gives 25600/255 = 100.
        for (ModelComponent tmp = model; tmp.getParent() != null;) {
            tmp = tmp.getParent();
            alpha = alpha * tmp.getAlpha() / 255;
        }
        figure.setAlpha(alpha);
    }

    /**
     * A component is hidden if it or its condition is hidden, or if it is neither the editing
     * model nor an ancestor or descendant of it, so only the editing model's branch is shown.
     */
    boolean getVisibilityOf(ModelComponent model) {
        if (!model.isVisible() || !model.getCondition().isVisible()) {
            return false;
        } else if (!model.equals(Project.getCurrent().getEditingModel())
                && !model.isDescendantOf(Project.getCurrent().getEditingModel())
                && !model.isAncestorOf(Project.getCurrent().getEditingModel())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refreshes this figure, syncs child edit parts, then recurses; every child must be a
     * ComponentEditPart or the cast fails.
     */
    protected void refreshAll() {
        refreshVisuals();
        refreshChildren();
        for (Object editPart : getChildren()) {
            ((ComponentEditPart) editPart).refreshAll();
        }
    }

    /**
     * In this class the list is empty, so refreshChildren creates no children here.
     */
    protected List<ModelComponent> getModelChildren() {
        return Collections.emptyList();
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only this property name triggers a refresh; other events are ignored.
        if (event.getPropertyName() == "redraw.figure") {
            refreshAll();
            UI.getInstance().editor.eventFilter.redraw();
        }
    }

    /*
     * === Register Observer ===
     */
    public void activate() {
        // Registers on the model only after GEF activation, so events never reach an inactive
        // part.
        super.activate();
        Object model = getModel();
        if (model instanceof ModelComponent) {
            ((ModelComponent) getModel()).addPropertyChangeListener(this);
        }
    }

    /**
     * Unregisters before super.deactivate, mirroring activate, so the model stops notifying this
     * part.
     */
    public void deactivate() {
        Object model = getModel();
        if (model instanceof ModelComponent) {
            ((ModelComponent) getModel()).removePropertyChangeListener(this);
        }
        super.deactivate();
    }

    /*
     * === EditPolicy ===
     */
    protected void createEditPolicies() {
    }

    /**
     * Clamps value to [startValue, endValue], then maps it linearly onto [start, end], e.g. value
     * 75 over 50..100 onto 0..10 gives 5; if startValue equals endValue the ratio is 0/0, which is
     * NaN.
     */
    protected double convertValue(double value, double start, double end, double startValue, double endValue) {
        if (value < startValue) {
            value = startValue;
        } else if (value > endValue) {
            value = endValue;
        }
        return start + (end - start) * ((value - startValue) / (endValue - startValue));
    }
    
    /**
     * At or below the middle range the result moves from the start offsets to the model's own
     * values; above it, from the model's values to the end offsets, e.g. start range 0, middle 50,
     * start.scale.x 20 and value 25 give scaleX 120+(100-120)*0.5 = 110.
     */
    public GyroValue getGyroValue(Gyro gyro, int value) {
        GyroValue ret = new GyroValue();
        ModelComponent model = (ModelComponent)getModel();
        if (value <= gyro.get("gryo.middle.range")) {
            ret.angleOffset = convertValue(value, gyro.getDouble("gryo.start.angle") + model.getAngle(), model.getAngle(), gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
            // Opacity is a percentage turned into a 0..255 delta and added to the model alpha,
            // e.g. -50 becomes -127.5.
            ret.alpha = convertValue(value, gyro.get("gryo.start.opacity") * 255 / 100.0 + model.getAlpha(), model.getAlpha(), gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
            ret.scaleX = convertValue(value, gyro.get("gryo.start.scale.x") + 100, 100, gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
            ret.scaleY = convertValue(value, gyro.get("gryo.start.scale.y") + 100, 100, gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
            ret.positionX = convertValue(value, gyro.get("gryo.start.position.x"), 0, gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
            ret.positionY = convertValue(value, gyro.get("gryo.start.position.y"), 0, gyro.get("gryo.start.range"), gyro.get("gryo.middle.range"));
        }
        else {
            // Mirror of the lower branch: at the middle range every value equals the model's own,
            // and the end offsets are reached at the end range.
            ret.angleOffset = convertValue(value, model.getAngle(), gyro.getDouble("gryo.end.angle") + model.getAngle(), gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
            ret.alpha = convertValue(value, model.getAlpha(), gyro.get("gryo.end.opacity") * 255 / 100.0 + model.getAlpha(), gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
            ret.scaleX = convertValue(value, 100, gyro.get("gryo.end.scale.x") + 100, gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
            ret.scaleY = convertValue(value, 100, gyro.get("gryo.end.scale.y") + 100, gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
            ret.positionX = convertValue(value, 0, gyro.get("gryo.end.position.x"), gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
            ret.positionY = convertValue(value, 0, gyro.get("gryo.end.position.y"), gyro.get("gryo.middle.range"), gyro.get("gryo.end.range"));
        }
        
        return ret;
    }
}
