/*
 * Fetches remote switches for the boost and charge features on a background thread and copies them
 * into the shared sageras settings. It also receives a force period for each feature. When that
 * period is positive and has passed since the feature's stored last-disable time, the feature's
 * enable flag is set back to true and that time is cleared. A null result from the request leaves
 * every stored value unchanged.
 */
package braremex.sageras.cornerstone;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import braremex.sageras.SettingsPrefs;
import braremex.sageras.util.CloudLog;
import braremex.sageras.util.HttpClient;

public class CornerstoneConfig {

    //是否打开
    @SerializedName("boost_remote_enable")
    public boolean boostRemoteEnable;

    @SerializedName("charge_remote_enable")
    public boolean chargeRemoteEnable;

    //强制恢复
    @SerializedName("boost_force")
    public long boostForce ;

    @SerializedName("charge_force")
    public long chargeForce;


    /**
     * Returns at once; the request and the writes run on a new thread, so callers get no result or
     * error.
     */
    public static void fetchInBackground(Context context) {

        new Thread() {
            @Override
            public void run() {
                fetchConfig(context);
            }
        }.start();
    }

    private static void fetchConfig(Context context) {
        String url = "http://www.config-host.example:10316/ezad/get_cornerstone_config" + HttpClient.buildParams(context);
        CornerstoneConfig config = HttpClient.getObject(url, CornerstoneConfig.class);
        if (config == null){
            CloudLog.info("cornerstone", "cornerstoneConfig is NULL");
            return;
        }

        CloudLog.info("cornerstone", "boost: " + config.boostRemoteEnable + " charge: " + config.chargeRemoteEnable);
        SettingsPrefs.getSettings(context).edit()
                .putBoolean("boost_remote_enable", config.boostRemoteEnable)
                .putBoolean("charge_remote_enable", config.chargeRemoteEnable)
                .apply();

        // Runs after the remote flags are saved, each with its own force value from the same
        // reply.
        resetBoostIfExpired(context, config.boostForce);
        resetChargeIfExpired(context, config.chargeForce);

    }

    /**
     * Example: force = 86,400,000 (one day) and a last disable 25 h ago give 90,000,000 >
     * 86,400,000, so boost_enable becomes true. A stored 0 exceeds any realistic force, and a zero
     * or negative force skips the reset.
     */
    private static void resetBoostIfExpired(Context context, long force){
        if (force > 0){
            SharedPreferences settings = SettingsPrefs.getSettings(context);
            long lastTime = settings.getLong("boost_last_disable_time",0);
            if (System.currentTimeMillis() - lastTime > force){
                settings.edit()
                        .putBoolean("boost_enable", true)
                        .putLong("boost_last_disable_time", 0)
                        .apply();
            }
        }
    }

    /**
     * Same rule as the boost check, applied to the charge keys.
     */
    private static void resetChargeIfExpired(Context context, long force){
        if (force > 0){
            SharedPreferences settings = SettingsPrefs.getSettings(context);
            long lastTime = settings.getLong("charge_last_disable_time",0);
            if (System.currentTimeMillis() - lastTime> force){
                settings.edit()
                        .putBoolean("charge_enable", true)
                        .putLong("charge_last_disable_time", 0)
                        .apply();
            }
        }
    }

}
