/*
 * Static helpers that convert between a list of strings and one separator-joined string.
 */
package lib.common.app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {}

    /**
     * 用分隔符连接，空列表得到空字符串
     */
    public static String join(List<String> list, String separator) {
        return list == null ? "" : TextUtils.join(separator, list);
    }

    /**
     * 按分隔符拆分，空字符串得到空列表
     */
    public static List<String> split(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        // Quoting treats the separator as literal text, so "|" is not read as a regex; wrapping
        // the result in an ArrayList makes it resizable.
        return new ArrayList<>(Arrays.asList(text.split(Pattern.quote(separator))));
    }
}
