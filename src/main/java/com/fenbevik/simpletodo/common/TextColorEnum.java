/*
 * Text colour choices, each holding a label string, a colour int and an index (0 black, 1 white).
 */
package com.fenbevik.simpletodo.common;

import android.graphics.Color;

import com.fenbevik.simpletodo.R;

import model.TextColorModel;

public enum TextColorEnum {
    /**
     * Color.BLACK and Color.WHITE are the standard opaque ARGB ints.
     */
    Black(new TextColorModel(R.string.CI01BlackTextColor, Color.BLACK, 0)),
    White(new TextColorModel(R.string.CI01WhiteTextColor, Color.WHITE, 1));

    private final TextColorModel textColorModel;

    TextColorEnum(TextColorModel textColorModel) {
        this.textColorModel = textColorModel;
    }

    public final TextColorModel getTextColorModel() {
        return textColorModel;
    }
}
