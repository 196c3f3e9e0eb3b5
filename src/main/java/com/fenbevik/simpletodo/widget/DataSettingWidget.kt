/*
 * Holds the widget's opacity, text size id and optional text color id, serializable for preference
 * storage.
 */
package com.fenbevik.simpletodo.widget

import com.fenbevik.simpletodo.common.TextSizeEnum
import java.io.Serializable

data class DataSettingWidget(
    val opacity: Int = 100,
    val indexTextSize: Int = TextSizeEnum.MediumDefault.textSizeModel.id,
    val indexTextColor: Int? = null,
): Serializable
