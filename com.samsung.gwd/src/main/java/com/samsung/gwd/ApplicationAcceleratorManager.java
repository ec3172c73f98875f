/*
 * Maps application-wide shortcut keys to command handlers and runs the matching handler from a
 * display-wide KeyDown filter. The single instance made by init adds itself as the filter and
 * fills the map from a fixed set of actions. Each key press is ignored while a shell other than
 * the main shell or the run-on-device shell is active. On Mac the key code is first remapped; then
 * stateMask | keyCode is looked up and the handler runs through EasyExecute.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.project.RunOnDeviceAction;
import com.samsung.gwd.utils.EasyExecute;

import java.util.HashMap;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Manager for every application-wide shortcut key.
 */
class ApplicationAcceleratorManager extends HashMap<Integer, AbstractHandler> implements Listener {

	private static final long serialVersionUID = 1L;

	private ApplicationAcceleratorManager() {
		// The filter is installed before registration; registering an accelerator a second time
		// replaces the earlier handler.
		Application.getMainShell().getDisplay().addFilter(SWT.KeyDown, this);
		register(Action.RUN_ON_DEVICE);
		register(Action.BUILD);
		register(Action.UNDO);
		register(Action.REDO);
		register(Action.NEW_PROJECT);
		register(Action.OPEN_PROJECT);
		register(Action.SAVE);
		register(Action.QUIT);
		register(Action.SAVE_AS);
	}

	/**
	 * Each call adds one more KeyDown filter, so a second call would run every matching handler
	 * twice.
	 */
	public static void init() {
		new ApplicationAcceleratorManager();
	}

	@Override
	public void handleEvent(Event event) {
		// A null active shell, with no window focused, still lets the shortcut through.
		if (Application.getDisplay().getActiveShell() != null && !Application.getDisplay().getActiveShell().equals(Application.getMainShell()) && !Application.getDisplay().getActiveShell().equals(RunOnDeviceAction.shell)) {
			return;
		}

		if( Application.isMacOS() ) {
			translate(event);
		}

		// Ctrl+S looks up SWT.CTRL | 's', so it matches only when an action's accelerator was
		// stored as the same combined value.
		AbstractHandler handler = get(event.stateMask | event.keyCode);

		if (handler != null) {
			EasyExecute.execute(handler);
		}
	}

	private void register(Action action) {
		this.put(Integer.valueOf(action.getAccelerator()), action.getHandler());
	}

	private AbstractHandler get(int accelerator) {
	  // An unregistered combination yields null, which handleEvent skips.
	  return this.getOrDefault(Integer.valueOf(accelerator), null);
 }

	// Maps Korean keyboard layout key codes to the Latin letters on the same keys
	private static void translate(Event event) {
		switch (event.keyCode) {
		case 12593:
			event.keyCode = 114;
			break;
		case 12596:
			event.keyCode = 115;
			break;
		case 12599:
			event.keyCode = 101;
			break;
		case 12601:
			event.keyCode = 102;
			break;
		case 12609:
			event.keyCode = 97;
			break;
		case 12610:
			event.keyCode = 113;
			break;
		case 12613:
			event.keyCode = 116;
			break;
		case 12615:
			event.keyCode = 100;
			break;
		case 12616:
			event.keyCode = 119;
			break;
		case 12618:
			event.keyCode = 99;
			break;
		case 12619:
			event.keyCode = 122;
			break;
		case 12620:
			event.keyCode = 120;
			break;
		case 12621:
			event.keyCode = 118;
			break;
		case 12622:
			event.keyCode = 103;
			break;
		case 12623:
			event.keyCode = 107;
			break;
		case 12624:
			event.keyCode = 111;
			break;
		case 12625:
			event.keyCode = 105;
			break;
		case 12627:
			event.keyCode = 106;
			break;
		case 12628:
			event.keyCode = 112;
			break;
		case 12629:
			event.keyCode = 117;
			break;
		case 12631:
			event.keyCode = 104;
			break;
		case 12635:
			event.keyCode = 121;
			break;
		case 12636:
			event.keyCode = 110;
			break;
		case 12640:
			event.keyCode = 98;
			break;
		case 12641:
			event.keyCode = 109;
			break;
		case 12643:
			event.keyCode = 108; 
			break;
		}
	}
}
