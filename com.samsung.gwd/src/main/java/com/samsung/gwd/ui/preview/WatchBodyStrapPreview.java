/*
 * Shows a watch body over its strap, centred, with previous and next buttons at the left and right
 * edges for switching straps. Each button is a CLabel whose own paint listener picks an icon from
 * hover, pressed and changeability flags; its mouse listeners set those flags and then redraw it.
 * Releasing a button steps the strap in the shared PreviewWatchInfo. setWatchStrap then takes the
 * new image names and recomputes whether switching is possible. The composite paints the two
 * images only when the open project's device is circular.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class WatchBodyStrapPreview extends Composite implements PaintListener, DisposeListener {
	PreviewDataSet previewDataSet = null;

	private String watchImageName;
	private String strapImageName;

	CLabel lblStrapPrev;
	CLabel lblStrapNext;
	
	/**
	 * The pressed and hover flags are written only by the matching label's mouse listeners and
	 * read only by that label's painter.
	 */
	boolean bPressedStrapPrev;
	boolean bHoverStrapPrev;
	boolean bPressedStrapNext;
	boolean bHoverStrapNext;
	
	/**
	 * Starts true, so the buttons paint enabled until the first setWatchStrap sets this from the
	 * strap count.
	 */
	boolean isStrapChangeable = true;
	
	PreviewWatchInfo previewWatchInfo = PreviewWatchInfo.getInstance();
	
	public WatchBodyStrapPreview(Composite parent, int style) {
		super(parent, style);
		previewDataSet = PreviewDataSet.getInstance();
		addPaintListener(this);
		addDisposeListener(this);
		
		lblStrapPrev = new CLabel(this, SWT.NONE);
		lblStrapPrev.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				// The order of the checks sets precedence: dim beats pressed, and pressed beats
				// hover. A watch with one strap therefore shows the dim icon whatever the mouse
				// does.
				Image iconImage = null;
				if(!isStrapChangeable) {
					iconImage = RM.getPluginImage("btn_strap_previous_dim.png");
				} else if(bPressedStrapPrev) {
					iconImage = RM.getPluginImage("btn_strap_previous_pre.png");
				} else if(bHoverStrapPrev) {
					iconImage = RM.getPluginImage("btn_strap_previous_over.png");
				} else {
					iconImage = RM.getPluginImage("btn_strap_previous_nor.png");
				}
				
				// Drawn at x 1, y 0 inside the label at the image's own size, with no scaling to
				// the label.
				e.gc.drawImage(iconImage, 1, 0);
			}
		});
		lblStrapPrev.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}
			@Override
			public void mouseExit(MouseEvent e) {
				bHoverStrapPrev = false;
				lblStrapPrev.redraw();
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				bHoverStrapPrev = true;
				lblStrapPrev.redraw();
			}
		});
		lblStrapPrev.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedStrapPrev = true;
				lblStrapPrev.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
				// The click counts on release, not on press; the pressed flag is cleared and the
				// label redrawn first so the icon goes back to hover or normal.
				bPressedStrapPrev = false;
				lblStrapPrev.redraw();
				onPrevStrapButtonClicked();
			}
		});

		lblStrapNext = new CLabel(this, SWT.NONE);
		lblStrapNext.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);

				Image iconImage = null;
				if(!isStrapChangeable) {
					iconImage = RM.getPluginImage("btn_strap_next_dim.png");
				} else if(bPressedStrapNext) {
					iconImage = RM.getPluginImage("btn_strap_next_pre.png");
				} else if(bHoverStrapNext) {
					iconImage = RM.getPluginImage("btn_strap_next_over.png");
				} else {
					iconImage = RM.getPluginImage("btn_strap_next_nor.png");
				}
				
				e.gc.drawImage(iconImage, 1, 0);
			}		
		});
		lblStrapNext.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}			
			@Override
			public void mouseExit(MouseEvent e) {
				bHoverStrapNext = false;
				lblStrapNext.redraw();
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				bHoverStrapNext = true;
				lblStrapNext.redraw();
			}
		});
		lblStrapNext.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedStrapNext = true;
				lblStrapNext.redraw();
			}
			@Override
			public void mouseUp(MouseEvent e) {
				bPressedStrapNext = false;
				lblStrapNext.redraw();
				// Same release-triggered step as the previous button, but forward instead of back.
				onNextStrapButtonClicked();
			}
		});
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		// Routes through the four-int overload so the buttons are laid out whichever overload is
		// called.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		// Buttons are fixed at 20 by 40 pixels and centred vertically. With a width of 400 and a
		// height of 500, previous sits at (0, 230) and next at (380, 230).
		int buttonWidth = 20;
		int buttonHeight = 40;

		lblStrapPrev.setBounds(0, (height - buttonHeight) / 2, buttonWidth, buttonHeight);
		lblStrapNext.setBounds(width - buttonWidth, (height - buttonHeight) / 2, buttonWidth,
				buttonHeight);
	}	

	public void widgetDisposed(DisposeEvent e) {
		// Removes the self-registration made in the constructor.
		removePaintListener(this);
	}

	public void paintControl(PaintEvent e) {
		// Images are drawn only when a project is open and its device is a circle.
		// Otherwise nothing is painted here.
		if( (Project.getCurrent() != null) && (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE)) {	
			e.gc.setAntialias(SWT.ON);
			e.gc.setInterpolation(SWT.HIGH);
			
			// Both images are centred on a 260 by 452 area, so a 400 by 500 composite draws them
			// at (70, 24). The strap is drawn first so the watch body covers it.
			e.gc.drawImage(RM.getPluginImage(strapImageName), (getBounds().width - 260) / 2,
					(getBounds().height - 452) / 2);
			
			e.gc.drawImage(RM.getPluginImage(watchImageName), (getBounds().width - 260) / 2,
					(getBounds().height - 452) / 2);						
		}
	}

	public void setWatchStrap(String watchImageName, String strapImageName)
	{
		// paintControl draws the images named here, so this should run before the first paint on a
		// circular device. It redraws only the two buttons, not the composite itself.
		this.watchImageName = watchImageName;
		this.strapImageName = strapImageName;
		
		// strap change buttons are enabled only when the watch has more than one strap
		isStrapChangeable = (previewWatchInfo.getCurrentWatchStrapCount() > 1);
		
		lblStrapPrev.redraw();
		lblStrapNext.redraw();
	}
	
	private void onNextStrapButtonClicked() {		
		// After the step, the current names are read back and passed through setWatchStrap. The
		// explicit redraw then repaints the images, since setWatchStrap redraws only the buttons.
		previewWatchInfo.setNextStrap();
		setWatchStrap(previewWatchInfo.getCurrentWatchImageName(),
				previewWatchInfo.getCurrentStrapImageName());
		redraw();
	}

	private void onPrevStrapButtonClicked() {
		previewWatchInfo.setPrevStrap();
		setWatchStrap(previewWatchInfo.getCurrentWatchImageName(),
				previewWatchInfo.getCurrentStrapImageName());
		redraw();
	}
}
