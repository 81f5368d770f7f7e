/*
 * Reacts to any broadcast it receives by starting NightShiftService with an intent that has no
 * action, so onStartCommand skips both schedule branches, then calls the AppUtils helpers, one of
 * which schedules an alarm.
 */
package talrevik.android.nightshift.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.util.AppUtils;

/**
 * NightShiftReceiver receives broadcast intent to start {@link NightShiftService}
 */
public class NightShiftReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Intent serviceIntent = new Intent(context, NightShiftService.class);
    context.startService(serviceIntent);
    AppUtils.noOp(context);
    AppUtils.scheduleAlarm(context);
  }
}
