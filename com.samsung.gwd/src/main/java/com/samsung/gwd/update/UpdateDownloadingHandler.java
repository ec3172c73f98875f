package com.samsung.gwd.update;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Starts the download of the update package on its own thread. UpdateManager follows the thread
 * through its static progress fields and stops it with interuptThread.
 */
class UpdateDownloadingHandler extends AbstractHandler {
	private final UpdateDownloadingThread thread;

	UpdateDownloadingHandler(String address, String filename, boolean isEnableCert) {
		thread = new UpdateDownloadingThread(address, filename, isEnableCert);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		UpdateManager.isUpdateFinished = false;
		UpdateManager.isUpdateSuccess = false;
		thread.start();
		return null;
	}

	boolean isInterrupted() {
		return thread.isInterrupted();
	}

	void interuptThread() {
		thread.interrupt();
	}
}
