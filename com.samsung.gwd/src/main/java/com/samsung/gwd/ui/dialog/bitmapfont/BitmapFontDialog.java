/*
 * Shows one tab per bitmap-font character group, each with a list of per-character image elements,
 * and writes the edits back when the dialog closes. The OK handler sets `save` before `close()`.
 * Each tab's list then runs its dispose listener, which copies every element into `bitmapFont` and
 * writes or deletes that glyph's PNG under the project's custom-font folder. On the "Custom" tab
 * the listener also drops group entries that are no longer in the list. That tab also gets a
 * button that appends new, image-less string entries. All tabs share `save`, `saveFailed` and the
 * one `bitmapFont` object, so a Cancel or any other close without OK leaves both files and font
 * untouched.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.IListConfigurer;
import com.samsung.gwd.ui.ITabFolerConfigurer;
import com.samsung.gwd.ui.ListViewer;
import com.samsung.gwd.ui.TabFolder;
import com.samsung.gwd.ui.dialog.Dialog;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.ui.popup.TextInputPopup;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.function.Predicate;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BitmapFontDialog extends Dialog
{
    /**
     * Edited in place: each tab's dispose listener writes its elements into this object, and its
     * changed flag decides whether the project is marked dirty.
     */
    BitmapFont bitmapFont;
    /**
     * Read by every tab's dispose listener, so it must be set before `close()` disposes the lists;
     * it stays false for Cancel or any close other than OK.
     */
    boolean save = false;
    /**
     * Shared by all tabs' listeners, so an image write failure on several tabs still gives one
     * warning.
     */
    boolean saveFailed = false;

    public BitmapFontDialog(Shell parentShell, BitmapFont bitmapFont)
    {
        super(parentShell);
        this.bitmapFont = bitmapFont;
        // Clearing the flag here means `isChanged()` at close reflects only edits made while this
        // dialog was open.
        bitmapFont.setChanged(false);
        setTitle("Bitmap Font Setting");
    }

    /**
     * The child widgets are placed against this width: lists and labels start at x 40 and are 367
     * wide, so 40 + 367 + 40 = 447 leaves an equal margin on both sides.
     */
    @Override
    protected int getShellWidth()
    {
        return 447;
    }

    @Override
    protected int getDialogAreaHeight()
    {
        return 635;
    }

    @Override
    protected int getButtonBarHeight()
    {
        return 40;
    }

    @Override
    protected void createDialogArea(Composite parent)
    {
        super.createDialogArea(parent);

        Composite dialogArea = getDialogArea();
        dialogArea.setBackground(RM.getColor(67, 74, 76));

        TabFolder tabFolder = new TabFolder(dialogArea);
        // The tab folder covers the whole dialog area, so its size follows `getDialogAreaHeight()`
        // and `getShellWidth()`.
        tabFolder.setBounds(0, 0, dialogArea.getSize().x, dialogArea.getSize().y);
        tabFolder.setBackground(RM.getColor(67, 74, 76));
        tabFolder.setTabFolderConfigurer(new ITabFolerConfigurer()
        {
            @Override
            public String[] createTabs()
            {
                // The group names are the tab labels, and each is also the key for
                // `getCharacterGroup(tab)` and for the "Digit", "Symbol" and "Custom" checks
                // below.
                return BitmapFont.CHARACTER_GROUPS;
            }

            @Override
            public int getTabHeight()
            {
                return 30;
            }

            @Override
            public Color getActiveTabForegroundColor()
            { // Text color
                return RM.getColor(240, 240, 240);
            }

            @Override
            public Color getActiveTabBackgroundColor()
            { // Upper margin color
                return RM.getColor(67, 74, 76);
            }

            @Override
            public Color getDeActiveTabForegroundColor()
            { // Text color
                return RM.getColor(109, 111, 112);
            }

            @Override
            public Color getDeActiveTabBackgroundColor()
            { // Upper margin color
                return RM.getColor(46, 49, 51);
            }

            @Override
            public Color getCompositeForegroundColor()
            { // Text color
                return RM.getColor(240, 240, 240);
            }

            @Override
            public Color getCompositeBackgroundColor()
            {
                return RM.getColor(67, 74, 76);
            }
        });

        // Each tab gets the same label, list and dispose listener; only the Custom tab adds the
        // "Add Text String" button.
        for (String tab : tabFolder.getTabs())
        {
            CLabel text = new CLabel(tabFolder.getComp(tab), SWT.NONE);
            text.setBounds(40, 25, 367, 14);
            text.setFont(C.font.DEFAULT_11_REGULAR);
            text.setForeground(RM.getColor(178, 178, 180));
            text.setBackground(RM.getColor(67, 74, 76));
            text.setText("Select bitmap font");

            // [Area 2] Lists
            final ListViewer listViewer = new ListViewer(tabFolder.getComp(tab));
            listViewer.setBounds(40, 65, 367, 490);
            listViewer.setBackground(RM.getColor(56, 59, 62));
            listViewer.getContent().setBackground(RM.getColor(67, 74, 76));
            listViewer.setListConfigurer(new IListConfigurer()
            {
                @Override
                public int getVerticalMargin()
                {
                    return 1;
                }

                @Override
                public Point getListElementSize()
                {
                    return new Point(367, 48);
                }

                @Override
                public Composite createListElement(Composite parent, Object model)
                {
                    if (model instanceof BitmapFontCharacter)
                    {
                        BitmapFontCharacter character = (BitmapFontCharacter) model;
                        // The last argument is true only on the Custom tab. Models that are not
                        // `BitmapFontCharacter` produce no element (null).
                        return new BitmapFontCharacterListElement(parent, character.getText(), character.getImage(), tab.equals("Custom"));
                    }
                    return null;
                }
            });

            // This listener runs when the list is disposed as the dialog closes, one per tab. Its
            // work runs only when `save` was set by OK.
            listViewer.addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent e)
                {
                    if (save)
                    {
                        for (Composite comp : listViewer.getElements())
                        {
                            BitmapFontCharacterListElement element = (BitmapFontCharacterListElement) comp;

                            // Every element is copied back, including those whose image is null,
                            // so the font's entry follows the list even for cleared glyphs.
                            bitmapFont.setCharacter(element.str, element.image);

                            // `mkdir` creates only the final directory level and just returns
                            // false when it already exists, so calling it once per element is
                            // harmless.
                            new File(bitmapFont.getDir()).mkdir();
                            // This path must match the one passed to `loader.save` below, so that
                            // delete and write act on the same glyph file.
                            File file = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + bitmapFont.name + '/' + bitmapFont.fileNameOf(element.str));
                            if (!file.canWrite())
                            {
                                file.setWritable(true);
                            }
                            // With no image, the glyph's PNG is removed so that a cleared
                            // character leaves no old image on disk.
                            if (element.image == null)
                            {
                                try
                                {
                                    file.delete();
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }
                            }
                            else
                            {
                                // The element's single frame is written as PNG, replacing any
                                // earlier file at that path.
                                ImageLoader loader = new ImageLoader();
                                loader.data = new ImageData[]
                                { element.image.getImageData() };
                                try
                                {
                                    loader.save(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + bitmapFont.name + '/' + bitmapFont.fileNameOf(element.str), SWT.IMAGE_PNG);
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                    // One warning per close, as an unwritable folder fails every glyph.
                                    if (!saveFailed)
                                    {
                                        saveFailed = true;
                                        MessagePopup.openWarning("Could not save the bitmap font images.");
                                    }
                                }
                            }
                        }

                        // This runs after the write loop. A group entry survives only if some list
                        // element has equal text; for example, if the group holds "AM" and "PM"
                        // but the list only "AM", then "PM" is removed.
                        if (tab.equals("Custom"))
                        {
                            bitmapFont.getCharacterGroup("Custom")//
                                    .removeIf(new Predicate<BitmapFontCharacter>()
                                    {
                                        @Override
                                        public boolean test(BitmapFontCharacter c)
                                        {
                                            for (Composite comp : listViewer.getElements())
                                            {
                                                BitmapFontCharacterListElement element = (BitmapFontCharacterListElement) comp;
                                                if (element.getText().equals(c.getText()))
                                                {
                                                    return false;
                                                }
                                            }
                                            return true;
                                        }
                                    });
                        }

                        // Because the flag was cleared in the constructor, the project is marked
                        // dirty only when this dialog's save changed the font.
                        if (bitmapFont.isChanged())
                        {
                            Project.getCurrent().forceDirty();
                        }
                    }
                }
            });

            // The contents are set after the configurer and dispose listener are attached, so
            // every element is built by `createListElement`.
            listViewer.setContents(bitmapFont.getCharacterGroup(tab));

            if (tab.equals("Digit"))
            {
                // These registrations give test automation fixed ids; the Symbol and Custom tabs
                // are fetched by index, 1 and 3.
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.digit.list", listViewer);
            }
            else if (tab.equals("Symbol"))
            {
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.symbol.tab", tabFolder.getTab(1));
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.symbol.list", listViewer);
            }
            else if (tab.equals("Custom"))
            {
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.custom.tab", tabFolder.getTab(3));
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.custom.list", listViewer);

                final CLabel btnAdd;
                (btnAdd = new CLabel(tabFolder.getComp(tab), SWT.NONE)).setBounds(40, 565, 367, 30);
                btnAdd.setAlignment(SWT.CENTER);
                btnAdd.setForeground(RM.getColor(162, 163, 164));
                btnAdd.setBackground(RM.getColor(90, 96, 98));
                btnAdd.setText("Add Text String");
                btnAdd.addMouseListener(new MouseAdapter()
                {
                    public void mouseUp(MouseEvent e)
                    {
                        btnAdd.setForeground(RM.getColor(255, 255, 255));
                        btnAdd.setBackground(RM.getColor(68, 176, 206));
                        // A release outside the button cancels the click; with bounds of 367 × 30,
                        // a release at x 0, x 367 or y 30 returns before any prompt.
                        if (e.x <= 0 || e.x >= btnAdd.getBounds().width || e.y <= 0 || e.y >= btnAdd.getBounds().height)
                        {
                            return;
                        }
                        String ret = TextInputPopup.open(getShell(), "Add custom bitmap character", "Type object string.");
                        // A cancelled or empty prompt adds nothing.
                        if (ret == null || ret.isEmpty())
                        {
                            return;
                        }
                        // Strings that start with a space are rejected outright.
                        if (ret.startsWith(" "))
                        {
                            MessagePopup.openWarning("Illegal string.");
                            return;
                        }
                        // Duplicates are checked against `BitmapFont.contains` and against every
                        // element now in the list, including entries added in this session that
                        // are not yet saved.
                        boolean contains = false;
                        for (Composite comp : listViewer.getElements())
                        {
                            BitmapFontCharacterListElement element = (BitmapFontCharacterListElement) comp;
                            if (element.getText().equals(ret))
                            {
                                contains = true;
                                break;
                            }
                        }
                        if (BitmapFont.contains(ret) || contains)
                        {
                            MessagePopup.openWarning(new StringBuilder("\"").append(ret).append("\"").append(" already exists.").toString());
                        }
                        else
                        {
                            // The new entry has no image. It reaches `bitmapFont` only through the
                            // dispose listener when the dialog closes with OK.
                            listViewer.getElements().add(new BitmapFontCharacterListElement(listViewer.getContent(), ret, null, true));
                            listViewer.redrawElements();
                        }
                    }

                    @Override
                    public void mouseDown(MouseEvent e)
                    {
                        // Press shows dark text on the highlight colour, and enter/exit switch
                        // between hover and idle colours.
                        btnAdd.setForeground(RM.getColor(44, 46, 46));
                        btnAdd.setBackground(RM.getColor(68, 176, 206));
                    }
                });
                btnAdd.addMouseTrackListener(new MouseTrackAdapter()
                {
                    public void mouseExit(MouseEvent e)
                    {
                        btnAdd.setForeground(RM.getColor(162, 163, 164));
                        btnAdd.setBackground(RM.getColor(90, 96, 98));
                    }

                    public void mouseEnter(MouseEvent e)
                    {
                        btnAdd.setForeground(RM.getColor(255, 255, 255));
                        btnAdd.setBackground(RM.getColor(68, 176, 206));
                    }
                });
                TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.custom.add.string.button", btnAdd);
            }
        }
    }

    @Override
    protected void createButtonBar(Composite parent)
    {
        super.createButtonBar(parent);

        Composite buttonBar = getButtonBar();
        buttonBar.setBackground(RM.getColor(50, 53, 55));

        // [RIGHT AREA] OK/Cancel Button Area
        PopupButton btnOk = new PopupButton(buttonBar);
        btnOk.setLocation(99, 10);
        btnOk.setWidth(120);
        btnOk.setText("OK");
        btnOk.enableEnterKeyEvent();
        btnOk.setHandler(new AbstractHandler()
        {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException
            {
                // `save` must be set before `close()`, because closing disposes the lists and
                // their listeners read the flag at that moment.
                save = true;
                close();
                return null;
            }
        });
        TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.ok", btnOk);

        PopupButton btnCancel = new PopupButton(buttonBar);
        btnCancel.setLocation(228, 10);
        btnCancel.setWidth(120);
        btnCancel.setText("Cancel");
        btnCancel.setHandler(new AbstractHandler()
        {
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException
            {
                // Clearing `save` makes every tab's dispose listener skip writing, so edits made
                // in the dialog are dropped.
                save = false;

                close();
                return null;
            }
        });
    }
}
