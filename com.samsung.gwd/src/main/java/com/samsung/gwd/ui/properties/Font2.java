/*
 * Extends the font panel with a choice between TrueType and bitmap fonts for text models. Two
 * radio buttons form a mutually exclusive pair: selecting one clears the other and runs commands
 * that set the model's locale and switch its bitmap-font flag. setComponent and setComponents call
 * the base version first, then show either the TrueType controls or the bitmap-font settings
 * button, depending on the flag. For a multi-selection the bitmap radio is hidden, and the combos
 * show values common to all models or are left blank when the models differ.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetBitmapFontCommand;
import com.samsung.gwd.command.SetBitmapFontCommandMultiple;
import com.samsung.gwd.command.SetLocaleCommand;
import com.samsung.gwd.command.SetLocaleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.ui.customcontrols.RadioButtonListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontDialog;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class Font2 extends Font {

	RadioButton radioBitmapFont;
	Label lblSetting;
	/**
	 * Field initializers run after the Font constructor, so this label is created after all the
	 * base controls.
	 */
	ShadowedLabel lblBitmapFont = new ShadowedLabel(this, SWT.NONE);

	public Font2(Composite parent, int style) {
		super(parent, style);

		lblBitmapFont.setAlignment(SWT.RIGHT);
		lblBitmapFont.setBounds(131, 20, 64, 19);
		lblBitmapFont.setText("Bitmap Font");
		lblBitmapFont.setFont(C.font.DEFAULT_10_REGULAR);
		lblBitmapFont.setForeground(RM.getColor(178, 180, 180));
		lblBitmapFont.setShadowLocation(0, 1);

		// The listener is attached here because the radio belongs to the base class. For one
		// model, the locale and flag changes go into one CompoundCommand, which is skipped when
		// the model already uses TrueType.
		radioTruetypeFont.addRadioButtonListener(new RadioButtonListener() {
			@Override
			public void selected(boolean selected) {
				if (selected) {
					if (obj != null) {
						radioBitmapFont.setSelect(false);

						ModelText modelTextObj = (ModelText)obj;
						if(modelTextObj.hasBitmapFont()) {
							CompoundCommand compoundCommand = new CompoundCommand();
							compoundCommand.add(new SetLocaleCommand(modelTextObj, modelTextObj.getLocale()));
							compoundCommand.add(new SetBitmapFontCommand(modelTextObj, false));
							Project.getCurrent().execute(compoundCommand);
						}
					} else {
						// For a selection, locale and flag run as two separate commands with no
						// per-model check.
						radioBitmapFont.setSelect(false);
						
						Project.getCurrent().execute(
								new SetLocaleCommandMultiple(modelList));
						Project.getCurrent().execute(
								new SetBitmapFontCommandMultiple(modelList, false));
					}
				}
			}
		});

		radioBitmapFont = new RadioButton(this);
		radioBitmapFont.setLocation(204, 20);
		// Mirror of the TrueType listener; it only acts for a single model that doesn't already
		// use a bitmap font.
		radioBitmapFont.addRadioButtonListener(new RadioButtonListener() {
			@Override
			public void selected(boolean selected) {
				if (selected) {
					if (obj != null) {
						radioTruetypeFont.setSelect(false);

						ModelText modelTextObj = (ModelText)obj;
						if(!modelTextObj.hasBitmapFont()) {
							CompoundCommand compoundCommand = new CompoundCommand();
							compoundCommand.add(new SetLocaleCommand(modelTextObj, modelTextObj.getLocale()));
							compoundCommand.add(new SetBitmapFontCommand(modelTextObj, true));
							Project.getCurrent().execute(compoundCommand);
						}
					} else {
						radioTruetypeFont.setSelect(false);
						
						Project.getCurrent().execute(
								new SetLocaleCommandMultiple(modelList));
						Project.getCurrent().execute(
								new SetBitmapFontCommandMultiple(modelList, true));
					}
				}
			}
		});

		// Plain label painted by hand as a button. Clicking it opens the bitmap-font dialog on the
		// single model's font, then has the model show the change.
		lblSetting = new Label(this, SWT.NONE);
		lblSetting.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				new BitmapFontDialog(Application.getMainShell(), ((ModelText) obj).getBitmapFont()).open();
				((ModelText) obj).showBitmapChange();
			}
		});
		lblSetting.setFont(C.font.DEFAULT_11_REGULAR);
		lblSetting.setBounds(58, 63, 134, 21);
		lblSetting.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Fills the label's fixed 134 by 21 area, matching the bounds set above.
				ninePx.fill(e.gc, new Rectangle(0, 0, 134, 21));

				// Centred label text drawn twice for a shadow effect
				Point p1 = e.gc.stringExtent("Bitmap Font Setting");
				e.gc.setForeground(RM.getColor(0, 0, 0));
				// Centring example: text 100 pixels wide starts at x = (134 - 100) / 2 = 17.
				e.gc.drawText("Bitmap Font Setting", (134 - p1.x) / 2, (21 - p1.y) / 2 - 1, true);
				e.gc.setForeground(RM.getColor(255, 255, 255));
				e.gc.drawText("Bitmap Font Setting", (134 - p1.x) / 2, (21 - p1.y) / 2, true);
			}
		});

	}
	/**
	 * Static, so the nine-patch is built once from the plugin image and shared by every instance.
	 */
	private static final NinePatch ninePx = new NinePatch(RM.getPluginImage("btn_non_select.9.png").getImageData(), new Rectangle(2, 3, 19, 18));

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);

		if (obj == null)
			return;

		// The TrueType radio, combos and size buttons show only without a bitmap font, and the
		// settings label shows only with one.
		boolean bitmapFont = ((ModelText)obj).hasBitmapFont();
		radioTruetypeFont.setSelect(!bitmapFont);
		
		lblBitmapFont.setVisible(true);
		radioBitmapFont.setVisible(true);

		radioBitmapFont.setSelect(bitmapFont);
		radioBitmapFont.setEnabled(true);
		comboFontName.setVisible(!bitmapFont);
		comboFontSize.setVisible(!bitmapFont);
		btnUp.setVisible(!bitmapFont);
		btnDown.setVisible(!bitmapFont);
		lblSetting.setVisible(bitmapFont);
	}

	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);

		if (modelList == null)
			return;

		boolean allTrueType = allTruefont();
		String commonFontName = getCommonFontName();
		String commonCaseType = getCommonCaseType();

		radioTruetypeFont.setSelect(allTrueType);

		lblBitmapFont.setVisible(false);
		radioBitmapFont.setVisible(false);

		comboFontName.setVisible(allTrueType);
		comboFontSize.setVisible(allTrueType);
		btnUp.setVisible(allTrueType);
		btnDown.setVisible(allTrueType);
		lblSetting.setVisible(false);

		// The special stored name displays as SYNC_TO_DEVICE, as in the single-model case.
		if (commonFontName.equals("Tizen")) {
			comboFontName.setText(SYNC_TO_DEVICE);
		} else {
			comboFontName.setText(commonFontName);
		}
		// An empty common name means the models differ, so the combo selection is cleared.
		if (commonFontName.equals(""))
			comboFontName.deselectAll();


		// Integer.MIN_VALUE marks mixed sizes, which leaves the size box blank.
		if (commonFontSize == Integer.MIN_VALUE) {
			comboFontSize.setText("");
			comboFontSize.deselectAll();
		} else {
			comboFontSize.setText(String.valueOf(commonFontSize));
		}

		comboCase.setText(commonCaseType);
		if (commonCaseType.equals(""))
			comboCase.deselectAll();

	}

	/**
	 * True only when no model uses a bitmap font; an empty list also gives true.
	 */
	private boolean allTruefont() {
		for(ModelComponent model : modelList){
			if(((ModelText)model).hasBitmapFont() == true){
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unused")
	private boolean allBitmapfont() {
		for(ModelComponent model : modelList){
			if(((ModelText)model).hasBitmapFont() == false){
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first model's font name if every later one equals it, otherwise an empty string.
	 * The list must be non-empty.
	 */
	private String getCommonFontName() {
		ModelText model = (ModelText) modelList.get(0);
		String fontName = model.getFontName();

		for (int i = 1; i < modelList.size(); i++) {
			model = (ModelText) modelList.get(i);

			if (!model.getFontName().equals(fontName)) {
				return "";
			}
		}

		return fontName;
	}

	/**
	 * Like getCommonFontName, but it converts the shared case to its combo label; mixed cases give
	 * an empty string.
	 */
	private String getCommonCaseType() {
		ModelText model = (ModelText) modelList.get(0);
		ModelText.CaseType caseType = model.getCase();

		for (int i = 1; i < modelList.size(); i++) {
			model = (ModelText) modelList.get(i);

			if (!model.getCase().equals(caseType)) {
				return "";
			}
		}

		if (caseType.equals(ModelText.CaseType.CASE_NONE))
			return CASE_NONE;
		else if (caseType.equals(ModelText.CaseType.CASE_UPPER))
			return CASE_UPPER;
		else
			return CASE_LOWER;
	}

}
