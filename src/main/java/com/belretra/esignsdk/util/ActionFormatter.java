package com.belretra.esignsdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an action code of the liveness check into the words shown after "请".
 */
public final class ActionFormatter {
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("blink", "眨眨眼");
        NAMES.put("mouth", "张张嘴");
        NAMES.put("nod", "点点头");
        NAMES.put("shake", "摇摇头");
    }

    /** Unknown codes are shown as they are. */
    public static String format(String action) {
        String name = NAMES.get(action == null ? null : action.trim().toLowerCase());
        return name != null ? name : action;
    }
}
