/*
 * Generates a Tizen web watch face from the current project's normal-mode model tree. It writes
 * js/main.js, css/style.css and config.xml under the given path, and copies the images and fonts
 * it references to the build output path. export() first seeds fixed JavaScript, CSS and XML
 * fragments into instance lists. exportOfRefresh then walks the visible components, and the
 * exportOf overloads append drawing code for a refresh() function, plus globals, onload setup,
 * touch handlers, @font-face rules and privileges. Only after that walk are the lists flushed to
 * disk, so every fragment must be added before the files are written. Date-format text is turned
 * into JavaScript expressions through a static table keyed by runs of ICU-style pattern letters.
 */
package com.samsung.gwd;

import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.Source;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFont;
import com.samsung.gwd.ui.dialog.bitmapfont.BitmapFontCharacter;
import com.samsung.gwd.utils.CImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Single-instance exporter: the private constructor fills the shared pattern table, and INSTANCE
 * is the one object the class creates. Its lists are reset at the start of each export call, so
 * they hold only the most recent export.
 */
class ExportWgt {
    /**
     * Launch privilege line for config.xml; exportOfAction adds it to configXmlPrivileges at most
     * once, guarded by a contains check.
     */
    private static String PRIVILEGE_APP_LAUNCH = "<tizen:privilege name=\"http://ixvanix.org/privilege/application.launch\"/>";

    /**
     * Maps a run of one repeated pattern letter (for example "hh" or "MMM") to the JavaScript
     * expression that renders it inside refresh(). The expressions rely on the local variables
     * date, hours, minutes and seconds and on the global arrays dayOfWeek and monthStr. A run with
     * no entry here is emitted as a literal string by exportOf(String).
     */
    private static Map<String, String> map = new HashMap<String, String>();

    public static final ExportWgt INSTANCE = new ExportWgt();

    /**
     * Output stream shared by export() for main.js, style.css and config.xml in turn; each file is
     * opened, written and closed before the next one starts.
     */
    FileOutputStream fos;
    /**
     * Current leading whitespace for generated refresh() lines. It starts at four spaces and grows
     * by four while a conditioned component's if block is open, so code emitted for that component
     * is nested one level deeper.
     */
    String indent;
    /**
     * Lines written at the top of main.js as global declarations. Besides the fixed variables,
     * bitmap-font tables and button state arrays are appended here during the model walk.
     */
    List<String[]> jsGlobalVarContent = new ArrayList<String[]>();
    /**
     * Global helper functions followed by the whole refresh() body. exportOfRefresh appends the
     * header, one block per component and the footer in drawing order.
     */
    List<String[]> jsGlobalFuncContent = new ArrayList<String[]>();
    /**
     * Body of window.onload. The opening line is added by export() and the closing brace is
     * written separately, so bitmap-font image setup appended here ends up inside the handler.
     */
    List<String[]> jsWinOnLoadFuncContent = new ArrayList<String[]>();
    /**
     * Hit-test blocks for button components. export() wraps them in a single touchstart listener
     * inside window.onload, and only when at least one block exists.
     */
    List<String[]> jsTouchStartFuncContent = new ArrayList<String[]>();
    List<String[]> cssContent = new ArrayList<String[]>();
    /**
     * config.xml lines in output order. Privileges and the closing profile/feature lines are
     * appended only after main.js has been written, because the model walk is what fills
     * configXmlPrivileges.
     */
    List<String[]> configXmlContent = new ArrayList<String[]>();
    List<String> configXmlPrivileges = new ArrayList<String>();

    /**
     * Fills the static pattern table. h and K read the 12-hour variable hours (0..11), with h
     * showing 0 as 12; H and k read the 24-hour date.getHours(), with k showing 0 as 24. For
     * example, at 00:05 h gives 12, K gives 0, H gives 0 and k gives 24. Two-letter forms pad
     * values below 10 with a leading "0". The e, E and c families index dayOfWeek, where 1..3
     * letters give the first three characters of the day name.
     */
    private ExportWgt() {
        map.put("a", "(date.getHours()<12 ? 'AM' : 'PM')");
        map.put("d", "date.getDate()");
        map.put("dd", "((date.getDate()<10) ? \"0\"+date.getDate() : date.getDate().toString())");
        map.put("e", "(date.getDay() + 1)");
        map.put("ee", "(date.getDay() + 1)");
        map.put("eee", "dayOfWeek[date.getDay()].substr(0, 3)");
        map.put("eeee", "dayOfWeek[date.getDay()]");
        map.put("eeeee", "dayOfWeek[date.getDay()].substr(0, 1)");
        map.put("eeeeee", "dayOfWeek[date.getDay()].substr(0, 2)");
        map.put("E", "dayOfWeek[date.getDay()].substr(0, 3)"); // same as eee
        map.put("EE", "dayOfWeek[date.getDay()].substr(0, 3)");
        map.put("EEE", "dayOfWeek[date.getDay()].substr(0, 3)");
        map.put("EEEE", "dayOfWeek[date.getDay()]");
        map.put("EEEEE", "dayOfWeek[date.getDay()].substr(0, 1)");
        map.put("EEEEEE", "dayOfWeek[date.getDay()].substr(0, 2)");
        map.put("c", "(date.getDay() + 1)");
        map.put("cc", "(date.getDay() + 1)");
        map.put("ccc", "dayOfWeek[date.getDay()].substr(0, 3)");
        map.put("cccc", "dayOfWeek[date.getDay()]");
        map.put("ccccc", "dayOfWeek[date.getDay()].substr(0, 1)");
        map.put("cccccc", "dayOfWeek[date.getDay()].substr(0, 2)");
        map.put("h", "(hours == 0 ? 12 : hours)");
        map.put("hh",
                "(((hours == 0 ? 12 : hours)<10) ? \"0\"+(hours == 0 ? 12 : hours) : (hours == 0 ? 12 : hours).toString())");
        map.put("H", "date.getHours()");
        map.put("HH", "((date.getHours()<10) ? \"0\"+date.getHours() : date.getHours().toString())");
        map.put("k", "(date.getHours() == 0 ? 24 : date.getHours())");
        map.put("kk",
                "(((date.getHours() == 0 ? 24 : date.getHours())<10) ? \"0\"+date.getHours() : (date.getHours() == 0 ? 24 : date.getHours()).toString())");
        map.put("K", "hours");
        map.put("KK", "((hours<10) ? \"0\"+hours : hours.toString())");
        map.put("m", "minutes");
        map.put("mm", "((minutes<10) ? \"0\"+minutes : minutes.toString())");
        map.put("M", "(date.getMonth() + 1)");
        map.put("MM",
                "(((date.getMonth() + 1) < 10) ? \"0\" + (date.getMonth() + 1) : (date.getMonth() + 1).toString())");
        map.put("MMM", "monthStr[date.getMonth()].substr(0, 3)");
        map.put("MMMM", "monthStr[date.getMonth()]");
        map.put("MMMMM", "monthStr[date.getMonth()].substr(0, 1)");
        map.put("s", "seconds");
        map.put("ss", "((seconds<10) ? \"0\"+seconds : seconds.toString())");
        map.put("y", "date.getFullYear()");
        // Two-digit year as a number; for a year of 2024 the expression gives 24 (with no zero
        // padding for years ending 00..09).
        map.put("yy", "(date.getFullYear()%100)");
        map.put("yyyy", "date.getFullYear()");
    }

    /**
     * Builds the three output files under path, which must already end with a separator and
     * contain js and css folders, because the file names are built by plain concatenation. The
     * order is fixed: clear the buffers, add the fixed fragments, run the model walk (which adds
     * more fragments and copies resources), then write main.js, style.css and config.xml.
     */
    public void export(String path) throws IOException {

        // Buffers are instance state on a singleton, so they must be emptied or a second export
        // would repeat the previous export's output.
        jsGlobalVarContent.clear();
        jsGlobalFuncContent.clear();
        jsWinOnLoadFuncContent.clear();
        jsTouchStartFuncContent.clear();

        cssContent.clear();

        configXmlContent.clear();
        configXmlPrivileges.clear();

        // WGT js Global Variables
        jsGlobalVarContent.add(new String[] { "var canvas, context;",
            "var gImage;",
            "var WIDTH, HEIGHT;",
            "var frameRate = 15;",
            "var refreshCount = 0;",
            "var battery;",
            "var currentFrame;",
            "var TIMELINE_MAX_VALUE = 24 * 60 * 60 * frameRate;", // 24hour * 60minute
                                                                  // * 60second *
                                                                  // frameRate(15
                                                                  // fps)
            "var dayOfWeek = [\"Sunday\", \"Monday\", \"Tuesday\", \"Wednesday\", \"Thursday\", \"Friday\", \"Saturday\"];",
            "var monthStr = [\"January\", \"February\", \"March\", \"April\", \"May\", \"June\", \"July\", \"August\", \"September\", \"October\", \"November\", \"December\"];",
            "var maximumDays = [31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31];"
        });

        // Helper functions available to refresh(). The requestAnimationFrame fallback schedules
        // the next call after 1000/frameRate ms, about 66 ms at 15 fps. getDate falls back to the
        // browser Date when the Tizen time API throws. findByValue is the test behind every
        // conditional component.
        jsGlobalFuncContent.add(new String[] {
            "window.requestAnimationFrame = window.requestAnimationFrame ||",
            "    window.webkitRequestAnimationFrame ||",
            "    window.mozRequestAnimationFrame ||",
            "    window.oRequestAnimationFrame ||",
            "    window.msRequestAnimationFrame ||",
            "    function (/* function */ callback) {",
            "        'use strict';",
            "        window.setTimeout(callback, 1000 / frameRate);",
            "    };",
            "",
            "function getDate() {",
            "    'use strict';",
            "",
            "    var date;",
            "    try {",
            "        date = tizen.time.getCurrentDateTime();",
            "    } catch (err) {",
            "        console.error('Error: ', err.message);",
            "        date = new Date();",
            "    }",
            "",
            "    return date;",
            "}",
            "",
            "function findByValue(isTime, array, value) {",
            "    if (isTime) {",
            "        if (value === TIMELINE_MAX_VALUE) {",
            "            value = 0;",
            "        }",
            "",
            "        for (var i = 0; i<array.length; i++) {",
            "            if (array[i][0] <= value && array[i][1] > value) {",
            "                return true;",
            "            }",
            "        }",
            "    } else {",
            "        for (var i = 0; i<array.length; i++) {",
            "            if (array[i][0] <= value && array[i][1] >= value) {",
            "                return true;",
            "            }",
            "        }",
            "    }",
            "",
            "    return false;",
            "}",
            ""
        });

        // Start of the onload handler: it sizes the canvas to the document, creates the one shared
        // Image object that every component reuses before drawing, picks whichever battery object
        // the browser exposes, makes the hardware back key exit the application, and starts the
        // refresh loop.
        jsWinOnLoadFuncContent.add(new String[] {
            "window.onload = function () {",
            "    'use strict';",
            "    canvas = document.getElementById('clock');",
            "    context = canvas.getContext('2d');",
            "",
            "    canvas.width = document.width;",
            "    canvas.height = document.height;",
            "",
            "    WIDTH = document.width;",
            "    HEIGHT = document.height;",
            "",
            "    gImage = new Image();",
            "",
            "    battery = navigator.battery || navigator.webkitBattery || navigator.mozBattery;",
            "",
            "    //add eventListener for tizenhwkey",
            "    window.addEventListener('tizenhwkey', function (e) {",
            "        if (e.keyName == 'back') {",
            "            try {",
            "                tizen.application.getCurrentApplication().exit();",
            "            } catch (err) {",
            "                console.log('Error: ', err.message);",
            "            }",
            "        }",
            "    });",
            "",
            "    window.requestAnimationFrame(refresh);",
            ""
        });

        // Base stylesheet; @font-face blocks for custom fonts are appended to cssContent after it
        // during the model walk.
        String[] style_css = {
            "* {",
            "    margin:0;",
            "    padding:0;",
            "    overflow: hidden;",
            "}",
            "",
            ".canvas {",
            "    width: 100%;",
            "    height: 100%;",
            "}"
        };

        // The widget header reads the package version, application id, package name, icon file and
        // label from the current project's manifest. These values are inserted by String.format
        // without any XML escaping.
        configXmlContent.add(new String[] {
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
            String.format(
                "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://ixvanix.org/ns/widgets\" id=\"http://yourdomain/GearWatchDesigner\" version=\"%s\" viewmodes=\"maximized\">",
                Project.getCurrent().getManifest().getPackageVersion()),
            String.format(
                "    <tizen:application id=\"%s\" package=\"%s\" required_version=\"2.2\"/>",
                Project.getCurrent().getManifest().getAppId(), Project.getCurrent()
                        .getManifest().getPackageName()),
            "    <content src=\"index.html\"/>",
            "    <tizen:category name=\"com.samsung.wmanager.WATCH_CLOCK\"/>",
            String.format("    <icon src=\"shared/res/%s\"/>", Project.getCurrent().getManifest()
                    .getIconName()),
            String.format("    <name>%s</name>", Project.getCurrent().getManifest()
                    .getPackageLabel())
        });

        cssContent.add(style_css);

        // The model walk has to run here, after the fixed fragments are in place and before any
        // file is written, because it appends to every buffer. The stream argument is not used by
        // the walk.
        exportOfRefresh(fos);
        
        // Any existing main.js is removed before a new stream is opened on the same path.
        File main = new File(path + "js" + File.separator, "main.js");

        if (main.exists()) {
            main.delete();
        }

        fos = new FileOutputStream(main);

        // Every buffered line is written followed by CRLF. getBytes() uses the platform default
        // charset.
        for (String[] array : jsGlobalVarContent) {
            for (String line : array) {
                fos.write(line.getBytes());
                fos.write("\r\n".getBytes());
            }
        }

        fos.write("\r\n".getBytes());

        for (String[] array : jsGlobalFuncContent) {
            for (String line : array) {
                fos.write(line.getBytes());
                fos.write("\r\n".getBytes());
            }
        }

        fos.write("\r\n".getBytes());

        // Writes the onload body without its closing brace, so the optional touchstart listener
        // below still lands inside window.onload.
        for (String[] array : jsWinOnLoadFuncContent) {
            for (String line : array) {
                fos.write(line.getBytes());
                fos.write("\r\n".getBytes());
            }
        }

        // The touchstart listener is emitted only when some button registered a hit-test block.
        // All blocks share one handler and run in the order the buttons were exported.
        if (!jsTouchStartFuncContent.isEmpty()) {
            fos.write("    window.addEventListener('touchstart', function (e) {\r\n".getBytes());
            for (String[] array : jsTouchStartFuncContent) {
                for (String line : array) {
                    fos.write(line.getBytes());
                    fos.write("\r\n".getBytes());
                }
            }
            fos.write("    });\r\n".getBytes());
        }

        // Closes window.onload; main.js is complete at this point.
        fos.write("};\r\n".getBytes());
        fos.close();

        // Privileges are placed after the name element and before the profile, metadata and
        // feature lines appended next, each indented by four spaces.
        for (int i = 0; i < configXmlPrivileges.size(); i++) {
            configXmlContent.add(new String[] {
                "    " + configXmlPrivileges.get(i)
            });
        }

        configXmlContent
                .add(new String[] {
                        "    <tizen:profile name=\"wearable\"/>",
                        "    <metadata key=\"http://developer.samsung.com/tizen/metadata/watchface\" value=\"true\"/>",
                        "    <feature name=\"http://ixvanix.org/feature/screen.shape.rectangle\"/>",
                        "    <feature name=\"http://ixvanix.org/feature/screen.size.normal.360.480\"/>",
                        "</widget>"
                });

        // style.css is opened through a new stream without deleting the old file first;
        // FileOutputStream truncates an existing file on open.
        main = new File(path + "css" + File.separator, "style.css");
        fos = new FileOutputStream(main);

        for (String[] array : cssContent) {
            for (String line : array) {
                fos.write(line.getBytes());
                fos.write("\r\n".getBytes());
            }
        }

        fos.close();

        // config.xml goes directly under path, beside the js and css folders.
        File config = new File(path, "config.xml");
        fos = new FileOutputStream(config);

        for (String[] array : configXmlContent) {
            for (String line : array) {
                fos.write(line.getBytes());
                fos.write("\r\n".getBytes());
            }
        }

        fos.close();
    }

    /**
     * Generates refresh(), which redraws the whole face on every animation frame. It adds a header
     * that clears the canvas, reads the time and saves the context. It then adds one block per
     * visible component of the normal root in flattened order, wrapped in an if block when the
     * component has a condition, and finally a footer that restores the context, schedules the
     * next frame and increments refreshCount.
     */
    private void exportOfRefresh(FileOutputStream fos) throws IOException {
        // The header computes hour and minute before hours is folded to 12-hour form, so hour
        // stays on a 0..24 scale (15:30 gives 15.5) while hours becomes 0..11. frame is the frame
        // index within the current second; for 500 ms at 15 fps it is parseInt(500/66.67) = 7.
        // currentFrame counts frames since midnight, so 13:05:07.500 gives 702000 + 4500 + 105 + 7
        // = 706612.
        String[] api_header = {
            "function refresh() {",
            "    'use strict';",
            "    //Erase the previous time",
            "    context.clearRect(0, 0, context.canvas.width, context.canvas.height);",
            "",
            "    //Import the current time",
            "    var date = getDate();",
            "    var hours = date.getHours();",
            "    var minutes = date.getMinutes();",
            "    var seconds = date.getSeconds();",
            "    var hour = hours + minutes / 60;",
            "    var minute = minutes + seconds / 60;",
            "    var milliseconds = seconds + date.getMilliseconds()/1000.0;",
            "    var frame = parseInt(date.getMilliseconds()/(1000/frameRate));",
            "    var dateFormat = tizen.time.getTimeFormat();",
            "    var angle;",
            "    var text;",
            "    var extent;",
            "    var nextX;",
            "",
            "    hours = hours > 11 ? hours - 12 : hours;",
            "    currentFrame = (date.getHours() * frameRate * 60 * 60) + (minutes * frameRate * 60) + (seconds * frameRate) + frame;",
            "    context.save();",
            ""
        };

        jsGlobalFuncContent.add(api_header);

        // Only the normal root is exported; the loop below also skips any root whose type is
        // "ambient".
        ModelRoot[] models = new ModelRoot[] {
            Project.getCurrent().getNormalRoot()
        };

        // Resets the indentation to one level for the refresh() body; header lines carry their own
        // fixed indentation.
        indent = "    ";
        for (ModelRoot model: models) {
            if (!model.type.equals("ambient")) {
                // getFlatChildren supplies components in the order they are drawn, so later
                // components paint over earlier ones on the canvas.
                List<ModelComponent> flatModels = model.getFlatChildren();

                for (ModelComponent modelCom : flatModels) {

                    // Hidden components produce no code, no condition block and no blank separator
                    // line.
                    if (!modelCom.isVisible()) {
                        continue;
                    }
                    
                    // A conditioned component gets a ranges array named after its id with spaces
                    // removed. For example, id "Hand 1" with items 0-100 and 200-300 produces "var
                    // Hand1Condition= [[0, 100], [200, 300]];", followed by an if test that uses
                    // findByValue on the chosen source.
                    if (modelCom.getCondition().isConditionExist()) {
                        jsGlobalFuncContent.add(new String[]
                        {
                            String.format(indent + "var %s= [",
                                    modelCom.getId().replaceAll(" ", "") + "Condition")
                        });

                        List<ConditionItem> conditionItems = modelCom.getCondition().items;
                        for (ConditionItem item : conditionItems) {
                            // Items are appended to the string in the last-added array, which is
                            // the var line just created; the comma is decided by comparing each
                            // item with the final item in the list.
                            jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += "["
                                    + item.getStart()
                                    + ", "
                                    + item.getEnd()
                                    + "]";

                            if (!item.equal(conditionItems.get(conditionItems.size() - 1))) {
                                jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += ", ";
                            }
                        }

                        jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += "];";

                        // The value tested depends on the condition source. timeline uses
                        // currentFrame with half-open ranges; battery uses the battery percentage
                        // floored to an integer; hour12h24h passes 1 when the platform time format
                        // has no "ap" marker (24-hour clock) and 0 otherwise.
                        jsGlobalFuncContent.add(new String[] {
                            modelCom.getCondition().source.equals("timeline") ? String.format(
                                    indent + "if (findByValue(true, %s, currentFrame)) {",
                                    modelCom.getId().replaceAll(" ", "") + "Condition")
                                    : modelCom.getCondition().source.equals("battery") ? String
                                            .format(indent
                                                    + "if (findByValue(false, %s, Math.floor(battery.level*100))) {",
                                                    modelCom.getId().replaceAll(" ", "")
                                                            + "Condition")
                                            : modelCom.getCondition().source.equals("hour12h24h") ? String
                                                    .format(indent
                                                            + "if (findByValue(false, %s, dateFormat.indexOf(\"ap\") == -1 ? 1 : 0)) {",
                                                            modelCom.getId().replaceAll(" ", "")
                                                                    + "Condition")
                                                    : ""
                        });
                        // Code for this component is emitted one level deeper so that it sits
                        // inside the if block opened above.
                        indent += "    ";
                    }

                    // Dispatch uses exact class equality, so a subclass that is not listed here
                    // emits nothing. Roots and groups only draw through their flattened children.
                    if (!(modelCom.getClass() == ModelRoot.class || modelCom.getClass() == ModelGroup.class)) {

                        if (modelCom.getClass() == ModelAnimation.class) {
                            exportOf((ModelAnimation) modelCom);
                        } else if (modelCom.getClass() == ModelHand.class) {
                            exportOf((ModelHand) modelCom);
                        } else if (modelCom.getClass() == ModelIndex.class) {
                            exportOf((ModelIndex) modelCom);
                        } else if (modelCom.getClass() == ModelBackground.class) {
                            // A background is exported through the image path: it has the same
                            // rotation handling, alpha handling and file copy as a plain image.
                            exportOf((ModelImage) modelCom);
                        } else if (modelCom.getClass() == ModelImage.class) {
                            exportOf((ModelImage) modelCom);
                        } else if (modelCom.getClass() == ModelDigitalclock.class) {
                            exportOf((ModelDigitalclock) modelCom);
                        } else if (modelCom.getClass() == ModelText.class) {
                            exportOf((ModelText) modelCom);
                        }
                    }

                    // Closes the condition block opened for this same component. Because only one
                    // block is open at a time, taking the last four characters of indent returns
                    // it from eight spaces to four.
                    if (modelCom.getCondition().isConditionExist()) {
                        indent = indent.substring(indent.length() - 4);
                        String[] conditionEnd = {
                                String.format(indent + "}")
                        };
                        jsGlobalFuncContent.add(conditionEnd);
                    }

                    // A blank line separates each visible component's code in refresh().
                    String[] blankLine = {
                            ""
                    };
                    jsGlobalFuncContent.add(blankLine);
                }
            } // if
        } // for

        // The footer restore() balances the save() from the header or the last component's
        // trailing save(). refreshCount advances once per frame and drives animation frame
        // selection.
        String[] api_footer = {
                indent + "context.restore();",
                indent + "window.requestAnimationFrame(refresh);",
                indent + "refreshCount++;",
                "}"
        };

        jsGlobalFuncContent.add(api_footer);
    }

    /**
     * Turns a date-format string into a JavaScript concatenation expression. Runs of the same
     * pattern letter become expressions from the map, and every other character is collected as
     * quoted literal text. For "hh:mm a" the result is the hh expression + ":" + the mm expression
     * + " " + the a expression. A letter that differs from the previous one ends the run, so
     * "HHmm" yields two separate expressions.
     */
    private String parseIcu(String icuStr) {

        String result = "";
        String pattern = "";
        String plain = "";

        // A doubled single quote becomes one quote character, which is then kept as literal text;
        // single quotes are not otherwise treated as escape marks.
        icuStr = icuStr.replaceAll("''", "'");

        for (int i = 0; i < icuStr.length(); i++) {
            switch (icuStr.codePointAt(i)) {
            case 'a':
            case 'c':
            case 'e':
            case 'h':
            case 'K':
            case 'k':
            case 'H':
            case 's':
            case 'd':
            case 'M':
            case 'y':
            case 'm':
            case 'E':
                // A pattern letter ends any pending literal text, which is emitted first so that
                // the output keeps the order of the source string.
                if (!plain.isEmpty()) {
                    if (!result.isEmpty()) {
                        result += " + ";
                    }

                    result += "\"" + plain + "\"";
                    plain = "";
                }

                if (pattern.isEmpty()) {
                    pattern += icuStr.charAt(i);
                } else if (pattern.charAt(pattern.length() - 1) == icuStr.charAt(i)) {
                    pattern += icuStr.charAt(i);
                } else {
                    // A different pattern letter ends the current run; for example, in "Hm" the H
                    // run is flushed before the m run starts.
                    if (!result.isEmpty()) {
                        result += " + ";
                    }

                    result += exportOf(pattern);
                    pattern = "";

                    pattern += icuStr.charAt(i);
                }

                break;

            default:
                // A non-pattern character closes any open letter run before it joins the literal
                // text.
                if (!pattern.isEmpty()) {
                    if (!result.isEmpty()) {
                        result += " + ";
                    }

                    result += exportOf(pattern);
                    pattern = "";
                }

                // Code point 34 is the double quote, which is escaped with a backslash so it does
                // not end the generated JavaScript string literal.
                if (icuStr.codePointAt(i) == 34) {
                    plain += '\\';
                }

                plain += icuStr.charAt(i);
                break;
            }
        }

        // Flushes whatever run or literal is still open at the end of the string. An empty input
        // gives an empty string.
        if (!pattern.isEmpty()) {
            if (!result.isEmpty()) {
                result += " + ";
            }

            result += exportOf(pattern);
        }

        if (!plain.isEmpty()) {
            if (!result.isEmpty()) {
                result += " + ";
            }

            result += "\"" + plain + "\"";
        }

        return result;
    }

    /**
     * Looks up a letter run in the pattern table. Runs with no entry, such as "yyy" or "MMMMMM",
     * fall back to the run itself as a quoted literal, so they print as the letters and not as a
     * date value.
     */
    private String exportOf(String pattern) {
        String result = map.get(pattern);
        if (result == null) {
            return String.format("\"%s\"", pattern);
        }

        return result;
    }

    /**
     * Draws a rotating hand. It moves the origin to the pivot, rotates by the computed angle, and
     * draws the image shifted by minus the pivot, so at angle 0 the image appears at its designed
     * position. For example, a rect at (170, 40) with pivot (180, 180) is drawn at (-10, -140)
     * after translate(180, 180).
     */
    private void exportOf(ModelHand hand) throws IOException {
        Rectangle rect = new Rectangle(hand.getRect().x - hand.getPivotX(), hand.getRect().y - hand.getPivotY(),
                hand.getRect().width, hand.getRect().height);
        String[] code = {
                String.format(indent + "angle = %s", exportOfAngle(hand)),
                String.format(indent + "context.translate(%d, %d);",
                        hand.getPivotX(), hand.getPivotY()),
                indent + "context.rotate(angle);"
        };

        jsGlobalFuncContent.add(code);

        exportOfImage(hand, rect);
    }

    /**
     * Builds a JavaScript expression that maps the source value linearly from [startValue,
     * endValue] onto [startAngle, endAngle] in degrees, then converts it to radians. Locale.ROOT
     * keeps a period as the decimal separator in the %f output. For example, angles 0..360 over
     * values 0..12 with hour 15.5 give 360*15.5/12 = 465 degrees, the same position as 105. If the
     * source matches none of the branches, null is returned.
     */
    private String exportOfAngle(ModelHand modelHand) throws IOException {
        double startAngle = modelHand.getStartAngle();
        double endAngle = modelHand.getEndAngle();
        double startValue = modelHand.getStartValue();
        double endValue = modelHand.getEndValue();

        // HOUR_MINUTE uses hour, which includes minutes as a fraction and is on a 24-hour scale
        // because it is computed before hours is folded to 12-hour form.
        if (modelHand.getSource().id.equals(Source.HOUR_MINUTE.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((hour - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.MINUTE.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((minutes - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.MINUTE_SECOND.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((minute - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.SECOND.id)) {
            // With tension enabled, an offset is added during the first tensionFrame frames of
            // each second. At frame 0 the offset is the full tension angle; after that it falls
            // linearly. With tensionFrame 5 and angle 2, frame 2 adds 2*(5-2)/5 = 1.2 degrees, and
            // frame 5 onward adds 0.
            if (modelHand.isTensionEnabled()) {
                return String.format(
                        Locale.ROOT, "(%f + ((%f - %f) * ((seconds - %f) / (%f - %f))) + (frame < %d ? (frame == 0 ? %f : (%f * (%d - frame)/%d)) : 0))*Math.PI/180;",
                        startAngle,
                        endAngle,
                        startAngle,
                        startValue,
                        endValue,
                        startValue,
                        modelHand.getTensionFrame(),
                        modelHand.getTensionAngle(),
                        modelHand.getTensionAngle(),
                        modelHand.getTensionFrame(),
                        modelHand.getTensionFrame()
                        );
            } else {
                return String.format(
                        Locale.ROOT, "(%f + ((%f - %f) * ((seconds - %f) / (%f - %f))))*Math.PI/180;",
                        startAngle,
                        endAngle,
                        startAngle,
                        startValue,
                        endValue,
                        startValue
                        );
            }
        }

        // The sweep hand adds a fraction of a second quantized to 1/frequency. With frequency 4
        // and 600 ms, parseInt(600*4/1000) = 2 steps of 0.25, so 0.5 second is added.
        if (modelHand.getSource().id.equals(Source.SECOND_SWEEP.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((seconds + (parseInt(date.getMilliseconds() * %d / 1000, 10) * (1.0/%d)) - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    modelHand.getFrequency(),
                    modelHand.getFrequency(),
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.DAY.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((date.getDate() - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.MONTH.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((date.getMonth() + 1 - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.DAY_OF_WEEK.id)) {
            return String.format(
                    Locale.ROOT, "(%f + ((%f - %f) * ((date.getDay() + 1 - %f) / (%f - %f))))*Math.PI/180;",
                    startAngle,
                    endAngle,
                    startAngle,
                    startValue,
                    endValue,
                    startValue
                    );
        }

        // The day-of-year source is approximated as the zero-based month plus the fraction of that
        // month's maximum days. March 15 gives 2 + 15/31, about 2.48.
        if (modelHand.getSource().id.equals(Source.DAY_OF_YEAR.id)) {
            return String
                    .format(Locale.ROOT, "(%f + ((%f - %f) * (((date.getMonth() + date.getDate()/maximumDays[date.getMonth()]) - %f) / (%f - %f))))*Math.PI/180;",
                            startAngle,
                            endAngle,
                            startAngle,
                            startValue,
                            endValue,
                            startValue
                    );
        }

        if (modelHand.getSource().id.equals(Source.BATTERY_PERCENT.id)) {
            return String
                    .format(Locale.ROOT, "(%f + ((%f - %f) * ((Math.floor(battery.level*100) - %f) / (%f - %f))))*Math.PI/180;",
                            startAngle,
                            endAngle,
                            startAngle,
                            startValue,
                            endValue,
                            startValue
                    );
        }

        // The charging source maps to 1 while charging and 0 otherwise, so the value range is
        // usually set to 0..1.
        if (modelHand.getSource().id.equals(Source.BATTERY_CHARGING_STATUS.id)) {
            return String
                    .format(Locale.ROOT, "(%f + ((%f - %f) * (((battery.charging ? 1 : 0) - %f) / (%f - %f))))*Math.PI/180;",
                            startAngle,
                            endAngle,
                            startAngle,
                            startValue,
                            endValue,
                            startValue
                    );
        }

        return null;
    }

    /**
     * Digital-clock text is the date-format pattern converted by parseIcu and drawn through the
     * shared text path.
     */
    private void exportOf(ModelDigitalclock modelDigitalclock) throws IOException {
        exportOfText(modelDigitalclock, parseIcu(modelDigitalclock.getText()));
    }

    /**
     * Draws an index image. The image from getImage is saved as Merged_<name> in the output res
     * folder, and the script references the URL-encoded form of that name. Rotation is applied
     * first, and it may move rect to centre-relative coordinates.
     */
    private void exportOf(ModelIndex modelIndex) throws IOException {
        Rectangle rect = new Rectangle(modelIndex.getRect().x, modelIndex.getRect().y,
                modelIndex.getRect().width, modelIndex.getRect().height);
        exportOfRotate(modelIndex, rect);

        CImage mergeBaseIndex = new CImage(modelIndex.getImage());
        mergeBaseIndex.save(BuildConfig.INSTANCE.getOutputPath() + File.separator + "res"
                + File.separator + "Merged_" + modelIndex.getName());
        // The CImage is disposed right after saving, because only the file written to disk is
        // needed.
        mergeBaseIndex.dispose();

        String[] code = {
                String.format(indent + "gImage.src = \"res/%s\";",
                        "Merged_" + URLEncoder.encode(modelIndex.getName(), "UTF-8")),
                String.format(indent + "context.drawImage(gImage, %d, %d, %d, %d);",
                        rect.x, rect.y, rect.width, rect.height),
                indent + "context.restore();",
                indent + "context.save();"
        };

        jsGlobalFuncContent.add(code);
    }

    /**
     * Plain images and backgrounds: applies rotation, then hands the possibly recentred rect to
     * the shared image routine.
     */
    private void exportOf(ModelImage modelImage) throws IOException {
        Rectangle rect = new Rectangle(modelImage.getRect().x, modelImage.getRect().y,
                modelImage.getRect().width, modelImage.getRect().height);
        exportOfRotate(modelImage, rect);
        exportOfImage(modelImage, rect);
    }

    private void exportOf(ModelText modelText) throws IOException {
        exportOfText(modelText, parseText(modelText));
    }

    /**
     * Frame animation. It declares an array of frame file names inside refresh(), named after the
     * id with spaces turned into underscores, and picks the frame with refreshCount modulo the
     * duration. With duration 3 the frames cycle 0, 1, 2, 0 on successive refresh calls, so the
     * pace follows the animation-frame rate. Each frame file is copied to the output.
     */
    private void exportOf(ModelAnimation modelAnimation) throws IOException {

        Rectangle rect = new Rectangle(modelAnimation.getRect().x, modelAnimation.getRect().y,
                modelAnimation.getRect().width, modelAnimation.getRect().height);
        exportOfRotate(modelAnimation, rect);

        jsGlobalFuncContent.add(new String[] {
            String.format(indent + "var %s= [",
                    modelAnimation.getId().replaceAll(" ", "_"))
        });

        for (int i = 0; i < modelAnimation.getDuration(); i++) {
            jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += "\""
                    + modelAnimation.getCurruntImage(i).getName() + "\"";

            // A comma follows every name except the last one, so the array literal has no trailing
            // separator.
            if (i != modelAnimation.getDuration() - 1) {
                jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += ", ";
            }
        }

        jsGlobalFuncContent.get(jsGlobalFuncContent.size() - 1)[0] += "];";

        String[] code = {
                String.format(indent + "gImage.src = 'res/' + %s[refreshCount%%%d];",
                        modelAnimation.getId().replaceAll(" ", "_"), modelAnimation.getDuration()),
                String.format(indent + "context.drawImage(gImage, %d, %d, %d, %d);",
                        rect.x, rect.y, rect.width, rect.height),
                indent + "context.restore();",
                indent + "context.save();"
        };

        jsGlobalFuncContent.add(code);

        for (int i = 0; i < modelAnimation.getDuration(); i++) {
            File sFile = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML
                    + modelAnimation.getCurruntImage(i).getName());
            File dFile = new File(BuildConfig.INSTANCE.getOutputPath() + BuildConfig.PATH_XML
                    + modelAnimation.getCurruntImage(i).getName());
            FileUtils.copyFile(sFile, dFile);
        }
    }

    /**
     * Builds the JavaScript expression for static text. With source NONE, the text is escaped for
     * backslash and double quote, so He said "hi" becomes "He said \"hi\"". Otherwise the result
     * is the quoted prefix, the battery value and the quoted postfix; prefix and postfix are
     * inserted without escaping, and sources other than the two battery ones add only the prefix
     * and postfix.
     */
    private String parseText(ModelText modelText) throws IOException {
        if (modelText.getSource().equals(Source.NONE)) {
            return "\"" + modelText.getText().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        String ret = "";

        if (modelText.getPrefix() != null && !modelText.getPrefix().isEmpty()) {
            ret += "\"" + modelText.getPrefix() + "\" + ";
        }

        if (modelText.getSource().id.equals(Source.BATTERY_PERCENT.id)) {
            ret += "Math.floor(battery.level*100)";
        } else if (modelText.getSource().id.equals(Source.BATTERY_CHARGING_STATUS.id)) {
            ret += "battery.charging ? \"1\" : \"0\"";
        }

        if (modelText.getPostfix() != null && !modelText.getPostfix().isEmpty()) {
            ret += " + \"" + modelText.getPostfix() + "\"";
        }

        return ret;
    }

    /**
     * When the component has a nonzero angle, this moves the origin to the component's centre and
     * rotates. It then rewrites rect in place so that drawing is centred on the new origin. A rect
     * of (100, 50, 40, 20) yields translate(120, 60) and a rect position of (-20, -10). Integer
     * division rounds half-sizes down for odd widths. With an angle of 0, neither the code nor
     * rect changes.
     */
    private void exportOfRotate(ModelComponent component, Rectangle rect) {
        if (component.getAngle() != 0) {
            String[] code = {
                    String.format(indent + "context.translate(%d, %d);",
                            component.getRect().x + (component.getRect().width / 2),
                            component.getRect().y + (component.getRect().height / 2)),
                    String.format(indent + "context.rotate(%s*Math.PI/180);",
                            component.getAngle())
            };

            rect.x = -(component.getRect().width / 2);
            rect.y = -(component.getRect().height / 2);

            jsGlobalFuncContent.add(code);
        }
    }

    /**
     * Emits the source, alpha, draw and context reset for one image. The trailing restore/save
     * pair undoes rotation and globalAlpha, so the next component starts from the header state.
     */
    private void exportOfImage(ModelImage modelImage, Rectangle rect) throws IOException {

        // Buttons with an action get their source line from exportOfAction, because a change-image
        // button selects the file at runtime.
        if (modelImage.isButton() && modelImage.getActionConfig() != null) {
            exportOfAction(modelImage, rect);
        } else {
            jsGlobalFuncContent.add(new String[] {
                String.format(indent + "gImage.src = \"res/%s\";",
                        URLEncoder.encode(modelImage.getName(), "UTF-8"))
            });
        }

        // Alpha is written with one decimal place; 128 becomes 128/255 = 0.50, written as 0.5.
        // Full opacity (255) emits no line.
        if (modelImage.getAlpha() != 255) {
            jsGlobalFuncContent.add(new String[] {
                String.format(Locale.ROOT, indent + "context.globalAlpha = %.1f", modelImage.getAlpha() / 255.0)
            });
        }

        String[] code = {
                String.format(indent + "context.drawImage(gImage, %d, %d, %d, %d);",
                        rect.x, rect.y, rect.width, rect.height),
                indent + "context.restore();",
                indent + "context.save();"
        };

        jsGlobalFuncContent.add(code);

        // A filtered image is written through CImage from getImage into the output resources.
        // Otherwise, the project's file is copied unchanged.
        if (modelImage.isFilterEnabled()) {
            CImage filterImage = new CImage(modelImage.getImage());
            filterImage.save(BuildConfig.INSTANCE.getOutputPath() + File.separator
                    + BuildConfig.RESOURCES_PATH + modelImage.getName());
        } else {
            File sFile = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML
                    + modelImage.getName());
            File dFile = new File(BuildConfig.INSTANCE.getOutputPath() + BuildConfig.PATH_XML
                    + modelImage.getName());
            FileUtils.copyFile(sFile, dFile);
        }
    }

    /**
     * Shared text entry point: applies rotation, registers any button action, then draws with
     * either a bitmap font or a canvas font, depending on hasBitmapFont.
     */
    private void exportOfText(ModelText modelText, String str) throws IOException {
        Rectangle rect = new Rectangle(modelText.getRect().x, modelText.getRect().y,
                modelText.getRect().width, modelText.getRect().height);
        exportOfRotate(modelText, rect);
        exportOfAction(modelText, rect);

        if (modelText.hasBitmapFont()) {
            exportOfTextBitmap(modelText, str, rect);
        } else {
            exportOfTextNormal(modelText, str, rect);
        }
    }

    /**
     * Draws text with the canvas font API, vertically centred in rect. The variable named style
     * holds the textAlign value, and align holds the italic/bold font prefix. The anchor x depends
     * on alignment; for right alignment with x 10 and width 100, the anchor is 110 and nextX is
     * "110 - extent.width". nextX is the left edge that the underline and strikeout start from.
     */
    private void exportOfTextNormal(ModelText text, String str, Rectangle rect)
            throws IOException {

        String style = "";
        String align = "";
        int anchor;
        String nextX = "";

        if (text.getAlignment() == SWT.LEFT) {
            style = "left";
            anchor = rect.x;
            nextX = anchor + "";
        } else if (text.getAlignment() == SWT.RIGHT) {
            style = "right";
            anchor = rect.x + rect.width;
            nextX = anchor + " - extent.width";
        } else {
            style = "center";
            anchor = rect.x + (rect.width / 2);
            nextX = anchor + " - extent.width/2";
        }

        if ((text.getFontStyle() & SWT.ITALIC) == SWT.ITALIC) {
            align += "italic ";
        }

        if ((text.getFontStyle() & SWT.BOLD) == SWT.BOLD) {
            align += "bold ";
        }

        // Builds a font string such as "italic bold 24px FontName". The fill colour is formatted
        // as #RRGGBB from the text colour, and the text is drawn at the rect's vertical midpoint.
        String[] codeHeader = {
                indent + "context.beginPath();",
                String.format(indent + "context.font = \"%s%dpx %s\";",
                        align, text.getFontSize(), text.getFontName()),
                String.format(indent + "context.textAlign = \"%s\";", style),
                indent + "context.textBaseline=\"middle\";",
                String.format(indent + "context.fillStyle = \"#%02X%02X%02X\";",
                        text.getColor().getRed(), text.getColor().getGreen(), text.getColor()
                                .getBlue()),
                String.format(indent + "text = %s;", str),
                String.format(indent + "context.fillText(text, %d, %d);",
                        anchor, rect.y + (rect.height / 2))
        };

        jsGlobalFuncContent.add(codeHeader);

        // underline
        if ((text.getFontStyle() & 4) == 4) {

            // Underline, drawn when the style bit this code treats as underline is set. It is a
            // 1-pixel line half the font size below the midpoint: rect y 100, height 40 and size
            // 20 give y = 120 + 10 = 130. The width comes from measuring the text at runtime.
            String[] codeAttr = {
                    indent + "context.beginPath();",
                    indent + "context.lineWidth = 1;",
                    indent + "extent = context.measureText(text);",
                    String.format(indent + "context.strokeStyle = context.fillStyle;"),
                    String.format(indent + "nextX = %s;", nextX),
                    String.format(indent + "context.moveTo(nextX, %d);",
                            rect.y + (rect.height / 2) + (text.getFontSize() / 2)),
                    String.format(indent + "context.lineTo(nextX + extent.width, %d);",
                            rect.y + (rect.height / 2) + (text.getFontSize() / 2)),
                    String.format(indent + "context.stroke();")
            };

            jsGlobalFuncContent.add(codeAttr);
        }

        // strikeout
        if ((text.getFontStyle() & 8) == 8) {

            String[] codeAttr = {
                    indent + "context.beginPath();",
                    indent + "context.lineWidth = 4;",
                    indent + "extent = context.measureText(text);",
                    String.format(indent + "context.strokeStyle = context.fillStyle;"),
                    String.format(indent + "nextX = %s;", nextX),
                    String.format(indent + "context.moveTo(nextX, %d);",
                            rect.y + (rect.height / 2) - 2),
                    String.format(indent + "context.lineTo(nextX + extent.width, %d);",
                            rect.y + (rect.height / 2) - 2),
                    String.format(indent + "context.stroke();")
            };

            jsGlobalFuncContent.add(codeAttr);
        }

        String[] codeFooter = {
                indent + "context.restore();",
                indent + "context.save();"
        };

        jsGlobalFuncContent.add(codeFooter);

        // Any font other than the built-in Tizen font gets an @font-face rule pointing to
        // res/fonts/<name>.ttf, and its .ttf file is copied from the project into the output.
        if (!text.getFontName().equals("Tizen")) {

            String[] css = {
                    "",
                    "@font-face {",
                    String.format("    font-family: \"%s\";", text.getFontName()),
                    String.format("    src: url('../res/fonts/%s.ttf');", text.getFontName()),
                    "}"
            };

            cssContent.add(css);

            File sFile = new File(Project.getCurrent().getProjectDir()
                    + BuildConfig.PATH_CUSTOM_FONT + text.getFontName() + ".ttf");
            File dFile = new File(BuildConfig.INSTANCE.getOutputPath() + File.separator
                    + BuildConfig.PATH_CUSTOM_FONT + text.getFontName() + ".ttf");

            FileUtils.copyFile(sFile, dFile);
        }
    }

    /**
     * Draws text with per-character images. The first two character groups go into a 95-slot table
     * indexed by character code minus 32, so 'A' (65) goes to slot 33. The other two groups become
     * whole-string keys with matching file names. Global arrays named after the id hold these
     * tables, onload creates Image objects from them, and refresh() measures and then draws the
     * images in a row.
     */
    private void exportOfTextBitmap(ModelText text, String str, Rectangle rect) throws IOException {

        List<BitmapFontCharacter> symbolChar = new ArrayList<BitmapFontCharacter>();
        List<BitmapFontCharacter> koreanChar = new ArrayList<BitmapFontCharacter>();

        for (BitmapFontCharacter ch : text.getBitmapFont().getCharacterGroup(
                BitmapFont.CHARACTER_GROUPS[2])) {
            if (ch.getImage() != null) {
                symbolChar.add(ch);
            }
        }

        for (BitmapFontCharacter ch : text.getBitmapFont().getCharacterGroup(
                BitmapFont.CHARACTER_GROUPS[3])) {
            if (ch.getImage() != null) {
                koreanChar.add(ch);
            }
        }

        // one slot per printable ASCII character (0x20 - 0x7E)
        String[] chTable = new String[95];

        // Parallel key and file-name tables: group-three entries come first, then group-four
        // entries, offset by the size of group three. Both lists were filtered to characters with
        // images, so every slot is filled.
        String[] strKeyTable = new String[symbolChar.size() + koreanChar.size()];
        String[] strValueTable = new String[symbolChar.size() + koreanChar.size()];

        String anchor = "";

        // The anchor is an expression that uses the runtime total width: left alignment starts at
        // x, right at x+width minus the total, and centre at the midpoint minus half the total.
        if (text.getAlignment() == SWT.LEFT) {
            anchor = String.format("%d", rect.x);
        } else if (text.getAlignment() == SWT.RIGHT) {
            anchor = String.format("%d - width", rect.x + rect.width);
        } else {
            anchor = String.format("%d - width/2", rect.x + (rect.width / 2));
        }

        List<BitmapFontCharacter> digitChar = text.getBitmapFont().getCharacterGroup(
                BitmapFont.CHARACTER_GROUPS[0]);
        for (int k = 0; k < digitChar.size(); k++) {
            if (digitChar.get(k).getImage() != null) {
                String fileName = text.getBitmapFont().fileNameOf(digitChar.get(k).getText());
                chTable[digitChar.get(k).getText().charAt(0) - 32] = fileName;
            }
        }

        List<BitmapFontCharacter> charChar = text.getBitmapFont().getCharacterGroup(
                BitmapFont.CHARACTER_GROUPS[1]);
        for (int k = 0; k < charChar.size(); k++) {
            if (charChar.get(k).getImage() != null) {
                String fileName = text.getBitmapFont().fileNameOf(charChar.get(k).getText());
                chTable[charChar.get(k).getText().charAt(0) - 32] = fileName;
            }
        }

        for (int i = 0; i < symbolChar.size(); i++) {
            if (symbolChar.get(i).getImage() != null) {
                strKeyTable[i] = symbolChar.get(i).getText();
                strValueTable[i] = text.getBitmapFont().fileNameOf(symbolChar.get(i).getText());
            }
        }

        for (int i = 0; i < koreanChar.size(); i++) {
            if (koreanChar.get(i).getImage() != null) {
                strKeyTable[symbolChar.size() + i] = koreanChar.get(i).getText();
                strValueTable[symbolChar.size() + i] = text.getBitmapFont().fileNameOf(
                        koreanChar.get(i).getText());
            }
        }

        // Declares the empty Image array for whole-string keys together with the key list. The
        // keys are then appended to the second line of this two-line entry, which is why index 1
        // is used.
        jsGlobalVarContent.add(new String[] {
                String.format("var %s = [];", text.getId().replaceAll(" ", "") + "BitmapStrImages"),
                String.format("var %s = [", text.getId().replaceAll(" ", "") + "BitmapStrKey")
        });

        for (int i = 0; i < strKeyTable.length; i++) {
            if (strKeyTable[i] != null) {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[1] += String.format("\"%s\"", strKeyTable[i]);
            } else {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[1] += String.format("\"\"");
            }

            if (i != strKeyTable.length - 1) {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[1] += String.format(", ");
            }
        }
        jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[1] += "];";

        // File names for the keys, in the same order, so index j in the key list and the file-name
        // list refer to the same entry.
        jsGlobalVarContent.add(new String[] {
            String.format("var %s = [", text.getId().replaceAll(" ", "") + "BitmapStr")
        });

        for (int i = 0; i < strValueTable.length; i++) {
            if (strValueTable[i] != null) {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += String.format(
                        "\"%s\"", strValueTable[i]);
            } else {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += String.format("\"\"");
            }

            if (i != strValueTable.length - 1) {
                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += String.format(", ");
            }
        }
        jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += "];";

        // The font folder is the last path segment of the bitmap font's name; the runtime image
        // paths and the copied directory both use it.
        String[] splitPath = text.getBitmapFont().getName().split(Pattern.quote(File.separator));
        String fontFolderName = splitPath[splitPath.length - 1];

        // Runtime layout. The text is split on spaces, and each token that equals a key draws that
        // key's image. Other tokens are drawn character by character from the 95-slot table,
        // skipping codes outside 0x20..0x7E and empty slots. Spaces are removed by the split, so
        // words are drawn with no gap between them. Widths are summed first, so the anchor can use
        // the total before the images are drawn left to right.
        String[] code = {
                String.format(indent + "text = %s + \"\";", str),
                indent + "{",
                indent + "    var width = 0;",
                indent + "    var charImage;",
                indent + "    var i, j, strChar;",
                indent + "    var tokens = text.split(\" \");",
                indent + "    var path;",
                indent + "    var paths = [];",
                indent + "    var isWord;",
                indent,
                indent + "    for (i = 0; i<tokens.length; i++) {",
                indent + "        isWord = false;",
                String.format(indent + "        for (j = 0; j<%s.length; j++) {",
                        text.getId().replaceAll(" ", "") + "BitmapStr"),
                String.format(indent + "            if (tokens[i] === %s[j]) {",
                        text.getId().replaceAll(" ", "") + "BitmapStrKey"),
                String.format(indent + "                charImage = %s[j];",
                        text.getId().replaceAll(" ", "") + "BitmapStrImages"),
                indent + "                width += charImage.width;",
                indent + "                paths.push(charImage);",
                indent + "                isWord = true;",
                indent + "            }",
                indent + "        }",
                indent,
                indent + "        if (!isWord) {",
                indent + "            for (j = 0; j<tokens[i].length; j++) {",
                indent + "                strChar = tokens[i].charCodeAt(j);",
                indent + "                if (strChar >= 0x20 && strChar <= 0x7E) {",
                String.format(indent + "                    if (%s[strChar - 0x20] !== \"\") {",
                        text.getId().replaceAll(" ", "") + "Bitmap"),
                String.format(indent + "                        charImage = %s[strChar - 0x20];",
                        text.getId().replaceAll(" ", "") + "Images"),
                indent + "                        width += charImage.width;",
                indent + "                        paths.push(charImage);",
                indent + "                    }",
                indent + "                }",
                indent + "            }",
                indent + "        }",
                indent + "    }",
                indent,
                String.format(indent + "    var startX = %s;", anchor),
                indent + "    for (i = 0; i<paths.length; i++) {",
                indent + "        charImage = paths[i];",
                String.format(indent
                        + "        context.drawImage(charImage, startX, %d - charImage.height/2, charImage.width, charImage.height);",
                        rect.y + (rect.height / 2)),
                indent + "        startX += charImage.width;",
                indent + "    }",
                indent + "}"
        };

        jsGlobalFuncContent.add(code);

        // Declares the 95-slot Image array and the matching file-name array, with "" in slots that
        // have no image. It is added to the globals after the string tables.
        String[] tmpArray = {
                String.format("var %s = [];", text.getId().replaceAll(" ", "") + "Images"),
                String.format("var %s = [", text.getId().replaceAll(" ", "") + "Bitmap")
        };

        for (int i = 0; i < chTable.length; i++) {
            if (chTable[i] != null) {
                tmpArray[tmpArray.length - 1] += String.format("\"%s\"", chTable[i]);
            } else {
                tmpArray[tmpArray.length - 1] += String.format("\"\"");
            }

            if (i != chTable.length - 1) {
                tmpArray[tmpArray.length - 1] += String.format(", ");
            }
        }

        tmpArray[tmpArray.length - 1] += "];";
        jsGlobalVarContent.add(tmpArray);

        String[] initCode = {
                "    var i;",
                "    for (i = 0; i<95; i++) {",
                String.format("        if (%s[i] !== \"\") {",
                        text.getId().replaceAll(" ", "") + "Bitmap"),
                String.format("            %s[i] = new Image();",
                        text.getId().replaceAll(" ", "") + "Images"),
                String.format("            %s[i].src = \"res/fonts/%s/\" + %s[i];",
                        text.getId().replaceAll(" ", "") + "Images", fontFolderName,
                        text.getId().replaceAll(" ", "") + "Bitmap"),
                "        }",
                "    }",
                String.format("    for (i = 0; i<%d; i++) {", strKeyTable.length),
                String.format("        if (%s[i] !== \"\") {",
                        text.getId().replaceAll(" ", "") + "BitmapStr"),
                String.format("            %s[i] = new Image();",
                        text.getId().replaceAll(" ", "") + "BitmapStrImages"),
                String.format("            %s[i].src = \"res/fonts/%s/\" + %s[i];",
                        text.getId().replaceAll(" ", "") + "BitmapStrImages", fontFolderName,
                        text.getId().replaceAll(" ", "") + "BitmapStr"),
                "        }",
                "    }"
        };

        jsWinOnLoadFuncContent.add(initCode);

        String destFontPath = BuildConfig.INSTANCE.getOutputPath() + File.separator
                + BuildConfig.PATH_CUSTOM_FONT + fontFolderName;
        File destFont = new File(destFontPath);
        // mkdir creates only the last path level, so the output fonts folder must already exist;
        // the whole project font folder is then copied into it.
        destFont.mkdir();

        File srcFont = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT
                + fontFolderName);

        FileUtils.copyDirectory(srcFont, destFont);
    }

    /**
     * Handles buttons. For an app-launch or change-image action, it declares a hit area [left,
     * top, right, bottom] and adds a touchstart test with inclusive left and top edges and
     * exclusive right and bottom edges. For a rect of (10, 20, 50, 30) the area is [10, 20, 60,
     * 50]. Non-buttons, and buttons without an action config, only emit the plain image source
     * line when the model is an image.
     */
    private void exportOfAction(ModelComponent model, Rectangle rect) throws IOException {
        String varId = model.getId().replaceAll(" ", "");
        if (model.isButton() && model.getActionConfig() != null) {
            // Launching an app also requires the launch privilege. It is added to config.xml once,
            // however many launch buttons exist.
            if (model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.OPEN_APP) {

                jsGlobalVarContent.add(new String[] {
                        "",
                        String.format("var %sButtonArea = [%d, %d, %d, %d];", varId,
                                rect.x, rect.y, rect.x + rect.width, rect.y + rect.height)
                });

                jsTouchStartFuncContent.add(new String[] {
                        String
                                .format(
                                        "        if (e.changedTouches[0].clientX >= %sButtonArea[0] && e.changedTouches[0].clientX < %sButtonArea[2] && e.changedTouches[0].clientY >= %sButtonArea[1] && e.changedTouches[0].clientY < %sButtonArea[3]) {",
                                        varId, varId, varId, varId),
                        String
                                .format("            tizen.application.launch(\"%s\");",
                                        model.getActionConfig().getSelectAppId()),
                        "        }"
                });

                if (model instanceof ModelImage) {
                    jsGlobalFuncContent.add(new String[] {
                            String.format(indent + "gImage.src = \"res/%s\";",
                                    URLEncoder.encode(((ModelImage) model).getName(), "UTF-8"))
                    });
                }

                if (!configXmlPrivileges.contains(PRIVILEGE_APP_LAUNCH)) {
                    configXmlPrivileges.add(PRIVILEGE_APP_LAUNCH);
                }
            } else if (model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE) {

                // Change-image buttons keep a global index and a list of file names that starts
                // with the component's own image, followed by each non-null change path. With two
                // change images the list has three entries, and taps cycle the index 0, 1, 2, 0.
                jsGlobalVarContent.add(new String[] {
                        "",
                        String.format("var %sButtonArea = [%d, %d, %d, %d];", varId,
                                rect.x, rect.y, rect.x + rect.width, rect.y + rect.height),
                        String.format("var %sButtonIndex = 0;", varId)
                });

                jsGlobalVarContent.add(new String[]
                {
                    String.format("var %sButtonImage = [", varId)
                });

                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += String.format(
                        "\"%s\"", ((ModelImage) model).getName());

                for (int i = 0; i < model.getActionConfig().getImageCount(); i++) {
                    String changeStr = model.getActionConfig().getChangeImagePath(i);
                    if (changeStr == null) {
                        continue;
                    }

                    // On Windows, backslash separators are turned into forward slashes so that the
                    // names work as paths in the script.
                    if (System.getProperty("os.name").contains("Windows")) {
                        while (changeStr.contains(File.separator)) {
                            changeStr = changeStr.replace(File.separator, "/");
                        }
                    }

                    jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += String
                            .format(", \"%s\"", changeStr);
                }

                jsGlobalVarContent.get(jsGlobalVarContent.size() - 1)[0] += "];";

                jsTouchStartFuncContent.add(new String[] {
                        String
                                .format(
                                        "        if (e.changedTouches[0].clientX >= %sButtonArea[0] && e.changedTouches[0].clientX < %sButtonArea[2] && e.changedTouches[0].clientY >= %sButtonArea[1] && e.changedTouches[0].clientY < %sButtonArea[3]) {",
                                        varId, varId, varId, varId),
                        String.format("            %sButtonIndex++;", varId),
                        String.format("            if (%sButtonIndex >= %sButtonImage.length) {",
                                varId, varId),
                        String.format("                %sButtonIndex = 0;", varId),
                        String.format("            }"),
                        "        }"
                });

                // The source is chosen at runtime from the current index, so each tap changes the
                // drawn image on the next frame.
                jsGlobalFuncContent.add(new String[] {
                    String.format(indent + "gImage.src = 'res/' + %sButtonImage[%sButtonIndex];",
                            varId, varId)
                });

                // Each non-null change image is copied from the project resources into the output
                // resources under the same relative path.
                for (int i = 0; i < model.getActionConfig().getImageCount(); i++) {
                    String changeStr = model.getActionConfig().getChangeImagePath(i);
                    if (changeStr != null) {
                        File sFile = new File(Project.getCurrent().getProjectDir()
                                + BuildConfig.RESOURCES_PATH + changeStr);
                        File dFile = new File(BuildConfig.INSTANCE.getOutputPath() + File.separator
                                + BuildConfig.RESOURCES_PATH + changeStr);

                        FileUtils.copyFile(sFile, dFile);
                    }
                }
            }
        } else {
            if (model instanceof ModelImage) {
                jsGlobalFuncContent.add(new String[] {
                    String.format(indent + "gImage.src = \"res/%s\";",
                            URLEncoder.encode(((ModelImage) model).getName(), "UTF-8"))
                });
            }
        }
    }
}
