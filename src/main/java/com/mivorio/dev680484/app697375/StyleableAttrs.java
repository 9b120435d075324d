package com.mivorio.dev680484.app697375;

public final class StyleableAttrs {
    public static final class AspectRatioStyleables {
        /**
         * Index 0 flags, 1 height ratio, 2 anchor id, 3 width ratio. obtainStyledAttributes needs
         * the ids ascending, which attrs.xml gives by declaring them in this order.
         */
        public static final int[] AspectRatioImageView = {
                R.attr.aspectAdjust, R.attr.aspectHeightRatio, R.attr.aspectAnchor, R.attr.aspectWidthRatio
        };

        private AspectRatioStyleables() {
        }
    }

    private StyleableAttrs() {
    }
}
