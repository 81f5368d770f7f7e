/*
 * Wraps a new InterstitialConfigLoader as a module and adds it to ModuleRegistry's static list.
 */
package braremex.interstitial;

import android.content.Context;

import braremex.sageras.ModuleRegistry;
import braremex.sageras.foundation.ModuleBase;

public class InterstitialInitializer {

    public static void init(Context context){
        ModuleBase module = new InterstitialConfigLoader(context);
        ModuleRegistry.register(module);
    }

}
