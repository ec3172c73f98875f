/*
 * Property panel for text components that shows toggle buttons for four font-style bits and three
 * alignment buttons, drawn as 20x20 labels with custom painting. Each click builds an undoable
 * command and runs it through Project.getCurrent().execute, acting either on the single component
 * in obj or, when obj is null, on every entry of modelList. Paint listeners choose each button's
 * background from the current model state, a hover flag set by mouse-track listeners, and the
 * enabled state. For a multi-selection, setComponents must run extractCommonInfo first, because
 * the paint and click code reads the common* fields it computes.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetAlignCommand;
import com.samsung.gwd.command.SetAlignCommandMultiple;
import com.samsung.gwd.command.SetFontStyleCommand;
import com.samsung.gwd.command.SetFontStyleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * All labels are placed by absolute bounds from the nextX/nextY cursor rather than a layout
 * manager, so moving one button means adjusting the running offsets that follow it.
 */
public class Align extends PropertiesBody {
	/**
	 * Created in the field initializer, which runs after the superclass constructor, so this is
	 * already a valid parent; the other buttons are created inside the constructor.
	 */
	Label lblBold = new Label(this, SWT.CENTER);
	/**
	 * Set on mouse enter and cleared on mouse exit; read only by the paint listener to draw the
	 * hover background when the style is not active.
	 */
	boolean isMouseOverBold;
	Image imageBold;
	Label lblItalic;
	boolean isMouseOverItalic;
	Image imageItalic;
	Label lblUnderline;
	boolean isMouseOverUnderline;
	Image imageUnderline;
	Label lblStrike;
	boolean isMouseOverStrike;
	Image imageStrike;

	Label lblAlignLeft;
	boolean isMouseOverAlignLeft;
	Image imageAlignLeft;
	Label lblAlignCenter;
	boolean isMouseOverAlignCenter;
	Image imageAlignCenter;
	Label lblAlignRight;
	boolean isMouseOverAlignRight;
	Image imageAlignRight;

	ShadowedLabel lblAlign;
	/**
	 * Layout cursor: the first row starts at x=61, y=20 and each 20-pixel button advances x by 32,
	 * so the style buttons sit at 61, 93, 125 and 157.
	 */
	int nextX = 61;
	int nextY = 20;
	/**
	 * Shared by every instance and loaded once when the class initializes; select marks an active
	 * state and over marks a hover, each stretched to the full 20x20 label.
	 */
	private static final NinePatch nineSelectBg = new NinePatch(RM.getPluginImage("icn_select.9.png").getImageData(),
			new Rectangle(3, 4, 4 , 3));
	private static final NinePatch nineOverBg = new NinePatch(RM.getPluginImage("icn_over.9.png").getImageData(),
			new Rectangle(3, 4, 4, 3));

	/**
	 * Builds both rows in order; the cursor arithmetic depends on that order, and the panel height
	 * is taken from the final nextY.
	 */
	public Align(Composite parent, int style) {

		super(parent, style);

		lblBold.setBounds(nextX, nextY, 20, 20);
		lblBold.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverBold = true;
				lblBold.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverBold = false;
				lblBold.redraw();
			}
		});
		lblBold.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A null obj means the multi-selection path: one new style is computed per model,
				// in modelList order, and all of them go into a single command.
				if (obj == null) {
					List<Integer> newStyles = new ArrayList<Integer>();
					for (ModelComponent model : modelList) {
						ModelText modelText = (ModelText) model;
						// commonBold is true only when every selected model is bold, so a mixed
						// selection sets bold on all of them; e.g. one bold and one plain model
						// both end up bold, and a second click then clears both.
						if (commonBold) {
							newStyles.add(modelText.getFontStyle() & ~SWT.BOLD);
						} else {
							newStyles.add(modelText.getFontStyle() | SWT.BOLD);
						}
					}
					Project.getCurrent().execute(new SetFontStyleCommandMultiple(modelList, newStyles));
					return;
				}
				if (obj instanceof ModelText) {
					// ORing in the bit leaves the value unchanged only when the bit is already
					// set, so equality means the bit is on and is cleared with & ~; otherwise it
					// is added.
					if (((ModelText) obj).getFontStyle() == (((ModelText) obj).getFontStyle() | SWT.BOLD)) {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() & ~SWT.BOLD));
					} else {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() | SWT.BOLD));
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		imageBold = RM.getPluginImage("btn_text_bold_nor.png");
		lblBold.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// A disabled button draws only the dim image, with no background; when enabled,
				// the select background takes priority over the hover background and the normal
				// icon is drawn on top.
				if (!lblBold.isEnabled()) {
					e.gc.drawImage(RM.getPluginImage("btn_text_bold_dim.png"), 0, 0);
				} else if (obj != null) {
					// This cast has no instanceof check, so obj is expected to be a ModelText
					// whenever this panel paints.
					if (((ModelText) obj).containsStyleOf(SWT.BOLD)) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverBold) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageBold, 0, 0);

				} else {
					if (commonBold) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverBold) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageBold, 0, 0);
				}
			}
		});

		// ITALIC
		lblItalic = new Label(this, SWT.CENTER);
		// Advancing by 32 leaves a 12-pixel gap after each 20-pixel button.
		nextX += 32;
		lblItalic.setBounds(nextX, nextY, 20, 20);
		lblItalic.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverItalic = true;
				lblItalic.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverItalic = false;
				lblItalic.redraw();
			}
		});
		lblItalic.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (obj == null) {
					List<Integer> newStyles = new ArrayList<Integer>();
					for (ModelComponent model : modelList) {
						ModelText modelText = (ModelText) model;
						if (commonItalic) {
							newStyles.add(modelText.getFontStyle() & ~SWT.ITALIC);
						} else {
							newStyles.add(modelText.getFontStyle() | SWT.ITALIC);
						}
					}
					Project.getCurrent().execute(new SetFontStyleCommandMultiple(modelList, newStyles));
					return;
				}
				if (obj instanceof ModelText) {
					if (((ModelText) obj).getFontStyle() == (((ModelText) obj).getFontStyle() | SWT.ITALIC)) {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() & ~SWT.ITALIC));
					} else {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() | SWT.ITALIC));
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageItalic = RM.getPluginImage("btn_text_italic_nor.png");
		lblItalic.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (!lblItalic.isEnabled()) {
					e.gc.drawImage(RM.getPluginImage("btn_text_italic_dim.png"), 0, 0);
				} else if (obj != null) {
					if (((ModelText) obj).containsStyleOf(SWT.ITALIC)) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverItalic) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageItalic, 0, 0);

				} else {
					if (commonItalic) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverItalic) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageItalic, 0, 0);
				}
			}
		});

		// UNDERLINE
		lblUnderline = new Label(this, SWT.CENTER);
		nextX += 32;
		lblUnderline.setBounds(nextX, nextY, 20, 20);
		lblUnderline.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverUnderline = true;
				lblUnderline.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverUnderline = false;
				lblUnderline.redraw();
			}
		});
		lblUnderline.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (obj == null) {
					List<Integer> newStyles = new ArrayList<Integer>();
					for (ModelComponent model : modelList) {
						ModelText modelText = (ModelText) model;
						if (commonUnderline) {
							// The underline button toggles the 4 bit of the font style, using the
							// same clear-if-all-set, else-set-on-all rule as bold.
							newStyles.add(modelText.getFontStyle() & ~4);
						} else {
							newStyles.add(modelText.getFontStyle() | 4);
						}
					}
					Project.getCurrent().execute(new SetFontStyleCommandMultiple(modelList, newStyles));
					return;
				}
				if (obj instanceof ModelText) {
					// Worked example: a style of 5 already holds the 4 bit, since 5 | 4 == 5, so
					// the command stores 5 & ~4 = 1.
					if (((ModelText) obj).getFontStyle() == (((ModelText) obj).getFontStyle() | 4)) {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() & ~4));
					} else {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() | 4));
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageUnderline = RM.getPluginImage("btn_text_underline_nor.png");
		lblUnderline.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (!lblUnderline.isEnabled()) {
					e.gc.drawImage(RM.getPluginImage("btn_text_underline_dim.png"), 0, 0);
				} else if (obj != null) {
					if (((ModelText) obj).containsStyleOf(4)) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverUnderline) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageUnderline, 0, 0);

				} else {
					if (commonUnderline) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverUnderline) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageUnderline, 0, 0);
				}
			}
		});

		// STRIKE
		lblStrike = new Label(this, SWT.CENTER);
		nextX += 32;
		lblStrike.setBounds(nextX, nextY, 20, 20);
		lblStrike.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverStrike = true;
				lblStrike.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverStrike = false;
				lblStrike.redraw();
			}
		});
		lblStrike.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// The strike button works with the 8 bit, named STRIKE only in this local
				// constant; the paint listener and extractCommonInfo use the literal 8.
				final int STRIKE = 8;
				if (obj == null) {
					List<Integer> newStyles = new ArrayList<Integer>();
					for (ModelComponent model : modelList) {
						ModelText modelText = (ModelText) model;
						if (commonStrike) {
							newStyles.add(modelText.getFontStyle() & ~STRIKE);
						} else {
							newStyles.add(modelText.getFontStyle() | STRIKE);
						}
					}
					Project.getCurrent().execute(new SetFontStyleCommandMultiple(modelList, newStyles));
					return;
				}
				if (obj instanceof ModelText) {
					if (((ModelText) obj).getFontStyle() == (((ModelText) obj).getFontStyle() | STRIKE)) {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() & ~STRIKE));
					} else {
						Project.getCurrent().execute(new SetFontStyleCommand(((ModelText) obj),
								((ModelText) obj).getFontStyle() | STRIKE));
					}
				}

			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageStrike = RM.getPluginImage("btn_text_through_nor.png");
		lblStrike.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (!lblStrike.isEnabled()) {
					e.gc.drawImage(RM.getPluginImage("btn_text_through_dim.png"), 0, 0);
				} else if (obj != null) {
					// Highlighted when containsStyleOf(8) holds for the single component.
					if (((ModelText) obj).containsStyleOf(8)) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverStrike) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageStrike, 0, 0);

				} else {
					if (commonStrike) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverStrike) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageStrike, 0, 0);
				}
			}
		});

		// Second row: y moves to 50 and x resets to 10 for the 44-pixel "Align:" caption,
		// right-aligned so its text ends just before the buttons.
		nextY += 30;
		nextX = 10;
		lblAlign = new ShadowedLabel(this, SWT.NORMAL);
		lblAlign.setText("Align:");
		lblAlign.setAlignment(SWT.RIGHT);
		lblAlign.setForeground(RM.getColor(178, 180, 180));
		lblAlign.setFont(C.font.DEFAULT_10_REGULAR);
		lblAlign.setBounds(nextX, nextY, 44, 20);
		lblAlign.setShadowLocation(0, 1);

		// ALIGN LEFT
		lblAlignLeft = new Label(this, SWT.CENTER);
		// 10 + 51 = 61 lines the left-align button up under the bold button; the center and right
		// buttons follow at 93 and 125.
		nextX += 51;
		lblAlignLeft.setBounds(nextX, nextY, 20, 20);
		lblAlignLeft.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignLeft = true;
				lblAlignLeft.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignLeft = false;
				lblAlignLeft.redraw();
			}
		});
		lblAlignLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Alignment is set outright, not toggled, so clicking an already selected
				// alignment issues the same value again.
				if (obj != null) {
					if (obj instanceof ModelText) {
						Project.getCurrent().execute(new SetAlignCommand(((ModelText) obj), SWT.LEFT));
					}
				} else {
					Project.getCurrent().execute(new SetAlignCommandMultiple(modelList, SWT.LEFT));
				}
				// All three alignment buttons are redrawn because a click moves the select
				// background from one to another.
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignLeft = RM.getPluginImage("btn_align_left_nor.png");
		lblAlignLeft.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (obj != null) {
					// Only the button whose constant equals the alignment gets the select
					// background; the others show at most the hover background.
					if (((ModelText) obj).getAlignment() == SWT.LEFT) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignLeft) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignLeft, 0, 0);
				} else {
					// When the selection is mixed, commonAlignment holds Integer.MIN_VALUE, which
					// matches none of the three constants, so no alignment button is highlighted.
					if (commonAlignment == SWT.LEFT) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignLeft) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignLeft, 0, 0);
				}
			}
		});

		// ALIGN CENTER
		lblAlignCenter = new Label(this, SWT.CENTER);
		nextX += 32;
		lblAlignCenter.setBounds(nextX, nextY, 20, 20);
		lblAlignCenter.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignCenter = true;
				lblAlignCenter.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignCenter = false;
				lblAlignCenter.redraw();
			}
		});
		lblAlignCenter.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (obj != null) {
					if (obj instanceof ModelText) {
						Project.getCurrent().execute(new SetAlignCommand(((ModelText) obj), SWT.CENTER));
					}
				} else {
					Project.getCurrent().execute(new SetAlignCommandMultiple(modelList, SWT.CENTER));
				}
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignCenter = RM.getPluginImage("btn_align_center_nor.png");
		lblAlignCenter.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (obj != null) {
					if (((ModelText) obj).getAlignment() == SWT.CENTER) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignCenter) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignCenter, 0, 0);
				} else {
					if (commonAlignment == SWT.CENTER) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignCenter) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignCenter, 0, 0);
				}
			}
		});

		// ALIGN RIGHT
		lblAlignRight = new Label(this, SWT.CENTER);
		nextX += 32;
		lblAlignRight.setBounds(nextX, nextY, 20, 20);
		lblAlignRight.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				isMouseOverAlignRight = true;
				lblAlignRight.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				isMouseOverAlignRight = false;
				lblAlignRight.redraw();
			}
		});
		lblAlignRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (obj != null) {
					if (obj instanceof ModelText) {
						Project.getCurrent().execute(new SetAlignCommand(((ModelText) obj), SWT.RIGHT));
					}
				} else {
					Project.getCurrent().execute(new SetAlignCommandMultiple(modelList, SWT.RIGHT));
				}
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});
		imageAlignRight = RM.getPluginImage("btn_align_right_nor.png");
		lblAlignRight.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (obj != null) {
					if (((ModelText) obj).getAlignment() == SWT.RIGHT) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignRight) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignRight, 0, 0);
				} else {
					if (commonAlignment == SWT.RIGHT) {
						nineSelectBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					} else if (isMouseOverAlignRight) {
						nineOverBg.fill(e.gc, new Rectangle(0, 0, 20, 20));
					}
					e.gc.drawImage(imageAlignRight, 0, 0);
				}
			}
		});
		// Adds room below the second row; with nextY at 50 this gives a panel height of 88 at a
		// fixed width of 250.
		nextY += 38;

		this.setSize(250, nextY);
	}

	/**
	 * Enables the style buttons for a single component; a null component returns right after the
	 * superclass call, leaving the enabled states as they were.
	 */
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		if (obj == null) {
			return;
		}
		// A component with a bitmap font disables all four style buttons, which then paint their
		// dim images and draw no background; the alignment buttons stay enabled.
		lblBold.setEnabled(!((ModelText) obj).hasBitmapFont());
		lblItalic.setEnabled(!((ModelText) obj).hasBitmapFont());
		lblUnderline.setEnabled(!((ModelText) obj).hasBitmapFont());
		lblStrike.setEnabled(!((ModelText) obj).hasBitmapFont());
	}

	/**
	 * Summary of the multi-selection, filled only by extractCommonInfo: each boolean is true only
	 * when every model in modelList shares it.
	 */
	private boolean hasCommonBitmapFont;
	/**
	 * Holds the shared alignment constant, or Integer.MIN_VALUE when any two models differ; until
	 * extractCommonInfo runs it keeps the default 0.
	 */
	private int commonAlignment;
	private boolean commonBold;
	private boolean commonItalic;
	private boolean commonUnderline;
	private boolean commonStrike;

	/**
	 * Recomputes the common flags before updating the style buttons, so the next repaint in the
	 * multi-selection branches sees the new selection.
	 */
	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		if (modelList == null) {
			return;
		}
		extractCommonInfo();
		// Style buttons are disabled only when every selected model has a bitmap font; a single
		// model without one keeps all four enabled.
		lblBold.setEnabled(!hasCommonBitmapFont);
		lblItalic.setEnabled(!hasCommonBitmapFont);
		lblUnderline.setEnabled(!hasCommonBitmapFont);
		lblStrike.setEnabled(!hasCommonBitmapFont);
	}

	/**
	 * Expects a non-empty modelList of ModelText entries: get(0) throws on an empty list, and each
	 * cast throws for any other model type.
	 */
	private void extractCommonInfo() {
		hasCommonBitmapFont = true;
		// Seeds every field from the first model; the loop can only lower the booleans to false or
		// turn the alignment into the mismatch marker.
		commonAlignment = ((ModelText) modelList.get(0)).getAlignment();
		commonBold = ((ModelText) modelList.get(0)).containsStyleOf(SWT.BOLD);
		commonItalic = ((ModelText) modelList.get(0)).containsStyleOf(SWT.ITALIC);
		commonUnderline = ((ModelText) modelList.get(0)).containsStyleOf(4);
		// Strike is tested by masking the 8 bit directly instead of through containsStyleOf.
		commonStrike = ((((ModelText) modelList.get(0)).getFontStyle() & 8) == 8);

		for (ModelComponent m : modelList) {
			ModelText model = (ModelText) m;
			if (!model.hasBitmapFont()) {
				hasCommonBitmapFont = false;
			}
			// Once set to Integer.MIN_VALUE, later comparisons keep failing, so the mismatch
			// marker stays for the rest of the loop.
			if (commonAlignment != model.getAlignment()) {
				commonAlignment = Integer.MIN_VALUE;
			}
			if (!model.containsStyleOf(SWT.BOLD)) {
				commonBold = false;
			}
			if (!model.containsStyleOf(SWT.ITALIC)) {
				commonItalic = false;
			}
			if (!model.containsStyleOf(4)) {
				commonUnderline = false;
			}
			if ((model.getFontStyle() & 8) != 8) {
				commonStrike = false;
			}
		}
	}
}
