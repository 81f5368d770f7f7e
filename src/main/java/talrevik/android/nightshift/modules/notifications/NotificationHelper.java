/*
 * Builds or removes the app's ongoing control notification from the "settings" preferences. show()
 * cancels the notification when it is turned off; otherwise it picks an on or off layout from the
 * stored enabled state, wires five buttons to PendingIntents that open the setup popups or the
 * main screen, and posts it. Calling show() again replaces the posted notification because both
 * paths use the same id, 10240.
 */
package talrevik.android.nightshift.modules.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;

public class NotificationHelper {

    public static void show(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        boolean notification_enable = preferences.getBoolean("notification_enable", true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (!notification_enable) {
            // Must use the same id as the notify call below, or the posted notification would
            // stay.
            notificationManager.cancel(10240);
            return;
        }

        boolean notification_icon_visible = preferences.getBoolean("notification_icon_visible", true);
        boolean isEnable = preferences.getBoolean("is_enable", false);

        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "miscellaneous" : "NIGHTSHIFT";

        Notification.Builder builder = new Notification.Builder(context, channelId);
        // The layout follows the stored on state, and the small icon below uses the same flag, so
        // both switch together.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), isEnable ? R.layout.layout_notification_v2 : R.layout.layout_notification_off_v2);

        bindOnOffButton(context, remoteViews);
        bindColorTempButton(context, remoteViews);
        bindIntensityButton(context, remoteViews);
        bindDimButton(context, remoteViews);
        bindSettingsButton(context, remoteViews);

        // With the icon hidden, minimum priority keeps the icon out of the status bar on releases
        // that rank notifications by priority; maximum priority keeps it shown.
        builder.setPriority(notification_icon_visible ? Notification.PRIORITY_MAX : Notification.PRIORITY_MIN);
        builder.setContent(remoteViews);
        builder.setOngoing(true);
        // Lets repeated show() calls update the notification without sounding or vibrating again.
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(isEnable ? R.drawable.ic_brightness_4_white_24dp : R.drawable.ic_brightness_5_white_24dp);

        notificationManager.notify(10240, builder.build());
    }

    private static void bindOnOffButton(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(context, OnOffSetupActivity.class);
        // Each button gets its own request code, 5000 to 5040, so its PendingIntent is kept apart
        // from the others; FLAG_UPDATE_CURRENT reuses an existing one and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_on, pendingIntent);
    }

    private static void bindColorTempButton(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(context, ColorTemperatureSetupActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5010, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_ct, pendingIntent);
    }

    private static void bindIntensityButton(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(context, IntensitySetupActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5020, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_intensity, pendingIntent);
    }

    private static void bindDimButton(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(context, ScreenDimSetupActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5030, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_dim, pendingIntent);
    }

    private static void bindSettingsButton(Context context, RemoteViews remoteViews) {
        Intent intent = new Intent(context, NightShiftActivity.class);
        // SINGLE_TOP reuses the main activity when it is already on top of its task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5040, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_settings, pendingIntent);
    }
}
