/*
 * Stand-in for the device bridge library's push progress monitor.
 */
package org.ixvanix.sdblib.service;

public interface ISyncProgressMonitor {
	void start(long totalWork);

	void stop();

	boolean isCanceled();

	void startSubTask(String name);

	void advance(long work);

	long getWorked();

	long getTotal();

	void printLog(String message);
}
