/*
 * Holds the interstitial switch, daily limit, interval and ad unit, and rebuilds them from the
 * JSON text cached under "interstitial_config". When nothing usable is stored, it falls back to a
 * default with ads disabled.
 */
package braremex.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class InterstitialConfig {

    //是否打开
    @SerializedName("enable")
    public boolean enabled;

    //每天次数
    @SerializedName("max_count")
    public int maxCount;

    //间隔,ms
    @SerializedName("interval")
    public long intervalMs;

    @SerializedName("ad_unit_id")
    public String adUnitId;

    /**
     * The default keeps ads off, with two shows a day six hours apart.
     */
    private static InterstitialConfig defaultConfig(){
        InterstitialConfig config = new InterstitialConfig();
        config.enabled = false;
        config.maxCount = 2;
        config.intervalMs = 6*3600*1000L;
        config.adUnitId = "ca-app-pub-0000000000000000/0000000000";
        return config;
    }

    /**
     * Missing or empty text, a parse error, or a null parse result each give the default. JSON
     * fields that are absent stay false, 0 or null; they do not take the default values.
     */
    public static InterstitialConfig load(Context context) {

        SharedPreferences settings = context.getSharedPreferences("interstitial_settings", Context.MODE_PRIVATE);
        String configContent = settings.getString("interstitial_config", null);
        if (TextUtils.isEmpty(configContent))
            return defaultConfig();

        try {
            Gson gson = new Gson();
            InterstitialConfig config = gson.fromJson(configContent, InterstitialConfig.class);
            if (config != null) return config;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultConfig();
    }
}
