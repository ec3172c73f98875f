/*
 * Shows a fixed-size popup where the user enters a proxy IP and port and saves them. The
 * constructor reloads proxy info, lays out two label and text-field pairs at fixed pixel positions
 * inside the content area, fills the fields from the current configuration, and adds Cancel and OK
 * buttons to the footer. OK checks the input, enables proxy use in the preference store, stores
 * the address and port, reloads the proxy info and closes the shell; Cancel just closes it.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.utils.RM;

import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * @class CompositeProxySettingPopup
 */
public class CompositeProxySettingPopup extends CompositeCommonPopup {

    /**
     * @var WIDTH
     */
    public static final int WIDTH = 400;

    /**
     * @var HEIGHT
     */
    public static final int HEIGHT = 150;

    WStyledText txtIp;
    WStyledText txtPort;

    /**
     * @function CompositeProxySettingPopup
     */
    public CompositeProxySettingPopup(Composite parent, int style) {
        super(parent, style);
        setTitle("Proxy setting");
        setSize(WIDTH, HEIGHT);

        // Load failures, including a malformed number, are ignored, so the popup still opens and
        // shows whatever the configuration holds.
        try {
            BuildConfig.INSTANCE.loadProxyInfo();
        } catch (IOException | NumberFormatException e1) {
        }

        ShadowedLabel lblIp = new ShadowedLabel(compContent, SWT.NONE);
        lblIp.setBounds(20, 30, 50, 19);
        lblIp.setText("IP:");
        lblIp.setAlignment(SWT.RIGHT);
        lblIp.setFont(C.font.DEFAULT_10_REGULAR);
        lblIp.setForeground(RM.getColor(0xB2, 0xB4, 0xB4));
        lblIp.setShadowLocation(0, 1);

        txtIp = new WStyledText(compContent, SWT.SINGLE);
        // The field spans x 80 to 200, leaving room for the port label that starts at 210.
        txtIp.setBounds(80, 30, 120, 19);
        txtIp.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR) {
                } else {
                }
            }
        });
        txtIp.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
            }
        });
        // With no stored address the field stays empty, and OK then does nothing until one is
        // typed.
        if (Config.INSTANCE.getProxyAddress() != null) {
            txtIp.setText(Config.INSTANCE.getProxyAddress());
        }
        txtIp.setLeftMargin(5);
        txtIp.setForeground(RM.getColor(0x9E, 0x9E, 0x9E));
        txtIp.setFont(C.font.DEFAULT_11_REGULAR);
        txtIp.setBackground(RM.getColor(0x0, 0x0, 0x0));

        ShadowedLabel lblPort = new ShadowedLabel(compContent, SWT.NONE);
        lblPort.setBounds(210, 30, 50, 19);
        lblPort.setText("Port:");
        lblPort.setAlignment(SWT.RIGHT);
        lblPort.setFont(C.font.DEFAULT_10_REGULAR);
        lblPort.setForeground(RM.getColor(0xB2, 0xB4, 0xB4));
        lblPort.setShadowLocation(0, 1);

        txtPort = new WStyledText(compContent, SWT.SINGLE);
        // Ends at x 327, inside the 400-pixel popup width.
        txtPort.setBounds(270, 30, 57, 19);
        txtPort.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR) {
                } else {
                }
            }
        });
        txtPort.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
            }
        });
        // The stored port is converted to text here, and OK saves it back as text.
        if (Config.INSTANCE.getProxyPort() != null) {
            txtPort.setText(String.valueOf(Config.INSTANCE.getProxyPort()));
        }
        txtPort.setLeftMargin(5);
        txtPort.setForeground(RM.getColor(0x9E, 0x9E, 0x9E));
        txtPort.setFont(C.font.DEFAULT_11_REGULAR);
        txtPort.setBackground(RM.getColor(0x0, 0x0, 0x0));

        PopupButton btnCancel = new PopupButton(compFooter, SWT.NONE);
        btnCancel.setLocation(205, 10);
        btnCancel.setText("Cancel");
        btnCancel.setHandler(new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws org.eclipse.core.commands.ExecutionException {
                // Closing the shell discards any edits; nothing is written to the configuration.
                getShell().close();
                return null;
            };
        });

        PopupButton btnOK = new PopupButton(compFooter, SWT.NONE);
        btnOK.setLocation(67, 10);
        btnOK.setText("OK");
        btnOK.setHandler(new AbstractHandler() {
            public Object execute(ExecutionEvent event) throws org.eclipse.core.commands.ExecutionException {
                // If either field is empty, or the port is not a number, OK does nothing and the
                // popup stays open.
                if (txtIp.getText().isEmpty() || txtPort.getText().isEmpty()) {
                    return null;
                }
                try {
                    // Only checks that the port parses as an int, for example '8080' passes while
                    // '80a' throws and leaves the popup open; the parsed value itself is not kept.
                    Integer.parseInt(txtPort.getText());
                } catch (NumberFormatException e) {
                    return null;
                }
                // The proxy flag is set only after validation, so a rejected entry leaves proxy
                // use unchanged.
                Config.INSTANCE.getPreferenceStore().setValue("connection.use.proxy", true);
                Config.INSTANCE.setProxy(txtIp.getText(), txtPort.getText());
                try {
                    // Reloaded after setProxy so the proxy info is read after the new address and
                    // port are stored; a read failure is printed but the popup still closes.
                    BuildConfig.INSTANCE.loadProxyInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getShell().close();
                return null;
            };
        });
    }

    @Override
    protected void checkSubclass() {
        // Allow Subclassing
    }
}
