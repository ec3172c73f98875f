/*
 * Edits the proxy host and port in a popup prefilled from Config. Only the static open creates it,
 * since the constructor is private, and it returns the popup's result. Pressing Enter in either
 * field sets the result to OK and calls close, so Enter goes through the same check as an OK
 * result. On OK, close checks the fields, stores the proxy with the use-proxy preference switched
 * on, and reloads BuildConfig's proxy info before closing.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProxySettingPopup extends AbsCustomPopup {

	private static final int POPUP_WIDTH = 400;

	/**
	 * Package-private fields that close reads after setContentsView has created them.
	 */
	StyledText ipTextInput, portTextInput;

	private ProxySettingPopup(Shell parent) {
		super(parent, SWT.OK | SWT.CANCEL, PropertyManager.getString("proxy_setting"), POPUP_WIDTH);
	}

	@Override
	protected void setContentsView(Composite contentsView) {
		RowLayout contentsLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
		contentsLayout.justify = true;
		contentsView.setLayout(contentsLayout);

		Composite container = new Composite(contentsView, SWT.NONE);
		container.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 20, 20, 35));
		
		Composite ipView = new Composite(container, SWT.NONE);
		ipView.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 10));
		
		// One RowData is shared by both labels and fixes only their height, at 20.
		RowData labelRowData = new RowData();
		labelRowData.height = 20;
		
		Label ipLabel = new Label(ipView, SWT.NORMAL);
		ipLabel.setText(PropertyManager.getString("ip") + ":");
		ipLabel.setAlignment(SWT.RIGHT);
		ipLabel.setFont(C.font.DEFAULT_10_REGULAR);
		ipLabel.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		ipLabel.setLayoutData(labelRowData);
		
		ipTextInput = new StyledText (ipView, SWT.SINGLE | SWT.WRAP);	 
		ipTextInput.setFont(C.font.DEFAULT_11_REGULAR);
		ipTextInput.setBackground(RM.getColor(45, 35, 48));
		ipTextInput.setForeground(RM.getColor(158, 158, 158));
		ipTextInput.setLeftMargin(5);
		RowData ipInputRowData = new RowData();
		ipInputRowData.width = 120;
		ipTextInput.setLayoutData(ipInputRowData);
		ipTextInput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Setting result before close sends close down its check-and-save branch; if the
				// check fails, the popup stays open with the text as typed.
				if(e.character == SWT.CR || e.character == SWT.LF){
					result = SWT.OK;
					close();
				}
			}
		});
		
		// Load proxy address
		if (Config.INSTANCE.getProxyAddress() != null) {
			ipTextInput.setText(Config.INSTANCE.getProxyAddress());
		}
		
		Composite portView = new Composite(container, SWT.NONE);
		portView.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 0, 0, 0, 0, 10));
		
		Label portLabel = new Label(portView, SWT.NORMAL);
		portLabel.setText(PropertyManager.getString("port") + ":");
		portLabel.setAlignment(SWT.RIGHT);
		portLabel.setFont(C.font.DEFAULT_10_REGULAR);
		portLabel.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		portLabel.setLayoutData(labelRowData);
		
		portTextInput = new StyledText (portView, SWT.SINGLE | SWT.WRAP);	 
		portTextInput.setFont(C.font.DEFAULT_11_REGULAR);
		portTextInput.setBackground(RM.getColor(45, 35, 48));
		portTextInput.setForeground(RM.getColor(158, 158, 158));
		portTextInput.setLeftMargin(5);
		RowData portInputRowData = new RowData();
		// The port field is 57 pixels wide, against 120 for the address.
		portInputRowData.width = 57;
		portTextInput.setLayoutData(portInputRowData);
		portTextInput.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR || e.character == SWT.LF){
					result = SWT.OK;
					close();
				}
			}
		});
		
		// Load port number
		if (Config.INSTANCE.getProxyPort() != null) {
			portTextInput.setText(String.valueOf(Config.INSTANCE.getProxyPort()));
		}

	}
	
	@Override
	protected void close() {
		if(getResult() == SWT.OK){
			// OK with an empty IP or port, or a port that is not a number, returns without
			// closing, so the popup stays open. Cancel always closes.
			if (ipTextInput.getText().isEmpty() || portTextInput.getText().isEmpty()) {
				return;
			} else {
				try {
					// Only checks that the port text parses as an int, so "8080" passes and "80a"
					// keeps the popup open; the text, not the parsed number, is what gets stored.
					Integer.parseInt(portTextInput.getText());
				} catch (NumberFormatException e) {
					return;
				}
				// Saving turns proxy use on as well as storing the address and port.
				Config.INSTANCE.getPreferenceStore().setValue("connection.use.proxy", true);
				Config.INSTANCE.setProxy(ipTextInput.getText(), portTextInput.getText());
				try {
					// A failed reload is only printed; the popup still closes, and the new
					// settings stay stored.
					BuildConfig.INSTANCE.loadProxyInfo();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached for any result other than OK, and after a successful save.
		super.close();
	}
	
	public static int open(Shell parent) {
		ProxySettingPopup popup = new ProxySettingPopup(parent);
		return popup.open();
	}
}
