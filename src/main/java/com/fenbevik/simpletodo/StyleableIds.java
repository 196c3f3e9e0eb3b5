package com.fenbevik.simpletodo;

/**
 * Theme attributes read together, in ascending id order; index 7 is the colour that tints the
 * menu icons.
 */
final class StyleableIds {
    static final int[] themeAttrs = {
            android.R.attr.colorForeground,
            android.R.attr.colorBackground,
            android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary,
            android.R.attr.windowBackground,
            android.R.attr.colorPrimary,
            android.R.attr.colorAccent,
            R.attr.colorAccent
    };

    private StyleableIds() {
    }
}
