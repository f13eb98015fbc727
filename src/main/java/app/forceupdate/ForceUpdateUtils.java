/*
 * Shows a non-cancelable update dialog on a given activity whose only button opens downloadUrl in
 * a viewer, and keeps each shown dialog per activity so it can be dismissed later. Title, message
 * and URL must be set through the setters before showDialog: the dialog reads the title and
 * message when it is built, and the button reads the URL when clicked. showDialog and
 * dismissDialog are paired by the key activity.toString().
 */
package app.forceupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.dialog.DialogBuilder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ForceUpdateUtils {


    public static final String TAG = "PGY_ForceupdateUtils";

    public static ForceUpdateUtils instance;

    public String downloadUrl;

    public String dialogTitle;

    public String dialogMessage;

    /**
     * Keyed by activity.toString(); showing a second dialog on the same activity replaces the
     * stored entry, so dismissDialog only dismisses the latest one.
     */
    public Map<String, Dialog> dialogs = new HashMap<String, Dialog>();

    /**
     * Overwritten by every showDialog; the button handler reads it at click time, so the download
     * intent starts from the activity passed most recently.
     */
    public Activity activity;


    public static ForceUpdateUtils getInstance() {
        if (instance == null) {
            synchronized (ForceUpdateUtils.class) {
                if (instance == null) {
                    instance = new ForceUpdateUtils();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 显示强制更新提示框
     */
    public void showDialog(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "show delog");

        DialogBuilder builder = new DialogBuilder(getActivity())
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);
        builder.setTitleText(getDialogTitle());
        builder.setMessageText(getDialogMessage());

        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Clears the private mShowing flag declared on the dialog's superclass. If the
                    // lookup or set fails, the exception is only printed and logged through
                    // Logger, and the download page still opens.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    //将mShowing变量设置为false，表示对话框已关闭
                    field.set(dialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Exception e=" + e.getMessage());
                }
                //跳转下载页面
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(getDownloadUrl()));
                getActivity().startActivity(intent);
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

        dialogs.put(activity.toString(), dialog);

        Log.d(TAG, "show delog finish");
    }

    public void dismissDialog(Activity activity) {
        // A missing key, such as an activity that never showed a dialog, makes this a no-op.
        if (dialogs.get(activity.toString()) != null) {
            dialogs.get(activity.toString()).dismiss();
            dialogs.remove(activity.toString());
            Log.e("Delog------->>>>>>", "dismiss");
        }
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

}
