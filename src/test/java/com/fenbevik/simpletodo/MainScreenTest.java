package com.fenbevik.simpletodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevik.simpletodo.common.RemovedAdsState;
import com.fenbevik.simpletodo.db.DataTodo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String UNCHECKED = "\u25a1 ", CHECKED = "\u2611\ufe0e ";
    Context ctx;
    MainActivity activity;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Set before every launch so each test starts from the same ads state.
        MainActivity.removedAdsState = RemovedAdsState.NOT_CHECK.getValue();
        // TodoDbHelper keeps the first test's database for the whole JVM: empty it.
        List<DataTodo> left = new ArrayList<>();
        // The callback must have run by the time loadAllTodos returns, or left is still empty and
        // the loop deletes nothing.
        TodoStore.loadAllTodos(ctx, left::addAll);
        for (DataTodo t : left) TodoStore.deleteTodo(ctx, t);
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    MainActivity start() {
        // The package's launcher intent gives the activity the same intent a home-screen tap
        // would.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept so the dark-mode test can fetch the recreated instance.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks due within the next second of the paused clock, so short delayed
        // posts such as item animations finish before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    long seed(String text, long sort, boolean checked) {
        DataTodo todo = new DataTodo();
        todo.setText(text);
        todo.setSortOrder(sort);
        todo.setChecked(checked);
        // Sort order is given explicitly so the test chooses the list order; lower values come
        // first on screen, as openShowsStoredTodosNewestFirst shows with sort 2 before sort 3.
        return TodoStore.insertTodo(ctx, todo);
    }

    /** Stored rows in list order: text, "+" when checked. */
    String stored() {
        List<String> out = new ArrayList<>();
        TodoStore.loadAllTodos(ctx, todos -> {
            // A checked "milk" becomes "milk+", so one string captures text, checked state and
            // order; for example "a,b+" means a unchecked, then b checked.
            for (DataTodo t : todos) out.add(t.getText() + (t.isChecked() ? "+" : ""));
        });
        return String.join(",", out);
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    TodoAdapter.ItemViewHolder row(int i) {
        // Null when the position has no bound holder, so callers rely on all seeded rows fitting
        // on screen.
        return (TodoAdapter.ItemViewHolder) list().findViewHolderForAdapterPosition(i);
    }

    /** Rows on screen in order. */
    String shown() {
        List<String> out = new ArrayList<>();
        // Reads the bound holders rather than adapter data, so it checks what is actually drawn.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            out.add(row(i).binding.todoText.getText().toString());
        }
        return String.join(",", out);
    }

    EditText field() {
        return activity.findViewById(R.id.editText);
    }

    void add(String text) {
        field().setText(text);
        activity.findViewById(R.id.addButton).performClick();
        idle();
    }

    MenuItem menuItem(int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Point (1, 1) lies inside the view, and down and up share one timestamp, so the pair
            // reads as a tap, not a long press.
            MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    void next(String text) {
        field().setText(text);
        // Sends the keyboard's Next action, reaching the editor-action path instead of the add
        // button.
        field().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
    }

    void undo() {
        // Clicks the snackbar action by Material's id; the snackbar from the last delete must
        // still be shown.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    /** A finger put down on the list at (x, y) and moved by (dx, dy). */
    void gesture(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: DOWN at (x, y), ten MOVEs with f = 0.1 up to 1.0, then UP at
        // the full offset; for example dy = 100 gives MOVEs at y+10, y+20 up to y+100.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x + dx * f, y + dy * f, 0);
            // Sent to the RecyclerView itself so its item-touch handling sees the whole gesture.
            list().dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    void swipe(int position, float widths) {
        View item = row(position).itemView;
        // Starts at the row's centre and moves sideways by widths times the row width; -0.8 moves
        // left by 80 percent of it.
        gesture(item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, item.getWidth() * widths, 0);
    }

    /** Job 1: open shows stored todos newest first; with none, the empty view and no delete-all/share. */
    @Test
    public void openShowsStoredTodosNewestFirst() {
        start();
        // First launch with an empty store.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertFalse(menuItem(R.id.menu_deleteall).isVisible());
        assertFalse(menuItem(R.id.menu_share).isVisible());
        seed("old", 3, false);
        seed("new", 2, false);
        // Relaunched so the seeded rows are read at open.
        start();
        assertEquals("new,old", shown());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertTrue(menuItem(R.id.menu_deleteall).isVisible());
        assertTrue(menuItem(R.id.menu_share).isVisible());
    }

    /** Job 2: add by the button and by the keyboard's Next action; stored and shown at the top. */
    @Test
    public void addStoresAndShowsAtTop() {
        start();
        add("milk");
        assertEquals("milk", stored());
        next("eggs");
        assertEquals("eggs,milk", stored());
        assertEquals("eggs,milk", shown());
        // Adding clears the field.
        assertEquals("", field().getText().toString());
        assertTrue(menuItem(R.id.menu_share).isVisible());
    }

    /** Job 3: touching a row's text puts it in the field; saving changes that row. */
    @Test
    public void editChangesTouchedRow() {
        seed("milk", 2, false);
        seed("tea", 3, false);
        start();
        // Touches the second row's text, "tea", with real touch events instead of performClick.
        tap(row(1).binding.todoText);
        assertEquals("tea", field().getText().toString());
        // Saving after the touch updates that row in place instead of adding one, so "tea" becomes
        // "green tea" and stays second.
        add("green tea");
        assertEquals("milk,green tea", stored());
        assertEquals("milk,green tea", shown());
    }

    /** Job 4: checking strikes and colours the text and stores the state; unchecking undoes it. */
    @Test
    public void checkStrikesAndStores() {
        seed("milk", 2, false);
        start();
        row(0).binding.checkBox.performClick();
        idle();
        assertEquals("milk+", stored());
        TextView text = row(0).binding.todoText;
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // dark_grayish_blue is the expected colour of checked text in the light theme.
        assertEquals(ctx.getColor(R.color.dark_grayish_blue), text.getCurrentTextColor());
        row(0).binding.checkBox.performClick();
        idle();
        assertEquals("milk", stored());
        text = row(0).binding.todoText;
        assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertNotEquals(ctx.getColor(R.color.dark_grayish_blue), text.getCurrentTextColor());
    }

    /** Job 5: swipe deletes with undo back at its place; the other direction keeps the row. */
    @Test
    public void swipeDeletesAndUndoRestores() {
        seed("a", 2, false);
        seed("b", 3, false);
        seed("c", 4, false);
        start();
        // Swiping row 1 ("b") left by 80 percent deletes it at once, in the store and on screen.
        swipe(1, -0.8f);
        assertEquals("a,c", stored());
        assertEquals("a,c", shown());
        // Undo puts "b" back between "a" and "c".
        undo();
        assertEquals("a,b,c", stored());
        assertEquals("a,b,c", shown());
        // A right swipe of the same size must keep "b" and let the row settle back to a
        // translation of 0.
        swipe(1, 0.8f);
        assertEquals("a,b,c", stored());
        assertEquals("a,b,c", shown());
        assertEquals(0f, row(1).itemView.getTranslationX(), 0f);
    }

    /** Job 6: dragging a row by its handle over the next swaps their stored order. */
    @Test
    public void dragSwapsSortOrders() {
        seed("a", 2, false);
        seed("b", 3, false);
        start();
        View handle = row(0).binding.dragHandle;
        View item = row(0).itemView;
        // Starts at the handle's centre in list coordinates (row left plus handle left) and drags
        // down one row height plus 2 pixels, just past the next row, so "a" and "b" trade places.
        gesture(item.getLeft() + handle.getLeft() + handle.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0, item.getHeight() + 2);
        assertEquals("b,a", stored());
        assertEquals("b,a", shown());
    }

    /** Job 7: delete-all removes only checked rows; with none checked, the dialog's OK removes all, Cancel none. */
    @Test
    public void deleteAllCheckedOrConfirmed() {
        seed("a", 2, true);
        seed("b", 3, true);
        seed("c", 4, false);
        seed("d", 5, true);
        start();
        // With checked rows present, delete-all removes a, b and d without a dialog.
        menu(R.id.menu_deleteall);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("c", stored());
        assertEquals("c", shown());
        // No row is checked now, so delete-all asks first, and Cancel keeps "c".
        menu(R.id.menu_deleteall);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("c", stored());
        menu(R.id.menu_deleteall);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // OK removes every row, which brings back the empty view and hides delete-all.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", stored());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertFalse(menuItem(R.id.menu_deleteall).isVisible());
    }

    /** Job 8: share opens a chooser of ACTION_SEND text, a line a todo, the first as subject. */
    @Test
    public void shareSendsTodoLines() {
        seed("milk", 2, true);
        seed("tea", 3, false);
        start();
        menu(R.id.menu_share);
        // Robolectric records started intents instead of launching them.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(CHECKED + "milk\n" + UNCHECKED + "tea\n", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(CHECKED + "milk", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Job 9: the dark-mode switch stores the mode, recreates in night mode, and holds after a restart. */
    @Test
    public void darkModeSwitchStoresAndHolds() {
        seed("milk", 2, false);
        start();
        menu(R.id.item_dark_mode);
        // The dark-mode item opens a PopupWindow, which Robolectric's application shadow keeps as
        // the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.darkModeSwitch).performClick();
        idle();
        assertTrue(PreferenceHelper.getInstance(ctx).getBoolean("KEY_IS_DARK_MODE", false));
        // The switch recreates the activity, so the old instance is destroyed and controller.get()
        // returns the new one.
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        assertDark();
        // Resetting the default mode and calling onCreate again stands for a process restart,
        // leaving only the stored preference to bring dark mode back.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        RuntimeEnvironment.getApplication().onCreate();
        start();
        assertDark();
    }

    void assertDark() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Masking uiMode leaves just the night bits.
        int night = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night);
        // light_grayish_blue is the expected unchecked text colour in night mode.
        assertEquals(ctx.getColor(R.color.light_grayish_blue), row(0).binding.todoText.getCurrentTextColor());
    }

    /** Job 10: the keyboard showing hides the ad container; hiding it shows the container again. */
    @Test
    public void keyboardHidesAdContainer() {
        start();
        View ad = activity.findViewById(R.id.adContainer);
        View decor = activity.getWindow().getDecorView();
        // Hidden, shown, hidden again, so the container's return is checked too.
        boolean[] states = {false, true, false};
        for (boolean ime : states) {
            // Dispatched from the decor view so any inset listener on the activity's views
            // receives it.
            ViewCompat.dispatchApplyWindowInsets(decor,
                    new WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), ime).build());
            idle();
            assertEquals(ime ? View.GONE : View.VISIBLE, ad.getVisibility());
        }
    }
}
