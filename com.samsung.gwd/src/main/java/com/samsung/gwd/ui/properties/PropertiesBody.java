/*
 * Base panel for property sections that holds either one selected model or a list of them; setting
 * one clears the other, so subclasses test obj for null to pick multi mode.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

class PropertiesBody extends Composite {
	
	ModelComponent obj;
	List<ModelComponent> modelList;

	public PropertiesBody(Composite parent, int style) {
		super(parent, style);
		this.setBackground(C.clr.COMMON_PART_BG);
	}

	public void setComponent(ModelComponent obj) {
		this.obj = obj;
		this.modelList = null;
	}

	public void setComponents(List<ModelComponent> modelList) {
		this.modelList = modelList;
		this.obj = null;
	}
}
