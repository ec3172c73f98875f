/*
 * A wizard step that lets the user either request a new author certificate or import an existing
 * PKCS12 keystore. Two radio buttons keep opposite states, enable or disable the file field,
 * Browse button and password field, and choose which of two follow-up steps the dialog moves to.
 * The constructor builds the whole layout. setNextStep(Step, Step) must be called before the user
 * toggles a radio, because the listeners hand those fields on. canProceed then either confirms
 * overwriting an existing author.p12, or loads the chosen file with the typed password, copies it
 * into the key store directory and saves the password in Config.
 */
package com.samsung.gwd.ui.dialog.certification;

import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.ui.customcontrols.RadioButtonListener;
import com.samsung.gwd.ui.customcontrols.TextButton;
import com.samsung.gwd.ui.dialog.CompositePopupHelp;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

class AuthorGenerationTypeStep extends Step
{
	private RadioButton radioGenerate;
	private RadioButton radioUseExist;
	private CertificationText textFileLocation;
	private CertificationText textExistingCertPasswd;
	/**
	 * Target used when the generate option is picked; nextStep2 is used for the import option.
	 * Both stay null until setNextStep(Step, Step) runs.
	 */
	private Step nextStep1;
	private Step nextStep2;
	private TextButton btnBrowse;

	public AuthorGenerationTypeStep(Composite parent, CertificationDialog dialog)
	{
		super(parent, dialog);
		setBackground(C.clr.CERTIFICATION_COMMON_BG);
		setTitle("Generation Type");
		
		Composite compHeadline = new Composite(this, SWT.NONE);
		compHeadline.setBounds(0, 38, 900, 71);
		
		CLabel desc1 = new CLabel(compHeadline, SWT.NONE);
		desc1.setBounds(150, 0, 620, 28);
		desc1.setFont(C.font.DEFAULT_18_REGULAR);
		desc1.setForeground(RM.getColor(1, 1, 1));
		desc1.setText("Select the Generation Type");

		CLabel desc2 = new CLabel(compHeadline, SWT.NONE);
		desc2.setBounds(150, 36, 620, 17);
		desc2.setFont(C.font.DEFAULT_11_REGULAR);
		desc2.setForeground(RM.getColor(1, 1, 1));
		desc2.setText("Generate a certificate signing request(CSR) file for authorization.");

		CLabel desc3 = new CLabel(compHeadline, SWT.NONE);
		desc3.setBounds(150, 53, 620, 17);
		desc3.setFont(C.font.DEFAULT_11_REGULAR);
		desc3.setForeground(RM.getColor(1, 1, 1));
		desc3.setText("This is used for requesting a certificate.");		
		
		ImageButton btnHelp = new ImageButton(compHeadline, SWT.NONE, RM.getPluginImage("btn_q_02_nor.png"), RM.getPluginImage("btn_q_02_over.png"), RM.getPluginImage("btn_q_02_press.png"));
		btnHelp.setBounds(722, 0, 28, 28);
		// Moving the button to the top of the z-order keeps it visible over desc1, whose bounds (x
		// 150 to 770) cover the button's spot at x 722.
		btnHelp.moveAbove(null);
		btnHelp.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// The help content lives in a fresh popup shell derived from this step's shell and
				// is opened at its fixed 510x414 size.
				CompositePopupHelp compHelp = new CompositePopupHelp(PopupShell.getNewShell(getShell()), SWT.NONE);
				compHelp.setBounds(0, 0, 510, 414);
				PopupShell.open(compHelp.getBounds());
				return null;
			}
		});
		
		
		Composite compSelect = new Composite(this, SWT.NONE);
		compSelect.setBounds(130, 130, 640, 103);
		
		radioGenerate = new RadioButton(compSelect);
		radioGenerate.setBounds(21, 22, 14, 14);
		radioGenerate.setImage(RM.getPluginImage("btn_certification_radio_on.png"), RM.getPluginImage("btn_certification_radio_off.png"));
		// Generate is the default, which is why the file field, Browse button and password field
		// are all created disabled below. The initial selection does not itself call setNextStep.
		radioGenerate.setSelect(true);
		radioGenerate.addRadioButtonListener(new RadioButtonListener() {
			@Override
			public void selected(boolean selected) {
				// Forcing the other radio to the opposite state makes the pair act as one group.
				// Only the newly selected side changes the controls and the next step.
				radioUseExist.setSelect(!selected);
				if(selected){
					btnBrowse.setEnabled(false);
					textFileLocation.setEnabled(false);
					textExistingCertPasswd.setEnabled(false);
					setNextStep(nextStep1);
				}
			}
		});
		
		desc1 = new CLabel(compSelect, SWT.NONE);
		desc1.setBounds(43, 20, 587, 16);
		desc1.setFont(C.font.DEFAULT_11_REGULAR);
		desc1.setForeground(RM.getColor(1, 1, 1));
		desc1.setText("Generate a new certificate signing request.");

		CLabel desc1Sub = new CLabel(compSelect, SWT.NONE);
		desc1Sub.setBounds(43, 38, 587, 13);
		desc1Sub.setFont(C.font.DEFAULT_10_REGULAR);
		desc1Sub.setForeground(RM.getColor(139, 139, 139));
		desc1Sub.setText("If you don't have a Tizen Author certificate, choose this option.");
		
		radioUseExist = new RadioButton(compSelect);
		radioUseExist.setBounds(21, 66, 14, 14);
		radioUseExist.setImage(RM.getPluginImage("btn_certification_radio_on.png"), RM.getPluginImage("btn_certification_radio_off.png"));
		radioUseExist.setSelect(false);
		radioUseExist.addRadioButtonListener(new RadioButtonListener() {
			@Override
			public void selected(boolean selected) {
				// Same pairing as the generate listener, but this side enables the import controls
				// and switches to nextStep2.
				radioGenerate.setSelect(!selected);
				if(selected){
					btnBrowse.setEnabled(true);
					textFileLocation.setEnabled(true);
					textExistingCertPasswd.setEnabled(true);
					setNextStep(nextStep2);
				}
			}
		});
		
		desc2 = new CLabel(compSelect, SWT.NONE);
		desc2.setBounds(43, 64, 587, 16);
		desc2.setFont(C.font.DEFAULT_11_REGULAR);
		desc2.setForeground(RM.getColor(1, 1, 1));
		desc2.setText("I already have a Tizen Author certificate");
		
		Composite compLoadCert = new Composite(this, SWT.NONE);
		compLoadCert.setBounds(130, 253, 640, 45);
		
		CLabel lblCertFile = new CLabel(compLoadCert, SWT.NONE);
		lblCertFile.setAlignment(SWT.RIGHT);
		lblCertFile.setRightMargin(0);
		lblCertFile.setBounds(0, 0, 115, 24);
		lblCertFile.setFont(C.font.DEFAULT_11_REGULAR);
		lblCertFile.setForeground(RM.getColor(80, 80, 80));
		lblCertFile.setText("Certificate file:");
		
		textFileLocation = new CertificationText(compLoadCert, SWT.NONE);
		textFileLocation.setBounds(125, 0, 381, 24);
		textFileLocation.setEnabled(false);
		// Not editable, so a path only arrives through the Browse dialog. Enabling it only changes
		// whether it looks active.
		textFileLocation.setEditable(false);

		btnBrowse = new TextButton(compLoadCert);
		btnBrowse.setBounds(510, 0, 130, 24);
		btnBrowse.setForeground(RM.getColor(90, 90, 90));
		btnBrowse.setDimmedForeground(RM.getColor(160, 160, 160));
		btnBrowse.setText("Browse");
		btnBrowse.setEnabled(false);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(compLoadCert.getShell(), SWT.OPEN);
				// The dialog opens in the key store directory and lists only .p12 files.
				fd.setFilterPath(Path.KEY_STORE);
				fd.setText("Open");
				String[] filterExt = { "*.p12"};
				fd.setFilterExtensions(filterExt); 
				String selected = fd.open();
				// A cancelled dialog returns null, so the old path is kept. The stored path is
				// rebuilt from the dialog's directory and file name. Focus moves to the password
				// field whether or not a file was chosen.
				if(selected!=null && !selected.isEmpty()) textFileLocation.setText(fd.getFilterPath()+File.separator+fd.getFileName());
				textExistingCertPasswd.setFocus();
			}
		});

		CLabel descSub = new CLabel(compLoadCert, SWT.NONE);
		descSub.setBounds(139, 31, 551, 14);
		descSub.setFont(C.font.DEFAULT_10_REGULAR);
		descSub.setForeground(RM.getColor(139, 139, 139));
		descSub.setText("Add \"author.p12\" file");
		
		Composite compCertPasswd = new Composite(this, SWT.NONE);
		compCertPasswd.setBounds(130, 321, 640, 78);
		
		CLabel lblPasswd = new CLabel(compCertPasswd, SWT.NONE);
		lblPasswd.setAlignment(SWT.RIGHT);
		lblPasswd.setBounds(0, 0, 115, 24);
		lblPasswd.setFont(C.font.DEFAULT_11_REGULAR);
		lblPasswd.setForeground(RM.getColor(80, 80, 80));
		lblPasswd.setText("Password:");
		lblPasswd.setRightMargin(0);

		// SWT.PASSWORD masks the typed characters.
		textExistingCertPasswd = new CertificationText(compCertPasswd, SWT.PASSWORD);
		textExistingCertPasswd.setBounds(125, 0, 515, 24);
		textExistingCertPasswd.setEnabled(false);
		
		Label seperator = new Label(compCertPasswd, SWT.NONE);
		seperator.setBackground(RM.getColor(198, 198, 198));
		seperator.setBounds(125, 44, 515, 1);

		descSub = new CLabel(compCertPasswd, SWT.NONE);
		descSub.setBounds(138, 62, 502, 16);
		descSub.setFont(C.font.DEFAULT_10_REGULAR);
		descSub.setForeground(RM.getColor(139, 139, 139));
		descSub.setText("Enter the password you entered with your information in your info step.");
		
		// The two background calls that follow restore the separator and Browse button colors
		// after the inherited background is applied, so they must stay after this call.
		forceInheritBgColor();
		seperator.setBackground(RM.getColor(198, 198, 198));
		btnBrowse.setBackground(RM.getColor(197, 197, 197));
	}
	
	/**
	 * The radio listeners read these fields when the user switches options. Calling this too late
	 * would pass null to setNextStep(Step).
	 */
	public void setNextStep(Step nextStep1, Step nextStep2) {
		this.nextStep1=nextStep1;
		this.nextStep2=nextStep2;
	}
	
	@Override 
	public boolean canProceed(){
		// Generate branch: nothing is created here. The step only guards against replacing an
		// existing author.p12.
		if(radioGenerate.isSelected()){
			// The key store path is joined to the file name with no separator, so Path.KEY_STORE
			// has to end with one.
			File author = new File(Path.KEY_STORE+"author.p12");
			if(author.exists()){
				// ask before overwriting the existing author certificate
				int ret = MessagePopup.open(this.getShell(), 10432,
						PropertyManager.getString("author_certificate"), PropertyManager.getString("overrite_author_cert_message"));
				// Only NO and CANCEL stop the step. Any other answer, such as YES, falls through
				// and proceeds toward overwriting.
				switch (ret){
				case SWT.NO:
					return false;
				case SWT.CANCEL:
					return false;
				}				
			}
			return true;
		}
		else{
			// Import branch: an empty path shows a request for a file instead of trying to load.
			if(!textFileLocation.getText().isEmpty()){
				File file = new File(textFileLocation.getText());
				FileInputStream is = null;
				
				// loading the keystore verifies the file and its password
				try {
					// Loading a PKCS12 keystore checks the file format and the password together.
					// A wrong password surfaces from load as an IOException, which is caught
					// below.
					KeyStore keystore = KeyStore.getInstance("PKCS12");
					is = new FileInputStream(file);                                                   
					char[] nPassword = textExistingCertPasswd.getText().toCharArray();                                  
					keystore.load(is, nPassword);
				} catch (KeyStoreException e2) {
					e2.printStackTrace();
					MessagePopup.open(this.getShell(), 10272,
							PropertyManager.getString("author_certificate"), PropertyManager.getString("cert_file_import_fail"));
					return false;
				} catch (FileNotFoundException e2) {
					MessagePopup.open(this.getShell(), 10272,
							PropertyManager.getString("author_certificate"), PropertyManager.getString("cert_file_not_exist"));
					return false;
				} catch (NoSuchAlgorithmException e2) {
					e2.printStackTrace();
					MessagePopup.open(this.getShell(), 10272,
							PropertyManager.getString("author_certificate"), PropertyManager.getString("cert_file_import_fail"));
					return false;
				} catch (CertificateException e2) {
					e2.printStackTrace();
					MessagePopup.open(this.getShell(), 10272,
							PropertyManager.getString("author_certificate"), PropertyManager.getString("cert_file_import_fail"));
					return false;
				} catch (IOException e2) {
					MessagePopup.open(this.getShell(), 10272,
							PropertyManager.getString("author_certificate"), PropertyManager.getString("wrong_password"));
					return false;
				} finally {
					// The finally block closes the stream on success and on every early return. A
					// failure to close is only printed.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e3) {
							e3.printStackTrace();
						}
					}
				}
				// Every failure branch above returns, so this copy runs only after the file has
				// loaded with the typed password.
				try {
					// The validated file is copied into the key store directory under the fixed
					// name author.p12. A failed copy aborts the step before the password is saved.
					ImageUtil.dirCopyWithoutChecking(file, new File(Path.KEY_STORE+"author.p12"));
				} catch (IOException e) {
					MessagePopup.open(this.getShell(), 10272, 
							PropertyManager.getString("author_certificate"), PropertyManager.getString("cert_file_import_fail"));
					return false;
				}
				// The password is saved only after the copy succeeds, so Config holds the password
				// for the author.p12 that is now in place.
				Config.INSTANCE.setAuthorPassword(textExistingCertPasswd.getText());					
				return true;
			}
			else{
				// No file was chosen, so the user is asked for one and the step stays put.
				MessagePopup.open(this.getShell(), 10272,
						PropertyManager.getString("author_certificate"), PropertyManager.getString("request_cert_file_message"));
				return false;
			}
		}
	}
}
