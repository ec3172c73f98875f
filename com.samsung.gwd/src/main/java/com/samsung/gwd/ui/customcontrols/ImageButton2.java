/*
 * An ImageButton variant that takes its images in the order normal, disabled, hover, pressed and
 * paints them in layers.
 */
package com.samsung.gwd.ui.customcontrols;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ImageButton2 extends ImageButton {

	public ImageButton2(Composite parent, int style, Image imageNor, Image imageDim, Image imageOver, Image imagePress) {
		// Reorders the arguments into the parent's normal, hover, pressed, disabled order.
		super(parent, style, imageNor, imageOver, imagePress, imageDim);
	}

	@Override
	public void paintControl(PaintEvent e){
			
		if(mouseDown){
			e.gc.drawImage(imgPress, 0, 0);
		}else if(mouseOver){
		
			e.gc.drawImage(imgOver, 0, 0);
		}
		
		// getEnabled reads only this control's own flag, not its parents'. The normal or disabled
		// image is drawn after any pressed or hover image, at the same origin.
		if(getEnabled()) {
		
			e.gc.drawImage(imgNor, 0, 0);
		}else{
			e.gc.drawImage(imgDim, 0, 0);
		}
			
	};
			

}
