/*
 * Lists one folder's contents as stacked row widgets and lets the user pick files from them for an
 * open action. getFileList reads the folder, keeping subfolders and the files that pass the
 * extension filter. buildCompositeList then replaces the old rows with new ones whose mouse
 * handlers track the selection, enter folders on double-click or hand files to DialogOpenAction.
 * propertyChange rebuilds the list for the back, filter and folder-change events and, after each
 * of these rebuilds and after a folder double-click, calls the change listener. That listener must
 * therefore be set before any such event arrives, since it is called without a null check. The
 * current folder is shared with the rest of the dialog through
 * Path.INSTANCE.lastOpenedResourceFolder.
 */
package com.samsung.gwd.ui.dialog.resource;

import com.samsung.gwd.Path;
import com.samsung.gwd.utils.CompositeMouseListener;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;

public class CompositeFileFolderList extends Composite implements PropertyChangeListener
{
  /**
   * Static, so every instance shares it; each construction and each rebuild replaces it with the
   * latest folder listing.
   */
  public static List<ModelFileFolder> mFileFolderList;
  List<CompositeFileFolder> mCompositeFileFolderList;
  /**
   * Rows currently selected, in click order; replaced on every rebuild, so no selection carries
   * over to another folder.
   */
  List<CompositeFileFolder> mSelectedCompositeList;
  
  OnFileFolderListChangeListener mFileFolderListChangeListener;
  public String mCurrentFolderPath;
  /**
   * Path of the last clicked or double-clicked row; setResourceFolderLocation reads it to remember
   * a folder.
   */
  public String mSelectedFileFolderPath;
  /**
   * Extension to show; "*" shows every accepted file, and matching ignores case.
   */
  public String mFilterFileType;
  ModelBundle mBundle;
  /**
   * Create the composite.
   * @param parent
   * @param style
   */
  public CompositeFileFolderList(Composite parent, int style)
  {
    super(parent, style);
    setBackground(RM.getColor(67, 74, 76));
    mBundle = new ModelBundle();
    mFileFolderList = new ArrayList<ModelFileFolder>();
    mCompositeFileFolderList = new ArrayList<CompositeFileFolder>();

    // Starts in the remembered folder if there is one, otherwise in the first root the platform
    // reports.
    if( Path.INSTANCE.lastOpenedResourceFolder != null )
      mCurrentFolderPath = Path.INSTANCE.lastOpenedResourceFolder;
    else
      mCurrentFolderPath = FileSystemView.getFileSystemView().getRoots()[0].getAbsolutePath();
    
    mSelectedFileFolderPath = mCurrentFolderPath;
    mFilterFileType = ComboFileType.fileTypesValue[0];
    
    buildCompositeList(mCurrentFolderPath);

    // The four event names registered here are the ones propertyChange handles.
    DialogControlListeners.mListeners.addPropertyChangeListener("BACK", this);
    DialogControlListeners.mListeners.addPropertyChangeListener("OPEN", this);
    DialogControlListeners.mListeners.addPropertyChangeListener("FILTERED_FILE_TYPE", this);
    DialogControlListeners.mListeners.addPropertyChangeListener("CHANGED_FOLDER", this);
    
  }
  
  /**
   * Listener notified when the file/folder list has been rebuilt
   */
  public interface OnFileFolderListChangeListener
  {
    void onFileFolderListChanged();
  }

  public void setFileFolderListChangeListener(OnFileFolderListChangeListener listener)
  {
    this.mFileFolderListChangeListener = listener;
  }

  /**
   * get List size
   * @return number of listed files and folders
   */
  public int getListSize()
  {
    return mFileFolderList.size();
  }
  
  /**
   * Get all children files and folder in the specified folder
   * @param folderPath
   * @return List of Folder Files
   */
  public List<ModelFileFolder> getFileList(String folderPath)
  {
    File mFolder = new File(folderPath);
    File[] mFileList = mFolder.listFiles();
    // listFiles gives null for a path that is not a readable directory; the empty array turns that
    // into an empty listing.
    if( mFileList == null )
      mFileList = new File[0];
    ModelFileFolder modelFile = null;
    ModelFileFolder modelFolder = null;
    List<ModelFileFolder> mModelList = new ArrayList<ModelFileFolder>();
    
    for(int i = 0; i < mFileList.length; i++)
    {
      
      if(mFileList[i].isFile())
      {
        File tempFile = mFileList[i];
        String fileExtension = FilenameUtils.getExtension(tempFile.getName());
        
        // A file is kept only if the chooser accepts its extension and it matches the filter: with
        // filter "png", "A.PNG" passes and "A.jpg" does not.
        if( CompositeFileFolderChooser.isValidFileExtension(fileExtension) && 
            (mFilterFileType.equalsIgnoreCase("*") || fileExtension.equalsIgnoreCase(mFilterFileType)))
        {
          modelFile = new ModelFileFolder();
          
          //Add File name
          modelFile.setFileName(tempFile.getName());
          //Add File path
          modelFile.setFilePath(tempFile.getAbsolutePath());
          
          //Add date
          Date date = new Date(tempFile.lastModified());
          SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
          modelFile.setFileDate(formatter.format(date));
          
          //Add size
          long size = (tempFile.length()/1024);
          String strSize = "";
          // Integer division truncates, so 1500 bytes gives "1 KB" and 2048 gives "2 KB", while
          // 900 bytes gives size 0 and is shown as "900 bytes".
          if( size > 0)
          {
            strSize = String.valueOf(size) + " KB";
          }
          else
          {
            strSize = String.valueOf(tempFile.length()) + " bytes";
          }
          modelFile.setFileSize(strSize);
          
          modelFile.setFileType(fileExtension.toUpperCase());
          mModelList.add(modelFile);
        } // END if
      }
      else if(mFileList[i].isDirectory())
      {
        // Folders bypass the extension filter so the user can always navigate into them.
        modelFolder = new ModelFileFolder();
        modelFolder.setFileName(mFileList[i].getName());
        modelFolder.setFilePath(mFileList[i].getAbsolutePath());
        Date date = new Date(mFileList[i].lastModified());
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        modelFolder.setFileDate(formatter.format(date));
        modelFolder.setFileSize("--");
        modelFolder.setFileType("Folder");
        mModelList.add(modelFolder);
      }      
    } //END For
    // Entries keep the order listFiles returned; no sorting is applied.
    return mModelList;
  }
  
  /**
   * Build up List of composites for each file and folder
   * @param rootPath
   */
  public void buildCompositeList(String rootPath)
  {
    // A fresh list is needed because the rows it referenced are disposed just below.
    mSelectedCompositeList = new ArrayList<CompositeFileFolder>();
    
    mFileFolderList = getFileList(rootPath);
    // Remove old controls
    for( int i=0; i<mCompositeFileFolderList.size(); i++)
    {
      // Old row widgets are disposed, not just dropped, so they leave the parent composite before
      // the new rows are added.
      mCompositeFileFolderList.get(i).dispose();
    }
    mCompositeFileFolderList.clear();
    
    for( int index = 0; index < mFileFolderList.size(); index++ )
    {
      final CompositeFileFolder cmpFileFolder = new CompositeFileFolder(this, SWT.NONE);
      // Rows are 24 pixels high on a 25-pixel pitch, so index 3 sits at y = 75; the scrollable
      // wrapper sizes the list to match.
      cmpFileFolder.setBounds(0, index*25, 647, 24);
      cmpFileFolder.setFileName(mFileFolderList.get(index).getFileName());
      cmpFileFolder.setFilePath(mFileFolderList.get(index).getFilePath());
      cmpFileFolder.setFileDate(mFileFolderList.get(index).getFileDate());
      cmpFileFolder.setFileSize(mFileFolderList.get(index).getFileSize());
      cmpFileFolder.setFileType(mFileFolderList.get(index).getFileType());

      // add action listener
      CompositeMouseListener.addMouseListenerAction( cmpFileFolder, new MouseListener()
      {
        
        @Override
        public void mouseUp(MouseEvent e)
        {
          
          
        }
        
        @Override
        public void mouseDown(MouseEvent e)
        {
          
          System.out.println("CLicked: " + cmpFileFolder.getFilePath());
          
          // Plain click with nothing selected selects this row; plain click otherwise clears every
          // selection and selects only this row; Ctrl-click toggles this row in or out.
          if( mSelectedCompositeList.size() == 0 )
          {
            cmpFileFolder.setSelectionState(true);
            mSelectedCompositeList.add(cmpFileFolder);
            System.out.println("IF: " );
          }
          else if(!Key.ctrl)
          {
            System.out.println("ELSE ELSE: Key.ctrl " + Key.ctrl);
            System.out.println("ELSE ELSE: mSelectedCompositeList.size() " + mSelectedCompositeList.size());
            for( int i=0; i<mSelectedCompositeList.size(); i++ )
            {
              mSelectedCompositeList.get(i).setSelectionState(false);
            }
            mSelectedCompositeList = new ArrayList<CompositeFileFolder>();
            cmpFileFolder.setSelectionState(true);
            mSelectedCompositeList.add(0, cmpFileFolder);
          }
          else
          {
            System.out.println("ELSE: Key.ctrl " + Key.ctrl);
            System.out.println("Previous mSelectedCompositeList.size() " + mSelectedCompositeList.size());
            if( mSelectedCompositeList.contains(cmpFileFolder))
            {
              System.out.println("Already exist");
              cmpFileFolder.setSelectionState(false);
              mSelectedCompositeList.remove(cmpFileFolder);
            }
            else
            {
              System.out.println("Not exist");
              cmpFileFolder.setSelectionState(true);
              mSelectedCompositeList.add(cmpFileFolder);
            }
            System.out.println("After mSelectedCompositeList.size() " + mSelectedCompositeList.size());
          }
          // Runs after every branch, so even a Ctrl-click that deselects a row makes it the
          // current path and puts its name in the input box.
          mSelectedFileFolderPath = cmpFileFolder.getFilePath();
          CompositeFileFolderChooser.txtInput.setText(cmpFileFolder.getFileName());
        }//EOF mouseDown
        
        
        @Override
        public void mouseDoubleClick(MouseEvent e)
        {
          System.out.println("Double CLicked: " + cmpFileFolder.getFilePath());
          mSelectedFileFolderPath = cmpFileFolder.getFilePath();
          File tempF = new File(mSelectedFileFolderPath);
          
          // A folder is entered: rebuild first, then remember the folder, update the history, and
          // notify the listener so the scroll height follows the new row count.
          if( tempF.isDirectory() )
          {
            mCurrentFolderPath = mSelectedFileFolderPath;
            buildCompositeList(mCurrentFolderPath);
            Path.INSTANCE.lastOpenedResourceFolder = tempF.getAbsolutePath();
            DialogControlListeners.actionUpdateFolderHistory();
            mFileFolderListChangeListener.onFileFolderListChanged();
          }
          else
          {
            // A double-clicked file goes into the bundle, which is handed to the open action
            // before the file-select action fires.
            mBundle.addFile(tempF);
            DialogOpenAction.setData(mBundle);
            
            DialogControlListeners.actionFileSelect();
            
            Path.INSTANCE.lastOpenedResourceFolder = tempF.getParent();
          }
          
        }// EOF mouseDoubleClick
      });
      mCompositeFileFolderList.add(cmpFileFolder);
    } //END For
    
  } // EOF buildCompositeList()

 
  /**
   * Action listener for composite
   * 
   */
  @Override
  public void propertyChange(PropertyChangeEvent event)
  {
    String name = event.getPropertyName();
    // Back moves to the parent of the current folder.
    if( name == "BACK" )
    {
      System.out.println("Back pressd: mCurrentFolderPath: " + mCurrentFolderPath );
      File selectedDir = new File(mCurrentFolderPath);
      
      try 
      {
        // At a root getParent returns null, and new File(null) throws a NullPointerException; the
        // catch below then leaves the listing unchanged.
        File parentDir = new File(selectedDir.getParent());
        
        if( parentDir.isDirectory() )
        {
          buildCompositeList(parentDir.getAbsolutePath());
          mFileFolderListChangeListener.onFileFolderListChanged();
          // The current folder is updated only after the rebuild succeeds.
          mCurrentFolderPath = parentDir.getAbsolutePath();
        }
      }
      catch ( Exception ex)
      {
        System.out.println("No parent directory");
      }
      
    }
    else if( name == "OPEN" )
    {
      System.out.println("ACTION_PRESSED_OPEN: mSelectedFileFolderPath: " + mSelectedFileFolderPath );
      
      // With no row selected, Open adds nothing and only remembers the folder.
      if(mSelectedCompositeList.size()>0)
      {
        for( int i=0; i<mSelectedCompositeList.size(); i++ )
        {
          File tempF = new File(mSelectedCompositeList.get(i).getFilePath());
          mBundle.addFile(tempF);
        }
              
        DialogOpenAction.setData(mBundle);        
        
        DialogControlListeners.actionFileSelect();
      }
      // Remember the folder location
      setResourceFolderLocation();
      
    }
    else if( name == "FILTERED_FILE_TYPE" )
    {
      String filterType = (String) event.getNewValue();
      System.out.println("ALDRIC filterType: " + filterType );
      
      // fileTypes holds labels and fileTypesValue the matching values at the same index; if no
      // label matches, the previous filter stays.
      for(int i=0; i<ComboFileType.fileTypes.length ; i++ )
      {
        if( ComboFileType.fileTypes[i].equalsIgnoreCase(filterType))
        {
          mFilterFileType = ComboFileType.fileTypesValue[i];
          break;
        }
      }
      System.out.println("ALDRIC mFilterFileType: " + mFilterFileType );
      
      try
      {
        buildCompositeList(mCurrentFolderPath);
        mFileFolderListChangeListener.onFileFolderListChanged();
      }
      catch( Exception ex)
      {
        System.out.println("Type change exception");
      }
    }
    else if( name == "CHANGED_FOLDER" )
    {
      // The target folder comes from the shared Path state, not from the event value.
      mSelectedFileFolderPath =  Path.INSTANCE.lastOpenedResourceFolder;
      mCurrentFolderPath = mSelectedFileFolderPath;
      buildCompositeList(mCurrentFolderPath);
      mFileFolderListChangeListener.onFileFolderListChanged();
    }
    
  }//EOF propertyChange

  /**
   * Remembers the selected path itself if it is a directory, otherwise the folder that contains
   * it.
   */
  public void setResourceFolderLocation()
  {
    File mFile = new File(mSelectedFileFolderPath);
    if(mFile.isDirectory())
    {
      Path.INSTANCE.lastOpenedResourceFolder = mFile.getAbsolutePath();
    }
    else
    {
      Path.INSTANCE.lastOpenedResourceFolder = mFile.getParent();
    }
  }
  
}
