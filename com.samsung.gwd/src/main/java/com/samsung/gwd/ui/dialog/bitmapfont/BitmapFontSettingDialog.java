/*
 * The popup dialog for editing a text component's bitmap font, built from a title label, the
 * scrolling row list, and OK and Cancel buttons. setComponent must run before OK, because it sets
 * the model that OK writes into. setButton supplies the two radio buttons that OK switches over to
 * bitmap font. OK writes each row's image to the font under the row's character, turns the bitmap
 * font on, requests a redraw and a properties refresh, marks the project dirty and closes the
 * shell. Cancel only closes the shell, and images already picked stay copied in the project
 * folder.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.customcontrols.RadioButton;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.popup.CompositeCommonPopup;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BitmapFontSettingDialog extends CompositeCommonPopup {

    public final static int WIDTH = 447;
    public final static int HEIGHT = 412;

    String image_path;

    BitmapFontScrollable cmpFontScroll;
    ModelText obj;
    RadioButton radioTruetypeFont;
    RadioButton radioBitmapFont;

    public BitmapFontSettingDialog(Composite parent, int style) {
        super(parent, style);

        setTitle("Bitmap Font");

        Label lblFontVar = new Label(compContent, SWT.NONE);
        lblFontVar.setForeground(RM.getColor(178, 180, 180));
        lblFontVar.setAlignment(SWT.LEFT);
        lblFontVar.setFont(C.font.DEFAULT_11_REGULAR);
        lblFontVar.setBounds(40, 30, 367, 20);
        lblFontVar.setText("Select Bitmap font");

        cmpFontScroll = new BitmapFontScrollable(compContent, SWT.V_SCROLL);
        // Placed 65 pixels down, replacing the position the scroll view sets for itself.
        cmpFontScroll.setBounds(0, 65, 417, 244);

        CLabel belowBound = new CLabel(compContent, SWT.NONE);
        belowBound.setBounds(0, 341, 447, 1);
        belowBound.setBackground(RM.getColor(45, 46, 48));

        PopupButton lblOk = new PopupButton(compFooter, SWT.NONE);
        int pos_x = 90;
        lblOk.setLocation(pos_x, 10);
        lblOk.setText("OK");
        lblOk.setHandler(new AbstractHandler() {
            
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                // Every row's character takes the row's image, so rows left empty clear theirs.
                for (int i = 0; i < 18; i++) {
                    obj.getBitmapFont().setCharacter(getItem(i).getText(), getItem(i).getImage());
                }
                // Bitmap rendering is enabled only here, on OK; when the handler creates a new
                // font it leaves rendering off.
                obj.setBitmapFont(true);
                obj.firePropertyChange("redraw.figure", null, null);
                EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", obj, null);
                Project.getCurrent().forceDirty();
                
                // Keeps the property panel's font choice in step with the model; the radio buttons
                // come from setButton.
                radioTruetypeFont.setSelect(false);
                radioBitmapFont.setSelect(true);
                
                getShell().dispose();                
                return null;
            }
        });
        TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog.ok", lblOk);
        
        PopupButton lblCancel = new PopupButton(compFooter, SWT.NONE);
        pos_x += 138;
        lblCancel.setLocation(pos_x, 10);
        lblCancel.setText("Cancel");
        lblCancel.setHandler(new AbstractHandler() {
            
            @Override
            public Object execute(ExecutionEvent event) throws ExecutionException {
                getShell().dispose();
                return null;
            }
        });

        cmpFontScroll.setFocus();
        TestBot.INSTANCE.addControl("control.property.bitmap.font.dialog", this);
    }

    public void setComponent(ModelComponent component) {
        // The component must be a ModelText, or the cast throws.
        obj = (ModelText) component;

        // With no bitmap font, every row stays empty, as does each row whose character has no image.
        if (obj.getBitmapFont() != null) {
            for (int i = 0; i < 18; i++) {
                // Each row's text is the lookup key; row 11, for example, asks for the character
                // ':'.
                Image image = obj.getBitmapFont().getCharacter(getItem(i).getText()).getImage();
                if (image != null) {
                    // Only the image is set here; the row's path stays as it was.
                    getItem(i).setImage(image);
                }
            }
        }

        // AM/PM rows are only shown for digital clocks
        if (component instanceof ModelDigitalclock) {
            cmpFontScroll.setType(true);
        } else {
            cmpFontScroll.setType(false);
        }
    }

    public void setButton(RadioButton truetypeFont, RadioButton bitmapFont) {
        this.radioTruetypeFont = truetypeFont;
        this.radioBitmapFont = bitmapFont;
    }

    public BitmapFontImageSettingButtons getItem(int index) {
        // Indexes 0 to 9 are the digits and 10 to 17 the symbols, matching the 18-step loops
        // above.
        return cmpFontScroll.getCompositeFontImage().getItem(index);
    }
}
