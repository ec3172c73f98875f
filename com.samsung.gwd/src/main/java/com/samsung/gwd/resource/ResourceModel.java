/*
 * Represents one node of the resource tree: a folder, or an image, font or media item that points
 * at a Resource from ResourceManager's cache. A node's relative path is derived from its parent
 * chain and names. Moving, copying or renaming a node keeps the cache and the files under the
 * project's resource directory in step through ResourceManager and FileUtils. Selection lives in
 * per-node flags, is coordinated through the static root in ResourceModelRoot, and each change is
 * announced on EventManager.
 */
package com.samsung.gwd.resource;

import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.utils.EventManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;

import org.apache.commons.io.FileUtils;

public class ResourceModel {

    /**
     * A null parent marks the top of the chain: getPath returns "" and getDepth returns 0 for such
     * a node.
     */
    ResourceModelFolder parent;
    ResourceManager.ResourceType type;
    /**
     * primary marks the anchor used by ResourceModelRoot.shiftSelect and is cleared whenever
     * selected is set to false.
     */
    boolean selected = false;
    boolean primary = false;
    /**
     * Hidden nodes never match in contains or equalsContents, and a hidden node may be moved into
     * its own parent.
     */
    boolean isHidden = false;
    Resource resource;

    /**
     * Only image, font and media kinds look up a Resource; folder kinds keep resource null. When
     * the lookup finds no data, resource stays null and the default X/Y are not applied.
     */
    void Initialize(String path, String name, ResourceManager.ResourceType type, String numX, String numY) {
        resource = null;
        this.type = type;

        if (type.isImageType() || type.isFont() || type.isMedia()) {
            this.resource = ResourceManager.get(path, name ,type);
            if( resource != null ) {
                resource.setDefaultLocation(numX, numY);
            }
        }
    }
    protected ResourceModel(ResourceManager.ResourceType type){
        resource = null;
        this.type = type;
    }
    protected ResourceModel(Resource resource, ResourceManager.ResourceType type) {
        this.resource = resource;
        this.type = type;
    }

    protected ResourceModel(String path, String name, ResourceManager.ResourceType type) {
        Initialize(path,name,type,"0","0");
    }
    protected ResourceModel(String path, String name, ResourceManager.ResourceType type, String numX, String numY) {
        Initialize(path,name,type,numX,numY);
    }
    protected ResourceModel(String path, String name, ResourceManager.ResourceType type, int numX, int numY) { /* X,Y given as int values instead of Strings. */
        Initialize(path,name,type,String.valueOf(numX),String.valueOf(numY));
    }
    /**
     * Copies only the Resource reference. Type, parent and flags start at their defaults, so the
     * copy has a null type.
     */
    protected ResourceModel(ResourceModel obj) {
        this.resource = obj.resource;
    }

    public void setParent(ResourceModelFolder parent) {
        this.parent = parent;
    }

    public String getNumX() {
        return this.resource.getX();
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored value is not a decimal
     * integer. Every coordinate getter throws NullPointerException when resource is null.
     */
    public int getX() {
        return Integer.parseInt(this.resource.getX());
    }

    public String getNumY() {
        return this.resource.getY();
    }

    public int getY() {
        return Integer.parseInt(this.resource.getY());
    }

    public void sync() {
        resource.sync();
    }
    /**
     * Built recursively from the parent's path, so renaming any ancestor changes this result on
     * the next call.
     */
    public String getPath() {
        if(parent == null) {
            return "";
        }
        return new String(Path.addSeparator(parent.getPath())+getName());
    }

    /**
     * Path prefix test on whole path segments, so every node counts as its own ancestor and the
     * root ("") is an ancestor of all.
     */
    public boolean isAncestor(ResourceModel model) {
        String ancestorPath = model.getPath();
        String path = getPath();
        return ancestorPath.isEmpty() || path.equals(ancestorPath) || path.startsWith(Path.addSeparator(ancestorPath));
    }

    /**
     * The resource directory and the relative path are concatenated as they are.
     */
    public String getAbsolutePath() {
        return Project.getCurrent().projectResourceDir() + getPath();
    }
    public String getName() {
        return resource.getName();
    }

    /**
     * A clash is reported only for a different file. The case-insensitive compare lets a rename
     * that changes only letter case, such as a.png to A.png, go ahead even when dest exists. The
     * result of ResourceManager.rename is not checked, and both events fire either way.
     */
    public void setName(String name) throws IOException {
        File source = new File(this.getAbsolutePath());
        File dest = new File(getParent().getAbsolutePath()+File.separator+name);

        if(dest.exists() && !source.getName().toLowerCase().equals(name.toLowerCase())){
            throw new FileAlreadyExistsException("\""+name+"\" exist already");
        }
        ResourceManager.rename(this.resource,name);
        EventManager.INSTANCE.firePropertyChange("redraw.resource.list", name, this);
        EventManager.INSTANCE.firePropertyChange("resource.model.name.changed",name,this);
    }
    public ResourceManager.ResourceType getType(){
        return this.type;
    }
    /**
     * With notify false the type changes silently; the single-argument form always notifies.
     */
    public void setType(ResourceManager.ResourceType type, boolean notify){
        this.type = type;
        if(notify){
            EventManager.INSTANCE.firePropertyChange("resource.model.type.changed",null,this);
        }
    }
    public void setType(ResourceManager.ResourceType type){
        setType(type,true);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Walks the whole parent chain, so any selected ancestor counts, not only the direct parent.
     */
    public boolean isAscendantSelected() {
        if(parent == null) {
            return false;
        } else if(parent.isSelected() || parent.isAscendantSelected()) {
            return true;
        } else {
            return false;
        }
    }

    public Resource getResource() {
        return this.resource;
    }


    /**
     * A primary selection first asks the root to deselect all and announces the new item.
     * Afterwards, if the tree holds no primary node, this node becomes primary even when primary
     * is false, so the first selected item becomes the shift-selection anchor.
     */
    public void setSelected(boolean selected,boolean primary) {
        if(primary == true) {
            ResourceModelRoot.instance.deselectAll();
            EventManager.INSTANCE.firePropertyChange("resource.list.item.selected", null, this);
        }
        this.selected = selected;
        if(selected == true) {
            if(ResourceModelRoot.instance.getPrimarySelect() == null) {
                this.primary = true;
            } else {
                this.primary = primary;
            }
        }else {
            this.primary = false;
        }
        EventManager.INSTANCE.firePropertyChange("resource.select.list.changed", null, null);
    }

    /**
     * Clears only this node's own flags.
     */
    public void deselectAll() {
        selected = false;
        primary = false;
    }

    public int getDepth() {
        if(parent == null) {
            return 0;
        }
        return parent.getDepth()+1;
    }

    /**
     * getRefCount compares Resource objects by identity across the whole tree. When another node
     * holds the same Resource, the file is copied into the new folder and this node switches to
     * the Resource for the new key, leaving the other nodes on the original. Otherwise the shared
     * entry is moved with ResourceManager.update. If the copy fails, the method returns with the
     * Resource unchanged.
     */
    protected void updateTo(String srcPath, String path) {

        int refCount = getRefCount(ResourceModelRoot.instance,resource);

        if(refCount > 1){
            try {
                FileUtils.copyFile(new File(Project.getCurrentResourceDir()+resource.getPath()), new File(Project.getCurrentResourceDir()+path+File.separator+resource.getName()));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            resource = ResourceManager.get((path.isEmpty() ? "" : path+File.separator)+resource.getName(),type);
        }else{
            ResourceManager.update(resource,path);
        }
    }
    /**
     * Refuses a move onto itself, into the current parent (unless this node is hidden), or into a
     * place that already holds an item with the same name and type. A folder target appends this
     * node to its children; an item target inserts it before that item in the item's folder.
     */
    public boolean moveTo(ResourceModel model) {
        if(model.equals(this)||model.contains(this)||(!isHidden && parent.equals(model))) {
            return false;
        }
        if(model instanceof ResourceModelFolder) {
            if(((ResourceModelFolder)model).containsContents(this)) {
                return false;
            }
        }else if(model.getParent().containsContents(this)) {
            return false;
        }
        // Captured before the tree changes, since getPath follows the new parent once setParent
        // runs.
        String srcPath = getPath();
        if(model instanceof ResourceModelFolder) {
            this.parent.children.remove(this);
            ((ResourceModelFolder)model).children.add(this);
            setParent((ResourceModelFolder) model);
            updateTo(srcPath,model.getPath());
        }else {
            // Reordering within one folder moves no file. The index is read before removal, so
            // moving down shifts the insertion by one slot: in [A, B, C], dropping A on C gives
            // index 2 and the order [B, C, A].
            if(parent.equals(model.parent)) {
                int index = model.parent.children.indexOf(model);
                parent.children.remove(this);
                model.parent.children.add(index,this);
            }else {
                // Here this node is removed first and the target's index is looked up afterwards,
                // so this node lands directly before the target; the file then moves to the
                // target's folder.
                parent.children.remove(this);
                model.parent.children.add(model.parent.children.indexOf(model), this);
                setParent(model.parent);
                updateTo(srcPath,model.getParent().getPath());
            }
        }
        return true;
    }

    /**
     * Hidden nodes never match, so they do not block a move or copy of an item with the same name.
     */
    public boolean equalsContents(String name, ResourceManager.ResourceType type) {
        if (getName().equals(name) && getType() == type && !isHidden) {
            return true;
        }
        return false;
    }

    public boolean contains(ResourceModel model) {
        if( equals(model) && !model.isHidden){
            return true;
        }
        return false;
    }
    public boolean containsContents(ResourceModel model) {
        return containsContents(model.getName(), model.getType());
    }
    protected boolean containsContents(String name, ResourceManager.ResourceType type) {
        return this.equalsContents(name, type);
    }

    public ResourceModelFolder getParent() {
        return this.parent;
    }

    /**
     * The new Resource is keyed under the target folder. For non-media kinds, ResourceManager may
     * give it a unique name when a different file of that name already exists there. The new node
     * takes the source's type and is added through addChild.
     */
    public void copyTo(ResourceModelFolder model) {
        if(model.contains(this)|| parent == model || model.containsContents(this)) { // copying into the own parent isn't allowed
            return;
        }
        Resource resource = ResourceManager.create(new File(this.getAbsolutePath()),model.getPath(),ResourceManager.ResourceMode.SYNC,this.getType());
        ResourceModel toModel = new ResourceModel(resource,this.getType());
        model.addChild(toModel);
    }
    public void selectAll() {
        this.selected = true;
    }
    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Counts tree nodes, not files, that hold this exact Resource object, descending into
     * subfolders. The folder passed in is not counted itself.
     */
    private int getRefCount(ResourceModelFolder folder, Resource resource){

        int result = 0;

        for(ResourceModel model : folder.getChildren()){
            if(model.getResource() == resource){
                result ++;
            }
            if(model instanceof ResourceModelFolder){
                result += getRefCount((ResourceModelFolder) model,resource);
            }
        }
        return result;
    }

}
