/*
 * Module that starts a background download of the interstitial settings and, at the same time,
 * reads the copy already cached to decide whether to request an ad. The two run in parallel, so a
 * newly downloaded config is only stored, for a later call, and does not affect the current one.
 */
package braremex.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import braremex.sageras.foundation.ModuleBase;
import braremex.sageras.util.CloudLog;
import braremex.sageras.util.HttpClient;

public class InterstitialConfigLoader extends ModuleBase {

    public InterstitialConfigLoader(Context context) {
        super(context);
    }

    @Override
    public void loadInterstitial() {
        //download interstitial config.
        new Thread() {
            @Override
            public void run() {
                fetchConfig();
            }
        }.start();

        // Reads whatever was cached before this call; with no cache, the disabled default skips
        // loading.
        InterstitialConfig config = InterstitialConfig.load(context);
        if (config.enabled) {
            InterstitialAdManager manager = new InterstitialAdManager(context,
                    config.intervalMs, config.maxCount, config.adUnitId);
            manager.loadAd();
        }
    }

    private void fetchConfig() {
        String url = "http://www.config-host.example:10316/ezad/get_interstitial_config" + HttpClient.buildParams(context);
        String content = HttpClient.get(url);
        CloudLog.debug("interstitial_ad", "update_config:" + content);
        if (TextUtils.isEmpty(content)) return;

        Gson gson = new Gson();
        InterstitialConfig config;
        try {
            config = gson.fromJson(content, InterstitialConfig.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // The raw reply text is stored, not the parsed object, so InterstitialConfig.load parses
        // it again. Empty or unparseable replies leave the old cache in place.
        if (config != null) {
            context.getSharedPreferences("interstitial_settings", Context.MODE_PRIVATE)
                    .edit()
                    .putString("interstitial_config", content)
                    .apply();
        }
    }
}
