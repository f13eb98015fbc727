package app.storage;

/**
 * Where the SDK keeps its files, and whether it checks for updates.
 */
public final class StoragePaths {
    /** The SDK's storage folder; set when the SDK starts (crash capture needs it). */
    public static String filePath;
    /** Check for a new version on every activity created. */
    public static boolean updateEnabled = true;
}
