@file:JvmName("WindowUtils")

package com.fenbevik.simpletodo.common

import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Dark icons on the status and navigation bars when isLight, light icons otherwise.
 */
fun Window.setLightSystemBars(isLight: Boolean) {
    WindowCompat.getInsetsController(this, decorView).apply {
        isAppearanceLightStatusBars = isLight
        isAppearanceLightNavigationBars = isLight
    }
}

/**
 * Each side with a pad gets the insets of typeMask on that side plus the pad, and with its keep
 * flag the view's own padding as well; a side whose pad is null keeps its padding.
 */
fun View.applyInsets(
    typeMask: Int = WindowInsetsCompat.Type.systemBars(),
    padLeft: Int? = null,
    padTop: Int? = null,
    padRight: Int? = null,
    padBottom: Int? = null,
    keepLeft: Boolean = false,
    keepTop: Boolean = false,
    keepRight: Boolean = false,
    keepBottom: Boolean = false
) {
    val own = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(typeMask)
        fun side(pad: Int?, inset: Int, keep: Boolean, base: Int, current: Int) =
            pad?.let { it + inset + if (keep) base else 0 } ?: current
        view.setPadding(
            side(padLeft, insets.left, keepLeft, own[0], view.paddingLeft),
            side(padTop, insets.top, keepTop, own[1], view.paddingTop),
            side(padRight, insets.right, keepRight, own[2], view.paddingRight),
            side(padBottom, insets.bottom, keepBottom, own[3], view.paddingBottom)
        )
        windowInsets
    }
}
