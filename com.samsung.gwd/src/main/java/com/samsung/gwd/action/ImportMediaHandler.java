/*
 * Imports one media file into the root resource folder and syncs it. Unless limited to the
 * resource window, it also adds the resulting resource as a component through AddComponentHandler.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.resource.ResourceManager.ResourceMode;
import com.samsung.gwd.resource.ResourceManager.ResourceType;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.utils.EasyExecute;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ImportMediaHandler extends AbstractHandler {

    private File mFile;
    private ResourceType mResourceType;
    private boolean mResourceWindowOnly = false;

    public ImportMediaHandler(String path, String media, ResourceType resourceType, boolean resourceWindowOnly) {
        // path and media are joined as plain strings, so path must end with its own separator. For
        // example, "res/" and "a.mp3" give "res/a.mp3".
        mFile = new File(path + media);
        mResourceType = resourceType;
        mResourceWindowOnly = resourceWindowOnly;
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        ResourceModelFolder parent = ResourceModelRoot.instance;
        // The resource is always created as ResourceType.MEDIA, while the folder stores it and
        // looks it up under mResourceType.
        Resource resource = ResourceManager.create(mFile, "", ResourceMode.UNSYNC, ResourceType.MEDIA);
        parent.addChild(resource, mResourceType);

        // The model is fetched back by the resource's name and type after the add, and synced
        // before any component is created from it.
        ResourceModel model = parent.getChild(resource.getName(), mResourceType);
        model.sync();

        // When mResourceWindowOnly is true, the file only appears in the resource window.
        if (!mResourceWindowOnly) {
            EasyExecute.execute(new AddComponentHandler(model));
        }

        return null;
    }

}
