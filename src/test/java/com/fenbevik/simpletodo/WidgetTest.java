package com.fenbevik.simpletodo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.*;
import com.fenbevik.simpletodo.common.ContextExKt;
import com.fenbevik.simpletodo.db.DataTodo;
import com.fenbevik.simpletodo.widget.*;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import preferences.ObjectPreferences;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Robolectric's application for the current test, used as the context for the store,
     * preferences, colours and started intents.
     */
    private Application app;
    /**
     * Shadow of the widget manager: createWidget runs the provider's update and returns ids, and
     * getViewFor returns the current inflated view for an id.
     */
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        List<DataTodo> old = new ArrayList<>();
        TodoStore.loadAllTodos(app, old::addAll);
        for (DataTodo t : old) TodoStore.deleteTodo(app, t);
        host = shadowOf(AppWidgetManager.getInstance(app));
        // Makes every update inflate a new view, so assertNotSame against an earlier view proves
        // that a redraw happened; without it the host would reapply onto the same view.
        host.setAlwaysRecreateViewsDuringUpdate(true);
    }

    private long add(String text, long sort, boolean checked) {
        DataTodo t = new DataTodo();
        t.setText(text);
        t.setSortOrder(sort);
        t.setChecked(checked);
        return TodoStore.insertTodo(app, t);
    }

    /**
     * Runs the tasks queued on the main looper; clicks, broadcasts and job callbacks post work
     * that the asserts depend on.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    /**
     * Expects the view's background to be a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int bg(View w, int id) {
        return ((ColorDrawable) w.findViewById(id).getBackground()).getColor();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    /** Lists the rows as the host does: the service's factory loads on connect, rows are applied as collection items. */
    private ListView rows(View widget) {
        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(TodoListWidgetService.class)
                .onGetViewFactory(new Intent(app, TodoListWidgetService.class));
        f.onDataSetChanged();
        ListView list = widget.findViewById(R.id.lvTodoList);
        // Wraps the factory in an adapter so the ListView builds real row views from each
        // RemoteViews; getItem is never used by the tests.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return f.getCount(); }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return f.getItemId(i); }
            public View getView(int i, View old, ViewGroup parent) {
                RemoteViews rv = f.getViewAt(i);
                // Marks the row as a collection child before applying it, so its click actions
                // behave as those of a list row.
                rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return rv.apply(app, parent);
            }
        });
        // An exact 600 by 1200 measure and layout makes the ListView create its child rows;
        // without it getChildCount stays 0 and texts returns an empty list.
        widget.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 600, 1200);
        return list;
    }

    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTodoText)).getText().toString());
        return out;
    }

    private List<String> stored() {
        List<String> out = new ArrayList<>();
        TodoStore.loadAllTodos(app, l -> l.forEach(t -> out.add(t.getText())));
        return out;
    }

    /** Starts the job service as the scheduler does and waits for it to finish. */
    private static void runJob(int jobId) throws InterruptedException {
        // Builds JobParameters carrying jobId and requires onStartJob to return true, meaning the
        // work goes on off the calling thread. The loop then polls up to 50 times at 100 ms, about
        // 5 s, until the shadow reports jobFinished. A timeout does not fail here, but the later
        // asserts would.
        JobScheduleWidget job = Robolectric.setupService(JobScheduleWidget.class);
        assertTrue(job.onStartJob(new JobParameters(null, null, jobId, new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null)));
        for (int i = 0; i < 50 && !shadowOf(job).getIsJobFinished(); i++) Thread.sleep(100);
        idle();
    }

    /** Job 1: a placed widget lists the unchecked todos in the saved dark colours. */
    @Test
    public void placedWidgetListsUncheckedTodosInDarkMode() {
        // Dark mode is saved before placement, so the first draw already uses the dark colours.
        PreferenceHelper.getInstance(app).putValue("KEY_IS_DARK_MODE", true);
        add("a", 2, false);
        // b is checked, so the widget leaves it out and only a and c are expected.
        add("b", 3, true);
        add("c", 4, false);
        View w = host.getViewFor(host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout));
        assertEquals(color(R.color.brown_900), bg(w, R.id.llWidgetMain));
        assertEquals(color(R.color.brown_222), bg(w, R.id.llWidgetHeader));
        ListView list = rows(w);
        assertEquals(Arrays.asList("a", "c"), texts(list));
        assertEquals(color(R.color.light_grayish_blue),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvTodoText)).getCurrentTextColor());
    }

    /** Job 2: the row's check mark stores the todo as checked and the redrawn widget shows the empty text. */
    @Test
    public void checkMarkStoresCheckedAndRedraws() {
        long a = add("a", 2, false);
        int id = host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout);
        View w = host.getViewFor(id);
        // With dark mode never saved, the header uses colorPrimary.
        assertEquals(color(R.color.colorPrimary), bg(w, R.id.llWidgetHeader));
        ListView list = rows(w);
        // The empty-list text stays hidden while one unchecked row exists.
        assertEquals(View.GONE, w.findViewById(R.id.tvEmptyTodo).getVisibility());
        click(list.getChildAt(0), R.id.imgCheckbox);
        assertTrue(TodoStore.loadTodo(app, a).isChecked());
        View after = host.getViewFor(id);
        assertNotSame(w, after);
        assertEquals(0, rows(after).getChildCount());
        assertEquals(View.VISIBLE, after.findViewById(R.id.tvEmptyTodo).getVisibility());
    }

    /** Job 3: a row opens MainActivity editing that todo at its place in the full list; the title opens it plainly. */
    @Test
    public void rowOpensEditAndTitleOpensApp() {
        add("a", 2, false);
        add("b", 3, true);
        long c = add("c", 4, false);
        View w = host.getViewFor(host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout));
        // Row index 1 in the widget is c, because checked b is hidden.
        click(rows(w).getChildAt(1), R.id.imgItemBackground);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("ACTION_EDIT_TODO", edit.getAction());
        assertEquals(2, edit.getIntExtra("EXTRA_POSITION_TODO", -1));
        assertEquals(c, edit.getLongExtra("EXTRA_ID_TODO", -1));
        // Opening MainActivity with that intent must load c into the edit field.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, edit).setup().get();
        idle();
        assertEquals("c", ((TextView) main.findViewById(R.id.editText)).getText().toString());
        // Clears the edit intent so the next started activity read is the one from the title.
        shadowOf(app).clearNextStartedActivities();
        click(w, R.id.tvWidgetTitle);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The title's intent names MainActivity with no action, so the app opens without editing
        // anything.
        assertNull(open.getAction());
    }

    /** Job 4: add opens AddTodoActivity; Done stores the text on top and redraws; empty stores nothing; back clears. */
    @Test
    public void addFromWidget() {
        add("old", 2, false);
        int id = host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout);
        View w = host.getViewFor(id);
        click(w, R.id.imgButtonAddTodo);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(AddTodoActivity.class.getName(), start.getComponent().getClassName());
        AddTodoActivity act = Robolectric.buildActivity(AddTodoActivity.class, start).setup().get();
        EditText input = act.findViewById(R.id.edtInputTodo);
        input.setText("draft");
        // Back clears the draft and moves the task to the back instead of finishing the activity.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("", input.getText().toString());
        assertTrue(shadowOf(act).isTaskMovedToBack());
        assertFalse(act.isFinishing());
        // Done on empty input stores nothing, so only old remains.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Collections.singletonList("old"), stored());
        input.setText("new");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // Done stores the new text ahead of old and clears the input; the widget below is redrawn
        // with new on top.
        assertEquals(Arrays.asList("new", "old"), stored());
        assertEquals("", input.getText().toString());
        assertEquals(Arrays.asList("new", "old"), texts(rows(host.getViewFor(id))));
        assertNotSame(w, host.getViewFor(id));
    }

    /** Job 5: the settings screen shows the saved settings, saves each change field by field and redraws the widget with it. */
    @Test
    public void settingsShowSaveAndRedraw() {
        // Saves opacity 45, size 2 and colour 1; the asserts show that the radio buttons' ids
        // equal these indices.
        new ObjectPreferences(app).saveObject("KEY_WIDGET_SETTINGS", new DataSettingWidget(45, 2, 1));
        add("a", 2, false);
        int id = host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout);
        SettingWidgetActivity s = Robolectric.buildActivity(SettingWidgetActivity.class).setup().get();
        SeekBar bar = s.findViewById(R.id.opacitySeekBar);
        TextView percent = s.findViewById(R.id.percentText);
        RadioGroup size = s.findViewById(R.id.opacityGroup);
        RadioGroup colour = s.findViewById(R.id.colorGroup);
        assertEquals(45, bar.getProgress());
        assertEquals("45%", percent.getText().toString());
        assertEquals(2, size.getCheckedRadioButtonId());
        assertEquals(1, colour.getCheckedRadioButtonId());
        // Uses the listener taken from the shadow to simulate a drag, because setProgress alone
        // does not fire the start and stop of tracking.
        SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(bar);
        bar.setProgress(62);
        touch.onStopTrackingTouch(bar);
        idle();
        // Releasing at 62 snaps the bar to 60, shows 60% and saves only the opacity, keeping size
        // 2 and colour 1.
        assertEquals(60, bar.getProgress());
        assertEquals("60%", percent.getText().toString());
        assertEquals(new DataSettingWidget(60, 2, 1), ContextExKt.getWidgetSettings(app));
        // Each radio click saves at once with the other fields kept, first size 0 and then colour
        // 0.
        size.getChildAt(0).performClick();
        idle();
        assertEquals(new DataSettingWidget(60, 0, 1), ContextExKt.getWidgetSettings(app));
        colour.getChildAt(0).performClick();
        idle();
        assertEquals(new DataSettingWidget(60, 0, 0), ContextExKt.getWidgetSettings(app));
        View w = host.getViewFor(id);
        // With colour 0 and opacity 60, the background is white at alpha 60 and the rows use black
        // text at 18sp size.
        assertEquals(ContextExKt.withAlpha(Color.WHITE, 60), bg(w, R.id.llWidgetMain));
        TextView row = rows(w).getChildAt(0).findViewById(R.id.tvTodoText);
        assertEquals(app.getResources().getDimension(R.dimen.sp18), row.getTextSize(), 0.01f);
        assertEquals(Color.BLACK, row.getCurrentTextColor());
    }

    /** Rule: with no colour saved, the settings screen checks the theme's text colour option. */
    @Test
    public void settingsFallBackToThemeColour() {
        // With no settings saved and dark mode on, the screen shows 100% with size option 1 and
        // colour option 1.
        PreferenceHelper.getInstance(app).putValue("KEY_IS_DARK_MODE", true);
        SettingWidgetActivity s = Robolectric.buildActivity(SettingWidgetActivity.class).setup().get();
        assertEquals("100%", ((TextView) s.findViewById(R.id.percentText)).getText().toString());
        assertEquals(1, ((RadioGroup) s.findViewById(R.id.opacityGroup)).getCheckedRadioButtonId());
        assertEquals(1, ((RadioGroup) s.findViewById(R.id.colorGroup)).getCheckedRadioButtonId());
    }

    /** Job 6: the scheduled job and the worker each redraw every placed widget. */
    @Test
    public void jobAndWorkerRedrawAllWidgets() throws Exception {
        // Dark mode is set after both widgets are placed, so only the job's redraw can give them
        // the dark header.
        int[] ids = host.createWidgets(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout, 2);
        PreferenceHelper.getInstance(app).putValue("KEY_IS_DARK_MODE", true);
        runJob(1);
        for (int id : ids) assertEquals(color(R.color.brown_222), bg(host.getViewFor(id), R.id.llWidgetHeader));
        PreferenceHelper.getInstance(app).putValue("KEY_IS_DARK_MODE", false);
        // The inline executor Runnable::run runs the worker's background work on the calling
        // thread. The default factory builds UpdateWidgetWorker by its class name, and get() waits
        // for its success.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null, null, null, null);
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, UpdateWidgetWorker.class.getName(), params);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        idle();
        for (int id : ids) assertEquals(color(R.color.colorPrimary), bg(host.getViewFor(id), R.id.llWidgetHeader));
    }

    /** Job 7: todos added and checked in the app reach the placed widget through the job scheduled when the screen stops. */
    @Test
    public void appChangesReachWidgetWhenScreenStops() throws Exception {
        add("old", 2, false);
        int id = host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout);
        View w = host.getViewFor(id);
        // The launcher intent starts MainActivity without the edit action.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        ((EditText) c.get().findViewById(R.id.editText)).setText("new");
        c.get().findViewById(R.id.addButton).performClick();
        idle();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        ((TodoAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1)).binding.checkBox.performClick();
        idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No job is pending while the screen runs; exactly one JobScheduleWidget job appears once
        // it stops.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        c.pause().stop();
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JobScheduleWidget.class.getName(), jobs.get(0).getService().getClassName());
        // Runs the scheduled job with its own id so the widget redraws with the app's changes.
        runJob(jobs.get(0).getId());
        assertNotSame(w, host.getViewFor(id));
        assertEquals(Collections.singletonList("new"), texts(rows(host.getViewFor(id))));
        scheduler.cancelAll();
        // A second stop with no new changes since the previous one must not schedule another job.
        c.start().resume().pause().stop();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }

    /** Rule: the system's language-change broadcast reaches the provider through its manifest filter and redraws. */
    @Test
    public void localeChangeRedrawsWidget() {
        int id = host.createWidget(TodoListWidgetProvider.class, R.layout.todo_list_widget_layout);
        View w = host.getViewFor(id);
        // Sent as a plain broadcast, so it only reaches the provider through its manifest intent
        // filter; idle delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertNotSame(w, host.getViewFor(id));
    }

    /** Rule: the settings screen, opened by the launcher to configure a new widget, returns OK with its id on back. */
    @Test
    public void settingsConfirmPlacementOnBack() {
        // Configure intent for widget id 7. Android keeps a new widget only when its configuration
        // activity returns RESULT_OK with that id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, SettingWidgetActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        SettingWidgetActivity s = Robolectric.buildActivity(SettingWidgetActivity.class, configure).setup().get();
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(7, shadowOf(s).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
