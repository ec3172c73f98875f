package com.samsung.gwd.utils;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;

/**
 * Runs a handler from a widget or key listener. Handlers always receive a null event, and a
 * failure is logged instead of being thrown back into the listener.
 */
public class EasyExecute {

	static Logger logger = Logger.getLogger(EasyExecute.class);

	public static Object execute(IHandler handler) {
		try {
			return handler.execute(null);
		} catch (ExecutionException e) {
			logger.error("handler failed: " + handler.getClass().getName(), e);
			return null;
		}
	}
}
