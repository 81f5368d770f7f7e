/*
 * Popup that lets the user pick one of five light modes and, for the last one, a custom colour
 * temperature. On bind and on every resume, updateUi reads the mode and temperature from the
 * service into the radio group and slider. User changes go the other way: each radio or slider
 * change is written to the service when it is bound and then broadcast as an intent carrying the
 * new value. The mode numbers 0 to 4 link the two directions, so the radio group's child order
 * must match the switch in onCheckedChanged.
 */
package talrevik.android.nightshift.modules.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import talrevik.android.nightshift.ex.R;

import java.util.Locale;

public class ColorTemperatureSetupActivity extends BaseSetupActivity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private View ctLayout;

    private RadioGroup modeGroup;
    private SeekBar seekBar;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_color_temperature);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeGroup = findViewById(R.id.radioGroupCt);
        modeGroup.setOnCheckedChangeListener(this);

        ctLayout = findViewById(R.id.layout_ct);

        seekBar = findViewById(R.id.ct_seek_bar);
        // Progress is shown as kelvin without an offset, so the slider spans 0K to 9000K; a
        // progress of 3500 displays "3500K".
        seekBar.setMax(9000);
        seekBar.setOnSeekBarChangeListener(this);

        progressText = findViewById(R.id.text_ct_progress);
    }

    private void updateUi() {
        if (service != null) {
            try {
                int mode = service.getLightMode();
                // The custom temperature slider is only shown for mode 4
                if (mode == 4) {
                    ctLayout.setVisibility(View.VISIBLE);
                } else {
                    ctLayout.setVisibility(View.GONE);
                }
                // Selects the radio by child index, so mode 2 checks the third child; when this
                // changes the selection, onCheckedChanged fires and writes the same mode back and
                // broadcasts it.
                modeGroup.check(modeGroup.getChildAt(mode).getId());

                int temperature = service.getCustomColorTemperature();
                // If this changes the progress, onProgressChanged runs, writes the value back to
                // the service and broadcasts it.
                seekBar.setProgress(temperature);
                progressText.setText(String.format(Locale.getDefault(), "%dK", temperature));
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (service != null) {
                service.setCustomColorTemperature(progress);
                progressText.setText(String.format(Locale.getDefault(), "%dK", progress));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The broadcast is sent even when no service is bound, so listeners still hear the change.
        Intent intent = new Intent("talrevik.android.nightshift.ct_progress_changed");
        intent.putExtra("value", progress);
        sendBroadcast(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onServiceBound() {
        updateUi();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the five buttons falls through with mode 0.
        int mode = 0;
        switch (checkedId) {
            case R.id.radioCandle:
                mode = 0;
                break;
            case R.id.radioMoon:
                mode = 1;
                break;
            case R.id.radioLamp:
                mode = 2;
                break;
            case R.id.radioSunset:
                mode = 3;
                break;
            case R.id.radioSunlight:
                mode = 4;
                break;
        }
        if (mode == 4) {
            ctLayout.setVisibility(View.VISIBLE);
        } else {
            ctLayout.setVisibility(View.GONE);
        }
        try {
            if (service != null) {
                service.setLightMode(mode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("talrevik.android.nightshift.ct_mode_changed");
        intent.putExtra("value", mode);
        sendBroadcast(intent);
    }
}
