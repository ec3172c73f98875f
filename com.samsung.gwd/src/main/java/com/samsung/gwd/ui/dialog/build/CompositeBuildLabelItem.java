/*
 * A single row in a build dialog that pairs a locale picker, a text field holding that locale's
 * label, and a painted "Remove" label. The row starts disabled with "--" in both fields. Picking a
 * different locale updates the tooltip, notifies each listener through changed, and re-enables the
 * row. Text edits also fire changed, and a mouse-down on Remove fires removed, leaving the removal
 * itself to the listener. resetLocaleItems rebuilds the picker from LanguageItem.languages,
 * leaving out the codes in exceptList, and then reselects currentText.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.utils.LanguageItem;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class CompositeBuildLabelItem extends Composite {

	/**
	 * Lets the anonymous listeners below pass the row itself to listeners, because inside them
	 * "this" is the anonymous object.
	 */
	Composite self = this;

	public static final int WIDTH = 478;
	/**
	 * Matches the 21-pixel height given to each of the three child controls.
	 */
	public static final int HEIGHT = 21;

	/**
	 * Placeholder shown while no locale is chosen; setEnabled compares the picker's text against
	 * it to decide whether the text field and Remove may be enabled.
	 */
	private static final String EMPTY_FIELD = "--";

	WCombo comboLocale;
	PropertiesText txtLocale;
	Label btnRemove;
	/**
	 * Last locale code accepted from the picker; it starts as the placeholder, so the first
	 * resetLocaleItems shows "--".
	 */
	String currentText = EMPTY_FIELD;
	ArrayList<CompositeBuildLabelItemListener> listeners = new ArrayList<CompositeBuildLabelItemListener>();

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public CompositeBuildLabelItem(Composite parent, int style, List<String> exceptList) {
		super(parent, style);

		comboLocale = new WCombo(this, SWT.NONE);
		comboLocale.setBounds(115, 0, 101, 21);
		comboLocale.addSelectionChangedListener(new SelectionChangedListener() {

			@Override
			public void selectionChanged(String value) {

				// Reselecting the current value is ignored, so listeners get no changed call when
				// nothing changed.
				if (currentText.equals(value)) {
					return;
				}

				currentText = value;

				// Builds codes such as "en-us" from language plus lowercased country and uses the
				// display name of the first matching locale as the tooltip; if none matches, the
				// tooltip keeps its previous text.
				Locale []locale = Locale.getAvailableLocales();
				for (int j=0; j<locale.length; j++) {
					String localeStr = locale[j].getLanguage() + "-" + locale[j].getCountry().toLowerCase();

					if (currentText.equals(localeStr)) {
						comboLocale.setToolTipText(locale[j].getDisplayName());
						break;
					}					
				}
				for (CompositeBuildLabelItemListener listener : listeners) {
					listener.changed((CompositeBuildLabelItem) self);
				}
				// Re-enables the row; the text field and Remove turn on only if the picker's text
				// is no longer the placeholder.
				setEnabled(true);
			}
		});
		// Fills the picker before it is disabled, so the initial text (the placeholder) is set.
		resetLocaleItems(exceptList);
		comboLocale.setEnabled(false);
		comboLocale.setEditable(false);

		txtLocale = new PropertiesText(this, SWT.SINGLE);
		txtLocale.setAutoSelection(false);
		txtLocale.setBounds(222, 0, 166, 21);
		txtLocale.addPropertiesTextListner(new PropertiesTextListener() {

			@Override
			public void textOnChanging(String text) {
				// Fires on every edit, so listeners see each keystroke, not only the committed
				// text.
				for (CompositeBuildLabelItemListener listener : listeners) {
					listener.changed((CompositeBuildLabelItem) self);
				}
			}

			@Override
			public void textChanged(String text) {
				txtLocale.setText(text);
			}
		});
		// The initial disabled colours are the same ones setEnabled(false) applies.
		txtLocale.setText(EMPTY_FIELD);
		txtLocale.setEnabled(false);
		txtLocale.setForeground(RM.getColor(0x9D, 0x9F, 0x9F));
		txtLocale.setBackground(RM.getColor( 0x6D, 0x6D, 0x6D ));

		btnRemove = new Label(this, SWT.NONE);
		btnRemove.setFont(C.font.DEFAULT_11_REGULAR);
		btnRemove.setBounds(393, 0, 59, 21);
		btnRemove.setEnabled(false);
		btnRemove.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				Color shadowColor = RM.getColor(0x00, 0x00, 0x00);
				// Stretches the shared nine-patch over the full 59x21 label before drawing the
				// text on top.
				ninePxWidth.fill(e.gc, new Rectangle(0, 0, 59, 21));
				e.gc.setFont(C.font.DEFAULT_10_REGULAR);
				// When enabled, the text is first drawn in the shadow colour at y=1, then again at
				// y=2 in white. When disabled, only the grey pass at y=2 is drawn.
				if (btnRemove.isEnabled()) {
					e.gc.setForeground(shadowColor);
					e.gc.drawText("Remove", 8, 1, true);
					e.gc.setForeground(RM.getColor(0xFF,0xFF,0xFF));
				} else {					
					e.gc.setForeground(RM.getColor(0x80,0x80,0x80));
				}
				e.gc.drawText("Remove", 8, 2, true);
			}
		});
		btnRemove.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {

				for (CompositeBuildLabelItemListener listener : listeners) {
					listener.removed((CompositeBuildLabelItem) self);
				}

			}
		});

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Built once when the class loads and shared by every row's paint listener.
	 */
	static private final NinePatch ninePxWidth = new NinePatch(RM.getPluginImage("btn_non_select.9.png").getImageData(),
			new Rectangle(2,3,19,18));

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			comboLocale.setEnabled(true);
			// Enabling only turns on the text field and Remove once a locale is chosen. Disabling
			// always turns off all three and restores the grey colours.
			if (!comboLocale.getText().equals(EMPTY_FIELD)) {
				txtLocale.setEnabled(true);
				txtLocale.setForeground(RM.getColor(0xAB, 0xAB, 0xAB));
				txtLocale.setBackground(RM.getColor(0x0,0x0,0x0));
				btnRemove.setEnabled(true);				
			}
		} else {
			comboLocale.setEnabled(false);
			btnRemove.setEnabled(false);
			txtLocale.setEnabled(false);
			txtLocale.setForeground(RM.getColor(0x9D, 0x9F, 0x9F));
			txtLocale.setBackground(RM.getColor(0x6D, 0x6D, 0x6D));
		}
		// Remove's look comes entirely from its paint listener, so it must be repainted after its
		// enabled state changes.
		btnRemove.redraw();
	}

	public void addLabelItemListener(CompositeBuildLabelItemListener listener) {
		// Duplicates are skipped, so each listener gets one call per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLabelItemListener(CompositeBuildLabelItemListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Codes present in exceptList are left out; for example, if it holds "en-us", that language is
	 * not offered. Setting the text afterwards keeps currentText visible even when it is not among
	 * the items, as with the placeholder.
	 */
	public void resetLocaleItems(List<String> exceptList) {

		List<String> list = new ArrayList<String>();
		for (LanguageItem langItem : LanguageItem.languages) {
			if (!exceptList.contains(langItem.deviceValue2)) {
				list.add(langItem.deviceValue2);				
			}
		}
		
		String[] texts = new String[list.size()];
		list.toArray(texts);

		comboLocale.deleteAllItems();
		comboLocale.addItems(texts);
		comboLocale.selectItem(currentText);
		comboLocale.setText(currentText);
	}

	/**
	 * Only stores the value; the picker shows it after the next resetLocaleItems, and it also
	 * becomes the value that a selection must differ from to fire changed.
	 */
	public void setCurrentText(String text) {
		currentText = text;
	}
}
