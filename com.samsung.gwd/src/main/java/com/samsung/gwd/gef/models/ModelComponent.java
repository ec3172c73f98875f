/*
 * Abstract base for every node of a layer tree: each component holds an id and label, a bounding
 * rectangle clamped to ±9999 with sizes 1..9999, a rotation angle and alpha, flags, weather,
 * condition, action and gyro settings, plus a parent link and a child list. Geometry flows from
 * setRect, translate and setAngle into updatePolygon, which rebuilds the rotated corner polygon
 * and its axis-aligned figureRect. Property setters mark the node dirty, and refresh later walks
 * the tree firing one REDRAW_FIGURE per dirty node; structural edits set treeDirty on the root
 * instead. Removal is soft: remove() flags a node, getChildren hides it, and dispose() finally
 * drops it from its parent's list.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.properties.datatype.Alpha;
import com.samsung.gwd.ui.properties.datatype.Angle;
import com.samsung.gwd.ui.properties.datatype.ExprRectangle;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Weather;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.graphics.Color;

public abstract class ModelComponent {
	public static final String REDRAW_FIGURE = "redraw.figure";
	public static final String ID_CHANGED = "id.changed";
	public static final String VISIBLE_CHANGED = "visible.changed";
	public static final String LOCKED_CHANGED = "locked.changed";
	public static final String LAYOUT_COLOR_CHANGED = "layoutcolor.changed";
    //Global space pixels are between +/-9999.
    //Layer size range is [1~9999, 1~9999].
	static final int X_MAX = 9999;
	static final int X_MIN = -9999;
	static final int Y_MAX = 9999;
	static final int Y_MIN = -9999;
	static final int WIDTH_MAX = 9999;
	static final int WIDTH_MIN = 1;
	static final int HEIGHT_MAX = 9999;
	static final int HEIGHT_MIN = 1;
    public static final int MOVEMENT_EFFECT_NORMAL = 0;
    public static final int MOVEMENT_EFFECT_SWEEP = 1;
    public static final String NORMAL_EFFECT = "Normal";
    public static final String SWEEP_EFFECT = "Sweep";
	public static final boolean DEFAULT_VISIBLE = true;
	public static final boolean DEFAULT_LOCKED = false;
	public static final boolean DEFAULT_FIXED_RATIO = false;
	/**
	 * Listeners added through addPropertyChangeListener hear REDRAW_FIGURE, ID_CHANGED,
	 * VISIBLE_CHANGED, LOCKED_CHANGED and LAYOUT_COLOR_CHANGED from this component only; tree-wide
	 * events go through EventManager.INSTANCE instead.
	 */
	PropertyChangeSupport broadcaster = new PropertyChangeSupport(this);
	//Property Position
	private String id;
	private String label;
    Source source = Source.NONE;
	ModelComponent parent;
	/**
	 * Holds soft-removed children too; getChildren filters them out, and only dispose, removeChild
	 * or the move methods take entries out of this list.
	 */
	List<ModelComponent> children = new ArrayList<>();
	/**
	 * Unrotated bounds in global space; null until setRect or the copy constructor fills it, and
	 * updatePolygon needs it non-null.
	 */
	Rectangle rect;
	//Support ROI expression
	ExprRectangle exprRect = new ExprRectangle();
	//Support rotation expression
    Angle angle = new Angle();
	//Property Preview
	Color layoutColor = null;
	//Property Visual
	private boolean visible = DEFAULT_VISIBLE;
	private boolean locked = DEFAULT_LOCKED;
	private boolean button = false;
	private boolean fixedRatio = DEFAULT_FIXED_RATIO;
    //Support alpha expression
	private Alpha alpha = new Alpha();
	// Weather
	private String city;
	private double latitude;
	private double longitude;
	private int forecast;
	private String language;
	//Condition
	private Condition condition = new Condition("timeline");
	//Action
	private ActionConfig actionConfig;
	//Gyro
	private Gyro gyroX;
	private Gyro gyroY;
	private Gyro gyroXY;	
	/**
	 * Set by property setters and cleared by refresh, which turns it into one REDRAW_FIGURE event.
	 */
	private boolean dirty = false;
	/**
	 * Structural changes set this on the root (through getRoot) so the tree view can rebuild;
	 * clearTreeDirty resets it.
	 */
	private boolean treeDirty = false;
	//Figure Position
	Polygon polygon;
	/**
	 * Axis-aligned bounds of the rotated polygon, so it equals rect only when the angle is 0.
	 */
	Rectangle figureRect;
	Rectangle rectBak;//bakup for rect
	Rectangle figureRectBak;//bakup for figureRect
	Polygon polygonBak;
	/**
	 * Width divided by height from the last setRect made while fixedRatio was off.
	 */
	private double ratio;
	boolean primary = false;
	//Mode editing/resizing
	private boolean editing = false;
	private boolean resizing = false;
	/**
	 * Soft-removal flag read by getChildren; cleared again by restore.
	 */
	boolean removed = false;

	ModelComponent() {
	}
	
	/**
	 * addChild sets the parent link and thus runs createId, so the new node gets an id as soon as
	 * it is attached.
	 */
	ModelComponent(ModelComponent parent) {
		this.parent = parent;
		parent.addChild(this);
	}

	/**
	 * Copies obj into a new node under parent; the id is not copied, because addChild in
	 * this(parent) has already run createId and produced a fresh numbered one.
	 */
	ModelComponent(ModelComponent parent, ModelComponent obj) {
		this(parent);
		// Each child clone attaches itself to this through its own createClone, so the subtree is
		// rebuilt before the fields below are filled.
		for (ModelComponent model : obj.getChildren()) {
			model.createClone(this);
		}
		this.rect = new Rectangle(obj.rect);
        this.exprRect = new ExprRectangle(obj.exprRect.getX(), obj.exprRect.getY(), obj.exprRect.getMovementEffect());
		this.ratio = obj.ratio;
        // Alpha and angle are cloned so later edits do not leak between the copies; if cloning is
        // refused the objects are shared instead.
        try {
            this.alpha = obj.alpha.clone();
            this.angle = obj.angle.clone();
        } catch (CloneNotSupportedException e) {
            this.alpha = obj.alpha;
            this.angle = obj.angle;
        }
		// Runs only after rect and angle are both copied, because the polygon depends on both.
		updatePolygon();
		this.condition = new Condition(obj.condition);
		this.visible = obj.visible;
		this.locked = obj.locked;
		this.layoutColor = obj.layoutColor;
		this.button = obj.button;
		this.fixedRatio = obj.fixedRatio;
		this.city = obj.city;
		this.latitude = obj.latitude;
		this.longitude = obj.longitude;
		this.forecast = obj.forecast;
		this.language = obj.language;
		// Each gyro is deep-copied only when present, so a copy of a gyro-free node stays
		// gyro-free.
		if(obj.gyroX != null){
			this.gyroX = new Gyro(obj.gyroX);
		}
		if(obj.gyroY != null){
			this.gyroY = new Gyro(obj.gyroY);
		}
		if(obj.gyroXY != null){
			this.gyroXY = new Gyro(obj.gyroXY);
		}
	}

	public abstract ModelComponent createClone(ModelComponent modelRoot);

	public abstract void applyAmbient();

	/**
	 * PropertyChangeSupport still delivers events whose old and new values are both null, so every
	 * listener sees REDRAW_FIGURE; the flag is cleared first so a listener that marks the node
	 * dirty again is caught on the next refresh.
	 */
	public void refresh() {
		if (dirty) {
			dirty = false;
			firePropertyChange(REDRAW_FIGURE, null, null);
		}
		// Recurses into visible children only, skipping any entry equal to this node to avoid
		// endless recursion.
		for (ModelComponent model : getChildren()) {
			if (model.equals(this))
				continue;
			model.refresh();
		}
	}

	void setDirty() {
		this.dirty = true;
	}

	public boolean isTreeDirty() {
		return this.treeDirty;
	}

	public void setTreeDirty() {
		this.treeDirty = true;
	}

	public void clearTreeDirty() {
		treeDirty = false;
	}

	public String getId() {
		return id;
	}

	/**
	 * A null id is ignored; the label is left as it was, and ID_CHANGED always fires because its
	 * old value is null.
	 */
	public void setId(String id) {
		if (id == null) {
			return;
		}
		this.id = id;
		firePropertyChange(ID_CHANGED, null, id);
	}

	/**
	 * Assigns an id only once, so reparenting keeps it; the label starts equal to the id.
	 */
	private void createId() {
		if (id != null) {
			return;
		}
		int cnt = 1;
		// Takes the class name without its package and removes every "Model"; for a class named
		// ModelText this gives "Text".
		String type = getClass().getName().replace(getClass().getPackage().getName() + ".", "").replace("Model", "");
		
		ModelComponent root = getRoot();
		if(!(this instanceof ModelImage)) {
			// Counts up from 1 until the name is unused anywhere under the root; with "Text 1" and
			// "Text 2" present the id becomes "Text 3".
			while (root.contains(type + " " + cnt)) {
				cnt++;
			}
			id = type + " " + cnt;
		} else {
			// Images are named after their file through formatLayerName, unless the name is "File
			// Not found", which falls back to the numbered form.
			ModelImage comp = (ModelImage)this;
			id = comp.getName();
			if(id.equals("File Not found")) {
				while (root.contains(type + " " + cnt)) {
					cnt++;
				}
				id = type + " " + cnt;	
			} else {
				id = formatLayerName(type, id);
			}
		}
		label = id;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Depth-first search over this node and its visible descendants; a null id is never found.
	 */
	public boolean contains(String id) {
		if (id == null) {
			return false;
		}
		if (id.equals(this.id)) {
			return true;
		}
		for (ModelComponent model : getChildren()) {
			if (model.equals(this))
				continue;
			if (model.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a fresh list of non-removed children, so callers may modify it without touching the
	 * tree.
	 */
	public List<ModelComponent> getChildren() {
		ArrayList<ModelComponent> ret = new ArrayList<ModelComponent>();
		for (ModelComponent child : children) {
			if (!child.removed) {
				ret.add(child);
			}
		}
		return ret;
	}

	/**
	 * Getting all children, including removed ones.
	 * @return           a copy of the list of children of this component.<br>
	 */
	public List<ModelComponent> getUnfilteredChildren() {
		return new ArrayList<>(children);
	}

	/**
	 * Inserting each child at the front reverses the order: [a, b, c] becomes [c, b, a].
	 */
	public List<ModelComponent> getChildrenReverse() {
		ArrayList<ModelComponent> reverseList = new ArrayList<>();
		for (ModelComponent child : getChildren()) {
			reverseList.add(0, child);
		}
		return reverseList;
	}

	/**
	 * ModelGroup nodes are replaced by their flattened contents, so the result holds only
	 * non-group leaves in drawing order.
	 */
	public List<ModelComponent> getFlatChildren() {
		List<ModelComponent> flatChildren = new ArrayList<>();
		for (ModelComponent child : getChildren()) {
			if (child instanceof ModelGroup) {
				flatChildren.addAll(child.getFlatChildren());
			} else {
				flatChildren.add(child);
			}
		}
		return flatChildren;
	}

	/**
	 * Walks up the parents; returns null when the chain ends without reaching a ModelRoot.
	 */
	public ModelRoot getRoot() {
		if (this instanceof ModelRoot) {
			return (ModelRoot) this;
		}
		if (parent == null) {
			return null;
		}
		return parent.getRoot();
	}
	
	/**
	 * No duplicate check; setParent gives the child an id if it lacks one, then the root is marked
	 * for a tree rebuild.
	 */
	public void addChild(ModelComponent child) {
		children.add(child);
		child.setParent(this);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Inserts at index in the raw list, which counts soft-removed entries as well.
	 */
	public void addChild(ModelComponent child, int index) {
		children.add(index, child);
		child.setParent(this);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}
	
	/**
	 * Appends all children in the given order, setting each parent (and thus each missing id)
	 * before marking the root once.
	 */
	public void addChildren(List<ModelComponent> children) {
		this.children.addAll(children);
		for (ModelComponent child : children) {
			child.setParent(this);
		}
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	public void addChildren(List<ModelComponent> children, int index) {
		this.children.addAll(index, children);
		for (ModelComponent child : children) {
			child.setParent(this);
		}
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * A hard removal from the list, unlike remove(); listeners on EventManager receive the child
	 * as the old value of COMPONENT_REMOVED.
	 */
	public void removeChild(ModelComponent child) {
		children.remove(child);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
		EventManager.INSTANCE.firePropertyChange("COMPONENT_REMOVED", child, null);
	}

	/**
	 * Iterates over a copy so that passing this node's own children list is possible.
	 */
	public void removeChildren(List<ModelComponent> children) {
		for (ModelComponent obj : new ArrayList<ModelComponent>(children)) {
			removeChild(obj);
		}
	}

	/**
	 * Removes bottom-up: each child first empties its own subtree, so COMPONENT_REMOVED fires for
	 * grandchildren before their parent.
	 */
	public void removeAllChildren() {
		ArrayList<ModelComponent> clone = new ArrayList<ModelComponent>(children);
		for (ModelComponent child : clone) {
			child.removeAllChildren();
			removeChild(child);
		}
	}

	/**
	 * Adopts the given list itself rather than a copy, so later changes to that list change this
	 * node's children.
	 */
	public void setChildren(List<ModelComponent> children) {
		this.children = children;
		for (ModelComponent child : children) {
			child.setParent(this);
		}
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Includes this node itself while it is not removed; needs a parent.
	 */
	public List<ModelComponent> getSiblings() {
		return parent.getChildren();
	}

	/**
	 * Keeps the node in its parent's list so restore can bring it back; dispose makes the removal
	 * final.
	 */
	public void remove() {
		removed = true;
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
		EventManager.INSTANCE.firePropertyChange("COMPONENT_REMOVED", this, null);
	}

	public void restore() {
		removed = false;
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Only a soft-removed node leaves its parent's list; a live node is left alone.
	 */
	public void dispose() {
		if (removed) {
			parent.children.remove(this);
		}
	}
	
	/**
	 * Moves rect in place and rebuilds the polygon, without the clamping and dirty marking done by
	 * setRect.
	 */
	public void translate(int dx, int dy) {
		rect.translate(dx, dy);
		updatePolygon();
	}

	public final void translate(Point dp) {
		translate(dp.x, dp.y);
	}

	/**
	 * Removing first makes indexOf work on the shortened list: with [a, this, b, c] and target b,
	 * the list becomes [a, b, c], b is at 1, and this lands at 2, giving [a, b, this, c].
	 */
	public void moveAbove(ModelComponent target) {
		if (target == null) {
			parent.children.remove((Object) this); // put at end
			parent.children.add(this);
			return;
		}
		parent.children.remove((Object) this);
		parent.children.add(parent.children.indexOf(target) + 1, this);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Inserts at the target's own index so this ends up just before it: [a, b, this] with target a
	 * gives [this, a, b].
	 */
	public void moveBelow(ModelComponent target) {
		if (target == null) {
			parent.children.remove((Object) this); // put at start
			parent.children.add(0, this);
			return;
		}
		parent.children.remove((Object) this);
		parent.children.add(parent.children.indexOf(target), this);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Compares positions among visible siblings; a target further along calls moveAbove and an
	 * earlier one calls moveBelow, so with [a, this, b, c], moveTo(c) gives [a, b, c, this] and
	 * moveTo(a) gives [this, a, b, c].
	 */
	public void moveTo(ModelComponent target) {
		if (getSiblings().indexOf(target) > getSiblings().indexOf(this)) {
			moveAbove(target);
		} else {
			moveBelow(target);
		}
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	/**
	 * Inserts this just before target in target's parent, which may move it to another parent; the
	 * existing id is kept because createId skips nodes that already have one.
	 */
	public void follow(ModelComponent target) {
		if (this.equals(target)) {
			return;
		}
		// getSiblings() returns a copy, so the real child lists are changed here
		parent.children.remove(this);
		target.parent.children.add(target.parent.children.indexOf(target), this);
		setParent(target.parent);
		if (getRoot() != null) {
			getRoot().setTreeDirty();
		}
	}

	public ModelComponent getParent() {
		return parent;
	}

	/**
	 * Attaching to ModelRoot.DUMMY skips id creation; any other parent triggers createId, which
	 * does nothing if an id exists.
	 */
	public void setParent(ModelComponent parent) {
		this.parent = parent;
		if(parent != ModelRoot.DUMMY) {
			createId();
		}
	}

	/**
	 * Returns a copy, so callers must pass changes back through setRect.
	 */
	public Rectangle getRect() {
		if (rect == null) {
			return null;
		}
		return new Rectangle(rect);
	}

	/**
	 * Clamps r in place and stores that same object: (-12000, 5, 0, 20000) becomes (-9999, 5, 1,
	 * 9999), and ratio becomes 1/9999 when fixedRatio is off.
	 */
	public void setRect(Rectangle r) {
		//must limit range of r
		if(r.x < X_MIN) r.x = X_MIN;
		else if(r.x > X_MAX) r.x = X_MAX;
		if(r.y < Y_MIN) r.y = Y_MIN;
		else if(r.y > Y_MAX) r.y = Y_MAX;
		if(r.width < WIDTH_MIN) r.width = WIDTH_MIN;
		else if(r.width > WIDTH_MAX) r.width = WIDTH_MAX;
		if(r.height < HEIGHT_MIN) r.height = HEIGHT_MIN;
		else if(r.height > HEIGHT_MAX) r.height = HEIGHT_MAX;
		if (!fixedRatio) {
			// ratio is kept unchanged while fixedRatio is set.
			ratio = (double) r.width / (double) r.height;
		}
		rect = r;
		updatePolygon();
		setDirty();
		// Marks this node's own treeDirty flag, not the root's.
		setTreeDirty();
	}

	public final void setRect(int x, int y, int width, int height) {
		setRect(new Rectangle(x, y, width, height));
	}

	public Point getLocation() {
		return rect.getLocation();
	}

	/**
	 * Keeps the current size and goes through setRect, so the new location is clamped as well.
	 */
	public void setLocation(Point location) {
		setRect(getRect().setLocation(location));
	}

	public final void setLocation(int x, int y) {
		setLocation(new Point(x, y));
	}

	public ExprRectangle getExprRect() {
		return exprRect;
	}

	public void setExprRect(ExprRectangle exprRect) {
		this.exprRect = exprRect;
	}

	public void setExprRectX(String exprX) {
		exprRect.setX(exprX);
	}
	
	public void setExprRectY(String exprY) {
		exprRect.setY(exprY);
	}

	public Polygon getPolygon() {
		return polygon;
	}

	/**
	 * With angle 0 the corners are rect's own; otherwise each corner is rotated about the rect's
	 * centre, which uses integer halves, so a width of 101 gives half-widths of 50.
	 */
	protected void updatePolygon() {
		Point transTopLeft, transTopRight, transBottomRight, transBottomLeft;
		if (angle.getAngle() == 0) {
			transTopLeft = rect.getTopLeft();
			transTopRight = rect.getTopRight();
			transBottomRight = rect.getBottomRight();
			transBottomLeft = rect.getBottomLeft();
		} else {
			// For rect (0, 0, 100, 50) at 90 degrees the centre is (50, 25) and the rotated
			// corners span about 50 wide by 100 tall around it.
			Transform tx = new Transform();
			tx.setTranslation(rect.x + rect.width / 2, rect.y + rect.height / 2);
			tx.setRotation(Math.toRadians(angle.getAngle()));
			transTopLeft = tx.getTransformed(new Point(-rect.width / 2, -rect.height / 2));
			transTopRight = tx.getTransformed(new Point(rect.width / 2, -rect.height / 2));
			transBottomRight = tx.getTransformed(new Point(rect.width / 2, rect.height / 2));
			transBottomLeft = tx.getTransformed(new Point(-rect.width / 2, rect.height / 2));
		}
		PointList points = new PointList();
		points.addPoint(transTopLeft);
		points.addPoint(transTopRight);
		points.addPoint(transBottomRight);
		points.addPoint(transBottomLeft);
		// The same Polygon object is reused and refilled, so holders of getPolygon() see the new
		// corners.
		if (polygon == null) {
			polygon = new Polygon();
		}
		polygon.getPoints().removeAllPoints();
		polygon.setPoints(points);
		polygon.setStart(points.getFirstPoint());
		polygon.setEnd(points.getLastPoint());
		int minX = X_MAX;
		int minY = Y_MAX;
		int maxX = X_MIN;
		int maxY = Y_MIN;
		Point point;
		// With angle 0 and rect (10, 20, 100, 50) the corners give minX 10, maxX 110, minY 20,
		// maxY 70, so figureRect equals rect.
		for (int i = 0; i < points.size(); i++) {
			point = points.getPoint(i);
			if (point.x < minX) {
				minX = points.getPoint(i).x;
			}
			if (point.x > maxX) {
				maxX = points.getPoint(i).x;
			}
			if (point.y < minY) {
				minY = points.getPoint(i).y;
			}
			if (point.y > maxY) {
				maxY = points.getPoint(i).y;
			}
		}
		figureRect = new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Adopts the given polygon and recomputes figureRect from its points; rect and angle are left
	 * unchanged.
	 */
	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
		PointList points = polygon.getPoints();
		int minX = X_MAX;
		int minY = Y_MAX;
		int maxX = X_MIN;
		int maxY = Y_MIN;
		Point point;
		for (int i = 0; i < points.size(); i++) {
			point = points.getPoint(i);
			if (point.x < minX) {
				minX = points.getPoint(i).x;
			}
			if (point.x > maxX) {
				maxX = points.getPoint(i).x;
			}
			if (point.y < minY) {
				minY = points.getPoint(i).y;
			}
			if (point.y > maxY) {
				maxY = points.getPoint(i).y;
			}
		}
		figureRect = new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	public Rectangle getFigureRect() {
		return figureRect;
	}

	public Rectangle getRectBak() {
		return rectBak;
	}

	/**
	 * Snapshots for a later restore during drag or resize; each is a copy, so later edits to the
	 * live shapes do not alter it.
	 */
	public void saveRect() {
		rectBak = new Rectangle(rect);
	}
	
	public Rectangle getFigureRectBak() {
		return figureRectBak;
	}

	public void saveFigureRect() {
		figureRectBak = new Rectangle(figureRect);
	}

	public Polygon getPolygonBak() {
		return polygonBak;
	}

	/**
	 * Copies every point into a reused backup polygon, so the backup does not change when polygon
	 * is refilled.
	 */
	public void savePolygon() {
		if (polygonBak == null) {
			polygonBak = new Polygon();
		}
		polygonBak.removeAllPoints();
		for (int i = 0; i < polygon.getPoints().size(); i++) {
			polygonBak.addPoint(new Point(polygon.getPoints().getPoint(i)));
		}
	}

	public double getRatio() {
		return ratio;
	}

	public boolean isFixedRatio() {
		return fixedRatio;
	}

	/**
	 * Does not recompute ratio; turning it on freezes the ratio from the last setRect.
	 */
	public void setFixedRatio(boolean fixedRatio) {
		this.fixedRatio = fixedRatio;
	}

	public boolean isUsingAlphaExpr() {
		return this.alpha.isUsingExpr();
	}
	
	public Alpha getAlphaObject() {
		return alpha;
	}

	public int getAlpha() {
		return alpha.getAlpha();
	}
	
	/**
     * 
     * Getting Alpha Expression.
     * @return           the alpha expression of this layer.<br>
     */
	public String getAlphaExpr() {
		return alpha.getAlphaExpr();
	}

    /**
     * 
     * @param            alpha    alpha object to use <br>
     */
	public void setAlpha(Alpha alpha) {
		this.alpha = alpha;
		setDirty();
	}

    /**
     * 
     * @param            alpha    alpha value, not using expression <br>
     */
	public void setAlpha(int alpha) {
		this.alpha.setAlpha(alpha);
		setDirty();
	}

    /**
     * 
     * @param            alpha    alpha expression <br>
     */
	public void setAlpha(String alpha) {
		this.alpha.setAlpha(alpha);
		setDirty();
	}

	/**
	 * Shares obj's Alpha instance rather than copying it, so a later setAlpha(int) or
	 * setAlpha(String) on either node changes both.
	 */
	public void styleCopy(ModelComponent obj) {
		this.alpha = obj.alpha;
		setDirty();
	}

	public Color getLayoutColor() {
		return layoutColor;
	}
	
	/**
	 * Compares by reference, so only the identical Color object is treated as no change.
	 */
	public void setLayoutColor(Color color) {
		if (color == layoutColor) {
			return;
		}
		layoutColor = color;
		firePropertyChange(LAYOUT_COLOR_CHANGED, null, null);
		setDirty();
	}
	
	public void setLayoutColor(int r, int g, int b) {
		setLayoutColor(RM.getColor(r, g, b));
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * The null old value makes VISIBLE_CHANGED fire even when the flag does not change.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		firePropertyChange(VISIBLE_CHANGED, null, visible);
		setDirty();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		// Passes this node as the old value and the new flag as the new value.
		firePropertyChange(LOCKED_CHANGED, this, locked);
		setDirty();
	}

	public boolean isButton() {
		return button;
	}

	/**
	 * Turning the button off also drops its action config; REFRESH_PROPERTIES is always sent on
	 * the global EventManager, even if the flag is unchanged.
	 */
	public void setButton(boolean button) {
		this.button = button;
		if (!button && actionConfig != null) {
			actionConfig = null;
			setDirty();
		}
		Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
		EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", this, true);
	}

    /**
     * 
     * @param            button    true is button state     
     */
	public void setButtonWithoutNotify(boolean button) {
		this.button = button; 
		if (!button && actionConfig != null) {
			actionConfig = null;
			setDirty();
		}
	}

	public ActionConfig getActionConfig() {
		return actionConfig;
	}

	public void setActionConfig(ActionConfig action) {
		this.actionConfig = action;		
	}

	public boolean isEditing() {
		return editing;
	}
	
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isResizing() {
		return resizing;
	}

	public void setResizing(boolean resizing) {
		this.resizing = resizing;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		broadcaster.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		broadcaster.addPropertyChangeListener(propertyName, listener);
	}

	public void firePropertyChange(String prop, Object oldValue, Object newValue) {
		broadcaster.firePropertyChange(prop, oldValue, newValue);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		broadcaster.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		broadcaster.removePropertyChangeListener(propertyName, listener);
	}
	
	/**
	 * Prints this node, its condition ranges and then each visible child recursively to standard
	 * output.
	 */
	public void printInfo() {
		System.out.println(getClass().getName() + ": ");
		printDetailInfo();
		if (condition.isConditionExist()) {
			if(condition.getSource().equals("timeline")) {
				System.out.println(String.format("   Condition : %s", "timeline"));
			} else if(condition.getSource().equals("battery")) {
				System.out.println(String.format("   Condition : %s", "battery"));
			} else {
				System.out.println(String.format("   Condition : %s", "unknown source"));
			}
			
            for (ConditionItem item : condition.items) {
                System.out.println(String.format("        start=%d, end=%d", item.getStart(), item.getEnd()));
            }
		}
		for (ModelComponent model : getChildren()) {
			model.printInfo();
		}
	}

	public void printDetailInfo() {
		System.out.println("    Rect: " + rect);
	}
	
	public Angle getAngleObject() {
		return this.angle;
	}
	
	public double getAngle(){
		return this.angle.getAngle();
	}

	/**
	 * 
	 * Getting rotation Expression.
	 * @return           the rotation expression of this layer.<br>
	 */
	public String getAngleExpr(){
		return this.angle.getAngleExpr();
	}

	public boolean isUsingAngleExpr(){
		return this.angle.isUsingExpr(); 
	}

	public void setAngle(Angle value){
		this.angle = value;
		updatePolygon();
		setDirty();
	}

	/**
	 * Ignored for non-rotatable subclasses; the angle is normalized into [0, 360): -30 becomes
	 * 330, 725 becomes 5 and 360 becomes 0.
	 */
	public void setAngle(double value){
		if(isRotatable() == false) {
			return;
		}
		while(value < 0){
			value += 360.0;
		}
		value %= 360.0;
		// The polygon is rebuilt only when the angle changes, but the node is always marked dirty.
		if(this.angle.getAngle() != value){
			this.angle.setAngle(value);
			updatePolygon();
		}
		setDirty();	
	}

	/**
     * 
     * @param            value    rotation expression <br>
     */
    public void setAngle(String value) {
		// Ignored for non-rotatable subclasses; the node is always marked dirty after the check.
		if(isRotatable() == false) {
			return;
		}
		if(this.angle.getAngleExpr() != value) {
			this.angle.setAngle(value); 
			updatePolygon();
		}
		setDirty();	
	}
	
	/**
	 * Verify whether this component is contained in the model.
	 * @param model     any model
	 */
	public boolean isDescendantOf(ModelComponent model) {
		// Walks up the parent chain, so a node is never its own descendant.
		if (getParent() == null) {
			return false;
		}
		if (getParent().equals(model)) {
			return true;
		}
		return getParent().isDescendantOf(model);
	}
	
	/**
	 * Verify whether the model is contained in this component.
	 * @param model     any model
	 */
	public boolean isAncestorOf(ModelComponent model) {
		return model.isDescendantOf(this);
	}

    /**
     * Whether this object can be rotated.
     * @return true/false
     */
    public boolean isRotatable() {
        return true;
    }

	/**
	 * Registers the location with Weather.INSTANCE using the current forecast and language before
	 * marking the node dirty.
	 */
	public void setCity(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		Weather.INSTANCE.addItem(latitude, longitude, this.forecast, this.language);
		setDirty();
	}
	
	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public int getForecast() {
		return forecast;
	}
	
	public void setForecast(int forecast) {
		this.forecast = forecast;
		Weather.INSTANCE.addItem(this.latitude, this.longitude, forecast, this.language);
		setDirty();
	}

	/**
	 * Weather.INSTANCE is updated only for a non-null language, but the node is marked dirty in
	 * both cases.
	 */
	public void setLanguage(String lang) {
		this.language = lang;
		if(lang != null) {
			Weather.INSTANCE.addItem(this.latitude, this.longitude, this.forecast, this.language);
		}
		setDirty();
	}
	
	public String getLanguage() {
		return language;
	}
	
	public Condition getCondition() {
		return condition;
	}
	
	/**
	 * Tree level distance between this component and the model.
	 * @param model     any model
	 */
	public int getDistance(ModelComponent model) {
		if (parent != null) {
			if (getSiblings().contains(model)) {
				return 0;
			}
		}
		if (isAncestorOf(model)) {
		    return distanceBelow(model);
		}
		
	    return distanceAbove(model);
	}
	
	/**
	 * Counts the steps up from model to this node: for a grandchild, model's parent gives 1 more
	 * than its child, so the result is 2.
	 */
	private int distanceBelow(ModelComponent model) {
		if (equals(model)) {
			return 0;
		}
	    return distanceBelow(model.getParent()) + 1;
	}
	
	/**
	 * For a grandparent model: the parent returns 0 - 1 = -1, and this node returns -2.
	 */
	private int distanceAbove(ModelComponent model) {
		if (equals(model)) {
			return 0;
		}
		//parent should exist
		return parent.distanceAbove(model) - 1;
	}

    /**
     * Indicate whether gyroscope is applied to this object.
     * @return true/false
     */
	public boolean getGyroEnabled() {
		// Checks only the X and Y gyros; setGyroEnable creates or clears all three together.
		if(gyroX == null && gyroY == null) {
			return false;
		}
		return true;
	}

	/**
	 * Set gyroscope related properties to this object.
	 * @param status true/false
	 */
	public void setGyroEnable(boolean status) {
		// Enabling keeps gyros that already exist and creates only missing ones; disabling drops
		// all three.
		if(status) {
			if(gyroX == null) {
				gyroX = new Gyro();
			}
			if(gyroY == null) {
				gyroY = new Gyro();
			}
			if(gyroXY == null) {
				gyroXY = new Gyro();
			}
		} else {
			gyroX = null;
			gyroY = null;
			gyroXY = null;
		}
		setDirty();
	}

	/**
	 * Puts back the gyros read earlier from getGyroX, getGyroY and getGyroXY, values and all, as
	 * an undo does; nulls turn the gyro off.
	 */
	public void setGyros(Gyro gyroX, Gyro gyroY, Gyro gyroXY) {
		this.gyroX = gyroX;
		this.gyroY = gyroY;
		this.gyroXY = gyroXY;
		setDirty();
	}

	/**
	 * Getting gyroscope related properties
	 * @return gyro or null
	 */
	public Gyro getGyroX() {
		return gyroX;
	}

	/**
	 * Getting gyroscope related properties
	 * @return gyro or null
	 */
	public Gyro getGyroY() {
		return gyroY;
	}

	/**
	 * Getting gyroscope related properties
	 * @return gyro or null
	 */
	public Gyro getGyroXY() {
		return gyroXY;
	}

	/**
	 * Indicate whether there is gyro_angle setting.
	 * @return true/false
	 */
	public boolean isGyroAngleDirty() {
		// Reads all three gyros, so call it only while the gyro is enabled.
		if(gyroX.isAngleDirty() || gyroY.isAngleDirty() || gyroXY.isAngleDirty()) {
			return true;
		}
		return false;
	}

	/**
	 * Indicate whether there is gyro_opacity setting.
	 * @return true/false
	 */
	public boolean isGyroOpacityDirty() {
		// Reads all three gyros, so call it only while the gyro is enabled.
		if(gyroX.isOpacityDirty() || gyroY.isOpacityDirty() || gyroXY.isOpacityDirty()) {
			return true;
		}
		return false;
	}

    /**
     * Getting source type.
     * @return           the source of this layer. <br>
     */
	public Source getSource() {
		return source;
	}

	/**
	 * Set source type.
	 */
	public void setSource(Source source) {
		this.source = source;
	}

	/**
	 * Indicate whether there is expression setting.
	 * @return true/false
	 */
	public boolean isUsingExpr() {
		// True when rotation, alpha or the X/Y position uses an expression instead of a fixed
		// value.
		if(isUsingAngleExpr()
                || isUsingAlphaExpr()
                || exprRect.isUsingExpr()) {
			return true;
		}
		return false;
	}
	
	//builds "type name" from a file name without its extension, whitespace replaced by '_'
    public String formatLayerName(String type, String newLayerName) {
      	// Only the last extension goes: ("Image", "sun set.final.png") gives "Image
      	// sun_set.final", and a name without a dot is kept whole.
      	if (newLayerName.lastIndexOf('.') != -1) {
      		newLayerName = newLayerName.substring(0, newLayerName.lastIndexOf('.'));
      	}
      	newLayerName = newLayerName.replaceAll("\\s+", "_");
      	newLayerName = type + " "+newLayerName;
      	
      	return newLayerName;
    }
}
