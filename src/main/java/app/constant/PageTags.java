/*
 * String page tags held in mutable public static fields.
 */
package app.constant;

public class PageTags {
    public static String pageLogin = "login";
    public static String pageEditPassword = "editPWD";
    public static String pageEditPhone = "editPhone";
}
