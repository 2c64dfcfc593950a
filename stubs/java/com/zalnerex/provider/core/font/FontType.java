// Stand-in for the platform SDK's font kinds (FontType) the launcher's font provider offers.
package com.zalnerex.provider.core.font;

public enum FontType {
    SANS_REGULAR,
    SANS_MEDIUM,
    SANS_BOLD,
    SERIF_REGULAR,
    SERIF_BOLD,
    DIN_REGULAR,
    DIN_MEDIUM,
    DIN_BOLD,
    BRUSH_SCRIPT_MT_ITALIC
}
