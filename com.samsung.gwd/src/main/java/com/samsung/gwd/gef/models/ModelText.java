/*
 * Holds what is needed to draw a text element: string, font (default, custom file or bitmap font),
 * style bits, alignment, size, colour and locales. It also keeps the data-source formatting fields
 * prefix, postfix, unit and precision. Most setters store the value and call setDirty, and the
 * style, alignment, rectangle, text and bitmap setters also fire a property-change event so views
 * can redraw. setSource derives precision, unit and prefix/postfix from the chosen Source. setFont
 * sends any non-default font through setCustomFont, which copies the font file into the project.
 * The postfixRun and unitRun fields are reset to postfix and unit whenever those are set.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.CFontData;
import com.samsung.gwd.Config;
import com.samsung.gwd.Project;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFont;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;

/**
 * Class for text model drawn to canvas
 */
public class ModelText extends ModelComponent {
    /**
     * Property-change event names fired by the matching setters for listeners to redraw on.
     */
    public final static String STYLE_CHANGED = "style.changed";
    public final static String ALIGN_CHANGED = "align.changed";
    public final static String RECT_CHANGED = "rect.changed";
    public final static String TEXT_CHANGED = "text.changed";
    public final static String BITMAP_CHANGED = "bitmap.changed";

    public static final String DEFAULT_FONT_NAME = "Tizen";

    /**
     * Enum value for text capitalization
     */
    public enum CaseType {
        CASE_NONE, CASE_UPPER, CASE_LOWER
    }

    ;

    /**
     * Style bit tested by getFontStyleRange to turn strikeout on.
     */
    public static final int STRIKEOUT = 0x8;

    public static final int FONT_SIZE_MIN = 2;
    public static final int FONT_SIZE_MAX = 1000;

    String text = "Text";
    String fontName;
    boolean customFont;
    /**
     * Starts empty; the plain constructor adds defaultLocale, giving a one-entry list.
     */
    List<Locale> locales = new ArrayList<>();
    Locale defaultLocale = Locale.US;
    Color color;

    int style = 0;
    int alignment = SWT.CENTER;
    int fontSize = 40;

    String prefix;
    String postfix;
    String displayType;
    String unit;
    int precision;
    String postfixRun;
    String unitRun;
    BitmapFont bitmapFont;
    boolean hasBitmapFont = false;
    int textWidth = 1;
    CaseType caseType = CaseType.CASE_NONE;

    /**
     * A new text box is 110 by 70 at the origin, white, in the default font at size 40 with centre
     * alignment.
     */
    public ModelText(ModelComponent parent) {
        super(parent);

        setRect(0, 0, 110, 70);
        color = RM.getColor(255, 255, 255);
        fontName = DEFAULT_FONT_NAME;
        locales.add(defaultLocale);
    }

    public ModelText(ModelComponent parent, ModelText old) {
        super(parent, old);

        // Source and colour are shared with the original, while the bitmap font and locale list
        // are copied into new objects.
        this.source = old.source;
        this.text = old.text;
        this.fontName = old.fontName;
        this.style = old.style;
        this.alignment = old.alignment;
        this.fontSize = old.fontSize;
        this.prefix = old.prefix;
        this.postfix = old.postfix;
        // The run values are taken from old.postfix and old.unit, so a separate setUnitRun value
        // on the original does not carry over.
        this.postfixRun = old.postfix;
        this.displayType = old.displayType;
        this.color = old.color;
        this.unit = old.unit;
        this.unitRun = old.unit;
        this.precision = old.precision;
        this.hasBitmapFont = old.hasBitmapFont;
        if (old.bitmapFont != null)
            this.bitmapFont = new BitmapFont(old.bitmapFont);
        this.customFont = old.customFont;
        this.textWidth = old.textWidth;
        this.caseType = old.caseType;
        this.defaultLocale = old.defaultLocale;
        for (Locale locale : old.locales)
            this.locales.add(locale);
    }

    public boolean hasBitmapFont() {
        return hasBitmapFont;
    }

    /**
     * Creates an empty bitmap font on first use so getBitmapFont is not null once enabled, and
     * turning the flag off keeps the existing font object.
     */
    public void setBitmapFont(boolean hasBitmapFont) {
        this.hasBitmapFont = hasBitmapFont;
        if (this.bitmapFont == null)
            this.bitmapFont = new BitmapFont();
        setDirty();
    }

    /**
     * Replaces any current bitmap font with one read from the file and turns bitmap mode on.
     */
    public void loadBitmapFont(String filePath) {
        hasBitmapFont = true;
        bitmapFont = new BitmapFont(filePath);
        setDirty();
    }

    public BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    @Override
    public void setSource(Source source) {
        // A copy of the source is stored, but the checks below compare the passed object by
        // reference with the Source constants.
        super.setSource(new Source(source));

        if (source == Source.WEATHER_TYPE ||
                source == Source.CURRENT_TEMPERATURE ||
                source == Source.WEATHER_HUMIDITY ||
                source == Source.WEATHER_CITY_NAME ||
                source == Source.WEATHER_LAST_UPDATE_TIME) {
            // Weather sources get a city named Current City, with latitude and longitude read from
            // the preference store.
            setCity("Current City", Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.latitude"),
                    Config.INSTANCE.getPreferenceStore().getDouble("apis.current.city.longitude"));
        }

        // defaultPrecision is a string parsed with Integer.valueOf, so non-numeric text throws
        // NumberFormatException; with no default the precision becomes 0.
        if (source.defaultPrecision != null) {
            setPrecision(Integer.valueOf(source.defaultPrecision));
        } else {
            setPrecision(0);
        }
        // A source with a unit sets the model's unit from its defaultUnit; otherwise the unit and
        // unitRun are cleared.
        if (source.unit != null) {
            setUnit(source.defaultUnit);
        } else {
            setUnit(null);
        }

        // NONE clears prefix and postfix; any other source is split using its first display
        // pattern.
        if (source.equals(Source.NONE)) {
            setFormat(null, null);
        } else {
            setFormat(source.display[0]);
        }
        setDirty();
    }

    /**
     * @return String of text contained in model
     */
    public String getText() {
        return text;
    }

    /**
     * @param str String to model
     */
    public void setText(String str) {
        this.text = str;
        firePropertyChange(TEXT_CHANGED, null, null);
        setDirty();
    }


    /**
     * @return String of fontname of model
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * @param fontName String to set to model
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
        setDirty();
    }

    public boolean isCustomFont() {
        return customFont;
    }

    /**
     * Set font to text model.
     * Any font name other than the default one is set as a custom font.
     *
     * @param fontName
     * @param fontSize
     */
    public void setFont(String fontName, int fontSize) {
        // A null name, an empty name, or Sync to Device all fall back to the default font, which
        // clears customFont; any other name goes through setCustomFont.
        if (fontName == null)
            fontName = DEFAULT_FONT_NAME;
        if (fontName.isEmpty())
            fontName = DEFAULT_FONT_NAME;
        if (fontName.equals("Sync to Device"))
            fontName = DEFAULT_FONT_NAME;

        if (fontName.equals(DEFAULT_FONT_NAME)) {
            this.fontName = fontName;
            this.fontSize = fontSize;
            this.customFont = false;
        } else {
            setCustomFont(fontName, fontSize);
        }
        setDirty();
    }

    /**
     * @return List of Locales for text model
     */
    public List<Locale> getLocale() {
        // Returns the live list, so callers changing it change the model without setDirty.
        return locales;
    }

    /**
     * @return Default Locale for text model
     */
    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * @param locales List of Locales to be set to model
     */
    public void setLocale(List<Locale> locales) {
        this.locales = locales;
        setDirty();
    }

    /**
     * @param locale Default locale for text model
     */
    public void setDefaultLocale(Locale locale) {
        this.defaultLocale = locale;
        setDirty();
    }

    /**
     * @return int value for font-style of model
     */
    public int getFontStyle() {
        return style;
    }

    /**
     * Check if text model contains specified style
     *
     * @param checkStyle
     * @return true if text model contain specified style
     */
    public boolean containsStyleOf(int checkStyle) {
        if ((this.style & checkStyle) == checkStyle)
            return true;

        return false;
    }

    /**
     * @param style
     */
    public void setFontStyle(int style) {
        this.style = style;
        firePropertyChange(STYLE_CHANGED, null, null);
        setDirty();
    }

    /**
     * Add style
     *
     * @param style
     */
    public void addFontStyle(int style) {
        // ORs bits in without firing STYLE_CHANGED, unlike setFontStyle.
        this.style |= style;
        setDirty();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        firePropertyChange(ALIGN_CHANGED, null, null);
        setDirty();
    }

    /**
     * @return int value of font size of model
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Set font size of model
     *
     * @param size
     */
    public void setFontSize(int size) {
        // While a project is open, measures the current text in the new font and grows the box
        // height to fit; the height never shrinks, and measured heights of 9999 or more are
        // ignored. For example, a box 70 high with text measuring 96 becomes 96 high, and setRect
        // then fires RECT_CHANGED.
        this.fontSize = size;
        if (Project.getCurrent() != null) {
            CFontData fontData = BuildConfig.INSTANCE.getFontData(fontName);
            Font font = RM.getModelFont(fontName, size, style, fontData.getData());
            Dimension dim = TextUtilities.INSTANCE.getTextExtents(text, font);

            if (this.getRect().height < dim.height && dim.height < 9999) {
                this.setRect(new Rectangle(this.getRect().x, this.getRect().y, this.getRect().width, dim.height));
            }
        }
        setDirty();
    }

    /**
     * Set custom font for text model. Copy custom font data to project.
     *
     * @param fontName
     * @param fontSize
     */
    public void setCustomFont(String fontName, int fontSize) {
        // Fields are set first, so they hold even without a project or when the copy fails. With a
        // project, the custom font folder is created and fontName.ttf is copied there only if it
        // is not already present, and an IOException is only printed.
        this.fontName = fontName;
        this.customFont = true;
        this.fontSize = fontSize;

        if (Project.getCurrent() != null) {
            String targetFile = Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + File.separator + fontName + ".ttf";
            File f = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT);
            f.mkdirs();

            f = new File(targetFile);
            if (!f.exists()) {
                CFontData fontData = BuildConfig.INSTANCE.getFontData(fontName);
                try {
                    ImageUtil.dirCopyWithoutChecking(new File(fontData.getPath()), new File(targetFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setDirty();
    }

    /**
     * The range covers characters 0 to length, with bit 4 mapping to underline and STRIKEOUT to
     * strikeout; style 0xC turns on both.
     */
    public StyleRange getFontStyleRange(int length) {
        StyleRange range = new StyleRange();
        range.start = 0;
        range.length = length;

        // 4 is the underline style bit
        if (Util.containsStyle(style, 4)) {
            range.underline = true;
        } else {
            range.underline = false;
        }

        if (Util.containsStyle(style, STRIKEOUT)) {
            range.strikeout = true;
        } else {
            range.strikeout = false;
        }

        return range;
    }

    /**
     * Set modelText's format
     *
     * @param display String
     */
    public void setFormat(String display) {
        // Splits the pattern around the first %d, which is checked before %f, into the text before
        // and after it. For example, Day %d gives prefix Day plus its space and no postfix, %d°
        // gives postfix °, and a bare %d or a pattern with no placeholder gives both null.
        String pre = null;
        String post = null;
        if (display.contains("%d")) {
            if (display.indexOf("%d") != 0) {
                pre = display.substring(0, display.indexOf("%d"));
            }
            if (!display.endsWith("%d")) {
                post = display.substring(display.indexOf("%d") + 2);
            }
            setFormat(pre, post);
        } else if (display.contains("%f")) {
            if (display.indexOf("%f") != 0) {
                pre = display.substring(0, display.indexOf("%f"));
            }
            if (!display.endsWith("%f")) {
                post = display.substring(display.indexOf("%f") + 2);
            }
            setFormat(pre, post);
        } else {
            setFormat(null, null);
        }
        setDirty();
    }

    /**
     * Set format with prefix or postfix to set values to appear in front or
     * back of text is passed as source but not in value
     *
     * @param pre
     * @param post
     */
    public void setFormat(String pre, String post) {
        // postfixRun is reset to the new postfix, dropping any runtime value.
        this.prefix = pre;
        this.postfix = post;

        this.postfixRun = post;
        setDirty();
    }

    /**
     * Copy style from Component
     *
     * @param from
     */
    @Override
    public void styleCopy(ModelComponent from) {
        // Colour and style are copied directly, then setFont applies the font rules and
        // setFontStyle fires STYLE_CHANGED. The bitmap font is copied only when the source has
        // one; otherwise the current object stays while the flag is copied.
        super.styleCopy(from);
        if (from instanceof ModelText) {
            this.color = ((ModelText) from).color;
            this.style = ((ModelText) from).style;

            setFont(((ModelText) from).fontName, ((ModelText) from).fontSize);
            setFontStyle(this.style);
            this.hasBitmapFont = ((ModelText) from).hasBitmapFont;
            if (((ModelText) from).bitmapFont != null)
                bitmapFont = new BitmapFont(((ModelText) from).bitmapFont);
        }
    }

    /**
     * @return String of prefix of text
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @return String of postfix of text
     */
    public String getPostfix() {
        return postfix;
    }

    /**
     * @return String of postfix set for Runtime
     */
    public String getPostfixRun() {
        return postfixRun;
    }

    /**
     * Print extra details including text and format
     */
    @Override
    public void printDetailInfo() {
        // Writes to standard output, and the format line appears only when both prefix and postfix
        // are set.
        System.out.println("    str : " + this.text);
        System.out.println("    source : " + this.source);
        if (this.prefix != null && this.postfix != null) {
            System.out.println("    format: " + this.prefix + ", " + this.source + ", " + this.postfix);
        }
        super.printDetailInfo();
    }

    @Override
    public void setRect(Rectangle r) {
        super.setRect(r);
        firePropertyChange(RECT_CHANGED, null, null);
    }

    /**
     * @return Color of text
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param color
     */
    public void setColor(Color color) {
        this.color = color;
        setDirty();
    }

    public void setColor(int r, int g, int b) {
        // Turns the channels into a Color through RM and stores it with setDirty.
        setColor(RM.getColor(r, g, b));
    }

    @Override
    public ModelText createClone(ModelComponent parent) {
        return new ModelText(parent, this);
    }

    /**
     * Specifies how text will be displayed
     *
     * @param displayType display type of text
     */
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
        setDirty();
    }

    /**
     * @return String of display type of text
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * @param unit unit of text
     */
    public void setUnit(String unit) {
        // Resets unitRun too; setUnitRun below changes only the runtime copy and does not call
        // setDirty.
        this.unit = unit;
        this.unitRun = unit;
        setDirty();
    }

    /**
     * @return String of text unit
     */
    public String getUnit() {
        return unit;
    }

    public void setUnitRun(String unitRun) {
        this.unitRun = unitRun;
    }

    public String getUnitRun() {
        return unitRun;
    }

    /**
     * @param precision
     */
    public void setPrecision(int precision) {
        this.precision = precision;
        setDirty();
    }

    /**
     * @return int value of precision of text
     */
    public int getPrecision() {
        return precision;
    }

    public int getTextWidth() {
        return textWidth;
    }

    /**
     * Set width of textbox to make text wrap
     *
     * @param textWidth
     */
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
        setDirty();
    }

    public CaseType getCase() {
        return caseType;
    }

    public void setCase(CaseType caseType) {
        this.caseType = caseType;
        setDirty();
    }

    public void showBitmapChange() {
        // Needs a bitmap font object, as made by setBitmapFont or loadBitmapFont, and fires
        // BITMAP_CHANGED only when that font reports a change.
        if (bitmapFont.isChanged()) {
            firePropertyChange(BITMAP_CHANGED, null, null);
            setDirty();
        }
    }

    @Override
    public void applyAmbient() {
        RGB rgb = getColor().getRGB();
        // Each channel shifted right by 7 is 0 or 1, so times 0xff it becomes 0 or 255: colour
        // (200, 100, 128) turns into (255, 0, 255).
        RGB ambientRgb = new RGB((rgb.red >> 7) * 0xff, (rgb.green >> 7) * 0xff, (rgb.blue >> 7) * 0xff);
        setColor(ambientRgb.red, ambientRgb.green, ambientRgb.blue);
    }
}
