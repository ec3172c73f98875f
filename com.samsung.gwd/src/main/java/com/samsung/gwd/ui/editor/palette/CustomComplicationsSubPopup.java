/*
 * Builds a dropdown of custom complications from a folder that holds one subfolder per
 * complication. Each entry other than .DS_Store becomes an item whose icon is read from
 * <name>/res/<name>.png. Clicking that item runs an AddComplicationCommand on the current project
 * with the entry's res folder path. The items are created once in the constructor, and updateItems
 * leaves them unchanged.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComplicationCommand;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class CustomComplicationsSubPopup extends PaletteDropdownMenu {
    
    /**
     * IconBg is passed unchanged to each addItem call.
     */
    public CustomComplicationsSubPopup (Composite parent, int style, final String folderPath, Image IconBg) {
        super(parent, style) ;
        
        File complicationFolder = new File(folderPath);
        // If folderPath does not exist or is a plain file, no items are added.
        if(complicationFolder.isDirectory()) {
            String[] children = complicationFolder.list();
            
            for(int i=0 ; i < children.length ; i++) { 
                // Only an exact .DS_Store name is filtered out, so any other stray file is still
                // treated as a complication folder.
                if(children[i].compareTo(".DS_Store") != 0 ){
                    final String complicationPath = folderPath + File.separator + children[i];
                    // For example, folderPath /c and entry clock give the icon
                    // /c/clock/res/clock.png and the command path /c/clock/res.
                    final String compResPath = complicationPath + File.separator + "res";
                    DropdownItem temp = null;
                    try {
                        temp = addItem(children[i], RM.getImage(compResPath + File.separator + children[i] + ".png", true), IconBg, new AbstractHandler() {
                            @Override
                            public Object execute(ExecutionEvent event) throws ExecutionException {                  
                                // compResPath is a new final variable on each pass of the loop, so
                                // each item's handler adds its own complication.
                                Project.getCurrent().execute(new AddComplicationCommand(compResPath));
                                return null;
                            }
                        });
                        
                    }catch (Exception e) {
                        // skip entries whose preview image cannot be decoded
                        if(e.getMessage() != null && e.getMessage().contains("Unsupported or unrecognized format")) {
                            continue;
                        }
                    }
                    // Any exception leaves temp null, whether or not its message matched. This
                    // check therefore skips the entry as well, and the format test above only
                    // makes that skip explicit.
                    if(temp == null) {
                        continue;
                    }
                    temp.setShowPreview(true);
                }
            }
        }    
    }
    
    @Override
    protected void updateItems() {
        
    }


    
    
}
