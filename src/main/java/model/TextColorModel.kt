package model

import androidx.annotation.ColorInt
import androidx.annotation.StringRes

/**
 * One text colour choice of the widget settings; id is what the settings store.
 */
data class TextColorModel(@StringRes val labelRes: Int, @ColorInt val color: Int, val id: Int)
