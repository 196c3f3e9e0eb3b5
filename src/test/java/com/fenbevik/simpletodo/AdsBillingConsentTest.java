/*
 * Robolectric tests of MainActivity's ads, removed-ads purchase and consent behaviour, checked
 * through what the activity stores in PrefsHelper and PreferenceHelper and leaves in its
 * adContainer. Each test seeds a stored install date, removed-ads state or consent time, starts a
 * fresh activity with start, which flushes the main looper so posted work has finished, and reads
 * the result back through the small helpers. setUp first resets MainActivity's static
 * removedAdsState, because a static survives from one test to the next.
 */
package com.fenbevik.simpletodo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingClient;
import com.fenbevik.simpletodo.common.RemovedAdsState;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsBillingConsentTest {
    /**
     * One day in milliseconds, 86,400,000; the tests shift install and consent times by it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a new Application but keeps Java statics, so without this
        // reset a state found by an earlier test would carry over.
        MainActivity.removedAdsState = RemovedAdsState.NOT_CHECK.getValue();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<MainActivity> start() {
        // setup takes the activity through create, start, resume and visible; idling then runs
        // what those steps posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private void installedAgo(long millis) {
        new PrefsHelper(app).putLong("install_date", System.currentTimeMillis() - millis);
    }

    private int savedState() {
        return PreferenceHelper.getInstance(app).getInt("KEY_REMOVED_ADS_STATE", -1);
    }

    private long umpTime() {
        return PreferenceHelper.getInstance(app).getLong("KEY_TIME_SHOW_UMP", -1);
    }

    private static ViewGroup ads(MainActivity a) {
        return a.findViewById(R.id.adContainer);
    }

    private static AdView banner(MainActivity a) {
        ViewGroup c = ads(a);
        // Counts as a banner only when the container is visible and holds exactly one child, which
        // is then cast to AdView.
        return c.getVisibility() == View.VISIBLE && c.getChildCount() == 1 ? (AdView) c.getChildAt(0) : null;
    }

    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog was made or the latest one is no longer showing, so a dialog
        // closed earlier reads as none.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** Job 1: no ad on the first start, which stores the install date; a banner from one day on, rebuilt on a width change. */
    @Test
    public void bannerShowsFromOneDayAfterInstall() {
        long before = System.currentTimeMillis();
        MainActivity first = start().get();
        assertNull(banner(first));
        assertEquals(0, ads(first).getChildCount());
        assertTrue(new PrefsHelper(app).getLong("install_date", -1) >= before);

        // DAY + 60,000 ms is one day and one minute ago, just past the threshold.
        installedAgo(DAY + 60_000);
        ActivityController<MainActivity> c = start();
        AdView ad = banner(c.get());
        assertNotNull(ad);
        assertEquals(app.getString(R.string.admob_unit_id), ad.getAdUnitId());

        // Switching to a 640 dp wide configuration has to give a new AdView whose ad size is 640
        // wide, not the old one kept.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        c.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        AdView rebuilt = banner(c.get());
        assertNotNull(rebuilt);
        assertNotSame(ad, rebuilt);
        assertEquals(640, rebuilt.getAdSize().getWidth());
    }

    /** One-day age check: an app installed just under a day ago, or with the clock set back, shows no ad. */
    @Test
    public void noBannerBeforeOneDay() {
        // One minute short of a day, then a date one day in the future; neither may show a banner,
        // so a negative age never counts as old enough.
        installedAgo(DAY - 60_000);
        assertNull(banner(start().get()));
        installedAgo(-DAY);
        assertNull(banner(start().get()));
    }

    /** Job 2: the start checks the purchases and stores the state, also over a state stored before. */
    @Test
    public void startStoresRemovedAdsState() {
        start();
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.getValue(), savedState());
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.getValue(), MainActivity.removedAdsState);

        // Once a purchase is recorded, the next start has to store CHECKED_CAN_RESTORED over the
        // CHECKED_NOT_PURCHASED left by the first.
        BillingClient.recordPurchase(app, app.getString(R.string.product_id_removed_ads));
        start();
        assertEquals(RemovedAdsState.CHECKED_CAN_RESTORED.getValue(), savedState());
        assertEquals(RemovedAdsState.CHECKED_CAN_RESTORED.getValue(), MainActivity.removedAdsState);
    }

    /** Job 3: a purchase flow left without buying changes nothing; restore with nothing bought says so. */
    @Test
    public void purchaseAndRestoreWithoutPurchase() {
        installedAgo(2 * DAY);
        MainActivity a = start().get();
        a.purchaseRemovedAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogText());
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.getValue(), savedState());
        assertNotNull(banner(a));

        a.restoreRemovedAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.MessageRestoreFail), dialogText());
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.getValue(), savedState());
        assertNotNull(banner(a));
    }

    /** Restore found: the success message, the purchased state stored and the banner gone, also once the keyboard hides. */
    @Test
    public void restoreFindsPurchase() {
        installedAgo(2 * DAY);
        BillingClient.recordPurchase(app, app.getString(R.string.product_id_removed_ads));
        MainActivity a = start().get();
        assertNotNull(banner(a));
        a.restoreRemovedAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.MessageRestoreSuccess), dialogText());
        assertEquals(RemovedAdsState.CHECKED_PURCHASED.getValue(), savedState());
        assertNull(banner(a));
        assertEquals(View.GONE, ads(a).getVisibility());
        // Sends window insets with the keyboard hidden to the decor view; after idling, the banner
        // must still be absent.
        ViewCompat.dispatchApplyWindowInsets(a.getWindow().getDecorView(),
                new WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), false).build());
        MainScreenTest.idle();
        assertNull(banner(a));
    }

    /** A stored purchase hides the ad and skips billing: the state stays and restore does nothing. */
    @Test
    public void storedPurchaseHidesAdAndSkipsBilling() {
        installedAgo(2 * DAY);
        // Seeded before the start so the activity reads it at startup; the later asserts expect it
        // unchanged and no restore dialog.
        PreferenceHelper.getInstance(app).putValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.CHECKED_PURCHASED.getValue());
        MainActivity a = start().get();
        assertEquals(View.GONE, ads(a).getVisibility());
        assertEquals(0, ads(a).getChildCount());
        a.restoreRemovedAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogText());
        assertEquals(RemovedAdsState.CHECKED_PURCHASED.getValue(), savedState());
        assertEquals(RemovedAdsState.CHECKED_PURCHASED.getValue(), MainActivity.removedAdsState);
    }

    /** Job 4: the first start shows the consent form and stores the time it was shown. */
    @Test
    public void consentFormShownAtFirstStart() {
        long before = System.currentTimeMillis();
        start();
        long shown = umpTime();
        // The stored time has to fall between the moments before and after the start, so it was
        // written during it.
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
    }

    /** Consent rule: shown when required or a year after the last showing, not otherwise. */
    @Test
    public void consentFormRequiredOrYearPassed() {
        long recent = System.currentTimeMillis() - DAY;
        // With the same day-old time seeded twice, only the first start writes a newer time; the
        // second start, under the same seed, shows nothing.
        PreferenceHelper.getInstance(app).putValue("KEY_TIME_SHOW_UMP", recent);
        start();
        assertTrue(umpTime() > recent);

        PreferenceHelper.getInstance(app).putValue("KEY_TIME_SHOW_UMP", recent);
        start();
        assertEquals(recent, umpTime());

        // One year plus one minute ago, so the year has passed and the next start has to store a
        // new time.
        long old = System.currentTimeMillis() - MainActivity.ONE_YEAR_MILLIS - 60_000;
        PreferenceHelper.getInstance(app).putValue("KEY_TIME_SHOW_UMP", old);
        start();
        // Compared with recent rather than old, since any time newer than a day ago also proves a
        // new showing.
        assertTrue(umpTime() > recent);
    }
}
