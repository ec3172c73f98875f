/*
 * Builds the main window's menu bar and hooks the first item of the display's system menu. init
 * creates five top-level cascade items. Only File gets a drop-down, which holds a New Project
 * entry bound to Ctrl+N that runs the shared NEW_PROJECT action. Edit, Project, View and Help have
 * no menus attached. It then installs the bar on the shell and sends selection of the first
 * system-menu item to an About handler through EasyExecute.
 */
package com.samsung.gwd;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.action.help.AboutHandler;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.Key;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class SystemMenu {
    
    public static void init(Shell shell) {
        Menu bar = new Menu(shell, SWT.BAR);
        
        MenuItem item = new MenuItem(bar, SWT.CASCADE);
        item.setText("File");
        Menu menu = new Menu(bar);
        item.setMenu(menu);
        // item is reused here, so from now on it refers to the push entry inside the File
        // drop-down, not the File cascade.
        item = new MenuItem(menu, SWT.PUSH);
        item.setText("New Project");
        // The accelerator is the Key.CONTROL modifier mask ORed with the lowercase key character.
        item.setAccelerator(Key.CONTROL | 'n');
        item.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Action.NEW_PROJECT.execute();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
        
        item = new MenuItem(bar, SWT.CASCADE);
        item.setText("Edit");
        item = new MenuItem(bar, SWT.CASCADE);
        item.setText("Project");
        item = new MenuItem(bar, SWT.CASCADE);
        item.setText("View");
        item = new MenuItem(bar, SWT.CASCADE);
        item.setText("Help");
        // The bar only becomes the window's menu here, after all its items exist.
        shell.setMenuBar(bar);
        
        // Item 0 of the display's system menu opens the About handler, which is separate from the
        // shell's own bar built above.
        Application.getDisplay().getSystemMenu().getItem(0).addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                EasyExecute.execute(new AboutHandler());
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {}
        });
    }
}
