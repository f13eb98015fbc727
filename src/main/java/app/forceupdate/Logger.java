package app.forceupdate;

import android.util.Log;

/**
 * Static wrappers around android.util.Log. Every method writes only while enabled is true, and
 * enabled defaults to false.
 */
public class Logger {

    /**
     * Log tag
     */
    public static final String defaultTag = "PGYER-->";

    /**
     * Global switch. Every method checks it, including the *Log and infoLong helpers, so calling
     * those directly also stays silent while it is false.
     */
    public static boolean enabled;

    /**
     * Send a debug log message
     * @param msg
     */
    public static void debug(String msg) {
        if(enabled)
            debugLog(true, defaultTag, msg);
    }

    /**
     * Send a debug log message with a tag.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        if(enabled)
            debugLog(true, tag, msg);
    }

    /**
     * The enable argument is a per-call switch. Both it and enabled must be true before anything
     * is written.
     */
    public static void debugLog(boolean enable,String tag, String msg){
        if(enable){
            if(enabled)
                Log.d(tag, msg);
        }
    }

    /**
     * Send a info log message
     * @param msg The message you would like logged.
     */
    public static void info(String msg) {
        if(enabled)
            infoLong(true, defaultTag, msg);
    }

    /**
     * Send a info log message with a tag.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        if(enabled)
            infoLong(true, tag, msg);
    }

    /**
     * Logs at info level and splits long text. msg must not be null, because its length is read
     * first.
     */
    public static  void infoLong(boolean enable,String tag,String msg){
        if(enable){
            if(enabled) {

                // Long messages are logged in chunks of 3000 characters
                long length = msg.length();
                int maxLength = 3000;
                // This is true only above 3000 characters. A message of exactly 3000 skips the
                // loop and is logged once below.
                if (length >= maxLength && length != maxLength) {
                    // Each pass writes the first 3000 characters and strips that text. The loop
                    // ends with at most 3000 characters left for the final Log.i.
                    while (msg.length() > maxLength) {
                        String logContent = msg.substring(0, maxLength);
                        msg = msg.substring(maxLength);
                        Log.i(tag, logContent);
                    }
                }

                Log.i(tag, msg);
            }
        }
    }

    /**
     * Send an error log message
     * @param msg The message you would like logged.
     */
    public static void error(String msg) {
        if(enabled)
            errorLog(true, defaultTag, msg);
    }

    /**
     * Send an error log message with a tag.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        if(enabled)
            errorLog(true, tag, msg);
    }

    public static void errorLog(boolean enable, String tag, String msg){
        if(enable){
            if(enabled)
                Log.e(tag, msg);
        }
    }

    /**
     * Send a verbose log message
     * @param msg The message you would like logged.
     */
    public static void verbose(String msg) {
        if(enabled)
            verboseLog(true, defaultTag, msg);
    }

    /**
     * Send a verbose log message with a tag.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        if(enabled)
            verboseLog(true, tag, msg);
    }

    public static void verboseLog(boolean enable, String tag, String msg){
        if(enable){
            if(enabled)
                Log.v(tag, msg);
        }
    }

    /**
     * Send a warning log message
     * @param msg The message you would like logged.
     */
    public static void warn(String msg) {
        if(enabled)
            warnLog(true, defaultTag, msg);
    }

    /**
     * Send a warning log message with a tag.
     *
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        if(enabled)
            warnLog(true, tag, msg);
    }

    public static void warnLog(boolean enable, String tag, String msg){
        if(enable){
            if(enabled)
                Log.w(tag, msg);
        }
    }

}
