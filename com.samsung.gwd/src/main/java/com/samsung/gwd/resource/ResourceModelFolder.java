/*
 * Models a folder node in the resource tree. It keeps a list of child models and sets each child's
 * parent link when the child is added. It mirrors the tree as directories under the project's
 * resource directory. Adding and removing children can fire property-change events through
 * EventManager. sync, copyTo and updateTo walk the children recursively to create, copy or move
 * folders and files on disk. A folder's coordinates are fixed at zero, and its type cannot change
 * after construction.
 */
package com.samsung.gwd.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.resource.ResourceManager.ResourceType;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ResourceModelFolder extends ResourceModel
{
	/**
	 * Duplicates are judged by hasChild(ResourceModel), which matches on name plus type through
	 * equalsContents, so two children may share a name if their types differ.
	 */
	List<ResourceModel> children = new ArrayList<ResourceModel>();
	boolean open = false;
	String name;

	public ResourceModelFolder(String name, ResourceType type)
	{
		super(type);
		this.name = name;
		if (! getType().isFolderType())
			Application.LOGGER.error("wrong type");
	}

	/**
	 * Copies only the type and name; the children and the open flag are not carried over, and
	 * copyTo fills the children in by recursing.
	 */
	public ResourceModelFolder(ResourceModelFolder obj)
	{
		super(obj.getType());
		this.name = obj.getName();
	}

	public List<ResourceModel> getChildren()
	{
		return children;
	}

	/**
	 * Returns false and changes nothing when a child with the same name and type already exists.
	 * Otherwise it appends the child, points the child's parent at this folder, and, if notify is
	 * set, fires an event with the child as the new value.
	 */
	public boolean addChild(ResourceModel child, boolean notify)
	{
		if (hasChild(child))
			return false;
		children.add(child);
		child.setParent(this);
		if (notify)
			EventManager.INSTANCE.firePropertyChange("resouce.model.added", null, child);
		return true;
	}

	public boolean addChild(ResourceModel child)
	{
		return addChild(child, true);
	}

	public boolean addChild(String name, ResourceType type)
	{
		return addChild(name, type, "0", "0");
	}

	public boolean addChild(Resource resource, ResourceType type)
	{
		return addChild(new ResourceModel(resource, type));
	}

	/**
	 * Returns false only for a name/type clash. When a non-folder model ends up with a null
	 * resource, nothing is added but the method still returns true. Folder types get a new empty
	 * folder; other types are built against this folder's path.
	 */
	public boolean addChild(String name, ResourceType type, String numX, String numY)
	{
		ResourceModel model;
		if (getChild(name, type) != null)
			return false;
		if (type.isFolderType())
			addChild(new ResourceModelFolder(name, type));
		else
		{
			model = new ResourceModel(getPath(), name, type, numX, numY);
			if (model.getResource() != null)
				addChild(model);
		}
		return true;
	}

	public void removeChild(ResourceModel child)
	{
		removeChild(child, true);
	}

	public void removeChild(ResourceModel child, boolean notify)
	{
		// The guard matches by name and type, while List.remove drops the first element that
		// equals the argument.
		if (! hasChild(child))
			return ;
		children.remove(child);
		if (notify)
			EventManager.INSTANCE.firePropertyChange("resouce.model.removed", null, child);
	}

	public boolean isEmptyChildren()
	{
		return children.isEmpty();
	}

	@Override
	public String getNumX()
	{
		return "0";
	}

	@Override
	public int getX()
	{
		return 0;
	}

	@Override
	public String getNumY()
	{
		return "0";
	}

	@Override
	public int getY()
	{
		return 0;
	}

	/**
	 * Uses mkdir rather than mkdirs, so the parent directory must already exist. The parent's own
	 * sync creates it first, since the recursion runs top-down.
	 */
	@Override
	public void sync()
	{
		File dir = new File(getAbsolutePath());

		if (! dir.exists())
			dir.mkdir();
		for (ResourceModel child : children)
			child.sync();
	}

	@Override
	public boolean contains(ResourceModel model)
	{
		// Checks only this folder and its direct children, not deeper descendants.
		if (equals(model))
			return true;
		return hasChild(model);
	}

	@Override
	public boolean containsContents(String name, ResourceType type)
	{
		if (equalsContents(name, type))
			return true;
		return hasContents(name, type);
	}

	@Override
	public void deselectAll()
	{
		super.deselectAll();
		for (ResourceModel child : children)
			child.deselectAll();
	}

	/**
	 * Ignores the argument, so a folder keeps the type it was constructed with.
	 */
	@Override
	public void setType(ResourceType type)
	{
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Throws if the target name already exists, unless it differs from the current name only by
	 * letter case (for example "Img" to "img"). The old path is read before the name changes so
	 * that updateTo receives the previous location.
	 */
	@Override
	public void setName(String name) throws IOException
	{
		File source = new File(this.getAbsolutePath());
		File dest = new File(getParent().getAbsolutePath() + File.separator + name);

		if (dest.exists() && ! source.getName().toLowerCase().equals(name.toLowerCase()))
			throw new FileAlreadyExistsException("\"" + name + "\" exist already");
		String originPath = this.getPath();
		this.name = name;
		this.updateTo(originPath, this.getParent().getPath());
		EventManager.INSTANCE.firePropertyChange("resource.model.name.changed", name, this);
	}

	public boolean isOpen()
	{
		return open;
	}

	public void setOpen(boolean open)
	{
		this.open = open;
	}

	/**
	 * Uses an exact, case-sensitive name match together with the same type, and returns the first
	 * such child or null.
	 */
	public ResourceModel getChild(String name, ResourceType type)
	{
		for (ResourceModel child : children)
			if (child.getName().equals(name) && child.getType() == type)
				return child;
		return null;
	}

	public ResourceModel getChild(String name)
	{
		for (ResourceModel child : children)
			if (child.getName().equals(name))
				return child;
		return null;
	}

	public boolean hasChild(String name)
	{
		for (ResourceModel child : children)
			if (child.getName().equals(name))
				return true;
		return false;
	}

	public boolean hasChild(ResourceModel model)
	{
		for (ResourceModel child : children)
			if (child.equalsContents(model.getName(), model.getType()))
				return true;
		return false;
	}

	public boolean hasContents(String name, ResourceType type)
	{
		for (ResourceModel child : children)
			if (child.equalsContents(name, type))
				return true;
		return false;
	}

	/**
	 * Returns without copying when the target is this folder, already holds a same-named folder,
	 * is the current parent, or lies inside this folder. The last check stops a folder from
	 * copying into its own subtree forever.
	 */
	@Override
	public void copyTo(ResourceModelFolder model)
	{
		if (model == this || model.hasChild(this) || parent == model || model.isAncestor(this))
			return ;

		ResourceModelFolder dstFolder = new ResourceModelFolder(this);
		model.addChild(dstFolder);
		File dst = new File(dstFolder.getAbsolutePath());

		if (! dst.exists())
		{
			dst.mkdirs();
			// The directory has already been created by this point; a path over 4096 characters
			// only shows a warning and skips copying the children.
			if (dst.getAbsolutePath().length() > 4096)
			{
				MessagePopup.openWarning("path is too long : " + dst.getAbsolutePath());
				return;
			}
		}
		// Iterates over a snapshot because recursive copies can modify child lists while the loop
		// runs.
		List<ResourceModel> temp = new ArrayList<ResourceModel>();
		temp.addAll(getChildren());
		for (ResourceModel obj : temp)
		{
			if (obj instanceof ResourceModelFolder)
				((ResourceModelFolder) obj).copyTo(dstFolder);
			else
				obj.copyTo(dstFolder);
		}
	}

	/**
	 * Moves this folder from srcPath to dstPath/name under the current resource directory. It
	 * creates the destination first. If both paths resolve to the same file, for example a
	 * case-only rename on a case-insensitive file system, a plain rename finishes the move.
	 * Otherwise it moves each child and then deletes the old tree.
	 */
	@Override
	protected void updateTo(String srcPath, String dstPath)
	{
		File src = new File(Project.getCurrentResourceDir() + srcPath);
		File dst = new File(Project.getCurrentResourceDir() + dstPath + File.separator + name);

		if (! dst.exists())
			dst.mkdirs();
		if (src.getAbsolutePath().equals(dst.getAbsolutePath()))
			return ;
		try
		{
			if (src.exists() && dst.exists() && Files.isSameFile(src.toPath(), dst.toPath()))
			{
				src.renameTo(dst);
				return ;
			}
		}
		catch (IOException e) { e.printStackTrace(); }
		List<ResourceModel> temp = new ArrayList<ResourceModel>();
		temp.addAll(getChildren());
		for (ResourceModel obj : temp)
		{
			// Subfolders get their own source path (srcPath plus their name); files keep this
			// folder's srcPath. Both receive this folder's new path.
			if (obj instanceof ResourceModelFolder)
				((ResourceModelFolder) obj).updateTo(srcPath + File.separator + obj.getName(), getPath());
			else
				obj.updateTo(srcPath, getPath());
		}
		if (src.exists())
		{
			try
			{
				FileUtils.deleteDirectory(src);
			}
			catch (IOException e) { e.printStackTrace(); }
		}
	}

	@Override
	public void selectAll()
	{
		super.selectAll();
		for (ResourceModel child : children)
			child.selectAll();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares names only, ignoring type and parent.
		if (obj instanceof ResourceModelFolder)
			return (name.equals(((ResourceModelFolder)obj).name));
		return false;
	}
}
