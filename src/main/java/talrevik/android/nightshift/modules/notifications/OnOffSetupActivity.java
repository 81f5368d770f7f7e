/*
 * Popup opened from the notification's on/off button that flips the night filter once and shows
 * the result. Without overlay permission it hands off to the main screen with a flag asking it to
 * show the permission dialog, then closes itself. Otherwise the flip happens in updateUi on the
 * first call that finds a bound service, whether that comes from onServiceBound or onResume, and a
 * handler closes the popup after two seconds.
 */
package talrevik.android.nightshift.modules.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import talrevik.android.nightshift.util.AppUtils;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;

public class OnOffSetupActivity extends BaseSetupActivity {

    private ImageView iconView;
    private TextView statusText;
    private Handler handler;
    /**
     * Guards against a second flip when both onServiceBound and onResume reach updateUi.
     */
    private boolean toggled;

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_on_off);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (!AppUtils.canDrawOverlays(getApplicationContext())) {
            Intent intent = new Intent(this, NightShiftActivity.class);
            intent.putExtra("show_permission_dialog", true);
            startActivity(intent);
            finish();
            return;
        }
        iconView = findViewById(R.id.image_icon);
        statusText = findViewById(R.id.text_status);
        handler = new Handler();

        // Close the popup automatically after a short delay
        handler.postDelayed(finishRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is null when onCreate took the permission exit; removing the callback stops
        // finish from running after destruction.
        if (handler != null) {
            handler.removeCallbacks(finishRunnable);
        }
    }

    private void updateUi() {
        // The permission is checked again because the views were never looked up on the early-exit
        // path. Only the first call with a service flips the state; a later resume leaves it.
        if (AppUtils.canDrawOverlays(getApplicationContext()) && service != null && !toggled) {
            toggled = true;
            try {
                // Toggle the current state and show the new one
                boolean isEnabled = !service.isEnabled();
                Intent intent = new Intent("talrevik.android.nightshift.action_enable_changed");
                intent.putExtra("value", isEnabled);
                // The broadcast goes out before setEnabled, so listeners learn the new state even
                // when the service call throws.
                sendBroadcast(intent);

                service.setEnabled(isEnabled);
                // Icon and text show the new state only after setEnabled returns; on a
                // RemoteException they keep what the layout set.
                iconView.setImageResource(isEnabled ? R.drawable.ic_brightness_4_grey600_48dp : R.drawable.ic_brightness_5_grey600_48dp);
                statusText.setText(isEnabled ? R.string.status_on : R.string.status_off);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    protected void onServiceBound() {
        updateUi();
    }
}
