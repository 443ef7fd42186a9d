/*
 * Builds an ongoing notification builder with a small icon, a title and text capped at 5120
 * characters each, and LED timing set only when both durations are given.
 */
package app.util;

import android.app.Notification;
import android.content.Context;

import app.core.NotificationCompatBuilder;

public class NotificationFactory {
    public static NotificationCompatBuilder createSimpleNotification(Context context, String channelId, int smallIcon, CharSequence title, CharSequence message) {
        // Passing -1 for both durations skips the LED branch.
        return createNotification(context, channelId, smallIcon, title, message, -1, -1);
    }

    public static NotificationCompatBuilder createNotification(Context context, String channelId, int smallIcon, CharSequence title, CharSequence message, int ledOn, int ledOff) {
        NotificationCompatBuilder builder = new NotificationCompatBuilder(context, channelId);
        builder.notification.icon = smallIcon;
        // Keeps the first 5120 characters; a 6000-character title becomes characters 0 to 5119,
        // and null stays null.
        if (title != null && title.length() > 5120) {
            title = title.subSequence(0, 5120);
        }

        builder.contentTitle = title;
        if (message != null && message.length() > 5120) {
            message = message.subSequence(0, 5120);
        }

        builder.contentText = message;
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        // Either value at -1 leaves the LED fields unset; for example ledOn 500 with ledOff -1
        // sets nothing.
        if (ledOn != -1 && ledOff != -1) {
            builder.ledOffMs = ledOff;
            builder.ledOnMs = ledOn;
            builder.ledFlag = false;
        }


        return builder;
    }
}
