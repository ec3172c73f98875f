/*
 * Draws a screen-shaped overlay on top of the preview, but only when the current project has a
 * circle screen. previewMode chooses the layout. Mode 1 draws the mask at the watch screen size
 * and then draws the watch and strap images over it. Any other mode stretches the mask across the
 * whole control.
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

public class PreviewFilterGef extends Composite implements PaintListener, DisposeListener {

	PreviewDataSet previewDataSet;
	/**
	 * Only the value 1 selects the layout with the watch body and strap; every other value
	 * stretches the mask.
	 */
	private int previewMode = 0;
	private String watchImageName;
	private String strapImageName;

	public PreviewFilterGef(Composite parent, int style) {
		super(parent, style);

		this.previewDataSet = PreviewDataSet.getInstance();

		addPaintListener(this);
		addDisposeListener(this);
	}

	public void widgetDisposed(DisposeEvent e) {
		removePaintListener(this);
	}

	public void paintControl(PaintEvent e) {

		// the mask is only drawn for circle screens
		if (Project.getCurrent() == null || Project.getCurrent().getDeviceSpec().screenType != DeviceSpec.CIRCLE) {
			return;
		}
		
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);

		if (previewMode == 1) {
			// The 2 extra pixels make the mask slightly larger than the screen, and the 360x360
			// source mask is scaled to that square and centred.
			int screenWidth = PreviewPart.previewWatchInfo.getCurrentWatchScreenWidth() + 2;
			e.gc.drawImage(RM.getPluginImage("bg_run_mask.png"), 0, 0, 360, 360, (getBounds().width - screenWidth) / 2, (getBounds().height - screenWidth) / 2, screenWidth, screenWidth);
			// Both images are centred as if they were 260x452. The strap is drawn last, so it sits
			// on top of the watch image.
			e.gc.drawImage(RM.getPluginImage(watchImageName), (getBounds().width - 260) / 2, (getBounds().height - 452) / 2);
			e.gc.drawImage(RM.getPluginImage(strapImageName), (getBounds().width - 260) / 2, (getBounds().height - 452) / 2);
		} else {
			e.gc.drawImage(RM.getPluginImage("bg_run_mask.png"), 0, 0, 360, 360, 0, 0, getBounds().width, getBounds().height);
		}
	}
	
	public void setPreviewMode(int previewMode){
		this.previewMode = previewMode;
	}
	
	/**
	 * This and the strap image name must be set before a mode 1 paint, because both are passed
	 * straight to RM.getPluginImage.
	 */
	public void setWatchImageName(String watchImageName){
		this.watchImageName = watchImageName;
	}
	
	public void setStrapImageName(String strapImageName){
		this.strapImageName = strapImageName;
	}
}
