/*
 * Builds the "Select File or Folder" popup inside the content and footer areas inherited from
 * CompositeCommonPopup. It holds a "Look In" folder combo, a column header, a scrollable list of
 * rows, a read-only file-name field with a file-type combo, and Cancel and Open buttons. Cancel
 * closes the parent's shell, and Open hands off to DialogControlListeners.actionOpenPressed. The
 * popup also subscribes itself to the shared DOUBLE_CLICK_FILE_SELECT event, so a double-click
 * closes that same shell. A static extension check and the static txtInput field are exposed for
 * other classes.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CompositeFileFolderChooser extends CompositeCommonPopup implements PropertyChangeListener
{

	/**
	 * Kept so listener callbacks can still reach the enclosing shell after construction.
	 */
	Composite				cmpParent;

	CLabel					lblFileName;
	CLabel					lblFileDate;
	CLabel					lblFileSize;
	CLabel					lblFileType;

	Composite 				cmpFileFolderHeader;
	CompositeFileFolderListScrollable	cmpFileFolderListScroll;
	/**
	 * Because this field is static, each new chooser overwrites it, and only the most recently
	 * built chooser's field is reachable through it.
	 */
	public static StyledText		txtInput;

	ComboFolderSelection	comFolderSelection;
	ComboFileType			comFileType;

	public static final int WIDTH = 647;
	public static final int HEIGHT = 545;

	/**
	 * Whitelist for isValidFileExtension; entries are bare extensions without the dot.
	 */
	private static String[] mFileExtensions = new String[] {
		"jpg",
		"png",
		"gif",
		"bmp",
		"ttf"
	};

	public CompositeFileFolderChooser(final Composite parent, int style) {
		super(parent, style);
		cmpParent = parent;
		setTitle("Select File or Folder");

		Label lblCurrentFolder = new Label(compContent, SWT.NONE);
		lblCurrentFolder.setForeground(RM.getColor(178,180,180));
		lblCurrentFolder.setAlignment(SWT.LEFT);
		lblCurrentFolder.setFont(C.font.DEFAULT_11_REGULAR);
		lblCurrentFolder.setBounds(40, 30, 50, 20);
		lblCurrentFolder.setText("Look In:");

		// Both combos receive the grandparent composite rather than the direct parent.
		comFolderSelection = new ComboFolderSelection(compContent,SWT.NONE,cmpParent.getParent());
		comFolderSelection.setBounds(95, 30, 512, 20);

		cmpFileFolderHeader = new Composite(compContent, SWT.NONE);
		cmpFileFolderHeader.setBounds(40, 60, 567, 26);

		// Header cells sit on one 26-pixel strip at x = 0, 265, 386 and 477, leaving 1-pixel gaps
		// where the strip shows through as dividers. Together they span the same 567-pixel width
		// as the rows and the list.
		lblFileName = new CLabel(cmpFileFolderHeader, SWT.NONE); 
		lblFileName.setForeground(RM.getColor(240,240,240));
		lblFileName.setBackground(RM.getColor(75,82,85));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setText("Name");
		lblFileName.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileName.setLeftMargin(8);
		lblFileName.setBounds(0, 0, 264, 26);

		lblFileDate = new CLabel(cmpFileFolderHeader, SWT.NONE); 
		lblFileDate.setForeground(RM.getColor(240,240,240));
		lblFileDate.setBackground(RM.getColor(75,82,85));
		lblFileDate.setAlignment(SWT.LEFT);
		lblFileDate.setText("Date Modified");
		lblFileDate.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileDate.setLeftMargin(8);
		lblFileDate.setBounds(265, 0, 120, 26);

		lblFileSize = new CLabel(cmpFileFolderHeader, SWT.NONE); 
		lblFileSize.setForeground(RM.getColor(240,240,240));
		lblFileSize.setBackground(RM.getColor(75,82,85));
		lblFileSize.setAlignment(SWT.RIGHT);
		lblFileSize.setText("Size");
		lblFileSize.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileSize.setRightMargin(8);
		lblFileSize.setBounds(386, 0, 90, 26);

		lblFileType = new CLabel(cmpFileFolderHeader, SWT.NONE); 
		lblFileType.setForeground(RM.getColor(240,240,240));
		lblFileType.setBackground(RM.getColor(75,82,85));
		lblFileType.setAlignment(SWT.LEFT);
		lblFileType.setText("Kind");
		lblFileType.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileType.setLeftMargin(8);
		lblFileType.setBounds(477, 0, 90, 26);


		// Placed directly under the header (60 + 26 = 86) and running down to y = 435, just above
		// the file-name row at 445.
		cmpFileFolderListScroll = new CompositeFileFolderListScrollable(compContent,SWT.V_SCROLL);
		cmpFileFolderListScroll.setBounds(40, 86, 567, 349);
		cmpFileFolderListScroll.setBackground(RM.getColor(56,59,62));

		// A local caption label that shadows the lblFileName header field for the rest of the
		// constructor.
		Label lblFileName = new Label(compContent, SWT.NONE);
		lblFileName.setForeground(RM.getColor(178,180,180));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setFont(C.font.DEFAULT_11_REGULAR);
		lblFileName.setBounds(40, 445, 70, 20);
		lblFileName.setText("File Name:");
		
		// Disabled and non-editable, so it only shows text that is set from code.
		txtInput = new StyledText(compContent, SWT.SINGLE);
		txtInput.setBounds(115, 445, 392, 20);
		txtInput.setForeground(RM.getColor(128,128,128));
		txtInput.setBackground(RM.getColor(45,46,48));
		txtInput.setFont(C.font.DEFAULT_10_REGULAR);
		txtInput.setEnabled(false);
		txtInput.setLeftMargin(5);
		txtInput.setRightMargin(5);
		txtInput.setTopMargin(2);
		txtInput.setEditable(false);

		comFileType = new ComboFileType(compContent,SWT.NONE,cmpParent.getParent());
		comFileType.setBounds(517, 445, 90, 20);

		CLabel bottomLine = new CLabel(compContent,SWT.NONE);
		bottomLine.setBounds(0, 478, 647, 1);
		bottomLine.setBackground(RM.getColor(45,46,48));

		// pos_x is increased before each use, so Cancel lands at x = 341 and Open at 479, 138
		// pixels apart.
		int pos_x = 203;
		PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
		lblCancel.setLocation(pos_x += 138, 10);
		lblCancel.setText("Cancel");
		lblCancel.setHandler(new AbstractHandler()
		{
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				parent.getShell().close();
				return null;
			}
		});

		PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
		lblOk.setLocation(pos_x += 138, 10);
		lblOk.setText("Open");
		lblOk.setHandler(new AbstractHandler()
		{
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException
			{
				DialogControlListeners.actionOpenPressed();
				return null;
			}
		});
		
		// Registers this popup as the listener, and propertyChange reacts to the same event name.
		DialogControlListeners.mListeners.addPropertyChangeListener("DOUBLE_CLICK_FILE_SELECT", this);
		
		cmpFileFolderListScroll.setFocus();
		
	}
	
	/**
	 * Case-insensitive linear scan: "PNG" returns true and "jpeg" returns false. A null argument
	 * falls through to false because equalsIgnoreCase(null) is false.
	 */
	public static boolean isValidFileExtension(String fileExtension){
		for (String ext : mFileExtensions)
	    {	
	    	if(ext.equalsIgnoreCase(fileExtension)){
	    		return true;
	    	}
	    }
		return false;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// Any other property name sent to this listener is ignored.
		String name = event.getPropertyName();

		if (name == "DOUBLE_CLICK_FILE_SELECT")
		{
			System.out.println("File selected");
			// Closes the same shell that the Cancel button closes.
			cmpParent.getShell().close();
		}
	}
	
}
