package com.mivorio.dev680484.app697375;

/**
 * The largest bitmap a hardware canvas takes, as MaxTextureSizeLinearLayout records it.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
