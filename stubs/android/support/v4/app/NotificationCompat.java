/*
 * Stand-in for the support library's NotificationCompat under its shrunk member names: the
 * Builder hands on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Priority, from -2 (min, no status-bar icon) to 2 (max). */
        public Builder b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Content view. */
        public Builder a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Ongoing. */
        public Builder b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Alert only the first time it is posted, not on each update. */
        public Builder a(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        /** Small icon. */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }
}
