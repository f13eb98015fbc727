/*
 * Runs a call only after its listed permissions are granted. On Android 6.0 and above,
 * aroundJoinPoint checks each permission. If none is missing the call proceeds at once; otherwise
 * a headless RequestFragment that carries the join point and the missing names is added to the
 * activity. That fragment requests the permissions, then proceeds or shows a denial toast. Below
 * Android 6.0 the missing list stays empty, so the call always proceeds directly.
 */
package com.nortero.thoth.aop;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.List;

import app.annotation.Permission;

/**
 * 权限切面：被 @Permission 标注的方法在权限全部授予后才执行；Android 6.0 起缺少的权限经 Activity 申请
 */
public class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 连接点的 this 须为 FragmentActivity，由它发起申请
     */
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permission permission) {
        FragmentActivity activity = (FragmentActivity) joinPoint.getThis();
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String name : permission.value()) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
        }
        // The method returns void, so the call's own return value is not passed back to the
        // caller.
        if (missing.isEmpty()) {
            proceed(joinPoint);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.joinPoint = joinPoint;
        // Only the missing permissions are requested; those already granted are left out.
        fragment.permissions = missing.toArray(new String[0]);
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state; the request starts in the fragment's onCreate.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    private static void proceed(ProceedingJoinPoint joinPoint) {
        // The method cannot declare checked exceptions, so any checked throwable is wrapped in
        // IllegalStateException; runtime exceptions and errors pass through unchanged.
        try {
            joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 无界面的 Fragment：申请权限并在结果返回后继续执行或提示被拒绝
     */
    public static final class RequestFragment extends Fragment {

        /**
         * Set right after construction and before the fragment is added; both fields stay null
         * when the system recreates the fragment on its own.
         */
        private ProceedingJoinPoint joinPoint;
        private String[] permissions;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system after the process was killed: the pending call is gone.
            if (joinPoint == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Granted only when at least one result arrived and every result is
            // PERMISSION_GRANTED. An empty array, as after a cancelled request, counts as denied.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                Toast.makeText(requireContext(), "权限被拒绝，无法继续操作", Toast.LENGTH_SHORT).show();
            }
            // The fragment removes itself in both outcomes, before the call resumes.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                proceed(joinPoint);
            }
        }
    }
}
