/*
 * Binds a setup popup to NightShiftService on creation and exposes the remote interface to
 * subclasses through the protected service field. The field is null until the connection arrives
 * and again after a disconnect, so subclasses check it before each call. Once connected,
 * onServiceBound lets the subclass refresh its views, and onDestroy releases the binding.
 */
package talrevik.android.nightshift.modules.notifications;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import talrevik.android.nightshift.base.AnalyticsActivity;
import talrevik.android.nightshift.service.INightShiftService;
import talrevik.android.nightshift.service.NightShiftService;

public abstract class BaseSetupActivity extends AnalyticsActivity {

    protected INightShiftService service;
    private boolean serviceBound;

    /**
     * Assigns the field before calling onServiceBound, so the subclass hook reads the freshly
     * connected service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            BaseSetupActivity.this.service = INightShiftService.Stub.asInterface(service);
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BaseSetupActivity.this.service = null;
        }
    };

    protected abstract void onServiceBound();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NightShiftService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the return value records
        // whether the binding was registered.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws IllegalArgumentException for a connection that is not registered;
        // bindService registers it, and a disconnect leaves it registered.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }
}
