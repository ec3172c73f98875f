/*
 * Edits the opacity of one selected model or several, through a slider, a percent text field,
 * dragging on the label and a script dialog. A combo for the change effect appears only when
 * opacity comes from a tag expression. Percent maps to the 0–255 alpha by ceil(p*255/100) and back
 * by integer (alpha*100)/255. Slider, arrow-key and label-drag input first previews by setting
 * alpha directly and asking for a redraw, then commits through SetAlphaCommand or
 * SetAlphaCommandMultiple run by the current project. setComponent or setComponents must run
 * before any input, since they choose single or multi mode through the inherited obj and modelList
 * and cache the values all selected models share.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetAlphaCommand;
import com.samsung.gwd.command.SetAlphaCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.Scale;
import com.samsung.gwd.ui.customcontrols.ScaleSelectionListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.properties.ScriptWindowDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.ui.properties.datatype.Alpha;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class Opacity extends PropertiesBody {

	private static final String NORMAL_EFFECT = "Normal";
	private static final String SWEEP_EFFECT = "Sweep";
	/**
	 * Item order matches the stored effect codes, Normal as 0 and Sweep as 1, the mapping every
	 * selection and display below uses.
	 */
	private String[] movementEffects = new String[] {NORMAL_EFFECT, SWEEP_EFFECT};
	PropertiesText textOpacity;
	Label btnExprOpacity;
	protected ShadowedLabel lblOpacity;	
	protected WCombo comboMovementEffect;
	protected ShadowedLabel lblMovementEffect;

	int nextY = 0;
	Scale scale;
	private int heightWithMovementEffect;
	private int heightWithoutMovementEffect;
	boolean mouseDown = false;
	int mouseDownX;
	double prevValue;	
	
	/**
	 * Alpha shared by all selected models, or Integer.MIN_VALUE when they differ; set by
	 * setComponents and read by the dialog and text handlers.
	 */
	private int commonAlphaValue;
	/**
	 * True only when every selected model takes its opacity from an expression.
	 */
	private boolean commonIsUsingExpr;
	/**
	 * Expression shared by all models, or null when any model differs or uses none.
	 */
	private String commonExpr;
	private int commonMovementEffect;
	private MouseDragValueChangeHandler opacityDragHandler;
	/**
	 * Each model's alpha captured at the first live preview step in multi mode, so the committed
	 * command restores per-model values on undo rather than one shared value; cleared on commit
	 * and on each new selection.
	 */
	private List<Alpha> previewStartAlphas;

	public Opacity(Composite parent, int style) {
		super(parent, style);

		nextY =21;

		lblOpacity = new ShadowedLabel(this, SWT.NONE);
		lblOpacity.setText("Opacity:");
		lblOpacity.setAlignment(SWT.RIGHT);
		lblOpacity.setBounds(10, nextY, 44, 19);
		lblOpacity.setFont(C.font.DEFAULT_10_REGULAR);
		lblOpacity.setForeground(RM.getColor(178,180,180));
		lblOpacity.setShadowLocation(0, 1);

		scale = new Scale(this, SWT.NONE);
		scale.setLocation(54, nextY);
		scale.setMaxValue(100);
		scale.setMinValue(0);
		scale.addSelectionListener(new ScaleSelectionListener(){

			@Override
			public void selectionOnChanging(int value) {
				// While the thumb moves, models are only previewed and no command is recorded.
				onChangingOpacity(value);
				textOpacity.setText(value + "");
			}

			@Override
			public void selectionChanged(int oldValue, int newValue) {
				// On release one undoable command records the change from the value at press to
				// the final value.
				changeOpacity(oldValue, newValue);
			}

		});

		btnExprOpacity = new Label(this, SWT.NONE);
		btnExprOpacity.setImage(RM.getPluginImage("ic_dropdown_triangle.png"));
		btnExprOpacity.setBackground(RM.getColor(40,40,40));
		btnExprOpacity.setBounds(167, nextY, 8, 19);
		btnExprOpacity.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);				
				openScriptWindowDialog();
			}
		});

		textOpacity = new PropertiesText(this, SWT.NONE);
		textOpacity.setPostfix("%");		
		textOpacity.setText("100");
		textOpacity.setBounds(167, nextY, 57, 19);
		textOpacity.setMinValue(0);
		textOpacity.setMaxValue(100);
		textOpacity.setEnterPressListener(new PropertiesText.EnterPressListener() {			

			@Override
			public void onEnterPressed(String text)
			{
				System.out.println("textChanged : "+text);
				// Enter commits the typed text, which may be a number, a number with a trailing %,
				// or a tag expression.
				onChangeOpacityValue(text);
				textOpacity.setFocus();
			}
		});

		textOpacity.setArrowKeyListener(new PropertiesText.ArrowKeyListener() {

			@Override
			public void onUpDownKeyPressed(String text) {
				int value = 0;
				try {
					// Spaces are stripped before parsing; text that is not a plain integer, such
					// as an expression, leaves everything unchanged.
					value = Integer.parseInt(text.replaceAll(" ", ""));
				} catch(NumberFormatException ex) {
					return;
				}
				onChangingOpacity(value);
				scale.setValue(value);
				textOpacity.setText(value + "");
			}

			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldValue = 0;
				int newValue = 0;
				try {
					oldValue = Integer.parseInt(oldText.replaceAll(" ", ""));
					newValue = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch(NumberFormatException ex) {
					return;
				}

				// Release commits the whole run of steps as one command, from the text before the
				// first press to the final text.
				changeOpacity(oldValue, newValue);
			}
		});		

		textOpacity.addMouseListener(new MouseAdapter() {			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				super.mouseDoubleClick(e);

				// Double-click opens the script dialog only on circle screens, the same screens
				// where the expression button is shown.
				if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
					openScriptWindowDialog();
				}
			}
		});

		// Height with the effect row hidden: 21+25-4+20-1 = 61 pixels, ending just below the
		// opacity row.
		heightWithoutMovementEffect = nextY + 25 - 4 + 20 - 1;

		nextY = nextY + 25;
		lblMovementEffect = new ShadowedLabel(this, SWT.NONE);
		lblMovementEffect.setBounds(20, nextY, 74, 19);
		lblMovementEffect.setText("Change Effect:");
		lblMovementEffect.setAlignment(SWT.CENTER);
		lblMovementEffect.setFont(C.font.DEFAULT_10_REGULAR);
		lblMovementEffect.setForeground(RM.getColor(178, 180, 180));
		lblMovementEffect.setShadowLocation(0, 1);

		comboMovementEffect = new WCombo(this, SWT.FLAT);
		comboMovementEffect.setBounds(103, nextY, 121, 19);
		comboMovementEffect.setForeground(RM.getColor(178,180,180));
		comboMovementEffect.setBackground(RM.getColor(45,46,48));
		comboMovementEffect.setItems(movementEffects);
		comboMovementEffect.setEditable(false);
		comboMovementEffect.addSelectionChangedListener(new SelectionChangedListener() {
			@Override
			public void selectionChanged(String value) {

				// With several models selected, each keeps its own expression and gets the chosen
				// effect code in one command.
				if(obj == null) {
					List<Alpha> alphaList = new ArrayList<Alpha>();
					int movementEffect = value.equals(NORMAL_EFFECT) ? 0: 1;

					for(ModelComponent model : modelList) {
						alphaList.add(new Alpha(model.getAlphaObject().getAlphaExpr(), movementEffect));
					}

					Project.getCurrent().execute(new SetAlphaCommandMultiple(modelList, alphaList));

				} else
				{
					ModelComponent model = obj;
					Alpha oldAlpha = model.getAlphaObject();
					Command command;

					if (value.equals(NORMAL_EFFECT)) {
						command = new SetAlphaCommand(model, new Alpha(oldAlpha.getAlphaExpr(), 0));
						Project.getCurrent().execute(command);
					} else if (value.equals(SWEEP_EFFECT)) {
						command = new SetAlphaCommand(model, new Alpha(oldAlpha.getAlphaExpr(), 1));
						Project.getCurrent().execute(command);
					}

					// Announces REFRESH_PROPERTIES for this model once its alpha object has been
					// replaced.
					EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);

				}
			}
		});

		nextY = nextY + 38;
		// Full height with the effect row is 21+25+38 = 84 pixels; setComponent and setComponents
		// switch between this and the 61-pixel height.
		this.setSize(250, nextY);
		this.heightWithMovementEffect = nextY;

		// The drag handler takes lblOpacity and textOpacity, so it is created only after both
		// exist.
		setupDragHandlers();
	}	

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		if (obj == null)
			return;

		// Enabled again for each new model because setComponents may have turned it off.
		opacityDragHandler.setEnable(true);

		// Integer division gives the percent, e.g. alpha 128 gives 12800/255 = 50.
		scale.setValue((obj.getAlpha() * 100) / 255);
		// With a tag expression the text shows the expression, the slider goes into tag mode and
		// the effect row appears with the stored effect.
		if (TagManager.isUsingTag(obj.getAlphaExpr())) {
			setSize(250, heightWithMovementEffect);
			textOpacity.setText(obj.getAlphaExpr());

			scale.setUsingTag(true);
			lblOpacity.setEnabled(false);

			comboMovementEffect.setEnabled(true);
			comboMovementEffect.setVisible(true);
			lblMovementEffect.setVisible(true);
			comboMovementEffect.selectItem(obj.getAlphaObject().getMovementEffect() == 0 ? NORMAL_EFFECT : SWEEP_EFFECT); // TODO : localization issue
		} else {
			setSize(250, heightWithoutMovementEffect);
			textOpacity.setText(((obj.getAlpha() * 100) / 255)+"");

			scale.setUsingTag(false);
			lblOpacity.setEnabled(true);

			comboMovementEffect.setEnabled(false);
			comboMovementEffect.setVisible(false);
			lblMovementEffect.setVisible(false);
		}

		// A locked model keeps its controls visible but refuses edits from the slider and the
		// text.
		if(obj.isLocked()) {
			scale.setEnabled(false);
			textOpacity.setEnabled(false);
		} else {
			scale.setEnabled(true);
			textOpacity.setEnabled(true);
		}

		if (btnExprOpacity != null) {
			// The expression button shows only for circle screens and never for a group.
			if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
				if(!(obj instanceof ModelGroup))
					btnExprOpacity.setVisible(true);
				else
					btnExprOpacity.setVisible(false);
			} else {
				btnExprOpacity.setVisible(false);
			}
		}
	}

	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		// A new selection drops any preview snapshot taken for the previous one.
		previewStartAlphas = null;
		if (modelList == null)
			return;

		opacityDragHandler.setEnable(true);

		commonAlphaValue = getCommonAlpha();
		// When alphas differ, the slider shows 0 and label dragging is turned off.
		if(commonAlphaValue != Integer.MIN_VALUE) {
			scale.setValue((commonAlphaValue * 100) / 255);
		} else {
			if(opacityDragHandler.isEnable())
				opacityDragHandler.setEnable(false);
			scale.setValue(0);
		}

		commonIsUsingExpr = getCommonIsUsingExpr();
		// Expression mode needs every model on an expression; a mixed selection goes to the
		// numeric branch.
		if(commonIsUsingExpr) {
			setSize(250, heightWithMovementEffect);

			scale.setUsingTag(true);
			lblOpacity.setEnabled(false);

			comboMovementEffect.setEnabled(true);
			comboMovementEffect.setVisible(true);
			lblMovementEffect.setVisible(true);
			opacityDragHandler.setEnable(false);

			commonExpr = getCommonAlphaExpr();
			commonMovementEffect = getCommonMovementEffect();

			if(commonExpr != null) {
				textOpacity.setText(commonExpr);
			} else {
				textOpacity.setText("");
			}

			// A blank combo shows that the effects differ between models.
			if(commonMovementEffect != Integer.MIN_VALUE) {
				comboMovementEffect.selectItem(commonMovementEffect == 0 ? NORMAL_EFFECT : SWEEP_EFFECT); // TODO : localization issue
			} else {
				comboMovementEffect.deselectAll();
				comboMovementEffect.setText("");
			}
		} else {
			setSize(250, heightWithoutMovementEffect);

			// Blank text shows that the alphas differ between models.
			if(commonAlphaValue != Integer.MIN_VALUE) {
				textOpacity.setText(((commonAlphaValue * 100) / 255)+"");
			} else {
				textOpacity.setText("");
			}

			scale.setUsingTag(false);
			lblOpacity.setEnabled(true);

			comboMovementEffect.setEnabled(false);
			comboMovementEffect.setVisible(false);
			lblMovementEffect.setVisible(false);
		}
	}

	/**
	 * Dragging on the opacity label changes the number in textOpacity; each step previews and
	 * moves the slider, and the finish commits once.
	 */
	private void setupDragHandlers() {
		// Opacity
		opacityDragHandler = new MouseDragValueChangeHandler(getShell(), lblOpacity, textOpacity);
		opacityDragHandler.setListener(new MouseDragValueChangeHandler.MouseDragValueChangeListener() {

			@Override
			public void onDragging(String value) {
				int newValue = 0;
				try {
					newValue = Integer.parseInt(value.replaceAll(" ", ""));
				} catch(NumberFormatException ex) {
					return;
				}
				onChangingOpacity(newValue);
				scale.setValue(newValue);
			}

			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int oldOpacity = 0;
				int newOpacity = 0;
				try {
					oldOpacity = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newOpacity = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch(NumberFormatException ex) {
					return;
				}

				changeOpacity(oldOpacity, newOpacity);
			}
		});
		lblOpacity.setMouseDragValueChangeHandler(opacityDragHandler);
	}

	/**
	 * Previews a percent value without recording undo: e.g. 50 becomes ceil(127.5) = 128, set on
	 * each model with a redraw request. In multi mode the first call snapshots every model's alpha
	 * for changeOpacity.
	 */
	private void onChangingOpacity(int value) {
		int alpha = (int) Math.ceil((value*255)/(double)100);
		if(obj == null) {
			if(previewStartAlphas == null) {
				previewStartAlphas = captureAlphas();
			}
			for(ModelComponent model : modelList) {
				model.setAlpha(alpha);
				model.firePropertyChange("redraw.figure", null, null);
			}
		}
		else {
			obj.setAlpha(alpha);
			obj.firePropertyChange("redraw.figure", null, null);
		}
	}

	/**
	 * Commits one undoable command. Single mode converts both percents to alpha, so undo restores
	 * the converted old percent; multi mode sets one new alpha on every model and takes the old
	 * values from the preview snapshot.
	 */
	private void changeOpacity(int oldValue, int newValue) {
		int newAlpha = (int) Math.ceil(newValue * 255 / (double)100);
		int oldAlpha = (int) Math.ceil(oldValue * 255 / (double)100);

		if(obj == null) {
			List<Alpha> alphaList = new ArrayList<Alpha>();
			// Without a preview before this commit, the current alphas are captured now; the
			// snapshot is then cleared so the next preview starts fresh.
			List<Alpha> oldAlphaList = previewStartAlphas != null ? previewStartAlphas : captureAlphas();
			previewStartAlphas = null;
			
			for(ModelComponent model : modelList) {
				alphaList.add(new Alpha(newAlpha));
			}
			// The old list holds each model's own alpha from before the live preview.
			Project.getCurrent().execute(new SetAlphaCommandMultiple(modelList, alphaList, oldAlphaList ));

		} else {
			Project.getCurrent().execute(new SetAlphaCommand(obj, newAlpha, oldAlpha));
		}
	}

	/**
	 * Copies each model's alpha state: expression models keep their expression and effect, the
	 * others their numeric alpha.
	 */
	private List<Alpha> captureAlphas() {
		List<Alpha> list = new ArrayList<Alpha>();
		for(ModelComponent model : modelList) {
			Alpha a = model.getAlphaObject();
			list.add(a.isUsingExpr() ? new Alpha(a.getAlphaExpr(), a.getMovementEffect()) : new Alpha(model.getAlpha()));
		}
		return list;
	}

	/**
	 * Nothing opens while the project's native viewer is enabled. The dialog starts with the
	 * expression in use, the percent, or blank for differing alphas, and a non-blank result goes
	 * through the same path as Enter in the text field.
	 */
	private void openScriptWindowDialog() {
		if (Project.getCurrent().isNativeViewerEnabled()){
			return;
		}

		ScriptWindowDialog dialog = new ScriptWindowDialog(Application.getMainShell());
		if(obj != null) {
			if (obj.isUsingAlphaExpr()) {
				dialog.setScript(obj.getAlphaExpr());
			} else {
				dialog.setScript(((obj.getAlphaObject().getAlpha() * 100) / 255) + "");
			}
		} else {
			if(commonIsUsingExpr) {
				dialog.setScript(commonExpr);
			} else {
				if(commonAlphaValue == Integer.MIN_VALUE) {
					dialog.setScript("");
				} else {
					dialog.setScript(((commonAlphaValue * 100) / 255) + "");
				}
			}
		}

		dialog.addScriptWindowListener(new ScriptWindowDialog.ScriptWindowListener() {
			@Override
			public void onFinished(String script) {
				if (script.trim().length() == 0)
					return;

				onChangeOpacityValue(script);
			}
		});

		dialog.open();
	}

	private void onChangeOpacityValue(String text) {
		text = text.trim();
		// A trailing % is stripped, so "75 %" and "75" parse the same.
		if (text.length() > 0 && text.charAt(text.length() - 1) == '%') {
			text = text.substring(0, text.length() - 1).trim();
		}
		
		if(obj != null) {
			if(text.length() == 0) {
				// Empty text resets a single model to full opacity, alpha 255.
				Project.getCurrent().execute(new SetAlphaCommand(obj, 255, obj.getAlpha()));
			} else if (TagManager.isUsingTag(text)) {
				Alpha alpha = obj.getAlphaObject();
				
				// An unchanged or invalid expression records nothing; a valid one shows a
				// compatibility warning, then is stored with the model's current effect.
				if(text.equals(obj.getAlphaExpr())) {
					return;
				}

				if(text.length() > 0 && !TagManager.isValidExpr(text)) {
					return;
				}

				if(text.length() > 0 && TagManager.isUsingTag(text)) {
					MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", 32, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
				}

				Project.getCurrent().execute(new SetAlphaCommand(obj, new Alpha(text, alpha.getMovementEffect())));
				comboMovementEffect.setEnabled(true);
				comboMovementEffect.selectItem(obj.getAlphaObject().getMovementEffect() == 0 ? NORMAL_EFFECT : SWEEP_EFFECT);
			} else {
				comboMovementEffect.setEnabled(false);
				int opacity = 0;
				try {
					opacity = Integer.parseInt(text);
				} catch(NumberFormatException ex) {
					// Ignore
					return;
				}

				// With gyro enabled, the start opacity from the XY settings, else X, else Y,
				// counts toward the limit.
				int gyroOpacity = 0;
				if(obj.getGyroEnabled())
				{
					if(obj.getGyroXY() != null)
					{
						 gyroOpacity = obj.getGyroXY().get("gryo.start.opacity");
					}
					else if(obj.getGyroX() != null)
					{
						gyroOpacity = obj.getGyroX().get("gryo.start.opacity");
					}
					else
					{
						gyroOpacity = obj.getGyroY().get("gryo.start.opacity");
					}
				}


				//prevent out of range input
				if(gyroOpacity + opacity > 100)
				{
					// The gyro start opacity plus the input is capped at 100: gyro 30 and input 90
					// give 70, which becomes alpha ceil(178.5) = 179.
					opacity = 100 - gyroOpacity;
					Tooltip.showTooltip(textOpacity, "Maximum opacity must be smaller than 100", 2);
				}
				else if(opacity < 0){
					opacity = 0;
					Tooltip.showTooltip(textOpacity, "Minimum opacity must be greater than zero", 2);
				}

				int alpha = (int) Math.ceil((opacity * 255) / (double)100);
				scale.setValue(opacity);
				textOpacity.setText(String.valueOf(opacity));

				// A command runs only if the alpha changes or the model leaves an expression, so
				// entering the current number again records nothing.
				if(obj.getAlpha() != alpha || obj.getAlphaObject().isUsingExpr()) {
					Project.getCurrent().execute(new SetAlphaCommand(obj, alpha, obj.getAlpha()));
				}
			}
		} else { // multiple models
			if(text.length() == 0) {
				List<Alpha> alphaList = new ArrayList<Alpha>();
				
				for(int i=0;i<modelList.size();i++) {
					// Empty text sets every model to alpha 255.
					alphaList.add(new Alpha(255));
				}
				Project.getCurrent().execute(new SetAlphaCommandMultiple(modelList, alphaList));
			}

			if (TagManager.isUsingTag(text)) {
				// An expression equal to the shared one, or an invalid one, records nothing.
				if(commonIsUsingExpr && text.equals(commonExpr)) {
					return;
				}

				if(text.length() > 0 && !TagManager.isValidExpr(text)) {
					return;
				}

				if(text.length() > 0 && TagManager.isUsingTag(text)) {
					MessagePopup.open(Application.getMainShell(), 4128, "script_window_using_tag_expr", 32, C.str.WARNING, C.str.COMPATIBILITY_TEXT1);
				}

				List<Alpha> alphaList = new ArrayList<Alpha>();
				
				for(ModelComponent model : modelList) {
					// Each model keeps its own effect while taking the new expression.
					alphaList.add(new Alpha(text, model.getAlphaObject().getMovementEffect()));
				}
				Project.getCurrent().execute(new SetAlphaCommandMultiple(modelList, alphaList));

			} else {
				int opacity = 0;
				try {
					opacity = Integer.parseInt(text);
				} catch(NumberFormatException ex) {
					// Ignore
					return;
				}

				//prevent out of range input
				if(opacity > 100){
					// Input is clamped to 0–100 before conversion, e.g. 140 becomes 100, alpha
					// 255.
					opacity = 100;
					Tooltip.showTooltip(textOpacity, "Maximum opacity must be smaller than 100", 2);
				} else if(opacity < 0){
					opacity = 0;
					Tooltip.showTooltip(textOpacity, "Minimum opacity must be greater than zero", 2);
				}

				int alpha = (int) Math.ceil((opacity * 255) / (double)100);
				// Mixed alphas leave commonAlphaValue at Integer.MIN_VALUE, which no computed
				// alpha equals, so such a selection always gets a command.
				if(alpha != commonAlphaValue || commonIsUsingExpr) {
					scale.setValue(opacity);
					textOpacity.setText(String.valueOf(opacity));

					List<Alpha> alphaList = new ArrayList<Alpha>();
					
					for(ModelComponent model : modelList) {
						alphaList.add(new Alpha(alpha));
					}

					Project.getCurrent().execute(new SetAlphaCommandMultiple(modelList, alphaList));
				}
			}
		}
	}
	
	/**
	 * True only when every model uses an expression; a mixed selection or none gives false.
	 * Element 0 is read first, so the list must hold at least one model, as in the three methods
	 * below.
	 */
	private boolean getCommonIsUsingExpr() {
		boolean isUsingExpr = modelList.get(0).getAlphaObject().isUsingExpr();
		for(int i = 1 ; i < modelList.size();i++) {
			if(isUsingExpr != modelList.get(i).getAlphaObject().isUsingExpr()) {
				return false;
			}
		}
		return isUsingExpr;
	}

	/**
	 * Returns the expression only when every model uses one and all are equal; otherwise null.
	 */
	private String getCommonAlphaExpr() {
		String expr = modelList.get(0).getAlphaObject().getAlphaExpr();
		if(!modelList.get(0).getAlphaObject().isUsingExpr())
			return null;

		for(int i = 1 ; i < modelList.size(); i++) {
			if(!modelList.get(i).getAlphaObject().isUsingExpr()) {
				return null;
			}
			if(!expr.equals(modelList.get(i).getAlphaObject().getAlphaExpr())) {
				return null;
			}
		}
		return expr;
	}

	/**
	 * Shared effect code, or Integer.MIN_VALUE when any two models differ.
	 */
	private int getCommonMovementEffect() {
		int movementEffect = modelList.get(0).getAlphaObject().getMovementEffect();
		for(int i = 1 ; i < modelList.size(); i++) {
			if(movementEffect != modelList.get(i).getAlphaObject().getMovementEffect()) {
				return Integer.MIN_VALUE;
			}
		}
		return movementEffect;
	}

	/**
	 * Shared alpha, or Integer.MIN_VALUE when any model differs; e.g. alphas 128, 128, 64 give
	 * MIN_VALUE.
	 */
	private int getCommonAlpha() {
		int alpha = modelList.get(0).getAlpha();
		for(int i = 1 ; i < modelList.size(); i++) {
			if(alpha != modelList.get(i).getAlpha()) {
				return Integer.MIN_VALUE;
			}
		}
		return alpha;
	}
}
