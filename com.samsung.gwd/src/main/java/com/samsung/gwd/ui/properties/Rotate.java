/*
 * Properties panel section that shows and edits the rotation angle of either one component (obj)
 * or a multi-selection (modelList), along with a read-only pivot point and a movement-effect
 * combo. setComponent and setComponents fill the controls. When the angle is a tag expression, the
 * panel grows to reveal the combo and label dragging is switched off. Arrow-key presses and label
 * drags write the angle straight onto the models for a live redraw. Releasing the key or drag,
 * pressing Enter, or finishing the script dialog commits an angle command on the current project.
 * The common* fields hold what the whole selection shares, using Integer.MIN_VALUE or "" when the
 * models differ.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetAngleCommand;
import com.samsung.gwd.command.SetAngleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.properties.ScriptWindowDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class Rotate extends PropertiesSubPart {

	PropertiesText textAngle;
	Label btnExprAngle;

	ShadowedLabel lblMovementEffect;
	ShadowedLabel label;
	ShadowedLabel lblInnerPivotX;
	ShadowedLabel lblPivotX;
	ShadowedLabel lblInnerPivotY;
	ShadowedLabel lblPivotY;
	WCombo comboMovementEffect;
	CLabel lblSeparator;
	
	/**
	 * Running vertical cursor for the constructor layout; each row adds its height before the next
	 * row is placed.
	 */
	int nextY;
	/**
	 * Body heights handed to setHeight (plus 28) to show or hide everything below the pivot rows,
	 * including the separator and movement-effect combo.
	 */
	private int heightWithMovementEffect;
	private int heightWithoutMovementEffect;
	
	boolean mouseDown = false;
	int mouseDownX;
	double prevValue;

	/**
	 * Filled by setComponents from getCommonAttributes. It is Integer.MIN_VALUE when the selected
	 * angles differ, and onRotateValueChanged wraps it into 0–360 in place.
	 */
	Double commonAngle;
	String commonAngleExpr;
	int commonMovementEffect;
	MouseDragValueChangeHandler angleDragHandler;
	
	public Rotate(Composite parent, int style) {
		super(parent, style);
		setTitle("Rotate");
		
		nextY = 20;
		//angle
			//label
			label = new ShadowedLabel(compBody, SWT.NONE);
			label.setBounds(26, nextY, 68, 19);
			label.setText("Angle:");
			label.setAlignment(SWT.RIGHT);
			label.setFont(C.font.DEFAULT_10_REGULAR);
			label.setForeground(RM.getColor(178, 180, 180));
			label.setShadowLocation(0, 1);


			// script expression button
			btnExprAngle = new Label(compBody, SWT.NONE);
			btnExprAngle.setImage(RM.getPluginImage("ic_dropdown_triangle.png"));
			btnExprAngle.setBackground(RM.getColor(40, 40, 40));
			btnExprAngle.setBounds(103, nextY, 8, 19);
			btnExprAngle.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					super.mouseDown(e);
					// The script dialog opens only on circular-screen devices; the same test
					// decides whether this button is visible.
					if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE)
						openScriptWindowDialog();
				}
			});

			//text
			textAngle = new PropertiesText(compBody, SWT.NONE);
			textAngle.setBounds(103, nextY, 57, 19);
			// The text field itself has no practical range; wrapping into 0–360 happens only when
			// the value is committed.
			textAngle.setMinValue(Integer.MIN_VALUE);
			textAngle.setMaxValue(Integer.MAX_VALUE);

			textAngle.setEnterPressListener(new PropertiesText.EnterPressListener() {
				@Override
				public void onEnterPressed(String text) {
					onRotateValueChanged(text);
					textAngle.setFocus();
				}
			});

			textAngle.addPropertiesTextListner(new PropertiesTextListener() {
				@Override
				public void textOnChanging(String value) {

				}

				@Override
				public void textChanged(String text) {
	
				}
			});
			// Key presses only preview through onDraggingAngle, with no undo entry. The release
			// commits old to new as one command. Text that does not parse is silently ignored.
			textAngle.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {
				@Override
				public void onUpDownKeyPressed(String text) {
					double angle;
					try {
						angle = Double.parseDouble(text);
					} catch (NumberFormatException e) {
						return;
					}
					onDraggingAngle(angle);
				}

				@Override
				public void onUpDownKeyReleased(String oldText, String newText) {
					double oldAngle;
					double newAngle;
					try {
						// Spaces are stripped before parsing; if either value fails to parse,
						// nothing is committed.
						oldAngle = Double.parseDouble(oldText.replaceAll(" ", ""));
						newAngle = Double.parseDouble(newText.replaceAll(" ", ""));
					} catch (NumberFormatException e) {
						return;
					}
					changeAngle(oldAngle, newAngle);
				}
			});

			textAngle.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					super.mouseDoubleClick(e);
					if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE)
						openScriptWindowDialog();
				}
			});

			// Dragging on the "Angle:" label changes the value in textAngle; the handler is
			// attached to the label further down.
			angleDragHandler = new MouseDragValueChangeHandler(getShell(), label, textAngle, Integer.MIN_VALUE, Integer.MAX_VALUE);
			
			// handles drag (mouse moving with pressed button) events and sets value accordingly
			angleDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {
				public void onDragging(String value) {
					double newAngle;
					try {
						newAngle = Double.parseDouble(value.replaceAll(" ", ""));
					} catch (NumberFormatException e) {
						return;
					}
					onDraggingAngle(newAngle);
				}
				@Override
				public void onDragFinished(String oldValue, String newValue) {
					double newAngle;
					double oldAngle;
					try {
						newAngle = Double.parseDouble(newValue.replaceAll(" ", ""));
						oldAngle = Double.parseDouble(oldValue.replaceAll(" ", ""));
					} catch (NumberFormatException e) {
						return;
					}
					changeAngle(oldAngle, newAngle);
				}
			});
			label.setMouseDragValueChangeHandler(angleDragHandler);
			
			TestBot.INSTANCE.addControl("control.property.rotate.angle.text", textAngle);
			
			Label lblAngleIcon = new Label(compBody, SWT.NONE);
			lblAngleIcon.setImage(RM.getPluginImage("icn_rotate_angle.png"));
			lblAngleIcon.setBounds(161, nextY, 12, 12);

			nextY += 24;
			
			// pivot point
			lblInnerPivotX = new ShadowedLabel(compBody, SWT.NONE);
			lblInnerPivotX.setBounds(14, nextY, 80, 21);
			lblInnerPivotX.setText("Inner Pivot X:");
			lblInnerPivotX.setAlignment(SWT.RIGHT);
			lblInnerPivotX.setFont(C.font.DEFAULT_10_REGULAR);
			lblInnerPivotX.setForeground(RM.getColor(178, 180, 180));
			lblInnerPivotX.setShadowLocation(0, 1);

			lblPivotX = new ShadowedLabel(compBody, SWT.NONE);
			lblPivotX.setBounds(113, nextY, 112, 21);
			lblPivotX.setFont(C.font.DEFAULT_10_REGULAR);
			lblPivotX.setForeground(RM.getColor(255, 255, 255));
			lblPivotX.setShadowLocation(0, 1);

			
			// pivot y
			nextY += 25;
			
			lblInnerPivotY = new ShadowedLabel(compBody, SWT.NONE);
			lblInnerPivotY.setBounds(14, nextY, 80, 21);
			lblInnerPivotY.setText("Inner Pivot Y:");
			lblInnerPivotY.setAlignment(SWT.RIGHT);
			lblInnerPivotY.setFont(C.font.DEFAULT_10_REGULAR);
			lblInnerPivotY.setForeground(RM.getColor(178, 180, 180));
			lblInnerPivotY.setShadowLocation(0, 1);

			lblPivotY = new ShadowedLabel(compBody, SWT.NONE);
			lblPivotY.setBounds(113, nextY, 112, 21);
			lblPivotY.setFont(C.font.DEFAULT_10_REGULAR);
			lblPivotY.setForeground(RM.getColor(255, 255, 255));
			lblPivotY.setShadowLocation(0, 1);
			
			
			// At this point nextY is 20+24+25 = 69, so the height is 69+25-4+20-1 = 109. That ends
			// the visible body just below the pivot Y row.
			heightWithoutMovementEffect = nextY+ 25- 4 + 20 - 1 ; 
			
			nextY += 25;
			// separator
			nextY += 20;

			lblSeparator = new CLabel(compBody, SWT.NONE);
			lblSeparator.setTopMargin(0);
			lblSeparator.setForeground(RM.getColor(45, 46, 48));
			lblSeparator.setBottomMargin(0);
			lblSeparator.setBackground(RM.getColor(45, 46, 48));
			// The separator sits at 69+25+20 = 114; the movement-effect row follows at 135.
			lblSeparator.setBounds(0, nextY, 250, 1);

			nextY += 21;

			//Movement Effect
			lblMovementEffect = new ShadowedLabel(compBody, SWT.NONE);
			lblMovementEffect.setBounds(10, nextY, 112, 21);
			lblMovementEffect.setText("Movement Effect:");
			lblMovementEffect.setAlignment(SWT.RIGHT);
			lblMovementEffect.setFont(C.font.DEFAULT_10_REGULAR);
			lblMovementEffect.setForeground(RM.getColor(178, 180, 180));
			lblMovementEffect.setShadowLocation(0, 1);

			//combo
			comboMovementEffect = new WCombo(compBody, SWT.FLAT);
			comboMovementEffect.setBounds(131, nextY, 93, 21);
			comboMovementEffect.setForeground(RM.getColor(178, 180, 180));
			comboMovementEffect.setBackground(RM.getColor(45, 46, 48));

			// "Normal" stands for movement effect 0 and "Sweep" for 1, matching the mapping used
			// when the combo is filled.
			comboMovementEffect.setItems(new String[] { "Normal", "Sweep" });
			comboMovementEffect.setEditable(false);
			comboMovementEffect.addSelectionChangedListener(new SelectionChangedListener() {
				
				@Override
				public void selectionChanged(String value) {
					// Keeps the current angle expression and changes only the effect. For a single
					// component with no angle object, nothing is executed.
					if (value.equals("Sweep")) {
						if(obj!=null) {
							if (obj.getAngleObject() != null) 
								Project.getCurrent().execute(new SetAngleCommand(obj,obj.getAngleObject().getAngleExpr(), 1));
						}else {
							Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, 1));
						}
					} else {
						if(obj!=null) {
							if (obj.getAngleObject() != null) 
								Project.getCurrent().execute(new SetAngleCommand(obj, obj.getAngleObject().getAngleExpr(), 0));
						}else {
							Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, 0));
						}
					}

				}

			});
			// nextY becomes 175, which gives an initial height of 203 with the combo visible; 175
			// is stored as heightWithMovementEffect.
			nextY += 40;
			setHeight(28 + nextY);
			heightWithMovementEffect = nextY;
		
	}
	

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		if (obj == null)
			return;
		// Dragging is enabled first and switched off again below if the angle is an expression.
		angleDragHandler.setEnable(true);
		if (!TagManager.isUsingTag(obj.getAngleObject().getAngleExpr())) {
			setHeight(28 + heightWithoutMovementEffect);
			
			// Shows the angle mod 360 rounded to one decimal, e.g. 725.26 → 5.26 → round(52.6)=53
			// → 5.3. A negative angle keeps its sign, since Java % does.
			textAngle.setText(String.valueOf(Math.round((obj.getAngle()%360)*10)/10.0));

			comboMovementEffect.setEnabled(false);

			if (!angleDragHandler.isEnable())
				angleDragHandler.setEnable(true);
		} else {
			setHeight(28 + heightWithMovementEffect);
			
			if (angleDragHandler.isEnable())
				angleDragHandler.setEnable(false);
			
			textAngle.setText(obj.getAngleExpr());

			// combo
			comboMovementEffect.setEnabled(true);
			// Effect 0 shows "Normal"; any other value shows "Sweep".
			comboMovementEffect.selectItem(obj.getAngleObject().getMovementEffect() == 0 ? "Normal" : "Sweep");

		}

		// Locking disables only the text field; the drag handler keeps the state set above.
		if (obj.isLocked()) {
			textAngle.setEnabled(false);
		} else {
			textAngle.setEnabled(true);
	
		}
		
		if (btnExprAngle != null) {
			if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
				btnExprAngle.setVisible(true);
			} else {
				btnExprAngle.setVisible(false);
			}
		}
		// The pivot shown is the rectangle centre using integer division, e.g. x=10, width=25
		// gives 10+12 = 22 px.
		lblPivotX.setText(String.format("%d px", obj.getRect().x+obj.getRect().width/2));
		lblPivotY.setText(String.format("%d px", obj.getRect().y+obj.getRect().height/2));
	}
	

	@Override
	public void setComponents(List<ModelComponent> modelList){
		super.setComponents(modelList);
		
		if (modelList == null)
			return;
		
		angleDragHandler.setEnable(true);		
		
		// Reads modelList.get(0), so the list must not be empty. The string results are parsed
		// back into the common fields.
		String[] commonArr = getCommonAttributes();		
		
		commonAngle = Double.parseDouble(commonArr[0]);
		commonAngleExpr = commonArr[1];
		commonMovementEffect = Integer.parseInt(commonArr[2]);
		
		// usingTag is true if any model uses an expression, and allUsingTag only if every model
		// does. A mixed selection shows the shared expression, which may be "", and hides the
		// combo.
		if(!usingTag()) {
			if (!angleDragHandler.isEnable())
				angleDragHandler.setEnable(true);
			
			setHeight(28 + heightWithoutMovementEffect);

			// Differing angles leave the text blank and disable dragging, since there is no single
			// starting value.
			if (commonAngle == Integer.MIN_VALUE) {
				textAngle.setText("");
				if (angleDragHandler.isEnable()) {
					angleDragHandler.setEnable(false);
				}
			} else {
				textAngle.setText(String.valueOf(Math.round((commonAngle%360)*10)/10.0));
			}
			comboMovementEffect.setEnabled(false);
		}else {
			if (angleDragHandler.isEnable()) 
				angleDragHandler.setEnable(false);
				
			textAngle.setText(commonAngleExpr);
			
			if(allUsingTag()) {
				setHeight(28 + heightWithMovementEffect);

				comboMovementEffect.setEnabled(true);					
				// When the movement effects differ, the combo is cleared rather than showing one
				// model's value.
				if(commonMovementEffect==Integer.MIN_VALUE) {
					comboMovementEffect.deselectAll();
					comboMovementEffect.setText("");
				}else {
					comboMovementEffect.selectItem(commonMovementEffect == 0 ? "Normal" : "Sweep");
				}
				
			}else {
				setHeight(28 + heightWithoutMovementEffect);
				comboMovementEffect.setEnabled(false);
			}
		}
		
		if (btnExprAngle != null) {
			if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
				btnExprAngle.setVisible(true);
			} else {
				btnExprAngle.setVisible(false);
			}
		}
		// Pivot labels are blank for multi-selection, because there is no single rectangle.
		lblPivotX.setText("");
		lblPivotY.setText("");
	}

	private void openScriptWindowDialog() {
		// When the native viewer is enabled, the dialog does not open at all.
		if (Project.getCurrent().isNativeViewerEnabled()) {
			return;
		}
		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		// Seeds the dialog with the current value. For multi-selection that is the shared
		// expression if any model uses one, otherwise the common angle or blank. For a single
		// component it is its expression or its numeric angle.
		if (obj == null) {
			if (usingTag())
				dialog.setScript(commonAngleExpr);
			else {
				if (commonAngle == Integer.MIN_VALUE) {
					dialog.setScript("");
				} else {
					dialog.setScript(String.valueOf(commonAngle));
				}
			}
		} else {
			if (obj.getAngleObject().isUsingExpr()) {
				dialog.setScript(obj.getAngleExpr());
			} else {
				dialog.setScript(String.valueOf(obj.getAngleObject().getAngle()));
			}
		}
		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {
			
			@Override
			public void onFinished(String script) {
				// The dialog result follows the same commit path as pressing Enter.
				onRotateValueChanged(script);
			}
		});
		dialog.open();
	}

	/**
	 * Commit path. Empty text sets angle 0. A tag expression is validated, may raise warnings and
	 * a button confirmation, and is then applied with the current effect. A number is rounded to
	 * one decimal and wrapped into 0–360 before a command is issued.
	 */
	private void onRotateValueChanged(String text) {

		text = text.trim();
		
		double valueAngle;
		if(this.obj!=null) {
			if (text.length() == 0) {
				Project.getCurrent().execute(new SetAngleCommand(obj, 0.0));
				return;
			}
			
			if (TagManager.isUsingTag(text)) {
				// Re-entering the current expression issues no command.
				if ( text.equals(obj.getAngleObject().getAngleExpr()) )
					return;
	
				// An invalid expression is dropped silently.
				if (text.length() > 0 && !TagManager.isValidExpr(text))
					return;
	
				// These two popups are informational, and their result is ignored; only the button
				// popup below can cancel the change.
				if ((obj instanceof ModelHand) && (text.length() > 0 && TagManager.isUsingTag(text))) {
					MessagePopup.open(Application.getMainShell(), 4128, "not_using_rotation_properties", SWT.OK, "Warning", PropertyManager.getString("not_using_rotation_properties"));
				}
				
				if (text.length()>0 && TagManager.isUsingTag(text)){
					MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
				}
				
				// Declining cancels the change. Accepting clears the button flag directly on the
				// object, before the angle command runs.
				if (obj.isButton()) {
					int result = MessagePopup.open(Application.getMainShell(), 4128, "using_tagExpression_while_button_warning", SWT.OK, C.str.WARNING, PropertyManager.getString("TagExpression_While_Button"));
					if (result != SWT.OK) {
						return;
					} else {
						obj.setButton(false);
					}
				}
				
				Project.getCurrent().execute(new SetAngleCommand(obj, text, obj.getAngleObject().getMovementEffect()));
				return;
			} else {
				try {
					// Rounds to one decimal, e.g. "12.345" → 123.45 → 123 → 12.3.
					valueAngle = Math.round(Double.parseDouble(text)*10)/10.0;
				} catch (NumberFormatException e) {
					return;
				}
			}
	
			ModelComponent oldObject = obj;
			double oldAngle = obj.getAngle();
			// Wraps into 0–360, e.g. -30 → 330 and 725 → 5.
			if (valueAngle < 0)
				valueAngle = 360 +  Math.round((valueAngle%360)*10)/10.0;
			else 
				valueAngle = Math.round((valueAngle%360)*10)/10.0;
				
			// The old angle is wrapped the same way so both sides compare on the same scale. A
			// command also runs when the object currently uses an expression, so switching back to
			// a number is applied even if the value matches.
			if (oldAngle < 0)
				oldAngle = 360 +  Math.round((oldAngle%360)*10)/10.0;
			else 
				oldAngle = Math.round((oldAngle%360)*10)/10.0;
			
			if (oldAngle != valueAngle || oldObject.isUsingAngleExpr()) {
				Project.getCurrent().execute(new SetAngleCommand(obj, oldAngle, valueAngle));
			}
			
		} else {
			if (text.length() == 0) { 
				// Empty text is applied to a selection only when every model shares both an angle
				// and a non-empty expression; otherwise nothing happens.
				if ((commonAngle == Integer.MIN_VALUE || commonAngleExpr.equals("")  ) )
					return;
				
				Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, 0.0)); 
				return;
			} 
			
			if (TagManager.isUsingTag(text)) {
				if ( text.equals(commonAngleExpr) )
					return;
	
				if (text.length() > 0 && !TagManager.isValidExpr(text))
					return;
	
				// Scans for any ModelHand so the rotation warning appears once for the whole
				// selection.
				boolean hasHand = false;
				for (ModelComponent model : modelList) {
					if(model instanceof ModelHand) {
						hasHand = true;
						break;
					}
				}

				if (hasHand && (text.length() > 0 && TagManager.isUsingTag(text))) {
					MessagePopup.open(Application.getMainShell(), 4128, "not_using_rotation_properties", SWT.OK, "Warning", PropertyManager.getString("not_using_rotation_properties"));
				}
				
				if (text.length() > 0 && TagManager.isUsingTag(text)){
					MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", SWT.OK, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
				}
				
				// The confirmation is asked once, at the first button model. On OK, that model and
				// every later button lose the button flag without notification. On cancel, nothing
				// is changed.
				boolean pressedOk = false;
				for(ModelComponent model : modelList) {
					if(model.isButton()) {
						if(!pressedOk) {
							int result = MessagePopup.open(Application.getMainShell(), 4128, "using_tagExpression_while_button_warning", SWT.OK, C.str.WARNING, PropertyManager.getString("TagExpression_While_Button"));
							if (result == SWT.OK) {
								model.setButtonWithoutNotify(false);
								pressedOk = true;
							} else {
								return;
							}
						}else
							model.setButtonWithoutNotify(false);
					}
				}
				
				// commonMovementEffect is passed as it stands, so it may be Integer.MIN_VALUE when
				// the selection's effects differ.
				Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, text, commonMovementEffect));
				return;
			} else {
				try {
					valueAngle = Math.round(Double.parseDouble(text)*10)/10.0;
				} catch (NumberFormatException e) {
					return;
				}
			}
	
			if (valueAngle < 0)
				valueAngle = 360 +  Math.round((valueAngle%360)*10)/10.0;
			else 
				valueAngle = Math.round((valueAngle%360)*10)/10.0;
				
			// The sentinel is left as is, so it never equals a wrapped value and the command below
			// still runs.
			if (commonAngle < 0 && commonAngle != Integer.MIN_VALUE)
				commonAngle = 360 +  Math.round((commonAngle%360)*10)/10.0;
			else if (commonAngle != Integer.MIN_VALUE)
				commonAngle = Math.round((commonAngle%360)*10)/10.0;
			
			if (commonAngle != valueAngle || this.allUsingTag())
				Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, valueAngle));
		}
	}
	
	private String[] getCommonAttributes() {
		// Uses the first model as the reference; any later mismatch replaces that attribute with
		// the sentinel. For example, two models at 90 and 45 with the same effect 0 and no
		// expressions give {"-2.147483648E9", "", "0"}.
		double angle = modelList.get(0).getAngle();
		String angleExpr = modelList.get(0).getAngleExpr();
		int movementEffect = modelList.get(0).getAngleObject().getMovementEffect();
		
		for (int i = 1; i < modelList.size(); i++) {
			ModelComponent model = modelList.get(i);
			if (angle != model.getAngle())
				angle = Integer.MIN_VALUE;
			if (!angleExpr.equals(model.getAngleExpr()))
				angleExpr = "";
			if (movementEffect != model.getAngleObject().getMovementEffect())
				movementEffect = Integer.MIN_VALUE;
		} 
		
		return new String[]{Double.toString(angle), angleExpr, Integer.toString(movementEffect)};
	}
	
	/**
	 * With an empty list this returns true, while usingTag returns false.
	 */
	private boolean allUsingTag() {
		for (ModelComponent model : modelList) {
			if (!model.getAngleObject().isUsingExpr())
				return false;
		}
		return true;
	}
	
	private boolean usingTag() {
		for (ModelComponent model : modelList) {
			if (model.getAngleObject().isUsingExpr())
				return true;
		}
		return false;
	}
	
	/**
	 * Live preview only: it sets the angle directly and fires redraw.figure, with no command, so
	 * no undo entry is created. The later changeAngle call records the change from the old value
	 * captured at the start.
	 */
	private void onDraggingAngle(double valueAngle) {
		double oldAngle;
		if(this.obj!=null) {
			oldAngle = obj.getAngle();
			if (oldAngle != valueAngle || obj.isUsingAngleExpr()) {
				obj.setAngle(valueAngle);
				obj.firePropertyChange("redraw.figure", null, null);
			}
		}else {
			// For a selection, the comparison is against commonAngle. A selection with differing
			// angles (the sentinel) therefore always updates.
			if (commonAngle != valueAngle || this.allUsingTag()){
				for(ModelComponent model : modelList) {
					model.setAngle(valueAngle);
					model.firePropertyChange("redraw.figure", null, null);
				}
			}
		}
	}
	
	private void changeAngle(double oldAngle, double newAngle) {
		if(this.obj!=null) {
			Project.getCurrent().execute(new SetAngleCommand(obj, oldAngle, newAngle));
		}else {
			// Both lists have one entry per model, all holding the same value, e.g. three models
			// give [old, old, old].
			List<Double> oldAngleList = new ArrayList<Double>(Collections.nCopies(modelList.size(), oldAngle));
			List<Double> newAngleList = new ArrayList<Double>(Collections.nCopies(modelList.size(), newAngle));
			Project.getCurrent().execute(new SetAngleCommandMultiple(modelList, oldAngleList, newAngleList));
		}
	}	
}
