/*
 * Popup with a 0 to 80 screen-dim slider kept in step with the service: updateUi reads the stored
 * value on bind and on resume, and every slider change is shown, stored while bound, and
 * broadcast.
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

public class ScreenDimSetupActivity extends BaseSetupActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_dim);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        seekBar = findViewById(R.id.screen_dim_seek_bar);
        // The label prints progress as a percentage, so a progress of 30 reads "30%" and the
        // slider tops out at "80%".
        seekBar.setMax(80);
        seekBar.setOnSeekBarChangeListener(this);
        progressText = findViewById(R.id.text_dim_progress);
    }

    private void updateUi() {
        if (service != null) {
            try {
                int value = service.getDim();
                // A changed progress triggers onProgressChanged, which writes the same value back
                // and broadcasts it.
                seekBar.setProgress(value);
                progressText.setText(String.format(Locale.getDefault(), "%d%%", value));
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
        // Updated before the service check, so the label follows the slider while unbound.
        progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
        try {
            if (service != null) {
                service.setDim(progress);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Listeners receive the raw progress in the "value" extra, the same number passed to
        // setDim.
        Intent intent = new Intent("talrevik.android.nightshift.dim_changed");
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
