/*
 * Draws the night filter and a short-lived status indicator as system overlay windows through a
 * single application-wide instance. Public methods post all WindowManager and view work to a
 * main-looper handler, so they can be called off the main thread and the posted work runs in call
 * order. show, hide and showIndicator also update the shown flags under the instance lock. show
 * adds a full-screen, untouchable tint window and starts a 500 ms screen-size poll that hide
 * stops. showIndicator adds a bottom panel that fades in, stays while calls keep arriving, and
 * fades out 1.5 s after the last one.
 */
package talrevik.android.nightshift.modules.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import talrevik.android.nightshift.util.AppUtils;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.widget.TintOverlayView;

public class OverlayManager {

    /**
     * The stored context comes from getApplicationContext in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static OverlayManager instance;

    private Context context;
    private TintOverlayView filterView;
    private View indicatorView;
    private TextView infoText;
    private ImageView iconView;

    private WindowManager windowManager;
    /**
     * Last seen display size in pixels; the indicator geometry uses it and screenWatcher compares
     * against it.
     */
    private int screenHeight, screenWidth;
    private Handler handler;

    private OverlayManager(Context context) {
        this.filterView = new TintOverlayView(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.context = context;

        DisplayMetrics metrics = new DisplayMetrics();
        // Gives the size at construction; later rotations are picked up by screenWatcher.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        handler = new Handler(Looper.getMainLooper());
        // Inflated once with no parent and reused for every showing of the indicator.
        indicatorView = LayoutInflater.from(this.context).inflate(R.layout.layout_indicator, null, false);
        infoText = indicatorView.findViewById(R.id.text_info);
        iconView = indicatorView.findViewById(R.id.image_icon);
    }

    /**
     * Watches for screen height / width changes and repositions the filter.
     */
    private Runnable screenWatcher = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            if (metrics.widthPixels != screenWidth ||
                    metrics.heightPixels != screenHeight) {
                // The new size is recorded even while the overlay is hidden, so the next show
                // starts from current values.
                if (overlayShown) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams)
                            filterView.getLayoutParams();
                    // Keeps the window's relative vertical position: y 960 on a 1920-pixel height
                    // gives 0.5, then 540 on a 1080-pixel height. The filter added by show has x
                    // and y of 0, so for it both stay 0 and the params are simply reapplied.
                    float yRate = params.y * 1.0f / screenHeight;
                    if (params.x != 0) {
                        params.x = metrics.widthPixels;
                    }
                    params.y = (int) (metrics.heightPixels * yRate);
                    windowManager.updateViewLayout(filterView, params);
                }

                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
                Log.d("sprite", "screen orientation changed.");
            }

            // Reposts itself every 500 ms until hide removes the callback.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Fades the indicator out over 400 ms, then removes it. indicatorShown is cleared only after
     * the removal on the main thread. A showIndicator call during the fade clears indicatorFading,
     * so the indicator is kept and made opaque again instead.
     */
    private Runnable indicatorHider = new Runnable() {
        @Override
        public void run() {
            if (indicatorShown) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the main thread, the same thread where showIndicator clears it,
                        // so the end check below sees the latest value.
                        indicatorFading = true;
                        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f)
                                .setDuration(400);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                indicatorView.setAlpha(value);
                            }
                        });
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!indicatorFading) {
                                            indicatorView.setAlpha(1.0f);
                                            return;
                                        }
                                        windowManager.removeViewImmediate(indicatorView);
                                        indicatorShown = false;
                                    }
                                });
                            }
                        });
                        animator.start();
                    }
                });
            }
        }
    };


    public synchronized void showIndicator(final int iconRes, final String text) {
        // Without overlay permission, nothing is shown or scheduled.
        if (!AppUtils.canDrawOverlays(context)) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Text and icon are replaced even when the indicator is already visible, so
                // repeated calls just update its content.
                indicatorFading = false;
                infoText.setText(text);
                iconView.setImageResource(iconRes);
            }
        });


        // Cancelling the pending hider and reposting it below restarts the 1.5 s timer on each
        // call, so steady calls keep the indicator up.
        handler.removeCallbacks(indicatorHider);

        if (!indicatorShown) {
            // Set under the lock before the add is posted, so a second call arriving before the
            // post runs does not add the view twice.
            indicatorShown = true;

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Width is the screen minus 100dp, with x at 50dp, leaving 50dp on each side; y puts
            // the 80dp panel 60dp above the bottom edge. Example at density 2 on 1080x1920:
            // 880x160 pixels at x 100, y 1640.
            params.width = screenWidth - AppUtils.dpToPx(context, 100.0f);
            params.height = AppUtils.dpToPx(context, 80.0f);
            params.x = AppUtils.dpToPx(context, 50.0f);
            params.y = screenHeight - AppUtils.dpToPx(context, 140.0f);
            params.flags = getWindowFlags();
            params.type = getWindowType();
            params.gravity = Gravity.START | Gravity.TOP;
            params.format = PixelFormat.RGBA_8888;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Starts transparent and fades to opaque over 400 ms after being added.
                    indicatorView.setAlpha(0.0f);
                    windowManager.addView(indicatorView, params);
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(400);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            indicatorView.setAlpha(value);
                        }
                    });
                    animator.start();
                }
            });
        }
        // Hides 1500 ms after the latest call, then fades for another 400 ms.
        handler.postDelayed(indicatorHider, 1500);
    }

    private boolean overlayShown = false;
    private boolean indicatorShown = false;
    /**
     * True from the start of a fade-out until it ends or showIndicator clears it.
     */
    private boolean indicatorFading = false;

    public synchronized void show() {
        if (!AppUtils.canDrawOverlays(context)) {
            return;
        }

        // Repeated show calls are ignored, so the filter window is added only once per show/hide
        // pair.
        if (overlayShown) {
            return;
        }

        // The size poll runs only while the filter is shown.
        handler.postDelayed(screenWatcher, 500);

        overlayShown = true;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.flags = getWindowFlags();
        params.type = getWindowType();
        params.gravity = Gravity.START | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;

        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(filterView, params);
                // reset is called after each attach, so every show starts the view from its reset
                // state.
                filterView.reset();
            }
        });
    }

    /**
     * Posted like the window work, so values set right after show apply once the view is added;
     * they reach filterView even while it is hidden.
     */
    public void setColorTemperatureIndex(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterView.setColorTemperatureIndex(index);
            }
        });
    }

    public void setIntensity(final int intensity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterView.setIntensity(intensity);
            }
        });
    }

    public void setColorTemperature(final int k) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterView.setColorTemperature(k);
            }
        });
    }

    public void setDim(final int dim) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                filterView.setDim(dim);
            }
        });
    }

    public synchronized void hide() {
        if (!AppUtils.canDrawOverlays(context)) {
            return;
        }

        if (!overlayShown) {
            return;
        }

        // The poll is stopped and the flag cleared at once, while the window is removed later on
        // the main thread, after any add that is already posted.
        handler.removeCallbacks(screenWatcher);
        overlayShown = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(filterView);
            }
        });
    }

    private static int getWindowFlags() {
        // Not touchable and not focusable, so touches and key input go to the apps below;
        // FLAG_LAYOUT_IN_SCREEN places the window over the whole screen area.
        return WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public synchronized static OverlayManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the single instance does not keep an activity
            // alive; the context passed by later calls is ignored.
            instance = new OverlayManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Uses TYPE_TOAST below API 25 (N_MR1), TYPE_SYSTEM_ERROR on API 25, and
     * TYPE_APPLICATION_OVERLAY from API 26 (O) on, the only overlay type allowed there.
     */
    private static int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ?
                WindowManager.LayoutParams.TYPE_TOAST :
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }
}
