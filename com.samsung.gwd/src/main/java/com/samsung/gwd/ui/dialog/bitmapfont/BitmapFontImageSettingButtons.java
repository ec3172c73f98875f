/*
 * One editable row of the bitmap font editor, made of a label naming the character, an image cell
 * and a Reset label. Clicking the empty image cell opens a file dialog, copies the chosen picture
 * into a folder named after the edited text's bitmap font inside the project's custom font
 * directory, and shows the copy. The model is reached through the dialog that the handler stores
 * statically, so that dialog must exist with its component set before any click. A paint listener
 * draws the image scaled to fit the cell; the label's own icon serves only as the add prompt.
 * Reset clears the image and returns the cell to its empty state.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class BitmapFontImageSettingButtons extends Composite {

    CLabel lblFontNum;
    CLabel lblFontImage;
    CLabel lblReset;
    CLabel lblResetText;
    int index;
    /**
     * Becomes true when setImage assigns an image and false after Reset or a failed copy; the
     * parent reads it to decide which rows to collect.
     */
    boolean is_image = false;
    /**
     * Holds the path of the copy inside the project, not the path of the file the user picked.
     */
    String image_path;
    Image image = null;
    Image scaledImage;
    /**
     * Tracks a press that began on the Reset label, so mouseUp clears the row only after such a
     * press.
     */
    boolean isResetPressed = false;
    /**
     * The character this row stands for, set by setNum or setEtc; the dialog uses it as the key
     * into the bitmap font.
     */
    String text = null;

    public BitmapFontImageSettingButtons(Composite parent, int style) {
        super(parent, style);
        this.setBackground(RM.getColor(67, 74, 76));

        // number label
        lblFontNum = new CLabel(this, SWT.NONE);
        lblFontNum.setForeground(RM.getColor(240, 240, 240));
        lblFontNum.setBackground(RM.getColor(56, 59, 62));
        lblFontNum.setAlignment(SWT.CENTER);
        lblFontNum.setFont(C.font.DEFAULT_11_REGULAR);
        lblFontNum.setBounds(40, 0, 47, 48);

        // image label
        lblFontImage = new CLabel(this, SWT.NONE);
        lblFontImage.setBackground(RM.getColor(56, 59, 62));
        lblFontImage.setAlignment(SWT.CENTER);
        lblFontImage.setBounds(88, 0, 266, 48);
        // image is still null during construction, so the cell always starts with the add icon.
        if (image == null) {
            lblFontImage.setImage(null);
            lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_nor.png"));
        }

        // reset label
        lblReset = new CLabel(this, SWT.NONE);
        lblReset.setForeground(RM.getColor(109, 111, 112));
        lblReset.setBackground(RM.getColor(56, 59, 62));
        lblReset.setAlignment(SWT.CENTER);
        lblReset.setBounds(354, 0, 53, 48);
        lblReset.setFont(C.font.DEFAULT_11_REGULAR);
        lblReset.setText("Reset");

        // event listeners
        lblFontImage.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {

                if (image == null) {
                    return;
                }

                // The scale is the smaller of the width and height ratios, so the whole image fits
                // the cell. For a 266 by 48 cell and a 100 by 200 image, the ratios are 2.66 and
                // 0.24, so the scale is 0.24 and the image is drawn at 24 by 48.
                double cmpWidth = (double) lblFontImage.getBounds().width / (double) image.getImageData().width;
                double cmpHeight = (double) lblFontImage.getBounds().height / (double) image.getImageData().height;

                double rate = 0;

                if (cmpWidth < cmpHeight) {
                    rate = cmpWidth;
                } else {
                    rate = cmpHeight;
                }

                e.gc.setAntialias(0x1);
                // high quality interpolation
                e.gc.setInterpolation(2);
                // The destination x centres the scaled image horizontally; in the example above it
                // is 133 minus 12, which is 121. The top stays at y 0.
                e.gc.drawImage( //
                    image, //
                    0, // source x
                    0, // source y
                    image.getBounds().width, // source width
                    image.getBounds().height, // source height
                    lblFontImage.getBounds().width / 2 - (int) (image.getImageData().width * rate) / 2, // destination x 
                    0, // destination y
                    (int) (image.getImageData().width * rate), // destination width
                    (int) (image.getImageData().height * rate)); // destination height 
            }
        });
        lblFontImage.addMouseTrackListener(new MouseTrackAdapter() {

            @Override
            public void mouseEnter(MouseEvent e) {
                // Hover feedback applies only to an empty cell; once an image is set, the paint
                // listener draws it and the icon stays cleared.
                if (image != null) {
                    return;
                }
                lblFontImage.setImage(null);
                lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_focus.png"));
                lblFontImage.redraw();
            }

            @Override
            public void mouseExit(MouseEvent e) {
                if (image != null) {
                    return;
                }
                lblFontImage.setImage(null);
                lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_nor.png"));
                lblFontImage.redraw();
            }
        });
        lblFontImage.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                // A cell that already holds an image ignores clicks, so Reset must clear it first.
                if (image != null) {
                    return;
                }

                lblFontImage.setImage(null);
                lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_pre.png"));
                lblFontImage.redraw();

                FileDialog fd = new FileDialog(parent.getShell(), SWT.NONE);
                if (Path.INSTANCE.lastOpenedBitmapFontFolder != null) {
                    fd.setFilterPath(Path.INSTANCE.lastOpenedBitmapFontFolder);
                }
                fd.setText("Open");
                String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
                fd.setFilterExtensions(filterExt);
                String selected = fd.open();

                // Stored even when the dialog is cancelled, so the next dialog opens in the folder
                // last browsed.
                Path.INSTANCE.lastOpenedBitmapFontFolder = fd.getFilterPath();

                lblFontImage.setImage(null);
                lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_nor.png"));
                lblFontImage.redraw();

                // A cancelled dialog leaves the row empty, showing the normal add icon.
                if (selected == null || selected.isEmpty()) {
                    lblFontImage.setImage(null);
                    lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_nor.png"));
                    lblFontImage.redraw();
                    return;
                }

                String file = fd.getFileName();

                // copy selected file to the project folder
                File src = new File(fd.getFilterPath() + "/", file);

                String basePath = new String(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT);

                File dir = new File(basePath);

                if (!dir.isDirectory()) {
                    try {
                        dir.mkdir();
                    } catch (SecurityException se) {
                        se.printStackTrace();
                    }
                }

                // The model comes from the dialog the handler keeps in a static field, because
                // this row holds no reference to it.
                ModelText obj = BitmapFontSettingDialogHandler.compFont.obj;

                // The instanceof test also fails when no model is set; in that case nothing is
                // copied and the row stays empty.
                if (obj instanceof ModelText) {
                    // Each font gets its own folder, named by its bitmap font's name, inside the custom
                    // font directory.
                    String fontDataPath = new String(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT + obj.getBitmapFont().getName());

                    File fontData = new File(fontDataPath);

                    if (!fontData.isDirectory()) {
                        try {
                            fontData.mkdir();
                        } catch (SecurityException se) {
                            se.printStackTrace();
                        }
                    }

                    // The copy keeps the picked file's name inside the font's folder; for example,
                    // a.png picked for font bitmap_0 goes to bitmap_0/a.png under the custom font
                    // directory.
                    image_path = new String(fontData + File.separator + file);
                    File dest = new File(image_path);

                    if (Project.getCurrent().getProjectDir() != null) {
                        try {
                            ImageUtil.dirCopy(src, dest);
                        } catch (IOException e2) {
                            // A failed copy returns the row to the no-image state, greys the Reset
                            // text and leaves the cell with no icon at all.
                            e2.printStackTrace();
                            image_path = null;
                            is_image = false;
                            image = null;
                            lblReset.setForeground(RM.getColor(109, 111, 112));
                            lblReset.redraw();
                            lblFontImage.setImage(null);
                            return;
                        }
                    }

                    // The image shown is loaded from the copied file, not from the one the user
                    // picked.
                    setImage(RM.getImage(image_path));
                }

            }

        });
        lblReset.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                // Records the press and shows the pressed colour, even on a row that has no image.
                if (!isResetPressed) {
                    isResetPressed = true;
                }

                lblReset.setForeground(RM.getColor(68, 176, 206));
            }

            @Override
            public void mouseUp(MouseEvent e) {
                if (!isResetPressed) {
                    return;
                }
                // The flag is cleared first, so a second mouseUp without a new press does not run
                // the reset again.
                isResetPressed = false;

                // reset image data
                is_image = false;
                // image_path keeps its value; the row counts as empty because is_image and image
                // are cleared.
                image = null;
                scaledImage = null;

                lblReset.setForeground(RM.getColor(109, 111, 112));
                lblReset.redraw();
                lblFontImage.setImage(null);
                lblFontImage.setImage(RM.getPluginImage("icn_bitmap_add_nor.png"));
                lblFontImage.redraw();
            }
        });

    }

    public void setNum(int num) {
        String str = null;
        // index is the row's place within its own group, so digit 4 and symbol 4 both get 4.
        index = num;
        str = new String(String.valueOf(num));
        this.text = str;
        lblFontNum.setText(str);
    }

    public void setEtc(int etcIndex) {
        String etcstr = null;
        index = etcIndex;

        // Maps positions 0 to 7 of the symbol group to their characters; positions 6 and 7 are AM
        // and PM, the texts the clock type setting uses to hide or show those rows.
        switch (etcIndex) {
        case 0:
            etcstr = new String("/");
            break;
        case 1:
            etcstr = new String(":");
            break;
        case 2:
            etcstr = new String("-");
            break;
        case 3:
            etcstr = new String("'");
            break;
        case 4:
            etcstr = new String(".");
            break;
        case 5:
            etcstr = new String(",");
            break;
        case 6:
            etcstr = new String("AM");
            break;
        case 7:
            etcstr = new String("PM");
            break;
        default:
            break;
        }
        this.text = new String(etcstr);
        lblFontNum.setText(etcstr);
    }

    public String getText() {
        return text;
    }

    public void setImage(Image image) {
        // Marks the row as set and lightens the Reset text to show it now has something to clear.
        is_image = true;
        this.image = image;

        lblReset.setForeground(RM.getColor(157, 159, 160));
        lblReset.redraw();

        // the image itself is drawn by the paint listener
        lblFontImage.setImage(null);
        lblFontImage.redraw();
    }

    public void setPath(String path) {
        // Does not mark the row as set, since only setImage does that; callers therefore set both.
        this.image_path = path;
    }

    public Image getImage() {
        return image;
    }

    public String getImagePath() {
        return image_path;
    }
}
