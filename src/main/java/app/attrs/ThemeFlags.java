/*
 * Reads a boolean theme attribute, with a fallback when the attribute is unset or holds another
 * type.
 */
package app.attrs;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeFlags {
    /**
     * The theme's boolean for attr, or defaultValue when the theme has none.
     */
    public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // Resolution follows references. A resolved value of any other type, such as an integer or
        // a string, still yields defaultValue.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
