package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;

/**
 * Reuses XmlImage handling for ModelBackground, changing only the model, the tag name and the gyro
 * check.
 */
public class XmlBackground extends XmlImage {

    @Override
    public String getProjectTagName() {
        return "background";
    }

    @Override
    protected ModelImage newModel(ModelComponent parent, String dir, String name) {
        return new ModelBackground(parent, dir, name);
    }

    @Override
    public boolean canHandleModel(ModelComponent modelComponent) {
        return modelComponent instanceof ModelBackground;
    }

    @Override
    protected boolean checkIfGyroConditionTagRequired(ModelComponent model) {
        // In case of background you should export normal image "if" tag instead of "gyro-va" condition "if" tag
        return false;
    }
}
