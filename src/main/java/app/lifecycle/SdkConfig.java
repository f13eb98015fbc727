/*
 * Holds one shared set of page-tracking ids and snapshots of screen and device details that
 * analytics code reads. ActivityTracker updates the page fields as activities are created and
 * started, while collectInfo fills the screen and device objects; SdkRegister.init calls it during
 * setup. The getters return the held objects themselves, so values filled in by collectInfo are
 * seen through references taken earlier.
 */
package app.lifecycle;

import app.analytics.AnalyticsSdk;
import app.DeviceUtils;
import app.forceupdate.ManifestReader;
import pgy.analytics.model.DeviceInfo;
import pgy.analytics.model.ViewportData;

/**
 * Sdk配置
 */
public class SdkConfig {

    public static SdkConfig instance;

    //页面
    public String currentPage;
    /**
     * Set in onActivityCreated to DeviceUtils' activity name, unlike currentPage, which holds the
     * activity.toString() id set on each start.
     */
    public String lastPage;
    /**
     * refererPage is reset to "" by collectInfo. ActivityTracker then sets it to the page that was
     * current before the latest start.
     */
    public String refererPage;

    /**
     * Created eagerly so collectInfo can fill it in place; its values stay unset until collectInfo
     * runs.
     */
    public ViewportData screenInfo = new ViewportData();
    public DeviceInfo appInfo = new DeviceInfo() ;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public DeviceInfo getAppInfo() {
        return appInfo;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public ViewportData getScreenInfo() {
        return screenInfo;
    }

    /**
     * Requires AnalyticsSdk.appContext to be set. Fills the screen and device fields and clears
     * refererPage, so it must run before lifecycle tracking starts, as SdkRegister.init does.
     */
    public void collectInfo() {

        refererPage = "";

        DeviceUtils deviceUtils = new DeviceUtils();
        // Display metrics are fetched anew for each of height, width and density.
        screenInfo.setHeight(deviceUtils.getDisplayMetrics(AnalyticsSdk.appContext).heightPixels);
        screenInfo.setWidth(deviceUtils.getDisplayMetrics(AnalyticsSdk.appContext).widthPixels);
        screenInfo.setRatio(deviceUtils.getDisplayMetrics(AnalyticsSdk.appContext).density);
        appInfo.setDeviceId(deviceUtils.getDeviceId(AnalyticsSdk.appContext));
        appInfo.setName(deviceUtils.getBrand());
        appInfo.setBrand(deviceUtils.getBrand());
        appInfo.setModel(deviceUtils.getModel());
        appInfo.setRoot(deviceUtils.getRootState());
        appInfo.setPortrait(DeviceUtils.getPortrait(AnalyticsSdk.appContext));
        appInfo.setFreeDiskSpace(DeviceUtils.getFreeDiskSpace());
        appInfo.setFreeRam(DeviceUtils.getFreeRam(AnalyticsSdk.appContext));
        appInfo.setAppName(ManifestReader.getAppName(AnalyticsSdk.appContext));
        appInfo.setAppVersion(deviceUtils.getAppVersion(AnalyticsSdk.appContext));
        appInfo.setAppVersionCode(deviceUtils.getAppVersionCode(AnalyticsSdk.appContext));
        // The OS type is a fixed string, not read from the device.
        appInfo.setOsType("Android");
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setLastPage(String lastPage) {
        this.lastPage = lastPage;
    }

    public void setRefererPage(String refererPage) {
        this.refererPage = refererPage;
    }

    public String getRefererPage() {
        return refererPage;
    }

    public String getLastPage() {
        return lastPage;
    }
}
