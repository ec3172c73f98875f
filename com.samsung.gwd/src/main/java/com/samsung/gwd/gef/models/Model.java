/*
 * Holds, in static fields, the editor's watch-face model trees and which one is being edited: a
 * normal tree plus optional low-bit and high-color ambient trees. init resets everything to a
 * fresh normal tree sized to the device screen, and must run before setEditingRoot,
 * setEditingModel or the enable methods, which read root and normal. setEditingRoot swaps root
 * among the trees and setEditingModel picks the component being edited; each clears selections and
 * fires an event. The enable methods derive an ambient tree by recursively cloning the normal tree
 * and dropping animations and second hands, and the low-bit path also converts images and text
 * colors.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.preview.Preview;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.EventManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

public class Model {
	/**
	 * Values for ambientMode; setEditingRoot treats any value other than the two ambient ones as
	 * the normal tree.
	 */
	public static int AMBIENT_MODE_OFF = 0;
	public static int AMBIENT_MODE_LOW_BIT_COLOR = 1;
	public static int AMBIENT_MODE_HIGH_COLOR = 2;
	
	/**
	 * Points at one of normal, ambientLowBit or ambientHighColor, chosen by setEditingRoot;
	 * selection clearing and redraw events go through it.
	 */
	public static ModelRoot root;//what I draw right now
	/**
	 * init and setEditingRoot reset this to root, and setEditingModel changes it only to an
	 * unlocked component.
	 */
	public static ModelComponent editingModel;
	public static ModelComponent clone;//for copy & paste
	
	public static ModelRoot normal;//normal
	/**
	 * Either created empty by initLowBitAmbientMode or derived from normal by
	 * enableAmbientLowBitMode; init sets it back to null.
	 */
	public static ModelRoot ambientLowBit;//ambient, - color
	public static ModelRoot ambientLowBitDefault;
	/**
	 * Either created empty by initHighColorAmbientMode or derived from normal by
	 * enableAmbientHighColorMode; init sets it back to null.
	 */
	public static ModelRoot ambientHighColor;//ambient, + color
	
	public static List<String> modelNames = new ArrayList<String>();
	
	public static int ambientMode = AMBIENT_MODE_OFF;
	
	/**
	 * All state and behavior is static, so no instances are made.
	 */
	private Model() {}
	
	/**
	 * Drops both ambient trees, points root and editingModel at a new normal tree and turns the
	 * mode off. The viewport, editor and preview are updated only when the device spec, UI and
	 * preview viewer exist, so init also runs without a UI.
	 */
	public static void init() {
		normal = new ModelRoot("normal");
		
		ambientLowBit = null;
		ambientHighColor = null;
		
		root = normal;
		ambientMode = AMBIENT_MODE_OFF;
		editingModel = root;
		
		//initialize viewport
		DeviceSpec dspec = Project.getCurrent().getDeviceSpec();
		if(dspec != null) {
			normal.setRect(0, 0, dspec.screenWidth, dspec.screenHeight);
		}
		if(UI.getInstance() != null) {
			UI.getInstance().editor.graphicalViewer.setContents(normal);
		}
		if(Preview.viewer != null) {
			Preview.viewer.setContents(normal);
		}
		
		// Clearing first means repeated init calls leave exactly ten names.
		modelNames.clear();
		modelNames.add("root");
		modelNames.add("group");
		modelNames.add("image");
		modelNames.add("background");
		modelNames.add("index");
		modelNames.add("hand");
		modelNames.add("animation");
		modelNames.add("text");
		modelNames.add("digitalclock");
		modelNames.add("complication");
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
	}
	
	/**
	 * Returns early when the mode is unchanged, so no selections are cleared and no event fires.
	 * Unlike init, it uses the UI instance without checking for it. Emptying the clipboard means
	 * nothing copied in one tree can be pasted into another. Example: going from 0 to 2 sets root
	 * to ambientHighColor and fires editing.root.changed with 2.
	 */
	public static void setEditingRoot(int value) {
		if(ambientMode == value) {
			return;
		}
		
		ambientMode = value;
		
		//clear selections in editor
		root.deselectAll();
		
		//switch to the root model of the selected mode
		if(ambientMode == AMBIENT_MODE_LOW_BIT_COLOR) {
			root = ambientLowBit;
		} else if(ambientMode == AMBIENT_MODE_HIGH_COLOR) {
			root = ambientHighColor;
		} else {
			root = normal;
		}
		
		editingModel = root;
		UI.getInstance().editor.graphicalViewer.setContents(root);
		UI.clipboard.clear();
		
		EventManager.INSTANCE.firePropertyChange("editing.root.changed", null, value);
	}

	/**
	 * A null model means root, but the equality check runs before that mapping, so passing null
	 * while root is already the target still clears selections and fires the event. A locked
	 * target, including a locked root, leaves everything unchanged.
	 */
	public static void setEditingModel(ModelComponent model) {
		if(editingModel == model) {
			return;
		}
		if(model == null) {
			model = root;
		}
		if(model.isLocked()) {
			return;
		}
		ModelComponent prevEditingModel = editingModel;
		editingModel = model;
		
		//clear selections in editor
		root.deselectAll();
		
		// Fired on root so listeners on the tree can redraw once the editing target has changed.
		root.firePropertyChange("redraw.figure", null, null);
		
		EventManager.INSTANCE.firePropertyChange("editing.model.changed", prevEditingModel, model);
	}
	
	/**
	 * Replaces any existing low-bit tree with an empty one, unlike enableAmbientLowBitMode, which
	 * derives it from normal; root and ambientMode are not touched.
	 */
	public static void initLowBitAmbientMode() {
		ambientLowBit = new ModelRoot("ambient");
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
	}

	public static void initHighColorAmbientMode() {
		ambientHighColor = new ModelRoot("ambient-fullcolor");
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
	}
	
	/**
	 * The cast holds because a ModelRoot input always yields a new ModelRoot. The new tree is not
	 * shown until setEditingRoot selects its mode.
	 */
	public static void enableAmbientLowBitMode() {
		ambientLowBit = (ModelRoot)createAmbientLowBitModelTree(normal);
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		
		Project.getCurrent().forceDirty();
	}
	
	/**
	 * Returns a converted copy of the node and its subtree, or null when the node is dropped,
	 * which also drops its children. A non-root node is cloned without children, loses its second
	 * condition when its condition source is timeline, and loses its action config; the children
	 * are then converted recursively and only non-null results are attached, in their original
	 * order.
	 */
	private static ModelComponent createAmbientLowBitModelTree(ModelComponent originalModel) {
		ModelComponent ret = null;
		
		//skip animation images
		if(originalModel instanceof ModelAnimation) {
			return null;
		}
		
		//root
		if(originalModel instanceof ModelRoot) {
			ret = new ModelRoot("ambient");
		} else {
			//copy properties
			ret = clone(originalModel);
			
			//remove all of the children to handle it in this method.
			ret.removeAllChildren();
			
			//remove second conditions
			if(ret.condition.getSource().equals("timeline")) {
				ret.condition.removeSecondCondition();
			}
			
			//ambient doesn't support action
			ret.setActionConfig(null);
			
			if(ret instanceof ModelImage) {
				if(ret instanceof ModelHand) {
					// Hands whose source id starts with the second source's id are dropped; a
					// minute-second hand is switched to a copy of the minute source that keeps the
					// old value and angle ranges.
					if(((ModelHand)ret).getSource().id.startsWith(Source.SECOND.id)) {
						return null;
					} else if(((ModelHand)ret).getSource().id.equals(Source.MINUTE_SECOND.id)) {
						Source newSource = new Source(Source.findById(Source.MINUTE.id));
						newSource.startValue = ((ModelHand)ret).getSource().startValue;
						newSource.endValue = ((ModelHand)ret).getSource().endValue;
						newSource.startAngle = ((ModelHand)ret).getSource().startAngle;
						newSource.endAngle = ((ModelHand)ret).getSource().endAngle;
						((ModelHand)ret).setSource(newSource);
					}
				}
				// Index models convert their original image and other images their current one;
				// the converted image is saved under the project resource directory, and the clone
				// is then pointed at that file.
				CImage img;
				if(ret instanceof ModelIndex) {
					img = new CImage(((ModelIndex)ret).getOriginalImage());
				} else {
					img = new CImage(((ModelImage)ret).getImage());
				}
			
				img.setAmbient();
				// The name is read here before setName adds the prefix, so the saved file and the
				// new name both become ambient_ followed by the old name.
				img.save(Project.getCurrent().getProjectDir() + Project.RES_DIR + "ambient_" + ((ModelImage)ret).getName());
			
				if(ret instanceof ModelIndex) {
					((ModelIndex)ret).setOriginalImage(img.getImage());
				}
				
				((ModelImage)ret).setImage(img.getImage());
				((ModelImage)ret).setPath(Project.getCurrent().getProjectDir() + Project.RES_DIR);
				((ModelImage)ret).setName("ambient_" + ((ModelImage)ret).getName());
				
				// Runs last so the image array is rebuilt from the images set just above.
				if(ret instanceof ModelIndex)	//rebuild the image array here
					((ModelIndex)ret).apply();
			} else if(ret instanceof ModelText) {
				// Example: "hh:mm: ss" becomes "hh:mms" after the first replace and "hh:mm" after
				// every remaining s is removed.
				if(ret instanceof ModelDigitalclock) {
					((ModelDigitalclock)ret).setText(((ModelDigitalclock)ret).getText().replace(": s", "").replaceAll("s", ""));
				}
				
				RGB rgb = ((ModelText)ret).getColor().getRGB();
				// Each 0-255 channel keeps only its top bit, giving 0 or 255: RGB(200, 100, 128)
				// becomes (255, 0, 255).
				RGB newColor = new RGB((rgb.red >> 7) * 255, (rgb.green >> 7) * 255, (rgb.blue >> 7) * 255);
				
				((ModelText)ret).setColor(newColor.red, newColor.green, newColor.blue);
			}
		}
		
		//this is to create children(leaf image objects). It recursively creates children's children and so on.
		for(ModelComponent child : originalModel.getChildren()) {
			ModelComponent clone = createAmbientLowBitModelTree(child);
			if(clone != null) {
				ret.addChild(clone);
			}
		}
		
		return ret;
	}
	
	/**
	 * Matches the exact class, so a subclass only uses its own branch; any class not listed,
	 * ModelRoot included, yields null.
	 */
	public static ModelComponent clone(ModelComponent obj) {
		ModelComponent clone = null;
		if(obj.getClass() == ModelBackground.class) {
			clone = new ModelBackground((ModelBackground)obj);
		} else if(obj.getClass() == ModelIndex.class) {
			clone = new ModelIndex((ModelIndex)obj);
		} else if(obj.getClass() == ModelHand.class) {
			clone = new ModelHand((ModelHand)obj);
		} else if(obj.getClass() == ModelDigitalclock.class) {
			clone = new ModelDigitalclock((ModelDigitalclock)obj);
		} else if(obj.getClass() == ModelText.class) {
			clone = new ModelText((ModelText)obj);
		} else if(obj.getClass() == ModelImage.class) {
			clone = new ModelImage((ModelImage)obj);
		} else if(obj.getClass() == ModelAnimation.class) {
			clone = new ModelAnimation((ModelAnimation)obj);
		} else if(obj.getClass() == ModelComplication.class) {
			clone = new ModelComplication((ModelComplication)obj);
		} else if(obj.getClass() == ModelGroup.class) {
			clone = new ModelGroup((ModelGroup)obj);
		}
		
		return clone;
	}
	
	/**
	 * True for either ambient mode, meaning any value other than AMBIENT_MODE_OFF.
	 */
	public static boolean isAmbientMode() {
		if(ambientMode != AMBIENT_MODE_OFF) {
			return true;
		}
		return false;
	}
	
	/**
	 * Like enableAmbientLowBitMode, but builds the high-color tree; root and mode are left
	 * unchanged.
	 */
	public static void enableAmbientHighColorMode() {
		ambientHighColor = (ModelRoot)createAmbientHighBitModelTree(normal);
		
		EventManager.INSTANCE.firePropertyChange("REFRESH_TOOLBAR", null, true);
		
		Project.getCurrent().forceDirty();
	}
	
	//full color ambient drops unsupported elements(animations, second hands etc).
	private static ModelComponent createAmbientHighBitModelTree(ModelComponent originalModel) {
		ModelComponent ret = null;
		
		//skip animation images
		if(originalModel instanceof ModelAnimation) {
			return null;
		}
		
		//root
		if(originalModel instanceof ModelRoot) {
			ret = new ModelRoot("ambient-fullcolor");
		} else {
			//copy properties
			ret = clone(originalModel);
			
			//remove all of the children to handle it in this method.
			ret.removeAllChildren();
			
			//remove second conditions
			if(ret.condition.getSource().equals("timeline")) {
				ret.condition.removeSecondCondition();
			}
			
			//ambient doesn't support action
			ret.setActionConfig(null);
			
			if(ret instanceof ModelImage) {
				if(ret instanceof ModelHand) {
					if(((ModelHand)ret).getSource().id.startsWith(Source.SECOND.id)) {
						return null;
					} else if(((ModelHand)ret).getSource().id.equals(Source.MINUTE_SECOND.id)) {
						Source newSource = new Source(Source.findById(Source.MINUTE.id));
						newSource.startValue = ((ModelHand)ret).getSource().startValue;
						newSource.endValue = ((ModelHand)ret).getSource().endValue;
						newSource.startAngle = ((ModelHand)ret).getSource().startAngle;
						newSource.endAngle = ((ModelHand)ret).getSource().endAngle;
						((ModelHand)ret).setSource(newSource);
					}
				}
			} else if(ret instanceof ModelText) {
				if(ret instanceof ModelDigitalclock) {
					((ModelDigitalclock)ret).setText(((ModelDigitalclock)ret).getText().replace(": s", "").replaceAll("s", ""));
				}
			}
		}
		
		//this is to create children(leaf image objects). It recursively creates children's children and so on.
		for(ModelComponent child : originalModel.getChildren()) {
			ModelComponent clone = createAmbientHighBitModelTree(child);
			if(clone != null) {
				ret.addChild(clone);
			}
		}
		
		return ret;
	}
}
