/*
 * Builds the author-information step of the certification dialog and, when the user moves on,
 * checks the input and generates a certificate signing request from it. The constructor places a
 * right-aligned label and a CertificationText for each field at fixed pixel positions, advancing a
 * running y offset. canProceed checks the mandatory fields and that the two passwords agree, then
 * calls generateCsr. generateCsr hands the entered values, the password and Path.KEY_STORE to
 * CSRGeneratorForTizen.generateCSR. Only after generation succeeds is the password copied into the
 * static certPassword.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.Path;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class AuthorYourInfoStep extends Step {
    /**
     * Public and static, so the value outlives this instance; it stays null until canProceed first
     * succeeds and is overwritten on each later success.
     */
    public static String certPassword;

    private CertificationText textName;
    private CertificationText textCertPasswd;
    private CertificationText textCertPasswdConfirm;
    private CertificationText textCountry;
    private CertificationText textState;
    private CertificationText textCity;
    private CertificationText textOrganization;
    private CertificationText textDepartment;

    public AuthorYourInfoStep(Composite parent, CertificationDialog dialog) {
        super(parent, dialog);
        setBackground(C.clr.CERTIFICATION_COMMON_BG);
        setTitle("Your Info");

        // Running top edge inside compForm; each row adds its height plus a gap. With the steps
        // below, rows start at 38 (name), 67 and 96, the separator at 140, country at 241 and
        // department at 357, whose 24-pixel box ends at 381 inside the 408-pixel-high form.
        int nextY = 0;

        Composite compForm = new Composite(this, SWT.NONE);
        // Every child uses absolute bounds relative to this composite: labels span x 0 to 165 and
        // fields x 175 to 690, which matches its 690-pixel width.
        compForm.setBounds(80, 38, 690, 408);

        Label desc1 = new Label(compForm, SWT.NONE);
        desc1.setBounds(188, nextY, 502, 20);
        desc1.setFont(C.font.DEFAULT_13_REGULAR);
        desc1.setForeground(RM.getColor(1, 1, 1));
        desc1.setText("Generate a new certificate signing request.");
        nextY += 38;
        CLabel lblName = new CLabel(compForm, SWT.NONE);
        lblName.setAlignment(SWT.RIGHT);
        lblName.setRightMargin(0);
        lblName.setBounds(0, nextY, 165, 24);
        lblName.setFont(C.font.DEFAULT_11_REGULAR);
        lblName.setForeground(RM.getColor(80, 80, 80));
        lblName.setText("Name (*):");
        textName = new CertificationText(compForm, SWT.NONE);
        textName.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblPasswd = new CLabel(compForm, SWT.NONE);
        lblPasswd.setAlignment(SWT.RIGHT);
        lblPasswd.setRightMargin(0);
        lblPasswd.setBounds(0, nextY, 165, 24);
        lblPasswd.setFont(C.font.DEFAULT_11_REGULAR);
        lblPasswd.setForeground(RM.getColor(80, 80, 80));
        lblPasswd.setText("Password (*):");
        // SWT.PASSWORD is passed through CertificationText to its inner Text, so typed characters
        // are masked; the confirm field below does the same.
        textCertPasswd = new CertificationText(compForm, SWT.PASSWORD);
        textCertPasswd.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblPasswdConfirm = new CLabel(compForm, SWT.NONE);
        lblPasswdConfirm.setAlignment(SWT.RIGHT);
        lblPasswdConfirm.setRightMargin(0);
        lblPasswdConfirm.setBounds(0, nextY, 165, 24);
        lblPasswdConfirm.setFont(C.font.DEFAULT_11_REGULAR);
        lblPasswdConfirm.setForeground(RM.getColor(80, 80, 80));
        lblPasswdConfirm.setText("Password confirm (*):");
        textCertPasswdConfirm = new CertificationText(compForm, SWT.PASSWORD);
        textCertPasswdConfirm.setBounds(175, nextY, 515, 24);
        nextY += 44;

        CLabel separator = new CLabel(compForm, SWT.NONE);
        separator.setBackground(RM.getColor(198, 198, 198));
        // Only one pixel high, so just its background colour shows, as a horizontal rule aligned
        // with the input column.
        separator.setBounds(175, nextY, 515, 1);
        nextY += 20;
        CLabel lblDesc3 = new CLabel(compForm, SWT.NONE);
        lblDesc3.setAlignment(SWT.LEFT);
        lblDesc3.setBounds(188, nextY, 502, 14);
        lblDesc3.setFont(C.font.DEFAULT_10_REGULAR);
        lblDesc3.setForeground(RM.getColor(1, 1, 1));
        lblDesc3.setText("Ensure that your password is secure, as you will need it when you use your Author");
        nextY += 15;
        CLabel lblDesc4 = new CLabel(compForm, SWT.NONE);
        lblDesc4.setAlignment(SWT.LEFT);
        lblDesc4.setBounds(188, nextY, 502, 14);
        lblDesc4.setFont(C.font.DEFAULT_10_REGULAR);
        lblDesc4.setForeground(RM.getColor(1, 1, 1));
        lblDesc4.setText("certification from another computer or from other utilities.");
        nextY += 15;
        CLabel lblDesc5 = new CLabel(compForm, SWT.NONE);
        lblDesc5.setAlignment(SWT.LEFT);
        lblDesc5.setBounds(188, nextY, 502, 14);
        lblDesc5.setFont(C.font.DEFAULT_10_REGULAR);
        lblDesc5.setForeground(RM.getColor(255, 37, 8));
        lblDesc5.setText("Password will also be required when you build.");

        nextY += 51;
        CLabel lblCountry = new CLabel(compForm, SWT.NONE);
        lblCountry.setAlignment(SWT.RIGHT);
        lblCountry.setRightMargin(0);
        lblCountry.setBounds(0, nextY, 165, 24);
        lblCountry.setFont(C.font.DEFAULT_11_REGULAR);
        lblCountry.setForeground(RM.getColor(80, 80, 80));
        // The two-letter wording is only text on the label; nothing in this step checks the length
        // or content of country, state, city, organization or department, and any of them may be
        // left empty.
        lblCountry.setText("Country (two letters):");
        textCountry = new CertificationText(compForm, SWT.NONE);
        textCountry.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblState = new CLabel(compForm, SWT.NONE);
        lblState.setAlignment(SWT.RIGHT);
        lblState.setRightMargin(0);
        lblState.setBounds(0, nextY, 165, 24);
        lblState.setFont(C.font.DEFAULT_11_REGULAR);
        lblState.setForeground(RM.getColor(80, 80, 80));
        lblState.setText("State:");
        textState = new CertificationText(compForm, SWT.NONE);
        textState.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblCity = new CLabel(compForm, SWT.NONE);
        lblCity.setAlignment(SWT.RIGHT);
        lblCity.setRightMargin(0);
        lblCity.setBounds(0, nextY, 165, 24);
        lblCity.setFont(C.font.DEFAULT_11_REGULAR);
        lblCity.setForeground(RM.getColor(80, 80, 80));
        lblCity.setText("City:");
        textCity = new CertificationText(compForm, SWT.NONE);
        textCity.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblOrganization = new CLabel(compForm, SWT.NONE);
        lblOrganization.setAlignment(SWT.RIGHT);
        lblOrganization.setRightMargin(0);
        lblOrganization.setBounds(0, nextY, 165, 24);
        lblOrganization.setFont(C.font.DEFAULT_11_REGULAR);
        lblOrganization.setForeground(RM.getColor(80, 80, 80));
        lblOrganization.setText("Organization:");
        textOrganization = new CertificationText(compForm, SWT.NONE);
        textOrganization.setBounds(175, nextY, 515, 24);
        nextY += 29;
        CLabel lblDepartment = new CLabel(compForm, SWT.NONE);
        lblDepartment.setAlignment(SWT.RIGHT);
        lblDepartment.setRightMargin(0);
        lblDepartment.setBounds(0, nextY, 165, 24);
        lblDepartment.setFont(C.font.DEFAULT_11_REGULAR);
        lblDepartment.setForeground(RM.getColor(80, 80, 80));
        lblDepartment.setText("Department:");
        textDepartment = new CertificationText(compForm, SWT.NONE);
        textDepartment.setBounds(175, nextY, 515, 24);
        nextY += 25;

        forceInheritBgColor();
        // Set again after forceInheritBgColor() so that, whatever background that call applies,
        // the separator ends up gray.
        separator.setBackground(RM.getColor(198, 198, 198));
    }

    @Override
    public boolean canProceed() {
        // Checks run in a fixed order and stop at the first failure, each showing a popup and
        // returning false so the dialog stays on this step: empty name or password fields first,
        // then a password mismatch, then CSR generation.
        if (textName.getText().isEmpty() || textCertPasswd.getText().isEmpty() || textCertPasswdConfirm.getText().isEmpty()) {
            MessagePopup.open(getShell(), 10272, PropertyManager.getString("author_certificate"), PropertyManager.getString("request_fill_mandatory_field"));
            return false;
        }

        // Compared with equals, so case and whitespace count; "abc" and "abc " are reported as
        // mismatched.
        if (!textCertPasswd.getText().equals(textCertPasswdConfirm.getText())) {
            MessagePopup.open(getShell(), 10272, PropertyManager.getString("author_certificate"), PropertyManager.getString("password_mismatched"));
            return false;
        }

        // Generation runs only after both password fields agree, so generateCSR only receives a
        // password that was typed identically twice.
        if (!generateCsr()) {
            MessagePopup.open(getShell(), 10272, PropertyManager.getString("author_certificate"), PropertyManager.getString("gen_csr_failed"));
            return false;
        }

        // Stored only after success, so a failed attempt leaves any previous value in place.
        certPassword = textCertPasswd.getText();

        return true;
    }

    /**
     * Returns false both when generateCSR reports failure and when it throws, because ret keeps
     * its initial false on the catch path; the caller cannot tell the two apart.
     */
    public boolean generateCsr() {
        boolean ret = false;
        // Values go in the order name, department, organization, city, state, country, which is
        // the order generateCSR receives them in; empty optional fields are passed as empty
        // strings.
        String[] strList =
                { textName.getText(), textDepartment.getText(), textOrganization.getText(), textCity.getText(), textState.getText(), textCountry.getText() };

        try {
            // The password is read from the field again rather than from certPassword, which
            // canProceed has not yet set when it calls this.
            ret =
                    CSRGeneratorForTizen.generateCSR(strList,
                            "author",
                            textCertPasswd.getText(),
                            Path.KEY_STORE);
            if (!ret) {
                System.out.println("CSR generation failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
