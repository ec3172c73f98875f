/*
 * Tab container with a row of clickable labels across the top and one page composite per tab
 * filling the rest. setTabFolderConfigurer builds the labels and pages. select shows one page and
 * restyles every label with the configurer's colors. The three lists are index-aligned, so a tab
 * name's position finds its label and page. Every bounds or size override re-runs the layout.
 */
package com.samsung.gwd.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class TabFolder extends Composite {

	List<String> tabNames = new ArrayList<String>();
	List<CLabel> tabs = new ArrayList<CLabel>();
	List<Composite> comps = new ArrayList<Composite>();
	
	ITabFolerConfigurer configurer;

	public TabFolder(Composite parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Tabs are appended to the existing lists. createTabs must return at least one name, because
	 * the first one is selected afterwards.
	 */
	public void setTabFolderConfigurer(ITabFolerConfigurer cf) {
		this.configurer = cf;
		
		for(String tabName : cf.createTabs()) {
			this.tabNames.add(tabName);
			
			CLabel tab = new CLabel(this, SWT.NONE);
			tab.setText(tabName);
			tab.setAlignment(SWT.CENTER);
			tab.setForeground(cf.getDeActiveTabForegroundColor());
			tab.setBackground(cf.getDeActiveTabBackgroundColor());
			tab.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					select(tabName);
				}
			});
			tabs.add(tab);
			
			Composite comp = new Composite(this, SWT.NONE);
			comp.setForeground(cf.getCompositeForegroundColor());
			comp.setBackground(cf.getCompositeBackgroundColor());
			comps.add(comp);
		}
		
		select(this.tabNames.get(0));
		
		refreshBounds();
	}
	
	public void refreshBounds() {
		if (this.configurer == null)
			return;
		
		// Leaves one-pixel gaps between tabs. For example, width 300 with 3 tabs gives (300 - 3 +
		// 1) / 3 = 99, which places the tabs at x 0, 100 and 200.
		int tabWidth = (getBounds().width - tabs.size() + 1) / tabs.size();
		for(int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setBounds(tabWidth * i + i, 0, tabWidth, this.configurer.getTabHeight());
		}
		
		for(Composite comp : comps) {
			// Every page gets the same bounds below the tab strip, so only visibility tells them
			// apart.
			comp.setBounds(0, configurer.getTabHeight(), getBounds().width, getBounds().height - configurer.getTabHeight());
		}
	}
	
	/**
	 * Layout is recomputed here because tab widths depend on the current width.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		
		refreshBounds();
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		
		refreshBounds();
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		refreshBounds();
	}
	
	@Override
	public void setSize(Point size) {
		super.setSize(size);
		
		refreshBounds();
	}
	
	public Composite getCompAt(int index) {
		return this.comps.get(index);
	}
	
	/**
	 * An unknown name gives index -1, and getCompAt then passes that to List.get, which throws.
	 */
	public Composite getComp(String tabName) {
		return this.getCompAt(this.tabNames.indexOf(tabName));
	}
	
	public int getTabSize() {
		return this.tabNames.size();
	}
	
	public List<String> getTabs() {
		return this.tabNames;
	}
		
	/**
	 * Resets every label to inactive colors and hides every page, then highlights and shows only
	 * the one at the name's index.
	 */
	private void select(String tabName) {
		for(CLabel tab : tabs) {
			tab.setForeground(configurer.getDeActiveTabForegroundColor());
			tab.setBackground(configurer.getDeActiveTabBackgroundColor());
		}
		
		for(Composite comp : comps) {
			comp.setVisible(false);
		}
		
		CLabel tab = tabs.get(this.tabNames.indexOf(tabName));
		tab.setForeground(configurer.getActiveTabForegroundColor());
		tab.setBackground(configurer.getActiveTabBackgroundColor());

		comps.get(this.tabNames.indexOf(tabName)).setVisible(true);
	}
	
	public CLabel getTab(int i) {
		return tabs.get(i);
	}
}
