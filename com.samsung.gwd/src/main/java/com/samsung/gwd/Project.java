/*
 * Keeps one watch-face project open for editing: its archive is unpacked into a hidden working
 * folder, and the project holds the model trees, the selection, undo history, the resource tree
 * and the trial settings. Static fields track the open projects and the current one, and
 * getCurrent returns a project only after a new, load or sample call has finished and set loaded.
 * Loading runs in a fixed order: unzip (with or without a password), then resource.xml, the
 * manifest, watchface.xml, and then the condition tabs. Every change on either command stack
 * refreshes the editor and rewrites both XML files in the working folder. saveProject zips that
 * folder back into the .gwd archive, encrypted when a password or lock is set.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.editparts.CaptureEditPartFactory;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFont;
import com.samsung.gwd.ui.dialog.newproject.InputPasswordPopup;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.preview.PreviewPart;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.TextUtils;
import com.samsung.gwd.utils.Util;
import com.samsung.gwd.xml.XmlLoader;
import com.samsung.gwd.xml.XmlSaver;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.ssl.ProbablyBadPasswordException;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.swt.SWT;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Listens to EventManager for COMPONENT_REMOVED, which it registers for in its constructor, so
 * that removed components leave the selection list.
 */
public class Project implements PropertyChangeListener {
	/**
	 * Added to workspace plus project name to form the archive path, for example workspace "C:/w/"
	 * and name "clock" give "C:/w/clock.gwd".
	 */
	public static final String PROJECT_EXT = ".gwd";
	/**
	 * Sits at the root of the working folder and the archive; saveScreenShot writes it, and
	 * encrypted archives store it under ICON_PASSWORD instead of the user password.
	 */
	private static final String ICON_FILE_NAME = "icon.png";

	/**
	 * Used only when a password is set but the project is not locked yet: the encrypted copy goes
	 * to name_Locked.gwd and the plain name.gwd is left as it was.
	 */
	public static final String LOCKED_POSTFIX = "_Locked";

    /**
     * Fixed password given to icon.png and to every shared/res/ entry, both when adding files to
     * an encrypted archive and when extracting them, so those entries open without the user's
     * password.
     */
    public static final String ICON_PASSWORD = "icon";
    /**
     * Lives under the res folder; getProjectInfo finds it inside an archive by the entry name
     * "res/watchface.xml".
     */
    public static final String XML_NAME = "watchface.xml";
    private static final String MANIFEST_NAME = "tizen-manifest.xml";
    public static final String RESOURCE_XML_NAME = "resource.xml";
	/**
	 * Ends with a separator so callers can append a file name directly, as projectResourceDir
	 * does.
	 */
	private static final String RESOURCES_DIR = "res" + File.separator;
	public static final String SCHEMA_VERSION = "1.5";
	public static final String PERIOD = ".";

    /**
     * Ends with a separator once Path.addSeparator has run in load or save, because getProjectPath
     * appends the name without one.
     */
    private String workspace;
    private String projectName;
    /**
     * The hidden working folder, workspace + "." + name + separator, which sits next to the
     * archive; closeProject deletes it.
     */
    private String projectDir;

    private DeviceSpec deviceSpec;
    /**
     * Kept sorted by name, ignoring case, by addCustomFont, which also refuses names that are
     * already present.
     */
    private List<CFontData> customFontList = new ArrayList<CFontData>();

    private Manifest manifest;
    private String schemaVersion;

    /**
     * Gates getCurrent and makes newProject and the load methods throw when set, while saveProject
     * throws when it is clear; it is set only at the very end of a successful setup.
     */
    private boolean loaded = false;
    private boolean locked = false;
    /**
     * Set by restoreProject so that isDirty stays true until the next successful archive write.
     */
    private boolean restored = false;
    /**
     * Set by forceDirty and by a failed archive write, and cleared after a successful one.
     */
    private boolean forcedDirty = false;
    /**
     * Shared DOM: loadResourceXml and migrateOldResouces parse into it, saveResourceXml rebuilds
     * it from the resource tree, and saveXml hands it to XmlSaver.
     */
    private Document doc;
    /**
     * Null unless the password popup or setPassword supplied one; a non-null value makes
     * saveProject write an encrypted archive.
     */
    private String password;

    /**
     * True for new and sample projects that have never been written to their own archive; it makes
     * saveProject() go through Save As and keeps isDirty true.
     */
    private boolean unsaved = false;

    public static final String TRIAL_MODE_COMMERCIAL = "Commercial";
	public static final String TRIAL_MODE_SUCCESS_TEST = "Success Test";
	public static final String TRIAL_MODE_FAILURE_TEST = "Failure Test";

	public static final String TRIAL_RESET_DISABLE = "Once trial is expired, unable to reuse app";
	public static final String TRIAL_RESET_ENABLE = "Trial is reset when app is re-installed";

	//Info
	private boolean trial = false;
	/**
	 * Null until setTargetApiVersion is called; nothing in this class reads it besides the getter.
	 */
	private String targetApiVersion = null;
	private int duration = 0;
	private String durationReset = "";
	private String itemId = "";
	/**
	 * Starts as TRIAL_MODE_COMMERCIAL, and together with the other trial fields it changes only
	 * through setTrialInfo.
	 */
	private String option = TRIAL_MODE_COMMERCIAL;

	/**
	 * Resource folder of this project's working copy, for example "C:/w/.clock/" gives
	 * "C:/w/.clock/res/".
	 */
	public String projectResourceDir() {
		return projectDir+RESOURCES_DIR;
	}

	/**
	 * Private, so instances come only from createProject. Instance field initializers, including
	 * the two stacks and commandStackListener declared further down, run before this body, so both
	 * addCommandStackListener calls get non-null objects.
	 */
	private Project() {
		EventManager.INSTANCE.addPropertyChangeListener("COMPONENT_REMOVED", this);
		normalCmdStack.addCommandStackListener(commandStackListener);
		ambientHighColorCmdStack.addCommandStackListener(commandStackListener);
	}

    /**
     * The project the editor shows; closeProject moves it to the first remaining entry of projects
     * or to null.
     */
    private static Project current;
    private static List<Project> projects = new ArrayList<Project>();

    /**
     * Returns null both when no project exists and when the current one is still loading, so
     * callers between createProject and the end of a load see null.
     */
    public static Project getCurrent() {
		if (current != null && !current.loaded) {
			return null;
		}
		return current;
	}

	/**
	 * Gives the current project even before loading has finished, for code that runs during the
	 * load itself.
	 */
	public static Project getCurrentRegardlessOfLoad() {
		return current;
	}

    /**
     * A current project that never finished loading is closed first, which removes it from
     * projects and disposes its stacks; loaded projects stay in the list.
     */
    public static Project createProject() {
		if (current != null && !current.loaded) {
			current.closeProject();
		}
		current = new Project();
		projects.add(current);
		return current;
	}

    public String getWorkspace() {
        return workspace;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectDir() {
        return projectDir;
    }

    /**
     * Static and reads current directly, so a current project must exist; it gives the same path
     * as projectResourceDir on that project.
     */
    public static String getCurrentResourceDir() {
        return current.getProjectDir() + RESOURCES_DIR;
    }

    public DeviceSpec getDeviceSpec() {
        return deviceSpec;
    }

    public void setDeviceSpec(DeviceSpec spec) {
        this.deviceSpec = spec;
    }

    /**
     * Insertion order matters: index 0 is the primary selection, and PRIMARY clears the list
     * before adding so its model lands there.
     */
    private List<ModelComponent> selectList = new ArrayList<ModelComponent>();

    /**
     * Result follows the order of the editing model's children, not the selection order, and
     * includes only direct children of that model; selected models elsewhere are left out.
     */
    public List<ModelComponent> getSelectedChildren() {
    	List<ModelComponent> res = new ArrayList<ModelComponent>();
    	for (ModelComponent child : getEditingModel().getChildren()) {
    		if (selectList.contains(child)) {
    			res.add(child);
    		}
    	}
    	return res;
    }

    /**
     * Inserting each match at index 0 reverses child order, for example children A, B, C all
     * selected give C, B, A.
     */
    public List<ModelComponent> getSelectedChildrenReverse() {
        List<ModelComponent> res = new ArrayList<ModelComponent>();
        for (ModelComponent child : getEditingModel().getChildren()) {
            if (selectList.contains(child)) {
                res.add(0,child);
            }
        }
        return res;
    }

    public boolean isSelected(ModelComponent model) {
    	return selectList.contains(model);
    }

    /**
     * Null when nothing is selected; otherwise the first entry, which PRIMARY guarantees is the
     * model it selected.
     */
    public ModelComponent getPrimarySelection() {
    	if (!selectList.isEmpty()) return selectList.get(0);
    	else return null;
    }

    /**
     * NONE removes the model, SELECT adds it to the current selection, and PRIMARY replaces the
     * whole selection with it.
     */
    public enum Selection {
    	NONE, SELECT, PRIMARY;
    }

    /**
     * Locked models are ignored here; selectWithoutLockCheck is the route that can select them
     * anyway.
     */
    public void select(ModelComponent model, Selection selection) {
    	if (model.isLocked()) return;

    	selectWithoutLockCheck(model, selection);
    }

    /**
     * With PRIMARY, deselectAll fires its own events before the model is added, so listeners first
     * see an empty selection.
     */
    public void selectWithoutLockCheck(ModelComponent model, Selection selection){

        switch (selection) {
        case NONE:
        	selectList.remove(model);
        	break;
        case SELECT:
        	selectList.add(model);
        	break;
        case PRIMARY:
        	deselectAll();
        	selectList.add(model);
        	break;

        }

        // Two or more selected models send the whole list as the event value; otherwise the event
        // carries the model just handled, even when NONE has just removed it.
        if (selectList.size() > 1) {
        	Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES_MULTIPLE");
        	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES_MULTIPLE", selectList, null);
        } else {
        	Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
        	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
        }
        EventManager.INSTANCE.firePropertyChange("SELECT_LIST_CHANGED", null, null);
    }

    /**
     * Fires SELECT_LIST_CHANGED and then REFRESH_PROPERTIES with a null model, so property views
     * clear themselves.
     */
    public void deselectAll() {
    	selectList.clear();
    	EventManager.INSTANCE.firePropertyChange("SELECT_LIST_CHANGED", null, null);
    	Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
    	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
    }

    private ModelComponent focusedModel;

    public ModelComponent getFocusedModel() {
    	return focusedModel;
    }

    /**
     * The same reference fires nothing, so repeated hover updates cause no extra
     * SELECT_LIST_CHANGED events.
     */
    public void setFocusedModel(ModelComponent focusedModel) {
    	if (this.focusedModel == focusedModel) return;
    	this.focusedModel = focusedModel;
    	EventManager.INSTANCE.firePropertyChange("SELECT_LIST_CHANGED", null, null);
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "COMPONENT_REMOVED") {
			selectList.remove(evt.getOldValue());
		}
	}

	/**
	 * Editing the ambient high-colour root keeps its own undo history; editingRoot decides which
	 * stack each call uses, so switching modes never undoes changes from the other tree.
	 */
	private CommandStack normalCmdStack = new CommandStack();
	private CommandStack ambientHighColorCmdStack = new CommandStack();

	/**
	 * Compares editingRoot with ambientHighColor by reference, so only that exact root uses the
	 * second stack and every other root uses the normal one.
	 */
	public void execute(Command command) {
		if (editingRoot == ambientHighColor)
			ambientHighColorCmdStack.execute(command);
		else
			normalCmdStack.execute(command);
	}

	/**
	 * Goes through canUndo, so the undo limit point is respected; redo has no such limit.
	 */
	public void undo() {
		if (canUndo()) {
			if (editingRoot == ambientHighColor)
				ambientHighColorCmdStack.undo();
			else
				normalCmdStack.undo();
		}
	}

	public void redo() {
		if (editingRoot == ambientHighColor) {
			if (ambientHighColorCmdStack.canRedo()) {
				ambientHighColorCmdStack.redo();
			}
		} else {
			if (normalCmdStack.canRedo()) {
				normalCmdStack.redo();
			}
		}
	}

	/**
	 * On the normal stack a limit point blocks undo once the top undo command is the recorded one.
	 * Example: a limit set after command A; after B runs the top is B and undo is allowed, and
	 * after undoing B the top is A again, so canUndo returns false and A stays.
	 */
	public boolean canUndo() {
		if (editingRoot == ambientHighColor)
			return ambientHighColorCmdStack.canUndo();
		else {
			if (undoLimitPoint != null) {
				return !undoLimitPoint.equals(normalCmdStack.getUndoCommand());
			} else {
				return normalCmdStack.canUndo();
			}
		}
	}

	public boolean canRedo() {
		if (editingRoot == ambientHighColor)
			return ambientHighColorCmdStack.canRedo();
		else
			return normalCmdStack.canRedo();
	}

	/**
	 * A single slot, not a stack: setUndoLimitPoint overwrites it and removeUndoLimitPoint clears
	 * it, and setEditingModel drives both.
	 */
	private Command undoLimitPoint;

	/**
	 * Records the command now on top of the normal stack; an empty stack gives null, which canUndo
	 * treats as no limit.
	 */
	public void setUndoLimitPoint() {
		undoLimitPoint = normalCmdStack.getUndoCommand();
	}

	public void removeUndoLimitPoint() {
		undoLimitPoint = null;
	}


	/**
	 * Order matters: the name is checked before any folder is made, deviceSpec is stored before
	 * initModel so the root gets the screen size, and loaded is set last.
	 */
	public void newProject(String projectName, DeviceSpec deviceSpec) throws InvalidPathException, FileNotFoundException, FileAlreadyExistsException, Exception {
		if (loaded) {
			throw new Exception("Cannot new/load project on already loaded one");
		}
		// New projects always start in the default workspace; Save As can move them later.
		workspace = Path.DEFAULT_WORKSPACE;

		// validate projectName
		this.projectName= projectName;
		String illegalCharacter;
		// isLegalFileName returns the offending character, or null when the name is acceptable;
		// that character becomes the reason in the exception.
		if ((illegalCharacter=Path.isLegalFileName(this.projectName)) != null) {
			throw new InvalidPathException(this.projectName, illegalCharacter);
		}
		// The working folder is named with a leading period, for example "clock" becomes
		// "<workspace>.clock/".
		projectDir = workspace+PERIOD+this.projectName+File.separator;

		this.deviceSpec = deviceSpec;

		initModel();

		// mkdirs also creates a missing workspace; the attribute call below hides the folder
		// through the DOS file attribute view on systems other than OSX.
		new File(projectDir).mkdirs();
		if (!Application.OSX) {
			// Make directory hidden
			Files.setAttribute(FileSystems.getDefault().getPath(workspace, PERIOD+this.projectName), "dos:hidden", new Boolean(true));
		}
		// The res and custom-font folders must exist before any XML or font file is written into
		// them.
		new File(projectResourceDir()).mkdir();

		if(!new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).exists()){
			new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).mkdir();
		}

		// Only creates the Manifest object for this path; unlike the load paths, load is not
		// called because no file exists yet.
		manifest = new Manifest(projectDir + MANIFEST_NAME);
		Application.LOGGER.info("New project: " + getProjectPath());
		// Marks the project as never saved, so the first saveProject() call goes through Save As.
		unsaved = true;

		loaded = true;
		UI.getInstance().editor.setTitle(this.projectName);
		EventManager.INSTANCE.firePropertyChange("project.opened", null, null);

	}

	/**
	 * Deletes the working folder only, never the .gwd archive, so unsaved edits are lost.
	 * Switching to AMBIENT_MODE_OFF and clearing the viewer first means the editor no longer shows
	 * a tree whose files are being deleted.
	 */
	public void closeProject() {
		Application.LOGGER.info("Close project: " + projectName + " " + projectDir);
		if (loaded) {
        	setEditingMode(AMBIENT_MODE_OFF);
        	UI.getInstance().editor.graphicalViewer.setZoomScale(1);
			UI.getInstance().editor.graphicalViewer.setContents(null);
			Util.deleteDir(new File(projectDir));
		}
		// current falls back to the first remaining project, or null when none are left.
		projects.remove(this);
		if (projects.isEmpty()) {
	        current = null;
		} else {
			current = projects.get(0);
		}
		// Both stacks are disposed even for a project that never loaded, which is the case
		// createProject closes.
		normalCmdStack.dispose();
		ambientHighColorCmdStack.dispose();

		// project.closed fires only for a loaded project, while the TestBot checkpoint below
		// always runs.
		if (loaded)
			EventManager.INSTANCE.firePropertyChange("project.closed", null, null);

		TestBot.INSTANCE.checkpoint("checkpoint.project.closed");
	}

	/**
	 * load
	 * @param workspace
	 * @param projectName
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ExecutionException
	 */
	public void loadProject(String workspace, String projectName) throws FileNotFoundException, IOException, ExecutionException, ZipException, Exception {
		// Flow: check state, reset models, read archive info, create the hidden working folder,
		// extract with or without a password, then load resource.xml, the manifest and
		// watchface.xml, check the device, fill condition tabs and finally set loaded. Any
		// exception before the end leaves loaded false.
		if (loaded) {
			throw new Exception("Cannot new/load project on already loaded one");
		}
		initModel();
		this.workspace = Path.addSeparator(workspace);
		this.projectName = projectName;

		// getProjectInfo returns null only when opening the archive fails with a plain
		// IOException; an encrypted archive still returns info with locked set.
		ProjectInfo info = getProjectInfo(this.workspace,this.projectName);
		if (info==null) throw new FileNotFoundException(getProjectPath() + " is not found.");

		// Same hidden-folder layout as newProject, but mkdir needs the workspace to exist already.
		projectDir = this.workspace + PERIOD + this.projectName + File.separator;
		new File(projectDir).mkdir();
		if (!Application.OSX) {
			// Make directory hidden
			Files.setAttribute(FileSystems.getDefault().getPath(this.workspace, PERIOD + this.projectName), "dos:hidden", new Boolean(true));
		}
		new File(projectResourceDir()).mkdir();
		// A locked archive needs the password popup; the listener stores the password and lock
		// flag first, so extraction and later saves use them.
		if(getProjectInfo(this.workspace,this.projectName).locked){
			int result = InputPasswordPopup.open(Application.getDisplay().getActiveShell() !=null?Application.getDisplay().getActiveShell():Application.getMainShell(), new InputPasswordPopup.PasswordListener() {
 				// A wrong password clears password and lock, deletes the partial folder and
 				// rethrows to the popup; other zip or IO errors also clear them but are only
 				// printed, which the isLocked check after the popup then turns into a
 				// ZipException.
 				@Override
				public void passwordInput(String password) throws ProbablyBadPasswordException {
 					Project.this.setPassword(password);
 					Project.this.setLocked(true);
 					try {
 						unzip(getProjectPath(),new File(projectDir),password);
					} catch (ProbablyBadPasswordException e) {
						ImageUtil.deleteDirectory(new File(projectDir));
						Project.this.setPassword(null);
						Project.this.setLocked(false);
						throw e;
					} catch (ZipException e) {
						ImageUtil.deleteDirectory(new File(projectDir));
						Project.this.setPassword(null);
						Project.this.setLocked(false);
						e.printStackTrace();
					} catch (IOException e) {
						ImageUtil.deleteDirectory(new File(projectDir));
						Project.this.setPassword(null);
						Project.this.setLocked(false);
						e.printStackTrace();
					}
				}
			});
 			// A popup result of 256 returns without loading, leaving loaded false and the project
 			// half set up.
 			if(result == 256) return;
			if(!isLocked()) throw new ZipException(getProjectPath() + " could not be extracted.");
		}else{
			// Unencrypted archives: any extraction failure deletes the working folder and
			// rethrows, so no partial folder is left behind.
			try {
				unzip(getProjectPath(),new File(projectDir) );
			} catch (ZipException  e) {
				Util.deleteDir(new File(projectDir));
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				Util.deleteDir(new File(projectDir));
				e.printStackTrace();
				throw e;
			}
		}
        if(!new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).exists()){
        	new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).mkdir();
        }

		Application.LOGGER.info("Load project: " + getProjectPath());
		// resource.xml goes first; it also migrates old resource layouts and fonts before the
		// watchface XML, which may refer to them, is read.
		loadResourceXml();

		// The manifest is read from the extracted tizen-manifest.xml before the watch face itself.
		manifest = new Manifest(projectDir + MANIFEST_NAME);
		manifest.load();
		try {
			loadXml(projectResourceDir(), XML_NAME);
		} catch (ExecutionException e) {
			// Only the "Later version required." failure deletes the extracted folder; other
			// ExecutionExceptions keep it on disk.
			if("Later version required.".equals(e.getMessage())){
				Util.deleteDir(new File(projectDir));
			}
			throw e;
		}
		// The device spec is read during the XML load; projects for either of the two specs tested
		// here are rejected and their extracted folder is deleted.
		if(getDeviceSpec().equals(DeviceSpec.GEAR_S)
			|| getDeviceSpec().equals(DeviceSpec.GEAR_FIT2)){
			Util.deleteDir(new File(projectDir));
			throw new ExecutionException("Band or Rectengale type device");
		}
		UI.getInstance().editor.graphicalViewer.setContents(editingRoot);

		// One pass over every nested component finds which condition sources are in use, so each
		// extra tab is added at most once. Example: two components with "battery" and one with
		// "workout" add only "Battery %" and "Steps %".
		boolean existBatteryCondition = false;
		boolean existWorkoutCondition = false;
		boolean existHour12h24hCondition = false;
		boolean existUnitKmMiCondition = false;

		for(ModelComponent obj : editingRoot.getFlatChildren()){
			if (obj.getCondition().getSource().equals("battery")){
				existBatteryCondition = true;
			}
			if (obj.getCondition().getSource().equals("workout")){
				existWorkoutCondition = true;
			}
			if (obj.getCondition().getSource().equals("hour12h24h")){
				existHour12h24hCondition = true;
			}
			if (obj.getCondition().getSource().equals("unit_km_mi")){
				existUnitKmMiCondition = true;
			}
		}

		if(existBatteryCondition)	ConditionPart.conditionTabs.addNewTab("Battery %");
		if(existWorkoutCondition)	ConditionPart.conditionTabs.addNewTab("Steps %");
		if(existHour12h24hCondition)ConditionPart.conditionTabs.addNewTab("12H/24H");
		if(existUnitKmMiCondition) 	ConditionPart.conditionTabs.addNewTab("Km / Mile");

		// Whatever tabs were added, the Timeline tab ends up active after loading.
		ConditionPart.conditionTabs.activate("Timeline");

		// Set only after everything above has succeeded, so getCurrent starts returning this
		// project here.
		loaded = true;

		editingRoot.refresh();
		// Clearing tree dirty after the refresh stops the first command-stack event from reporting
		// a tree change that loading caused.
		editingRoot.clearTreeDirty();
		UI.getInstance().editor.setTitle(this.projectName);
		// Only a successful full load records the project in the recent list, together with its
		// screen type and lock state.
		Config.INSTANCE.addRecentProject(workspace, this.projectName, deviceSpec.screenType, locked);
		EventManager.INSTANCE.firePropertyChange("project.opened", null, null);
	}

	/**
	 * Load Sample Project.
	 * @param sampleLocation
	 * @param sampleName
	 * @param projectName
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ExecutionException
	 */
	public void loadSampleProject(String sampleLocation, String sampleName, String projectName) throws FileNotFoundException, IOException, ExecutionException, Exception {
		// Same flow as loadProject, except the sample archive is read from sampleLocation,
		// extracted under the new name in the default workspace, never decrypted, and never added
		// to recent projects.
		if (loaded) {
			throw new Exception("Cannot new/load unloaded project on already loaded one");
		}
		initModel();

		// The sample's own folder is never used as the workspace, so saving cannot write over the
		// sample archive.
		this.workspace = Path.DEFAULT_WORKSPACE;
		this.projectName = projectName;

		// Failing info means the sample archive itself is missing or unreadable.
		ProjectInfo info = getProjectInfo(sampleLocation, sampleName);
		if (info == null) {
			throw new FileNotFoundException(sampleLocation + sampleName + PROJECT_EXT + " is not found.");
		}

		projectDir = this.workspace + PERIOD + this.projectName + File.separator;
		new File(projectDir).mkdir();
		if (!Application.OSX) {
			// Make directory hidden
			Files.setAttribute(FileSystems.getDefault().getPath(this.workspace, PERIOD + this.projectName), "dos:hidden", new Boolean(true));
		}
		new File(projectResourceDir()).mkdir();
		try {
			// The source path is built by hand, sampleLocation + sampleName + ".gwd", because
			// getProjectPath would point at the new project's archive instead.
			unzip(sampleLocation + sampleName + PROJECT_EXT,new File(projectDir));
		} catch (ZipException  e) {
			Util.deleteDir(new File(projectDir));
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			Util.deleteDir(new File(projectDir));
			e.printStackTrace();
			throw e;
		}

        if(!new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).exists()){
        	new File(projectDir+BuildConfig.PATH_CUSTOM_FONT).mkdir();
        }

		Application.LOGGER.info("Load sample project: " + sampleLocation + sampleName + PROJECT_EXT);
		loadResourceXml();

		manifest = new Manifest(projectDir + MANIFEST_NAME);
		manifest.load();

		// Unlike loadProject, every ExecutionException here leaves the extracted folder in place,
		// except for the device check below.
		loadXml(projectResourceDir(), XML_NAME);
		if(getDeviceSpec().equals(DeviceSpec.GEAR_S)
				|| getDeviceSpec().equals(DeviceSpec.GEAR_FIT2)){
				Util.deleteDir(new File(projectDir));
				throw new ExecutionException("Band or Rectengale type device");
		}
		UI.getInstance().editor.graphicalViewer.setContents(editingRoot);
		// A sample copy has no archive of its own yet, so the first save goes through Save As.
		unsaved = true;

		boolean existBatteryCondition = false;
		boolean existWorkoutCondition = false;
		boolean existHour12h24hCondition = false;
		boolean existUnitKmMiCondition = false;

		for(ModelComponent obj : editingRoot.getFlatChildren()){
			if (obj.getCondition().getSource().equals("battery")){
				existBatteryCondition = true;
			}
			if (obj.getCondition().getSource().equals("workout")){
				existWorkoutCondition = true;
			}
			if (obj.getCondition().getSource().equals("hour12h24h")){
				existHour12h24hCondition = true;
			}
			if (obj.getCondition().getSource().equals("unit_km_mi")){
				existUnitKmMiCondition = true;
			}
		}

		if(existBatteryCondition)	ConditionPart.conditionTabs.addNewTab("Battery %");
		if(existWorkoutCondition)	ConditionPart.conditionTabs.addNewTab("Steps %");
		if(existHour12h24hCondition)ConditionPart.conditionTabs.addNewTab("12H/24H");
		if(existUnitKmMiCondition) 	ConditionPart.conditionTabs.addNewTab("Km / Mile");

		ConditionPart.conditionTabs.activate("Timeline");

		loaded = true;

		editingRoot.refresh();
		editingRoot.clearTreeDirty();
		UI.getInstance().editor.setTitle(this.projectName);
		EventManager.INSTANCE.firePropertyChange("project.opened", null, null);
	}

	/*
	 * if there are temp directories from previous exit,
	 * then restore them.
	 */
	public void restoreProject() throws ExecutionException {
		// Looks for working folders that a previous run left behind (names starting with a period)
		// and reopens the most recent project from the first such folder whose name matches it;
		// other period folders met before a match are deleted.
		File workspaceDir = new File(Config.INSTANCE.getPreferenceStore().getString("workspace.location"));

		// No workspace folder means there is nothing to restore.
		if ( !workspaceDir.exists() ) {
			return;
		}

		for (String path : workspaceDir.list()) {
			final File file = new File(Config.INSTANCE.getPreferenceStore().getString("workspace.location")+path);
			// Needs at least one recent project, because the match below compares against entry 0
			// only.
			if (file.isDirectory() && path.startsWith(".") && Config.INSTANCE.getRecentProjects().size() > 0) {
				try {
					// Workspace and name come from the recent entry, but projectDir is built from
					// the workspace.location preference, so the leftover folder is looked up
					// there.
					this.workspace = Config.INSTANCE.getRecentProjects().get(0).path;
					this.projectName= Config.INSTANCE.getRecentProjects().get(0).name;
					this.projectDir = Config.INSTANCE.getPreferenceStore().getString("workspace.location")+"."+projectName+File.separator;
					// A locked recent project asks for the password and extracts the archive into
					// projectDir, with the same failure handling as loadProject.
					if(Config.INSTANCE.getRecentProjects().get(0).locked){
						int result = InputPasswordPopup.open(Application.getDisplay().getActiveShell() !=null?Application.getDisplay().getActiveShell():Application.getMainShell(), new InputPasswordPopup.PasswordListener() {
			 				@Override
							public void passwordInput(String password) throws ProbablyBadPasswordException {
			 					Project.this.setPassword(password);
			 					Project.this.setLocked(true);
			 					try {
			 						unzip(getProjectPath(),new File(projectDir),password);
								} catch (ProbablyBadPasswordException e) {
									ImageUtil.deleteDirectory(new File(projectDir));
									Project.this.setPassword(null);
									Project.this.setLocked(false);
									throw e;
								} catch (ZipException e) {
									ImageUtil.deleteDirectory(new File(projectDir));
									Project.this.setPassword(null);
									Project.this.setLocked(false);
									e.printStackTrace();
								}catch (IOException e) {
									ImageUtil.deleteDirectory(new File(projectDir));
									Project.this.setPassword(null);
									Project.this.setLocked(false);
									e.printStackTrace();
								}
							}
						});
			 			// A popup result of 256 ends the whole restore without touching the
			 			// remaining folders.
			 			if(result == 256) return;
					}


					// substring(1) strips the leading period, for example ".clock" gives "clock",
					// which must equal the recent project's name.
					if (path.substring(1).equals(projectName)) {
						loadResourceXml();
						manifest = new Manifest(projectDir + MANIFEST_NAME);
						manifest.load();
						// Here initModel runs after the manifest load and before the watchface
						// XML, which is the step that fills the tree.
						initModel();
						loadXml(projectResourceDir(), XML_NAME);
						if(getDeviceSpec().equals(DeviceSpec.GEAR_S)
							|| getDeviceSpec().equals(DeviceSpec.GEAR_FIT2)){
							Util.deleteDir(new File(projectDir));
							throw new ExecutionException("Band or Rectengale type device");
						}
						UI.getInstance().editor.graphicalViewer.setContents(editingRoot);

						Application.LOGGER.info("Restore project: " + projectName + " " + projectDir);
						boolean existBatteryCondition = false;
						boolean existWorkoutCondition = false;
						boolean existHour12h24hCondition = false;
						boolean existUnitKmMiCondition = false;

						for(ModelComponent obj : editingRoot.getFlatChildren()){
							if (obj.getCondition().getSource().equals("battery")){
								existBatteryCondition = true;
							}
							if (obj.getCondition().getSource().equals("workout")){
								existWorkoutCondition = true;
							}
							if (obj.getCondition().getSource().equals("hour12h24h")){
								existHour12h24hCondition = true;
							}
							if (obj.getCondition().getSource().equals("unit_km_mi")){
								existUnitKmMiCondition = true;
							}
						}

						if(existBatteryCondition)	ConditionPart.conditionTabs.addNewTab("Battery %");
						if(existWorkoutCondition)	ConditionPart.conditionTabs.addNewTab("Steps %");
						if(existHour12h24hCondition)ConditionPart.conditionTabs.addNewTab("12H/24H");
						if(existUnitKmMiCondition) 	ConditionPart.conditionTabs.addNewTab("Km / Mile");

						ConditionPart.conditionTabs.activate("Timeline");

						// restored keeps isDirty true, so the reopened work is flagged as unsaved
						// until the next save.
						restored = true;
						loaded = true;

						editingRoot.refresh();
						editingRoot.clearTreeDirty();
						UI.getInstance().editor.setTitle(this.projectName);
						EventManager.INSTANCE.firePropertyChange("project.opened", null, null);
						ImageUtil.cleanUpResource();
						// Returns right after the first restore, so later period folders are
						// neither opened nor deleted.
						MessagePopup.open(SWT.OK, C.str.NOTICE, PropertyManager.getString("restored_notice", this.projectName));
						return;
					} else {
						// A period folder that does not match the recent project is deleted, and
						// the scan goes on.
						Application.LOGGER.error("delete inconsistent temp folder : " + file.getName());
						ImageUtil.deleteDirectory(file);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * save
	 * @param workspace
	 * @param projectName
	 * @throws FileNotFoundException
	 * @throws FileAlreadyExistsException
	 */
	public void saveProject(String workspace, String projectName) throws FileNotFoundException, FileAlreadyExistsException, Exception {
		// Saving writes the XML files into the working folder, then zips that folder into
		// workspace/name.gwd, moving the working folder first when the name or workspace changed.
		if (!loaded) {
			throw new Exception("Cannot save unloaded project");
		}
		// Adding the separator makes the comparison and the path joins below match the format of
		// this.workspace.
		workspace = Path.addSeparator(workspace);

		// rename
		if (!workspace.equals(this.workspace) || !projectName.equals(this.projectName)) {
			// On rename the working folder is copied to the new hidden path and the old one
			// deleted; the old archive file stays on disk.
			String newProjectDir = workspace + PERIOD + projectName + File.separator;
			if (!projectDir.equals(newProjectDir)) {
				ImageUtil.dirCopy(new File(projectDir), new File(newProjectDir));
				if (!Application.OSX) {
					Files.setAttribute(FileSystems.getDefault().getPath(newProjectDir), "dos:hidden", new Boolean(true));
				}
				ImageUtil.deleteDirectory(new File(projectDir));
			}
			this.workspace = workspace;
			this.projectName = projectName;
			projectDir = newProjectDir;
		}

		// The normal root's id follows the project name, so a rename reaches watchface.xml.
		normal.setId(projectName);
		Application.LOGGER.info("Save project: " + getProjectPath());

		// watchface.xml is rewritten only when the project is dirty or the file is missing;
		// resource.xml and the manifest are always rewritten.
		if (isDirty() || !new File(projectResourceDir()+XML_NAME).exists()) {
			saveXml(projectResourceDir(), XML_NAME);

			// markSaveLocation clears only the stacks' dirty state; restored, forcedDirty and
			// unsaved are cleared further down, after the archive write succeeds.
			if (isDirty()) {
				normalCmdStack.markSaveLocation();
				ambientHighColorCmdStack.markSaveLocation();
			}
		}
		saveResourceXml();

		manifest.save(BuildConfig.tpkVersion);
		try {
			// Encrypted output is chosen when a password is known or the project is locked; a
			// locked project overwrites name.gwd, while a password without a lock writes
			// name_Locked.gwd.
			if(password != null || isLocked() ){
				String lockedProjectName;
				if(isLocked()) lockedProjectName = workspace + projectName + PROJECT_EXT;
				else lockedProjectName = workspace + projectName + LOCKED_POSTFIX + PROJECT_EXT;
				// Any old file at the target is deleted first, so the encrypter starts from an
				// empty file.
				new File(lockedProjectName).delete();
				AESEncrypter aesEncrypter = new AESEncrypterBC();
				AesZipFileEncrypter ze = new AesZipFileEncrypter(lockedProjectName, aesEncrypter);
				// The empty prefix makes top-level entries carry no leading slash, for example
				// projectDir/res/watchface.xml is stored as "res/watchface.xml".
				try {
					// winzipaes 1.0.1, the version served, has no enableUTF8(): entry names keep its own charset
					addFile(projectDir, "", ze, password);
				} finally {
					ze.close();
				}

			}else{
				// Plain archives overwrite name.gwd directly; entries are stored without
				// compression.
				FileOutputStream fos = new FileOutputStream(workspace + projectName + PROJECT_EXT);
				ZipOutputStream zos = new ZipOutputStream(fos);
				try {
					zos.setLevel(Deflater.NO_COMPRESSION);
					// Passing projectDir as both root and start makes entry names relative to the
					// working folder.
					addFile(projectDir, projectDir, zos);
				} finally {
					zos.close();
					fos.close();
				}
			}

			// Reached only after the archive was written, so a failed write keeps the project
			// dirty.
			restored = false;
			forcedDirty = false;
			// The recent list is updated only on the first successful save of an unsaved project,
			// and only if the unsuffixed name.gwd exists.
			if(new File(workspace + projectName + PROJECT_EXT).exists() && unsaved){
				unsaved = false;
				Config.INSTANCE.addRecentProject(workspace, projectName, deviceSpec.screenType, isLocked());
			}
			UI.getInstance().editor.setTitle(this.projectName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Forcing dirty after an IO failure keeps the title and the dirty prompts showing
			// unsaved state before the exception is rethrown.
			forcedDirty = true;
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			forcedDirty = true;
			throw e;
		}
	}

	public void saveProject() throws FileNotFoundException, Exception {

		// An unsaved project goes through the Save As action; a false result (cancelled) becomes
		// an ExecutionException with the message "cancel".
		if (unsaved) {
			if (!Action.SAVE_AS.execute()) {
				throw new ExecutionException("cancel");
			}
		} else {
			saveProject(workspace, projectName);
		}
	}

	public void export() throws IOException, Exception {
	    // Projects with visible weather components use the native exporter; both exporters get the
	    // same folder inside the working copy and the name watchface.xml.
	    if(isNativeViewerEnabled()){
	    	ExportNativeTpk.INSTANCE.export(projectDir+"Debug"+File.separator+".tpk"+File.separator+"res"+File.separator, "watchface.xml");
	    }else{
	    	ExportTpk.INSTANCE.export(projectDir+"Debug"+File.separator+".tpk"+File.separator+"res"+File.separator, "watchface.xml");
	    }
	}

	public List<CFontData> getCustomFont() {
		return customFontList;
	}

	/**
	 * Null data adds nothing but still fires REFRESH_PROPERTIES. The name loses ".ttf" or ".TTF"
	 * before it is compared, for example "MyFont.TTF" is compared as "MyFont" against the built-in
	 * fonts and the custom fonts, and a match on either skips the add.
	 */
	public void addCustomFont(CFontData data , String name) {
		if(data != null){
			boolean bFound = false;
	    	for (int j=0;j<FontConfig.tizenFontList.size();j++) {
	    		if (FontConfig.tizenFontList.get(j).getName().equals(name.replace(".ttf", "").replace(".TTF", ""))) {
	    			bFound = true;
	    		    break;
	    		}
	    	}
	    	for (int j=0;j<customFontList.size();j++){
	    		if (customFontList.get(j).getName().equals(name.replace(".ttf", "").replace(".TTF", ""))){
	    			bFound = true;
					break;
	    		}
	    	}
	    	if (!bFound){
	    		customFontList.add(data);
	    		Application.LOGGER.info("Font " + data.getName() + " is added.");
	    	}
	    	// The list is re-sorted on every call, even when nothing was added, so it stays in
	    	// order by name, ignoring case.
	    	Collections.sort(customFontList, new Comparator<CFontData>() {
				@Override
				public int compare(CFontData left, CFontData right) {
				    return left.getName().compareToIgnoreCase(right.getName());
				}
			});
		}
		Application.LOGGER.debug("Event fired : REFRESH_PROPERTIES");
    	EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", null, null);
	}

	public boolean isDirty() {
		// True while either stack has changes since its save mark, or the project was restored,
		// forced dirty or never saved.
		if (normalCmdStack.isDirty()
			|| ambientHighColorCmdStack.isDirty()
			|| restored
			|| forcedDirty
			|| unsaved) {
			return true;
		}
		return false;
	}

	public void forceDirty() {
		// Marks the project dirty and writes both XML files at once, for changes such as ambient
		// toggles that do not go through a command.
		forcedDirty = true;
		UI.getInstance().editor.setTitle(getProjectName());
		try {
			saveXml(projectResourceDir(), XML_NAME);
			saveResourceXml();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void addFile(String projectDir, String filePath, ZipOutputStream zos) throws FileNotFoundException, IOException {
		// Recurses through folders without writing folder entries, so empty folders are not
		// archived.
		File file = new File(filePath);
		if (file.isDirectory()) {
			for (String fileName : file.list())
				addFile(projectDir, Path.addSeparator(filePath)+fileName, zos);
			return;
		}

		if (file.exists()) {
			File dir = new File(projectDir);
			// URI relativize gives a path with forward slashes whatever the platform, for example
			// root "C:/w/.p/" and file "C:/w/.p/res/a.png" give "res/a.png".
			String relativePath = dir.toURI().relativize(file.toURI()).getPath();
			FileInputStream fis = new FileInputStream(new File(filePath));
			try {
				ZipEntry zipEntry = new ZipEntry(relativePath);
				// The file's modification time is copied into the entry, and both unzip paths
				// restore it.
				zipEntry.setLastModifiedTime(FileTime.from(file.lastModified(), TimeUnit.MILLISECONDS));
				zos.putNextEntry(zipEntry);

				byte[] bytes = new byte[1024];
				int length;
				// read returns -1 at end of file; a zero-length read writes nothing and the loop
				// goes on.
				while ((length = fis.read(bytes)) >= 0) {
					zos.write(bytes, 0, length);
				}
				zos.closeEntry();
			} finally {
				fis.close();
			}
		}
	}

	private void migrationToResource(){

	}

	/**
	 * Public so other code can reload a watchface XML from a given folder; all three load paths
	 * use it with the res folder.
	 */
	public void loadXml(String path, String name) throws FileNotFoundException, ExecutionException {
		XmlLoader.load(path, name);
	}

	private void saveXml(String path, String name) throws IOException {
		// Writes the shared doc field through XmlSaver, so what is written depends on the last
		// parse or rebuild of that field.
		Application.LOGGER.info("Project saveXml::(watchface.xml for gwd");
		XmlSaver.save(doc, path, name);
	}

	/**
	 * resource.xml
	 */
	private void loadResourceXml() throws FileNotFoundException {
		// Migration comes first: an old resources/resource.xml is moved into res/ and its tree
		// filled before the current file is parsed, and fonts in the font folder are registered
		// next.
		migrateOldResouces();
		Util.syncFontName();
		migrationFontResources();
		// A missing resource.xml is only logged, and the resource tree keeps whatever migration
		// added.
		File file = new File(projectResourceDir()+RESOURCE_XML_NAME);
	    if (file.isFile()) {
	        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
	        try {
	            // External general and parameter entities are turned off, so parsing never fetches
	            // outside content into the project files.
	            docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
	            doc = docBuild.parse(file);
	            doc.getDocumentElement().normalize();
	            // Only the first resources element is read; parse errors are printed, not thrown,
	            // and leave the tree unfilled.
	            Element resources = (Element) doc.getElementsByTagName("resources").item(0);
	            createResourceModelTree(resources,ResourceModelRoot.instance);
	        } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }else{
	    	Application.LOGGER.error(projectResourceDir()+RESOURCE_XML_NAME + " is not exist.");
	    }
	}

	private void createResourceModelTree(Element resources , ResourceModelFolder parent) {
		// Walks only element children, so whitespace text nodes between resource tags are skipped.
		NodeList resourceList = resources.getChildNodes();
		for (int i = 0; i < resourceList.getLength(); i ++) {
			if (resourceList.item(i) instanceof Element) {
	            Element resource = (Element) resourceList.item(i);
	            ResourceManager.ResourceType type = ResourceManager.ResourceType.toType(resource.getAttribute("type"));
	    	    // Folder types recurse with the new folder as parent, so the XML nesting becomes
	    	    // the tree nesting.
	    	    if(type.isFolderType()){
	    	    	ResourceModelFolder folder = new ResourceModelFolder(resource.getAttribute("name"),type);
	    	    	parent.addChild(folder);
	    	    	createResourceModelTree(resource, folder);
	    	    }else if(type.isFont()){
	    	    	// A font is added to the tree only when FontConfig can load it from the
	    	    	// current project's resource folder; an unreadable font drops out of the tree.
	    	    	CFontData data = FontConfig.LoadFont(getCurrentResourceDir() + resource.getAttribute("name"));
	    	    	if(data !=null) {
	    	    		addCustomFont(data, resource.getAttribute("name"));
	    	    		// The x and y attributes are passed only when both are non-empty;
	    	    		// otherwise the two-argument addChild is used.
	    	    		if(!resource.getAttribute("x").isEmpty() && !resource.getAttribute("y").isEmpty()){
	    	    			parent.addChild(resource.getAttribute("name"), type , resource.getAttribute("x") ,resource.getAttribute("y"));
	    	    		}else{
	    	    			parent.addChild(resource.getAttribute("name"), type );
	    	    		}
	    	    	}
	    	    }else{
    	    		if(!resource.getAttribute("x").isEmpty() && !resource.getAttribute("y").isEmpty()){
    	    			parent.addChild(resource.getAttribute("name"), type , resource.getAttribute("x") ,resource.getAttribute("y"));
    	    		}else{
    	    			parent.addChild(resource.getAttribute("name"), type );
    	    		}
	    	    }
	        }
		}
	}

    private void saveResourceXml() throws IOException {
		// Rebuilds resource.xml entirely from ResourceModelRoot, replacing the shared doc field
		// that saveXml also uses.
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;

        try {
            docBuilder = docFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return;
        }

		doc  = docBuilder.newDocument();
		Element resources = doc.createElement("resources");
		for(ResourceModel model : ResourceModelRoot.instance.getChildren())	{
			resources.appendChild(createElementTree(model));
		}
		doc.appendChild(resources);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		// Sets indent-number on the factory, while the INDENT property below is "no".
		transformerFactory.setAttribute("indent-number", new Integer(4));
   	    Transformer transformer = null;
		try {
			transformer = transformerFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
   	    transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
   	    transformer.setOutputProperty(OutputKeys.INDENT, "no");
   	    DOMSource source = new DOMSource(doc);
        Writer writer = null;

        try {
        	// Deleting and recreating the file before writing means the old contents never survive
        	// a shorter rewrite.
        	File newXml = new File(projectResourceDir() + RESOURCE_XML_NAME);

        	if (newXml.exists()) {
        		newXml.delete();
        	}

        	newXml.createNewFile();
			// Written as UTF-8 to match the encoding declared by the transformer.
			writer = new OutputStreamWriter(new FileOutputStream(projectResourceDir() + RESOURCE_XML_NAME), "UTF8");
			transformer.transform(source, new StreamResult(writer));
			writer.close();
        } catch (FileNotFoundException eReadOnly){
        	// A FileNotFoundException, such as on a read-only folder, is rethrown unchanged so
        	// saveProject's own handler sees it.
        	throw eReadOnly;
        }catch (IOException eIO){
			eIO.printStackTrace();
			throw eIO;
		} catch (TransformerException e) {
			e.printStackTrace();
			// Transformer failures are wrapped as IOException, matching this method's throws
			// clause.
			throw new IOException(e);
		} finally {
			// The writer may already be closed in the try block; closing an OutputStreamWriter
			// again has no effect.
			if (writer != null) {
				writer.close();
			}
		}
	}

	private Element createElementTree(ResourceModel model) {
	    // Each resource becomes a resource element with name and type; folders get nested elements
	    // for their children.
	    Element resource = doc.createElement("resource");
	    resource.setAttribute("name", model.getName());
	    resource.setAttribute("type", model.getType().toString());
	    // A coordinate of "0" is left out of the element, so a missing attribute reads back as
	    // zero.
	    if(!model.getNumX().equals("0")) resource.setAttribute("x", model.getNumX());
      	if(!model.getNumY().equals("0")) resource.setAttribute("y", model.getNumY());
	    if( model instanceof ResourceModelFolder){
	    	List<ResourceModel> children = ((ResourceModelFolder)model).getChildren();
	    	for(ResourceModel child : children){
	    		resource.appendChild(createElementTree(child));
	    	}
	    }
	    return resource;
	}

	public Manifest getManifest(){
		return manifest;
	}

	public static boolean validateProjectName(String name, boolean showError) {
		// Checks run in order and the first failure returns false, showing its warning only when
		// showError is set. Example: "1 watch." passes length, empty, leading space, first
		// character and ASCII checks, then fails on the trailing period.
		if(name.length() > 50 ) {
			if (showError)
				MessagePopup.openWarning("Project name length should not be greater than 50.");
			return false;
		}

		if(name.isEmpty()) {
		    if (showError)
		        MessagePopup.openWarning("Empty name is not allowed in the project name");
		    return false;
		}

		// Only a leading space is checked here; the next pattern check would reject it anyway.
		if(name.indexOf(" ")==0) {
		    if (showError)
		        MessagePopup.openWarning("project name should not start with space character");
		    return false;
		}

		// The pattern accepts a letter or a digit as the first character.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9].*");
        Matcher matcher = pattern.matcher(name);
		if(!matcher.matches()) {
			if (showError)
				MessagePopup.openWarning("first character must be alphabetic");
			return false;
		}

		// canEncode is false for any character outside US-ASCII, for example an accented letter.
		CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder(); // or "ISO-8859-1" for ISO Latin 1
		if(!asciiEncoder.canEncode(name)) {
			if (showError)
				MessagePopup.openWarning("project name should contains printable ascii only");
			return false;
		}

		if (name.endsWith(" ") || name.endsWith(".")){
		    if (showError)
		        MessagePopup.openWarning("Ending a project name with a space or a period is not allowed.");
			return false;
		}

		return true;
	}

	public void rename(String name) {
		// Changes the name and the manifest only; the working folder and archive paths keep the
		// old name until saveProject moves them.
		projectName = name;
		manifest.rename(name);
	}

	public static ProjectInfo getProjectInfo(String path, String name) {
		// The defaults survive when the archive has no res/watchface.xml or fails with a
		// ZipException, so the caller still gets info, with type UNKNOWN.
		int type = DeviceSpec.UNKNOWN;
		boolean locked = false;
		String xmlVersion = null;
		try {
			// Reads the archive as a plain zip; this never decrypts, so encrypted entries are
			// detected only through the exception below.
			ZipFile zip = new ZipFile(path+name+PROJECT_EXT);
			Enumeration<?> e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// Only this one entry is read; the loop breaks once it has been handled, whatever
				// the outcome.
				if (entry.getName().equals("res/watchface.xml")) {
					// The entry is copied to a temporary file for the DOM parser, and the finally
					// block deletes it.
					File file = File.createTempFile(XML_NAME, "");
					file.createNewFile();

					// Opening the entry stream sits outside the inner try, so a ZipException here
					// goes to the outer handler, which checks it for encryption.
					InputStream is = zip.getInputStream(entry);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] bytes = new byte[1024];
					int length;
					while ((length = is.read(bytes)) >= 0) {
						fos.write(bytes, 0, length);
					}
					is.close();
					fos.close();

					DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
					try {
						docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
						docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
						Document doc = docBuild.parse(file);
						doc.getDocumentElement().normalize();
						Element watchface = (Element) doc.getElementsByTagName("watchface").item(0);

						// An empty or "0.1" schema version means the round screen type, without
						// reading the size attributes.
						xmlVersion = watchface.getAttribute("schema_version");

						if (xmlVersion.isEmpty() || xmlVersion.equals("0.1")) {
							type = DeviceSpec.CIRCLE;
							break;
						}

						// screen_type, width and height are parsed as integers and compared with
						// three known device specs in turn; no match gives UNKNOWN.
						if( DeviceSpec.GEAR_S3.equals(Integer.parseInt(watchface.getAttribute("screen_type")), Integer.parseInt(watchface.getAttribute("width")),Integer.parseInt(watchface.getAttribute("height"))))  {
							type = DeviceSpec.CIRCLE;
						}else if( DeviceSpec.GEAR_FIT2.equals(Integer.parseInt(watchface.getAttribute("screen_type")), Integer.parseInt(watchface.getAttribute("width")),Integer.parseInt(watchface.getAttribute("height")))) {
							type = DeviceSpec.BAND;
						}else if( DeviceSpec.GEAR_S.equals(Integer.parseInt(watchface.getAttribute("screen_type")), Integer.parseInt(watchface.getAttribute("width")),Integer.parseInt(watchface.getAttribute("height")))){
							type = DeviceSpec.RECT;
						}else{
							type = DeviceSpec.UNKNOWN;
						}
						break;

					} catch (ParserConfigurationException e1) {
						e1.printStackTrace();
						break;
					} catch (SAXException e1) {
						e1.printStackTrace();
						break;
					} catch (IOException e1) {
						e1.printStackTrace();
						break;
					} finally {
						// The temporary copy is deleted on every path out of the parse, including
						// the breaks.
						file.delete();
					}
				}
			}
			zip.close();
		} catch (ZipException e) {
			// A ZipException whose message contains "encrypted" marks the project locked; any
			// other ZipException leaves the defaults.
			if(e.getMessage().contains("encrypted")){
				locked = true;
			}
		} catch (IOException e) {
			// Only a non-zip IOException, such as a missing file, makes the caller see null.
			e.printStackTrace();
			return null;
		}
		return new ProjectInfo(path, name,type,locked,xmlVersion);
	}

	public static void unzip(String gwd,File destFolder) throws IOException, ZipException {
		ZipFile zipFile = null;
		try {
			// Extracts every entry under destFolder, creating parent folders as needed and
			// restoring each entry's modification time.
			zipFile = new ZipFile(gwd);

			Enumeration<?> enu = zipFile.entries();

			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enu.nextElement();

				String filename = zipEntry.getName();

				File file = new File(destFolder.getAbsolutePath(), filename);
				// Every entry is checked before anything is written; one that resolves outside
				// destFolder stops extraction with a ZipException.
				if (!isWithinDirectory(destFolder, file)) {
					throw new ZipException("Entry is outside of the target directory: " + filename);
				}

				if (!zipEntry.isDirectory()) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					// createNewFile followed by FileOutputStream means an existing file is simply
					// overwritten.
					file.createNewFile();
					InputStream is = zipFile.getInputStream(zipEntry);
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] bytes = new byte[1024];
						int length;
						while ((length = is.read(bytes)) >= 0) {
							fos.write(bytes, 0, length);
						}
					} finally {
						is.close();
						fos.close();
					}

				} else {
					file.mkdirs();
				}
				// Folder entries also get their timestamps restored, after mkdirs.
				file.setLastModified(zipEntry.getLastModifiedTime().toMillis());
			}
			zipFile.close();
		} catch (FileNotFoundException e) {
		}catch(ZipException e){
			throw e;
		} finally {
			// A missing archive throws FileNotFoundException, which the empty catch above absorbs,
			// so the method returns without extracting; the ZipFile is always closed here.
			if (zipFile != null) {
				zipFile.close();
			}
		}
	}
	public static void unzip(String gwd,File destFolder, String password) throws IOException, ZipException, ProbablyBadPasswordException {
    	// Extracts a WinZip AES archive with the AES decrypter; on a bad password the error
    	// becomes ProbablyBadPasswordException, which the popup listeners catch.
    	File outDirectory = destFolder;
        if (!outDirectory.exists()) {
            outDirectory.mkdir();
        }
        List<ExtZipEntry> entryList;

        AESDecrypter decrypter = new AESDecrypterBC();
		AesZipFileDecrypter  zipDecrypter = null;
        try {
            zipDecrypter = new AesZipFileDecrypter(new File(gwd), decrypter);
            // charset is a static field of the decrypter class, so this setting applies to every
            // decrypter in the process, not just this one.
            AesZipFileDecrypter.charset = "utf-8";
            entryList = zipDecrypter.getEntryList();

            for (ExtZipEntry entry : entryList) {
            	String eName = entry.getName();

            	// The folder part of the entry name runs up to the last "/", for example
            	// "res/fonts/a.ttf" gives "res/fonts/" and "icon.png" gives "".
            	String dir = eName.substring(0, eName.lastIndexOf("/")+1);
				File extractDir = new File(destFolder.getAbsolutePath(), dir);
				// Both the folder and the full entry path must stay inside destFolder before
				// anything is created.
				if (!isWithinDirectory(destFolder, extractDir)
						|| !isWithinDirectory(destFolder, new File(destFolder.getAbsolutePath()+File.separator+eName))) {
					throw new ZipException("Entry is outside of the target directory: " + eName);
				}
				if ( extractDir.exists() == false ) {
					extractDir.mkdirs();
					extractDir.setLastModified(entry.getLastModifiedTime().toMillis());
				}

                try {
                	File extractFile = new File(destFolder.getAbsolutePath()+File.separator+eName);
                	// Picks the password the same way the encrypted addFile does, so icon.png and
                	// shared/res/ entries open with ICON_PASSWORD whatever the user password is.
                	if(entry.getName().equals(ICON_FILE_NAME) || entry.getName().startsWith("shared/res/")){
                		zipDecrypter.extractEntry(entry, extractFile, ICON_PASSWORD);
                	}else{
                		zipDecrypter.extractEntry(entry, extractFile, password);
                	}
                	extractFile.setLastModified(entry.getLastModifiedTime().toMillis());
                } catch (ZipException e) {
                	// Only a "wrong password" message is turned into ProbablyBadPasswordException;
                	// other zip errors are rethrown as they are.
                	if (e.getMessage().contains("wrong password")){
                		throw new ProbablyBadPasswordException();
                	}
                	throw e;
                } catch (FileNotFoundException e) {
                	// An entry that cannot be written is logged and skipped, and extraction goes
                	// on with the next one.
                	Application.LOGGER.error(e.getMessage());
                }
            }
        } catch (ZipException e) {
            throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
        } catch (DataFormatException e) {
			// A DataFormatException is printed and swallowed, so the method returns normally even
			// if extraction stopped early.
			e.printStackTrace();
		} finally {
            if(zipDecrypter!=null){
                try {
                	zipDecrypter.close();
                } catch (IOException e) {
					e.printStackTrace();
				}
            }else{
                try {
                	FileUtils.deleteDirectory(destFolder);
                	// an archive that could not be opened is cleaned up before the error is reported
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }

	private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
		// Canonical paths resolve ".." and symbolic links before comparing, so "res/../../x"
		// counts as outside.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The separator is added before the prefix test so a sibling such as "C:/w/.p2" does not
		// count as inside "C:/w/.p".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * for locking
	 * @param password
	 */
	public void setPassword(String password) {
		// Stays set until the password popup clears it after a failed extraction; saveProject
		// reads it to choose encryption.
		this.password = password;
	}

	/**
	 * for locking
	 * @param locked
	 */
	public void setLocked(boolean locked) {
		// Locked projects are always saved encrypted, over their own name.gwd.
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	private void addFile(String from, String to, AesZipFileEncrypter ze, String password) throws UnsupportedEncodingException, IOException {
		 // Builds entry names with "/" from the relative path and adds files one by one; folders
		 // produce no entries of their own.
		 File file = new File(from);
		    if( file.isDirectory() ){
		        for( File entry : file.listFiles() ){
		            // The first level gets no leading separator, for example "" plus "res" gives
		            // "res", then "res/watchface.xml".
		            addFile( entry.getAbsolutePath(), to + (to.isEmpty()?"":"/") + entry.getName(), ze, password );
		        }
		    }else{
		        if(file.exists()){
		        	// The same rule as in the encrypted unzip: shared/res/ files and the top-level
		        	// icon use ICON_PASSWORD, and everything else uses the user password.
		        	if(to.startsWith("shared/res/") || to.equals(ICON_FILE_NAME)){
		        		ze.add(file, to, ICON_PASSWORD);
		        	}else{
		        		ze.add(file, to, password);
		        	}
		        }
		    }
	}

	private String getProjectPath() {
		// Path of the project's archive, for example "C:/w/" + "clock" + ".gwd".
		return workspace + projectName + PROJECT_EXT;
	}

	public void saveScreenShot(){
		// Renders the normal root, never an ambient one, into icon.png in the working folder, so
		// the next save puts it into the archive.
		Capture.captureAndSave(this.getModelRoot(Project.AMBIENT_MODE_OFF), this.getDeviceSpec(), this.getProjectDir()+ICON_FILE_NAME , new CaptureEditPartFactory());
	}

	public String getTargetApiVersion() {
		return targetApiVersion;
	}

	public void setTargetApiVersion(String targetApiVersion) {
		this.targetApiVersion = targetApiVersion;
	}

	public boolean isTrialEnabled() {
		return trial;
	}

	public int getTrialDuration() {
		return duration;
	}

	public String getTrialDurationReset() {
		return durationReset;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTrialOption() {
		return option;
	}

	public void setTrialInfo(boolean trial, int duration, String durationReset, String itemId, String option) {
		// All five trial values are replaced together; nothing here checks that they fit with each
		// other.
		this.trial = trial;
		this.duration = duration;
		this.durationReset = durationReset;
		this.itemId = itemId;
		this.option = option;
	}

	private void migrateOldResouces() {
		// delete old resource.xml
		File file = new File(new StringBuilder().append(projectDir).append("resources").append(File.separator).append("resource.xml").toString());
		// Handles the old layout: projectDir/resources/resource.xml is parsed into doc, its files
		// are moved into res/, and the old XML is then deleted even when parsing failed.
		if(file.isFile()) {
	        DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();
	        try {
	            docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();
	            doc = docBuild.parse(file);
	            doc.getDocumentElement().normalize();
	            Element resources = (Element) doc.getElementsByTagName("resources").item(0);
	            migrateResourceModelTree(resources,ResourceModelRoot.instance);
	         } catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    // forceDelete removes the old resource.xml, so this migration runs at most once per
		    // project.
		    try {
				FileUtils.forceDelete(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void migrationFontResources(){
		// projectDir already ends with a separator, so the path holds a doubled separator; the
		// folder's fonts are loaded, and addCustomFont skips names already known.
		File oldFontDir = new File(projectDir + File.separator+BuildConfig.PATH_CUSTOM_FONT);
    	if (oldFontDir.exists()) {
    		String[] children = oldFontDir.list();
    		for (int i=0; i < children.length; i++) {
    			// Files that FontConfig cannot load return null and are skipped.
    			CFontData data = FontConfig.LoadFont(projectDir + File.separator+BuildConfig.PATH_CUSTOM_FONT+children[i]);
        	    if(data != null) {
        	    	// fonts in fonts folder
        	    	addCustomFont(data, children[i]);
        	    }
 		   }
    	}
	}

	private void migrateResourceModelTree(Element resources , ResourceModelFolder parent) {
		// Mirrors createResourceModelTree for the old layout, but also moves each file on disk;
		// fonts get no special handling here.
		NodeList resourceList = resources.getChildNodes();
		for (int i = 0; i < resourceList.getLength(); i ++) {
			if (resourceList.item(i) instanceof Element) {
	            Element resource = (Element) resourceList.item(i);
	            ResourceManager.ResourceType type = ResourceManager.ResourceType.toType(resource.getAttribute("type"));

	    	    if(type.isFolderType()){
	    	    	ResourceModelFolder folder = new ResourceModelFolder(resource.getAttribute("name"),type);
	    	    	// Folder entries create the matching folder under res/ so the moved files
	    	    	// below have somewhere to go.
	    	    	File file = new File(projectDir + RESOURCES_DIR + parent.getPath() + File.separator + resource.getAttribute("name"));
	    	    	file.mkdir();

	    	    	parent.addChild(folder);
	    	    	migrateResourceModelTree(resource, folder);
	    	    }else{
    	    		File file = new File(projectDir + "resources" + File.separator +parent.getPath() + File.separator+resource.getAttribute("name"));
    	    		try {
    					// Each file is copied into the same relative place under res/ and then
    					// deleted from the old folder; a failed copy is printed and the entry is
    					// still added to the tree.
    					ImageUtil.fileCopy(file, projectDir + RESOURCES_DIR + parent.getPath() + File.separator + resource.getAttribute("name"));
						FileUtils.forceDelete(file);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
    	    		if(!resource.getAttribute("x").isEmpty() && !resource.getAttribute("y").isEmpty()){
    	    			parent.addChild(resource.getAttribute("name"), type , resource.getAttribute("x") , resource.getAttribute("y"));
    	    		}else{
    	    			parent.addChild(resource.getAttribute("name"), type );
    	    		}
	    	    }
	        }
		}
	}

	public boolean isWeatherComponent(ModelComponent obj) {
			// True when the source id is one of the five weather sources listed.
			if (   obj.getSource().id.equals(Source.WEATHER_TYPE.id)
				|| obj.getSource().id.equals(Source.CURRENT_TEMPERATURE.id)
				|| obj.getSource().id.equals(Source.WEATHER_HUMIDITY.id)
				|| obj.getSource().id.equals(Source.WEATHER_CITY_NAME.id)
				|| obj.getSource().id.equals(Source.WEATHER_LAST_UPDATE_TIME.id))
			{
				return true;
			}
			return false;
	}

	// case 1-check Health Source, 2-Condition with Health, 3. Tag with Health
	public boolean isHealthComponent(ModelComponent obj){
		// A component counts as health-related through any one of the three checks.
		if(isUsingHealthSource(obj)
			|| isUsingHealthCondition(obj)
			|| isUsingHealthTagExpr(obj)){
			return true;
		}else{
			return false;
		}
	}

	public boolean isUsingHealthSource(ModelComponent obj){
		// Compares only the source id, so a component matches whatever its start, end or angle
		// settings are.
		if (   obj.getSource().id.equals(Source.PEDOMETER_STEP_PERCENT.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_STEP_COUNT.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_STEP_GOAL.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_SPEED.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_CALORIE.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_DISTANCE.id)
			|| obj.getSource().id.equals(Source.HEARTRATE.id)
			|| obj.getSource().id.equals(Source.WATER_INTAKE.id)
			|| obj.getSource().id.equals(Source.CAFFEINE_INTAKE.id)
			|| obj.getSource().id.equals(Source.PEDOMETER_FLOOR.id)){
			return true;
		}else{
			return false;
		}

	}

	public boolean isUsingHealthCondition(ModelComponent obj){
		// These are the same two condition sources that load adds as the "Steps %" and "Km / Mile"
		// tabs.
		if (   obj.getCondition().getSource().equals("workout")
			|| obj.getCondition().getSource().equals("unit_km_mi")){
			return true;
		}else{
			return false;
		}
	}

	public boolean isHealthEnabled() {
		// Invisible components do not count, and getAllComponents reaches only one level inside
		// groups.
		for (ModelComponent obj : getAllComponents()) {
			if(obj.isVisible() && isHealthComponent(obj)){
				return true;
			}
		}
		return false;
	}

	public boolean isUsingTagExpr(ModelComponent obj){
		// True if any of the four expression slots is in use, whatever tags it contains.
		if(   obj.isUsingAngleExpr()
			||obj.isUsingAlphaExpr()
			||obj.getExprRect().isUsingExprX()
			||obj.getExprRect().isUsingExprY()){
			return true;
		}else{
			return false;
		}
	}

	public boolean isUsingHealthTagExpr(ModelComponent obj){
		// Only slots actually in use are checked for health tags, so a stale expression in an
		// unused slot is ignored.
		if(obj.isUsingAngleExpr() && TagManager.isExistHealthTag(obj.getAngleExpr())){
			return true;
		}

		if(obj.isUsingAlphaExpr() && TagManager.isExistHealthTag(obj.getAlphaExpr())){
			return true;
		}

		if(obj.getExprRect().isUsingExprX() && TagManager.isExistHealthTag(obj.getExprRect().getX())){
			return true;
		}

		if(obj.getExprRect().isUsingExprY() && TagManager.isExistHealthTag(obj.getExprRect().getY())){
			return true;
		}

		return false;
	}

	public boolean isWeatherEnabled() {
		// Scans both roots as returned by getAllComponents; the first visible weather component
		// ends the scan.
		for (ModelComponent obj : getAllComponents()) {
			if(obj.isVisible() && isWeatherComponent(obj)){
				return true;
			}
		}
		return false;
	}

	public boolean isFractionEffectEnabled(){
		// Looks for a visible sweeping second hand whose frequency differs from 15, for example 15
		// gives false and 30 gives true.
		for(ModelComponent obj : getAllComponents()){
			if(obj.isVisible() && obj instanceof ModelHand){
				ModelHand hand = (ModelHand)obj;
				if(hand.getSource().id.equals(Source.SECOND_SWEEP.id)){
					if(hand.getFrequency() != 15){
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isSweepEffectEnabled(){
		// Unlike the fraction check, any visible sweeping second hand counts, whatever its
		// frequency.
		for(ModelComponent obj : getAllComponents()){
			if(obj.isVisible() && obj instanceof ModelHand){
				ModelHand hand = (ModelHand)obj;
				if(hand.getSource().id.equals(Source.SECOND_SWEEP.id)){
					return true;
				}
			}
		}
		return false;
	}

	public boolean isWeatherCurrentCityEnabled(){
		// Invisible components count here too; a weather component with no city, or "Current
		// City", needs the current location.
		for(ModelComponent obj : getAllComponents()){
			if(isWeatherComponent(obj)){
				if(obj.getCity() == null || obj.getCity().equals("Current City")){
					return true;
				}
			}
		}
		return false;
	}

	public boolean isNativeViewerEnabled(){
		// The native exporter and viewer are chosen solely by visible weather components.
		if (isWeatherEnabled()){
			return true;
		} else{
			return false;
		}
	}

	public boolean isMoonphaseEnabled(){
		for(ModelComponent obj : getAllComponents()){
			if(obj.getSource().id.equals(Source.MOONPHASE_POSITION.id) || obj.getSource().id.equals(Source.MOONPHASE_TYPE.id)){
				return true;
			}
		}
		return false;
	}

	public boolean canUseNativeViewer(){
		// Trial project
		if(getCurrent().isTrialEnabled()){
			return false;
		}
		// Condition/tag/health
		for(ModelComponent obj : getAllComponents()){
			// Any component with a health source, condition or tag, or with any tag expression at
			// all, rules out the native viewer.
			if(obj.getCondition().isConditionExist()
				&& isUsingHealthCondition(obj)){
				return false;
			}
			if(isHealthComponent(obj) || isUsingTagExpr(obj)){
				return false;
			}
		}

		return true;
	}

    /**
     * Mode values for setEditingMode and getModelRoot; only HIGH_COLOR switches to another root,
     * so LOW_COLOR edits the normal tree.
     */
    public static final int AMBIENT_MODE_OFF = 0;
    public static final int AMBIENT_MODE_LOW_COLOR = 1;
    public static final int AMBIENT_MODE_HIGH_COLOR = 2;

    /**
     * The root shown in the editor and used to pick a command stack: normal, or ambientHighColor
     * in high-colour mode.
     */
    private ModelRoot editingRoot;
    /**
     * The component whose children are being edited, such as an entered group; getSelectedChildren
     * works on its children.
     */
    private ModelComponent editingModel;
    /**
     * Always present after initModel; the two ambient roots stay null until their init or enable
     * methods run.
     */
    private ModelRoot normal;
    private ModelRoot ambientHighColor;
    private ModelRoot ambientLowBit;

    ModelRoot ambientLowBitDefault;

    /**
     * Changed only by setEditingMode and by the two disable methods, which reset it to
     * AMBIENT_MODE_OFF.
     */
    private int ambientMode = AMBIENT_MODE_OFF;
    /**
     * Filled once in the static block below; it is a plain public list, so other code can still
     * modify it.
     */
    public static final List<String> MODEL_NAMES = new ArrayList<String>();


    static {
        MODEL_NAMES.add("root");
        MODEL_NAMES.add("group");
        MODEL_NAMES.add("image");
        MODEL_NAMES.add("background");
        MODEL_NAMES.add("index");
        MODEL_NAMES.add("hand");
        MODEL_NAMES.add("animation");
        MODEL_NAMES.add("text");
        MODEL_NAMES.add("digitalclock");
        MODEL_NAMES.add("complication");
        MODEL_NAMES.add("media");
    }

    /**
     * Model monitoring: refreshes the editor and saves the XML files on every command stack change.
     */
    private CommandStackListener commandStackListener = new CommandStackListener() {
		// Runs on every change of either stack: it refreshes the root, reports tree changes once,
		// updates the title and rewrites both XML files, so the working folder stays current with
		// the editor.
		public void commandStackChanged(EventObject event) {
			editingRoot.refresh();
			UI.getInstance().editor.eventFilter.redraw();		//$ event filter 갱신.
			// Tree dirty is cleared before the event fires, so a listener causing another refresh
			// does not fire it again.
			if(editingRoot.isTreeDirty()){
				editingRoot.clearTreeDirty();
				EventManager.INSTANCE.firePropertyChange("model.tree.changed", null, null);
			}
			UI.getInstance().editor.setTitle(getProjectName());
			try {
				// watchface.xml is written before resource.xml, because saveResourceXml then
				// replaces the shared doc.
				saveXml(projectResourceDir(), XML_NAME);
				saveResourceXml();	
			} catch (IOException e) {
				e.printStackTrace();
			}
			UI.getInstance().editor.footer.redraw();
		}
	};

    public ModelRoot getModelRoot() { return editingRoot; }
    /**
     * Only AMBIENT_MODE_HIGH_COLOR returns the ambient root; every other value, including
     * LOW_COLOR, returns the normal root, and the low-bit root is never returned here.
     */
    public ModelRoot getModelRoot(int mode) {
    	switch(mode) {
    	case Project.AMBIENT_MODE_HIGH_COLOR:
    		return ambientHighColor;
    	case Project.AMBIENT_MODE_OFF:
    	default:
    		return normal;
    	}
	}

    public ModelComponent getEditingModel() {
        return editingModel;
    }
    public ModelRoot getNormalRoot() { return normal; }
    public ModelRoot getAmbientHighRoot() { return ambientHighColor; }
    public ModelRoot getAmbientLowRoot() { return ambientLowBit; }

    private void initModel() {
        // Creates a fresh normal root and drops both ambient roots, so a reload never keeps the
        // previous project's ambient trees.
        normal = new ModelRoot("normal");
        ambientHighColor = null;
        ambientLowBit = null;
        editingRoot = normal;
        editingModel = editingRoot;
        // With a device spec already set, the root is sized to the screen; a load sets the spec
        // later from the XML.
        DeviceSpec deviceSpec = getDeviceSpec();
        if (deviceSpec != null)
                normal.setRect(0, 0, deviceSpec.screenWidth, deviceSpec.screenHeight);
    	// The viewers are updated only when they exist, so this also works before the UI is built.
    	if (UI.getInstance() != null) {
       		UI.getInstance().editor.graphicalViewer.setContents(normal);
    	}
    	if (PreviewPart.watchFace != null)
    		PreviewPart.watchFace.getGraphicalViewer().setContents(normal);
    	EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
    }

	public void setEditingMode(int ambient) {
		// Setting the same mode again does nothing; a change swaps the root, resets the editing
		// model and clears the selection.
		if (ambientMode == ambient) return;
		ambientMode = ambient;

		if (ambientMode == AMBIENT_MODE_HIGH_COLOR)
			editingRoot = ambientHighColor;
		else
			editingRoot = normal;
		editingModel = editingRoot;
		UI.getInstance().editor.graphicalViewer.setContents(editingRoot);
		deselectAll();
		EventManager.INSTANCE.firePropertyChange("editing.root.changed", null, ambient);
	}

	public int getAmbientMode() {
		return ambientMode;
	}

	public void setEditingModel(ModelComponent editingModel) {
        // The same model does nothing; null means the editing root, and a locked model is refused
        // without any change.
        if (this.editingModel == editingModel) return;
        if (editingModel == null) editingModel = editingRoot;
        if (editingModel.isLocked()) return;

        ModelComponent oldEditingModel = this.editingModel;
        this.editingModel = editingModel;
        if (oldEditingModel != null) {
        	// The distance is walked one step at a time: each positive step records the normal
        	// stack's top as the undo limit, and each negative step clears it. With one slot, any
        	// positive distance ends with a limit set and any negative one ends with none.
        	int distance = oldEditingModel.getDistance(editingModel);
        	while (distance != 0) {
        		if (distance > 0) {
        			setUndoLimitPoint();
        			distance--;
    			} else {
    				removeUndoLimitPoint();
    				distance++;
    			}
        	}
        }
        // Refreshing the root's figures shows the contents of the newly entered model.
        editingRoot.firePropertyChange("redraw.figure", null, null);    // 하위 모델 보여주기.
        deselectAll();
        EventManager.INSTANCE.firePropertyChange("editing.model.changed", oldEditingModel, editingModel);
	}

	public void initHighColorAmbientMode() {
		// Creates an empty high-colour root without forcing dirty and without showing it;
		// enableAmbientHighColorMode builds one from the normal tree instead.
		ambientHighColor = new ModelRoot("ambient-fullcolor");
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
	}

	public void initLowBitAmbientMode() {
		// Only creates the low-bit root; hasAODLow then reports true.
		ambientLowBit = new ModelRoot("ambient");
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
	}

	public void disableAmbientLowBitMode() {
		// Drops the low-bit root and returns editing to the normal tree, then forceDirty writes
		// the XML at once.
		ambientLowBit = null;
		editingRoot = normal;
		editingModel = editingRoot;
		UI.getInstance().editor.graphicalViewer.setContents(editingRoot);
		ambientMode = AMBIENT_MODE_OFF;
		EventManager.INSTANCE.firePropertyChange("editing.root.changed", null, AMBIENT_MODE_OFF);
		forceDirty();		// for ambient low bit
	}

	public void enableAmbientHighColorMode() {
		// normal -> ambientHighColor
		ambientHighColor = (ModelRoot) createAmbientHighBitModelTree(normal);
		// The high-colour root is built as a filtered copy of the normal tree; forceDirty then
		// saves it straight away, since no command recorded this change.
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		forceDirty();
	}

	private ModelComponent createAmbientHighBitModelTree(ModelRoot model) {
		// Each top-level child is cloned with the new root as parent; the return value of the
		// recursive call is not used here.
		ModelRoot ret = new ModelRoot("ambient-fullcolor");
		for(ModelComponent obj : model.getChildren()) {
			createAmbientHighBitModelTree(ret, obj);
		}
		return ret;
	}

	private ModelComponent createAmbientHighBitModelTree(ModelComponent parent, ModelComponent model) {
		// Returns null for anything left out of the ambient copy; the copy of a kept model
		// otherwise gets its children rebuilt by the recursive calls below.
		ModelComponent ret = null;

		// no Animation
		if (model instanceof ModelAnimation) {
			// Animations and second hands, stepping or sweeping, are left out together with
			// everything beneath them.
			return null;
		}
		// no Second hand
		if (model instanceof ModelHand && ((ModelHand)model).getSource().id.equals(Source.SECOND.id)) {
			return null;
		}
		if (model instanceof ModelHand && ((ModelHand)model).getSource().id.equals(Source.SECOND_SWEEP.id)) {
			return null;
		}
		// no 00s datetime
		if (model instanceof ModelDigitalclock) {
			// if no source, remove
			if (((ModelDigitalclock)model).getText().replace(": s", "").replaceAll("s", "").replace(" ", "").isEmpty()) {
				// After removing ": s", every "s" and every space, a clock text with nothing left
				// shows only seconds and is dropped; "hh:mm:ss" leaves "hh:mm:" and is kept.
				return null;
			}
		}

		// Children of the clone are removed and then rebuilt from the original through the
		// recursive calls, so the same filters apply at every depth.
		ret = model.createClone(parent);

		// remove all child models
		ret.removeAllChildren();
		// Timeline conditions lose their seconds part, and action config is cleared for every
		// copy.
		if (ret.getCondition().getSource().equals("timeline")) {
			ret.getCondition().removeSecondCondition();
		}
		ret.setActionConfig(null);
		if (ret instanceof ModelImage) {
			// A minute hand driven by seconds becomes a plain minute hand, keeping its start and
			// end values and angles.
			if (ret instanceof ModelHand && ((ModelHand) ret).getSource().id.equals(Source.MINUTE_SECOND.id)) {
				Source newSource = new Source(Source.findById(Source.MINUTE.id));
				newSource.startValue = ((ModelHand) ret).getSource().startValue;
				newSource.endValue = ((ModelHand) ret).getSource().endValue;
				newSource.startAngle = ((ModelHand) ret).getSource().startAngle;
				newSource.endAngle = ((ModelHand) ret).getSource().endAngle;
				((ModelHand) ret).setSource(newSource);
			}
            // Gyro effects are turned off on copied images and hands.
            if (((ModelImage) ret).getGyroEnabled()) {
            	((ModelImage) ret).setGyroEnable(false);
			}
		} else if (ret instanceof ModelText) {
			// Copied digital clocks lose their seconds fields with the same replacements as the
			// drop test above.
			if (ret instanceof ModelDigitalclock) {
				((ModelDigitalclock) ret).setText(((ModelDigitalclock) ret).getText().replace(": s", "").replaceAll("s", ""));
			}
			// Bitmap font
			if (((ModelText) ret).hasBitmapFont()) {
				// A copied text with a bitmap font gets a new font name, and the original's font
				// folder is copied to the custom-font folder under that name; a copy failure is
				// only printed.
				BitmapFont bitmapFont = ((ModelText) model).getBitmapFont();
				((ModelText) ret).getBitmapFont().createName();

				String dstPath = null;
				try {
					dstPath = getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + ((ModelText) ret).getBitmapFont().getName();
					ImageUtil.dirCopyWithoutChecking(new File(bitmapFont.getDir()), new File(dstPath));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

        // The copy keeps the original's id.
        ret.setId(model.getId());
        // Rebuilding recurses from the original model, not the clone, whose children were removed
        // above.
        for (ModelComponent obj : model.getChildren()) {
            createAmbientHighBitModelTree(ret, obj);
        }
		return ret;
	}

	public void disableAmbientHighColorMode() {
		// Editing moves back to the normal tree before the ambient root is dropped, then
		// forceDirty saves at once.
		editingRoot = normal;
		editingModel = editingRoot;
		UI.getInstance().editor.graphicalViewer.setContents(editingRoot);

		ambientHighColor = null;
		ambientMode = AMBIENT_MODE_OFF;
		EventManager.INSTANCE.firePropertyChange("editing.root.changed", null, AMBIENT_MODE_OFF);
		forceDirty();
	}

	public List<ModelComponent> getAllComponents() {
		// Covers top-level components plus one level inside groups, for the normal and high-colour
		// roots; deeper nesting and the low-bit root are not included.
		List<ModelComponent> list = new ArrayList<ModelComponent>();
		list.addAll(normal.getChildren());

		for (ModelComponent model : normal.getChildren()) {
			if (model instanceof ModelGroup) {
				list.addAll(((ModelGroup)model).getChildren());
			}
		}

		if (ambientHighColor != null) {
			list.addAll(ambientHighColor.getChildren());
			for (ModelComponent model : ambientHighColor.getChildren()) {
				if (model instanceof ModelGroup) {
					list.addAll(((ModelGroup)model).getChildren());
				}
			}
		}

		return list;
	}

	public boolean hasAODLow() {
		// True once initLowBitAmbientMode has run and until disableAmbientLowBitMode.
		return ambientLowBit != null;
	}

	public boolean hasAODHigh() {
		if (ambientHighColor != null)
			return true;
		return false;
	}

	public void setSchemeVersion(String version) {
		// Stored as given; nothing here compares it with SCHEMA_VERSION.
		schemaVersion = version;
	}

	public String getSchemeVersion() {
		return schemaVersion;
	}

	public String getThumbnailPath() {
		// A saved path wins only while its file still exists; otherwise the icon named in the
		// manifest under the workspace's shared res path is used.
		if (isExistSavedThumbnailPath()) {
			return Config.INSTANCE.getPreferenceStore().getString(getWorkspace() + getProjectName());
		}

		return getWorkspace() + BuildConfig.PATH_SHARED_RES + getManifest().getIconName();
	}

	public void setThumbnailPath(String path) {
		// Stored under the key workspace + project name, so a rename or a move of the workspace
		// loses the saved thumbnail.
		Config.INSTANCE.getPreferenceStore().putValue(getWorkspace() + getProjectName(), path);
	}

	public boolean isExistSavedThumbnailPath() {
		// An empty or missing preference counts as no saved path, whether or not the file exists.
		String savedThumbnailPath = Config.INSTANCE.getPreferenceStore().getString(getWorkspace() + getProjectName());
		if (TextUtils.isEmpty(savedThumbnailPath)) {
			return false;
		}

		File file = new File(savedThumbnailPath);

		return file.exists();
	}
}
