package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.ui.customcontrols.ScrollableComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CompositeFileFolderListScrollable extends ScrollableComposite implements CompositeFileFolderList.OnFileFolderListChangeListener
{
  CompositeFileFolderList cmpFileFolderList = null;
   
  /**
   * Position and size of the scroll area in the dialog, in pixels.
   */
  static final int X        = 0;
  static final int Y        = 95;
  static final int WIDTH    = 567;
  static final int HEIGHT   = 349;
  
  public CompositeFileFolderListScrollable(Composite parent, int style)
  {
    super(parent, style);
    setBounds( X, Y, WIDTH, HEIGHT);
    
    cmpFileFolderList = new CompositeFileFolderList(getContent(), SWT.NONE);
    // Registering here makes every list rebuild resize the scroll content.
    cmpFileFolderList.setFileFolderListChangeListener( CompositeFileFolderListScrollable.this);
    // set the initial list height
    setScrollableListHeight();
  }
  
  public void setScrollableListHeight()
  {
    
    int row = cmpFileFolderList.getListSize();
    
    // set initial location of cmpFileFolderList composite
    cmpFileFolderList.setBounds( X, 0, WIDTH, 24*row+(row-1));//Value 24 is the height
    
    // set the Height of ScrollableComposite's scrolling list
    setContentHeight( cmpFileFolderList.getBounds().height );
    System.out.println("setScrollableListHeight: row no: " + row );
  }
  
  /**
   * Method will callback to update height of the scrollable area based on its content layout
   */
  @Override
  public void onFileFolderListChanged()
  {
    setScrollableListHeight();    
  }

}
