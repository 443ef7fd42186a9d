/*
 * Loads a drawable by id, first through ContextCompat with the given theme applied to the app
 * context, then through Resources.getDrawable when that path is switched off, lacks a class or
 * cannot find the resource.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

public final class DrawableLoader {
    public static volatile boolean enabled = true;

    public static Drawable loadDrawable(Context original, Context app, int id, Resources.Theme theme) {
        try {
            if (enabled) {
                Context themedContext = theme != null ? new ContextThemeWrapper(app, theme) : app;
                return ContextCompat.getDrawable(themedContext, id);
            }
        } catch (NoClassDefFoundError e) {
            // The flag is static and volatile, so one missing class turns the ContextCompat path
            // off for every later call in the process.
            enabled = false;
        } catch (IllegalStateException e) {
            if (!original.getPackageName().equals(app.getPackageName())) {
                return ContextCompat.getDrawable(app, id);
            }
            throw e;
        } catch (Resources.NotFoundException e) {
        }

        Resources.Theme themeResources = theme == null ? app.getTheme() : theme;
        Resources resources = app.getResources();
        return resources.getDrawable(id, themeResources);
    }
}
