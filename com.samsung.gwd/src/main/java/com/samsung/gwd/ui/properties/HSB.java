/*
 * Builds a properties panel with a toggle button and a hue, saturation and lightness row (each a
 * label, a scale and a text field) for image components, either one image or a multi-selection of
 * images. Scale moves, arrow-key presses and label drags first preview a value by writing it
 * straight onto the models and firing "redraw.figure". When the gesture ends, or Enter is pressed
 * in a text field, the change is committed as a SetHSLCommand or SetHSLCommandMultiple through
 * Project.getCurrent().execute. The single-selection path uses obj, and the multi-selection path
 * uses modelList with the shared values cached in commonHSVs by setComponents, so setComponents
 * must run before any multi-selection edit.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetHSLCommand;
import com.samsung.gwd.command.SetHSLCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.Scale;
import com.samsung.gwd.ui.customcontrols.ScaleSelectionListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/***
 * Hue / saturation / lightness adjustment properties of image components
 */
class HSB extends PropertiesBody {
	ShadowedLabel lblHue;
	ShadowedLabel lblSaturation;
	ShadowedLabel lblBrightness;
	Scale scaleHue;
	Scale scaleSaturation;
	Scale scaleBrightness;
	Scale scaleContrast;
	PropertiesText txtHue;
	PropertiesText txtSaturation;
	PropertiesText txtBrightness;
	PropertiesText txtContrast;
	Label btnImageEffect;
	Label btnAdjustColor;
	ShadowedLabel lblAdjustColor;

	/**
	 * Button face shown while the colour filter is on; shadowDeactive is shown while it is off,
	 * and setComponent and setComponents swap between the two.
	 */
	Image shadowActive = RM.getPluginImage("btn_shadow_active.png");
	Image shadowDeactive = RM.getPluginImage("btn_shadow_deactive.png");
	
	/**
	 * Running vertical position used to stack the rows in the constructor: 20 for the toggle row,
	 * then 63, 88 and 113 for the hue, saturation and lightness rows, ending at 151 as the panel
	 * height.
	 */
	int nextY=0; 
	
	
	/**
	 * Set by setComponents: true when every selected component is a ModelImage; the
	 * multi-selection toggle does nothing while it is false.
	 */
	boolean isAllImageComponent; 
	/**
	 * True only when every selected image has its filter enabled, so a mixed selection counts as
	 * disabled and the toggle then enables all of them.
	 */
	boolean commonFilterEnabled; 
	/**
	 * Shared hue, saturation and lightness of the multi-selection at indexes 0, 1 and 2, where a
	 * channel whose values differ across the images holds 0; used as the unchanged channels and
	 * old values in multi-selection commits.
	 */
	int[] commonHSVs; 
	
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public HSB(Composite parent, int style) {
		super(parent, style);

		nextY=20;

		btnAdjustColor = new Label(this, SWT.NONE);
		btnAdjustColor.setBounds(19, nextY, 24, 24);
		btnAdjustColor.setImage(shadowDeactive);
		btnAdjustColor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A non-null obj means a single component is selected; a single component that is
				// not a ModelImage falls through with no effect.
				if (obj != null) {
					if (obj instanceof ModelImage) {
						ModelImage img = (ModelImage) obj;
						// Toggling on keeps the image's stored hue, saturation and lightness,
						// while toggling off sends zeros for all three.
						if (!img.isFilterEnabled()) {
							Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, true, ((ModelImage) obj).getHue(), ((ModelImage) obj).getSaturation(), ((ModelImage) obj).getLightness()));
						} else {
							Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, false, 0, 0, 0));
						}
						btnAdjustColor.redraw();
					}
				} else {
					// if more then one components are selected
					if (isAllImageComponent) {
						// Every multi-selection toggle sends 0, 0, 0, so turning the filter on for
						// a selection starts each image at neutral values.
						if (commonFilterEnabled) {
							Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, false, 0, 0, 0));
						} else {
							Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, true, 0, 0, 0));
						}

					}
					btnAdjustColor.redraw();

				}
			}
		});
		TestBot.INSTANCE.addControl("control.property.adjust.color.button", btnAdjustColor);

		lblAdjustColor = new ShadowedLabel(this, SWT.NONE);
		lblAdjustColor.setText("Adjust Color");
		lblAdjustColor.setBounds(56, nextY, 175, 24);
		lblAdjustColor.setFont(C.font.DEFAULT_10_REGULAR);
		lblAdjustColor.setForeground(RM.getColor(178, 180, 180));
		lblAdjustColor.setShadowLocation(0, 1);

		// Leaves a 43-pixel gap between the toggle row and the hue row; each later row advances by
		// 25.
		nextY += 43;

		lblHue = new ShadowedLabel(this, SWT.NONE);
		lblHue.setText("Hue:");
		lblHue.setAlignment(SWT.TRAIL);
		lblHue.setBounds(10, nextY, 60, 19);
		lblHue.setFont(C.font.DEFAULT_10_REGULAR);
		lblHue.setForeground(RM.getColor(178, 180, 180));
		lblHue.setShadowLocation(0, 1);

		scaleHue = new Scale(this, SWT.NONE);
		// Hue spans -180 to 180, while saturation and lightness span -100 to 100; the text fields
		// and the clamping in the onChange*Value methods use the same limits.
		scaleHue.setMaxValue(180);
		scaleHue.setMinValue(-180);
		scaleHue.setLocation(70, nextY);
		scaleHue.setNoForeground(true);
		scaleHue.setBarBackground(RM.getPluginImage("icn_hue.png"));

		txtHue = new PropertiesText(this, SWT.NONE);
		txtHue.setText("0");
		txtHue.setBounds(183, nextY, 42, 19);
		// The pattern admits only digits and minus signs, so a lone "-" or "--5" can still reach
		// the parsers and fail, which the parse handlers absorb.
		txtHue.setInputPattern("[0-9\\-]*");
		txtHue.setMinValue(-180);
		txtHue.setMaxValue(180);
		
		TestBot.INSTANCE.addControl("control.property.adjust.color.hue.text", txtHue);

		nextY += 25;

		lblSaturation = new ShadowedLabel(this, SWT.NONE);
		lblSaturation.setText("Saturation:");
		lblSaturation.setAlignment(SWT.TRAIL);
		lblSaturation.setBounds(10, nextY, 60, 19);
		lblSaturation.setFont(C.font.DEFAULT_10_REGULAR);
		lblSaturation.setForeground(RM.getColor(178, 180, 180));
		lblSaturation.setShadowLocation(0, 1);

		scaleSaturation = new Scale(this, SWT.NONE);
		scaleSaturation.setMaxValue(100);
		scaleSaturation.setMinValue(-100);
		scaleSaturation.setLocation(70, nextY);
		scaleSaturation.setNoForeground(true);
		scaleSaturation.setBarBackground(RM.getPluginImage("icn_saturation.png"));
		scaleSaturation.setBarBackgroundColor(RM.getColor(255, 0, 0));

		txtSaturation = new PropertiesText(this, SWT.NONE);
		txtSaturation.setText("0");
		txtSaturation.setBounds(183, nextY, 42, 19);
		txtSaturation.setInputPattern("[0-9\\-]*");
		txtSaturation.setMinValue(-100);
		txtSaturation.setMaxValue(100);
		
		TestBot.INSTANCE.addControl("control.property.adjust.color.saturation.text", txtSaturation);

		nextY += 25;

		lblBrightness = new ShadowedLabel(this, SWT.NONE);
		lblBrightness.setText("Lightness:");
		lblBrightness.setAlignment(SWT.TRAIL);
		lblBrightness.setBounds(10, nextY, 60, 19);
		lblBrightness.setFont(C.font.DEFAULT_10_REGULAR);
		lblBrightness.setForeground(RM.getColor(178, 180, 180));
		lblBrightness.setShadowLocation(0, 1);

		scaleBrightness = new Scale(this, SWT.NONE);
		scaleBrightness.setMaxValue(100);
		scaleBrightness.setMinValue(-100);
		scaleBrightness.setLocation(70, nextY);
		scaleBrightness.setNoForeground(true);
		scaleBrightness.setBarBackground(RM.getPluginImage("icn_brightness.png"));

		txtBrightness = new PropertiesText(this, SWT.NONE);
		txtBrightness.setText("0");
		txtBrightness.setBounds(183, nextY, 42, 19);
		txtBrightness.setInputPattern("[0-9\\-]*");
		txtBrightness.setMinValue(-100);
		txtBrightness.setMaxValue(100);
		
		TestBot.INSTANCE.addControl("control.property.adjust.color.brightness.text", txtBrightness);

		// 25 for the lightness row plus a 13-pixel bottom margin, giving a panel height of 151.
		nextY += 25 + 13;

		setSize(250, nextY);

		// The listeners refer to controls created above, so they are attached only after every row
		// exists.
		setTextFieldListeners();
		setScaleListeners();
		setArrowKeyListeners();
		setupDragHandlers();
	}

	/**
	 * Enter in a text field commits the typed value through the matching onChange*Value method,
	 * which clamps and parses it, and then focus returns to that field.
	 */
	private void setTextFieldListeners() {
		// Text Hue
		txtHue.setEnterPressListener(new PropertiesText.EnterPressListener() {
			@Override
			public void onEnterPressed(String text) {
				onChangeHueValue(text);
				txtHue.setFocus();
			}
		});

		// Text saturation
		txtSaturation.setEnterPressListener(new PropertiesText.EnterPressListener() {
			@Override
			public void onEnterPressed(String text) {
				onChangeSaturationValue(text);
				txtSaturation.setFocus();
			}
		});

		// Text brightness
		txtBrightness.setEnterPressListener(new PropertiesText.EnterPressListener() {
			@Override
			public void onEnterPressed(String text) {
				onChangeBrightnessValue(text);
				txtBrightness.setFocus();
			}
		});
	}

	/**
	 * Each scale previews while its thumb moves (selectionOnChanging) and commits once on release
	 * (selectionChanged) with the value from before the drag as oldValue.
	 */
	private void setScaleListeners() {
		// Scale - hue
		scaleHue.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				onChangingHueValue(value);
				// onChangingHueValue does not touch the text field, so the text is mirrored here;
				// the saturation and lightness handlers read the scale back instead.
				txtHue.setText(value + "");
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				changeHueValue(oldValue, newValue);
			}
		});

		// Scale saturation
		scaleSaturation.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				onChangingSaturationValue(value);
				txtSaturation.setText(scaleSaturation.getValue() + "");
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				changeSaturationValue(oldValue, newValue);
			}
		});

		// Scale Brightness
		scaleBrightness.addSelectionListener(new ScaleSelectionListener() {
			@Override
			public void selectionOnChanging(int value) {
				onChangingBrightnessValue(value);
				txtBrightness.setText(scaleBrightness.getValue() + "");
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				// Same commit as changeBrightnessValue: an unchanged value makes no command, and
				// for a single image the lightness is first reset to oldValue so the model holds
				// its value from before the preview when the command is built.
				if (oldValue != newValue) {
					if (obj != null) {
						((ModelImage) obj).setLightness(oldValue);
						Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, true, ((ModelImage) obj).getHue(), ((ModelImage) obj).getSaturation(), newValue));
					} else {
						// The multi-selection commit keeps commonHSVs[0] and [1] for the untouched
						// channels, so a channel that differed across images (cached as 0) is
						// written as 0 on every image.
						Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, true, commonHSVs[0], commonHSVs[1], newValue));
					}
				}
			}
		});
	}

	/**
	 * Arrow keys step the text value: each press previews the stepped value, and the release
	 * commits it, passing the text from before the key sequence as the old value; spaces are
	 * stripped and unparsable text is ignored.
	 */
	private void setArrowKeyListeners() {
		// Hue
		txtHue.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {
			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldVal;
				int newVal;
				try {
					oldVal = Integer.parseInt(oldText.replaceAll(" ", ""));
					newVal = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeHueValue(oldVal, newVal);
			};

			@Override
			public void onUpDownKeyPressed(String text) {
				int newValue;
				try {
					newValue = Integer.parseInt(text.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingHueValue(newValue);
				// onChangingHueValue leaves the scale alone, so the scale is moved here; the
				// saturation and lightness preview methods move their scales themselves.
				scaleHue.setValue(newValue);
				txtHue.setText(newValue + "");
			}
		});

		// Saturation
		txtSaturation.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {
			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldVal;
				int newVal;

				try {
					oldVal = Integer.parseInt(oldText.replaceAll(" ", ""));
					newVal = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeSaturationValue(oldVal, newVal);
			};

			@Override
			public void onUpDownKeyPressed(String text) {
				int newVal;
				try {
					newVal = Integer.parseInt(text.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingSaturationValue(newVal);
				txtSaturation.setText(newVal + "");
			}
		});

		// Brightness
		txtBrightness.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {
			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldVal;
				int newVal;
				try {
					oldVal = Integer.parseInt(oldText.replaceAll(" ", ""));
					newVal = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeBrightnessValue(oldVal, newVal);
			};

			@Override
			public void onUpDownKeyPressed(String text) {
				int newValue;
				try {
					newValue = Integer.parseInt(text.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingBrightnessValue(newValue);
				txtBrightness.setText(newValue + "");
			}
		});
	}

	private MouseDragValueChangeHandler hueDragHandler;
	private MouseDragValueChangeHandler saturationDragHandler;
	private MouseDragValueChangeHandler brightnessDragHandler;

	/**
	 * Each handler is tied to a row's label and text field, so dragging on the label changes the
	 * value. onDragging previews every intermediate value and onDragFinished commits the start and
	 * end values, ignoring text that does not parse as an integer.
	 */
	private void setupDragHandlers() {
		hueDragHandler = new MouseDragValueChangeHandler(getShell(), lblHue, txtHue);
		hueDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {
			@Override
			public void onDragging(String value) {
				int newValue;
				try {
					newValue = Integer.parseInt(value.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingHueValue(newValue);
				// As with the arrow keys, the hue scale must be moved here because
				// onChangingHueValue does not update it.
				scaleHue.setValue(newValue);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldVal;
				int newVal;
				try {
					oldVal = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newVal = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeHueValue(oldVal, newVal);
			}
		});
		lblHue.setMouseDragValueChangeHandler(hueDragHandler);

		saturationDragHandler = new MouseDragValueChangeHandler(getShell(), lblSaturation, txtSaturation);
		saturationDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {
			@Override
			public void onDragging(String value) {
				int newVal;
				try {
					newVal = Integer.parseInt(value.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingSaturationValue(newVal);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldVal;
				int newVal;
				try {
					oldVal = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newVal = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeSaturationValue(oldVal, newVal);
			}
		});
		lblSaturation.setMouseDragValueChangeHandler(saturationDragHandler);

		brightnessDragHandler = new MouseDragValueChangeHandler(getShell(), lblBrightness, txtBrightness);
		brightnessDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {
			@Override
			public void onDragging(String value) {
				int newValue;
				try {
					newValue = Integer.parseInt(value.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				onChangingBrightnessValue(newValue);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldVal;
				int newVal;
				try {
					oldVal = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newVal = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				changeBrightnessValue(oldVal, newVal);
			}
		});
		lblBrightness.setMouseDragValueChangeHandler(brightnessDragHandler);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// super.setComponent runs first so obj is updated before the early return; a null
		// component leaves the controls showing whatever they showed before.
		if (obj == null)
			return;

		if (obj instanceof ModelImage) {

			ModelImage img = (ModelImage) obj;

			scaleHue.setValue(((ModelImage) obj).getHue());
			scaleSaturation.setValue(((ModelImage) obj).getSaturation());
			scaleBrightness.setValue(((ModelImage) obj).getLightness());

			txtHue.setText(((ModelImage) obj).getHue() +"");
			txtSaturation.setText(((ModelImage) obj).getSaturation() +"");
			txtBrightness.setText(((ModelImage) obj).getLightness() +"");

			if (img.isFilterEnabled()) {
				btnAdjustColor.setImage(shadowActive);
				lblAdjustColor.setForeground(RM.getColor(255, 255, 255));
			} else {
				btnAdjustColor.setImage(shadowDeactive);
				lblAdjustColor.setForeground(RM.getColor(178, 180, 180));
			}

			lblHue.setEnabled(img.isFilterEnabled());
			lblSaturation.setEnabled(img.isFilterEnabled());
			lblBrightness.setEnabled(img.isFilterEnabled());

			scaleHue.setEnabled(img.isFilterEnabled());
			scaleSaturation.setEnabled(img.isFilterEnabled());
			scaleBrightness.setEnabled(img.isFilterEnabled());

			txtHue.setEnabled(img.isFilterEnabled());
			txtSaturation.setEnabled(img.isFilterEnabled());
			txtBrightness.setEnabled(img.isFilterEnabled());
		}

		// Runs for any non-null component, including ones that are not images, whose controls are
		// otherwise left unchanged.
		btnAdjustColor.redraw();
	}

	
	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		if (modelList == null)
			return;

		// An empty list counts as all images, and then getCommonHSB and getCommonIsFilterEnabled
		// call get(0), which throws IndexOutOfBoundsException; callers must pass a non-empty list.
		isAllImageComponent = getCommonIsAllModelImage();

		if (isAllImageComponent) {
			commonHSVs = getCommonHSB();
			commonFilterEnabled = getCommonIsFilterEnabled();
			
			scaleHue.setValue( commonHSVs[0] );
			scaleSaturation.setValue( commonHSVs[1]);
			scaleBrightness.setValue( commonHSVs[2]);

			txtHue.setText(commonHSVs[0] +"");
			txtSaturation.setText(commonHSVs[1] +"");
			txtBrightness.setText(commonHSVs[2] +"");

			
			if (commonFilterEnabled) {
				btnAdjustColor.setImage(shadowActive);
				lblAdjustColor.setForeground(RM.getColor(255, 255, 255));
			} else {
				btnAdjustColor.setImage(shadowDeactive);
				lblAdjustColor.setForeground(RM.getColor(178, 180, 180));
			}

			lblHue.setEnabled(commonFilterEnabled);
			lblSaturation.setEnabled(commonFilterEnabled);
			lblBrightness.setEnabled(commonFilterEnabled);

			scaleHue.setEnabled(commonFilterEnabled);
			scaleSaturation.setEnabled(commonFilterEnabled);
			scaleBrightness.setEnabled(commonFilterEnabled);

			txtHue.setEnabled(commonFilterEnabled);
			txtSaturation.setEnabled(commonFilterEnabled);
			txtBrightness.setEnabled(commonFilterEnabled);
		}
	}

	/**
	 * Live preview only: writes the hue straight onto the model or onto every listed model without
	 * a command, so it is not recorded until a change*Value call commits it.
	 */
	private void onChangingHueValue(int value) {
		if (obj == null) {
			// The multi-selection branch casts each entry to ModelImage, so it depends on the
			// selection being all images.
			for (ModelComponent model : modelList) {
				((ModelImage) model).setHue(value);
				((ModelImage) model).firePropertyChange("redraw.figure", null, null);
			}
		} else {
			((ModelImage) obj).setHue(value);
			((ModelImage) obj).firePropertyChange("redraw.figure", null, null);
		}
	}

	private void onChangingSaturationValue(int value) {
		// Moving the scale here keeps it in step when the value comes from a text field or label
		// drag; when the scale itself is the source, this sets the value it already has.
		scaleSaturation.setValue(value);
		if (obj == null) {
			for (ModelComponent model : modelList) {
				((ModelImage) model).setSaturation(value);
				((ModelImage) model).firePropertyChange("redraw.figure", null, null);
			}
		} else {
			((ModelImage) obj).setSaturation(value);
			((ModelImage) obj).firePropertyChange("redraw.figure", null, null);
		}
	}

	private void onChangingBrightnessValue(int value) {
		scaleBrightness.setValue(value);
		if (obj == null) {
			for (ModelComponent model : modelList) {
				((ModelImage) model).setLightness(value);
				((ModelImage) model).firePropertyChange("redraw.figure", null, null);
			}
		} else {
			((ModelImage) obj).setLightness(value);
			((ModelImage) obj).firePropertyChange("redraw.figure", null, null);
		}

	}

	/**
	 * Commits a hue edit. Equal old and new values make no command, so a click without movement or
	 * a rejected text entry does nothing. For one image the hue is first set back to oldValue,
	 * undoing the preview, so the command is built with the pre-edit value on the model and the
	 * new value as its argument; the other two channels come from the model or from commonHSVs.
	 */
	private void changeHueValue(int oldValue, int newValue) {
		if (oldValue != newValue) {
			if (obj != null) {
				((ModelImage) obj).setHue(oldValue);
				Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, true, newValue, ((ModelImage) obj).getSaturation(), ((ModelImage) obj).getLightness()));
			} else {
				Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, true, newValue ,commonHSVs[1],commonHSVs[2]));
			}
		}
	}

	private void changeSaturationValue(int oldValue, int newValue) {
		if (oldValue != newValue) {
			if (obj != null) {
				((ModelImage) obj).setSaturation(oldValue);
				Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, true, ((ModelImage) obj).getHue(), newValue, ((ModelImage) obj).getLightness()));
			} else {
				Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, true, commonHSVs[0], newValue, commonHSVs[2] ));
			}
		}
	}

	/**
	 * Same pattern as changeHueValue for the lightness channel: it skips equal values, resets the
	 * single image to oldValue before executing, and for a multi-selection takes hue and
	 * saturation from commonHSVs.
	 */
	private void changeBrightnessValue(int oldValue, int newValue) {
		if (oldValue != newValue) {
			if (obj != null) {
				((ModelImage) obj).setLightness(oldValue);
				Project.getCurrent().execute(new SetHSLCommand((ModelImage) obj, true, ((ModelImage) obj).getHue(), ((ModelImage) obj).getSaturation(), newValue));
			} else {
				Project.getCurrent().execute(new SetHSLCommandMultiple(modelList, true, commonHSVs[0], commonHSVs[1], newValue));
			}
		}
	}

	/**
	 * Parses and clamps typed hue text, then commits it. Example: "200" becomes 180 with a tooltip
	 * and commits 180; "abc" fails to parse, falls back to the current hue (say 45), so
	 * changeHueValue gets 45 and 45 and makes no command, and the text is reset to "45".
	 */
	private void onChangeHueValue(String text)
	{
		System.out.println("HSV - textChanged "+text);

		int newVal;
		try {
			newVal = Integer.parseInt(text);
			if (newVal > 180) {
				newVal = 180;
				Tooltip.showTooltip(txtHue, "Maximum Hue value is 180", 2);
			} else if (newVal < -180) {
				newVal = -180;
				Tooltip.showTooltip(txtHue, "Minimum Hue value is -180", 2);
			}
		} catch (NumberFormatException e) {
			// Integer.MIN_VALUE marks unparsable text; clamping ensures a real entry can never
			// equal it.
			newVal = Integer.MIN_VALUE;
		}

		if (obj != null) {
			if (newVal == Integer.MIN_VALUE) {
				newVal = ((ModelImage) obj).getHue();
			}
			changeHueValue(((ModelImage) obj).getHue(), newVal);
		} else {
			if (newVal == Integer.MIN_VALUE) {
				newVal = commonHSVs[0];
			}
			// For a multi-selection the old value is the cached common hue, so if the images had
			// mixed hues (cached as 0), typing 0 produces no command.
			changeHueValue(commonHSVs[0], newVal);
		}
		// Rewrites the field with the value actually used, so clamped or rejected input is
		// replaced by the committed number.
		txtHue.setText(Integer.toString(newVal));

	}
	
	/**
	 * Same parse, clamp to -100 to 100 and fallback as onChangeHueValue, for saturation; an
	 * unparsable entry becomes the current saturation and produces no command.
	 */
	private void onChangeSaturationValue(String text)
	{
		int newVal;
		try {
			newVal = Integer.parseInt(text);
			if (newVal > 100) {
				newVal = 100;
				Tooltip.showTooltip(txtSaturation, "Maximum Saturation value is 100", 2);
			} else if (newVal < -100) {
				newVal = -100;
				Tooltip.showTooltip(txtSaturation, "Minimum Saturation value is -100", 2);
			}
		} catch (NumberFormatException e) {
			newVal = Integer.MIN_VALUE;
		}

		if (obj != null) {
			if (newVal == Integer.MIN_VALUE) {
				newVal = ((ModelImage) obj).getSaturation();
			}
			changeSaturationValue(((ModelImage) obj).getSaturation(), newVal);
		} else {
			if (newVal == Integer.MIN_VALUE) {
				newVal = commonHSVs[1];
			}
			changeSaturationValue(commonHSVs[1], newVal);
		}
		txtSaturation.setText(Integer.toString(newVal));

	}
	
	/**
	 * Same parse, clamp to -100 to 100 and fallback as onChangeHueValue, for lightness; the
	 * tooltip text calls it Brightness.
	 */
	private void onChangeBrightnessValue(String text)
	{
		int newVal;
		try {
			newVal = Integer.parseInt(text);
			if (newVal > 100) {
				newVal = 100;
				Tooltip.showTooltip(txtBrightness, "Maximum Brightness value is 100", 2);
			} else if (newVal < -100) {
				newVal = -100;
				Tooltip.showTooltip(txtBrightness, "Minimum Brightness value is -100", 2);
			}

		} catch (NumberFormatException e) {
			newVal = Integer.MIN_VALUE;
		}

		if (obj != null) {
			if (newVal == Integer.MIN_VALUE) {
				newVal = ((ModelImage) obj).getLightness();
			}
			changeBrightnessValue(((ModelImage) obj).getLightness(), newVal);
		} else {
			if (newVal == Integer.MIN_VALUE) {
				newVal = commonHSVs[2];
			}
			changeBrightnessValue(commonHSVs[2], newVal);
		}
		txtBrightness.setText(Integer.toString(newVal));

	}
	
	/**
	 * Returns false on the first entry that is not a ModelImage, and true for an empty list.
	 */
	private boolean getCommonIsAllModelImage() {
		for (ModelComponent model : modelList) {
			if (!(model instanceof ModelImage))
				return false;
		}
		return true;
	}
	
	/**
	 * Takes the first image's flag and returns false as soon as any later image differs. Example:
	 * on, on, off gives false, and all off gives false; only all on gives true.
	 */
	private boolean getCommonIsFilterEnabled()
	{
		boolean ret = ((ModelImage)modelList.get(0)).isFilterEnabled();
		for(int i=1;i<modelList.size();i++)
		{
			if( ret != ((ModelImage)modelList.get(i)).isFilterEnabled())
			{
				return false; 
			}
		}
		return ret;
	}
	
	/**
	 * Builds the cached commonHSVs. Each channel starts from the first image and is set to 0 as
	 * soon as a later image differs, and once it is 0 it stays 0. Example: hues 30, 30, 45 give 0,
	 * and saturations 10, 10, 10 give 10.
	 */
	private int[] getCommonHSB()
	{
		int[] ret = new int[3];

		ret[0] = ((ModelImage)modelList.get(0)).getHue();
		ret[1] = ((ModelImage)modelList.get(0)).getSaturation();
		ret[2] = ((ModelImage)modelList.get(0)).getLightness();
		

		for(int i=1;i<modelList.size();i++)
		{
			ModelImage modelImage = (ModelImage)modelList.get(i); 
			if(  modelImage.getHue() != ret[0]) ret[0] = 0;
			if(modelImage.getSaturation() != ret[1]) ret[1] = 0;
			if(modelImage.getLightness() != ret[2]) ret[2] = 0;
			
		}
		
		return ret; 
	}


}
