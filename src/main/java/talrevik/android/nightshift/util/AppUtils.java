/*
 * Static helpers for pixel conversion, process detection, scheduling alarms for NightShiftService,
 * time-of-day arithmetic and an overlay permission check. The process helpers let callers limit
 * setup to the process named after the package.
 */
package talrevik.android.nightshift.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import talrevik.android.nightshift.service.NightShiftService;

import java.util.Calendar;
import java.util.List;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getCurrentProcessName(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        // When the list is null or has no entry for this pid, an empty name is returned, and
        // isMainProcess then gives false.
        if (processInfoList == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (pid == processInfo.pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context ctx) {
        String currentProcessName = AppUtils.getCurrentProcessName(ctx);
        // The default main process is named after the package; other processes of the app have
        // different names.
        return ctx.getPackageName().equals(currentProcessName);
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NightShiftService.class);
        PendingIntent pendingIntent = PendingIntent
                .getService(context,
                        5000,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires every 15 minutes (900000 ms) from now on the RTC clock, which does not wake the
        // device; request code 5000 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on
        // later calls.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 15 * 60 * 1000L, pendingIntent);
    }

    public static void noOp(Context context) {

    }

    // Returns today's hour:minute, moved ahead by offset if that time has already passed.
    public static long nextTriggerTime(int hour, int minute, long offset) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        // Example: at 22:00, asking for 21:30 with a one-day offset gives 21:30 tomorrow;
        // milliseconds are not cleared and keep the current value.
        if (time <= currentTime) {
            time += offset;
        }
        return time;
    }

    public static void setExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent operation) {
        // setExact is used from KitKat up to M, setExactAndAllowWhileIdle from M so the alarm can
        // fire in Doze, and plain set before KitKat, where set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Before M the overlay permission is granted at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
