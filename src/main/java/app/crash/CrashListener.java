package app.crash;

/**
 * Called by CrashObservable from the uncaught-exception handler, before the process exits.
 */
public interface CrashListener {
    /**
     * Notification of crash happens
     *
     * @param thread    Thread in which the crash happens.
     * @param throwable The exception that causes the crash.
     */
    void onCrash(Thread thread, Throwable throwable);
}
