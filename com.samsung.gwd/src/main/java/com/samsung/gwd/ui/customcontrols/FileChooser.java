/*
 * A resizable, draggable popup panel for picking files. It has a header with a read-only location
 * field and Browse, Up and mode buttons, a scrolling CompositeFileList of CompositeFileItem tiles,
 * and a footer with a name field, a type filter combo and Open/Cancel. Tile clicks go out on the
 * global EventManager bus with the tile as the old value. The list listens on the bus from its
 * constructor, updates the selection, and pushes names or folders back to the header and footer
 * through private listener interfaces. All layout is driven by resize events of PopupShell's
 * shell. Close and Cancel clear the selection before unregistering the list and closing, so
 * getSelectedFiles then returns null; Open keeps it.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tracker;

/*
 * FileChooser - use CompositeFileList
 * */
public class FileChooser extends Composite implements PaintListener, MouseListener, MouseMoveListener
{
	public static final int WIDTH = 478;
	public static final int HEIGHT = 368;	
	/**
	 * Title strip height: the header starts below it, and paintControl centres the title text
	 * inside it.
	 */
	public static final int TITLE_HEIGHT = 25;		
	public static final int HEADER_HEIGHT = 40;
	/**
	 * Body height is whatever the title, header and footer leave: a 368-pixel shell gives 368 - 25
	 * - 40 - 110 = 193, the initial body height set below.
	 */
	public static final int FOOTER_HEIGHT = 110;	
	public static final int RESIZE_BORDER_WIDTH = 3 ;	
	public static final int RESIZE_BORDER_HEIGHT = 3 ;		
	public static final Color COLOR_BACKGROUND			= RM.getColor(59,  63,  64 );			

	/**
	 * Eight 4-pixel edge and corner strips, positioned only by the shell resize listener.
	 */
	private ResizeBorder resizeBorderN;
	private ResizeBorder resizeBorderS;
	private ResizeBorder resizeBorderE;
	private ResizeBorder resizeBorderW;
	private ResizeBorder resizeBorderNE;
	private ResizeBorder resizeBorderSE;
	private ResizeBorder resizeBorderSW;
	private ResizeBorder resizeBorderNW;
	
	/**
	 * Set by a press on this composite's own area (not its children) and cleared on release; while
	 * set, mouseMove drags the whole shell.
	 */
	boolean mouseDown = false;
	boolean mouseDown4Resize = false;
	
	/**
	 * Press point in local coordinates; mouseMove measures the drag delta against it.
	 */
	int xPos = 0;
	int yPos = 0;
	/**
	 * Running row position shared by the header and footer layout, so each resize listener resets
	 * it to 10 before use.
	 */
	int nextY;
	
	CLabel lblClose;	
	CompositeFileList body;			
	PropertiesText textName;
	/**
	 * Set only by the Browse dialog, so navigation by Up or double-click does not change it, and a
	 * cancelled dialog leaves it null.
	 */
	String path;
	
	/**
	 * Static, so the scroll nine-patch is built once when the class is first used.
	 */
	private static final NinePatch SCROLL_IMAGE = new NinePatch(
			RM.getPluginImage("icn_properties_scroll.9.png").getImageData(), new Rectangle(4, 4, 2, 2));	
	
	public FileChooser(final Composite parent, int style)
	{
		super(parent, style);

 		setBackgroundMode(SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		setBackground(RM.getColor(94, 100, 102));
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);

		// The initial x of 454 is 478 - 18 - 6; the shell resize listener later recomputes it from
		// the real width.
		ImageButton btnClose = new ImageButton(this, SWT.NONE, RM.getPluginImage("btn_popup_close_normal.png"), 
													RM.getPluginImage("btn_popup_close_mouseover.png"),
													RM.getPluginImage("btn_popup_close_press.png"));
		btnClose.setBounds(454, 3, 18, 18);		
		btnClose.setHandler(new AbstractHandler() {	
			public Object execute(ExecutionEvent event) throws ExecutionException {	
				// Clearing the selection first makes a later getSelectedFiles return null, then
				// the bus registrations made in the CompositeFileList constructor are undone.
				body.deselectAll() ;
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.click", body) ;
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.double.click", body) ;
				FileChooser.this.getShell().close();				
				return null;
			}
		});	
		
		// Header bounds are set only by the shell resize listener, whose resize event then lays
		// out the header's children.
		Composite header = new Composite(this, SWT.NONE) ;
		header.setBackground(RM.getColor(67, 74, 76));
		nextY = 10 ;
		
		CLabel lblLocation = new CLabel(header, SWT.RIGHT) ;
		lblLocation.setForeground(RM.getColor(240, 240, 240));
		lblLocation.setFont(C.font.DEFAULT_11_REGULAR) ;
		lblLocation.setBounds(0, nextY, 70, 24);
		lblLocation.setText("Location :") ;
		
		// Read-only; it is updated by Browse, Up, the folder-changed listener and the initial path
		// sync.
		final PropertiesText textLocation = new PropertiesText(header, SWT.SINGLE) ;
		textLocation.setForeground(RM.getColor(171, 171, 171));
		textLocation.setBackground(RM.getColor(0, 0, 0)) ;
		textLocation.setEditable(false) ;
		
		final CLabel lblBrowse = new CLabel(header, SWT.NONE) ;
		lblBrowse.setText("Browse");
		lblBrowse.setForeground(RM.getColor(240, 240, 240));
		lblBrowse.setBackground(RM.getColor(94, 100, 102));
		lblBrowse.setFont(C.font.DEFAULT_11_REGULAR) ;
		lblBrowse.setAlignment(SWT.CENTER);
		// The label acts as a button: it darkens on press, restores on release, and opens the
		// dialog on release.
		lblBrowse.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e)
			{
				lblBrowse.setForeground(RM.getColor(240, 240, 240));
				lblBrowse.setBackground(RM.getColor(75, 80, 82));	
			}

			public void mouseUp(MouseEvent e)
			{					
				lblBrowse.setForeground(RM.getColor(240, 240, 240));
				lblBrowse.setBackground(RM.getColor(94, 100, 102));
				
				DirectoryDialog dialog = new DirectoryDialog(parent.getShell(), SWT.NONE);			
				// The dialog opens at the list's current folder.
				dialog.setFilterPath(body.getPath());
				// open returns null on cancel; the field takes that null before the early return.
				path = dialog.open();
				if (path == null)
					return;
				
				textLocation.setText(path) ;
				// setPath ignores anything that is not a directory.
				body.setPath(path);
			}
		});
		
		ImageButton btnUp = new ImageButton(header, SWT.NONE, RM.getPluginImage("icn_list_folder_up_nor.png"), 
				RM.getPluginImage("icn_folder_nor.png"), 
				RM.getPluginImage("icn_list_folder_press.png"));
		btnUp.setToolTipText("move one level above");
		btnUp.setHandler(new AbstractHandler() {	
			public Object execute(ExecutionEvent event) throws ExecutionException {	
				// At a filesystem root getParent is null and the click does nothing; this path
				// sets the location text itself because folderChanged fires only on double-click.
				File file = new File(body.getPath()) ;
				if (file.getParent() != null)
				{
					textLocation.setText(file.getParent());
					body.setPath(file.getParent());
				}
				return null;
			}
		});
		
		final ImageButton btnMode = new ImageButton(header, SWT.NONE, RM.getPluginImage("icn_list_folder_thumbnail_mode.png"), 
				RM.getPluginImage("icn_list_folder_thumbnail_mode_over.png"), 
				RM.getPluginImage("icn_list_folder_press.png"));
		btnMode.setToolTipText("toggle brief / detail mode");
		btnMode.setHandler(new AbstractHandler() {	
			public Object execute(ExecutionEvent event) throws ExecutionException {	
				// false is brief mode (150x28 tiles) and true is thumbnail mode (100x110); the
				// icon switches to advertise the other mode.
				if (body.getMode() == false)
				{
					body.setMode(true);
					btnMode.setImage(RM.getPluginImage("icn_list_folder_mode.png"), 
							RM.getPluginImage("icn_list_folder_mode_over.png"), 
							RM.getPluginImage("icn_list_folder_press.png")) ;
				}
				else
				{
					body.setMode(false);
					btnMode.setImage(RM.getPluginImage("icn_list_folder_thumbnail_mode.png"), 
							RM.getPluginImage("icn_list_folder_thumbnail_mode_over.png"), 
							RM.getPluginImage("icn_list_folder_press.png")) ;					
				}
				// setMode does not relayout, so the existing tiles are repositioned here without
				// rereading the folder.
				body.redrawList() ;
				return null;
			}
		});
		
		// getBounds here is the chooser's, so controls hug its right edge; at width 478 the text
		// spans 75..338, Browse sits at 348, Up at 418 and Mode at 438.
		header.addListener(SWT.Resize, new Listener() {

			@Override
			public void handleEvent(Event event) {
				nextY = 10 ;
				textLocation.setBounds(75, nextY, getBounds().width - 215, 24) ;
				lblBrowse.setBounds(getBounds().width - 130, nextY, 60, 24);
				btnUp.setBounds(getBounds().width - 60, nextY + 3, 20, 20);
				btnMode.setBounds(getBounds().width - 40, nextY + 3, 20, 20);
			}} );
		
		// Initial bounds: y 65 is TITLE_HEIGHT + HEADER_HEIGHT, and the width leaves 5 pixels
		// either side of 478.
		body = new CompositeFileList(this, SWT.V_SCROLL) ;
		body.setBounds(5, 65, 468, 193) ;		

		// The first entry becomes the active filter; each entry is a semicolon list of wildcard
		// patterns that filter() splits.
		String[] filterExt = {"*.png;*.ttf;*.jpg;*.bmp", "*.*"};
		body.setFilterExtensions(filterExt);
		// This runs before any selection listener is added, so setPath's selectionChanged("")
		// reaches nobody; that matters because textName does not exist until the footer is built.
		body.setPath(Path.INSTANCE.lastOpenedFolder);	
		body.addSelectionChangedListener(new SelectionChangedListener()
		{
			public void selectionChanged(String value)
			{
				// Receives the quoted, space-separated names of the selected tiles, or an empty
				// string after a folder reload.
				textName.setText(value);
			}			
		}) ;
		body.addFolderChangedListener(new FolderChangedListener()
		{
			public void folderChanged(String value)
			{
				textLocation.setText(value);
			}			
		}) ;
		textLocation.setText(body.getPath()) ;
		
		// Reset for the footer's own rows.
		nextY = 10 ;
		
		Composite footer = new Composite(this, SWT.NONE) ;
		footer.setBackground(RM.getColor(67, 74, 76));

		CLabel lblName = new CLabel(footer, SWT.RIGHT) ;
		lblName.setForeground(RM.getColor(240, 240, 240));
		lblName.setFont(C.font.DEFAULT_11_REGULAR) ;
		lblName.setBounds(10, nextY, 60, 24);
		lblName.setText("Name :") ;
		
		textName = new PropertiesText(footer, SWT.SINGLE) ;
		textName.setForeground(RM.getColor(171, 171, 171));
		textName.setBackground(RM.getColor(0, 0, 0)) ;
		textName.setFocus();		
		
		nextY += 30 ;
		
		CLabel lblType = new CLabel(footer, SWT.RIGHT) ;
		lblType.setForeground(RM.getColor(240, 240, 240));
		lblType.setFont(C.font.DEFAULT_11_REGULAR) ;
		lblType.setBounds(10, nextY, 60, 24);
		lblType.setText("Type :") ;
		
		// The combo shows the same pattern strings, and a choice is passed back verbatim so
		// setFilterExtension can match it with equals.
		final WCombo comboType = new WCombo(footer, SWT.FLAT) ;
		comboType.setForeground(RM.getColor(178, 180, 180));
		comboType.setBackground(RM.getColor(45, 46, 48)) ;
		comboType.setItems(body.getFilterExts());	
		comboType.addSelectionChangedListener(new WComboSelectionChangedListener() {
			public void selectionChanged(String value) 
			{
				body.setFilterExtension(value);				
			}			
		}) ;		

		PopupButton btnOpen = new PopupButton(footer, SWT.NONE);
		btnOpen.setText("Open");			
		btnOpen.setHandler(new AbstractHandler() {	
			public Object execute(ExecutionEvent event) throws ExecutionException {
				// Unlike Cancel, the selection is left intact so the caller can read it through
				// getSelectedFiles after the shell closes.
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.click", body) ;
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.double.click", body) ;
				FileChooser.this.getShell().close();
				return null;
			}
		});	

		PopupButton btnCancel = new PopupButton(footer, SWT.NONE);
		btnCancel.setText("Cancel");			
		btnCancel.setHandler(new AbstractHandler() {	
			public Object execute(ExecutionEvent event) throws ExecutionException {
				body.deselectAll() ;
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.click", body) ;
				EventManager.INSTANCE.removePropertyChangeListener("resource.import.list.double.click", body) ;
				FileChooser.this.getShell().close();
				return null;
			}
		});		
		
		// Sizes come from the chooser width: at 478 both fields start at x 80 with width 348, and
		// the buttons sit at y 80 (10 + 30 + 40), x 178 and 328.
		footer.addListener(SWT.Resize, new Listener() {

			@Override
			public void handleEvent(Event event) {
				nextY = 10 ;
				textName.setBounds(80, nextY, getBounds().width - 130, 24);
				
				nextY += 30 ;
				
				comboType.setBounds(80, nextY, getBounds().width - 130, 24);

				nextY += 40 ;
				
				btnOpen.setLocation(getBounds().width - 300, nextY);			
				btnCancel.setLocation(getBounds().width - 150, nextY);
				
			}} );		
		
		// Direction flags combine, so corners carry two flags; ResizeBorder uses them for the
		// cursor image and the Tracker direction.
		resizeBorderNW = new ResizeBorder(this, SWT.LEFT | SWT.UP);			
		resizeBorderNE = new ResizeBorder(this, SWT.RIGHT | SWT.UP);					
		resizeBorderSE = new ResizeBorder(this, SWT.RIGHT | SWT.DOWN);
		resizeBorderSW = new ResizeBorder(this, SWT.LEFT | SWT.DOWN);			
		resizeBorderN = new ResizeBorder(this, SWT.UP);	
		resizeBorderS = new ResizeBorder(this, SWT.DOWN);	
		resizeBorderW = new ResizeBorder(this, SWT.LEFT);	
		resizeBorderE = new ResizeBorder(this, SWT.RIGHT);					
		
		// The chooser is made to fill PopupShell's shell, and every resize of that shell re-lays
		// out all regions.
		PopupShell.getShell().addListener( SWT.Resize, new Listener()
		{

			@Override
			public void handleEvent(Event event)
			{
				Rectangle shellRect = PopupShell.getShell().getBounds();
				FileChooser.this.setSize(shellRect.width, shellRect.height) ;						
			
				// Matches ResizeBorder.THICKNESS; edge strips run between the corners, e.g. 478
				// wide gives a north strip at x 4 with width 470.
				int thickness = 4; 
							
				resizeBorderNW.setBounds(0, 0, thickness, thickness);
				resizeBorderNE.setBounds(shellRect.width - thickness, 0, thickness, thickness);
				resizeBorderSE.setBounds(shellRect.width - thickness, shellRect.height - thickness, thickness, thickness);
				resizeBorderSW.setBounds(0, shellRect.height - thickness, thickness, thickness);
				resizeBorderN.setBounds(thickness, 0, shellRect.width - thickness * 2, thickness);
				resizeBorderS.setBounds(thickness, shellRect.height - thickness, shellRect.width - thickness * 2, thickness);
				resizeBorderW.setBounds(0,	thickness, thickness, shellRect.height - thickness * 2);
				resizeBorderE.setBounds(shellRect.width - thickness, thickness, thickness, shellRect.height - thickness * 2);
			
				btnClose.setBounds(shellRect.width - 18 - 6, 3, 18, 18);
				header.setBounds(0, TITLE_HEIGHT, shellRect.width, HEADER_HEIGHT) ;
				// Width 468 and height 193 for a 478x368 shell; the body starts right under the
				// header.
				body.setBounds(5, TITLE_HEIGHT + HEADER_HEIGHT, shellRect.width - 10, shellRect.height - TITLE_HEIGHT - HEADER_HEIGHT - FOOTER_HEIGHT) ;				
				// The scrolled content gets the body's bounds before redrawList wraps tiles
				// against the list width.
				body.getContent().setBounds(body.getBounds());
				body.redrawList() ;					

				// The footer is inset 3 pixels from the sides and bottom.
				footer.setBounds(3, shellRect.height - FOOTER_HEIGHT - 3, shellRect.width - 6, FOOTER_HEIGHT);	
			}		
		}) ;				
	}
	
	/**
	 * Paints the title strip and fills everything below it with the header colour, which shows
	 * through the body margins and footer inset.
	 */
	public void paintControl(PaintEvent e) 
	{
		e.gc.drawImage(RM.getPluginImage("icn_topbar_circle.png"), 3, 2);		
		e.gc.setFont(C.font.DEFAULT_11_REGULAR) ;
		Point extent = e.gc.textExtent("Open", SWT.DRAW_TAB | SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);					
		e.gc.setAlpha(0XFF);
		e.gc.setForeground(RM.getColor(255, 255, 255));
		// Vertically centred in the title strip: a 15-pixel text height gives y = (25 - 15) / 2 =
		// 5.
		e.gc.drawText("Open", 30, (TITLE_HEIGHT - extent.y) / 2);		
		
		e.gc.setBackground(RM.getColor(67, 74, 76));
		e.gc.fillRectangle(0, TITLE_HEIGHT, getBounds().width, getBounds().height - TITLE_HEIGHT);
	}

	// Use MouseDown and MouseMove Event to Override Shell Open/Save Dialog Move
	
	public void mouseMove(MouseEvent e)
	{
		// Moving the shell by the pointer's offset from the press point keeps that point under the
		// pointer: pressing at (10,5) and moving to (14,5) moves the shell 4 right.
		if (mouseDown)
		{
			getShell().setLocation(getShell().getLocation().x + (e.x - xPos), getShell().getLocation().y + (e.y - yPos));
		}		
	}	
	public void mouseDown(MouseEvent e)
	{		
		mouseDown = true;
		xPos = e.x;
		yPos = e.y;		
	}

	public void mouseDoubleClick(MouseEvent e)
	{
	}

	public void mouseUp(MouseEvent e)
	{
		mouseDown = false;						
	}
	
	public String getFilterPath()
	{
		return path ;
	}

	/**
	 * Returns null rather than an empty array when nothing is selected.
	 */
	public File[] getSelectedFiles()
	{
		return body.getSelectedFiles() ;
	}
	
	private interface SelectionChangedListener
	{
		public void selectionChanged(String value);
	}
	private interface FolderChangedListener
	{
		public void folderChanged(String value);
	}
	
	/**
	 * One tile for a file or folder; it paints in brief or thumbnail style depending on its
	 * current width and announces left-button clicks on the bus.
	 */
	private class CompositeFileItem extends Composite implements PaintListener, MouseListener
	{
		public static final int THUMBNAIL_MODE_WIDTH = 100;
		public static final int THUMBNAIL_MODE_HEIGHT = 110;
		public static final int ICON_X = 5;
		public static final int ICON_Y = 5;
		public static final int ICON_WIDTH = 90;
		public static final int ICON_HEIGH = 85;
		public static final int BRIEF_MODE_WIDTH = 150;
		public static final int BRIEF_MODE_HEIGHT = 28;

		boolean selected;
		File file ;
		/**
		 * Only set for png, bmp, gif or jpg names; stays null otherwise, so no preview is drawn.
		 */
		Image image;
		
		public CompositeFileItem(Composite parent, int style)
		{
			super(parent, style);
			addPaintListener(this);
			addMouseListener(this) ;
		}

		public boolean isSelected()
		{
			return selected;
		}
		
		/**
		 * Repaints at once because the background and text colour depend on the flag.
		 */
		public void setSelected(boolean selected)
		{
			this.selected = selected ;
			redraw() ;
		}
		
		public void paintControl(PaintEvent e)
		{
			e.gc.setAntialias(SWT.ON);
			e.gc.setInterpolation(SWT.HIGH);
			e.gc.setFont(C.font.DEFAULT_10_REGULAR) ;
			
			if (selected)
			{
				// The background is switched during paint, so the selection colour follows the
				// flag on every repaint.
				setBackground(RM.getColor(86, 147, 174));
				e.gc.setForeground(RM.getColor(255, 255, 255));
			}
			else
			{
				setBackground(RM.getColor(59, 64, 67));
				e.gc.setForeground(RM.getColor(240, 240, 240));
			}

			// setFile must have been called before the first paint; the extent is used for
			// centring.
			Point extent = e.gc.stringExtent(file.getName());			
			
			// The mode is inferred from the width the list assigned, not from the list's mode
			// flag.
			if (getBounds().width == BRIEF_MODE_WIDTH)
			{
				if (file.isDirectory()) 							
					e.gc.drawImage(RM.getPluginImage("icn_list_folder_nor.png"), 3, 4);
				else
					e.gc.drawImage(RM.getPluginImage("icn_justifyall_text_nor.png"), 3, 5);
				// The text starts after the 3-pixel icon and is centred vertically: a height of 14
				// gives (28 - 14) / 2 = 7.
				e.gc.drawText(file.getName(), 27, (BRIEF_MODE_HEIGHT - extent.y) / 2) ;
			}
			else
			{				
				// Names narrower than the tile are centred; longer ones start at x 10 and run past
				// the tile edge.
				if (extent.x < THUMBNAIL_MODE_WIDTH )
					e.gc.drawText(file.getName(), (THUMBNAIL_MODE_WIDTH - extent.x) / 2 , THUMBNAIL_MODE_HEIGHT - extent.y - 5);
				else
					e.gc.drawText(file.getName(), 10, THUMBNAIL_MODE_HEIGHT - extent.y - 5);
								
				if (image != null)
				{
					Rectangle imgRect = image.getBounds() ;
					// Fits the image into 90x85 keeping its aspect ratio: a 200x100 image becomes
					// 90x42, drawn at y 5 + (85 - 42) / 2 = 26.
					int width = ICON_WIDTH;
					int height = ICON_HEIGH;
					if (imgRect.width > imgRect.height)
					{
						height = ICON_HEIGH * imgRect.height / imgRect.width;
					}
					else if (imgRect.width < imgRect.height)
					{
						width = ICON_WIDTH * imgRect.width / imgRect.height;
					}				
					// Images smaller than the box on both axes are drawn at natural size and
					// centred, never enlarged.
					if (imgRect.width < ICON_WIDTH && imgRect.height < ICON_HEIGH)
						e.gc.drawImage(image, ICON_X + (ICON_WIDTH - imgRect.width) / 2, ICON_Y + (ICON_HEIGH - imgRect.height) / 2) ;
					else
						e.gc.drawImage(image, imgRect.x, imgRect.y, imgRect.width, imgRect.height, 
									ICON_X + (ICON_WIDTH - width) / 2, ICON_Y + (ICON_HEIGH - height) / 2, width, height) ;							
				}
				
				if (file.isDirectory())
				{
					Rectangle imgRect = RM.getPluginImage("icn_folder_nor.png").getBounds() ;
					// The folder icon is stretched to 85x65 at the icon origin and drawn after any
					// preview image.
					e.gc.drawImage(RM.getPluginImage("icn_folder_nor.png"), 0, 0, imgRect.width, imgRect.height, ICON_X, ICON_Y, 85, 65);
				}				
			}
		}

		public void setBounds(int x, int y, int width, int height)
		{
			// Repaints after every move or resize because painting depends on the width, which
			// changes with the mode.
			super.setBounds(x, y, width, height);
			redraw();
		} 
		
		public void mouseDoubleClick(MouseEvent e) 
		{
			// Button 1 only; the tile is passed as the old value so the list can locate it in its
			// items.
			if (e.button == 1)
				EventManager.INSTANCE.firePropertyChange("resource.import.list.double.click", this, null);										
		}

		public void mouseDown(MouseEvent e) {}

		public void mouseUp(MouseEvent e)
		{
			// Single clicks are reported on release, not on press.
			if (e.button == 1)
				EventManager.INSTANCE.firePropertyChange("resource.import.list.click", this , null);										
		}
		
		public void setFile(File file)
		{			
			this.file = file;
			if (file.getName().toLowerCase().endsWith(".png") || file.getName().toLowerCase().endsWith(".bmp") ||
				file.getName().toLowerCase().endsWith(".gif") || file.getName().toLowerCase().endsWith(".jpg"))
				this.image = RM.getImage(file.getAbsolutePath());
		}
		
		public File getFile()
		{
			return file;
		}
	}
	
	/**
	 * Owns the tiles of one folder and lays them out in rows on its scrollable content. It handles
	 * click and double-click events from the bus and notifies the chooser through its two listener
	 * lists.
	 */
	private class CompositeFileList extends ScrollableComposite implements PropertyChangeListener
	{
		List<CompositeFileItem> items = new ArrayList<CompositeFileItem>() ;
		ArrayList<SelectionChangedListener> selectionListeners = new ArrayList<SelectionChangedListener>() ;
		ArrayList<FolderChangedListener> folderListeners = new ArrayList<FolderChangedListener>() ;

		File folder;
		
		/**
		 * filterExts holds every choice offered in the combo; filterExt is the active one.
		 */
		String[] filterExts = {"*.*"};
		String filterExt = "*.*" ;
		
		/**
		 * Layout cursor shared by redrawList and drawItem; it is reset at the start of each layout
		 * pass.
		 */
		int y;
		int x;
		boolean mode;	
		
		public CompositeFileList(Composite parent, int style)
		{
			super(parent, style);			
			setBackground(RM.getColor(70, 75, 77)) ;
			// These registrations are removed only by the chooser's Close, Open and Cancel
			// handlers.
			EventManager.INSTANCE.addPropertyChangeListener("resource.import.list.click", this);
			EventManager.INSTANCE.addPropertyChangeListener("resource.import.list.double.click", this);
			setScrollImage(SCROLL_IMAGE, null) ;
		}
		
		public void setPath(String path)
		{		
			// A null path falls back to the process working directory.
			if (path == null)
			{
				path = System.getProperty("user.dir") ;
			}
			folder = new File(path);
			// A non-directory path returns early, leaving the current tiles in place.
			if (!folder.isDirectory())
				return;

			// Old tiles are disposed before the list is cleared so no widgets are left on the
			// content area.
			for (CompositeFileItem item : items)
				item.dispose();

			for (SelectionChangedListener listener : selectionListeners)
			{
				// Clears the name field, since the old selection vanishes with the old tiles.
				listener.selectionChanged("");
			}
			
			// Stored on Path.INSTANCE so the next chooser opens here.
			Path.INSTANCE.lastOpenedFolder = path ; 					
			
			items.clear();
			File[] files = folder.listFiles();
			// listFiles can return null, for example on an I/O error, which is treated as an empty
			// folder.
			for (File file : files != null ? files : new File[0])
			{
				// Folders are always listed; files only when the active pattern matches.
				if (file.isDirectory() || filter(file))
				{
					// Tiles are children of the scrolled content, not of the list, so they scroll.
					CompositeFileItem item = new CompositeFileItem(getContent(), SWT.NONE);
					item.setFile(file);
					item.setToolTipText(file.getName()) ;
					items.add(item);
				}
			}			
			redrawList();
		}

		/**
		 * Lays out every tile, then sets the scroll height. At width 468 in brief mode three tiles
		 * fit per row (0, 151, 302; 453 + 150 > 468 wraps), so four tiles end with y 29, x 151 and
		 * a height of 29 + 28 = 57.
		 */
		protected void redrawList()
		{
			x = 0;
			y = 0;

			for (CompositeFileItem item : items)
			{
				drawItem(item) ;
			}
		
			// x == 0 means the last row already wrapped, or there were no tiles, so y already
			// covers every row.
			if (x == 0)
				setContentHeight(y) ;
			else if (mode == false)
				setContentHeight(y + CompositeFileItem.BRIEF_MODE_HEIGHT);
			else
				setContentHeight(y + CompositeFileItem.THUMBNAIL_MODE_HEIGHT);
		}

		private void drawItem(CompositeFileItem item)
		{
			// Wraps to a new row once the next tile would cross the list's current width, leaving
			// a 1-pixel gap between tiles and rows.
			item.setVisible(true);
			
			if (mode == false)
			{
				item.setBounds(x, y, CompositeFileItem.BRIEF_MODE_WIDTH, CompositeFileItem.BRIEF_MODE_HEIGHT);
				x += CompositeFileItem.BRIEF_MODE_WIDTH + 1 ;
				if (x + CompositeFileItem.BRIEF_MODE_WIDTH > getBounds().width)
				{
					x = 0;
					y += CompositeFileItem.BRIEF_MODE_HEIGHT + 1 ;
				}
			}
			else
			{				
				item.setBounds(x, y, CompositeFileItem.THUMBNAIL_MODE_WIDTH, CompositeFileItem.THUMBNAIL_MODE_HEIGHT);
				x += CompositeFileItem.THUMBNAIL_MODE_WIDTH + 1 ;
				if (x + CompositeFileItem.THUMBNAIL_MODE_WIDTH > getBounds().width)
				{
					x = 0;
					y += CompositeFileItem.THUMBNAIL_MODE_HEIGHT + 1 ;
				}				
			}
		}

		public void propertyChange(PropertyChangeEvent event)
		{			
			// == is enough here because the event names are string literals on both the firing and
			// checking side, and Java interns literals.
			super.propertyChange(event) ;
			
			if (event.getPropertyName() == "resource.import.list.click")
			{	
				CompositeFileItem item = (CompositeFileItem)event.getOldValue();
				// Shift extends from the first selected tile (lowest index) to the clicked one,
				// adding to the selection. With index 2 selected, shift-clicking 5 selects 2..5,
				// and shift-clicking 0 swaps the ends to select 0..2; with nothing selected it
				// does nothing.
				if (Key.shift)
				{				
					List<CompositeFileItem> selectItems = getSelectList();
					if (selectItems.isEmpty() == false)
					{
						int index_start = items.indexOf(selectItems.get(0));
						int index_end = items.indexOf(item);
						if (index_start > index_end)
						{
							int tmp = index_start;
							index_start = index_end;
							index_end = tmp;
						}

						for (int i = index_start; i <= index_end; i++)
							items.get(i).setSelected(true);
					}
				}
				else if (Key.ctrl == false)
				{
					for(CompositeFileItem tmpItem : items)
					{
						if (tmpItem.isSelected())
							tmpItem.setSelected(false);
					}
					
					item.setSelected(true);
				}
				else
				{
					// Ctrl toggles just the clicked tile.
					item.setSelected(!item.isSelected());
				}				
				// Builds names like "a.png" "b.png" , each quoted and followed by a space, in list
				// order.
				String name = "";
				List<CompositeFileItem> selectItems = getSelectList();
				for (CompositeFileItem selectItem : selectItems)
				{
					name += String.format("\"%s\" ", selectItem.getFile().getName());
				}			
				for (SelectionChangedListener listener : selectionListeners)
					listener.selectionChanged(name);				
			}
			else if (event.getPropertyName() == "resource.import.list.double.click")
			{
				CompositeFileItem item = (CompositeFileItem)event.getOldValue();
				// Double-clicking a file does nothing; a folder reloads the list and updates the
				// location field through folderChanged.
				if (item.getFile().isDirectory())
				{
					setPath(item.getFile().getAbsolutePath());
					for (FolderChangedListener listener : folderListeners)
						listener.folderChanged(item.getFile().getAbsolutePath()) ;
				}
			}	
		}

		/**
		 * Keeps the items order, which the shift-range logic and the name string rely on.
		 */
		public List<CompositeFileItem> getSelectList()
		{
			List<CompositeFileItem> selectItems = new ArrayList<CompositeFileItem>();
			for (CompositeFileItem item : items)
			{
				if (item.isSelected())
				{
					selectItems.add(item);
				}
			}
			return selectItems;
		}

		public void addSelectionChangedListener(SelectionChangedListener listener)
		{
			// Adding the same listener twice has no effect.
			if (!selectionListeners.contains(listener))
				selectionListeners.add(listener);
		}
		
		public void addFolderChangedListener(FolderChangedListener listener)
		{
			if (!folderListeners.contains(listener))
				folderListeners.add(listener);
		}

		/**
		 * Returns null when nothing is selected; otherwise the files in list order.
		 */
		public File[] getSelectedFiles()
		{
			List<CompositeFileItem> selectItems = getSelectList();
			if (selectItems.size() == 0)
				return null;
			File[] files = new File[selectItems.size()];
			int index = 0;
			for (CompositeFileItem selectItem : selectItems)
			{
				files[index++] = selectItem.getFile();
			}
			return files;
		}
		
		public void deselectAll()
		{
			for (CompositeFileItem item : items)
				item.setSelected(false);
		}
		
		public boolean filter(File file)
		{
			// only filters file(directory will always pass)
			String[] tokens = filterExt.split(";");
			for (String token : tokens)
			{
				if (matchWildcard(token.toLowerCase(), file.getName().toLowerCase()))
					return true;
			}
			return false;
		}

		public void setFilterExtensions(String[] filterExts)
		{
			this.filterExts = filterExts ;
			// The first entry becomes active, so the array needs at least one entry.
			this.filterExt = filterExts[0];
		}

		public void setFilterExtension(String filterExt)
		{
			// An unknown value leaves the active filter unchanged, but the folder is still
			// reloaded.
			for (String filter : filterExts)
			{
				if (filter.equals(filterExt))
				{
					this.filterExt = filter;
					break;
				}
			}
			setPath(folder.getAbsolutePath()) ;
		}

		/**
		 * Recursive whole-string match where ? consumes exactly one character and * any run. With
		 * "*.png" against "a.png", * tries suffixes until ".png" matches. With "*.*" against
		 * "readme", no suffix starts with a dot, so files without a dot are rejected.
		 */
		public boolean matchWildcard(String wstr, String fstr)
		{
			if (wstr.isEmpty()) // wname reach end, match only if fname reach end too
				return fstr.isEmpty();
			// A trailing lone * matches any remainder, including an empty one: "a*" matches "a".
			if (wstr.charAt(0) == '*' && wstr.length() == 1) // wild card(*) reach end
				return true;
			if (fstr.isEmpty()) // fname reach end but wname not reach end
				return false;

			if (wstr.charAt(0) == '?')
				return matchWildcard(wstr.substring(1), fstr.substring(1));
			else if (wstr.charAt(0) == '*')
			{
				int len = fstr.length();
				if (len == 0)
					return true;
				// Tries each non-empty suffix; an empty remainder is left to the lone-star case
				// above.
				for (int i = 0; i < len; i++)
					if (matchWildcard(wstr.substring(1), fstr.substring(i)))
						return true;
				return false;
			}
			else if (wstr.charAt(0) == fstr.charAt(0))
				return matchWildcard(wstr.substring(1), fstr.substring(1));
			return false;
		}
		
		public String[] getFilterExts() 
		{
			return filterExts ;
		}
		
		public String getPath()
		{
			// Absolute path of the folder last passed to setPath.
			return folder.getAbsolutePath() ;
		}

		public void setMode(boolean mode)
		{
			// Only stores the flag; the caller must call redrawList to relayout.
			this.mode = mode ;
		}

		public boolean getMode()
		{
			return mode ;
		}		
	}	
	
	/**
	 * A 4-pixel strip on one edge or corner that shows a direction cursor on hover and, on press,
	 * runs an SWT Tracker to resize PopupShell's shell.
	 */
	private class ResizeBorder extends WCanvas
	{
		public static final int THICKNESS = 4; 
		Cursor cursorNormal = new Cursor(null, SWT.CURSOR_ARROW) ;
		/**
		 * Built from a plugin image chosen by direction; it and cursorNormal are disposed when the
		 * strip is disposed.
		 */
		Cursor cursor;
		Tracker tracker;
		int style;	
		
		public ResizeBorder(Composite parent, int style)
		{
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
			this.style = style;
			Image imgCursor;
			// Corners are tested first because styleCompare checks containment: LEFT|UP also
			// contains UP and would otherwise get the vertical cursor.
			if (styleCompare(style, SWT.LEFT | SWT.UP) || styleCompare(style, SWT.RIGHT | SWT.DOWN))
			{
				imgCursor = RM.getPluginImage("icn_trans_over_co1.png"); // '\'
			}
			else if (styleCompare(style, SWT.RIGHT | SWT.UP) || styleCompare(style, SWT.LEFT | SWT.DOWN))
			{
				imgCursor = RM.getPluginImage("icn_trans_over_co2.png"); // '/'
			}
			else if (styleCompare(style, SWT.UP) || styleCompare(style, SWT.DOWN))
			{
				imgCursor = RM.getPluginImage("icn_trans_over_height.png"); // '|'
			}
			else if (styleCompare(style, SWT.LEFT) || styleCompare(style, SWT.RIGHT))
			{
				imgCursor = RM.getPluginImage("icn_trans_over_width.png"); // '-'
			}
			else					
				imgCursor = RM.getPluginImage("close.png");
				
			// The cursor hotspot is the image centre.
			cursor = new Cursor(Application.getDisplay(), imgCursor.getImageData(), imgCursor.getBounds().width / 2, imgCursor.getBounds().height / 2);					

			addMouseListener(this);
			addMouseMoveListener(this);
			addMouseTrackListener(this);
			addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					cursor.dispose();
					cursorNormal.dispose();
				}
			});
		}

		@Override
		public void mouseUp(MouseEvent e) {}

		@Override
		public void mouseDown(MouseEvent e)
		{
			// Resizing starts only if mouseEnter installed the resize cursor, which it skips in
			// fit or fullscreen mode.
			if (getCursor() == cursor)
			{			
				tracker = new Tracker(Application.getDisplay(), style | SWT.RESIZE);
				tracker.setStippled(true);
				tracker.setCursor(cursor);
				tracker.setRectangles(new Rectangle[] { PopupShell.getShell().getBounds() });
				// open blocks until the drag ends and returns false if it was cancelled, leaving
				// the shell unchanged.
				if (tracker.open())
				{
					Rectangle after = tracker.getRectangles()[0];					
					// Setting the shell bounds fires the shell resize listener, which re-lays out
					// the whole chooser.
					PopupShell.getShell().setBounds(after);
					EventManager.INSTANCE.firePropertyChange("MAIN_WINDOW_CHANGED", null, false);							
				}
				tracker.dispose();
			}
		}

		@Override
		public void mouseMove(MouseEvent e) {}

		@Override
		public void mouseExit(MouseEvent e)
		{
			// Restores the arrow on leaving, so a later press without re-entering does not start a
			// resize.
			setCursor(cursorNormal);
		}

		@Override
		public void mouseEnter(MouseEvent e)
		{
			// Resizing is unavailable while the window is fitted or fullscreen.
			if (!Config.INSTANCE.windowFit && !Config.INSTANCE.windowFullscreen)
			{			
				setCursor(cursor);
			}
		}
		
		private boolean styleCompare(int style1, int style2)
		{
			// True when style1 contains every bit of style2, e.g. RIGHT|DOWN contains DOWN.
			if ((style1 & style2) == style2)
				return true;
			return false;
		}
	}	
}
