package com.samsung.gwd.resource;

import com.samsung.gwd.CFontData;
import com.samsung.gwd.FontConfig;

import java.util.Set;

/**
 * A .ttf resource: it holds the loaded font instead of an image, and sync() copies the file.
 */
public class FontResource extends Resource {

    private CFontData fontData;

    protected FontResource(String _originpath, String _destResPath, String _destFileName, Set<ResourceManager.ResourceMode> mode) {
        super(_originpath, _destResPath, _destFileName, mode);
    }

    protected FontResource(String relpath) {
        super(relpath);
    }

    @Override
    protected void setData(String path, boolean isAmbient) {
        fontData = FontConfig.LoadFont(path);
    }

    @Override
    protected boolean hasData() {
        return fontData != null;
    }
}
