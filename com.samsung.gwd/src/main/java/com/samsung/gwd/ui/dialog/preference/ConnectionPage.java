/*
 * Lets the user turn a proxy on or off and enter its address and port. The checkbox is a field
 * editor whose value the base page stores, while the address and port are plain text fields that
 * are read from and written to Config by hand. createFieldEditors builds the widgets, and only
 * after it has run do the text fields exist, which is why the other methods check them for null.
 * Toggling the checkbox reaches propertyChange, which enables the text fields and sets page
 * validity. Key listeners keep the page invalid while either field is empty, and performOk saves
 * both fields before the base class stores the checkbox.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.C;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ConnectionPage extends FieldEditorPreferencePage {
	public static final String ID = "connection.page";

	Text textAddress;
	Text textPort;
	CustomBooleanFieldEditor checkBoxField;

	public ConnectionPage() {
		super(GRID);
		setTitle("Connection");
		noDefaultAndApplyButton();
	}

	@Override
	public boolean performOk() {
		if (textAddress != null && textPort != null) {
			// A port that is not a number is not stored: OK leaves the page open.
			if (textPort.isEnabled()) {
				try {
					// The parsed value is discarded, so only the number format is checked: "8080"
					// passes, "80a" fails. The port still goes to Config as text.
					Integer.parseInt(textPort.getText());
				} catch (NumberFormatException e) {
					return false;
				}
			}
			// This also runs when the fields are disabled, so the shown address and port are saved
			// even with the proxy turned off.
			Config.INSTANCE.setProxy(textAddress.getText(), textPort.getText());
		}
		return super.performOk();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Only events from the proxy checkbox are handled here; all others go straight to the base
		// class.
		if (checkBoxField != null && event.getSource().equals(checkBoxField)) {
			if (textAddress != null && textPort != null) {
				if ((Boolean) event.getNewValue()) {
					// Turning the proxy on with an empty field makes the page invalid. Turning it
					// on with both fields filled leaves validity unchanged.
					if (textAddress.getCharCount() == 0 || textPort.getCharCount() == 0) {
						setValid(false);
					}
				} else {
					// Turning the proxy off always makes the page valid, because the disabled
					// fields are no longer required.
					setValid(true);
				}
				textAddress.setEnabled((Boolean) event.getNewValue());
				textPort.setEnabled((Boolean) event.getNewValue());
			}
		}
		super.propertyChange(event);
	}

	@Override
	protected void createFieldEditors() {
		final Composite parent = getFieldEditorParent();
		final Composite outlineComposite = new Composite(parent, SWT.NONE);
		PreferencesUiUtils.removeBorderRowLayout(outlineComposite);
		((RowLayout) outlineComposite.getLayout()).marginTop = 20;

		final Composite item1Composite = new Composite(outlineComposite, SWT.NONE);
		PreferencesUiUtils.setDefaultMargin(item1Composite);
		/*
		 * Use Proxy CheckBox
		 */
		final Composite checkBoxComposite = new Composite(item1Composite, SWT.NONE);
		// The key names the preference the checkbox reads and stores. addField lets the base class
		// load and store it and report its changes to propertyChange.
		checkBoxField = new CustomBooleanFieldEditor("connection.use.proxy", "Use Proxy server", checkBoxComposite);
		addField(checkBoxField);
		checkBoxComposite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
		/*
		 * Proxy IP and Port
		 */
		final Composite inputFieldcomposite = new Composite(item1Composite, SWT.NONE);
		addIpInputField(inputFieldcomposite);
		addPortInputField(inputFieldcomposite);
		inputFieldcomposite.setLayout(PreferencesUiUtils.getGridLayout(2, 18, 0, 0, 0));

		// If the proxy is disabled, the IP and Port fields are disabled
		if (!Config.INSTANCE.isEnabledProxy()) {
			textAddress.setEnabled(false);
			textPort.setEnabled(false);
		}
	}

	private Composite addIpInputField(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		PreferencesUiUtils.getShadowedLabel(composite, "IP :", 18, 24, 128, 51);
		// Text field size is 137
		textAddress = new Text(composite, SWT.SINGLE);
		textAddress.setBackground(C.clr.WHITE);
		textAddress.setForeground(C.clr.BLACK);
		textAddress.setFont(C.font.DEFAULT_11_REGULAR);
		textAddress.setLayoutData(new GridData(137, 24));
		((GridData) textAddress.getLayoutData()).horizontalIndent = 4;
		if (Config.INSTANCE.getProxyAddress() != null) {
			textAddress.setText(Config.INSTANCE.getProxyAddress());
		}
		textAddress.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// The same rule is used for both fields. The page is invalid while either field is
				// empty, and it is checked again on every key release.
				if (textAddress.getCharCount() == 0 || textPort.getCharCount() == 0) {
					setValid(false);
				} else {
					setValid(true);
				}
			}

			@Override
			public void keyPressed(final KeyEvent e) {

			}
		});

		composite.setLayout(PreferencesUiUtils.getGridLayout(2, 0, 0, 0, 0));
		return composite;
	}

	private Composite addPortInputField(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		PreferencesUiUtils.getShadowedLabel(composite, "Port :", 28, 24, 128, 51);
		// Text field size is 137
		textPort = new Text(composite, SWT.SINGLE);
		textPort.setBackground(C.clr.WHITE);
		textPort.setForeground(C.clr.BLACK);
		textPort.setFont(C.font.DEFAULT_11_REGULAR);
		textPort.setLayoutData(new GridData(137, 24));
		((GridData) textPort.getLayoutData()).horizontalIndent = 4;
		// The stored port is turned into text for display. With no stored port, the field stays
		// empty.
		if (Config.INSTANCE.getProxyPort() != null) {
			textPort.setText(String.valueOf(Config.INSTANCE.getProxyPort()));
		}
		textPort.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(final KeyEvent e) {
				if (textAddress.getCharCount() == 0 || textPort.getCharCount() == 0) {
					setValid(false);
				} else {
					setValid(true);
				}
			}

			@Override
			public void keyPressed(final KeyEvent e) {
			}
		});

		composite.setLayout(PreferencesUiUtils.getGridLayout(2, 0, 0, 16, 0));
		return composite;
	}
}
