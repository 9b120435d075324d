package com.mivorio.dev680484.app697375;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * On its first draw, records the canvas's maximum bitmap size in TextureLimits, and then stops
 * drawing.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This draw cycle is only for initialisation
        setWillNotDraw(false);
    }
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This draw cycle is only for initialisation
        setWillNotDraw(false);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only hardware-accelerated canvases on API 14 and later report limits. Otherwise
        // TextureLimits keeps its previous values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // This is the last draw cycle that this view should experience
        setWillNotDraw(true);
    }
}
