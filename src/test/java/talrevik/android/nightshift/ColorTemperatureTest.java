/*
 * Checks ColorTemperature.toColor(alpha, kelvin) channel by channel at the boundaries of its
 * piecewise fits.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

import talrevik.android.nightshift.util.ColorTemperature;

public class ColorTemperatureTest extends AppTest {

    @Test
    public void blueIsNoneBelow1900AndFullFrom6600() {
        // 1800 K is below the 1900 K blue cutoff, so blue is 0; 2000 K is just above it and gives
        // 1.
        assertEquals(0, Color.blue(ColorTemperature.toColor(1f, 1800)));
        assertEquals(1, Color.blue(ColorTemperature.toColor(1f, 2000)));
        assertEquals(255, Color.blue(ColorTemperature.toColor(1f, 8000)));
    }

    @Test
    public void redIsFullBelow6527AndFallsAbove() {
        assertEquals(255, Color.red(ColorTemperature.toColor(1f, 6526)));
        // Above the red cutoff red falls; at 10000 K it reaches 153.
        assertEquals(153, Color.red(ColorTemperature.toColor(1f, 10000)));
    }

    /**
     * Expected values match each fit times 255 with the fraction dropped: alpha 0.5 × 255 = 127.5
     * gives 127, and green 0.940 × 255 = 239.7 gives 239.
     */
    @Test
    public void everyChannelIsClampedAndAlphaScaled() {
        // At 6599 K the fits give red 0.979, green 0.957 and blue 1.008.
        assertEquals(Color.argb(127, 249, 243, 255), ColorTemperature.toColor(0.5f, 6599));
        // Below 850 K green is none; from 6601 K green takes the second fit, 0.940.
        assertEquals(0, Color.green(ColorTemperature.toColor(1f, 800)));
        assertEquals(239, Color.green(ColorTemperature.toColor(1f, 6601)));
    }
}
