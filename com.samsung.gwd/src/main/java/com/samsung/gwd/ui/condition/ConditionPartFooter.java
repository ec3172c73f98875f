package com.samsung.gwd.ui.condition;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.condition.frame.FramesFooter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Footer strip: the part under the layer column on the left and the frames footer (play
 * controls, speed, current value, scale) under the frames. Children are placed in setBounds.
 */
public class ConditionPartFooter extends Composite {
	/**
	 * Static, so handlers such as closing a project can stop playback without the part.
	 */
	public static FramesFooter framesFooter;
	Composite layersFooter;

	public ConditionPartFooter(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.COMMON_HEADER_BG);
		layersFooter = new Composite(this, SWT.NONE);
		layersFooter.setBackground(C.clr.COMMON_HEADER_BG);
		framesFooter = new FramesFooter(this, SWT.NONE);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		layersFooter.setBounds(0, 0, C.dim.LAYER_PART_WIDTH, height);
		framesFooter.setBounds(C.dim.LAYER_PART_WIDTH, 0, width - C.dim.LAYER_PART_WIDTH, height);
	}
}
