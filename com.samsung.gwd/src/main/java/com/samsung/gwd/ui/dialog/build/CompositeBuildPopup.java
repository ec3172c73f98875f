/*
 * Builds the popup that collects build settings for the current project (package ID, output
 * folder, version, target API, author certificate password, IAP test mode, labels and a preview
 * image) and then runs the build. The constructor lays out rows top to bottom with a running y
 * offset, reads initial values from Project.getCurrent(), BuildConfig.INSTANCE and
 * Config.INSTANCE, and writes edits back to the manifest or BuildConfig as fields commit. The
 * Build handler validates the inputs and certificate files and checks the password by opening the
 * author keystore. It then starts a ThreadBuild stored in BuildAction.threadBuild and pumps
 * display events until BuildAction.isBuildFinished turns true, while setProgress updates the bar.
 * The popup closes itself on the "project.closed" event and detaches from EventManager when
 * disposed.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ThreadBuild;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CToolTip;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.customcontrols.TextInput03;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.TextUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

public class CompositeBuildPopup extends CompositeCommonPopup implements PropertyChangeListener, DisposeListener {
    
	/**
	 * Fixed popup width; it equals the literal 478 used for the full-width separators and section
	 * composites below, so changing one means changing the other.
	 */
	public final static int WIDTH = 478;
	/**
	 * Base height without the label list: the constructor sets it to 667, and resizeLabels adds
	 * the list height plus 35. Because it is static, every instance shares it and rewrites it.
	 */
	public static int HEIGHT = 0 ;
	
	/**
	 * Description texts shown under the IAP Test Mode combo, picked by the combo's selection
	 * listener; the \r\n sequences split the label into lines.
	 */
	public final static String LABEL_IAP_COMMERCIAL = "Build your watch face with commercial mode. " +
			"When you upload binary to seller\r\noffice, IAP test mode of binary should be set as commercial mode.";
	public final static String LABEL_IAP_ALWAYS_SUCCESS = "Build your watch face with always success mode. " +
			"You can test IAP success scenario\r\non your Gear device before you submit app to seller office. " +
			"If you run project in\r\nalways success mode on your test device, " +
			"IAP process is succeeded every time you try.";
	public final static String LABEL_IAP_ALWAYS_FAIL = "Build your watch face with always fail mode. " +
			"You can test IAP fail scenario on\r\nyour Gear device before you submit app to seller office. " +
			"If you run project in\r\nalways fail mode on your test device, " +
			"IAP process is fail every time you try.";
	
    /**
     * Builds all rows in display order. Widgets that later code or handlers reach (btnBuild,
     * lblIapdesc, label_line, the progress widgets) are fields, and creation order matters:
     * addSetPreviewImageView must run before resizeLabels, which positions label_line and the
     * preview section created there.
     */
    public CompositeBuildPopup(Composite parent, int style) {
        super(parent, style);
        // Pairs with widgetDisposed, which removes the project.closed listener registered on the
        // next line so EventManager stops calling this popup once it is gone.
        this.addDisposeListener(this);
        EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
        setTitle("Build Project");
        HEIGHT = 667;
        Application.LOGGER.info("CompositeBuildPopup::HEIGHT = "+HEIGHT);
        
        // Layout cursor: pos is the y of the current row inside compContent, and each input row
        // advances it by 30 (24 high plus 6 spacing). Labels start at x 26 and inputs at x 115,
        // and width 337 (478 - 115 - 26) leaves 26 px on the right.
        int gap = 15;
        int pos = gap;
        int xLabel = 26;
        int xInput = 115;
        int height = 24;
        int width = WIDTH-xInput-26;
        
        // Package Name
        final ShadowedLabel lblPackageName = new ShadowedLabel(compContent, SWT.RIGHT);
        lblPackageName.setBounds(xLabel, pos, 80, height);
        lblPackageName.setFont(C.font.DEFAULT_11_REGULAR);
        lblPackageName.setAlignment(SWT.RIGHT);
        lblPackageName.setForeground(RM.getColor(169, 170, 171));
        lblPackageName.setShadowLocation(0, 1);
        lblPackageName.setText("Package ID:");
        
        styledTextPackageName = new BuildText(compContent);
        // Enter commits the typed package ID to the manifest; the write is skipped when the text
        // already equals the stored name, so Enter without edits leaves the manifest alone.
        styledTextPackageName.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent e) {
                if( e.character == SWT.CR || e.character == SWT.LF ) {
                    if ( !styledTextPackageName.getText().equals(
                            Project.getCurrent().getManifest().getPackageName()) ) {
                        Project.getCurrent().getManifest().setPackageName( styledTextPackageName.getText() );
                    }
                }
            }
        });
        // Leaving the field commits the same way, so a value typed without Enter is still stored
        // once focus moves elsewhere.
        styledTextPackageName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if ( !styledTextPackageName.getText().equals(
                        Project.getCurrent().getManifest().getPackageName()) ) {
                    Project.getCurrent().getManifest().setPackageName( styledTextPackageName.getText() );
                }
            }
        });
        styledTextPackageName.setBounds(xInput, pos, width, height);
        // The initial value comes from the manifest, so reopening the popup shows the last
        // committed ID.
        styledTextPackageName.setText( Project.getCurrent().getManifest().getPackageName() );
        
        // Removing the key first makes the test key point at this instance's field, even if an
        // earlier popup registered the same key.
        TestBot.INSTANCE.removeControl("control.build.package.name.text");
        TestBot.INSTANCE.addControl("control.build.package.name.text", styledTextPackageName);
        
        pos += 30;
        
        // Location
        ShadowedLabel lblLocation = new ShadowedLabel(compContent, SWT.NONE);
        lblLocation.setBounds(xLabel, pos, 80, height);
        lblLocation.setFont(C.font.DEFAULT_11_REGULAR);
        lblLocation.setText("Location:");
        lblLocation.setAlignment(SWT.RIGHT);
        lblLocation.setForeground(RM.getColor(169, 170, 171));
        lblLocation.setShadowLocation(0, 1);
        
        // Read-only; the output folder changes only through the Browse label below, which also
        // saves it to BuildConfig.
        styledTextLocation = new BuildText(compContent);
        styledTextLocation.setBounds(xInput, pos, 273, height);
        styledTextLocation.setText(BuildConfig.INSTANCE.getTpkPath());
        styledTextLocation.setEditable(false);
        
        final CLabel lblBrowse = new CLabel(compContent, SWT.NONE);
        // The label acts as a button: mouseDown darkens it, and mouseUp restores the colour and
        // opens the folder chooser.
        lblBrowse.addMouseListener( new MouseAdapter() {
			public void mouseDown( MouseEvent e ) {
				lblBrowse.setBackground(RM.getColor(75, 80, 82));
			}
            public void mouseUp(MouseEvent e) {
            	lblBrowse.setBackground(RM.getColor(94, 100, 102));

                final DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);
                // Starts the chooser at the current folder; a cancelled dialog returns null and
                // leaves both the field and BuildConfig unchanged.
                dialog.setFilterPath( styledTextLocation.getText() );
                String path = dialog.open();
                if (path == null) return;
                
                styledTextLocation.setText(path);
                // The field shows the path as chosen, while BuildConfig stores it after
                // Path.removeSeparator.
                BuildConfig.INSTANCE.setTpkPath(Path.removeSeparator(path));
            }
        });
        lblBrowse.setText( "Browse");
        lblBrowse.setForeground(RM.getColor(255, 255, 255));
        lblBrowse.setFont(C.font.DEFAULT_11_REGULAR);
        lblBrowse.setBackground(RM.getColor(94, 100, 102));
        lblBrowse.setAlignment(SWT.CENTER);
        lblBrowse.setBounds(388, pos, 64, 24);
        
        pos += 30;
        
        //Version
        ShadowedLabel lblVersion = new ShadowedLabel(compContent, SWT.RIGHT | SWT.WRAP);
        lblVersion.setBounds(xLabel, pos, 80, height);
        lblVersion.setFont(C.font.DEFAULT_11_REGULAR);
        lblVersion.setAlignment(SWT.RIGHT);
        lblVersion.setForeground(RM.getColor(169, 170, 171));
        lblVersion.setShadowLocation(0, 1);
        lblVersion.setText("Version :");
        lblVersion.setToolTipText(PropertyManager.getString("version_warning"));
        
        styledTextVersion = new BuildText(compContent);
        // Enter with a changed version both stores the version and simulates a Build click; Enter
        // with an unchanged version does nothing, not even a build.
        styledTextVersion.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent e) {
                if( e.character == SWT.CR || e.character == SWT.LF ) {
                    if ( !styledTextVersion.getText().equals(
                            Project.getCurrent().getManifest().getPackageVersion()) ) {
                        Project.getCurrent().getManifest().setPackageVersion( styledTextVersion.getText() );
                        
                        // Simulates a click on btnBuild by sending a MouseDown and MouseUp pair at
                        // point 1,1. The password field and the Build button's own key listener
                        // use the same pattern.
                        Event event = new Event();
                        event.x = 1;
                        event.y = 1;
                        btnBuild.notifyListeners(SWT.MouseDown, event);
                        btnBuild.notifyListeners(SWT.MouseUp, event);
                    }
                }
            }
        });
        styledTextVersion.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if ( !styledTextVersion.getText().equals(
                        Project.getCurrent().getManifest().getPackageVersion()) ) {
                    Project.getCurrent().getManifest().setPackageVersion( styledTextVersion.getText() );
                }
            }
        });
        styledTextVersion.setBounds(xInput, pos, width, height);
        styledTextVersion.setText( Project.getCurrent().getManifest().getPackageVersion() );
        styledTextVersion.setToolTipText("When you upload this project to store, please enter higher number version than your\r\nprevious version. Otherwise your project may not be uploaded");
        // The regular expression [0-9\\.]* matches any run of digits and dots, including an empty
        // one, so values like 1.0.2 or 1..2 both fit it and the number of parts is not limited.
        styledTextVersion.setInputPattern("[0-9\\.]*");
        
        TestBot.INSTANCE.removeControl("control.build.version.text");
        TestBot.INSTANCE.addControl("control.build.version.text", styledTextVersion);

        pos += 30 ;

        // Version description
        Label desc = new Label(compContent, SWT.NONE);
        desc.setBounds(new Rectangle(20, pos, 478, 13));
        desc.setFont(C.font.DEFAULT_9_REGULAR);
        desc.setForeground(RM.getColor(177, 180, 180));
        desc.setText("When you upload this project to store, please enter higher number version than");

        pos += 14 ;
        
        desc = new Label(compContent, SWT.NONE);
        desc.setBounds(new Rectangle(20, pos, 478, 13));
        desc.setFont(C.font.DEFAULT_9_REGULAR);
        desc.setForeground(RM.getColor(177, 180, 180));
        desc.setText("your previous version. Otherwise, your project may not be uploaded.");

        pos += 28 ;
        
        // A 1 px separator drawn as a CLabel whose background is the line colour; the section
        // composite below starts at the same y and covers the line.
        CLabel label = new CLabel(compContent, SWT.NONE);
        label.setTopMargin(0);
        label.setForeground(RM.getColor(45, 46, 49));
        label.setBottomMargin(0);
        label.setBackground(RM.getColor(45, 46, 49));
        label.setBounds(0, pos, 478, 1);
        
        // Tizen TPK version
        compTpkVersion = new Composite(compContent, SWT.NONE);
        compTpkVersion.setBounds(0, pos, 478, 122);
        

        pos += 122 ;
        
        int posl = 15;
        
        ShadowedLabel lblTargetApiVersion = new ShadowedLabel(compTpkVersion, SWT.RIGHT);
        lblTargetApiVersion.setBounds(20, posl, 120, 19);
        lblTargetApiVersion.setFont(C.font.DEFAULT_11_REGULAR);
        lblTargetApiVersion.setAlignment(SWT.LEFT);
        lblTargetApiVersion.setForeground(RM.getColor(169, 170, 171));
        lblTargetApiVersion.setShadowLocation(0, 1);
        lblTargetApiVersion.setText("Target API version :");
        
        final WCombo comboTpkVersionOption = new WCombo(compTpkVersion, SWT.NONE);
        comboTpkVersionOption.setBounds(149, posl, 294, 19);
        // These item texts are compared literally in the initial selection code and in the
        // selection listener, so renaming one requires changing every comparison.
        comboTpkVersionOption.setItems(new String [] { "Tizen 4.0 and later Wearable devices", "Tizen 3.0 Wearable devices" });
        comboTpkVersionOption.setEditable(false);
        
        if (BuildConfig.forceBuild_tpkVersion != null) {
        	BuildConfig.INSTANCE.setTpkVersion(BuildConfig.forceBuild_tpkVersion);
        	comboTpkVersionOption.selectItem(
        			BuildConfig.forceBuild_tpkVersion.equals("4.0.0.0") ? 
        				"Tizen 4.0 and later Wearable devices" : "Tizen 3.0 Wearable devices", true);
        	// Disabled so the forced version cannot be changed here; the flag is cleared by Cancel
        	// and right after the build thread starts.
        	comboTpkVersionOption.setEnabled(false);
        }
        else {
	        if(Project.getCurrent().getTargetApiVersion() == null) {
	        	BuildConfig.INSTANCE.setTpkVersion("4.0.0.0");
	        	comboTpkVersionOption.selectItem("Tizen 4.0 and later Wearable devices",true);
	        	comboTpkVersionOption.setEnabled(true);
	        }
	        else {	
	        	if ("4.0.0.0".equals(Project.getCurrent().getTargetApiVersion()))
	            	BuildConfig.INSTANCE.setTpkVersion("4.0.0.0");
	            else
	            	BuildConfig.INSTANCE.setTpkVersion("3.0.0.0");
	            
	            comboTpkVersionOption.selectItem(
	            		Project.getCurrent().getTargetApiVersion().equals(
	            				"4.0.0.0")? "Tizen 4.0 and later Wearable devices" : "Tizen 3.0 Wearable devices", true);	            
	            comboTpkVersionOption.setEnabled(true);
	        }
        }
        
        // Registered after the initial selection above, so only later changes reach it. It is the
        // only place in this class that sets the install suffix (_TW4 or _TW3) together with the
        // TPK version.
        comboTpkVersionOption.addSelectionChangedListener(new SelectionChangedListener() {     		
			@Override
			public void selectionChanged(String item) {
				if(item.equals("Tizen 4.0 and later Wearable devices")){
            		BuildConfig.INSTANCE.setTpkVersion("4.0.0.0");
            		BuildConfig.INSTANCE.setInstallTpkVersion("_TW4");
            	}
            	else if(item.equals("Tizen 3.0 Wearable devices")) {
            		BuildConfig.INSTANCE.setTpkVersion("3.0.0.0");
            		BuildConfig.INSTANCE.setInstallTpkVersion("_TW3");
            		System.out.println("Composite "+BuildConfig.INSTANCE.getTpkVersion());
            	}
            	
            	// A manual choice replaces the forced value; otherwise the constructor would apply
            	// the forced value and lock the combo again on the next open.
            	BuildConfig.forceBuild_tpkVersion = null;
			}
		});
        
        ImageButton lblVersionHelp = new ImageButton(compTpkVersion, SWT.NONE, RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_over.png"), RM.getPluginImage("btn_q_sel.png"));
        lblVersionHelp.setBounds(446, posl, 19, 19);
        CToolTip.install(lblVersionHelp, PropertyManager.getString("api_version_help_tooltip"), 4, 450);
        
        
         // posl steps inside the 122 px section: combo row at 15, first hint at 54 (15 + 19 + 20),
         // second hint at 69, and the must-read link at 94 (69 + 15 + 10), which ends at 114.
         posl = posl+19+20;
        Label desc1 = new Label(compTpkVersion, SWT.LEFT);
        desc1.setBounds(new Rectangle(20, posl, 440, 15));
        desc1.setFont(C.font.DEFAULT_9_REGULAR);
        desc1.setForeground(RM.getColor(177, 180, 180));
        desc1.setText(PropertyManager.getString("select_tizen_4.0"));
        posl = posl+15;
        Label desc2 = new Label(compTpkVersion, SWT.LEFT);
        desc2.setBounds(new Rectangle(20, posl, 440, 15));
        desc2.setFont(C.font.DEFAULT_9_REGULAR);
        desc2.setForeground(RM.getColor(177, 180, 180));
        desc2.setText(PropertyManager.getString("select_tizen_3.0"));
        
        
        posl = posl+15+10;
        Label desc3 = new Label(compTpkVersion, SWT.LEFT);
        desc3.setBounds(new Rectangle(20, posl, 410, 20));
        desc3.setFont(C.font.DEFAULT_10_REGULAR);
        desc3.setForeground(RM.getColor(68, 176, 206));
        desc3.setText("[Must-Read] If you are going to sell your watch face in Republic of Korea");
        CToolTip.install(desc3, PropertyManager.getString("version_must_read_tooltip"), 4, 450);
        
        CLabel lineAbovePassword = new CLabel(compContent, SWT.LEFT);
        lineAbovePassword.setTopMargin(0);
        lineAbovePassword.setForeground(RM.getColor(45, 46, 49));
        lineAbovePassword.setBottomMargin(0);
        lineAbovePassword.setBackground(RM.getColor(45, 46, 49));
        lineAbovePassword.setBounds(0, pos, 478, 1);
        
        // Password
        compPassword = new Composite(compContent, SWT.NONE);
        compPassword.setBounds(0, pos, 478, 82);
        
        pos += 82;
        posl=15;
        final ShadowedLabel lblLevel = new ShadowedLabel(compPassword, SWT.RIGHT);
        lblLevel.setBounds(16, posl, 90, 21);
        lblLevel.setFont(C.font.DEFAULT_11_REGULAR);
        lblLevel.setAlignment(SWT.RIGHT);
        lblLevel.setForeground(RM.getColor(169, 170, 171));
        lblLevel.setShadowLocation(0, 1);
        lblLevel.setText("Password:");
        
        // SWT.PASSWORD masks the input. This text is what verifyPassword uses to open the author
        // keystore and what a successful Build saves to Config.
        textPassword = new TextInput03(compPassword, SWT.PASSWORD);
        textPassword.setBounds(115, posl, 273, 24);
        textPassword.setForeground(RM.getColor(158, 158, 158));
        textPassword.setBackground(RM.getColor(0,0,0));
        // Enter here always simulates a Build click, changed password or not, so the build
        // handler's checks run on the typed password.
        textPassword.addKeyListener (new KeyAdapter() {
            public void keyPressed (KeyEvent e) {
                if( e.character == SWT.CR || e.character == SWT.LF ) {
                    Event event = new Event();
                    event.x = 1;
                    event.y = 1;
                    btnBuild.notifyListeners(SWT.MouseDown, event);
                    btnBuild.notifyListeners(SWT.MouseUp, event);
                }
            }
        });
        
        TestBot.INSTANCE.removeControl("control.build.password");
        TestBot.INSTANCE.addControl("control.build.password", textPassword);
        
        lblReset = new CLabel(compPassword, SWT.NONE);
        lblReset.addMouseListener( new MouseAdapter() {
			public void mouseDown( MouseEvent e ) {
				lblReset.setBackground(RM.getColor(75, 80, 82));
			}
            public void mouseUp(MouseEvent e) {
            	lblReset.setBackground(RM.getColor(94, 100, 102));

            	// Opens the new-password popup. On SWT.OK the password now stored in Config is
            	// copied into the field; a null stored password leaves the field as it was.
            	int result = NewPasswordPopup.open(getShell());

               if( result == SWT.OK ) {
                   String pass = Config.INSTANCE.getAuthorPassword();
                   if( pass != null ) {
                       textPassword.setText( pass );
                   }
               }
            }
        });
        lblReset.setText( "Reset");
        lblReset.setForeground(RM.getColor(255, 255, 255));
        lblReset.setFont(C.font.DEFAULT_11_REGULAR);
        lblReset.setBackground(RM.getColor(94, 100, 102));
        lblReset.setAlignment(SWT.CENTER);
        lblReset.setBounds(388, posl, 64, 24);
        
        TestBot.INSTANCE.addControl("control.build.reset.button", lblReset);
        posl = posl+24+15;
        
        Label desc4 = new Label(compPassword, SWT.NONE);
        desc4.setBounds(new Rectangle(20, posl, 478, 13));
        desc4.setFont(C.font.DEFAULT_9_REGULAR);
        desc4.setForeground(RM.getColor(177, 180, 180));
        desc4.setText("For security reason, GWD is asking you Author certificate password.");
        
        CLabel lineAboveTrial = new CLabel(compContent, SWT.NONE);
        lineAboveTrial.setTopMargin(0);
        lineAboveTrial.setForeground(RM.getColor(45, 46, 49));
        lineAboveTrial.setBottomMargin(0);
        lineAboveTrial.setBackground(RM.getColor(45, 46, 49));
        lineAboveTrial.setBounds(0, pos, 478, 1);
        
        //trial
        compIap = new Composite(compContent, SWT.NONE);
        compIap.setBounds(0, pos, 478, 91);
        
        pos += 91 ;
        posl = 15;
        final ShadowedLabel lblLevel1 = new ShadowedLabel(compIap, SWT.RIGHT);
        lblLevel1.setBounds(16, posl, 90, 21);
        lblLevel1.setFont(C.font.DEFAULT_11_REGULAR);
        lblLevel1.setAlignment(SWT.RIGHT);
        lblLevel1.setForeground(RM.getColor(169, 170, 171));
        lblLevel1.setShadowLocation(0, 1);
        lblLevel1.setText("IAP Test Mode:");
        
        final WCombo comboIapTestOption = new WCombo(compIap, SWT.NONE);
        comboIapTestOption.setBounds(115, posl, 314, 19);
        // Added before setItems and before the initial selection at the end of this section;
        // lblIapdesc is created before that selection so the listener has a label to write to.
        comboIapTestOption.addSelectionChangedListener(new SelectionChangedListener() {
			
			@Override
			public void selectionChanged(String item) {
				
				if(item.equals("Commercial")) {
					lblIapdesc.setText(LABEL_IAP_COMMERCIAL);
				}
				else if(item.equals("Success Test")){
					lblIapdesc.setText(LABEL_IAP_ALWAYS_SUCCESS);
				}
				else if(item.equals("Failure Test")) {
					lblIapdesc.setText(LABEL_IAP_ALWAYS_FAIL);
				}
				
				// A change away from the project's existing option forces the project dirty; a
				// null existing option skips the comparison and does not mark it.
				if (Project.getCurrent().getTrialOption() != null) {
					if (!Project.getCurrent().getTrialOption().equals(item)) 
						Project.getCurrent().forceDirty();
				}
				
				// Stores only the new test option: the trial flag, duration, duration reset and
				// item id are read back from the project and passed through unchanged.
				Project.getCurrent().setTrialInfo(Project.getCurrent().isTrialEnabled(), Project.getCurrent().getTrialDuration(),	
						Project.getCurrent().getTrialDurationReset(), Project.getCurrent().getItemId(), 
						item);
			}
		});
        // The listener above compares these exact strings to pick the description, so the two must
        // stay in step.
        comboIapTestOption.setItems(new String [] { "Commercial", "Success Test","Failure Test" });
        comboIapTestOption.setEditable(false);
        
        lblIapHelp = new Label(compIap, SWT.NONE);
        lblIapHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
        lblIapHelp.setBounds(431, posl, 19, 19);
        // Hover and press images for a plain Label used as a help icon: enter shows the over
        // image, exit and mouseUp show the normal image, and mouseDown shows the selected image.
        lblIapHelp.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseEnter(MouseEvent e) {
            	lblIapHelp.setImage(RM.getPluginImage("btn_q_over.png"));
            }
            @Override
            public void mouseExit(MouseEvent e) {
            	lblIapHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
            }
            
        });
        lblIapHelp.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseDown(MouseEvent e) {
        		lblIapHelp.setImage(RM.getPluginImage("btn_q_sel.png"));
        	}
        	
        	@Override
        	public void mouseUp(MouseEvent e) {
        		lblIapHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
        	}
        });
        CToolTip.install(lblIapHelp, PropertyManager.getString("iap_tooltip"), 4, 450);
        
        posl = posl+19+15;
        lblIapdesc = new Label(compIap, SWT.NONE);
        lblIapdesc.setBounds(new Rectangle(20, posl, 478, 40));
        lblIapdesc.setFont(C.font.DEFAULT_9_REGULAR);
        lblIapdesc.setForeground(RM.getColor(177, 180, 180));
        
        // Selects the project's stored trial option; the combo is enabled only while the trial is
        // enabled on the project.
        comboIapTestOption.selectItem(Project.getCurrent().getTrialOption(), true);
        comboIapTestOption.setEnabled(Project.getCurrent().isTrialEnabled());     
        
        CLabel lineAboveLabels = new CLabel(compContent, SWT.NONE);
        lineAboveLabels.setTopMargin(0);
        lineAboveLabels.setForeground(RM.getColor(45, 46, 49));
        lineAboveLabels.setBottomMargin(0);
        lineAboveLabels.setBackground(RM.getColor(45, 46, 49));
        lineAboveLabels.setBounds(0, pos, 478, 1);
        
        // Label
        compLabel = new CompositeBuildLabelScrollable(compContent, SWT.V_SCROLL);
        compLabel.setLocation(0, pos);
        // pos moves past the label list plus gap. This value only seeds addSetPreviewImageView,
        // whose positions resizeLabels replaces immediately after.
        pos+=compLabel.getBounds().height+gap;
        //label description
        complabelDescription = new Composite(compContent, SWT.NONE);
        final Label desc5 = new Label(complabelDescription, SWT.NONE);
        desc5.setBounds(0, 0, 478, 13);
        desc5.setFont(C.font.DEFAULT_9_REGULAR);
        desc5.setForeground(RM.getColor(177, 180, 180));
        desc5.setText("Enter Label of your Watchface. If you want to use localized Title for specific lang-");
        final Label desc6 = new Label(complabelDescription, SWT.NONE);
        desc6.setBounds(0, 14, 478, 13);
        desc6.setFont(C.font.DEFAULT_9_REGULAR);
        desc6.setForeground(RM.getColor(177, 180, 180));
        desc6.setText("uage, add Label with selecting Local language.");
        
        // Must come before resizeLabels, which dereferences label_line and
        // setPreviewImageComposite; both are created here.
        addSetPreviewImageView(parent, pos);
        // Resize labels
        resizeLabels();
        // footer
        final PopupButton btnCancel = new PopupButton(compFooter);
        btnCancel.setLocation(244, 10);
        btnCancel.setText("Cancel");
        // Cancel clears any forced target version, cancels a running build thread if one exists,
        // reports SWT.CANCEL and closes the popup's shell.
        btnCancel.setHandler(new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
            	BuildConfig.forceBuild_tpkVersion = null;
            	
                if(BuildAction.threadBuild != null)
                    BuildAction.threadBuild.cancel();
                
                retStatus = SWT.CANCEL;
                parent.getShell().close();
                return null;
            }
        });
      TestBot.INSTANCE.addControl("control.build.cancel.button", btnCancel);  
                
        
        btnBuild = new PopupButton(compFooter);
        btnBuild.setLocation(106, 10);
        btnBuild.setText("Build");
        btnBuild.setHandler(new AbstractHandler() {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
            	//Default image check
            	if(previewSetDefaultCheckbox.isSelected() 
            			|| previewImagePath.getText().equals(PropertyManager.getString("default_image"))) {		            	
            		Project.getCurrent().setThumbnailPath("");
            	}else {
            		Project.getCurrent().setThumbnailPath(previewImagePath.getText());	
            	}       
               
            	// Checks run in a fixed order, and the first failure returns without building:
            	// manifest package name check, forbidden characters, output folder, author
            	// certificate file, distributor certificate file, then the keystore password.
            	if(!Project.getCurrent().getManifest().validatePackageName(styledTextPackageName.getText(), true)) {
                    return null;
                }
                // Each character is tested in the order of this string, and only the first match
                // is reported; for "com.my app" the space, last in the string, is reported because
                // no earlier character occurs. Dots, hyphens and underscores are not listed, so
                // they pass this loop.
                String character = "`~!@#$%^&*()+=[]{}|\\:;\'\"<>,/? ";
                for(int i=0; i < character.length() ; i++) {
                	if(styledTextPackageName.getText().contains(character.subSequence(i, i+1))) {                		
	                    Tooltip.showTooltip(styledTextPackageName, "Package name must not contain '"+character.subSequence(i, i+1)+"'", 2);
	                    return null;
                	}
                }
                
                // The location must exist and be a directory; the value comes from the read-only
                // field, which Browse sets.
                File file = new File( styledTextLocation.getText() );
                Application.LOGGER.debug(styledTextLocation.getText());
                if( !file.exists() || !file.isDirectory() ) {
                    MessagePopup.openWarning(getShell(), "Invalid location.");
                    return null;
                }

                // Both certificate files are looked up directly under Path.KEY_STORE. When one is
                // missing, the user may start the matching certificate action or postpone it;
                // either way this click ends without building, so Build must be pressed again
                // afterwards.
                file = new File( Path.KEY_STORE + "author.p12" );
                if( !file.isFile() ) {
                    int result = MessagePopup.open(getShell(), SWT.YES | SWT.ABORT,
                            PropertyManager.getString("author_certificate"), PropertyManager.getString("request_author_cert"));

                    switch(result) {
                    case SWT.YES:
                        Action.AUTHOR_CERTIFICATE.execute();
                        break;
                    case SWT.ABORT:
                        MessagePopup.open(getShell(), SWT.OK,
                                PropertyManager.getString("author_certificate"), PropertyManager.getString("request_author_cert_later"));
                        break;
                        
                    }
                    return null;
                }

                file = new File( Path.KEY_STORE + "distributor.p12" );
                if( !file.isFile() ) {
                    int result = MessagePopup.open(getShell(), SWT.YES | SWT.ABORT,
                            PropertyManager.getString("distributor_certificate"), PropertyManager.getString("requset_dist_cert"));
  
                    switch(result) {
                    case SWT.YES:
                        Action.DISTRIBUTE_CERTIFICATE.execute();
                        break;
                    case SWT.ABORT:
                        MessagePopup.open(getShell(), SWT.OK,
                                PropertyManager.getString("distributor_certificate"), PropertyManager.getString("request_dist_cert_later"));
                        break;
                    }
                    return null;
                }

                // verifyPassword itself reports an empty or wrong password through a tooltip on
                // the field.
                if( !verifyPassword() ) {
                    return null;
                }
                // The password is saved only after it has opened the keystore, and before the
                // build UI changes.
                Config.INSTANCE.setAuthorPassword( textPassword.getText() );
                // Switches the preview section into progress mode. Build is disabled so a second
                // run cannot start, the bar, its title and the percent label are shown and raised
                // above their siblings, and the preview description they overlap is hidden.
                btnBuild.setEnabled(false);
                progressBar.setVisible(true);
                progressBar.moveAbove(null);
                lblBuildProject.setVisible(true);
                lblBuildProject.moveAbove(null);
                lblPersentText.moveAbove(null);
                previewDescription.setVisible(false);
                
                // Commits the version and the default label text in case the user typed without
                // pressing Enter or leaving the field, then applies any pending label list edits.
                if ( !styledTextVersion.getText().equals(
                        Project.getCurrent().getManifest().getPackageVersion()) ) {
                    Project.getCurrent().getManifest().setPackageVersion( styledTextVersion.getText() );
                }
                if ( !compLabel.compLabelList.styledTextLabel.getText().equals(
                    Project.getCurrent().getManifest().getPackageLabel()) ) {
                    Project.getCurrent().getManifest().setPackageLabel( compLabel.compLabelList.styledTextLabel.getText() );
                }
                if(compLabel.compLabelList.getDirty()) {
                	compLabel.compLabelList.updateLabelList();
                }
                
                
                // If a Debug output named after the project exists, it is renamed to the package
                // ID. The path is built by plain concatenation, so getProjectDir is expected to
                // end with a separator.
                File exe = new File(Project.getCurrent().getProjectDir() +"Debug" +File.separator +Project.getCurrent().getProjectName());
                if (exe.isFile())
                	exe.renameTo(new File(Project.getCurrent().getProjectDir() +"Debug" +File.separator +Project.getCurrent().getManifest().getPackageName()));
                
                // Reset before the thread starts; the wait loop below ends only once the flag
                // reads true again.
                BuildAction.isBuildFinished = false;
                
                //set BuildConfig.INSTANCE.setTpkVersion, which was set in Target APl version ComboBox
                Project.getCurrent().setTargetApiVersion(BuildConfig.INSTANCE.getTpkVersion());
				
				BuildAction.threadBuild = new ThreadBuild();
                // A crash in the build thread is recorded in hasBuildError and turned into a
                // cancel; the checks after the wait loop use both to show the resource error
                // message.
                BuildAction.threadBuild.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					
					@Override
					public void uncaughtException(Thread thread, Throwable throwable) {
						hasBuildError = true;
			            if(BuildAction.threadBuild != null)
			                BuildAction.threadBuild.cancel();
					}
				});
                BuildAction.threadBuild.start();
                BuildConfig.forceBuild_tpkVersion = null;
                // A nested event loop on the UI thread. It keeps dispatching events, such as
                // repaints queued by setProgress and clicks on Cancel, and sleeps when the queue
                // is empty, so this handler returns only after the build ends.
                while( !BuildAction.isBuildFinished ) {
                    if (!Application.getDisplay().readAndDispatch ()) Application.getDisplay().sleep ();
                }
                
                // A build that was not cancelled closes the popup, unless the parent was disposed
                // in the meantime, for example by the project.closed listener.
                if(!BuildAction.threadBuild.isCancel() && !parent.isDisposed()) {
                	parent.getShell().close();
                }
                
                // Only a cancel that comes with hasBuildError shows the error popup. The flag is
                // reset so the next build starts clean, and the shell is closed if it still
                // exists. A cancel from the Cancel button leaves the flag false and shows nothing.
                if(hasBuildError && BuildAction.threadBuild.isCancel()) {
            	    MessagePopup.open( getShell(), SWT.OK, PropertyManager.getString("build_error_title"),
            	        	 PropertyManager.getString("build_error_message_resource_not_found"));
            	 hasBuildError = false;
            	 if(!parent.isDisposed())
            		 parent.getShell().close();	
                }
                
                return null;
            }
        });
        
        // Enter on the focused Build button simulates the same click; the constructor gives the
        // button focus when a saved password is filled in.
        btnBuild.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if( e.character == SWT.CR || e.character == SWT.LF ) {
                    Event event = new Event();
                    event.x = 1;
                    event.y = 1;
                    btnBuild.notifyListeners(SWT.MouseDown, event);
                    btnBuild.notifyListeners(SWT.MouseUp, event);
                }
            }
        });
        TestBot.INSTANCE.addControl("control.build.build", btnBuild);
        // With a saved password, the field is prefilled and Build gets focus, so one Enter starts
        // a build; otherwise focus goes to the empty password field.
        String pass = Config.INSTANCE.getAuthorPassword();
        if( pass != null ) {
            textPassword.setText( pass );
            btnBuild.setFocus();
        } else {
            textPassword.setFocus();
        }
    }
    /**
     * The separator above the preview section; addSetPreviewImageView creates it and resizeLabels
     * moves it.
     */
    private CLabel label_line;
    
	/**
	 * Stores the percentage and repaints the percent text and the bar. The bar's paint listener
	 * draws persent * 337 / 100 px of fill, so 50 gives 168 px. Like any SWT widget access, it
	 * must run on the display thread.
	 */
	public void setProgress(int _persent)
	{
		persent = _persent;
		lblPersentText.setText(String.valueOf(persent) + "%");
		lblPersentText.redraw();
		progressBar.redraw();
	}
	/**
	 * Recomputes the lower layout after the label list changes height: the description sits 15 px
	 * below the list, the separator 40 px lower, and the preview section 1 px below that. The
	 * popup and shell then grow to HEIGHT plus the list height plus 35. For a list at y 442 with
	 * height 100, these are 557, 597 and 598, and the shell becomes 478 by 802.
	 */
	public void resizeLabels() {
		Application.LOGGER.info("resizeLabels = "+compLabel.getBounds().height);
		compLabel.resizeHeight();
		int y_cordination = compLabel.getBounds().y + compLabel.getBounds().height + 15 ;
		complabelDescription.setBounds(20, y_cordination, 478, 40);
		y_cordination += 40;
		label_line.setBounds(0, y_cordination, 478, 1);
		setPreviewImageComposite.setBounds(0, y_cordination+1, 478, 124);		
		
		setSize(WIDTH, HEIGHT+compLabel.getBounds().height+35);
		getShell().setSize(WIDTH, HEIGHT+compLabel.getBounds().height+35);
	}
	
    /**
     * Checks the password by loading the author PKCS12 keystore with it. KeyStore.load throws
     * IOException for a wrong password, which becomes a tooltip ("Please enter password" when the
     * field is empty). Other exceptions print a stack trace and return false, and the stream is
     * closed on every path.
     */
    private boolean verifyPassword() {
        KeyStore keystore = null;

        File file = new File( Path.KEY_STORE + "author.p12" );

        FileInputStream is = null;
        try {
            keystore = KeyStore.getInstance("PKCS12");
            is = new FileInputStream( file );
            keystore.load(is, textPassword.getText().toCharArray());
        } catch (NoClassDefFoundError e) {
            Tooltip.showTooltip(textPassword, e.getMessage(), 3);
            return false;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            if( textPassword.getText().isEmpty() ) {
                Tooltip.showTooltip(textPassword, "Please enter password", 3);
            } else {
                Tooltip.showTooltip(textPassword, "Wrong password", 3);
            }
            return false;
        } finally {
            if( is != null ) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Cancels a running build and reports SWT.CANCEL; unlike the Cancel handler, it neither clears
     * forceBuild_tpkVersion nor closes the shell itself.
     */
    @Override
    protected void onTerminate() {
    	
        if(BuildAction.threadBuild != null)
            BuildAction.threadBuild.cancel();
        
        retStatus = SWT.CANCEL;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Closes the popup when the current project closes, since the fields and handlers read and
        // write Project.getCurrent().
        if( evt.getPropertyName() == "project.closed" ) {
            getShell().close();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Undoes the constructor's registration, so EventManager holds no reference to this
        // disposed popup.
        EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
    }

    /**
     * Nine-patch images for the filled and empty parts of the bar; they are built once per class
     * and shared by all instances.
     */
    private static final NinePatch nineProgress =
            new NinePatch(RM.getPluginImage("icn_progress_activation.9.png").getImageData(), new Rectangle(2, 2, 5, 5));
    private static final NinePatch nineProgressBg =
            new NinePatch(RM.getPluginImage("icn_progress_disable.9.png").getImageData(), new Rectangle(2, 2, 5, 5));
	/**
	 * The last percentage given to setProgress; at 0 the paint listener draws only the empty bar.
	 */
	int persent =0;
	ShadowedLabel lblPersentText, lblBuildProject;
	Canvas progressBar;
    
    BuildText styledTextPackageName;
    BuildText styledTextVersion;
    BuildText styledTextLocation;
    Composite compPassword, compTpkVersion,compIap,complabelDescription;
    TextInput03 textPassword;
    Label lblIapHelp,lblIapdesc,lblVersionHelp;
    CLabel lblReset;
    CompositeBuildLabelScrollable compLabel;
    PopupButton btnBuild;
    
    
    /**
     * A single filter entry listing three patterns separated by semicolons, so the file dialog
     * shows jpg, png and gif files together.
     */
    private static final String[] PreviewImageFilter = {"*.jpg;*.png;*.gif"};
    private Composite setPreviewImageComposite;
	private BuildText previewImagePath;
	private CLabel previewImageBrowseButton;
	private Checkbox previewSetDefaultCheckbox;
	private Label previewDescription;
	/**
	 * The path last chosen with Browse in this popup; when Set default is unchecked, it is
	 * restored ahead of the project's saved thumbnail.
	 */
	private String previewImageTempPath;
	private String buildErrorMessage = null;
	/**
	 * Set by the build thread's uncaught exception handler, then read and reset by the Build
	 * handler after its wait loop.
	 */
	private boolean hasBuildError = false;
	
    /**
     * Builds the preview image section, plus the hidden progress widgets that share it, starting
     * 45 px below position, and returns that y. resizeLabels moves both the line and the section
     * right afterwards.
     */
    private int addSetPreviewImageView(Composite parent, int position){
		int height=24;
		
		int posl=position+45;
		int checkboxPane = 114; 
		int checkboxWidth = 16;
		int labelPane = 139;
		int lableWidth = 250;
		
		label_line = new CLabel(compContent, SWT.NONE);
		label_line.setTopMargin(0);
		label_line.setForeground(RM.getColor(45, 46, 49));
		label_line.setBottomMargin(0);
		label_line.setBackground(RM.getColor(45, 46, 49));
		label_line.setBounds(0, posl, 478, 1);
        
        setPreviewImageComposite = new Composite(compContent, SWT.NONE);
        setPreviewImageComposite.setBounds(0, posl, 478, height+81);		
        
        previewSetDefaultCheckbox = new Checkbox(setPreviewImageComposite, SWT.NONE);
        previewSetDefaultCheckbox.setBounds(checkboxPane, 15, checkboxWidth, checkboxWidth);
        // Checking the box disables the path field and shows the grey default placeholder.
        // Unchecking restores, in order of preference, the path picked with Browse, the project's
        // saved thumbnail, or the placeholder.
        previewSetDefaultCheckbox.addCheckboxListener(new CheckboxListener() {
            @Override
            public void changed(boolean selected) {
            	previewImagePath.setEnabled(!selected);            	
            	
            	if (selected) {
            		previewImagePath.setText(PropertyManager.getString("default_image"));
            		previewImagePath.setForeground(RM.getColor(94, 96, 96));
            	} else {
            		String tempPath = null;
            		if(previewImageTempPath == null ) {
            			if(Project.getCurrent().isExistSavedThumbnailPath())
            				tempPath =Project.getCurrent().getThumbnailPath();
            			else
            				tempPath =  PropertyManager.getString("default_image");
            			
            		}else{
            			tempPath = previewImageTempPath;
            		}
            		previewImagePath.setText(tempPath);
            		previewImagePath.setForeground(RM.getColor(255, 255, 255));
            	}
            }
        });
        
        CLabel lblsetDefaut = new CLabel(setPreviewImageComposite, SWT.NONE);
        lblsetDefaut.setForeground( RM.getColor(145, 146, 147) );
        lblsetDefaut.setFont(C.font.DEFAULT_11_REGULAR);
        lblsetDefaut.setBounds(labelPane, 15, lableWidth, 16 );
        lblsetDefaut.setText( "Set default");
        
        ImageButton setPreviewImageHelp = new ImageButton(setPreviewImageComposite, SWT.NONE, RM.getPluginImage("btn_q_nor.png"), RM.getPluginImage("btn_q_over.png"), RM.getPluginImage("btn_q_sel.png"));
        setPreviewImageHelp.setBounds(431, 15, 19, 19);
        CToolTip.install(setPreviewImageHelp, PropertyManager.getString("preview_image_help"), 4);

        ShadowedLabel lblLocation = new ShadowedLabel(setPreviewImageComposite, SWT.NONE);
        lblLocation.setBounds(26, 40, 80, height);
        lblLocation.setFont(C.font.DEFAULT_10_REGULAR);
        lblLocation.setText("Preview image:");
        lblLocation.setAlignment(SWT.RIGHT);
        lblLocation.setForeground(RM.getColor(169, 170, 171));
        lblLocation.setShadowLocation(0, 1);
        
        previewImagePath = new BuildText(setPreviewImageComposite);
        previewImagePath.setBounds(115, 40, 273, height);
        previewImagePath.setEditable(false);
        
        previewImageBrowseButton = new CLabel(setPreviewImageComposite, SWT.NONE);
        previewImageBrowseButton.addMouseListener( new MouseAdapter() {
			public void mouseDown( MouseEvent e ) {
				previewImageBrowseButton.setBackground(RM.getColor(75, 80, 82));
			}
            public void mouseUp(MouseEvent e) {
            	previewImageBrowseButton.setBackground(RM.getColor(94, 100, 102));

                // The dialog opens in the screenshot folder under Path.APP_DATA, created first if
                // absent; File.mkdir creates only the last folder level.
                final FileDialog dialog = new FileDialog(parent.getShell(), SWT.NONE);
                File folder = new File(Path.APP_DATA + "screenshot");
                if(!folder.exists())
                	folder.mkdir();                
                dialog.setFilterPath( folder.getAbsolutePath() );
                
                dialog.setFilterExtensions(PreviewImageFilter);
                
                String path = dialog.open();
                // A cancelled or empty result leaves the current path and checkbox in place.
                if( TextUtils.isEmpty(path))return;
	            
	            previewImagePath.setText(path);
	            // The temp path is stored before the box is unchecked, so if the checkbox listener
	            // runs, it restores this same path.
	            previewImageTempPath = path;
	            previewSetDefaultCheckbox.setSelected(false);
            }
        });
        previewImageBrowseButton.setText( "Browse");
        previewImageBrowseButton.setForeground(RM.getColor(255, 255, 255));
        previewImageBrowseButton.setFont(C.font.DEFAULT_11_REGULAR);
        previewImageBrowseButton.setBackground(RM.getColor(94, 100, 102));
        previewImageBrowseButton.setAlignment(SWT.CENTER);
        previewImageBrowseButton.setBounds(388, 40, 64, 24);
        
        // Occupies y 82 to 122 of the section, the same area used by the progress title, bar and
        // percent label; the Build handler hides this text when it shows them.
        previewDescription = new Label(setPreviewImageComposite, SWT.WRAP);
        previewDescription.setBounds(new Rectangle(20, 82, 438, 40));
        previewDescription.setFont(C.font.DEFAULT_9_REGULAR);
        previewDescription.setForeground(RM.getColor(177, 180, 180));
        previewDescription.setText(PropertyManager.getString("preview_image_description"));

        //Make "Build Project:" label
        lblBuildProject = new ShadowedLabel(setPreviewImageComposite, SWT.NONE);
        lblBuildProject.setText("Build Project:");
        lblBuildProject.setAlignment(SWT.RIGHT);
        lblBuildProject.setForeground(RM.getColor(178, 180, 180));
        lblBuildProject.setFont(C.font.DEFAULT_11_REGULAR);
        lblBuildProject.setShadowLocation(0, 1);
        lblBuildProject.setVisible(false);
        lblBuildProject.setBounds(22, 82, 84, 24);
		        
        progressBar = new Canvas(setPreviewImageComposite, SWT.NONE);
        progressBar.setVisible(false);
        progressBar.setBounds(115, 87, 337, 12);
        // Paints the full empty bar, then a fill proportional to persent over the 337 px width; at
        // 0 only the background is drawn.
        progressBar.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                nineProgressBg.fill(e.gc, new Rectangle(0, 0, 337, 12));
                if( persent != 0) {
                    nineProgress.fill(e.gc, new Rectangle(0, 0, persent * 337 / 100, 12));
                }
            }
        });
      
        //progress
        //Make Percent value label
        lblPersentText = new ShadowedLabel(setPreviewImageComposite, SWT.NONE);
        lblPersentText.setAlignment(SWT.CENTER);
        lblPersentText.setBounds(115, 102, 337, 18);
        lblPersentText.setFont(C.font.DEFAULT_13_REGULAR);
        lblPersentText.setForeground(RM.getColor(0,213,255));
        lblPersentText.setShadowColor(RM.getColor(40, 44, 46));
        lblPersentText.setShadowLocation(0, 1);
        
        // Initial state: a saved thumbnail fills the path in white; without one, the Set default
        // box is checked and the placeholder is shown in grey.
        if(Project.getCurrent().isExistSavedThumbnailPath()) {
        	previewImagePath.setText(Project.getCurrent().getThumbnailPath());
        	previewImagePath.setForeground(RM.getColor(255, 255, 255));        	
        }else {
        	previewSetDefaultCheckbox.setSelected(true);
        	previewImagePath.setText(PropertyManager.getString("default_image"));
        	previewImagePath.setForeground(RM.getColor(94, 96, 96));   	
        }
        return posl;
        
	}
    
}
