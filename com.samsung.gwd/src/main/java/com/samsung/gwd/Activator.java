package com.samsung.gwd;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator. It keeps the started plug-in, through which the bundle's own files are
 * reached.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.samsung.gwd";

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
