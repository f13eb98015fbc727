package app.crash;

import app.forceupdate.JsonUtils;
import app.forceupdate.Utils;

public class CrashReporter implements CrashListener {
    public CrashReporter() {
    }

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        try {
            CrashReporter2.report(JsonUtils.toJson(Utils.buildCrashInfo(throwable)), CrashReporter2.ReportType.CRASH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
