package com.fenrelio.timpanogos.dialer.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets once and hands out the same instance afterwards, since every
 * styled TextView asks for its typeface in its constructor.
 */
public class TypefaceHelper {

    private static final Map<String, Typeface> m_typefaces = new HashMap<>();

    /**
     * The string resource holds the font's asset path, for example "fonts/Roboto-Regular.ttf".
     */
    public static Typeface get(Context context, int assetPathResId) {
        String assetPath = context.getString(assetPathResId);
        synchronized (m_typefaces) {
            Typeface typeface = m_typefaces.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                m_typefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
