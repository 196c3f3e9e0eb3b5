package model

import androidx.annotation.DimenRes
import androidx.annotation.StringRes

/**
 * One text size choice of the widget settings; id is what the settings store.
 */
data class TextSizeModel(@StringRes val labelRes: Int, @DimenRes val textSize: Int, val id: Int)
