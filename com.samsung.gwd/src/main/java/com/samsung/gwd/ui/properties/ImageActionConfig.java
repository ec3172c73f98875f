/*
 * Holds the tap action set for an image component and plays it in preview: open an app, send a
 * media trigger, or step through up to maxImage replacement images. Property pages set the action
 * through display labels, which the setters map onto ImageActionConfigEnum values and the getters
 * map back. Replacement images sit in actionImage, and is_image flags the filled slots. runAction
 * uses image_num, clickcnt, origin_image and run_image to show the next image on each tap until
 * exitRunAction resets them. For the open-app case it fires ACTION_APP_LAUNCH through
 * EventManager.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ImageActionConfig
{
	/**
	 * Pairs a slot image with its path relative to the project, which the copy constructor uses to
	 * load the image again.
	 */
	class ActionImage
	{
		Image image;
		String path;
	}
	
	public static final String ACTION_APP_LAUNCH = "ACTION_APP_LAUNCH";
	/**
	 * Positions 1 to 3 match OPEN_APP, ACTION_TRIGGER and CHANGE_IMAGE in setActionState and
	 * getActionState2; position 0 means no action.
	 */
	public static String[] StrActionState = {
		"None",
		"Open App",
		"Action tirgger",
		"Change Image"
	};
	/**
	 * Positions 1 to 5 map to PLAY through PLAY_PAUSE_TOGGLE; any other label gives a null
	 * trigger.
	 */
	public static String[] StrActionDetailState = {
		"None",
		"Play",
		"Pause",
		"Stop",
		"Play-Stop Toggle",
		"Play-Pause Toggle"
	};
	public static String[] StrClick = {
		"Tap",
		"Double Tap"
	};
	
	public static int maxImage = 12;
	
	App selectedApp = null;
	/**
	 * Kept in step with actionImage by setChangeImage and clearImage.
	 */
	boolean[] is_image;							// is image set?
	ImageActionConfigEnum.ACTION_STATE actionState = null;
	ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE triggerState = null;
	ActionImage[] actionImage;
	
	/**
	 * origin_image is the component's own image, captured on the first change-image tap; run_image
	 * is what the preview currently shows.
	 */
	Image origin_image = null;
	Image run_image = null;
	ModelComponent obj = null;
	/**
	 * Index of the next slot runAction shows; once it equals image_num the original image comes
	 * back.
	 */
	private int clickcnt = 0;
	/**
	 * One past the highest set slot, e.g. slots 0 and 4 set gives 5.
	 */
	int image_num = 0;
	/**
	 * App id typed by the user that matches no table entry; read only while the last table entry
	 * is selected.
	 */
	String customAppId = "";
	int	clickActionCount = 1;
	
	public ImageActionConfig()
	{
		this.is_image = new boolean[maxImage];
		this.actionImage = new ActionImage[maxImage];
		this.obj = null;
	}

	public ImageActionConfig(ModelComponent obj)
	{
		this.is_image = new boolean[maxImage];
		this.actionImage = new ActionImage[maxImage];
		this.obj = obj;
	}
	
	/**
	 * Each set slot gets a new ActionImage whose image is loaded again from the project directory,
	 * PATH_RES and the stored path. A null actionConfig leaves a blank config bound to obj.
	 */
	public ImageActionConfig(ModelComponent obj, ImageActionConfig actionConfig)
	{
		this.is_image = new boolean[maxImage];
		this.actionImage = new ActionImage[maxImage];
		
		if(actionConfig == null)
		{
			this.obj = obj;
			return;
		}
		
		this.selectedApp = actionConfig.selectedApp;
		this.actionState = actionConfig.actionState;
		this.triggerState = actionConfig.triggerState;
		this.customAppId = actionConfig.customAppId;
		
	   System.arraycopy( actionConfig.is_image, 0, this.is_image, 0, actionConfig.is_image.length );
	   
	   this.clickActionCount = actionConfig.clickActionCount;
		
		for(int cnt = 0; cnt < maxImage; cnt ++)
		{
			if(actionConfig.isSetImage(cnt))
			{
				this.actionImage[cnt] = new ActionImage();
				this.actionImage[cnt].image = 
				RM.getImage(Project.getCurrent().getProjectDir() + BuildConfig.PATH_RES + 
						actionConfig.actionImage[cnt].path);
				this.actionImage[cnt].path = actionConfig.actionImage[cnt].path;
			}
		}
		
		this.image_num = actionConfig.image_num;
		
		this.obj = obj;
	}
	
	/**
	 * Ready means an action is chosen and has its required setting: an app for OPEN_APP, a trigger
	 * for ACTION_TRIGGER, at least one filled slot for CHANGE_IMAGE; NONE counts as ready.
	 */
	public boolean isActionReady()
	{
		if(actionState == null)
			return false;
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.OPEN_APP)
		{
			if(selectedApp == null)
				return false;
		}
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.ACTION_TRIGGER)
		{
			if(triggerState == null)
				return false;
		}
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.CHANGE_IMAGE)
		{
			boolean result = false;
			for(int cnt = 0; cnt < ImageActionConfig.maxImage; cnt ++)
			{
				if(isSetImage(cnt) && actionImage[cnt] != null){
					result = true;
					break;
				}
			}
			if(result == false){
				return false;
			}
				
		}

		return true;	
	}
	
	/**
	 * Any other label, including StrActionState[0], sets null rather than NONE; a null label
	 * throws NullPointerException.
	 */
	public void setActionState(String actionState)
	{
		if(actionState.equals(StrActionState[1]))
		{
			this.actionState = ImageActionConfigEnum.ACTION_STATE.OPEN_APP;
		}
		else if(actionState.equals(StrActionState[2]))
		{
			this.actionState = ImageActionConfigEnum.ACTION_STATE.ACTION_TRIGGER;
		}
		else if(actionState.equals(StrActionState[3]))
		{
			this.actionState = ImageActionConfigEnum.ACTION_STATE.CHANGE_IMAGE;
		}
		else
		{
			this.actionState = null;
		}
	}
	
	public ImageActionConfigEnum.ACTION_STATE getActionState()
	{
		return this.actionState;
	}

	public String getActionState2()
	{
		if(actionState == ImageActionConfigEnum.ACTION_STATE.OPEN_APP)
		{
			return StrActionState[1];
		}
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.ACTION_TRIGGER)
		{
			return StrActionState[2];
		}
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.CHANGE_IMAGE)
		{
			return StrActionState[3];
		}

		return StrActionState[0];
	}
	
	/**
	 * Choices for a listener combo: "None" first, then ids of the ModelImage components directly
	 * under the model root, in child order.
	 */
	public List<String> getListenerList()
	{
		List<String> modelList = new ArrayList<String>();
		modelList.add("None");
		List<ModelComponent> objList = Project.getCurrent().getModelRoot().getChildren();
		List<ModelComponent> lithenerList = new ArrayList<ModelComponent>();

		for(int i = 0; i < objList.size(); i ++)
		{
			ModelComponent temp = objList.get(i);

			if(temp instanceof ModelImage)
				lithenerList.add(temp);
		}
		
		for(int i = 0; i < lithenerList.size(); i ++)
		{
			ModelComponent temp = lithenerList.get(i);
			
			if( temp instanceof ModelImage){
				modelList.add(((ModelImage)temp).getId());
			}
		}
		
		return modelList;
	}

	public App[] getActiveTable(){
		return Project.getCurrent().getDeviceSpec().getOpenAppTable();
	}
	
	/**
	 * Matches on AppName; with no match selectedApp keeps its previous value.
	 */
	public void setSelectApp(String selectApp)
	{
		for(int i = 0; i < getActiveTable().length; i ++)
		{
			if(selectApp.equals(getActiveTable()[i].AppName)){
				selectedApp = getActiveTable()[i];
				break;
			}
		}

	}

	/**
	 * Matches on AppId; an id found nowhere selects the table's last entry, which isCustom treats
	 * as the custom app, and stores the id in customAppId.
	 */
	public void setSelectAppId(String appId)
	{
		for(int i = 0; i < getActiveTable().length; i ++)
		{
			if(appId.equals(getActiveTable()[i].AppId)){
				selectedApp = getActiveTable()[i];
				return;
			}
		}
		
		//if does not exists, custom id
		selectedApp = getActiveTable()[getActiveTable().length - 1];//custom id is last element
		customAppId = appId;
	}

	public String getSelectApp()
	{
		if(selectedApp==null ||  selectedApp.AppName == null)
		{
			return null;
		}
		else
		{
			return new String(selectedApp.AppName);
		}
	}
	
	/**
	 * For the custom entry the stored customAppId replaces the table's AppId.
	 */
	public String getSelectAppId()
	{
		if(selectedApp==null ||  selectedApp.AppName == null)
		{
			return null;
		}
		else
		{
			if( isCustom( selectedApp.AppName) ){
				return customAppId;
			}else{
				return selectedApp.AppId;
			}
		}
	}
	
	public boolean isPreset(){
		if(selectedApp== null)
			return false;
		
		return selectedApp.preset;
	}
	
	public void setTriggerState(String triggerState)
	{
		if(triggerState.equals(StrActionDetailState[1]))
		{
			this.triggerState = ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY;
		}		
		else if(triggerState.equals(StrActionDetailState[2]))
		{
			this.triggerState = ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PAUSE;
		}
		else if(triggerState.equals(StrActionDetailState[3]))
		{
			this.triggerState = ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.STOP;
		}
		else if(triggerState.equals(StrActionDetailState[4]))
		{
			this.triggerState = ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE;
		}
		else if(triggerState.equals(StrActionDetailState[5]))
		{
			this.triggerState = ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE;
		}
		else
		{
			this.triggerState = null;
		}
	}
	
	public String getTriggerState()
	{
		if(this.triggerState == null)
			return null;
		else if(this.triggerState == ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY)
			return new String(StrActionDetailState[1]);
		else if(this.triggerState == ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PAUSE)
			return new String(StrActionDetailState[2]);
		else if(this.triggerState == ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.STOP)
			return new String(StrActionDetailState[3]);
		else if(this.triggerState == ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY_STOP_TOGGLE)
			return new String(StrActionDetailState[4]);
		else if(this.triggerState == ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE.PLAY_PAUSE_TOGGLE)
			return new String(StrActionDetailState[5]);
		return null;
	}
	
	public void setClieckCount(int cnt){
		clickActionCount = cnt;
	}
	
	/**
	 * Only counts 1 and 2 have a label; any other count gives null.
	 */
	public String getClickActionCount()
	{
		if(this.clickActionCount == 1){
			return StrClick[0];
		}else if(this.clickActionCount == 2){
			return StrClick[1];
		}
		return null;
	}
	
	public int getClickActionCountInterger()
	{
		return this.clickActionCount;
	}
	
	public ImageActionConfigEnum.ACTION_DETAIL_TRIGGER_STATE getTriggerState2()
	{
		return triggerState;
	}

	/**
	 * Stores a new Image built from image's data in the slot and removes the project's PATH_XML
	 * directory from path. The new Image is made before the old slot image is disposed, so passing
	 * the slot's current image works. A null image empties the slot; either way image_num is
	 * recomputed.
	 */
	public void setChangeImage(Image image, int index, String path)
	{
		if(image != null)
		{
			String projResDir =  new String(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML);
			String temp = path;

			// Collapses doubled separators in both strings so the prefix removal below can match,
			// e.g. a//res becomes a/res.
			while(projResDir.contains(File.separator  + File.separator))
			{
				projResDir = projResDir.replace(File.separator  + File.separator, File.separator);
			}

			while(temp.contains(File.separator  + File.separator))
			{
				temp = temp.replace(File.separator  + File.separator, File.separator);
			}
			// replace removes every occurrence of projResDir, and a path outside the project is
			// kept whole.
			temp = temp.replace(projResDir, "");
			is_image[index] = true;
			
			Image previous = (actionImage[index] != null) ? actionImage[index].image : null;
			actionImage[index] = new ActionImage();
			actionImage[index].image = new Image(Application.getDisplay(), image.getImageData());
			actionImage[index].path = new String(temp);
			if(previous != null && !previous.isDisposed())
			{
				previous.dispose();
			}

		}
		else
		{
			is_image[index] = false;
			actionImage[index] = new ActionImage();
			actionImage[index].image = null;
			actionImage[index].path = null;
		}
		image_num = 0;
		// Scans down from the top so the first hit is the highest set slot; with none set
		// image_num stays 0.
		for(int cnt = maxImage - 1; cnt >  -1; cnt --)
		{
			if(isSetImage(cnt) == true)
			{
				image_num = cnt + 1;
				break;
			}
		}
	}
	
	public boolean isSetImage(int index)
	{
		if(index>=maxImage)
			return false;
		
		return is_image[index];
	}
	
	public boolean isExistImage()
	{
		for(int cnt = 0; cnt < maxImage; cnt++)
		{
			if(is_image[cnt] == true)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Image getChangeImage(int index)
	{
		if(isSetImage(index) && actionImage[index] != null)
		{
			return actionImage[index].image;
		}
		return null;
	}
	
	public String getChangeImagePath(int index)
	{
		if(isSetImage(index) && actionImage[index] != null)
		{
			return actionImage[index].path;
		}
		return null;
	}
	
	/**
	 * Computed afresh from the flags, e.g. slots 1 and 3 set gives 4; with none set index stays 0,
	 * so the result is 1.
	 */
	public int getImageCount()
	{
		int index =0;
		for(int cnt = 0; cnt < maxImage; cnt++)
		{
			if(isSetImage(cnt))
			{
				index = cnt;
			}
		}
		return index+1;
	}
	
	public void clearImage()
	{
		image_num = 0;
		for(int cnt = 0; cnt < maxImage ; cnt++)
		{
			if(isSetImage(cnt) && actionImage[cnt] != null)
			{
				actionImage[cnt].image.dispose();
				actionImage[cnt] = null;
				is_image[cnt] = false;
			}
		}
	}

	/**
	 * Same disposal as clearImage() for one slot, then recomputes image_num from the remaining
	 * flags as setChangeImage does.
	 */
	public void clearImage(int index)
	{
		if(isSetImage(index) && actionImage[index] != null)
		{
			actionImage[index].image.dispose();
			actionImage[index] = null;
			is_image[index] = false;
		}
		image_num = 0;
		for(int cnt = maxImage - 1; cnt >  -1; cnt --)
		{
			if(isSetImage(cnt) == true)
			{
				image_num = cnt + 1;
				break;
			}
		}
	}
	
	public Image getActionImage()
	{
		return run_image;
	}
	
	/**
	 * Resets the preview so the next runAction captures the component's image again and starts at
	 * slot 0.
	 */
	public void exitRunAction()
	{
		clickcnt = 0;
		run_image = null;
		origin_image = null;
	}
	
	/**
	 * Does nothing without a bound model; the CHANGE_IMAGE branch casts obj to ModelImage.
	 */
	public void runAction()
	{
		if(obj == null)
			return;
		
		if(actionState == ImageActionConfigEnum.ACTION_STATE.CHANGE_IMAGE)
		{
			if(image_num == 0)
				return;
			
			// Set Origin Image
			if(origin_image == null)
				origin_image = ((ModelImage)obj).getImage();

			if(run_image == null)
				run_image = origin_image;
			
			// One tap past the last slot restores the original, e.g. image_num 2 shows slot 0,
			// slot 1, then the original, and repeats.
			if(this.clickcnt == image_num)
			{
				run_image = origin_image;
				obj.firePropertyChange("redraw.figure", null, null);
				clickcnt = 0;
				return;
			}
			else
			{
				// An unset slot below image_num keeps the current image for that tap but still
				// uses a step.
				if(isSetImage(this.clickcnt) && actionImage[this.clickcnt] != null)
				{
					run_image = actionImage[this.clickcnt].image;
					obj.firePropertyChange("redraw.figure", null, null);
				}
			}

			clickcnt++;
			
			// Hue
			if(((ModelImage)obj).isFilterEnabled())
			{
				CImage cimage = new CImage(run_image);
				cimage.setHsl(((ModelImage) obj).getHue(), ((ModelImage) obj).getSaturation(), ((ModelImage) obj).getLightness());
				this.run_image = cimage.getImage();
			}
		}
		else if(actionState == ImageActionConfigEnum.ACTION_STATE.OPEN_APP)
		{
			if(selectedApp == null || selectedApp.equals("None"))
			{
				return;
			}

			// The custom entry sends customAppId as the event value; other entries send their
			// AppName.
			if(isCustom(selectedApp.AppName))
			{
				EventManager.INSTANCE.firePropertyChange(ACTION_APP_LAUNCH,
						obj, customAppId);
			}
			else
			{
				EventManager.INSTANCE.firePropertyChange(ACTION_APP_LAUNCH,
						obj, selectedApp.AppName);
			}
		}
	}

	public void setModel(ModelComponent obj)
	{
		this.obj = obj;
	}

	/**
	 * Compares against the last table entry, the one setSelectAppId uses for ids not found in the
	 * table.
	 */
	public boolean isCustom(String appName)
	{
		if(getActiveTable()[ getActiveTable().length - 1 ].AppName.compareTo(appName)  == 0)
			return true;
			
		return false;
	}
}
