/*
 * Builds the editing area of the window: a header bar with a palette toggle arrow, a component
 * palette on the left, a graphical viewer with a transparent event filter laid over it, a smart
 * component bar and a footer, all placed by refreshChildren. Project events from the shared event
 * manager rebuild or disable the palette. When the editing root changes with ambient mode on, it
 * measures how much of the device screen is lit and opens a warning above 15 percent. That
 * measurement goes through getViewerScreenImage, which prepares an image and GC, forces a repaint
 * and pumps the event loop until the viewer's paint listener has copied the pixels and disposed
 * the GC.
 */
package com.samsung.gwd.ui.editor;

import com.samsung.gwd.Accelerators;
import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.editparts.ComponentEditPartFactory;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.CommonHeader;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.editor.filter.EditorEventFilter;
import com.samsung.gwd.ui.editor.palette.Palette;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Registers itself in the constructor as its own mouse wheel listener and as the event manager
 * listener for the three events handled in propertyChange.
 */
public class EditorPart extends AbstractPart implements PropertyChangeListener, MouseWheelListener {

	public GraphicalViewer	graphicalViewer;

	public static Palette paletteCircle	= null;
	public static Palette paletteBand	= null;
	public static Palette paletteRectangle	= null;
	/**
	 * Static, so each project opening or new EditorPart replaces the palette seen by every
	 * instance.
	 */
	public static Palette paletteActive	= null;

	public EditorPartFooter footer;

	public EditorEventFilter eventFilter;

	public SmartComponentBar compSmart;

	/**
	 * Last computed ratio, starting at 0.0; getOnPixelRatio returns it unchanged when the capture
	 * fails or the ambient mode matches neither branch.
	 */
	double prevOprValue;

	/**
	 * Its alpha data is read per pixel at index y * screenWidth + x, so it must cover at least
	 * screenWidth * screenHeight pixels.
	 */
	Image maskImage	= RM.getPluginImage("bg_build_unshow_mask.png");

	CommonHeader header;
	Label lblArrow;

	boolean doCapture	= false;
	boolean isCaptureDone;
	/**
	 * imageCapture and captureGC form a handshake: getViewerScreenImage sets them, and the
	 * viewer's paint listener fills the image and disposes the GC to signal completion.
	 */
	Image imageCapture;
	GC captureGC;

	/**
	 * Static and flipped only by togglePalette; it starts true to match the visible palette.
	 */
	public static boolean paletteOpen	= true;

	Composite compTitleBarShadow;	

	/**
	 * A nine-patch with 2-pixel insets, stretched over the 5-pixel strip below the header.
	 */
	private static final NinePatch npShadow = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));

	public EditorPart(Composite parent, int options) {
		super(parent, options);
		
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);

		// Each accelerator is registered on this part; the Accelerators.*_N lines below bind a
		// second key combination to the same handler as the action above them.
		addAccelerator(Action.DELETE);
		addAccelerator(Action.MOVE_UP);
		addAccelerator(Action.MOVE_DOWN);
		addAccelerator(Action.MOVE_LEFT);
		addAccelerator(Action.MOVE_RIGHT);
		addAccelerator(Action.BIG_MOVE_UP);
		addAccelerator(Action.BIG_MOVE_DOWN);
		addAccelerator(Action.BIG_MOVE_LEFT);
		addAccelerator(Action.BIG_MOVE_RIGHT);
		addAccelerator(Action.SELECT_ALL_WITHOUT_LOCK_CHECK);
		addAccelerator(Action.COPY);
		addAccelerator(Action.CUT);
		addAccelerator(Action.PASTE);
		addAccelerator(Action.LOCK);
		addAccelerator(Action.ZOOM_IN);
		addAccelerator(Accelerators.ZOOM_IN_N, Action.ZOOM_IN.getHandler());
		addAccelerator(Action.ZOOM_OUT);
		addAccelerator(Accelerators.ZOOM_OUT_N, Action.ZOOM_OUT.getHandler());
		addAccelerator(Action.FIT_IN_WINDOW);
		addAccelerator(Accelerators.FIT_IN_WINDOW_N, Action.FIT_IN_WINDOW.getHandler());
		addAccelerator(Action.ACTUAL_SIZE);
		addAccelerator(Accelerators.ACTUAL_SIZE_N, Action.ACTUAL_SIZE.getHandler());
		addAccelerator(Action.GROUP);
		addAccelerator(Action.UNGROUP);
		addAccelerator(Action.STYLE_COPY);
		addAccelerator(Action.STYLE_PASTE);
		addAccelerator(Action.SHOW_PIVOT);
		
		addAccelerator(Action.SEND_BACKWARD);
		addAccelerator(Action.BRING_FORWARD);
		addAccelerator(Action.SEND_TO_BACK);
		addAccelerator(Action.BRING_TO_FRONT);
		addAccelerator(Action.ALIGN_CENTER);

		addMouseWheelListener(this);

		setBackground(C.clr.COMMON_PART_BG);

		header	= new CommonHeader(this, SWT.CENTER);
		header.setText("No project");
		header.setForeground(RM.getColor(0xa5, 0xa5, 0xa5));

		// The arrow sits inside the header; a click toggles the palette, then relays out every
		// child so the palette bounds follow.
		lblArrow	= new Label(header, SWT.CENTER);
		lblArrow.setBounds(33, 4 , 20, 20);
		lblArrow.setImage(RM.getPluginImage("btn_arrow_close.png"));
		lblArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				togglePalette();
				refreshChildren();
			}
		});

		Label lblSeparator = new Label(header, SWT.CENTER);
		// Placed at x 86, the right edge of the 87-pixel-wide palette.
		lblSeparator.setBounds(86, 2, 1, 28);
		lblSeparator.setImage(RM.getPluginImage("icn_split.png"));

		// Sits at y 30, just under the 30-pixel header, and is 5 pixels high.
		compTitleBarShadow	= new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compTitleBarShadow.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				npShadow.fill(e.gc, new Rectangle(0, 0, width, 5));
			}
		});

		footer = new EditorPartFooter(this, SWT.NONE);
		

		// If any viewer setup step throws, the stack trace is printed and construction continues
		// with the fields set so far.
		try {
			graphicalViewer = new GraphicalViewer();
			graphicalViewer.createControl(this);
			graphicalViewer.getControl().setBackground(C.clr.COMMON_PART_BG);
			graphicalViewer.setEditPartFactory(new ComponentEditPartFactory());
			
			// Copies the device screen area into the pending capture image once the viewer has painted
			graphicalViewer.getControl().addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					// Deferring the copy until after the current paint completes means copyArea
					// reads pixels already drawn on screen.
					Application.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							// A null or disposed GC means no capture is pending, so ordinary
							// repaints do nothing here.
							if (captureGC == null || captureGC.isDisposed())
								return;
							Rectangle viewerRect = graphicalViewer.getControl().getBounds();
							// The device screen is centred in the viewer and moves with the view's
							// scroll: width 500, screen 360, zoom 1.0, unscrolled gives x = 70.
							Point view = graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
							int x = (int) ((viewerRect.width - Project.getCurrent().getDeviceSpec().screenWidth * graphicalViewer.getZoomScale()) / 2) - view.x;
							// The GC belongs to this part, where the viewer starts 30 pixels down
							// below the header, so y adds 30 while x needs no offset.
							int y = (int) ((viewerRect.height - Project.getCurrent().getDeviceSpec().screenHeight * graphicalViewer.getZoomScale()) / 2 + 30) - view.y;

							captureGC.copyArea(imageCapture, x, y);
							// Disposing the GC is the signal that ends the wait loop in
							// getViewerScreenImage.
							captureGC.dispose();
						}
					});
				}
			});
			
			((FigureCanvas) graphicalViewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
			// A sibling of the viewer control, given the same bounds and kept above it by
			// refreshChildren.
			eventFilter	= new EditorEventFilter(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
			// The viewer paints its updates straight onto the screen, over the filter that shows
			// its figures; the filter then paints them again with its marks on top.
			((FigureCanvas) graphicalViewer.getControl()).getLightweightSystem().getUpdateManager().addUpdateListener(new UpdateListener() {
				@Override
				public void notifyPainting(org.eclipse.draw2d.geometry.Rectangle damage, Map dirtyRegions) {
					eventFilter.redraw();
				}

				@Override
				public void notifyValidating() {
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created inside the event filter and hidden; togglePalette and refreshChildren size it to
		// sit beside the palette in the header row.
		compSmart	= new SmartComponentBar(eventFilter, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		compSmart.setVisible(false);

		// A disabled placeholder palette until a project opens; moveAbove(null) puts it at the top
		// of the z-order.
		paletteActive	= new Palette(this, SWT.V_SCROLL, DeviceSpec.GEAR_S3);
		paletteActive.setEnabledAll(false);
		paletteActive.moveAbove(null);

	}

	/**
	 * Marks a dirty project with "*" and doubles each "&" so the SWT label shows it literally
	 * instead of as a mnemonic: "A&B" on a dirty project becomes "A&&B*".
	 */
	public void setTitle(String title) {
		String str	= title;
		if(Project.getCurrent() != null && Project.getCurrent().isDirty())
			str	+= "*";

		str	= str.replaceAll("&", "&&");
		header.setText(str);
	}

	/**
	 * Flips palette visibility and keeps the ruler origin, header text colour and smart bar offset
	 * matched to it: 87 pixels and grey text while open, 0 and white while closed.
	 */
	public void togglePalette()
	{
		if(paletteActive == null)
			return;


		if(paletteOpen) {
			paletteOpen	= false;
			lblArrow.setImage(RM.getPluginImage("btn_arrow_open.png"));
			paletteActive.setVisible(false);

			header.setForeground(RM.getColor(255, 255, 255));
			eventFilter.setRulerStartX(0);
		} else {
			paletteOpen	= true;
			lblArrow.setImage(RM.getPluginImage("btn_arrow_close.png"));
			paletteActive.setVisible(true);

			header.setForeground(RM.getColor(165, 165, 165));
			eventFilter.setRulerStartX(87);
		}

		if(compSmart == null)
			return;

		if(paletteActive.isVisible()) {
			compSmart.setBounds(new Rectangle(87, 0, width - 87, 30));
		} else {
			compSmart.setBounds(new Rectangle(0, 0, width, 30));
		}
	}

	/**
	 * Captures the screen area, scales it to the device screen size and averages pixel brightness
	 * as a percentage rounded to one decimal. Example in low colour mode: 1000 counted pixels, of
	 * which 100 are white (384 each), gives 100 * 38400 / (3000 * 128) = 10.0. A zero count gives
	 * 0.0, since Math.round of NaN is 0.
	 */
	public double getOnPixelRatio() {
		long valuePixelCount	= 0;
		long valuePixelSum	= 0;

		// Captures through the UI singleton's editor rather than through this instance.
		Image buffer = UI.getInstance().editor.getViewerScreenImage();
		if(buffer != null && !buffer.isDisposed()) {

			CImage cImg = new CImage(buffer);
			buffer.dispose();
			cImg.resize(Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);
			ImageData imageData = cImg.getImage().getImageData();
			cImg.dispose();

			byte[] alpha	= maskImage.getImageData().alphaData;

			boolean isBand	= (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.BAND);

			for(int y = 0 ; y < Project.getCurrent().getDeviceSpec().screenHeight ; y++) {
				for(int x = 0 ; x < Project.getCurrent().getDeviceSpec().screenWidth ; x++) {
					// Band screens count every pixel; other screens count only
					// pixels where the mask is fully opaque.
					if(isBand || alpha[y * Project.getCurrent().getDeviceSpec().screenWidth + x] == (byte) 0xff) {
						valuePixelCount++;
						int pixelValue = imageData.getPixel(x,y);
						RGB rgb = imageData.palette.getRGB(pixelValue);
						if(Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR){
							// Low colour keeps only each channel's top bit: RGB (200, 100, 130)
							// adds 128 + 0 + 128 = 256, and the maximum per pixel is 384.
							int rgbStr = (rgb.blue&0x80)+(rgb.green&0x80)+(rgb.red&0x80);
							valuePixelSum += rgbStr;
						}else if(Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR) {
							// Pixels exactly equal to the part background add nothing to the sum
							// but still count toward the divisor.
							if (!(C.clr.COMMON_PART_BG.getRGB()).equals(rgb)) {
								int rgbStr = rgb.blue + rgb.green + rgb.red;
								valuePixelSum += rgbStr;
							}
						}
					}
				}
			}

			if(Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR)
				prevOprValue	= Math.round((100*valuePixelSum/((double)(valuePixelCount*3)*128))*10)/10.0;
			else if(Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR) {
				prevOprValue	= Math.round((100*valuePixelSum/((double)(valuePixelCount*3)*255))*10)/10.0;
			}
			return prevOprValue;
		}

		return prevOprValue;
	}

	@Override
	protected void refreshChildren() {
		
		// A 30-pixel header on top and a 26-pixel footer at the bottom; the viewer and filter
		// share the space between.
		graphicalViewer.getControl().setBounds(0, 30, this.width, this.height - 30 - 26);
		eventFilter.setBounds(0, 30, this.width, this.height - 30 - 26);
		eventFilter.moveAbove(graphicalViewer.getControl());

		if(compSmart != null) {
			if(paletteActive != null && paletteActive.isVisible()){
				compSmart.setBounds(new Rectangle(87, 0, this.width - 87, 30));
			}else{
				compSmart.setBounds(new Rectangle(0, 0, this.width, 30));
			}
		}

		if(paletteActive != null)	{
			// The palette overlays the left 87 pixels of the viewer area at the same height.
			paletteActive.setBounds(0, 30, 87, height - 30 - 26);
			paletteActive.setContentHeight(paletteActive.getHeight());
		}
		footer.setBounds(0, height - 26, width, 26);
		header.setBounds(0, 0, this.width, 30);
		compTitleBarShadow.setBounds(0,  30, this.width, 5);

		// The root edit part is notified only once a project with a loaded model exists.
		if(Project.getCurrent() != null && Project.getCurrent().getModelRoot() != null)
			graphicalViewer.getRootEditPart().addNotify();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "project.opened"){

			// On opening, the palette is rebuilt for the project's device: circle screens use the
			// fixed DeviceSpec.GEAR_S3 spec, other shapes the project's own spec.
			if(paletteActive != null)
				paletteActive.dispose();
			if(Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE){
					paletteActive = new Palette(this, SWT.V_SCROLL, DeviceSpec.GEAR_S3);
			} else {
					paletteActive = new Palette(this, SWT.V_SCROLL, Project.getCurrent().getDeviceSpec());
			}
			paletteActive.setEnabledAll(true);
			paletteActive.setVisible(true);
			paletteActive.moveAbove(null);
			this.refreshChildren();
		} else if (event.getPropertyName() == "project.closed") {
			if(paletteActive != null){
				paletteActive.setEnabledAll(false);
			}
		} else if(event.getPropertyName().equals("editing.root.changed")){
			// The new value carries the ambient mode; any mode other than off runs a capture,
			// which pumps the event loop before the warning can appear.
			int ambient = (Integer)event.getNewValue();
			if(ambient != Project.AMBIENT_MODE_OFF){
				double opr = getOnPixelRatio();
				if(opr > 15)
				{
					// The message is m1 + " " + m2 + " " + m3 + m4. The first range starts at the
					// space after m1 and spans len(m2) + 2, covering m2 and both spaces. The
					// second starts at len(m1) + len(m2) + len(m3) + 2, exactly where m4 begins.
					StyleRange[] sr	= new StyleRange[2];
					sr[0]	= new StyleRange();
					sr[0].start	= PropertyManager.getString("opr_warning_message_1").length();
					sr[0].length	= PropertyManager.getString("opr_warning_message_2").length() + 2;
					sr[0].fontStyle	= SWT.BOLD;
					sr[0].foreground	= RM.getColor(255,0,0);

					sr[1]	= new StyleRange();
					sr[1].start	= PropertyManager.getString("opr_warning_message_1").length() + PropertyManager.getString("opr_warning_message_2").length() + PropertyManager.getString("opr_warning_message_3").length() + 2;
					sr[1].length	= PropertyManager.getString("opr_warning_message_4").length();
					sr[1].underline	= true;
					sr[1].foreground	= RM.getColor(0,150,255);
					MessagePopup.openWarning(Application	.getMainShell(),
							PropertyManager.getString("opr_warning_message_1") + " " +
									PropertyManager.getString("opr_warning_message_2") + " " +
									PropertyManager.getString("opr_warning_message_3") + PropertyManager.getString("opr_warning_message_4")
							, sr, PropertyManager.getString("opr_warning_message_4"));
				}
			}
		}
	}

	/**
	 * Disposes the previous capture before allocating one the size of the device screen times the
	 * zoom scale. It must run on the UI thread and blocks until the paint listener finishes; other
	 * events are dispatched during the wait.
	 */
	public Image getViewerScreenImage() {
		if (imageCapture != null && !imageCapture.isDisposed()) {
			imageCapture.dispose();
			imageCapture = null;
		}
		imageCapture = new Image(null, (int) (Project.getCurrent().getDeviceSpec().screenWidth * graphicalViewer.getZoomScale()), (int) (Project.getCurrent().getDeviceSpec().screenHeight * graphicalViewer.getZoomScale()));

		// The GC is opened on this part, not on the viewer, which is why the listener's offsets
		// include the header.
		captureGC = new GC(this);

		graphicalViewer.getControl().redraw();
		

		// Pump events until the paint listener has copied the screen and disposed the GC
		while (true) {
			if (captureGC.isDisposed())
				break;
			if (!getShell().getDisplay().readAndDispatch())
				getShell().getDisplay().sleep();
		}

		return imageCapture;
	}

	@Override
	public void mouseScrolled(MouseEvent e) {
		if (Project.getCurrent() == null)
			return;

		if (Key.ctrl) {
			double scale = UI.getInstance().editor.graphicalViewer.getZoomScale();

			// A positive count zooms in by 0.10 and anything else zooms out; the result is clamped
			// to 0.25–4, so 3.95 + 0.10 = 4.05 becomes 4.
			if (e.count > 0) {
				scale += 0.10;
			} else {
				scale -= 0.10;
			}
			if (scale < 0.25)
				scale = 0.25;
			else if (scale > 4)
				scale = 4;

			UI.getInstance().editor.graphicalViewer.setZoomScale(scale);
		} else {
			// Without Ctrl the wheel scrolls through the event filter instead of zooming.
			eventFilter.doScroll(e);
		}
	}
}
