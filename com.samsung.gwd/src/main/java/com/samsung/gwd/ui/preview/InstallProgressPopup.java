/*
 * Tracks the progress of a push by adding up the byte counts reported through
 * ISyncProgressMonitor. Each advance converts the running total into a percentage and passes it to
 * a single ChangedListener, while messages and subtask names go only to the debug log.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.ui.customcontrols.ChangedListener;
import com.samsung.gwd.ui.popup.ProgressBarPopup;

import org.eclipse.swt.widgets.Shell;
import org.ixvanix.sdblib.service.ISyncProgressMonitor;

public class InstallProgressPopup extends ProgressBarPopup implements ISyncProgressMonitor {

	private long pushTotalSize;
	private long pushedSize;
	ChangedListener listener;

	public InstallProgressPopup(Shell parent, String title) {
		super(parent, title, true);
	}

	@Override
	public void printLog(String message) {
		Application.LOGGER.debug(message);
	}
	
	public void addChangedListener(ChangedListener listener) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.listener = listener;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void start(long totalWork) {
		// A total of -1 leaves the pushed count as it is, so progress keeps adding up across that
		// start call.
		if( totalWork != -1) {
			this.pushedSize = 0;
		}
		this.pushTotalSize = totalWork;
	}

	@Override
	public void startSubTask(String name) {
		Application.LOGGER.debug("push subtask : " + name);
	}

	@Override
	public void advance(long work) {
		pushedSize += work;
		
		if( listener != null) {
			// The percentage is the integer pushed * 100 / total; for example, 250 of 1000 bytes
			// gives 25.
			listener.changed((pushedSize*100L)/pushTotalSize);
		}
	}

	@Override
	public long getWorked() {
		// These report zero regardless of how much has been pushed; the progress value lives only
		// in pushedSize and pushTotalSize.
		return 0;
	}

	@Override
	public long getTotal() {
		return 0;
	}

	@Override
	public void stop() {
	}
}
