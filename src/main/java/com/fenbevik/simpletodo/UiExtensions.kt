/*
 * Extensions shared by UI, widget and ad code. They size dialogs by screen-size class, show and
 * hide the soft keyboard, build and send mutable PendingIntents, size adaptive banners, and set
 * RemoteViews properties by setter name. Dialog sizing relies on screenWidthFraction and
 * screenHeightFraction. PendingIntent sending opts into background activity starts on Android 14
 * and later.
 */
package com.fenbevik.simpletodo

import android.app.Activity
import android.app.ActivityOptions
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.annotation.AttrRes
import com.google.android.gms.ads.AdSize
import com.fenbevik.simpletodo.common.ScreenSizeType
import com.fenbevik.simpletodo.widget.TodoListWidgetProvider
import java.util.Locale

/**
 * Compact screens get full width, medium screens 70% and expanded screens 50% of the screen width.
 */
internal inline fun Context.dialogWidth(): Int {
    return when (getScreenSizeType()) {
        ScreenSizeType.COMPACT -> WindowManager.LayoutParams.MATCH_PARENT
        ScreenSizeType.MEDIUM -> screenWidthFraction(0.7)
        ScreenSizeType.EXPANDED -> screenWidthFraction(0.5)
    }
}

internal fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(windowToken, 0)
}

internal inline val isRtl: Boolean
    get() = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL)


internal fun Context.createMutableBroadcast(action: String?): PendingIntent {
    val intent = Intent(this, TodoListWidgetProvider::class.java)
    action?.let { intent.action = it }
    // Setting the data to the intent's own URI makes intents with different actions differ under
    // filterEquals, so their PendingIntents are not merged. The request code, taken from the
    // current milliseconds, separates them further.
    intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

    return PendingIntent.getBroadcast(
        this,
        System.currentTimeMillis().toInt(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
}

internal fun Activity.adaptiveBannerSize(): AdSize {
    val displayMetrics = resources.displayMetrics
    val adWidthPixels =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.width()
        } else {
            displayMetrics.widthPixels
        }
    // Converts pixels to dp; for example, 1080 px at density 2.75 gives 392 dp after truncation.
    val adWidthDp = (adWidthPixels / displayMetrics.density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp)
}

internal inline fun isAndroid14OrNewer(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
}

internal inline fun Context.resolveThemeAttribute(@AttrRes attrResId: Int): Int {
    val tv = TypedValue()
    theme.resolveAttribute(attrResId, tv, true)
    // With resolveRefs true, data holds the final resolved value, such as a color int for a color
    // attribute.
    return tv.data
}

internal inline fun Window.makeStatusBarTransparent() {
    // These flags let content draw behind the status bar, and the transparent color lets it show
    // through.
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    statusBarColor = Color.TRANSPARENT
}

internal inline fun View.showKeyboardDelayed(delay: Long = 200) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    requestFocus()
    // Focus is requested first so that the delayed showSoftInput targets a focused view.
    postDelayed({ imm?.showSoftInput(this, 0) }, delay)
}

fun View.setDebouncedClickListener(
    debounceMillis: Long = 500L,
    listenerBlock: (View) -> Unit
) {
    // Each call creates a new listener, but all of them share one debounce timestamp.
    setOnClickListener(DebouncedClickListener(debounceMillis, listenerBlock))
}

/**
 * Does nothing when the application is not an AnalyticsApplication.
 */
fun Activity.markWidgetDataChanged() {
    (application as? AnalyticsApplication)?.widgetDataChanged = true
}

internal fun Context.startActivityMutable(intent: Intent) {
    val pendingIntent = PendingIntent.getActivity(
        this,
        System.currentTimeMillis().toInt(),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
    pendingIntent.sendWithBackgroundStart()
}

internal fun PendingIntent.sendWithBackgroundStart() {
    if (isAndroid14OrNewer()) {
        val options = ActivityOptions.makeBasic()
        // On API 34 and later, the sender must opt in explicitly before the target activity can
        // start from the background.
        options.setPendingIntentBackgroundActivityStartMode(
            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
        )
        send(options.toBundle())
    } else {
        send()
    }
}

internal fun RemoteViews.setBackgroundColor(viewId: Int, color: Int) {
    // RemoteViews calls the setter with this name on the target view and passes the int argument.
    setInt(viewId, "setBackgroundColor", color)
}

internal fun RemoteViews.setImageTint(viewId: Int, color: Int) {
    setInt(viewId, "setColorFilter", color)
    // also carry over the color's alpha
    setInt(viewId, "setImageAlpha", Color.alpha(color))
}

internal inline fun Dialog.applyDialogWidth() {
    // Unlike dialogWidth, this gives both medium and expanded screens 70% of the width.
    if (context.getScreenSizeType() != ScreenSizeType.COMPACT) {
        window?.setLayout(
            context.screenWidthFraction(0.7),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }
}

internal fun Dialog.updateDialogLayout(context: Context) {
    window?.setLayout(
        context.dialogWidth(),
        WindowManager.LayoutParams.WRAP_CONTENT
    )
}

internal inline fun Dialog.resizeDialogIllustration(context: Context) {
    // Skipped when the dialog is not showing. Otherwise the review image is set to 20% of the
    // screen height, and the window width is reset through updateDialogLayout.
    if (!isShowing) return

    findViewById<ImageView>(R.id.ivReview)
        ?.let {
            it.layoutParams = it.layoutParams?.apply {
                height = context.screenHeightFraction(0.2)
            }
        }
    updateDialogLayout(context)
}
