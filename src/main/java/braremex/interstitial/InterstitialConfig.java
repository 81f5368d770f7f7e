package braremex.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.a.a.c;
import com.google.a.e;

public class InterstitialConfig {

    //是否打开
    @c(a = "enable")
    public boolean enabled;

    //每天次数
    @c(a = "max_count")
    public int maxCount;

    //间隔,ms
    @c(a = "interval")
    public long intervalMs;

    @c(a = "ad_unit_id")
    public String adUnitId;

    private static InterstitialConfig defaultConfig(){
        InterstitialConfig config = new InterstitialConfig();
        config.enabled = false;
        config.maxCount = 2;
        config.intervalMs = 6*3600*1000L;
        config.adUnitId = "ca-app-pub-0000000000000000/0000000000";
        return config;
    }

    public static InterstitialConfig load(Context context) {

        SharedPreferences settings = context.getSharedPreferences("interstitial_settings", Context.MODE_PRIVATE);
        String configContent = settings.getString("interstitial_config", null);
        if (TextUtils.isEmpty(configContent))
            return defaultConfig();

        try {
            e gson = new e();
            InterstitialConfig config = gson.a(configContent, InterstitialConfig.class);
            if (config != null) return config;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return defaultConfig();
    }
}
