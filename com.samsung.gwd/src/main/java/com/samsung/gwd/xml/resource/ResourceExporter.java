/*
 * Exports a model's resources from the current project directory into an export folder, copying
 * files or rendering images. Fonts, media, animation frames and button change-state images are
 * copied by joining the project directory, a BuildConfig folder and the resource name, with
 * exportPath as a plain prefix. Images with a filter enabled, and indexes that are filtered or
 * whose number is not 1, are instead redrawn through CImage and saved under a name from
 * AttributeUtils. Rotated images are drawn onto a transparent square canvas, rotated and saved.
 */
package com.samsung.gwd.xml.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelMedia;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.xml.model.attribute.AttributeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Resource copy/merge/save operation
 *
 */
public class ResourceExporter {

    public static void exportFont(ModelText model, String exportPath) throws Exception {
        // bitmap fonts are folders named by the last path segment of the font name
        if (model.hasBitmapFont()) {
            // Pattern.quote keeps File.separator literal, so a Windows backslash is not parsed as
            // a regex escape; "a/b/MyFont" gives fontName "MyFont".
            String s[] = model.getBitmapFont().getName().split(Pattern.quote(File.separator));
            String fontName = s[s.length - 1];
            String srcPath = Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT
                    + fontName;
            File srcFont = new File(srcPath);
            // If the bitmap font folder does not exist, nothing is exported and no error is
            // raised.
            if (!srcFont.exists())
                return;
            String destPath = exportPath + "fonts" + File.separator + fontName;
            File destFont = new File(destPath);
            destFont.mkdir();
            try {
                FileUtils.copyDirectory(srcFont, destFont);
            } catch (IOException e) {
                // The trace is printed here, and the exception still reaches the caller.
                e.printStackTrace();
                throw e;
            }
        } else {
            // "Tizen" is never copied; other fonts must be present as <name>.ttf in the project's
            // custom font folder.
            if (!model.getFontName().equals("Tizen")) {
                copy(Project.getCurrent()
                        .getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + model.getFontName()
                        + ".ttf", exportPath + "fonts" + File.separator + model.getFontName()
                        + ".ttf");
            }
        }

    }

    public static void exportImage(ModelImage model, String exportPath) throws Exception {
        exportActionImage(model, exportPath);
        // With a filter enabled, only the processed image is written under the filtered name; the
        // unfiltered source is not copied.
        if (model.isFilterEnabled()) {
            saveFilteredImage(model, exportPath);
        } else {
            copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName(),
                    exportPath + model.getName());
        }
    }

    public static void exportRotatedImage(ModelImage model, String exportPath) throws Exception {
        // Change-state images are exported first, as in exportImage.
        exportActionImage(model, exportPath);
        Image image = model.getImage();
        // square canvas with the diagonal as side so the rotated image fits
        int length = (int) Math.sqrt(model.getRect().width * model.getRect().width
                + model.getRect().height * model.getRect().height);

        // The canvas side is the truncated diagonal of the model rectangle, not of the image:
        // 30x40 gives sqrt(2500) = 50, and 30x30 gives sqrt(1800) ≈ 42.4, truncated to 42.
        ImageData d = new ImageData(length, length, 32, model.getImage().getImageData().palette);

        // Setting one pixel makes ImageData allocate alphaData when it is null, which the
        // Arrays.fill on the next line needs.
        d.setAlpha(0, 0, 0);

        // Zeroing every alpha byte makes the whole canvas transparent, so only the merged image
        // shows after rotation.
        Arrays.fill(d.alphaData, (byte) 0);
        CImage rotateImage = new CImage(new Image(Application.getDisplay(), d));
        // The image is centred on the canvas: for 30x40 on a 50 canvas it starts at x = (50-30)/2
        // = 10 and y = (50-40)/2 = 5.
        rotateImage.merge(image, new Rectangle((length - model.getRect().width) / 2,
                (length - model.getRect().height) / 2, model.getRect().width,
                model.getRect().height));
        rotateImage.rotate(model.getAngle());
        // Unlike saveFilteredImage, no separator is inserted here, so exportPath must already end
        // with one.
        rotateImage.save(exportPath + AttributeUtils.getFilteredImageName(model));
        // Dispose frees the native SWT resources held by the canvas once it has been saved.
        rotateImage.dispose();
        image = rotateImage.getImage();

    }

    /**
     * Export images for feature of button action (ACTION_STATE.CHANGE_IMAGE)
     * 
     * @param model button model
     * @param exportPath destination folder
     */
    private static void exportActionImage(ModelImage model, String exportPath) throws Exception {
        if (model.isButton() && model.getActionConfig() != null
                && model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE) {
            for (int i = 0; i < model.getActionConfig().getImageCount(); i++) {
                String changeStr = model.getActionConfig().getChangeImagePath(i);
                if (changeStr != null) copy(Project.getCurrent().getProjectDir()
                        + BuildConfig.RESOURCES_PATH + changeStr, exportPath + changeStr);
            }
        }
    }

    public static void exportMedia(ModelMedia model, String exportPath) throws Exception {
        copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getMediaName(),
                exportPath + model.getMediaName());

    }

    /*
    * Export image for index; filtered or multi-number indexes are saved as a filtered image
    */
    public static void exportIndex(ModelIndex model, String exportPath) throws Exception {
        String filename = model.getName();
        // A number other than 1 forces the rendered path even without a filter; e.g. number 2
        // saves under the filtered name, and only number 1 with no filter copies the original
        // file.
        if (model.isFilterEnabled() || model.getNumber() != 1) {
            filename = AttributeUtils.getFilteredImageName(model);
            saveFilteredImage(model, exportPath);
        } else {
            copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName(),
                    exportPath + filename);
        }

    }

    public static void exportAnimation(ModelAnimation model, String exportPath) throws Exception {
        // Frames 0 to duration-1 are copied under their own names; a duration of 0 exports
        // nothing.
        for (int i = 0; i < model.getDuration(); i++) {
            copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML
                    + model.getCurruntImage(i).getName(), exportPath
                    + model.getCurruntImage(i).getName());
        }
    }

    // ==========================================================
    // static helper Methods
    // ==========================================================

    private static void copy(String src, String des) throws Exception {
        // FileNotFoundException must be caught before IOException. It is rethrown as a bare
        // Exception, while other I/O errors are printed and rethrown.
        try {
            FileUtils.copyFile(new File(src), new File(des));

        } catch (FileNotFoundException e) {
            throw new Exception();
        } catch (IOException e1) {
            // Other I/O failures are printed and then rethrown unchanged.
            e1.printStackTrace();
            throw e1;
        }

    }

    /**
     * The model's current image is wrapped in a CImage and written out; a separator is added after
     * exportPath before the filtered name.
     */
    private static void saveFilteredImage(ModelImage model, String exportPath) {
        CImage mergedImage = new CImage(model.getImage());
        mergedImage.save(exportPath
                + File.separator + AttributeUtils.getFilteredImageName(model));
    }
}
