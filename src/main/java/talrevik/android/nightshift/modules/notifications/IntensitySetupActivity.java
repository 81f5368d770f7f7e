/*
 * Keeps a 0 to 40 slider and its percent label in step with the service: updateUi fills both on
 * bind and on resume, and onProgressChanged copies each move back.
 */
package talrevik.android.nightshift.modules.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import talrevik.android.nightshift.ex.R;

import java.util.Locale;

/**
 * Popup for the intensity slider. The value is read and stored through the service's intensity
 * getter and setter, and broadcast on every change.
 */
public class IntensitySetupActivity extends BaseSetupActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intensity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        seekBar = findViewById(R.id.intensity_seek_bar);
        // The label shows progress directly with a percent sign, so the range reads 0% to 40%; a
        // progress of 25 shows as "25%".
        seekBar.setMax(40);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = findViewById(R.id.text_intensity_progress);
    }

    private void updateUi() {
        if (service != null) {
            try {
                int intensity = service.getIntensity();
                // Changing the progress here runs onProgressChanged, which stores the value again
                // and broadcasts it.
                seekBar.setProgress(intensity);
                valueText.setText(String.format(Locale.getDefault(), "%d%%", intensity));
            } catch (Exception e) {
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The label updates before the service check, so it follows the slider even while
            // unbound.
            valueText.setText(String.format(Locale.getDefault(), "%d%%", progress));
            if (service != null) {
                service.setIntensity(progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("talrevik.android.nightshift.intensity_changed");
        intent.putExtra("value", progress);
        sendBroadcast(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
