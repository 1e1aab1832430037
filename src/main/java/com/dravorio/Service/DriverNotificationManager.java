/*
 * Registers the app's single notification channel with the system, using fixed id, name and
 * description constants. The id and name are exposed through static getters so code that posts
 * notifications can target the same channel.
 */
package com.dravorio.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

public class DriverNotificationManager {
    private static final String CHANNEL_ID = "my_driver";
    private static final String CHANNEL_NAME = "my_driver_name";
    private static final String CHANNEL_DESCRIPTION = "Driver channel";

    /**
     * Requires API 26 or later, because NotificationChannel does not exist below that level; App
     * guards its call with an SDK version check.
     */
    public static void createMainNotificationChannel(Context context) {
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(getChannelId(), getChannelName(), importance);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }
}
