/*
 * Shows a modal preferences dialog. A clickable list of four root preference pages sits on the
 * left, and the selected page is shown on the right. open(String) registers the pages and the
 * shared store, then opens the shell. createContents builds the list, the page area and the
 * OK/Cancel bar, then reselects the page id kept in a static field across dialog instances.
 * Clicking a list row runs selectPreferenceNode, which highlights the row and calls showPage to
 * swap the visible page. OK runs performOk on every page already created, saves dirty persistent
 * stores and closes, unless a page refuses.
 */
package com.samsung.gwd.ui.dialog.preference;

import com.samsung.gwd.Config;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.IListConfigurer;
import com.samsung.gwd.ui.ListViewer;
import com.samsung.gwd.ui.customcontrols.NewProjectButton;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.ui.dialog.Dialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for Preferences
 *
 *
 */
public class PreferencesDialog extends Dialog implements IPreferencePageContainer {

	/**
	 *
	 * Model for preference list
	 *
	 */
	public class PreferenceListInfo {
		/**
		 * Root node whose label is shown in this list row; its id is compared when rows are
		 * highlighted.
		 */
		IPreferenceNode node;

		/**
		 * Row composite whose background is switched between the normal and clicked colours by
		 * selectPreferenceNode.
		 */
		Composite item;

		public PreferenceListInfo(IPreferenceNode node, Composite item) {
			this.node = node;
			this.item = item;
		}
	}

	/**
	 * This value is kept across dialog instances
	 */
	private static String lastPreferenceId = null;

	/**
	 * Top-level composite built in createContents; it holds the dialog area and the button bar.
	 */
	private Composite contents;

	/**
	 * Holds the root nodes added in open(String); every lookup, save and OK pass walks only its
	 * level-0 elements.
	 */
	private PreferenceManager preferenceManager;

	/**
	 * Set from Config in open(String); setPreferenceStore rejects null through Assert.
	 */
	private IPreferenceStore preferenceStore;

	/**
	 * Page currently shown on the right, or null until showPage first succeeds; isCurrentPageValid
	 * and updateTitle treat null as valid and do nothing.
	 */
	private IPreferencePage currentPage;

	/**
	 * One entry per row built by the list configurer, in creation order; close clears it.
	 */
	private List<PreferenceListInfo> preferenceListInfo = new ArrayList<PreferenceListInfo>();

	/**
	 * Parent for lazily created page controls; created in createContextArea, so showPage needs the
	 * dialog area built first.
	 */
	private Composite pageContainer;

	/**
	 * Title text above the page; updateTitle fills it from the current page's getTitle().
	 */
	private ShadowedLabel contextTitle;

	/**
	 * Assigned in createButtonBar; updateButtons and okPressed use it, so it must exist before any
	 * page is shown.
	 */
	private NewProjectButton okButton;

	/**
	 * The manager starts empty; pages are added only by open(String).
	 */
	public PreferencesDialog(Shell parentShell) {
		super(parentShell);
		this.preferenceManager = new PreferenceManager();
		setTitle("Preferences");
	}

	@Override
	protected int getShellWidth() {
		// Equals the three dialog columns, 149 + 1 + 445, and the 595-wide button area and
		// separator.
		return 595;
	}

	@Override
	protected int getDialogAreaHeight() {
		return 455;
	}

	@Override
	protected int getButtonBarHeight() {
		return 40;
	}

	@Override
	public Composite getContents() {
		return this.contents;
	}

	/**
	 * Each call adds the four root nodes to this instance's manager, so the dialog is meant to be
	 * opened once per instance.
	 */
	public void open(String pageId) {
		this.preferenceManager.addToRoot(new PreferenceNode("general.page", new GeneralPage()));
		this.preferenceManager.addToRoot(new PreferenceNode("connection.page", new ConnectionPage()));
		this.preferenceManager.addToRoot(new PreferenceNode("editor.page", new EditorPage()));
		this.preferenceManager.addToRoot(new PreferenceNode("apis.page", new ApisPage()));
		setPreferenceStore(Config.INSTANCE.getPreferenceStore());

		// A non-null id replaces the id kept from the last dialog; null keeps it, so the
		// previously shown page reopens.
		if (pageId != null) {
			setSelectedNode(pageId);
		}

		super.open();
	}

	/**
	 * The button bar must be built before selectSavedItem, because showing a page calls
	 * updateButtons, which dereferences okButton.
	 */
	@Override
	protected void createContents(final Composite parent) {
		final Control[] control = new Control[1];
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			@Override
			public void run() {
				PreferencesDialog.this.contents = new Composite(parent, SWT.NONE);
				PreferencesDialog.this.contents.setLayout(PreferencesDialog.this.getRowLayout());
				PreferencesDialog.this.contents.setBackgroundMode(SWT.INHERIT_FORCE);
				createDialogArea(PreferencesDialog.this.contents);
				createButtonBar(PreferencesDialog.this.contents);
				control[0] = PreferencesDialog.this.contents;
				selectSavedItem();
			}
		});
	}

	public IPreferenceStore getPreferenceStore() {
		return this.preferenceStore;
	}

	public void setPreferenceStore(IPreferenceStore store) {
		Assert.isNotNull(store);
		this.preferenceStore = store;
	}

	/**
	 * OK is enabled only while the current page reports itself valid, or when no page is shown
	 * yet.
	 */
	public void updateButtons() {
		this.okButton.setEnabled(isCurrentPageValid());
	}

	/**
	 * Required by the container interface; page messages are not displayed anywhere.
	 */
	public void updateMessage() {
	}

	public void updateTitle() {
		if (this.currentPage == null) {
			return;
		}

		if (this.contextTitle != null) {
			this.contextTitle.setText(this.currentPage.getTitle());
		}
	}

	/**
	 * Frees resources of every root node and forgets the list rows inside a SafeRunner, then
	 * always closes the shell, even if disposal throws.
	 */
	@Override
	public void close() {
		SafeRunnable runnable = new SafeRunnable() {
			@Override
			public void run() throws Exception {
				List<IPreferenceNode> nodes = PreferencesDialog.this.preferenceManager.getElements(0);
				for (int i = 0; i < nodes.size(); i++) {
					IPreferenceNode node = nodes.get(i);
					node.disposeResources();
				}
				if (PreferencesDialog.this.preferenceListInfo != null) {
					PreferencesDialog.this.preferenceListInfo.clear();
				}
			}

			// After a disposal failure the saved page id is cleared, so the next dialog opens on
			// the first node instead of the page that failed.
			@Override
			public void handleException(Throwable e) {
				super.handleException(e);
				setSelectedNode(null);
			}
		};
		SafeRunner.run(runnable);

		super.close();
	}

	protected boolean isCurrentPageValid() {
		if (this.currentPage == null) {
			return true;
		}

		return this.currentPage.isValid();
	}

	/**
	 * With no saved id, the first root node becomes the default, for example general.page here;
	 * this assumes the manager has at least one node.
	 */
	protected String getSelectedNode() {
		if (lastPreferenceId == null) {
			List<IPreferenceNode> nodes = this.preferenceManager.getElements(0);
			setSelectedNode(nodes.get(0).getId());
		}
		return lastPreferenceId;
	}

	protected void setSelectedNode(String pageId) {
		lastPreferenceId = pageId;
	}

	/**
	 * An id that matches no root node yields null, and then no page is selected.
	 */
	protected void selectSavedItem() {
		IPreferenceNode node = findNodeMatching(getSelectedNode());
		if (node != null) {
			selectPreferenceNode(node);
		}
	}

	protected void createPageControl(IPreferencePage page, Composite parent) {
		page.createControl(parent);
	}

	/**
	 * Lays out three columns: the 149-wide page list, a 1-pixel divider and the 445-wide context
	 * area, all 454 high.
	 */
	@Override
	protected void createDialogArea(Composite parent) {
		super.createDialogArea(parent);

		Composite composite = getDialogArea();

		createAssetsAreaContents(composite);

		createVerticalSeparator(composite, C.clr.PREFERENCES_DIVIDER_BG, 1, 454);

		createContextArea(composite);

		composite.setLayout(PreferencesUiUtils.getGridLayout(3, 0, 0, 0, 0));
	}

	/**
	 * A 1-pixel horizontal divider above a two-column row holding the OK and Cancel buttons, each
	 * 120 by 20.
	 */
	@Override
	protected void createButtonBar(Composite parent) {
		super.createButtonBar(parent);

		Composite composite = getButtonBar();

		createHorizontalSeparator(composite, C.clr.PREFERENCES_DIVIDER_BG, 595, 1);

		Composite buttonArea = new Composite(composite, SWT.NONE);
		buttonArea.setBackground(C.clr.POPUP_BUTTON_BAR_BG);

		okButton = new NewProjectButton(buttonArea, SWT.NONE);
		okButton.setText("OK");
		okButton.setFont(C.font.DEFAULT_11_REGULAR);
		okButton.setLayoutData(new GridData(120, 20));
		((GridData) okButton.getLayoutData()).horizontalIndent = 265;
		// OK goes through okPressed, which may keep the dialog open; Cancel calls close directly
		// and saves nothing.
		okButton.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				okPressed();
				return null;
			}
		});

		final NewProjectButton cancelButton = new NewProjectButton(buttonArea, SWT.NONE);
		cancelButton.setText("Cancel");
		cancelButton.setFont(C.font.DEFAULT_11_REGULAR);
		cancelButton.setLayoutData(new GridData(120, 20));
		((GridData) cancelButton.getLayoutData()).horizontalIndent = 10;
		cancelButton.setHandler(new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				close();
				return null;
			}
		});

		buttonArea.setLayout(PreferencesUiUtils.getGridLayout(2, 11, 0, 40, 0));
		buttonArea.setLayoutData(new GridData(595, 40));

		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
	}

	/**
	 * The viewer receives the root nodes, and the configurer builds one 149 by 28 row per node.
	 */
	protected Composite createAssetsAreaContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(C.clr.PREFEENCES_DIALOG_ASSETS_AREA_BG);

		ListViewer preferenceListViewer = new ListViewer(composite);
		preferenceListViewer.setContents(this.preferenceManager.getElements(0));
		preferenceListViewer.setListConfigurer(new IListConfigurer() {

			@Override
			public int getVerticalMargin() {
				return 0;
			}

			@Override
			public Point getListElementSize() {
				return new Point(149, 28);
			}

			@Override
			public Composite createListElement(Composite parent, Object model) {
				if (model instanceof IPreferenceNode) {
					final IPreferenceNode node = (IPreferenceNode) model;
					Composite item = new Composite(parent, SWT.NONE);
					// Both the row and its label get the same listener, because a click on the
					// label does not reach the row beneath it.
					item.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseDown(MouseEvent e) {
							selectPreferenceNode(node);
						}
					});

					CLabel text = new CLabel(item, SWT.NONE);
					text.setText(node.getLabelText());
					text.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
					text.setFont(C.font.DEFAULT_11_REGULAR);
					text.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseDown(MouseEvent e) {
							selectPreferenceNode(node);
						}
					});

					item.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 50, 0));
					// Records the row so selectPreferenceNode can later recolour it; a model that
					// is not a preference node gets no row and null.
					PreferencesDialog.this.preferenceListInfo.add(new PreferenceListInfo(node, item));
					return item;
				}
				return null;
			}
		});

		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 77, 0, 0, 0));
		composite.setLayoutData(new GridData(149, 454));
		return composite;
	}

	protected Composite createVerticalSeparator(Composite parent, Color color, int width, int height) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(color);
		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
		composite.setLayoutData(new GridData(width, height));
		return composite;
	}

	protected Composite createHorizontalSeparator(Composite parent, Color color, int width, int height) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(color);
		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
		composite.setLayoutData(new GridData(width, height));
		return composite;
	}

	/**
	 * Stacks the title area above the page container; the container is 399 high inside the
	 * 454-high column.
	 */
	protected Composite createContextArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(C.clr.PREFEENCES_DIALOG_CONTEXT_AREA_BG);

		addContextTitleArea(composite);

		this.pageContainer = createPageContainer(composite);

		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
		composite.setLayoutData(new GridData(445, 454));
		return composite;
	}

	/**
	 * Builds the current page's title label with a 364 by 1 divider under it, indented 4 pixels
	 * down.
	 */
	private Composite addContextTitleArea(Composite parent) {
		Composite contextTitleArea = new Composite(parent, SWT.NONE);

		this.contextTitle = new ShadowedLabel(contextTitleArea, SWT.NONE);
		this.contextTitle.setForeground(C.clr.PREFEENCES_TEXT_NORMAL);
		this.contextTitle.setFont(C.font.DEFAULT_11_REGULAR);
		this.contextTitle.setAlpha(205);
		this.contextTitle.setLayoutData(new GridData(364, 19));
		((GridData) this.contextTitle.getLayoutData()).horizontalIndent = 20;

		Composite separator = createVerticalSeparator(
			contextTitleArea,
			C.clr.PREFERENCES_CONTEXT_TITLE_DIVIDER_BG,
			364,
			1);
		((GridData) separator.getLayoutData()).verticalIndent = 4;

		contextTitleArea.setLayout(PreferencesUiUtils
			.getGridLayout(1, 31, 0, 40, 0));
		return contextTitleArea;
	}

	protected Composite createPageContainer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(PreferencesUiUtils.getGridLayout(1, 0, 0, 0, 0));
		composite.setLayoutData(new GridData(445, 399));
		return composite;
	}

	/**
	 * Rows are matched by node id, not identity; exactly the rows with the clicked id take the
	 * clicked colour, and all others are reset.
	 */
	protected void selectPreferenceNode(IPreferenceNode node) {
		for (int i = 0; i < this.preferenceListInfo.size(); i++) {
			IPreferenceNode compareNode = this.preferenceListInfo.get(i).node;
			if (node.getId().equals(compareNode.getId())) {
				this.preferenceListInfo.get(i).item.setBackground(C.clr.PREFEENCES_DIALOG_ASSETS_AREA_CLICKED_BG);
			} else {
				this.preferenceListInfo.get(i).item.setBackground(C.clr.PREFEENCES_DIALOG_ASSETS_AREA_BG);
			}
		}
		showPage(node);
	}

	/**
	 * Returns false when the node is null, when its page cannot be created, or when the current
	 * page refuses okToLeave. It returns true without updating anything if the page is already
	 * current.
	 */
	protected boolean showPage(IPreferenceNode node) {
		if (node == null) {
			return false;
		}

		// Create the page if necessary
		if (node.getPage() == null) {
			node.createPage();
		}

		if (node.getPage() == null) {
			return false;
		}

		IPreferencePage newPage = node.getPage();
		if (newPage == this.currentPage) {
			return true;
		}

		if (this.currentPage != null && !this.currentPage.okToLeave()) {
			return false;
		}

		IPreferencePage oldPage = this.currentPage;
		this.currentPage = newPage;

		// Set the new page's container
		this.currentPage.setContainer(this);

		// Ensure the page control has been created
		// (this allows lazy page control creation)
		if (this.currentPage.getControl() == null) {
			createPageControl(this.currentPage, this.pageContainer);
		}

		// Make the new page visible
		if (oldPage != null) {
			Rectangle rect = this.pageContainer.getClientArea();
			Point containerSize = new Point(rect.width, rect.height);
			this.currentPage.getControl().setSize(containerSize);
			this.currentPage.setVisible(true);
			oldPage.setVisible(false);
		}

		// Update the dialog controls
		update();

		// Stored only after a successful switch, so the kept id always names a page that was
		// actually shown.
		setSelectedNode(node.getId());

		return true;
	}

	/**
	 * Refreshes the title first, then the OK button's enabled state.
	 */
	protected void update() {
		updateTitle();
		updateButtons();
	}

	/**
	 * Looks up the node with the given id.
	 *
	 * @param nodeId
	 *            the node id
	 * @return the node, or <code>null</code> if no matching node was found
	 */
	protected IPreferenceNode findNodeMatching(String nodeId) {
		// Searches only the root level; a null id never matches, because the comparison is node id
		// equals nodeId.
		List<IPreferenceNode> nodes = this.preferenceManager.getElements(0);
		for (Iterator<IPreferenceNode> i = nodes.iterator(); i.hasNext();) {
			IPreferenceNode node = i.next();
			if (node.getId().equals(nodeId)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Saves the contents of this preference dialog.
	 * <p>
	 * Goes through all nodes whose page has been created and saves the
	 * preference store of each such page when it needs saving.
	 *
	 */
	protected void handleSave() {
		// Only nodes whose page exists are considered; a never-opened page returns null from
		// getPage and is skipped.
		@SuppressWarnings("unchecked")
		Iterator<IPreferenceNode> nodes = this.preferenceManager.getElements(0).iterator();
		while (nodes.hasNext()) {
			IPreferenceNode node = nodes.next();
			IPreferencePage page;
			page = node.getPage();
			if (page instanceof PreferencePage) {
				IPreferenceStore store = ((PreferencePage) page).getPreferenceStore();
				if (store != null && store.needsSaving()) {
					// A store is saved only if it is a persistent store and reports unsaved
					// changes.
					if (store instanceof IPersistentPreferenceStore) {
						try {
							((IPersistentPreferenceStore) store).save();
						} catch (IOException e) {
							String message;
							message = JFaceResources.format(
								"PreferenceDialog.saveErrorMessage", new Object[] { page.getTitle(), e.getMessage() }); //$NON-NLS-1$
							Policy.getStatusHandler().show(new Status(IStatus.ERROR, Policy.JFACE, message, e),
								JFaceResources.getString("PreferenceDialog.saveErrorTitle")); //$NON-NLS-1$
						}
					}
				}
			}
		}
	}

	/**
	 * This method is called when 'Ok' button is pressed.
	 */
	protected void okPressed() {
		SafeRunnable.run(new SafeRunnable() {

			private boolean errorOccurred;

			@Override
			public void run() throws Exception {
				// OK stays disabled while the pages are processed; it is re-enabled only when a
				// page refuses.
				PreferencesDialog.this.okButton.setEnabled(false);

				// Reset on each run, so an error from an earlier OK press does not block saving
				// now.
				this.errorOccurred = false;

				boolean hasFailedOK = false;

				try {
					// stop at the first page that refuses the OK
					@SuppressWarnings("unchecked")
					Iterator<IPreferenceNode> nodes = PreferencesDialog.this.preferenceManager.getElements(0)
						.iterator();
					while (nodes.hasNext()) {
						IPreferenceNode node = nodes.next();
						// Pages never shown have no page object and are not asked to performOk.
						IPreferencePage page = node.getPage();
						if (page != null) {
							boolean performOK = page.performOk();
							if (!performOK) {
								// A refusal skips the remaining pages, and the finally block then
								// keeps the dialog open without saving.
								hasFailedOK = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					handleException(e);
				} finally {
					if (hasFailedOK) {
						PreferencesDialog.this.okButton.setEnabled(true);
					} else {
						// If a page threw, nothing is saved, but the dialog still closes, because
						// hasFailedOK stays false.
						if (!this.errorOccurred) {
							handleSave();
						}
						close();
					}
				}
			}

			// Marks the run as failed, logs the exception and clears the saved page id, so the
			// next dialog starts on the first node. Then it shows a generic error.
			@Override
			public void handleException(Throwable e) {
				this.errorOccurred = true;
				Policy.getLog().log(
					new Status(IStatus.ERROR, Policy.JFACE, IStatus.OK, e.toString(), e));
				PreferencesDialog.this.setSelectedNode(null);
				String message = JFaceResources.getString("SafeRunnable.errorMessage"); //$NON-NLS-1$
				Policy.getStatusHandler().show(new Status(IStatus.ERROR, Policy.JFACE, message, e),
					JFaceResources.getString("Error")); //$NON-NLS-1$
			}
		});
	}

}
