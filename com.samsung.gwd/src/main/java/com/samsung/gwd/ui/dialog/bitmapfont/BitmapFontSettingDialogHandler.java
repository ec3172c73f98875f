/*
 * Opens the bitmap font dialog for the text component given by setModel, and stores that dialog in
 * a static field that the rows read to find the model. If the component has no bitmap font yet,
 * the handler names one after the first folder from bitmap_0 to bitmap_999 that is absent from the
 * project's custom font directory. It does not create that folder; a row creates it when it copies
 * its first image.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.popup.PopupShell;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;

public class BitmapFontSettingDialogHandler extends AbstractHandler {

    public static BitmapFontSettingDialog compFont;
    RadioButton radioTruetypeFont;
    RadioButton radioBitmapFont;
    ModelText obj;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        compFont = new BitmapFontSettingDialog(PopupShell.getNewShell(), SWT.NONE);
        // setComponent runs before a new font is named, so a component without a font starts with
        // every row empty.
        compFont.setComponent(obj);
        compFont.setBounds(0, 0, BitmapFontSettingDialog.WIDTH, BitmapFontSettingDialog.HEIGHT);
        compFont.setButton(radioTruetypeFont, radioBitmapFont);
        
        // pick the first unused bitmap folder name
        if( obj.getBitmapFont() == null ){
            // If bitmap_0 and bitmap_1 exist, the search stops at bitmap_2; if all 1000 names are
            // taken, no font is loaded.
            for( int i=0;i<1000;i++){
                String tmpFolderName = "bitmap_"+String.valueOf(i);
                String fontDataPath = new String(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT + tmpFolderName);
                if( !(new File(fontDataPath)).exists()){
                    // The font takes the name; only OK in the dialog turns it on.
                    obj.loadBitmapFont( tmpFolderName );
                    obj.setBitmapFont( false );
                    break;
                }
            }
        }

        PopupShell.open(compFont.getBounds());

        return null;
    }

    public void setModel(ModelComponent component) {
        // The component must be a ModelText, or the cast throws.
        obj = (ModelText) component;
    }

    public void setButton(RadioButton truetypeFont, RadioButton bitmapFont) {
        this.radioTruetypeFont = truetypeFont;
        this.radioBitmapFont = bitmapFont;
    }
}
