/*
 * Runs the build command: it checks the current project's Active face and, when present, its High
 * color always-on face, asks the user to fix settings or save, captures icon images, and then
 * opens the build popup. Each early return clears the static lock flag, and canExecute refuses
 * while it is set, so the command cannot start again while its own modal popups are open. The icon
 * capture and the OPR check run as handlers inside progress popups and hop to the UI thread with
 * syncExec. Their results come back through the written files and the opr field.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Capture;
import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ThreadBuild;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.gef.editparts.CaptureEditPartFactory;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.CaptureDataSet;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;
import com.samsung.gwd.ui.dialog.build.CompositeBuildPopup;
import com.samsung.gwd.ui.dialog.preference.PreferencesDialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.ui.popup.SimpleProgressPopup;
import com.samsung.gwd.utils.EasyExecute;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class BuildAction extends Action {
	/** whether building is finished */
	public static boolean isBuildFinished = true;

	/** when this file exists, icon images are not captured */
	private File noCaptureFlag;

	/**
	 * Start time for the one-second preview delay shown when the OPR check fails.
	 */
	private long baseTime;
	/**
	 * Written by the OPR handler on the UI thread and read after its progress popup has been
	 * opened.
	 */
	private double opr;

	/**
	 * Public static, so the running build thread and the build popup outlive this action instance.
	 */
	static public ThreadBuild threadBuild; // running build thread
	static public CompositeBuildPopup compBuild;  // popup window

	public BuildAction() {
		setName("Build");
		setAccelerator(SWT.F10);
	}

	/**
	 * Set at the start of action() and cleared on every return path; canExecute() returns false
	 * while it is true.
	 */
	private static boolean lock = false;

	/**************
	 *
	 * BUILD
	 *
	 **************/
	@SuppressWarnings("unused")
	@Override
	protected boolean action() {
		lock = true;

		/* Count the number of conditions */
		int condCount = 0;
		// Sums condition items only over components whose condition has no loop. For example, two
		// unlooped components with 20000 and 12000 items give 32000 and trigger the warning, but
		// the build still continues.
		for (ModelComponent obj : Project.getCurrent().getNormalRoot().getChildren()) {
			if(obj.getCondition().getLoop()==null)
				 condCount += obj.getCondition().items.size();
		}
		
		if(condCount >= 30000){
			MessagePopup.openWarning(String.format("The number of conditions are too big.(%d), This may cause failure to build project. Please reduce condition size.", condCount));
		}

		if (Project.getCurrent() == null){
			lock = false;
			return false;
		}

		if (Project.getCurrent().getNormalRoot().getChildren().isEmpty()) {
			MessagePopup.openWarning("Unable to build!\r\n\r\nThere are no components in Active states watch face.");
			lock = false;
			return false;
		}

		List<ModelComponent> allObjs = new ArrayList<>(Project.getCurrent().getNormalRoot().getChildren());
		// The High color always-on face is checked and validated only when the project has one;
		// its components are then added to the same checks as the Active face.
		if (Project.getCurrent().hasAODHigh()) {
			if (Project.getCurrent().getAmbientHighRoot().getChildren().isEmpty()) {
				MessagePopup.openWarning("Unable to build!\r\n\r\nThere are no components in High color always-on states watch face.");
				lock = false;
				return false;
			} else {
				allObjs.addAll(Project.getCurrent().getAmbientHighRoot().getChildren());
			}
		}

		for (ModelComponent obj : allObjs) {
			if (obj instanceof ModelText) {
				if (((ModelText) obj).hasBitmapFont()) {
					// Bitmap font model fault check
					List<BitmapFontCharacter> characterList = ((ModelText) obj).getBitmapFont().getAllCharacters();
					// This counts characters that do have an image. The build stops only when none
					// has one.
					long withImageCount = characterList.stream().filter(c -> c.getImage()!=null).count();
					if (withImageCount == 0) {
						MessagePopup.openWarning(String.format("'%s' has no Bitmap font entry, add at least one entry and retry", obj.getId()));
						lock = false;
						return false;
					}
				}

				// This is only reached for text models. Spaces are stripped first, so a format of
				// "   " counts as empty and stops the build.
				if ((obj instanceof ModelDigitalclock) && ((ModelDigitalclock) obj).getText().replace(" ", "").isEmpty()) {
					MessagePopup.openWarning(String.format("'%s' has no ICU format, add at least one format and retry", obj.getId()));
					lock = false;
					return false;
				}
			}
		}

		if (Project.getCurrent().isWeatherEnabled()) {
			if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) {
				// Answering YES opens the preferences at the API page; either answer falls through
				// to the re-check below, so the build goes on only if the user activated the key
				// in that dialog.
				switch (MessagePopup.open(Application.getDisplay().getActiveShell(), SWT.YES | SWT.NO, C.str.WARNING, PropertyManager.getString("request_enable_3rd_party_api"))) {
				case SWT.YES:
					new PreferencesDialog(Application.getMainShell()).open("apis.page");
					break;
				case SWT.NO:
					// nothing
				}
				// the API is still not activated, so stop building
				if (!Config.INSTANCE.getPreferenceStore().getBoolean("apis.weather.key.activated")) { //$NON-NLS-1$
					lock =false;
					return false;
				}
			}

		}

		// Gear S3 without a High color always-on face: offer to add one
		if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3 && !Project.getCurrent().hasAODHigh()) {
			// YES switches to adding the High color always-on face and ends this build. NO, or any
			// other answer, builds without it.
			int answer = MessagePopup.open(Application.getMainShell(), SWT.OPEN | SWT.NO | SWT.YES, "No ambient warning", SWT.CANCEL, C.str.WARNING,
					PropertyManager.getString("no_ambient_warning_message", C.str.APPLICATION_TITLE));

			switch (answer) {
			case SWT.YES:
				AOD_HIGH.execute();
				lock = false;
				if (threadBuild != null)
					threadBuild.cancel();
				return false;

			case SWT.NO:
				break;

			default:
				break;
			}
		}

		// An unsaved project must be saved first. Any answer other than YES, or a failed save,
		// ends the build.
		if (Project.getCurrent().isDirty()) {
			switch (MessagePopup.open(Application.getMainShell(), SWT.YES | SWT.NO, C.str.NOTICE, PropertyManager.getString("save_to_continue_message"))) {//$NON-NLS-1$
			case SWT.YES:
				if (!SAVE.execute()) {
					lock = false;
					return false;
				}
				break;
			default:
				lock = false;
				return false;
			}
		}

		// Target for the icon image: project dir + shared res path + the manifest's icon name. The
		// folders it needs are created just below, before the capture writes there.
		File file = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_SHARED_RES + Project.getCurrent().getManifest().getIconName());


		File shared = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_SHARED);
		if (!shared.exists())
			shared.mkdirs();

		File res = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_SHARED_RES);
		if (!res.exists())
			res.mkdirs();

		baseTime = PreviewDataSet.getInstance().getCalendar().getTimeInMillis();
		noCaptureFlag = new File(Path.CONTENTS + "conf" + File.separator + "NoAutoCapture");

		// SCREEN CAPTURE
		AbstractHandler handler = new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Capture must touch widgets, so it runs synchronously on the UI thread even
				// though the progress popup calls this handler.
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// Expected as "H:M:S". A non-numeric or missing part falls back to 10:08:32.
						String thumbnailTime = Config.INSTANCE.getPreferenceStore().getString("general.thumbnail.image.time");
						String[] tokens = thumbnailTime.split(":");

						CaptureDataSet captureDataSet = CaptureDataSet.getInstance();
						try {
							// For example, "9:30" splits into two tokens, so tokens[2] throws and
							// the fallback time is used.
							captureDataSet.setTime(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
						} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
							captureDataSet.setTime(10, 8, 32);
						}
						// Gyro offsets are reset to 0 before the icon is captured.
						captureDataSet.setGyroX(0);
						captureDataSet.setGyroY(0);

						// If the NoAutoCapture flag file exists, no icon image is written and any
						// existing file is left as it is.
						if (!noCaptureFlag.isFile())
							Capture.captureAndSave(Project.getCurrent().getNormalRoot(), Project.getCurrent().getDeviceSpec(), file.getAbsolutePath(), new CaptureEditPartFactory());
					}
				});
				return null;
			};
		};

		SimpleProgressPopup popup = new SimpleProgressPopup(Application.getMainShell());
		popup.add(PropertyManager.getString("taking_icon_image_progress_message"), handler);
		popup.setCheckpoint(false);
		popup.open();

		// check the OPR of the High color always-on face
		if (Project.getCurrent().hasAODHigh()) {


			AbstractHandler h = new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					UI.getInstance().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							// The result stays in the opr field so action() can compare it against
							// the limit after the popup.
							opr = Capture.getOPR(2);
						}
					});
					return null;
				};
			};

			SimpleProgressPopup oprPopup = new SimpleProgressPopup(Application.getMainShell());
			oprPopup.setTitle("Progress");
			oprPopup.add("Checking High color OPR", h);
			oprPopup.setCheckpoint(false);
			oprPopup.open();

			// Above 15 the build is refused. The preview shows the OPR warning in high-colour ambient mode
			// for about a second, then the previous mode is restored.
			if (opr > 15) {
				PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
				int modeBak = previewDataSet.getAmbientMode();

				EasyExecute.execute(new CaptureHandler(2));

				UI.getInstance().preview.setOprWarning(true);
				previewDataSet.setAmbientMode(Project.AMBIENT_MODE_HIGH_COLOR);

				baseTime = System.currentTimeMillis();
				// Keeps the SWT event loop running instead of blocking, so the preview can
				// repaint. With baseTime 5000, it loops until the clock reaches 6000.
				while (!enoughDelay(baseTime + 1000)) {
					if (!Application.getDisplay().readAndDispatch())
						Application.getDisplay().sleep();
				}

				// 강제로 1초간 High color always-on 상을 보여줌
				previewDataSet.setAmbientMode(modeBak);

				lock = false;
				return false;
			} else {
				// Second icon for the always-on face: the ".png" in the icon name becomes
				// "_hlpm.png", so "icon.png" becomes "icon_hlpm.png".
				if (!noCaptureFlag.isFile())
					Capture.captureAndSave(Project.getCurrent().getAmbientHighRoot(), Project.getCurrent().getDeviceSpec(), Project.getCurrent().getProjectDir()
							+ BuildConfig.PATH_SHARED_RES + Project.getCurrent().getManifest().getIconName().replace(".png", "_hlpm.png"), new CaptureEditPartFactory());
			}
		}

		// Stops any previous build thread before a new build popup replaces compBuild.
		if (threadBuild != null)
			threadBuild.stop();

		(compBuild = new CompositeBuildPopup(PopupShell.getNewShell(), SWT.NONE)).setLocation(0, 0);

		TestBot.INSTANCE.checkpoint("checkpoint.build.open");
		// The lock is cleared after this call; the result is false only when the popup ends with
		// CANCEL status.
		PopupShell.open(compBuild.getBounds());
		lock = false;
		if (compBuild.getStatus() == SWT.CANCEL)
			return false;
		return true;
	}

	/**
	 * True once the current time has reached the given time in milliseconds.
	 */
	private boolean enoughDelay(long time) {
		if (time > System.currentTimeMillis())
			return false;
		return true;
	}

	@Override
	public boolean canExecute() {
		// Needs an open project, no build check in progress, and the editor's inline text field
		// either absent or without focus.
		if (Project.getCurrent() != null && !lock && (UI.getInstance().editor.eventFilter.getEditText() == null || !UI.getInstance().editor.eventFilter.getEditText().isFocusControl()))
			return true;
		else
			return false;
	}
}
