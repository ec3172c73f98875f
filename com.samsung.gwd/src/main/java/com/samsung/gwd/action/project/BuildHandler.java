/*
 * Runs the build command. It first guards against re-entry and against a focused inline edit text.
 * It then checks for an active project, warns about very large condition counts, offers to
 * generate ambient (always-on) roots when the device spec is GEAR_S2, and saves a dirty project.
 * Next it renders the normal root through CaptureHandler's capture component and pumps the SWT
 * event loop until the preview clock has advanced. It saves the icon screenshot and measures the
 * on-pixel ratio of each ambient root that exists, stopping with a styled warning above 15. The
 * build popup opens only when every check passes. Model.root is swapped to Model.normal for the
 * capture and restored before each later return, and the static lock is cleared on each return
 * that follows setting it.
 */
package com.samsung.gwd.action.project;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.ThreadBuild;
import com.samsung.gwd.action.file.SaveHandler;
import com.samsung.gwd.gef.models.Model;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.dialog.build.CompositeBuildPopup;
import com.samsung.gwd.ui.popup.Popup;
import com.samsung.gwd.ui.popup.PopupShell;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.RM;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.osgi.service.prefs.Preferences;

public class BuildHandler extends AbstractHandler {

    /**
     * The four parts are joined into one warning text, and the StyleRange offsets below are
     * computed from their lengths. If any part is edited, the bold span still covers exactly PART2
     * and the underlined span exactly PART4.
     */
    public static final String POPUP_TEXT_PART1 = "Current On Pixel Ratio of Always-on state is too high. This may cause wrong operation on your Gear and your watchface colud be rejected from seller office.\r\n";
    public static final String POPUP_TEXT_PART2 = "No more than 15%";
    public static final String POPUP_TEXT_PART3 = " of on pixel ratio is allowed.\r\n\r\nPlease set the On Pixel Ratio of Always-on state under 15%.\r\n\r\nFor more detail about Always-on state design, visit, ";
    public static final String POPUP_TEXT_PART4 = "http://developer.samsung.com/gear/design/home-structure/watch-face";

    /**
     * These statics are shared across invocations: an earlier build thread is stopped before a new
     * popup opens, and it is cancelled when the user chooses to generate ambient faces.
     */
    public static ThreadBuild threadBuild = null;
    public static CompositeBuildPopup compBuild = null;
    public static boolean isBuildFinished = true;
    /**
     * Re-entrancy guard for execute: it is set once the inline-edit and lock checks pass and reset
     * before every later return.
     */
    private static boolean lock = false;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        
        // Does nothing while an inline edit text has focus, so keystrokes meant for that text do
        // not start a build.
        if (UI.getInstance().editor.eventFilter.getEditText() != null && UI.getInstance().editor.eventFilter.getEditText().isFocusControl()) {
            return null;
        }
        // A second invocation while a check is in progress, such as one dispatched by the event
        // loops below, is logged and dropped.
        if (lock) {
            Application.LOGGER.error("Locked state");
            return null;
        }
        lock = true;
        if (!Project.getCurrent().isActiveProject()) {
            Popup.openWarning("No active project exist");
            lock = false;
            return null;
        }

        // Sums the condition items over each top-level child of the normal root. At 30000 or more
        // the user is warned, but the build still proceeds.
        int condCount = 0;
        for (ModelComponent obj : Model.normal.getChildren()) {
            condCount += obj.condition.items.size();
        }
        if (condCount >= 30000) {
            Popup.openWarning(String.format("The number of conditions are too big.(%d), This may cause failure to build project. Please reduce condition size.", condCount));
        }
        // Gear S2 check
        if (Project.getCurrent().getDeviceSpec() == DeviceSpec.GEAR_S2) {
            // high color && low bit 모두 없는 경우 정책 : high, low 둘 다 만들도록 제안, 거절시 진행
            if (Model.ambientLowBit == null && Model.ambientHighColor == null) {
                // Neither ambient root exists. Answering YES generates both and ends the command
                // with SWT.CANCEL instead of building; any other answer falls through to the
                // build.
                int answer = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "No ambient warning", SWT.CANCEL, "Warning", "Always-on state Watch face has not yet generated. Gear Watch Designer supports to make High color and Low-bit color Watch face for always-on state.\r\nDo you want to generate High color and Low-bit color watch face?");
                if(answer == SWT.YES)
                {
                    EasyExecute.execute(new AlwaysOnLowBitColorHandler());
                    EasyExecute.execute(new AlwaysOnHighColorHandler());                    
                    // Editing switches to the low-bit root only if its handler actually produced
                    // one.
                    if (Model.ambientLowBit != null) {
                        Model.setEditingRoot(Model.AMBIENT_MODE_LOW_BIT_COLOR);
                    }
                    
                    lock = false;
                    if (threadBuild != null)
                    {
                        threadBuild.cancel();
                    }
                    return SWT.CANCEL;
                }                
            }
            // High color 만 없는 경우 '이거 만드는게 나아' 라고 알려주고 'don't show again' 선택시 그대로 진행
            if(Model.ambientLowBit != null && Model.ambientHighColor == null)
            {
                // The node name equals the popup id passed to Popup.open below. When its
                // notShowAgain value is "true", the prompt is skipped and the build continues.
                Preferences preferences = InstanceScope.INSTANCE.getNode("com.samsung.gwd");
                Preferences node = preferences.node("Low-bit ambient only warning");
                
                boolean notShowAgain = Boolean.parseBoolean(node.get("notShowAgain","false")); 
                
                if(!notShowAgain)
                {
                    int answer = Popup.open(Application.getMainShell(), SWT.YES | SWT.NO | Popup.NOT_SHOW_AGAIN, "Low-bit ambient only warning", SWT.CANCEL, "Warning", "High color Watch face has not yet generated. High color Watch face lets you create designs which match the active state design more seamlessly.\r\nDo you want to generate High color Watch face?");
                    if (answer == SWT.YES) {
                        EasyExecute.execute(new AlwaysOnHighColorHandler());
                        if (Model.ambientHighColor != null) {
                            Model.setEditingRoot(Model.AMBIENT_MODE_HIGH_COLOR);
                        }
                        lock = false;
                        if (threadBuild != null)
                        {
                            threadBuild.cancel();
                        }
                        return SWT.CANCEL;
                    }
                }
            }
        }
        
        // An unsaved project must be saved first; declining returns SWT.CANCEL with the lock
        // released.
        if (Project.getCurrent().isDirty()) {
            switch (Popup.open(Application.getMainShell(), SWT.YES | SWT.NO, "Notice", "Save project to continue?")) {
                case SWT.YES:
                    EasyExecute.execute(new SaveHandler());
                    break;
                default:
                    lock = false;
                    return SWT.CANCEL;
            }
        }

        // Target of the icon screenshot: the manifest's icon name inside the shared resource
        // directory, which is created next along with its parent if missing.
        File file = new File(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_SHARED_RES + Project.getCurrent().getManifest().getIconName());
        // if shared/res directory does not exist, make it 
        final File shared = new File(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_SHARED);
        if (!shared.exists())
            shared.mkdirs();
        final File res = new File(Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_SHARED_RES);
        if (!res.exists())
            res.mkdirs();

        // A running preview window is stopped before capturing.
        if (RunHandler.compRun != null) {
            if (RunHandler.compRun.isRunning()) {
                RunHandler.compRun.stopRun();
            }
        }

        // The capture renders Model.root, so the normal root is installed temporarily; backup is
        // put back before each later return.
        ModelRoot backup = null;
        backup = Model.root;
        Model.root = Model.normal;
        EasyExecute.execute(new CaptureHandler());

        // Set specific time fixed for generating iconn image.
        PreviewDataSet.getInstance().setTime(10, 10, 40);
        
        // Wait for rendering
        long baseTime = PreviewDataSet.getInstance().getCalendar().getTimeInMillis();
        // Waits on the preview clock rather than wall time. The UI thread keeps dispatching
        // events, sleeping when none are queued, until the preview calendar reads baseTime plus
        // 500 ms; with baseTime T, it stops once the calendar shows T+500 or later.
        while (!enoughDelay(baseTime + 500)) {
            if (!Application.getDisplay().readAndDispatch()) {
                Application.getDisplay().sleep();
            }
        }
        
        // A file named NoAutoCapture in the application's conf directory prevents the icon from
        // being overwritten; the ratio checks below still run.
        File noCaptureFlag = new File(Path.APPLICATION + "conf" + File.separator + "NoAutoCapture");
        if(!(noCaptureFlag.isFile())) 
        {
            CaptureHandler.compCapture.saveScreenShot(file.getAbsolutePath(), false);
        }
        
        // Low-bit check: switch the preview to the low-bit ambient mode, wait one preview second,
        // then read the on-pixel ratio.
        if (Model.ambientLowBit != null) {
            // Disable the on pixel ratio warning while checking the ambient mode
            CaptureHandler.compCapture.setOprWarning(false);
            
            PreviewDataSet.getInstance().setAmbientMode(Model.AMBIENT_MODE_LOW_BIT_COLOR);
            baseTime = PreviewDataSet.getInstance().getCalendar().getTimeInMillis();
            while (!enoughDelay(baseTime + 1000)) {
                if (!Application.getDisplay().readAndDispatch()) {
                    Application.getDisplay().sleep();
                }
            }
            
            // A ratio above 15, the 15% limit stated in the text, shows the styled warning. It
            // then tears down the capture component, restores the root and returns null without
            // building.
            if(CaptureHandler.compCapture.getOnPixelRatio() > 15)
            {
                StyleRange[] styleRange = new StyleRange[2];
                styleRange[0] = new StyleRange();
                // Example: the first span starts right after PART1 and covers PART2's 16
                // characters, so "No more than 15%" appears bold and red.
                styleRange[0].start = POPUP_TEXT_PART1.length();
                styleRange[0].length = POPUP_TEXT_PART2.length();
                styleRange[0].fontStyle = SWT.BOLD;
                styleRange[0].foreground = RM.getColor(255, 0, 0);
                
                styleRange[1] = new StyleRange();
                // The second span starts after the first three parts and covers PART4, which is
                // also passed as the popup's last argument.
                styleRange[1].start = POPUP_TEXT_PART1.length() + POPUP_TEXT_PART2.length() + POPUP_TEXT_PART3.length(); 
                styleRange[1].length = POPUP_TEXT_PART4.length();
                styleRange[1].underline = true;
                styleRange[1].foreground = RM.getColor(0, 150, 200);
                
                String allText = POPUP_TEXT_PART1+POPUP_TEXT_PART2+POPUP_TEXT_PART3+POPUP_TEXT_PART4;
                
                Popup.openWarning(Application.getMainShell(), allText , styleRange, POPUP_TEXT_PART4);
                
                CaptureHandler.compCapture.stopRun();
                CaptureHandler.compCapture.dispose();
                
                if (backup != null) {
                    Model.root = backup;
                }            
                
                lock = false;
                return null;
            }
        }
        // The same check for the high-color ambient root; it runs only when the low-bit check
        // passed or was skipped.
        if (Model.ambientHighColor != null) {           
            // Disable the on pixel ratio warning while checking the ambient mode
            CaptureHandler.compCapture.setOprWarning(false);
            
            PreviewDataSet.getInstance().setAmbientMode(Model.AMBIENT_MODE_HIGH_COLOR);
            baseTime = PreviewDataSet.getInstance().getCalendar().getTimeInMillis();
            while (!enoughDelay(baseTime + 1000)) {
                if (!Application.getDisplay().readAndDispatch()) {
                    Application.getDisplay().sleep();
                }
            }
            
            if(CaptureHandler.compCapture.getOnPixelRatio() > 15)
            {                
                StyleRange[] styleRange = new StyleRange[2];
                styleRange[0] = new StyleRange();
                styleRange[0].start = POPUP_TEXT_PART1.length();
                styleRange[0].length = POPUP_TEXT_PART2.length();
                styleRange[0].fontStyle = SWT.BOLD;
                styleRange[0].foreground = RM.getColor(255, 0, 0);
                
                styleRange[1] = new StyleRange();
                styleRange[1].start = POPUP_TEXT_PART1.length() + POPUP_TEXT_PART2.length() + POPUP_TEXT_PART3.length(); 
                styleRange[1].length = POPUP_TEXT_PART4.length();
                styleRange[1].underline = true;
                styleRange[1].foreground = RM.getColor(0, 150, 255);
                
                String allText = POPUP_TEXT_PART1+POPUP_TEXT_PART2+POPUP_TEXT_PART3+POPUP_TEXT_PART4;
                
                Popup.openWarning(Application.getMainShell(), allText , styleRange, POPUP_TEXT_PART4);
                
                CaptureHandler.compCapture.stopRun();
                CaptureHandler.compCapture.dispose();
                
                if (backup != null) {
                    Model.root = backup;
                }            
                
                lock = false;
                return null;
            }
        }
        
        // All checks passed: release the capture component and restore the previous root before
        // building.
        CaptureHandler.compCapture.stopRun();
        CaptureHandler.compCapture.dispose();
        
        if (backup != null) {
            Model.root = backup;
        }

        // Any earlier build thread is stopped before a new build popup is created.
        if (threadBuild != null) {
            threadBuild.stop();
        }

        // The composite is placed at its shell's origin, and PopupShell.open receives the
        // composite's bounds.
        compBuild = new CompositeBuildPopup(PopupShell.getNewShell(), SWT.NONE);
        compBuild.setLocation(0, 0);
        // For Test bot
        TestBot.INSTANCE.checkpoint("checkpoint.build.open");
        PopupShell.open(compBuild.getBounds());
        
        lock = false;
        
        // The lock is already released here; the popup's status decides whether the command
        // reports SWT.CANCEL or null.
        if(compBuild.getStatus() == SWT.CANCEL)
        {
            return SWT.CANCEL;
        }
        else
        {
            return null;
        }
    }
    
    // True once the preview clock has reached the given time.
    boolean enoughDelay(long time) {
        // Example: for time T+500, a clock reading T+499 gives false and T+500 gives true.
        if (time > PreviewDataSet.getInstance().getCalendar().getTimeInMillis()) {
            return false;
        }
        return true;
    }
}
