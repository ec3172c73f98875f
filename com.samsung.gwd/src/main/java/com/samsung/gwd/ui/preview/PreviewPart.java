/*
 * Builds a watch-face run panel: a header with a drawer popup, a scrollable column of four painted
 * buttons (play/pause, capture, ambient, device), an on-pixel-ratio (OPR) readout with an Analyze
 * button, the face preview optionally framed by a watch body and strap, and a target-device
 * selector, with an injector panel docked on the right. EventManager property changes drive the
 * lifecycle: opening a project shows the panels and starts a run, closing stops it, and a mode
 * change starts or cancels a two-second OPR poll. OPR comes from capturing the face, resizing it
 * to the device screen and summing masked pixel brightness. aodAnalyze queues one simulated step
 * per interval across a day, building a burn-in map and min/max OPR, then restores the data set.
 * The static previewMode is shared with the nested WatchInfoComposite, and refreshChildren lays
 * everything out from a width clamped to 550..650.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.CommonHeader;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.SelectionChangedListener;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.popup.PreviewCapturePopup;
import com.samsung.gwd.ui.popup.SimpleProgressPopup;
import com.samsung.gwd.utils.CImage;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Listens to EventManager property changes, to its own disposal through widgetDisposed, and to tab
 * changes reported by the injector panel.
 */
public class PreviewPart extends AbstractPart implements PropertyChangeListener, DisposeListener,
        PreviewPartInjector.RunControllerTabChangeListener
{
    // 1. UI Objects.
    private static final NinePatch nineShadowUp = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));
    /**
     * Rounded nine-patch halves used as button backgrounds: the left one for play/pause and
     * capture, the right one for play/pause and the device button, with the given rectangle as the
     * stretchable inset.
     */
    private static final NinePatch ninePatchLeftRound = new NinePatch(RM.getPluginImage("bg_build_menu_left_pre.png").getImageData(), new Rectangle(3, 3, 2, 2));
    private static final NinePatch ninePatchRightRound = new NinePatch(RM.getPluginImage("bg_build_menu_right_pre.png").getImageData(), new Rectangle(3, 3, 2, 2));
    private static final NinePatch ninePatchMenuCenter = new NinePatch(RM.getPluginImage("bg_build_menu_center_pre.png").getImageData(), new Rectangle(2, 2, 2, 2));
    /**
     * Package-visible so the nested AODAnalyzeComposite can paint the Analyze button border with
     * it.
     */
    static final NinePatch ninePx = new NinePatch(RM.getPluginImage("btn_non_select.9.png").getImageData(), new Rectangle(2, 3, 19, 18));
    /**
     * Thumb image for the vertical scroll bar of scrollComp.
     */
    private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage("icn_properties_scroll.9.png").getImageData(), new Rectangle(2, 2, 4, 4));

    // Texts
    public static final String POPUP_TEXT_PART5 = PropertyManager.getString("note");
    /**
     * The three notice parts are concatenated in order for the capture-complete popup, and their
     * lengths locate the bold and underlined style ranges.
     */
    public static final String POPUP_TEXT_PART6 = PropertyManager.getString("store_asset_message");
    public static final String POPUP_TEXT_PART7 = PropertyManager.getString("store_asset_creator_link");

    /**
     * Values for the static previewMode. Because the field is static, the mode is shared by every
     * instance and by the nested WatchInfoComposite.
     */
    public static final int PREVIEW_MODE_OFF_WATCH = 0;
    public static final int PREVIEW_MODE_ON_WATCH = 1;

    /**
     * OPR percentage threshold. Above it the warning popup may fire. setOprValue colours the
     * readout green below 7 (integer 15/2), yellow below 15, and red from 15 up.
     */
    public static final int OPR_LIMIT = 15;
    /**
     * Recreated on every switch into ambient mode and cancelled when ambient ends or the project
     * closes, so at most one poll task is scheduled through this field.
     */
    private Timer timer; // for OPR Timer
    /**
     * The task currently scheduled on timer. It is cancelled alongside the timer when ambient mode
     * ends.
     */
    private UpdateOPR updateOPR;

    CommonHeader header;

    Composite parentComp;

    ScrollableComposite scrollComp;

    Composite previewButtonComp;

    AODAnalyzeComposite aodAnalyzeComp;

    Composite watchAreaComp;

    WatchInfoComposite watchInfoComp;

    /**
     * Static, and left unchanged when WatchFacePreview's constructor throws, so it is null if the
     * first creation fails. refreshChildren checks for null before laying it out.
     */
    public static WatchFacePreview watchFace;

    WatchBodyStrapPreview watchBody;

    Label drawerOpenLabel;
    Label drawerLabel;

    /**
     * Drawer opened from drawerLabel. It forwards data-reset requests to componentInjector and
     * shows the title of the injector's current tab.
     */
    DrawerPopup resetDrawerPopup;

    // Component Injector
    PreviewPartInjector componentInjector;

    /**
     * Each pressed flag is set on mouseDown and cleared on mouseUp. The matching paint listener
     * reads it to choose the _sel or _nor icon.
     */
    CLabel lblPlayPauseBg;
    boolean bPressedPlayPauseBg;

    CLabel lblCaptureBg;
    boolean bPressedCaptureBg;

    CLabel lblAmbientBg;
    boolean bPressedAmbientBg;

    CLabel lblWatchBg;
    boolean bPressedWatchBg;

    // 2. Watch Face Variables.
    private static int previewMode = PREVIEW_MODE_OFF_WATCH;

    /**
     * Singleton holding the selected target watch, its body and strap image names, and its screen
     * width.
     */
    public static PreviewWatchInfo previewWatchInfo = PreviewWatchInfo.getInstance();

    /**
     * Results of aodAnalyze. minOpr starts at 100 and maxOpr at 0, so the first sample replaces
     * both. maxOprTime holds the simulated clock time of the peak.
     */
    double minOpr;
    double maxOpr;
    double opr;
    Calendar maxOprTime;

    /**
     * Per-pixel accumulation indexed [row][column] at device screen size. Each analysis sample
     * adds 0..1 per counted pixel, and the array is reallocated for every analysis.
     */
    double[][] burnInMap;

    /**
     * Number of steps aodAnalyze queued. The step handlers also use it as the denominator for the
     * simulated battery, pedometer and floor values.
     */
    int burnInCheckCount;

    /**
     * One-shot latch for the high-OPR popup. It is cleared when the popup shows and by every
     * analysis step. It is re-armed when OPR drops below the limit, when ambient mode is switched
     * on, or when a project opens.
     */
    boolean oprWarning = true;

    /**
     * Reported by isRunning. widgetDisposed uses it to decide whether stopRun is needed.
     */
    boolean running = false;

    // 3. AOD OPR(On Pixel Ratio) Variables.
    Image maskImage = RM.getPluginImage("bg_build_unshow_mask.png");

    /**
     * Cached data-set singleton read by the button painters and the OPR task. propertyChange and
     * aodAnalyze fetch the same singleton into locals.
     */
    PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

    /**
     * Subscribes to five event names, and widgetDisposed removes the same five. The body widgets
     * are built inside a hidden scroll area that stays hidden until a project opens.
     */
    public PreviewPart(Composite parent, int style) {
        super(parent, style);
        EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
        EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
        EventManager.INSTANCE.addPropertyChangeListener("mode.changed", this);
        EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
        EventManager.INSTANCE.addPropertyChangeListener("project.AOD.changed", this);

        // UI Objects Initialization.
        {
            setBackground(C.clr.COMMON_PART_BG);
            // 1. Header Composite
            {
                header = new CommonHeader(this, SWT.CENTER);
                header.setText("Run");

                // Created as a child of the part rather than of the header so it can drop below
                // the 30-px header. moveAbove keeps it over the header in z-order.
                resetDrawerPopup = new DrawerPopup(this, SWT.NONE);
                resetDrawerPopup.moveAbove(header);

                // TestBot registers controls under string keys so automated tests can find them.
                TestBot.INSTANCE.addControl("control.property.set.as.action.button", resetDrawerPopup);

                drawerOpenLabel = new Label(header, SWT.NONE);
                drawerOpenLabel.setImage(RM.getPluginImage("icn_option_open.png"));
                drawerLabel = new Label(header, SWT.NONE);
                drawerLabel.setImage(RM.getPluginImage("icn_drawer.png"));
                drawerLabel.addMouseListener(new MouseAdapter()
                {
                    public void mouseUp(MouseEvent e)
                    {
                        // Right-aligns the drawer to the part's current width and places it just
                        // under the 30-px header.
                        resetDrawerPopup.setLocation(width - resetDrawerPopup.getBounds().width, 30);
                        resetDrawerPopup.setVisible(true);
                    }
                });

                TestBot.INSTANCE.addControl("control.property.drawer.button", drawerLabel);
            }

            // 2. ScrollableComposite
            scrollComp = new ScrollableComposite(this, SWT.V_SCROLL);
            // The 663 content height matches minParentCompHeight in refreshChildren. The area
            // stays invisible until "project.opened".
            scrollComp.setScrollImage(SCROLL_IMAGE, null);
            scrollComp.setContentHeight(663);
            scrollComp.setVisible(false);

            // All four body composites are children of the scroll content and are created in this
            // order. createWatchComp relies on lblAmbientBg already existing.
            parentComp = scrollComp.getContent();
            // Body Components.
            {
                // 2-1. PreviewButtons Composite
                createPreviewButtonsComp(parentComp);

                // 2-2. AODAnalyze Composite
                createAODAnalyzeComp(parentComp);

                // 2-3. Watch(Preview) Composite
                createWatchComp(parentComp);

                // 2-4. WatchInfo(Bottom) Composite
                createWatchInfoComp(parentComp);
            }

            // Sibling of the scroll area, later given the right-hand 250 px by refreshChildren. It
            // is hidden until a project opens.
            componentInjector = new PreviewPartInjector(this, SWT.NONE);
            componentInjector.setTabChangeListener(this);
            componentInjector.setVisible(false);

            resetDrawerPopup.setRunControllerDataResetListener(componentInjector);
        }
    }

    /**
     * Builds four custom-painted CLabel buttons at fixed positions. Each paints its background
     * nine-patch and then an icon chosen from the pressed flag and the preview state.
     */
    private Composite createPreviewButtonsComp(Composite parent) {
        previewButtonComp = new Composite(parent, SWT.NONE);
        previewButtonComp.setVisible(true);

        {
            lblPlayPauseBg = new CLabel(previewButtonComp, SWT.NONE);
            lblPlayPauseBg.addPaintListener(new PaintListener() {

                @Override
                public void paintControl(PaintEvent e) {
                    e.gc.setAntialias(SWT.ON);
                    e.gc.setInterpolation(SWT.HIGH);

                    {
                        // Two 20-px halves, one rounded on each side, form the 40-px play/pause
                        // button.
                        ninePatchLeftRound.fill(e.gc, new Rectangle(0, 0, 20, 36));
                        ninePatchRightRound.fill(e.gc, new Rectangle(20, 0, 20, 36));

                        // Shows the pause icon while the data set is running and the play icon
                        // while it is paused, so the icon names the action a click will take.
                        if (previewDataSet.isRunning()) {
                            if (bPressedPlayPauseBg) {
                                e.gc.drawImage(RM.getPluginImage("icn_pause_sel.png"), 1, 0);
                            }
                            else {
                                e.gc.drawImage(RM.getPluginImage("icn_pause_nor.png"), 1, 0);
                            }
                        }
                        else {
                            if (bPressedPlayPauseBg) {
                                e.gc.drawImage(RM.getPluginImage("icn_play_sel.png"), 1, 0);
                            }
                            else
                                e.gc.drawImage(RM.getPluginImage("icn_play_nor.png"), 1, 0);
                        }
                    }
                }
            });
            lblPlayPauseBg.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e){
                    // Clicks do nothing while no project is open. The same guard is on every
                    // button.
                    if (Project.getCurrent() == null) return;
                    bPressedPlayPauseBg = true;
                    lblPlayPauseBg.redraw();

                    if (e.x > 0 && e.x < 110 && e.x > 0 && e.y < 36) {
                        return;
                    }
                }

                public void mouseUp(MouseEvent e) {
                    if (Project.getCurrent() == null) return;
                    // Only a release inside the hit area toggles pause and resume. A release
                    // elsewhere just clears the pressed look.
                    if (e.x > 0 && e.x < 110 && e.y > 0 && e.y < 36) {
                        // Resume or Pause
                        if (previewDataSet.isRunning())
                            previewDataSet.pause();
                        else
                            previewDataSet.resume();

                        bPressedPlayPauseBg = false;
                        lblPlayPauseBg.redraw();
                    }
                    else {
                        bPressedPlayPauseBg = false;
                        lblPlayPauseBg.redraw();
                    }
                }
            });

            lblCaptureBg = new CLabel(previewButtonComp, SWT.NONE);
            lblCaptureBg.addPaintListener(new PaintListener() {
                @Override
                public void paintControl(PaintEvent e) {
                    e.gc.setAntialias(SWT.ON);
                    e.gc.setInterpolation(SWT.HIGH);

                    {
                        ninePatchLeftRound.fill(e.gc, new Rectangle(0, 0, 50, 36));

                        if (bPressedCaptureBg) {
                            e.gc.drawImage(RM.getPluginImage("icn_capture_sel.png"), 6, 0);
                        }
                        else
                            e.gc.drawImage(RM.getPluginImage("icn_capture_nor.png"), 6, 0);
                    }
                }
            });
            lblCaptureBg.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e){
                    if (Project.getCurrent() == null) return;
                    if (e.x > 0 && e.x < 110 && e.x > 0 && e.y < 36) {
                        bPressedCaptureBg = true;
                        lblCaptureBg.redraw();
                    }
                }

                public void mouseUp(MouseEvent e) {
                    if (Project.getCurrent() == null) return;
                    if (e.x > 0 && e.x < 110 && e.x > 0 && e.y < 36) {
                        // Capture
                        bPressedCaptureBg = false;
                        lblCaptureBg.redraw();

                        // Passes the static preview mode so the capture popup knows whether the
                        // face is shown on the watch body. It is opened before the notice popup
                        // below is built.
                        PreviewCapturePopup capturePopup = new PreviewCapturePopup(getShell());

                        capturePopup.setPreviewMode(previewMode);

                        capturePopup.open();

                        // Notice popup after the capture
                        String message = POPUP_TEXT_PART5 + POPUP_TEXT_PART6 + POPUP_TEXT_PART7;

                        // Range 0 makes PART5 bold red from offset 0. Range 1 underlines PART7,
                        // starting at len(PART5)+len(PART6); for example, with lengths 6 and 40 it
                        // starts at 46.
                        StyleRange[] styleRanges = new StyleRange[2];

                        styleRanges[0] = new StyleRange();
                        styleRanges[0].start = 0;
                        styleRanges[0].length = POPUP_TEXT_PART5.length();
                        styleRanges[0].fontStyle = SWT.BOLD;
                        styleRanges[0].foreground = RM.getColor(255, 0, 0);

                        styleRanges[1] = new StyleRange();
                        styleRanges[1].start = POPUP_TEXT_PART5.length() + POPUP_TEXT_PART6.length();
                        styleRanges[1].length = POPUP_TEXT_PART7.length();
                        styleRanges[1].underline = true;
                        styleRanges[1].foreground = RM.getColor(0, 150, 200);

                        // The composed message goes with its style ranges, and the final argument
                        // repeats PART7, the same text that range 1 underlines.
                        MessagePopup.open(getShell(),
                                4128, "capture_complete_popup", 32, C.str.NOTICE,
                                message, styleRanges, POPUP_TEXT_PART7);
                    }
                }
            });

            lblAmbientBg = new CLabel(previewButtonComp, SWT.NONE);
            lblAmbientBg.addPaintListener(new PaintListener() {

                @Override
                public void paintControl(PaintEvent e) {
                    e.gc.setAntialias(SWT.ON);
                    e.gc.setInterpolation(SWT.HIGH);

                    {
                        // The dim icon shows whenever the open project has no high-colour ambient
                        // root. With no project open, the mode-based icon choice below applies
                        // instead.
                        ninePatchMenuCenter.fill(e.gc, new Rectangle(0, 0, 50, 36));

                        // AOD is disabled
                        if (Project.getCurrent() != null && !Project.getCurrent().hasAODHigh()) {
                            e.gc.drawImage(RM.getPluginImage("icn_ambient_dim.png"), 6, 0);
                        }
                        else if (previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR) {
                            // Ambient mode is on
                            if (bPressedAmbientBg) {
                                e.gc.drawImage(RM.getPluginImage("icn_ambient_sel.png"), 6, 0);
                            }
                            else {
                                e.gc.drawImage(RM.getPluginImage("icn_ambient_sel.png"), 6, 0);
                            }
                        }

                        else {
                            if (bPressedAmbientBg) {
                                e.gc.drawImage(RM.getPluginImage("icn_ambient_sel.png"), 6, 0);
                            }
                            else
                                e.gc.drawImage(RM.getPluginImage("icn_ambient_nor.png"), 6, 0);
                        }
                    }
                }
            });
            lblAmbientBg.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e){
                    // The ambient button cannot be pressed without a project that has a
                    // high-colour ambient root, which matches the dim icon painted above.
                    if (Project.getCurrent() == null || !Project.getCurrent().hasAODHigh()) return;
                    bPressedAmbientBg = true;
                    lblAmbientBg.redraw();
                }

                public void mouseUp(MouseEvent e) {

                    if (Project.getCurrent() == null || !Project.getCurrent().hasAODHigh()) return;

                    bPressedAmbientBg = false;
                    lblAmbientBg.redraw();

                    // Toggles only between off and high colour; any other mode switches back to
                    // off. Turning ambient on re-arms the OPR warning.
                    if (previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_OFF) {
                        oprWarning = true;
                        previewDataSet.setAmbientMode(Project.AMBIENT_MODE_HIGH_COLOR);
                    }
                    else {
                        previewDataSet.setAmbientMode(Project.AMBIENT_MODE_OFF);
                    }
                }
            });

            lblWatchBg = new CLabel(previewButtonComp, SWT.NONE);
            lblWatchBg.addPaintListener(new PaintListener() {

                @Override
                public void paintControl(PaintEvent e) {
                    e.gc.setAntialias(SWT.ON);
                    e.gc.setInterpolation(SWT.HIGH);

                    {
                        ninePatchRightRound.fill(e.gc, new Rectangle(0, 0, 50, 36));

                        // In on-watch mode the selected icon stays lit regardless of the pressed
                        // flag.
                        if (previewMode == PREVIEW_MODE_ON_WATCH)
                            e.gc.drawImage(RM.getPluginImage("icn_device_sel.png"), 6, 0);
                        else {
                            if (bPressedWatchBg) {
                                e.gc.drawImage(RM.getPluginImage("icn_device_sel.png"), 6, 0);
                            }
                            else
                                e.gc.drawImage(RM.getPluginImage("icn_device_nor.png"), 6, 0);
                        }
                    }
                }
            });
            lblWatchBg.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseDown(MouseEvent e){
                    if (Project.getCurrent() == null) return;
                    bPressedWatchBg = true;
                    lblWatchBg.redraw();
                }

                public void mouseUp(MouseEvent e) {
                    if (Project.getCurrent() == null) return;
                    bPressedWatchBg = false;
                    lblWatchBg.redraw();

                    // The mode toggles on release, after the pressed look is cleared.
                    onWatchButtonClicked();
                }
            });
        }

        // The gap is 4, so the buttons start at x 0, 46, 97 and 148. The last, 50-px button ends
        // at 198, inside the 199-px strip; all sit at y 13 in a 58-px-high strip.
        int btnGap = 6 - 2;
        int totalButtonsWidth = 199;
        int xPos = 0;

        previewButtonComp.setSize(totalButtonsWidth, 58);

        xPos = 0;
        lblPlayPauseBg.setBounds(xPos, 13, 40, 36);
        xPos += 50 - btnGap;
        lblCaptureBg.setBounds(xPos, 13, 50, 36);
        xPos += 51;
        lblAmbientBg.setBounds(xPos, 13, 50, 36);
        xPos += 51;
        lblWatchBg.setBounds(xPos, 13, 50, 36);

        return previewButtonComp;

    }

    /**
     * Wires the Analyze button to aodAnalyze. The composite hides itself unless setAODEnable(true)
     * was called before its next setBounds.
     */
    private Composite createAODAnalyzeComp(Composite parent) {
        aodAnalyzeComp = new AODAnalyzeComposite(parent, SWT.NONE);
        aodAnalyzeComp.setListener(new AODAnalyzeComposite.Listener() {

            @Override
            public void onAnalyzeButtonClicked() {
                aodAnalyze();
            }
        });

        return aodAnalyzeComp;
    }

    /**
     * Registering lblAmbientBg here requires createPreviewButtonsComp to have run first, otherwise
     * a null control would be registered.
     */
    private Composite createWatchComp(Composite parent) {
        watchAreaComp = new Composite(parent, SWT.NONE);
        TestBot.INSTANCE.addControl("control.preview.ambient", lblAmbientBg);

        {
            // A failure is only printed, leaving watchFace as it was. Later code that uses it
            // without a null check depends on creation succeeding.
            try {
                watchFace = new WatchFacePreview(watchAreaComp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Overlay for the watch body and strap. refreshChildren moves it above the face and
            // shows it only in on-watch mode.
            watchBody = new WatchBodyStrapPreview(watchAreaComp, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        }

        return watchAreaComp;
    }

    /**
     * A target-device choice updates the shared watch info first, so the body and strap image
     * names and the screen width used by refreshChildren belong to the new watch.
     */
    private Composite createWatchInfoComp(Composite parent) {
        watchInfoComp = new WatchInfoComposite(parent, SWT.NONE);

        watchInfoComp.setListener(new WatchInfoComposite.Listener() {
            @Override
            public void onTargetDeviceChanged(int index) {
                previewWatchInfo.setCurrentWatchIndex(index);

                watchBody.setWatchStrap(previewWatchInfo.getCurrentWatchImageName(), previewWatchInfo.getCurrentStrapImageName());

                refreshChildren();
            }
        });

        return watchInfoComp;
    }

    /**
     * Entering on-watch mode loads the body and strap images before relayout so the overlay has
     * them. Leaving refreshes the whole UI and then this part, because WatchInfoComposite and
     * other panels read the static mode.
     */
    private void onWatchButtonClicked() {
        UI ui = UI.getInstance();
        {
            if (previewMode == PREVIEW_MODE_OFF_WATCH) {
                previewMode = PREVIEW_MODE_ON_WATCH;

                watchBody.setWatchStrap(previewWatchInfo.getCurrentWatchImageName(), previewWatchInfo.getCurrentStrapImageName());

                refreshChildren();
            }
            else {
                previewMode = PREVIEW_MODE_OFF_WATCH;
                ui.refreshChildren();

                refreshChildren();
            }
        }
    }

    /**
     * The run is stopped before the listeners are removed so that action configs still get
     * exitRunAction calls.
     */
    public void widgetDisposed(DisposeEvent e) {
        if (isRunning()) stopRun();
        EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
        EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
        EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
        EventManager.INSTANCE.removePropertyChangeListener("mode.changed", this);
        EventManager.INSTANCE.removePropertyChangeListener("project.AOD.changed", this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        // On open: show the panels, lay out, re-arm the OPR warning, reset preview data, and then
        // start a run, which leaves the data set paused.
        if (evt.getPropertyName() == "project.opened") {
            scrollComp.setVisible(true);
            componentInjector.setVisible(true);
            refreshChildren();
            oprWarning = true;
            PreviewDataSet.getInstance().resetAllData();

            startRun();
        }
        else if (evt.getPropertyName() == "project.closed") {
            // On close: cancel OPR polling before stopping the run and hiding the panels.
            if (timer != null) timer.cancel();
            stopRun();
            scrollComp.setVisible(false);
            componentInjector.setVisible(false);
        }
        else if (evt.getPropertyName() == "mode.changed") {
            // The analyze panel's visibility follows ambient mode. The flag only takes effect when
            // refreshChildren calls its setBounds, which happens two lines below.
            aodAnalyzeComp.setAODEnable(previewDataSet.isAmbientMode());

            lblAmbientBg.redraw();

            refreshChildren();

            // Polling runs only in ambient mode while the main shell, or a shell nested under it,
            // is active. Any earlier timer is cancelled first, and the new one fires at once and
            // then every 2000 ms.
            if (previewDataSet.isAmbientMode() &&
                ((Application.getMainShell()).equals(Application.getDisplay().getActiveShell()) ||
                descendantOf(Application.getMainShell(), Application.getDisplay().getActiveShell()))) {
                if (timer != null) timer.cancel();
                timer = new Timer();
                updateOPR = new UpdateOPR();
                timer.scheduleAtFixedRate(updateOPR, 0, 2000);
            }
            else {
                if (timer != null) timer.cancel();
                if (updateOPR != null) updateOPR.cancel();
            }

            if (Project.getCurrent().getDeviceSpec() == null) return;

        }
        else if (evt.getPropertyName() == "project.AOD.changed") {
            // Only the ambient icon depends on the AOD setting, so only it is redrawn.
            lblAmbientBg.redraw();
        }
    }

    /**
     * Runs on the Timer thread and posts its work to the display thread with asyncExec, since
     * capturing the face and updating labels must happen there. The ambient and active-shell
     * condition is checked again because it may have changed since scheduling.
     */
    private class UpdateOPR extends TimerTask {
        @Override
        public void run() {
            Application.getDisplay().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    if (previewDataSet.isAmbientMode() &&
                            ((Application.getMainShell()).equals(Application.getDisplay().getActiveShell()) ||
                            descendantOf(Application.getMainShell(), Application.getDisplay().getActiveShell()))) {
                        double oprValue = getOnPixelRatio();

                        // Reads the nested composite's private field directly, which the enclosing
                        // class allows, so the label and log change only when the value differs.
                        if (aodAnalyzeComp.oprValue != oprValue) {
                            Application.LOGGER.debug("OPR Changed: " + String.valueOf(oprValue) + " %");
                            aodAnalyzeComp.setOprValue(oprValue);
                        }

                        // Hysteresis on the latch: 14.9 re-arms it, exactly 15.0 neither re-arms
                        // nor fires, and 15.1 fires once. Later readings above 15 stay silent
                        // until a reading below 15 re-arms the latch.
                        if (oprValue < OPR_LIMIT)
                            oprWarning = true;
                        if (oprValue > OPR_LIMIT && oprWarning) {
                            oprWarning = false;

                            // Warning popup
                            StyleRange[] styleRanges = new StyleRange[2];

                            // The time shown is the preview data set's simulated clock, not the
                            // wall clock.
                            String oprPoint = String.format("OPR at %02d:%02d:%02d is too high.\r\n\r\n",
                                    previewDataSet.getCalendar().get(Calendar.HOUR_OF_DAY),
                                    previewDataSet.getCalendar().get(Calendar.MINUTE),
                                    previewDataSet.getCalendar().get(Calendar.SECOND));

                            // The message is oprPoint+m1+" "+m2+" "+m3+m4. Range 0 starts at the
                            // space after m1 and its length len(m2)+2 covers both spaces around
                            // m2. Range 1 starts at len(oprPoint)+len(m1)+len(m2)+len(m3)+2, which
                            // is exactly where m4 begins.
                            styleRanges[0] = new StyleRange();
                            styleRanges[0].start = oprPoint.length() + PropertyManager.getString("opr_warning_message_1").length();
                            styleRanges[0].length = PropertyManager.getString("opr_warning_message_2").length() + 2;
                            styleRanges[0].fontStyle = SWT.BOLD;
                            styleRanges[0].foreground = RM.getColor(255, 0, 0);

                            styleRanges[1] = new StyleRange();
                            styleRanges[1].start = oprPoint.length() + PropertyManager.getString("opr_warning_message_1").length() +
                                    PropertyManager.getString("opr_warning_message_2").length() + PropertyManager.getString("opr_warning_message_3").length() + 2;
                            styleRanges[1].length = PropertyManager.getString("opr_warning_message_4").length();
                            styleRanges[1].underline = true;
                            styleRanges[1].foreground = RM.getColor(0, 150, 255);

                            // The final argument repeats message 4, the same text that range 1
                            // underlines.
                            MessagePopup.openWarning(Application.getMainShell(),
                                    oprPoint + PropertyManager.getString("opr_warning_message_1") + " " +
                                    PropertyManager.getString("opr_warning_message_2") + " " +
                                    PropertyManager.getString("opr_warning_message_3") +
                                    PropertyManager.getString("opr_warning_message_4"),
                                    styleRanges, PropertyManager.getString("opr_warning_message_4"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Lays out from the part's width clamped to 550..650. The injector takes the right 250 px, so
     * the preview column is 300..400 px wide. The header and drawer icons are placed even when no
     * project is open.
     */
    @Override
    public void refreshChildren() {
        int wid = width, hei = height;
        int x = 0, y = 0;

        if (wid < 550)
            wid = 550;
        else if (wid > 650)
            wid = 650;

        int parentWid = wid - 250, parentHei = hei;

        header.setBounds(x, y, wid, 30);
        drawerLabel.setBounds(wid - 24, 10, 12, 12);
        drawerOpenLabel.setBounds(wid - 32, 13, 7, 7);

        // With no project open, only the header is laid out.
        if (!scrollComp.getVisible()) return;

        int wid_PreviewWatch = 452;

        int minParentCompHeight = 663;
        parentHei = hei - 30;
        if (parentHei < minParentCompHeight)
            parentHei = minParentCompHeight;

        // The viewport is the part height minus the header, while the content is at least 663
        // high, so scrolling appears when the part is shorter than 693.
        scrollComp.setBounds(x, y + 30, parentWid, hei - 30);

        scrollComp.setContentSize(parentWid, parentHei);

        x = 0;
        y = 0;

        // Centres the 199-px button strip horizontally in the column.
        previewButtonComp.setBounds((parentWid - previewButtonComp.getBounds().width) / 2, y, previewButtonComp.getBounds().width, 58);
        y += 58;
        aodAnalyzeComp.setBounds(x, y, parentWid, 55);
        y += 55;
        // Centres the watch area in the leftover space. The fixed heights sum to 698, so parentHei
        // 800 gives an offset of 51 and y = 113+51 = 164. parentHei 663 gives -35/2 = -17
        // (truncated), so y = 96. On-watch mode adds 32 more.
        y += (parentHei - 58 - 110 - 55 - wid_PreviewWatch - 23) / 2;
        y += previewMode == PREVIEW_MODE_ON_WATCH ? 32 : 0;
        watchAreaComp.setBounds(x, y, parentWid, wid_PreviewWatch);

        if (previewMode == PREVIEW_MODE_ON_WATCH) {
            // On the watch, the face is a square of the target screen width plus 2, centred in the
            // 452-px area, with the body overlay covering the whole area above it.
            wid = previewWatchInfo.getCurrentWatchScreenWidth() + 2;
            if (watchFace != null) {
                watchFace.setBounds((watchAreaComp.getBounds().width - wid) / 2, (watchAreaComp.getBounds().height - wid) / 2, wid, wid);
            }
            if (watchBody != null) {
                watchBody.moveAbove(watchFace);
                watchBody.setBounds(0, 0, parentWid, wid_PreviewWatch);
                watchBody.redraw();
                watchBody.setVisible(true);
                watchBody.setEnabled(true);
            }
        }
        else {
            // Off the watch, the face fills the column minus 20-px margins. For example, parentWid
            // 400 gives a 360 square at x 20, y (452-360)/2 = 46.
            wid = parentWid - 40;
            if (watchFace != null)
                watchFace.setBounds(20, (watchAreaComp.getBounds().height - wid) / 2, wid, wid);
            watchBody.setVisible(false);
            watchBody.setEnabled(false);
        }
        // The info strip is pinned to the bottom 75 px of the content, however tall the content
        // is.
        watchInfoComp.setBounds(x, parentHei - 75, parentWid, 75);

        componentInjector.setBounds(parentWid, 30, 250, hei - 30);
        componentInjector.setHeight(hei - 30);
    }

    /**
     * Starts the injector and then pauses the data set, so a freshly started run shows the preview
     * paused until play is pressed.
     */
    public void startRun() {
        running = true;
        componentInjector.startRun();

        PreviewDataSet.getInstance().pause();

        setFocus();
    }

    /**
     * Same as startRun() but passes the restart mode through to the injector.
     */
    public void startRun(int restartMode) {
        running = true;
        componentInjector.startRun(restartMode);

        PreviewDataSet.getInstance().pause();

        setFocus();
    }

    /**
     * Action configs exit before the injector stops, and running is cleared first so isRunning
     * reports false during shutdown.
     */
    public void stopRun() {
        running = false;
        stopActionButton();
        componentInjector.stopRun();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Calls exitRunAction on each direct child of the normal root that has an action config, and
     * also under the ambient-high root when the project has one. Nested descendants are not
     * visited.
     */
    public void stopActionButton(){
        if (Project.getCurrent() == null) return;
        ModelComponent model = Project.getCurrent().getNormalRoot();
        for (ModelComponent item : model.getChildren()){
            if (item.getActionConfig() != null)
                item.getActionConfig().exitRunAction();
        }
        if (Project.getCurrent().hasAODHigh()) {
            model = Project.getCurrent().getAmbientHighRoot();
            for (ModelComponent item : model.getChildren()){
                if (item.getActionConfig() != null)
                    item.getActionConfig().exitRunAction();
            }
        }
    }

    /**
     * Queues one popup step per interval across a day, each with a label naming its start time,
     * plus a finishing handler that restores the data set and opens the report. The loop only
     * advances calendar to count steps; the step handlers replay the same timeline from midnight.
     */
    private void aodAnalyze() {
        PreviewDataSet previewDataSet = PreviewDataSet.getInstance();

        final Calendar calendar = Calendar.getInstance();
        final Calendar backupTime = Calendar.getInstance();

        // 606420 ms is 10 min 6.42 s. Times k*606420 stay below 86400000 up to k = 142, so a
        // normal day yields 143 steps.
        final int interval = 606420; // Slightly over 10 minutes

        // The loop ends when calendar rolls into the next day of the month.
        final int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Snapshots of the simulated values and the running state, restored by the finishing
        // handler.
        final int backupBattery = previewDataSet.getBattery();
        final int backupPedometer = previewDataSet.getPedometer();
        final int backupFloor = previewDataSet.getFloor();
        final boolean backupState = previewDataSet.isRunning();

        minOpr = 100;
        maxOpr = 0;
        maxOprTime = Calendar.getInstance();

        burnInCheckCount = 0;

        // Copies the preview clock's time so the finishing handler can put it back.
        backupTime.setTimeInMillis(previewDataSet.getCalendar().getTimeInMillis());

        final SimpleProgressPopup popup = new SimpleProgressPopup(Application.getMainShell());
        popup.setTitle(PropertyManager.getString("aod_check"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Allocated [screenHeight][screenWidth], matching the indexing in getOnPixelRatio.
        burnInMap = new double[Project.getCurrent().getDeviceSpec().screenHeight][Project.getCurrent().getDeviceSpec().screenWidth];
        while(startDay == calendar.get(Calendar.DAY_OF_MONTH))
        {
            String curTimeStr = String.format("%02d:%02d:%02d",
                                        calendar.get(Calendar.HOUR_OF_DAY),
                                        calendar.get(Calendar.MINUTE),
                                        calendar.get(Calendar.SECOND));
            popup.add("Analyzing... (" + curTimeStr  + ")", new AbstractHandler() {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException
                {
                    try {
                        // Waits 40 ms per step, then runs the step through syncExec so that the
                        // capture and data-set changes happen on the display thread.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    UI.getInstance().getDisplay().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the high-OPR popup from appearing during analysis. The latch
                            // stays off afterwards until something re-arms it.
                            setOprWarning(false);
                            int pos = (Integer) event.getApplicationContext();
                            previewDataSet.setTime(calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE),
                                    calendar.get(Calendar.SECOND));
                            // Battery falls and pedometer and floor rise linearly with the step
                            // position. With 143 steps at pos 71, battery is (int)(100*72/143) =
                            // 50 and pedometer is (int)(100*71/143) = 49.
                            previewDataSet.setBattery((int) (100.0 * ((double) (burnInCheckCount - pos) / burnInCheckCount)));
                            previewDataSet.setPedometer((int) (100.0 * ((double) pos / burnInCheckCount)));
                            previewDataSet.setFloor((int) (100.0 * ((double) pos / burnInCheckCount)));
                            // Passing true also adds this frame into burnInMap.
                            opr = getOnPixelRatio(true);
                            Application.LOGGER.debug("opr = " + opr);

                            if (opr < minOpr) {
                                minOpr = opr;
                            }
                            if (opr > maxOpr) {
                                maxOpr = opr;
                                maxOprTime.setTimeInMillis(calendar.getTimeInMillis());
                            }

                            // Every step advances the shared calendar, so steps must run in queue
                            // order for each to sample its own time.
                            calendar.add(Calendar.MILLISECOND, interval);
                        }
                    });
                    return event;
                }
            }, new AbstractHandler() {
                @Override
                public Object execute(ExecutionEvent event) throws ExecutionException
                {
                    // Finishing handler: restores the clock and sensor values, and pauses again if
                    // the preview was paused before analysis.
                    previewDataSet.setTime(backupTime.get(Calendar.HOUR_OF_DAY),
                            backupTime.get(Calendar.MINUTE),
                            backupTime.get(Calendar.SECOND));
                    previewDataSet.setBattery(backupBattery);
                    previewDataSet.setPedometer(backupPedometer);
                    previewDataSet.setFloor(backupFloor);

                    if (!backupState)
                        previewDataSet.pause();

                    // Opens the report with the extremes gathered by the step handlers.
                    BurninReportPopup burninReportPopup = new BurninReportPopup(PreviewPart.this.getShell());
                    burninReportPopup.setMin(minOpr);
                    burninReportPopup.setMax(maxOpr, maxOprTime);

                    burninReportPopup.open();
                    return event;
                }
            });
            burnInCheckCount++;
            calendar.add(Calendar.MILLISECOND, interval);
        }
        // The loop left calendar on the next day. Only hour, minute and second are used later, so
        // resetting them makes the first step start at 00:00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // A paused preview is resumed for the analysis, and the finishing handler pauses it again.
        if (!backupState)
            previewDataSet.resume();
        popup.open();
    }

    /**
     * Returns the array itself, null before the first analysis. Its values are sums over
     * burnInCheckCount samples.
     */
    public double[][] getBurnInMap() {
        return burnInMap;
    }

    public int getBurnInCheckCount() {
        return burnInCheckCount;
    }

    public void setOprWarning(boolean enable) {
        oprWarning = enable;
    }

    /**
     * get OPR(On Pixel Ratio)
     * @return percentage of the summed pixel brightness relative to the maximum brightness of the watch screen
     */
    public double getOnPixelRatio() {
        // The polling path leaves burnInMap untouched.
        return getOnPixelRatio(false);
    }

    /**
     * get OPR(On Pixel Ratio)
     * @param generateBurnInMap - Set true(default false) when generating BurnIn Map
     * @return percentage of the summed pixel brightness relative to the maximum brightness of the watch screen
     */
    public double getOnPixelRatio(boolean generateBurnInMap) {
        long pixelCount = 0;
        long pixelValue = 0;
        long pixelValueTotal = 0;

        // The capture is wrapped, the original image disposed, and the copy resized to the device
        // screen so that each pixel lines up with one mask alpha entry.
        Image img = watchFace.capture();

        CImage cImg = new CImage(img);
        img.dispose();


        cImg.resize(Project.getCurrent().getDeviceSpec().screenWidth, Project.getCurrent().getDeviceSpec().screenHeight);

        // The ImageData is taken before cImg is disposed, and the loops read only this data.
        ImageData imageData = cImg.getImage().getImageData();

        cImg.dispose();

        // Indexed row-major as y*screenWidth+x, so the mask's alpha array must be laid out at the
        // device screen size.
        byte[] alpha = maskImage.getImageData().alphaData;

        // Band screens count every pixel; other screens count only pixels where the mask alpha is
        // fully opaque.
        boolean isBand = (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.BAND);
        for (int y = 0; y < Project.getCurrent().getDeviceSpec().screenHeight; y++) {
            for (int x = 0; x < Project.getCurrent().getDeviceSpec().screenWidth; x++) {
                // Only pixels inside the visible screen mask are counted, except for band screens
                if (isBand || (alpha[(y * Project.getCurrent().getDeviceSpec().screenWidth + x)] == (byte)0xff)) {
                    pixelCount++;
                    int pixel = imageData.getPixel(x, y);
                    // Going through the palette gives RGB for both direct and indexed image data.
                    RGB rgb = imageData.palette.getRGB(pixel);

                    if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR) {
                        // In low-colour ambient mode only the top bit of each channel counts, so every
                        // channel contributes 0 or 128 and a pixel ranges 0..384. That matches the
                        // 128.0 per-channel maximum used below and the 384.0 divisor for the
                        // burn-in map.
                        pixelValue = (rgb.blue & 0x80) + (rgb.green & 0x80) + (rgb.red & 0x80);
                    }
                    else {
                        pixelValue = (rgb.blue + rgb.green + rgb.red);
                    }
                    pixelValueTotal += pixelValue;

                    // Each sample adds a 0..1 share per pixel, for example full white 765/765 =
                    // 1.0 in normal mode.
                    if (generateBurnInMap) {
                        if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR)
                            burnInMap[y][x] += pixelValue / 384.0;
                        else
                            burnInMap[y][x] += pixelValue / 765.0;
                    }
                }
            }
        }


        double maxValuePerPixel;

        if (PreviewDataSet.getInstance().getAmbientMode() == Project.AMBIENT_MODE_LOW_COLOR)
            maxValuePerPixel = 128.0;
        else
            maxValuePerPixel = 255.0;

        // Percentage of maximum brightness rounded to one decimal. 1000 pixels of grey 128 give
        // 384000*100/(1000*3*255) = 50.196, shown as 50.2. With no counted pixel the division is
        // 0/0.0 = NaN, and Math.round turns that into 0.0.
        return Math.round(pixelValueTotal * 100L / (pixelCount * 3L * maxValuePerPixel) * 10.0) / 10.0;
    }

    /**
     * Walks up through Shell parents and is true when some parent is ancestor. A shell equal to
     * ancestor itself returns false, so callers test equality separately. A null shell returns
     * false.
     */
    private static boolean descendantOf(Shell ancestor, Shell descendant)
    {
        if (descendant == null)
            return false;
        else if (ancestor.equals(descendant.getParent()))
            return true;
        else if (descendant.getParent() instanceof Shell)
            return descendantOf(ancestor, (Shell) descendant.getParent());
        return false;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Uses the same 550..650 clamp as refreshChildren, so the part is never sized outside that
        // range.
        if (width < 550)
            width = 550;
        else if (width > 650)
            width = 650;

        super.setBounds(x, y, width, height);
    }

    @Override
    public void setBounds(Rectangle rect) {
        // Routes through the int overload so the clamp also applies here.
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void onTabChanged(String title) {
        // Keeps the drawer's title in step with the injector's selected tab.
        resetDrawerPopup.setTabName(title);
    }

    /**
     * OPR readout and Analyze button. Visibility follows isAODEnable but is only applied when
     * setBounds runs.
     */
    static class AODAnalyzeComposite extends Composite
    {
        public interface Listener
        {
            void onAnalyzeButtonClicked();
        }

        Listener listener;

        private Composite pixelRatioComp;
        private CLabel lblOnPixelRatio;
        private CLabel lblOPR;
        Label lblAnalyze;

        private boolean isAODEnable;
        private double oprValue;
        private boolean drawOpr;

        private boolean oprWarning;

        public AODAnalyzeComposite(Composite parent, int style) {
            super(parent, style);

            isAODEnable = false;

            oprWarning = true;

            {
                // Fixed 234x19 row: a 160-px caption followed by the 50-px value label, which
                // reads "N/A" until the first setOprValue.
                pixelRatioComp = new Composite(this, SWT.NONE);
                pixelRatioComp.setSize(234, 19);

                lblOPR = new CLabel(pixelRatioComp, SWT.RIGHT);
                lblOPR.setFont(C.font.DEFAULT_11_REGULAR);
                lblOPR.setForeground(RM.getColor(175, 185, 187));
                lblOPR.setText("Current On Pixel Ratio:");
                lblOPR.setBounds(0, 0, 160, 19);

                lblOnPixelRatio = new CLabel(pixelRatioComp, SWT.LEFT);
                lblOnPixelRatio.setFont(C.font.DEFAULT_11_REGULAR);
                lblOnPixelRatio.setForeground(RM.getColor(175, 185, 187));
                lblOnPixelRatio.setText("N/A");

                // Puts the value label at the top of the z-order within the row.
                lblOnPixelRatio.moveAbove(null);
                lblOnPixelRatio.setBounds(160, 0, 50, 19);
            }

            lblAnalyze = new Label(this, SWT.NONE);
            // The button acts on release only, and does nothing without a project or a listener.
            lblAnalyze.addMouseListener(new MouseAdapter() {
                public void mouseUp(MouseEvent e)
                {
                    if (Project.getCurrent() == null) return;
                    if (listener != null)
                        listener.onAnalyzeButtonClicked();
                }
            });

            lblAnalyze.setFont(C.font.DEFAULT_11_REGULAR);

            lblAnalyze.addPaintListener(new PaintListener() {
                @Override
                public void paintControl(PaintEvent e) {
                    // Border Line
                    ninePx.fill(e.gc, new Rectangle(0, 0, lblAnalyze.getBounds().width, lblAnalyze.getBounds().height - 1));

                    // Font
                    String text = "Analyze";
                    Point extent = e.gc.stringExtent(text);

                    // The text is drawn black one pixel higher and then white at the centred
                    // position, giving a dark edge above the letters.
                    e.gc.setForeground(RM.getColor(0, 0, 0));
                    e.gc.drawText(text, (lblAnalyze.getBounds().width - extent.x) / 2, (lblAnalyze.getBounds().height - extent.y) / 2 - 1, true);
                    e.gc.setForeground(RM.getColor(255, 255, 255));
                    e.gc.drawText(text, (lblAnalyze.getBounds().width - extent.x) / 2, (lblAnalyze.getBounds().height - extent.y) / 2, true);
                }
            });
            // Fixed size, read back by setBounds for centring.
            lblAnalyze.setSize(58, 21);
        }

        /**
         * Centres the readout at y 8 and the button at y 31. For example, width 400 puts them at x
         * 83 and x 171. The AOD flag is applied here, so setAODEnable needs a later setBounds to
         * show or hide the panel.
         */
        @Override
        public void setBounds(int x, int y, int width, int height)
        {
            super.setBounds(x, y, width, height);

            int posY = 8;

            int w = pixelRatioComp.getBounds().width;
            int h = pixelRatioComp.getBounds().height;

            pixelRatioComp.setBounds((width - w) / 2, posY, w, h);
            posY += 23;

            w = lblAnalyze.getBounds().width;
            h = lblAnalyze.getBounds().height;

            lblAnalyze.setBounds((width - w) / 2, posY, w, h);

            if (isAODEnable) {
                setVisible(true);
                setEnabled(true);
            }
            else {
                setVisible(false);
                setEnabled(false);
            }
        }

        @Override
        public void setBounds(Rectangle rect) {
            setBounds(rect.x, rect.y, rect.width, rect.height);
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public boolean isAODEnable() {
            return isAODEnable;
        }

        public void setAODEnable(boolean isAODEnable) {
            this.isAODEnable = isAODEnable;
        }

        /**
         * Stores the value for UpdateOPR's change check and colours it. Because OPR_LIMIT/2 is
         * integer 7, 6.9 is green, 7.0 to 14.9 yellow, and 15.0 red.
         */
        public void setOprValue(double oprValue) {
            this.oprValue = oprValue;

            Color textColor = null;

            if (oprValue < OPR_LIMIT/2)
                textColor = RM.getColor(0, 224, 0);
            else if (oprValue < OPR_LIMIT)
                textColor = RM.getColor(224, 224, 0);
            else
                textColor = RM.getColor(255, 0, 0);

            lblOnPixelRatio.setForeground(textColor);
            lblOnPixelRatio.setText(String.valueOf(oprValue) + " %");
        }
    }

    /**
     * Capture-size note plus a target-device combo. The combo row is visible only in on-watch
     * mode, which is read from the enclosing class's static previewMode.
     */
    static class WatchInfoComposite extends Composite
    {
        public interface Listener
        {
            void onTargetDeviceChanged(int index);
        }

        Listener listener;

        private CLabel lblCaptureSize;
        private Composite compTargetDevice;
        private CLabel lblTargetDevice;
        private WCombo comboTargetDevice;

        public WatchInfoComposite(Composite parent, int style)
        {
            super(parent, style);

            {
                lblCaptureSize = new CLabel(this, SWT.CENTER);
                lblCaptureSize.setFont(C.font.DEFAULT_11_REGULAR);
                lblCaptureSize.setForeground(RM.getColor(175, 185, 187));
                lblCaptureSize.setText("Capture size: 512 x 512 px");
                lblCaptureSize.setAlignment(SWT.CENTER);
                lblCaptureSize.setSize(234, 19);

                compTargetDevice = new Composite(this, SWT.NONE);
                compTargetDevice.setSize(234, 19);

                lblTargetDevice = new CLabel(compTargetDevice, SWT.CENTER);
                lblTargetDevice.setFont(C.font.DEFAULT_11_REGULAR);
                lblTargetDevice.setForeground(RM.getColor(175, 185, 187));
                lblTargetDevice.setText("Target Device:");
                lblTargetDevice.setAlignment(SWT.RIGHT);
                lblTargetDevice.setBounds(0, 0, 90, 19);

                comboTargetDevice = new WCombo(compTargetDevice, SWT.FLAT);
                comboTargetDevice.setBounds(94, 0, 140, 19);
                comboTargetDevice.setForeground(RM.getColor(178, 180, 180));
                comboTargetDevice.setBackground(RM.getColor(45, 46, 48));
                // Items come from C.watchNameList, and the same array is searched on selection to
                // turn text back into an index.
                comboTargetDevice.setItems(C.watchNameList);
                comboTargetDevice.setBestDropdownWidth();
                comboTargetDevice.setIconStyle(WCombo.IconStyle.SORT);
                comboTargetDevice.setEditable(false);
                comboTargetDevice.addSelectionChangedListener(new SelectionChangedListener() {
                    @Override
                    public void selectionChanged(String text) {
                        // Linear search for the selected name. If nothing matches, index ends
                        // equal to the list length and is still passed to the listener.
                        int index = 0;

                        for (; index < C.watchNameList.length; index++) {
                            if (text.equals(C.watchNameList[index]))
                                break;
                        }

                        if (listener != null)
                            listener.onTargetDeviceChanged(index);
                    }
                });
            }

        }

        /**
         * Visibility is applied on each relayout, so the combo row only shows or hides after
         * refreshChildren runs following a mode change.
         */
        @Override
        public void setBounds(int x, int y, int width, int height)
        {
            super.setBounds(x, y, width, height);

            // PreviewMode
            if (previewMode == PREVIEW_MODE_ON_WATCH)
                compTargetDevice.setVisible(true);
            else
                compTargetDevice.setVisible(false);

            // Two rows centred horizontally at y 6 and y 30, each keeping the size fixed in the
            // constructor.
            int posY = 6;

            int w = lblCaptureSize.getBounds().width;
            int h = lblCaptureSize.getBounds().height;

            lblCaptureSize.setBounds((width - w) / 2, posY, w, h);
            posY += 24;

            w = compTargetDevice.getBounds().width;
            h = compTargetDevice.getBounds().height;

            compTargetDevice.setBounds((width - w) / 2,  posY, w, h);
        }

        @Override
        public void setBounds(Rectangle rect) {
            setBounds(rect.x, rect.y, rect.width, rect.height);
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }
    }
}
