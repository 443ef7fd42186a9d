/*
 * Holds a notification's title, text and LED timings while they are filled in, together with the
 * Notification object whose flags are changed bit by bit.
 */
package app.core;

import android.app.Notification;
import android.content.Context;

/**
 * The parts of a notification that NotificationFactory fills in.
 */
public class NotificationCompatBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int ledOnMs;
    public int ledOffMs;
    public boolean ledFlag;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Sets or clears the given bits of the notification's flags.
     */
    public void setFlag(int mask, boolean value) {
        // Example: flags 1 becomes 3 after setFlag(2, true), and setFlag(1, false) then leaves 2.
        // Bits outside mask never change.
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }
}
