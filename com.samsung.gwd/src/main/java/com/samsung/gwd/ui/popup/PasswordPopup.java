/*
 * Shows a password dialog whose fields depend on a bit set of input types: one password field, a
 * current-password field, a new-and-confirm pair, or all three. The constructor builds the shell's
 * widgets, and open() positions the shell, pumps events until the shell is disposed, and returns
 * the stored result. Each close path in the dialog first stores a result and then calls close(),
 * which disposes the shell and ends that loop. These paths are the title bar close button, the OK
 * and Cancel buttons, Enter and Escape. Key listeners on the new and confirm fields call
 * passwordCheck(), which enables OK only while both entries match.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.dialog.certification.CertificationText;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PasswordPopup {
    /**
     * Flags combine with bitwise OR and are tested with Util.containsStyle. CURRENT | NEW (value
     * 3) shows all three fields, while NONE shows a single field labelled as a plain password.
     */
    public static final int NONE = 0;
    public static final int CURRENT = 1<<0;
    public static final int NEW = 1<<1;

    /**
     * Shared width of the custom title bar, the separator line and the button bar.
     */
    private static final int POPUP_WIDTH = 388;
    private Shell shell;
    private Shell parent;
    private CertificationText currentPasswd;
    private CertificationText newPasswd;
    private CertificationText confirmPasswd;
    private Label lblMatchPasswd;
    /**
     * Its enabled state also decides whether Enter in the confirm field closes the dialog.
     */
    private PopupButton buttonOK;
    private PopupButton buttonCancel;
    
    /**
     * Package-private, like result.
     */
    int inputType = NONE;
    private String title;
    /**
     * Starts as SWT.CANCEL, so a dialog closed without any path assigning it reports cancel.
     */
    int result = SWT.CANCEL;
    
    /**
     * Builds all widgets at once; the shell is not shown until open() is called.
     */
    protected PasswordPopup (Shell parent, String title, int inputType) {
        this.parent = parent;
        this.title = title;
        this.inputType = inputType;
        createPopupView();
    }
    
    /**
     * Rows are added top to bottom: title, fields with the message label, separator, buttons. The
     * buttons must exist before OK is disabled below, and the field listeners also use buttonOK.
     */
    private void createPopupView() {
        shell = new Shell(parent, C.POPUP_SHELL_TOP);
        RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
        shellLayout.center = true;
        shellLayout.fill = true;
        shell.setLayout(shellLayout);
        createTitleBar();
        createContentsView();
        PopupUtils.createLine(shell, POPUP_WIDTH);
        createButtonBar();
        // With the NEW bit, OK starts disabled and stays so until passwordCheck finds two equal,
        // non-empty entries.
        if (Util.containsStyle(inputType, NEW)) {
            buttonOK.setEnabled(false);
        }
    }
    
    private void createTitleBar() {
        // Outside macOS a custom title bar with its own close button is drawn; on macOS the native
        // window title is used instead.
        if (!Application.OSX) {
            CommonTitleBar titleBar = new CommonTitleBar(shell, SWT.CLOSE);
            titleBar.setSize(POPUP_WIDTH, 30);
            titleBar.setForeground(C.clr.POPUP_TITLE_FG);
            titleBar.setBackground(C.clr.POPUP_CERT_TITLE_BG);
            titleBar.setCloseButtonImage(
                RM.getPluginImage("btn_certification_close_nor.png"),
                RM.getPluginImage("btn_certification_close_focus.png"),
                RM.getPluginImage("btn_certification_close_press.png")
            );
            // The custom close button counts as cancel.
            titleBar.setCloseHandler(new AbstractHandler() {
                @Override public Object execute(ExecutionEvent event) throws ExecutionException {
                    result = SWT.CANCEL;
                    close();
                    return null;
                }
            });
            // Fixes the bar's row size to the 388 x 30 set above.
            titleBar.setLayoutData(new RowData(titleBar.getSize()));
            titleBar.setText(title);
        } else {
            shell.setText(title);
        }
    }
    
    private void createContentsView() {
        Composite contentsView = new Composite(shell, SWT.NONE);
        // Margins are 26 left and right, 20 top and bottom, with no spacing between the fields
        // grid and the message row.
        contentsView.setLayout(PopupUtils.getRowLayout(SWT.VERTICAL, 26, 26, 20, 20, 0));
        contentsView.setBackground(C.clr.POPUP_CERT_DIALOG_AREA_BG);
        // Children inherit the area background.
        contentsView.setBackgroundMode(SWT.INHERIT_DEFAULT);
        
        createSetPasswordView(contentsView);
        createValidationView(contentsView);
    }
    
    private void createSetPasswordView(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.verticalSpacing = 6;
        gridLayout.horizontalSpacing = 9;
        gridLayout.marginBottom = 11;
        container.setLayout(gridLayout);

        // Two-column grid of right-aligned labels with a 100-pixel width hint and 227 x 24 text
        // fields.
        GridData labelGridData = new GridData(SWT.END, SWT.CENTER, false, false);
        labelGridData.widthHint = 100;
        GridData inputTextGridData = new GridData(227, 24);
        
        // The current field appears for NONE and for any type with the CURRENT bit; only its label
        // text differs.
        if (inputType == NONE || Util.containsStyle(inputType, CURRENT)){
            Label lblCurPasswd = new Label(container, SWT.NONE);
            String label = (inputType == NONE) ? PropertyManager.getString("label_password")
                    : PropertyManager.getString("label_current_password");
            lblCurPasswd.setText(label);
            lblCurPasswd.setAlignment(SWT.RIGHT);
            lblCurPasswd.setFont(C.font.DEFAULT_10_REGULAR);
            lblCurPasswd.setForeground(C.clr.POPUP_CERT_DIALOG_AREA_FG);
            lblCurPasswd.setLayoutData(labelGridData);
    
            currentPasswd = new CertificationText(container, SWT.PASSWORD);
            currentPasswd.setLayoutData(inputTextGridData);
            currentPasswd.addKeyListener(new KeyAdapter() {
                @Override public void keyReleased(KeyEvent e) {
                    // Enter (CR or LF) here closes with SWT.OK at once, without consulting the OK
                    // button state or the new-password fields.
                    if (e.character != SWT.CR && e.character != SWT.LF)
                        return;
                    result = SWT.OK;
                    close();
                }
            });
            // Registered with TestBot under a fixed id so the control can be looked up by that id.
            TestBot.INSTANCE.addControl("control.password.current.text",currentPasswd);
        }
        
        if (Util.containsStyle(inputType, NEW)){
            Label lblNewPasswd = new Label(container, SWT.NONE);
            lblNewPasswd.setText(PropertyManager.getString("label_new_password"));
            lblNewPasswd.setAlignment(SWT.RIGHT);
            lblNewPasswd.setFont(C.font.DEFAULT_10_REGULAR);
            lblNewPasswd.setForeground(C.clr.POPUP_CERT_DIALOG_AREA_FG);
            lblNewPasswd.setLayoutData(labelGridData);
            
            newPasswd = new CertificationText(container, SWT.PASSWORD);
            newPasswd.setLayoutData(inputTextGridData);
            newPasswd.addKeyListener(new KeyAdapter() {
                @Override public void keyReleased(KeyEvent e) {
                    // Clearing the new field disables OK. Otherwise the match is rechecked, which
                    // changes nothing while confirm is still empty.
                    if (newPasswd.getText().isEmpty()) {
                        buttonOK.setEnabled(false);
                        return;
                    }
                    passwordCheck();
                }
            });
    
            Label lblConfirmPasswd = new Label(container, SWT.NONE);
            lblConfirmPasswd.setText(PropertyManager.getString("label_confirm_password"));
            lblConfirmPasswd.setAlignment(SWT.RIGHT);
            lblConfirmPasswd.setFont(C.font.DEFAULT_10_REGULAR);
            lblConfirmPasswd.setForeground(C.clr.POPUP_CERT_DIALOG_AREA_FG);
            lblConfirmPasswd.setLayoutData(labelGridData);
    
            confirmPasswd = new CertificationText(container, SWT.PASSWORD);
            confirmPasswd.setLayoutData(inputTextGridData);
            confirmPasswd.addKeyListener(new KeyAdapter() {
                @Override public void keyReleased(KeyEvent e) {
                    // Enter or Return closes with SWT.OK only while OK is enabled. Only other
                    // keys update the OK state and the message.
                    if (e.character == SWT.CR || e.character == SWT.LF) {
                        if (!buttonOK.isEnabled())
                            return;
                        result = SWT.OK;
                        close();
                        return;
                    }
                    // An empty confirm field disables OK and clears the mismatch message.
                    if (confirmPasswd.getText().isEmpty()) {
                        buttonOK.setEnabled(false);
                        lblMatchPasswd.setText("");
                        lblMatchPasswd.redraw();
                        return;
                    }
                    passwordCheck();
                }
            });
            TestBot.INSTANCE.addControl("control.password.confirm.text", confirmPasswd);
        }

        // Escape traversal is consumed so default handling does not act on it, and is treated as
        // cancel with an explicit close.
        shell.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    event.doit = false;
                    result = SWT.CANCEL; 
                    close();
                }
            }
        });
    }
    
    private void createValidationView(Composite parent) {
        // The left margin of 109 equals the 100-pixel label hint plus the 9-pixel column spacing
        // of the fields grid.
        Composite matchPasswd = new Composite(parent, SWT.NONE);
        matchPasswd.setLayout(PopupUtils.getRowLayout(SWT.HORIZONTAL, 109, 0, 0, 0, 0));
        
        lblMatchPasswd = new Label(matchPasswd, SWT.NONE);
        lblMatchPasswd.setFont(C.font.DEFAULT_10_REGULAR);
        // The message is drawn in red and stays empty until a mismatch is found.
        lblMatchPasswd.setForeground(RM.getColor(0xFF, 0x00, 0x00));
        lblMatchPasswd.setLayoutData(new RowData(213, 15));
    }

    private void createButtonBar() {
        Composite buttonBar = new Composite(shell, SWT.NONE);
        buttonBar.setSize(POPUP_WIDTH, 40);
        buttonBar.setBackground(C.clr.POPUP_CERT_BUTTON_BAR_BG);
        buttonBar.setBackgroundMode(SWT.INHERIT_DEFAULT);
        
        // With justify, the row's spare space is spread around the button container.
        RowLayout buttonBarLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL);
        buttonBarLayout.justify = true;
        buttonBar.setLayout(buttonBarLayout);

        Composite buttonContainer = new Composite(buttonBar, SWT.NONE);
        RowLayout containerLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 0,0,11,9,10);
        buttonContainer.setLayout(containerLayout);
        
        // Each button's handler stores its own style as the result, so OK returns SWT.OK and
        // Cancel returns SWT.CANCEL.
        buttonOK = addButton(buttonContainer, SWT.OK);
        TestBot.INSTANCE.addControl("control.password.button.ok", buttonOK);
        buttonCancel = addButton(buttonContainer, SWT.CANCEL);
        TestBot.INSTANCE.addControl("control.password.button.cancel", buttonCancel);

        // Pins each button's row size to the size it has after construction.
        buttonOK.setLayoutData(new RowData(buttonOK.getSize()));
        buttonCancel.setLayoutData(new RowData(buttonCancel.getSize()));
        buttonBar.pack();
    }

    /**
     * The final buttonStyle is captured by the handler, and the label comes from
     * PopupUtils.getButtonString.
     */
    private PopupButton addButton(Composite container, final int buttonStyle) {
        PopupButton button = new PopupButton(container, PopupButton.LIGHT, 130, 20);
        button.setText(PopupUtils.getButtonString(buttonStyle));
        button.setHandler(new AbstractHandler() {
            @Override public Object execute(ExecutionEvent event) throws ExecutionException {
                result = buttonStyle;
                close();
                return null;
            }
        });
        return button;
    }
    
    /**
     * Acts only when confirm is non-empty. Equal texts enable OK and clear the message, while
     * unequal ones show the mismatch text and disable OK. For example, new "abc" with confirm "ab"
     * disables OK, and typing "c" into confirm enables it. It is reached only from the NEW fields'
     * listeners, so both fields exist whenever it runs.
     */
    private void passwordCheck() {
        if (!confirmPasswd.getText().isEmpty()) {
            if (confirmPasswd.getText().equals(newPasswd.getText())) {
                buttonOK.setEnabled(true);
                lblMatchPasswd.setText("");
                lblMatchPasswd.redraw();
            } else {
                lblMatchPasswd.setText(PropertyManager.getString("label_password_not_mached"));
                lblMatchPasswd.redraw();
                buttonOK.setEnabled(false);
            }
        }
    }

    protected Shell getShell() {
        return shell;
    }

    protected int getInputType() {
        return inputType;
    }

    /**
     * Null unless the input type is NONE or has the CURRENT bit.
     */
    protected CertificationText getCurrentPasswdView() {
        return currentPasswd;
    }

    /**
     * Null unless the input type has the NEW bit; the same holds for the confirm view.
     */
    protected CertificationText getNewPasswdView() {
        return newPasswd;
    }

    protected CertificationText getConfirmPasswdView() {
        return confirmPasswd;
    }

    protected int getResult() {
        return result;
    }
    
    /**
     * Rebuilds the widgets if an earlier close disposed the shell, then centres the shell on its
     * parent and pumps display events until it is disposed. The call therefore blocks until the
     * dialog closes.
     */
    protected int open() {
        if (shell == null || shell.isDisposed())
            createPopupView();
        shell.pack();
        shell.setLocation(PopupUtils.getInitialLocation(shell));
        shell.open();
        while (shell != null && !shell.isDisposed()) {
            if (!Application.getDisplay().readAndDispatch()) {
                Application.getDisplay().sleep();
            }
        }
        return result;
    }

    /**
     * Disposing the shell is what ends the loop in open().
     */
    protected void close() {
        shell.dispose();
    }
    
    /**
     * Builds a new dialog and blocks until it closes. It returns SWT.OK or SWT.CANCEL, the only
     * values the close paths above store.
     */
    public static int open(Shell parent, String title, int inputType) {
        PasswordPopup popup = new PasswordPopup(parent, title, inputType);
        return popup.open();
    }
}
