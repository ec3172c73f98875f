/*
 * Builds a fixed-size popup titled "Curves" with an empty 30-pixel tab strip at the top of its
 * content and two footer buttons. OK and Cancel both just close the shell holding the popup's
 * parent, so neither one applies or discards anything here.
 */
package com.samsung.gwd.ui.dialog;

import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.ui.popup.PopupButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;

public class CompositeCurves extends CompositeCommonPopup {

	Composite compTabs;

	public CompositeCurves(Composite parent, int style) {
		super(parent, style);

		setTitle("Curves");

		setSize(381, 481);

		compTabs = new Composite(compContent, SWT.NONE);
		compTabs.setBounds(0, 0, 381, 30);

		PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
		lblOk.setWidth(120);
		lblOk.setLocation(115, 10);
		lblOk.setText("OK");
		lblOk.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				getParent().getShell().close();
			}
		});

		PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
		lblCancel.setWidth(120);
		lblCancel.setLocation(245, 10);
		lblCancel.setText("Cancel");
		lblCancel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				getParent().getShell().close();
			}
		});
	}

}
