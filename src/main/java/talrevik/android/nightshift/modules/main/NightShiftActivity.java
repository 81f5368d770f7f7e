/*
 * Hosts the main screen: an enable switch, two tab fragments switched by a radio group, and a rate
 * button, all driven by a bound NightShiftService. onCreate binds the service and registers an
 * enable-changed broadcast receiver. When the connection arrives, the binder goes to both
 * fragments and the switch is synced from the service's enabled state. Switch changes reach the
 * service only after the overlay permission check passes, while broadcasts update the switch
 * without writing back. onDestroy unregisters the receiver and releases the binding.
 */
package talrevik.android.nightshift.modules.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import talrevik.android.nightshift.base.AnalyticsActivity;
import talrevik.android.nightshift.util.AnalyticsLogger;
import talrevik.android.nightshift.util.AppUtils;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.Theme.ThemeFragment;
import talrevik.android.nightshift.modules.rate.RateActivity;
import talrevik.android.nightshift.service.INightShiftService;
import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.widget.OverlayPermissionDialog;

public class NightShiftActivity extends AnalyticsActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * When true, the next onResume that finds overlay permission granted clears it and turns the
     * switch on, which runs onCheckedChanged and enables the service.
     */
    public boolean pendingEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        enableSwitch = findViewById(R.id.switch_filter_enable);
        mainFragment = (NightShiftFragment) getFragmentManager().findFragmentById(R.id.fragment_main);

        themeFragment = (ThemeFragment) getFragmentManager().findFragmentById(R.id.fragment_theme);
        RadioGroup radioGroup = findViewById(R.id.radio_group_tab);
        radioGroup.setOnCheckedChangeListener(this);

        // Binding is asynchronous, so nightShiftService stays null and the switch has no change
        // listener until onServiceConnected runs.
        bindNightShiftService();
        findViewById(R.id.btn_rate).setOnClickListener(this);
        AnalyticsLogger.logActivityOpen(getApplicationContext());

        // Registered here and unregistered in onDestroy, so the pair must stay in these two
        // callbacks.
        registerReceiver(enableChangedReceiver, new IntentFilter("talrevik.android.nightshift.action_enable_changed"));

        // A launch carrying show_permission_dialog=true opens the overlay permission dialog at
        // once if permission is missing.
        if (getIntent() != null && getIntent().getBooleanExtra("show_permission_dialog", false)) {
            ensurePermission();
        }
    }

    private boolean serviceBound;
    private INightShiftService nightShiftService;
    private NightShiftFragment mainFragment;
    private ThemeFragment themeFragment;

    private BroadcastReceiver enableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("talrevik.android.nightshift.action_enable_changed".equals(intent.getAction())) {
                // The current switch state is the default, so a broadcast without a value extra
                // changes nothing.
                boolean value = intent.getBooleanExtra("value", enableSwitch.isChecked());

                if (value != enableSwitch.isChecked()) {
                    // The listener is removed around setChecked so that reflecting an outside
                    // change does not call setEnabled back on the service.
                    enableSwitch.setOnCheckedChangeListener(null);
                    enableSwitch.setChecked(value);
                    enableSwitch.setOnCheckedChangeListener(NightShiftActivity.this);
                }
            }
        }
    };

    private Switch enableSwitch;

    private void syncEnableSwitch() {
        try {
            // The state is set before the listener is attached, so this first sync does not echo
            // back to the service; on RemoteException the listener is never attached.
            enableSwitch.setChecked(nightShiftService.isEnabled());
            enableSwitch.setOnCheckedChangeListener(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingEnable && AppUtils.canDrawOverlays(getApplicationContext())) {
            pendingEnable = false;
            enableSwitch.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back either leaves or, at most once per 15 minutes, opens RateActivity instead; once
        // is_app_rated is true, back always leaves.
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        if (preferences.getBoolean("is_app_rated", false)) {
            super.onBackPressed();
        } else {
            long lastShowRate =
                    preferences.getLong("is_show_back_rate_today", 0);
            // The very first back press only records the time and leaves, so the rate screen never
            // shows on it.
            if (lastShowRate == 0) {
                preferences.edit().putLong(
                        "is_show_back_rate_today", System.currentTimeMillis()
                ).apply();
                super.onBackPressed();
            } else {
                long interval = System.currentTimeMillis() - lastShowRate;
                // 15 * 60 * 1000 = 900000 ms. Example: a press 10 minutes after the stored time
                // leaves; one 20 minutes after stores the new time and opens RateActivity without
                // leaving.
                if (interval < 15 * 60 * 1000) {
                    super.onBackPressed();
                } else {
                    preferences.edit().putLong(
                            "is_show_back_rate_today",
                            System.currentTimeMillis()
                    ).apply();
                    startActivity(new Intent(this, RateActivity.class));
                }
            }
        }
    }

    /**
     * 权限的检测与请求
     */
    private boolean ensurePermission() {
        // Returns false when the dialog is shown, so callers must treat the request as pending
        // rather than granted.
        if (!AppUtils.canDrawOverlays(getApplicationContext())) {
            OverlayPermissionDialog dialog = new OverlayPermissionDialog();
            dialog.show(getFragmentManager(), OverlayPermissionDialog.class.getName());
            return false;
        }
        return true;
    }

    private void bindNightShiftService() {
        Intent service = new Intent(this, NightShiftService.class);
        // The return value only says whether binding was started; the connection itself comes
        // later through serviceConnection.
        serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            // Both fragments get the same binder and build their own interfaces from it.
            mainFragment.onServiceConnected(componentName, iBinder);
            themeFragment.onServiceConnected(componentName, iBinder);
            nightShiftService = INightShiftService.Stub.asInterface(iBinder);

            syncEnableSwitch();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mainFragment.onServiceDisconnected();
            themeFragment.clearService();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(enableChangedReceiver);
        // serviceBound is set when bindService registers the connection and stays set across a
        // disconnect, so the binding is released even if the service never connected.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_main) {
            // Tabs switch by show and hide, so both fragments stay attached and keep their service
            // and views.
            getFragmentManager().beginTransaction().show(mainFragment).hide(themeFragment).commit();
        } else if (checkedId == R.id.radio_theme) {
            getFragmentManager().beginTransaction().hide(mainFragment).show(themeFragment).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Only btn_rate registers this listener, so every click opens RateActivity.
        startActivity(new Intent(this, RateActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        boolean hasPermission;

        if (checked) {
            hasPermission = ensurePermission();
            if (!hasPermission) {
                // Unchecking re-enters this method with false, which calls setEnabled(false) when
                // the service is connected.
                enableSwitch.setChecked(!checked);
                return;
            }
        }

        // Before the service connects, the change is held only in the switch.
        if (nightShiftService != null) {
            try {
                nightShiftService.setEnabled(checked);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
