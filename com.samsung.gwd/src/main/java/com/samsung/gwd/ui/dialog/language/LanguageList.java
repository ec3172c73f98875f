/*
 * Draws a vertically scrollable list of language rows on an inner composite and tracks which rows
 * are checked and which single language is the default. Each row shows a checkbox, the name, and a
 * star that marks or sets the default; the default row also gets a label and a help icon. Mouse
 * clicks find the row by dividing y by the row pitch of 37 px, change the selection or default,
 * redraw, and tell the registered SelectionChangedListener. setElements must run before any paint
 * or click, because languageList starts null. A balloon tooltip appears over the help icon, driven
 * by move events off OSX and by hover events on OSX.
 */
package com.samsung.gwd.ui.dialog.language;

import com.samsung.gwd.Application;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolTip;

public class LanguageList extends ScrollableComposite implements PaintListener,
		MouseListener, MouseMoveListener, MouseTrackListener {
	private static final int ITEM_PADDING = 1;

	public static final int CHECK_BOX_LEFT_MARGIN = 5;
	private static final int CHECK_BOX_TOP_MARGIN = 12;
	public static final int CHECK_BOX_WIDTH = 16;
	private static final int CHECK_BOX_HEIGHT = 16;

	public static final int FAVORITE_BOX_RIGHT_MARGIN = 27;
	private static final int FAVORITE_BOX_TOP_MARGIN = 9;
	public static final int FAVORITE_BOX_WIDTH = 19;
	private static final int FAVORITE_BOX_HEIGHT = 19;

	public static final int HELP_ICON_RIGHT_MARGIN = 8;
	private static final int HELP_ICON_TOP_MARGIN = 9;
	public static final int HELP_ICON_WIDTH = 19;
	private static final int HELP_ICON_HEIGHT = 19;

	/**
	 * Rows are laid out on a pitch of ITEM_HEIGHT + 1; the extra pixel is the separator line drawn
	 * under each row.
	 */
	public static final int ITEM_HEIGHT = 36;

	private static final Image DEFAULT_IMAGE_UNCHECK = RM
			.getPluginImage("btn_effect_checkbox_nor.png");
	private static final Image DEFAULT_IMAGE_CHECK = RM
			.getPluginImage("btn_effect_checkbox_sel.png");
	private static final Image DEFAULT_LANGUAGE_CHECK_IMAGE = RM
			.getPluginImage("btn_favorite_on.png");
	private static final Image DEFAULT_LANGUAGE_UNCHECK_IMAGE = RM
			.getPluginImage("btn_favorite_off.png");
	private static final Image DEFAULT_LANGUAGE_DIM_IMAGE = RM
			.getPluginImage("btn_favorite_dim.png");
	private static final Image HELP_ICON_NORMAL_IMAGE = RM
			.getPluginImage("btn_q_nor.png");
	private static final Image HELP_ICON_OVER_IMAGE = RM
			.getPluginImage("btn_q_over.png");

	private String[] languageList;
	private String defaultLanguage;

	/**
	 * Checked names in the order they were added. getResult hands out this same list, and index 0
	 * is where a new default is taken from.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	Composite content;

	SelectionChangedListener listener;
	boolean infoIconOver;
	ToolTip infoTooltip;

	public LanguageList(Composite parent, int style) {
		super(parent, style);
		content = new Composite(getContent(), SWT.NONE);
		content.addPaintListener(this);
		content.addMouseListener(this);
		content.addMouseMoveListener(this);
		content.addMouseTrackListener(this);

		// Parented to the main shell and hidden until the pointer is over the help icon of the
		// default row.
		infoTooltip = new ToolTip(Application.getMainShell(), SWT.BALLOON);
		infoTooltip.setMessage(PropertyManager.getString("language_setting_popup_message"));
		infoTooltip.setVisible(false);
	}

	public void setElements(String[] languages) {
		this.languageList = languages;
		deployItems();

	}

	/**
	 * With 3 languages y is 111 and the content is 110 px tall, so the separator drawn at 111
	 * under the last row falls outside it.
	 */
	private void deployItems() {
		int y = (ITEM_HEIGHT + 1) * languageList.length;
		setContentHeight(y - 1);
		content.setBounds(0, 0, getBounds().width, y - 1);
	}

	public void paintControl(PaintEvent e) {
		int y = 0;
		e.gc.setBackground(RM.getColor(59, 64, 67));
		e.gc.fillRectangle(0, 0, content.getBounds().width, content.getBounds().height);

		for (String language : languageList) {
			// draw check box
			if (selectedList.contains(language)) {
				e.gc.drawImage(DEFAULT_IMAGE_CHECK, CHECK_BOX_LEFT_MARGIN, y
						+ CHECK_BOX_TOP_MARGIN);
			} else {
				e.gc.drawImage(DEFAULT_IMAGE_UNCHECK, CHECK_BOX_LEFT_MARGIN, y
						+ CHECK_BOX_TOP_MARGIN);
			}

			// draw item text
			e.gc.setForeground(RM.getColor(162, 163, 164));
			e.gc.drawText(language, CHECK_BOX_LEFT_MARGIN + CHECK_BOX_WIDTH + 9, y + CHECK_BOX_TOP_MARGIN);
			// When every row is checked, only the default row gets the label, filled star and help
			// icon; the other rows get a dimmed star. Both star positions work out to width - 46.
			if (isAllSelected()) {
				if (language.equals(defaultLanguage)) {

					Point p = e.gc.stringExtent("Default language");
					e.gc.setForeground(RM.getColor(68, 170, 199));
					e.gc.drawText(
							"Default language",
							content.getBounds().width - p.x - 10 - FAVORITE_BOX_WIDTH -HELP_ICON_RIGHT_MARGIN - HELP_ICON_WIDTH, y + CHECK_BOX_TOP_MARGIN);

					e.gc.drawImage(DEFAULT_LANGUAGE_CHECK_IMAGE,
							content.getBounds().width - FAVORITE_BOX_WIDTH
									-HELP_ICON_RIGHT_MARGIN - HELP_ICON_WIDTH, y + FAVORITE_BOX_TOP_MARGIN);

					if (!infoIconOver) {
						e.gc.drawImage(HELP_ICON_NORMAL_IMAGE, content.getBounds().width - HELP_ICON_WIDTH- HELP_ICON_RIGHT_MARGIN, y + HELP_ICON_TOP_MARGIN);
					} else {
						e.gc.drawImage(HELP_ICON_OVER_IMAGE, content.getBounds().width - HELP_ICON_WIDTH- HELP_ICON_RIGHT_MARGIN, y + HELP_ICON_TOP_MARGIN);
					}

				} else {

					e.gc.drawImage(DEFAULT_LANGUAGE_DIM_IMAGE, content.getBounds().width - FAVORITE_BOX_WIDTH - FAVORITE_BOX_RIGHT_MARGIN, y + FAVORITE_BOX_TOP_MARGIN);

				}
			} else {
				// When not all rows are checked, the default decorations appear only if something
				// is checked; otherwise rows get the plain star that a click can turn into the
				// default.
				if (!selectedList.isEmpty() && language.equals(defaultLanguage)) {
					Point p = e.gc.stringExtent("Default language");
					e.gc.setForeground(RM.getColor(68, 170, 199));
					e.gc.drawText("Default language", content.getBounds().width - p.x - 10 - FAVORITE_BOX_WIDTH - HELP_ICON_RIGHT_MARGIN - HELP_ICON_WIDTH, y + CHECK_BOX_TOP_MARGIN);

					e.gc.drawImage(DEFAULT_LANGUAGE_CHECK_IMAGE,
							content.getBounds().width - FAVORITE_BOX_WIDTH - HELP_ICON_RIGHT_MARGIN - HELP_ICON_WIDTH, y + FAVORITE_BOX_TOP_MARGIN);

					if (!infoIconOver) {
						e.gc.drawImage(HELP_ICON_NORMAL_IMAGE, content.getBounds().width - HELP_ICON_WIDTH - HELP_ICON_RIGHT_MARGIN, y + HELP_ICON_TOP_MARGIN);
					} else {
						e.gc.drawImage(HELP_ICON_OVER_IMAGE, content.getBounds().width - HELP_ICON_WIDTH - HELP_ICON_RIGHT_MARGIN, y + HELP_ICON_TOP_MARGIN);
					}
				} else {
					e.gc.drawImage(DEFAULT_LANGUAGE_UNCHECK_IMAGE, content.getBounds().width - FAVORITE_BOX_WIDTH - FAVORITE_BOX_RIGHT_MARGIN, y + FAVORITE_BOX_TOP_MARGIN);
				}
			}

			// y is advanced before drawing, so the separator sits in the spare pixel just below
			// the row.
			y += ITEM_HEIGHT + 1;

			e.gc.setForeground(RM.getColor(67, 74, 76));
			e.gc.drawLine(0, y, getBounds().width, y);
		}
	}

	/**
	 * Arrays.sort reorders the same array object that was passed to setElements, so the caller's
	 * array ends up sorted too; setElements then refreshes the layout.
	 */
	public void sortItems() {
		
		Arrays.sort(languageList);
		
		setElements(languageList);

	}

	/**
	 * Example: e.y = 80 gives index 2 and relY 6, which misses the checkbox band of relY 12 to 28,
	 * so no toggle happens. The checkbox x band is 5 to 21.
	 */
	public void mouseDown(MouseEvent e) {
		int index = e.y / (ITEM_HEIGHT + 1);
		int relY = e.y - (index * (ITEM_HEIGHT + 1));

		if (relY >= CHECK_BOX_TOP_MARGIN && relY <= CHECK_BOX_TOP_MARGIN + CHECK_BOX_HEIGHT) {
			if (e.x >= CHECK_BOX_LEFT_MARGIN && e.x <= CHECK_BOX_LEFT_MARGIN + CHECK_BOX_WIDTH) {
				if (selectedList.contains(languageList[index])) {
					selectedList.remove(languageList[index]);
					// Unchecking the default moves it to the first remaining checked name.
					// Unchecking the last name leaves defaultLanguage unchanged.
					if(defaultLanguage.equals(languageList[index]) && selectedList.size() > 0) {
						defaultLanguage = selectedList.get(0);
					}
				} else {
					selectedList.add(languageList[index]);
					// The first name checked into an empty list becomes the default.
					if(selectedList.size() == 1) {
						defaultLanguage = selectedList.get(0);
					}
				}

				content.redraw();
				if (listener != null) {
					listener.selectionChanged(null);
				}
			}
		}

		// The star zone spans relY 9 to 28 and x from width - 46 to width - 27. A click there
		// makes the row the default and checks it if it is unchecked.
		if (relY >= FAVORITE_BOX_TOP_MARGIN && relY <= FAVORITE_BOX_TOP_MARGIN + FAVORITE_BOX_HEIGHT) {
			if (e.x >= content.getBounds().width - FAVORITE_BOX_RIGHT_MARGIN - FAVORITE_BOX_WIDTH
					&& e.x <= content.getBounds().width - FAVORITE_BOX_RIGHT_MARGIN) {
				defaultLanguage = languageList[index];
				if(!selectedList.contains(languageList[index])){
					selectedList.add(languageList[index]);
				}
				content.redraw();
				if (listener != null) {
					listener.selectionChanged(null);
				}
			}
		}	
	}

	/**
	 * Off OSX, every move clears infoIconOver and then sets it only over the default row's help
	 * icon (x from width - 27 to width - 8). No redraw is requested here, so the icon image
	 * changes on the next paint.
	 */
	public void mouseMove(MouseEvent e) {
		if (!Application.OSX) {
			int index = e.y / (ITEM_HEIGHT + 1);
			int relY = e.y - (index * (ITEM_HEIGHT + 1));
			infoIconOver = false;
			if(selectedList.isEmpty())
				return;
			
			if (languageList[index].equals(defaultLanguage)
					&& relY >= HELP_ICON_TOP_MARGIN
					&& relY <= HELP_ICON_TOP_MARGIN + HELP_ICON_HEIGHT) {
				if (e.x >= content.getBounds().width - HELP_ICON_WIDTH- HELP_ICON_RIGHT_MARGIN
						&& e.x <= content.getBounds().width - HELP_ICON_RIGHT_MARGIN) {
					infoIconOver = true;

					infoTooltip.setAutoHide(true);
					infoTooltip.setVisible(true);

				}
			}
		}

		super.mouseMove(e);
	}

	public void mouseEnter(MouseEvent e) {
	}

	/**
	 * Leaving the content area always hides the tooltip.
	 */
	public void mouseExit(MouseEvent e) {
		infoTooltip.setVisible(false);
	}

	/**
	 * The OSX counterpart of mouseMove. It hides the tooltip before testing again, so moving off
	 * the icon and hovering elsewhere removes it.
	 */
	public void mouseHover(MouseEvent e) {
		if (Application.OSX) {
			int index = e.y / (ITEM_HEIGHT + 1);
			int relY = e.y - (index * (ITEM_HEIGHT + 1));
			infoIconOver = false;

			if(selectedList.isEmpty())
				return;
			infoTooltip.setVisible(false);
			if (languageList[index].equals(defaultLanguage)
					&& relY >= HELP_ICON_TOP_MARGIN
					&& relY <= HELP_ICON_TOP_MARGIN + HELP_ICON_HEIGHT) {
				if (e.x >= content.getBounds().width - HELP_ICON_WIDTH- HELP_ICON_RIGHT_MARGIN
						&& e.x <= content.getBounds().width - HELP_ICON_RIGHT_MARGIN) {
					infoIconOver = true;

					infoTooltip.setAutoHide(true);
					infoTooltip.setVisible(true);

				}
			}

		}
		super.mouseHover(e);
	}

	/**
	 * Neither the listener nor defaultLanguage is touched here; callers that show counts must
	 * refresh them themselves.
	 */
	public void selectAll() {
		selectedList.clear();

		for (String language : languageList) {
			selectedList.add(language);
		}

		content.redraw();
	}

	public void deselectAll() {
		selectedList.clear();
		content.redraw();
	}

	public List<String> getResult() {
		return selectedList;
	}

	/**
	 * Sets the default first, then appends each given name without clearing or checking for
	 * duplicates. An empty list means all languages are selected. The listener fires afterwards,
	 * but no redraw is requested.
	 */
	public void selectLanguages(List<String> languages,String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
		
		if(languages.size() == 0){
			selectAll();
		} 

		for (String language : languages) {
			selectedList.add(language);
		}
		
		if (listener != null) {
			listener.selectionChanged(null);
		}
	}

	public void setSelectionChangeListener(SelectionChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Compares counts only, so it is true whenever the selection holds as many entries as there
	 * are languages.
	 */
	public boolean isAllSelected() {
		if (languageList.length == selectedList.size())
			return true;
		else
			return false;
	}
	
	public String getDefaultLanguage(){
		return defaultLanguage;
	}
}
