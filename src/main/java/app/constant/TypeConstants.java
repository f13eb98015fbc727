/*
 * Two fixed string type codes, held as compile-time constants.
 */
package app.constant;

public class TypeConstants {
    public final static String typeOne = "1";
    public final static String typeTwo = "2";
}
