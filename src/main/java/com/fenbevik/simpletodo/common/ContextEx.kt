/*
 * Context and Activity helpers shared by the screens: a system bar style from the saved dark mode,
 * screen-size and percent measurements, colour alpha, the stored widget settings, and the message,
 * review and feedback dialogs. isDarkMode is read from PreferenceHelper on each access and feeds
 * getSystemBarStyle and textColor, so a changed setting shows on their next call. Both custom
 * dialogs are built the same way: inflate the binding, block back and outside taps, size with
 * applyDialogWidth, show, and return the dialog so the caller can dismiss it.
 */
package com.fenbevik.simpletodo.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import androidx.activity.SystemBarStyle
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import com.fenbevik.simpletodo.PreferenceHelper
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.applyDialogWidth
import com.fenbevik.simpletodo.setDebouncedClickListener
import com.fenbevik.simpletodo.widget.DataSettingWidget
import databinding.DialogFeedbackBinding
import databinding.DialogReviewBinding
import preferences.ObjectPreferences

fun Context.startEmailIntent(emailIntent: Intent) {
    // With no app to handle the intent, nothing is started and nothing is shown.
    if (emailIntent.resolveActivity(packageManager) != null) {
        startActivity(Intent.createChooser(emailIntent, null))
    }
}

fun Activity.getSystemBarStyle(): SystemBarStyle {
    return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        SystemBarStyle.dark(
            resources
                .getColor(R.color.navigation_bar_dark)
        )
    } else {
        SystemBarStyle.auto(
            android.graphics.Color.TRANSPARENT,
            resources
                .getColor(R.color.navigation_bar_dark)
        )
    }.run {
        // Outside dark mode the light style replaces whatever the version branch chose, so the API
        // 29 cut-off only matters in dark mode.
        if (!isDarkMode) {
            SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_light),
                android.graphics.Color.TRANSPARENT
            )
        } else {
            this
        }
    }
}

fun Context.showMessageDialog(message: String) {
    val builder = AlertDialog.Builder(this)
    builder.setMessage(message)
    builder.setCancelable(false)

    builder.setPositiveButton(
        getString(R.string.ok),
        null
    )

    val alertDialog = builder.create()
    alertDialog.show()
}

/**
 * percent is a fraction, not a percent: 0.5 on a 1080-pixel-wide screen gives 540, and the result
 * is cut, not rounded.
 */
fun Context.widthPercentOf(percent: Double) = (resources.displayMetrics.widthPixels * (percent)).toInt()

val Context.screenSizeType: ScreenSizeType
    get() {
        // Pixels over density give dp: 1080 px at density 2.625 is about 411 dp, which is under
        // 600 and so COMPACT.
        val widthDp =
            resources.displayMetrics.widthPixels / resources.displayMetrics.density
        return when {
            widthDp < 600f -> ScreenSizeType.COMPACT
            widthDp < 840f -> ScreenSizeType.MEDIUM
            else -> ScreenSizeType.EXPANDED
        }
    }

@ColorInt
fun withAlpha(
    @ColorInt color: Int,
    @IntRange(from = 0, to = 100) percent: Int
): Int {
    val alpha = percentToAlpha(percent)
    return ColorUtils.setAlphaComponent(color, alpha)
}

val Context.isDarkMode: Boolean
    get() = PreferenceHelper.getInstance(this).getBoolean("KEY_IS_DARK_MODE", false)

fun Context.heightPercentOf(percent: Double) = (resources.displayMetrics.heightPixels * (percent)).toInt()

@IntRange(from = 0, to = 255)
fun percentToAlpha(@IntRange(from = 0, to = 100) percent: Int): Int {
    val clamped = percent.coerceIn(0, 100)
    // Integer division truncates: 50 gives 12750 / 100 = 127, and out-of-range input such as 150
    // is clamped first, giving 255.
    return clamped * 255 / 100
}

/**
 * Falls back to a fresh default when nothing is stored or it can't be read back; each read gives a
 * new object, so changing it alters nothing stored.
 */
val Context.widgetSettings: DataSettingWidget
    get() = ObjectPreferences(this)
        .getObject("KEY_WIDGET_SETTINGS", DataSettingWidget::class.java)
        ?: DataSettingWidget()

val Context.textColor: Int
    get() = isDarkMode.run { if (this) TextColorEnum.White else TextColorEnum.Black }
        .textColorModel
        .id

fun Context.getColorCompat(@ColorRes colorRes: Int): Int =
    ContextCompat.getColor(this, colorRes)

fun Context.showDialogReview(
    rate: (Int) -> Unit,
    onClickLater: () -> Unit = {}
): Dialog {
    val dialog = Dialog(this)
    val dialogBinding = DialogReviewBinding.inflate(LayoutInflater.from(this))

    dialog.apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(dialogBinding.root)
    }

    val layoutParams = dialogBinding.ivReview.layoutParams
    // The header image takes 20% of the screen height, whatever the dialog's width.
    layoutParams.height = this.heightPercentOf(0.2)
    dialogBinding.ivReview.layoutParams = layoutParams

    dialogBinding.apply {
        tvLater.setDebouncedClickListener {
            onClickLater.invoke()
            dialog.dismiss()
        }

        // index is the star's zero-based position, so tapping the third star passes 2 to rate.
        clStar.children.forEachIndexed { index, view ->
            view.setDebouncedClickListener {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)

                // Fill every star up to and including the tapped one
                clStar.children.forEachIndexed { indexImage, image ->
                    if (indexImage <= index) {
                        (image as? ImageView)?.setImageDrawable(
                            ContextCompat.getDrawable(this@showDialogReview, R.drawable.star)
                        )
                    }
                }

                // The 500 ms wait lets the filled stars show before rate runs and the dialog
                // closes; stars filled by an earlier tap stay filled, since a lower tap never
                // clears them.
                Handler(Looper.getMainLooper()).postDelayed({
                    rate.invoke(index)
                    dialog.dismiss()
                }, 500)
            }
        }
    }
    dialog.applyDialogWidth()
    dialog.show()
    return dialog
}

fun Context.showFeedbackDialog(
    onClickSendFeedback: () -> Unit = {},
    onClickNo: () -> Unit = {}
): Dialog {
    val dialog = Dialog(this)
    // Not cancelable, so only tvSendFeedback or tvNo closes it, each after running its callback.
    dialog.setCancelable(false)
    val dialogBinding = DialogFeedbackBinding.inflate(LayoutInflater.from(this))
    dialog.setContentView(dialogBinding.root)
    dialogBinding.apply {
        tvSendFeedback.setDebouncedClickListener {
            onClickSendFeedback.invoke()
            dialog.dismiss()
        }

        tvNo.setDebouncedClickListener {
            onClickNo.invoke()
            dialog.dismiss()
        }
    }
    dialog.applyDialogWidth()
    dialog.show()
    return dialog
}
