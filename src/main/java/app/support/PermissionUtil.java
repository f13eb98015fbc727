/*
 * Grants a permission string when the list holds that exact string or the wildcard entry. A null
 * or empty list grants nothing.
 */
package app.support;

import java.util.List;

public class PermissionUtil {

    public static String ALL_PERMISSION = "*:*:*";

    public static String PATIENT_ADD_PERMISSION = "system:patient:add";

    public static String FILE_ADD_PERMISSION = "system:file:add";

    public static String FILE_LIST_PERMISSION = "system:file:list";

    public static boolean hasPermission(List<String> list, String permission) {
        if (list == null || list.size() == 0) {
            return false;
        }

        // Each entry is tested against the wildcard first, then for an exact match, and the first
        // hit returns true.
        for (String s : list) {
            if (ALL_PERMISSION.equals(s)) {
                return true;
            }

            if (permission.equals(s)) {
                return true;
            }
        }

        return false;
    }
}
