/*
 * A modal popup that lets the user pick a color from a hue/saturation wheel, a brightness bar,
 * R/G/B and hex text fields, or a row of custom swatches kept in a static array shared by every
 * picker. Each input path updates the shared state (pickX, pickY, indicatorX, pickedColor),
 * refreshes the other views and calls onChanging on each registered ColorPickerListener. When the
 * popup ends, listeners get onFinished(oldColor, pickedColor) on OK, and onFinished(oldColor,
 * oldColor) on cancel, Escape or shell close. updateText and updateVisual use the widgets, so they
 * only work after setContentsView has built them.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.AbsCustomPopup;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ColorPicker extends AbsCustomPopup {

	/**
	 * Width in pixels handed to the AbsCustomPopup constructor.
	 */
	private static int POPUP_WIDTH = 280;
	/**
	 * Registered observers; addColorPickerListener keeps the same listener from being added twice.
	 */
	private ArrayList<ColorPickerListener> listeners = new ArrayList<ColorPickerListener>();

	private Composite compPalette;
	private Composite compBrightness;
	private Composite compRGB;
    private Canvas canvasPicker;
    private Canvas canvasBrightness;
    private Canvas canvasIndicator;
    private Canvas canvasOldColor;
    private Canvas canvasNewColor;

    private PropertiesText txtR;
    private PropertiesText txtG;
    private PropertiesText txtB;
    private PropertiesText txtRGB;

    /**
     * Top-left of the picker image on canvasPicker; (120,120) is the wheel center in these
     * coordinates and the wheel radius is 120.
     */
    private int pickX = 120;
    private int pickY = 120;
    /**
     * Brightness slider position from 0 to 240, where 0 means full brightness (v = 1) and 240
     * means black (v = 0).
     */
    private int indicatorX = 0;

    private Color color;
    private Color oldColor;
    private Color pickedColor;
    /**
     * One flag shared by the wheel and brightness canvases, so mouse moves only update a value
     * while a button is held.
     */
    private boolean mouseDown = false;
    /**
     * Tells updateVisual to read the hex field instead of the R/G/B fields; updateVisual clears it
     * on each read.
     */
    private boolean hexEdited = false;

    private static final Image imgPalette = RM.getPluginImage("palette_colorpicker.png");
    private static final Image imgPicker = RM.getPluginImage("icn_components_position.png");
    private static final Image imgIndicatorUp = RM.getPluginImage("icn_floating_up.png");
    private static final Image imgIndicatorDown = RM.getPluginImage("icn_floating_down.png");

    public static final int CUSTOM_COLOR_COLUMN = 5;
    public static final int CUSTOM_COLOR_ROW = 2;
    /**
     * Static, so custom colors survive across picker instances; null cells are shown as white
     * swatches.
     */
    public static final Color[][] CUSTOM_COLORS = new Color[CUSTOM_COLOR_ROW][CUSTOM_COLOR_COLUMN];

    /**
     * Swatch last clicked, or null until one is clicked; the set-custom-color button does nothing
     * while it is null.
     */
    CustomColor currCustomColor;

	public ColorPicker(Shell parent, Color color) {
		super(parent, SWT.OK | SWT.CANCEL, PropertyManager.getString("color_picker"), POPUP_WIDTH);
		this.color = color;
	}

	@Override
	protected int getShellStyle() {
		// On OS X the shell gets dialog trim, elsewhere no trim; both are primary-modal tool
		// windows.
		int style = Application.OSX ? SWT.DIALOG_TRIM : SWT.NO_TRIM;
		return style | SWT.PRIMARY_MODAL | SWT.TOOL;
	}

	@Override
	protected void setContentsView(Composite ContentsView) {
		oldColor = color;
		pickedColor = color;

		// Convert the initial RGB color to a position on the hue/saturation wheel and a brightness indicator
		int r = pickedColor.getRed();
		int g = pickedColor.getGreen();
		int b = pickedColor.getBlue();
		int max = Math.max(Math.max(r,  g), b);
		int min = Math.min(Math.min(r,  g), b);
		// Example for pure red (255,0,0): c = 1, h = atan2(0, 255) = 0, v = 1, s = 1, giving pickX
		// 240, pickY 120 and indicatorX 0. For black v is 0 and s is NaN, and casting NaN to int
		// yields 0, so the picker lands at the center.
		double c = (max - min) / 255.;
		double h = Math.atan2(((g - b) * Math.sqrt(3) / 2),((2 * r - g - b) / 2.));
		double v = max / 255.;
		double s = c / v;
		pickX = (int)(Math.cos(h) * s * 120) + 120;
		// Sine is negated because screen y grows downward while hue angles run counter-clockwise.
		pickY = (int)-(Math.sin(h) * s * 120) + 120;
		indicatorX = (int) (240 - (v * 240));

		compPalette = new Composite(ContentsView, SWT.NONE);
		compPalette.setBounds(0, 0, 280, 256);
		compPalette.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgPalette, 20, 8);
			}
		});

        canvasPicker = new Canvas(compPalette, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
        canvasPicker.setBounds(14, 2, 255, 255);
        canvasPicker.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgPicker, pickX, pickY);
			}
		});
        canvasPicker.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseDown(MouseEvent e) {
        		mouseDown = true;
        		// only react to clicks inside the color wheel (radius 121 around its center)
        		if((e.x - 126) * (e.x - 126) + (e.y - 126) * (e.y - 126) < 14641) {
	        		// The wheel center is tested at 126 and the image is placed 6 pixels up and
	        		// left of the cursor, so a click at (126,126) puts pickX/pickY at the 120
	        		// center.
	        		pickX = e.x - 6;
	        		pickY = e.y - 6;
	        		if(pickX < 0) pickX = 0;
	        		if(pickY < 0) pickY = 0;
	        		canvasPicker.redraw();
	        		// The brightness gradient depends on hue and saturation, so it must be
	        		// repainted whenever the picker moves.
	        		canvasBrightness.redraw();
	        		int x = pickX - 120;
	        		int y = pickY - 120;
	        		// atan2 gives -180..180 degrees, which convertToRGB folds into 0..360;
	        		// distance over 120 is the saturation. Example: picker at (240,120) with
	        		// indicatorX 0 gives hue 0, s 1, v 1, i.e. red.
	        		pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), Math.sqrt(x * x + y * y) / 120., 1 - (double)indicatorX / 240);
	        		canvasNewColor.setBackground(pickedColor);
	        		for(ColorPickerListener listener : listeners) {
	        			listener.onChanging(pickedColor);
	        		}
	        		updateText();
        		}
        	}

        	@Override
        	public void mouseUp(MouseEvent e) {
        		mouseDown = false;
        	}
        });
        canvasPicker.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if(mouseDown) {
					if((e.x - 126) * (e.x - 126) + (e.y - 126) * (e.y - 126) < 14641) {
						pickX = e.x - 6;
		        		pickY = e.y - 6;
		        		if(pickX < 0) pickX = 0;
		        		if(pickY < 0) pickY = 0;
				        canvasPicker.redraw();
				        canvasBrightness.redraw();
					} else {
						// outside the wheel: clamp the picker to the wheel's edge
						pickX = (int) (120 * Math.cos(Math.atan2(e.y - 126, e.x - 126))) + 120;
						pickY = (int) (120 * Math.sin(Math.atan2(e.y - 126, e.x - 126))) + 120;
						canvasPicker.redraw();
		        		canvasBrightness.redraw();
					}
					int x = pickX - 120;
	        		int y = pickY - 120;
	        		pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), Math.sqrt(x * x + y * y) / 120., 1 - (double)indicatorX / 240);
	        		canvasNewColor.setBackground(pickedColor);
	        		for(ColorPickerListener listener : listeners) {
	        			listener.onChanging(pickedColor);
	        		}
	        		updateText();
				}
			}
        });

        compBrightness = new Composite(ContentsView, SWT.NONE);
		compBrightness.setBounds(0, 256, 280, 66);

        canvasIndicator = new Canvas(compBrightness, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
        canvasIndicator.setBounds(11, 6, 256, 44);
        canvasIndicator.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(imgIndicatorUp, indicatorX - 1, 0);
				e.gc.drawImage(imgIndicatorDown, indicatorX - 1, 30);
			}
		});
		canvasIndicator.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseDown(MouseEvent e) {
        		mouseDown = true;
        		// The canvas sits 11 pixels into compBrightness, so this works out to e.x - 8; e.x
        		// of 8 gives 0 and e.x of 248 gives 240 after clamping.
        		indicatorX = canvasIndicator.getLocation().x + e.x - 19;
        		if(indicatorX < 0) indicatorX = 0;
        		else if(indicatorX > 240) indicatorX = 240;
        		int x = pickX - 120;
        		int y = pickY - 120;
        		canvasIndicator.redraw();
        		// Only brightness changes here; hue and saturation still come from the current
        		// picker position.
        		pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), Math.sqrt(x * x + y * y) / 120., 1 - (double)indicatorX / 240);
        		canvasNewColor.setBackground(pickedColor);
        		for(ColorPickerListener listener : listeners) {
        			listener.onChanging(pickedColor);
        		}
        		updateText();
        	}

        	@Override
        	public void mouseUp(MouseEvent e) {
        		mouseDown = false;
        	}
        });
		canvasIndicator.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if(mouseDown) {
					indicatorX = canvasIndicator.getLocation().x + e.x - 19;
					if(indicatorX < 0) indicatorX = 0;
	        		else if(indicatorX > 240) indicatorX = 240;
	        		int x = pickX - 120;
	        		int y = pickY - 120;
					canvasIndicator.redraw();
	        		pickedColor = convertToRGB(Math.toDegrees(Math.atan2(-y, x)), Math.sqrt(x * x + y * y) / 120., 1 - (double)indicatorX / 240);
	        		canvasNewColor.setBackground(pickedColor);
	        		for(ColorPickerListener listener : listeners) {
	        			listener.onChanging(pickedColor);
	        		}
	        		updateText();
				}
			}
	    });

		canvasBrightness = new Canvas(compBrightness, SWT.NONE);
		canvasBrightness.setBounds(20, 23, 240, 10);
		canvasBrightness.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int x = pickX - 120;
        		int y = pickY - 120;
				// Gradient runs from the full-brightness color of the current hue and saturation
				// to black over 240 pixels, matching the indicatorX mapping where 0 is brightest.
				Pattern pattern = new Pattern(null, 0, 0, 240, 10, convertToRGB(Math.toDegrees(Math.atan2(-y, x)), Math.sqrt(x * x + y * y) / 120., 1), RM.getColor(0, 0, 0));
				e.gc.setBackgroundPattern(pattern);
				e.gc.fillRectangle(0, 0, 241, 10);
				e.gc.setBackgroundPattern(null);
				// Pattern holds a native resource, so it is created and disposed on every paint.
				pattern.dispose();
			}
		});

		compRGB = new Composite(ContentsView, SWT.NONE);
		compRGB.setBounds(0, 323, 280, 78);

		Composite stroke = new Composite(compRGB, SWT.NONE);
		stroke.setBounds(0, 0, compRGB.getBounds().width, 1);
		stroke.setBackground(RM.getColor(45, 46, 48));

		canvasOldColor = new Canvas(compRGB, SWT.NONE);
		canvasOldColor.setBounds(20, 23, 43, 16);
		// The old-color swatch stays fixed for comparison; only canvasNewColor follows
		// pickedColor.
		canvasOldColor.setBackground(oldColor);

		canvasNewColor = new Canvas(compRGB, SWT.NONE);
		canvasNewColor.setBounds(20, 39, 43, 16);
		canvasNewColor.setBackground(pickedColor);

		ShadowedLabel lblR = new ShadowedLabel(compRGB, SWT.NONE);
		lblR.setBounds(62, 10, 22, 20);
		lblR.setText("R:");
		lblR.setAlignment(SWT.RIGHT);
		lblR.setForeground(RM.getColor(178, 180, 180));
		lblR.setShadowLocation(0, 1);

		txtR = new PropertiesText(compRGB, SWT.NONE);
		txtR.setBounds(88, 10, 40, 20);
		txtR.setFont(C.font.DEFAULT_11_REGULAR);
		txtR.setAlignment(SWT.CENTER);
		// Each edit of R, G or B immediately reparses all three fields through updateVisual.
		txtR.addPropertiesTextListner(new PropertiesTextListener() {
			public void textOnChanging(String text) {
				updateVisual();
			}

			public void textChanged(String text) {
			}
		});

		ShadowedLabel lblG = new ShadowedLabel(compRGB, SWT.NONE);
		lblG.setBounds(130, 10, 20, 20);
		lblG.setText("G:");
		lblG.setAlignment(SWT.RIGHT);
		lblG.setForeground(RM.getColor(178, 180, 180));
		lblG.setShadowLocation(0, 1);

		txtG = new PropertiesText(compRGB, SWT.NONE);
		txtG.setBounds(154, 10, 40, 20);
		txtG.setFont(C.font.DEFAULT_11_REGULAR);
		txtG.setAlignment(SWT.CENTER);
		txtG.addPropertiesTextListner(new PropertiesTextListener() {
			public void textOnChanging(String text) {
				updateVisual();
			}

			public void textChanged(String text) {
			}
		});

		ShadowedLabel lblB = new ShadowedLabel(compRGB, SWT.NONE);
		lblB.setBounds(196, 10, 20, 20);
		lblB.setText("B:");
		lblB.setAlignment(SWT.RIGHT);
		lblB.setForeground(RM.getColor(178, 180, 180));
		lblB.setShadowLocation(0, 1);

		txtB = new PropertiesText(compRGB, SWT.NONE);
		txtB.setBounds(220, 10, 40, 20);
		txtB.setFont(C.font.DEFAULT_11_REGULAR);
		txtB.setAlignment(SWT.CENTER);
		txtB.addPropertiesTextListner(new PropertiesTextListener() {
			public void textOnChanging(String text) {
				updateVisual();
			}

			public void textChanged(String text) {
			}
		});

		ShadowedLabel lblRGB = new ShadowedLabel(compRGB, SWT.NONE);
		lblRGB.setBounds(62, 48, 22, 20);
		lblRGB.setText("#:");
		lblRGB.setAlignment(SWT.RIGHT);
		lblRGB.setForeground(RM.getColor(178, 180, 180));
		lblRGB.setShadowLocation(0, 1);

		txtRGB = new PropertiesText(compRGB, SWT.NONE);
		txtRGB.setBounds(88, 48, 172, 20);
		txtRGB.setFont(C.font.DEFAULT_11_REGULAR);
		txtRGB.setAlignment(SWT.LEFT);
		// Input is limited to at most six hex digits, so updateVisual only has to cope with short
		// or empty strings.
		txtRGB.setTextFilter(java.util.regex.Pattern.compile("[a-fA-F0-9]{0,6}"));
		txtRGB.addPropertiesTextListner(new PropertiesTextListener() {
			public void textOnChanging(String text) {
				// Flag is set before updateVisual so that call reads the hex field rather than
				// R/G/B.
				hexEdited = true;
				updateVisual();
			}

			public void textChanged(String text) {
			}
		});

		// Fills the four fields from the initial color; it must follow creation of all of them.
		updateText();

		Composite compCustomColor = new Composite(ContentsView, SWT.NONE);
		compCustomColor.setBounds(0, 401, 280, 100);

		Composite stroke2 = new Composite(compCustomColor, SWT.NONE);
		stroke2.setBounds(0, 0, compCustomColor.getBounds().width, 1);
		stroke2.setBackground(RM.getColor(45, 46, 48));

		List<CustomColor> customColors = new ArrayList<CustomColor>();

		// Lays out two rows of five swatches, 50 pixels apart horizontally and 30 vertically.
		for(int i = 0; i < CUSTOM_COLOR_ROW; i++) {
			for(int j = 0; j < CUSTOM_COLOR_COLUMN; j++) {
				final CustomColor custom = new CustomColor(compCustomColor);
		        custom.setBounds(20 + j * 50, 10 + 30 * i, 40, 20);
		        custom.setRow(i);
		        custom.setColumn(j);
		        if(CUSTOM_COLORS[i][j] != null) {
		            custom.setColor(CUSTOM_COLORS[i][j]);
		        } else {
		        	custom.setColor(RM.getColor(255,  255,  255));
		        }
		        customColors.add(custom);
		        custom.addListener(SWT.Selection, new Listener() {
		            public void handleEvent(Event event) {
		                if(currCustomColor != null)
		                    currCustomColor.setSelected(false);
		                currCustomColor = custom;
		                currCustomColor.setSelected(true);
		                // updateText writes the swatch color into the fields, then updateVisual
		                // reparses them to move the wheel and brightness marker and notify
		                // listeners.
		                pickedColor = currCustomColor.color;
		                updateText();
		                updateVisual();
		            }
		        });
			}
		}

		final RectangleButton btnAdd = new RectangleButton(compCustomColor);
        btnAdd.setBounds(20, 70, 241, 21);
        btnAdd.setText(PropertyManager.getString("set_custom_color"));
        btnAdd.setBackgrounds(RM.getColor(58, 61, 63), null, null, null);
        btnAdd.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Only a release inside the button counts, so pressing and dragging off the button
                // stores nothing; edge pixels are excluded by the strict comparisons.
                if(currCustomColor != null && e.x > 0 && e.x < btnAdd.getBounds().width && e.y > 0 && e.y < btnAdd.getBounds().height) {
                    currCustomColor.setColor(pickedColor);
                    // Writing the static array makes the color appear in pickers opened later.
                    CUSTOM_COLORS[currCustomColor.row][currCustomColor.column] = pickedColor;
                }
            }
        });
	}

	@Override
	protected void addShellEventListener(Shell shell) {
		setAltF4EventListener(shell);
		setTraverseListener(shell);
		setCloseListener(shell);
	}

	/**
	 * Results other than OK and CANCEL notify no listener before the popup closes.
	 */
	@Override
	protected void close() {
		switch(this.getResult()) {
			case SWT.OK:
				for(ColorPickerListener listener : listeners) {
	    			// OK reports the picked color; CANCEL below reports oldColor as both values so
	    			// listeners can revert any live preview.
	    			listener.onFinished(oldColor, pickedColor);
	    		}
				break;
			case SWT.CANCEL:
				for(ColorPickerListener listener : listeners) {
	    			listener.onFinished(oldColor, oldColor);
	    		}
				break;
		}
		super.close();
	}

	private void setAltF4EventListener(Shell shell) {
		// The registered handler does nothing when executed and returns null.
		OsWindows.INSTANCE.setAltF4Handler(shell, new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				return null;
			}
		});
	}

	private void setTraverseListener(Shell shell) {
		shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				// Escape reverts listeners to the starting color.
				if(event.detail == SWT.TRAVERSE_ESCAPE) {
					for(ColorPickerListener listener : listeners) {
		    			listener.onFinished(oldColor, oldColor);
		    		}
				}
			}
		});
	}

	private void setCloseListener(Shell shell) {
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				for(ColorPickerListener listener : listeners) {
	    			listener.onFinished(oldColor, oldColor);
	    		}
			}
		});
	}

	/**
	 * Hex is formatted from the just-written fields, e.g. (255,128,0) becomes "FF8000".
	 */
	private void updateText() {
    	txtR.setText(String.valueOf(pickedColor.getRed()));
    	txtG.setText(String.valueOf(pickedColor.getGreen()));
    	txtB.setText(String.valueOf(pickedColor.getBlue()));
		txtRGB.setText(String.format("%02x%02x%02x", Integer.parseInt(txtR.getText()), Integer.parseInt(txtG.getText()),  Integer.parseInt(txtB.getText())).toUpperCase());
	}

	/**
	 * Reads either the hex or the R/G/B fields, clamps each channel to 0..255, writes normalized
	 * values back, stores and broadcasts pickedColor, then moves the wheel and brightness marker.
	 * Example: R typed as 300 becomes 255 and its field is rewritten.
	 */
	private void updateVisual() {
		int r, g, b;
		try {
			if(hexEdited) {
				hexEdited = false;
				// A hex string shorter than six digits makes substring throw, and an empty R/G/B
				// field fails parseInt; both exit early leaving pickedColor and the markers
				// unchanged.
				r = Integer.parseInt(txtRGB.getText().substring(0, 2), 16);
				g = Integer.parseInt(txtRGB.getText().substring(2, 4), 16);
				b = Integer.parseInt(txtRGB.getText().substring(4, 6), 16);
			} else {
				r = Integer.parseInt(txtR.getText());
				g = Integer.parseInt(txtG.getText());
				b = Integer.parseInt(txtB.getText());
			}

			if(r < 0) r = 0;
			else if(r > 255) r = 255;
			if(g < 0) g = 0;
			else if(g > 255) g = 255;
			if(b < 0) b = 0;
			else if(b > 255) b = 255;

			txtR.setText(String.valueOf(r));
	    	txtG.setText(String.valueOf(g));
	    	txtB.setText(String.valueOf(b));
	    	txtRGB.setText(String.format("%02x%02x%02x", r, g, b).toUpperCase());

	        pickedColor = RM.getColor(r, g, b);
	        canvasNewColor.setBackground(pickedColor);
			for(ColorPickerListener listener : listeners) {
    			listener.onChanging(pickedColor);
    		}
		} catch(NumberFormatException nfe) {
			return;
		} catch(StringIndexOutOfBoundsException siobe) {
			return;
		}

        // Same RGB-to-wheel mapping as in setContentsView, run only after a successful parse.
        int max = Math.max(Math.max(r,  g), b);
		int min = Math.min(Math.min(r,  g), b);
		double c = (max - min) / 255.;
		double h = Math.atan2(((g - b) * Math.sqrt(3) / 2),((2 * r - g - b) / 2.));
		double v = max / 255.;
		double s = c / v;
		pickX = (int)(Math.cos(h) * s * 120) + 120;
		pickY = (int)-(Math.sin(h) * s * 120) + 120;
		indicatorX = (int) (240 - (v * 240));
		canvasPicker.redraw();
		canvasIndicator.redraw();
		canvasBrightness.redraw();
	}

    /**
     * Converts hue in degrees and saturation and value in 0..1 to an RGB color. Example h = 30, s
     * = 1, v = 1: c = 1, x = 0.5, m = 0, giving (255,127,0), since channels are truncated rather
     * than rounded.
     */
    protected Color convertToRGB(double h, double s, double v) {
		// One addition suffices because callers pass atan2 results in degrees, never below -180.
		if(h < 0) h += 360;
		// Distances past the wheel edge give s above 1, clamped to full saturation.
		if(s > 1) s = 1;
		if(v > 1) v = 1;

		double c = v * s;
		double x = c * (1 - Math.abs((h / 60) % 2 - 1));
		double m = v - c;

		double r = 0, g = 0, b = 0;
		if(h < 60)	{ r = c; g = x; b = 0; }
		else if(h < 120) { r = x; g = c; b = 0; }
		else if(h < 180) { r = 0; g = c; b = x; }
		else if(h < 240) { r = 0; g = x; b = c; }
		else if(h < 300) { r = x; g = 0; b =c; }
		else { r = c; g = 0; b = x; }

		r += m; g += m; b += m;

		return RM.getColor((int)(r * 255), (int)(g * 255), (int)(b * 255));
	}

	public void addColorPickerListener(ColorPickerListener listener) {
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeColorPickerListener(ColorPickerListener listener) {
		listeners.remove(listener);
	}

	private static final Color FOREGROUND_NORMAL = RM.getColor(96, 96, 96);
	private static final Color FOREGROUND_SELECTED = C.clr.COMMON_ACTIVE;
	/**
	 * Clickable swatch that paints its own color and fires SWT.Selection on mouse down for the
	 * picker to handle; row and column index into CUSTOM_COLORS.
	 */
	private class CustomColor extends Composite implements PaintListener, MouseListener {
		Color color = RM.getColor(255, 255, 255);
		boolean selected = false;
		int row, column;

		public CustomColor(Composite parent) {
			super(parent, SWT.NONE);
			addPaintListener(this);
			addMouseListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			e.gc.setBackground(color);
			if(selected) {
                e.gc.setForeground(FOREGROUND_SELECTED);
                e.gc.setLineWidth(2);
                // Selection border is drawn before the fill, and the fill is inset 2 pixels so the
                // border stays visible around it.
                e.gc.drawRectangle(1, 1, this.getBounds().width - 2, this.getBounds().height - 2);
			}
			e.gc.fillRectangle(2, 2, this.getBounds().width - 4, this.getBounds().height - 4);
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}

		@Override
		public void mouseDown(MouseEvent e) {
			notifyListeners(SWT.Selection, null);
		}

		@Override
		public void mouseUp(MouseEvent e) {
		}

		public void setColor(Color color) {
			this.color = color;
			this.redraw();
		}

		public void setSelected(boolean selected) {
		    this.selected = selected;
		    this.redraw();
		}

		public void setRow(int row) {
			this.row = row;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		// enlarges the bounds by one pixel on each side to leave room for the selection border
		@Override
        public void setBounds(int x, int y, int width, int height) {
		    // A requested 40x20 swatch at (20,10) becomes 42x22 at (19,9).
		    super.setBounds(x - 1, y - 1, width + 2, height + 2);
            this.redraw();
        }
	}
}
