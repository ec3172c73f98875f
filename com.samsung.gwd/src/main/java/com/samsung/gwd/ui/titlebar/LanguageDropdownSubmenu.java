/*
 * Builds one checkable row per language that Config supports. Choosing a row sets the current
 * language, and updateItems ticks the row whose text equals the current language.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.Config;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Composite;

/**
 * Help submenu listing the supported languages; the current one is checked.
 */
class LanguageDropdownSubmenu extends AbstractDropdownMenu {

	/**
	 * Holds the rows in the order the languages were listed, so updateItems can revisit each one.
	 */
	private final List<DropdownMenuItem4> languageItems = new ArrayList<DropdownMenuItem4>();

	public LanguageDropdownSubmenu(Composite parent, int style) {
		super(parent, style);
		width = 160;

		for (final String language : Config.INSTANCE.getSupportLanguages()) {
			languageItems.add(addItem4(language, new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// Each handler uses its own language, captured from the final loop variable.
					Config.INSTANCE.setCurrentLanguage(language);
					return null;
				}
			}));
		}
	}

	@Override
	protected void updateItems() {
		for (DropdownMenuItem4 item : languageItems) {
			// If no row's text matches, every row ends up unticked.
			item.setSelect(item.text.equals(Config.INSTANCE.getCurrentLanguage()));
		}
	}
}
