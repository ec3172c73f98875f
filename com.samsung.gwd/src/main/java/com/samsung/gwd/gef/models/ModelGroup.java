/*
 * A component that groups children. Its bounds are always the box around them, and resizing it
 * moves and scales each child in proportion, measured from a snapshot that update takes. The
 * group's own condition is set to DEACTIVATED and rotation is disabled. Visibility, locking and
 * redraw requests are passed to every child.
 */
package com.samsung.gwd.gef.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;

public class ModelGroup extends ModelComponent {
	/**
	 * Whether the group's layer row is expanded in the layer list.
	 */
	public boolean folderOpen;

	/**
	 * Group bounds and child rects as of the last update; every setRect call scales from these
	 * rather than from the previous call's results.
	 */
	private Rectangle groupOriginalRect;
	private Map<ModelComponent, Rectangle> rectMap = new HashMap<ModelComponent, Rectangle>();

	public ModelGroup(ModelComponent parent) {
		super(parent);
		this.getCondition().setSource(Condition.DEACTIVATED);
	}

	public ModelGroup(ModelComponent parent, List<ModelComponent> children) {
		super(parent);
		group(children);
		this.getCondition().setSource(Condition.DEACTIVATED);
	}

	public ModelGroup(ModelComponent parent, ModelGroup obj) {
		super(parent, obj);
		this.getCondition().setSource(Condition.DEACTIVATED);
		update();
	}

	/**
	 * Recomputed from the children's rect fields on every call, ignoring the stored rect.
	 */
	@Override
	public Rectangle getRect() {
	    int left = 9999, right = -9999;
	    int up = 9999, down = -9999;

	    for(ModelComponent child : children) {
	    	if(child.rect.x < left) left = child.rect.x;
	    	if(child.rect.x + child.rect.width > right) right = child.rect.x + child.rect.width;
	    	if(child.rect.y < up) up = child.rect.y;
	    	if(child.rect.y + child.rect.height > down) down = child.rect.y + child.rect.height;
	    }

	    return new Rectangle(left, up, right - left, down - up);
	}

	@Override
	public void setRect(Rectangle rect) {
		// Each child keeps its relative position: new x = old x + xDiff + (old x - group x) *
		// (wRatio - 1). With the group at (0,0,100,100), a child at x 50 with width 10, and a new
		// rect at x 10 with width 200, the child moves to x 110 with width 20.
		int xDiff = rect.x - groupOriginalRect.x;
		int yDiff = rect.y - groupOriginalRect.y;
		double wRatio = (double)rect.width / (double)groupOriginalRect.width;
		double hRatio = (double)rect.height / (double)groupOriginalRect.height;

		for(ModelComponent child : getChildren()) {
			Rectangle childRect = rectMap.get(child);
			// A child not in the snapshot is measured now and cached.
			if (childRect == null) {
				childRect = child.getRect();
				rectMap.put(child, childRect);
			}
			child.setRect((int)(childRect.x + xDiff + (childRect.x - groupOriginalRect.x) * (wRatio - 1)),
			(int)(childRect.y + yDiff + (childRect.y - groupOriginalRect.y) * (hRatio - 1)),
			(int)(childRect.width * wRatio),
        	(int)(childRect.height * hRatio));
		}
		// Stores the bounds the scaled children really have, which can differ from rect after int
		// truncation.
		super.setRect(getRect());
	}

	/**
	 * setRect needs this snapshot, so it must be run after the children change; group and the copy
	 * constructor both call it.
	 */
	public void update() {
		rectMap.clear();
		for(ModelComponent child : children)
			rectMap.put(child, new Rectangle(child.rect));

	    int left = 9999, right = -9999;
	    int up = 9999, down = -9999;

	    for(ModelComponent child : children) {
	    	if(child.rect.x < left) left = child.rect.x;
	    	if(child.rect.x + child.rect.width > right) right = child.rect.x + child.rect.width;
	    	if(child.rect.y < up) up = child.rect.y;
	    	if(child.rect.y + child.rect.height > down) down = child.rect.y + child.rect.height;
	    }
	    Rectangle newRect = new Rectangle(left, up, right - left, down - up);
	    rect = newRect;
	    groupOriginalRect = newRect;
		super.setRect(getRect());
	}

	public void group(List<ModelComponent> children) {
		this.setChildren(children);
		update();
	}

	public void ungroup() {
		// Children are inserted into the parent at the group's index among its siblings before the
		// group itself is removed.
		this.parent.addChildren(this.getChildren(), this.getSiblings().indexOf(this));
		this.remove();
	}

	@Override
	public void setAngle(double angle) {
		return;
	}

	@Override
	public boolean isRotatable() {
		return false;
	}

	@Override
	public ModelGroup createClone(ModelComponent parent) {
		return new ModelGroup(parent, this);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		for(ModelComponent child : getChildren())
			child.setVisible(visible);
	}

    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        for(ModelComponent child : getChildren())
            child.setLocked(locked);
    }

    @Override
    public void firePropertyChange(String prop, Object oldValue, Object newValue) {
        super.firePropertyChange(prop, oldValue, newValue);

        // Only redraw requests are forwarded; children receive them with null values.
        if ( prop == "redraw.figure") {
            for(ModelComponent child : getChildren())
                child.firePropertyChange("redraw.figure", null, null);
        }
    }

	/**
	 * Left empty, and unlike setVisible it does not visit the children.
	 */
	@Override
	public void applyAmbient() {
	}

}
