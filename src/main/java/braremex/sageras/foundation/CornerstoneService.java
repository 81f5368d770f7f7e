package braremex.sageras.foundation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import braremex.sageras.ModuleRegistry;
import braremex.sageras.ads.AdFetcher;
import braremex.sageras.cornerstone.CornerstoneConfig;

/**
 * The SDK's service, started by ModuleRegistry.init: each start fetches the cornerstone config and
 * the native-ad list, and has every registered module load its interstitial.
 */
public class CornerstoneService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CornerstoneConfig.fetchInBackground(getApplicationContext());
        AdFetcher.fetch(getApplicationContext());
        for (ModuleBase module : ModuleRegistry.modules) {
            module.loadInterstitial();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
