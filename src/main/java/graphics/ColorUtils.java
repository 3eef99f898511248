package graphics;

import android.graphics.Color;

public final class ColorUtils {

    static {
        new ThreadLocal<>();
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 0.0 will return {@code color1}, 0.5 will give an even blend,
     *              1.0 will return {@code color2}.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1 - ratio;
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        // The casts truncate rather than round. An even blend of 0 and 255 gives 127.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Returns the alpha of two alphas composited over each other.
     */
    private static int screenChannel(int c1, int c2) {
        // Screen formula. For example, 128 over 128 gives 255 - 127*127/255 = 255 - 63 = 192. Two
        // alphas in 0–255 always give a result in 0–255.
        return MAX_ALPHA - ((MAX_ALPHA - c2) * (MAX_ALPHA - c1)) / MAX_ALPHA;
    }

    private static final int MAX_ALPHA = 255; // supporting only bytes (0-255)

    /**
     * Source-over compositing. The result alpha comes from screenChannel, and each colour channel
     * is weighted by both alphas.
     */
    public static int compositeOver(int foreground, int background) {
        int a1 = Color.alpha(background);
        int a2 = Color.alpha(foreground);
        int a = screenChannel(a2, a1);
        int r = blendChannel(Color.red(foreground), a2, Color.red(background), a1, a);
        int g = blendChannel(Color.green(foreground), a2, Color.green(background), a1, a);
        int b = blendChannel(Color.blue(foreground), a2, Color.blue(background), a1, a);
        return Color.argb(a, r, g, b);
    }

    /**
     * A helper function for {@link #compositeOver(int, int)}.
     */
    private static int blendChannel(int f1, int a1, int f2, int a2, int a) {
        // A fully transparent result would divide by zero, so the channel is set to 0.
        if (a == 0) return 0;

        // Scale color by alpha.
        f1 *= a1;
        f2 *= a2;

        // The largest product is 255*255*255, which fits easily in an int.
        return (f1 * MAX_ALPHA + f2 * (MAX_ALPHA - a1)) / (a * MAX_ALPHA);
    }

    private static int clamp(int value, int lower, int upper) {
        if (value < lower) {
            return lower;
        }
        if (value > upper) {
            return upper;
        }
        return value;
    }

    /**
     * Set the alpha component of {@code color} to be {@code alpha}.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > MAX_ALPHA) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // The mask drops the old alpha, and the shift puts the new alpha in the top byte.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Convert XYZ to an RGB color.
     */
    public static int xyzToColor(double x, double y, double z) {
        // Standard XYZ-to-linear-sRGB matrix. The inputs are expected on a 0–100 scale, hence the
        // division by 100.
        double r = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100.0;
        double g = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100.0;
        double b = (0.0557 * x + -0.2040 * y + 1.0570 * z) / 100.0;

        // sRGB gamma encoding: a linear segment below 0.0031308 and a power curve above it.
        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;

        // Out-of-gamut XYZ can give values outside 0–255, so each channel is clamped.
        return Color.rgb(
                clamp((int) Math.round(r * 255), 0, 255),
                clamp((int) Math.round(g * 255), 0, 255),
                clamp((int) Math.round(b * 255), 0, 255));
    }
}
