package com.samsung.gwd.action.help;

import com.samsung.gwd.VersionControl;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * UI for the about dialog
 *
 */

class CompositeAbout extends Composite {

	public static final int WIDTH = 500;
	public static final int HEIGHT = 230;
	public static final Color COLOR_BACKGROUND = RM.getColor(59, 63, 64);

	////// UI
	PopupButton btnOK;

	////// UI Action
	boolean bInMouseDown = false;
	/**
	 * Press point in title-label coordinates, written by mouseDown and read by mouseMove.
	 */
	int xPos = 0;
	int yPos = 0;

	////// UI style
	CLabel lblClose;

	public CompositeAbout(Composite parent, int style) {
		super(parent, style);

		this.setBackgroundMode(1074003968);
		this.setBackground(COLOR_BACKGROUND);

		// arrangement
		//
		getShell().setText("About");

		// top title
		CLabel lblTitle = new CLabel(this, SWT.NONE);
		lblTitle.setForeground(RM.getColor(240, 240, 240));
		lblTitle.setBackground(RM.getColor(94, 100, 102));
		lblTitle.setAlignment(SWT.CENTER);
		lblTitle.setFont(C.font.DEFAULT_13_BOLD);
		lblTitle.setBounds(0, 0, WIDTH, 30);
		lblTitle.setText("About");
		lblTitle.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				// e.x and e.y are relative to the label, which moves with the shell, so adding the
				// offset keeps the pressed point under the cursor. For example, a press at x=100
				// followed by a move to x=110 shifts the shell 10 pixels right.
				if (bInMouseDown) {
					parent.getShell().setLocation(
							parent.getShell().getLocation().x + (e.x - xPos),
							parent.getShell().getLocation().y + (e.y - yPos));
				}
			}

		});
		lblTitle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bInMouseDown = true;
				xPos = e.x;
				yPos = e.y;
			}

			// Ends the drag, so later moves over the title no longer shift the shell.
			public void mouseUp(MouseEvent e) {
				bInMouseDown = false;
			}
		});

		// button
		lblClose = new CLabel(lblTitle, SWT.NONE);
		lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
		// The close label is a child of lblTitle, so these bounds are relative to the title: x 476
		// plus width 18 ends at 494, inside the 500-pixel title.
		lblClose.setBounds(476, 6, 18, 18);
		lblClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// The window closes on release, not on press, and the pressed image shows until
				// then.
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_press.png"));
			}

			@Override
			public void mouseUp(MouseEvent e) {
				getShell().dispose();
			}
		});
		lblClose.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Entering and leaving swap between the mouseover and normal images.
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_mouseover.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblClose.setBackground(RM.getPluginImage("btn_popup_close_normal.png"));
			}
		});

		// content
		Label lblIcon = new Label(this, SWT.NONE);
		lblIcon.setImage(RM.getPluginImage("sw_icon_96px.png"));
		lblIcon.setBounds(10, 55, 96, 96);

		StyledText styledText = new StyledText(this, SWT.NONE);
		styledText.setBounds(130, 50, 330, 88);
		styledText.setEditable(false);
		// Being both non-editable and disabled, the version text takes no input.
		styledText.setEnabled(false);
		styledText.setFont(C.font.DEFAULT_12_BOLD);
		styledText.setForeground(RM.getColor(150, 150, 150));
		// Version lines are joined with CRLF, and the bundle version from VersionControl gets
		// "_beta" appended.
		styledText.setText(C.str.APPLICATION_TITLE + "\r\n\r\n" + "Version: "
				+ VersionControl.getBundleNumbericVersion() + "_beta" + "\r\n" 
				+ "Build id: 191108");

		// messageBox-like guide and buttons
		btnOK = new PopupButton(this);
		btnOK.setLocation(186, 200);
		btnOK.setText("OK");
		btnOK.enableEnterKeyEvent();
		btnOK.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Disposing the shell closes the about window, just as the close label does.
				getShell().dispose();
				return null;
			}
		});
		StyledText lblCopyright = new StyledText(this, SWT.NONE);
		lblCopyright.setEditable(false);
		lblCopyright.setEnabled(false);
		lblCopyright.setBounds(130, 145, 355, 29);
		lblCopyright.setFont(C.font.DEFAULT_10_BOLD);
		lblCopyright.setForeground(RM.getColor(150, 150, 150));
		lblCopyright.setText("Copyright \u00a9 2015-2019 Example Corp All rights reserved.");

	}

}
