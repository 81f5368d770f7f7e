package braremex.sageras.foundation;

import android.content.Context;

/**
 * Base of an SDK module. ModuleRegistry keeps the registered modules and CornerstoneService asks
 * each one to load its interstitial.
 */
public abstract class ModuleBase {

    protected Context context;

    public ModuleBase(Context context) {
        this.context = context;
    }

    public abstract void loadInterstitial();
}
