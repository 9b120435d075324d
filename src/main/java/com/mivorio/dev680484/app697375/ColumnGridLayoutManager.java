/*
 * A GridLayoutManager that adapts its span count to the attached RecyclerView's width, keeping
 * each column near the width it would have at the base count across the full screen. The
 * RecyclerView is held weakly, set on attach and cleared on detach. If the view has no width yet,
 * a one-shot global-layout listener recomputes the count after layout. setSpanCount stores every
 * count in a field that later recomputes use as their minimum.
 */
package com.mivorio.dev680484.app697375;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Mirrors the last count passed to setSpanCount and is the base for each recomputation.
     */
    protected int spanCount;

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView rv) {
            this.recyclerView = rv;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first, so it runs only once per registration.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(spanCount));
        }
    }

    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int minSpanCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return minSpanCount;
        }
        // A width of 0 means layout hasn't happened yet; the minimum is used until the listener
        // fires.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return minSpanCount;
        }
        Context context = recyclerView.getContext();
        if (DeviceUtils.shouldAdaptColumns(context)) {
            int width = recyclerView.getWidth();
            int spanCount = minSpanCount;
            int minDiff = Integer.MAX_VALUE;
            int prevDiff = Integer.MAX_VALUE;
            // Example: screen width 1080 and minimum 3 give an ideal of 360; for a view 1600 wide,
            // 3 columns give 533 (diff 173), 4 give 400 (40), 5 give 320 (40, not lower), 6 give
            // 266 (94, rising), so the loop stops and 4 is chosen.
            int idealWidth = DeviceUtils.getScreenWidth(context) / minSpanCount;
            // Pick the span count whose column width comes closest to the ideal column width.
            for (int i = 0; i < 9; i++) {
                int diff = Math.abs((width / (minSpanCount + i)) - idealWidth);
                if (diff < minDiff) {
                    minDiff = diff;
                    spanCount = minSpanCount + i;
                } else if (diff > prevDiff) {
                    break;
                }
                prevDiff = diff;
            }
            return spanCount;
        } else {
            return minSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The reference must be stored before calculating, since calculateSpanCount reads it.
        this.recyclerView = new WeakReference<>(view);
        setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
