/*
 * Represents one project image resource. It loads an image from a source path, normalizes it, and
 * copies or saves it into the project's resource directory. The constructors record the source
 * file, the destination directory (the current resource directory plus a subpath) and the file
 * name. setData then loads and converts the image, and marks it dirty when the stored file must be
 * re-encoded rather than copied. sync writes once per unsync flag. A reference count, a visibility
 * flag and a string default location are tracked as well.
 */
package com.samsung.gwd.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.PNGParser;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class Resource {

    private Image image;

    private String originpath;
    private String destResPath;
    private String destFileName;
    File srcFile;
    File destDirectory;

    /**
     * True means the destination still needs writing; sync clears it before writing, so each
     * change is written at most once.
     */
    private boolean unsync;
    /**
     * Once set, nothing in this class resets it, and sync saves the decoded image instead of
     * copying the source file.
     */
    private boolean dirty;

    private boolean isAmbient;

    /**
     * decrese_reference refuses at zero, so the count never goes negative.
     */
    private int reference_count;
    private boolean visibility;
    private String x;
    private String y;

    protected void setData(String relpath) {
        setData(relpath, false);
    }

    protected void setData(String path, boolean isAmbient) {
        Image img = RM.getImage(path);
        // indexed images are redrawn onto a 24-bit direct color image
        if (img.getImageData().depth <= 8 && !img.getImageData().palette.isDirect) {
            ImageData id = new ImageData(img.getBounds().width, img.getBounds().height, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));

            // When the source has per-pixel alpha, the new image first gets an all-zero alpha
            // array of the same length.
            if (img.getImageData().alphaData != null) {
                int iSize = img.getImageData().alphaData.length;
                id.setAlphas(0, 0, iSize, new byte[iSize], 0);
            }

            CImage imgDummy = new CImage(new Image(Application.getDisplay(), id));
            imgDummy.merge(img);
            img = imgDummy.getImage();
            dirty = true;
        }

        // Only a PNG that is not already dirty is parsed; a bit depth of 1 (held in colorType) or
        // a header mismatch forces re-encoding.
        if (!dirty && path.toLowerCase().endsWith(".png")) {
            PNGParser parser = new PNGParser();
            try {
                parser.parse(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int colorType = parser.getBitDepth();

            if (colorType == 1 || parser.isHeaderDataMismatch()) {
                dirty = true;
            }
        } else if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".gif") || path.toLowerCase().endsWith(".bmp")) {
            destFileName = destFileName.substring(0, destFileName.lastIndexOf(".")) + ".png";
            dirty = true;
            File f = new File(destDirectory.getAbsolutePath() + File.separator + destFileName);
            if (!f.exists()) {
                Util.convert2png(path);
            }
        }

        setData(img, isAmbient);
    }

    protected void setData(Image img, boolean isAmbient) {
        // Ambient images go through CImage.setAmbient and are always marked dirty, so sync saves
        // them rather than copying.
        if (isAmbient) {
            CImage ambientImg = new CImage(img);
            ambientImg.setAmbient();
            this.image = ambientImg.getImage();
            dirty = true;
        } else {
            this.image = img;
        }
    }

    protected void saveImage() {
        CImage ambientImg = new CImage(image);
        ambientImg.save(destDirectory.getAbsolutePath() + File.separator + destFileName);
        ambientImg.dispose();
    }

    protected boolean hasData() {
        if (image != null)
            return true;
        return false;
    }

    /**
     * _destResPath is split into a parent subpath (empty when it has none) and a name; "img/a.png"
     * gives "img" and "a.png". The source file is built from _destFileName, while the stored name
     * comes from _destResPath. The resource is written only when mode contains SYNC.
     */
    void Initialize(String _originpath, String _destResPath, String _destFileName, Set<ResourceManager.ResourceMode> mode) {
        setVisibility(true);
        setDefaultLocation("0", "0");

        originpath = _originpath;
        destResPath = "";
        File resPathFile = new File(_destResPath);
        if (resPathFile.getParent() != null)
            destResPath = resPathFile.getParent();
        destFileName = resPathFile.getName();

        srcFile = new File(_originpath + File.separator + _destFileName);
        destDirectory = new File(Project.getCurrentResourceDir() + destResPath);
        reference_count = 0;
        unsync = true;
        isAmbient = mode.contains(ResourceManager.ResourceMode.AMBIENT);
        setData(_originpath + File.separator + _destFileName, isAmbient);
        if (mode.contains(ResourceManager.ResourceMode.SYNC))
            sync();
    }

    /**
     * Builds a resource from an in-memory image with no source file, and syncs right away.
     */
    protected Resource(Image img, String _destResPath, String _destFileName, boolean _isAmbient) {
        setVisibility(true);
        setDefaultLocation("0", "0");

        destResPath = _destResPath;
        destFileName = _destFileName;

        destDirectory = new File(Project.getCurrentResourceDir() + destResPath);
        isAmbient = _isAmbient;

        setData(img, _isAmbient);
        unsync = true;
        sync();
    }

    protected Resource(String _originpath, String _destResPath, String _destFileName, Set<ResourceManager.ResourceMode> mode) {
        this.Initialize(_originpath, _destResPath, _destFileName, mode);
    }

    protected Resource(String _originpath, String _destFileName, Set<ResourceManager.ResourceMode> mode) {
        this.Initialize(_originpath, "", _destFileName, mode);
    }

    /**
     * Wraps a file already inside the resource directory. unsync starts false so it is not copied
     * onto itself, and the image stays null when the file is missing.
     */
    protected Resource(String relpath) {
        setVisibility(true);
        setDefaultLocation("0", "0");
        originpath = Project.getCurrentResourceDir();
        destResPath = "";
        File resPathFile = new File(relpath);
        if (resPathFile.getParent() != null)
            destResPath = resPathFile.getParent();
        destFileName = resPathFile.getName();

        srcFile = new File(Project.getCurrentResourceDir() + relpath);
        destDirectory = new File(Project.getCurrentResourceDir() + destResPath);

        image = null;
        if (srcFile.exists())
            setData(srcFile.getAbsolutePath());

        reference_count = 0;
        unsync = false;
    }

    protected void sync() {
        if (destDirectory == null || !hasData()) {
            return;
        }

        if (!unsync) {
            return;
        }
        unsync = false;

        if (dirty) {
            saveImage();
        } else {
            try {
                if (srcFile != null) {
                    // mkdir creates only the last directory level.
                    if (!destDirectory.exists()) {
                        destDirectory.mkdir();
                    }

                    ImageUtil.fileCopy(srcFile, destDirectory.getAbsolutePath() + File.separator + destFileName);
                    // After copying, RM is asked to reset its image for the source path.
                    RM.resetImage(srcFile.getAbsolutePath());
                }
            } catch (IOException e) {
                // Copy failures only show a warning; unsync is already false, so the copy is not
                // retried until something sets it again.
                MessagePopup.openWarning(Application.getMainShell(), e.getMessage());
            }
        }
    }

    public Resource[] listFiles() {
        String[] filenamelist = (destDirectory.list());
        if (filenamelist == null)
            return null;
        int count = filenamelist.length;
        Resource[] reslist = new Resource[count];
        for (int i = 0; i < count; i++) {
        }
        return reslist;
    }

    public String getName() {
        return destFileName;
    }

    public String getPath() {
        // Backslashes become slashes: subpath "img\sub" with "a.png" gives "img/sub/a.png".
        if (destResPath.isEmpty()) {
            return this.destFileName;
        } else {
            return (new StringBuilder(destResPath.replace("\\", "/")).append("/").append(destFileName)).toString();
        }
    }

    /**
     * Moves the resource: the current destination file becomes the source, the new subpath is
     * resolved under the resource directory, and sync copies or saves it there. The old file is
     * deleted only when the directory changed and the new file exists.
     */
    protected void update(File newpath) {
        String old = destDirectory.getAbsolutePath();
        srcFile = new File(destDirectory.getAbsolutePath() + File.separator + destFileName);
        destResPath = newpath.getPath();
        destDirectory = new File(Project.getCurrentResourceDir() + destResPath);
        unsync = true;
        sync();

        if (!old.equals(destDirectory.getAbsolutePath()) && new File(destDirectory, destFileName).exists()) {
            srcFile.delete();
        }
        Project.getCurrent().forceDirty();
    }

    /**
     * Renames within destDirectory; the stored name and the project's dirty state change only when
     * renameTo succeeds.
     */
    protected boolean rename(String new_name) {
        srcFile = new File(destDirectory.getAbsolutePath() + File.separator + destFileName);
        File newFile = new File(destDirectory.getAbsolutePath() + File.separator + new_name);
        boolean ret = srcFile.renameTo(newFile);
        if (ret) {
            destFileName = new_name;
            Project.getCurrent().forceDirty();
        }
        return ret;
    }

    public Image getImage() {
        return image;
    }

    public void setDefaultLocation(String x, String y) {
        this.x = x;
        this.y = y;
    }

    public void increase_reference() {
        ++reference_count;
    }

    /**
     * Returns false at zero and leaves the count unchanged.
     */
    public boolean decrese_reference() {
        if (reference_count == 0)
            return false;
        --reference_count;
        return true;
    }

    public boolean is_referenced() {
        if (reference_count > 0)
            return true;
        return false;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
