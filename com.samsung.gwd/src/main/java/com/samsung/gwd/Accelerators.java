/*
 * Defines keyboard accelerators as int values that OR SWT modifier bits with a key code, and turns
 * any such value into display text for menus. translate masks the value into modifier and key
 * parts, then builds the label from symbols on macOS or from "Shift+"-style words elsewhere.
 */
package com.samsung.gwd;

import com.samsung.gwd.utils.Key;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

public class Accelerators {
	
	/**
	 * A zero accelerator yields an empty label. On a platform other than macOS, SWT.SHIFT |
	 * SWT.CTRL | 's' becomes "Shift+Ctrl+" plus "S", so "Shift+Ctrl+S".
	 */
	public static String translate(int accelerator) {
		if (accelerator == 0)
			return "";

		int modifier = accelerator & SWT.MODIFIER_MASK;
		int keyCode = accelerator & SWT.KEY_MASK;
		String s = "";

		// Mac symbols are joined with no separator in the order Shift, Option, Command, and the
		// CTRL bit adds nothing here. Backspace returns early with its own glyph.
		if (Application.isMacOS()) {
			if ((modifier & SWT.SHIFT) != 0)
				s += "⇧"; //$NON-NLS-1$
			if ((modifier & SWT.ALT) != 0)
				s += "⌥"; //$NON-NLS-1$
			if ((modifier & SWT.COMMAND) != 0)
				s += "⌘"; //$NON-NLS-1$
			if (keyCode == SWT.BS)
				return s + "⌫"; //$NON-NLS-1$
		} else {
			// Modifier words always appear in the order Shift, Ctrl, Alt, whatever order the bits
			// were ORed in. Delete returns early as a spelled-out word instead of going through
			// the JFace lookup.
			if ((modifier & SWT.SHIFT) != 0)
				s += "Shift+"; //$NON-NLS-1$
			if ((modifier & SWT.CTRL) != 0)
				s += "Ctrl+"; //$NON-NLS-1$
			if ((modifier & SWT.ALT) != 0)
				s += "Alt+"; //$NON-NLS-1$
			if (keyCode == SWT.DEL)
				return s + "Delete";
		}

		// Upper-casing makes a letter key such as 'n' show as "N".
		s += Action.findKeyString(keyCode).toUpperCase();

		return s;
	}
	
	// *****************************************************
	// Menubar Accelerators
	// *****************************************************
	public static final int NEW = Key.CONTROL | 'n';
	/**
	 * Each constant has the same modifier-plus-key form that translate decodes.
	 */
	public static final int OPEN = Key.CONTROL | 'o';
	public static final int SAVE = Key.CONTROL | 's';
	public static final int SAVE_AS = SWT.SHIFT | Key.CONTROL | 's';
	public static final int QUIT = Key.CONTROL | 'w';
	
	public static final int COPY = Key.CONTROL | 'c';
	public static final int CUT = Key.CONTROL | 'x';
	public static final int PASTE = Key.CONTROL | 'v';
	public static final int DELETE = Key.DELETE;
	public static final int UNDO = Key.CONTROL | 'z';
	public static final int REDO = Key.CONTROL | 'y';
	
	public static final int GROUP = Key.CONTROL | 'g';
	public static final int UNGROUP = SWT.SHIFT | Key.CONTROL | 'g';
	public static final int STYLE_COPY = SWT.SHIFT | Key.CONTROL | 'c';
	public static final int STYLE_PASTE = SWT.SHIFT | Key.CONTROL | 'v';
	public static final int SELECT_ALL = Key.CONTROL | 'a';
	public static final int MOVE_UP = SWT.ARROW_UP;
	public static final int MOVE_DOWN = SWT.ARROW_DOWN;
	public static final int MOVE_LEFT = SWT.ARROW_LEFT;
	public static final int MOVE_RIGHT = SWT.ARROW_RIGHT;

	public static final int BIG_MOVE_UP = SWT.ARROW_UP | SWT.SHIFT;
	public static final int BIG_MOVE_DOWN = SWT.ARROW_DOWN | SWT.SHIFT;
	public static final int BIG_MOVE_LEFT = SWT.ARROW_LEFT | SWT.SHIFT;
	public static final int BIG_MOVE_RIGHT = SWT.ARROW_RIGHT | SWT.SHIFT;
	
	public static final int SHOW_FRAME = SWT.F6;
	/**
	 * Has the same value as DELETE.
	 */
	public static final int HIDE_FRAME = Key.DELETE;

	public static final int LOCK = Key.CONTROL | 'l';

	/**
	 * Function keys carry no modifier, so translate shows only the key name.
	 */
	public static final int RUN = SWT.F8;
	public static final int RUN_ON_DEVICE = SWT.F9;
	
	public static final int BUILD = SWT.F10;
	
	public static final int SHOW_PIVOT = Key.CONTROL | 'p';
	
	public static final int ZOOM_IN = Key.CONTROL | '=';
	/**
	 * The _N variants use the keypad key code, so the same modifier combined with the numeric
	 * keypad key gives a second value next to the main-keyboard one.
	 */
	public static final int ZOOM_IN_N = Key.CONTROL | SWT.KEYPAD_ADD;
	public static final int ZOOM_OUT = Key.CONTROL | '-';
	public static final int ZOOM_OUT_N = Key.CONTROL | SWT.KEYPAD_SUBTRACT;
	public static final int FIT_IN_WINDOW = Key.CONTROL | '0';
	public static final int FIT_IN_WINDOW_N = Key.CONTROL | SWT.KEYPAD_0;
	public static final int ACTUAL_SIZE = Key.CONTROL | '1';
	public static final int ACTUAL_SIZE_N = Key.CONTROL | SWT.KEYPAD_1;
	// *****************************************************
	// Z-order
	// *****************************************************	
	public static final int SEND_BACKWARD = Key.CONTROL | '[';
	public static final int BRING_FORWARD = Key.CONTROL | ']';
	/**
	 * Adding Shift to the bracket keys gives the send-to-back and bring-to-front forms of the
	 * single-step moves.
	 */
	public static final int SEND_TO_BACK = SWT.SHIFT | Key.CONTROL | '[';
	public static final int BRING_TO_FRONT = SWT.SHIFT | Key.CONTROL | ']';
	
	// *****************************************************
	// Alignment
	// *****************************************************	
	public static final int ALIGN_CENTER = Key.CONTROL | 'e';

	// ****************************************************
	// Always Accessible Keys
	// ****************************************************
	public static final int SHIFT_MOVE_UP = SWT.ARROW_UP | SWT.SHIFT;
	/**
	 * These values are equal to the BIG_MOVE ones above.
	 */
	public static final int SHIFT_MOVE_DOWN = SWT.ARROW_DOWN | SWT.SHIFT;
	public static final int SHIFT_MOVE_LEFT = SWT.ARROW_LEFT | SWT.SHIFT;
	public static final int SHIFT_MOVE_RIGHT = SWT.ARROW_RIGHT | SWT.SHIFT;



}
