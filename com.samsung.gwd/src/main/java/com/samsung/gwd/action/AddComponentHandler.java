/*
 * Turns one or more resource models into canvas components and adds them all as one compound
 * command, leaving only the new components selected. For a folder resource, each child becomes a
 * component. An image-group folder with more than one child is wrapped in a single group
 * component. Components are placed one after another, and each is nudged 5 pixels right and down
 * of the one placed before it, so a batch does not stack in one spot.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelMedia;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.ui.UI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;

public class AddComponentHandler extends AbstractHandler {
	
	/**
	 * Resources to place, in order. The single-resource constructor wraps its model in a new list;
	 * the list constructors keep the caller's list as given.
	 */
	private List<ResourceModel> resourceList;
	private boolean isGrouping = false;
	
	public AddComponentHandler(ResourceModel model) {
		resourceList = new ArrayList<ResourceModel>();
		this.isGrouping = false;
		resourceList.add(model);
	}
	
	public AddComponentHandler(List<ResourceModel> resourceList) {
		this.resourceList = resourceList;
		this.isGrouping = false;
	}
	
	public AddComponentHandler(List<ResourceModel> resourceList, boolean isGrouping) {
		this.resourceList = resourceList;
		this.isGrouping = isGrouping;
	}
	
	/**
	 * Compares against the root's current children in their list order, shifting by 5 on each
	 * exact top-left match. A shift can only collide with children checked later: with children at
	 * (10,10) then (15,15), a new image at (10,10) ends at (20,20), but in the reverse order it
	 * stays at (15,15).
	 */
	private void checkDuplication(ModelComponent obj) {
		Rectangle rect = obj.getRect();
		for(ModelComponent model : Project.getCurrent().getModelRoot().getChildren()) {
			Rectangle rect2 = model.getRect();
			if(rect2 == null)
				continue;
			if(rect.x == rect2.x && rect.y == rect2.y) {
				rect.x+=5;
				rect.y+=5;
			}
		}
		// Wraps back to the edge once within 5 pixels of the screen. For example, x = 358 on a
		// 360-wide screen exceeds 355 and becomes 0.
		if(rect.x > Project.getCurrent().getDeviceSpec().screenWidth - 5) {
			rect.x = 0;
		}
		if(rect.y > Project.getCurrent().getDeviceSpec().screenHeight -5) {
			rect.y = 0;
		}
		obj.setRect(rect);
	
	}
	
	/**
	 * Places obj diagonally past the previous component of the same batch. It does nothing for the
	 * first component or when the previous one has no rectangle.
	 */
	private void checkDuplication(ModelComponent obj, ModelComponent prevObj) {
		if(prevObj == null || prevObj.getRect() == null) {
			return;
		}
		Rectangle rect = obj.getRect();
		Rectangle rect2 = prevObj.getRect();
		
		// This fires only if obj is at or above-left of the previous one on both axes. Previous
		// (100,100) with new (0,0) gives (105,105); a new (200,50) is left unchanged.
		if(rect.x <= rect2.x && rect.y <= rect2.y) {
			rect.x = rect2.x+5;
			rect.y = rect2.y+5;
		}
		
		if(rect.x > Project.getCurrent().getDeviceSpec().screenWidth - 5) {
			rect.x = 0;
		}
		if(rect.y > Project.getCurrent().getDeviceSpec().screenHeight -5) {
			rect.y = 0;
		}
		obj.setRect(rect);
	
	}
	
	
	/**
	 * Background, index and hand components keep their default location, and only images are
	 * checked against the existing canvas. An unrecognised type returns null, which the caller
	 * skips.
	 */
	private ModelComponent createModel(ResourceManager.ResourceType type, String path, String name, int x, int y) {
		ModelComponent obj = null;
		if(type.isBackground()) {
			obj = new ModelBackground(ModelRoot.DUMMY, path, name);
		} else if(type.isIndex()) {
			obj = new ModelIndex(ModelRoot.DUMMY, path, name);
		} else if(type.isHand()) {
			obj = new ModelHand(ModelRoot.DUMMY, path, name);
		} else if(type.isImage()) {
			obj = new ModelImage(ModelRoot.DUMMY, path, name);
			obj.setLocation(x ,y);
			checkDuplication(obj);
		} else if(type.isMedia()) {
			obj = new ModelMedia(ModelRoot.DUMMY, path, name);
			obj.setLocation(x, y);
		}
		return obj;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each new component is selected as it is made, so clearing first leaves just this batch
		// selected.
		Project.getCurrent().deselectAll();
		CompoundCommand compoundCommand = new CompoundCommand();
		ModelComponent prevObj=null;
		for(ResourceModel model : resourceList) {
			ModelComponent obj;
			List<ModelComponent> groupList = new ArrayList<ModelComponent>();
			if(model instanceof ResourceModelFolder) {
				ResourceModelFolder modelFolder = (ResourceModelFolder)model;
				for(ResourceModel child : modelFolder.getChildren()) {
					obj = createModel(child.getType(), Project.getCurrentResourceDir(), child.getPath(), child.getX(), child.getY());
					if(obj == null) {
						continue;
					}
					Project.getCurrent().select(obj, Project.Selection.SELECT);
					checkDuplication(obj, prevObj);
					// A one-child image group is added plainly, with no group wrapper.
					if(modelFolder.getType().isImageGroup() && modelFolder.getChildren().size() > 1) {
						groupList.add(obj);
					} else {
						compoundCommand.add(new AddComponentCommand(obj));
					}
					// prevObj carries across children and across list entries, so the diagonal
					// offset chains over the whole batch.
					prevObj = obj;
				}
				if(!groupList.isEmpty()) {
					compoundCommand.add(new AddComponentCommand(new ModelGroup(ModelRoot.DUMMY, groupList)));
				}
			} else {
				obj = createModel(model.getType(), Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML, model.getPath(),model.getX(), model.getY());
				if(obj == null) {
					continue;
				}
				Project.getCurrent().select(obj, Project.Selection.SELECT);
				checkDuplication(obj, prevObj);
				compoundCommand.add(new AddComponentCommand(obj));
				prevObj = obj;
			}
		}
		
		// Running everything as one compound command executes the whole batch together.
		Project.getCurrent().execute(compoundCommand);
		UI.getInstance().editor.forceFocus();
		return null;
	}
}
