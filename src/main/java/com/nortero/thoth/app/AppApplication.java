/*
 * Application entry point whose onCreate is timed and logged through LogAspect. A static part
 * describing the execution of onCreate is built once, at class load. Each onCreate builds a join
 * point, reads the LogTag annotation, caches it, and hands both to LogAspect together with an
 * AppInitTask closure. aroundBody does the start-up itself: the platform onCreate, ActivityStack
 * setup, and initSdk when this is not the first use.
 */
package com.nortero.thoth.app;

import android.app.Application;
import android.text.TextUtils;

import com.hjq.http.EasyConfig;

import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

import app.analytics.AnalyticsSdk;
import app.annotation.LogTag;
import app.base.AppInitTask;
import app.support.UserSettings;

import com.nortero.thoth.aop.LogAspect;

import lib.shared.app.helper.AppInfo;
import lib.shared.app.manager.ActivityStack;

/**
 * 应用入口
 */
public final class AppApplication extends Application {

    // 切面织入所需的连接点静态信息及注解缓存
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static Annotation onCreateAnnotation;

    static {
        Factory factory = new Factory("AppApplication.java", AppApplication.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.nortero.thoth.app.AppApplication", "", "", "", "void"), 0);
    }

    @LogTag("启动耗时")
    @Override
    public void onCreate() {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this);
        try {
            Annotation annotation = onCreateAnnotation;
            if (annotation == null) {
                // Reflection runs only on the first onCreate; later calls use the cached
                // annotation.
                annotation = AppApplication.class.getDeclaredMethod("onCreate").getAnnotation(LogTag.class);
                onCreateAnnotation = annotation;
            }
            LogAspect.aspectOf().aroundJoinPoint(new AppInitTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648),
                    (LogTag) annotation);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    // onCreate 的实际逻辑，经日志切面调用
    public static void aroundBody(AppApplication application, JoinPoint joinPoint) {
        application.dispatchSuperOnCreate();
        ActivityStack.getInstance().init(application);
        // On a later start the user already agreed, so the SDKs start at once; on the first start
        // SplashActivity starts them after consent.
        if (!UserSettings.getInstance().isFirstUse()) {
            initSdk(application);
        }
    }

    /**
     * A static method cannot call super, so aroundBody reaches Application.onCreate through this
     * instance helper.
     */
    private void dispatchSuperOnCreate() {
        super.onCreate();
    }

    /**
     * 初始化网络请求与统计、崩溃、更新 SDK；须在用户同意隐私政策后调用
     */
    public static void initSdk(Application application) {
        // The token is read on every request, so a login or logout after this point is picked up.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = UserSettings.getInstance().getToken();
                    // Adds an Authorization Bearer header only when a token is stored; with no
                    // token the request goes out unchanged.
                    return chain.proceed(TextUtils.isEmpty(token) ? chain.request()
                            : chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
                })
                .build();
        EasyConfig.with(client)
                .setServer("http://" + AppInfo.getCurrentIp() + "/")
                .into();
        AnalyticsSdk.init(application);
    }
}
