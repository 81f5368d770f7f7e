/*
 * Settings tab that mirrors the bound service's notification, notification-icon and schedule
 * options and edits the schedule's start and end times. The host activity passes the service in
 * through onServiceConnected, which stores it in the inherited service field. loadSettings fills
 * the switches and time labels from it once, and only afterwards are the switch listeners live.
 * Toggles and time picks write back through the service's setters or putSetting and, for schedule
 * changes, send an update action to NightShiftService. A native ad is requested when the activity
 * is created and inflated into the ad area when it loads.
 */
package talrevik.android.nightshift.modules.main;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import talrevik.android.nightshift.util.AnalyticsLogger;
import talrevik.android.nightshift.util.AppUtils;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.service.INightShiftService;
import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.widget.AdCoverContainer;

import java.util.ArrayList;
import java.util.Locale;

public class NightShiftFragment extends ServiceFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_night_shift, container, false);

        notificationSwitch = root.findViewById(R.id.switch_notification);
        iconHideSwitch = root.findViewById(R.id.switch_notification_icon_hide);
        scheduleSwitch = root.findViewById(R.id.switch_schedule);
        // Both rows open a 24-hour time picker seeded from fromTime or toTime.
        root.findViewById(R.id.root_from).setOnClickListener(this);
        root.findViewById(R.id.root_to).setOnClickListener(this);

        fromText = root.findViewById(R.id.text_from);
        toText = root.findViewById(R.id.text_to);

        // The labels stay empty until loadSettings succeeds.
        fromText.setText(null);
        toText.setText(null);

        adContainer = root.findViewById(R.id.ad_placement);
        adRoot = root.findViewById(R.id.ad_root);
        return root;
    }

    private Switch notificationSwitch;
    private Switch iconHideSwitch;
    private Switch scheduleSwitch;
    private ViewGroup adContainer;


    /**
     * loadSettings completes at most once per fragment, at the first call made while service is
     * non-null, whether that comes from onActivityCreated or from onServiceConnected. A load that
     * failed is tried again at the next of those calls; after a complete load, reconnecting does
     * not reload.
     */
    private boolean initialized;

    private void loadSettings() {
        // Returns without trying until a service is present.
        if (initialized || service == null) return;

        try {
            // Each switch mirrors the setting that onCheckedChanged writes to. Listeners are
            // attached after setChecked, so loading writes nothing back.
            notificationSwitch.setChecked(service.isNotificationEnabled());
            notificationSwitch.setOnCheckedChangeListener(this);

            iconHideSwitch.setChecked(service.isNotificationIconVisible());
            iconHideSwitch.setOnCheckedChangeListener(this);

            // Settings travel as strings: the schedule flag defaults to "false" and is read back
            // with Boolean.parseBoolean, which treats anything other than "true" (ignoring case)
            // as false.
            scheduleSwitch.setChecked(Boolean.parseBoolean(service.getSetting("schedule_enable", String.valueOf(false))));
            scheduleSwitch.setOnCheckedChangeListener(this);

            // Times are HHMM numbers stored as strings. The default "2200" parses to 2200 and
            // shows as 22:00; "0700" parses to 700 and shows as 07:00.
            String fromString = service.getSetting("time_from", "2200");
            String toString = service.getSetting("time_to", "0700");

            // A non-numeric value throws NumberFormatException, caught below, which leaves
            // initialized false so the next call retries.
            int f = Integer.parseInt(fromString);
            int t = Integer.parseInt(toString);


            fromText.setText(formatTime(f));
            toText.setText(formatTime(t));

            // Both fields stay 0 until this point, so a picker opened before a load starts at
            // 00:00.
            fromTime = f;
            toTime = t;
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // service may still be null here; in that case onServiceConnected performs the load
        // instead.
        loadSettings();
        loadAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private String formatTime(int time) {
        // Splits HHMM by integer division: 705 gives hours 7 and minutes 5, formatted as "07:05".
        int hours = time / 100;
        int mins = time % 100;

        return String.format(Locale.getDefault(), "%02d:%02d", hours, mins);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Dispatches on the switch id; every branch does nothing while service is null, so a
        // toggle made then stays only in the UI.
        int id = compoundButton.getId();
        if (id == R.id.switch_notification) {
            if (service != null) {
                try {
                    service.setNotificationEnabled(checked);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (id == R.id.switch_notification_icon_hide) {
                if (service != null) {
                    try {
                        // The switch state is passed through unchanged.
                        service.setNotificationIconVisible(checked);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else if (id == R.id.switch_schedule) {
                if (service != null) {
                    try {
                        service.putSetting("schedule_enable", String.valueOf(checked));
                        // Sent only when putSetting returns normally; a RemoteException skips the
                        // update notice.
                        notifyScheduleUpdated();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_from:
                showFromTimePicker();
                break;
            case R.id.root_to:
                showToTimePicker();
                break;
        }
    }

    private void showToTimePicker() {
        // Splits the stored HHMM value to seed the picker: 2345 gives 23 and 45.
        int hour = toTime / 100;
        int min = toTime % 100;

        // Opened in 24-hour mode (last argument true), which matches the HH:MM labels.
        TimePickerDialog picker = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Packs the pick back into HHMM: 6:30 gives 630, saved as "630", which
                        // loadSettings parses back to the same number.
                        toTime = hourOfDay * 100 + minute;

                        // The label and field change even with no service, but then nothing is
                        // saved.
                        toText.setText(formatTime(toTime));

                        if (service != null) {
                            try {
                                service.putSetting("time_to", String.valueOf(toTime));
                                notifyScheduleUpdated();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, hour, min, true);
        picker.show();
    }

    private void showFromTimePicker() {
        int hour = fromTime / 100;
        int min = fromTime % 100;

        TimePickerDialog picker = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Same HHMM packing as the end time; the result goes to time_from.
                        fromTime = hourOfDay * 100 + minute;

                        fromText.setText(formatTime(fromTime));

                        if (service != null) {
                            try {
                                service.putSetting("time_from", String.valueOf(fromTime));
                                notifyScheduleUpdated();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, hour, min, true);
        picker.show();
    }

    private void notifyScheduleUpdated() {
        // Delivered through startService with action action_update_schedule, so it reaches the
        // service via onStartCommand rather than over the binding.
        Intent service = new Intent(getContext(), NightShiftService.class);
        service.setAction("action_update_schedule");
        getContext().startService(service);
    }


    TextView fromText, toText;
    /**
     * Current schedule bounds in HHMM form; 0 until loadSettings succeeds or a time is picked.
     */
    int fromTime, toTime;

    public void onServiceDisconnected() {
        // With service null, every write in this fragment is skipped until the next connection.
        service = null;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Wraps the binder and retries loadSettings, which completes here if onActivityCreated ran
        // before the service arrived.
        service = INightShiftService.Stub.asInterface(iBinder);

        loadSettings();
    }


    private void loadAd() {
        NativeAd ad = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged; the ad area stays as the layout defines it.
                AnalyticsLogger.logLoadAdFailed(getContext(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AnalyticsLogger.logLoadAdSuccess(getContext());
                // The cast holds because this listener is attached to a NativeAd.
                bindAd((NativeAd) ad);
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

        // loadAd returns before any result, so the log below records the request and the
        // listener's callbacks arrive later.
        ad.loadAd();

        AnalyticsLogger.logLoadAd(getContext());
    }


    private View adRoot;

    private void bindAd(NativeAd ad) {

        // Nothing is shown if getView() returns null.
        if (getView() == null) {
            return;
        }

        // adRoot is made visible only once an ad is bound.
        adRoot.setVisibility(View.VISIBLE);
        RelativeLayout view = (RelativeLayout) LayoutInflater
                .from(getContext()).inflate(R.layout.layout_ad, adContainer, false);

        MediaView mediaView = view.findViewById(R.id.media_fb);
        AdCoverContainer container = view.findViewById(R.id.ad_cover);
        if (ad.getAdCoverImage() != null) {
            // Sets the cover's aspect ratio as width over height: a 1200x628 image gives about
            // 1.91. Without a cover image, the container keeps its default rate.
            container.setRate(1.0f * ad.getAdCoverImage().getWidth() / ad.getAdCoverImage().getHeight());
        }

        mediaView.setNativeAd(ad);

        TextView titleText = view.findViewById(R.id.text_fb_title);
        TextView bodyText = view.findViewById(R.id.text_fb_body);
        TextView ctaText = view.findViewById(R.id.text_fb_cta);

        titleText.setText(ad.getAdTitle());
        bodyText.setText(ad.getAdBody());
        ctaText.setText(ad.getAdCallToAction());

        AdChoicesView choicesView = new AdChoicesView(getContext(), ad, true);
        // The AdChoices icon is 24dp wide with 4dp top and right margins, pinned to the right
        // edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AppUtils.dpToPx(getContext(), 24.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dpToPx(getContext(), 4.0f);
        params.rightMargin = AppUtils.dpToPx(getContext(), 4.0f);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // ALIGN_PARENT_END exists from API 17 (JELLY_BEAN_MR1), so older devices get only the
        // right-edge rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        }

        view.addView(choicesView, params);

        // Only these four views react to clicks on the ad; the AdChoices icon is not in the list.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleText);
        clickableViews.add(bodyText);
        clickableViews.add(ctaText);
        clickableViews.add(mediaView);



        ad.registerViewForInteraction(view, clickableViews);

        // Clearing first means a later load replaces the previous ad view instead of stacking a
        // second one.
        adContainer.removeAllViews();
        adContainer.addView(view);
    }
}
