/*
 * Extensions on Context that size views from the display metrics, sort the screen width into size
 * buckets, open an email chooser, and build two dialogs that cannot be cancelled. Each dialog
 * builder inflates a binding and sets it as the content. It wires debounced clicks that run the
 * caller's callback and then dismiss, applies the dialog width, shows the dialog and returns it.
 */
package com.fenbevik.simpletodo

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.forEachIndexed
import com.fenbevik.simpletodo.common.ScreenSizeType
import databinding.DialogFeedbackBinding
import databinding.DialogReviewBinding

/**
 * Uses raw pixels and truncates the result, so a height of 2000 px with a fraction of 0.2 gives
 * 400.
 */
fun Context.screenHeightFraction(heightFraction: Double) = (resources.displayMetrics.heightPixels * heightFraction).toInt()

fun Context.getScreenSizeType(): ScreenSizeType {
    // Converts pixels to dp, so 1080 px at density 2.625 gives about 411 dp, which is COMPACT.
    val widthDp = resources.displayMetrics.run { widthPixels / density }
    return when {
        widthDp < 600f -> ScreenSizeType.COMPACT
        widthDp < 840f -> ScreenSizeType.MEDIUM
        else -> ScreenSizeType.EXPANDED
    }
}

fun Context.screenWidthFraction(widthFraction: Double) = (resources.displayMetrics.widthPixels * widthFraction).toInt()

fun Context.sendEmail(emailIntent: Intent) {
    // Starts the chooser only when some activity can handle the intent; otherwise the call does
    // nothing.
    if (emailIntent.resolveActivity(packageManager) != null) {
        startActivity(Intent.createChooser(emailIntent, null))
    }
}

fun Context.showDialogReview(rate: (rating: Int) -> Unit, onClickLater: () -> Unit = {}): Dialog {
    val dialog = Dialog(this)
    val binding = DialogReviewBinding.inflate(LayoutInflater.from(this))

    dialog.apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close it, so only Later or a star tap dismisses it.
        setCancelable(false)
        setContentView(binding.root)
    }

    with(binding.ivReview) {
        layoutParams = layoutParams.apply {
            // Sets the image height to 20% of the screen height in pixels.
            height = screenHeightFraction(0.2)
        }
    }

    binding.tvLater.setDebouncedClickListener {
        onClickLater.invoke()
        dialog.dismiss()
    }

    binding.clStar.forEachIndexed { index, child ->
        child.setDebouncedClickListener {
            child.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // Fill every star up to and including the tapped one
            binding.clStar.forEachIndexed { childIndex, childInForEachLoop ->
                if (childIndex <= index) {
                    (childInForEachLoop as? ImageView)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star))
                }
            }

            // The 500 ms delay lets the filled stars show before dismissing; rate receives the
            // zero-based index, so the third star reports 2.
            Handler(Looper.getMainLooper()).postDelayed({
                rate.invoke(index)
                dialog.dismiss()
            }, 500L)
        }
    }

    dialog.applyDialogWidth()
    dialog.show()

    return dialog
}

fun Context.showFeedbackDialog(
    onClickSendFeedback: () -> Unit = {},
    onClickNo: () -> Unit = {},
): Dialog {
    val dialog = Dialog(this)

    dialog.apply {
        // Not cancellable, so only Send Feedback or No closes this dialog.
        setCancelable(false)
    }
    val binding = DialogFeedbackBinding.inflate(LayoutInflater.from(this)).apply {
        dialog.setContentView(root)
    }
    binding.tvSendFeedback.setDebouncedClickListener {
        onClickSendFeedback.invoke()
        dialog.dismiss()
    }
    binding.tvNo.setDebouncedClickListener {
        onClickNo.invoke()
        dialog.dismiss()
    }
    dialog.applyDialogWidth()
    dialog.show()

    return dialog
}
