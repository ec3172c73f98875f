/*
 * Draws the footer strip under the editor, which holds a zoom-percentage field with a
 * fit-to-height toggle, an on-pixel-ratio readout with its caption, an ambient-display label and a
 * small highlight button. State arrives as EventManager property events: project open and close
 * enable or disable the controls, VIEWER_SCALE_CHANGED rewrites the zoom text, and
 * editing.root.changed shows or hides the ambient-only labels. User zoom input goes the other way,
 * straight to the editor's graphical viewer through setZoomScale. setBounds places the zoom and
 * ratio groups from the right edge, and widgetDisposed drops the four event subscriptions added in
 * the constructor.
 */
package com.samsung.gwd.ui.editor;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorPartFooter extends Composite implements PropertyChangeListener, DisposeListener {
	
	Composite compScale;
	WStyledText text;
	Label lblFit;
	Composite compOpr;
	CLabel lblOpr, lblOprValue;
	CLabel lblAODSupportingDevice;
	Image maskImage = RM.getPluginImage("bg_build_unshow_mask.png");
	double prevOprValue;
	Composite compHighlight;
	Label lblHighlight;

	public EditorPartFooter(Composite parent, int style) {
		super(parent, style);

		setBackground(C.clr.COMMON_FOOTER_BG);

		// These four names must match the removals in widgetDisposed, or EventManager keeps
		// calling this footer after it is disposed.
		EventManager.INSTANCE.addPropertyChangeListener("VIEWER_SCALE_CHANGED", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);
		addDisposeListener(this);

		lblAODSupportingDevice = new CLabel(this, SWT.NONE);
		lblAODSupportingDevice.setFont(C.font.DEFAULT_10_REGULAR);
		lblAODSupportingDevice.setForeground(RM.getColor(240, 240, 240));
		lblAODSupportingDevice.setVisible(false);
		// Starts hidden with no text set here, and becomes visible only when editing.root.changed
		// reports an ambient mode other than AMBIENT_MODE_OFF.
		lblAODSupportingDevice.setBounds(0, 3, 300, 19);

		compHighlight = new Composite(this, SWT.NONE);
		compHighlight.setVisible(false);

		lblHighlight = new Label(compHighlight, SWT.NONE);
		lblHighlight.setBounds(10, 0, 35, 20);
		lblHighlight.setEnabled(false);
		// Picks one of three looks at each repaint. When disabled it shows the dim icon on the
		// normal nine-patch. When enabled it uses the pressed background if the
		// "show.highlight.on.hover" preference is true, and the normal one otherwise. The
		// preference is read at paint time, so a change to it shows on the next repaint.
		lblHighlight.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if(lblHighlight.isEnabled()) {
					if(Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover")) {
						e.gc.setAntialias(SWT.ON);
						e.gc.setInterpolation(SWT.HIGH);
						ninePatchButtonPress.fill(e.gc, new Rectangle(0, 0, 35, 20));
						e.gc.drawImage(RM.getPluginImage("icn_customizing_nor.png"), 8, 1);
					} else {
						e.gc.setAntialias(SWT.ON);
						e.gc.setInterpolation(SWT.HIGH);
						ninePatchButtonNor.fill(e.gc, new Rectangle(0, 0, 35, 20));
						e.gc.drawImage(RM.getPluginImage("icn_customizing_nor.png"), 8, 1);
					}
				} else {
					e.gc.setAntialias(SWT.ON);
					e.gc.setInterpolation(SWT.HIGH);
					ninePatchButtonNor.fill(e.gc, new Rectangle(0, 0, 35, 20));
					e.gc.drawImage(RM.getPluginImage("icn_customizing_dim.png"), 8, 1);
				}
			}
		});
		
		lblHighlight.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Calls this footer's overridden redraw, which refreshes the on-pixel-ratio value
				// before repainting.
				redraw();
			}
		});

		compScale = new Composite(this, SWT.NONE);
		
		Label lblSplit = new Label(compScale, SWT.NONE);
		lblSplit.setImage(RM.getPluginImage("icn_components_split.png"));
		lblSplit.setBounds(0, 0, 1, 20);
		
		text = new WStyledText(compScale, SWT.SINGLE);
		text.setText("100%");
		text.setBounds(11, 0, 48, 20);
		text.setFont(C.font.DEFAULT_10_REGULAR);
		text.setColorEnabled(RM.getColor(0xaf, 0xb0, 0xb0), RM.getColor(0x38, 0x3c, 0x3e));
		// Disabled until project.opened arrives, so the field cannot be edited with no project
		// loaded.
		text.setEnabled(false);
		text.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// The field shows "%" only while it is not being edited. Text that still lacks it
				// when focus leaves is thrown away, and the integer captured on focus gain is put
				// back.
				if (!text.getText().endsWith("%")) {
					text.setText(prevValue + "%");
					setMargins();
				}
			}
			@Override
			public void focusGained(FocusEvent e) {
				// Strips the "%" so the user edits a bare number, for example "150%" becomes
				// prevValue 150 and the text "150". Whatever comes before the "%" must be an
				// integer, or parseInt throws.
				prevValue = Integer.parseInt(text.getText().split("%")[0]);
				text.setText(prevValue + "");
				setMargins();
			}
		});
		
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				setMargins();
				if (e.character == '\r' || e.character == '\n') {
					try {
						// Enter turns the typed percentage into a scale factor, for example "150"
						// gives 1.5. A trailing "%" is also accepted because of the split. Text
						// that does not parse restores the last good value.
						scaleValue = Double.parseDouble(text.getText().split("%")[0])/100;
						UI.getInstance().editor.graphicalViewer.setZoomScale(scaleValue);
					}
					catch (NumberFormatException ex) {
						text.setText(prevValue + "%");
						setMargins();
					}
					// Moving focus to the editor fires focusLost. The typed value stays only if
					// the text has gained a "%" by then, as the VIEWER_SCALE_CHANGED handler
					// writes it.
					UI.getInstance().editor.forceFocus();
				}
			}
		});
		
		lblFit = new Label(compScale, SWT.NONE);
		lblFit.setImage(RM.getPluginImage("icn_fit_nor.png"));
		lblFit.setBounds(76, 0, 20, 20);
		lblFit.setEnabled(false);
		lblFit.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The pressed image wins over the hover image, so the button looks pressed while
				// the mouse is held even as the pointer moves.
				if(mouseDown) e.gc.drawImage(RM.getPluginImage("icn_fit_press.png"), 0, 0);
				else if(mouseOver) e.gc.drawImage(RM.getPluginImage("icn_fit_over.png"), 0, 0);
				else e.gc.drawImage(RM.getPluginImage("icn_fit_nor.png"), 0, 0);
			}
		});
		
		lblFit.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				lblFit.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
				lblFit.redraw();
				// Toggle between fitting the screen height into the viewer and 100%
				fit = !fit;
				if (fit) {
					int height = UI.getInstance().editor.graphicalViewer.getControl().getBounds().height;
					if (Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler")) {
						height -= 30;
					}
					// Scale is the usable viewer height over the device screen height, less a 0.02
					// margin. A 630 px viewer with the ruler shown gives 600, and for a 360 px
					// screen that is 600/360 - 0.02 ≈ 1.6467. The (int) cast on the next line
					// truncates this to "164".
					scaleValue = (double)height/(double)Project.getCurrent().getDeviceSpec().screenHeight - 0.02;
				} else {
					scaleValue = 1;
				}
				text.setText((int)(scaleValue*100) + "");
				UI.getInstance().editor.graphicalViewer.setZoomScale(scaleValue);
			}
		});
		
		lblFit.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				mouseOver = true;
				lblFit.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				mouseOver = false;
				lblFit.redraw();
			}
			
		});
						
		compOpr = new Composite(this, SWT.NONE);
		
		lblOpr = new CLabel(compOpr, SWT.NONE);
		lblOpr.setFont(C.font.DEFAULT_11_REGULAR);
		lblOpr.setForeground(RM.getColor(175, 185, 187));
		lblOpr.setText("Current On Pixel Ratio:");
		lblOpr.setVisible(false);	
		lblOpr.setBounds(0, 0, 145, 19);
		lblOpr.setToolTipText("Under 15% of on pixel ratio is recommended,\r\notherwise it may cause wrong operation on your Gear\r\nand your watch face could be rejected from seller office.");
		
		lblOprValue = new CLabel(compOpr, SWT.NONE);
		lblOprValue.setFont(C.font.DEFAULT_11_REGULAR);
		lblOprValue.setForeground(RM.getColor(175, 185, 187));
		lblOprValue.setVisible(false);
		lblOprValue.setText("0 %");
		// Putting the value at the top of the z-order matters because its bounds (x 140 to 200)
		// overlap the caption's (x 0 to 145) by 5 px, so the value is drawn over the caption.
		lblOprValue.moveAbove(null);
		lblOprValue.setBounds(140, 0, 60, 19);
		lblOprValue.setToolTipText("Under 15% of on pixel ratio is recommended,\r\notherwise it may cause wrong operation on your Gear\r\nand your watch face could be rejected from seller office.");
		setMargins();
	}
	
	/**
	 * Static, so every footer shares these images, loaded once at class initialisation. The
	 * 3,3,2,2 rectangle marks the centre region that is stretched when filling the 35×20 button.
	 */
	private static final NinePatch ninePatchButtonPress = new NinePatch(
			RM.getPluginImage("btn_pro_press.9.png").getImageData(), new Rectangle(3, 3, 2, 2));
	private static final NinePatch ninePatchButtonNor = new NinePatch(
			RM.getPluginImage("btn_pro_nor.9.png").getImageData(), new Rectangle(3, 3, 2, 2));
	
	/**
	 * scaleValue is the last zoom factor this footer sent to the viewer, fit is the state of the
	 * toggle, and prevValue is the integer percentage captured when the field last gained focus.
	 */
	double scaleValue = 1d;
	boolean fit = false;
	int prevValue;
	
	/**
	 * Centres the text by measuring it in the field's font with a short-lived GC and using half
	 * the leftover width as the left margin. For example, a 30 px string in the 48 px field gives
	 * a margin of 9. Text wider than the field gives a negative margin.
	 */
	private void setMargins() {
		final GC gc = new GC(Application.getDisplay());
		gc.setFont(text.getFont());
		Point extent = gc.stringExtent(text.getText());
		gc.dispose();
		text.setLeftMargin((text.getBounds().width - extent.x) / 2);
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Lays the groups out from the right edge. The zoom group is 96 wide with a 20 px gap on
		// its right, and the ratio group is 210 wide just to its left. For a 1000 px footer they
		// start at x 884 and x 674.
		super.setBounds(x, y, width, height);
		compScale.setBounds(width - 116, 3, 96, height);
		compOpr.setBounds(width - 116 - 210, 3, 210, height);
	}
	
	/**
	 * Hover and press flags shared by the fit button's paint, mouse and track listeners.
	 */
	boolean mouseOver = false;
	boolean mouseDown = false;
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("VIEWER_SCALE_CHANGED")) {
			double scale = ((Double)evt.getNewValue()).doubleValue();
			// Converts the scale through its decimal string to avoid binary fraction noise, shifts
			// it two places to get a percentage and rounds up. For example, 1.6467 becomes 164.67
			// and then "165%". This differs from the fit button's truncation, which gives 164.
			text.setText(String.valueOf(new BigDecimal(String.valueOf(scale)).movePointRight(2).setScale(0, RoundingMode.CEILING).intValue()) + "%");
			setMargins();
		}
		else if(evt.getPropertyName().equals("project.opened")) {
			text.setEnabled(true);
			lblFit.setEnabled(true);
		}
		else if(evt.getPropertyName().equals("project.closed")) {
			text.setEnabled(false);
			lblFit.setEnabled(false);
			// Closing disables all three controls, while opening enables only the text field and
			// the fit button.
			lblHighlight.setEnabled(false);
		}
		else if(evt.getPropertyName().equals("editing.root.changed")) {
			// The new value is an Integer ambient mode. Any mode other than AMBIENT_MODE_OFF shows
			// both ratio labels and the ambient-display label, and the redraw then fills in the
			// current ratio.
			int ambient = (Integer)evt.getNewValue();
			lblOpr.setVisible(ambient == Project.AMBIENT_MODE_OFF ? false : true);
			lblOprValue.setVisible(ambient == Project.AMBIENT_MODE_OFF ? false : true);
			lblAODSupportingDevice.setVisible(ambient == Project.AMBIENT_MODE_OFF ? false : true);
			redraw();
		}
	}
	
	@Override
	public void redraw() {
		// The editor is queried only while the value label is visible. Below 7 the value is green,
		// from 7 up to but not including 15 it is yellow, and 15 or more is red. For example, 12.3
		// is shown as "12.3 %" in yellow.
		if(lblOprValue.isVisible()) {
			//Check on Pixel Ratio
			double opr = UI.getInstance().editor.getOnPixelRatio();		
			if(opr < 7) lblOprValue.setForeground(RM.getColor(0, 224, 0));
			else if(opr < 15) lblOprValue.setForeground(RM.getColor(224, 224, 0));
			else lblOprValue.setForeground(RM.getColor(255, 0, 0));
			lblOprValue.setText(opr + " %");
		}
		super.redraw();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("VIEWER_SCALE_CHANGED", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.root.changed", this);
	}
}
