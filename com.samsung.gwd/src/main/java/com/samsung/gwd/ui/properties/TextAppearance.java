/*
 * Lays out the text appearance section by stacking the Align, Font2 and Opacity2 controls down the
 * body, with 1-pixel separator lines between them, and tracks the running y offset in nextY. When
 * a component or list is assigned, it is passed to all three children first. Then Opacity2 is told
 * whether the TrueType radio is unselected, and the part height is recomputed from the children's
 * current sizes. Showing the part repeats the font-type sync without recomputing height.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.utils.RM;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class TextAppearance extends PropertiesSubPart {
    Align compAlign;
    Font2 compFont;
    Opacity2 compOpacity;
    int nextY;

    public TextAppearance(Composite parent, int style) {
        super(parent, style);
        // Initial height until a component is assigned; 396 leaves a body 368 pixels tall.
        setHeight(396);
        setTitle("Appearance");
        // nextY holds the top of the next child: each child's height is added after placing it,
        // and each separator adds 1.
        nextY = 0;

        compAlign = new Align(compBody, SWT.NONE);
        compAlign.setLocation(0, 0);
        nextY += compAlign.getBounds().height;

        // separate line between Align & Font
        CLabel lblSeparator1 = new CLabel(compBody, SWT.NONE);
        lblSeparator1.setTopMargin(0);
        lblSeparator1.setBottomMargin(0);
        lblSeparator1.setBackground(RM.getColor(49, 48, 54));
        lblSeparator1.setBounds(0, nextY, 250, 1);
        lblSeparator1.setForeground(RM.getColor(49, 48, 54));
        nextY++;

        compFont = new Font2(compBody, SWT.NONE);
        compFont.setLocation(0, nextY);
        // Registers Font2's inner controls with TestBot under these keys so they can be looked up
        // by key.
        TestBot.INSTANCE.addControl("control.property.truetype.font", compFont.radioTruetypeFont);
        TestBot.INSTANCE.addControl("control.property.bitmap.font", compFont.radioBitmapFont);
        TestBot.INSTANCE.addControl("control.property.bitmap.font.setting", compFont.lblSetting);
        TestBot.INSTANCE.addControl("control.property.font.name", compFont.comboFontName);
        nextY += compFont.getBounds().height;

        // separate line between Font & Opacity
        CLabel lblSeparator = new CLabel(compBody, SWT.NONE);
        lblSeparator.setTopMargin(0);
        lblSeparator.setBottomMargin(0);
        lblSeparator.setBackground(RM.getColor(49, 48, 54));
        lblSeparator.setBounds(0, nextY, 250, 1);
        lblSeparator.setForeground(RM.getColor(49, 48, 54));
        nextY++;

        compOpacity = new Opacity2(compBody, SWT.NONE);
        compOpacity.setLocation(0, nextY);
    }

    @Override
    public void setComponent(ModelComponent obj) {
        super.setComponent(obj);
        compAlign.setComponent(obj);
        compFont.setComponent(obj);
        compOpacity.setComponent(obj);
        // Children still receive a null component; only the font-type sync and the resize are
        // skipped.
        if (obj==null) {
            return;
        }
        // Height is align + 2 + font + opacity + 25, one pixel more when TrueType is not selected;
        // e.g. heights 100, 150 and 80 give 357 with TrueType selected and 358 otherwise.
        if(compFont.radioTruetypeFont.isSelected()==false) {
            compOpacity.setFontType(true);
            setHeight(compAlign.getBounds().height + 2 + compFont.getBounds().height + compOpacity.getSize().y+25 + 1);
        } else {
            compOpacity.setFontType(false);
            setHeight(compAlign.getBounds().height + 2 + compFont.getBounds().height + compOpacity.getSize().y+25);
        }
 
    }

    @Override
    public void setComponents(List<ModelComponent> modelList) {
        super.setComponents(modelList);
        compAlign.setComponents(modelList);
        compFont.setComponents(modelList);
        compOpacity.setComponents(modelList);
        // Same as setComponent: the list is forwarded before the null check, and the height rule
        // is identical.
        if (modelList==null) {
            return;
        }
        if(compFont.radioTruetypeFont.isSelected()==false) {
            compOpacity.setFontType(true);
            setHeight(compAlign.getBounds().height + 2 + compFont.getBounds().height + compOpacity.getSize().y+25 + 1);
        } else {
            compOpacity.setFontType(false);
            setHeight(compAlign.getBounds().height + 2 + compFont.getBounds().height + compOpacity.getSize().y+25);
        }
    }
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only showing re-syncs the Opacity2 font type from the Font2 radio; the height is left as
        // it is.
        if(visible == true) {
            if(compFont.radioTruetypeFont.isSelected()==false) {
                compOpacity.setFontType(true);
            } else {
                compOpacity.setFontType(false);
            }
        }
    }
}
