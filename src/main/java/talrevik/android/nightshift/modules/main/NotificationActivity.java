/*
 * Finishes as soon as it is created, so launching it leaves no screen of its own.
 */
package talrevik.android.nightshift.modules.main;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
