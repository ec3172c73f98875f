package com.samsung.gwd.test;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Replays input through Display.post, as if the user moved the mouse or typed, at display
 * coordinates. It may be called from any thread.
 */
public class TestInjector {
	private static final int[] MODIFIERS = { SWT.CTRL, SWT.SHIFT, SWT.ALT, SWT.COMMAND };

	private final Display display;

	public TestInjector(Display display) {
		this.display = display;
	}

	public void click(Point pt) throws ExecutionException {
		mouseDown(pt);
		mouseUp(pt);
	}

	public void mouseDown(Point pt) throws ExecutionException {
		mouseMove(pt);
		postMouse(SWT.MouseDown);
	}

	public void mouseUp(Point pt) throws ExecutionException {
		mouseMove(pt);
		postMouse(SWT.MouseUp);
	}

	private void mouseMove(Point pt) throws ExecutionException {
		Event event = new Event();
		event.type = SWT.MouseMove;
		event.x = pt.x;
		event.y = pt.y;
		post(event);
	}

	private void postMouse(int type) throws ExecutionException {
		Event event = new Event();
		event.type = type;
		event.button = 1;
		post(event);
	}

	/**
	 * Holds the modifiers of stateMask, then presses the character. A character of 0 posts
	 * nothing.
	 */
	public void keyDown(int stateMask, char character) throws ExecutionException {
		if (character == 0)
			return;
		for (int modifier : MODIFIERS) {
			if ((stateMask & modifier) != 0)
				postKey(SWT.KeyDown, modifier, (char) 0);
		}
		postCharacter(SWT.KeyDown, stateMask, character);
	}

	public void keyUp(int stateMask, char character) throws ExecutionException {
		if (character == 0)
			return;
		postCharacter(SWT.KeyUp, stateMask, character);
		for (int i = MODIFIERS.length - 1; i >= 0; i--) {
			if ((stateMask & MODIFIERS[i]) != 0)
				postKey(SWT.KeyUp, MODIFIERS[i], (char) 0);
		}
	}

	public void type(String text) throws ExecutionException {
		for (char c : text.toCharArray()) {
			keyDown(0, c);
			keyUp(0, c);
		}
	}

	/**
	 * Control keys go by key code; with Ctrl held, the control characters 1 to 26 that SWT
	 * reports stand for the letters a to z.
	 */
	private void postCharacter(int type, int stateMask, char c) throws ExecutionException {
		if ((stateMask & SWT.CTRL) != 0 && c >= 1 && c <= 26 && c != '\b' && c != '\t' && c != '\r')
			postKey(type, 0, (char) ('a' + c - 1));
		else if (c == '\r' || c == '\n')
			postKey(type, SWT.CR, (char) 0);
		else if (c == '\t')
			postKey(type, SWT.TAB, (char) 0);
		else if (c == '\b')
			postKey(type, SWT.BS, (char) 0);
		else if (c == SWT.ESC)
			postKey(type, SWT.ESC, (char) 0);
		else if (c == SWT.DEL)
			postKey(type, SWT.DEL, (char) 0);
		else
			postKey(type, 0, c);
	}

	private void postKey(int type, int keyCode, char character) throws ExecutionException {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.character = character;
		post(event);
	}

	private void post(Event event) throws ExecutionException {
		if (!display.post(event))
			throw new ExecutionException("event injection failed : " + event);
	}
}
