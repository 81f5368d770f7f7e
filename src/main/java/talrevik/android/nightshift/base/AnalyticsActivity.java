/*
 * Base activity that reports each resume and pause to ActivityTracker, after the framework
 * callback has run.
 */
package talrevik.android.nightshift.base;

import android.app.Activity;

import com.tracker.core.ActivityTracker;

public abstract class AnalyticsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

}
