/*
 * Adds a text-color row (label, "#RRGGBB" hex field and a clickable color swatch) beneath the
 * panel that Opacity lays out, for either one ModelText (obj) or a multi-selection (modelList,
 * with obj null). Typing a full hex code or finishing a ColorPicker session turns the change into
 * a SetColorCommand or SetColorCommandMultiple executed on the current Project. During picker
 * dragging the models are recolored directly and redrawn, and the final command carries the colors
 * captured before the picker opened. For multi-selections, extractCommonInfo works out a shared
 * color and whether every model has a bitmap font; the hex field, swatch and layout follow from
 * that.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetColorCommand;
import com.samsung.gwd.command.SetColorCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ColorPicker;
import com.samsung.gwd.ui.customcontrols.ColorPickerListener;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

class Opacity2 extends Opacity {
	PropertiesText txtRGB;
	CLabel lblColorPick;
	ShadowedLabel lblColor;
	/**
	 * Built by the field initializer, which runs right after the superclass constructor returns
	 * and before the rest of this constructor body.
	 */
	protected CLabel lblSeparator = new CLabel(this, SWT.NONE);

	/**
	 * Both flags and commonColor are recomputed by extractCommonInfo on every setComponents call.
	 */
	private boolean hasCommonBitmapFont;
	private boolean isColorMismatched;
	
	/**
	 * Null either when the selected models' colors differ or when all of them have no color.
	 */
	private Color commonColor;
	
	public Opacity2(Composite parent, int style) {
		super(parent, style);
		
		lblSeparator.setTopMargin(0);
		lblSeparator.setForeground(RM.getColor(45,46,48));
		lblSeparator.setBottomMargin(0);
		lblSeparator.setBackground(RM.getColor(45,46,48));
		
		lblColor = new ShadowedLabel(this, SWT.NONE);
		lblColor.setText("Color:");
		lblColor.setAlignment(SWT.RIGHT);
		lblColor.setFont(C.font.DEFAULT_10_REGULAR);
		lblColor.setForeground(RM.getColor(178,180,180));
		lblColor.setShadowLocation(0,1);
		
		txtRGB = new PropertiesText(this, SWT.NONE);
		txtRGB.setFont(C.font.DEFAULT_10_REGULAR);
		txtRGB.setAlignment(SWT.LEFT);
		txtRGB.setLeftMargin(5);
		txtRGB.setForeground(RM.getColor(255,255,255));
		txtRGB.setBackground(RM.getColor(45,46,48));
		// The filter admits a '#' followed by up to six hex digits, so partial entries such as
		// "#1A" are allowed while typing.
		txtRGB.setTextFilter(Pattern.compile("#[a-fA-F0-9]{0,6}"));
		txtRGB.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textOnChanging(String text) {}
			
			@Override
			public void textChanged(String text) {
				// Only a complete seven-character "#RRGGBB" is applied; for example "#FF8000"
				// parses to r=255, g=128, b=0.
				if (text.length() < 7)
					return;
				int r, g, b;
				try {
					r = Integer.parseInt(txtRGB.getText().substring(1, 3), 16);
					g = Integer.parseInt(txtRGB.getText().substring(3, 5), 16);
					b = Integer.parseInt(txtRGB.getText().substring(5, 7), 16);
				}
				catch (NumberFormatException e) {
					return;
				}
				Color newColor = RM.getColor(r, g, b);
				// With a multi-selection no command runs when the typed color equals the shared
				// color. The old colors are collected in modelList order so that undo can restore
				// each model's own color.
				if (obj == null) {
					if (!newColor.equals(commonColor)) {
						List<Color> oldColorList = new ArrayList<Color>();
						for (ModelComponent model : modelList)
							oldColorList.add(((ModelText)model).getColor());
						Project.getCurrent().execute(new SetColorCommandMultiple(modelList, oldColorList, newColor));
					}
				}
				else if (!((ModelText)obj).getColor().equals(newColor))
					Project.getCurrent().execute(new SetColorCommand(((ModelText)obj), newColor, ((ModelText)obj).getColor()));
				lblColorPick.setBackground(newColor);
			}
		});
		
		lblColorPick = new CLabel(this, SWT.NONE);
		lblColorPick.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// The old colors are captured before the picker opens because onChanging
				// overwrites the models live.
				if (obj == null) {
					List<Color> oldColorList = new ArrayList<Color>();
					for (ModelComponent model : modelList) {
						oldColorList.add(((ModelText)model).getColor());
					}
					
					// The picker starts from the shared color, or from white when the selected
					// models' colors differ.
					ColorPicker compColorPicker = new ColorPicker(Application.getMainShell()
							, commonColor == null ? RM.getColor(255, 255, 255): commonColor);
					compColorPicker.addColorPickerListener(new ColorPickerListener() {
						
						@Override
						public void onChanging(Color color) {
							// Live preview sets the colors directly, without a command, so
							// intermediate drag colors create no undo entries.
							for (ModelComponent model : modelList) {
								((ModelText) model).setColor(color);
								model.firePropertyChange("redraw.figure", null, null);
							}
						}
						
						@Override
						public void onFinished(Color oldColor, Color newColor) {
							// No change: models are set back to their original colors and redrawn,
							// with no command.
							if (oldColor.equals(newColor)) {
								// Relies on oldColorList and modelList having the same order and
								// length, since index i pairs each model with its own old color.
								for (int i = 0; i < modelList.size(); i++) {
									ModelComponent model = modelList.get(i);
									((ModelText) model).setColor(oldColorList.get(i));
									model.firePropertyChange("redraw.figure", null, null);
								}
							}
							else {
								// One command covers the whole selection, so a single undo
								// restores every model.
								Project.getCurrent().execute(new SetColorCommandMultiple(modelList, oldColorList, newColor));
							}
							lblColorPick.setBackground(newColor);
							// Rewrites the field in uppercase hex; for example (255,128,0) becomes
							// "#FF8000".
							txtRGB.setText(String.format("#%02X%02X%02X", newColor.getRed(), newColor.getGreen(), newColor.getBlue()));
						}
					});
					compColorPicker.open();
					return;
				}
				ColorPicker compColorPicker = new ColorPicker(Application.getMainShell()
						, ((ModelText)obj).getColor());
				compColorPicker.addColorPickerListener(new ColorPickerListener() {
					
					@Override
					public void onChanging(Color color) {
						((ModelText)obj).setColor(color);
						obj.firePropertyChange("redraw.figure", null, null);
					}
					
					@Override
					public void onFinished(Color oldColor, Color newColor) {
						// An unchanged color only undoes the preview. Otherwise the command
						// records oldColor, the color the picker opened with.
						if (oldColor.equals(newColor)) {
							((ModelText)obj).setColor(oldColor);
							obj.firePropertyChange("redraw.figure", null, null);
						}
						else {
							Project.getCurrent().execute(new SetColorCommand(((ModelText)obj), newColor, oldColor));
						}
						lblColorPick.setBackground(newColor);
						txtRGB.setText(String.format("#%02X%02X%02X", newColor.getRed(), newColor.getGreen(), newColor.getBlue()));
					}
				});
				compColorPicker.open();
			}
		});
		
		lblColorPick.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				// Fills the swatch with the color and draws a 1-pixel border that is 30 lighter
				// per channel, clamped to 255. For example (240,100,10) gives a border of
				// (255,130,40). The width-1 and height-1 keep the border inside the label.
				if (obj != null) {
					e.gc.setBackground(((ModelText)obj).getColor());
					e.gc.fillRectangle(0, 0, lblColorPick.getBounds().width, lblColorPick.getBounds().height);
					// border drawn in a slightly lighter shade of the fill color
					int r, g, b;
					r = ((ModelText)obj).getColor().getRed() + 30;
					g = ((ModelText)obj).getColor().getGreen() + 30;
					b = ((ModelText)obj).getColor().getBlue() + 30;
					if (r > 255)	r = 255;
					if (g > 255)	g = 255;
					if (b > 255)	b = 255;
					e.gc.setForeground(RM.getColor(r, g, b));
					e.gc.drawRectangle(0, 0, lblColorPick.getBounds().width - 1, lblColorPick.getBounds().height-1);
				}
				else {
					// With a multi-selection the swatch shows the shared color, or white when
					// there is none.
					Color tmpColor = commonColor == null ? RM.getColor(255, 255, 255): commonColor;
					e.gc.setBackground(tmpColor);
					e.gc.fillRectangle(0, 0, lblColorPick.getBounds().width, lblColorPick.getBounds().height);
					int r, g, b;
					r = tmpColor.getRed() + 30;
					g = tmpColor.getGreen() + 30;
					b = tmpColor.getBlue() + 30;
					if (r > 255)	r = 255;
					if (g > 255)	g = 255;
					if (b > 255)	b = 255;
					e.gc.setForeground(RM.getColor(r, g, b));
					e.gc.drawRectangle(0, 0, lblColorPick.getBounds().width - 1, lblColorPick.getBounds().height-1);
				}
			}
		});
		
		refreshBounds();
	}
	
	private void refreshBounds()
	{
		// Lays the row out starting at the height the superclass reports: a 1-pixel separator, the
		// row 21 pixels below it, then 39 more pixels of panel height.
		nextY = super.getSize().y;
		lblSeparator.setBounds(0, nextY, 250, 1); nextY += 21;
		lblColor.setBounds(10, nextY, 44, 19);
		txtRGB.setBounds(63, nextY, 57, 19);
		lblColorPick.setBounds(167, nextY, 57, 19);
		nextY += 39;
		setSize(250, nextY);
	}
	
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		if (obj == null) 
			return;
		// A missing color defaults to white so the hex text below always has a value.
		if (((ModelText)obj).getColor() == null) {
			((ModelText)obj).setColor(255, 255, 255);
		}
		txtRGB.setText(String.format("#%02X%02X%02X", ((ModelText)obj).getColor().getRed(), ((ModelText)obj).getColor().getGreen(), ((ModelText)obj).getColor().getBlue()));
		lblColorPick.redraw();
		
		// A bitmap font keeps the current height instead of adding the color row.
		boolean bitmapFont = ((ModelText)obj).hasBitmapFont();
		if (bitmapFont) {
			setSize(250, super.getSize().y);
		}
		else {
			refreshBounds();
		}
	}
	
	/**
	 * Only shows or hides the color-row controls; the panel size stays as it is.
	 */
	public void setFontType(boolean isBitmap)
	{
		if (isBitmap) {
			txtRGB.setVisible(false);
			lblColorPick.setVisible(false);
			lblColor.setVisible(false);
		}
		else {
			txtRGB.setVisible(true);
			lblColorPick.setVisible(true);
			lblColor.setVisible(true);
		}
	}
	
	public void drawColorcomponent() {
		
	}
	
	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		if (modelList == null)
			return;
		
		// Expects a non-empty list, because extractCommonInfo reads modelList.get(0).
		extractCommonInfo();
		
		if (commonColor == null) {
			txtRGB.setText("");
		}
		else {
			txtRGB.setText(String.format("#%02X%02X%02X", commonColor.getRed(), commonColor.getGreen(), commonColor.getBlue()));			
		}
		lblColorPick.redraw();
		
		if (hasCommonBitmapFont) {
			setSize(250, super.getSize().y);
		}
		else {
			refreshBounds();
		}
	}
	
	private void extractCommonInfo()
	{
		// Starts by assuming that all fonts are bitmap and that all colors match, then clears each
		// assumption at the first counterexample. For example, with colors [red, null], red
		// matches, then null against red sets commonColor to null and marks a mismatch.
		hasCommonBitmapFont = true;
		isColorMismatched = false;
		
		commonColor = ((ModelText)modelList.get(0)).getColor();
		
		for (ModelComponent m : modelList) {
			ModelText model = (ModelText)m;
			if (!model.hasBitmapFont()) {
				hasCommonBitmapFont = false;
			}
			if (model.getColor() == null && commonColor == null) {
				
			}
			else if (model.getColor() != null && model.getColor().equals(commonColor)) {
				
			}
			else {
				commonColor = null;
				isColorMismatched = true;
			}
		}
	}
	
	private boolean hasAllBitmapFont()
	{
		for (ModelComponent model : modelList) {
			if (!((ModelText)obj).hasBitmapFont())
				return false;
		}
		return true;
	}
}
