/*
 * Drives a watch-hand preview: on each refresh it reads the shared PreviewDataSet singleton, picks
 * one value by the hand's source (time, date, sensor, moon phase or weather), and maps it to a
 * rotation through the inherited convertValueToAngle. The image rectangle's corners are rotated
 * about the pivot, then about their center by the model's own angle. The result is stored in the
 * polygon field, which getPolygon exposes. The corners' bounding box sets the figure's center and
 * angle. When gyro is enabled, its values then override angle, alpha, size and center, and tag
 * expressions are applied last.
 */
package com.samsung.gwd.gef.editparts;

import com.samsung.gwd.Project;
import com.samsung.gwd.TimezoneInfo;
import com.samsung.gwd.gef.figures.FigureImage;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.utils.MoonPhaseDb;
import com.samsung.gwd.utils.Weather;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.json.simple.JSONObject;

/**
 * Preview EditPart for ModelHand
 */
public class RunHandEditPart extends HandEditPart {
	/**
	 * Reused across refreshes; after each visible refresh it holds the four rotated corners of the
	 * hand image, from topLeft round to bottomLeft.
	 */
	Polygon polygon = new Polygon();

	public RunHandEditPart() {
	}

	/**
	 * Refresh visuals
	 */
	@Override
	protected void refreshVisuals() {
		// Without a current project nothing is recomputed and the figure keeps its previous state.
		if ( Project.getCurrent() == null )
			return;

		ModelHand model = (ModelHand) getModel();
		FigureImage figure = (FigureImage) getFigure();

		// Hidden hands return early, so their polygon keeps the corners from the last visible
		// refresh.
		if ( !getVisibilityOf(model) ) {
			figure.setVisible(false);
			return;
		}

		// Stays 0 when the source is NONE, matches no branch, or its lookup fails, so the hand is
		// drawn unrotated by its source.
		double angleOffset = 0;

		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

		if ( !model.getSource().equals(Source.NONE) ) {
			// Kept in UTC so that adding the zone offset by hand below gives local clock fields
			// with no second zone conversion.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// offset calculation
			TimeZone z;
			// A non-default zone is set on the inherited shared CALENDAR, so that calendar's zone
			// changes as a side effect of every refresh.
			if ( ((ModelHand) getModel()).getTimezone().path.equals(TimezoneInfo.DEFAULT_TIMEZONE) ) {
				z = DEFAULT_TIMEZONE;
			} else {
				CALENDAR.setTimeZone(TimeZone.getTimeZone(((ModelHand) getModel()).getTimezone().path));
				z = CALENDAR.getTimeZone();
			}
			int offset = z.getRawOffset();
			// DST is tested at the preview instant, so the extra savings are added only when that
			// moment falls inside daylight time.
			if ( z.inDaylightTime(previewDataSet.getCalendarUTC().getTime()) ) {
				offset += z.getDSTSavings();
			}

			// For example, a zone with raw offset 32,400,000 ms (9 h) and no DST shifts the UTC
			// preview time 9 hours forward before the fields are read; the preview's own offset is
			// added on top.
			calendar.setTimeInMillis(previewDataSet.getCalendarUTC().getTimeInMillis() + offset + previewDataSet.getOffset());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// Splits the current second into 15 frames; 500 ms gives 500*15/1000 = 7.
			int tick15Per = (calendar.get(Calendar.MILLISECOND) * 15 / 1000);
			// Quantizes the milliseconds into getFrequency() steps; with frequency 4, 750 ms gives
			// 3.
			int invisibleMS = (calendar.get(Calendar.MILLISECOND) * model.getFrequency() / 1000);

			double startAngle = model.getStartAngle();
			double endAngle = model.getEndAngle();
			double startValue = model.getStartValue();
			double endValue = model.getEndValue();
			if ( model.getSource().id.equals(Source.HOUR_MINUTE.id) ) {
				// Fractional hour, so 14:30 gives 14.5 and the hand moves smoothly between hour
				// marks.
				angleOffset = convertValueToAngle(hour + ((double) minute / 60d), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.HOUR.id) ) {
				angleOffset = convertValueToAngle(hour, startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.MINUTE.id) ) {
				angleOffset = convertValueToAngle(minute, startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.MINUTE_SECOND.id) ) {
				angleOffset = convertValueToAngle(minute + (double) second / 60, startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.SECOND.id) ) {
				double newAngle = convertValueToAngle(second, startAngle, endAngle, startValue, endValue);
				double tensionAngle = 0d;
				// Tension adds an extra angle during the first getTensionFrame() frames of each
				// second, shrinking linearly: with tension frame 5 and tick 2, the extra is
				// tensionAngle*3/5; at tick 0 it is the full angle.
				if ( model.isTensionEnabled() && tick15Per < model.getTensionFrame() ) {
					if ( tick15Per == 0 ) {
						tensionAngle = model.getTensionAngle();
					} else {
						tensionAngle = model.getTensionAngle() * ((double) (model.getTensionFrame() - tick15Per) / (double) model.getTensionFrame());
					}
				}
				angleOffset = newAngle + tensionAngle;
			} else if ( model.getSource().id.equals(Source.SECOND_SWEEP.id) ) {
				// Sweep value is the second plus the quantized fraction; with frequency 4 and 750
				// ms the value is second+0.75, so the hand advances in quarter-second steps.
				angleOffset = convertValueToAngle(second + (invisibleMS * (1d / (double) model.getFrequency())), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.DAY_OF_WEEK.id) ) {
				// Date sources read previewDataSet.getCalendar() directly, not the zone-shifted
				// calendar above; DAY_OF_WEEK runs 1 (Sunday) to 7.
				angleOffset = convertValueToAngle(previewDataSet.getCalendar().get(Calendar.DAY_OF_WEEK), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.DAY.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getCalendar().get(Calendar.DATE), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.MONTH.id) ) {
				// Calendar.MONTH is zero-based, so +1 maps January..December to 1..12.
				angleOffset = convertValueToAngle(previewDataSet.getCalendar().get(Calendar.MONTH) + 1, startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.DAY_OF_YEAR.id) ) {
				// Zero-based month plus the fraction of the month elapsed, e.g. March 15 in a
				// 31-day month gives 2 + 15/31 ≈ 2.48.
				angleOffset = convertValueToAngle(previewDataSet.getCalendar().get(Calendar.MONTH) + (previewDataSet.getCalendar().get(Calendar.DAY_OF_MONTH) / (double) previewDataSet.getCalendar().getActualMaximum(Calendar.DATE)),
						startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.BATTERY_PERCENT.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getBattery(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.BATTERY_LEVEL.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getBatteryLevel(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.BATTERY_CHARGING_STATUS.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getBatteryCharging(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_STEP_PERCENT.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getPedometer(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_STEP_COUNT.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getSteps(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_SPEED.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getSpeed(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_CALORIE.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getCalorie(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_DISTANCE.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getDistance(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_STEP_GOAL.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getStepGoal(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.PEDOMETER_FLOOR.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getFloor(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.HEARTRATE.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getHeartRate(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.WATER_INTAKE.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getWaterIntake(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.CAFFEINE_INTAKE.id) ) {
				angleOffset = convertValueToAngle(previewDataSet.getCaffeineIntake(), startAngle, endAngle, startValue, endValue);
			} else if ( model.getSource().id.equals(Source.MOONPHASE_POSITION.id) ) {
				try {
					// The moon-phase lookup is keyed by the preview time in epoch seconds; on
					// SQLException the trace is printed and angleOffset stays 0.
					angleOffset = convertValueToAngle(MoonPhaseDb.INSTANCE.getPosition(previewDataSet.getCalendar().getTimeInMillis() / 1000), startAngle, endAngle, startValue, endValue);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if ( model.getSource().id.equals(Source.MOONPHASE_TYPE.id) ) {
				try {
					angleOffset = convertValueToAngle(MoonPhaseDb.INSTANCE.getType(MoonPhaseDb.INSTANCE.getPosition(previewDataSet.getCalendar().getTimeInMillis() / 1000)), startAngle, endAngle, startValue,
							endValue);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else if ( model.getSource().id.equals(Source.CURRENT_TEMPERATURE.id) ) {
				// A null weather result leaves angleOffset at 0; otherwise "main"."temp" is read
				// as any Number.
				JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast());
				if ( root != null ) {
					JSONObject main = (JSONObject) root.get("main");
					double temp = ((Number) main.get("temp")).doubleValue();
					// Subtracting 273.15 converts Kelvin to Celsius before mapping, so start/end
					// values are in Celsius.
					angleOffset = convertValueToAngle(temp - 273.15d, startAngle, endAngle, startValue, endValue);
				}
			} else if ( model.getSource().id.equals(Source.WEATHER_HUMIDITY.id) ) {
				JSONObject root = Weather.INSTANCE.getWeather(model.getLatitude(), model.getLongitude(), model.getForecast());
				if ( root != null ) {
					JSONObject main = (JSONObject) root.get("main");
					// Humidity is read as a Long and mapped as is.
					long humidity = (Long) main.get("humidity");
					angleOffset = convertValueToAngle(humidity, startAngle, endAngle, startValue, endValue);
				}
			}
		}

		// Runs before the image, layout, center and angle calls below, so those later calls take
		// precedence over any of the same properties the superclass sets.
		super.refreshVisuals();

		// The action image replaces the normal image only when the action state is CHANGE_IMAGE,
		// the action is ready and the image is non-null.
		if ( model.getActionConfig() != null && model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE && model.getActionConfig().isActionReady()
				&& model.getActionConfig().getActionImage() != null ) {
			figure.setImage(model.getActionConfig().getActionImage());
		} else {
			figure.setImage(model.getImage());
		}
		Rectangle rect = model.getRect();
		// Converts the absolute pivot into an offset inside the rectangle; pivot (120,200) with
		// location (100,100) gives (20,100).
		int pivotX = model.getPivotX() - model.getLocation().x;
		int pivotY = model.getPivotY() - model.getLocation().y;

		Point topLeft;
		Point topRight;
		Point bottomRight;
		Point bottomLeft;

		// With no source rotation the corners are the rectangle's corners as they are.
		if ( angleOffset == 0 ) {
			topLeft = new Point(rect.x, rect.y);
			topRight = new Point(rect.x + rect.width, rect.y);
			bottomRight = new Point(rect.x + rect.width, rect.y + rect.height);
			bottomLeft = new Point(rect.x, rect.y + rect.height);
		} else {
			// Corners are expressed relative to the pivot, then rotated and translated back; at 0°
			// the point (-pivotX,-pivotY) would map back to (rect.x, rect.y).
			Transform tx = new Transform();
			// move rotate origin to pivot
			tx.setTranslation(rect.x + pivotX, rect.y + pivotY);
			// rotate about pivot point
			tx.setRotation(Math.toRadians(angleOffset));

			topLeft = tx.getTransformed(new Point(-pivotX, -pivotY));
			topRight = tx.getTransformed(new Point(rect.width - pivotX, -pivotY));
			bottomRight = tx.getTransformed(new Point(rect.width - pivotX, rect.height - pivotY));
			bottomLeft = tx.getTransformed(new Point(-pivotX, rect.height - pivotY));
		}

		if ( model.getAngle() != 0 ) {
			Transform tx = new Transform();
			// calculate center of image
			Point center = new Point((topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2);
			// move rotate origin to center
			tx.setTranslation(center.x, center.y);
			// rotate about center point
			tx.setRotation(Math.toRadians(model.getAngle()));
			topLeft = tx.getTransformed(new Point(topLeft.x - center.x, topLeft.y - center.y));
			topRight = tx.getTransformed(new Point(topRight.x - center.x, topRight.y - center.y));
			bottomRight = tx.getTransformed(new Point(bottomRight.x - center.x, bottomRight.y - center.y));
			bottomLeft = tx.getTransformed(new Point(bottomLeft.x - center.x, bottomLeft.y - center.y));
		}

		// Corner order traces the outline, so start is topLeft and end is bottomLeft.
		PointList points = new PointList();
		points.addPoint(topLeft);
		points.addPoint(topRight);
		points.addPoint(bottomRight);
		points.addPoint(bottomLeft);
		polygon.getPoints().removeAllPoints();
		polygon.setPoints(points);
		polygon.setStart(points.getFirstPoint());
		polygon.setEnd(points.getLastPoint());

		// Bounds start at ±9999, so any corner inside that range replaces them on the first pass.
		int minX = 9999;
		int minY = 9999;
		int maxX = -9999;
		int maxY = -9999;
		for ( int i = 0; i < points.size(); i++ ) {
			Point point = points.getPoint(i);
			if ( point.x < minX )
				minX = points.getPoint(i).x;
			if ( point.x > maxX )
				maxX = points.getPoint(i).x;
			if ( point.y < minY )
				minY = points.getPoint(i).y;
			if ( point.y > maxY )
				maxY = points.getPoint(i).y;
		}
		// Axis-aligned box of the rotated corners; only its center is used below.
		Rectangle figureRect = new Rectangle(minX, minY, (maxX - minX), (maxY - minY));

		// The layout spans -9999..9999 on both axes whatever the model's size.
		figure.setLayout(new Rectangle(-9999, -9999, 19998, 19998));
		figure.setCenter(figureRect.x + (figureRect.width / 2), figureRect.y + (figureRect.height / 2));
		// Total rotation is the model angle plus the source angle, e.g. 30 + 90 = 120 degrees.
		figure.setAngle(model.getAngle() + angleOffset);

		if ( model.getGyroEnabled() ) {
			// The combined XY response is driven by the sum of both gyro axes.
			gyroX = getGyroValue(model.getGyroX(), previewDataSet.getGyroX());
			gyroY = getGyroValue(model.getGyroY(), previewDataSet.getGyroY());
			gyroXY = getGyroValue(model.getGyroXY(), previewDataSet.getGyroX() + previewDataSet.getGyroY());
			gyro = new GyroValue();
			// Each property comes from the X response if it differs from the model's base value,
			// else from Y if Y differs, else from XY.
			if ( gyroX.angleOffset != model.getAngle() ) {
				gyro.angleOffset = gyroX.angleOffset;
			} else {
				if ( gyroY.angleOffset != model.getAngle() ) {
					gyro.angleOffset = gyroY.angleOffset;
				} else {
					gyro.angleOffset = gyroXY.angleOffset;
				}
			}
			if ( gyroX.alpha != model.getAlpha() ) {
				gyro.alpha = gyroX.alpha;
			} else {
				if ( gyroY.alpha != model.getAlpha() ) {
					gyro.alpha = gyroY.alpha;
				} else {
					gyro.alpha = gyroXY.alpha;
				}
			}
			// Scale and position choose their axis by whether that axis's configured start key is
			// nonzero, not by comparing the result.
			if ( model.getGyroX().get("gryo.start.scale.x") != 0 ) {
				gyro.scaleX = gyroX.scaleX;
			} else {
				if ( model.getGyroY().get("gryo.start.scale.x") != 0 ) {
					gyro.scaleX = gyroY.scaleX;
				} else {
					gyro.scaleX = gyroXY.scaleX;
				}
			}
			if ( model.getGyroX().get("gryo.start.scale.y") != 0 ) {
				gyro.scaleY = gyroX.scaleY;
			} else {
				if ( model.getGyroY().get("gryo.start.scale.y") != 0 ) {
					gyro.scaleY = gyroY.scaleY;
				} else {
					gyro.scaleY = gyroXY.scaleY;
				}
			}
			if ( model.getGyroX().get("gryo.start.position.x") != 0 ) {
				gyro.positionX = gyroX.positionX;
			} else {
				if ( model.getGyroY().get("gryo.start.position.x") != 0 ) {
					gyro.positionX = gyroY.positionX;
				} else {
					gyro.positionX = gyroXY.positionX;
				}
			}
			if ( model.getGyroX().get("gryo.start.position.y") != 0 ) {
				gyro.positionY = gyroX.positionY;
			} else {
				if ( model.getGyroY().get("gryo.start.position.y") != 0 ) {
					gyro.positionY = gyroY.positionY;
				} else {
					gyro.positionY = gyroXY.positionY;
				}
			}
			// Replaces the angle set above, so the source-driven rotation is not added to the gyro
			// angle.
			figure.setAngle(gyro.angleOffset);
			figure.setAlpha((int) gyro.alpha);
			// Scales are percentages: width 40 at scaleX 150 gives 60.
			rect = new Rectangle((int) gyro.positionX, (int) gyro.positionY, (int) (model.getRect().width * gyro.scaleX / 100d), (int) (model.getRect().height * gyro.scaleY / 100d));
			figure.setRect(rect);
			// The center is the gyro position shifted by the figure rectangle's own center.
			figure.setCenter((int) gyro.positionX + model.getFigureRect().x + (model.getFigureRect().width / 2), (int) gyro.positionY + model.getFigureRect().y + (model.getFigureRect().height / 2));
		}

		// Applied last, so tag expressions act on the fully computed figure.
		TagManager.applyTagExpression(model, figure);
	}

	@Override
	protected boolean getVisibilityOf(ModelComponent model) {
		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if ( !model.isVisible() || !model.getCondition().isVisible(previewDataSet.getTime(), previewDataSet.getBattery(), previewDataSet.getPedometer(), previewDataSet.getHour12h24h(), previewDataSet.getUnitKmMi())
				|| model.isEditing() )
			return false;
		return true;
	}

	/**
	 * Returns the live field, so callers see corners updated by every visible refresh.
	 */
	public Polygon getPolygon() {
		return polygon;
	}
}
