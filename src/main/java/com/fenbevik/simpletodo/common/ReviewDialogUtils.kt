package com.fenbevik.simpletodo.common

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenbevik.simpletodo.R
import com.fenbevik.simpletodo.PreferenceHelper
import java.util.Calendar
import kotlin.math.abs

class ReviewDialogUtils(val context: Context) {
    /**
     * Open counts at which the Play review flow is requested once the user has chosen to rate;
     * none exceeds 200.
     */
    private val reviewCounts = listOf(5, 10, 25, 40, 70, 110, 200)

    var dialog: Dialog? = null
        private set

    /**
     * Gửi phản hồi
     */
    private fun buildFeedbackIntent(): Intent {
        val versionAndroid = Build.VERSION.RELEASE
        val appName = context.getString(R.string.app_name)
        val version = "4.5" // Có thể lấy từ PackageInfo
        val deviceName = getDeviceName()

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // Chỉ dùng app email
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            putExtra(
                Intent.EXTRA_SUBJECT,
                context.getString(R.string.subjectFeedBack, appName)
            )
            // Four leading newlines leave room for the user's message above the device line.
            putExtra(
                Intent.EXTRA_TEXT,
                "\n\n\n\n[Android: $versionAndroid, ${context.getString(R.string.device_name)}: $deviceName, ${
                    context.getString(
                        R.string.version
                    )
                }: $version]"
            )
        }

        return intent
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and keeps every other
     * character, e.g. "maker x1" gives "Maker X1"; empty input is returned unchanged.
     */
    private fun capitalizeWords(str: String): String {
        if (TextUtils.isEmpty(str)) return str
        val chars = str.toCharArray()
        var found = false
        var result = ""
        for (c in chars) {
            if (!found && Character.isLetter(c)) {
                result += Character.toUpperCase(c) // Viết hoa ký tự đầu tiên
                found = true
            } else if (Character.isWhitespace(c)) { // Khi gặp khoảng trắng, đặt lại cờ để viết hoa chữ cái tiếp theo
                found = false
                result += c
            } else {
                result += c // Giữ nguyên chữ thường
            }
        }
        return result
    }

    /**
     * Kiểm tra xem đã đủ số ngày từ thời điểm mốc cho đến nay chưa
     * @param time là mốc thời gian
     * @param dayCount là số ngày cần so sánh (mặc định là 1 ngày)
     * @return true nếu đã trôi qua > dayCount ngày, false nếu chưa hoặc sai logic
     */
    private fun hasElapsedDays(time: Long, dayCount: Int = 1): Boolean {
        if (dayCount < 1) return false

        val today = Calendar.getInstance()
        val referenceTime = Calendar.getInstance().apply { timeInMillis = time }

        val diffMillis = today.timeInMillis - referenceTime.timeInMillis
        val daysInMillis = dayCount * 24 * 60 * 60 * 1000

        // Strictly greater: with dayCount 1 the limit is 86,400,000 ms, so exactly 24 hours still
        // returns false.
        return diffMillis > abs(daysInMillis) // Đã hơn số ngày chưa?
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The match is case-sensitive, and only the part placed first is capitalized, e.g. "maker"
        // with "X1" gives "Maker X1".
        return if (model.contains(manufacturer)) capitalizeWords(model) else capitalizeWords(
            manufacturer
        ) + " " + model
    }

    private fun saveAppOpenCount(count: Int) {
        PreferenceHelper.getInstance(context).putValue("KEY_OPEN_APP_COUNT", count)
    }

    private fun showFeedbackDialog() {
        dialog = context.showFeedbackDialog(onClickSendFeedback = {
            context.startEmailIntent(buildFeedbackIntent())
        })
    }

    private fun showReviewDialog() {
        dialog = context.showDialogReview(rate = { action ->
            when (action) {
                // Action 3 and the default branch both stop future prompts; only the default
                // branch also opens the feedback email.
                3 -> {
                    PreferenceHelper.getInstance(context).putValue("KEY_IS_NOT_SHOW_DIALOG_REVIEW", true)
                }

                // This flag switches checkAndShowReview from the custom dialog to the Play review
                // at the counts in reviewCounts.
                4 -> {
                    PreferenceHelper.getInstance(context).putValue("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", true)
                    requestReview()
                }

                else -> {
                    PreferenceHelper.getInstance(context)
                        .putValue("KEY_IS_NOT_SHOW_DIALOG_REVIEW", true) // Người dùng không muốn hiển thị dialog lần sau
                    showFeedbackDialog()
                }
            }
        })
    }

    private fun requestReview() {
        val reviewManager = ReviewManagerFactory.create(context)
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            onReviewFlowComplete(
                reviewManager, task
            )
        }
    }

    private fun onReviewFlowComplete(
        reviewManager: ReviewManager,
        task: Task<ReviewInfo>
    ) {
        // A failed request is ignored, and nothing is launched unless the context is an Activity.
        if (task.isSuccessful) {
            val reviewInfo = task.result
            (context as? Activity)?.let {
                reviewManager.launchReviewFlow(it, reviewInfo)
            }
        }
    }

    fun checkAndShowReview() {
        // Tổng số lần mở app
        val countOpenApp = PreferenceHelper.getInstance(context).getInt("KEY_OPEN_APP_COUNT", 0) + 1
        // Lấy thời gian mở app lần đầu tiên
        val firstTimeOpenApp = PreferenceHelper.getInstance(context).getLong("KEY_FIRST_TIME_OPEN_APP", 0)
        // Người dùng đã nhấn nút dã đáng giá ở DialogReview
        val isGotoAndroidReviewDialog = PreferenceHelper.getInstance(context).getBoolean("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", false)

        // Stored once. The local firstTimeOpenApp stays 0 on this run, so hasElapsedDays below
        // measures from the epoch and returns true.
        if (firstTimeOpenApp == 0L) {
            PreferenceHelper.getInstance(context).putValue(
                "KEY_FIRST_TIME_OPEN_APP",
                Calendar.getInstance().timeInMillis
            )
        }

        // Người dùng không muốn hiển thị lại dialogReview nữa.
        if (PreferenceHelper.getInstance(context).getBoolean("KEY_IS_NOT_SHOW_DIALOG_REVIEW", false)) return

        // Fewer than five opens within the first day only advance the count.
        if (countOpenApp < 5 && !hasElapsedDays(firstTimeOpenApp))
            return saveAppOpenCount(countOpenApp)
        // Five or more opens within the first day return without saving, so the stored count holds
        // at 4 until a day has passed.
        if (!hasElapsedDays(firstTimeOpenApp))
            return
        if (isGotoAndroidReviewDialog && reviewCounts.contains(countOpenApp)) {
            if (countOpenApp > 200) return
            requestReview()
        } else if (countOpenApp % 5 == 0 && !isGotoAndroidReviewDialog) {
            showReviewDialog()
        }
        // Reached only past the early returns, so once reviews are turned off the count stops
        // advancing.
        saveAppOpenCount(countOpenApp)
    }
}
