package com.telrivia.user;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from the app's assets once and keeps it, so later calls reuse the same Typeface.
 */
public class FontManager {
    private static HashMap<String, Typeface> fonts = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            fonts.put(font, typeface);
        }
        return typeface;
    }
}
