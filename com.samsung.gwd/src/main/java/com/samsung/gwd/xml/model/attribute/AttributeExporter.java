/*
 * Builds the XML attributes and child elements that describe one model on a watch face: position
 * and size, color and opacity, rotation, images or image sets, font styling, locale lists, text
 * decoration and accelerometer-driven animations. Each public static method takes the target DOM
 * Document and the element being filled, and writes straight into that element. The class holds no
 * fields, so callers choose which methods to call and in what order, and that order sets the order
 * of the child elements. When a value comes from an expression, the work is handed to
 * ConditionExporter; when the gyro is enabled and marked dirty, gyro output takes the place of
 * static opacity and rotation. addGyroElement fans out to two private builders, one for the
 * separate X and Y gyros and one for the combined XY gyro, and both map start, middle and end
 * ranges to start and end values.
 */
package com.samsung.gwd.xml.model.attribute;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no fields and only static methods, so every call works on the Document and elements passed
 * in.
 */
public class AttributeExporter {

	/**
	 * Shorthand for the five-argument version with zero deltas, so the exported box matches the
	 * model's rectangle exactly.
	 */
	public static void setDimensionAttribute(Document doc, Element element, ModelComponent model) {
		setDimensionAttribute(doc, element, model, 0, 0);
	}

	/**
	 * Writes x, y, width and height from the model's rectangle, grown by the deltas and kept
	 * centred. A rectangle at x 10 with width 100 and deltaWidth 6 becomes x 7 and width 106. The
	 * halving is integer division, so an odd delta shifts the box: delta 5 gives x 8 and width
	 * 105. Negative deltas shrink the box in the same way.
	 */
	public static void setDimensionAttribute(Document doc, Element element, ModelComponent model, int deltaWidth,
			int deltaHeight) {
		element.setAttribute("x", String.valueOf(model.getRect().x - (deltaWidth / 2)));
		element.setAttribute("y", String.valueOf(model.getRect().y - (deltaHeight / 2)));
		element.setAttribute("width", String.valueOf(model.getRect().width + deltaWidth));
		element.setAttribute("height", String.valueOf(model.getRect().height + deltaHeight));
		// The dimension source element from ConditionExporter is attached only when it has
		// attributes, so a model without one gets no empty child.
		Element slide = ConditionExporter.createDimensionSourceElement(doc, model);
		if (slide.hasAttributes()) {
			element.appendChild(slide);
		}
	}

	/**
	 * Writes r, g and b as the SWT Color's 0 to 255 components. A null color adds nothing, so the
	 * parent gets no color child.
	 */
	public static void addColorElement(Document doc, Element parent, ModelText model) {
		Color modelColor = model.getColor();
		if (modelColor != null) {
			Element color = doc.createElement("color");
			color.setAttribute("r", String.valueOf(modelColor.getRed()));
			color.setAttribute("g", String.valueOf(modelColor.getGreen()));
			color.setAttribute("b", String.valueOf(modelColor.getBlue()));

			parent.appendChild(color);
		}
	}

	/**
	 * Picks one of three outputs for opacity. It writes nothing when the gyro is on and owns
	 * opacity, because addGyroElement animates it then. It writes an expression element from
	 * ConditionExporter when an alpha expression is used. Otherwise it writes a color element
	 * holding only the a attribute. Full alpha 255 is treated as the default and left out, so only
	 * a value such as 128 produces a color element with a set to 128.
	 */
	public static void addOpacityElement(Document doc, Element parent, ModelComponent model) {
		if (model.getGyroEnabled() && model.isGyroOpacityDirty()) {
			// Not render
		} else {
			if (model.isUsingAlphaExpr()) {
				parent.appendChild(ConditionExporter.createOpacitySourceElement(doc, model));
			} else {
				if (model.getAlpha() != 255) {
					Element color = doc.createElement("color");
					color.setAttribute("a", String.valueOf(model.getAlpha()));

					parent.appendChild(color);
				}
			}
		}
	}

	/**
	 * Merges the work of addColorElement and addOpacityElement into one color element. The outer
	 * test skips all output only when there is no color and the gyro owns opacity. In every other
	 * case a color element is built, with r, g and b set only when a color exists.
	 */
	public static void addColorAndOpacityElement(Document doc, Element parent, ModelText model) {
		Color modelColor = model.getColor();
		if (!(modelColor == null && model.getGyroEnabled() && model.isGyroOpacityDirty())) {
			Element color = doc.createElement("color");
			if (modelColor != null) {
				color.setAttribute("r", String.valueOf(modelColor.getRed()));
				color.setAttribute("g", String.valueOf(modelColor.getGreen()));
				color.setAttribute("b", String.valueOf(modelColor.getBlue()));
			}

			// When gyro-controlled opacity is active, a is left out and the element keeps only the
			// RGB values.
			if (model.getGyroEnabled() && model.isGyroOpacityDirty()) {
				// Not render
			} else {
				// An alpha expression gets its own ConditionExporter element, and the color
				// element is still appended afterwards with just RGB.
				if (model.isUsingAlphaExpr()) {
					parent.appendChild(ConditionExporter.createOpacitySourceElement(doc, model));
				} else {
					if (model.getAlpha() != 255) {
						color.setAttribute("a", String.valueOf(model.getAlpha()));
						// Appending a node that is already in the tree moves it instead of copying
						// it. With the append below, the parent therefore ends up with a single
						// color child.
						parent.appendChild(color);
					}
				}
			}

			// Reached in every case that passes the outer test. A color element is added even when
			// it has no attributes, for example a null color together with an alpha expression.
			parent.appendChild(color);
		}
	}

	/**
	 * Makes the same three-way choice as opacity: nothing when the gyro owns the angle, a
	 * ConditionExporter element for an angle expression, or a static rotation element for a
	 * non-zero angle. The centre is half the model's width and height, relative to the model, so a
	 * 100 by 60 model rotates around 50 and 30.
	 */
	public static void addRotateElement(Document doc, Element parent, ModelComponent model) {
		if (model.getGyroEnabled() && model.isGyroAngleDirty()) {
			// Not render
		} else {
			if (model.isUsingAngleExpr()) {
				parent.appendChild(ConditionExporter.createRotateSourceElement(doc, model));
			} else {
				if (model.getAngle() != 0) {
					Element rotation = doc.createElement("rotation");
					rotation.setAttribute("angle", String.valueOf(model.getAngle()));
					rotation.setAttribute("center_x", String.valueOf(model.getRect().width / 2));
					rotation.setAttribute("center_y", String.valueOf(model.getRect().height / 2));

					parent.appendChild(rotation);
				}
			}
		}
	}

	/**
	 * Add image element, or an image set when the action config has images.
	 */
	public static void addImageElement(Document doc, Element parent, ModelImage model, String imageName) {
		// If the action config has images, the parent gets the model id and an image-set. Its
		// first entry is the base imageName, followed by one entry per config image in index
		// order. Without such a config, a single image element holding imageName is added and no
		// id is set.
		ActionConfig config = model.getActionConfig();
		if (config != null && config.isExistImage()) {
			parent.setAttribute("id", model.getId());
			Element imgSetElmt = doc.createElement("image-set");
			parent.appendChild(imgSetElmt);
			Element firstElmt = doc.createElement("image");
			// The base imageName is written as given; only the config paths below go through
			// separator conversion.
			firstElmt.appendChild(doc.createTextNode(imageName));
			imgSetElmt.appendChild(firstElmt);

			Element imgElmt;
			String changeStr;
			for (int j = 0; j < config.getImageCount(); j++) {
				imgElmt = doc.createElement("image");
				imgSetElmt.appendChild(imgElmt);

				changeStr = config.getChangeImagePath(j);
				// replace \ to / for windows
				if (System.getProperty("os.name").contains("Windows")) {
					while (changeStr.contains(File.separator)) {
						changeStr = changeStr.replace(File.separator, "/");
					}
				}
				imgElmt.appendChild(doc.createTextNode(changeStr));
			}
		} else {
			// Create @image element
			Element image = doc.createElement("image");

			// set text data
			image.appendChild(doc.createTextNode(imageName));

			parent.appendChild(image);
		}
	}

	/**
	 * Does nothing unless the gyro is enabled. The X and Y gyros and the combined XY gyro are
	 * checked separately, so both sets of animation children can be added to the same parent when
	 * both are dirty.
	 */
	public static void addGyroElement(Document doc, Element parent, ModelComponent model) {
		if (!model.getGyroEnabled()) {
			return;
		}

		// x and y
		if (model.getGyroX().isDirty() || model.getGyroY().isDirty()) {
			addGyroElementXandY(doc, parent, model);
		}

		// xy
		if (model.getGyroXY().isDirty()) {
			// The XY gyro passes accelerometer.angleXY as the source for start and end values that
			// cancel out, and custom.lighting.factor for equal values. The shared builder chooses
			// between the two.
			addGyroElementXY(doc, parent, model, model.getGyroXY(), "accelerometer.angleXY", "custom.lighting.factor");
		}
	}

	/**
	 * Builds rotation, scale, slide and opacity animation children from the X and Y gyros. Each
	 * kind is appended only when one of its start or end values on either gyro is non-zero, and
	 * its values are filled in only under gyro condition 3. For each kind, the X gyro is used when
	 * both its start and end are non-zero there; otherwise the Y gyro is used. Equal start and end
	 * values animate from the base value over the middle-to-end range. Values that cancel out
	 * animate from start to end over the full range. Any other pair leaves only animation and
	 * duration.
	 */
	private static void addGyroElementXandY(Document doc, Element parent, ModelComponent model) {
		Element rotation = null;
		Element scale = null;
		Element position = null;

		boolean addScaleX = false;
		boolean addScaleY = false;
		boolean addPositionX = false;
		boolean addPositionY = false;
		boolean addOpacity = false;

		// create rotation
		// default angle is 0
		if ((model.getGyroX().getDouble("gryo.start.angle") != 0)
				|| (model.getGyroX().getDouble("gryo.end.angle") != 0)
				|| (model.getGyroY().getDouble("gryo.start.angle") != 0)
				|| (model.getGyroY().getDouble("gryo.end.angle") != 0)) {
			// Rotation is created only when one of the four angles is non-zero. When it stays
			// null, the fallback at the end may emit a static rotation instead.
			rotation = doc.createElement("rotation");
			rotation.setAttribute("animation", "linear");
			rotation.setAttribute("duration", "200");
			parent.appendChild(rotation);

			// The pivot on the parent is half the width and height. The scale branch writes the
			// same two values, so setting them twice gives the same result.
			parent.setAttribute("pivot_x", String.valueOf(model.getRect().width / 2));
			parent.setAttribute("pivot_y", String.valueOf(model.getRect().height / 2));
		}
		// create scale
		scale = doc.createElement("scale");
		// The scale element is always created but is appended only when the x or y flag is set, so
		// an all-zero scale stays detached.
		if (model.getGyroX().get("gryo.start.scale.x") != 0
				|| model.getGyroX().get("gryo.end.scale.x") != 0
				|| model.getGyroY().get("gryo.start.scale.x") != 0
				|| model.getGyroY().get("gryo.end.scale.x") != 0) {
			addScaleX = true;
		}
		if (model.getGyroX().get("gryo.start.scale.y") != 0
				|| model.getGyroX().get("gryo.end.scale.y") != 0
				|| model.getGyroY().get("gryo.start.scale.y") != 0
				|| model.getGyroY().get("gryo.end.scale.y") != 0) {
			addScaleY = true;
		}

		scale.setAttribute("animation", "linear");
		scale.setAttribute("duration", "200");
		if (addScaleX || addScaleY) {
			parent.appendChild(scale);

			parent.setAttribute("pivot_x", String.valueOf(model.getRect().width / 2));
			parent.setAttribute("pivot_y", String.valueOf(model.getRect().height / 2));
		}

		// create position
		position = doc.createElement("slide");
		// The slide element carries position offsets and, like scale, is attached only when a
		// position flag is set. Attributes added later still appear in the output because the DOM
		// node is live.
		position.setAttribute("animation", "linear");
		position.setAttribute("duration", "200");
		if (model.getGyroX().get("gryo.start.position.x") != 0
				|| model.getGyroX().get("gryo.end.position.x") != 0
				|| model.getGyroY().get("gryo.start.position.x") != 0
				|| model.getGyroY().get("gryo.end.position.x") != 0) {
			addPositionX = true;
		}

		if (model.getGyroX().get("gryo.start.position.y") != 0
				|| model.getGyroX().get("gryo.end.position.y") != 0
				|| model.getGyroY().get("gryo.start.position.y") != 0
				|| model.getGyroY().get("gryo.end.position.y") != 0) {
			addPositionY = true;
		}

		if (addPositionX || addPositionY) {
			parent.appendChild(position);
		}

		// create opacity
		// default opacity is 255
		Element opacity = doc.createElement("opacity");
		// Only condition 3 fills in values. Any other result leaves the appended rotation, scale
		// and slide with just animation and duration, and adds no opacity child.
		switch (AttributeUtils.getGyroCondition(model)) {
		case 3:

			// X
			if ((model.getGyroX().getDouble("gryo.start.angle") != 0)
					&& (model.getGyroX().getDouble("gryo.end.angle") != 0)) {

				// create rotation
				if (model.getGyroX().getDouble("gryo.start.angle") == model.getGyroX()
						.getDouble("gryo.end.angle")) {
					// x = y
					rotation.setAttribute("start_angle", String.valueOf(model.getAngle()));
					// With equal angles on the X gyro, the rotation runs from the model angle to
					// the model angle plus the end angle, over the middle-to-end range. Angle 10
					// with end 30 gives 10 to 40.0. The X gyro is tied to custom.lighting.factorY.
					rotation.setAttribute("end_angle",
							String.valueOf(model.getGyroX().getDouble("gryo.end.angle") + model.getAngle()));

					rotation.setAttribute("start_value", String.valueOf(model.getGyroX().get("gryo.middle.range")));
					rotation.setAttribute("end_value", String.valueOf(model.getGyroX().get("gryo.end.range")));
					rotation.setAttribute("source", "custom.lighting.factorY");
				} else if ((model.getGyroX().getDouble("gryo.start.angle")
						+ model.getGyroX().getDouble("gryo.end.angle")) == 0) {
					// x = -y

					rotation.setAttribute("start_angle",
							String.valueOf(model.getGyroX().getDouble("gryo.start.angle") + model.getAngle()));
					// Angles that cancel out, such as -20 and 20 with model angle 10, give -10.0
					// to 30.0 across the start-to-end range, read from accelerometer.angleY.
					rotation.setAttribute("end_angle",
							String.valueOf(model.getGyroX().getDouble("gryo.end.angle") + model.getAngle()));

					rotation.setAttribute("start_value", String.valueOf(model.getGyroX().get("gryo.start.range")));
					rotation.setAttribute("end_value", String.valueOf(model.getGyroX().get("gryo.end.range")));
					rotation.setAttribute("source", "accelerometer.angleY");
				}
			} else {
				// Y
				if ((model.getGyroY().getDouble("gryo.start.angle") != 0)
						&& (model.getGyroY().getDouble("gryo.end.angle") != 0)) {
					// The Y gyro mirrors the X branch with the sources swapped to
					// custom.lighting.factorX and accelerometer.angleX. It is reached only when
					// the X gyro does not have both angles non-zero.
					if (model.getGyroY().getDouble("gryo.start.angle") == model.getGyroY()
							.getDouble("gryo.end.angle")) {
						// x = y^

						rotation.setAttribute("start_angle", String.valueOf(model.getAngle()));
						rotation.setAttribute("end_angle",
								String.valueOf(model.getGyroY().getDouble("gryo.end.angle") + model.getAngle()));

						rotation.setAttribute("start_value", String.valueOf(model.getGyroY().get("gryo.middle.range")));
						rotation.setAttribute("end_value", String.valueOf(model.getGyroY().get("gryo.end.range")));
						rotation.setAttribute("source", "custom.lighting.factorX");
					} else if ((model.getGyroY().getDouble("gryo.start.angle")
							+ model.getGyroY().getDouble("gryo.end.angle")) == 0) {
						// x = -y^
						Application.LOGGER.error(model.getGyroY().getDouble("gryo.start.angle"));
						Application.LOGGER.error(model.getGyroY().getDouble("gryo.start.angle") + model.getAngle());
						Application.LOGGER.error(String.valueOf(model.getGyroY().getDouble("gryo.start.angle")
								+ model.getAngle()));

						// Uses the same start-plus-angle and end-plus-angle formula as the
						// opposite X case, with the Y gyro's values.
						rotation.setAttribute("start_angle",
								String.valueOf(model.getGyroY().getDouble("gryo.start.angle") + model.getAngle()));
						rotation.setAttribute("end_angle",
								String.valueOf(model.getGyroY().getDouble("gryo.end.angle") + model.getAngle()));

						rotation.setAttribute("start_value", String.valueOf(model.getGyroY().get("gryo.start.range")));
						rotation.setAttribute("end_value", String.valueOf(model.getGyroY().get("gryo.end.range")));
						rotation.setAttribute("source", "accelerometer.angleX");
					}
				}
			}

			// Scale values are percent changes, turned into factors by adding 100 and dividing by
			// 100.0. So 20 gives 1.2 and -30 gives 0.7, and the equal case always starts from
			// factor 1.
			if (addScaleX) {
				if (model.getGyroX().get("gryo.start.scale.x") != 0
						&& model.getGyroX().get("gryo.end.scale.x") != 0) {
					// X
					if (model.getGyroX().get("gryo.start.scale.x") == model.getGyroX()
							.get("gryo.end.scale.x")) {

						// x = y
						scale.setAttribute("start_scale_x", String.valueOf(1));
						scale.setAttribute("end_scale_x",
								String.valueOf((model.getGyroX().get("gryo.end.scale.x") + 100) / 100.0));

						scale.setAttribute("start_value_x", String.valueOf(model.getGyroX().get("gryo.middle.range")));
						scale.setAttribute("end_value_x", String.valueOf(model.getGyroX().get("gryo.end.range")));
						scale.setAttribute("source_x", "custom.lighting.factorY");
					} else if ((model.getGyroX().get("gryo.start.scale.x")
							+ model.getGyroX().get("gryo.end.scale.x") == 0)) {
						// x = -y
						scale.setAttribute("start_scale_x",
								String.valueOf((model.getGyroX().get("gryo.start.scale.x") + 100) / 100.0));
						scale.setAttribute("end_scale_x",
								String.valueOf((model.getGyroX().get("gryo.end.scale.x") + 100) / 100.0));

						scale.setAttribute("start_value_x", String.valueOf(model.getGyroX().get("gryo.start.range")));
						scale.setAttribute("end_value_x", String.valueOf(model.getGyroX().get("gryo.end.range")));
						scale.setAttribute("source_x", "accelerometer.angleY");
					}

				} else if ((model.getGyroY().get("gryo.start.scale.x") != 0)
						&& (model.getGyroY().get("gryo.end.scale.x") != 0)) {
					// Y gyro fallback for the x factor. It is used only when the X gyro lacks a
					// non-zero start and end scale.x. A Y pair that is neither equal nor opposite
					// sets nothing.
					if (model.getGyroY().get("gryo.start.scale.x") == model.getGyroY()
							.get("gryo.end.scale.x")) {
						// x = y^
						scale.setAttribute("start_scale_x", String.valueOf(1));
						scale.setAttribute("end_scale_x",
								String.valueOf((model.getGyroY().get("gryo.end.scale.x") + 100) / 100.0));

						scale.setAttribute("start_value_x", String.valueOf(model.getGyroY().get("gryo.middle.range")));
						scale.setAttribute("end_value_x", String.valueOf(model.getGyroY().get("gryo.end.range")));
						scale.setAttribute("source_x", "custom.lighting.factorX");
					} else if ((model.getGyroY().get("gryo.start.scale.x")
							+ model.getGyroY().get("gryo.end.scale.x") == 0)) {
						// x = -y^

						scale.setAttribute("start_scale_x",
								String.valueOf((model.getGyroY().get("gryo.start.scale.x") + 100) / 100.0));
						scale.setAttribute("end_scale_x",
								String.valueOf((model.getGyroY().get("gryo.end.scale.x") + 100) / 100.0));

						scale.setAttribute("start_value_x", String.valueOf(model.getGyroY().get("gryo.start.range")));
						scale.setAttribute("end_value_x", String.valueOf(model.getGyroY().get("gryo.end.range")));
						scale.setAttribute("source_x", "accelerometer.angleX");
					}
				}
			}

			// The y factor is chosen separately from x. So x may come from one gyro and y from the
			// other, each with its own source_x or source_y.
			if (addScaleY) {
				if (model.getGyroX().get("gryo.start.scale.y") != 0
						&& model.getGyroX().get("gryo.end.scale.y") != 0) {
					// X
					if (model.getGyroX().get("gryo.start.scale.y") == model.getGyroX()
							.get("gryo.end.scale.y")) {
						// x = y

						scale.setAttribute("start_scale_y", String.valueOf(1));
						scale.setAttribute("end_scale_y",
								String.valueOf((model.getGyroX().get("gryo.end.scale.y") + 100) / 100.0));

						scale.setAttribute("start_value_y", String.valueOf(model.getGyroX().get("gryo.middle.range")));
						scale.setAttribute("end_value_y", String.valueOf(model.getGyroX().get("gryo.end.range")));
						scale.setAttribute("source_y", "custom.lighting.factorY");
					} else if ((model.getGyroX().get("gryo.start.scale.y")
							+ model.getGyroX().get("gryo.end.scale.y") == 0)) {
						// x = -y

						scale.setAttribute("start_scale_y",
								String.valueOf((model.getGyroX().get("gryo.start.scale.y") + 100) / 100.0));
						scale.setAttribute("end_scale_y",
								String.valueOf((model.getGyroX().get("gryo.end.scale.y") + 100) / 100.0));

						scale.setAttribute("start_value_y", String.valueOf(model.getGyroX().get("gryo.start.range")));
						scale.setAttribute("end_value_y", String.valueOf(model.getGyroX().get("gryo.end.range")));
						scale.setAttribute("source_y", "accelerometer.angleY");
					}

				} else if ((model.getGyroY().get("gryo.start.scale.y") != 0)
						&& (model.getGyroY().get("gryo.end.scale.y") != 0)) {
					if (model.getGyroY().get("gryo.start.scale.y") == model.getGyroY()
							.get("gryo.end.scale.y")) {
						// x = y^

						scale.setAttribute("start_scale_y", String.valueOf(1));
						scale.setAttribute("end_scale_y",
								String.valueOf((model.getGyroY().get("gryo.end.scale.y") + 100) / 100.0));

						scale.setAttribute("start_value_y", String.valueOf(model.getGyroY().get("gryo.middle.range")));
						scale.setAttribute("end_value_y", String.valueOf(model.getGyroY().get("gryo.end.range")));
						scale.setAttribute("source_y", "custom.lighting.factorX");
					} else if ((model.getGyroY().get("gryo.start.scale.y")
							+ model.getGyroY().get("gryo.end.scale.y") == 0)) {
						// x = -y^
						scale.setAttribute("start_scale_y",
								String.valueOf((model.getGyroY().get("gryo.start.scale.y") + 100) / 100.0));
						scale.setAttribute("end_scale_y",
								String.valueOf((model.getGyroY().get("gryo.end.scale.y") + 100) / 100.0));

						scale.setAttribute("start_value_y", String.valueOf(model.getGyroY().get("gryo.start.range")));
						scale.setAttribute("end_value_y", String.valueOf(model.getGyroY().get("gryo.end.range")));
						scale.setAttribute("source_y", "accelerometer.angleX");
					}
				}
			}

			// Opacity percents become a share of 255, added to the model alpha, divided by 255 and
			// passed to Util.round with 2. With alpha 255 and end opacity -20, that is (-51 + 255)
			// / 255, giving 0.8. Unlike the other kinds, opacity has no flag set in advance;
			// addOpacity is set only when a branch matches.
			if (model.getGyroX().get("gryo.start.opacity") != 0
					&& model.getGyroX().get("gryo.end.opacity") != 0) {
				// X
				if (model.getGyroX().get("gryo.start.opacity") == model.getGyroX()
						.get("gryo.end.opacity")) {
					// x = y
					opacity.setAttribute("start_opacity",
							String.valueOf(Util.round(model.getAlpha() / 255.0, 2)));
					opacity.setAttribute("end_opacity", String.valueOf(
							Util.round((model.getGyroX().get("gryo.end.opacity") * 255 / 100 + model.getAlpha()) / 255.0,
									2)));
					opacity.setAttribute("start_value", String.valueOf(model.getGyroX().get("gryo.middle.range")));
					opacity.setAttribute("end_value", String.valueOf(model.getGyroX().get("gryo.end.range")));
					opacity.setAttribute("source", "custom.lighting.factorY");

					addOpacity = true;
				} else if ((model.getGyroX().get("gryo.start.opacity")
						+ model.getGyroX().get("gryo.end.opacity") == 0)) {
					// x = -y

					opacity.setAttribute("start_opacity",
							String.valueOf(Util.round((model.getGyroX().get("gryo.start.opacity")
									* 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("end_opacity",
							String.valueOf(Util.round((model.getGyroX().get("gryo.end.opacity")
									* 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("start_value", String.valueOf(model.getGyroX().get("gryo.start.range")));
					opacity.setAttribute("end_value", String.valueOf(model.getGyroX().get("gryo.end.range")));
					opacity.setAttribute("source", "accelerometer.angleY");

					addOpacity = true;
				}

			} else if ((model.getGyroY().get("gryo.start.opacity") != 0)
					&& (model.getGyroY().get("gryo.end.opacity") != 0)) {
				if (model.getGyroY().get("gryo.start.opacity") == model.getGyroY()
						.get("gryo.end.opacity")) {
					// x = y^
					opacity.setAttribute("start_opacity",
							String.valueOf(Util.round(model.getAlpha() / 255.0, 2)));
					opacity.setAttribute("end_opacity",
							String.valueOf(
									Util.round((model.getGyroY().get("gryo.end.opacity")
											* 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("start_value", String.valueOf(model.getGyroY().get("gryo.middle.range")));
					opacity.setAttribute("end_value", String.valueOf(model.getGyroY().get("gryo.end.range")));
					opacity.setAttribute("source", "custom.lighting.factorX");

					addOpacity = true;
				} else if ((model.getGyroY().get("gryo.start.opacity")
						+ model.getGyroY().get("gryo.end.opacity") == 0)) {
					// x = -y^

					opacity.setAttribute("start_opacity",
							String.valueOf(Util
									.round((model.getGyroY().get("gryo.start.opacity")
											* 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("end_opacity",
							String.valueOf(Util.round((model.getGyroY().get("gryo.end.opacity")
									* 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("start_value", String.valueOf(model.getGyroY().get("gryo.start.range")));
					opacity.setAttribute("end_value", String.valueOf(model.getGyroY().get("gryo.end.range")));
					opacity.setAttribute("source", "accelerometer.angleX");

					addOpacity = true;
				}
			}

			// Opacity is appended after rotation, scale and slide, so it comes last among these
			// children.
			if (addOpacity) {
				parent.appendChild(opacity);
			}

			// Position offsets are written unchanged, relative to the model. The equal case slides
			// from 0 to the end offset, and the opposite case from the start offset to the end
			// offset.
			if (addPositionX) {
				if (model.getGyroX().get("gryo.start.position.x") != 0
						&& model.getGyroX().get("gryo.end.position.x") != 0) {
					// X
					if (model.getGyroX().get("gryo.start.position.x") == model.getGyroX()
							.get("gryo.end.position.x")) {

						// x = y
						position.setAttribute("start_rel_x", String.valueOf(0));
						position.setAttribute("end_rel_x",
								String.valueOf(model.getGyroX().get("gryo.end.position.x")));

						position.setAttribute("start_value_x", String.valueOf(model.getGyroX().get("gryo.middle.range")));
						position.setAttribute("end_value_x", String.valueOf(model.getGyroX().get("gryo.end.range")));
						position.setAttribute("source_x", "custom.lighting.factorY");
					} else if ((model.getGyroX().get("gryo.start.position.x")
							+ model.getGyroX().get("gryo.end.position.x") == 0)) {
						// x = -y
						position.setAttribute("start_rel_x",
								String.valueOf(model.getGyroX().get("gryo.start.position.x")));
						position.setAttribute("end_rel_x", String.valueOf(model.getGyroX().get("gryo.end.position.x")));

						position.setAttribute("start_value_x", String.valueOf(model.getGyroX().get("gryo.start.range")));
						position.setAttribute("end_value_x", String.valueOf(model.getGyroX().get("gryo.end.range")));
						position.setAttribute("source_x", "accelerometer.angleY");
					}

				} else if ((model.getGyroY().get("gryo.start.position.x") != 0)
						&& (model.getGyroY().get("gryo.end.position.x") != 0)) {
					if (model.getGyroY().get("gryo.start.position.x") == model.getGyroY()
							.get("gryo.end.position.x")) {
						// x = y^

						position.setAttribute("start_rel_x", String.valueOf(0));
						position.setAttribute("end_rel_x",
								String.valueOf(model.getGyroY().get("gryo.end.position.x")));

						position.setAttribute("start_value_x", String.valueOf(model.getGyroY().get("gryo.middle.range")));
						position.setAttribute("end_value_x", String.valueOf(model.getGyroY().get("gryo.end.range")));
						position.setAttribute("source_x", "custom.lighting.factorX");
					} else if ((model.getGyroY().get("gryo.start.position.x")
							+ model.getGyroY().get("gryo.end.position.x") == 0)) {
						// x = -y^

						position.setAttribute("start_rel_x",
								String.valueOf(model.getGyroY().get("gryo.start.position.x")));
						position.setAttribute("end_rel_x", String.valueOf(model.getGyroY().get("gryo.end.position.x")));

						position.setAttribute("start_value_x", String.valueOf(model.getGyroY().get("gryo.start.range")));
						position.setAttribute("end_value_x", String.valueOf(model.getGyroY().get("gryo.end.range")));
						position.setAttribute("source_x", "accelerometer.angleX");
					}
				}
			}

			// The y offset is chosen independently of x, with the same X-then-Y gyro order and the
			// same sources.
			if (addPositionY) {
				if (model.getGyroX().get("gryo.start.position.y") != 0
						&& model.getGyroX().get("gryo.end.position.y") != 0) {
					// X
					if (model.getGyroX().get("gryo.start.position.y") == model.getGyroX()
							.get("gryo.end.position.y")) {
						// x = y

						position.setAttribute("start_rel_y", String.valueOf(0));
						position.setAttribute("end_rel_y",
								String.valueOf(model.getGyroX().get("gryo.end.position.y")));

						position.setAttribute("start_value_y", String.valueOf(model.getGyroX().get("gryo.middle.range")));
						position.setAttribute("end_value_y", String.valueOf(model.getGyroX().get("gryo.end.range")));
						position.setAttribute("source_y", "custom.lighting.factorY");
					} else if ((model.getGyroX().get("gryo.start.position.y")
							+ model.getGyroX().get("gryo.end.position.y") == 0)) {
						// x = -y

						position.setAttribute("start_rel_y",
								String.valueOf(model.getGyroX().get("gryo.start.position.y")));
						position.setAttribute("end_rel_y", String.valueOf(model.getGyroX().get("gryo.end.position.y")));

						position.setAttribute("start_value_y", String.valueOf(model.getGyroX().get("gryo.start.range")));
						position.setAttribute("end_value_y", String.valueOf(model.getGyroX().get("gryo.end.range")));
						position.setAttribute("source_y", "accelerometer.angleY");
					}

				} else if ((model.getGyroY().get("gryo.start.position.y") != 0)
						&& (model.getGyroY().get("gryo.end.position.y") != 0)) {
					if (model.getGyroY().get("gryo.start.position.y") == model.getGyroY()
							.get("gryo.end.position.y")) {
						// x = y^

						position.setAttribute("start_rel_y", String.valueOf(0));
						position.setAttribute("end_rel_y",
								String.valueOf(model.getGyroY().get("gryo.end.position.y")));

						position.setAttribute("start_value_y", String.valueOf(model.getGyroY().get("gryo.middle.range")));
						position.setAttribute("end_value_y", String.valueOf(model.getGyroY().get("gryo.end.range")));
						position.setAttribute("source_y", "custom.lighting.factorX");
					} else if ((model.getGyroY().get("gryo.start.position.y")
							+ model.getGyroY().get("gryo.end.position.y") == 0)) {
						// x = -y^

						position.setAttribute("start_rel_y",
								String.valueOf(model.getGyroY().get("gryo.start.position.y")));
						position.setAttribute("end_rel_y", String.valueOf(model.getGyroY().get("gryo.end.position.y")));

						position.setAttribute("start_value_y", String.valueOf(model.getGyroY().get("gryo.start.range")));
						position.setAttribute("end_value_y", String.valueOf(model.getGyroY().get("gryo.end.range")));
						position.setAttribute("source_y", "accelerometer.angleX");
					}
				}
			}
			break;

		}

		// default angle is 0
		if (model.getAngle() != 0 && rotation == null) {
			// Fallback for a static model angle when no gyro angle created a rotation. It matches
			// addRotateElement and is appended after the animation children.
			rotation = doc.createElement("rotation");
			rotation.setAttribute("angle", String.valueOf(model.getAngle()));
			rotation.setAttribute("center_x", String.valueOf(model.getRect().width / 2));
			rotation.setAttribute("center_y", String.valueOf(model.getRect().height / 2));

			parent.appendChild(rotation);
		}
	}

	/**
	 * Builds the same four animation kinds from one gyro, with the source names passed in:
	 * symSource for equal start and end values, source otherwise. Unlike the X and Y builder,
	 * rotation is compared against the model angle instead of zero, opacity is added whenever
	 * alpha is not 255, and the pivot is always set. The gyro condition picks how values are
	 * filled. Condition 3 covers both halves. Condition 1 runs from the start value back to the
	 * base over the start-to-middle range. Condition 2 runs from the base to the end value over
	 * the middle-to-end range.
	 */
	private static void addGyroElementXY(Document doc, Element parent, ModelComponent model, Gyro gyro, String source,
			String symSource) {
		Element rotation = null;
		Element scale = null;
		Element position = null;

		boolean addScaleX = false;
		boolean addScaleY = false;
		boolean addPositionX = false;
		boolean addPositionY = false;
		boolean addRotation = false;
		boolean addOpacity = false;

		// A start or end angle that differs from the model angle turns rotation on. With model
		// angle 0, this is the same as checking for a non-zero angle.
		if ((gyro.getDouble("gryo.start.angle") != model.getAngle())
				|| (gyro.getDouble("gryo.end.angle") != model.getAngle())) {
			addRotation = true;
		}

		// create rotation
		rotation = doc.createElement("rotation");
		// Created unconditionally so that later branches can set values, but appended only when
		// addRotation holds.
		rotation.setAttribute("animation", "linear");
		rotation.setAttribute("duration", "200");
		if (addRotation) {
			parent.appendChild(rotation);
		}

		// create scale
		scale = doc.createElement("scale");
		// A non-zero start or end percent turns that axis on, checked on this single gyro only.
		if (gyro.get("gryo.start.scale.x") != 0 || gyro.get("gryo.end.scale.x") != 0) {
			addScaleX = true;
		}
		if (gyro.get("gryo.start.scale.y") != 0 || gyro.get("gryo.end.scale.y") != 0) {
			addScaleY = true;
		}

		scale.setAttribute("animation", "linear");
		scale.setAttribute("duration", "200");
		if (addScaleX || addScaleY) {
			parent.appendChild(scale);
		}

		// create position
		position = doc.createElement("slide");
		position.setAttribute("animation", "linear");
		position.setAttribute("duration", "200");
		if (gyro.get("gryo.start.position.x") != 0 || gyro.get("gryo.end.position.x") != 0) {
			addPositionX = true;
		}

		if (gyro.get("gryo.start.position.y") != 0 || gyro.get("gryo.end.position.y") != 0) {
			addPositionY = true;
		}

		if (addPositionX || addPositionY) {
			parent.appendChild(position);
		}

		// True when either opacity percent is non-zero or the model alpha is not a full 255. A
		// translucent model therefore gets an opacity child even when the gyro opacity is zero.
		if ((gyro.get("gryo.start.opacity") != 0 || model.getAlpha() != 255)
				|| (gyro.get("gryo.end.opacity") != 0 || model.getAlpha() != 255)) {
			addOpacity = true;
		}

		// create opacity
		// default opacity is 255
		Element opacity = doc.createElement("opacity");
		// Appended before its attributes are set, which places it after rotation, scale and slide
		// in child order.
		if (addOpacity) {
			parent.appendChild(opacity);
		}

		// The centre pivot is written even when no animation child was appended.
		parent.setAttribute("pivot_x", String.valueOf(model.getRect().width / 2));
		parent.setAttribute("pivot_y", String.valueOf(model.getRect().height / 2));

		// The first check asks AttributeUtils about this model, while the later checks call
		// ConditionExporter.getGyroCondition with no arguments. Any other result leaves the
		// appended elements with only animation and duration.
		if (AttributeUtils.getGyroCondition(model) == 3) {

			if (addRotation) {
				// create rotation
				if (gyro.getDouble("gryo.start.angle") == gyro.getDouble("gryo.end.angle")) {
					// x = y
					rotation.setAttribute("start_angle", String.valueOf(model.getAngle()));
					// For equal angles, the rotation runs from the model angle to the model angle
					// plus the end angle over the middle-to-end range, read from symSource.
					// Opposite angles use source over the full range, so -15 and 15 at angle 0
					// give -15.0 to 15.0.
					rotation.setAttribute("end_angle",
							String.valueOf(gyro.getDouble("gryo.end.angle") + model.getAngle()));

					rotation.setAttribute("start_value", String.valueOf(gyro.get("gryo.middle.range")));
					rotation.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
					rotation.setAttribute("source", symSource);
				} else if ((gyro.getDouble("gryo.start.angle") + gyro.getDouble("gryo.end.angle")) == 0) {
					// x = -y

					rotation.setAttribute("start_angle",
							String.valueOf(gyro.getDouble("gryo.start.angle") + model.getAngle()));
					rotation.setAttribute("end_angle",
							String.valueOf(gyro.getDouble("gryo.end.angle") + model.getAngle()));

					rotation.setAttribute("start_value", String.valueOf(gyro.get("gryo.start.range")));
					rotation.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
					rotation.setAttribute("source", source);
				}
			}

			if (addScaleX) {
				// Two equal values with one of them non-zero means both are the same non-zero
				// percent. For example, 10 and 10 give factors 1 to 1.1 over the middle-to-end
				// range.
				if (gyro.get("gryo.start.scale.x") == gyro.get("gryo.end.scale.x")) {

					// x = y
					scale.setAttribute("start_scale_x", String.valueOf(1));
					scale.setAttribute("end_scale_x", String.valueOf((gyro.get("gryo.end.scale.x") + 100) / 100.0));

					scale.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.middle.range")));
					scale.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
					scale.setAttribute("source_x", symSource);
				} else if (gyro.get("gryo.start.scale.x") + gyro.get("gryo.end.scale.x") == 0) {
					// x = -y
					scale.setAttribute("start_scale_x",
							String.valueOf((gyro.get("gryo.start.scale.x") + 100) / 100.0));
					scale.setAttribute("end_scale_x", String.valueOf((gyro.get("gryo.end.scale.x") + 100) / 100.0));

					scale.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.start.range")));
					scale.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
					scale.setAttribute("source_x", source);
				}
			}

			if (addScaleY) {
				if (gyro.get("gryo.start.scale.y") == gyro.get("gryo.end.scale.y")) {

					// x = y
					scale.setAttribute("start_scale_y", String.valueOf(1));
					scale.setAttribute("end_scale_y", String.valueOf((gyro.get("gryo.end.scale.y") + 100) / 100.0));

					scale.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.middle.range")));
					scale.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
					scale.setAttribute("source_y", symSource);
				} else if (gyro.get("gryo.start.scale.y") + gyro.get("gryo.end.scale.y") == 0) {
					// x = -y
					scale.setAttribute("start_scale_y",
							String.valueOf((gyro.get("gryo.start.scale.y") + 100) / 100.0));
					scale.setAttribute("end_scale_y", String.valueOf((gyro.get("gryo.end.scale.y") + 100) / 100.0));

					scale.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.start.range")));
					scale.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
					scale.setAttribute("source_y", source);
				}
			}

			if (addOpacity) {
				// The equal case starts at the plain alpha share. With alpha 204 and both percents
				// 0, which is reached only because alpha is not 255, both values come out as 0.8.
				if (gyro.get("gryo.start.opacity") == gyro.get("gryo.end.opacity")) {
					// x = y
					opacity.setAttribute("start_opacity", String.valueOf(Util.round(model.getAlpha() / 255.0, 2)));
					opacity.setAttribute("end_opacity", String.valueOf(
							Util.round((gyro.get("gryo.end.opacity") * 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("start_value", String.valueOf(gyro.get("gryo.middle.range")));
					opacity.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
					opacity.setAttribute("source", symSource);
				} else if ((gyro.get("gryo.start.opacity") + gyro.get("gryo.end.opacity") == 0)) {
					// x = -y

					opacity.setAttribute("start_opacity", String.valueOf(Util.round(
							(gyro.get("gryo.start.opacity") * 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("end_opacity",
							String.valueOf(Util.round(
									(gyro.get("gryo.end.opacity") * 255 / 100 + model.getAlpha()) / 255.0, 2)));
					opacity.setAttribute("start_value", String.valueOf(gyro.get("gryo.start.range")));
					opacity.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
					opacity.setAttribute("source", source);
				}
			}

			if (addPositionX) {
				// The equal case slides from 0 to the end offset with symSource. Offsets that
				// cancel out, such as -8 and 8, slide from -8 to 8 with source.
				if (gyro.get("gryo.start.position.x") == gyro.get("gryo.end.position.x")) {

					// x = y
					position.setAttribute("start_rel_x", String.valueOf(0));
					position.setAttribute("end_rel_x", String.valueOf(gyro.get("gryo.end.position.x")));

					position.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.middle.range")));
					position.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
					position.setAttribute("source_x", symSource);
				} else if ((gyro.get("gryo.start.position.x") + gyro.get("gryo.end.position.x") == 0)) {
					// x = -y
					position.setAttribute("start_rel_x",
							String.valueOf(gyro.get("gryo.start.position.x")));
					position.setAttribute("end_rel_x", String.valueOf(gyro.get("gryo.end.position.x")));

					position.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.start.range")));
					position.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
					position.setAttribute("source_x", source);
				}
			}

			if (addPositionY) {
				if (gyro.get("gryo.start.position.y") == gyro.get("gryo.end.position.y")) {

					// x = y
					position.setAttribute("start_rel_y", String.valueOf(0));
					position.setAttribute("end_rel_y", String.valueOf(gyro.get("gryo.end.position.y")));

					position.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.middle.range")));
					position.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
					position.setAttribute("source_y", symSource);
				} else if ((gyro.get("gryo.start.position.y") + gyro.get("gryo.end.position.y") == 0)) {
					// x = -y
					position.setAttribute("start_rel_y",
							String.valueOf(gyro.get("gryo.start.position.y")));
					position.setAttribute("end_rel_y", String.valueOf(gyro.get("gryo.end.position.y")));

					position.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.start.range")));
					position.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
					position.setAttribute("source_y", source);
				}
			}
		} else if (ConditionExporter.getGyroCondition() == 1) {
			// Condition 1 animates the first half only, from the start value plus the base back to
			// the base. A start angle of 30 with model angle 10 gives 40.0 to 10 over the
			// start-to-middle range, always read from source.
			if (addRotation) {
				rotation.setAttribute("start_angle",
						String.valueOf(gyro.getDouble("gryo.start.angle") + model.getAngle()));
				rotation.setAttribute("end_angle", String.valueOf(model.getAngle()));

				rotation.setAttribute("start_value", String.valueOf(gyro.get("gryo.start.range")));
				rotation.setAttribute("end_value", String.valueOf(gyro.get("gryo.middle.range")));
				rotation.setAttribute("source", source);
			}

			if (addScaleX) {
				// Scale ends at factor 1, the model's own size, so a start percent of -50 begins
				// at 0.5.
				scale.setAttribute("start_scale_x",
						String.valueOf((gyro.get("gryo.start.scale.x") + 100) / 100.0));
				scale.setAttribute("end_scale_x", String.valueOf(1));

				scale.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.start.range")));
				scale.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.middle.range")));
				scale.setAttribute("source_x", source);
			}

			if (addScaleY) {
				scale.setAttribute("start_scale_y",
						String.valueOf((gyro.get("gryo.start.scale.y") + 100) / 100.0));
				scale.setAttribute("end_scale_y", String.valueOf(1));

				scale.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.start.range")));
				scale.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.middle.range")));
				scale.setAttribute("source_y", source);
			}

			if (addOpacity) {
				// Opacity ends at the plain alpha share, alpha divided by 255, after starting from
				// the start percent added to alpha.
				opacity.setAttribute("start_opacity",
						String.valueOf(Util.round(
								(gyro.get("gryo.start.opacity") * 255 / 100 + model.getAlpha()) / 255.0, 2)));
				opacity.setAttribute("end_opacity",
						String.valueOf(Util.round(model.getAlpha() / 255.0, 2)));
				opacity.setAttribute("start_value", String.valueOf(gyro.get("gryo.start.range")));
				opacity.setAttribute("end_value", String.valueOf(gyro.get("gryo.middle.range")));
				opacity.setAttribute("source", source);
			}

			if (addPositionX) {
				// The slide starts at the start offset and ends at 0, the model's own position.
				position.setAttribute("start_rel_x",
						String.valueOf(gyro.get("gryo.start.position.x")));
				position.setAttribute("end_rel_x", String.valueOf(0));

				position.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.start.range")));
				position.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.middle.range")));
				position.setAttribute("source_x", source);
			}

			if (addPositionY) {
				position.setAttribute("start_rel_y",
						String.valueOf(gyro.get("gryo.start.position.y")));
				position.setAttribute("end_rel_y", String.valueOf(0));

				position.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.start.range")));
				position.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.middle.range")));
				position.setAttribute("source_y", source);
			}
		} else if (ConditionExporter.getGyroCondition() == 2) {
			// Condition 2 is the mirror case: from the base to the end value over the
			// middle-to-end range. For example, an end scale of 25 goes from 1 to 1.25.
			if (addRotation) {
				rotation.setAttribute("start_angle", String.valueOf(model.getAngle()));
				rotation.setAttribute("end_angle",
						String.valueOf(gyro.getDouble("gryo.end.angle") + model.getAngle()));

				rotation.setAttribute("start_value", String.valueOf(gyro.get("gryo.middle.range")));
				rotation.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
				rotation.setAttribute("source", source);
			}

			if (addScaleX) {
				scale.setAttribute("start_scale_x", String.valueOf(1));
				scale.setAttribute("end_scale_x", String.valueOf((gyro.get("gryo.end.scale.x") + 100) / 100.0));

				scale.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.middle.range")));
				scale.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
				scale.setAttribute("source_x", source);
			}

			if (addScaleY) {
				scale.setAttribute("start_scale_y", String.valueOf(1));
				scale.setAttribute("end_scale_y", String.valueOf((gyro.get("gryo.end.scale.y") + 100) / 100.0));

				scale.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.middle.range")));
				scale.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
				scale.setAttribute("source_y", source);
			}

			if (addOpacity) {
				// Opacity starts at the plain alpha share and ends at the end percent's share of
				// 255 added to alpha.
				opacity.setAttribute("start_opacity", String.valueOf(Util.round(model.getAlpha() / 255.0, 2)));
				opacity.setAttribute("end_opacity",
						String.valueOf(Util.round(
								(gyro.get("gryo.end.opacity") * 255 / 100 + model.getAlpha()) / 255.0, 2)));
				opacity.setAttribute("start_value", String.valueOf(gyro.get("gryo.middle.range")));
				opacity.setAttribute("end_value", String.valueOf(gyro.get("gryo.end.range")));
				opacity.setAttribute("source", source);
			}

			// The slide starts at 0 and ends at the end offset. In this branch the source is
			// always source, never symSource.
			if (addPositionX) {
				position.setAttribute("start_rel_x", String.valueOf(0));
				position.setAttribute("end_rel_x", String.valueOf(gyro.get("gryo.end.position.x")));

				position.setAttribute("start_value_x", String.valueOf(gyro.get("gryo.middle.range")));
				position.setAttribute("end_value_x", String.valueOf(gyro.get("gryo.end.range")));
				position.setAttribute("source_x", source);
			}

			if (addPositionY) {
				position.setAttribute("start_rel_y", String.valueOf(0));
				position.setAttribute("end_rel_y", String.valueOf(gyro.get("gryo.end.position.y")));

				position.setAttribute("start_value_y", String.valueOf(gyro.get("gryo.middle.range")));
				position.setAttribute("end_value_y", String.valueOf(gyro.get("gryo.end.range")));
				position.setAttribute("source_y", source);
			}
		}
	}

	/**
	 * Create bitmap font
	 */
	public static void addBitmapFont(Element watchface, Document doc, Element parent, ModelText model) {
		// If exist bitmap font
		if (model.hasBitmapFont()) {
			// Attaches a new bitmap-fonts container to the watchface element, not to parent,
			// holding one bitmap-font named after the model's font. Each call adds another
			// container.
			Element bitmapFonts = doc.createElement("bitmap-fonts");
			watchface.appendChild(bitmapFonts);
			Element bitmapFont = doc.createElement("bitmap-font");
			bitmapFonts.appendChild(bitmapFont);
			bitmapFont.setAttribute("name", model.getBitmapFont().getName());

			Element character;
			List<BitmapFontCharacter> allCharacters = model.getBitmapFont().getAllCharacters();
			// Characters without an image are skipped. A one-character text becomes a character
			// element, and any other length, empty included, becomes a word element. Width and
			// height come from the image bounds, and filepath comes from the font's fileNameOf
			// lookup for that text.
			for (int i = 0; i < allCharacters.size(); i++) {
				if (allCharacters.get(i).getImage() != null) {
					if (allCharacters.get(i).getText().length() == 1) {
						character = doc.createElement("character");
					} else {
						character = doc.createElement("word");
					}

					character.setAttribute("name", allCharacters.get(i).getText());
					character.setAttribute("width", String.valueOf(allCharacters.get(i).getImage().getBounds().width));
					character.setAttribute("height", String.valueOf(allCharacters.get(i).getImage().getBounds().height));
					character.setAttribute("filepath", model.getBitmapFont().fileNameOf(allCharacters.get(i).getText()));

					bitmapFont.appendChild(character);
				}
			}
		}
	}

	/**
	 * A bitmap font takes the place of this style element; setTextAttribute adds the family for it
	 * instead.
	 */
	public static void addTruetypeFont(Document doc, Element parent, ModelText model) {
		// If already exist bitmap font, then not required font element
		if (model.hasBitmapFont()) {
			return;
		}

		Element style = doc.createElement("style");

		// A custom font is referred to by filename instead of typeface. A non-custom model with no
		// font name gets neither size nor typeface.
		if (model.isCustomFont()) {
			// Always add size and file name when using custom font
			style.setAttribute("size", String.valueOf(model.getFontSize()));
			style.setAttribute("filename", model.getFontName());
		} else {
			if (model.getFontName() != null) {
				style.setAttribute("typeface", model.getFontName());
				style.setAttribute("size", String.valueOf(model.getFontSize()));
			}
		}

		// Weight comes from the font's weight class. 250 or below becomes thin, below 400 becomes
		// light, 700 or above becomes bold, and 400 to 699 leaves weight out. So 300 gives light
		// and 500 adds nothing. The name Tizen skips this lookup.
		if (model.getFontName() != null && !model.getFontName().equals("Tizen")) {
			CFontData fontData = BuildConfig.INSTANCE.getFontData(model.getFontName());

			short weightClass = fontData.getParser().getWeightClass();
			if (weightClass <= 250) {
				style.setAttribute("weight", "thin"); // TODO - check attribute
				// value
			} else if (weightClass < 400) {
				style.setAttribute("weight", "light"); // TODO - check attribute
				// value
			} else if (weightClass >= 700) {
				if (weightClass >= 700) {
					style.setAttribute("weight", "bold");
				}
			}
		}

		// Add <bold> or <italic>
		if ((model.containsStyleOf(SWT.BOLD) || model.containsStyleOf(SWT.ITALIC))) {
			if (style == null) {
				style = doc.createElement("font");
				parent.appendChild(style);
			}

			// An SWT bold style sets weight to bold even when the weight class chose thin or
			// light, because it overwrites the same attribute.
			if (model.containsStyleOf(SWT.BOLD)) {
				style.setAttribute("weight", "bold");
			}
			if (model.containsStyleOf(SWT.ITALIC)) {
				style.setAttribute("slant", "italic");
			}
		}

		// The style element is attached only when some attribute was set. A non-custom font with
		// no name and no bold or italic adds nothing.
		if (style.hasAttributes()) {
			parent.appendChild(style);
		}
	}

	/**
	 * @param model
	 * @return the model's locales joined with ":", default locale first
	 */
	public static String getOrderedLocaleString(ModelText model) {
		// The list returned by getLocale is edited directly. The default locale is removed and
		// re-inserted at index 0, so it appears first, and it is added even if it was missing from
		// the list.
		List<Locale> locales = model.getLocale();
		String strLocales = "";

		locales.remove(model.getDefaultLocale());
		locales.add(0, model.getDefaultLocale());
		// setting default locale priority

		for (int i = 0; i < locales.size(); i++) {
			// Norwegian without country is written as nb_NO
			if ((locales.get(i).getLanguage() + "_" + locales.get(i).getCountry()).equals("no_")) {
				strLocales += "nb_NO";
			} else {
				// Each locale is written as language, underscore and country. Korean with KR gives
				// ko_KR, and a locale without a country gives something like en_. With default
				// ko_KR and another locale en_US, the result is ko_KR:en_US.
				strLocales += locales.get(i).getLanguage() + "_" + locales.get(i).getCountry();
			}
			// The separator goes only between entries, so a single locale produces no colon.
			if (i != (locales.size() - 1)) {
				strLocales += ":";
			}
		}

		return strLocales;
	}

	/**
	 * Sets align on the text element, builds a chain of wrapper elements and returns the innermost
	 * one so the caller can place the text there. Any alignment other than SWT.LEFT or SWT.RIGHT
	 * maps to center.
	 */
	public static Element setTextAttribute(Document doc, Element textElement, ModelText model) {
		Element lastElement = textElement;
		// set alignment
		if (model.getAlignment() == SWT.LEFT) {
			textElement.setAttribute("align", "left");
		} else if (model.getAlignment() == SWT.RIGHT) {
			textElement.setAttribute("align", "right");
		} else {
			// center
			textElement.setAttribute("align", "center");
		}

		// An upper or lower case element becomes the first wrapper. Any other case leaves
		// textElement as the target.
		if (model.getCase() == ModelText.CaseType.CASE_UPPER) {
			Element upperElmt = doc.createElement("upper");
			textElement.appendChild(upperElmt);
			lastElement = upperElmt;
		} else if (model.getCase() == ModelText.CaseType.CASE_LOWER) {
			Element lowerElmt = doc.createElement("lower");
			textElement.appendChild(lowerElmt);
			lastElement = lowerElmt;
		}

		if (model.hasBitmapFont()) {
			// Add font family
			Element bitmapFont = doc.createElement("font");
			// The font element is appended to textElement itself, not inside the case wrapper, and
			// then becomes the target that is returned.
			bitmapFont.setAttribute("family", model.getBitmapFont().getName());
			textElement.appendChild(bitmapFont);
			lastElement = bitmapFont;

			// Add zero width space
			textElement.appendChild(doc.createTextNode("\u200b"));
		}

		// underline, strike and color's text(only truetype font)
		if (model.getFontStyle() != SWT.NORMAL) {
			// add underline
			if (model.containsStyleOf(4) && !model.hasBitmapFont()) {
				// Underline and strike-through apply only without a bitmap font, tested with style
				// values 4 and 8. Each one nests inside the previous target, so with upper case
				// and both set the nesting is upper, then underline, then strike-through.
				Element underline = doc.createElement("underline");
				underline.setAttribute("underline", "single");
				// The color is written as uppercase hex #RRGGBB. For example, red 255, green 128
				// and blue 0 gives #FF8000.
				underline.setAttribute("color", String.format("#%02X%02X%02X", model.getColor().getRed(),
						model.getColor().getGreen(), model.getColor().getBlue()));
				lastElement.appendChild(underline);
				lastElement = underline;
			}

			// add strike through
			if (model.containsStyleOf(8) && !model.hasBitmapFont()) {
				Element strikeout = doc.createElement("strike-through");
				strikeout.setAttribute("color", String.format("#%02X%02X%02X", model.getColor().getRed(),
						model.getColor().getGreen(), model.getColor().getBlue()));
				lastElement.appendChild(strikeout);
				lastElement = strikeout;
			}
		}

		// Returns the last wrapper created, preferring in this order: strike-through, underline,
		// bitmap font, case element, then the text element itself.
		return lastElement;
	}
}
