/*
 * Builds and drives a properties panel section that shows and edits the X and Y position of the
 * selected design components, an optional script expression per axis, and a movement effect
 * choice. Each edit path branches on obj: when a single component is set it acts on that
 * component, otherwise on every model in modelList through the common values computed by
 * setComponents. Dragging the axis labels and holding arrow keys move models live through
 * onChangingX/Y without a command, and the release then calls changeXPlacement/changeYPlacement to
 * record an undoable command. Values can be shown in pixels or as a percentage of the device
 * screen size, and every handler converts percentages back to pixels before touching the model.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetExprRectangleCommand;
import com.samsung.gwd.command.SetExprRectangleCommandMultiple;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.command.SetRectangleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.properties.ScriptWindowDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.ui.properties.datatype.ExprRectangle;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel section for position editing. Every edit reaches the model either by setting the rectangle
 * directly for a live preview or by executing a command on the current project for a committed
 * change.
 */
class Placement extends PropertiesSubPart {
	private static final String NORMAL_EFFECT = "Normal";
	private static final String SWEEP_EFFECT = "Sweep";
	PropertiesText textPlacementX;
	PropertiesText textExprX;
	PropertiesText textPlacementY;
	PropertiesText textExprY;
	Label btnExprX, btnExprY;
	Label lblPx, lblPy;
	CommonButton btnXUnit, btnYUnit;
	private WCombo comboMovementEffect;

	/**
	 * When true the X field shows and accepts a percentage of the screen width instead of pixels;
	 * every X handler reads this flag to convert its input, so toggling it only changes how values
	 * are shown and parsed.
	 */
	boolean isPersentX = false;
	boolean isPersentY = false;
	int valueXChecker, valueYChecker;

	boolean mouseDown = false;
	int mouseDownX;
	double prevValue;

	private Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
	private Cursor horizontalCursor = new Cursor(getDisplay(),
			RM.getPluginImage("horizontal_cursor.png").getImageData(), 10, 10);
	private String[] movementEffects = new String[] { NORMAL_EFFECT, SWEEP_EFFECT };
	/**
	 * Handlers that turn a mouse drag on the X or Y label into value changes; setComponents
	 * disables one when the selected models disagree on that axis.
	 */
	MouseDragValueChangeHandler xDragHandler;
	MouseDragValueChangeHandler yDragHandler;
	/**
	 * Panel heights computed in the constructor, one with the movement effect row and one without,
	 * used by setComponent and setComponents to grow or shrink the section.
	 */
	private int heightWithMovementEffect;
	private int heightWithoutMovementEffect;
	/**
	 * Position shared by every model in a multiple selection, or Integer.MIN_VALUE when they
	 * differ; refreshed only in setComponents, so live drags do not update it.
	 */
	double commonX;
	double commonY;

	/**
	 * Create the composite.
	 */
	public Placement(Composite parent, int style) {
		super(parent, style);
		// Top of the current row; the X row sits at 20 and the Y row at 45, the same offsets that
		// setDefalutLayout and setExprLayout hard-code.
		int nextY = 20;

		setTitle("Placement");

		ShadowedLabel lblX = new ShadowedLabel(compBody, SWT.NONE);
		lblX.setBounds(10, nextY, 44, 19);
		lblX.setText("X:");
		lblX.setAlignment(SWT.RIGHT);
		lblX.setFont(C.font.DEFAULT_10_REGULAR);
		lblX.setForeground(RM.getColor(178, 180, 180));
		lblX.setShadowLocation(0, 1);

		textPlacementX = new PropertiesText(compBody, SWT.NONE);
		textPlacementX.setPostfix("px");
		textPlacementX.setBounds(64, nextY, 53, 19);
		textPlacementX.setMinValue(Integer.MIN_VALUE);
		textPlacementX.setMaxValue(Integer.MAX_VALUE);
		textPlacementX.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				// Commits a typed X value. The postfix and spaces are stripped before parsing, and
				// text that does not parse is ignored so the model keeps its position.
				double newX;
				try {
					newX = Double.parseDouble(
							textPlacementX.getText().replace(textPlacementX.getPostfix(), "").replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}
				// A percentage becomes pixels of the screen width, for example 50 on a 360 wide
				// screen gives round(50 * 360 / 100) = 180. In pixel mode a fraction such as 12.7
				// is truncated to 12 by the int cast below.
				if (isPersentX) {
					newX = (int) Math.round((newX * Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
				}
				// Integer.MIN_VALUE as the old value tells changeXPlacement that no previous value
				// is known, so it reads the current one from the model.
				changeXPlacement(Integer.MIN_VALUE, (int) newX);
				textPlacementX.setFocus();
			}

		});
		// Arrow keys follow the same pattern as dragging: each press previews the value live and
		// the release commits one command from the value before the keys were held to the final
		// value.
		textPlacementX.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {

			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldX, newX;

				try {
					oldX = Integer.parseInt(oldText.replaceAll(" ", ""));
					newX = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				// Both ends are converted to pixels because changeXPlacement compares and stores
				// pixel positions only.
				if (isPersentX) {
					oldX = (int) Math
							.round((oldX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
					newX = (int) Math
							.round((newX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
				}
				changeXPlacement(oldX, newX);
			}

			@Override
			public void onUpDownKeyPressed(String text) {
				int newValue;

				try {
					newValue = Integer.parseInt(text.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				// The raw value is passed on unconverted, since onChangingX performs the
				// percentage conversion itself.
				onChangingX(newValue);
			}
		});
		// Dragging the X label changes the value in textPlacementX; onDragging previews each step
		// and onDragFinished commits once.
		xDragHandler = new MouseDragValueChangeHandler(getShell(), lblX, textPlacementX);
		xDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {

			@Override
			public void onDragging(String value) {
				int newValue;

				try {
					newValue = Integer.parseInt(value.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				onChangingX(newValue);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldX, newX;

				try {
					oldX = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newX = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				if (isPersentX) {
					oldX = (int) Math
							.round((oldX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
					newX = (int) Math
							.round((newX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
				}
				changeXPlacement(oldX, newX);
			}
		});
		lblX.setMouseDragValueChangeHandler(xDragHandler);
		// Registers the field under a fixed key so the test bot can find it.
		TestBot.INSTANCE.addControl("control.property.placement.x.text", textPlacementX);

		ShadowedLabel plusX = new ShadowedLabel(compBody, SWT.NONE);
		plusX.setBounds(117, nextY, 15, 19);
		plusX.setText("+");
		plusX.setAlignment(SWT.CENTER);
		plusX.setFont(C.font.DEFAULT_10_REGULAR);
		plusX.setForeground(RM.getColor(178, 180, 180));
		plusX.setShadowLocation(0, 1);

		// Small triangle button that opens the X script window; it shares its column with
		// textExprX.
		btnExprX = new Label(compBody, SWT.NONE);
		btnExprX.setImage(RM.getPluginImage("ic_dropdown_triangle.png"));
		btnExprX.setBackground(RM.getColor(40, 40, 40));
		btnExprX.setBounds(132, nextY, 8, 19);
		btnExprX.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);

				// With a single component the dialog is preloaded from that component, otherwise
				// from the expression common to the whole selection, which is empty when they
				// differ.
				if (obj != null) {
					openScriptWindowX(obj);
				} else {
					String commonTagExprx = getCommonTagExpression()[0];
					openScriptWindowXmultiple(modelList, commonTagExprx);
				}
			}

		});

		textExprX = new PropertiesText(compBody, SWT.NONE);
		textExprX.setBounds(132, nextY, 53, 19);
		textExprX.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				super.mouseDoubleClick(e);
				if (obj != null) {
					openScriptWindowX(obj);
				} else {
					String commonTagExprx = getCommonTagExpression()[0];
					openScriptWindowXmultiple(modelList, commonTagExprx);
				}
			}

		});
		// Pressing Enter in the expression field applies the script through the same path as the
		// script window.
		textExprX.setEnterPressListener(new PropertiesText.EnterPressListener() {

			@Override
			public void onEnterPressed(String script) {
				onChangeXExpression(script);
			}
		});

		btnXUnit = new CommonButton(compBody, SWT.NONE);
		btnXUnit.setBounds(190, nextY - 1, 35, 21);
		btnXUnit.setText("px");
		btnXUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnXUnit.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				// Toggles the unit and rewrites the shown value in the new unit from the model
				// rather than from the text, so repeated toggling does not accumulate rounding.
				// For example x = 90 on a 360 wide screen shows round(9000 / 360) = 25.
				isPersentX = !isPersentX;

				if (isPersentX) {
					btnXUnit.setText("%");
					textPlacementX.setPostfix("%");
					if (obj != null) {
						textPlacementX.setText(String
								.valueOf(Math.round((obj.getRect().x * (double) 100)
										/ (double) Project.getCurrent().getDeviceSpec().screenWidth)));
					} else {
						// A multiple selection whose X values differ keeps the field empty in
						// either unit.
						String posX = commonX == (double) Integer.MIN_VALUE ? ""
								: String.valueOf((int) Math.round((commonX * (double) 100)
										/ (double) Project.getCurrent().getDeviceSpec().screenWidth));
						textPlacementX.setText(posX);
					}
				} else {
					btnXUnit.setText("px");
					textPlacementX.setPostfix("px");
					if (obj != null) {
						textPlacementX.setText(String.valueOf(obj.getRect().x));
					} else {
						String posX = commonX == (double) Integer.MIN_VALUE ? ""
								: String.valueOf((int) Math.round(commonX));
						textPlacementX.setText(posX);
					}
				}

			}
		});

		nextY += 25;
		ShadowedLabel lblY = new ShadowedLabel(compBody, SWT.NONE);
		lblY.setBounds(10, nextY, 44, 19);
		lblY.setText("Y:");
		lblY.setAlignment(SWT.RIGHT);
		lblY.setFont(C.font.DEFAULT_10_REGULAR);
		lblY.setForeground(RM.getColor(178, 180, 180));
		lblY.setShadowLocation(0, 1);

		textPlacementY = new PropertiesText(compBody, SWT.NONE);
		textPlacementY.setBounds(64, nextY, 53, 19);
		textPlacementY.setPostfix("px");
		textPlacementY.setMinValue(Integer.MIN_VALUE);
		textPlacementY.setMaxValue(Integer.MAX_VALUE);
		// The Y row repeats the X row, converting percentages with the screen height instead of
		// the width.
		textPlacementY.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
			}

			@Override
			public void textChanged(String text) {
				double newY;
				try {
					newY = Double.parseDouble(
							textPlacementY.getText().replace(textPlacementY.getPostfix(), "").replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				if (isPersentY) {
					newY = (int) Math.round((newY * Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
				}
				changeYPlacement(Integer.MIN_VALUE, (int) newY);
				textPlacementY.setFocus();
			}

		});
		textPlacementY.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {

			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldY, newY;
				try {
					oldY = Integer.parseInt(oldText.replaceAll(" ", ""));
					newY = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				if (isPersentY) {
					oldY = (int) Math
							.round((oldY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
					newY = (int) Math
							.round((newY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
				}

				changeYPlacement(oldY, newY);
			}

			@Override
			public void onUpDownKeyPressed(String text) {
				int newValue;

				try {
					newValue = Integer.parseInt(text.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				onChangingY(newValue);

			}
		});
		// Dragging the Y label works like the X label, ending in changeYPlacement.
		yDragHandler = new MouseDragValueChangeHandler(getShell(), lblY, textPlacementY);
		yDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {

			@Override
			public void onDragging(String value) {
				int newValue;

				try {
					newValue = Integer.parseInt(value.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				onChangingY(newValue);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldY, newY;

				try {
					oldY = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newY = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException ex) {
					return;
				}

				if (isPersentY) {
					oldY = (int) Math
							.round((oldY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
					newY = (int) Math
							.round((newY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
				}
				changeYPlacement(oldY, newY);
			}

		});
		lblY.setMouseDragValueChangeHandler(yDragHandler);
		TestBot.INSTANCE.addControl("control.property.placement.y.text", textPlacementY);

		ShadowedLabel plusY = new ShadowedLabel(compBody, SWT.NONE);
		plusY.setBounds(117, nextY, 15, 19);
		plusY.setText("+");
		plusY.setAlignment(SWT.CENTER);
		plusY.setFont(C.font.DEFAULT_10_REGULAR);
		plusY.setForeground(RM.getColor(178, 180, 180));
		plusY.setShadowLocation(0, 1);

		btnExprY = new Label(compBody, SWT.NONE);
		btnExprY.setImage(RM.getPluginImage("ic_dropdown_triangle.png"));
		btnExprY.setBackground(RM.getColor(40, 40, 40));
		btnExprY.setBounds(132, nextY, 8, 19);
		btnExprY.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);

				if (obj != null) {
					openScriptWindowY(obj);
				} else {
					String commonExpry = getCommonTagExpression()[1];
					openScriptWindowYmultiple(modelList, commonExpry);
				}
			}

		});

		textExprY = new PropertiesText(compBody, SWT.NONE);
		textExprY.setBounds(132, nextY, 53, 19);
		textExprY.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				super.mouseDoubleClick(e);

				if (obj != null) {
					openScriptWindowY(obj);
				} else {
					String commonExpry = getCommonTagExpression()[1];
					openScriptWindowYmultiple(modelList, commonExpry);
				}
			}

		});
		textExprY.setEnterPressListener(new PropertiesText.EnterPressListener() {

			@Override
			public void onEnterPressed(String script) {
				onChangeYExpression(script);
			}
		});

		// Unit toggle for Y, mirroring the X toggle but against the screen height.
		btnYUnit = new CommonButton(compBody, SWT.NONE);
		btnYUnit.setBounds(190, nextY - 1, 35, 21);
		btnYUnit.setText("px");
		btnYUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnYUnit.addMouseListener(new MouseAdapter() {

			public void mouseUp(MouseEvent e) {
				isPersentY = !isPersentY;

				if (isPersentY) {
					btnYUnit.setText("%");
					textPlacementY.setPostfix("%");
					if (obj != null) {
						textPlacementY.setText(String
								.valueOf(Math.round((obj.getRect().y * (double) 100)
										/ (double) Project.getCurrent().getDeviceSpec().screenHeight)));
					} else {
						String posY = commonY == (double) Integer.MIN_VALUE ? ""
								: String.valueOf((int) Math.round((commonY * (double) 100)
										/ (double) Project.getCurrent().getDeviceSpec().screenHeight));
						textPlacementY.setText(posY);
					}
				} else {
					btnYUnit.setText("px");
					textPlacementY.setPostfix("px");
					if (obj != null) {
						textPlacementY.setText(String.valueOf(obj.getRect().y));
					} else {
						String posY = commonY == (double) Integer.MIN_VALUE ? ""
								: String.valueOf((int) Math.round(commonY));
						textPlacementY.setText(posY);
					}
				}
			}
		});

		// With nextY at 45 this gives 45 + 25 - 1 - 3 + 20 - 1 = 85, and callers add 3 + 25 for a
		// section height of 113 when the movement effect row is hidden.
		heightWithoutMovementEffect = nextY + 25 - 1 - 3 + 20 - 1;
		nextY += 25;

		nextY += 20;

		// One pixel high separator line between the position rows and the movement effect row.
		CLabel lblSeparator = new CLabel(compBody, SWT.NONE);
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45, 46, 48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45, 46, 48));
		lblSeparator.setBounds(0, nextY, 250, 1);

		nextY += 20;

		ShadowedLabel lblMovementEffect = new ShadowedLabel(compBody, SWT.NONE);
		lblMovementEffect.setBounds(10, nextY, 112, 19);
		lblMovementEffect.setText("Movement Effect:");
		lblMovementEffect.setAlignment(SWT.CENTER);
		lblMovementEffect.setFont(C.font.DEFAULT_10_REGULAR);
		lblMovementEffect.setForeground(RM.getColor(178, 180, 180));
		lblMovementEffect.setShadowLocation(0, 1);

		// Read-only combo offering Normal and Sweep; setComponent and setComponents enable it only
		// when tag expressions are in use.
		comboMovementEffect = new WCombo(compBody, SWT.FLAT);
		comboMovementEffect.setBounds(131, nextY, 93, 19);
		comboMovementEffect.setForeground(RM.getColor(178, 180, 180));
		comboMovementEffect.setBackground(RM.getColor(45, 46, 48));
		comboMovementEffect.setItems(movementEffects);
		comboMovementEffect.setEditable(false);
		comboMovementEffect.addSelectionChangedListener(new SelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {

				// For a multiple selection each model gets a new expression rectangle that keeps
				// its own X and Y scripts and takes effect 0 for Normal or 1 for Sweep, and all
				// are applied in one command.
				if (obj == null) {
					List<ExprRectangle> exprRectList = new ArrayList<>();
					for (ModelComponent model : modelList) {
						if (value.equals(NORMAL_EFFECT)) {
							ExprRectangle exprRectNew = new ExprRectangle(model.getExprRect().getX(),
									model.getExprRect().getY(), 0);

							exprRectList.add(exprRectNew);
						} else if (value.equals(SWEEP_EFFECT)) {
							ExprRectangle exprRectNew = new ExprRectangle(model.getExprRect().getX(),
									model.getExprRect().getY(), 1);
							exprRectList.add(exprRectNew);
						}
					}
					Project.getCurrent().execute(new SetExprRectangleCommandMultiple(modelList, exprRectList));
				} else {
					ModelComponent model = obj;
					if (value.equals(NORMAL_EFFECT)) {
						ExprRectangle exprRect = model.getExprRect();
						Command command = new SetExprRectangleCommand(model, new ExprRectangle(exprRect.getX(),
								exprRect.getY(), 0));
						Project.getCurrent().execute(command);
					} else if (value.equals(SWEEP_EFFECT)) {
						ExprRectangle exprRect = model.getExprRect();
						Command command = new SetExprRectangleCommand(model, new ExprRectangle(exprRect.getX(),
								exprRect.getY(), 1));
						Project.getCurrent().execute(command);
					}
					// Only the single-component branch asks the properties view to refresh
					// afterwards.
					EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
				}
			}
		});

		nextY += 40;
		setHeight(nextY + 3 + 25);
		heightWithMovementEffect = nextY;
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// A null component leaves the fields showing whatever they held before.
		if (obj == null) {
			return;
		}

		// Re-enables dragging that setComponents may have switched off for a mixed multiple
		// selection.
		xDragHandler.setEnable(true);
		yDragHandler.setEnable(true);

		if (obj.getRect() != null) {
			int x, y;

			// The displayed position is the component's own x and y, which the edits below set: a
			// group's members hold positions on the screen, a complication's members relative to it.
			x = obj.getRect().x;
			y = obj.getRect().y;

			// The stored rectangle is always in pixels; the percentage is rounded for display
			// only.
			if (isPersentX) {
				textPlacementX.setText(String
						.valueOf(Math.round((x * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenWidth)));
			} else {
				textPlacementX.setText(String.valueOf(x));
			}
			if (isPersentY) {
				textPlacementY.setText(String.valueOf(
						Math.round((y * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenHeight)));
			} else {
				textPlacementY.setText(String.valueOf(y));
			}

			// A locked component keeps its values visible but cannot be edited through the text
			// fields.
			if (obj.isLocked()) {
				textPlacementX.setEnabled(false);
				textPlacementY.setEnabled(false);
			} else {
				textPlacementX.setEnabled(true);
				textPlacementY.setEnabled(true);
			}

			// Expression fields show the stored scripts and are disabled while the native viewer
			// is enabled.
			if (textExprX != null) {
				textExprX.setText(obj.getExprRect().getX());

				if (!Project.getCurrent().isNativeViewerEnabled()) {
					textExprX.setEnabled(true);
				} else {
					textExprX.setEnabled(false);
				}
			}
			if (textExprY != null) {
				textExprY.setText(obj.getExprRect().getY());

				if (!Project.getCurrent().isNativeViewerEnabled()) {
					textExprY.setEnabled(true);
				} else {
					textExprY.setEnabled(false);
				}
			}

			// The movement effect row appears when either axis uses a tag; any effect value other
			// than 0 is shown as Sweep.
			if (TagManager.isUsingTag(obj.getExprRect().getX()) || TagManager.isUsingTag(obj.getExprRect().getY())) {
				setHeight(heightWithMovementEffect + 3 + 25);
				comboMovementEffect.setEnabled(true);
				comboMovementEffect.selectItem(
						obj.getExprRect().getMovementEffect() == 0 ? NORMAL_EFFECT
								: SWEEP_EFFECT);
			} else {
				setHeight(heightWithoutMovementEffect + 3 + 25);
				comboMovementEffect.setEnabled(false);
			}

			// Expression fields get their own layout only for circle screens, and only when neither
			// the component nor the primary selection is a group.
			if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
				if (!(obj instanceof ModelGroup) && !(Project.getCurrent().getPrimarySelection() instanceof ModelGroup)) {
					setExprLayout();
				} else {
					setDefalutLayout();
				}
			} else {
				setDefalutLayout();
			}
		}
	}

	@Override
	public void setComponents(List<ModelComponent> modelList) {
		// A null list leaves the fields untouched, and a non-null list must not be empty because
		// the common-value helpers read its first element.
		super.setComponents(modelList);
		if (modelList == null) {
			return;
		}
		xDragHandler.setEnable(true);
		yDragHandler.setEnable(true);

		// The common values are kept in commonX and commonY because the unit toggles and the
		// change methods compare against them later.
		double[] placement = getCommonPlacement();
		commonX = placement[0];
		commonY = placement[1];
		String commonExprx = getCommonTagExpression()[0];
		String commonExpry = getCommonTagExpression()[1];

		// A shared X is shown in the current unit; a mixed X shows an empty field and disables
		// label dragging, since there is no single start value to drag from.
		if (commonX != (double) Integer.MIN_VALUE) {
			if (isPersentX) {
				textPlacementX.setText(String
						.valueOf(Math.round((commonX * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenWidth)));
			} else {
				textPlacementX.setText(String.valueOf((int) commonX));
			}
		} else {
			textPlacementX.setText("");
			if (xDragHandler.isEnable()) {
				xDragHandler.setEnable(false);
			}
		}
		if (commonY != (double) Integer.MIN_VALUE) {
			if (isPersentY) {
				textPlacementY.setText(String.valueOf((int) Math
						.round((commonY * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenHeight)));
			} else {
				textPlacementY.setText(String.valueOf((int) commonY));
			}
		} else {
			textPlacementY.setText("");
			if (yDragHandler.isEnable()) {
				yDragHandler.setEnable(false);
			}
		}
		// Unlike setComponent, locking is not checked here, so the fields are always enabled for a
		// multiple selection.
		textPlacementX.setEnabled(true);
		textPlacementY.setEnabled(true);

		if (textExprX != null) {
			textExprX.setText(commonExprx);

			if (!Project.getCurrent().isNativeViewerEnabled()) {
				textExprX.setEnabled(true);
			} else {
				textExprX.setEnabled(false);
			}
		}

		if (textExprY != null) {
			textExprY.setText(commonExpry);

			if (!Project.getCurrent().isNativeViewerEnabled()) {
				textExprY.setEnabled(true);
			} else {
				textExprY.setEnabled(false);
			}
		}

		// The row is shown only if every model uses a tag on at least one axis; one model using a
		// tag on neither axis hides it.
		boolean isAllTagon = true;
		for (ModelComponent model : modelList) {
			if (!TagManager.isUsingTag(model.getExprRect().getX()) && !TagManager.isUsingTag(model.getExprRect().getY())) {
				isAllTagon = false;
				break;
			}
		}

		// Shows the shared effect, or an empty combo with no selection when the models' effects
		// differ.
		if (isAllTagon) {
			setHeight(heightWithMovementEffect + 3 + 25);
			comboMovementEffect.setEnabled(true);

			int commonMovementEffect = getCommonMovementEffect();
			if (commonMovementEffect == 1) {
				comboMovementEffect.selectItem(SWEEP_EFFECT);
			} else if (commonMovementEffect == 0) {
				comboMovementEffect.selectItem(NORMAL_EFFECT);
			} else {
				comboMovementEffect.deselectAll();
				comboMovementEffect.setText("");
			}
		} else {
			setHeight(heightWithoutMovementEffect + 3 + 25);
			comboMovementEffect.setEnabled(false);
		}
	}

	/**
	 * Opens the X script editor for one component unless the native viewer is enabled; the
	 * finished script goes through onChangeXExpression.
	 */
	private void openScriptWindowX(ModelComponent model) {
		if (Project.getCurrent().isNativeViewerEnabled()) {
			return;
		}
		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		ExprRectangle exprRect = model.getExprRect();
		// The current X script is preloaded only when the component actually uses an X expression,
		// otherwise the dialog opens empty.
		if (model.getExprRect().isUsingExprX()) {
			dialog.setScript(exprRect.getX());
		}
		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {

			@Override
			public void onFinished(String script) {
				onChangeXExpression(script);
			}
		});
		dialog.open();
	}

	/**
	 * Opens the X script editor for a multiple selection, preloaded with the common X expression,
	 * which is empty when the models differ.
	 */
	private void openScriptWindowXmultiple(List<ModelComponent> modelList, String commonTagExprx) {
		if (Project.getCurrent().isNativeViewerEnabled()) {
			return;
		}
		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		dialog.setScript(commonTagExprx);
		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {

			@Override
			public void onFinished(String script) {
				onChangeXExpression(script);
			}
		});
		dialog.open();
	}

	/**
	 * Same as openScriptWindowX for the Y axis.
	 */
	private void openScriptWindowY(ModelComponent model) {
		if (Project.getCurrent().isNativeViewerEnabled()) {
			return;
		}
		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		ExprRectangle exprRect = model.getExprRect();
		if (model.getExprRect().isUsingExprY()) {
			dialog.setScript(exprRect.getY());
		}
		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {

			@Override
			public void onFinished(String script) {
				onChangeYExpression(script);
			}
		});
		dialog.open();
	}

	private void openScriptWindowYmultiple(List<ModelComponent> modelList, String commonTagExprY) {
		if (Project.getCurrent().isNativeViewerEnabled()) {
			return;
		}
		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		dialog.setScript(commonTagExprY);
		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {

			@Override
			public void onFinished(String script) {
				onChangeYExpression(script);
			}
		});
		dialog.open();
	}

	/**
	 * Applies a new X script to the selection. The script is trimmed; a non-empty script that
	 * TagManager rejects is dropped without a message, while an empty script is allowed and clears
	 * the expression.
	 */
	private void onChangeXExpression(String script) {
		script = script.trim();
		if (script.length() > 0 && !TagManager.isValidExpr(script)) {
			return;
		}

		if (obj == null) {
			String commonExprx = getCommonTagExpression()[0];
			// An unchanged script does nothing. When the models' X expressions differ the common
			// value is empty, so entering an empty script is also treated as unchanged.
			if (script.equals(commonExprx)) {
				return;
			}
			// The tag compatibility warning is informational; its result is not checked and the
			// change goes ahead.
			if (script.length() > 0 && TagManager.isUsingTag(script)) {
				MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK,
						C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
			}

			List<ExprRectangle> exprRectList = new ArrayList<>();
			// Each model keeps its own Y script and movement effect; only X is replaced, all in
			// one command.
			for (ModelComponent model : modelList) {
				ExprRectangle exprRectNew = new ExprRectangle(script, model.getExprRect().getY(),
						model.getExprRect().getMovementEffect());

				exprRectList.add(exprRectNew);
			}
			Project.getCurrent().execute(new SetExprRectangleCommandMultiple(modelList, exprRectList));
		} else {
			ExprRectangle exprRect = obj.getExprRect();
			if (script.equals(exprRect.getX())) {
				return;
			}

			if (script.length() > 0 && TagManager.isUsingTag(script)) {
				MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK,
						C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
			}

			// A button component needs confirmation; any answer other than OK cancels the change,
			// and on OK the button flag is cleared directly on the model before the command runs.
			if (obj.isButton()) {
				int result = MessagePopup.open(Application.getMainShell(), 4128,
						"using_tagExpression_while_button_warning", SWT.OK, C.str.WARNING,
						PropertyManager.getString("TagExpression_While_Button"));
				if (result != SWT.OK) {
					return;
				}
				obj.setButton(false);
			}
			ExprRectangle exprRectNew = new ExprRectangle(script, exprRect.getY(), exprRect.getMovementEffect());
			Project.getCurrent().execute(new SetExprRectangleCommand(obj, exprRectNew));
		}
	}

	/**
	 * Mirror of onChangeXExpression for the Y script, keeping each model's X script and movement
	 * effect.
	 */
	private void onChangeYExpression(String script) {
		script = script.trim();
		if (script.length() > 0 && !TagManager.isValidExpr(script)) {
			return;
		}

		if (obj == null) {
			String commonExpry = getCommonTagExpression()[1];
			if (script.equals(commonExpry)) {
				return;
			}
			if (script.length() > 0 && TagManager.isUsingTag(script)) {
				MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK,
						C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
			}

			List<ExprRectangle> exprRectList = new ArrayList<>();
			for (ModelComponent model : modelList) {
				ExprRectangle exprRectNew = new ExprRectangle(model.getExprRect().getX(), script,
						model.getExprRect().getMovementEffect());

				exprRectList.add(exprRectNew);
			}
			Project.getCurrent().execute(new SetExprRectangleCommandMultiple(modelList, exprRectList));
		} else {
			ExprRectangle exprRect = obj.getExprRect();
			if (script.equals(exprRect.getY())) {
				return;
			}

			if (script.length() > 0 && TagManager.isUsingTag(script)) {
				MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK,
						C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
			}

			if (obj.isButton()) {
				int result = MessagePopup.open(Application.getMainShell(), 4128,
						"using_tagExpression_while_button_warning", SWT.OK, C.str.WARNING,
						PropertyManager.getString("TagExpression_While_Button"));
				if (result != SWT.OK) {
					return;
				}
				obj.setButton(false);
			}

			ExprRectangle exprRectNew = new ExprRectangle(exprRect.getX(), script, exprRect.getMovementEffect());
			Project.getCurrent().execute(new SetExprRectangleCommand(obj, exprRectNew));
		}
	}

	/**
	 * Live preview of an X value during a drag or a held arrow key. It sets the rectangle directly
	 * and asks for a redraw without creating a command, so the committing call must follow with
	 * the pre-edit value.
	 */
	private void onChangingX(int valueX) {
		if (obj != null) {
			// In percentage mode a value equal to the current rounded percentage is skipped, so
			// small movements that do not change the percent cause no redraw. Otherwise it becomes
			// pixels: 26 on a 360 wide screen gives round(93.6) = 94.
			if (isPersentX) {
				int percent = (int) Math
						.round((obj.getRect().x * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenWidth);
				if (percent == valueX) {
					return;
				} else {
					valueX = (int) Math.round((valueX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
				}
			}
			if (obj.getRect().x != valueX) {
				Rectangle rect = null;
				rect = new Rectangle(valueX, obj.getRect().y, obj.getRect().width, obj.getRect().height);
				obj.setRect(rect);
				obj.firePropertyChange("redraw.figure", null, null);
			}
		} else {
			// For a multiple selection the comparison uses commonX, captured when the selection
			// was set, and every model's X is overwritten with the same value.
			if (isPersentX) {
				int percent = (int) Math.round((commonX * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenWidth);
				if (percent == valueX) {
					return;
				} else {
					valueX = (int) Math.round((valueX * (double) Project.getCurrent().getDeviceSpec().screenWidth) / (double) 100);
				}
			}
			if (valueX != commonX) {
				for (ModelComponent model : modelList) {
					Rectangle rect = new Rectangle(valueX, model.getRect().y, model.getRect().width, model.getRect().height);
					model.setRect(rect);
					model.firePropertyChange("redraw.figure", null, null);
				}
			}
		}
	}

	/**
	 * Mirror of onChangingX for the Y axis, using the screen height.
	 */
	private void onChangingY(int valueY) {
		if (obj != null) {
			if (isPersentY) {
				int percent = (int) Math
						.round((obj.getRect().y * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenHeight);
				if (percent == valueY) {
					return;
				} else {
					valueY = (int) Math.round((valueY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
				}
			}
			if (obj.getRect().y != valueY) {
				Rectangle rect = null;
				rect = new Rectangle(obj.getRect().x, valueY, obj.getRect().width, obj.getRect().height);
				obj.setRect(rect);
				obj.firePropertyChange("redraw.figure", null, null);
			}
		} else {
			if (isPersentY) {
				int percent = (int) Math.round((commonY * (double) 100) / (double) Project.getCurrent().getDeviceSpec().screenHeight);
				if (percent == valueY) {
					return;
				} else {
					valueY = (int) Math.round((valueY * (double) Project.getCurrent().getDeviceSpec().screenHeight) / (double) 100);
				}
			}
			if (valueY != commonY) {
				for (ModelComponent model : modelList) {
					Rectangle rect = new Rectangle(model.getRect().x, valueY, model.getRect().width, model.getRect().height);
					model.setRect(rect);
					model.firePropertyChange("redraw.figure", null, null);
				}
			}
		}
	}

	/**
	 * Commits an X change as an undoable command. oldX is either Integer.MIN_VALUE, meaning a
	 * typed value with no known start, or the value before a drag or arrow key sequence whose live
	 * preview has already moved the model.
	 */
	private void changeXPlacement(int oldX, int newX) {
		if (obj != null) {
			// Typed values use the model's current X as the old value.
			if (oldX == Integer.MIN_VALUE) {
				oldX = obj.getRect().x;
			}

			if (oldX == newX) {
				return;
			}

			Rectangle rect = null;
			rect = new Rectangle(newX, obj.getRect().y, obj.getRect().width, obj.getRect().height);

			// When the model still sits at oldX nothing was previewed and the plain command is
			// enough; otherwise the model was already moved live, so the command also gets the
			// rectangle at oldX.
			if (oldX == obj.getRect().x) {
				if (obj.getRect().x != newX) {
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
				}
			} else {
				if (oldX != newX) {
					Rectangle oldRect = new Rectangle(oldX, obj.getRect().y, obj.getRect().width, obj.getRect().height);
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect, oldRect));
				}
			}
		} else {
			// A multiple selection is compared against commonX from setComponents; a value equal
			// to it does nothing.
			if (newX == commonX) {
				return;
			} else {
				List<Rectangle> rectList = new ArrayList<>();
				List<Rectangle> oldRectList = new ArrayList<>();
				for (ModelComponent model : modelList) {
					Rectangle rect = new Rectangle(newX, model.getRect().y, model.getRect().width, model.getRect().height);
					rectList.add(rect);
					oldRectList.add(new Rectangle(oldX, model.getRect().y, model.getRect().width, model.getRect().height));
				}
				// Typed values build the command from new rectangles only; drag and arrow commits
				// also pass the rectangles at the old X for every model.
				if (oldX == Integer.MIN_VALUE) {
					SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList, rectList);
					Project.getCurrent().execute(command);
				} else {
					SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList, rectList,
							oldRectList);
					Project.getCurrent().execute(command);
				}
			}
		}
	}

	/**
	 * Commits a Y change; it takes the same old-value sentinel as changeXPlacement and, for
	 * multiple selections, compares against commonY.
	 */
	private void changeYPlacement(int oldY, int newY) {
		if (obj != null) {
			if (oldY == Integer.MIN_VALUE) {
				oldY = obj.getRect().y;
			}
			if (oldY == newY) {
				return;
			}
			Rectangle rect = null;
			rect = new Rectangle(obj.getRect().x, newY, obj.getRect().width, obj.getRect().height);
			if (oldY == Integer.MIN_VALUE) {
				if (obj.getRect().y != newY) {
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
				}
			} else {
				if (oldY != newY) {
					Rectangle oldRect = new Rectangle(obj.getRect().x, oldY, obj.getRect().width, obj.getRect().height);
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect, oldRect));
				}
			}
		} else {
			if (newY == commonY) {
				return;
			} else {
				List<Rectangle> rectList = new ArrayList<>();
				List<Rectangle> oldRectList = new ArrayList<>();
				for (ModelComponent model : modelList) {
					Rectangle rect = new Rectangle(model.getRect().x, newY, model.getRect().width, model.getRect().height);
					rectList.add(rect);
					oldRectList.add(new Rectangle(model.getRect().x, oldY, model.getRect().width, model.getRect().height));
				}
				if (oldY == Integer.MIN_VALUE) {
					SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList, rectList);
					Project.getCurrent().execute(command);
				} else {
					SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList, rectList,
							oldRectList);
					Project.getCurrent().execute(command);
				}
			}
		}
	}

	/**
	 * Returns the X and Y shared by every model in modelList. Each axis starts from the first
	 * model and falls to Integer.MIN_VALUE once any later model differs; for example X values 10,
	 * 10, 20 give MIN_VALUE for X. The list must hold at least one model.
	 */
	private double[] getCommonPlacement() {
		double commonX = modelList.get(0).getRect().x;
		double commonY = modelList.get(0).getRect().y;

		for (int i = 1; i < modelList.size(); i++) {

			if (commonX != modelList.get(i).getRect().x) {
				commonX = (double) Integer.MIN_VALUE;
			}
			if (commonY != modelList.get(i).getRect().y) {
				commonY = (double) Integer.MIN_VALUE;
			}
		}
		return new double[] { commonX, commonY };
	}

	/**
	 * Returns the X and Y expressions shared by every model, with an empty string for an axis
	 * where any model differs; callers cannot tell that apart from all models having an empty
	 * expression.
	 */
	private String[] getCommonTagExpression() {
		String commonExprX = modelList.get(0).getExprRect().getX();
		String commonExprY = modelList.get(0).getExprRect().getY();

		for (int i = 1; i < modelList.size(); i++) {

			if (!commonExprX.equals(modelList.get(i).getExprRect().getX())) {
				commonExprX = "";
			}
			if (!commonExprY.equals(modelList.get(i).getExprRect().getY())) {
				commonExprY = "";
			}
		}
		return new String[] { commonExprX, commonExprY };
	}

	/**
	 * Returns the movement effect shared by every model, or Integer.MIN_VALUE on the first
	 * mismatch, which setComponents shows as an empty combo.
	 */
	private int getCommonMovementEffect() {
		int commonMovementEffect = modelList.get(0).getExprRect().getMovementEffect();

		for (int i = 1; i < modelList.size(); i++) {
			if (commonMovementEffect != modelList.get(i).getExprRect().getMovementEffect()) {
				commonMovementEffect = Integer.MIN_VALUE;
				break;
			}
		}
		return commonMovementEffect;
	}

	/**
	 * Layout without expressions: the position fields widen from 53 to 121 pixels so they stretch
	 * from 64 to 185, across the columns of the plus sign and expression controls, and the
	 * expression controls are disabled.
	 */
	private void setDefalutLayout() {
		if (textPlacementX != null) {
			textPlacementX.setBounds(64, 20, 121, 19);
		}
		if (textPlacementY != null) {
			textPlacementY.setBounds(64, 45, 121, 19);
		}
		if (btnExprX != null) {
			btnExprX.setEnabled(false);
		}
		if (textExprX != null) {
			textExprX.setEnabled(false);
		}
		if (btnExprY != null) {
			btnExprY.setEnabled(false);
		}
		if (textExprY != null) {
			textExprY.setEnabled(false);
		}
	}

	/**
	 * Layout with expressions: the position fields return to their 53 pixel constructor width, the
	 * triangle buttons are enabled, and the expression fields are enabled unless the native viewer
	 * is on.
	 */
	private void setExprLayout() {
		if (textPlacementX != null) {
			textPlacementX.setBounds(64, 20, 53, 19);
		}
		if (textPlacementY != null) {
			textPlacementY.setBounds(64, 45, 53, 19);
		}
		if (btnExprX != null) {
			btnExprX.setEnabled(true);
		}
		if (btnExprY != null) {
			btnExprY.setEnabled(true);
		}
		if (textExprX != null) {
			if (!Project.getCurrent().isNativeViewerEnabled()) {
				textExprX.setEnabled(true);
			} else {
				textExprX.setEnabled(false);
			}
		}
		if (textExprY != null) {
			if (!Project.getCurrent().isNativeViewerEnabled()) {
				textExprY.setEnabled(true);
			} else {
				textExprY.setEnabled(false);
			}
		}
	}
}
