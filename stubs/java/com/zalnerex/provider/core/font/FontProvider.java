// Stand-in for the platform SDK's font provider (FontProvider): maps each FontType to a system typeface.
package com.zalnerex.provider.core.font;

import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

public class FontProvider {

    private static final Map<FontType, Typeface> CACHE = new EnumMap<>(FontType.class);

    /** The typeface of the kind; null gives Typeface.DEFAULT. */
    public static synchronized Typeface getTypeface(FontType type) {
        if (type == null) {
            return Typeface.DEFAULT;
        }
        Typeface face = CACHE.get(type);
        if (face == null) {
            face = create(type);
            CACHE.put(type, face);
        }
        return face;
    }

    private static Typeface create(FontType type) {
        switch (type) {
            case SANS_MEDIUM:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case SANS_BOLD:
                return Typeface.create("sans-serif", Typeface.BOLD);
            case SERIF_REGULAR:
                return Typeface.create("serif", Typeface.NORMAL);
            case SERIF_BOLD:
                return Typeface.create("serif", Typeface.BOLD);
            case DIN_REGULAR:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            case DIN_MEDIUM:
                return Typeface.create("sans-serif-condensed-medium", Typeface.NORMAL);
            case DIN_BOLD:
                return Typeface.create("sans-serif-condensed", Typeface.BOLD);
            case BRUSH_SCRIPT_MT_ITALIC:
                return Typeface.create("cursive", Typeface.ITALIC);
            case SANS_REGULAR:
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }
}
