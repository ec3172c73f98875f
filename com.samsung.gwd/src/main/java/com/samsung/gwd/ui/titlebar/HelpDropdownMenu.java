/*
 * Builds the Help menu. Four items open links read from PropertyManager through Program.launch.
 * After a separator comes a Language submenu, and after another the open-source licences and about
 * items taken from Action. The link items are field initializers, so they are added before the
 * constructor body runs and sit above the first separator. updateItems only moves the language
 * submenu above this menu.
 */
package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.UI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

class HelpDropdownMenu extends AbstractDropdownMenu {

	private static final String TEXT_COMMUNITY = "Community";
	private static final String TEXT_TUTORIAL = "Tutorial";
	private static final String TEXT_PROMOTE = "Promote";
	private static final String TEXT_STORE_ASSET_CREATOR = "Store Asset Creator";
	private static final String TEXT_LANGUAGE = "Language";
	private static final String TEXT_TERMS_OF_SERVICE = "Terms of Service";
	/**
	 * Link targets are read once, when the class loads, from the property keys shown.
	 */
	private static final String COMM_URL = PropertyManager
			.getString("community_link");
	private static final String TUTORIAL_URL = PropertyManager
			.getString("tutorial_link");
	private static final String PROM_URL = PropertyManager
			.getString("promote_link");
	private static final String STORE_ASSET_CREATOR_URL = PropertyManager
			.getString("store_asset_creator_link");

	/**
	 * Each link handler passes its URL to Program.launch, which opens it with the platform's
	 * associated program, and returns null.
	 */
	DropdownMenuItem itemCommunity = addItem(TEXT_COMMUNITY,
			new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event)
						throws ExecutionException {
					Program.launch(COMM_URL);
					return null;
				}
			});
	DropdownMenuItem itemTutorial = addItem(TEXT_TUTORIAL,
			new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event)
						throws ExecutionException {
					Program.launch(TUTORIAL_URL);
					return null;
				}
			});
	DropdownMenuItem itemPromote = addItem(TEXT_PROMOTE,
			new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event)
						throws ExecutionException {
					Program.launch(PROM_URL);
					return null;
				}
			});
	DropdownMenuItem itemStoreAssetCreator = addItem(TEXT_STORE_ASSET_CREATOR,
			new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event)
						throws ExecutionException {
					Program.launch(STORE_ASSET_CREATOR_URL);
					return null;
				}
			});
	DropdownMenuItem3 itemLanguage;
	DropdownMenuItem itemTermsOfService;
	DropdownMenuItem itemOpenSourceLicenses;
	DropdownMenuItem itemAbout;

	public HelpDropdownMenu(Composite parent, int style) {
		super(parent, style);

		// 1st
		addSeparator();

		// 2nd
		itemLanguage = addItem3(TEXT_LANGUAGE,
				new LanguageDropdownSubmenu(UI.getInstance(), SWT.NONE));
		addSeparator();

		// 3rd
		itemOpenSourceLicenses = addItem(
				Action.OPEN_SOURCE_LICENSES.getName(),
				Action.OPEN_SOURCE_LICENSES.getHandler());
		// These entries take the action's name and handler, but unlike the File menu's addItem2
		// entries they show no accelerator label.
		itemAbout = addItem(Action.ABOUT.getName(), Action.ABOUT.getHandler());
	}

	protected void updateItems() {
		// Only the language submenu needs repositioning; no item here changes its enabled state.
		itemLanguage.getSubmenus().moveAbove(this);
	}
}
