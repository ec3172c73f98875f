/*
 * Builds a fixed-size dialog for editing a script: a multi-line editor sits above a search bar and
 * a three-column table of tag entries from TagExpressionSource. Picking a table row inserts that
 * row's Tag ID, wrapped in square brackets, into the editor at cursorPointOnEditor, which the
 * editor's key and mouse handlers keep current. Typing in the search bar updates the shared
 * TagExpressionViewerFilter, refreshes the viewer and resizes the table inside a
 * ScrollableComposite, which a mouse-wheel handler scrolls by hand. setScript has to be called
 * before the contents are built, and the registered listener receives the editor text when the
 * dialog is disposed.
 */
package com.samsung.gwd.ui.dialog.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.source.TagExpressionSource;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.SearchBar;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ScriptWindowDialog extends Dialog {
    // controls
    Composite contents;
    /**
     * Hosts the table as its content; its content height is kept equal to tableHeight, so
     * scrolling moves the whole table widget.
     */
    ScrollableComposite tableScrollComp;

    // scroll image
    private final static NinePatch SCROLL_IMAGE = new NinePatch(
            RM.getPluginImage("icn_horizontal_scroll.9.png").getImageData(),
            new Rectangle(2, 2, 4, 4));


    WStyledText editor;
    /**
     * tableHeight is the table's pixel height: item height times item count plus 30, never below
     * 207. tableScrollHeight is the current vertical offset set by the wheel handler.
     */
    int tableHeight, tableScrollHeight;;
    Table table;
    TableViewer tableViewer;
    TagExpressionViewerFilter tagFilter;
    /**
     * Character offset in the editor where the next tag is inserted; it is read from the selection
     * end on key press and mouse down, and moved past each inserted tag.
     */
    int cursorPointOnEditor = 0;
    ScriptWindowListener listener;
    /**
     * Initial editor text, read only once, when createScriptEditor runs.
     */
    String script;

    /**
     * Callback that receives the editor text when the dialog is disposed.
     */
    public interface ScriptWindowListener {
        void onFinished(String script);
    }


    public ScriptWindowDialog(Shell parentShell) {
        super(parentShell);
        setTitle("Script window");
    }

    @Override
    protected int getShellWidth() {
        return 368;
    }

    @Override
    protected int getDialogAreaHeight() {
        return 441;
    }

    @Override
    protected int getButtonBarHeight() {
        // With no button bar, the dialog is ended through the Return key handler or by closing the
        // shell.
        return 0;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // The editor text is read before super.widgetDisposed runs. The listener is then cleared,
        // so a later dispose cannot report the text again.
        getShell().setVisible(false);
        if( listener != null ) {
            if( editor != null ) {
                listener.onFinished( editor.getText() );
            }
        }
        removeScriptWindowListener();
        super.widgetDisposed(e);
    }

    @Override
    protected void createContents( Composite parent ) {
        contents = new Composite( parent, SWT.NONE );
        contents.setLayout(getRowLayout());
        // INHERIT_FORCE makes every child draw with this composite's background.
        contents.setBackgroundMode(SWT.INHERIT_FORCE);
        createDialogArea(contents);
    }

    @Override
    protected void createDialogArea(Composite parent) {
        super.createDialogArea( parent );

        Composite composite = getDialogArea();
        composite.setBackground(C.clr.POPUP_DIALOG_AREA_BG);

        // The creation order sets the top-to-bottom order in the one-column grid. The search bar
        // must also come before the table, because the table only attaches tagFilter if it is
        // already non-null.
        createScriptEditor(composite);
        createSearchBar(composite);
        createTagTable(composite);

        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 14;
        layout.marginHeight = 20;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        composite.setLayout(layout);
    }

    protected Composite createScriptEditor( Composite parent ) {
        Composite composite = new Composite( parent, SWT.NONE );

        editor = new WStyledText( composite, SWT.MULTI);
        editor.setAlignment(16512);
        editor.setFont(C.font.DEFAULT_13_REGULAR);
        editor.setForeground(C.clr.SCRIPT_WINDOW_EDITOR_FG);
        editor.setMargins(14, 6, 14, 12);
        editor.setBackground(C.clr.SCRIPT_WINDOW_EDITOR_BG);
        editor.setLayoutData(new GridData(312, 72));
        editor.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event e) {
                // Return closes the dialog
                if( e.detail == SWT.TRAVERSE_RETURN ) {
                    close();
                }
            }
        });
        editor.addKeyListener(new KeyAdapter() {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
             */
            @Override
            public void keyPressed(KeyEvent e) {
                super.keyPressed(e);
                // stateMask must equal CTRL or COMMAND exactly, so Ctrl+A or Cmd+A with any extra
                // modifier does not select all; keyCode 97 is the character code of 'a'.
                if( (e.stateMask == SWT.CTRL || e.stateMask == SWT.COMMAND) && e.keyCode == 97 ) {
                    editor.selectAll();
                }
                cursorPointOnEditor = editor.getSelection().y;
            }
        });
        editor.addMouseListener( new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                super.mouseDown(e);
                // A click may move the caret, so the insertion point is refreshed from the
                // selection end.
                cursorPointOnEditor = editor.getSelection().y;
            }
        });

        // A preset script places the caret at its end so that table picks append; for example,
        // "a+b" gives offset 3.
        if( script != null ) {
            editor.setText(script);
            if( editor.getText().length() > 0 ) {
                cursorPointOnEditor = editor.getText().length();
                editor.setSelection(cursorPointOnEditor);
            }
        }

        composite.setLayout(getDefaultLayout(1, false));
        composite.setLayoutData(new GridData(340, 110));
        return composite;
    }

    protected Composite createSearchBar( Composite parent ) {
        Composite composite = new Composite( parent, SWT.NONE );

        tagFilter = new TagExpressionViewerFilter();

        final SearchBar searchEditText = new SearchBar( composite, SWT.NONE );
        searchEditText.setLayoutData(new GridData(153, 20));
        searchEditText.setHint("Search TAG");
        searchEditText.addModifyListener(new ModifyListener() {

            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            @Override
            public void modifyText(ModifyEvent e) {
                if( tagFilter != null ) {
                    tagFilter.setSearchText(searchEditText.getText());
                }
                if( tableViewer != null )
                    tableViewer.refresh();

                // The item count reflects only the rows that pass the filter. With 20 px items, 15
                // rows give 330 px, while 5 rows give 130 px, which is raised to 207 so the table
                // always fills the scroll viewport.
                tableHeight = table.getItemHeight() * table.getItemCount() + 30;
                if( tableHeight < 207 ) tableHeight = 207;
                table.setSize(340, tableHeight);
                tableViewer.refresh();
                // The scroll composite needs the new content height to bound its scrolling.
                tableScrollComp.setContentHeight(tableHeight);
            }
        });

        composite.setLayout(getDefaultLayout(1, false));
        composite.setLayoutData(new GridData(340, 30));

        return composite;
    }

    protected Composite createTagTable( Composite parent ) {
        Composite comp = new Composite( parent, SWT.NONE );
        // The three labels act as the column header, since the table's own header is hidden. Their
        // x positions 0, 165 and 253 match the column widths 165, 88 and 87, which add up to 340.
        comp.setBounds(0, 0, 340, 231);

        CLabel dataTitle = new CLabel(comp, SWT.NONE);
        dataTitle.setText("Data");
        dataTitle.setBounds(0, 0, 165, 24);
        dataTitle.setForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_FG);
        dataTitle.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_BG);

        CLabel tagIdTitle = new CLabel(comp, SWT.NONE);
        tagIdTitle.setText("Tag ID");
        tagIdTitle.setBounds(165, 0, 88, 24);
        tagIdTitle.setForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_FG);
        tagIdTitle.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_BG);

        CLabel rangeTitle = new CLabel(comp, SWT.NONE);
        rangeTitle.setText("Range");
        rangeTitle.setBounds(253, 0, 87, 24);
        rangeTitle.setForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_FG);
        rangeTitle.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_BG);

        tableScrollComp = new ScrollableComposite( comp, SWT.V_SCROLL | SWT.NONE );
        tableScrollComp.setScrollImage(SCROLL_IMAGE, null);
        tableScrollComp.setLocation(0, 24);
        tableScrollComp.setSize(340, 207);
        tableScrollComp.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_BG);

        // The table is parented to the scroll composite's content, so scrolling happens by moving
        // the content rather than through the table's own scrollbar.
        tableViewer = new TableViewer( tableScrollComp.getContent(), SWT.FULL_SELECTION);
        table = tableViewer.getTable();
        table.setHeaderVisible(false);
        table.setLinesVisible(false);
        table.setHeaderForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_FG);
        table.setHeaderBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_TITLE_BG);
        // The item background is set on the table only on macOS; on other platforms rows get their
        // colour from the EraseItem handler.
        if( Application.OSX ) {
            table.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_BG);
        }
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        gridData.widthHint = 340;
        gridData.heightHint = 207;
        table.setLayoutData(gridData);

        TableColumn dataColumn = new TableColumn(table, SWT.LEFT);
        dataColumn.setWidth(165);
        dataColumn.setText("Data");

        TableColumn tagIdColumn = new TableColumn(table, SWT.LEFT);
        tagIdColumn.setWidth(88);
        tagIdColumn.setText("Tag ID");

        TableColumn rangeColumn = new TableColumn(table, SWT.LEFT);
        rangeColumn.setWidth(87);
        rangeColumn.setText("Range");

        // Hash lookup lets the viewer map elements to items without scanning rows when it
        // refreshes.
        tableViewer.setUseHashlookup(true);
        tableViewer.setLabelProvider(new TagExpressionLabelProvider());
        tableViewer.setContentProvider(new ArrayContentProvider());
        tableViewer.setInput(TagExpressionSource.getData());
        // Same height rule as the search handler, applied to the full unfiltered data.
        tableHeight = table.getItemHeight() * table.getItemCount() + 30;
        if( tableHeight < 207 ) tableHeight = 207;
        table.setSize(340, tableHeight);
        tableScrollComp.setContentHeight(tableHeight);

        if( tagFilter != null ) {
            tableViewer.addFilter(tagFilter);
        }

        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if( editor != null ) {
                    // Column 1 holds the Tag ID, so a row showing "T1" produces "[T1]".
                    TableItem item = table.getItem(table.getSelectionIndex());
                    String tagId = new StringBuilder().append("[").append(item.getText(1)).append("]").toString();
                    String editorText = editor.getText();

                    // An empty editor, or a caret at the end, appends the tag. Otherwise the text
                    // is split at the caret: "ab+cd" with offset 3 and "[X]" becomes "ab+[X]cd"
                    // with offset 6.
                    if( editorText.length() == 0 || editorText.length() == cursorPointOnEditor ) {
                        editor.setText(editorText + tagId);
                        cursorPointOnEditor = editor.getText().length();
                    } else {
                        String front = editorText.substring(0, cursorPointOnEditor);
                        String end = editorText.substring(cursorPointOnEditor);
                        editor.setText(front + tagId + end);
                        cursorPointOnEditor += tagId.length();
                    }
                    // Focus and caret go back to the editor, so the next pick continues right
                    // after the inserted tag.
                    editor.setFocus();
                    editor.setSelection(cursorPointOnEditor);
                }
            }
        });

        table.addListener( SWT.EraseItem, new Listener() {
            public void handleEvent(Event event ) {
                // Clearing HOT keeps the platform from painting a hover highlight on the row under
                // the mouse.
                event.detail &= ~SWT.HOT;

                GC gc = event.gc;
                boolean selected = (event.detail & SWT.SELECTED) != 0;
                // Unselected rows only get the normal colours on the GC and are left for default
                // drawing.
                if( !selected ) {
                    gc.setForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_FG);
                    gc.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_BG);
                    return;
                }
                Table table = (Table) event.widget;
                int clientWidth = table.getClientArea().width;
                gc.setForeground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_SELECT_FG);
                gc.setBackground(C.clr.SCRIPT_WINDOW_TAG_TABLE_ITEM_SELECT_BG);
                // Selected rows are filled across the full client width, not only the cell.
                // Clearing SELECTED afterwards stops the native selection highlight from painting
                // over this fill.
                gc.fillRectangle(0, event.y, clientWidth, event.height);

                event.detail &= ~(SWT.SELECTED);
            }
        });

        table.addMouseWheelListener( new MouseWheelListener() {
            public void mouseScrolled(MouseEvent event) {

                // A positive count means the wheel turned up, which moves three rows toward the
                // top, stopping at 0. Scrolling down stops at tableHeight minus the viewport
                // height; for example, with 20 px items, a 400 px table and a 207 px viewport, the
                // offsets run 60, 120, 180 and then 193.
                if (event.count > 0) {
                    tableScrollHeight -= (table.getItemHeight() * 3);
                    if (tableScrollHeight < 0)
                        tableScrollHeight = 0;
                } else {
                    tableScrollHeight += (table.getItemHeight() * 3);
                    if( tableScrollHeight > (tableHeight - tableScrollComp.getSize().y) )
                        tableScrollHeight = tableHeight - tableScrollComp.getSize().y;
                }

                tableScrollComp.scrollY(tableScrollHeight);
            }
         });

        return comp;
    }


    /**
     * Takes effect only when called before the dialog contents are created.
     */
    public void setScript( String script ) {
        this.script = script;
    }

    /**
     * A null listener is ignored, and only one listener is held, so a new one replaces the
     * previous one.
     */
    public void addScriptWindowListener( ScriptWindowListener listener ) {
        if( listener != null ) {
            this.listener = listener;
        }
    }

    public void removeScriptWindowListener() {
        this.listener = null;
    }


    /**
     * Zero margins and spacing let each child sit exactly at its fixed GridData size.
     */
    private GridLayout getDefaultLayout( int numColumns, boolean makeColumnsEqualWidth ) {
        GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        return layout;
    }

}
