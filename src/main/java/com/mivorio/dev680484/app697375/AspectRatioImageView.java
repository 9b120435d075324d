/*
 * An ImageView whose measured size follows its drawable's aspect ratio, optionally capped by a
 * fraction of an ancestor view's size. The constructor reads the adjust flags, the anchor id and
 * the two ratios from styled attributes once, and they stay fixed. onMeasure first takes the
 * content space from the measure specs minus padding. If an ancestor with the anchor id is found,
 * it shrinks that space to the ancestor's scaled size, then fits the drawable in one of three ways
 * chosen by the flags. With no drawable, no flag, or an unknown intrinsic size, it falls back to
 * ImageView's own measuring.
 */
package com.mivorio.dev680484.app697375;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that resizes to its Drawable's aspect ratio or optionally anchored to an ancestor view.
 */
public class AspectRatioImageView extends ImageView {
    /**
     * Set from bit 1 of aspectAdjust; bit 2 sets adjustHeight, so a value of 3 enables
     * both.
     */
    private final boolean adjustWidth;
    private final boolean adjustHeight;
    /**
     * -1 when aspectAdjust's anchor attribute is absent, which turns off the ancestor search in
     * onMeasure.
     */
    private final int anchorViewId;
    /**
     * Fractions of the anchor's width and height; if both stay at the default 1.0, no anchor cap
     * is applied even when an anchor id is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectAdjust is read with default 0, so an absent attribute leaves both flags false.
        this.adjustWidth = (array.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 1) == 1;
        this.adjustHeight = (array.getInt(R.styleable.AspectRatioImageView_aspectAdjust, 0) & 2) == 2;
        this.anchorViewId = array.getResourceId(R.styleable.AspectRatioImageView_aspectAnchor, -1);
        this.widthRatio = array.getFloat(R.styleable.AspectRatioImageView_aspectWidthRatio, 1.0f);
        this.heightRatio = array.getFloat(R.styleable.AspectRatioImageView_aspectHeightRatio, 1.0f);
        // Recycling must come after the last read, since the TypedArray can't be used afterwards.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int pw = getPaddingLeft() + getPaddingRight();
        int ph = getPaddingTop() + getPaddingBottom();

        // Content size available to the image, in pixels; padding is added back when the final
        // specs are built.
        double fw = MeasureSpec.getSize(widthMeasureSpec) - pw;
        double fh = MeasureSpec.getSize(heightMeasureSpec) - ph;

        if (this.anchorViewId != -1 && (this.widthRatio != 1.0d || this.heightRatio != 1.0d)) {
            ViewParent parent = getParent();
            // Walks up through View parents until one has the anchor id; reaching a non-View
            // parent, such as the view root, ends the search with no cap.
            while (parent instanceof View) {
                View view = (View) parent;
                if (view.getId() == this.anchorViewId) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams == null) {
                        break;
                    }
                    int vw;
                    int vh;
                    // A positive layout size is a fixed value; MATCH_PARENT and WRAP_CONTENT are
                    // negative, so the ancestor's last measured size is used, and that may be 0
                    // before it has been measured.
                    if (layoutParams.width > 0) {
                        vw = layoutParams.width;
                    } else {
                        vw = view.getMeasuredWidth();
                    }
                    if (layoutParams.height > 0) {
                        vh = layoutParams.height;
                    } else {
                        vh = view.getMeasuredHeight();
                    }
                    // Example: anchor 1000 wide, widthRatio 0.5, horizontal padding 20 gives 480;
                    // a content width of 700 is then capped to 480, while 400 stays as is.
                    double fpw = vw * this.widthRatio - pw;
                    double fph = vh * this.heightRatio - ph;
                    // The cap only ever shrinks the space, and a non-positive scaled size is
                    // ignored.
                    if (fpw > 0.0d && fw > fpw) {
                        fw = fpw;
                    }
                    if (fph > 0.0d && fh > fph) {
                        fh = fph;
                    }
                    break;
                } else {
                    parent = view.getParent();
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.adjustWidth && this.adjustHeight) {
            double iw = drawable.getIntrinsicWidth();
            double ih = drawable.getIntrinsicHeight();
            // Intrinsic sizes are -1 for drawables without one, such as plain colors.
            if (iw > 0.0d && ih > 0.0d) {
                // The smaller of the two scales makes the image fit both ways: a 300x150 drawable
                // in 600x600 gives min(2, 4) = 2, so 600x300 plus padding, both EXACTLY, with +0.5
                // rounding to nearest.
                double scale = Math.min(Math.abs(fw / iw), Math.abs(fh / ih));
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (iw * scale + 0.5d)) + pw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) (ih * scale + 0.5d)) + ph, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (this.adjustWidth) {
            double iw = drawable.getIntrinsicWidth();
            if (iw > 0.0d) {
                // Height follows the content width at the drawable's ratio: 300x150 at width 600
                // gives 300 plus padding. The width keeps its mode but takes the anchored width.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (fw + 0.5d)) + pw, widthMode), MeasureSpec.makeMeasureSpec(((int) (drawable.getIntrinsicHeight() * fw / iw + 0.5d)) + ph, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else if (this.adjustHeight) {
            double ih = drawable.getIntrinsicHeight();
            if (ih > 0.0d) {
                // Width follows the content height at the drawable's ratio, and the height keeps
                // its mode but takes the anchored height.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (fh * drawable.getIntrinsicWidth() / ih + 0.5d)) + pw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) (fh + 0.5d)) + ph, heightMode));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
