/*
 * Builds a file-type filter combo: a read-only text field showing the current pattern, a drop-down
 * arrow, and a pop-up list with one ComboFileTypeItem row per entry in fileTypes. The pop-up
 * container is a sibling of the combo in the parent, so its position is set from the combo's own
 * bounds in setBounds. A mouse down on the combo flips the pop-up between shown and hidden. A row
 * click comes back through selectItem, which updates the text and the check arrows, passes the
 * pattern to DialogControlListeners.actionFilterFiles and closes the pop-up.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.CompositeMouseListener;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ComboFileType extends Composite implements MouseListener{
	
	public StyledText txtComboValue ;
	private Label lblComboDropDownArrow ;
	
	private Composite cmpDropDownContainer ;
	private ArrayList<ComboFileTypeItem> mList;
	private boolean isDropCompositeVisible = false;
	/**
	 * Read only while the rows are built, to decide which row starts with its check arrow; it
	 * equals fileTypes[0], which is also the text the constructor shows.
	 */
	private String mFilterFileType = "*.png";
	
	/**
	 * The length of fileTypes sets both the number of rows and the pop-up height: 3 entries at 28
	 * px give an 84 px list.
	 */
	public static String[] fileTypes = {"*.png", "*.ttf", "*.*"} ;
	public static String[] fileTypesValue = {"png", "ttf", "*"} ;
	
	/**
	 * The width starts at 90 and is overwritten with the combo width in setBounds. Rows are built
	 * in the constructor before any setBounds call, so they keep the width this field had at that
	 * time.
	 */
	public int WCOMBO_ITEM_WIDTH = 90 ;
	public int WCOMBO_ITEM_HEIGHT = 28 ;
	
	private final int WCOMBO_DROP_GAP = 6 ;
	private final int WCOMBO_AUTO_GAP = 1 ;
	private final int WCOMBO_LEFT_MARGIN = 10 ;
	private final int WCOMBO_TOP_MARGIN = 1 ;
	private final int WCOMBO_RIGHT_MARGIN = 20 ;
	private final int WCOMBO_TXT_HEIGHT = 19 ;
	private final int WCOMBO_ARROW_SIZE = 10 ;
	int WCOMBO_DROP_HEIGHT =  0;
	
	
	/**
	 * pa must be a sibling inside parent: the pop-up is raised above it in drawing order so the
	 * list paints over it. The rows are built here, so cmpDropDownContainer must exist before
	 * createDropdownList runs.
	 */
	public ComboFileType(Composite parent, int style, Composite pa) {
		super(parent, style);
		
		setForeground(RM.getColor(255, 255, 255));
		setBackground(RM.getColor(45, 46, 48));
        
        txtComboValue = new StyledText(this, SWT.SINGLE);
		txtComboValue.setForeground(RM.getColor(255, 255, 255));
		txtComboValue.setFont(C.font.DEFAULT_10_REGULAR);
		txtComboValue.setText(fileTypes[0]);
		txtComboValue.setTopMargin(2);
		txtComboValue.setEditable(false);
		txtComboValue.setEnabled(false);
		
		lblComboDropDownArrow = new Label(this, SWT.NONE);
		lblComboDropDownArrow.setImage(RM.getPluginImage("btn_dropdown.png"));

		// The dropdown lives in the parent so it can be drawn outside this combo's bounds
		cmpDropDownContainer = new Composite(parent, SWT.NONE);
		cmpDropDownContainer.moveAbove(pa);
		createDropdownList();
		
		// Starting hidden keeps isDropCompositeVisible in step with the widget, so the first mouse
		// down opens the list.
		setDropCompVisibility(false);
		CompositeMouseListener.addMouseListenerAction(this, this);
	}
	
	MouseListener mouseListener = new MouseAdapter() {
		
		@Override
		public void mouseDown(MouseEvent e) {
			
		}
	};
	
	/**
	 * The flag mirrors the container's visibility because mouseDown reads the flag, not the
	 * widget.
	 */
	public void setDropCompVisibility(boolean flag)
	{
		if(flag)
		{
			System.out.println("Show");
			cmpDropDownContainer.setVisible(true);
		}
		else
		{
			System.out.println("hide");
			cmpDropDownContainer.setVisible(false);
		}
		
		isDropCompositeVisible = flag;
		
	}
	
	/**
	 * The pop-up sits above the combo. With y = 200, its top is 200 - 28*3 - 6 = 110 and its
	 * height is 84, which leaves a 6 px gap.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		WCOMBO_ITEM_WIDTH = width;
		
		// The text fills the space between a 10 px left margin and a 20 px strip for the arrow.
		// For a width of 120, it is 90 px wide.
		txtComboValue.setBounds(WCOMBO_LEFT_MARGIN, WCOMBO_TOP_MARGIN, (width-WCOMBO_LEFT_MARGIN-WCOMBO_RIGHT_MARGIN), WCOMBO_TXT_HEIGHT);
		// The arrow starts 16 px from the right edge (width - 20 + 4), inside the strip kept free
		// for it.
		lblComboDropDownArrow.setBounds((width-WCOMBO_RIGHT_MARGIN+4), 5, WCOMBO_ARROW_SIZE, WCOMBO_ARROW_SIZE);
		WCOMBO_DROP_HEIGHT = height;
		// Dropdown opens above the combo
		cmpDropDownContainer.setBounds(x, y - WCOMBO_ITEM_HEIGHT*fileTypes.length - WCOMBO_DROP_GAP , WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT*(fileTypes.length));
	}
	
	/**
	 * Rows stack from the top in 28 px steps (0, 28, 56). The starting pattern is matched ignoring
	 * case.
	 */
	public void createDropdownList()
	{
		mList = new ArrayList<ComboFileTypeItem>();
		int yPos = 0;
		for(int i = 0; i < fileTypes.length; i++)
		{
			ComboFileTypeItem item = new ComboFileTypeItem(cmpDropDownContainer, SWT.NONE, fileTypes[i]);
			item.setBounds(0, yPos, WCOMBO_ITEM_WIDTH, WCOMBO_ITEM_HEIGHT);
			item.setParentCombo(this);
			if(fileTypes[i].equalsIgnoreCase(mFilterFileType))
				item.setSelected(true) ;
			else
				item.setSelected(false) ;
			mList.add(item);
			yPos += WCOMBO_ITEM_HEIGHT;
		}
	}
	
	/**
	 * Rows are matched with exact, case-sensitive equals. If no row matches, every arrow is hidden
	 * and the text stays as it was, but the filter action still runs. Only the arrow labels change
	 * here; the rows' isSelected flag keeps its value from creation.
	 */
	public void selectItem(String value)
	{	
		for(int i = 0; i < mList.size(); i++)
		{
			if(mList.get(i).getValue().equals(value))
			{
				txtComboValue.setText(mList.get(i).getValue());
				mList.get(i).getSelectionArrow().setVisible(true);
			}	
			else
			{
				mList.get(i).getSelectionArrow().setVisible(false);
			}
		}
		
		// The chosen pattern is passed on as shown in the row, for example "*.ttf".
		DialogControlListeners.actionFilterFiles(value);

		setDropCompVisibility(false);
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		System.out.println("ALEX mouse down");
		// The same click opens a closed list and closes an open one.
		if(isDropCompositeVisible)
		{
			setDropCompVisibility(false);
		}
		else
		{
			setDropCompVisibility(true);
		}
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		
	}
}
