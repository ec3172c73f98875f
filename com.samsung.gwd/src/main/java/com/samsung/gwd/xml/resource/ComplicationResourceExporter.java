/*
 * Copies the files a model needs from the current project directory into an export folder. Each
 * public method builds a source path from the project directory, a BuildConfig folder constant and
 * the model's resource name. It builds the destination by appending the same name to exportPath,
 * then hands both paths to the private copy helper. Fonts go under a "fonts" subfolder. Button
 * change-state images are copied before the image they belong to.
 */
package com.samsung.gwd.xml.resource;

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
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Resource copy/merge/save operation
 *
 */
public class ComplicationResourceExporter {

    public static void exportFont(ModelText model, String exportPath) throws Exception {
        // bitmap fonts are folders named by the last path segment of the font name
        if (model.hasBitmapFont()) {
            // Pattern.quote keeps the separator literal, so on Windows a lone backslash is not
            // read as a regex escape; e.g. "a/b/MyFont" splits to ["a","b","MyFont"] and fontName
            // becomes "MyFont", while a name with no separator is used whole.
            String s[] = model.getBitmapFont().getName().split(Pattern.quote(File.separator));
            String fontName = s[s.length - 1];
            String srcPath = Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT
                    + fontName;
            File srcFont = new File(srcPath);
            // A missing source folder ends the export quietly, without any exception.
            if (!srcFont.exists())
                return;
            String destPath = exportPath + "fonts" + File.separator + fontName;
            File destFont = new File(destPath);
            // The result of mkdir is not checked; copyDirectory creates the destination itself
            // when it is absent.
            destFont.mkdir();
            try {
                FileUtils.copyDirectory(srcFont, destFont);
            } catch (IOException e) {
                throw e;
            }
        } else {
            // The "Tizen" font is never copied; any other name must exist as <name>.ttf in the
            // custom font folder, or copy fails.
            if (!model.getFontName().equals("Tizen")) {
                copy(Project.getCurrent()
                        .getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + model.getFontName()
                        + ".ttf", exportPath + "fonts" + File.separator + model.getFontName()
                        + ".ttf");
            }
        }

    }

    public static void exportImage(ModelImage model, String exportPath) throws Exception {
        // Action images are copied first, so a failure there leaves the main image uncopied.
        exportActionImage(model, exportPath);
        copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName(),
                exportPath + model.getName());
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
            // Change-image paths resolve under RESOURCES_PATH rather than PATH_XML but keep the
            // same relative path under exportPath; null entries are skipped.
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

   
    public static void exportIndex(ModelIndex model, String exportPath) throws Exception {
        String filename = model.getName();
        // The index file keeps its own name in the export folder.
        copy(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + model.getName(), exportPath+filename);
    }

    public static void exportAnimation(ModelAnimation model, String exportPath) throws Exception {
        // Duration is used as the frame count: a duration of 3 copies frames 0, 1 and 2, and 0
        // copies nothing.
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
        // exportPath is used as a plain prefix, so it is expected to end with a separator.
        // FileNotFoundException must be caught before its parent IOException. It becomes a bare
        // Exception with no message or cause, while other I/O errors are passed on to the
        // caller.
        try {
            FileUtils.copyFile(new File(src), new File(des));

        } catch (FileNotFoundException e) {
            throw new Exception();
        } catch (IOException e1) {
            throw e1;
        }

    }

    /**
     * Wraps the model's image in a CImage and writes it under the generated filtered name,
     * inserting a separator after exportPath.
     */
    private static void saveFilteredImage(ModelImage model, String exportPath) {
        CImage mergedImage = new CImage(model.getImage());
        mergedImage.save(exportPath
                + File.separator + AttributeUtils.getFilteredImageName(model));
    }
}
