/*
 * Checks for a newer app build and shows UpdateDialog when one applies. checkUpdate picks the path
 * from the package name. A non-default package asks the UpdateCheck library and maps its result
 * into an AppVersionEntity. The default package calls UpdateCheckApi through EasyHttp and filters
 * the reply by valid time and version code. Both paths end in showDialog. When showToast is false,
 * the "latest version" and "no data" toasts are suppressed, so the same method serves silent and
 * user-started checks.
 */
package app.support;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.nortero.thoth.R;
import com.nortero.thoth.app.AppActivity;
import com.nortero.thoth.entity.AppVersionEntity;
import com.nortero.thoth.http.api.UpdateCheckApi;
import com.nortero.thoth.http.model.HttpData;

import lib.shared.app.helper.AppInfo;
import app.ui.common.dialog.UpdateDialog;

import java.util.Date;

import update.check.UpdateCheck;
import update.check.UpdateCheckListener;
import update.check.UpdateInfo;

import okhttp3.Call;

public class UpdateChecker {

    /**
     * Used for builds whose package name differs from the default. Results arrive through the
     * three callbacks: an error message, update info, or no update.
     */
    private void checkThirdPartyUpdate(AppActivity activity, boolean showToast) {
        // The endpoint is the collector_url string resource with "update" appended, so that
        // resource must end where a path segment can follow.
        UpdateCheck.checkSoftwareUpdate(activity, activity.getString(R.string.collector_url) + "update", new UpdateCheckListener() {
            @Override
            public void onFail(String message) {
                if (showToast) {
                    activity.toast(message);
                }
            }

            @Override
            public void onNewVersionExist(UpdateInfo updateInfo) {
                AppVersionEntity appVersionEntity = new AppVersionEntity();
                appVersionEntity.setApkUrl(updateInfo.getDownloadUrl());
                // 0 maps to a non-forced dialog in showDialog, so third-party updates can always
                // be dismissed.
                appVersionEntity.setForceUpdate(0);
                appVersionEntity.setSummary(updateInfo.getDescription());
                appVersionEntity.setTitle("版本更新");
                appVersionEntity.setVersion(updateInfo.getVersionName());
                // The library's version code arrives as a string and must be a decimal integer
                // here, or parseInt throws inside this callback.
                appVersionEntity.setVersionCode(Integer.parseInt(updateInfo.getVersionCode()));
                showDialog(activity, appVersionEntity);
            }

            @Override
            public void onNoNewVersion(String message) {
                if (showToast) {
                    activity.toast("当前为最新版本");
                }
            }
        });
    }

    /**
     * Any nonzero forceUpdate makes the dialog forced. The title set on the entity is not passed
     * to the builder.
     */
    private void showDialog(AppActivity activity, AppVersionEntity appVersion) {
        new UpdateDialog.Builder(activity).setVersionName(appVersion.getVersion())
                .setForceUpdate(appVersion.getForceUpdate() != 0)
                .setUpdateLog(appVersion.getSummary())
                .setDownloadUrl(appVersion.getApkUrl())
                .show();
    }

    public void checkUpdate(AppActivity appActivity, boolean showToast) {
        // Only builds whose package name equals the default one use the app's own version API.
        if (!AppInfo.getPackageName().equals(AppInfo.getDefaultPackageName())) {
            timber.log.Timber.i("当前包名：%s", AppInfo.getPackageName());
            checkThirdPartyUpdate(appActivity, showToast);
            return;
        }

        EasyHttp.get(appActivity)
                .api(new UpdateCheckApi()).request(new HttpCallback<HttpData<AppVersionEntity>>(null) {
                    @Override
                    public void onSucceed(HttpData<AppVersionEntity> httpData) {
                        // A reply without data counts as a failed lookup, unlike the checks below,
                        // which count as being up to date.
                        AppVersionEntity appVersion = httpData.getData();
                        if (appVersion == null) {
                            if (showToast) {
                                appActivity.toast("获取最新版本失败");
                            }
                            return;
                        }

                        // A missing or unparseable valid time is treated as "nothing to offer"
                        // rather than as an error.
                        Date validTime = DateUtils.parseDateTime(appVersion.getValidTime());
                        if (validTime == null) {
                            if (showToast) {
                                appActivity.toast("当前为最新版本");
                            }
                            return;
                        }

                        Date now = new Date();
                        // A release is held back until its valid time has passed. For example, a
                        // valid time one hour ahead gives the up-to-date toast now and the dialog
                        // on a later check.
                        if (validTime.after(now)) {
                            if (showToast) {
                                appActivity.toast("当前为最新版本");
                            }
                            return;
                        }

                        int versionCode = AppInfo.getVersionCode();
                        // The dialog appears only when the server code is strictly higher. For
                        // example, local 12 with server 12 stops here, while server 13 opens the
                        // dialog.
                        if (versionCode >= appVersion.getVersionCode()) {
                            if (showToast) {
                                appActivity.toast("当前为最新版本");
                            }
                            return;
                        }

                        showDialog(appActivity, appVersion);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Start and end hooks reach the activity only for user-started checks, so
                        // a silent check leaves those hooks untouched.
                        if (showToast) {
                            appActivity.onEnd(call);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures are forwarded to the activity whether or not showToast is set.
                        appActivity.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {
                        if (showToast) {
                            appActivity.onStart(call);
                        }
                    }
                });
    }

}
