/*
 * Holds the app key and secret, a set of UI settings and a license check that reports its outcome
 * through a ResultCallback. checkLicense decrypts the secret with the key into LocalData and
 * checks it against the key and the package name. It then either validates a stored license file
 * through checkLicenseData or asks the server through requestServerCheck. Each of these results
 * ends in notifySuccess or notifyFailure on the shared callback field, so init must run before
 * checkLicense or the check fails at once. startH5Activity and finishH5Activity open the web page
 * screen by intent and ask it to close by an EventBus event.
 */
package com.belretra.esignsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.sdk.theme.ThemeConfig;
import base.sdk.util.common.CryptoHelper;
import base.sdk.util.common.DeviceUtil;
import base.sdk.util.common.DigestUtil;
import base.sdk.util.common.EncodeUtil;
import base.sdk.util.common.FileUtil;

import com.belretra.base.net.RetrofitManager;
import com.belretra.base.net.request.CheckRequest;
import com.belretra.esignsdk.data.CheckResult;
import com.belretra.esignsdk.data.CloseEvent;
import com.belretra.esignsdk.data.LocalData;
import com.belretra.esignsdk.h5.H5Activity;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class EsignSdk {
    /**
     * Receives the outcome of the most recent checkLicense; each call replaces it, and after
     * clearCallback both notify methods do nothing.
     */
    public ResultCallback callback = null;
    /**
     * Parsed from the decrypted appSecret in checkLicense; requestServerCheck reads its license,
     * bundle id, platform and url, so it must be set before that method runs.
     */
    public LocalData      licenseData;
    public String         appKey = null;
    public String      appSecret = null;

    public String   signUrl = "appscheme://facesdk";
    public String    faceUrl = "appscheme://facesdk";
    public int      textColor = 0;
    public int   cornerRadius = 0;
    public int    orientation = 0;
    public int    borderWidth = 0;
    /**
     * Unlike the other int settings this default is a color resource id; setThemeColor also
     * forwards whatever value it gets to ThemeConfig.
     */
    public int     themeColor = R.color.color_fafafa;
    public int titleTextColor = 0;
    public int   buttonHeight = 0;
    public int    buttonWidth = 0;
    public int   timeoutMillis = 200;
    public int     retryCount = 8;
    public String extraParams = "";
    public boolean closeOnBack = true;
    public int     buttonBackgroundColor = 0, buttonTextColor = 0;
    public int gravity = 0;

    /**
     * Passed to startActivityForResult so the caller's onActivityResult can tell the H5Activity
     * result apart from others.
     */
    public static int   REQUEST_CODE_H5  = 0x11;

    public static EsignSdk instance;

    /**
     * Empty until checkLicense sets it to the external files dir plus "/pituLicense";
     * requestServerCheck writes to this path with appKey appended.
     */
    public static String licensePath = "";

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * racing on the first call from both creating one.
     */
    public static EsignSdk getInstance() {
        if (instance == null) {
            synchronized (EsignSdk.class) {
                if (instance == null) {
                    instance = new EsignSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Values are only stored here; checkLicense is where a null key or secret turns into a
     * failure.
     */
    public void init(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void clearCallback(){
        this.callback = null;
    }

    /**
     * The callback is stored first so that every early failure below can reach it through
     * notifyFailure.
     */
    public void checkLicense(Context context, ResultCallback callback) {
        this.callback = callback;
        if (appKey == null || appSecret == null) {
            Log.e("日志1", "appKey或appSecret为空");
            notifyFailure();
            return;
        }
        this.callback = callback;
        //获取保存路径
        File externalFilesDir = context.getExternalFilesDir(null);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        // The license file lives in the app's external files dir, for example
        // ".../files/pituLicense".
        licensePath = externalFilesDir + "/pituLicense";
        File licenseFile = new File(licensePath);
        String result;
        try {
            // Decrypting appSecret with appKey yields the JSON for LocalData; any exception ends
            // the check as a failure.
            result = CryptoHelper.getInstance().decrypt(appKey, appSecret);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("日志2", "解析异常");
            notifyFailure();
            return;
        }
        // When decrypt returns null the key and package checks are skipped and licenseData keeps
        // its earlier value, which is null on the first run.
        if (result != null) {
            Gson gson = new Gson();
            licenseData = gson.fromJson(result, LocalData.class);
            if (licenseData == null || licenseData.getAppDate() == null) {
                Log.e("日志3", "数据转换失败");
                notifyFailure();
                return;
            }
            // The decrypted data must name this appKey as its feature and this app's package name
            // as its bundle id, or the check fails.
            if (!appKey.equals(licenseData.getAppDate().getFeature()) ||
                    !licenseData.getAppDate().getBundleId().equals(context.getPackageName())) {
                Log.e("日志4", "校验key和包名失败");
                notifyFailure();
                return;
            }
        }
        //验证数据
        if (licenseFile.exists()) {
            String license = readFile(licenseFile.getAbsolutePath());
            try {
                checkLicenseData(context, license, false);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("日志5", "本地文件校验");
                notifyFailure();
            }
        } else {
            // With no stored file a server request is the only way to pass, and it needs
            // licenseData for its fields.
            if (licenseData != null) {
                requestServerCheck(context, true);
            } else {
                Log.e("日志5", "本地文件不存在");
                notifyFailure();
            }
        }
    }

    /**
     * Decrypts a stored license with appKey into a CheckResult; status 1 passes without network,
     * an unexpired other status asks the server again, and anything else fails. Exceptions from
     * decrypt or parse propagate, and checkLicense turns them into a failure.
     */
    public void checkLicenseData(Context context, String license, boolean write) throws Exception {
        String result;
        result = CryptoHelper.getInstance().decrypt(appKey, license);
        CheckResult checkResult;
        checkResult = new Gson().fromJson(result, CheckResult.class);
        if (checkResult != null) {
            long now = System.currentTimeMillis();
            if (checkResult.getStatus() == 1) {
                notifySuccess();
            } else {
                // For example, an expiredTime one second after now leads to a server check, while
                // one equal to now or earlier fails.
                if (now < checkResult.getExpiredTime()) {
                    requestServerCheck(context, true);
                } else {
                    Log.e("日志8", "数据过期");
                    notifyFailure();
                }
            }
        } else {
            Log.e("日志8", "校验数据为空");
            notifyFailure();
        }
    }

    //向服务器校验授权，成功后保存返回结果
    public final void requestServerCheck(Context context, boolean write) {
        String billNo = licenseData.getPituLicense();
        String bundleId = licenseData.getAppDate().getBundleId();
        String platform = licenseData.getAppDate().getPlatform();
        // String concatenation turns any returned value, including null, into text, so deviceId is
        // never null.
        String deviceId = "" + DeviceUtil.getDeviceId(context);
        Log.e("test", "deviceId:" + deviceId);
        long timestamp = System.currentTimeMillis();
        // The signed text joins the fields in this order with no separators, e.g. billNo "A",
        // bundleId "b", platform "p", timestamp 123 give "Abp123" plus deviceId; the same
        // timestamp string goes into the request.
        String tmp = billNo + bundleId + platform + timestamp + deviceId;
        String sign = EncodeUtil.encode(DigestUtil.digest(tmp.getBytes()));
        final CheckRequest request = new CheckRequest(billNo, bundleId, platform, "" + timestamp, deviceId, sign);
        String baseUrl = licenseData.getAppDate().getUrl();
        if (baseUrl == null) {
            Log.e("日志5", "url为空");
            notifyFailure();
            return;
        }
        // A malformed url only logs its exception and leaves url null, which the next check turns
        // into a failure.
        URL url = null;
        try {
            url = new URL(baseUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            Log.e("日志6", "url为空");
            notifyFailure();
            return;
        }
        String host = url.getHost();
        String protocol = url.getProtocol();
        baseUrl = protocol + "://" + host;
        RetrofitManager manager = RetrofitManager.INSTANCE;
        manager.init(context, baseUrl);
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callback methods run on the UI thread.
        manager.getService()
                .check(
                        licenseData.getAppDate().getUrl(),
                        request
                )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                // An exception thrown while decrypting or parsing here is passed
                                // by RxJava to the error consumer below, which reports failure.
                                String result = CryptoHelper.getInstance().decrypt(appKey, response);
                                CheckResult checkResult = new Gson().fromJson(result, CheckResult.class);
                                if (checkResult == null) {
                                    Log.e("日志6", "服务器返回结果为空");
                                    notifyFailure();
                                    return;
                                }
                                if (checkResult.getStatus() == 1) {
                                    // The still-encrypted response is saved, at licensePath with
                                    // appKey appended, before success is reported.
                                    FileUtil.writeFile(licensePath + appKey, response.toString());
                                    notifySuccess();
                                } else {
                                    Log.e("日志6", "服务器其他情况");
                                    notifyFailure();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                                Log.e("日志6", "调用服务器接口异常");
                                notifyFailure();
                            }
                        });
    }

    /**
     * The target url travels as the "url" extra, and the result comes back under REQUEST_CODE_H5.
     */
    public void startH5Activity(Activity activity,String url){
        Intent intent = new Intent();
        intent.setClass(activity, H5Activity.class);
        intent.putExtra("url",url);
        activity.startActivityForResult(intent,REQUEST_CODE_H5);
    }

    /**
     * Nothing here closes the activity directly; it only posts a CloseEvent on the default
     * EventBus for its subscribers.
     */
    public void finishH5Activity(){
        EventBus.getDefault().post(new CloseEvent());
    }

    /**
     * Both notify methods do nothing when no callback is set, as after clearCallback.
     */
    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void notifyFailure() {
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * Appends "\n" after every line, so non-empty output always ends with a newline; returns ""
     * for a directory, an empty file or a read error.
     */
    public String readFile(String licensePath) {
        String result = "";
        File file = new File(licensePath);
        if (!file.isDirectory()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result += line + "\n";
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Implemented by the caller of checkLicense; the check reports to it through notifySuccess and
     * notifyFailure.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFail();
    }

    public String getSignUrl() {
        return signUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public void setButtonWidth(int buttonWidth) {
        this.buttonWidth = buttonWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }

    public void setCloseOnBack(boolean closeOnBack) {
        this.closeOnBack = closeOnBack;
    }

    public void setButtonBackgroundColor(int buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    /**
     * Only this setter does more than store its value: it also pushes the color into ThemeConfig.
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        ThemeConfig.getInstance().setThemeColor(themeColor);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isCloseOnBack() {
        return closeOnBack;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getExtraParams() {
        return extraParams;
    }
}
