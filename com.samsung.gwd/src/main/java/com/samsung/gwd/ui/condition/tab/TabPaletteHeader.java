/*
 * The header strip for the condition palette. It is a 300x30 bar with a SearchBar showing a hint,
 * and it exposes the search text and modify notifications so callers can filter on what is typed.
 */
package com.samsung.gwd.ui.condition.tab;

import com.samsung.gwd.ui.customcontrols.SearchBar;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class TabPaletteHeader extends Composite {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 30;
    public static final Color COLOR_SEARCH_BG = RM.getColor(94,100,102);

    SearchBar searchEditText;

    SelectionChangedListener deleteListener;

    public TabPaletteHeader(Composite parent, int style) {
        super(parent, style);
        setBounds(0, 0, WIDTH, HEIGHT);
        setBackground(COLOR_SEARCH_BG);

        searchEditText = new SearchBar(this, SWT.NONE);
        // The search bar sits at y = 5 with height 30 - 10 = 20, which leaves five pixels above
        // and below it.
        searchEditText.setBounds(20, 5, WIDTH, HEIGHT - 10);
        searchEditText.setHint("Enter Symbols to Search");

    }

    /**
     * Forwards the listener to the search bar, so callers are notified on each edit of the search
     * text.
     */
    public void addModifyListener(ModifyListener listener) {
    	searchEditText.addModifyListener(listener);
    }

    public String getText() {
        return searchEditText.getText();
    }

}
