/*
 * Groups several components into one through GroupCommand run on the project. The list comes from
 * the constructor, either all children of a given root or the current selection. When no list was
 * given, it is read from the selection at execution time.
 */
package com.samsung.gwd.action.edit;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.GroupCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelRoot;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class GroupHandler extends AbstractHandler {
    /**
     * Set by the two-argument constructor or lazily in execute; cleared after a successful
     * grouping.
     */
    List<ModelComponent> selectList;
    
    public GroupHandler() {}
    
    public GroupHandler(ModelRoot modelRoot, boolean isAllChildren) {
        if (isAllChildren) selectList = modelRoot.getChildren();
        else selectList = Project.getCurrent().getSelectedChildren();
    }
    
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        if (selectList == null) {
            selectList = Project.getCurrent().getSelectedChildren();
        }
        // Grouping needs at least two components and is refused while a group is the model being
        // edited.
        if (selectList.size() < 2) return null;
        if (Project.getCurrent().getEditingModel() instanceof ModelGroup) return null;
        
        Project.getCurrent().execute(new GroupCommand(selectList));
        
        // Clearing the list makes the next run on this handler read the selection afresh instead
        // of reusing the old list.
        selectList = null;
        return null;
    }
}
