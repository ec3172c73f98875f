/*
 * A single row of a file/folder list: an icon plus four CLabel columns for name, date, size and
 * kind, placed at fixed pixel offsets that line up with the chooser's header columns. Each setter
 * stores its value and pushes it into its label, and setFileType also picks the icon by whether
 * the kind is "folder". The background follows three states: normal, hover while unselected, and
 * selected. setSelectionState sets the selected state together with pressed icons and brighter
 * text.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.CompositeMouseListener;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CompositeFileFolder extends Composite
{

	Label		lblIcon;
	CLabel		lblFileName;
	CLabel		lblFileDate;
	CLabel		lblFileSize;
	CLabel		lblFileType;
	/**
	 * Cached values returned by the getters; mFilePath has no label and is only held for callers
	 * to read back.
	 */
	String		mFileName;
	String		mFilePath;
	String		mFileDate;
	String		mFileSize;
	String		mFileType;
	/**
	 * Gates the hover colours: while true, the mouse listener leaves the selected background
	 * alone.
	 */
	boolean		isSelected = false;

	public static final Color	COLOR_STATE_SELECTED	= RM.getColor(68,176,206);
	public static final Color	COLOR_STATE_NORMAL		= RM.getColor(56,59,62);
	public static final Color	COLOR_STATE_HOVER		= RM.getColor(50,53,55);

	public CompositeFileFolder(Composite parent, int style)
	{
		super(parent, style);
		setBackground(COLOR_STATE_NORMAL);

		lblIcon = new Label(this,SWT.NONE);
		lblIcon.setBounds(5, 2, 20, 20);

		lblFileName = new CLabel(this, SWT.NONE); 
		lblFileName.setForeground(RM.getColor(240,240,240));
		lblFileName.setAlignment(SWT.LEFT);
		lblFileName.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileName.setLeftMargin(5);
		// Columns abut at x = 25, 264, 384 and 474 and end at 567, so the name label is 264 - 25 =
		// 239 pixels wide; these edges must stay in step with the header widths in the chooser.
		lblFileName.setBounds(25, 0, 264-25, 24);

		lblFileDate = new CLabel(this, SWT.NONE); 
		lblFileDate.setForeground(RM.getColor(178,180,180));
		lblFileDate.setAlignment(SWT.LEFT);
		lblFileDate.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileDate.setLeftMargin(9);
		lblFileDate.setBounds(264, 0, 384-264, 24);

		lblFileSize = new CLabel(this, SWT.NONE); 
		lblFileSize.setForeground(RM.getColor(178,180,180));
		lblFileSize.setAlignment(SWT.RIGHT);
		lblFileSize.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileSize.setRightMargin(8);
		lblFileSize.setBounds(384, 0, 474-384, 24);

		lblFileType = new CLabel(this, SWT.NONE); 
		lblFileType.setForeground(RM.getColor(178,180,180));
		lblFileType.setAlignment(SWT.LEFT);
		lblFileType.setFont(C.font.DEFAULT_10_REGULAR);
		lblFileType.setLeftMargin(11);
		lblFileType.setBounds(474, 0, 567-474, 24);

		// isSelected is still false at this point, so a new row always starts in the normal colour
		// until setSelectionState is called.
		if(isSelected){
			this.setBackground(COLOR_STATE_SELECTED);
		}else{
			this.setBackground(COLOR_STATE_NORMAL);
		}

		// Hover highlight, only while the row is not selected
		CompositeMouseListener.addMouseTrackListener(this, new MouseTrackListener()
		{

			@Override
			public void mouseHover(MouseEvent e)
			{
				if(!isSelected){
					setBackground(COLOR_STATE_HOVER);
				}
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				// Exit restores the normal colour, not the selected one, which is why this branch
				// also needs the guard.
				if(!isSelected){
					setBackground(COLOR_STATE_NORMAL);
				}
			}

			@Override
			public void mouseEnter(MouseEvent e)
			{
				if(!isSelected){
					setBackground(COLOR_STATE_HOVER);
				}
			}
		});

	}

	public void setFileName(String fileName){
		mFileName = fileName;
		lblFileName.setText(mFileName);
	}
	
	public String getFileName(){
		return mFileName;
	}

	public void setFilePath(String filePath){
		mFilePath = filePath;
	}
	
	public String getFilePath(){
		return mFilePath;
	}
	
	public void setFileSize(String fileSize){
		mFileSize = fileSize;
		lblFileSize.setText(mFileSize);
	}
	
	public String getFileSize(){
		return mFileSize;
	}
	
	public void setFileType(String fileType){
		mFileType = fileType;
		lblFileType.setText(mFileType);

		// The match is case-insensitive, so "Folder" or "FOLDER" gets the folder icon and any
		// other kind gets the layer icon; a null type throws here.
		if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
			lblIcon.setImage(RM.getPluginImage("icn_folder_nor.png"));	
		}else{
			lblIcon.setImage(RM.getPluginImage("icn_list_layer_nor.png"));
		}
	}

	public String getFileType(){
		return mFileType;
	}

	public void setFileDate(String fileDate){
		mFileDate = fileDate;
		lblFileDate.setText(mFileDate);
	}

	public String getFileDate(){
		return mFileDate;
	}

	/**
	 * setFileType must be called first, because mFileType is read here to choose the icon.
	 * Selecting switches to the pressed icons and raises the date, size and kind text from grey
	 * (178,180,180) to (240,240,240). Deselecting restores both, so the two branches must stay
	 * mirror images of each other.
	 */
	public void setSelectionState(boolean flag){
		isSelected = flag;

		if(isSelected){
			this.setBackground(COLOR_STATE_SELECTED);
			if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
				lblIcon.setImage(RM.getPluginImage("icn_list_folder_press.png"));
			}else{
				lblIcon.setImage(RM.getPluginImage("icn_list_layer_press.png"));	
			}

			lblFileDate.setForeground(RM.getColor(240,240,240));
			lblFileSize.setForeground(RM.getColor(240,240,240));
			lblFileType.setForeground(RM.getColor(240,240,240));
		}
		else{
			this.setBackground(COLOR_STATE_NORMAL);
			if(mFileType.toLowerCase().equalsIgnoreCase("folder")){
				lblIcon.setImage(RM.getPluginImage("icn_folder_nor.png"));
			}else{
				lblIcon.setImage(RM.getPluginImage("icn_list_layer_nor.png"));
			}

			lblFileDate.setForeground(RM.getColor(178,180,180));
			lblFileSize.setForeground(RM.getColor(178,180,180));
			lblFileType.setForeground(RM.getColor(178,180,180));
		}
	}
}
