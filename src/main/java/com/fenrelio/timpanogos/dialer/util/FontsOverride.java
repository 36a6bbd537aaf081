package com.fenrelio.timpanogos.dialer.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces of Typeface (for example "SANS_SERIF") with a font from
 * the assets, so views that use that default family get the bundled font.
 */
public class FontsOverride {

    private static final String TAG = FontsOverride.class.getSimpleName();

    /**
     * Failures are only logged; the platform font then stays in place.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e(TAG, "Can not set " + staticTypefaceFieldName + " to " + fontAssetName, e);
        }
    }
}
