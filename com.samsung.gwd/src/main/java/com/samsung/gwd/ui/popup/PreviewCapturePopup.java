/*
 * Captures the current project's preview as a PNG in the app-data screenshot folder, shows it in a
 * popup, and prints where it was saved. open builds and shows the popup, then calls
 * takeScreenShot. It then runs the event loop until the shell is disposed, so the caller blocks
 * until the popup closes. takeScreenShot names the file from the package name and a timestamp.
 * saveScreenShot renders the image, plain or framed by watch and strap depending on previewMode,
 * keeps it in previewImage for the paint listener and writes it. showImageLocation then fills the
 * text view and makes a band of it open the folder. setPreviewMode must be called before open,
 * since open takes the shot.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.Capture;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.preview.PreviewPart;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PreviewCapturePopup extends AbsCustomPopup implements DisposeListener {

	/**
	 * WIDTH and HEIGHT size parentComp; the capture area is 512 pixels high at y 20, and the
	 * location text sits below it at y 542, 80 pixels high.
	 */
	public static final int WIDTH = 552;
	public static final int HEIGHT = 632;

	public static final String POPUP_TEXT_PART5 = PropertyManager.getString("note");
	public static final String POPUP_TEXT_PART6 = PropertyManager.getString("store_asset_message");
	public static final String POPUP_TEXT_PART7 = PropertyManager.getString("store_asset_creator_link");

	private Composite parentComp;
	private Composite capturePreviewComp;
	private Image previewImage;
	private StyledText imageLocationTextView;

	/**
	 * Both cursors are built on the default device (null) and are disposed in widgetDisposed when
	 * parentComp goes away.
	 */
	private Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW);
	private Cursor localDirectoryCursorHand = new Cursor(null, SWT.CURSOR_HAND);

	// 0: plain capture, 1: capture framed by watch and strap images
	private int previewMode = PreviewPart.PREVIEW_MODE_OFF_WATCH;

	public PreviewCapturePopup(Shell parentShell) {
		super(parentShell, SWT.OK, "Preview capture", WIDTH);
	}

	@Override
	protected void setContentsView(Composite parent) {
		parent.setBackground(C.clr.COMMON_PART_BG);

		parentComp = new Composite(parent, SWT.NONE);
		parentComp.setLocation(0, 0);
		parentComp.setSize(WIDTH, HEIGHT);
		parentComp.setBackground(C.clr.COMMON_PART_BG);
		parentComp.addDisposeListener(this);

		capturePreviewComp = new Composite(parentComp, SWT.NONE);
		capturePreviewComp.setLocation(0, 20);
		capturePreviewComp.setSize(WIDTH, 512);
		capturePreviewComp.setBackground(C.clr.COMMON_PART_BG);
		// Draws the last captured image 20 pixels in from the left; until saveScreenShot has run,
		// previewImage is null and nothing is drawn.
		capturePreviewComp.addPaintListener(e -> {
			if(previewImage != null) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				e.gc.drawImage(previewImage, 20, 0);
			}
		});

		imageLocationTextView = new StyledText(parentComp, SWT.READ_ONLY | SWT.MULTI);
		// y is 20 + 512 + 10 = 542, placing the text just under the capture area.
		imageLocationTextView.setBounds(20, 20 + capturePreviewComp.getBounds().height + 10, 512, 80);
		// Disabled, so the read-only text takes no focus or selection.
		imageLocationTextView.setEnabled(false);
		imageLocationTextView.setFont(C.font.DEFAULT_12_REGULAR);
		imageLocationTextView.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		imageLocationTextView.setJustify(false);
		imageLocationTextView.setWordWrap(true);
		imageLocationTextView.setBackground(C.clr.COMMON_PART_BG);
		imageLocationTextView.setMargins(10, 10, 10, 10);
	}

	@Override
	public int open() {

		super.createPopupView();

		shell.pack();
		shell.setLocation(PopupUtils.getInitialLocation(shell));
		shell.open();
		// The shot is taken after the shell is open and before the loop starts, so the image and
		// message are in place when the loop handles the first paints.
		takeScreenShot();
		// Blocks here, dispatching events, until the popup shell is disposed; result then holds
		// whatever the popup set.
		while (shell != null && !shell.isDisposed()) {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}
		return result;
	}

	public void takeScreenShot() {
		File screenshotFolder = new File(Path.APP_DATA + "screenshot");
		// mkdir creates only the last folder, so Path.APP_DATA itself must already exist.
		if (!screenshotFolder.isDirectory()) {
			screenshotFolder.mkdir();
		}

		Calendar cal = Calendar.getInstance();
		// Builds a yyMMddHHmmss stamp from six two-digit fields; YEAR % 100 keeps two digits, and
		// MONTH + 1 corrects Calendar's zero-based months, so January gives 01.
		String time = String.format("%02d%02d%02d%02d%02d%02d",
									cal.get(Calendar.YEAR) % 100,
									cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.DATE),
									cal.get(Calendar.HOUR_OF_DAY),
									cal.get(Calendar.MINUTE),
									cal.get(Calendar.SECOND));

		// Files are named <package>_<stamp>.png inside the screenshot folder.
		String imgName = screenshotFolder.getAbsolutePath() + File.separator + Project.getCurrent().getManifest().getPackageName() + "_" + time + ".png";

		boolean saved = saveScreenShot(imgName, true);

		String directory = screenshotFolder.getAbsolutePath();
		showImageLocation(directory, imgName, saved);
	}

	private void showImageLocation(String directory, String imgName, boolean saved) {
		// The message key depends on whether the PNG was written; the path is appended either way.
		final String message = PropertyManager.getString(saved ? "image_saved_message" : "image_not_saved_message");

		// Paths over 120 characters are cut to their first 60 plus " ...", so a 130-character path
		// shows as 64 characters; only the shown text changes, and a click still opens the full
		// directory.
		imgName = truncateImageLocation(imgName);
		// The range starts right after the message and covers the shown path, underlined in blue
		// so it reads as a link.
		StyleRange[] styleRange = { new StyleRange() };
		styleRange[0].start = message.length();
		styleRange[0].length = imgName.length();
		styleRange[0].underline = true;
		styleRange[0].foreground = RM.getColor(00, 150, 200);

		final String text = message + imgName;
		if (text != null) {
			imageLocationTextView.setText(text);
			if (styleRange != null) {
				for (StyleRange sr : styleRange) {
					imageLocationTextView.setStyleRange(sr);
				}
			}
		}

		// A click opens the screenshot folder with the system handler only while the hand cursor
		// is set, so the cursor is the hit test that the move listener below keeps up to date.
		parentComp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (parentComp.getCursor() == localDirectoryCursorHand) {
					Program.launch(directory);
				}
			}
		});

		parentComp.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// The hot band is x 20 to 532 and y 580 to 620 in parentComp coordinates, which
				// lies inside the text view's bounds (x 20 to 532, y 542 to 622).
				if (e.x >= 20 && e.x <= 532 && e.y >= 580 && e.y <= 620) {
					parentComp.setCursor(localDirectoryCursorHand);
				} else {
					parentComp.setCursor(cursorNormal);
				}
			}
		});
	}

	/**
	 * Capture screen
	 *
	 * @param path file path
	 * @param resize flag for resizing
	 */
	public boolean saveScreenShot(String path, boolean resize) {
		// Renders the model for the ambient mode currently set in PreviewDataSet.
		ModelRoot modelRoot = Project.getCurrent().getModelRoot(PreviewDataSet.getInstance().getAmbientMode());
		DeviceSpec deviceSpec = Project.getCurrent().getDeviceSpec();

		CImage finalImage = null;
		// On-watch mode builds a transparent 512 by 512 canvas and merges strap, then watch, then
		// the capture, each centered, so later layers paint over earlier ones; a 400-pixel-wide
		// strap lands at x (512 - 400) / 2 = 56.
		if (previewMode == PreviewPart.PREVIEW_MODE_ON_WATCH) {
			int watchScreenWidth = PreviewPart.previewWatchInfo.getCurrentWatchScreenWidth();
			// The capture is rendered at the current watch's screen width.
			Image graphicalViewerImage = Capture.captureGraphicalViewer(modelRoot, deviceSpec, new RunEditPartFactory(), watchScreenWidth);
			int width = 512;
			int height = 512;
			Image watchImage = RM.getPluginImage(PreviewPart.previewWatchInfo.getCurrentWatchImageName());
			Image strapImage = RM.getPluginImage(PreviewPart.previewWatchInfo.getCurrentStrapImageName());

			finalImage = new CImage(new Image(Application.getDisplay(), width, height));
			finalImage.setAlpha(0);
			finalImage.merge(strapImage, (width - strapImage.getBounds().width) / 2, (height - strapImage.getBounds().height) / 2);
			finalImage.merge(watchImage, (width - watchImage.getBounds().width) / 2, (height - watchImage.getBounds().height) / 2);
			finalImage.merge(graphicalViewerImage, (width - graphicalViewerImage.getBounds().width) / 2, (height - graphicalViewerImage.getBounds().height) / 2);

			graphicalViewerImage.dispose();
		}

		if (previewMode == PreviewPart.PREVIEW_MODE_OFF_WATCH) {
			// Off-watch mode renders the capture 512 pixels wide, with no frame.
			Image graphicalViewerImage = Capture.captureGraphicalViewer(modelRoot, deviceSpec, new RunEditPartFactory(), 512);
			finalImage = new CImage(graphicalViewerImage);
			graphicalViewerImage.dispose();
		}

		// previewImage becomes the image the paint listener draws and widgetDisposed frees.
		previewImage = finalImage.getImage();
		capturePreviewComp.redraw();

		// Returns whether CImage.save wrote the file; this chooses the saved or not-saved message.
		return finalImage.save(path);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (previewImage != null && !previewImage.isDisposed()) {
			previewImage.dispose();
		}
		cursorNormal.dispose();
		localDirectoryCursorHand.dispose();
	}

	@Override
	public PopupButton getButton(int id) {
		return null;
	}

	public void setPreviewMode(int previewMode) {
		this.previewMode = previewMode;
	}

	/**
	 * Paths of 120 characters or fewer pass unchanged; longer ones keep only their first 60.
	 */
	private String truncateImageLocation(String location) {
		if (location.length() <= 120) {
			return location;
		}

		return location.substring(0, 60) + " ...";
	}

}
