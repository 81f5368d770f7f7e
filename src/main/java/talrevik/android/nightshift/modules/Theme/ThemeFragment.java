/*
 * Settings screen for the overlay's intensity, screen dim and color mode with a custom
 * temperature, backed by INightShiftService through ServiceFragment. The controls are filled once
 * from the service, after both the views and the connection exist. User edits are then pushed to
 * the service, and broadcasts update the controls with their listeners detached. A native ad is
 * requested when the activity is created and placed in the ad container when it arrives. Load,
 * failure, click and impression events are logged.
 */
package talrevik.android.nightshift.modules.Theme;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.ServiceFragment;
import talrevik.android.nightshift.service.INightShiftService;
import talrevik.android.nightshift.util.AnalyticsLogger;
import talrevik.android.nightshift.util.AppUtils;
import talrevik.android.nightshift.widget.AdCoverContainer;
import talrevik.android.nightshift.widget.TintOverlayView;

import java.util.ArrayList;
import java.util.Locale;

public class ThemeFragment extends ServiceFragment implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar intensitySeekBar;
    private TextView intensityText;
    private SeekBar dimSeekBar;
    private TextView dimText;
    private RadioGroup ctRadioGroup;
    private SeekBar ctSeekBar;
    private TextView ctProgressText;
    private TextView ctValueText;
    private View ctLayout;
    private ViewGroup adContainer;
    private View adRoot;

    /**
     * Becomes true once syncSettingsFromService has filled the controls and is never reset here,
     * so later service connections do not refill them.
     */
    private boolean settingsBound;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);

        intensitySeekBar = view.findViewById(R.id.intensity_seek_bar);
        // Progress is used directly as a percent, so intensity ranges from 0 to 40.
        intensitySeekBar.setMax(40);
        intensitySeekBar.setOnSeekBarChangeListener(this);
        intensityText = view.findViewById(R.id.text_intensity_progress);
        dimSeekBar = view.findViewById(R.id.screen_dim_seek_bar);
        // Dim ranges from 0 to 80 percent.
        dimSeekBar.setMax(80);
        dimSeekBar.setOnSeekBarChangeListener(this);
        dimText = view.findViewById(R.id.text_dim_progress);
        ctRadioGroup = view.findViewById(R.id.radioGroupCt);
        ctRadioGroup.setOnCheckedChangeListener(this);

        adContainer = view.findViewById(R.id.ad_placement);
        adRoot = view.findViewById(R.id.ad_root);

        ctLayout = view.findViewById(R.id.layout_ct);
        ctSeekBar = view.findViewById(R.id.ct_seek_bar);
        // Custom temperature progress is shown in Kelvin, from 0 to 9000.
        ctSeekBar.setMax(9000);
        ctSeekBar.setOnSeekBarChangeListener(this);
        ctProgressText = view.findViewById(R.id.text_ct_progress);
        ctValueText = view.findViewById(R.id.text_ct_value);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        // Covers the case where the service connected before the views existed; in the other
        // order, onServiceConnected performs the sync.
        syncSettingsFromService();
        IntentFilter filter = new IntentFilter("talrevik.android.nightshift.intensity_changed");
        filter.addAction("talrevik.android.nightshift.dim_changed");
        filter.addAction("talrevik.android.nightshift.ct_mode_changed");
        filter.addAction("talrevik.android.nightshift.ct_progress_changed");
        // Paired with unregisterReceiver in onDestroyView().
        getContext().registerReceiver(receiver, filter);

        // Each activity creation starts a new ad request.
        loadNativeAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
    }

    public void clearService() {
        // Only the reference is dropped; the handlers below check for null and skip service calls
        // while it is disconnected.
        service = null;
    }

    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // asInterface turns the binder into the AIDL interface, either a proxy or the local object
        // when in the same process.
        service = INightShiftService.Stub.asInterface(iBinder);
        syncSettingsFromService();
    }

    // Fills the controls once, as soon as both the views and the service are available.
    private void syncSettingsFromService() {
        if (settingsBound) return;
        if (service == null) return;
        if (intensitySeekBar == null) return;
        // The flag is set before the remote calls, so a failure part-way through still counts as
        // filled and no retry happens.
        settingsBound = true;
        try {
            int intensity = service.getIntensity();
            intensitySeekBar.setProgress(intensity);
            intensityText.setText(String.format(Locale.getDefault(), "%d%%", intensity));
            int dim = service.getDim();
            dimSeekBar.setProgress(dim);
            dimText.setText(String.format(Locale.getDefault(), "%d%%", dim));
            int colorMode = service.getLightMode();
            // The light mode is used as a child index, so the n-th button in the group must be the
            // one onCheckedChanged maps to mode n.
            ctRadioGroup.check(ctRadioGroup.getChildAt(colorMode).getId());
            int customTemperature = service.getCustomColorTemperature();
            ctSeekBar.setProgress(customTemperature);
            ctProgressText.setText(String.format(Locale.getDefault(), "%dK", customTemperature));
            updateCtValueText(colorMode, customTemperature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mode 4 shows the custom value; the other modes show their preset temperature.
    private void updateCtValueText(int colorMode, int progress) {
        // Example: mode 4 with progress 4500 shows 4500K, while mode 2 shows the preset value
        // colorTemperatures[2].
        if (colorMode == 4) {
            ctValueText.setText(String.format(Locale.getDefault(), "%dK", progress));
        } else {
            ctValueText.setText(String.format(Locale.getDefault(), "%dK",
                    TintOverlayView.colorTemperatures[colorMode]));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // One handler serves all three seek bars and dispatches by view id; fromUser is ignored,
        // so the setProgress calls in syncSettingsFromService also send their values to the
        // service.
        if (seekBar.getId() == R.id.intensity_seek_bar) {
            try {
                // The intensity label updates even while disconnected, whereas the dim and
                // temperature labels change only after the service call succeeds.
                intensityText.setText(String.format(Locale.getDefault(), "%d%%", progress));
                if (service != null) {
                    service.setIntensity(progress);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (seekBar.getId() == R.id.screen_dim_seek_bar) {
            try {
                if (service != null) {
                    service.setDim(progress);
                    dimText.setText(String.format(Locale.getDefault(), "%d%%", progress));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (seekBar.getId() == R.id.ct_seek_bar) {
            try {
                if (service != null) {
                    service.setCustomColorTemperature(progress);
                    ctProgressText.setText(String.format(Locale.getDefault(), "%dK", progress));
                    // A change on the custom bar always labels the value as mode 4, whichever mode
                    // is checked.
                    updateCtValueText(4, progress);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touch start and stop are unused; values are applied continuously in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mode numbers come from button ids rather than positions: Candle 0, Moon 1, Lamp 2,
        // Sunset 3, Sunlight 4; an unknown id leaves mode 0.
        int colorMode = 0;
        switch (checkedId) {
            case R.id.radioCandle:
                colorMode = 0;
                break;
            case R.id.radioLamp:
                colorMode = 2;
                break;
            case R.id.radioSunlight:
                colorMode = 4;
                break;
            case R.id.radioSunset:
                colorMode = 3;
                break;
            case R.id.radioMoon:
                colorMode = 1;
                break;
        }

        // Only mode 4 shows the custom temperature slider.
        if (colorMode == 4) {
            ctLayout.setVisibility(View.VISIBLE);
        } else {
            ctLayout.setVisibility(View.GONE);
        }

        try {
            if (service != null) {
                // The label is refreshed from the temperature stored in the service before the new
                // mode is sent.
                updateCtValueText(colorMode, service.getCustomColorTemperature());
                service.setLightMode(colorMode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Mirrors changes made elsewhere without sending them back to the service.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("theme", "onReceive: " + action);
            // A missing value extra falls back to the current progress, which leaves the bar where
            // it is.
            if ("talrevik.android.nightshift.intensity_changed".equals(action)) {
                int value = intent.getIntExtra("value", intensitySeekBar.getProgress());
                // With the listener detached, onProgressChanged does not update the label, so the
                // label is set by hand afterward.
                intensitySeekBar.setOnSeekBarChangeListener(null);
                intensitySeekBar.setProgress(value);
                intensitySeekBar.setOnSeekBarChangeListener(ThemeFragment.this);
                intensityText.setText(String.format(Locale.getDefault(), "%d%%", value));
            } else if ("talrevik.android.nightshift.dim_changed".equals(action)) {
                int value = intent.getIntExtra("value", dimSeekBar.getProgress());
                dimSeekBar.setOnSeekBarChangeListener(null);
                dimSeekBar.setProgress(value);
                dimSeekBar.setOnSeekBarChangeListener(ThemeFragment.this);
                dimText.setText(String.format(Locale.getDefault(), "%d%%", value));
            } else if ("talrevik.android.nightshift.ct_mode_changed".equals(action)) {
                // The default is the index of the checked button, so an intent without the extra
                // checks the same mode again.
                int index = ctRadioGroup.indexOfChild(ctRadioGroup.findViewById(ctRadioGroup.getCheckedRadioButtonId()));
                index = intent.getIntExtra("value", index);
                // With the listener detached, onCheckedChanged does not run, so ctLayout
                // visibility and the value label are set here.
                ctRadioGroup.setOnCheckedChangeListener(null);
                ctRadioGroup.check(ctRadioGroup.getChildAt(index).getId());
                ctRadioGroup.setOnCheckedChangeListener(ThemeFragment.this);
                ctLayout.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
                updateCtValueText(index, ctSeekBar.getProgress());
            } else if ("talrevik.android.nightshift.ct_progress_changed".equals(action)) {

            }
        }
    };

    private void loadNativeAd() {
        NativeAd nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        // Each stage of the ad is logged, and only a successful load leads to display.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // getContext may be null once the fragment is detached; AnalyticsLogger then uses
                // the context it cached earlier.
                AnalyticsLogger.logLoadAdFailed(getContext(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AnalyticsLogger.logLoadAdSuccess(getContext());
                showNativeAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AnalyticsLogger.logAdClicked(getContext());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AnalyticsLogger.logAdShown(getContext());
            }
        });
        nativeAd.loadAd();
        // LOAD_AD is logged as soon as the request starts, whatever its outcome.
        AnalyticsLogger.logLoadAd(getContext());
    }

    private void showNativeAd(NativeAd ad) {
        // The ad can arrive after the view has been destroyed; with no view, nothing is inflated
        // or shown.
        if (getView() == null) return;
        adRoot.setVisibility(View.VISIBLE);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, adContainer, false);
        MediaView mediaView = view.findViewById(R.id.media_fb);
        AdCoverContainer container = view.findViewById(R.id.ad_cover);
        if (ad.getAdCoverImage() != null) {
            // The aspect ratio is computed in floating point: a 1200x628 cover gives about 1.91,
            // and 1.0f keeps the division from truncating.
            container.setRate(1.0f * ad.getAdCoverImage().getWidth() / ad.getAdCoverImage().getHeight());
        }
        mediaView.setNativeAd(ad);
        TextView title = view.findViewById(R.id.text_fb_title);
        TextView body = view.findViewById(R.id.text_fb_body);
        TextView cta = view.findViewById(R.id.text_fb_cta);
        title.setText(ad.getAdTitle());
        body.setText(ad.getAdBody());
        cta.setText(ad.getAdCallToAction());

        // The AdChoices icon is pinned top-right, 24 dp wide with 4 dp margins; ALIGN_PARENT_END
        // is added from API 17, which introduced it, for right-to-left layouts.
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(getContext(), 24), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dpToPx(getContext(), 4);
        params.rightMargin = AppUtils.dpToPx(getContext(), 4);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        }
        view.addView(adChoicesView, params);
        // The title, body, call-to-action and media are the views registered as clickable.
        ArrayList<View> clickableViewList = new ArrayList<>();
        clickableViewList.add(title);
        clickableViewList.add(body);
        clickableViewList.add(cta);
        clickableViewList.add(mediaView);

        ad.registerViewForInteraction(view, clickableViewList);
        // Clearing first leaves a single ad in the container if another ad is shown later.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }
}
