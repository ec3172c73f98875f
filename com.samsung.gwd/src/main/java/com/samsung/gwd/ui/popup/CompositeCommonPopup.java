/*
 * Draws a popup frame inside a composite: a 30-pixel title strip that drags the enclosing shell, a
 * close icon on it, a content area with a shadow along its top and a 40-pixel footer. Children are
 * placed by hand in the four-argument setBounds, and the other setBounds and setSize overloads all
 * route to it, so every resize re-lays them out. Releasing the close icon sets retStatus to
 * SWT.CANCEL, calls the onTerminate hook and closes the shell; callers read the value through
 * getStatus.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class CompositeCommonPopup extends Composite {

	protected CLabel lblTitle;
	String title;
	protected TransparentLabel lblClose;
	protected Composite compContent;
	protected Composite compFooter;

	/**
	 * Drag state shared by the title's mouse and move listeners; the press point is in title-label
	 * coordinates.
	 */
	boolean mouseDown = false;
	int mouseDownX;
	int mouseDownY;
	public int retStatus;
	/**
	 * Static, so every instance shares one nine-patch, built from the image when the class loads.
	 */
	private static final NinePatch npShadow = new NinePatch(
			RM.getPluginImage("bg_shadow.9.png").getImageData(),
			new Rectangle(2, 2, 3, 3));

	public CompositeCommonPopup(Composite parent, int style) {

		super(parent, style);
		this.setBackgroundMode(1074003968);

		/**
		 * ### Title
		 */
		lblTitle = new CLabel(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblTitle.setForeground(RM.getColor(255, 255, 255));
		lblTitle.setBackground(RM.getColor(94, 100, 102));
		lblTitle.setFont(C.font.DEFAULT_11_REGULAR);
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(MouseEvent e) {
				// The label moves with the shell, so the pointer stays over the press point; for a
				// press at (100, 10) and a move event at (110, 15), the shell moves by (10, 5).
				if (mouseDown) {
					getShell().setLocation(
							getShell().getLocation().x + (e.x - mouseDownX),
							getShell().getLocation().y + (e.y - mouseDownY));
				}
			}
		});
		lblTitle.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				/**
				 * #### Mouse Down
				 * 
				 * 타이틀을 잡고 창 이동 시작
				 */
				mouseDown = true;
				mouseDownX = e.x;
				mouseDownY = e.y;
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
		});

		/**
		 * #### Title Area
		 * 
		 * 닫기 버튼
		 */
		lblClose = new TransparentLabel(lblTitle, 32780);
		lblClose.setImage(RM.getPluginImage("btn_popup_close_normal.png"));
		lblClose.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setImage(RM
						.getPluginImage("btn_popup_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// retStatus is set before onTerminate, so an override can read it before the shell
				// closes.
				retStatus = SWT.CANCEL;
				onTerminate();
				getShell().close();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {

			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setImage(RM
						.getPluginImage("btn_popup_close_mouseover.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				// Restores the normal image after the hover and press images.
				lblClose.setImage(RM
						.getPluginImage("btn_popup_close_normal.png"));
			}
		});

		/**
		 * ### Content
		 */
		compContent = new Composite(this, SWT.NONE);
		compContent.setBackground(RM.getColor(67, 74, 76));
		compContent.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// getBounds here is this composite's, so the shadow spans its full width over the
				// top 5 pixels of the content.
				npShadow.fill(e.gc, new Rectangle(0, 0, getBounds().width, 5));
			}
		});

		/**
		 * ### Footer
		 */
		compFooter = new Composite(this, SWT.NONE);
		compFooter.setBackground(RM.getColor(50, 53, 55));
	}

	public void setTitle(String title) {

		this.lblTitle.setText(title);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {

		super.setBounds(x, y, width, height);

		/**
		 * ## Position
		 */
		/* 타이틀 */
		lblTitle.setBounds(0, 0, width, 30);
		lblTitle.redraw();

		/* 닫기 버튼 */
		lblClose.setBounds(width - 18 - 8, 6, 18, 18);

		/* 컨텐츠 */
		int nContentHeight = height - 30 - 40;
		int nContentY = 30;
		compContent.setBounds(0, nContentY, width, nContentHeight);
		compContent.redraw();

		/* 푸터 */
		compFooter.setBounds(0, height - 40, width, 40);
	}

	/**
	 * Sets the rectangle.
	 * 
	 * @param rect
	 *            the new rectangle
	 */
	@Override
	public void setBounds(Rectangle rect) {

		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setSize(int width, int height) {

		// Keeps the current location and goes through setBounds so the children are laid out
		// again.
		setBounds(getLocation().x, getLocation().y, width, height);
	}

	@Override
	public void setSize(Point size) {

		setSize(size.x, size.y);
	}

	/**
	 * Empty hook run when the close icon is released, before the shell closes.
	 */
	protected void onTerminate() {

	}

	public int getStatus() {

		return retStatus;
	}

	/**
	 * Only the icon is hidden; the title still drags the shell.
	 */
	public void removeClose() {

		lblClose.setVisible(false);
	}
}
