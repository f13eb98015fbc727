/*
 * Takes the birth date out of an ID number and returns an empty string on any mismatch.
 */
package app.support;

/**
 * 身份证号工具
 */
public final class IdCardUtils {

    private IdCardUtils() {}

    /**
     * 从身份证号取出生日期 "yyyy-MM-dd"：18 位取第 7-14 位，15 位取第 7-12 位（19xx 年）；其他返回空字符串
     */
    public static String formatBirthDate(String idNumber) {
        if (idNumber == null) {
            return "";
        }
        String birth;
        if (idNumber.length() == 18) {
            birth = idNumber.substring(6, 14);
        } else if (idNumber.length() == 15) {
            // A 15-digit number carries a two-digit year, so "19" is prefixed; e.g. digits 800101
            // become 19800101 and then 1980-01-01.
            birth = "19" + idNumber.substring(6, 12);
        } else {
            return "";
        }
        // Rejects birth parts that contain non-digits.
        if (!birth.matches("[0-9]{8}")) {
            return "";
        }
        return birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
    }
}
