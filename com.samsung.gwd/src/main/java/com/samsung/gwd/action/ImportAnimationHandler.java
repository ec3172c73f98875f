/*
 * Imports a series of images as one animation component after the user confirms. A multi-select
 * file dialog picks the frames, and two passes check every file (existence and extension, then a
 * destination check) before anything is copied. A progress popup then runs one task per file,
 * which copies the image into the project and builds a numbered ModelImage frame under a detached
 * ModelAnimation. The calling thread pumps SWT events until all frames exist or a task reports
 * failure. It then sizes the animation from the first frame and adds it to the current project
 * through a command.
 */
package com.samsung.gwd.action;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.SimpleProgressPopup;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.FileDialog;

public class ImportAnimationHandler extends AbstractHandler {

    /**
     * Static, so shared by every instance. It is set after each dialog closes, even a cancelled
     * one, so the next dialog opens in that folder. While null, the dialog starts in the bundled
     * Animation resources folder.
     */
    private static String lastOpenedAnimationFolder;

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        // Only SWT.YES imports. NO and any other result fall through to return null with no
        // change.
        int action = MessagePopup.open(Application.getMainShell(),
                SWT.OPEN | SWT.YES | SWT.NO, "CompositeComponents import animation", SWT.YES,
                PropertyManager.getString("import_animation"),
                PropertyManager.getString("rquest_import_smart_animating_message"));

        switch (action) {
            case SWT.YES:
                FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.MULTI);

                if (lastOpenedAnimationFolder != null) {
                    fd.setFilterPath(lastOpenedAnimationFolder);
                } else {
                    fd.setFilterPath(Path.RESOURCES + File.separator + "Animation");
                }

                fd.setText("Open");
                // The filter offers png and jpg only, while the validation below also accepts
                // names ending in bmp or gif.
                String[] filterExt = {"*.png;*.jpg"};
                fd.setFilterExtensions(filterExt);

                // Registers the open dialog under this key for the test bot. It is removed as soon
                // as open returns, whatever the user chose.
                TestBot.INSTANCE.addControl("control.components.animation.popup", fd);
                String selected = fd.open();
                TestBot.INSTANCE.removeOsDialog("control.components.animation.popup");

                lastOpenedAnimationFolder = fd.getFilterPath();

                // open returns null on cancel. With SWT.MULTI it gives only the first path, so
                // every file is read back from getFileNames joined to getFilterPath.
                if (selected != null && !selected.isEmpty()) {

                    // The first pass checks all selected names before anything is copied. The
                    // first missing file or unsupported extension aborts the whole import.
                    for (String name : fd.getFileNames()) {
                        File src = new File(fd.getFilterPath() + File.separator + name);
                        if (!src.exists()) {
                            MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
                            return null;
                        } else if (!name.toLowerCase().endsWith(".png") && !name.toLowerCase().endsWith(".jpg")
                                && !name.toLowerCase().endsWith(".bmp") && !name.toLowerCase().endsWith(".gif")) {
                            MessagePopup.openWarning("Not supported format");
                            return null;
                        }
                    }

                    // check file
                    for (int fileIndex = 0; fileIndex < fd.getFileNames().length; fileIndex++) {
                        try {
                            File src = new File(fd.getFilterPath() + File.separator, fd.getFileNames()[fileIndex]);
                            File dst = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML
                                    + fd.getFileNames()[fileIndex]);

                            if (!ImageUtil.checkFile(src, dst)) {
                                MessagePopup.openWarning("\"" + src.getName() + "\"" + " is already exist."
                                        + " please change " + "\"" + src.getName() + "\"" + " to other names.");
                                return null;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MessagePopup.openWarning("Cannot check file : \r\n" + fd.getFileNames()[fileIndex]);
                            return null;
                        }
                    }

                    // Built with the DUMMY parent, so it is not part of the document until the
                    // command at the end adds it.
                    final ModelAnimation animation = new ModelAnimation(ModelRoot.DUMMY);
                    // A final holder that the anonymous tasks can set and the wait loop below can
                    // read. Any task failure stops the import.
                    final AtomicBoolean failed = new AtomicBoolean(false);

                    // Progress
                    SimpleProgressPopup popup = new SimpleProgressPopup(Application.getMainShell());
                    popup.setTitle(PropertyManager.getString("import_animation"));
                    for (int progressIndex = 0; progressIndex < fd.getFileNames().length; progressIndex++) {
                        // A final copy of the loop counter is needed because the anonymous task
                        // captures it. For the third file, index is 2.
                        final int index = progressIndex;

                        // Queues one task per file. The message receives the zero-based index and
                        // the total, for example 0 and 3 for the first of three files.
                        popup.add(
                                PropertyManager.getString("loading_animation_progress_message", index,
                                        fd.getFileNames().length), new AbstractHandler() {

                                            @Override
                                            public Object execute(ExecutionEvent event) throws ExecutionException {

                                                Application.LOGGER.info(fd.getFilterPath() + File.separator
                                                        + fd.getFileNames()[index]);
                                                try {
                                                    // Copies the chosen file to the same name under the
                                                    // project's PATH_XML folder, the path the frame
                                                    // below loads from.
                                                    ImageUtil.dirCopyWithoutChecking(
                                                            new File(fd.getFilterPath() + File.separator, fd
                                                                    .getFileNames()[index]),
                                                            new File(Project.getCurrent().getProjectDir()
                                                                    + BuildConfig.PATH_XML + fd.getFileNames()[index]));

                                                } catch (FileNotFoundException e) {

                                                    // This catch must come before the broader
                                                    // IOException one, since FileNotFoundException is a
                                                    // subclass. Setting the flag ends the wait loop, and
                                                    // the warning is posted to run later on the display
                                                    // thread.
                                                    failed.set(true);
                                                    final int fdIndex = index;
                                                    UI.getInstance().getDisplay().asyncExec(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            MessagePopup.openWarning(new StringBuilder(
                                                                    "File not found : ").append(fd.getFilterPath())
                                                                    .append(File.separator)
                                                                    .append(fd.getFileNames()[fdIndex]).toString());
                                                        }

                                                    });

                                                    return null;

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    failed.set(true);
                                                    // wake makes a sleeping display return from sleep,
                                                    // so the wait loop reads the flag again instead of
                                                    // blocking.
                                                    UI.getInstance().getDisplay().wake();
                                                    return null;
                                                }

                                                // Each frame is built with the animation as its
                                                // parent and reads the copied file from the project
                                                // folder.
                                                ModelImage frame = new ModelImage(animation, Project.getCurrent()
                                                        .getProjectDir() + BuildConfig.PATH_XML, fd.getFileNames()[index]);
                                                // Frame ids are one-based: index 0 becomes "Frame
                                                // 1".
                                                frame.setId("Frame " + (index + 1));
                                                // Any existing condition items are cleared so the
                                                // frame keeps a single range from index to index +
                                                // 1. The third frame, for example, gets (2, 3).
                                                frame.getCondition().deleteAll();
                                                frame.getCondition().addItem(index, index + 1);

                                                frame.moveBelow(null);

                                                return null;
                                            }
                                        });
                    }
                    popup.open();

                    // Pumps SWT events so the progress tasks can run. The loop ends once the
                    // animation holds one child per selected file or a frame fails to load.
                    while (animation.getChildren().size() < fd.getFileNames().length && !failed.get()) {
                        // readAndDispatch returns false when nothing is queued, and sleep then
                        // blocks until a new event or a wake.
                        if (!Application.getDisplay().readAndDispatch()) {
                            Application.getDisplay().sleep();
                        }
                    }
                    // On failure the method returns without adding any component.
                    if (failed.get()) {
                        return null;
                    }

                    // The animation takes the bounds and image of its first child. A 360 by 360
                    // first frame gives the rectangle (0, 0, 360, 360). The cast expects that
                    // child to be a ModelImage.
                    final Rectangle rect = ((ModelImage) animation.getChildren().get(0)).getImage().getBounds();
                    animation.setRect(0, 0, rect.width, rect.height);
                    animation.setImage(((ModelImage) animation.getChildren().get(0)).getImage());

                    // The animation enters the document only here, through the current project's
                    // command execution.
                    Project.getCurrent().execute(new AddComponentCommand(animation));

                    // focus on editor
                    UI.getInstance().editor.forceFocus();
                }

                break;

            case SWT.NO:
                break;
        }

        return null;
    }
}
