/*
 * A crash listener that builds a crash message from the throwable, serializes it to JSON and
 * reports it through the crash module.
 */
package app.crash;

import app.forceupdate.JsonUtils;
import app.forceupdate.Utils;

public class CrashReporter implements CrashListener {
    public CrashReporter() {
    }

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        try {
            CrashModule.report(JsonUtils.toJson(Utils.createCrashMessage(throwable)), CrashModule.ReportType.CRASH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
