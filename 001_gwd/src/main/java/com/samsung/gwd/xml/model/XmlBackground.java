package com.samsung.gwd.xml.model;

import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;

/**
 * Reuses XmlImage handling for ModelBackground, changing only the tag name and the gyro check.
 */
public class XmlBackground extends XmlImage {

    @Override
    public String getProjectTagName() {
        return "background";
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
