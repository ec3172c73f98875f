/*
 * An SWT panel that drives the singleton TestBot. A header row holds the start/pause, stop, record
 * and monkey buttons, a fast checkbox and a loop spinner; below it is a checkable tree that
 * mirrors the root test group loaded from Path.TEST. Start runs the root group `loop` times on a
 * background thread, then goes back to the display thread to stop, writes the report and, in CI
 * mode, exits the JVM. Progress arrives as EventManager property events whose items are matched to
 * tree rows through `map` and recolored on the display thread. The context menu creates, renames
 * and deletes items, and the root group is saved after each change.
 */
package com.samsung.gwd.test;

import com.samsung.gwd.Path;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class TestWindow extends Composite implements PropertyChangeListener {

    /**
     * Initial panel size only; the shell resize listener later replaces it with the shell's
     * bounds.
     */
    public static final int WIDTH = 700;
    public static final int HEIGHT = 400;
    /**
     * Height kept for the button row; the tree is placed 10 pixels below it.
     */
    public static final int HEADER_HEIGHT = 50;

    /**
     * Index of the Status column (column 0 is Name), used for per-cell colors and text in
     * propertyChange.
     */
    public static final int COLULM_STATUS = 1;

    Composite header;
    Tree tree;
    TreeEditor treeEditor;
    Text editorText;
    Button btnStart;
    Button btnPause;
    Button btnStop;
    Button btnRecord;
    Button btnMonkey;
    Button btnFast;
    
    /**
     * Number of passes Start makes over the root group, taken from the spinner, so it stays
     * between 1 and 100.
     */
    int loop = 1;

    /**
     * Running x position for the next header control; it is not advanced between Start and Pause,
     * so both share x = 0.
     */
    int nextX;

    /**
     * Reset to true on each Start and cleared by a -1 status or a failed report; in CI mode it
     * picks the exit code.
     */
    boolean isAllSuccess;
    
    /**
     * Links each test item to its tree row, because status events carry only the item. Filled by
     * createTree and by stop after a recording.
     */
    HashMap<TestCaseItem, TreeItem> map = new HashMap<TestCaseItem, TreeItem>();

    public TestWindow(Composite parent, int style) {
        super(parent, style);
        setBounds(0, 0, WIDTH, HEIGHT);
        
        // These two event names are the ones handled in propertyChange.
        EventManager.INSTANCE.addPropertyChangeListener("test.status.changed", this); 
        EventManager.INSTANCE.addPropertyChangeListener("test.start", this); 

        header = new Composite(this, SWT.NONE);
        
        nextX = 0;
        
        // Start Button
        btnStart = new Button(header, SWT.NONE);
        btnStart.setBounds(nextX, 0, 100, 50);
        btnStart.setText("Start");
        btnStart.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Start and Pause share one spot: raising Pause above Start hides Start until stop
                // lowers Pause again.
                btnPause.moveAbove(btnStart);
                btnStop.setEnabled(true);
                
                // Any report left from an earlier run is removed before the new run begins.
                File file = new File(Path.TEST_REPORT_FILE);
                if (file.exists()) {
                    file.delete();
                }
                
                isAllSuccess = true;
                
                // Playing from here, so a checkpoint the program reaches before the thread runs
                // is kept for the first wait.
                TestBot.INSTANCE.play();
                // The loops run off the display thread. Each executeTC calls play again and runs
                // the whole root group, so a loop of 3 runs the checked items three times.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < loop; i++) {
                            executeTC();
                            System.out.println(String.format("loop : %d done", i+1));
                        }
                        // stop changes widgets, so it runs synchronously on the display thread,
                        // and the report is written only after it returns.
                        UI.getInstance().getDisplay().syncExec(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                            }
                        });
                        
                        try {
                            TestBot.INSTANCE.generateReport();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isAllSuccess = false;
                        }
                        
                        // In CI mode this exits the whole JVM. The exit code is 0 only if no item
                        // reported status -1 in any loop and the report was written.
                        if (TestBot.INSTANCE.getCIStatus()) {
                            if (isAllSuccess) {
                                System.exit(0);
                            } else {
                                System.exit(-1);
                            }
                        }
                    }
                });
                thread.start();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
       
        // Pause Button
        btnPause = new Button(header, SWT.NONE);
        // It has the same bounds as Start, and moveBelow puts it under Start, so at first only
        // Start is visible.
        btnPause.setBounds(nextX, 0, 100, 50);
        btnPause.setText("Pause");
        btnPause.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // One button toggles both ways; pause and resume swap its label between Pause and
                // Resume.
                if (TestBot.INSTANCE.isPaused()) {
                    resume();
                } else {
                    pause();
                }
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        btnPause.moveBelow(btnStart);
        
        nextX += 100;

        // Stop Button
        btnStop = new Button(header, SWT.NONE);
        btnStop.setBounds(nextX, 0, 100, 50);
        btnStop.setText("Stop");
        btnStop.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                stop();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        // It stays disabled until Start, Record or Monkey enables it; stop disables it again.
        btnStop.setEnabled(false);
        
        nextX += 100;
        
        // Record Button
        btnRecord = new Button(header, SWT.NONE);
        btnRecord.setBounds(nextX, 0, 100, 50);
        btnRecord.setText("Record");
        btnRecord.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Record locks out Start and itself until stop, which turns the recording into a
                // new top-level item.
                btnStart.setEnabled(false);
                btnStop.setEnabled(true);
                btnRecord.setEnabled(false);
                
                TestBot.INSTANCE.startRecording();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
        nextX += 100;
        
        // Monkey Button
        btnMonkey = new Button(header, SWT.NONE);
        btnMonkey.setBounds(nextX, 0, 100, 50);
        btnMonkey.setText("Monkey");
        btnMonkey.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                btnStart.setEnabled(false);
                btnStop.setEnabled(true);
                // Only Start and Monkey are locked here; stop re-enables both.
                btnMonkey.setEnabled(false);
                
                TestBot.INSTANCE.startMonkey();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        
        nextX += 100;
        
        // Fast Checkbox
        btnFast = new Button(header, SWT.CHECK);
        // The checkbox is 50 wide, but its slot advances nextX by 70, which leaves a gap before
        // the spinner.
        btnFast.setBounds(nextX + 10, 10, 50, 16);
        btnFast.setText("Fast");
        btnFast.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Checked means fast, that is demo off; the initial setSelection below derives the
                // box from the same flag, so the two agree.
                TestBot.INSTANCE.demo = ! btnFast.getSelection();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        btnFast.setSelection(!TestBot.INSTANCE.demo);
        
        nextX += 70;
        
        // Spinner
        Spinner spinner = new Spinner(header, SWT.BORDER);
        spinner.setBounds(nextX, 7, 47, 22);
        spinner.setMinimum(1);
        spinner.setMaximum(100);
        spinner.setIncrement(1);
        spinner.setSelection(1);
        spinner.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The spinner text is parsed; its minimum and maximum keep the value between 1 and
                // 100.
                loop = Integer.parseInt(spinner.getText());
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
        

        // Tree
        tree = new Tree(this, SWT.V_SCROLL | SWT.CHECK | SWT.MULTI | SWT.BORDER);
        tree.setHeaderVisible(true);

        // Resize contents along with the shell
        getShell().addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event event) {
                Rectangle rect = getShell().getBounds();
                setBounds(0, 0, rect.width, rect.height);
                header.setBounds(0, 0, rect.width, HEADER_HEIGHT);
                tree.setBounds(0, HEADER_HEIGHT + 10, rect.width,
                        rect.height - HEADER_HEIGHT - 10);
            }
        });

        TreeColumn column = new TreeColumn(tree, SWT.NONE);
        column.setText("Name");
        column.setWidth(200);
        column.setAlignment(SWT.LEFT);

        column = new TreeColumn(tree, SWT.NONE);
        column.setText("Status");
        column.setWidth(200);
        column.setAlignment(SWT.LEFT);

        // A load failure is only printed; the tree is then built from whatever the root group
        // already holds.
        try {
            TestBot.INSTANCE.getRootTc().load(Path.TEST);
        } catch (FileNotFoundException | ExecutionException e1) {
            e1.printStackTrace();
        }

        // A null parent makes the first level rows directly under the tree.
        createTree(null, TestBot.INSTANCE.getRootTc().getItems());

        tree.addListener(SWT.Selection, e -> {
            // Plain selection changes are only logged; check-box clicks, marked by detail CHECK,
            // go on to propagation.
            if (e.detail != SWT.CHECK) {
                String string = "";
                TreeItem[] selection = tree.getSelection();
                for (int i = 0; i < selection.length; i++)
                    string += selection[i] + " ";
                System.out.println("Selection={" + string + "}");
                return;
            }
            
            TreeItem item = (TreeItem) e.item;
            boolean checked = item.getChecked();
            // The subtree is updated first, so the walk up sees children already matching the new
            // state.
            propagateCheckStateDown(item, checked);
            propagateCheckStateUp(item.getParentItem(), checked);
        });
        
        tree.addListener(SWT.Expand, e -> {
            System.out.println("Expand={" + e.item + "}");
        });
        
        tree.addListener(SWT.Collapse, e -> {
            System.out.println("Collapse={" + e.item + "}");
        });

        tree.addMenuDetectListener(new MenuDetectListener() {
            @Override
            public void menuDetected(MenuDetectEvent e) {
                Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
                // A fresh menu is built on each right-click, and its disposal is deferred with
                // asyncExec rather than done inside the Hide event itself.
                popupMenu.addListener(SWT.Hide, ev -> getDisplay().asyncExec(() -> popupMenu.dispose()));
                addMenuItem(popupMenu, "Create group", new Listener() {
                    @Override
                    public void handleEvent(Event event) {
                        TestCaseGroup group = null;
                        String tmpName = null;
                        // The first unused name from Group_0 to Group_999 is taken, as found by
                        // the root group's find; with Group_0 and Group_1 present, the new group
                        // is Group_2.
                        for (int i = 0; i < 1000; i++) {
                            tmpName = "Group_" + String.valueOf(i);
                            if (TestBot.INSTANCE.getRootTc().find(tmpName) == null) {
                                group = new TestCaseGroup(TestBot.INSTANCE.getRootTc().getPath(), tmpName);
                                break;
                            }
                        }
                        
                        // The new group becomes a top-level row; it is neither checked nor entered
                        // in map.
                        TreeItem treeItem = new TreeItem(tree, SWT.NONE);
                        treeItem.setText(tmpName);
                        treeItem.setData(group);
                        
                        // The group is linked to the root in both directions, then the root is
                        // saved so the stored structure matches the tree.
                        TestBot.INSTANCE.getRootTc().addItem(group);
                        group.setParent(TestBot.INSTANCE.getRootTc());
                        
                        try {
                            TestBot.INSTANCE.getRootTc().save();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                addMenuItem(popupMenu, "Rename", new Listener() {
                    @Override
                    public void handleEvent(Event event) {
                        // Only one editor is open at a time, so any earlier one is disposed first.
                        Control oldEditor = treeEditor.getEditor();
                        if (oldEditor != null) oldEditor.dispose();

                        TreeItem[] items = tree.getSelection();
                        if (items.length == 0) return;

                        // With several rows selected, only the first is renamed.
                        TreeItem item = items[0];
                        
                        editorText = new Text(tree, SWT.BORDER);
                        editorText.setText(item.getText());

                        editorText.addFocusListener(new FocusListener() {
                            @Override
                            public void focusLost(FocusEvent e) {
                                // Losing focus commits the edit: the row text and the test item
                                // are renamed, the editor is disposed and the root is saved.
                                TreeItem item = treeEditor.getItem();
                                String newName = editorText.getText();
                                item.setText(newName);
                                ((TestCaseItem)item.getData()).rename(newName);
                                editorText.dispose();
                                
                                try {
                                    TestBot.INSTANCE.getRootTc().save();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            @Override
                            public void focusGained(FocusEvent e) {
                            }
                        });
                        
                        editorText.addKeyListener(new KeyAdapter() {
                            public void keyPressed(KeyEvent e) {
                                // Pressing Enter commits the same way as losing focus.
                                if (e.character == '\r' || e.character == '\n') {
                                    treeEditor.getItem().setText(editorText.getText());
                                    ((TestCaseItem)treeEditor.getItem().getData()).rename(editorText.getText());
                                    editorText.dispose();
                                
                                    try {
                                        TestBot.INSTANCE.getRootTc().save();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });

                        editorText.selectAll();
                        editorText.setFocus();
                        // Attached last, after its text is selected and focused. The TreeEditor
                        // keeps it over the row, and grabHorizontal stretches it across the cell.
                        treeEditor.setEditor(editorText, item);
                    }
                });
                addMenuItem(popupMenu, "Delete", new Listener() {
                    @Override
                    public void handleEvent(Event event) {
                        // Only the first selected row is deleted. The item leaves its parent group
                        // before its row is disposed, then the root is saved.
                        TreeItem[] items = tree.getSelection();
                        if (items.length == 0) return;
                        
                        TreeItem item = items[0];
                        
                        TestCaseGroup parent = ((TestCaseItem)item.getData()).getParent();
                        parent.remove((TestCaseItem)item.getData());
                        
                        item.dispose();
                        
                        try {
                            TestBot.INSTANCE.getRootTc().save();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // The menu-detect event gives display coordinates, which is what Menu.setLocation
                // takes.
                popupMenu.setLocation(e.x, e.y);
                popupMenu.setVisible(true);
            }
        });

        // Set up at the end of the constructor; the Rename handler only reads treeEditor later,
        // when the menu is used.
        treeEditor = new TreeEditor(tree);
        treeEditor.horizontalAlignment = SWT.LEFT;
        treeEditor.grabHorizontal = true;
        treeEditor.minimumWidth = 50;
    }
    
    /**
     * play is called before each pass, so every loop starts in the playing state before the root
     * group executes.
     */
    private void executeTC() {
        TestBot.INSTANCE.play();
        TestBot.INSTANCE.getRootTc().execute();
    }
    
    @Override    
    public void propertyChange(PropertyChangeEvent evt) {
        // The event's old value carries the test item whose status changed; groups get no status
        // coloring.
        if (evt.getPropertyName() == "test.status.changed") {
            TestCaseItem item = (TestCaseItem) evt.getOldValue();
            if (item instanceof TestCaseGroup) return;
            
            // The event can come from the test thread, so the widget update is posted to the
            // display thread.
            UI.getInstance().getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Status 3 is green. Status -1 clears isAllSuccess and then falls through to
                    // status 2's red. Any other value is white. The text always comes from
                    // getStatusText.
                    switch (item.getStatus()) {
                    case 3:
                        map.get(item).setBackground(COLULM_STATUS, RM.getColor(0x00, 0xFF, 0x00));
                        map.get(item).setForeground(COLULM_STATUS, RM.getColor(0, 0, 0));
                        break;
                    case -1:
                        isAllSuccess = false;
                    case 2:
                        map.get(item).setBackground(COLULM_STATUS, RM.getColor(0xFF, 0x00, 0x00));
                        map.get(item).setForeground(COLULM_STATUS, RM.getColor(0, 0, 0));
                        break;
                    default:
                        map.get(item).setBackground(COLULM_STATUS, RM.getColor(0xFF, 0xFF, 0xFF));
                        map.get(item).setForeground(COLULM_STATUS, RM.getColor(0, 0, 0));
                    }
                    
                    map.get(item).setText(COLULM_STATUS, item.getStatusText());
                }
            });
            
        } else if (evt.getPropertyName() == "test.start") {
            // An external start is handled as a simulated Start click, which runs the same
            // selection handler as the button.
            btnStart.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * Recursive. Every item gets a checked row, is marked selected and is entered in map, so a
     * fresh load starts with everything selected. A parent is expanded after its children are
     * added, so the whole tree ends up expanded.
     */
    private void createTree(TreeItem parent, List<TestCaseItem> list) {
        for (TestCaseItem item : list) {
            TreeItem treeItem;
            if (parent == null) {
                treeItem = new TreeItem(tree, SWT.NONE);
            } else {
                treeItem = new TreeItem(parent, SWT.NONE);
            }
            treeItem.setText(item.getName());
            treeItem.setData(item);
            treeItem.setChecked(true);
            item.setSelect(true);
            
            map.put(item, treeItem);
            
            if (item instanceof TestCaseGroup) {
                createTree(treeItem, ((TestCaseGroup) item).getItems());
            }
        }
        
        if (parent != null) {
            parent.setExpanded(true);
        }
    }

    /**
     * Only playing and recording count; a monkey run is not checked here.
     */
    public boolean isTesting() {
        if (TestBot.INSTANCE.isPlaying() || TestBot.INSTANCE.isRecording()) {
            return true;
        }
        return false;
    }
    
    /**
     * Puts the header back to idle, with Pause under Start and labeled Pause. If a recording is
     * active, the recorded item is saved under the root path, added as a top-level row that keeps
     * its own isSelect state, entered in map, attached to the root, and the root is saved.
     */
    public void stop() {
        btnStart.setEnabled(true);
        btnStop.setEnabled(false);
        btnRecord.setEnabled(true);
        btnMonkey.setEnabled(true);
        btnPause.moveBelow(btnStart);
        btnPause.setText("Pause");

        if (TestBot.INSTANCE.isRecording()) {
            TestCaseItem item = TestBot.INSTANCE.stopRecording();
            item.setPath(TestBot.INSTANCE.getRootTc().getPath());
            
            try {
                item.save();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            TreeItem treeItem = new TreeItem(tree, SWT.NONE);
            treeItem.setText(item.getName());
            treeItem.setData(item);
            treeItem.setChecked(item.isSelect());
            map.put(item, treeItem);

            TestBot.INSTANCE.getRootTc().addItem(item);
            item.setParent(TestBot.INSTANCE.getRootTc());
            try {
                TestBot.INSTANCE.getRootTc().save();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The runner is stopped last, after any recording has been collected.
        TestBot.INSTANCE.stop();
    }
    
    /**
     * Sets both the row check and the item's select flag on the item and every descendant.
     */
    private void propagateCheckStateDown(TreeItem item, boolean checked) {
        item.setChecked(checked);
        ((TestCaseItem)item.getData()).setSelect(checked);
        TreeItem[] items = item.getItems();
        for (int i = 0, n = items.length; i < n; i++) {
            propagateCheckStateDown(items[i], checked);
        }
    }

    /**
     * Climbs only while every child of the parent matches. For example, unchecking one of three
     * checked children stops at the first mismatch and leaves the parent checked, but checking the
     * last unchecked child checks the parent and goes on upward.
     */
    private void propagateCheckStateUp(TreeItem parent, boolean checked) {
        if (parent == null) return;
        TreeItem[] items = parent.getItems();
        for (int i = 0, n = items.length; i < n; i++) {
            if (items[i].getChecked() != checked) return;
        }
        parent.setChecked(checked);
        ((TestCaseItem)parent.getData()).setSelect(checked);
        propagateCheckStateUp(parent.getParentItem(), checked);
    }
    
    public void pause() {
        TestBot.INSTANCE.pause();
        btnPause.setText("Resume");
    }
    
    public void resume() {
        TestBot.INSTANCE.resume();
        btnPause.setText("Pause");
    }
    
    /**
     * Prints each control indented 4 spaces per level, together with its location in display
     * coordinates; the starting control must have a parent.
     */
    void printTree(Control control, int indent) {
        String result = "";
        for (int i = 0; i < indent; i++) result += " ";
        result += control;
        result += control.getParent().toDisplay(control.getLocation());
        System.out.println(result);
        if (control instanceof Composite) {
            for (Control el : ((Composite) control).getChildren())
                printTree(el, indent + 4);
        }
    }

    /**
     * Adds a push item that calls the listener when it is chosen.
     */
    private void addMenuItem(Menu parent, String name, Listener listener) {
        MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
        menuItem.setText(name);
        menuItem.addListener(SWT.Selection, listener);
    }
}
