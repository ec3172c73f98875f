/*
 * An image-only push button that draws one of four images according to enabled, pressed and hover
 * state. It runs a command handler when a press is released inside the control. The class
 * registers itself as its own paint, mouse and mouse-track listener. The flags set in the mouse
 * callbacks are read by paintControl on the next redraw. Images are drawn at the origin and are
 * not scaled to the control's size.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.utils.EasyExecute;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ImageButton extends WCanvas {

	Image imgNor;
	Image imgOver;
	Image imgPress;
	Image imgDim;

	AbstractHandler handler;
	boolean mouseDown = false;
	boolean mouseOver = false;
	

	public ImageButton(Composite parent, int style) {
		super(parent, style);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
	}

	public ImageButton(Composite parent, int style, Image imageNor, Image imageOver, Image imagePress){
		// When no separate disabled image is given, the normal image is reused for the disabled
		// state.
		this(parent, style, imageNor, imageOver, imagePress, imageNor);
	}
	public ImageButton(Composite parent, int style, Image imageNor, Image imageOver, Image imagePress, Image imageDim) {
		this(parent, style);
		imgNor = imageNor;
		imgOver = imageOver;
		imgPress = imagePress;
		imgDim = imageDim;
	}

	@Override
	public void paintControl(PaintEvent e){
		// State priority is disabled first, then pressed, then hover, then normal.
		if(!isEnabled()){
			e.gc.drawImage(imgDim, 0, 0);
		}else{
			if(mouseDown){
				e.gc.drawImage(imgPress, 0, 0);
			}else if(mouseOver){
				e.gc.drawImage(imgOver, 0, 0);
			}else{
				e.gc.drawImage(imgNor, 0, 0);
			}
		}
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// The handler runs only if the release point lies strictly inside the control, so dragging
		// off before releasing cancels the click. A release on column 0 or row 0 also does not
		// fire.
		if(handler != null && e.x > 0 && e.y > 0 && e.x < getBounds().width && e.y < getBounds().height){ 
			EasyExecute.execute(handler);
		}
		// The handler may dispose this button, and calling redraw on a disposed widget throws,
		// hence the check.
		if(!isDisposed()) {			
			mouseDown = false;
			redraw();
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Any mouse button shows the pressed image.
		mouseDown = true;
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Repaint so the disabled image appears or disappears at once.
		redraw();
	}
	
	public void setImage(Image imageNor, Image imageOver, Image imagePress, Image imageDim){
		imgNor = imageNor;
		imgOver = imageOver;
		imgPress = imagePress;
		imgDim = imageDim;
		redraw();
	}
	
	public void setImage(Image imageNor, Image imageOver, Image imagePress){
		setImage(imageNor,imageOver,imagePress,imageNor);
	}
	
	public void setHandler(AbstractHandler handler){
		this.handler = handler;
	}
}
