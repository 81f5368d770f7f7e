/*
 * Stores night-shift settings in the private settings preferences file and pushes each change to
 * the OverlayManager singleton and NotificationHelper, so stored state and the screen change
 * together. Bound clients go through the binder stub, which forwards calls to the service's own
 * setters and getters. Started intents drive the schedule: action_update_schedule arms or cancels
 * alarms at the from and to times, and each alarm fires action_check_schedule. That action decides
 * on or off for the current time, broadcasts the result and re-arms the alarms.
 */
package talrevik.android.nightshift.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import talrevik.android.nightshift.modules.notifications.NotificationHelper;
import talrevik.android.nightshift.modules.overlay.OverlayManager;
import talrevik.android.nightshift.util.AppUtils;

import java.util.Calendar;

/**
 * Service that runs in background and keeps the overlay and the notification in sync with the
 * stored settings.
 */
public class NightShiftService extends Service {
  /**
   * Binder returned from onBind; its methods forward to the enclosing service, so a setting
   * changed over IPC goes through the same persist-then-apply code as a local call.
   */
  private INightShiftService.Stub binder = new INightShiftService.Stub() {
    @Override
    public void setEnabled(boolean enabled) {
      setNightShiftEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
      return isNightShiftEnabled();
    }

    @Override
    public void setIntensity(int intensity) {
      NightShiftService.this.setIntensity(intensity);
    }

    @Override
    public int getIntensity() {
      return NightShiftService.this.getIntensity();
    }

    @Override
    public void setDim(int dim) {
      NightShiftService.this.setDim(dim);
    }

    @Override
    public int getDim() {
      return NightShiftService.this.getDim();
    }

    @Override
    public void setLightMode(int index) {
      NightShiftService.this.setLightMode(index);
    }

    @Override
    public int getLightMode() {
      return NightShiftService.this.getLightMode();
    }

    @Override
    public void setCustomColorTemperature(int temperature) {
      NightShiftService.this.setCustomColorTemperature(temperature);
    }

    @Override
    public int getCustomColorTemperature() {
      return NightShiftService.this.getCustomColorTemperature();
    }

    @Override
    public void setNotificationEnabled(boolean enable) {
      NightShiftService.this.setNotificationEnabled(enable);
    }

    @Override
    public void setNotificationIconVisible(boolean visible) {
      NightShiftService.this.setNotificationIconVisible(visible);
    }

    @Override
    public boolean isNotificationEnabled() {
      return NightShiftService.this.isNotificationEnabled();
    }

    @Override
    public boolean isNotificationIconVisible() {
      return NightShiftService.this.isNotificationIconVisible();
    }

    // Schedule keys such as schedule_enable, time_from and time_to are read with getString, so
    // they must be stored as strings through this path; SharedPreferences throws
    // ClassCastException when a key holds another type.
    @Override
    public void putSetting(String key, String val) {
      _setPreference(key, val);
    }

    @Override
    public String getSetting(String key, String def) {
      return _getPreference(key, def);
    }

    @Override
    public void reset() {

    }

    // Hands the module id and text straight to the overlay indicator without storing them.
    @Override
    public void setModuleValue(int module, String value) {
      _setModuleValue(module, value);
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * START_STICKY makes the system recreate a killed service, possibly with a null intent, hence
   * the null check; unknown actions just keep the service running.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      String action = intent.getAction();
      if ("action_update_schedule".equals(action)) {
        updateAlarms();
      } else if ("action_check_schedule".equals(action)) {
        checkSchedule();
      }
    }
    return START_STICKY;
  }

  /**
   * Compares times as HHmm integers, so 9:05 becomes 905. With from 900 and to 1700 the window
   * lies within one day and 1200 enables. With from 2200 and to 700 it crosses midnight, so 2330
   * and 659 enable while 1200 disables. When from equals to, neither branch runs and no broadcast
   * is sent, but the alarms are still re-armed.
   */
  private void checkSchedule() {
    SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
    // Times are stored as HHmm, e.g. "2200"
    String timeFrom = sp.getString("time_from", "2200");
    String timeTo = sp.getString("time_to", "0700");
    // parseInt turns "0700" into 700, which still compares correctly with hour*100+minute.
    int from = Integer.parseInt(timeFrom);
    int to = Integer.parseInt(timeTo);

    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int currentTime = hour * 100 + minute;

    Log.d("nightshift_service", "checkSchedule: " + currentTime + " " + from + " " + to);

    if (from < to) {
      boolean enable = currentTime >= from && currentTime < to;
      setNightShiftEnabled(enable);
      // Broadcasts the new state so other components can follow it.
      Intent intent = new Intent("talrevik.android.nightshift.action_enable_changed");
      intent.putExtra("value", enable);
      sendBroadcast(intent);
    } else if (from > to) {
      boolean enable = currentTime >= from || currentTime < to;
      setNightShiftEnabled(enable);
      Intent intent = new Intent("talrevik.android.nightshift.action_enable_changed");
      intent.putExtra("value", enable);
      sendBroadcast(intent);
    }
    // Re-arming after each check keeps the schedule running after the alarm that just fired.
    updateAlarms();
  }

  /**
   * Splits each HHmm value with /100 and %100, so 2200 gives 22:00 and 700 gives 07:00. Both
   * alarms fire the same action_check_schedule intent. The request codes 10000 and 100100 keep the
   * two PendingIntents apart, because Android treats matching intents with the same request code
   * as one PendingIntent. FLAG_UPDATE_CURRENT reuses each existing PendingIntent, so cancel
   * removes the alarm that was set earlier.
   */
  private void updateAlarms() {
    SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
    // The flag is stored as a string; a missing value reads as "false", which cancels both alarms.
    boolean scheduleEnabled = Boolean.parseBoolean(sp.getString("schedule_enable", String.valueOf(false)));
    String timeFrom = sp.getString("time_from", "2200");
    String timeTo = sp.getString("time_to", "0700");
    int from = Integer.parseInt(timeFrom);
    int to = Integer.parseInt(timeTo);

    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    long alarmTime = AppUtils.nextTriggerTime(from / 100, from % 100, 24 * 60 * 60 * 1000);
    Intent alarmIntent = new Intent(this, NightShiftService.class);
    alarmIntent.setAction("action_check_schedule");
    PendingIntent pendingIntent = PendingIntent.getService(this, 10000, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    if (scheduleEnabled) {
      AppUtils.setExactAlarm(alarmManager, alarmTime, pendingIntent);
    } else {
      alarmManager.cancel(pendingIntent);
    }

    alarmTime = AppUtils.nextTriggerTime(to / 100, to % 100, 24 * 60 * 60 * 1000);
    pendingIntent = PendingIntent.getService(this, 100100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    if (scheduleEnabled) {
      AppUtils.setExactAlarm(alarmManager, alarmTime, pendingIntent);
    } else {
      alarmManager.cancel(pendingIntent);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    OverlayManager.getInstance(getApplicationContext());

    // Restores the overlay from the stored flag, so an overlay left on survives a service restart.
    boolean enable = isNightShiftEnabled();
    if (enable) {
      OverlayManager.getInstance(getApplicationContext()).show();
    }
    NotificationHelper.show(getApplicationContext());
  }

  /**
   * The flag is written before the overlay changes; apply updates the in-memory preferences at
   * once and writes to disk in the background.
   */
  private void setNightShiftEnabled(boolean enable) {
    getSharedPreferences("settings", MODE_PRIVATE)
        .edit()
        .putBoolean("is_enable", enable)
        .apply();

    if (enable) {
      OverlayManager.getInstance(getApplicationContext()).show();
    } else {
      OverlayManager.getInstance(getApplicationContext()).hide();
    }
    NotificationHelper.show(this);
  }

  private boolean isNightShiftEnabled() {
    return getSharedPreferences("settings", MODE_PRIVATE)
        .getBoolean("is_enable", false);
  }

  private void _setPreference(String key, String val) {
    Log.d("nightshift_service", "_setPreference: " + key + " " + val + " " + AppUtils.getCurrentProcessName(this));
    getSharedPreferences("settings", MODE_PRIVATE)
        .edit()
        .putString(key, val)
        .apply();
  }

  private String _getPreference(String key, String def) {
    Log.d("nightshift_service", "_getPreferences: " + key + " " + def + " " + AppUtils.getCurrentProcessName(this));
    return getSharedPreferences("settings", MODE_PRIVATE)
        .getString(key, def);
  }

  /**
   * Both notification flags default to true when they were never set.
   */
  private boolean isNotificationIconVisible() {
    return getSharedPreferences("settings", MODE_PRIVATE)
        .getBoolean("notification_icon_visible", true);
  }

  private boolean isNotificationEnabled() {
    return getSharedPreferences("settings", MODE_PRIVATE)
        .getBoolean("notification_enable", true);
  }

  private void setNotificationIconVisible(boolean enable) {
    getSharedPreferences("settings", MODE_PRIVATE)
        .edit()
        .putBoolean("notification_icon_visible", enable)
        .apply();
    // The notification is refreshed after the store, so it reflects the new flag.
    NotificationHelper.show(this);
  }

  private void setNotificationEnabled(boolean enable) {
    getSharedPreferences("settings", MODE_PRIVATE)
        .edit()
        .putBoolean("notification_enable", enable)
        .apply();
    NotificationHelper.show(this);
  }

  private void _setModuleValue(int module, String value) {
    OverlayManager.getInstance(this).showIndicator(module, value);
  }

  /**
   * Each setter stores the value and then pushes it to the overlay. Getters read only preferences
   * and fall back to intensity 8, dim 0, light mode 1 and custom temperature 2800 when a key was
   * never written.
   */
  public void setIntensity(int val) {
    SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
    editor.putInt("intensity", val);
    editor.apply();
    OverlayManager.getInstance(getApplicationContext()).setIntensity(val);
  }

  public int getIntensity() {
    return getSharedPreferences("settings", MODE_PRIVATE).getInt("intensity", 8);
  }

  public void setDim(int dim) {
    SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
    editor.putInt("dim", dim);
    editor.apply();
    OverlayManager.getInstance(getApplicationContext()).setDim(dim);
  }

  public int getDim() {
    return getSharedPreferences("settings", MODE_PRIVATE).getInt("dim", 0);
  }

  public void setLightMode(int index) {
    SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
    editor.putInt("light_mode_index", index);
    editor.apply();
    OverlayManager.getInstance(getApplicationContext()).setColorTemperatureIndex(index);
  }

  public int getLightMode() {
    return getSharedPreferences("settings", MODE_PRIVATE).getInt("light_mode_index", 1);
  }

  public void setCustomColorTemperature(int val) {
    SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
    editor.putInt("custom_ct", val);
    editor.apply();
    OverlayManager.getInstance(getApplicationContext()).setColorTemperature(val);
  }

  public int getCustomColorTemperature() {
    return getSharedPreferences("settings", MODE_PRIVATE).getInt("custom_ct", 2800);
  }
}
