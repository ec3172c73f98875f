/*
 * Provides the single root folder of the resource tree, held in the static instance that init
 * replaces, together with tree-wide selection queries and bulk actions. The root listens for the
 * project-closed event to empty the tree and ResourceManager's cache and to restart folder
 * numbering. Selection helpers walk the tree depth-first: getPrimarySelect finds the anchor,
 * getSelectList gathers the top-most selected nodes, and shiftSelect uses the order of
 * ResourceList.keys to select a range.
 */
package com.samsung.gwd.resource;

import com.samsung.gwd.ui.resource.ResourceList;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceModelRoot extends ResourceModelFolder implements PropertyChangeListener {
    public static ResourceModelRoot instance;
    /**
     * Static, so the numbering carries across roots until a project-closed event resets it.
     */
    static int folderNum = 0;

    public ResourceModelRoot(String name, ResourceManager.ResourceType type){
        super(name,type);
        EventManager.INSTANCE.addPropertyChangeListener("project.closed",this);
    }

    public static void init() {
        instance = new ResourceModelRoot("Root",ResourceManager.ResourceType.ROOT);
    }
    public static void clear() {
        instance.getChildren().clear();
        ResourceManager.clear();
    }


    /**
     * Names are tried in counter order and the counter only grows: with folderNum at 0 and "Folder
     * 0" present, "Folder 1" is created and folderNum ends at 2. The directory name is appended to
     * the root's absolute path without an added separator.
     */
    public void addFolder() {
        String name = "Folder "+folderNum++;
        while(hasChild(name)) {
            name = "Folder "+folderNum++;
        }
        ResourceModelFolder folder = new ResourceModelFolder(name, ResourceManager.ResourceType.FOLDER);
        addChild(folder);
        (new File(this.getAbsolutePath()+name)).mkdir();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("project.closed")) {
            clear();
            folderNum = 0;
        }
    }

    @Override
    public int getDepth(){
        return 0;
    }

    /**
     * The range follows the visible list order. With the primary at index 2 and a click at 5,
     * indexes 3 to 5 are added; a click at 1 adds only index 1. The primary is first re-selected
     * as primary, which asks the root to deselect all before the range is added.
     */
    public void shiftSelect(ResourceModel model) {
        ResourceModel primary = getPrimarySelect();
        if( primary != null ) {
            int index = ResourceList.keys.indexOf(model);
            int indexOfPrimary = ResourceList.keys.indexOf(primary);

            int begin, end;
            if( index > indexOfPrimary ) {
                begin = indexOfPrimary + 1;
                end = index + 1;
            } else {
                begin = index;
                end = indexOfPrimary;
            }
            primary.setSelected(true, true);
            for(int i=begin;i<end;i++) {
                ResourceList.keys.get(i).setSelected(true,false);
            }

        } else {
            model.setSelected(true,true);
        }
    }

    /**
     * getSelectList returns only top-most selected nodes, so a selected node inside a selected
     * folder is not removed separately.
     */
    public void removeSelectedModel(boolean notify) {
        for(ResourceModel model: getSelectList()) {
            if(model.parent.contains(model)) {
                model.parent.removeChild(model,notify);
            }
        }
    }

    public void removeSelectedModel(){
        removeSelectedModel(true);
    }

    public List<ResourceModel> getSelectList(){
        return getSelectList(new ArrayList<>(), this);
    }

    /**
     * Pre-order walk that also tests the root itself. A node is kept only when no ancestor is
     * selected; for example, a selected folder and its selected child yield just the folder.
     */
    private List<ResourceModel> getSelectList(List<ResourceModel> models, ResourceModel model) {

        if(model.selected && !model.isAscendantSelected()) {
            models.add(model);
        }

        if(model instanceof ResourceModelFolder) {
            for(ResourceModel child: ((ResourceModelFolder) model).children){    // recurse into children
                getSelectList(models, child);
            }
        }
        return models;
    }

    public ResourceModel getPrimarySelect() {
        return getPrimarySelect(this);
    }
    /**
     * Depth-first; returns the first primary node in child order. The root's own flag is never
     * checked.
     */
    private ResourceModel getPrimarySelect(ResourceModelFolder parent) {
        for(ResourceModel child: parent.children) {
            if(child.primary) {
                return child;
            }
            if(child instanceof ResourceModelFolder) {
                ResourceModel ret = getPrimarySelect((ResourceModelFolder) child);
                if(ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }
    /**
     * Clearing the root's own flag after the inherited call keeps the root out of getSelectList;
     * one change event is then fired.
     */
    @Override
    public void selectAll() {
        super.selectAll();
        selected = false;
        EventManager.INSTANCE.firePropertyChange("resource.select.list.changed", null, null);
    }

}
