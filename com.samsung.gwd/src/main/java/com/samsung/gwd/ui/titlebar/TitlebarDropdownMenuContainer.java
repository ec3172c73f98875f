package com.samsung.gwd.ui.titlebar;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The menu titles of the custom title bar. A press on a title opens its drop-down menu under it,
 * or closes it when it is open; while one menu is open, moving onto another title opens that one
 * instead. The menus live in the UI root so that they can reach below the title bar.
 */
class TitlebarDropdownMenuContainer extends Composite {

	private static final int TITLE_PADDING = 12;
	private static final Color COLOR_TITLE_FG = RM.getColor(0xE0, 0xE0, 0xE0);
	private static final Color COLOR_TITLE_OPEN_BG = RM.getColor(0x65, 0xAD, 0xCC);

	private final CLabel[] titles;
	private final AbstractDropdownMenu[] menus;

	public TitlebarDropdownMenuContainer(Composite parent, int style) {
		super(parent, style);
		setBackground(C.clr.TITLE_BAR_BG);

		Composite root = UI.getInstance();
		String[] names = { "File", "Edit", "Project", "View", "Help" };
		String[] testIds = { "control.menu.file", "control.menu.edit", "control.menu.project", null, null };
		menus = new AbstractDropdownMenu[] { new FileDropdownMenu(root, SWT.NONE), new EditDropdownMenu(root, SWT.NONE),
				new ProjectDropdownMenu(root, SWT.NONE), new ViewDropdownMenu(root, SWT.NONE), new HelpDropdownMenu(root, SWT.NONE) };
		titles = new CLabel[names.length];

		GC gc = new GC(this);
		gc.setFont(C.font.DEFAULT_11_REGULAR);
		int x = 0;
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			CLabel title = new CLabel(this, SWT.CENTER);
			title.setText(names[i]);
			title.setFont(C.font.DEFAULT_11_REGULAR);
			title.setForeground(COLOR_TITLE_FG);
			title.setBackground(C.clr.TITLE_BAR_BG);
			int w = gc.stringExtent(names[i]).x + 2 * TITLE_PADDING;
			title.setBounds(x, 0, w, C.dim.getTitleBarHeight());
			x += w;

			title.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					if (menus[index].isVisible()) {
						close(index);
					} else {
						open(index);
					}
				}
			});
			title.addMouseTrackListener(new MouseTrackAdapter() {
				@Override
				public void mouseEnter(MouseEvent e) {
					for (int j = 0; j < menus.length; j++) {
						if (j != index && menus[j].isVisible()) {
							close(j);
							open(index);
							return;
						}
					}
				}
			});
			menus[i].owner = title;
			// The title stays marked while its menu is open, whoever closes it.
			menus[i].addListener(SWT.Hide, new Listener() {
				@Override
				public void handleEvent(Event event) {
					titles[index].setBackground(C.clr.TITLE_BAR_BG);
				}
			});
			titles[i] = title;
			if (testIds[i] != null) {
				TestBot.INSTANCE.addControl(testIds[i], title);
			}
		}
		gc.dispose();
		setSize(x, C.dim.getTitleBarHeight());
	}

	private void open(int index) {
		Point dp = titles[index].toDisplay(0, titles[index].getBounds().height);
		Point tp = UI.getInstance().toDisplay(0, 0);
		menus[index].setLocation(dp.x - tp.x, dp.y - tp.y);
		titles[index].setBackground(COLOR_TITLE_OPEN_BG);
		menus[index].show();
		menus[index].moveAbove(null);
	}

	private void close(int index) {
		menus[index].hide();
	}
}
