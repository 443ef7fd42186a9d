/*
 * Reads the elevation overlay switch, the overlay, accent and surface colors from the context's
 * theme, plus the display density, once at construction, and keeps them in public final fields;
 * the fallback passed for each lookup is false for the switch and 0 for the colors.
 */
package app.theme;

import android.content.Context;

import app.attrs.ThemeFlags;
import app.colors.ThemeColors;

import com.s9h.lionzapps.R;

public class ElevationOverlayProvider {
    public static final int f;
    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int overlayAccentColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        boolean overlayEnabled = ThemeFlags.getBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = ThemeColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int overlayAccentColor = ThemeColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = ThemeColors.getColor(context, R.attr.colorSurface, 0);
        // Density is the display scale factor, for example 2.0 on a screen with twice the baseline
        // pixel density.
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.overlayEnabled = overlayEnabled;
        this.overlayColor = overlayColor;
        this.overlayAccentColor = overlayAccentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    static {
        // 5.1F rounds to 5.
        f = Math.round(5.1F);
    }
}
