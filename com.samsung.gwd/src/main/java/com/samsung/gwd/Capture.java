/*
 * Renders a ModelRoot into an SWT image by opening an invisible off-screen shell that hosts a
 * GraphicalViewer, then pumping the display's event loop until the viewer has painted. A GC on the
 * shell acts only as a done flag: the paint listener's queued task paints the figures into the
 * image and disposes it, and a ten-second timer disposes it if no paint arrives.
 * captureGraphicalViewer draws at double scale and resizes; captureAndSave draws at device size
 * and hands off to saveScreenShot. getOPR captures the current project and scores pixel brightness
 * through calculateOPR.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.RM;

import java.util.Arrays;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class Capture {
	public static Image captureGraphicalViewer(final ModelRoot root, final DeviceSpec deviceSpec, EditPartFactory editPartFactory, int size) {
		final Shell shell = new Shell(Application.getMainShell(), SWT.APPLICATION_MODAL | SWT.TOOL);
		int width = deviceSpec.screenWidth * 2;
		int height = deviceSpec.screenHeight * 2;
		// The shell sits off-screen at y -2000 and is sized so that its client area, not its outer
		// bounds, is width by height; the trim added is outer bounds minus client area.
		shell.setBounds(0, -2000, width + shell.getBounds().width
				- shell.getClientArea().width, height + shell.getBounds().height
						- shell.getClientArea().height);
		// Alpha 0 keeps the open shell invisible while its canvas still receives paint events.
		shell.setAlpha(0);
		final GC gc = new GC(shell);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		final Image capturedImage = new Image(Application.getDisplay(), width, height);
		final GraphicalViewer viewer = new GraphicalViewer(true);
		final Composite bg = new Composite(shell, SWT.NONE);
		// Zoom 2.0 matches the doubled width and height, so the whole screen fills the canvas.
		viewer.setZoomScale(2.0d);
		viewer.createControl(bg);
		viewer.setEditPartFactory(editPartFactory);
		viewer.getControl().setBackground(RM.getColor(0, 0, 0));
		viewer.getControl().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The paint runs later on the UI thread, after the current paint pass. The first
				// run that finds gc alive paints and disposes gc, so later paint events do nothing
				// further.
				Application.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (gc.isDisposed()) {
							return;
						}
						paintFigures(viewer, capturedImage);
						gc.dispose();
					}
				});
			}
		});
		((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
		bg.setBounds(0, 0, width, height);
		viewer.getControl().setBounds(0, 0, width, height);

		shell.open();
		// Contents are set after the shell is open and sized, and redraw queues the paint that
		// fires the listener.
		viewer.setContents(root);

		viewer.getControl().redraw();

		// give up waiting for the paint after 10 seconds
		Application.getDisplay().timerExec(10000, new Runnable() {
			@Override
			public void run() {
				// If no paint has come within 10000 ms this ends the wait; capturedImage has then
				// not been painted into.
				if (!gc.isDisposed())
					gc.dispose();
			}
		});

		// Pumps events on the calling thread, so the caller must be on the display thread; it
		// blocks until the paint task or the timer disposes gc.
		while (!gc.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch())
				Application.getDisplay().sleep();
		}
		

		// Viewer and shell are released before scaling; capturedImage stays alive and is wrapped
		// in CImage.
		viewer.getControl().dispose();
		shell.close();
		shell.dispose();
		CImage cImg = new CImage(capturedImage);
		
		if (deviceSpec.screenType == DeviceSpec.CIRCLE) {
			// applyRoundMask accepts only its listed resolutions and returns null for any other
			// size.
			cImg = applyRoundMask(cImg, size);
		} else {
			// Non-circle screens keep their aspect ratio: a 360x480 screen is captured at 720x960,
			// so size 512 gives ratio 512/960 and width 384.
			double ratio = (double)size / height;
			int nw = (int) (width * ratio);
			
			cImg.resize(nw, 512, true);
		}
		
		return cImg.getImage();
	}
	/**
	 * Same off-screen capture at native device size without zoom; the result is masked or kept by
	 * saveScreenShot with resize false, and written to path unless path is null.
	 */
	public static Image captureAndSave(ModelRoot root, final DeviceSpec deviceSpec, String path, EditPartFactory editPartFactory) {
		final Shell shell = new Shell(Application.getMainShell(), SWT.APPLICATION_MODAL | SWT.TOOL);
		shell.setBounds(-1000, -1000, deviceSpec.screenWidth + shell.getBounds().width
				- shell.getClientArea().width, deviceSpec.screenHeight + shell.getBounds().height
						- shell.getClientArea().height);
		shell.setAlpha(0);
		final GC gc = new GC(shell);
		final Image capturedImage = new Image(Application.getDisplay(), deviceSpec.screenWidth, deviceSpec.screenHeight);
		final GraphicalViewer viewer = new GraphicalViewer();
		final Composite bg = new Composite(shell, SWT.NONE);
		viewer.createControl(bg);
		viewer.setEditPartFactory(editPartFactory);
		viewer.getControl().setBackground(RM.getColor(0, 0, 0));
		viewer.getControl().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Application.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (gc.isDisposed()) {
							return;
						}
						paintFigures(viewer, capturedImage);
						gc.dispose();
					}
				});
			}
		});
		((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
		bg.setBounds(0, 0, deviceSpec.screenWidth, deviceSpec.screenHeight);
		viewer.getControl().setBounds(0, 0, deviceSpec.screenWidth, deviceSpec.screenHeight);

		shell.open();
		viewer.setContents(root);

		viewer.getControl().redraw();

		// give up waiting for the paint after 10 seconds
		Application.getDisplay().timerExec(10000, new Runnable() {
			@Override
			public void run() {
				if (!gc.isDisposed())
					gc.dispose();
			}
		});

		while (!gc.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch())
				Application.getDisplay().sleep();
		}

		viewer.getControl().dispose();
		shell.close();
		shell.dispose();

		return saveScreenShot(capturedImage, deviceSpec, path, false);
	}

	/**
	 * Paints the viewer's figures into image. Unlike a copy from the screen, this also works where
	 * the off-screen shell has no pixels to copy (X11). The root figure has no colour of its own:
	 * on screen it fills with the canvas's background, so the image's GC takes that background too.
	 */
	public static void paintFigures(GraphicalViewer viewer, Image image) {
		GC imageGC = new GC(image);
		imageGC.setAntialias(SWT.ON);
		imageGC.setInterpolation(SWT.HIGH);
		imageGC.setBackground(viewer.getControl().getBackground());
		SWTGraphics graphics = new SWTGraphics(imageGC);
		((FigureCanvas) viewer.getControl()).getLightweightSystem().getRootFigure().paint(graphics);
		// The SWTGraphics draws through imageGC, so it is disposed first; releasing both ends this
		// call's hold on the image.
		graphics.dispose();
		imageGC.dispose();
	}

	/**
	 * With resize, circle captures become 512x512 with the 512 mask and other shapes 512 high with
	 * width scaled; without resize, circles keep device size with the default mask and other
	 * shapes stay as captured. The mask's alpha array must match the resized pixel count.
	 */
	private static Image saveScreenShot(Image capturedImage, final DeviceSpec deviceSpec, String path, boolean resize) {
		CImage cImg = new CImage(capturedImage);
		if (deviceSpec.screenType == DeviceSpec.CIRCLE) {
			Image maskImage = null;
			if (resize) {
				maskImage = RM.getPluginImage("bg_build_unshow_mask_512.png");
				cImg.resize(512, 512);
			} else {
				maskImage = RM.getPluginImage("bg_build_unshow_mask.png");
				cImg.resize(deviceSpec.screenWidth, deviceSpec.screenHeight);
			}
			cImg.setAlphaMask(maskImage.getImageData().alphaData);		
		} else {
			if (resize) {
				// For example a 216x432 band gives ratio 512/432 and width 256.
				double ratio = 512.0 / deviceSpec.screenHeight;
				int nw = (int) (deviceSpec.screenWidth * ratio);

				cImg.resize(nw, 512, true);
			}

		}

		capturedImage = cImg.getImage();
		// A null path skips saving; the image is returned either way.
		if (path != null)
			ImageUtil.save(capturedImage, path, SWT.IMAGE_PNG);
		Application.LOGGER.error("icon file saved : " + path);//$NON-NLS-1$
		
		return capturedImage;
	}
	
	/**
	 * Scores brightness as a percent of the maximum, to one decimal, over the pixels the mask
	 * keeps. Width and height come from the current project's device spec, not from image, so
	 * image and mask are both read as screenWidth by screenHeight.
	 */
	private static double calculateOPR(Image image, Image mask, boolean isAODLow) {
		long totalPixels = 0;
		long efficientPixels = 0;
		long pixelVal = 0;

		ImageData imageData = image.getImageData();
		ImageData maskImageAlphaData = mask.getImageData();
		byte[] alphaData = maskImageAlphaData.alphaData;

		// Band screens count every pixel and ignore the mask.
		boolean applyMask = (Project.getCurrent().getDeviceSpec().screenType != DeviceSpec.BAND);
		for(int row = 0; row < Project.getCurrent().getDeviceSpec().screenHeight; row++) {
			for (int col = 0; col < Project.getCurrent().getDeviceSpec().screenWidth; col++) {
				// only fully opaque mask pixels count, except on band devices
				if (applyMask == false || alphaData[(row * Project.getCurrent().getDeviceSpec().screenWidth + col)] == (byte) 0xFF) {
					totalPixels++;				
		
					RGB rgb = imageData.palette.getRGB(imageData.getPixel(col, row));
					
					// Low mode counts only each channel's top bit, so a channel adds 0 or 128: a
					// pixel (200, 100, 50) adds 128 here, and 350 in normal mode.
					if(isAODLow)
						pixelVal = (rgb.blue & 0x80) + (rgb.green & 0x80) + (rgb.red & 0x80);
					else
						pixelVal = rgb.blue + rgb.green + rgb.red;
					
					efficientPixels += pixelVal;
				}
			}
		}

		// Percent of 3*128 per pixel in low mode, 3*255 otherwise, rounded to tenths: one white
		// and one black pixel in normal mode give 76500/1530 = 50.0. With no counted pixels 0/0.0
		// is NaN, Math.round gives 0, and 0.0 is returned.
		if(isAODLow)
			return Math.round(efficientPixels * 100 / (double)(totalPixels * 3 * 128) * 10.0d) / 10.0d;

		return Math.round(efficientPixels * 100 / (double)(totalPixels * 3 * 255) * 10.0d) / 10.0d;
	}

	/**
	 * AMBIENT_MODE_LOW_COLOR selects the low-AOD scoring. The capture is not saved because path is null.
	 */
	public static double getOPR(int ambientMode) {
		// Captured at device size and scored with the default mask for every shape; band screens
		// skip the mask inside calculateOPR.
		return calculateOPR(
							captureAndSave(Project.getCurrent().getModelRoot(ambientMode), Project.getCurrent().getDeviceSpec(), null, new RunEditPartFactory()), 
							RM.getPluginImage("bg_build_unshow_mask.png"), (ambientMode == Project.AMBIENT_MODE_LOW_COLOR));
		
	}
	
	/**
	 * Resizes the image to the chosen mask's own size and takes its alpha data, so the output size
	 * follows the mask file; returns null without touching the image when resolution is not
	 * listed.
	 */
	private static CImage applyRoundMask(CImage capturedImage, int resolution) {
		
		Image maskImageSrc = null;
		final int[] PREDEFINED_RESOLUTION = { 150, 155, 160, 170, 176, 360, 512 };
		
		// binarySearch is valid because the list is ascending; a new entry must keep that order
		// and also get its own case below.
		if(Arrays.binarySearch(PREDEFINED_RESOLUTION, resolution) < 0)
			return null;
		switch(resolution) {
		case 150 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_150.png");
			break;
		case 155 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_155.png");
			break;
		case 160 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_160.png");
			break;
		case 170 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_170.png");
			break;
		case 176 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_176.png");
			break;
		case 360 : 
			// 360 uses the mask with no size suffix, the same one saveScreenShot applies at device
			// size.
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask.png");
			break;
		case 512 : 
			maskImageSrc = RM.getPluginImage("bg_build_unshow_mask_512.png");
			break;
		}
		capturedImage.resize(maskImageSrc.getImageData().width, maskImageSrc.getImageData().height);
		capturedImage.setAlphaMask(maskImageSrc.getImageData().alphaData);
		
		return capturedImage;
	}
}
