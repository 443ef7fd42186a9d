/*
 * Reads a colour theme attribute, with a fallback when the attribute is unset.
 */
package app.colors;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public final class ThemeColors {
    /**
     * The theme's colour for attr, read through its resource when it names one, or defaultValue
     * when the theme has none.
     */
    public static int getColor(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultValue;
        }
        // A nonzero resourceId means the value came from a colour resource, which ContextCompat
        // reads. Otherwise data holds the colour value itself.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
