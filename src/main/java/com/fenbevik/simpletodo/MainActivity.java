/*
 * Hosts the to-do list screen and wires in analytics, billing for ad removal, review tracking and
 * the consent form. onCreate sets up the window and toolbar, shows the list fragment, loads the
 * stored ad-removal state, starts billing and then requests consent info. Consent runs as a
 * callback chain: info update, form load, a time check, then recording when the form was shown.
 * Billing callbacks persist the new state into the static removedAdsState and refresh the list
 * fragment.
 */
package com.fenbevik.simpletodo;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.fenbevik.simpletodo.common.BillingUtils;
import com.fenbevik.simpletodo.common.ContextExKt;
import com.fenbevik.simpletodo.common.RemovedAdsState;
import com.fenbevik.simpletodo.common.ReviewDialogUtils;
import com.fenbevik.simpletodo.common.WindowUtils;
import com.fenbevik.simpletodo.db.DataTodo;

import databinding.ActivityMainBinding;
import ads.AdManager;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements TodoListFragment.TodoSelectListener, BillingUtils.RemovedAdsListener {

    /**
     * The 30L literal forces long arithmetic: 2,592,000,000 ms would overflow an int.
     */
    public static final Long THIRTY_DAYS_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /**
     * 365 days is 31,536,000,000 ms; this is the minimum gap between consent form showings.
     */
    public static final Long ONE_YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

    /**
     * Shared static copy of a RemovedAdsState value; loaded from preferences in onCreate and
     * updated in onRemovedAdsStateChanged.
     */
    public static int removedAdsState = RemovedAdsState.NOT_CHECK.getValue();

    /**
     * Becomes true only when the launch counter still reads 1; nothing here resets it.
     */
    public static boolean isFirstReview = false;

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    private TodoListFragment todoListFragment;

    private BillingUtils billingUtils;

    private ReviewDialogUtils reviewDialogUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SystemBarStyle navigationBarStyle = ContextExKt.getSystemBarStyle(this);
        // The status bar is transparent in both light and dark mode, and the navigation bar uses
        // the style from the context helper.
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT), navigationBarStyle);

        super.onCreate(savedInstanceState);

        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // The cast throws ClassCastException unless the manifest's application class is
        // AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        application.initAnalytics();

        // Set the Toolbar to act as the ActionBar for this activity window.
        setSupportActionBar(binding.toolbar);

        WindowUtils.setLightSystemBars(getWindow(), true);

        applyWindowInsets(binding);

        initTodoListFragment();

        checkForReviewRequest();

        // fetch saved data
        removedAdsState = PreferenceHelper
                .getInstance(this)
                .getInt("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.getValue());

        initBilling();

        //check for UMP consent
        requestConsentInfo();
    }

    /**
     * The counter defaults to 1 and is capped at 2. On the first launch it reads 1, sets
     * isFirstReview and stores 2. Later launches read 2 and write nothing.
     */
    private void checkForReviewRequest() {
        PrefsHelper prefsHelper = new PrefsHelper(MainActivity.this);
        int reviewCount  = prefsHelper.getInt("review_count", 1);

        if(reviewCount == 1) {
            isFirstReview = true;
        }
        if(reviewCount < 2) {
            prefsHelper.putInt("review_count", reviewCount + 1);
        }
    }

    /**
     * The fragment focuses a to-do only when the action is ACTION_EDIT_TODO and both extras are at
     * least 0. For example, position 3 with id 42 gives newInstance(3, 42), while a missing
     * position (-1) keeps newInstance(-1, -1).
     */
    private void initTodoListFragment() {
        todoListFragment = TodoListFragment.newInstance(-1, -1);
        String action = getIntent().getAction();
        int position = getIntent().getIntExtra("EXTRA_POSITION_TODO", -1);
        long idTodo = getIntent().getLongExtra("EXTRA_ID_TODO", -1);
        if (action != null && action.equals("ACTION_EDIT_TODO")) {
            if (position > -1 && idTodo > -1) {
                todoListFragment = TodoListFragment.newInstance(position, idTodo);
            }
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, todoListFragment, "TodoListFragment")
                .commit();
        // Clearing the action and extras means any later read of this Intent object sees no edit
        // request.
        getIntent().setAction(null);
        getIntent().removeExtra("EXTRA_POSITION_TODO");
        getIntent().removeExtra("EXTRA_ID_TODO");
    }

    private void applyWindowInsets(ActivityMainBinding binding) {
        LinearLayout root = binding.getRoot();
        WindowUtils.applyInsets(root, WindowInsetsCompat.Type.systemBars(), null, null, 0, 0, false, false, false, false);
        WindowUtils.applyInsets(binding.mainContainer, WindowInsetsCompat.Type.systemBars(), 0, 0, null, 0, false, false, false, false);
    }

    private void initBilling() {

        // billingUtils stays null once the purchase is known, so the purchase, restore and
        // onDestroy calls become no-ops.
        if (removedAdsState != RemovedAdsState.CHECKED_PURCHASED.getValue()) {
            billingUtils = new BillingUtils(this, this);
        }

        if(billingUtils != null) {
            // The number picks the BillingUtils action: 3 here, 1 for purchase, 2 for restore.
            billingUtils.runWhenReady(3);
        }
    }

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On success the chain continues in onConsentInfoUpdated; failures end it silently.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                this::onConsentInfoUpdated,
                MainActivity::onConsentInfoUpdateFailed
        );
    }

    private void onConsentInfoUpdated() {
        // If the consent form is available, load it
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm();
        }
    }

    private static void onConsentInfoUpdateFailed(FormError e) {
        // Errors are ignored.
    }

    public void loadConsentForm() {
        // Loads the consent form and shows it when needed.
        UserMessagingPlatform.loadConsentForm(
                this,
                this::showConsentFormIfNeeded,
                MainActivity::ignoreFormError
        );
    }

    /**
     * The form shows when consent is REQUIRED or at least a year has passed since the stored time.
     * That time defaults to 0, so with nothing saved the gap is the whole epoch time and the form
     * shows. Math.abs also triggers a showing if the clock moved back by a year or more.
     */
    private void showConsentFormIfNeeded(ConsentForm consentForm) {
        this.consentForm = consentForm;

        PreferenceHelper helper = PreferenceHelper.getInstance(this);
        long lastShownTime = helper
                .getLong("KEY_TIME_SHOW_UMP", 0L);

        long currentTime = Calendar.getInstance().getTimeInMillis();
        boolean shouldShowUmp = (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) ||
                (Math.abs(currentTime - lastShownTime) >= getOneYearMillis());

        // Show the consent form if consent is required or the last showing is old enough
        if(shouldShowUmp) {
            // The time is saved whenever the dismiss listener runs, whether or not formError is
            // null.
            consentForm.show(this, formError -> saveUmpShowTime(currentTime, formError));
        }
    }

    private void saveUmpShowTime(long timeMillis, FormError formError) {
        PreferenceHelper helper = PreferenceHelper.getInstance(this);
        helper.putValue("KEY_TIME_SHOW_UMP", timeMillis);
    }

    private static void ignoreFormError(FormError e) {
        // Errors are ignored.
    }

    public void purchaseRemovedAds() {
        // Does nothing when billing was never created because ads are already removed.
        if (billingUtils != null) {
            billingUtils.runWhenReady(1);
        }
    }

    public void restoreRemovedAds() {
        if (billingUtils != null) {
            billingUtils.runWhenReady(2);
        }
    }

    @Override
    public void onRemovedAdsStateChanged(RemovedAdsState state) {
        // Repeated callbacks with the same state are ignored, so preferences are written and the
        // list refreshed only on a real change.
        if (removedAdsState != state.getValue()) {
            PreferenceHelper.getInstance(this)
                    .putValue("KEY_REMOVED_ADS_STATE", state.getValue());

            removedAdsState = state.getValue();
            // The static field is updated before refresh, so the fragment sees the new state.
            todoListFragment.refresh();
        }
    }

    @Override
    public void onAdsNotPurchased() {
        // A restore that finds no purchase shows the failure message.
        ContextExKt.showMessageDialog(this, getString(R.string.MessageRestoreFail));
    }

    @Override
    public void onAdsPurchased() {
        ContextExKt.showMessageDialog(this, getString(R.string.MessageRestoreSuccess));
    }

    @Override
    protected void onDestroy() {

        if (billingUtils != null) {
            // Ending the connection and dropping the reference stops later purchase or restore
            // calls after destruction.
            billingUtils.endConnection();
            billingUtils = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The helper is created here, so getReviewDialogUtils returns null until onPostCreate has
        // run.
        reviewDialogUtils = new ReviewDialogUtils(this);
        reviewDialogUtils.checkAndShowReview();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager.getInstance(this).onActivityStart(this);
    }

    @Override
    protected void onStop() {

        // The ad manager is told about the stop before super.onStop, mirroring the start call made
        // after super.onStart.
        AdManager.getInstance(this).onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onItemClicked(int position, DataTodo dataTodo) {
        // List item clicks are passed back to the fragment to focus that to-do.
        todoListFragment.focusTodo(position, dataTodo);
    }

    public ReviewDialogUtils getReviewDialogUtils() {
        return reviewDialogUtils;
    }

    public Long getOneYearMillis() {
        return ONE_YEAR_MILLIS;
    }
}
