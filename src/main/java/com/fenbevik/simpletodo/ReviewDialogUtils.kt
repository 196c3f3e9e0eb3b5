/*
 * Decides on each app open whether to ask the user for a rating, using counters and flags stored
 * through PreferenceHelper. onAppOpened is the entry point. It increments the open count and
 * records the first-open time. After the first day, it either starts Play's in-app review at fixed
 * milestones or shows the app's own rating dialog every fifth open. The rating picked in that
 * dialog sets flags for later opens: stop asking, switch to the in-app flow, or offer email
 * feedback.
 */
package com.fenbevik.simpletodo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar
import kotlin.math.abs

class ReviewDialogUtils(val context: Context) {
    /**
     * Open counts at which the in-app review flow is requested.
     */
    private val reviewMilestones = listOf<Int>(5, 10, 25, 40, 70, 110, 200)

    /**
     * Both dialog helpers set this field, so it holds whichever dialog was shown last, and
     * getReviewDialog returns it.
     */
    private var reviewDialog: Dialog? = null

    companion object {
        private const val SUPPORT_MAIL = "support@mail.example"
        private const val KEY_OPEN_APP_COUNT = "KEY_OPEN_APP_COUNT"
        private const val KEY_FIRST_TIME_OPEN_APP = "KEY_FIRST_TIME_OPEN_APP"
        private const val KEY_IS_GOTO_ANDROID_REVIEW_DIALOG = "KEY_IS_GOTO_ANDROID_REVIEW_DIALOG"
        private const val KEY_IS_NOT_SHOW_DIALOG_REVIEW = "KEY_IS_NOT_SHOW_DIALOG_REVIEW"
        private const val FIRST_THRESHOLD_APP_OPEN = 5
        private const val SECOND_THRESHOLD_APP_OPEN = 5
    }

    /**
     * Upper-cases the first letter of each word split by whitespace and leaves every other
     * character as it is. For example, "samsung sm-a1" gives "Samsung Sm-a1", and "1abc" gives
     * "1Abc", because a digit does not count as the word's first letter.
     */
    private fun capitalizeWords(str: String): String {
        if (TextUtils.isEmpty(str)) return str
        val chars = str.toCharArray()
        var found = false
        var result = ""
        for (element in chars) {
            if (!found && Character.isLetter(element)) {
                result += Character.toUpperCase(element)
                found = true
            } else {
                if (Character.isWhitespace(element)) found = false
                result += element
            }
        }
        return result
    }

    private fun deviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The check is case-sensitive. Manufacturer "Google" with model "Pixel 7" gives "Google
        // Pixel 7", while a model that already contains the manufacturer is used on its own.
        return if (model.contains(manufacturer)) {
            capitalizeWords(model)
        } else {
            capitalizeWords(manufacturer) + " " + model
        }
    }

    private fun buildFeedbackEmail(): Intent {
        val androidOSVersion = Build.VERSION.RELEASE
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
        val selectorIntent = Intent(Intent.ACTION_SENDTO)
        selectorIntent.data = Uri.parse("mailto:")
        selectorIntent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(SUPPORT_MAIL)
        )
        selectorIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            context.getString(R.string.subjectFeedBack, context.getString(R.string.app_name))
        )
        // The leading blank lines leave room for the user's message above the bracketed device
        // details.
        selectorIntent.putExtra(
            Intent.EXTRA_TEXT,
            "\n\n\n\n[Android: " + androidOSVersion +
                    ", " + context.getString(R.string.device_name) + ": " + deviceName() +
                    ", " + context.getString(R.string.version) + ": 4.1]"
        )
        return selectorIntent
    }

    /**
     * Returns true only when more than minDay days' worth of milliseconds have passed since
     * timeFirstOpen; with minDay 1 that means more than 86,400,000 ms. A minDay below 1 always
     * gives false.
     */
    private fun shouldShowReview(timeFirstOpen: Long, minDay: Int = 1): Boolean {
        if (minDay < 1) return false
        val currentDate = Calendar.getInstance()
        val firstOpenDate = Calendar.getInstance()
        firstOpenDate.timeInMillis = timeFirstOpen
        val diffTime = currentDate.timeInMillis - firstOpenDate.timeInMillis
        return diffTime > abs((minDay * 86400000))
    }

    private fun saveOpenAppCount(appOpen: Int) {
        PreferenceHelper.getInstance(context).putValue(KEY_OPEN_APP_COUNT, appOpen)
    }

    private fun showDialogFeedback() {
        reviewDialog = context.showFeedbackDialog({ context.sendEmail(buildFeedbackEmail()) })
    }

    private fun showDialogReview() {
        // Rating 3 turns the prompt off for good. Rating 4 marks the user for the in-app flow and
        // starts it at once. Any other rating turns the prompt off and offers email feedback
        // instead.
        reviewDialog = context.showDialogReview(rate = {
            when (it) {
                3 -> {
                    PreferenceHelper.getInstance(context)
                        .putValue(KEY_IS_NOT_SHOW_DIALOG_REVIEW, true)
                }

                4 -> {
                    PreferenceHelper.getInstance(context)
                        .putValue(KEY_IS_GOTO_ANDROID_REVIEW_DIALOG, true)
                    // goto android review
                    requestInAppReview()
                }

                else -> {
                    PreferenceHelper.getInstance(context)
                        .putValue(KEY_IS_NOT_SHOW_DIALOG_REVIEW, true)
                    // show feedback dialog
                    showDialogFeedback()
                }
            }
        })
    }

    private fun requestInAppReview() {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        // A failed request is dropped silently, and the review flow launches only when the context
        // is an Activity.
        request.addOnCompleteListener { taskComplete ->
            if (taskComplete.isSuccessful) {
                val reviewInfo = taskComplete.result
                val activity = context as? Activity
                if (activity != null)
                    manager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }

    fun onAppOpened() {
        // The incremented count is saved only at the end of this method, so any early return
        // leaves the stored count unchanged.
        var openAppCount: Int = PreferenceHelper.getInstance(context).getInt(KEY_OPEN_APP_COUNT, 0)
        openAppCount += 1
        // first launch time, used to check whether at least one day has passed
        val timeFirstOpenApp: Long = PreferenceHelper.getInstance(context).getLong(
            KEY_FIRST_TIME_OPEN_APP, 0L
        )
        val isGotoAndroidReviewDialog = PreferenceHelper.getInstance(context).getBoolean(
            KEY_IS_GOTO_ANDROID_REVIEW_DIALOG, false
        )
        // This sets only the stored value; the local timeFirstOpenApp used below keeps the value
        // that was read.
        if (timeFirstOpenApp == 0L) {
            PreferenceHelper.getInstance(context).putValue(
                KEY_FIRST_TIME_OPEN_APP, Calendar.getInstance().timeInMillis
            )
        }
        // Check ngừng show dialog request Rating.
        if ((PreferenceHelper.getInstance(context)
                .getBoolean(KEY_IS_NOT_SHOW_DIALOG_REVIEW, false))
        ) return

        if ((openAppCount >= FIRST_THRESHOLD_APP_OPEN)
            || (shouldShowReview(timeFirstOpenApp))
        ) {
            // Whatever the count, at least one day since the first open is required before
            // anything is shown.
            if (!shouldShowReview(
                    timeFirstOpenApp
                )
            ) return
            // open app milestones
            if (isGotoAndroidReviewDialog && ((openAppCount) in reviewMilestones)) {
                // stop at 200 open App
                if (openAppCount > 200) return
                requestInAppReview()
            } else if (openAppCount % SECOND_THRESHOLD_APP_OPEN == 0 && !isGotoAndroidReviewDialog) {
                // show on every 5th opening
                showDialogReview()
            }
        }
        saveOpenAppCount(openAppCount)
    }

    fun getReviewDialog(): Dialog? {
        return reviewDialog
    }
}
