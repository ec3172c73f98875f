/*
 * Builds a panel for a gyro effect's rotation range, with one row whose from field writes the
 * start range and whose to field writes the end range. Each edit is parsed, pushed to the required
 * sign, clamped to 90 degrees and executed as a SetGyroPropertyCommand through the current
 * Project. setComponent supplies the model and gyro used by both listeners and fills the fields
 * from the gyro or from fixed defaults.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetGyroPropertyCommand;
import com.samsung.gwd.gef.models.Gyro;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Gyro effect range view
 * 
 */
public class GyroEffectRange extends Composite {
	GyroEffectRowElement element;
	private ModelComponent model;
	private Gyro gyro;
	private static final int MIDDLE_TEXT_ALIGN = 108;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public GyroEffectRange(Composite parent, int style) {
		super(parent, style);

		final int MARGIN = 20;
		int offsetY = MARGIN;

		element = new GyroEffectRowElement(this, SWT.NONE);
		element.setBounds(0, offsetY, 250, 38);
		element.setLabel("Range:");//$NON-NLS-1$
		element.setPostImg(RM.getPluginImage("icn_rotate_angle.png")); //$NON-NLS-1$
		// Both sign controls are locked; the listeners themselves force the sign of each value.
		element.from.lockSign(true);
		element.to.lockSign(true);
		element.from.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				int value = 0;
				try {
					// A decimal is cut toward zero and any '%' is stripped; text that is no number
					// returns without a change.
					value = (int) Double.parseDouble(text.replace("%", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				// The start range is kept at or below zero, so an entry of 45 becomes -45.
				if (value > 0)
					value *= -1;

				// Values below -90 are pulled to -90 with a tooltip, so "120" becomes -120 and is
				// then stored as -90.
				if (value < -90) {
					Tooltip.showTooltip(element.from.text, "Minimum range must be greater than -90", 2); //$NON-NLS-1$
					value = -90;
				}

				if (value > 90) {
					Tooltip.showTooltip(element.from.text, "Maximum range must be smaller than 90", 2); //$NON-NLS-1$
					value = 90;
				}

				Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.start.range", value)); //$NON-NLS-1$

			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});
		// The pattern allows digits, '.', '-' and '+', then any spaces or '%' signs.
		element.from.text.setInputPattern("^[0-9.\\-+]*[ %]*$"); //$NON-NLS-1$

		element.to.text.addPropertiesTextListner(new PropertiesTextListener() {
			@Override
			public void textChanged(String text) {
				int value = 0;
				try {
					value = (int) Double.parseDouble(text.replace("%", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (NumberFormatException e) {
					return;
				}

				// The end range is kept at or above zero, so "-120" becomes 120 and the next check
				// pulls it to 90 with a tooltip.
				if (value < 0) {
					value *= -1;
				}

				if (value < -90) {
					Tooltip.showTooltip(element.to.text, "Minimum range must be greater than -90", 2); //$NON-NLS-1$
					value = -90;
				}

				if (value > 90) {
					Tooltip.showTooltip(element.to.text, "Maximum range must be smaller than 90", 2); //$NON-NLS-1$
					value = 90;
				}

				Project.getCurrent().execute(new SetGyroPropertyCommand(model, gyro, "gryo.end.range", value)); //$NON-NLS-1$
			}

			@Override
			public void textOnChanging(String text) {
				// Do nothing
			}
		});
		element.to.text.setInputPattern("^[0-9.\\-+]*[ %]*$"); //$NON-NLS-1$
	}

	/**
	 * Set Component
	 * 
	 * @param component
	 * @param gyro
	 */
	public void setComponent(ModelComponent component, Gyro gyro) {
		this.model = component;
		this.gyro = gyro;
		int start;
		int middle;
		int end;

		// A disabled panel shows the full span from -90 to 90 instead of the gyro's values.
		if (this.isEnabled()) {
			start = gyro.get("gryo.start.range"); //$NON-NLS-1$
			middle = gyro.get("gryo.middle.range"); //$NON-NLS-1$
			end = gyro.get("gryo.end.range"); //$NON-NLS-1$
		} else {
			start = -90;
			middle = 0;
			end = 90;
		}

		// Sign controls get the signed values and the text gets only the magnitude, so a start of
		// -90 shows "90".
		element.from.setSign(start);
		element.to.setSign(end);
		element.from.text.setText(String.valueOf(Math.abs(start)));
		element.to.text.setText(String.valueOf(Math.abs(end)));
		element.from.setEnabled(isEnabled());
		element.to.setEnabled(isEnabled());
	}

	/**
	 * Set label of row
	 * 
	 * @param text
	 */
	public void setLabelText(String text) {
		// Replaces the "Range:" label set in the constructor.
		element.setLabel(text);
	}

	/**
	 * Height of the panel: the row starts at 20 and is 38 pixels tall, ending at 58, with 20
	 * pixels left below it.
	 */
	static final int HEIGHT = 40 + 38;
}
