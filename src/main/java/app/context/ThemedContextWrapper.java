package app.context;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * A context that answers with the given theme.
 */
public class ThemedContextWrapper extends ContextThemeWrapper {
    public ThemedContextWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
