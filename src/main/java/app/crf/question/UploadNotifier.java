/*
 * Posts a single upload-status notification with a given title and text. showUploadNotification
 * registers the channel on Android 8.0 and later, builds the notification through
 * buildNotification, and posts it under a fixed ID, so each call replaces the notification from
 * the previous call instead of adding another.
 */
package app.crf.question;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nortero.thoth.R;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * 上传通知管理器
 */
public class UploadNotifier {

    private static final String CHANNEL_ID = "ImageUpload";
    private static final String CHANNEL_NAME = "图片上传";
    private static final int NOTIFICATION_ID = 2001;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager manager) {
        // IMPORTANCE_LOW channels make no sound on Android 8.0 and later, so the DEFAULT_SOUND set
        // in showUploadNotification takes effect only on older versions.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    private static NotificationCompat.Builder buildNotification(Context context, String title, String content) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = CHANNEL_ID;
        }

        // 创建空的PendingIntent
        PendingIntent pendingIntent;
        // Android 12 and later reject a PendingIntent that has no explicit mutability flag, hence
        // FLAG_IMMUTABLE on that branch only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(),
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(),
                    0);
        }

        // setAutoCancel(false) keeps the notification after the user taps it, and setWhen stamps
        // it with the time it was built.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent);
    }

    public static void showUploadNotification(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs before notify on every call, because Android 8.0 and later do not show a
        // notification whose channel is not registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager);
        }

        NotificationCompat.Builder notification = buildNotification(context, title, content);
        notificationManager.notify(
                NOTIFICATION_ID,
                notification.setDefaults(NotificationCompat.DEFAULT_SOUND).build());
    }
}
