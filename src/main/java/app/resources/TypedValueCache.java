package app.resources;

import android.util.TypedValue;

public final class TypedValueCache {
    public static final ThreadLocal<TypedValue> cache = new ThreadLocal<>();
}
