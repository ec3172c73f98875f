/*
 * Builds a modal project-start dialog with three categories across the top (samples, recents,
 * new), a navigator in the middle that lists the projects of the chosen category, and a name field
 * and launch-preference checkbox at the bottom. Clicking a category calls selectCategory, which
 * clears the name and current project and refills the navigator. A navigator selection sets
 * currProject and, for recents and samples, copies the project name into the field. OK is enabled
 * only while a name is typed and a project is selected. Its handler creates, imports or loads a
 * project by currCategory and closes the dialog only if a current project then exists.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.action.file.ImportProjectHandler;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.Checkbox;
import com.samsung.gwd.ui.customcontrols.CheckboxListener;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.NewProjectButton;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NewProjectDialog extends Dialog {

	/**
	 * These strings are both the labels on the category items and the keys that selectCategory,
	 * the navigator listener and the OK handler switch on. selectCategory compares them by
	 * reference, which holds because every caller passes these same constants.
	 */
	private static final String CATEGORY_SAMPLES = "Samples"; //$NON-NLS-1$
	private static final String CATEGORY_RECENTS = "Recents"; //$NON-NLS-1$
	private static final String CATEGORY_NEW = "New"; //$NON-NLS-1$ 

	private static final String DEVICE_CIRCLE = "Gear S3, Gear Sport, Galaxy Watch, Galaxy Watch Active"; //$NON-NLS-1$ 

	/**
	 * The New category lists only this one entry, through NEW_DEVICES. Picking it in the navigator
	 * therefore gives currProject a non-null value, and OK can enable once a name is typed.
	 */
	private static final ProjectInfo NEW_CIRCLE = new ProjectInfo(null, DEVICE_CIRCLE, 1);
	private static final List<ProjectInfo> NEW_DEVICES = new ArrayList<ProjectInfo>();

	ProjectCategoryItem categorySamples;
	ProjectCategoryItem categoryRecents;
	ProjectCategoryItem categoryNew;

	/**
	 * Null until the first selectCategory call. Switching on a null String throws
	 * NullPointerException, so the listeners and the OK handler rely on createContents having
	 * chosen a category first.
	 */
	String currCategory;

	ProjectNavigator projectNavigator;
	/**
	 * Set by the navigator's selection listener and cleared on every category change. OK needs it
	 * non-null to enable, and the recents and samples branches read its path and name.
	 */
	ProjectInfo currProject;

	WCombo comboDevice;
	NewProjectText textProjectName;
	ImageButton btnDelete;
	NewProjectButton btnOk;

	/**
	 * A nine-patch with 2-pixel insets, stretched into a 5-pixel strip across the top of the
	 * category composite.
	 */
	private static final NinePatch SHADOW;

	static {
		NEW_DEVICES.add(NEW_CIRCLE);

		SHADOW = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2)); //$NON-NLS-1$
	}

	public NewProjectDialog(Shell parentShell) {
		super(parentShell);

		setTitle("New Project");
	}

	@Override
	protected int getShellWidth() {
		// Fixed sizes: the shell is 620 wide, the dialog area 478 high and the button bar 88 high.
		return 620;
	}

	@Override
	public int getDialogAreaHeight() {
		return 478;
	}

	@Override
	protected int getButtonBarHeight() {
		return 88;
	}

	@Override
	protected CommonTitleBar createTitleBar(Composite parent) {
		CommonTitleBar titleBar = super.createTitleBar(parent);
		titleBar.setFont(C.font.DEFAULT_13_REGULAR);
		titleBar.setForeground(RM.getColor(0xFF, 0xFF, 0xFF));
		titleBar.setBackground(RM.getColor(0x82, 0x86, 0x86));
		titleBar.setCloseButtonImage(RM.getPluginImage("btn_popup_close_normal.png"), //$NON-NLS-1$
				RM.getPluginImage("btn_popup_close_mouseover.png"), //$NON-NLS-1$
				RM.getPluginImage("btn_popup_close_press.png")); //$NON-NLS-1$

		return titleBar;
	}

	@Override
	protected void createContents(Composite parent) {
		// selectCategory uses the category items, name field and delete button built during
		// super.createContents, so it must run only after that call returns.
		super.createContents(parent);

		// Opens on Recents when at least one recent project exists and otherwise on New, because
		// an empty Recents list has nothing to pick.
		if (Config.INSTANCE.getRecentProjects().isEmpty()) {
			selectCategory(CATEGORY_NEW);
		} else {
			selectCategory(CATEGORY_RECENTS);
		}
	}

	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		final Composite dialogArea = getDialogArea();

		// ============== Upper composite==============//
		final Composite compCategories = new Composite(dialogArea, SWT.NONE);
		// The three regions stack vertically: categories at y 0 to 167, the navigator at 167 to
		// 375 and the project info from 375 down.
		compCategories.setBounds(0, 0, dialogArea.getSize().x, 167);
		compCategories.setBackground(RM.getColor(0x50, 0x56, 0x58));
		compCategories.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				SHADOW.fill(e.gc, new Rectangle(0, 0, compCategories.getSize().x, 5));
			}
		});

		// ============== Samples category ==============//
		categorySamples = new ProjectCategoryItem(compCategories);
		// The category items sit side by side at x 160, 260 and 360, each 100 wide, so they meet
		// edge to edge.
		categorySamples.setBounds(160, 18, 100, 120);
		categorySamples.setText(CATEGORY_SAMPLES);
		categorySamples.setImage(RM.getPluginImage("icon2.png")); //$NON-NLS-1$
		categorySamples.setType(DeviceSpec.CIRCLE);
		categorySamples.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectCategory(CATEGORY_SAMPLES);
			}
		});

		// ============== Recents category ==============//
		categoryRecents = new ProjectCategoryItem(compCategories);
		categoryRecents.setBounds(260, 18, 100, 120);
		categoryRecents.setText(CATEGORY_RECENTS);

		// With no recents, the Recents item shows stock icons. Otherwise it shows the thumbnail
		// and type of the first recent project, at index 0.
		if (Config.INSTANCE.getRecentProjects().isEmpty()) {
			categoryRecents.setFocusImage(//
					RM.getPluginImage("icn_myproject_nor.png"), //$NON-NLS-1$
					RM.getPluginImage("icn_myproject_press.png")); //$NON-NLS-1$
			categoryRecents.setType(DeviceSpec.CIRCLE);
		} else {
			categoryRecents.setImage(Config.INSTANCE.getRecentProjects().get(0).getThumbnail());
			categoryRecents.setType(Config.INSTANCE.getRecentProjects().get(0).type);
		}

		categoryRecents.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectCategory(CATEGORY_RECENTS);
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.my.project", categoryRecents); //$NON-NLS-1$

		// ============== New category ==============//
		categoryNew = new ProjectCategoryItem(compCategories);
		categoryNew.setBounds(360, 18, 100, 120);
		categoryNew.setText(CATEGORY_NEW);
		categoryNew.setFocusImage(//
				RM.getPluginImage("icn_new_nor.png"), //$NON-NLS-1$
				RM.getPluginImage("icn_new_press.png")); //$NON-NLS-1$
		categoryNew.setType(DeviceSpec.CIRCLE);
		categoryNew.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				selectCategory(CATEGORY_NEW);
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.new", categoryNew); //$NON-NLS-1$

		// ============== Middle basket ==============//
		projectNavigator = new ProjectNavigator(dialogArea);
		projectNavigator.setBounds(0, 167, dialogArea.getSize().x, 208);
		projectNavigator.setProjectSelectionChangeListener(new ProjectSelectionChangeListener() {
			@Override
			public void selectionChanged(ProjectInfo project) {
				currProject = project;

				// btnOk is created later in createButtonBar, so this null check covers selections
				// that arrive before the button exists.
				if (btnOk != null) {
					btnOk.setEnabled(!textProjectName.getText().isEmpty() && currProject != null);
				}

				// New keeps whatever name the user typed. Recents and Samples replace the field
				// with the selected project's name.
				switch (currCategory) {
					case CATEGORY_NEW:
						break;					
					case CATEGORY_RECENTS:
						textProjectName.setText(project.name);
						break;
					case CATEGORY_SAMPLES:
						textProjectName.setText(project.name);
						break;
				}
			}

			@Override
			public void doubleClicked(ProjectInfo project) {
				Event event;

				event = new Event();
				// Double-clicking acts as OK. It sends the button a MouseUp at its centre, for
				// example (64, 15) for the 128 by 30 button. In New it does nothing, so the user
				// must type a name there.
				event.x = btnOk.getBounds().width / 2;
				event.y = btnOk.getBounds().height / 2;

				switch (currCategory) {
					case CATEGORY_NEW:
						break;
					case CATEGORY_RECENTS:
						textProjectName.setText(project.name);
						btnOk.notifyListeners(SWT.MouseUp, event);
						break;
					case CATEGORY_SAMPLES:
						textProjectName.setText(project.name);
						btnOk.notifyListeners(SWT.MouseUp, event);
						break;
				}
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.shop", projectNavigator); //$NON-NLS-1$

		// ============== Bottom composite ==============//
		Composite compProjectInfo = new Composite(dialogArea, SWT.NONE);
		compProjectInfo.setBackgroundMode(SWT.INHERIT_FORCE);
		compProjectInfo.setBounds(0, 375, dialogArea.getSize().x, 163);
		compProjectInfo.setBackground(RM.getColor(0x3E, 0x42, 0x44));

		int y;
		y = 14;

		// ============== Project Name ==============//
		CLabel lblProjectName = new CLabel(compProjectInfo, SWT.NONE);
		lblProjectName.setBounds(0, y, 134, 24);
		lblProjectName.setAlignment(SWT.RIGHT);
		lblProjectName.setText("Project Name:");
		lblProjectName.setFont(C.font.DEFAULT_11_REGULAR);
		lblProjectName.setForeground(RM.getColor(0xF0, 0xF0, 0xF0));

		textProjectName = new NewProjectText(compProjectInfo);
		textProjectName.setBounds(139, y, 419, 24);
		// Names are capped at 50 characters.
		textProjectName.setTextLimit(50);
		textProjectName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (btnOk != null) {
					btnOk.setEnabled(!textProjectName.getText().isEmpty() && currProject != null);
				}
			}
		});
		textProjectName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter, sent as LF or CR, fires OK under the same conditions that enable the
				// button: a non-empty name and a selected project.
				if (!textProjectName.getText().isEmpty() && (e.keyCode == SWT.LF || e.keyCode == SWT.CR) && currProject != null) {
					Event event;

					event = new Event();
					event.x = btnOk.getBounds().width / 2;
					event.y = btnOk.getBounds().height / 2;

					btnOk.notifyListeners(SWT.MouseUp, event);
				}
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.name", textProjectName); //$NON-NLS-1$

		// The delete button is a child of the name field, placed at x 388 inside its 419-pixel
		// width, so it sits at the field's right end. Clearing the text fires the modify listener,
		// which disables OK.
		btnDelete = new ImageButton(textProjectName, SWT.TRANSPARENT | SWT.NO_BACKGROUND, //
				RM.getPluginImage("icn_delete_nor.png"), //$NON-NLS-1$
				RM.getPluginImage("icn_delete_nor.png"), //$NON-NLS-1$
				RM.getPluginImage("icn_delete_press.png"), //$NON-NLS-1$
				RM.getPluginImage("icn_delete_dis.png")); //$NON-NLS-1$
		btnDelete.setBounds(388, 0, 24, 24);
		btnDelete.setHandler(new AbstractHandler() {

			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				textProjectName.setText(""); //$NON-NLS-1$

				return null;
			}
		});

		// ============== Show on start ==============//
		y += 44;

		// Calculate label text size
		Dimension extent = TextUtilities.INSTANCE.getStringExtents("Show on application start", C.font.DEFAULT_11_REGULAR);

		// The box shows checked unless the preference is exactly "general.no.project". Each toggle
		// writes the preference at once, whether the dialog then ends with OK or Cancel.
		String settingValue = Config.INSTANCE.getPreferenceStore().getString("general.on.launch"); //$NON-NLS-1$
		Checkbox checkShowOnStart = new Checkbox(compProjectInfo, SWT.NONE);
		// Right-aligned layout: the label is extent.width + 2 wide and ends 62 pixels from the
		// right edge, with a 24-pixel slot for the checkbox before it. For a 620-pixel composite
		// and a 150-pixel text, the checkbox goes at x 382 and the label at x 406 with width 152.
		checkShowOnStart.setLocation(compProjectInfo.getSize().x - 62 - extent.width - 2 - 24, y);
		checkShowOnStart.setSelected(!settingValue.equals("general.no.project")); //$NON-NLS-1$
		checkShowOnStart.addCheckboxListener(new CheckboxListener() {
			@Override
			public void changed(boolean checked) {
				if (checked) {
					Config.INSTANCE.getPreferenceStore().setValue("general.on.launch", "general.open.new.project"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					Config.INSTANCE.getPreferenceStore().setValue("general.on.launch", "general.no.project"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});

		CLabel lblShowOnStart = new CLabel(compProjectInfo, SWT.NONE);
		lblShowOnStart.setBounds(lblShowOnStart.getParent().getSize().x - 62 - extent.width - 2, y, extent.width + 2, 16);
		lblShowOnStart.setLeftMargin(0);
		lblShowOnStart.setRightMargin(0);
		lblShowOnStart.setAlignment(SWT.CENTER);
		lblShowOnStart.setText("Show on application start");
		lblShowOnStart.setFont(C.font.DEFAULT_11_REGULAR);
		lblShowOnStart.setForeground(RM.getColor(0x91, 0x92, 0x93));
	}

	private void selectCategory(String category) {
		// Clicking the category that is already current returns here, so the typed name and the
		// selection are not reset.
		if (currCategory == category) {
			return;
		}

		currCategory = category;
		currProject = null;

		// Clearing the name also disables OK through the modify listener, once btnOk exists,
		// because the text is now empty.
		textProjectName.setText(""); //$NON-NLS-1$

		switch (category) {
			case CATEGORY_NEW:
				categorySamples.setSelected(false);
				categoryRecents.setSelected(false);
				categoryNew.setSelected(true);

				projectNavigator.setContents(NEW_DEVICES);

				textProjectName.setEnabled(true);
				btnDelete.setEnabled(true);
				break;
			case CATEGORY_RECENTS:
				categorySamples.setSelected(false);
				categoryRecents.setSelected(true);
				categoryNew.setSelected(false);

				projectNavigator.setContents(Config.INSTANCE.getRecentProjects());

				// Recents disables editing and the delete button, so the name comes only from the
				// selected recent project.
				textProjectName.setEnabled(false);
				btnDelete.setEnabled(false);
				break;
			case CATEGORY_SAMPLES:
				categorySamples.setSelected(true);
				categoryRecents.setSelected(false);
				categoryNew.setSelected(false);

				projectNavigator.setContents(getSampleProjects());

				textProjectName.setEnabled(true);
				btnDelete.setEnabled(true);
				break;
		}
	}

	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		final Composite buttonBar = getButtonBar();
		buttonBar.setBackground(RM.getColor(0x3E, 0x42, 0x44));

		final int dialogWidth;
		// This is the combined span of both buttons: OK is 128 wide and Cancel starts 138 to its
		// right, leaving a 10-pixel gap. In a 620-pixel bar, OK lands at x 177 and Cancel at 315.
		dialogWidth = 138 + 128;
		btnOk = new NewProjectButton(buttonBar, SWT.NONE);
		btnOk.setBounds((buttonBar.getSize().x - dialogWidth) / 2, 18, 128, 30);
		btnOk.setFont(C.font.DEFAULT_13_REGULAR);
		btnOk.setText("OK");
		btnOk.setEnabled(false);
		btnOk.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// An invalid name stops here and leaves the dialog open.
				if (!Project.validateProjectName(textProjectName.getText(), true)) {
					return null;
				}

				switch (currCategory) {
					case CATEGORY_NEW:
						DeviceSpec deviceSpec;
						// The New branch always passes the same fixed DeviceSpec constant,
						// whichever entry is selected.
						deviceSpec = DeviceSpec.GEAR_S3;
						try {
							Project.createProject().newProject(textProjectName.getText(), deviceSpec);
						} catch (InvalidPathException e) {
							// The warning appears only when the rejected input is the typed name
							// itself. Any other invalid path returns silently, and the dialog
							// stays open.
							if (e.getInput().equals(textProjectName.getText())) {
								MessagePopup.openWarning(getShell(), "Project name must not contain '" + e.getReason() + "'.");
							}
							return null;
						} catch (FileAlreadyExistsException e) {
							MessagePopup.openWarning(getShell(), e.getMessage() + " already exists.");
							return null;
						} catch (Exception e) {
							e.printStackTrace();
							MessagePopup.openWarning(getShell(), "The project could not be created.");
							return null;
						}
						break;
					case CATEGORY_RECENTS:
						// The recent project's path and the typed name go to ImportProjectHandler.
						// No exception is caught here, and success is judged only by
						// Project.getCurrent below.
						new ImportProjectHandler(currProject.path, textProjectName.getText()).execute(null);
						break;
					case CATEGORY_SAMPLES:
						try {
							// isLegalFileName returns a reason string, or null for a legal name. A
							// reason is turned into an InvalidPathException so that it reaches the
							// same warning the New branch shows.
							String reason = Path.isLegalFileName(textProjectName.getText());
							if (reason != null) {
								throw new InvalidPathException(textProjectName.getText(), reason);
							}
							Project.createProject().loadSampleProject(currProject.path, currProject.name, textProjectName.getText());
						} catch (InvalidPathException e) {
							if (e.getInput().equals(textProjectName.getText())) {
								MessagePopup.openWarning(getShell(), "Project name must not contain '" + e.getReason() + "'.");
							}
							return null;
						}  catch (ExecutionException e) {
							// Only an ExecutionException carrying exactly this message shows the
							// unsupported-file warning. Any other one returns silently and leaves
							// the dialog open.
							if (e.getMessage().equals("Band or Rectengale type device")) {
								MessagePopup.openWarning(PropertyManager.getString("file_not_supported")); //$NON-NLS-1$
							}
							return null;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							MessagePopup.openWarning(getShell(), "The sample project file could not be found.");
							return null;
						} catch (IOException e) {
							e.printStackTrace();
							MessagePopup.openWarning(getShell(), "The sample project could not be loaded.");
							return null;
						} catch (Exception e) {
							e.printStackTrace();
							MessagePopup.openWarning(getShell(), "The sample project could not be loaded.");
							return null;
						}
						break;
				}

				// The dialog closes only once a project is current. A failed create or import
				// leaves it open so the user can retry.
				if (Project.getCurrent() != null) {
					close();
				}

				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.ok", btnOk); //$NON-NLS-1$

		NewProjectButton btnCancel;
		btnCancel = new NewProjectButton(buttonBar, SWT.NONE);
		// Cancel closes without creating anything. The launch preference may already have changed
		// through the checkbox.
		btnCancel.setBounds((buttonBar.getSize().x - dialogWidth) / 2 + 138, 18, 128, 30);
		btnCancel.setFont(C.font.DEFAULT_13_REGULAR);
		btnCancel.setText("Cancel");
		btnCancel.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				close();

				return null;
			}
		});
		TestBot.INSTANCE.addControl("control.new.project.cancel", btnCancel); //$NON-NLS-1$
	}

	@Override
	public void open() {
		// Hides the editor, properties, preview and condtionalLine panels and shows a blurred
		// background behind the dialog. widgetDisposed reverses each step, so any panel added here
		// must also be restored there.
		UI.getInstance().editor.setVisible(false);
		UI.getInstance().properties.setVisible(false);
		UI.getInstance().preview.setVisible(false);
		UI.getInstance().condtionalLine.setVisible(false);
		UI.getInstance().setBackgroundImage(RM.getPluginImage("blur.png")); //$NON-NLS-1$
		super.open();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		UI.getInstance().setBackgroundImage(null);
		// Besides clearing the blur image, this resets the main background to a fixed dark colour.
		UI.getInstance().setBackground(RM.getColor(0x20, 0x24, 0x26));
		UI.getInstance().editor.setVisible(true);
		UI.getInstance().properties.setVisible(true);
		UI.getInstance().preview.setVisible(true);
		UI.getInstance().condtionalLine.setVisible(true);

		super.widgetDisposed(e);
	}

	private static List<ProjectInfo> getSampleProjects() {
		// Scans the samples directory for .gwd files and strips the four-character extension, so
		// "Weather.gwd" is looked up as "Weather". Files for which getProjectInfo returns null are
		// skipped. The nine named files come first and the rest follow, each group in the order
		// File.list returns, which is not specified. A missing directory yields an empty list.
		List<ProjectInfo> sampleProjects = new ArrayList<>();
		List<ProjectInfo> gyroSampleProjects = new ArrayList<>();

		ProjectInfo sample;

		File sampleDir = new File(Path.RESOURCES_ROOT + BuildConfig.PATH_SAMPLES);
		String name;
		if (sampleDir.isDirectory()) {
			for (String file : sampleDir.list()) {
				if (file.endsWith(".gwd")) { //$NON-NLS-1$
					name = file;
					sample = Project.getProjectInfo(Path.RESOURCES_ROOT + BuildConfig.PATH_SAMPLES, name.substring(0, name.length() - 4));
					if (sample != null) {
						// Gyro samples are listed first
						if (
							(name.equals("Adventure.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Black_White.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Fantasy.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Fly in the sky.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Health.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Secret.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Thinking.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Vacation.gwd"))  ||  //$NON-NLS-1$
							(name.equals("Weather.gwd"))   //$NON-NLS-1$
						) {
							gyroSampleProjects.add(sample);
						} else {
							sampleProjects.add(sample);
						}
					}
				}
			}
		}
		// Appending the other samples after the gyro group gives the final order without sorting.
		gyroSampleProjects.addAll(sampleProjects);

		return gyroSampleProjects;
	}

	@Override
	protected void createShell() {
		super.createShell();

		Shell shell = getShell();
		// Escape, delivered as a traversal event, closes the dialog. Setting doit to true lets the
		// traversal go ahead instead of being blocked.
		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.detail) {
					case SWT.TRAVERSE_ESCAPE:
						close();
						event.doit = true;
						break;
				}
			}
		});
	}
}
