/*
 * Adapts the sdblib sync progress monitor to a progress popup. start sets the expected total and
 * resets the counter, and advance adds up the work done and reports a whole-number percentage to
 * one ChangedListener. Messages are sent to the application debug log.
 */
package com.samsung.gwd.ui.popup;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.customcontrols.ChangedListener;

import org.eclipse.swt.widgets.Composite;
import org.ixvanix.sdblib.service.ISyncProgressMonitor;

public class CompositeSdbProgressPopup extends CompositeProgressPopup implements ISyncProgressMonitor {

	/**
	 * Work done so far and the expected total, both set by start.
	 */
	private long pushedSize, pushTotalSize;
	ChangedListener listener;


	
	public CompositeSdbProgressPopup(Composite parent, int style,
			String titleText) {
		super(parent, style, titleText);
	}

	public void addChangedListener(ChangedListener listener){
		// Only one listener is kept, so a later call replaces the earlier one.
		this.listener = listener;
	}
	
	@Override
	public void advance(long work) {
		this.pushedSize += work;

		// Integer percentage: with a total of 400 and 100 done, 100*100/400 gives 25. A zero total
		// skips the report so nothing is divided by zero.
		if(listener != null && pushTotalSize > 0) listener.changed((pushedSize * 100) / pushTotalSize);
	}

	@Override
	public long getTotal() {
		return 0;
	}

	@Override
	public long getWorked() {
		return 0;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void printLog(String message) {
		Application.LOGGER.debug(message);
	}

	@Override
	public void start(long total) {
		// A total of -1 leaves the counter and the total as they were.
		if(total != -1)pushedSize = 0;

		if(total != -1)pushTotalSize = total;

	}

	@Override
	public void startSubTask(String message) {
		Application.LOGGER.debug("push subtask : " + message);
	}

	@Override
	public void stop() {

	}

}
