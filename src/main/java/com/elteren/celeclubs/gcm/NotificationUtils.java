package com.elteren.celeclubs.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.utils.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a push message as a system notification; tapping it starts the given activity intent,
 * or sends the given broadcast intent.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "celeclubs_notifications";

    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Showing notification with text only
     *
     * @param timeStamp  milliseconds since the epoch, shown as the notification's time
     * @param isActivity true if the intent starts an activity, false if it is a broadcast
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent,
                                        boolean isActivity) {
        show(title, message, Long.parseLong(timeStamp), intent, null, isActivity);
    }

    /**
     * Showing notification with text and the image at imageUrl (text only if it can't be loaded)
     *
     * @param isActivity true if the intent starts an activity, false if it is a broadcast
     */
    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl,
                                        boolean isActivity) {
        show(title, message, System.currentTimeMillis(), intent, getBitmapFromUrl(imageUrl), isActivity);
    }

    private void show(String title, String message, long when, Intent intent, Bitmap image, boolean isActivity) {
        int id = (int) when;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = isActivity
                ? PendingIntent.getActivity(mContext, id, intent, flags)
                : PendingIntent.getBroadcast(mContext, id, intent, flags);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (image != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        notificationManager.notify(id, builder.build());
    }

    /**
     * Loads the image of a notification; called on the messaging service's worker thread.
     *
     * @return the image, or null if it can't be loaded
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            try {
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Utilities.logError(e, AppController.getInstance());
            return null;
        }
    }
}
