/*
 * Gives one "sageras_settings" preferences file so cornerstone keys are read and written in a
 * single place.
 */
package braremex.sageras;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {


    public static SharedPreferences getSettings(Context context){
        return context.getSharedPreferences("sageras_settings", Context.MODE_PRIVATE);
    }


}
