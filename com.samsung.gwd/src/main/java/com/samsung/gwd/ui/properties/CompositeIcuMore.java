/*
 * Popup panel that lists date-format pattern symbols, each with a description and example output,
 * under a search bar and a fixed column header. The constructor fills icuItems in display order,
 * and deployItems then stacks every item that matches searchText, one under another, inside a
 * vertically scrolling container. Each edit in the search bar, and each resetSearchBar call,
 * stores the filter and runs deployItems again. The panel paints the header labels and column
 * separators itself, using the column x positions from CompositeIcuItem.startXs.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.condition.tab.TabPaletteHeader;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.WComboItem;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Serves as its own paint, mouse and modify listener for the panel and the search bar.
 */
class CompositeIcuMore extends Composite implements PaintListener, MouseListener, ModifyListener {
	/**
	 * Shares its width with CompositeIcuItem, so each item row spans the full panel.
	 */
	public final static int WIDTH = CompositeIcuItem.WIDTH;
	/**
	 * Total height: a 30-pixel search bar, a 28-pixel header row, then a 442-pixel list area.
	 */
	public final static int HEIGHT = 500;
	public final static int WIDTH_SYMBOL = 55;
	public final static int WIDTH_TYPE = 293;
	
	public final static Color COLOR_BG = RM.getColor(193, 196, 196);
	public final static Color COLOR_SEARCH_BG = RM.getColor(94, 100, 102);
	public final static Color COLOR_TEXT = RM.getColor(44, 46, 46);
	public final static Color COLOR_SEPARATOR = RM.getColor(160, 166, 166);
	
	WComboItem parent;
	/**
	 * Holds this same instance in a field, available to inner classes as a plain reference.
	 */
	Composite self;
	
	/**
	 * Search input across the top, 30 pixels high; its text drives the filter.
	 */
	TabPaletteHeader compSearchBar;
	
	/**
	 * Every created item, in insertion order; deployItems walks it in that order, so it is also
	 * the display order.
	 */
	List<CompositeIcuItem> icuItems;
	ScrollableComposite compIcuContainer;
	
	/**
	 * Starts empty, so every item is visible at first.
	 */
	String searchText = "";
	
	public CompositeIcuMore(Composite parent, int style) {
		super(parent, style);
			
		this.self = this;
				
		setBounds(0, 0, WIDTH, HEIGHT);
		setForeground(COLOR_TEXT);
		setBackground(RM.getColor(194, 196, 196));
		setFont(C.font.DEFAULT_11_REGULAR);
		addPaintListener(this);
		addMouseListener(this);
		
		compSearchBar = new TabPaletteHeader(this, SWT.NONE);
		compSearchBar.setBounds(0, 0, WIDTH, 30);
		compSearchBar.addMouseListener(this);
		compSearchBar.addModifyListener(this);
		
		// Removes any earlier registration under the key first, so the test hook points at this
		// instance's search bar.
		TestBot.INSTANCE.removeControl("control.property.icu.more.header");
		TestBot.INSTANCE.addControl("control.property.icu.more.header", compSearchBar);
		
		// Placed at y=58, below the search bar (30) and the header row (28), and 442 pixels tall,
		// which fills the panel to 500.
		compIcuContainer = new ScrollableComposite(this, SWT.V_SCROLL);
		compIcuContainer.setBounds(0, 58, WIDTH, 442);
		compIcuContainer.setFocus();
		
		// Draws the message on each paint of the container, however many items are currently
		// visible.
		compIcuContainer.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.drawText("No result found.", 240, 15, true);
			}
		});
		
		icuItems = new ArrayList<CompositeIcuItem>();
		// Each call gives a symbol, its description, and two newline-separated columns that pair
		// pattern forms with example output, line by line.
		addItem("G", "era designator", "G, GG, or GGG\nGGGG\nGGGGG", "AD\nAnno Domini\nA");
		addItem("y", "year", "yy\ny or yyyy", "96\n1996");
		addItem("Y", "year of \"Week of Year\"", "Y", "1997");
		addItem("u", "extended year", "u", "4601");
		addItem("U", "cyclic year name, as in Chinese lunar calendar", "U", "");
		addItem("Q", "quarter", "Q\nQQ\nQQQ\nQQQQ\nQQQQQ", "2\n02\nQ2\n2nd quarter\n2nd quarter");
		addItem("q", "Stand Alone quarter", "q\nqq\nqqq\nqqqq\nqqqqq", "2\n02\nQ2\n2nd quarter\n2nd quarter");
		addItem("M", "month in year", "M\nMM\nMMM\nMMMM\nMMMMM", "9\n09\nSep\nSeptember\nS");
		addItem("L", "Stand Alone month in year", "L\nLL\nLLL\nLLLL\nLLLLL", "9\n09\nSep\nSeptember\nS");
		addItem("w", "week of year", "w\nww", "27\n27");
		addItem("W", "week of month", "W", "2");
		addItem("d", "day in month", "d\ndd", "2\n02");
		addItem("D", "day of year", "D", "189");
		addItem("F", "day of week in month", "F", "2 (2nd Wed in July)");
		addItem("g", "modified julian day", "g", "2451334");
		addItem("E", "day of week", "E, EE, or EEE\nEEEE\nEEEEE\nEEEEEE", "Tue\nTuesday\nT\nTu");
		addItem("e", "local day of week\nadds a numeric value that will depend on the local\nstarting day of the week\nexample: if Monday is 1st day, Tuesday is 2nd", "e or ee\neee\neeee\neeeee\neeeeee", "2\nTue\nTuesday\nT\nTu");
		addItem("c", "Stand Alone local day of week", "c or cc\nccc\ncccc\nccccc\ncccccc", "2\nTue\nTuesday\nT\nTu");
		addItem("a", "am/pm marker", "a", "pm");
		addItem("h", "hour in am/pm (1~12)", "h\nhh", "7\n07");
		addItem("H", "hour in day (0~23) ", "H\nHH", "0\n00");
		addItem("k", "hour in day (1~24)", "k\nkk", "24\n24");
		addItem("K", "hour in am/pm (0~11)", "K\nKK", "0\n00");
		addItem("m", "minute in hour", "m\nmm", "4\n04");
		addItem("s", "second in minute", "s\nss", "5\n05");
		addItem("z", "Time Zone: specific non-location", "z, zz, or zzz\nzzzz", "PDT\nPacific Daylight Time");
		addItem("Z", "Time Zone: ISO8601 basic hms? / RFC 822\nTime Zone: long localized GMT (=OOOO)\nTIme Zone: ISO8601 extended hms? (=XXXXX)", "Z, ZZ, or ZZZ\nZZZZ\nZZZZZ", "-0800\nGMT-08:00\n-0800,-07:52:58,Z");
		addItem("O", "Time Zone: short localized GMT\nTime Zone: long localized GMT (=ZZZZ)", "O\nOOOO", "GMT-8\nGMT-08:00");
		addItem("v", "Time Zone: generic non-location\n(falls back first to VVVV)", "v\nvvvv", "PT\nPacific Time or\nLos Angeles Time");
		addItem("V", "Time Zone: short time zone ID\nTime Zone: long time zone ID\nTime Zone: generic location (falls back to OOOO)", "V\nVV\nVVVV", "uslax\nAmerica/Los_Angeles\nLos Angeles Time");
		addItem("X", "Time Zone: ISO8601 basic hm?, with Z for 0\nTime Zone: ISO8601 basic hm, with Z\nTime Zone: ISO8601 extended hm, with Z\nTime Zone: ISO8601 basic hms?, with Z\nTime Zone: ISO8601 extended hms?, with Z", "X\nXX\nXXX\nXXXX\nXXXXX", "-08, +0530, Z\n-0800, Z\n-08:00, Z\n-0800, -075258, Z\n-08:00, -07:52:58, Z");
		addItem("x", "Time Zone: ISO8601 basic hm?, without Z for 0\nTime Zone: ISO8601 basic hm, without Z\nTime Zone: ISO8601 extended hm, without Z\nTime Zone: ISO8601 basic hms?, without Z\nTime Zone: ISO8601 extended hms?, without Z", "x\nxx\nxxx\nxxxx\nxxxxx", "-08, +0530\n-0800\n-08:00\n-0800, -075258\n-08:00, -07:52:58");
		addItem("'", "escape for text", "'", "(nothing)");
		addItem("''", "two single quotes produce one", "''", "'");
		// First layout with an empty filter, so all items are shown and the scroll height covers
		// the whole list.
		deployItems();
	}
	
	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setForeground(getForeground());
		e.gc.setFont(getFont());
		// Measures one line of text so the labels can be centred in the 28-pixel header row
		// starting at y=30; for example, a height of 14 puts them at y=30+(28-14)/2=37.
		int textHeight = e.gc.stringExtent("dummy").y;
		
			e.gc.drawText("Symbol", CompositeIcuItem.startXs[0], 30 + (28 - textHeight)/2, true);
			e.gc.drawText("Type", CompositeIcuItem.startXs[1], 30 + (28 - textHeight)/2, true);
			e.gc.drawText("Examples", CompositeIcuItem.startXs[2], 30 + (28 - textHeight)/2, true);

		
		e.gc.setForeground(COLOR_SEPARATOR);
		// Separators sit 10 pixels left of the second and third columns and span only the header
		// row, from y=30 to 58.
		e.gc.drawLine(CompositeIcuItem.startXs[1]-10, 30, CompositeIcuItem.startXs[1]-10, 30+28);
		e.gc.drawLine(CompositeIcuItem.startXs[2]-10, 30, CompositeIcuItem.startXs[2]-10, 30+28);
	}
	
	@Override
	public WComboItem getParent() {
		return parent;
	}

	public void setParent(WComboItem parent) {
		this.parent = parent;
	}
	
	private void addItem(String symbol, String type, String examples1, String examples2) {
		// Items are children of the scroll container's content composite, so they scroll with it;
		// each one also gets a back-reference to this panel.
		CompositeIcuItem item = new CompositeIcuItem(compIcuContainer.getContent(), SWT.NONE);
		item.setItem(symbol, type, examples1, examples2);
		item.setParent(this);
		icuItems.add(item);
	}
	
	/**
	 * Filters with a case-insensitive substring match against four text fields of each item.
	 * Hidden items skip layout and don't advance nextY, so visible items pack together from y=0.
	 */
	private void deployItems() {
		int nextY = 0;
		
		for (CompositeIcuItem item: icuItems) {
			if (!searchText.isEmpty()) {
				if (item.getSymbol().toLowerCase().contains(searchText.toLowerCase())
						|| item.getType().toLowerCase().contains(searchText.toLowerCase())
						|| item.getExample().toLowerCase().contains(searchText.toLowerCase())
						|| item.getExample2().toLowerCase().contains(searchText.toLowerCase())) {
					item.setVisible(true);
				} else {
					item.setVisible(false);
					continue;
				}
			} else {
				item.setVisible(true);
			}

			// Each item keeps its own height, but its width is forced to the panel width.
			item.setBounds(0, nextY, WIDTH, item.getBounds().height);
			nextY += item.getBounds().height;
		}
		
		// The scroll range is the total height of visible items, so it shrinks with the filter and
		// is 0 when nothing matches.
		compIcuContainer.setContentHeight(nextY);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// A press on the panel or the search bar moves focus to the item list.
		compIcuContainer.setFocus();
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	/**
	 * Clears only the stored filter and lays the list out again; this method leaves the search
	 * bar's own text unchanged.
	 */
	public void resetSearchBar() {
		searchText = "";
		deployItems();
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		// Each text change rereads the whole search string and filters the full list again from
		// scratch.
		searchText = compSearchBar.getText();
		deployItems();
	}
}
