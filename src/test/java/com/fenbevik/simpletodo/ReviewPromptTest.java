/*
 * Checks the in-app review prompt that MainActivity opens through its review dialog helper.
 * Everything rests on shared preferences that count opens, hold the first-open time and record the
 * user's choice. set() rewrites the count and the first-open time before open() launches a fresh
 * activity, so a test can stand for the Nth open at a chosen age; any prompt is read back through
 * getReviewDialogUtils(). click() waits out a debounce and then advances the looper, and a Play
 * review request is detected from log lines under the PlayCore tag.
 */
package com.fenbevik.simpletodo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Preference keys the app uses; the tests read and write them directly to set up and check
     * state.
     */
    private static final String COUNT = "KEY_OPEN_APP_COUNT", FIRST = "KEY_FIRST_TIME_OPEN_APP",
            GOTO = "KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", STOP = "KEY_IS_NOT_SHOW_DIALOG_REVIEW";
    private Application app;
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceHelper.getInstance(app);
    }

    private void set(int count, long firstOpenAgo) {
        prefs.putValue(COUNT, count);
        // firstOpenAgo is subtracted from now, so 2 * DAY makes the first open two days old.
        prefs.putValue(FIRST, System.currentTimeMillis() - firstOpenAgo);
    }

    private ActivityController<MainActivity> open() {
        // Each call launches a new activity, which counts as one more open.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private Dialog dialog() {
        // Null when this open shows no prompt.
        return open().get().getReviewDialogUtils().getDialog();
    }

    private static View star(Dialog d, int i) {
        // The stars are the children of clStar in order, so index 4 is the fifth star.
        return ((ViewGroup) d.findViewById(R.id.clStar)).getChildAt(i);
    }

    /** Clicks after the shared 500 ms debounce and lets the 500 ms rate delay run. */
    private static void click(View v) throws InterruptedException {
        // Sleeping 510 ms of real time puts the click past the 500 ms debounce.
        Thread.sleep(510);
        v.performClick();
        // 600 ms of looper time covers the 500 ms rate delay.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
    }

    private static boolean reviewRequested() {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("PlayCore")) {
            // A log line under PlayCore containing requestInAppReview marks a request.
            if (l.msg.contains("requestInAppReview")) return true;
        }
        return false;
    }

    /** Job 1: opens are counted, the first open stored, and the fifth open after a day prompts. */
    @Test
    public void fifthOpenAfterADayShowsPrompt() {
        long before = System.currentTimeMillis();
        // First open: no prompt, a count of 1, and a first-open time no earlier than the start of
        // the test.
        assertNull(dialog());
        assertEquals(1, prefs.getInt(COUNT, 0));
        assertTrue(prefs.getLong(FIRST, 0) >= before);
        set(4, 2 * DAY);
        // A count of 4 and a first open two days old make this the fifth open, which prompts and
        // raises the count to 5.
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals(5, ((ViewGroup) d.findViewById(R.id.clStar)).getChildCount());
        assertEquals(app.getString(R.string.later), ((TextView) d.findViewById(R.id.tvLater)).getText().toString());
        assertEquals(5, prefs.getInt(COUNT, 0));
    }

    /** Job 2: the fifth star stores the choice and requests the Play review, which fails here. */
    @Test
    public void fifthStarRequestsPlayReview() throws Exception {
        set(4, 2 * DAY);
        MainActivity a = open().get();
        Dialog d = a.getReviewDialogUtils().getDialog();
        click(star(d, 4));
        // The fifth star sets GOTO and leaves STOP off.
        assertTrue(prefs.getBoolean(GOTO, false));
        assertFalse(prefs.getBoolean(STOP, false));
        assertTrue(reviewRequested());
        assertFalse(d.isShowing());
        // Still the latest dialog, so no follow-up dialog replaced the prompt.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Job 3: the fourth star stops prompts without feedback. */
    @Test
    public void fourthStarStopsPrompts() throws Exception {
        set(4, 2 * DAY);
        MainActivity a = open().get();
        Dialog d = a.getReviewDialogUtils().getDialog();
        // Index 3 is the fourth star.
        click(star(d, 3));
        assertTrue(prefs.getBoolean(STOP, false));
        assertFalse(prefs.getBoolean(GOTO, false));
        assertFalse(d.isShowing());
        assertSame(d, ShadowDialog.getLatestDialog());
        assertFalse(reviewRequested());
    }

    /** Job 3: a lower star stops prompts and opens feedback; send mails it, "no" closes it. */
    @Test
    public void lowStarOpensFeedback() throws Exception {
        // Registers an activity for ACTION_SENDTO with the mailto scheme, so the feedback mail
        // intent has something to resolve to.
        ComponentName mailApp = new ComponentName("org.mail", "org.mail.Compose");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mailApp, filter);
        set(4, 2 * DAY);
        MainActivity a = open().get();
        // The first star (index 0) sets STOP and replaces the prompt with a feedback dialog from
        // the same helper.
        click(star(a.getReviewDialogUtils().getDialog(), 0));
        assertTrue(prefs.getBoolean(STOP, false));
        Dialog feedback = a.getReviewDialogUtils().getDialog();
        assertTrue(feedback.isShowing());
        click(feedback.findViewById(R.id.tvSendFeedback));
        assertFalse(feedback.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Feedback on Simple Todo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Four blank lines for the user's text, then a bracketed line with the Android release,
        // the device name and the app version; Robolectric reports the device as "Robolectric".
        assertEquals("\n\n\n\n[Android: " + android.os.Build.VERSION.RELEASE + ", Device: Robolectric, Version: 4.5]",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // STOP from the first rating would block the second prompt, so it is cleared and the count
        // set back to 4.
        prefs.putValue(STOP, false);
        set(4, 2 * DAY);
        MainActivity b = open().get();
        // Index 2, the third star, also leads to feedback.
        click(star(b.getReviewDialogUtils().getDialog(), 2));
        feedback = b.getReviewDialogUtils().getDialog();
        click(feedback.findViewById(R.id.tvNo));
        assertFalse(feedback.isShowing());
        // "No" closes feedback without starting any activity.
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /** Job 4: "later" closes the prompt, which comes back on the fifth open after. */
    @Test
    public void laterClosesAndPromptReturnsFiveOpensOn() throws Exception {
        set(4, 2 * DAY);
        Dialog d = dialog();
        click(d.findViewById(R.id.tvLater));
        assertFalse(d.isShowing());
        assertFalse(prefs.getBoolean(STOP, false));
        // Opens 6 to 9 give no prompt, and the tenth, five opens after the last prompt, shows it
        // again, leaving a count of 10.
        for (int n = 6; n <= 9; n++) assertNull(dialog());
        assertTrue(dialog().isShowing());
        assertEquals(10, prefs.getInt(COUNT, 0));
    }

    /** Job 5: a change of screen width resizes the open prompt. */
    @Test
    public void widthChangeResizesPrompt() {
        set(4, 2 * DAY);
        ActivityController<MainActivity> c = open();
        Dialog d = c.get().getReviewDialogUtils().getDialog();
        // Switches the screen to 1000 by 700 dp.
        RuntimeEnvironment.setQualifiers("w1000dp-h700dp");
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        c.configurationChange(app.getResources().getConfiguration(), metrics, 0); // resize without relaunch
        ShadowLooper.idleMainLooper();
        // Expected sizes, truncated to int: image height 20 percent of the screen height and
        // window width half the screen width, so a screen 1000 px wide gives 500.
        assertEquals((int) (metrics.heightPixels * 0.2), d.findViewById(R.id.ivReview).getLayoutParams().height);
        assertEquals((int) (metrics.widthPixels * 0.5), d.getWindow().getAttributes().width);
    }

    /** Rule: within the first day the fifth open neither prompts nor advances the count. */
    @Test
    public void noPromptWithinFirstDay() {
        set(4, DAY - 60_000);
        // A first open one minute short of a day: no prompt, and the count stays at 4.
        assertNull(dialog());
        assertEquals(4, prefs.getInt(COUNT, 0));
    }

    /** Rule: the stop flag ends prompts and counting. */
    @Test
    public void stopFlagEndsPrompts() {
        prefs.putValue(STOP, true);
        set(4, 2 * DAY);
        // With STOP set there is no prompt and no count increment.
        assertNull(dialog());
        assertEquals(4, prefs.getInt(COUNT, 0));
    }

    /** Rule: after the fifth star the Play review is requested at milestone counts, never the prompt. */
    @Test
    public void milestonesRequestPlayReview() {
        // GOTO set, as after a fifth-star rating.
        prefs.putValue(GOTO, true);
        set(9, 2 * DAY);
        // Open 10 requests a review without showing a dialog.
        assertNull(dialog());
        assertTrue(reviewRequested());
        assertEquals(10, prefs.getInt(COUNT, 0));
        // Clears the log so the next check sees only the fifteenth open.
        ShadowLog.clear();
        set(14, 2 * DAY);
        assertNull(dialog());
        // Open 15 counts but does not request, so not every multiple of five is a milestone.
        assertFalse(reviewRequested());
        assertEquals(15, prefs.getInt(COUNT, 0));
    }
}
