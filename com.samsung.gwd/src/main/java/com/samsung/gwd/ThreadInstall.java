/*
 * Installs the current project's package onto the active device from a background thread and
 * drives the install dialog through prepare, push, install and launch stages. run calls the steps
 * in order and stops at the first that returns false; each step closes the dialog itself on
 * failure, or finds it already disposed, before returning. Widget and popup work is posted to the
 * display: asyncExec for progress updates, and syncExec where this thread must wait for an answer
 * or a close. stepPreprocess sets the package extension and device temp path that later steps
 * read, so it must run first.
 */
package com.samsung.gwd;

import static com.samsung.gwd.action.project.BuildAction.compBuild;
import static com.samsung.gwd.ui.preview.RunOnDevice.activeDevice;
import static com.samsung.gwd.ui.preview.RunOnDevice.compInstall;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ChangedListener;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.Certificate;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.MultiLineReceiver;
import org.ixvanix.sdblib.service.SyncResult;

public class ThreadInstall extends Thread {
	static Logger logger = Logger.getLogger(ThreadInstall.class);

	/**
	 * Set inside the UI-thread popup runnables when the user declines a build, and read back here
	 * after syncExec returns. It is a field because an anonymous Runnable cannot assign a local
	 * variable.
	 */
	boolean bStop = false;
	/**
	 * Output of the last executeSdbCommand: reset at each call and built from trimmed lines joined
	 * with no separator.
	 */
	String strResult;
	String packageExt;
	/**
	 * Temp directory on the device under the app install path, ending in "/". It is the target of
	 * the push and the source path for the install.
	 */
	String deviceTpkPath;
	IDevice device;
	/**
	 * Read once in the constructor; stays null if the query throws.
	 */
	String devicePlatformVersion;
	/**
	 * Device clock read by stepPreprocess, checked against the distributor certificate's validity
	 * window.
	 */
	Date deviceDate;
	/**
	 * Base percentage for the current step. run sets 40, 60 and 80, push progress adds to it, and
	 * install output lines bump it by one.
	 */
	int progress;
	String activeSerial;

	/**
	 * Takes the platform version from the given device and prints and swallows any query failure.
	 * Later steps issue their commands through the static activeDevice.
	 */
	public ThreadInstall(IDevice device) {
		this.device = device;
		try {
			this.devicePlatformVersion = device.getPlatformInfo().getPlatformVersion();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Application.LOGGER.info("ThreadInstall.run");

		// A step returning false has already closed the dialog or found it disposed, so run only
		// has to stop.
		if (!stepPreprocess())
			return;

		progress = 40;
		if (!stepPush())
			return;

		progress = 60;
		if (!stepInstall())
			return;

		progress = 80;
		if (!stepLaunch())
			return;

		stepPostprocess();

	}

	/**
	 * Runs one sdb command and reports success. With bShell only command[0] runs as a shell
	 * command; otherwise the whole array goes to the host command. With checkFail, output
	 * containing "failed" shows a popup, closes the dialog and returns false. Exceptions go
	 * through failRun, which also returns false.
	 */
	boolean executeSdbCommand(final boolean bShell, final String[] command, final boolean checkFail) {
		try {
			strResult = "";
			MultiLineReceiver receiver = new MultiLineReceiver() {
				public void processNewLines(String[] lines) {
					for (String line : lines) {

						strResult += line.trim();

						System.out.println("multiline receiver: line=" + line);
						// Each install_percent line moves the bar from the current progress. The
						// increment runs on the UI thread, so starting at 60, three lines show 60,
						// 61 and 62 and leave progress at 63.
						if (line.contains("install_percent")) {
							UI.getInstance().getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									compInstall.setProgress(progress++);
								}
							});

						}
					}
				}
			};

			System.out.println("run SDB command : " + command[0]);
			if (bShell)
				activeDevice.executeShellCommand(command[0], receiver);
			else
				activeDevice.executeHostCommand(command, receiver);

			// Checked after the execute call returns, so it tests all output collected by the
			// receiver.
			if (checkFail && strResult.contains("failed")) {
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// The two device-registration messages get a localized invalid-package
						// popup. Any other failure shows and logs the raw command with its output.
						if (strResult.contains("SIGNATURE_INVALID_DEVICE_UNIQUE_ID")
								|| strResult.contains("Device is not registered. Register this device first")) {
							MessagePopup.open(SWT.YES, PropertyManager.getString("install_fail"), PropertyManager.getString("install_fail_invalid_tpk"));
						} else {
							String errStr = String.format("SDB command(%s) failed : %s", command[0], strResult);
							logger.error(errStr);
							MessagePopup.openWarning(errStr);

						}

						// The close happens inside the same syncExec, so the dialog is closed
						// before this method returns false.
						compInstall.close();
					}
				});
				return false;
			}
		} catch (final TimeoutException e) {
			return failRun(command[0], e);
		} catch (SdbCommandRejectedException e) {
			return failRun(command[0], e);
		} catch (IOException e) {
			return failRun(command[0], e);
		}
		return true;

	}

	/**
	 * Checks for a project and picks the package variant from the device platform version,
	 * possibly running a build. It then reads the device clock and rejects the install when the
	 * distributor certificate is not valid at that time.
	 */
	private boolean stepPreprocess() {
		Application.LOGGER.info("stepPreprocess");

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setStep("Prepare:");
				compInstall.setProgress(10);
			}
		});

		// No open project ends the install with a warning before any device command runs.
		if (Project.getCurrent() == null) {
			UI.getInstance().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					MessagePopup.openWarning("No active project exist");
					compInstall.close();
				}
			});
			return false;
		}

		packageExt = "tpk";
		deviceTpkPath = activeDevice.getAppInstallPath() + "/tmp/";

		if (VersionControl.compareVersion(devicePlatformVersion, "4.0.0.0", 4) >= 0) {
			// Neither variant is built, so the user is asked to build the 4.0 one; declining stops
			// the install.
			if (!BuildConfig.INSTANCE.isTpkVersionExist("_TW3") && !BuildConfig.INSTANCE.isTpkVersionExist("_TW4")) {
				System.out.println(packageExt + " not exist");

				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						int answer = MessagePopup.open(2240, PropertyManager.getString("thread_install_check",packageExt),
								PropertyManager.getString("rquest_build_over_tizen_4_0" , packageExt));
						// Yes forces the build version and install variant, runs the build action,
						// then pumps the display loop until the build dialog is disposed. syncExec
						// therefore does not return until that dialog is gone.
						if (answer == SWT.YES) {
							BuildConfig.forceBuild_tpkVersion = "4.0.0.0";
							BuildConfig.INSTANCE.setInstallTpkVersion("_TW4");
							logger.info("request build action::forceBuild_tpkVersion = " + BuildConfig.forceBuild_tpkVersion);
							logger.info("request build action::installTpkVersion = " + BuildConfig.installTpkVersion);
							if (!Action.BUILD.execute()) {
								compInstall.close();
								return;
							}
							while (!compBuild.isDisposed()) {
								if (!Application.getDisplay().readAndDispatch()) {
									Application.getDisplay().sleep();
								}
							}
						} else {
							// No clears the install variant and raises bStop, so this thread
							// returns once syncExec ends.
							BuildConfig.INSTANCE.setInstallTpkVersion(null);
							bStop = true;
						}
					}
				});
				if (bStop == true) {
					// The close is posted asynchronously because this thread returns false at once
					// and does not wait for it.
					UI.getInstance().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							compInstall.close();
						}

					});
					return false;
				}
			} else if (BuildConfig.INSTANCE.isTpkVersionExist("_TW4")) {
				Application.LOGGER.info(" 4.0 tpk exist case");
				BuildConfig.INSTANCE.setInstallTpkVersion("_TW4");
				if (!isUpdatedTpk("4.0.0.0")) {

					UI.getInstance().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							int answer = MessagePopup.open(2240, PropertyManager.getString("thread_install_check",packageExt),
									PropertyManager.getString("request_rebuild_over_tize_4_0",packageExt));
							if (answer == SWT.YES) {
								BuildConfig.forceBuild_tpkVersion = "4.0.0.0";
								logger.info("request build action");
								if (!Action.BUILD.execute()) {
									compInstall.close();
									return;
								}
								while (!compBuild.isDisposed()) {
									if (!Application.getDisplay().readAndDispatch()) {
										Application.getDisplay().sleep();
									}
								}
							}
						}
					});
				}
			} else {
				// Only the 3.0 variant exists on a 4.0-or-later device, so it gets the same build
				// prompt as when nothing is built.
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						int answer = MessagePopup.open(2240, PropertyManager.getString("thread_install_check",packageExt),
								PropertyManager.getString("rquest_build_over_tizen_4_0",packageExt));
						if (answer == SWT.YES) {
							BuildConfig.forceBuild_tpkVersion = "4.0.0.0";
							BuildConfig.INSTANCE.setInstallTpkVersion("_TW4");
							logger.info("request build action");
							if (!Action.BUILD.execute()) {
								compInstall.close();
								return;
							}
							while (!compBuild.isDisposed()) {
								if (!Application.getDisplay().readAndDispatch()) {
									Application.getDisplay().sleep();
								}
							}

						} else {
							BuildConfig.INSTANCE.setInstallTpkVersion(null);
							bStop = true;
						}
					}
				});

				if (bStop) {
					UI.getInstance().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							compInstall.close();

						}

					});
					return false;
				}

			}
		} else {
			// Below 4.0 the 3.0 variant is used with the same staleness check. If it is missing,
			// the user is asked to build it, and declining stops the install.
			if (BuildConfig.INSTANCE.isTpkVersionExist("_TW3")) {
				BuildConfig.INSTANCE.setInstallTpkVersion("_TW3");
				if (!isUpdatedTpk("3.0.0.0")) {
					UI.getInstance().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							int answer = MessagePopup.open(2240, PropertyManager.getString("thread_install_check",packageExt), 
									PropertyManager.getString("request_rebuild_tize_3_0",packageExt));
							if (answer == SWT.YES) {
								BuildConfig.forceBuild_tpkVersion = "3.0.0.0";
								logger.info("request build action");
								if (!Action.BUILD.execute()) {
									compInstall.close();
									return;
								}
								while (!compBuild.isDisposed()) {
									if (!Application.getDisplay().readAndDispatch()) {
										Application.getDisplay().sleep();
									}
								}
							}
						}
					});

				}
			} else {

				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						int answer = MessagePopup.open(2240, PropertyManager.getString("thread_install_check",packageExt),
								PropertyManager.getString("request_build_tizen_3_0",packageExt));
						if (answer == SWT.YES) {
							BuildConfig.forceBuild_tpkVersion = "3.0.0.0";
							BuildConfig.INSTANCE.setInstallTpkVersion("_TW3");
							logger.info("request build action::forceBuild_tpkVersion = " + BuildConfig.forceBuild_tpkVersion);
							logger.info("request build action::installTpkVersion = " + BuildConfig.installTpkVersion);
							if (!Action.BUILD.execute()) {
								compInstall.close();
								return;
							}
							while (!compBuild.isDisposed()) {
								if (!Application.getDisplay().readAndDispatch()) {
									Application.getDisplay().sleep();
								}
							}

						} else {
							BuildConfig.INSTANCE.setInstallTpkVersion(null);
							bStop = true;
						}
					}

				});

				if (bStop) {
					UI.getInstance().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							compInstall.close();
						}

					});
					return false;
				}

			}
		}

		// Runs on the UI thread and blocks this thread until the device time has been read and
		// parsed.
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				System.out.println("Retrive device time");
				CommandOutputReceiver receiver = new CommandOutputReceiver();
				// String.format with no arguments only turns each %% into %, giving a date command
				// that prints year:month:day-hour:minute, matching the parser pattern.
				String command = String.format("date +%%Y:%%m:%%d-%%H:%%M");
				try {
					activeDevice.executeShellCommand(command, receiver);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				String result = receiver.getCommandOutput();

				SimpleDateFormat parser = new SimpleDateFormat("y:M:d-H:m");

				try {
					deviceDate = parser.parse(result);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// The distributor certificate file sits in the key store directory, and checkDate tests
		// the device time against it.
		Certificate distCert = new Certificate(Path.KEY_STORE + "distributor.p12");

		if (!distCert.checkDate(deviceDate)) {
			System.out.println("device time : " + deviceDate);
			System.out.println("cert start time : " + distCert.getNotBefore());
			System.out.println("cert end time : " + distCert.getNotAfter());

			UI.getInstance().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					// Date.getYear counts from 1900 and getMonth from 0, so the offsets give the
					// calendar year and month shown to the user.
					MessagePopup.openWarning(PropertyManager.getString("request_correct_device_time",
							deviceDate.getYear() + 1900, deviceDate.getMonth() + 1, deviceDate.getDate(), deviceDate.getHours(), deviceDate.getMinutes(),
							distCert.getNotBefore(), distCert.getNotAfter()));
					// Guarded because the dialog may already be disposed at this point.
					if (!compInstall.isDisposed())
						compInstall.close();
				}

			});
			return false;
		}

		return true;
	}

	boolean stepUninstall() {
		if (compInstall.isDisposed())
			return false;

		logger.info("start uninstall in device package first");

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setStep("Uninstall:");
				compInstall.setProgress(progress);
			}
		});

		String[] command = { String.format("pkgcmd -u -t %s -n \"%s\"", packageExt, Project.getCurrent().getManifest().getPackageName()) };
		if (!executeSdbCommand(true, command, false))
			return false;
		return true;
	}

	boolean stepInstall() {
		// Once the dialog is disposed, this and each later step return false without touching the
		// device.
		if (compInstall.isDisposed())
			return false;
		logger.info("start install");

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setStep("Install:");
				compInstall.setProgress(progress);
			}
		});

		// For this device spec the file name carries the install variant: project "Clock" with
		// "_TW4" installs Clock_TW4.tpk, while other specs use Clock.tpk. The names must match
		// those built in stepPush.
		if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3) {
			String[] command = { String.format("pkgcmd -q -i -t %s -p \"%s\"", packageExt,
					deviceTpkPath + Project.getCurrent().getProjectName() + BuildConfig.INSTANCE.getInstallTpkVersion() + "." + packageExt) };
			// checkFail is on, so output containing "failed" aborts before launch.
			if (!executeSdbCommand(true, command, true))
				return false;
		} else {
			String[] command = {
					String.format("pkgcmd -q -i -t %s -p \"%s\"", packageExt, deviceTpkPath + Project.getCurrent().getProjectName() + "." + packageExt) };
			if (!executeSdbCommand(true, command, true))
				return false;
		}

		return true;
	}

	boolean stepLaunch() {
		if (compInstall.isDisposed())
			return false;

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setStep("Launch:");
				compInstall.setProgress(progress);
			}
		});
		String[] launch_command = null;

		try {
			// Fetched fresh from activeDevice; this local hides the field set in the constructor.
			String devicePlatformVersion = activeDevice.getPlatformInfo().getPlatformVersion();
			// Devices comparing at or above 4.0.0 get a launch command that sets the package as
			// the watch face. Others open it in the widget viewer with exit on pause and back key.
			if (VersionControl.compareVersion("4.0.0", devicePlatformVersion, 1) <= 0) {
				launch_command = new String[] { String.format("launch_app com.samsung.w-home watchface wf_set wf_id \"%s\"",
						Project.getCurrent().getManifest().getPackageName()) };
				if (!executeSdbCommand(true, launch_command, true))
					return false;
			} else {
				launch_command = new String[] {
						String.format("launch_app org.ixvanix.widget_viewer_sdk widget_id \"%s\" exit_on_pause true exit_on_backkey true",
								Project.getCurrent().getManifest().getPackageName()) };
				if (!executeSdbCommand(true, launch_command, true))
					return false;
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
			return closeInstallDialog();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
			return closeInstallDialog();
		} catch (IOException e) {
			e.printStackTrace();
			return closeInstallDialog();
		}

		return true;
	}

	/**
	 * Closes the install dialog and warns that the sdb command failed, on the UI thread. Returns
	 * false, the failed step's result.
	 */
	private boolean failRun(final String command, final Exception e) {
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.close();
				MessagePopup.openWarning(PropertyManager.getString("fail_run_sdb", command, e.getMessage()));
			}
		});
		e.printStackTrace();
		logger.info("fail to run : " + e.getMessage());
		return false;
	}

	/**
	 * Returns false so callers can end their step with its result directly.
	 */
	private boolean closeInstallDialog() {
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (!compInstall.isDisposed())
					compInstall.close();
			}
		});
		return false;
	}

	/**
	 * Fills the bar and keeps it on screen for a second, then closes the dialog through syncExec
	 * so the thread finishes only after the close.
	 */
	void stepPostprocess() {
		if (compInstall.isDisposed())
			return;

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setProgress(100);
			}
		});

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.close();
			}
		});
	}

	/**
	 * Builds the local package path from the build output directory and pushes it into the device
	 * temp directory. Push progress is mapped onto the bar through a listener on the dialog.
	 */
	boolean stepPush() {
		if (compInstall.isDisposed())
			return false;
		logger.info("start push");

		UI.getInstance().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				compInstall.setStep("Push:");
				compInstall.setProgress(progress);
			}
		});

		String tpkPath = BuildConfig.INSTANCE.getTpkPath();

		if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S3) {
			// Same naming rule as stepInstall: the variant suffix is added only for this device
			// spec.
			tpkPath += File.separator + Project.getCurrent().getProjectName() + BuildConfig.INSTANCE.getInstallTpkVersion() + "." + packageExt;
		} else {
			tpkPath += File.separator + Project.getCurrent().getProjectName() + "." + packageExt;
		}
		final String[] command = { "push", tpkPath, deviceTpkPath };

		try {

			logger.info("run SDB command : " + command[0] + ", " + tpkPath + ", " + deviceTpkPath);

			final File[] src = new File[1];
			src[0] = new File(tpkPath);

			// Shows progress + value/5, so at base 40 a value of 50 shows 50 and a value of 100
			// reaches 60, where the install step starts.
			compInstall.addChangedListener(new ChangedListener() {
				@Override
				public void changed(final long value) {
					UI.getInstance().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							compInstall.setProgress((int) (progress + (value / 5)));
						}
					});
				}
			});

			// A missing device ends the install with a disconnected warning.
			if (activeDevice != null) {
				// 60 * 1000 ms is a 60-second timeout; the dialog is passed in along with the
				// source files and target entry.
				SyncResult result = activeDevice.getSyncService().push(src, activeDevice.getFileEntry(deviceTpkPath), compInstall, 60 * 1000);
				Application.LOGGER.info(result.isOk());

				// A push that does not report OK closes the dialog without a popup.
				if (!result.isOk()) {
					System.out.println("push fail");

					UI.getInstance().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							compInstall.close();
						}
					});
					return false;
				}
			} else {
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						MessagePopup.openWarning(PropertyManager.getString("device_disconnected"));
						compInstall.close();

					}
				});
				return false;
			}
		} catch (final TimeoutException e) {
			return failRun(command[0], e);
		} catch (SdbCommandRejectedException e) {
			return failRun(command[0], e);
		} catch (IOException e) {
			return failRun(command[0], e);
		}
		return true;
	}

	// false when the project's watchface.xml is newer than the one in the last build output
	private boolean isUpdatedTpk(String api_version) {
		// Compares modification times of the source watchface.xml and the copy inside the
		// Debug/.tpk build output. File.lastModified returns 0 for a missing file, so a missing
		// build copy with an existing source gives false, and both missing gives 0 > 0, which is
		// true.
		String previousXmlPath = null;

		if (api_version.equals("2.3.1.0")) {
			previousXmlPath = Project.getCurrent().getProjectDir() + "Debug" + File.separator + ".tpk" + File.separator + "shared"
					+ File.separator + "res" + File.separator + "watchface.xml";
		} else {
			previousXmlPath = Project.getCurrent().getProjectDir() + "Debug" + File.separator + ".tpk" + File.separator + "res"
					+ File.separator + "watchface.xml";
		}
		String currentXmlPath = Project.getCurrent().projectResourceDir() + File.separator + "watchface.xml";

		File previousXml = new File(previousXmlPath);
		File currentXml = new File(currentXmlPath);

		System.out.println(String.format("out of date check : %d, %d", currentXml.lastModified(), previousXml.lastModified()));

		if (currentXml.lastModified() > previousXml.lastModified())
			return false;
		return true;
	}
}
