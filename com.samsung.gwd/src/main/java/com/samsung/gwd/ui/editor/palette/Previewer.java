/*
 * Draws a floating 310 by 310 preview: a blank device frame, an optional scaled image, and a mask
 * on top. The image set and drawable area are chosen once from the screen shape. setImage converts
 * the image from device-screen pixels to preview pixels using the current project's screen size,
 * and paintControl centres the result. The panel hides itself on mouse-click and project-closed
 * events and unregisters on dispose.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class Previewer extends Composite implements PaintListener,PropertyChangeListener,DisposeListener {
	/**
	 * Outer size of the panel. The shape-specific sizes below are the drawable area inside it.
	 */
	public static final int WIDTH = 310;
	public static final int HEIGHT = 310;
	public static final int CIRCLE_IMAGE_WIDTH = 298;
	public static final int CIRCLE_IMAGE_HEIGHT = 298;
	public static final int BAND_IMAGE_WIDTH= 149;
	public static final int BAND_IMAGE_HEIGHT = 298;
	public static final int RECT_IMAGE_WIDTH= 223;
	public static final int RECT_IMAGE_HEIGHT = 298;

	private int width;
	private int height;

	private int imageWidth;
	private int imageHeight;
	private Image image;
	private Image maskImage;
	private Image blankImage;

	public Previewer(Composite parent, int style, DeviceSpec deviceSpec) {
		super(parent, style);

		// Any screen type other than circle or band uses the rectangle images and a 223 by 298
		// area.
		if( deviceSpec.screenType == DeviceSpec.CIRCLE )
		{
			this.maskImage = RM.getPluginImage("bg_preview_mask.png");
			this.blankImage = RM.getPluginImage("bg_preview_blank.png");
			imageWidth = CIRCLE_IMAGE_WIDTH;
			imageHeight = CIRCLE_IMAGE_HEIGHT;
		}						
		else if (deviceSpec.screenType == DeviceSpec.BAND)
		{
			this.maskImage = RM.getPluginImage("bg_preview_v_mask.png");
			this.blankImage = RM.getPluginImage("bg_preview_v_blank.png");
			imageWidth = BAND_IMAGE_WIDTH;
			imageHeight = BAND_IMAGE_HEIGHT;
		}
		else
		{
			this.maskImage = RM.getPluginImage("bg_preview_s_mask.png");
			this.blankImage = RM.getPluginImage("bg_preview_s_blank.png");
			imageWidth = RECT_IMAGE_WIDTH;
			imageHeight = RECT_IMAGE_HEIGHT;
		}	
		

		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);

		addPaintListener(this);
		addDisposeListener(this);
		
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);
		Rectangle imgRect = blankImage.getBounds();
		// The blank frame is always stretched into 298 by 298 at x 6, which is (310 - 298) / 2.
		e.gc.drawImage(blankImage, imgRect.x, imgRect.y, imgRect.width, imgRect.height,
				6, 0, 298, 298);
		
		if (image != null) {
			imgRect = image.getBounds();
			// scaled image centered in the preview area
			e.gc.drawImage(image, imgRect.x, imgRect.y, imgRect.width, imgRect.height,
					(imageWidth - width)/2 + (WIDTH-imageWidth)/2, (imageHeight - height)/2, width, height );
		}
		// The mask is drawn last so it sits over both the frame and the image.
		e.gc.drawImage(maskImage, 0, 0);
	}
	
	@Override
	public void setLocation(int x, int y) {
		// If the panel would reach within 26 pixels of the resize handle, it moves up by its own
		// height minus 59 (30 + 18 + 11).
		if (y + this.getBounds().height > UI.getInstance().resize.y - 26) {
			y = y - this.getBounds().height + 30 + 18 + 11;
		}
	    // Applied after the upward move, so the panel never rises above 30 pixels below the
	    // editor's top.
	    if (y < UI.getInstance().editor.y + 30) {
	    	y = UI.getInstance().editor.y + 30;
	    }
			
		super.setLocation(x, y);
	}

	public void setImage(Image image) {
		this.image = image;
		// Needs a non-null image and an open project, since both are read at once. A
		// 180-pixel-wide image on a 360-wide screen in a circle preview gives 180 * 298 / 360 =
		// 149.
		this.width = image.getBounds().width * imageWidth / Project.getCurrent().getDeviceSpec().screenWidth;
		this.height = image.getBounds().height * imageHeight / Project.getCurrent().getDeviceSpec().screenHeight;
	}	

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Both events only hide the panel; the image is kept.
		if (evt.getPropertyName() == "MOUSE_CLICKED")
			this.setVisible(false);
		else if (evt.getPropertyName() == "project.closed")
			this.setVisible(false);
	}	

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
	}
};
