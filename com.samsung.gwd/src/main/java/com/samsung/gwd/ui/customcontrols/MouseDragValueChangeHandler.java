package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * Turns a horizontal mouse drag over a label into integer changes of a text field's value, at one
 * unit per 2 px, clamped to [minValue, maxValue].
 */
public class MouseDragValueChangeHandler implements MouseListener, MouseMoveListener, MouseTrackListener {

	public interface MouseDragValueChangeTextField {
		/**
		 * Set the value of the text field
		 * 
		 * @param value
		 */
		public void setValue(String value);

		/**
		 * Get the value of the text field. The postfix should be removed.
		 */
		public String getValue();

		/**
		 * Get the minimum valid value
		 */
		public int getMinValue();

		/**
		 * Get the maximum valid value
		 */
		public int getMaxValue();
	}

	public interface MouseDragValueChangeListener {
		/**
		 * Call when the mouse dragging
		 * 
		 * @param value
		 */
		public void onDragging(String value);

		/**
		 * Call when the mouse dragging finished
		 * 
		 * @param oldValue
		 * @param newValue
		 */
		public void onDragFinished(String oldValue, String newValue);
	}

	public interface MouseDragValueChangeTextLabel {
		public void setMouseDragCursor(Cursor cursor);
	}

	// The shell that contains the text field
	private Shell shell;

	private MouseDragValueChangeTextLabel textLabel;

	// The text field to change value
	private MouseDragValueChangeTextField textField;

	private MouseDragValueChangeListener listener;

	// The minimum and maximum valid values
	private Integer minValue;
	private Integer maxValue;

	private boolean isEnable = true;

	// The old text
	private String oldValue;

	// The text currently showing in the text field
	private String newValue;

	/* Used for mouse drag */
	private boolean mouseDown = false;
	private int mouseDownX;
	private double prevValue;

	private static Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
	/**
	 * The cursor hotspot is at (10, 10) in the image.
	 */
	private static Cursor horizontalCursor = new Cursor(Application.getDisplay(), RM.getPluginImage(
			"horizontal_cursor.png").getImageData(), 10, 10);

	/**
	 * Constructor that you must specific the minimum and maximum valid values
	 * 
	 * @param shell
	 *            the shell the contains the text field
	 * @param textField
	 *            the textField to change value
	 * @param label
	 *            the label to change the cursor
	 * @param minValue
	 * @param maxValue
	 */
	public MouseDragValueChangeHandler(Shell shell, MouseDragValueChangeTextLabel label, MouseDragValueChangeTextField textField,
			Integer minValue, Integer maxValue) {
		this.shell = shell;
		this.textLabel = label;
		this.textField = textField;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Constructor that you don't need to specific the min and max values. These two values would be get by textField.getMaxValue()
	 * and textField.getMinValue()
	 * 
	 * @param shell
	 * @param label
	 * @param textField
	 */
	public MouseDragValueChangeHandler(Shell shell, MouseDragValueChangeTextLabel label, MouseDragValueChangeTextField textField) {
		this.shell = shell;
		this.textLabel = label;
		this.textField = textField;
		// The limits are read once here. Later changes to the field's limits are only seen through
		// setMinValue/setMaxValue.
		this.minValue = textField.getMinValue();
		this.maxValue = textField.getMaxValue();
	}

	public MouseDragValueChangeTextField getTextField() {
		return textField;
	}

	public void setTextField(MouseDragValueChangeTextField textField) {
		this.textField = textField;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setListener(MouseDragValueChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		System.out.println("mouseEnter()");
		if (!isEnable) {
			return;
		}

		// This snapshot is taken again in mouseDown, which supplies the oldValue passed to
		// onDragFinished; it is left alone while a drag is in progress.
		if (!mouseDown) {
			oldValue = textField.getValue();
			newValue = oldValue;
		}

		textLabel.setMouseDragCursor(horizontalCursor);
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if (!isEnable) {
			return;
		}

		textLabel.setMouseDragCursor(normalCursor);
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (!isEnable) {
			return;
		}

		if (mouseDown) {
			double updateValue = 0;
			int value;

			try {
				// The updateValue is the value can be updated with the prevValue
				updateValue = Double.parseDouble(textField.getValue())
						+ (double) (shell.toControl(new Point(e.x, e.y)).x - mouseDownX) / 2.0 + prevValue;
			} catch (NumberFormatException e1) {
				// Non-numeric text skips this move, and mouseDownX is left unchanged.
				return;
			}

			// round the double value to int
			value = (int) updateValue;

			// check the min and max limit
			if (value < minValue) {
				value = minValue.intValue();
			} else if (value > maxValue) {
				value = maxValue.intValue();
			}

			// update the prevValue
			prevValue = updateValue - value;

			// Re-bases the reference x so each move counts only its own delta.
			mouseDownX = shell.toControl(new Point(e.x, e.y)).x;
			newValue = Integer.toString(value);
			textField.setValue(newValue);
			if (listener != null) {
				listener.onDragging(newValue);
			}
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (!isEnable) {
			return;
		}

		mouseDown = true;
		oldValue = textField.getValue();
		newValue = oldValue;
		// Uses the same conversion as mouseMove so the deltas are consistent.
		mouseDownX = shell.toControl(new Point(e.x, e.y)).x;
		prevValue = 0;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if (!isEnable) {
			return;
		}

		mouseDown = false;
		if (listener != null) {
			listener.onDragFinished(oldValue, newValue);
		}
	}

}
