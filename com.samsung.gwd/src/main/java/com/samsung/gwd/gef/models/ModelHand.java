/*
 * Models a clock-hand-style image that rotates about a pivot point, with its motion described by a
 * Source holding start and end values and angles. The pivot is kept relative to the component's
 * location: setRect, setPivot and setParent each adjust it, getPivotX/Y add the location back, and
 * updatePolygon uses it to rotate the four image corners. That rotation uses the pivot angle first
 * and then the component's own angle, and the result gives the bounding figureRect. setSource also
 * picks the unit and precision from the source, and setTension turns a 0 to 100 setting into a
 * frame count and a swing angle.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Config;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.source.Source;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;

public class ModelHand extends ModelImage implements IPivot {

	public static final int TENSION_MAX_FRAME = 4;
	public static final int TENSION_MIN_FRAME = 2;

	public static final double TENSION_MAX_ANGLE = 6.0;
	public static final double TENSION_MIN_ANGLE = 0.0;

	private static final int DEFAULT_FREQUENCY = 15;

	private double pivotAngle = 0.0;
	/**
	 * Pivot coordinates relative to the component's location; while noParent is set they still
	 * hold the absolute values passed to setPivot.
	 */
	private int pivotX;
	private int pivotY;
	private boolean tensionEnabled = false;
	private int tension;
	private int tensionFrame;
	private double tensionAngle;
	private int frequency = DEFAULT_FREQUENCY;

	String unit;
	int precision;

	private TimezoneInfo timezoneInfo = TimezoneInfo.timezoneInfo[0];

	// Set when the pivot was given while no parent was attached
	private boolean noParent = false;

	public ModelHand(ModelComponent parent, String dir, String imgName) {
		super(parent, dir, imgName);
		setSource(Source.HOUR_MINUTE);
	}

	public ModelHand(ModelComponent parent, ModelHand obj) {
		super(parent, obj);
		setSource(obj.source);
		pivotX = obj.pivotX;
		pivotY = obj.pivotY;
		pivotAngle = obj.pivotAngle;
		// The polygon is rebuilt only for a nonzero pivot angle, and the clone gets its own
		// TimezoneInfo built from the original's rather than sharing that instance.
		if (pivotAngle != 0.0) {
			updatePolygon();
		}
		tensionEnabled = obj.tensionEnabled;
		tension = obj.tension;
		tensionFrame = obj.tensionFrame;
		tensionAngle = obj.tensionAngle;
		timezoneInfo = new TimezoneInfo(obj.timezoneInfo);
		frequency = obj.frequency;
		noParent = obj.noParent;
		unit = obj.unit;
		precision = obj.precision;
	}

	@Override
	public void setRect(Rectangle rect) {

		// Inside a ModelGroup the pivot is left alone. Otherwise the first rect centres the pivot,
		// and later rects shift it by half the size change so it keeps its place relative to the
		// centre; for example, a width going from 100 to 120 moves pivotX by 10. This must run
		// before super.setRect because this.rect still holds the old size here.
		if (!(parent instanceof ModelGroup)) {
			if (this.rect == null) {
				pivotX = rect.width / 2;
				pivotY = rect.height / 2;
			} else {
				pivotX += (rect.width - this.rect.width) / 2;
				pivotY += (rect.height - this.rect.height) / 2;
			}
		}
		super.setRect(rect);
	}

	public double getPivotAngle() {
		return pivotAngle;
	}

	public void setPivotAngle(double angle) {
		// The polygon is recomputed only when the angle really changes, but the model is marked
		// dirty either way.
		if (pivotAngle != angle) {
			pivotAngle = angle;
			updatePolygon();
		}
		setDirty();
	}

	@Override
	protected void updatePolygon() {
		Point top_left;
		Point top_right;
		Point bottom_right;
		Point bottom_left;

		// With no pivot rotation the corners are simply the rectangle's corners.
		if (pivotAngle == 0.0) {
			top_left = new Point(rect.x, rect.y);
			top_right = new Point(rect.x + rect.width, rect.y);
			bottom_right = new Point(rect.x + rect.width, rect.y + rect.height);
			bottom_left = new Point(rect.x, rect.y + rect.height);
		} else {
			// Pivot Angle
			Transform tx = new Transform();
			// Each corner is expressed as a vector from the pivot, rotated, and translated back to
			// the pivot's absolute position (rect.x + pivotX, rect.y + pivotY), so the image
			// swings around the pivot rather than its centre.
			tx.setTranslation(rect.x + pivotX, rect.y + pivotY);
			tx.setRotation(Math.toRadians(pivotAngle));

			// Transform vectors from origin
			top_left = tx.getTransformed(new Point(-pivotX, -pivotY));
			top_right = tx.getTransformed(new Point(rect.width - pivotX, -pivotY));
			bottom_right = tx.getTransformed(new Point(rect.width - pivotX, rect.height - pivotY));
			bottom_left = tx.getTransformed(new Point(-pivotX, rect.height - pivotY));
		}

		//Angle
		if (angle != null && angle.getAngle() != 0.0) {
			Transform tx = new Transform();
			// Find center of rectangle from corners
			Point center = new Point((top_left.x + bottom_right.x) / 2, (top_left.y + bottom_right.y) / 2);
			tx.setTranslation(center.x, center.y);
			tx.setRotation(Math.toRadians(angle.getAngle()));
			//Transform point
			top_left = tx.getTransformed(new Point(top_left.x - center.x, top_left.y - center.y));
			top_right = tx.getTransformed(new Point(top_right.x - center.x, top_right.y - center.y));
			bottom_right = tx.getTransformed(new Point(bottom_right.x - center.x, bottom_right.y - center.y));
			bottom_left = tx.getTransformed(new Point(bottom_left.x - center.x, bottom_left.y - center.y));
		}

		PointList points = new PointList();
		points.addPoint(top_left);
		points.addPoint(top_right);
		points.addPoint(bottom_right);
		points.addPoint(bottom_left);

		if (polygon == null) {
			polygon = new Polygon();
		}
		// The polygon's start and end are set to the first and last corners of the four-point
		// list.
		polygon.getPoints().removeAllPoints();
		polygon.setPoints(points);
		polygon.setStart(points.getFirstPoint());
		polygon.setEnd(points.getLastPoint());

		// New bounding rectangle
		int minX = 9999, minY = 9999, maxX = -9999, maxY = -9999;
		for (int i = 0; i < points.size(); i++) {
			Point pt = points.getPoint(i);
			if (pt.x < minX) {
				minX = points.getPoint(i).x;
			}

			if (pt.x > maxX) {
				maxX = points.getPoint(i).x;
			}

			if (pt.y < minY) {
				minY = points.getPoint(i).y;
			}

			if (pt.y > maxY) {
				maxY = points.getPoint(i).y;
			}

		}

		figureRect = new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	@Override
	public void setSource(Source source) {
		// The superclass receives a new Source built from the argument, while the checks below
		// still compare the argument itself against the shared constants by identity.
		super.setSource(new Source(source));

		// Weather sources get a city named "Current City" whose coordinates come from the
		// preference store.
		if (source == Source.WEATHER_TYPE
				|| source == Source.CURRENT_TEMPERATURE
				|| source == Source.WEATHER_HUMIDITY
				|| source == Source.WEATHER_CITY_NAME
				|| source == Source.WEATHER_LAST_UPDATE_TIME) {
			setCity("Current City",
					Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude"),
					Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude"));
		}

		// A source with a unit starts with its default unit and default precision, falling back to
		// precision 0 when none is given; a source without a unit clears the unit and sets
		// precision 0.
		if (source.unit != null) {
			this.setUnit(source.defaultUnit);
			if (source.defaultPrecision != null)
				this.setPrecision(Integer.valueOf(source.defaultPrecision));
			else
				this.setPrecision(0);
		} else {
			this.setUnit(null);
			this.setPrecision(0);
		}
		setDirty();
	}

	public double getStartAngle() {
		return source.startAngle;
	}

	public void setStartAngle(double startAngle) {
		source.startAngle = startAngle;
		setDirty();
	}

	public double getEndAngle() {
		return source.endAngle;
	}

	public void setEndAngle(double endAngle) {
		source.endAngle = endAngle;
		setDirty();
	}

	public double getStartValue() {
		return source.startValue;
	}

	public void setStartValue(double startValue) {
		source.startValue = startValue;
		setDirty();
	}

	public double getEndValue() {
		return source.endValue;
	}

	public void setEndValue(double endValue) {
		source.endValue = endValue;
		setDirty();
	}

	public boolean isTensionEnabled() {
		return tensionEnabled;
	}

	public void setTensionEnabled(boolean tensionEnabled) {
		this.tensionEnabled = tensionEnabled;
	}

	public int getTension() {
		return tension;
	}

	/**
	 * Clamps to 0..100, then maps linearly: the frame count runs from 4 down to 2 and the angle
	 * from 0 up to 6. For tension 50 the frame is (int)(4 - 2 * 0.5) = 3 and the angle is 6 * 50 /
	 * 100.0 = 3.0; tension 100 gives 2 and 6.0.
	 */
	public void setTension(int tension) {
		if (tension < 0)
			tension = 0;
		else if (tension > 100)
			tension = 100;

		this.tension = tension;
		this.tensionFrame = (int) (TENSION_MAX_FRAME - ((TENSION_MAX_FRAME - TENSION_MIN_FRAME) * (tension / 100.0)));
		this.tensionAngle = (TENSION_MAX_ANGLE - TENSION_MIN_ANGLE) * tension / 100.0 + TENSION_MIN_ANGLE;

		// When the hand runs backwards (start angle above end angle), the tension angle is negated
		// to match that direction.
		if (source.startAngle > source.endAngle)
			this.tensionAngle = -tensionAngle;
	}

	public int getTensionFrame() {
		return tensionFrame;
	}

	public void setTensionFrame(int tensionFrame) {
		this.tensionFrame = tensionFrame;
	}

	public double getTensionAngle() {
		return tensionAngle;
	}

	public void setTensionAngle(double tensionAngle) {
		this.tensionAngle = tensionAngle;
	}

	public boolean isReal() {
		return source.real;
	}

	public void setReal(boolean real) {
		source.real = real;
	}

	/**
	 * Returns the absolute pivot: the stored relative offset plus the location, so an offset of 60
	 * at location x 40 gives 100.
	 */
	@Override
	public int getPivotX() {
		return pivotX + getLocation().x;
	}

	@Override
	public int getPivotY() {
		return pivotY + getLocation().y;
	}

	@Override
	public void setPivot(int x, int y) {
		// Without a parent, the absolute coordinates are stored as given and flagged, and
		// setParent converts them once a parent is attached.
		if (parent == null) {
			pivotX = x;
			pivotY = y;
			noParent = true;
		} else {
			// With a parent, the absolute point is stored relative to the location, so
			// setPivot(100, 80) at location (40, 30) keeps (60, 50).
			pivotX = x - getLocation().x;
			pivotY = y - getLocation().y;
		}
		updatePolygon();
		setDirty();
	}

	@Override
	public void setParent(ModelComponent parent) {
		super.setParent(parent);

		// Converts a pivot that was set before attachment into location-relative form, once, after
		// the new parent is in place.
		if (noParent) {
			pivotX -= getLocation().x;
			pivotY -= getLocation().y;
			noParent = false;
		}
	}

	@Override
	public void resetPivot() {
		// Puts the pivot at the centre of the current rect, in relative coordinates.
		pivotX = rect.width / 2;
		pivotY = rect.height / 2;
		updatePolygon();
		setDirty();
	}

	@Override
	public void printDetailInfo() {
		System.out.println("    source : " + source.id);
		super.printDetailInfo();
	}

	public void setTimezone(TimezoneInfo info) {
		this.timezoneInfo = info;
		setDirty();
	}

	public TimezoneInfo getTimezone() {
		return timezoneInfo;
	}

	@Override
	public ModelHand createClone(ModelComponent parent) {
		return new ModelHand(parent, this);
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
		setDirty();
	}

	public void setUnit(String unit) {
		this.unit = unit;
		setDirty();
	}

	public String getUnit() {
		return unit;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
		setDirty();
	}

	public int getPrecision() {
		return precision;
	}

	@Override
	public void applyAmbient() {
		super.applyAmbient();

		// In ambient mode, a minute-and-second source is replaced by a new Source built from the
		// minute source, carrying this hand's value and angle range. Going through setSource also
		// resets unit and precision from the minute source's defaults.
		if (getSource().id.equals(Source.MINUTE_SECOND.id)) {
			Source minuteSource = new Source(Source.findById(Source.MINUTE.id));
			minuteSource.startValue = getSource().startValue;
			minuteSource.endValue = getSource().endValue;
			minuteSource.startAngle = getSource().startAngle;
			minuteSource.endAngle = getSource().endAngle;

			setSource(minuteSource);
		}

	}
}
