/*
 * Shows a modal progress popup and runs its queued items one after another while a frame animation
 * loops. Items are queued with add before open; open centres the shell over the main shell, blocks
 * ESC, and runs each item's handler on a background thread while the UI thread keeps dispatching
 * events. When all items have run, or one was interrupted, the shell is disposed, the last run
 * item's finish handler runs on the UI thread and a test checkpoint is recorded. The shell is held
 * in a static field, so each new instance replaces the one getShell returns.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ProgressPopup {

	public enum Type{SIMPLE};

	public static final int WIDTH = 300;
	public static final int HEIGHT = 180;

	SimpleProgressPopup popup;
	
	private static Shell shell;
	
	volatile boolean finished = false;
	volatile boolean interrupted = false;
	
	List<Item> items = new ArrayList<Item>();
	
	String text = "Loading...";

	/**
	 * The shell is created here, not in open, so the static field points to it from construction
	 * on.
	 */
	public ProgressPopup(Shell _shell, Type type) {
		shell = new Shell(_shell, SWT.PRIMARY_MODAL);
		// Marks the shell as an open progress popup, as SimpleProgressPopup does.
		shell.setData("ProgressPopup");
		if (type == Type.SIMPLE){
			popup = new SimpleProgressPopup(shell, SWT.NONE);
		}
		
	}
	
	public ProgressPopup(Type type) {
		this(Application.getMainShell(), type);
	}
	
	public void setTitle(String text){
		popup.setTitle(text);
	}

	public void add(String text, AbstractHandler handler){
		items.add(new Item(text, handler, null));
	}

	/**
	 * The finish handler runs on the UI thread after the popup has closed, if this item is the
	 * last one that ran.
	 */
	public void add(String text, AbstractHandler handler, AbstractHandler finish){
		items.add(new Item(text, handler, finish));
	}
	
	public void setVisibleCancle(boolean visible){
		if(popup != null)
			popup.setVisibleCancle(visible);
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	/**
	 * Hides the close button, so the popup cannot be closed while its items run.
	 */
	public void removeClose(){
		setVisibleCancle(false);
	}
	
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {
			if (!Application.getDisplay().readAndDispatch()) {
				Application.getDisplay().sleep();
			}
		}
	});
	
	public boolean open(){
		
		Rectangle mainShellRect = Application.getMainShellBounds();
		// Centres the popup over the main shell: a main shell at x 100 and 1000 wide gives 100 +
		// 500 - 150 = 450.
		int x = mainShellRect.x + mainShellRect.width/2 - ProgressPopup.WIDTH/2;
		int y = mainShellRect.y + mainShellRect.height/2 - ProgressPopup.HEIGHT/2;
		if(y <0) y= 0;
		// The shell is 40 px lower than the 180 px popup it holds, so it is 140 px high.
		shell.setBounds(x, y, ProgressPopup.WIDTH, ProgressPopup.HEIGHT-40);
		
		// ESC must not close the popup
		shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
			        event.doit = false;
			    }
			}
		});
		
		shell.open();
		popup.animation.play(15);

		
		// Reset so that a popup opened a second time starts its queue afresh.
		interrupted = false;
		Item lastItem = null;
		for(final Item item : items){
			
			// Cleared for each item; the watcher thread sets it once the handler's thread has
			// ended.
			finished = false;
			if(interrupted) break;
			
			lastItem = item;
			// The handler finds its position in the queue as the event's application context.
			final ExecutionEvent event = new ExecutionEvent(null, Collections.EMPTY_MAP, null, items.indexOf(item));
			popup.setText(item.text);
			
			// The handler runs off the UI thread, so any widget access from it must go through the
			// Display. An ExecutionException is printed and counts as
			// finished, not as interrupted.
			final Thread innerThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						item.handler.execute(event);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			});
			
			// Watcher thread: it starts the handler's thread and waits for it. This way finished
			// is set whether the handler returns or throws.
			final Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					innerThread.start();
					try {
						innerThread.join();
					} catch (InterruptedException e1) {
						// Set only when the watcher's join is interrupted. The loop then stops
						// after this item, and open returns false.
						interrupted = true;
					}
					finished = true;
				}
			});
			
			// keep the UI responsive until the item has finished
			try {
				thread.start();
				// finished is volatile, so this loop sees the watcher's write. readAndDispatch
				// handles pending events; when there are none, sleep waits for the next one.
				while (!finished) {
					if (!Application.getDisplay().readAndDispatch()) {
						Application.getDisplay().sleep();
					}
				}
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(interrupted) break;
			
		}
		popup.animation.stop();
		shell.dispose();
		
		// Only the last item that ran gets its finish handler. If that item was interrupted, its
		// finish still runs.
		if(lastItem != null && lastItem.finish != null){
			try {
				// The finish handler gets the same queue position as its item's handler did.
				lastItem.finish.execute(new ExecutionEvent(null, Collections.EMPTY_MAP, null, items.indexOf(lastItem)));
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		TestBot.INSTANCE.checkpoint("checkpoint.progress.popup.close");
		
		// True only if no item was interrupted, that is, the whole queue ran.
		if(interrupted) return false;
		
		return true;
	}
	

	/**
	 * Popup body: the loading animation at the left and, beside it, the text of the running item.
	 */
	private class SimpleProgressPopup extends CompositeCommonPopup {

		Animation animation;
		CLabel lblText;
		public SimpleProgressPopup(Composite parent, int style) {
			super(parent, style);
			setBounds(0, 0, ProgressPopup.WIDTH, ProgressPopup.HEIGHT);
			
			//Animation Group
			animation = new Animation(compContent, SWT.NONE);
			animation.setBounds(16, 19, 70, 70);
			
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
			
			//Label : current item text
			lblText = new CLabel(compContent, SWT.NONE);
			lblText.setBounds(103, 47, 187, 20);
			lblText.setFont(C.font.DEFAULT_12_REGULAR);
			lblText.setForeground(RM.getColor(255, 255, 255));
		}
		
		public void setVisibleCancle(boolean visible){
			// Shows or hides the close label of the base popup.
			lblClose.setVisible(visible);
		}
		
		public void setText(String text){
			lblText.setText(text);
		}
	}
	
	/**
	 * Queue entry: the text shown while the item runs, the handler run off the UI thread, and an
	 * optional finish handler.
	 */
	private class Item{
		
		String text;
		AbstractHandler handler;

		AbstractHandler finish;

		public Item(String text, AbstractHandler handler, AbstractHandler finish) {
			this.text = text;
			this.handler = handler;
			this.finish = finish;
		}		

	}
	
	
	/**
	 * Returns the shell of the most recently constructed popup; open disposes it when the queue
	 * ends.
	 */
	public static Shell getShell(){
		return shell;
	}
	
}
