/*
 * Evaluates tag expressions attached to a model component and applies the results to its figure as
 * position offsets, rotation and opacity. It also checks, classifies and rewrites the bracketed
 * tag names inside expression strings. Each setter parses its expression with TagParser. It then
 * either applies the value at once or, when the movement effect is 1, moves part of the way from
 * the value stored on the model toward the target, using the preview frame from PreviewDataSet.
 * That stored previous value carries state between calls, so each call continues from where the
 * last one stopped, and parse failures arrive as IllegalArgumentException and are only logged.
 */
package com.samsung.gwd.ui.preview.tag;

import com.samsung.gwd.Application;
import com.samsung.gwd.gef.figures.FigureComponent;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.source.TagExpressionSource;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.dialog.properties.Tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagManager {
    /**
     * Matches a bracketed run of ASCII letters such as [abc], with the letters as group 1; digits
     * or other characters inside the brackets prevent a match, while empty brackets match with an
     * empty name.
     */
    private static String TAG_PATTERN = "\\[([a-zA-Z]*)\\]";

    /**
     * The three setters run in this order, each with its own try block, so an invalid rotation
     * expression does not stop the opacity from being applied.
     */
    public static void applyTagExpression(ModelComponent model, FigureComponent figure) {
        TagManager.setPosition(model, figure);
        TagManager.setRotation(model, figure);
        TagManager.setAlpha(model, figure);
    }

    /**
     * Both axes are offsets added to the figure's current center rather than absolute coordinates,
     * and the Y step sees the center already moved by the X step.
     */
    public static void setPosition(ModelComponent model, FigureComponent figure) {
        try {
            if (model.getExprRect().isUsingExprX()) {
                double value = TagParser.parse(model.getExprRect().getX());
                if (model.getExprRect().getMovementEffect() == 1) {
                    // Animation Effect
                    double previousValue = model.getExprRect().getPreviousExprXValue();
                    // Each call covers the remaining gap divided by the frames left before 15:
                    // from a previous value of 0 toward 100 at frame 5 the step is 100 / 10 = 10,
                    // so the center is offset by 10 and 10 is stored as the next starting point;
                    // at frame 14 the divisor is 1 and the whole remaining gap is covered.
                    double distance = value - previousValue;
                    int currentFrame = PreviewDataSet.getInstance().getFrame();
                    double leftFrame = 15 - currentFrame;
                    double distancePerFrame = distance / leftFrame;
                    double newValue = previousValue + distancePerFrame;
                    model.getExprRect().setPreviousExprXValue(newValue);
                    figure.setCenter(figure.getCenter().x + (int) newValue, figure.getCenter().y);
                } else {
                    // Without the effect the target is still stored, so a later switch to the
                    // animated mode starts from this value.
                    model.getExprRect().setPreviousExprXValue(value);
                    figure.setCenter(figure.getCenter().x + (int) value, figure.getCenter().y);
                }
            }

            if (model.getExprRect().isUsingExprY()) {
                double value = TagParser.parse(model.getExprRect().getY());
                if (model.getExprRect().getMovementEffect() == 1) {
                    // Animation Effect
                    double previousValue = model.getExprRect().getPreviousExprYValue();
                    double distance = value - previousValue;
                    int currentFrame = PreviewDataSet.getInstance().getFrame();
                    double leftFrame = 15 - currentFrame;
                    double distancePerFrame = distance / leftFrame;
                    double newValue = previousValue + distancePerFrame;
                    model.getExprRect().setPreviousExprYValue(newValue);
                    figure.setCenter(figure.getCenter().x, figure.getCenter().y + (int) newValue);
                } else {
                    model.getExprRect().setPreviousExprYValue(value);
                    figure.setCenter(figure.getCenter().x, figure.getCenter().y + (int) value);
                }
            }
        } catch (IllegalArgumentException exception) {
            // Only the message is logged; if the X expression fails to parse, the Y expression is
            // not evaluated in this call.
            Application.LOGGER.error(exception.getMessage());
        }
    }

    /**
     * Valid means only that TagParser.parse returns without an IllegalArgumentException; the
     * parsed value is discarded, and a failure is both logged and reported as false.
     */
    public static boolean isValidExpr(String expression) {
        try {
            TagParser.parse(expression);
            return true;
        } catch (IllegalArgumentException exception) {
            Application.LOGGER.error(exception.getMessage());
            return false;
        }

    }

    /**
     * Angles are interpolated like positions but clamped so a step never passes the target, and a
     * decrease of 180 degrees or more is instead taken forward through 360.
     */
    public static void setRotation(ModelComponent model, FigureComponent figure) {
        try {
            if (model.isUsingAngleExpr()) {
                double value = TagParser.parse(model.getAngleExpr());
                if (model.getAngleObject().getMovementEffect() == 1) {
                    // Animation Effect
                    double previousValue = model.getAngleObject().getPreviousExpressionValue();

                    if (previousValue > value) {
                        double distance = Math.abs(value - previousValue);
                        if (distance >= 180) {
                            // rotate forward through 0 degrees
                            int currentFrame = PreviewDataSet.getInstance().getFrame();
                            // Example at frame 5 going from 350 to 10: the target becomes 370, the
                            // gap 20 and the step 20 / 10 = 2, so 352 is applied; once the sum
                            // passes 360 the modulo stores and shows it as a small angle again,
                            // such as 361 becoming 1, and later calls continue in the increasing
                            // branch.
                            double value2 = value + 360;
                            distance = Math.abs(value2 - previousValue);
                            double leftFrame = 15 - currentFrame;
                            double distancePerFrame = distance / leftFrame;
                            double newValue = previousValue + distancePerFrame;
                            // Clamping to the shifted target keeps the last step from overshooting
                            // it.
                            newValue = newValue > value2 ? value2 : newValue;
                            model.getAngleObject().setPreviousExpressionValue(newValue % 360);
                            figure.setAngle(newValue % 360);
                        } else {
                            // A decrease of less than 180 degrees steps backward and is clamped so
                            // it stops at the target.
                            int currentFrame = PreviewDataSet.getInstance().getFrame();
                            double leftFrame = 15 - currentFrame;
                            double distancePerFrame = distance / leftFrame;
                            double newValue = previousValue - distancePerFrame;
                            newValue = newValue < value ? value : newValue;
                            model.getAngleObject().setPreviousExpressionValue(newValue);
                            figure.setAngle(newValue);
                        }

                    } else if (previousValue < value) {
                        // Increases step forward directly, whatever the gap, and are clamped at
                        // the target.
                        int currentFrame = PreviewDataSet.getInstance().getFrame();
                        double distance = Math.abs(value - previousValue);
                        double leftFrame = 15 - currentFrame;
                        double distancePerFrame = distance / leftFrame;
                        double newValue = previousValue + distancePerFrame;
                        newValue = newValue > value ? value : newValue;
                        model.getAngleObject().setPreviousExpressionValue(newValue);
                        figure.setAngle(newValue);

                    } else {
                        // unchanged
                        model.getAngleObject().setPreviousExpressionValue(previousValue);
                        // Equal values re-apply the stored angle, so the figure still receives an
                        // angle for this frame.
                        figure.setAngle(previousValue);
                    }

                } else {
                    // Without the effect the target angle is stored and applied directly.
                    model.getAngleObject().setPreviousExpressionValue(value);
                    figure.setAngle(value);
                }
            }
        } catch (IllegalArgumentException exception) {
            Application.LOGGER.error(exception.getMessage());
        }
    }

    /**
     * Opacity uses the same interpolation as the angle: the gap is taken as an absolute value, the
     * step is added or subtracted by direction, and the result is clamped at the target.
     */
    public static void setAlpha(ModelComponent model, FigureComponent figure) {

        try {
            if (model.isUsingAlphaExpr()) {
                double value = TagParser.parse(model.getAlphaExpr());
                if (model.getAlphaObject().getMovementEffect() == 1) {
                    // Animation Effect
                    double previousValue = model.getAlphaObject().getPreviousExpressionValue();
                    double distance = Math.abs(value - previousValue);
                    int currentFrame = PreviewDataSet.getInstance().getFrame();
                    double leftFrame = 15 - currentFrame;
                    double distancePerFrame = distance / leftFrame;
                    if (previousValue < value) {
                        double newValue = previousValue + distancePerFrame;
                        newValue = newValue > value ? value : newValue;
                        model.getAlphaObject().setPreviousExpressionValue(newValue);
                        // The expression value is scaled by
                        // C.property.ATTRIBUTE_OPACITY_COEFFICIENT_VALUE, truncated to int and
                        // capped at 255, the top of an 8-bit alpha.
                        figure.setAlpha(Math.min(
                                (int) (newValue * C.property.ATTRIBUTE_OPACITY_COEFFICIENT_VALUE)
                                , 255));
                    } else {
                        double newValue = previousValue - distancePerFrame;
                        newValue = newValue < value ? value : newValue;
                        model.getAlphaObject().setPreviousExpressionValue(newValue);
                        figure.setAlpha(Math.min(
                                (int) (newValue * C.property.ATTRIBUTE_OPACITY_COEFFICIENT_VALUE)
                                , 255));
                    }

                } else {
                    model.getAlphaObject().setPreviousExpressionValue(value);
                    figure.setAlpha(Math.min(
                            (int) (value * C.property.ATTRIBUTE_OPACITY_COEFFICIENT_VALUE)
                            , 255));
                }
            }

        } catch (IllegalArgumentException exception) {
            Application.LOGGER.error(exception.getMessage());
        }
    }

    /**
     * True as soon as one bracketed name is found anywhere, whether or not a tag with that name
     * exists; the pattern is compiled again on each call.
     */
    public static boolean isUsingTag(String expression) {
        Pattern p = Pattern.compile(TAG_PATTERN);
        Matcher m = p.matcher(expression);
        return m.find();
    }

    /**
     * For each bracketed name in order, scans the tag list from TagExpressionSource for an entry
     * whose id equals the name and whose category matches; the first hit returns true, and an
     * expression without brackets returns false.
     */
    public static boolean isExistTagCategory(String expression, Tag.TagCategory category) {
        Pattern p = Pattern.compile(TAG_PATTERN);
        Matcher m = p.matcher(expression);
        while (m.find()) {
            for (Tag t : TagExpressionSource.getData()) {
                if (t.getId().equals(m.group(1)) && t.getCategory() == category) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Narrows the category check to HEALTH tags.
     */
    public static boolean isExistHealthTag(String expression) {
        return isExistTagCategory(expression, Tag.TagCategory.HEALTH);
    }

    /**
     * Replaces each known bracketed name with the source text of the first tag sharing its id,
     * while names with no matching tag stay as written; the matcher keeps scanning the original
     * string, not the rewritten one.
     */
    public static String convertTagToSource(String expression) {
        Pattern p = Pattern.compile(TAG_PATTERN);
        Matcher m = p.matcher(expression);
        while (m.find()) {
            for (Tag t : TagExpressionSource.getData()) {
                if (t.getId().equals(m.group(1))) {
                    // String.replace swaps every occurrence of the bracketed text, so a name used
                    // twice is rewritten at its first match.
                    expression = expression.replace(m.group(), t.getSource());
                    break;
                }
            }
        }
        return expression;
    }
}
