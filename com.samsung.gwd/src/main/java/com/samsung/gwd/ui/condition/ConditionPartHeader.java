/*
 * Lays out the dark top strip of the condition part, holding a layers header and a frames header
 * side by side. The frames header is registered with TestBot under a fixed key so tests can look
 * it up.
 */
package com.samsung.gwd.ui.condition;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.condition.frame.FramesHeader;
import com.samsung.gwd.ui.condition.layer.LayersHeader;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class ConditionPartHeader extends Composite
{
	LayersHeader layersHeader;
	FramesHeader framesHeader;

	
	public ConditionPartHeader(Composite parent, int style) 
	{
		super(parent, style);

		setBackground(RM.getColor(52, 53, 56));
		
		layersHeader = new LayersHeader(this, SWT.NONE);
		framesHeader = new FramesHeader(this, SWT.NONE);
		
		TestBot.INSTANCE.addControl("control.condition.header.frames", framesHeader);
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		
		
		// Every resize repositions both children, so they always span the header's full height.
		super.setBounds(x, y, width, height);
		// layers header is 281 px wide, the frames header takes the rest
		layersHeader.setBounds(0, 0, 281, height);
		framesHeader.setBounds(281, 0, width - 281, height);
	}

}
