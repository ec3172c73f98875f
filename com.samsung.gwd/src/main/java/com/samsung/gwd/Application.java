/*
 * Drives the editor's whole lifecycle from one Equinox application entry point. It configures
 * log4j, stops a second instance, and builds the display and main shell. It then queues its
 * startup stages on the display with asyncExec, so they run in the order they were submitted while
 * a splash screen shows progress. A first event loop runs until the last stage disposes the
 * splash. A later stage then restores or imports a project and shows release notes, and a second
 * loop runs until the main shell closes. Static fields hold the display, the main shell and UI
 * flags, which other classes reach through the static getters.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.file.ImportProjectHandler;
import com.samsung.gwd.action.file.RecentProjectHandler;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.test.TestHandler;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.update.UpdateChecker;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication, PropertyChangeListener {

/**
 * True for both SWT Mac ports; selects the splash trim, the icon handling and the client-area
 * bounds used below.
 */
public final static boolean OSX = SWT.getPlatform().equals("cocoa") || SWT.getPlatform().equals("carbon");
public static final Logger LOGGER = Logger.getLogger( Application.class );

	// ===========================================================
	// Fields
	// ===========================================================
	private static Display display;
	/**
	 * Created in _start before any queued stage runs; every static shell helper below depends on
	 * it being set.
	 */
	private static MainShellBasic mainShell;
	private static Shell releaseNotesShell;
	/**
	 * Created eagerly so its splash shell can be attached in _start; disposing it ends the first
	 * event loop.
	 */
	public static SplashHandler splash = new SplashHandler();
	/**
	 * Set only when the first command-line argument names an existing .gwd file; while non-null it
	 * suppresses project restore and the launch preference.
	 */
	public static String associatedFile;
	/**
	 * While non-null, every vertical wheel event is redirected to this shell; setActiveCombo(null)
	 * ends the redirect.
	 */
	private static Shell activeCombo;
	/**
	 * While true and no combo is active, wheel events are swallowed instead of firing
	 * MOUSE_SCROLLED.
	 */
	public static boolean inInputLine = false;

	// ===========================================================
	// Methods
	// ===========================================================
	public Object start(IApplicationContext context) throws Exception {
		try {
			_start(context);
		}
		catch (Exception e) {
			throw e;
		}

		return IApplication.EXIT_OK;
	}

	/**
	 * Controls the entire process. If another instance is already running,
	 * the application exits. <br>
	 * <br>
	 * 
	 * Pay attention to the order of calls inside the code: the initialization
	 * steps are queued on the display and run one after another.
	 */
	public Object _start(IApplicationContext context) throws Exception {

		// Configured first so every later log call uses this setup.
		PropertyConfigurator.configure( Path.CONTENTS + "conf" +  File.separator + "log.conf" );

		// only one instance may run
		if ( !ApplicationInstanceManager.registerInstance() ) {
			LOGGER.debug("Already running, exiting...");
			// Ends the whole JVM rather than returning, so the duplicate start never creates a
			// display or shell.
			System.exit(0);
		}

		LOGGER.info("Application path: " + Path.APPLICATION);
		// On too old a Java the method returns null instead of EXIT_OK, before any display exists.
		if (!checkJavaVersion()) { return null; }

		// Only SHELL_RESIZING is subscribed, and propertyChange forwards it to the main shell.
		EventManager.INSTANCE.addPropertyChangeListener("SHELL_RESIZING", this);

		// SWT requires the app name to be set before the Display is constructed.
		Display.setAppName(C.str.APPLICATION_TITLE);
		display = new Display();

		/**
		 * main shell, created before the splash screen
		 */
		mainShell = ShellFactory.createShell(display);
		// A second start hands over to this instance: its window comes to the front.
		ApplicationInstanceManager.setApplicationInstanceListener(new ApplicationInstanceListener() {
			// May be called off the UI thread, so it checks disposal and then hops to the UI
			// thread with asyncExec before touching shells.
			public void createNewInstance() {
				if (display.isDisposed()) return;
				display.asyncExec(new Runnable() {
					public void run() {
						if (mainShell.isDisposed()) return;
						mainShell.forceActive();
						// An open dialog of the main shell stays above it.
						for (Shell dialog : mainShell.getShells()) {
							if (dialog.isVisible()) dialog.forceActive();
						}
					}
				});
			}
		});
		// Splash screen stuff

		Config.INSTANCE.loadConfig();

		// A disabled, titled parent for the borderless splash shell: on Mac it gets title and
		// close trim and no icon, elsewhere full trim and a 32 px icon.
		Shell splashShadowShell = null;
		if (OSX) {
			splashShadowShell = new Shell(display, SWT.ON_TOP | SWT.TITLE | SWT.CLOSE);
		} else {
			splashShadowShell = new Shell(display, SWT.ON_TOP | SWT.SHELL_TRIM);
		}
		if (!OSX) {
			splashShadowShell.setImage(RM.getPluginImage("sw_icon_32px.png"));
		}
		splashShadowShell.setText(C.str.APPLICATION_TITLE);
		splashShadowShell.setEnabled(false);

		Shell splashShell = new Shell(splashShadowShell, SWT.NO_TRIM);
		if (!OSX) {
			splashShell.setImage(RM.getPluginImage("sw_icon_32px.png"));
		}
		splashShell.setText(C.str.APPLICATION_TITLE);

		splash.init(splashShell);

		// The wait cursor stays until the last post-init step sets NORMAL_CURSOR.
		mainShell.setCursor(C.WAIT_CURSOR);


		// Stage one; ResourceModelRoot.init must finish before any UI stage, which asyncExec's
		// FIFO order guarantees.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {

				TestBot.INSTANCE.init();

				FontConfig.loadTizenFonts();

				splash.updateLoadingText("Reading data...", 10);

				splash.updateLoadingText("Preparing resources...", 20);

				ResourceModelRoot.init();
			}
		});

		// Order is important
		// First initialize the resource model root, then the UI parts
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				splash.updateLoadingText("Initializing UI...", 30);
				UI.initFirst(mainShell);
			}

		});


		// Each UI stage is a separate runnable, so the stages run one at a time in submission
		// order.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				UI.initEditor(mainShell);
			}
		});


		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				UI.initProperties(mainShell);
			}
		});


		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				UI.initLast(mainShell);
			}
		});



		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				// Last startup stage: installs the global filters, applies fullscreen, opens the
				// main shell and disposes the splash, which ends the first loop.
				splash.updateLoadingText("Showing windows...", 90);

				Key.init();
				display.addFilter(SWT.MouseDown, new Listener() {
					@Override
					public void handleEvent(Event e) {
						// Every mouse down fires MOUSE_CLICKED with the clicked widget as the old
						// value.
						EventManager.INSTANCE.firePropertyChange("MOUSE_CLICKED", e.widget, null);

						// Recorder codes are 1 key down, 2 key up, 3 mouse down, 4 mouse up.
						if ( TestBot.INSTANCE.isRecording() )
							TestBot.INSTANCE.record( 3, e );
					}
				});
				display.addFilter(SWT.MouseUp, new Listener() {
					@Override
					public void handleEvent(Event e) {
						if ( TestBot.INSTANCE.isRecording() )
							TestBot.INSTANCE.record( 4, e );
					}
				});

				// KEY DOWN
				display.addFilter(SWT.KeyDown, new Listener() {
					public void handleEvent(Event e) {
						if (e.keyCode == SWT.ESC) {
							EventManager.INSTANCE.firePropertyChange("esc.down", null, null);
						}

						// Ctrl+T runs the test handler; Key.ctrl is the modifier state kept by
						// Key, initialized just above.
						if (Key.ctrl && e.keyCode == 't') {
							try {
								new TestHandler().execute(null);
							} catch (ExecutionException e1) {
								e1.printStackTrace();
							}
						}

						if ( TestBot.INSTANCE.isRecording() )
							TestBot.INSTANCE.record( 1, e );
					}
				});

				// KEY UP
				display.addFilter(SWT.KeyUp, new Listener() {
					public void handleEvent(Event e) {
						if ( TestBot.INSTANCE.isRecording() )
							TestBot.INSTANCE.record( 2, e );
					}
				});

				// After the recording filters, so a shortcut that opens a dialog is recorded
				// before what is done in the dialog.
				ApplicationAcceleratorManager.init();

				// A remembered combo wins first, then input-line mode swallows the event, and
				// otherwise only wheel events on a Shell are broadcast.
				display.addFilter(SWT.MouseVerticalWheel, new Listener() {
					public void handleEvent(Event e) {
						if (activeCombo != null) {
							e.widget = activeCombo;
							activeCombo.setFocus();
							EventManager.INSTANCE.firePropertyChange("MOUSE_SCROLLED", e , null);
							return;
						}
						
						if (inInputLine)
							return;
						
						if (e.widget instanceof Shell)
							EventManager.INSTANCE.firePropertyChange("MOUSE_SCROLLED", e , null);
					}
				});


				if (Config.INSTANCE.windowFullscreen) {
					mainShell.setFullScreen(true);
					// Fullscreen takes the whole display's bounds, not the saved window bounds.
					mainShell.setShellBounds(getDisplay().getBounds());
				}

				splash.updateLoadingText("Showing windows...", 100);

				mainShell.open();

				splash.dispose();

			}
		});



		// WAITING FOR INIT FINISHED

		while (!splashShell.isDisposed()) {
			boolean ret;
			try {
				// An exception thrown while dispatching is printed and counted as handled, so the
				// loop keeps pumping instead of sleeping or dying.
				ret = display.readAndDispatch();
			} catch (Exception e) {
				e.printStackTrace();
				ret = true;
			}
			if (!ret) { // Blocks and waits for next event received from OS.
				// Events are like mouse events and keyboard events etc.
				display.sleep();
			}
		}



		// Queued only after the splash is gone, so update checks, project loading and release
		// notes run with the main window visible.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {

				UpdateChecker.checkUpdate();

				// The font-load check is skipped whenever the OS name contains "Windows".
				if (!System.getProperty("os.name").contains("Windows")) {
					new UpdateChecker().checkFontload();
				}		
				
				String[] args = Platform.getCommandLineArgs();
				if (args.length >= 1) {
					
					// Only the first argument is examined; "-autotest=start" marks a CI run, which
					// skips project restore and release notes.
					if (args[0].equals("-autotest=start")) {
						TestBot.INSTANCE.setCIStatus(true);
						
						try {
							new TestHandler().execute(null);
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}						
					} else if (args[0].toLowerCase().endsWith(".gwd")) {
						// Exported project.
						File file = new File(args[0]);
						if (file.exists()) {
							associatedFile = args[0];

							LOGGER.info("Import associated file : " + associatedFile);

							String path = Path.getParentPath(associatedFile) + File.separator;
							// For "/home/u/demo.gwd", path becomes the parent path plus a
							// separator and name becomes "demo".
							String name = associatedFile.substring(associatedFile.lastIndexOf(File.separator) + 1, associatedFile.length()).replace(".gwd", "");
							(new ImportProjectHandler(path, name)).execute(null);
						}
					} 
				}
				
				// The previous project is restored only outside CI and when no file was passed.
				if (!TestBot.INSTANCE.getCIStatus() && associatedFile == null) {
					try {
						Project.createProject().restoreProject();
					} catch (ExecutionException e) {
						// Only this exact message gets a user-visible warning; other failures are
						// just printed.
						if (e.getMessage().equals("Band or Rectengale type device")) {
							MessagePopup.openWarning(PropertyManager.getString("file_not_supported"));
						}

						e.printStackTrace();
					}
				}

				if (Project.getCurrent() == null && associatedFile == null) {

					// "general.last.project.open" reopens the first recent project,
					// "general.no.project" does nothing, and any other value starts a new project.
					String value = Config.INSTANCE.getPreferenceStore().getString("general.on.launch");

					if (value.equals("general.last.project.open")) {

						List<ProjectInfo> recentProjects = Config.INSTANCE.getRecentProjects();
						if (recentProjects != null && recentProjects.size() > 0 ) {
							ProjectInfo last = recentProjects.get(0);

							try {
								(new RecentProjectHandler(last.path, last.name)).execute(null);
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					} else if (!value.equals("general.no.project")) {
						Action.NEW_PROJECT.execute();
					}
				}
				UI.getInstance().editor.eventFilter.setBounds(UI.getInstance().editor.eventFilter.getBounds());
				// Release notes are offered only outside CI runs.
				if (!TestBot.INSTANCE.getCIStatus())
					executeReleaseNotes();

				mainShell.setCursor(C.NORMAL_CURSOR);
			}
		});
		// Main event and wait loop

		while (!mainShell.isDisposed()) {
			boolean ret;
			try {
				ret = display.readAndDispatch();
			} catch (Exception e) {
				e.printStackTrace();
				ret = true;
			}
			if (!ret) { // Blocks and waits for next event received from OS.
				// Events are like mouse events and keyboard events etc.
				display.sleep();
			}
		}

		// Reached after the main shell is disposed; disposing the display frees all remaining SWT
		// resources.
		display.dispose();

		return IApplication.EXIT_OK;
	}

	/**
	 * Reads major and minor from java.version: "1.7.0_80" gives 1.7 and is refused, "1.8.0_202"
	 * passes, and "11.0.2" gives major 11 and passes.
	 */
	private boolean checkJavaVersion() {
		String javaVersion = System.getProperty("java.version");
		String[] fragments = javaVersion.split("\\.");
		try {
			int majorVers = Integer.parseInt(fragments[0]);
			int minorVers = (fragments.length > 1 ? Integer.parseInt(fragments[1]) : 0);
			if (majorVers < 1 || (majorVers == 1 && minorVers < 8)) {
				MessageBox warning = new MessageBox(mainShell, SWT.OK);
				warning.setText("Check java version");
				warning.setMessage("Java version above 1.8 is required.");
				warning.open();
				LOGGER.error(String.format("Java version above 1.8 is required (%s)", javaVersion));				
				new Exception(String.format("Java version above 1.8 is required (%s)", javaVersion)).printStackTrace();
				return false;
			}
		} catch (NumberFormatException e) {
			// A version string that doesn't parse is treated as acceptable.
			e.printStackTrace();
		}
		return true;
	}

	public static MainShellBasic getMainShell() {
		return mainShell;
	}

	public static Rectangle getMainShellBounds() {
		// On Mac the client area is returned, elsewhere the full window bounds.
		return (isMacOS()) ? mainShell.getClientArea() : mainShell.getBounds();
	}

	public static void setMainShellBounds(int x, int y, int width, int height) {
		mainShell.setShellBounds(x, y, width, height);
	}

	public static void setMainShellBounds(Rectangle rect) {
		setMainShellBounds(rect.x, rect.y, rect.width, rect.height);
	}

	public static void setMainShellLocation(int x, int y) {
		// Moves the window while keeping its current width and height.
		setMainShellBounds(x, y, mainShell.getBounds().width, mainShell.getBounds().height);
	}

	@Override
	public void stop() {
		// Note: Not used.
	}

	public static Display getDisplay() {
		return display;
	}
	
	public static boolean isMacOS() {
		return OSX;
	}

	private void executeReleaseNotes() {
		Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
		// The flag lives under a node named after the bundle version, so each new version shows
		// its notes once.
		Preferences node = preferences.node( "ShowReleaseNotes" + VersionControl.getBundleNumbericVersion() );
		boolean notShowAgain =  Boolean.parseBoolean( node.get( "notShowAgain", "false" ) );
			
		if ( !notShowAgain ) {
			// Stored and flushed before the dialog is built, so a failed read still counts as
			// shown for this version.
			node.put("notShowAgain", "true");
			
            
            try {
                preferences.flush();
            } catch (BackingStoreException e1) {                
                e1.printStackTrace();
            }
			final int WIDTH = 800;
			final int HEIGHT = 700;

			releaseNotesShell = new Shell(mainShell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
			releaseNotesShell.setText("Release Notes");

			// Centers the 800x700 dialog on the main shell; for a 1600x1000 shell at (100,50) it
			// lands at (500,200).
			int newProjectX = mainShell.getBounds().width/2 - WIDTH/2;
			int newProjectY = mainShell.getBounds().height/2 - HEIGHT/2;

			final StyledText viewer = new StyledText(releaseNotesShell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);

			releaseNotesShell.setBounds(newProjectX + mainShell.getBounds().x, newProjectY + mainShell.getBounds().y, WIDTH, HEIGHT);

			releaseNotesShell.addListener(SWT.Resize, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// On resize the viewer fills the shell, less 15 px in width and 40 px in
					// height for the trim.
					viewer.setBounds(0, 0, releaseNotesShell.getBounds().width - 15, releaseNotesShell.getBounds().height - 40);
				}
			});

			viewer.setEditable(false);
			viewer.setBounds(0, 0, WIDTH - 15, HEIGHT - 40);

			String textString = null;
			File file = new File(Path.RESOURCES_ROOT + "ReleaseNotes.txt");

			try {
				FileInputStream stream = new FileInputStream(file.getPath());
				try {

					Reader in = new BufferedReader(new InputStreamReader(stream));
					char[] readBuffer = new char[2048];
					// The file length is only a capacity hint; the loop grows the buffer as
					// needed.
					StringBuffer buffer = new StringBuffer( (int) file.length() );
					int n;

					// Copies 2048-char chunks until read stops returning a positive count at end
					// of stream.
					while ( (n = in.read(readBuffer)) > 0 ) {
						buffer.append(readBuffer, 0, n);
					}	
					textString = buffer.toString().toString();
					stream.close();
					
				} catch (IOException e) {
					e.printStackTrace();
					stream.close();
					// A read error returns before the dialog opens, and the shell is never shown.
					return;
				}				
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			viewer.setText(textString);
			releaseNotesShell.open();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only SHELL_RESIZING events arrive here, and all of them are passed on to the main shell.
		mainShell.propertyChange( evt );
	}

	private static MultiStatus createMultiStatus(String msg, Throwable t) {

		List<Status> childStatuses = new ArrayList<>();
		// Each child status is one frame of the current thread's stack at the moment of the call.
		StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();

		for (StackTraceElement stackTrace : stackTraces) {
			Status status = new Status(IStatus.ERROR, "com.samsung.gwd", stackTrace.toString());
			childStatuses.add(status);
		}

		MultiStatus ms = new MultiStatus("com.samsung.gwd", IStatus.ERROR, childStatuses.toArray(new Status[] {}), t.toString(), t);
		return ms;
	}

	public static void error(Exception e) {
		// Opens over whichever shell is active at the time the error is reported.
		ErrorDialog.openError(display.getActiveShell(), "Error", null, createMultiStatus(e.getLocalizedMessage(), e));
	}

	public static void setActiveCombo(Shell cmbShell) {
		activeCombo = cmbShell;
	}
}
