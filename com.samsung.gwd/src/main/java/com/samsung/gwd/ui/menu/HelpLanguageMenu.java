/*
 * Builds one check item per language from the shared Config singleton, so the menu and the rest of
 * the program read and write the same current language. Each item has its own handler.
 */
package com.samsung.gwd.ui.menu;

import com.samsung.gwd.Config;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Decorations;

/**
 * Lists the supported languages with the current one checked; choosing one makes it current.
 */
public class HelpLanguageMenu extends CMenu {

    public HelpLanguageMenu(Decorations parent, int style, String text) {
        super(parent, style, text);
    }

    @Override
    protected void createMenuItems() {
        // Items follow the order getSupportLanguages returns, and an empty list gives an empty
        // menu.
        for (final String language : Config.INSTANCE.getSupportLanguages()) {
            // Each handler captures its own final language, and the last argument sets whether
            // that item starts checked.
            createCheckMenuItem(this, language, new AbstractHandler() {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException {
                    Config.INSTANCE.setCurrentLanguage(language);
                    return null;
                }
            }, language.equals(Config.INSTANCE.getCurrentLanguage()));
        }
    }
}
