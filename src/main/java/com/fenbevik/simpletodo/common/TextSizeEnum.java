/*
 * Text size choices pairing a label with a dimension resource (18, 16 or 14 sp).
 */
package com.fenbevik.simpletodo.common;

import com.fenbevik.simpletodo.R;

import model.TextSizeModel;

public enum TextSizeEnum {
    /**
     * The third number runs 0 to 2 in declaration order.
     */
    Large(new TextSizeModel(R.string.big_label_title, R.dimen.sp18, 0)),
    MediumDefault(new TextSizeModel(R.string.normal_label_title, R.dimen.sp16, 1)),
    Small(new TextSizeModel(R.string.small_label_title, R.dimen.sp14, 2));

    private final TextSizeModel textSizeModel;

    TextSizeEnum(TextSizeModel textSizeModel) {
        this.textSizeModel = textSizeModel;
    }

    public final TextSizeModel getTextSizeModel() {
        return textSizeModel;
    }
}
