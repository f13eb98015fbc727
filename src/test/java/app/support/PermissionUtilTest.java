/*
 * Checks PermissionUtil.hasPermission against permission lists: a list containing the file-add
 * key, a list holding only the wildcard *:*:*, a list lacking the patient key, and a null list, of
 * which the last two are refused.
 */
package app.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PermissionUtilTest {

    @Test
    public void exactKeyWildcardAndMissingKey() {
        assertTrue(PermissionUtil.hasPermission(Arrays.asList("system:file:list", "system:file:add"),
                PermissionUtil.FILE_ADD_PERMISSION));
        assertTrue(PermissionUtil.hasPermission(Collections.singletonList("*:*:*"),
                PermissionUtil.PATIENT_ADD_PERMISSION));
        assertFalse(PermissionUtil.hasPermission(Collections.singletonList("system:file:list"),
                PermissionUtil.PATIENT_ADD_PERMISSION));
        assertFalse(PermissionUtil.hasPermission(null, PermissionUtil.FILE_LIST_PERMISSION));
    }
}
