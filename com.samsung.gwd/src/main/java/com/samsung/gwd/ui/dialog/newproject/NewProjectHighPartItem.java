/*
 * Paints one thumbnail tile: a focus frame when selected, a background and a scaled image chosen
 * by press state, a placeholder icon when no image is set, and a centred caption. Mouse down and
 * up flip the press flag and repaint. setImage scales its inputs to the size for the current type,
 * so setType must be called first. The tile takes over disposal of every image it is given,
 * including background images, in widgetDisposed.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class NewProjectHighPartItem extends Canvas implements PaintListener, MouseListener, DisposeListener {

	public static final int WIDTH = 100;
	public static final int HEIGHT = 120;
	public static final int IMAGE_WIDTH = 84;
	public static final int IMAGE_HEIGHT = 84;
	public static final int IMAGE_BAND_WIDTH = 40;
	public static final int IMAGE_BAND_HEIGHT = 80;
	public static final int IMAGE_RECT_WIDTH = 55;
	public static final int IMAGE_RECT_HEIGHT = 80;
	public static final int IMAGE_BG_WIDTH = 100;
	public static final int IMAGE_BG_HEIGHT = 100;

	Image imgNormal;
	Image imgPress;

	Image imgBgNormal;
	Image imgBgPress;

	String text;
	// 0: band, 1: circle, 2: rectangle, 3: square
	int type = DeviceSpec.CIRCLE;
	boolean selected = false;
	boolean mouseDown = false;

	final Image imgMask = RM.getPluginImage("bg_thumbnail_mask.png");
	final Image imgFocus = RM.getPluginImage("icn_thumb_focus.png");
	final Image imgRectFocus = RM.getPluginImage("icn_thumb_focus_r.png");
	final Color COLOR_TEXT_NORMAL = RM.getColor(165, 168, 169);
	final Color COLOR_TEXT_SELECTED = RM.getColor(255, 255, 255);

	public NewProjectHighPartItem(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);

		addPaintListener(this);
		addMouseListener(this);
		addDisposeListener(this);
	}

	public void paintControl(PaintEvent e) {

		e.gc.setAntialias(SWT.ON);
		e.gc.setInterpolation(SWT.HIGH);

		if (selected == true) {

			if (type == DeviceSpec.CIRCLE)
				e.gc.drawImage(imgFocus, 0, 0);
			else
				e.gc.drawImage(imgRectFocus, 0, 0);
			e.gc.setForeground(COLOR_TEXT_SELECTED);
		} else {
			// Alpha is set before anything else is drawn, so on an unselected tile the images and
			// the caption all appear dimmed.
			e.gc.setAlpha(0x99);
			e.gc.setForeground(COLOR_TEXT_NORMAL);
		}

		if (mouseDown == true) {
			if (imgBgPress != null)
				e.gc.drawImage(imgBgPress, 0, 0);

			if (imgPress != null) {
				// The offsets centre each scaled image in the 100-pixel background: circle
				// (100-84)/2=8, band (100-40)/2=30, rect (100-55)/2=22 with integer division, and
				// (100-80)/2=10 vertically.
				if (type == DeviceSpec.CIRCLE) {
					e.gc.drawImage(imgPress, 8, 8);
				} else if (type == DeviceSpec.BAND) {
					e.gc.drawImage(imgPress, 30, 10);
				} else if (type == DeviceSpec.RECT) {
					e.gc.drawImage(imgPress, 22, 10);
				}
			}
		} else {
			if (imgBgNormal != null)
				e.gc.drawImage(imgBgNormal, 0, 0);

			if (imgNormal != null) {
				if (type == DeviceSpec.CIRCLE) {
					e.gc.drawImage(imgNormal, 8, 8);
				} else if (type == DeviceSpec.BAND) {
					e.gc.drawImage(imgNormal, 30, 10);
				} else if (type == DeviceSpec.RECT) {
					e.gc.drawImage(imgNormal, 22, 10);
				}
			}
		}

		// With neither image set, a placeholder for the type is drawn whether pressed or not; an
		// unknown type draws no placeholder.
		if (imgNormal == null && imgBgNormal == null) {
			if (type == DeviceSpec.CIRCLE) {
				Image imgEmptyC = RM.getPluginImage("icn_thumb_empty_c.png");

				e.gc.drawImage(imgEmptyC, 11, 11);
			} else if (type == DeviceSpec.BAND) {
				Image imgEmptyB = RM.getPluginImage("icn_thumb_empty_b.png");

				e.gc.drawImage(imgEmptyB, 11, 11);
			} else if (type == DeviceSpec.RECT) {
				Image imgEmptyR = RM.getPluginImage("icn_thumb_empty_r.png");

				e.gc.drawImage(imgEmptyR, 12, 11);
			}
		}

		e.gc.setFont(C.font.DEFAULT_11_REGULAR);
		// The caption is centred across the 100-pixel background and sits just below it at y=100;
		// for example, text 40 pixels wide starts at x=30.
		e.gc.drawText(text, (IMAGE_BG_WIDTH - e.gc.stringExtent(text).x) / 2, 100, true);
	}

	public void mouseDown(MouseEvent e) {
		mouseDown = true;

		redraw();
	}

	public void mouseUp(MouseEvent e) {
		mouseDown = false;

		redraw();
	}

	public void setImage(Image imgNormal, Image imgPress) {
		// The previously scaled images belong to this tile, so they are disposed and removed from
		// RM before being replaced.
		if (this.imgNormal != null) {
			if (!this.imgNormal.isDisposed())
				this.imgNormal.dispose();
			RM.removePluginImage(this.imgNormal);
			RM.removeImage(this.imgNormal);
		}

		if (this.imgPress != null) {
			if (!this.imgPress.isDisposed())
				this.imgPress.dispose();
			RM.removePluginImage(this.imgPress);
			RM.removeImage(this.imgPress);
		}

		// 알파 마스크 반전
		byte[] alphaMask = imgMask.getImageData().alphaData;
		// Each alpha byte becomes 0xFF minus itself, so 0x00 turns into 0xFF; the mask's alpha
		// array must hold at least 0x1B90 entries.
		for (int y = 0; y < 0x1B90; y++) {
			alphaMask[y] = (byte) (0xFF - alphaMask[y]);
		}

		// Both images go through CImage and are resized by type. Only the circle type gets the
		// inverted alpha mask.
		CImage tmpImage = new CImage(imgNormal);

		// A type outside the four listed leaves the image at its original size; UNKNOWN gets the
		// circle size but no mask.
		if (type == DeviceSpec.CIRCLE) {
			tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
			tmpImage.setAlphaMask(alphaMask);
		} else if (type == DeviceSpec.BAND) {
			tmpImage.resize(IMAGE_BAND_WIDTH, IMAGE_BAND_HEIGHT);
		} else if (type == DeviceSpec.RECT) {
			tmpImage.resize(IMAGE_RECT_WIDTH, IMAGE_RECT_HEIGHT);
		} else if (type == DeviceSpec.UNKNOWN) {
			tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
		}
		this.imgNormal = tmpImage.getImage();

		tmpImage = new CImage(imgPress);

		if (type == DeviceSpec.CIRCLE) {
			tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
			tmpImage.setAlphaMask(alphaMask);
		} else if (type == DeviceSpec.BAND) {
			tmpImage.resize(IMAGE_BAND_WIDTH, IMAGE_BAND_HEIGHT);
		} else if (type == DeviceSpec.RECT) {
			tmpImage.resize(IMAGE_RECT_WIDTH, IMAGE_RECT_HEIGHT);
		} else if (type == DeviceSpec.UNKNOWN) {
			tmpImage.resize(IMAGE_WIDTH, IMAGE_HEIGHT);
		}
		this.imgPress = tmpImage.getImage();

		// The caller's images are disposed after scaling, so the caller must not use them again.
		// When both arguments are the same image, as in setImage(ProjectInfo), the isDisposed
		// check skips the second disposal.
		if (!imgNormal.isDisposed()) {
			imgNormal.dispose();

			RM.removePluginImage(imgNormal);
			RM.removeImage(imgNormal);
		}

		if (!imgPress.isDisposed()) {
			imgPress.dispose();

			RM.removePluginImage(imgPress);
			RM.removeImage(imgPress);
		}
	}

	public void setBackgroundImage(Image imgBgNormal, Image imgBgPress) {
		this.imgBgNormal = imgBgNormal;
		this.imgBgPress = imgBgPress;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

		redraw();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Left empty: only press and release change the tile's state.
	 */
	public void mouseDoubleClick(MouseEvent e) {

	}

	public void setType(int type) {
		this.type = type;

		redraw();
	}

	/**
	 * Does nothing when RM returns no thumbnail. The type field starts as CIRCLE, so width-based
	 * detection runs only if a caller set -1 first.
	 */
	public void setImage(ProjectInfo recentProject) {
		Image image = RM.getProjectThumbnail(recentProject.path, recentProject.name);
		if (image != null) {
			// A type of -1 means detect it. A thumbnail as wide as the GEAR_S2 screen selects the
			// circle type, and any other width the band type.
			if (type == -1) {
				if (image.getBounds().width == DeviceSpec.GEAR_S2.screenWidth)
					setType(DeviceSpec.CIRCLE);
				else
					setType(DeviceSpec.BAND);
			}

			setImage(image, image);
		}
	}

	/**
	 * Background images passed to setBackgroundImage are disposed here too, so the caller hands
	 * over their ownership.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if (imgNormal != null) {
			if (!imgNormal.isDisposed())
				imgNormal.dispose();
			RM.removePluginImage(imgNormal);
			RM.removeImage(imgNormal);
		}

		if (imgPress != null) {
			if (!imgPress.isDisposed())
				imgPress.dispose();
			RM.removePluginImage(imgPress);
			RM.removeImage(imgPress);
		}

		if (imgBgNormal != null) {
			if (!imgBgNormal.isDisposed())
				imgBgNormal.dispose();
			RM.removePluginImage(imgBgNormal);
			RM.removeImage(imgBgNormal);
		}

		if (imgBgPress != null) {
			if (!imgBgPress.isDisposed())
				imgBgPress.dispose();
			RM.removePluginImage(imgBgPress);
			RM.removeImage(imgBgPress);
		}
	}
}
