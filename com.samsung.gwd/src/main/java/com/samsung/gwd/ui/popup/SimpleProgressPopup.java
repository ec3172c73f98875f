/*
 * Runs a queued list of steps inside a system-modal popup, showing each step's text next to a
 * looping animation while the UI thread keeps dispatching events. Callers add items, may call
 * setTitle and setCheckpoint, and then call open(), which builds the shell and runs the items in
 * order. Each item's handler runs on its own worker thread. A wrapper thread joins that worker and
 * then sets the volatile finished flag, which the UI-thread loop in open() polls. When the run
 * ends, open() disposes the shell and runs the complete handler, then returns whether the close
 * button interrupted the run.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Animation;
import com.samsung.gwd.ui.customcontrols.CommonTitleBar;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SimpleProgressPopup {
	/**
	 * Set as the shell's data, so other code can recognize a shell that belongs to this popup.
	 */
	public static final String SHELL_DATA_MAGIC = "ProgressPopup";
	public static final int POPUP_WIDTH = 330;

	public static final int NONE = 0;
	/** The Title Bar style bit */
	public static final int CLOSE = 64;

	private Shell parent;
	private Shell shell;
	private int style = NONE;
	private String title = PropertyManager.getString("progress");

	private Animation animation;
	Label progressLabel;

	/**
	 * Volatile because the wrapper thread writes it and the UI-thread loop in open() reads it.
	 */
	private volatile boolean finished = false;
	/**
	 * Set by the close button or by an interrupted join, and checked before and after each item;
	 * open() returns false when it is set.
	 */
	private boolean interrupted = false;
	/**
	 * When true, open() reports a test checkpoint after the shell is disposed.
	 */
	private boolean checkpoint = true;

	private List<Item> items = new ArrayList<Item>();

	/**
	 * Only the value from the last add() call is kept; the two-argument add resets it to null.
	 */
	private AbstractHandler completeHandler;

	public SimpleProgressPopup(Shell parent) {
		this(parent, NONE);
	}

	public SimpleProgressPopup(Shell parent, int style) {
		this.parent = parent;
		this.style = style;
	}

	/**
	 * On OSX the caller's style bits go to the native shell, which also shows the title; elsewhere
	 * the shell gets only SYSTEM_MODAL, and the style drives the custom title bar instead.
	 */
	private void createPopupView() {
		int shellStyle;
		if (Application.OSX) {
			shellStyle = SWT.SYSTEM_MODAL | style;
		} else {
			shellStyle = SWT.SYSTEM_MODAL;
		}

		shell = new Shell(parent, shellStyle);
		shell.setData(SHELL_DATA_MAGIC);
		RowLayout shellLayout = PopupUtils.getRowLayout(SWT.VERTICAL);
		shellLayout.center = true;
		shellLayout.fill = true;
		shell.setLayout(shellLayout);
		createTitleBar();
		createContentsView();

		// The registered handler does nothing, so Alt+F4 on this shell triggers no action.
		OsWindows.INSTANCE.setAltF4Handler(shell, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// nothing to do
				return null;
			}
		});
	}

	private void createTitleBar() {
		if (!Application.OSX) {
			CommonTitleBar titleBar = new CommonTitleBar(shell, this.style);
			titleBar.setSize(POPUP_WIDTH, 30);
			titleBar.setBackground(C.clr.POPUP_TITLE_BG_BG);
			titleBar.setForeground(C.clr.POPUP_TITLE_FG);

			// A close button exists only on non-OSX platforms and only when the CLOSE bit is set.
			if (Util.containsStyle(style, CLOSE)) {
				titleBar.setCloseButtonImage(RM.getPluginImage("btn_certification_close_nor.png"),
						RM.getPluginImage("btn_certification_close_focus.png"),
						RM.getPluginImage("btn_certification_close_press.png"));

				titleBar.setCloseHandler(new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						// The shell is hidden rather than disposed, so the shell and label stay
						// valid while the current handler finishes; open() disposes the shell
						// afterwards.
						shell.setVisible(false);
						interrupted = true;
						return null;
					}
				});
			}

			// Fixes the layout size to the 330 by 30 set above, so the row layout does not resize
			// the bar.
			titleBar.setLayoutData(new RowData(titleBar.getSize()));
			titleBar.setText(this.title);
		} else {
			shell.setText(this.title);
		}
	}

	private void createContentsView() {
		Composite contentsView = new Composite(shell, SWT.NONE);
		contentsView.setBackground(C.clr.POPUP_DIALOG_AREA_BG);
		contentsView.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout contentsLayout = PopupUtils.getRowLayout(SWT.HORIZONTAL, 10, 10, 10, 10, 20);
		contentsLayout.center = true;
		contentsView.setLayout(contentsLayout);

		createAnimationView(contentsView);

		progressLabel = new Label(contentsView, SWT.NONE);
		progressLabel.setFont(C.font.DEFAULT_12_REGULAR);
		progressLabel.setForeground(C.clr.POPUP_DIALOG_AREA_FG);
		RowData labelRowData = new RowData();
		// The fixed width keeps long step texts from widening the popup.
		labelRowData.width = 220;
		progressLabel.setLayoutData(labelRowData);

	}

	private void createAnimationView(Composite parent) {
		animation = new Animation(parent, SWT.NONE);
		animation.setSize(70, 70);
		animation.addImage(RM.getPluginImage("img_loading_01.png"));
		animation.addImage(RM.getPluginImage("img_loading_02.png"));
		animation.addImage(RM.getPluginImage("img_loading_03.png"));
		animation.addImage(RM.getPluginImage("img_loading_04.png"));
		animation.addImage(RM.getPluginImage("img_loading_05.png"));
		animation.addImage(RM.getPluginImage("img_loading_06.png"));
		animation.addImage(RM.getPluginImage("img_loading_07.png"));
		animation.addImage(RM.getPluginImage("img_loading_08.png"));
		animation.addImage(RM.getPluginImage("img_loading_09.png"));
		animation.addImage(RM.getPluginImage("img_loading_10.png"));
		animation.addImage(RM.getPluginImage("img_loading_11.png"));
		animation.addImage(RM.getPluginImage("img_loading_12.png"));

		animation.setLayoutData(new RowData(animation.getSize()));
	}

	/**
	 * Takes effect only if called before open(), because the title is read only while the title
	 * bar is built.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void add(String text, AbstractHandler handler) {
		add(text, handler, null);
	}

	/**
	 * Each call appends one item, and items run in insertion order.
	 */
	public void add(String text, AbstractHandler handler, AbstractHandler completeHandler) {
		items.add(new Item(text, handler));
		this.completeHandler = completeHandler;
	}

	Thread thread = new Thread(new Runnable() {
		public void run() {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}
	});

	/**
	 * Blocks the caller until every item has run or the close button interrupts the run.
	 */
	public boolean open() {
		createPopupView();
		shell.pack();
		shell.setLocation(PopupUtils.getInitialLocation(Application.getMainShell(), shell));
		// Vetoes the Escape traversal so that Escape cannot close the modal shell during a run.
		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});
		shell.open();

		animation.play(15);

		// Reset here so that a flag left over from an earlier run does not cancel this one.
		interrupted = false;

		for (final Item item : items) {

			finished = false;

			if (interrupted) {
				break;
			}

			progressLabel.setText(item.text);

			final Thread innerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The event's trigger is the item's position; for example, the second
						// added item receives Integer 1.
						ExecutionEvent event = new ExecutionEvent(null, new HashMap(), null,
								items.indexOf(item));
						item.handler.execute(event);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			});

			// Joining on this wrapper instead of the UI thread lets the UI loop below keep
			// repainting the animation and label. A handler that throws a runtime exception still
			// ends the worker, so the join returns and finished is still set.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					innerThread.start();
					try {
						innerThread.join();
					} catch (InterruptedException e) {
						interrupted = true;
					}

					finished = true;
				}
			});

			try {
				thread.start();

				// Sleeps when no event is pending until the next event wakes the display.
				while (finished == false) {
					if (Application.getDisplay().readAndDispatch() == false) {
						Application.getDisplay().sleep();
					}
				}

				thread.join();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (interrupted) {
				break;
			}
		}

		// The complete handler runs after disposal, with a null event, whether or not the run was
		// interrupted.
		animation.stop();
		shell.dispose();

		if (completeHandler != null) {
			try {
				completeHandler.execute(null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}

		if (checkpoint) {
			TestBot.INSTANCE.checkpoint("checkpoint.progress.popup.close");
		}

		// Returns true only when every item ran without interruption.
		if (interrupted) {
			return false;
		} else {
			return true;
		}
	}

	private class Item {
		String text;
		AbstractHandler handler;

		public Item(String text, AbstractHandler handler) {
			this.text = text;
			this.handler = handler;
		}
	}

	/**
	 * Returns null before open() and a disposed shell after open() returns.
	 */
	public Shell getShell() {
		return shell;
	}

	public int getItemCount() {
		return items.size();
	}

	public void setCheckpoint(boolean enable) {
		this.checkpoint = enable;
	}
}
