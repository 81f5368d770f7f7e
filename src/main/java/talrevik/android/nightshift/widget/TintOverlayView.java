/*
 * Full-view overlay that paints two layers on each draw: a colour for the chosen temperature at an
 * opacity set by intensity, then black at an opacity set by dim. Starting values come from the
 * "settings" preferences in the constructor. Every setter calls invalidate, so the next draw uses
 * the new value.
 */
package talrevik.android.nightshift.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import talrevik.android.nightshift.util.ColorTemperature;

/**
 * 蒙板控制
 */

public class TintOverlayView extends View {

    /**
     * Color temperature lookup table, in Kelvin.
     */
    public static final int[] colorTemperatures = {1800, 3200, 2700, 2000, 8000};

    private int colorTemperature;
    private int intensity;

    //亮度
    private int dim;
    private Paint paint;

    public TintOverlayView(Context context) {
        super(context);
        loadSettings();
    }

    private void loadSettings() {
        SharedPreferences settings = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The default index 1 gives 3200 K from the table.
        int lightModeIndex = settings.getInt("light_mode_index", 1);

        setColorTemperatureIndex(lightModeIndex);

        intensity = settings.getInt("intensity", 8);

        dim = settings.getInt("dim", 0);

        // One Paint is created here and reused by every draw.
        paint = new Paint();
    }

    /**
     * Index 4 reads the stored custom temperature, 2800 K if unset, instead of the table entry.
     * Indices 0 to 3 use the table, and any index outside 0 to 4 throws.
     */
    public void setColorTemperatureIndex(int index) {
        if (index != 4) {
            colorTemperature = colorTemperatures[index];
        } else {
            colorTemperature = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("custom_ct", 2800);
        }
        invalidate();
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
        invalidate();
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        invalidate();
    }

    public void setDim(int dim) {
        this.dim = dim;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // intensity is a percentage; the default 8 gives an alpha of 0.08.
        float alpha = intensity / 100f;
        int color = ColorTemperature.toColor(alpha, colorTemperature);
        Log.d("eye", "colorTemperature:" + colorTemperature + " intensity:" + intensity);
        Log.d("eye", "0x" + Integer.toHexString(color));
        canvas.drawColor(color);

        //计算亮度
        int alphaDim = dim * 0xFF / 100;
        paint.setColor(Color.argb(alphaDim, 0, 0, 0));

        Log.d("eye", "onDraw: " + dim + " " + Integer.toHexString(paint.getColor()));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

    }

    public void reset() {
    }
}
