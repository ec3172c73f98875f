package com.samsung.gwd.test;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Replays input as if the user moved the mouse or typed, at display coordinates, through the
 * system's input queue (java.awt.Robot): on GTK, Display.post hands key events to no window and
 * adds a button to their state. It may be called from any thread.
 */
public class TestInjector {
	private static final int[] MODIFIERS = { SWT.CTRL, SWT.SHIFT, SWT.ALT, SWT.COMMAND };
	private static final int[] MODIFIER_KEYS = { KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_ALT, KeyEvent.VK_META };
	/** Characters typed with Shift on a US keyboard, and the keys they are on. */
	private static final String SHIFTED = "~!@#$%^&*()_+{}|:\"<>?";
	private static final String UNSHIFTED = "`1234567890-=[]\\;',./";

	private final Display display;
	private Robot robot;

	public TestInjector(Display display) {
		this.display = display;
	}

	public void click(Point pt) throws ExecutionException {
		mouseDown(pt);
		mouseUp(pt);
	}

	public void mouseDown(Point pt) throws ExecutionException {
		robot().mouseMove(pt.x, pt.y);
		activate();
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
	}

	public void mouseUp(Point pt) throws ExecutionException {
		robot().mouseMove(pt.x, pt.y);
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	/**
	 * A press without a window manager does not activate the window under the pointer, so the
	 * keys that follow would go to the window active before; that window is activated here.
	 */
	private void activate() {
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				Control control = display.getCursorControl();
				if (control != null && control.getShell() != display.getActiveShell())
					control.getShell().forceActive();
			}
		});
	}

	/**
	 * Holds the modifiers of stateMask, then presses the character. A character of 0 posts
	 * nothing.
	 */
	public void keyDown(int stateMask, char character) throws ExecutionException {
		if (character == 0)
			return;
		for (int i = 0; i < MODIFIERS.length; i++) {
			if ((stateMask & MODIFIERS[i]) != 0)
				robot().keyPress(MODIFIER_KEYS[i]);
		}
		robot().keyPress(toKey(stateMask, character));
	}

	/**
	 * Releases the character, then the modifiers of stateMask. A character of 0 is a modifier key
	 * released on its own: only the modifiers are released.
	 */
	public void keyUp(int stateMask, char character) throws ExecutionException {
		if (character != 0)
			robot().keyRelease(toKey(stateMask, character));
		for (int i = MODIFIERS.length - 1; i >= 0; i--) {
			if ((stateMask & MODIFIERS[i]) != 0)
				robot().keyRelease(MODIFIER_KEYS[i]);
		}
	}

	public void type(String text) throws ExecutionException {
		for (char c : text.toCharArray()) {
			int state = Character.isUpperCase(c) || SHIFTED.indexOf(c) >= 0 ? SWT.SHIFT : 0;
			keyDown(state, c);
			keyUp(state, c);
		}
	}

	/**
	 * Control keys go by key code; with Ctrl held, the control characters 1 to 26 that SWT
	 * reports stand for the letters a to z. A shifted symbol is the key it is on.
	 */
	private static int toKey(int stateMask, char c) throws ExecutionException {
		if ((stateMask & SWT.CTRL) != 0 && c >= 1 && c <= 26 && c != '\b' && c != '\t' && c != '\r')
			return KeyEvent.VK_A + c - 1;
		switch (c) {
		case '\r':
		case '\n':
			return KeyEvent.VK_ENTER;
		case '\t':
			return KeyEvent.VK_TAB;
		case '\b':
			return KeyEvent.VK_BACK_SPACE;
		case SWT.ESC:
			return KeyEvent.VK_ESCAPE;
		case SWT.DEL:
			return KeyEvent.VK_DELETE;
		}
		int shifted = SHIFTED.indexOf(c);
		int key = KeyEvent.getExtendedKeyCodeForChar(shifted >= 0 ? UNSHIFTED.charAt(shifted) : c);
		if (key == KeyEvent.VK_UNDEFINED)
			throw new ExecutionException("no key for character " + (int) c);
		return key;
	}

	private Robot robot() throws ExecutionException {
		if (robot == null) {
			try {
				robot = new Robot();
			} catch (AWTException | SecurityException e) {
				throw new ExecutionException("event injection failed : " + e.getMessage());
			}
		}
		return robot;
	}
}
