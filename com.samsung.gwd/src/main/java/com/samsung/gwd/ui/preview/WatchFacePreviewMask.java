/*
 * Paints the round overlay over the run view, and only when the open project's device is circular.
 * The 360 by 360 source of the mask image is stretched to the bounds. When the preview data asks
 * for it, a system icon is also drawn at the left edge, vertically centred.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

public class WatchFacePreviewMask extends Composite implements PaintListener, DisposeListener{
	PreviewDataSet previewDataSet = null;
	
	public WatchFacePreviewMask(Composite parent, int style) {
		super(parent, style);
		previewDataSet = PreviewDataSet.getInstance();
		addPaintListener(this);
		addDisposeListener(this);
	}
	
	public void widgetDisposed(DisposeEvent e) {
		removePaintListener(this);
	}

	public void paintControl(PaintEvent e) {
		if( (Project.getCurrent() != null) && (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE)) {			
			e.gc.setAntialias(SWT.ON);
			e.gc.setInterpolation(SWT.HIGH);
			
			e.gc.drawImage(RM.getPluginImage("bg_run_mask.png"), 0, 0, 360, 360, getBounds().x, getBounds().y, getBounds().width, getBounds().height); 
			if (previewDataSet.isShowSystemIcon()){
				// The icon keeps its 76-of-360 share of the height: at a height of 180 it is 38
				// pixels square and drawn at y 71.
				int systemIconHeight = (int) (76 / 360.0 * getBounds().height);
				e.gc.drawImage(RM.getPluginImage("icn_system_noti_360.png"), 0, 0, 76, 76, getBounds().x, (getBounds().height - systemIconHeight) / 2, systemIconHeight, systemIconHeight);
			}
		}
	}
}
