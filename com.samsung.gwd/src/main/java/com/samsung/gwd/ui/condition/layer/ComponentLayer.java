/*
 * Shows a component model as a layer entry and picks its icon from the model's runtime type and
 * the inherited selected flag. The constructor and setSelected both go through setComponentIcon,
 * so the icon matches the selection state at creation and after each change. Each known model type
 * has a normal and a pressed image, and a generic layer pair covers any other component.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

class ComponentLayer extends LayerItem {

	/**
	 * This generic pair is used when the model matches none of the specific types below; all
	 * images are loaded once and shared across instances.
	 */
	private static final Image imgLayerIconNor = RM.getPluginImage("icn_list_layer_nor.png");
	private static final Image imgLayerIconSelected = RM.getPluginImage("icn_list_layer_press.png");
	
	private static final Image imgBacgroundIconNor = RM.getPluginImage("ic_layer_background_nor.png");
	private static final Image imgBacgroundIconSelected = RM.getPluginImage("ic_layer_background_pre.png");
	
	private static final Image imgDigitalClockIconNor = RM.getPluginImage("ic_layer_digital_clock_nor.png");
	private static final Image imgDigitalClockIconSelected = RM.getPluginImage("ic_layer_digital_clock_pre.png");
	
	private static final Image imgImageIconNor = RM.getPluginImage("ic_layer_image_nor.png");
	private static final Image imgImageIconSelected = RM.getPluginImage("ic_layer_image_pre.png");
	
	private static final Image imgIndexIconNor = RM.getPluginImage("ic_layer_index_nor.png");
	private static final Image imgIndexIconSelected = RM.getPluginImage("ic_layer_index_pre.png");
	
	private static final Image imgTextIconNor = RM.getPluginImage("ic_layer_text_nor.png");
	private static final Image imgTextIconSelected = RM.getPluginImage("ic_layer_text_pre.png");
	
	private static final Image imgWatchHandIconNor = RM.getPluginImage("ic_layer_watch_hand_nor.png");
	private static final Image imgWatchHandIconSelected = RM.getPluginImage("ic_layer_watch_hand_pre.png");

	/**
	 * @wbp.parser.constructor
	 */
	public ComponentLayer(Composite parent, int style, ModelComponent model) {
		super(parent, style, model);
		
		setIconLocation(4, 4);
		// Runs after the super call, which receives the model that setComponentIcon tests.
		setComponentIcon();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Called after super.setSelected so the icon is picked from the selection state as that
		// call leaves it; redraw then repaints it.
		setComponentIcon();
		
		redraw();
	}
	
	private void setComponentIcon() {
		// Checks run in this order and the first match wins, so a selected ModelText gets
		// imgTextIconSelected, and a component of none of these types falls to the else branch.
		if(model instanceof ModelBackground) {
			setIcon(selected ? imgBacgroundIconSelected : imgBacgroundIconNor);
		} else if(model instanceof ModelDigitalclock) {
			setIcon(selected ? imgDigitalClockIconSelected : imgDigitalClockIconNor);
		} else if(model instanceof ModelIndex) {
			setIcon(selected ? imgIndexIconSelected : imgIndexIconNor);
		} else if(model instanceof ModelText) {
			setIcon(selected ? imgTextIconSelected : imgTextIconNor);
		} else if(model instanceof ModelHand) {
			setIcon(selected ? imgWatchHandIconSelected : imgWatchHandIconNor);
		} else if(model instanceof ModelImage) {
			setIcon(selected ? imgImageIconSelected : imgImageIconNor);
		} else {
			setIcon(selected ? imgLayerIconSelected : imgLayerIconNor);
		}
	}
}
