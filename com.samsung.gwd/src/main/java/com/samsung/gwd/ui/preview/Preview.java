/*
 * Builds the preview window for the open project. It is a panel 368 pixels wide that holds a
 * custom title bar (not on macOS), a capture button, a trigger for the always-on submenu, a GEF
 * viewer showing the model root for the current ambient mode, an info area, a PreviewInjector and
 * a footer. setBounds lays out every child from the device spec's screen size, and getHeight or
 * getAmbientHeight give the matching total height. EventManager events drive the window: time
 * ticks refresh the viewer and, in ambient mode, measure the on-pixel ratio from a capture and
 * warn above the limit, while mode and project events swap the viewer contents and resize the
 * shell. aodAnalyze replays a whole simulated day to build a burn-in map and a min/max report.
 * Project.getCurrent() must be non-null when the widget is built.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ProgressPopup;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Calendar;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Acts as its own paint listener (the title-bar shadow), its own dispose listener (which
 * unregisters events) and its own property-change listener for the six topics registered in the
 * constructor.
 */
public class Preview extends Composite implements PaintListener, PropertyChangeListener, DisposeListener {

	/**
	 * Zero on macOS, where no custom title bar is built; every vertical offset in the layout
	 * starts from this value.
	 */
	private static final int TITLE_BAR_HEIGHT = Application.OSX ? 0 : 30;
	public static final Color COLOR_BACKGROUND = RM.getColor(0x3b, 0x3f, 0x40);
	public static final String POPUP_TEXT_PART1 = "Current OPR(On Pixel Ratio) of Always-on state is too high. " +
			"This may cause wrong operation on the Gear and your watchface could be rejected from the seller office.";
	public static final String POPUP_TEXT_PART2 = " No more than 15%";
	public static final String POPUP_TEXT_PART3 = " of OPR is allowed.\r\n\r\n" +
			"Please visit our developer site to get more details.\r\n";
	public static final String POPUP_TEXT_PART4 = "https://developer.example/gear/design/home-structure/watch-face";
	/**
	 * Threshold in percent, used both for the label colour and for the warning popup; the figure
	 * in POPUP_TEXT_PART2 is written separately and is not derived from this constant.
	 */
	public static final int OPR_LIMIT = 15;

	/**
	 * True while the injector and footer are shown; shell sizing subtracts injector height plus
	 * footer height when it is false.
	 */
	boolean showInjector = true;

	/**
	 * Walks up the parent chain of the shell. Returns true only for a strict descendant, since a
	 * shell is not its own descendant. Returns false for a null descendant or once a parent is not
	 * a Shell. The ancestor must be non-null because equals is called on it.
	 */
	private static boolean descendantOf(Shell ancestor, Shell descendant) {
		if (descendant == null)
			return false;
		if (ancestor.equals(descendant.getParent()))
			return true;
		else if (descendant.getParent() instanceof Shell)
			return descendantOf(ancestor, (Shell) descendant.getParent());
		else
			return false;
	}

	/**
	 * Drag state for the title bar: whether the button is held, and the press point in label
	 * coordinates.
	 */
	boolean mouseDown = false;
	CLabel lblClose;
	int xPos = 0;
	int yPos = 0;
	AlwaysOnSubmenu submenu;

	CLabel lblCaptureBg;
	CLabel lblSettingBg;
	CLabel lblAmbientBg;
	CLabel lblOnPixelRatio;
	CLabel lblOPR;
	/**
	 * Results of aodAnalyze. minOpr starts at 100 and maxOpr at 0, so the first sample replaces
	 * both. maxOprTime records the simulated time of the highest sample.
	 */
	double minOpr;
	double maxOpr;
	double opr;
	Calendar maxOprTime;
	/**
	 * Sum of normalised brightness per pixel, indexed [y][x], with each sample adding 0 to 1.
	 * aodAnalyze allocates it and only getOnPixelRatio(true) fills it, so after burnInCheckCount
	 * samples a cell lies between 0 and burnInCheckCount.
	 */
	double[][] burnInMap;
	int burnInCheckCount;
	/**
	 * drawOpr flips on each over-limit measurement to make the label blink. oprWarning allows one
	 * popup until the ratio drops back below the limit or a project is opened.
	 */
	boolean drawOpr;
	boolean oprWarning = true;

	Label lblAnalyze;
	Composite compInfo;
	CLabel lblCaptureSize;
	CLabel lblDevice;
	CLabel lblCaptureSizeValue;
	CLabel lblDeviceName;
	CLabel lblTargetDevice;
	WCombo comboTargetDevice;
	boolean bPressedCaptureBg;
	boolean bPressedAmbientBg;
	CLabel lblShowHide;
	/**
	 * Alpha mask that getOnPixelRatio uses to choose which pixels count; its alpha data must cover
	 * screenWidth x screenHeight.
	 */
	Image maskImage = RM.getPluginImage("bg_build_unshow_mask.png");
	Composite compViewer;
	PreviewInjector componentInjector;
	Composite compFooter;
	/**
	 * Static, so this field holds the viewer of the most recently constructed Preview.
	 */
	public static GraphicalViewer viewer;
	Composite viewerBg;
	PreviewFilterGef compRunFilterGef;
	boolean running = false;
	int height;
	int viewerHeight;
	/**
	 * Handshake flags for getViewerScreenImage: it raises doCapture and then waits for
	 * isCaptureDone.
	 */
	boolean doCapture = false;
	boolean isCaptureDone;
	Image imageCapture;
	/**
	 * Cycles from 0 to 9 on each unpaused time tick; the ambient OPR measurement runs only when it
	 * wraps to 0, that is once every ten ticks.
	 */
	int counter = 0;
	/**
	 * While true, time ticks and mode changes are ignored.
	 */
	private boolean pause = false;

	/**
	 * Registers the six event topics that widgetDisposed later removes, then builds the widget
	 * tree. Bounds set here are provisional; setBounds recomputes them from the device spec.
	 */
	public Preview(Composite parent, int style) {
		super(parent, style);

		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("time.changed", this);

		addPaintListener(this);
		addDisposeListener(this);

		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(COLOR_BACKGROUND);

		if (!Application.OSX) {
			createTitleBar();
		}

		compViewer = new Composite(this, SWT.NONE);
		// The initial height is the screen height plus 8; setBounds replaces it with the full
		// height of the viewer area.
		compViewer.setBounds(0, TITLE_BAR_HEIGHT, 368, Project.getCurrent().getDeviceSpec().screenHeight + 8);
		lblCaptureBg = new CLabel(compViewer, SWT.NONE);
		lblCaptureBg.setBounds(73, 6, 110, 36);
		lblCaptureBg.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				nineCaptureBg.fill(e.gc, new Rectangle(0, 0, 110, 36));
				if (bPressedCaptureBg) {
					e.gc.drawImage(RM.getPluginImage("icn_capture_pre.png"), 39, 3);
				} else {
					e.gc.drawImage(RM.getPluginImage("icn_capture_nor.png"), 39, 3);
				}
			}
		});
		lblCaptureBg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				// Only a press strictly inside the 110x36 face shows the pressed state.
				if (e.x > 0 && e.x < 110) {
					if (e.y > 0 && e.y < 36) {
						bPressedCaptureBg = true;
						lblCaptureBg.redraw();
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				// The capture runs only if the button is also released inside the face, so
				// releasing after dragging off the face does nothing.
				if (e.x > 0 && e.x < 110) {
					if (e.y > 0 && e.y < 36) {
						bPressedCaptureBg = false;
						lblCaptureBg.redraw();
						// Screenshots go to a screenshot folder under Path.APP_DATA, created on
						// first use; mkdir creates only that last folder level.
						File screenshotFolder = new File(Path.APP_DATA + "screenshot");
						if (!screenshotFolder.isDirectory())
							screenshotFolder.mkdir();
						Calendar cal = Calendar.getInstance();
						// Builds a twelve-digit yyMMddHHmmss stamp: % 100 gives a two-digit year,
						// and +1 gives a month counted from one, because Calendar.MONTH counts
						// from zero.
						String time = String.format("%02d%02d%02d%02d%02d%02d",
								cal.get(Calendar.YEAR) % 100, cal.get(Calendar.MONTH) + 1,
								cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
								cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
						String imgName = screenshotFolder.getAbsolutePath() + File.separator
								+ Project.getCurrent().getManifest().getPackageName() + "_"
								+ time + ".png";
						// Saves the image scaled to a height of 512. The popup reports success or
						// failure with the same path, and its NOT_SHOW_AGAIN flag and key let the
						// user hide it for the future.
						boolean saved = saveScreenShot(imgName, true);
						Popup.open(getShell(), Popup.NOT_SHOW_AGAIN | Popup.OK, "capture_complete_popup", Popup.OK, "Notice",
								(saved ? "Image has saved to \r\n" : "Image could not be saved to \r\n") + imgName);
					}
				}
			}
		});
		submenu = new AlwaysOnSubmenu(compViewer, SWT.NONE);
		lblAmbientBg = new CLabel(compViewer, SWT.NONE);
		lblAmbientBg.setBounds(184, 6, 110, 36);
		lblAmbientBg.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				nineGearBg.fill(e.gc, new Rectangle(0, 0, 110, 36));
				if (bPressedAmbientBg) {
					e.gc.drawImage(RM.getPluginImage("icn_ambient_pre.png"), 39, 3);
				} else {
					e.gc.drawImage(RM.getPluginImage("icn_ambient_nor.png"), 39, 3);
				}
			}
		});
		lblAmbientBg.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				// Unlike the capture button, this one does no hit test: any press followed by any
				// release refreshes the submenu items and opens the submenu at (183, 43).
				bPressedAmbientBg = true;
				lblAmbientBg.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				bPressedAmbientBg = false;
				lblAmbientBg.redraw();
				submenu.setLocation(183, 43);
				submenu.updateItems();
				submenu.setVisible(true);
			}
		});
		TestBot.INSTANCE.addControl("control.preview.ambient", lblAmbientBg);
		try {
			// The viewer canvas never shows scroll bars because setBounds sizes it exactly to the
			// screen. The PreviewFilterGef overlay shares the viewer's bounds and is raised with
			// moveAbove(null), so it draws over the rendered model.
			viewerBg = new Composite(compViewer, SWT.NONE);
			viewerBg.setBackground(RM.getColor(0, 0, 0));
			viewer = new GraphicalViewer();
			viewer.createControl(viewerBg);
			viewer.setEditPartFactory(new RunEditPartFactory());
			viewer.setContents(Project.getCurrent().getModelRoot());
			((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
			compRunFilterGef = new PreviewFilterGef(viewerBg, SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			compRunFilterGef.setBounds(viewer.getControl().getBounds());
			compRunFilterGef.moveAbove(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Info rows start at y 21 and step by 19. The OPR row at y 59 and the Analyze button at y
		// 78 lie below the 58-pixel height used outside ambient mode, so they only come into view
		// when setBounds grows this area to 98.
		compInfo = new Composite(compViewer, SWT.NONE);
		compInfo.setBounds(0, 51 + Project.getCurrent().getDeviceSpec().screenHeight, 368, 58);
		int nextY = 21;
		lblCaptureSize = new CLabel(compInfo, SWT.RIGHT);
		lblCaptureSize.setFont(C.font.DEFAULT_11_REGULAR);
		lblCaptureSize.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblCaptureSize.setText("Capture size:");
		lblCaptureSize.setBounds(0, nextY, 182, 19);

		lblCaptureSizeValue = new CLabel(compInfo, SWT.LEFT);
		lblCaptureSizeValue.setFont(C.font.DEFAULT_11_REGULAR);
		lblCaptureSizeValue.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblCaptureSizeValue.setText(Project.getCurrent().getDeviceSpec().screenWidth + " x " + Project.getCurrent().getDeviceSpec().screenHeight + " px");
		lblCaptureSizeValue.setBounds(188, nextY, 180, 19);

		nextY += 19;
		lblDevice = new CLabel(compInfo, SWT.RIGHT);
		lblDevice.setFont(C.font.DEFAULT_11_REGULAR);
		lblDevice.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblDevice.setText("Running Device:");
		lblDevice.setBounds(0, nextY, 182, 19);

		lblDeviceName = new CLabel(compInfo, SWT.LEFT);
		lblDeviceName.setFont(C.font.DEFAULT_11_REGULAR);
		lblDeviceName.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblDeviceName.setText(Project.getCurrent().getDeviceSpec().name);
		lblDeviceName.setBounds(188, nextY, 180, 19);

		nextY += 19;
		lblOPR = new CLabel(compInfo, SWT.RIGHT);
		lblOPR.setFont(C.font.DEFAULT_11_REGULAR);
		lblOPR.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblOPR.setText("Current On Pixel Ratio:");
		// The OPR row starts hidden; mode.changed shows it only in ambient mode.
		lblOPR.setVisible(false);
		lblOPR.setBounds(0, nextY, 182, 19);

		lblOnPixelRatio = new CLabel(compInfo, SWT.NONE);
		lblOnPixelRatio.setFont(C.font.DEFAULT_11_REGULAR);
		lblOnPixelRatio.setForeground(RM.getColor(0xaf, 0xb9, 0xbb));
		lblOnPixelRatio.setVisible(false);
		lblOnPixelRatio.setText("0 %");
		lblOnPixelRatio.moveAbove(null);
		lblOnPixelRatio.setBounds(188, nextY, 60, 19);

		nextY += 19;
		lblAnalyze = new Label(compInfo, SWT.NONE);
		// Analyze starts the day-long burn-in scan; the click is ignored when no project is open.
		lblAnalyze.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (Project.getCurrent() == null)
					return;
				aodAnalyze();
			}
		});
		lblAnalyze.setFont(C.font.DEFAULT_11_REGULAR);
		lblAnalyze.setBounds(188, nextY, 59, 21);
		lblAnalyze.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// Fills a nine-patch one pixel shorter than the label. Then draws the caption
				// twice: in black one pixel up, then in white at the centred position, which gives
				// it a drop shadow.
				ninePx.fill(e.gc, new Rectangle(0, 0,
						lblAnalyze.getBounds().width, lblAnalyze.getBounds().height - 1));
				String text = "Analyze";
				Point extent = e.gc.stringExtent(text);
				e.gc.setForeground(RM.getColor(0, 0, 0));
				e.gc.drawText(text,
						(lblAnalyze.getBounds().width - extent.x) / 2,
						(lblAnalyze.getBounds().height - extent.y) / 2 - 1, true);
				e.gc.setForeground(RM.getColor(0xff, 0xff, 0xff));
				e.gc.drawText(text,
						(lblAnalyze.getBounds().width - extent.x) / 2,
						(lblAnalyze.getBounds().height - extent.y) / 2, true);
			}
		});

		lblShowHide = new CLabel(compViewer, SWT.NONE);
		lblShowHide.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if (showInjector)
					e.gc.drawImage(RM.getPluginImage("btn_show.png"), 0, 0);
				else
					e.gc.drawImage(RM.getPluginImage("btn_unshow.png"), 0, 0);
			}
		});
		lblShowHide.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// The full bounds of this composite are the shown size, and the hidden size
				// subtracts injector plus footer height. That height is read before showInjector
				// flips. pack() then lets the shell settle to the preferred size of its children.
				Rectangle shellRect = getShell().getBounds();
				Rectangle rect = Preview.this.getBounds();
				int injectorHeight = componentInjector.getHeight() + compFooter.getBounds().height;
				showInjector = !showInjector;
				if (showInjector)
					getShell().setBounds(shellRect.x, shellRect.y, rect.width, rect.height);
				else
					getShell().setBounds(shellRect.x, shellRect.y, rect.width, rect.height - injectorHeight);
				lblShowHide.redraw();
				getShell().pack();

			}
		});
		componentInjector = new PreviewInjector(this, SWT.NONE);
		compFooter = new Composite(this, SWT.NONE);
		compFooter.setBackground(RM.getColor(0x3c, 0x41, 0x42));
		PopupButton btnClose = new PopupButton(compFooter, SWT.NONE);
		btnClose.setBounds(120, 10, 128, 21);
		btnClose.setText("Close");
		btnClose.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				stopRun();
				return null;
			}
		});
		// The initial size is the fixed width of 368 and the non-ambient total height from
		// getHeight.
		setSize(368, getHeight());
	}

	/**
	 * Builds the draggable title bar and its close button, and routes Alt+F4 to stopRun. It is
	 * only called when not on macOS, so lblClose stays null there.
	 */
	private void createTitleBar() {
		CLabel lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setForeground(RM.getColor(0xf0, 0xf0, 0xf0));
		lblTitle.setBackground(RM.getColor(0x69, 0x71, 0x73));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(C.font.DEFAULT_13_REGULAR);
		lblTitle.setBounds(0, 0, 368, TITLE_BAR_HEIGHT);
		lblTitle.setText("Run");
		lblTitle.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				if (mouseDown) {
					// e.x and e.y are relative to the label, which moves with the shell, so their
					// difference from the press point is the drag delta for each move.
					getShell().setLocation(getShell().getLocation().x + (e.x - xPos), getShell().getLocation().y + (e.y - yPos));
				}
			}
		});
		lblTitle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});
		lblClose = new CLabel(lblTitle, SWT.NONE);
		lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
		lblClose.setBounds(344, 6, 18, 18);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Releasing the close button stops the run wherever the pointer is at that moment.
				stopRun();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_mouseover.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
			}
		});
		TestBot.INSTANCE.addControl("control.run.close", lblClose);
		OsWindows.INSTANCE.setAltF4Handler(getShell(), new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				stopRun();
				return null;
			}
		});
	}

	/**
	 * These nine-patches are built once when the class initialises, so their plugin images must be
	 * loadable by then.
	 */
	private static final NinePatch nineShadowUp = new NinePatch(
			RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));
	private static final NinePatch nineCaptureBg = new NinePatch(
			RM.getPluginImage("bg_build_menu_left_pre.png").getImageData(), new Rectangle(3, 3, 2, 2));
	private static final NinePatch nineGearBg = new NinePatch(
			RM.getPluginImage("bg_build_menu_right_pre.png").getImageData(), new Rectangle(3, 3, 2, 2));
	private static final NinePatch ninePx = new NinePatch(RM.getPluginImage("btn_non_select.9.png").getImageData(), new Rectangle(2, 3, 19, 18));

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Calling setBounds on a disposed child throws, so layout stops once viewerBg is disposed;
		// this composite's own bounds are still applied above.
		if (viewerBg.isDisposed())
			return;
		int screenWidth = Project.getCurrent().getDeviceSpec().screenWidth;
		int screenHeight = Project.getCurrent().getDeviceSpec().screenHeight;
		int nextY = TITLE_BAR_HEIGHT;
		// Example for a 360x360 screen with a 30-pixel title bar outside ambient mode: compInfo is
		// 58 high at y 411, and compViewer is 51+360+8+58+24 = 501 high at y 30. viewerBg sits at
		// x (368-360)/2 = 4 and y 55, and the injector starts at y 531.
		if (PreviewDataSet.getInstance().isAmbientMode())
			compInfo.setBounds(0, 51 + screenHeight, 368, 98);
		else
			compInfo.setBounds(0, 51 + screenHeight, 368, 58);
		compViewer.setBounds(0, nextY, 368, 51 + screenHeight + 8 + compInfo.getBounds().height + 24);
		lblShowHide.setBounds(172, compViewer.getBounds().height - 24, 24, 24);
		viewerBg.setBounds((368 - screenWidth) / 2, 55, screenWidth, screenHeight);
		viewer.getControl().setBounds(0, 0, screenWidth, screenHeight);
		if (compRunFilterGef != null)
			compRunFilterGef.setBounds(0, 0, screenWidth, screenHeight);

		nextY = compViewer.getBounds().y + compViewer.getBounds().height;

		// Finds the monitor that holds the top-left corner of the injector's shell. On a monitor
		// 768 pixels high or less, the injector height is capped so the window fits: starting at y
		// 531 with a 30-pixel title it gets 768-531-30 = 207. Otherwise, or when no monitor
		// matches, the injector keeps its current height.
		Monitor currentMonitor = null;
		Monitor[] monitors = componentInjector.getDisplay().getMonitors();
		for (int i = 0; i < monitors.length; i++)
		{
			if (monitors[i].getBounds().contains(
					componentInjector.getShell().getBounds().x, componentInjector.getShell().getBounds().y))
			{
				currentMonitor = monitors[i];
				break;
			}
		}

		if (currentMonitor != null && currentMonitor.getBounds().height <= 768)
		{
			componentInjector.setHeight(768 - nextY - TITLE_BAR_HEIGHT);
		}
		else
			componentInjector.setHeight(componentInjector.getHeight());

		componentInjector.setBounds(0, nextY, 368, componentInjector.getHeight());
		nextY = componentInjector.getBounds().y + componentInjector.getBounds().height;
		// The footer is a fixed 40 pixels directly below the injector, matching the 40 in
		// getHeight.
		compFooter.setBounds(0, nextY, 368, 40);
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Sets running before starting the injector; the time handler and widgetDisposed both read
	 * this flag.
	 */
	public void startRun() {
		running = true;
		componentInjector.startRun();
		setFocus();
	}

	public void startRun(int mode) {
		running = true;
		componentInjector.startRun(mode);
		setFocus();
	}

	/**
	 * Calls exitRunAction on each direct child of the normal root that has an action config. It
	 * does the same for the low-colour and high-colour ambient roots when the project has them.
	 * Deeper descendants are not visited.
	 */
	public void stopActionButton() {
		if (Project.getCurrent() == null)
			return;
		ModelComponent model = Project.getCurrent().getNormalRoot();
		for (ModelComponent child : model.getChildren()) {
			if (child.getActionConfig() != null) {
				child.getActionConfig().exitRunAction();
			}
		}
		if (Project.getCurrent().hasAODLow()) {
			model = Project.getCurrent().getAmbientLowRoot();
			for (ModelComponent child : model.getChildren()) {
				if (child.getActionConfig() != null) {
					child.getActionConfig().exitRunAction();
				}
			}
		}
		if (Project.getCurrent().hasAODHigh()) {
			model = Project.getCurrent().getAmbientHighRoot();
			for (ModelComponent child : model.getChildren()) {
				if (child.getActionConfig() != null) {
					child.getActionConfig().exitRunAction();
				}
			}
		}
	}

	/**
	 * Stops run
	 */
	public void stopRun() {
		// Clears running first, so the dispose listener does not call stopRun again when the shell
		// is disposed below. The shell is hidden at once and disposed later through asyncExec,
		// after the current event finishes.
		running = false;
		stopActionButton();
		componentInjector.stopRun();
		final Shell shell = getShell();
		shell.setVisible(false);
		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				shell.dispose();
			}
		});
	}

	public void hideInjector() {
		// Runs the show/hide button's mouse-down handler, which flips showInjector and resizes the
		// shell, then hides the button. The injector ends up hidden only if it was shown when this
		// was called.
		lblShowHide.notifyListeners(SWT.MouseDown, null);
		lblShowHide.setVisible(false);
	}

	public void hideClose() {
		// lblClose exists only when the custom title bar was built.
		if (null != lblClose)
		{
			lblClose.setVisible(false);
		}
	}

	/**
	 * Capture image from viewer
	 *
	 * @return captured image
	 */
	private Image capture() {
		// Copies a screen-sized area starting at viewerBg's origin through a GC, so the image
		// holds what is currently painted there. The caller owns the returned image and must
		// dispose it.
		GC gc = new GC(viewerBg);
		Image imageScreen = new Image(Application.getDisplay(),
				Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
		gc.copyArea(imageScreen, 0, 0);
		gc.dispose();
		return imageScreen;
	}

	/**
	 * Store capture image
	 *
	 * @param path path to store
	 * @param resize whether to scale the image to a height of 512
	 * @return whether the image was written
	 */
	public boolean saveScreenShot(String path, boolean resize) {

		// The raw capture is disposed right after wrapping, so all later steps work on the CImage.
		Image capturedImage = capture();
		final CImage cImg = new CImage(capturedImage);
		capturedImage.dispose();

		// A circle screen uses a mask whose alpha clips the capture. With resize the capture becomes
		// 512x512 and the 512 mask is used; otherwise the full-size mask must match the screen
		// size.
		if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) { // if require mask
			Image image = null;
			if (resize) {
				image = RM.getPluginImage("bg_build_unshow_mask_512.png");
				// round captured watch
				cImg.resize(512, 512);
			}
			else {
				image = RM.getPluginImage("bg_build_unshow_mask.png");
			}
			cImg.setAlphaMask(image.getImageData().alphaData);
		} else if (resize) {
			// Other screen types scale in proportion to a height of 512. For example, a 320x360
			// screen gets ratio 512/360 and width (int)(320 x 1.4222) = 455.
			double ratio = 512.0 / Project.getCurrent().getDeviceSpec().screenHeight;
			int newWidth = (int)(Project.getCurrent().getDeviceSpec().screenWidth  * ratio);
			cImg.resize(newWidth, 512, true);
		}

		// save as PNG
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { cImg.getImage().getImageData() };
		cImg.dispose();
		File f = new File(path);
		// An existing read-only file is made writable first; any save failure is printed and
		// reported as false.
		if (f.isFile() && !f.canWrite()) {
			f.setWritable(true);
		}
		try {
			loader.save(path, SWT.IMAGE_PNG);
			return true;
		} catch (Exception eReadOnly) {
			eReadOnly.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns on-pixel-ratio
	 */
	public double getOnPixelRatio() {
		// Measures without touching the burn-in map, as the live ambient check needs.
		return getOnPixelRatio(false);
	}

	/**
	 * Returns on-pixel-ratio
	 */
	public double getOnPixelRatio(boolean generateBurnInMap) {

		// Captures the viewer, resizes it to the screen size, and averages brightness over the
		// counted pixels as a percentage of full white. Example outside low-colour mode: 1000
		// counted pixels summing to 38250 give 38250 x 100 / (1000 x 3 x 255) = 5.0. The result is
		// then rounded to one decimal by x10, round and /10.
		long pixelCount = 0;
		long pixelValue = 0;
		long pixelValueTotal = 0;
		Image buffer = capture();
		final CImage cImg = new CImage(buffer);
		buffer.dispose();
		cImg.resize(Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
		ImageData imageData = cImg.getImage().getImageData();
		cImg.dispose();
		byte[] alpha = maskImage.getImageData().alphaData;
		// A band screen counts every pixel. Other types count only pixels whose mask alpha is fully
		// opaque (byte -1 is 0xFF). The mask is indexed y * screenWidth + x, so it must cover the
		// whole screen.
		boolean isBand = Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.BAND;
		for (int y = 0; y < Project.getCurrent().getDeviceSpec().screenHeight; y++) {
			for (int x = 0; x < Project.getCurrent().getDeviceSpec().screenWidth; x++) {
				if (isBand ||
						alpha[y * Project.getCurrent().getDeviceSpec().screenWidth + x] == -1) {
					pixelCount++;
					int pixel = imageData.getPixel(x, y);
					RGB rgb = imageData.palette.getRGB(pixel);
					if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR) {
						// Low-colour ambient mode counts each channel only as on (128) or off (0), so a
						// pixel ranges over 0..384 instead of 0..765.
						pixelValue = (rgb.blue & 0x80) + (rgb.green & 0x80) + (rgb.red & 0x80);
					} else {
						pixelValue = rgb.blue + rgb.green + rgb.red;
					}
					pixelValueTotal += pixelValue;
					// Adds this sample's brightness scaled to 0..1, using the same maximum per
					// pixel as the ratio (384 or 765). burnInMap must already be allocated at
					// screen size.
					if (generateBurnInMap) {
						if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR) {
							burnInMap[y][x] += pixelValue / 384.0;
						} else {
							burnInMap[y][x] += pixelValue / (255.0 * 3);
						}
					}
				}
			}
		}
		// This is a maximum per channel, multiplied by 3 below to give 384 or 765 per pixel. If no
		// pixel is counted, 0 / 0.0 is NaN and Math.round(NaN) is 0, so the result is 0.0.
		double maxValuePerPixel = 255.0;
		if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR) {
			maxValuePerPixel = 128.0;
		}
		return Math.round(pixelValueTotal * 100L / ((double)pixelCount * 3L *
				maxValuePerPixel) * 10) / 10.0;
	}

	@Override
	public void paintControl(PaintEvent e) {
		// Draw shadow below title bar
		nineShadowUp.fill(e.gc, new Rectangle(0, TITLE_BAR_HEIGHT, 368, 5));
	}

	/**
	 * Sums the same layout as setBounds outside ambient mode, and also caches the total in height.
	 * Example with a 360 screen, a 30 title bar and a 207 injector: 30+51+8+58+24+207+40+360 =
	 * 778.
	 */
	public int getHeight() {
		return height = TITLE_BAR_HEIGHT + 51 + 8 + 58 + 24 + componentInjector.getHeight() + 40
				+ Project.getCurrent().getDeviceSpec().screenHeight;
	}

	/**
	 * Same sum with the 98-pixel ambient info area, so for the same injector height it is always
	 * 40 more than getHeight.
	 */
	public int getAmbientHeight() {
		return TITLE_BAR_HEIGHT + 51 + 8 + 98 + 24 + componentInjector.getHeight() + 40
				+ Project.getCurrent().getDeviceSpec().screenHeight;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if (evt.getPropertyName() == "project.opened") {
			// project.opened refreshes the device labels, relays out and sizes the shell with or
			// without the injector. It then shows the normal root and re-arms the OPR warning. The
			// disposed check covers events that arrive after the widgets are gone.
			if (lblCaptureSize.isDisposed())
				return;

			lblCaptureSizeValue
					.setText(Project.getCurrent().getDeviceSpec().screenWidth + " x " + Project.getCurrent().getDeviceSpec().screenHeight + " px");
			lblDeviceName.setText(Project.getCurrent().getDeviceSpec().name);
			setBounds(0, 0, 368, getHeight());
			if (showInjector)
				getShell().setSize(getBounds().width, getBounds().height);
			else
				getShell().setSize(getBounds().width, getBounds().height - (componentInjector.getHeight() + compFooter.getBounds().height));
			viewer.setContents(Project.getCurrent().getNormalRoot());
			getShell().pack();
			this.oprWarning = true;
		} else if (evt.getPropertyName() == "time.changed") {
			if (pause)
				return;
			// Each unpaused tick re-notifies the root edit part and repaints the filter overlay,
			// so figures that depend on time refresh.
			viewer.getRootEditPart().addNotify();
			compRunFilterGef.redraw();
			counter = (counter + 1) % 10;
			// The OPR check runs only in ambient mode, and only while the main shell or one of its
			// child shells is active.
			if (previewDataSet.isAmbientMode() && (Application.getMainShell().equals(
					Application.getDisplay().getActiveShell())
					|| descendantOf(Application.getMainShell(), Application.getDisplay().getActiveShell()))) {
				// Of those ticks only every tenth measures, and not while stopped or while the
				// submenu is showing.
				if (counter != 0)
					return;
				if (!running)
					return;
				if (submenu.isVisible())	// skip while the submenu is showing
					return;
				double opr = getOnPixelRatio();
				Application.LOGGER.info("opr: " + opr);

				if (!running)
					return;
				// Below 7 shows green and 7 up to below 15 shows yellow; both re-arm the warning.
				// 15 or more shows red and flips drawOpr, so the value alternates with blank text
				// on successive measurements.
				if (opr < 7.0) {
					drawOpr = true;
					lblOnPixelRatio.setForeground(RM.getColor(0x00, 0xe0, 0x00));
					oprWarning = true;
				} else if (opr < OPR_LIMIT) {
					drawOpr = true;
					lblOnPixelRatio.setForeground(RM.getColor(0xe0, 0xe0, 0x00));
					oprWarning = true;
				} else {
					lblOnPixelRatio.setForeground(RM.getColor(0xff, 0x0, 0x0));
					drawOpr = !drawOpr;
				}
				if (lblOnPixelRatio.isDisposed())
					return;
				if (drawOpr)
					lblOnPixelRatio.setText(opr + " %");
				else
					lblOnPixelRatio.setText("");
				// The popup needs strictly more than 15 and an armed warning, so exactly 15 turns
				// red without a popup. Disarming first limits it to one popup per high period.
				if (opr > OPR_LIMIT && oprWarning) {
					oprWarning = false;
					StyleRange []styleRange = new StyleRange[2];
					String oprPoint = String.format("OPR at %02d:%02d:%02d is too high.\r\n\r\n",
							previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
							previewDataSet.getCalendar().get(Calendar.MINUTE),
							previewDataSet.getCalendar().get(Calendar.SECOND));

					styleRange[0] = new StyleRange();
					// Style offsets index into the concatenated message. PART2 starts after the
					// time line and PART1, and PART4 starts after PART2 and PART3, so changing any
					// part's text shifts the ranges with it. PART4 is also passed separately to
					// openWarning.
					styleRange[0].start = oprPoint.length() + POPUP_TEXT_PART1.length();
					styleRange[0].length = POPUP_TEXT_PART2.length();
					styleRange[0].fontStyle = SWT.BOLD;
					styleRange[0].foreground = RM.getColor(255, 0, 0);

					styleRange[1] = new StyleRange();
					styleRange[1].start = oprPoint.length() + POPUP_TEXT_PART1.length() + POPUP_TEXT_PART2.length() +
							POPUP_TEXT_PART3.length();
					styleRange[1].length = POPUP_TEXT_PART4.length();
					styleRange[1].underline = true;
					styleRange[1].foreground = RM.getColor(0x0, 0x96, 0xC8);

					Popup.openWarning(getShell(), oprPoint + POPUP_TEXT_PART1 +
							POPUP_TEXT_PART2 + POPUP_TEXT_PART3 +
							POPUP_TEXT_PART4, styleRange, POPUP_TEXT_PART4);
				}
			}
		} else if (evt.getPropertyName() == "project.closed") {
			viewer.setContents(null);
		} else if (evt.getPropertyName() == "mode.changed") {
			if (pause)
				return;
			// Shows the model root for the current ambient mode. The OPR row is shown first and
			// hidden again outside ambient mode. The total height switches between
			// getAmbientHeight and getHeight before the shell is resized.
			viewer.setContents(Project.getCurrent().getModelRoot(previewDataSet.getAmbientMode()));
			lblOnPixelRatio.setVisible(true);
			lblOPR.setVisible(true);
			if (Project.getCurrent().getDeviceSpec() == null)
				return;
			if (previewDataSet.isAmbientMode()) {
				setBounds(0, 0, 368, getAmbientHeight());
			} else {
				lblOnPixelRatio.setVisible(false);
				lblOPR.setVisible(false);
				setBounds(0, 0, 368, getHeight());
			}
			if (showInjector)
				getShell().setSize(getBounds().width, getBounds().height);
			else
				getShell().setSize(getBounds().width, getBounds().height - (componentInjector.getHeight() + compFooter.getBounds().height));
			getShell().pack();

		} else if (evt.getPropertyName() == "MOUSE_CLICKED") {
			// A click on any composite inside this preview, except a StyledText, returns keyboard
			// focus to the UI's focus part.
			if (evt.getOldValue() instanceof Composite) {
				Composite composite = (Composite) evt.getOldValue();
				if (!(composite instanceof StyledText)) {
					if (isDescendantOf(composite, this)) {
						UI.getInstance().getFocusPart().forceFocus();
					}
				}
			}

		} else if (evt.getPropertyName() == "editing.root.changed") {
			if (previewDataSet.isAmbientMode()) {
				// Falls back to AMBIENT_MODE_OFF when the selected ambient level has no root in the project.
				if (previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR && !Project.getCurrent().hasAODLow())
					previewDataSet.setAmbientMode(Project.AMBIENT_MODE_OFF);
				if (previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR && !Project.getCurrent().hasAODHigh())
					previewDataSet.setAmbientMode(Project.AMBIENT_MODE_OFF);

			}
		}
	}

	/**
	 * Returns whether a composite is the given ancestor or lies inside it
	 *
	 * @param descendant composite being checked
	 * @param ancestor composite to find
	 * @return true: descendant is ancestor or one of its descendants<br>
	 * false: otherwise
	 */
	private boolean isDescendantOf(Composite descendant, Composite ancestor) {
		// Recurses through getParent until it reaches the ancestor or runs out of parents.
		if (descendant == null || ancestor == null)
			return false;
		if (ancestor.equals(descendant))
			return true;

		return isDescendantOf(descendant.getParent(), ancestor);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// A widget disposed while still running is stopped first. The six topics are then removed,
		// mirroring the constructor's registrations.
		if (isRunning())
			stopRun();

		EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.removePropertyChangeListener("mode.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("time.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.root.changed", this);
	}

	public void hideToolbar() {
		lblCaptureBg.setVisible(false);
		lblAmbientBg.setVisible(false);
		lblAnalyze.setVisible(false);
	}

	public Image getViewerScreenImage() {
		// Disposes the previous image first, so at most one capture is held. It then runs the
		// display's event loop, sleeping when idle, until isCaptureDone becomes true or this
		// widget is disposed, and returns imageCapture either way.
		if (imageCapture != null && !imageCapture.isDisposed())
			imageCapture.dispose();
		imageCapture = new Image(null, Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
		isCaptureDone = false;
		doCapture = true;
		while (!isCaptureDone && !this.isDisposed()) {
			if (!getShell().getDisplay().readAndDispatch())
				getShell().getDisplay().sleep();
		}
		return imageCapture;
	}

	/**
	 * Queues one progress step per interval across a simulated day. It then resets the calendar to
	 * midnight before opening the popup, because the queued handlers share this calendar and each
	 * advances it by one interval as it runs, replaying from 00:00. On an ordinary 24-hour day the
	 * loop queues 143 steps.
	 */
	private void aodAnalyze() {
		final PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		final Calendar calendar = Calendar.getInstance();
		// The current preview time, battery, pedometer and floor are saved so the finishing
		// handler can restore them.
		final Calendar backupTime = Calendar.getInstance();
		final int interval = 606420;	// about 10 minutes
		int startDay = calendar.get(Calendar.DAY_OF_MONTH);
		final int backupBattery = previewDataSet.getBattery();
		final int backupPedometer = previewDataSet.getPedometer();
		final int backupFloor = previewDataSet.getFloor();
		minOpr = 100.0;
		maxOpr = 0;
		maxOprTime = Calendar.getInstance();
		burnInCheckCount = 0;
		backupTime.setTimeInMillis(previewDataSet.getCalendar().getTimeInMillis());
		ProgressPopup popup = new ProgressPopup(ProgressPopup.Type.SIMPLE);
		popup.setVisibleCancle(false);
		popup.setTitle("AOD check");
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		burnInMap = new double[Project.getCurrent().getDeviceSpec().screenHeight][Project.getCurrent().getDeviceSpec().screenWidth];
		// The loop stops as soon as adding an interval crosses into the next day of the month.
		while (startDay == calendar.get(Calendar.DAY_OF_MONTH))
		{
			String timeFormat = String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			popup.add("Analyzing... (" + timeFormat + ")", new AbstractHandler() {
				@Override
				public Object execute(final ExecutionEvent event) throws ExecutionException {
					try {
						// Each step waits 40 ms, then does its work on the display thread through
						// syncExec.
						Thread.sleep(40);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					UI.getInstance().getDisplay().syncExec(new Runnable() {

						@Override
						public void run() {
							// Disarms the live OPR warning on each step, so the time-tick check
							// cannot open its popup during the scan.
							setOprWarning(false);
							int index = (Integer) event.getApplicationContext();
							previewDataSet.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
									calendar.get(Calendar.SECOND));
							// The simulated sensors scale with the step index taken from the
							// event's application context. With 143 steps, index 71 gives battery
							// (int)(100 x 72 / 143) = 50, and pedometer and floor (int)(100 x 71 /
							// 143) = 49.
							previewDataSet.setBattery((int)(100 * ((double)(burnInCheckCount - index) / burnInCheckCount)));	//0~100% using right now
							previewDataSet.setPedometer((int)(100 * ((double)index / burnInCheckCount)));	// 0~100% user moved the entire day
							previewDataSet.setFloor((int)(100 * ((double)index / burnInCheckCount)));	// 0~100% user climbed up for the entire day
							// Adds to burnInMap and updates min and max. The max time is recorded
							// before the calendar advances, so it is the time of this sample.
							opr = getOnPixelRatio(true);
							if (opr < minOpr)
								minOpr = opr;
							if (opr > maxOpr) {
								maxOpr = opr;
								maxOprTime.setTimeInMillis(calendar.getTimeInMillis());
							}
							calendar.add(Calendar.MILLISECOND, interval);
						}
					});
					return event;
				}
			}, new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// Restores the saved time and sensor values, then opens the report with the
					// min and max ratio.
					previewDataSet.setTime(backupTime.get(Calendar.HOUR_OF_DAY), backupTime.get(Calendar.MINUTE),
							backupTime.get(Calendar.SECOND));
					previewDataSet.setBattery(backupBattery);
					previewDataSet.setPedometer(backupPedometer);
					previewDataSet.setFloor(backupFloor);
					BurninReportPopup burninReportPopup = new BurninReportPopup(getShell());
					burninReportPopup.setMin(minOpr);
					burninReportPopup.setMax(maxOpr, maxOprTime);
					burninReportPopup.open();
					return event;
				}
			});
			++burnInCheckCount;
			calendar.add(Calendar.MILLISECOND, interval);
		}
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		popup.open();
	}

	public double[][] getBurnInMap() {
		// Returns the live array, not a copy; dividing a cell by getBurnInCheckCount gives its
		// average per sample.
		return burnInMap;
	}

	public int getBurnInCheckCount() {
		return burnInCheckCount;
	}

	public void setOprWarning(boolean enable) {
		this.oprWarning = enable;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
