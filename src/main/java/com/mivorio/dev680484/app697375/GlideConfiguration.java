/*
 * Glide module that asks Glide to decode images into 32-bit ARGB_8888 bitmaps where it can, and
 * registers no extra components.
 */
package com.mivorio.dev680484.app697375;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Four bytes per pixel: a 1080 x 1920 image takes about 8.3 MB decoded, twice the size of
        // a 16-bit format.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        // Glide's own components load the app's assets; none is added.
    }
}
