/*
 * Provides one signed numeric input cell: a plus/minus button, a PropertiesText field and an
 * optional trailing image. The sign is kept apart from the text and applied to a magnitude through
 * getSignedValue. Clicking the button flips the sign unless it is locked, then re-sends the
 * current text, without its postfix and spaces, to the field's listener so the new sign takes
 * effect.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GyroEffectColumnElement extends Composite {
	static final int WIDTH = 82;
	static final int SIGN_PLUS = 0;
	static final int SIGN_MINUS = 1;
	private Label btnSign = new Label(this, SWT.NONE);
	/**
	 * Holds SIGN_PLUS or SIGN_MINUS; the default 0 means plus.
	 */
	private int sign;
	PropertiesText text;
	private Label lblPost;
	/**
	 * Blocks only the click toggle; setSign still changes the sign.
	 */
	private boolean lockSign;

	private static final Image PLUS_DIM_IMG = RM.getPluginImage("btn_plus_dim.png");
	private static final Image PLUS_NORMAL_IMG = RM.getPluginImage("btn_plus_nor.png");
	private static final Image MINUS_DIM_IMG = RM.getPluginImage("btn_minus_dim.png");
	private static final Image MINUS_NORMAL_IMG = RM.getPluginImage("btn_minus_nor.png");

	public GyroEffectColumnElement(Composite parent, int style) {
		super(parent, style);

		btnSign.setBounds(0, 0, 19, 19);
		btnSign.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				if (lockSign) {
					return;
				}

				if (sign == SIGN_PLUS) {
					sign = SIGN_MINUS;
				} else {
					sign = SIGN_PLUS;
				}

				// For example, text "45 px" with postfix "px" becomes "45" and is passed on
				// unchanged apart from that stripping.
				text.invokeListener(text.getText().replace(text.getPostfix(), "").replaceAll(" ", ""));
			}
		});
		btnSign.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// isEnabled here is the composite's, so disabling the element dims the sign image.
				if (isEnabled()) {
					if (sign == SIGN_PLUS) {
						e.gc.drawImage(PLUS_NORMAL_IMG, 0, 0);
					} else {
						e.gc.drawImage(MINUS_NORMAL_IMG, 0, 0);
					}
				} else {
					if (sign == SIGN_PLUS) {
						e.gc.drawImage(PLUS_DIM_IMG, 0, 0);
					} else {
						e.gc.drawImage(MINUS_DIM_IMG, 0, 0);
					}
				}
			}
		});

		text = new PropertiesText(this, SWT.NONE);
		text.setBounds(22, 0, 48, 19);
		text.setFont(C.font.DEFAULT_9_REGULAR);

		lblPost = new Label(this, SWT.NONE);
		lblPost.setBounds(71, 0, 12, 12);
		lblPost.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {

			}
		});
	}

	public void setText(String str) {
		text.setText(str);
	}

	public String getText() {
		return text.getText();
	}

	public void setPostfix(String str) {
		text.setPostfix(str);
	}

	public void setPostImg(Image img) {
		lblPost.setImage(img);
	}

	/**
	 * Zero counts as plus; in the double overload -0.0 also gives plus, since -0.0 >= 0 holds,
	 * while NaN gives minus.
	 */
	public void setSign(int value) {
		if (value >= 0) {
			sign = SIGN_PLUS;
		} else {
			sign = SIGN_MINUS;
		}
		redraw();
	}

	public void setSign(double value) {
		if (value >= 0) {
			sign = SIGN_PLUS;
		} else {
			sign = SIGN_MINUS;
		}
		redraw();
	}

	public int getSign() {
		return sign;
	}

	public void lockSign(boolean lockSign) {
		this.lockSign = lockSign;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The text field is enabled or disabled directly as well as through the composite.
		text.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * Applies the stored sign to the magnitude: with minus, 30 and -30 both give -30; with plus,
	 * -30 gives 30.
	 */
	public int getSignedValue(int value) {
		if (sign == SIGN_MINUS) {
			return -Math.abs(value);
		} else {
			return Math.abs(value);
		}
	}

	public double getSignedValue(double value) {
		if (sign == SIGN_MINUS) {
			return -Math.abs(value);
		} else {
			return Math.abs(value);
		}
	}
}
