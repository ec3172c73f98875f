/*
 * Turns tag scripts into expression strings and stores each one in a caller-owned map under a
 * generated name. The name is returned, and a repeated expression reuses the key it was first
 * stored under.
 */
package com.samsung.gwd;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.preview.tag.TagManager;

import java.util.Map;

public class ExportUtils {
    /**
     * A null map builds nothing and returns the empty name. Rotation becomes (expr) % 360, opacity
     * becomes the coefficient times (expr), and other types use the converted script as is. New
     * names count by map size, so a map holding custom.TagExpr0 and custom.TagExpr1 gets
     * custom.TagExpr2 next.
     */
    public static String getCustomSource(Map<String, String> map, String attributeType, String originalScript) {
        String name = "";

        if (map != null) {
            StringBuilder source = new StringBuilder();
            switch(attributeType) {
            case "rotation":
                source.append("(");
                source.append(convertTagToSource(originalScript));
                source.append(")");
                source.append(" % ");
                source.append("360");
                break;

            case "opacity":
                source.append(C.property.ATTRIBUTE_OPACITY_COEFFICIENT_VALUE);
                source.append(" * ");
                source.append("(");
                source.append(convertTagToSource(originalScript));
                source.append(")");
                break;

            default:
                source.append(convertTagToSource(originalScript));
                break;
            }

            String script = source.toString();
            if (!map.containsValue(script)) {
                name = "custom.TagExpr" + String.valueOf(map.size());
                map.put(name, script);
            } else {
                name= getKey(map, script);
            }
        }

        return name;
    }

    /**
     * unit is milliseconds per step; e.g. Frequency 4 gives 250 and adds 0, 0.25, 0.5, 0.75 to the
     * second. Frequency 0 throws ArithmeticException. The added fraction stays below 1 for any
     * positive Frequency.
     */
    public static String getCustomSourceForSweep(Map<String, String> map, int Frequency) {
        String name="";

        int unit = 1000/Frequency;
        // With Frequency 4 at millisecond 600, floor(600*4/1000) is 2 and 2/4 adds 0.5, so the
        // second advances in quarter steps.
        String script = String.format("_[second] + (floor(_[millisecond] * %d / 1000) / %d)", Frequency, Frequency);
        if (!map.containsValue(script)) {
            name = "custom.TagExpr" + String.valueOf(map.size());
            map.put(name, script);
        } else {
            name= getKey(map, script);
        }
        return name;
    }

    public static String getKey(Map<String, String> map, String value) {
        String key = "";
        // Returns the first key in the map's iteration order whose value equals value, or the
        // empty string when none does.
        for(String result : map.keySet()) {
            if(map.get(result).equals(value)) {
                key =  result;
                break;
            }
        }
        return key;
    }

    public static String convertTagToSource(String script) {
        return TagManager.convertTagToSource(script);
    }
}
