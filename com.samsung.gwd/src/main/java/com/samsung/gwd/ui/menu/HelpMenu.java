/*
 * Help menu with four web links, a language submenu, open-source licenses and about. Each link
 * item is backed by a HelpLaunchHandler that holds a URL read from PropertyManager when the class
 * initializes. Selecting a link passes that URL to SWT's Program.launch, which opens it with the
 * system's associated program.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Decorations;

public class HelpMenu extends CMenu {
    /**
     * Each URL is resolved once, at class initialization, not on each menu show.
     */
    private static final String COMM_URL = PropertyManager.getString("community_link");
    private static final String TUTORIAL_URL = PropertyManager.getString("tutorial_link");
    private static final String PROM_URL = PropertyManager.getString("promote_link");
	private static final String STORE_ASSET_CREATOR_URL = PropertyManager.getString("store_asset_creator_link"); 

    public HelpMenu(final Decorations parent, final int style, final String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        // The link labels are fixed English strings, while the URLs come from properties.
        createPushMenuItem(this, "Community", new HelpLaunchHandler(COMM_URL));
        createPushMenuItem(this, "Tutorial", new HelpLaunchHandler(TUTORIAL_URL));
        createPushMenuItem(this, "Promote", new HelpLaunchHandler(PROM_URL));
        createPushMenuItem(this, "Store Asset Creator", new HelpLaunchHandler(STORE_ASSET_CREATOR_URL)); 

        // A new language submenu is created on every show, with a fixed label.
        createDropDownMenuItem(new HelpLanguageMenu(this.getShell(), SWT.DROP_DOWN, "Language"));
        createPushMenuItem(this, Action.OPEN_SOURCE_LICENSES);
        createPushMenuItem(this, Action.ABOUT);
    }

    /**
     * Inner (non-static) class. The URL is fixed at construction, and the event argument, which is
     * null when called from CMenu, is ignored.
     */
    class HelpLaunchHandler extends AbstractHandler {
        private String url;

        public HelpLaunchHandler(String url) {
            this.url = url;
        }

        @Override
        public Object execute(ExecutionEvent event) throws ExecutionException {
            // The boolean result of launch is not checked, and execute always returns null.
            Program.launch(url);
            return null;
        }

    }
}
