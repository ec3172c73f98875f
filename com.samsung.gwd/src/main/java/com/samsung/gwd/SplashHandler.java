/*
 * Shows the startup splash as two stacked shells: a splash shell centred on a monitor with a
 * random background and four text widgets, and a borderless shell clipped to the opaque pixels of
 * a watch image that overhangs the splash. init builds the splash first, because its position sets
 * splashImageX/Y, which the watch placement then reads. The watch shell paints a screen capture of
 * what lies beneath it, then the watch, and then, when one is found, a recent project's thumbnail
 * as the face. updateLoadingText swaps the progress bar image and repaints the loading line while
 * startup goes on, and dispose releases the extra shells, images and region held here.
 */
package com.samsung.gwd;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.splash.AbstractSplashHandler;

public class SplashHandler extends AbstractSplashHandler {
	
	/**
	 * shell is the splash shell handed to init; every text widget and the watch shell are created
	 * as its children.
	 */
	private Shell shell;
	private Display display;
	private Monitor monitor;
	
	/**
	 * auxShell holds the shaped watch window; shadowShell is the splash's parent shell, given the
	 * same bounds and shown together with it.
	 */
	private Shell auxShell;
	private Shell shadowShell;
	
	/**
	 * These are created here and released in dispose; watchRegion is the shape applied to
	 * auxShell.
	 */
	private Image watchImage;
	private Image splashImage;
	private Image captureImage;
	private Region watchRegion;
	
	/**
	 * Set by getWatchfaceImage to show whether any recent project exists.
	 */
	private boolean showUserWatchfaceImage;
	private Image watchfaceImage;
	private ImageData watchfaceImageData;
	/**
	 * The face position is in watch image coordinates, not screen coordinates.
	 */
	private final static int watchfaceImageLocX = 77;
	private final static int watchfaceImageLocY = 166;
	
	private StyledText contentsTitle;
	private StyledText contentsVersion;
	private StyledText contentsLoading;
	private StyledText contentsCopyright;
	
	/**
	 * Combined by getLoadingText into the visible line, e.g. "Loading config... 10%".
	 */
	private String loadingText;
	private int progressPercent;
	private Image progressBarImage;
	
	/**
	 * Screen coordinates of the top-left corners of the splash and watch shells, filled in by the
	 * two bounds setters.
	 */
	private int splashImageX;
	private int splashImageY;
	private int watchImageX;
	private int watchImageY;
	
	/**
	 * Watch pixels with alpha 70 or less fall outside the shell region.
	 */
	private static final int ALPHA_MARGIN = 70;
	private static final int contentsLocX = 165;
	private static final int contentsLocY = 87;
	private static final int contentsWidth = 412;
	private static final int contentsHeight = 266;
	/**
	 * Text positions are relative to the splash shell, because the widgets are its children.
	 */
	private static final int textTitleLocX = 165;
	private static final int textTitleLocY = 87;
	private static final int textTitleWidth = 412;
	private static final int textTitleHeight = 36;
	private static final int textVersionLocX = 165;
	private static final int textVersionLocY = 123;
	private static final int textVersionWidth = 412;
	private static final int textVersionHeight = 24;
	private static final int textLoadingLocX = 165;
	private static final int textLoadingLocY = 178;
	private static final int textLoadingWidth = 412;
	private static final int textLoadingHeight = 24;
	private static final int progressLocX = 165;
	private static final int progressLocY = 202;
	private static final int progressWidth = 412;
	private static final int progressHeight = 3;
	private static final int textCopyrightLocX = 165;
	private static final int textCopyrightLocY = 333;
	private static final int textCopyrightWidth = 412;
	private static final int textCopyrightHeight = 20;
	/**
	 * Offset of the watch from the splash's top-left corner; the negative values place it partly
	 * left of and above the splash.
	 */
	private static final int watchLocX = -181;
	private static final int watchLocY = -60;
	
	private String getSplashImagePath() {
		// The int is in [0, MAX_VALUE-1], never negative, so % 4 yields 0..3 and the default
		// covers 3.
		int index = (int)(Math.random() * (Integer.MAX_VALUE) ) % 4;
		
		switch (index) {
		case 0:
			return "splash/bg_splash_gear_watch_01.png";
		case 1:
			return "splash/bg_splash_gear_watch_02.png";
		case 2:
			return "splash/bg_splash_gear_watch_03.png";
		default:
			return "splash/bg_splash_gear_watch_04.png";
		}
	}
	
	/**
	 * Math.random() times MAX_VALUE stays below MAX_VALUE, so the cast gives a non-negative int,
	 * and its parity chooses between the two watch images.
	 */
	private String getWatchImagePath() {
		int index = (int)(Math.random() * (Integer.MAX_VALUE) );		

		if (index % 2 == 0) {
			return "splash/AnalogUtility.png";
		} else {
			return "splash/Tomcat.png";
		}
	}
	
	private String getDefaultWatchfaceImagePath() {
		// The remainder is 0..11, so the default branch covers 11.
		int index = (int)(Math.random() * (Integer.MAX_VALUE) ) % 12;
		
		switch (index) {
		case 0:
			return "splash/watchface/com.samsung.watchface-solis-c1.png";
		case 1:
			return "splash/watchface/com.samsung.watchface-solis-c2.png";
		case 2:
			return "splash/watchface/com.samsung.watchface-solis-c3.png";
		case 3:
			return "splash/watchface/com.samsung.watchface-solis-c4.png";
		case 4:
			return "splash/watchface/com.samsung.watchface-solis-e1.png";
		case 5:
			return "splash/watchface/com.samsung.watchface-solis-u1.png";
		case 6:
			return "splash/watchface/com.samsung.watchface-solis-u2.png";
		case 7:
			return "splash/watchface/com.samsung.watchface-solis-u3.png";
		case 8:
			return "splash/watchface/com.samsung.watchface-solis-u5.png";
		case 9:
			return "splash/watchface/com.samsung.watchface-solis-u6.png";
		case 10:
			return "splash/watchface/com.samsung.watchface-solis-u8.png";
		default:
			return "splash/watchface/com.samsung.watchface-solis-u9.png";
		}
	}
	
	/**
	 * A file must exist for every percent passed in, e.g. 10 gives "splash/progressbar_10.png".
	 */
	private String getProgressBarImagePath(int percent){
		return "splash/progressbar_" + percent + ".png";
	}
	
	private String getLoadingText() {
		return loadingText + " " + progressPercent + "%";
	}
	
	private String getVersionText() {
		return "Beta version " + VersionControl.getBundleNumbericVersion();
	}
	
	@Override
	public void init(Shell splash) {
		super.init(splash);
		
		// The parent is cast to Shell, so a parent of any other widget type throws
		// ClassCastException here.
		this.shell = splash;
		this.shadowShell = (Shell)splash.getParent();
		this.display = splash.getDisplay();
		
		this.shell.setCursor(C.WAIT_CURSOR);
		this.shadowShell.setCursor(C.WAIT_CURSOR);

		// This text and 10% stay visible until the first updateLoadingText call.
		loadingText = "Loading config...";
		progressPercent = 10;
		// Loaded before any widget exists because the loading text's paint listener draws it.
		this.progressBarImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.samsung.gwd", getProgressBarImagePath(progressPercent)).createImage();
		
		// Short-circuit: the watch is drawn only after the splash succeeded, because its position
		// is derived from splashImageX/Y set there.
		if (!drawSplashImage() || !drawWatchImage()) {
			Application.LOGGER.error("Failed to init splash image");
			// dispose releases only what was created before the failing step, since each of its
			// fields is null-checked.
			this.dispose();
		}
	}
	
	/**
	 * Returns false when the descriptor or the image is null; otherwise it sizes both shells to
	 * the image and adds the four text widgets.
	 */
	private boolean drawSplashImage() {
		final ImageDescriptor splashImageDesc;
		
		splashImageDesc = AbstractUIPlugin.imageDescriptorFromPlugin("com.samsung.gwd", getSplashImagePath());
		
		if(splashImageDesc != null) {
			splashImage =  splashImageDesc.createImage();
			if(splashImage != null) {
				ImageData imageData = splashImage.getImageData();					
				setSplashShellBounds(imageData.width, imageData.height);
					
				// INHERIT_DEFAULT lets child widgets show the splash background through their own
				// background.
				shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
				shell.setBackgroundImage(splashImage);
				
				contentsTitle = new StyledText(shell, SWT.NULL);
				contentsTitle.setBounds(textTitleLocX, textTitleLocY, textTitleWidth, textTitleHeight);
				contentsTitle.setForeground(RM.getColor(255, 255, 255));
				contentsTitle.setFont(RM.getFont("Calibri Bold", 25, SWT.NORMAL));
				contentsTitle.setText(C.str.APPLICATION_TITLE.toUpperCase());
				// A disabled StyledText takes no focus or input, so the texts only display.
				contentsTitle.setEnabled(false);
				
				contentsVersion = new StyledText(shell, SWT.NULL);
				contentsVersion.setBounds(textVersionLocX, textVersionLocY, textVersionWidth, textVersionHeight);
				contentsVersion.setForeground(RM.getColor(255, 255, 255));
				contentsVersion.setFont(RM.getFont("Calibri", 12, SWT.NORMAL));
				contentsVersion.setText(getVersionText());
				contentsVersion.setEnabled(false);
				
				contentsLoading = new StyledText(shell, SWT.NULL);
				// The extra 3 pixels hold the progress bar, which is drawn at y=24 below the text,
				// matching progressHeight.
				contentsLoading.setBounds(textLoadingLocX, textLoadingLocY, textLoadingWidth, textLoadingHeight + 3);
				contentsLoading.setForeground(RM.getColor(255, 255, 255));
				contentsLoading.setFont(RM.getFont("Calibri", 12, SWT.NORMAL));
				contentsLoading.setText(getLoadingText());
				contentsLoading.setEnabled(false);
				
				contentsLoading.addPaintListener(new PaintListener() {
					@Override
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(progressBarImage, 0, textLoadingHeight);
					}
				});					
				
				contentsCopyright = new StyledText(shell, SWT.NULL);
				contentsCopyright.setBounds(textCopyrightLocX, textCopyrightLocY, textCopyrightWidth, textCopyrightHeight);
				contentsCopyright.setForeground(RM.getColor(255, 255, 255));
				contentsCopyright.setFont(RM.getFont("Calibri", 11, SWT.NORMAL));
				contentsCopyright.setText("\u00a92015-2019 Example Corp. All rights reserved.");
				contentsCopyright.setEnabled(false);
				
				return true;
			}
		}
		return false;
	}		

	private boolean drawWatchImage() {
		// The face is loaded before the watch image; when it is null, watchfaceImageData stays
		// unset and the paint listener skips the face.
		watchfaceImage = getWatchfaceImage();
		
		if (watchfaceImage != null) {
			watchfaceImageData = watchfaceImage.getImageData();
		} 
		
		final ImageDescriptor imageDesc;
		
		imageDesc = AbstractUIPlugin.imageDescriptorFromPlugin("com.samsung.gwd", getWatchImagePath());
		
		if(imageDesc != null) {
			watchImage =  imageDesc.createImage();
			if(watchImage != null) {
				ImageData imageData = watchImage.getImageData();					

				// NO_TRIM gives a window with no title bar or border, so the region alone decides
				// its outline.
				this.auxShell = new Shell(shell, SWT.NO_TRIM);
				this.auxShell.setCursor(C.WAIT_CURSOR);
				
				setAuxShellBounds(imageData.width, imageData.height);
				
				auxShell.setLayout(new FillLayout());
				
				//support transparent png files
				Region region = new Region();
				watchRegion = region;
				Rectangle pixel = new Rectangle(0,0,1,1);

				// Each pixel with alpha above 70 is added as a 1x1 rectangle, offset by the image
				// data's own x and y.
				for (int y = 0; y < imageData.height; y++) {
					for (int x = 0; x < imageData.width; x++) {
						if (imageData.getAlpha(x, y) > ALPHA_MARGIN) {
							pixel.x = imageData.x + x;
							pixel.y = imageData.y + y;
							region.add(pixel);
						}

					}
				}
				
				// drop pixels that have no horizontal or no vertical neighbour
				for (int y = 0; y < region.getBounds().height; y++) {
					// A pixel goes when it lacks both left and right neighbours, or both upper and
					// lower ones; e.g. a one-pixel-wide vertical line is removed even though each
					// of its pixels has neighbours above and below.
					for (int x = 0; x < region.getBounds().width; x++) {
						if (region.contains(region.getBounds().x + x, region.getBounds().y + y) &&
						     ((!region.contains(region.getBounds().x + x - 1, region.getBounds().y + y)
								&& !region.contains(region.getBounds().x + x + 1, region.getBounds().y + y))
								|| (!region.contains(region.getBounds().x + x, region.getBounds().y + y - 1)
								&& !region.contains(region.getBounds().x + x, region.getBounds().y + y + 1)))) {
							pixel.x = region.getBounds().x + x;
							pixel.y = region.getBounds().y + y;
							region.subtract(pixel);
						}
					}
				}
				
				// After this, the shell shows only inside the region, and clicks and paint outside
				// it fall through to what lies below.
				auxShell.setRegion(region);
				
				// The splash shells must be visible and painted before the screen capture below,
				// so the capture holds what lies under the watch.
				shell.setVisible(true);
				shell.update();
				
				shadowShell.setVisible(true);
				shadowShell.update();
				
				// Copies screen pixels at the watch position. The capture becomes the canvas
				// background, so the shaped watch shell looks as if it sits on the splash.
				GC gc = new GC(display);
				Image capture = new Image(display, imageData.width, imageData.height);				
				gc.copyArea(capture, watchImageX, watchImageY);						
				// A GC made on the display is a native resource, so it is disposed once the copy
				// is done.
				gc.dispose();
				captureImage = capture;
				
				// Shown only after the capture, so the watch shell itself is not in it.
				auxShell.setVisible(true);
				auxShell.update();

				// The canvas covers the whole watch shell; its background is the capture and its
				// listener paints over it.
				Canvas auxCanvas = new Canvas(auxShell, SWT.NONE);
				auxCanvas.setBounds(0, 0, imageData.width, imageData.height);
				
				auxCanvas.setBackgroundImage(capture);
				auxCanvas.addPaintListener(new PaintListener() {
					@Override
					public void paintControl(PaintEvent e) {
						// Advanced mode with antialiasing and high interpolation smooths the
						// scaled face and the watch's edges.
						e.gc.setAdvanced(true);
						e.gc.setAntialias(SWT.ON);
						e.gc.setInterpolation(SWT.HIGH);
						e.gc.drawImage(watchImage, 0, 0);
						if (watchfaceImage != null) {
							// The face is scaled from its full size into 192x192 at (77,166)
							// inside the watch image.
							e.gc.drawImage(watchfaceImage, 0, 0, 
									watchfaceImageData.width, watchfaceImageData.height, 
									watchfaceImageLocX, watchfaceImageLocY, 192, 192);
						}
					}
				});
				
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns null with no recent projects, no project of type 1, or no thumbnail. The paint
	 * listener then draws only the watch.
	 */
	private Image getWatchfaceImage() {
		Image watchfaceImage = null;
		
		if (!Config.INSTANCE.getRecentProjects().isEmpty()) {
			Application.LOGGER.info("Get the watchface thumbnail from the previous project.");
			showUserWatchfaceImage = true;
		} else {
			Application.LOGGER.info("There is no recent project. Draw a default watchface image.");
			showUserWatchfaceImage = false;
		}		
				
		if (showUserWatchfaceImage) {
			List<ProjectInfo> rctPrjList = Config.INSTANCE.getRecentProjects();
			List<ProjectInfo> circlePrjList = new ArrayList<ProjectInfo>();
			
			// Only projects whose type equals DeviceSpec.CIRCLE are candidates for the face.
			for (ProjectInfo prj : rctPrjList) {
				if (prj.type == DeviceSpec.CIRCLE) { // circle watch
					circlePrjList.add(prj);
				}
			}
			
			if (circlePrjList.size() > 0) {							
				//pick a random circle project
				int index = (int)(Math.random() * (Integer.MAX_VALUE) ) % circlePrjList.size();
				ProjectInfo prj = circlePrjList.get(index);

				Image image = prj.getThumbnail();
				if (image != null) { //circle screen width: 192								
					// The thumbnail is used whatever its width, since drawing scales it to 192x192
					// anyway.
					if (image.getBounds().width == 192) {
						watchfaceImage = image;
					} else {
						float scale = 192f / image.getBounds().width;
						watchfaceImage = image;

					}
				} else {
					Application.LOGGER.error("Failed to get the project thumbnail. Fall back to a deafult watchface image.");
				}
			} else {
				Application.LOGGER.error("There is no circle project. Fall back to a deafult watchface image.");
			}
		} else {
			// With no recent project the method returns at once with null.
			return watchfaceImage;
		}
		return watchfaceImage;
	}
	
	/**
	 * Takes effect only if called before init, since the monitor is read only while init sizes the
	 * shells.
	 */
	public void setSplashShellMonitor(Monitor monitor) {
		this.monitor = monitor;		
	}
	
	/**
	 * Centres both shells on the chosen monitor, the primary one unless setSplashShellMonitor ran
	 * before init. E.g. client x 0 and width 1920 with a 600-wide image gives x 660.
	 */
	private void setSplashShellBounds(int imageWidth, int imageHeight) {
		
		if(this.monitor == null) {
			this.monitor = this.display.getPrimaryMonitor();
		}
		
		// Integer division is used, so an odd difference rounds the centre down by one pixel.
		splashImageX = this.monitor.getClientArea().x + this.monitor.getClientArea().width / 2 - imageWidth / 2;
		splashImageY = this.monitor.getClientArea().y + this.monitor.getClientArea().height / 2 - imageHeight / 2;
			
		// Both shells get the same bounds, so the shadow shell sits exactly behind the splash.
		shadowShell.setBounds(splashImageX, splashImageY, imageWidth, imageHeight);
		shell.setBounds(splashImageX, splashImageY, imageWidth, imageHeight);
	}
	
	/**
	 * Needs splashImageX/Y already set. E.g. splash at (660,300) puts the watch at (479,240).
	 */
	private void setAuxShellBounds(int imageWidth, int imageHeight) {
		watchImageX = splashImageX + watchLocX;
		watchImageY = splashImageY + watchLocY;
		auxShell.setBounds(watchImageX, watchImageY, imageWidth, imageHeight);
	}
	
	@Override
	public void dispose() {
		// Each field is null-checked because init can stop partway, e.g. when the splash image
		// fails, auxShell and watchImage are never created.
		super.dispose();
		if (auxShell != null) {
			auxShell.dispose();
		}

		if (shadowShell != null) {
			// In SWT, disposing a parent shell also disposes its child shells and widgets, so the
			// splash shell and its texts go with the shadow shell.
			shadowShell.dispose();
		}

		if (splashImage != null) {
			splashImage.dispose();
		}
		if (watchImage != null) {
			watchImage.dispose();
		}
		if (captureImage != null) {
			captureImage.dispose();
		}
		// The bar image may have been replaced by updateLoadingText; the one held at this point is
		// the one released.
		if (progressBarImage != null) {
			progressBarImage.dispose();
		}
		if (watchRegion != null) {
			watchRegion.dispose();
		}
	}
	
	/**
	 * The percent must name an existing progress bar file, as getProgressBarImagePath builds the
	 * name from it.
	 */
	public void updateLoadingText(String text, int percent) {
		progressPercent = percent;
		loadingText = text;
		
		// The old image is disposed before replacement so its handle is not left behind.
		if (progressBarImage != null && !progressBarImage.isDisposed()) {
			progressBarImage.dispose();
			progressBarImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.samsung.gwd", getProgressBarImagePath(progressPercent)).createImage();

		}
		
		// Guards against a loading widget that was never created, because the splash failed, or
		// that is already disposed.
		if (contentsLoading != null && !contentsLoading.isDisposed()) {
			contentsLoading.setText(getLoadingText());
			// update() paints at once, so the new text and bar show without waiting for the event
			// loop.
			contentsLoading.redraw();
			contentsLoading.update();

		}
	}
	
}
