/*
 * Builds a fixed 510 by 414 help panel with a grey title bar, a close button and two text labels
 * about Tizen certification. Dragging the title bar moves the enclosing shell. mouseDown records
 * the press point in the label's coordinates, mouseMove shifts the shell by the pointer's offset
 * from that point while the button is held, and mouseUp ends the drag. Releasing the mouse on the
 * close label disposes the whole shell.
 */
package com.samsung.gwd.ui.dialog;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class CompositePopupHelp extends Composite {
	
	/**
	 * WIDTH matches the 510-pixel title bar, and HEIGHT leaves room below the second description
	 * label, which ends at y = 404.
	 */
	public static final int WIDTH = 510;
	public static final int HEIGHT = 414;
	public static final Color COLOR_BACKGROUND = RM.getColor(230, 230, 230);
	
	/**
	 * Drag state shared by the title bar's listeners. xPos and yPos hold the press point relative
	 * to the title label.
	 */
	boolean bInMouseDown = false;
	int xPos = 0, yPos = 0;
	
	CLabel lblDesc1, lblDesc2, lblClose;
	
	public CompositePopupHelp(Composite parent, int style) {
		super(parent, style);
		setBackgroundMode(1074003968);
		setBackground(COLOR_BACKGROUND);

		CLabel lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setText("Tizen certification");
		lblTitle.setForeground(RM.getColor(240, 240, 240));
		lblTitle.setBackground(RM.getColor(130, 130, 130));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(C.font.DEFAULT_13_BOLD);
		lblTitle.setBounds(0,  0, 510, 30);
		// Dragging the title bar moves the whole popup shell
		lblTitle.addMouseMoveListener(new MouseMoveListener(){
			@Override
			public void mouseMove(MouseEvent e) {
				// Because e.x and e.y are relative to the label, which moves with the shell, each
				// move shifts the shell by the offset from the press point. For example, pressed
				// at (40, 10) and moved to (55, 12), the shell moves by (15, 2).
				if (bInMouseDown) {
					parent.getShell().setLocation(
							parent.getShell().getLocation().x + (e.x - xPos),
							parent.getShell().getLocation().y + (e.y - yPos));
				}
			}
		});
		lblTitle.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}
			@Override
			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});
		// The close button is a child of the title label, so (486, 6) is relative to the title
		// bar. An 18-pixel button there leaves a 6-pixel margin on the right and on both vertical
		// sides of the 510 by 30 bar.
		lblClose = new CLabel(lblTitle, SWT.NONE);
		lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
		lblClose.setBounds(486, 6, 18, 18);
		lblClose.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_press.png"));
			}
			@Override
			public void mouseUp(MouseEvent e) {
				// The pressed image is shown on mouseDown, and the shell is disposed only on
				// mouseUp.
				getShell().dispose();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter(){
			@Override
			public void mouseEnter(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_mouseover.png"));
			}
			@Override
			public void mouseExit(MouseEvent e) {
				// Leaving the button restores the normal image, which also covers leaving it after
				// a press.
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
			}
		});

		lblDesc1 = new CLabel(this, SWT.NONE);
		lblDesc1.setBounds(20, 50, 470, 20);
		lblDesc1.setFont(C.font.DEFAULT_16_REGULAR);
		lblDesc1.setForeground(RM.getColor(35, 35, 35));
		lblDesc1.setText("Tizen Certification Announcement");

		lblDesc2 = new CLabel(this, SWT.NONE);
		lblDesc2.setBounds(20, 90, 470, 314);
		lblDesc2.setFont(C.font.DEFAULT_12_REGULAR);
		lblDesc2.setForeground(RM.getColor(35, 35, 35));
		lblDesc2.setText("To protect Acme Tizen devices from viruses and malware,\r\nAcme implements its own application signing policy.\r\n\r\nSigning protects your application from unauthorized modifications,\r\nand ensures copyright during version upgrade procedures. It is used in\r\ncombination with information from the device to ensure that your\r\nsigned application runs only on those devices which specify.\r\n\r\n It also ensures that your application cannot be distributed by someone\r\nelse even if your application package is leaked.\r\n\r\nTizen will ask for 2 types of certifications - Author and Distribute.\r\nAuthor certification is required to upload your application\r\nto the Application Store.\r\nDistribute certification is required to test your application on actual\r\nTizen devices.");
	}

}
