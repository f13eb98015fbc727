/*
 * Actions that can be switched on, each with an index and a string code, with lookup from code to
 * constant.
 */
package app.type;

import java.util.HashMap;
import java.util.Map;

public enum ActionType {
    CHECK_UPDATE(0, "check_update");

    public final int index;
    public final String value;

    ActionType(int index, String value) {
        this.value = value;
        this.index = index;
    }

    public static final Map<String, ActionType> CODE_MAP = new HashMap<String, ActionType>();

    static {
        // Fills CODE_MAP from values() once at class load; getEnum returns null for any code other
        // than "check_update".
        ActionType[] types = ActionType.values();
        for (int i = 0; i < types.length; i++)
            CODE_MAP.put(types[i].getValue(), types[i]);
    }

    public static ActionType getEnum(String code) {
        return CODE_MAP.get(code);
    }

    public int getIndex() {
        return index;
    }

    public final String getValue() {
        return value;
    }
}
