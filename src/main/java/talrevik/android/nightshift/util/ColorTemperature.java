package talrevik.android.nightshift.util;

import android.graphics.Color;

public class ColorTemperature {
    /**
     * Approximates the color of the given color temperature with polynomial curve fits and
     * returns it in ARGB format.
     *
     * @param alpha The alpha (transparency) component in the range [0..1]
     * @param colorTemperature The color temperature in Kelvin
     * @return The corresponding ARGB color.
     */
    public static int toColor(float alpha, int colorTemperature) {
        // Polynomial input is Kelvin / 1000, capped at 40 (40000 K): 6500 K gives 6.5.
        double temperature = colorTemperature / 1000.0;

        if (temperature > 40) {
            temperature = 40;
        }

        double red;
        // Branch thresholds compare the raw Kelvin value, not the capped input. Below 6527 K red is
        // full.
        if (colorTemperature < 6527) {
            red = 1;
        } else {
            final double c_red[] = { 4.93596077, -1.29917429, 0.164810386, -0.0116449912, 0.000486540872, -1.19453511e-05, 1.59255189e-07, -8.89357601e-10 };
            red = evalPolynomial(c_red, temperature);
        }

        double blue;
        // Blue is 0 below 1900 K and full from 6600 K upward.
        if (colorTemperature < 1900) {
            blue = 0;
        } else if (colorTemperature < 6600) {
            final double c_blue[] = { 0.493997706, -0.859349314, 0.545514949, -0.181694167, 0.0416704799, -0.00601602324, 0.000480731598, -1.61366693e-05 };
            blue = evalPolynomial(c_blue, temperature);
        } else {
            blue = 1;
        }

        double green;
        if (colorTemperature < 850) {
            green = 0;
        } else if (colorTemperature <= 6600) {
            final double c_green[] = { -0.49593172, 1.08442658, -0.917444217, 0.494501179, -0.148487675, 0.0249910386, -0.0022152853, 8.06118266e-05 };
            green = evalPolynomial(c_green, temperature);
        } else {
            final double c_green[] = { 3.06119745, -0.676337896, 0.0828276286, -0.00572828699, 0.00023593113, -5.73391101e-06, 7.58711054e-08, -4.21266737e-10 };
            green = evalPolynomial(c_green, temperature);
        }

        // Polynomial fits are unbounded, so each channel is clamped to [0, 1] before scaling.
        red = clamp(red, 0.0, 1.0);
        blue = clamp(blue, 0.0, 1.0);
        green = clamp(green, 0.0, 1.0);

        return Color.argb(toChannel(alpha), toChannel(red), toChannel(green), toChannel(blue));
    }

    /**
     * Truncates rather than rounds: 0.999 * 255 = 254.7 becomes 254, and only exactly 1.0 gives
     * 255. alpha is not clamped, so callers must keep it in [0, 1].
     */
    private static int toChannel(double v) {
        return (int) (255 * v);
    }

    // Evaluates p[0] + p[1]*x + p[2]*x^2 + ...
    private static double evalPolynomial(double p[], double x) {
        // xn carries x^i through the loop: p = {1, 2, 3}, x = 2 gives 1 + 4 + 12 = 17. An empty
        // array throws.
        double r = p[0];

        final int n = p.length;
        double xn = x;
        for (int i = 1; i < n; i++) {
            r += p[i] * xn;
            xn *= x;
        }

        return r;
    }

    /**
     * Expects a <= b. NaN passes through unchanged and later truncates to channel 0.
     */
    private static double clamp(double x, double a, double b) {
        return ((x < a) ? a : ((x > b) ? b : x));
    }
}
