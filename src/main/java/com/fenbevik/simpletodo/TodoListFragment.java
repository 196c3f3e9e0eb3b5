package com.fenbevik.simpletodo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.todo.store.TodoDao;
import com.google.android.material.snackbar.Snackbar;
import com.fenbevik.simpletodo.common.RemovedAdsState;
import com.fenbevik.simpletodo.common.ReviewDialogUtils;
import com.fenbevik.simpletodo.db.DataTodo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import databinding.DarkModePopupBinding;
import databinding.TodoListBinding;

public class TodoListFragment extends AdBaseFragment implements SwipeActionCallback.SwipeActionListener, SwipeActionCallback.ItemClearListener {
    private List<DataTodo> todos;
    private TodoSelectListener selectListener;
    private TodoListBinding binding;
    private TodoAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private long pendingSortOrder = -1;
    private int initialPosition = -1;
    private long initialId = -1;
    /**
     * The same instance posts showAdRunnable and cancels it, so removeCallbacks in
     * onApplyWindowInsets and onDestroyView can find the pending post.
     */
    Handler handler = new Handler();
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            binding.adContainer.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Captured in onCreateOptionsMenu and null until then. updateMenuVisibility checks for null
     * before it touches them.
     */
    private MenuItem deleteAllItem;
    private MenuItem shareItem;

    /**
     * Load callback used after a swipe. It keeps the current adapter instance, unlike
     * setupAdapter, which builds a new one.
     */
    private void setAdapterData(List list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the click-listener arguments so that a tap anywhere on the snackbar closes it.
     */
    private static void dismissSnackbar(Snackbar snackbar, View view) {
        snackbar.dismiss();
    }

    /**
     * Handle dark mode switch toggle from popup.
     */
    private void onDarkModeToggled(DarkModePopupBinding popupBinding, PopupWindow popupWindow, CompoundButton buttonView, boolean isChecked) {
        // The choice is saved before the activity is recreated, so the new instance and the next
        // popup read the new value.
        PreferenceHelper.getInstance(requireContext()).putValue("KEY_IS_DARK_MODE", isChecked);

        AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        UiExtensionsKt.markWidgetDataChanged(requireActivity());

        requireActivity().recreate();

        popupBinding.darkModeSwitch.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        popupWindow.dismiss();
    }

    /**
     * Replaces the list and sets a new adapter for it.
     */
    private void setupAdapter(List todoList) {
        todos = todoList;
        // Each load builds a new adapter with the current select listener, and the adapter field
        // then points to that instance.
        adapter = new TodoAdapter(getContext(), todos, selectListener, this);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Position and id are stored as arguments so they survive recreation. onCreate reads them back
     * with -1 as the default.
     */
    public static TodoListFragment newInstance(int position, long id) {
        TodoListFragment fragment = new TodoListFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_POSITION_TODO", position);
        args.putLong("EXTRA_ID_TODO", id);
        fragment.setArguments(args);
        return fragment;
    }

    private void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, firstTodoText());
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Deletes the checked items, or all items after confirmation if none is checked
     */
    private void deleteAll() {
        if (hasCheckedTodos()) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                DataTodo todo = adapter.getItem(i);
                if (todo.isChecked()) {
                    TodoStore.deleteTodo(getActivity(),todo);
                    adapter.removeItemAt(i);
                }
            }
            // Reading back from the store rebuilds the adapter, so the screen shows what is stored
            // after the deletes.
            reloadTodos();
            updateMenuVisibility();
            adapter.notifyDataSetChanged();
            binding.editText.setTag(null);
            binding.editText.setText(null);
            return;
        }
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(
                getString(R.string.dialog_deleteall_title),
                getString(R.string.dialog_deleteall_message),
                getString(R.string.dialog_buttonall_delete),
                getString(R.string.dialog_button_cancel));
        confirmDialogFragment.setListener(new ConfirmDialogListener());
        confirmDialogFragment.show(getChildFragmentManager(), null);
    }

    private class ConfirmDialogListener implements ConfirmDialogFragment.ConfirmListener {

        @Override
        public void onPositive(DialogInterface dialogInterface, int i) {
            int count = adapter.getItemCount();
            for (int j = 0; j < count; j++) {
                DataTodo todo = adapter.getItem(j);
                TodoStore.deleteTodo(getActivity(),todo);
                adapter.removeItemAt(j);
            }
            reloadTodos();
            updateMenuVisibility();
            adapter.notifyDataSetChanged();
            binding.editText.setTag(null);
            binding.editText.setText(null);
        }

        @Override
        public void onNegative(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Shows popup for dark mode switch
     */
    private void showDarkModePopup() {
        DarkModePopupBinding popupBinding = DarkModePopupBinding.inflate(LayoutInflater.from(requireContext()));
        PopupWindow popupWindow = new PopupWindow(popupBinding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int gravity = (UiExtensionsKt.isRtl()) ? Gravity.START | Gravity.TOP :Gravity.END | Gravity.TOP;
        // The offsets are dp20 from the side and the toolbar height from the top, so the popup
        // opens just below the toolbar.
        popupWindow.showAtLocation(((MainActivity)requireContext()).<View>findViewById(R.id.toolbar), gravity, (int)requireActivity().getResources().getDimension(R.dimen.dp20),(int)requireActivity().getResources().getDimension(R.dimen.height_toolbar));
        popupWindow.setOutsideTouchable(true);
        // Load saved preference
        boolean isDarkMode = PreferenceHelper.getInstance(requireContext()).getBoolean("KEY_IS_DARK_MODE",false);
        // The switch is set before its listener is attached, so restoring the saved state does not
        // call onDarkModeToggled.
        popupBinding.darkModeSwitch.setChecked(isDarkMode);
        // Switch listener
        popupBinding.darkModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onDarkModeToggled(popupBinding, popupWindow, buttonView, isChecked)
        );
    }

    /**
     * The adapter is rebuilt by the time this returns, because the callback runs synchronously. If
     * the load throws, the callback is not called and the old adapter stays.
     */
    private void reloadTodos() {
        TodoStore.loadAllTodos(getActivity(), this::setupAdapter);
    }

    private boolean hasCheckedTodos() {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            DataTodo todo = adapter.getItem(i);
            if (todo.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the ad once a day has passed since the first launch
     */
    private void showAdIfNeeded() {
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        long timeInMillis = 24 * 60 * 60 * 1000;

        PrefsHelper prefsHelper = new PrefsHelper(requireContext());

        // -1 means no launch time has been recorded yet.
        long firstLaunch = prefsHelper.getLong("install_date",-1);

        long currentLaunch = new Date().getTime();

        boolean showAd = false;

        // On the first run the current time is stored and no ad is shown. If the stored time is T,
        // a launch at T + 90,000,000 ms is 3,600,000 ms past the day, so the ad is shown.
        if (firstLaunch == -1) {
            prefsHelper.putLong("install_date",currentLaunch);
        } else if(currentLaunch - firstLaunch >= timeInMillis){
            showAd = true;
        }

        // A recorded remove-ads purchase overrides the age check.
        if (MainActivity.removedAdsState != RemovedAdsState.CHECKED_PURCHASED.getValue() && showAd) {
            // Load Ad
            binding.adContainer.removeAllViews();
            binding.adContainer.setVisibility(View.VISIBLE);
            // The container was emptied just above, so it holds one new banner after each call.
            binding.adContainer.addView(createAdView());
        } else {
            binding.adContainer.removeAllViews();
            binding.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the list and shows or hides the banner after the remove-ads state changed.
     */
    public void refresh() {
        // binding is null before onCreateView, and this public method may be called before then.
        if (binding == null) return;
        reloadTodos();
        showAdIfNeeded();
    }

    /**Updates visibility of empty view and menus based on the list
     *
     */
    private void updateMenuVisibility() {
        // The empty view is updated even when the menu does not exist yet; only the menu items
        // wait for onCreateOptionsMenu.
        if (adapter.getItemCount() > 0) {
            binding.emptyView.setVisibility(View.GONE);
            if (deleteAllItem == null) return;
            deleteAllItem.setVisible(true);
            shareItem.setVisible(true);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
            if (deleteAllItem == null) return;
            deleteAllItem.setVisible(false);
            shareItem.setVisible(false);
        }
    }

    private String buildShareText() {
        String prefixUnCompleted = "\u25a1 ";
        String prefixCompleted = "\u2611\ufe0e ";
        List<DataTodo> todos = adapter.getItems();
        StringBuilder stringBuilder = new StringBuilder();
        if (todos == null) return "";
        for (int i = 0; i < todos.size(); i++) {
            stringBuilder.append((todos.get(i).isChecked() ? prefixCompleted : prefixUnCompleted));
            stringBuilder.append(todos.get(i).getText());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns first todo item as subject
     */
    private String firstTodoText() {
        String prefixUnCompleted = "\u25a1 ";
        String prefixCompleted = "\u2611\ufe0e ";

        List<DataTodo> todos = adapter.getItems();
        // An empty or null list gives an empty subject.
        if (todos != null && !todos.isEmpty()) {
            return (todos.get(0).isChecked() ? prefixCompleted : prefixUnCompleted) +
                    todos.get(0).getText();
        }
        return "";
    }

    private boolean hasUncheckedChanges() {
        // Check database for unchecked count
        List databaseList = new ArrayList();
        // The callback fills databaseList before loadAllTodos returns, so the count is ready for
        // the comparison below. If the load fails, the list stays empty.
        TodoStore.loadAllTodos(getActivity(), todos -> {
            for (DataTodo todo : todos) {
                if (!todo.isChecked()) {
                    databaseList.add(todo);
                }
            }
        });
        // Check adapter for unchecked count
        List adapterList = new ArrayList();
        if (todos != null) {
            for (DataTodo todo : todos) {
                if (!todo.isChecked()) {
                    adapterList.add(todo);
                }
            }
        }
        return databaseList.size() != adapterList.size();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement the interface, selectListener stays null and is passed
        // to the adapter as null.
        if (context instanceof TodoSelectListener) {
            selectListener = (TodoSelectListener) context;
        }
    }

    private void onAddClicked(View view) {
        String text = binding.editText.getText().toString();
        // Empty input opens the keyboard instead of saving.
        if (TextUtils.isEmpty(text)) {
            //Edit text is empty, request focus and open keyboard
            UiExtensionsKt.showKeyboardDelayed(binding.editText, 0);
        } else {
            saveEdit(text);
        }
    }

    private void onEditFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Move cursor to end of text
            binding.editText.setSelection(binding.editText.getText().length());
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the Next action saves. Returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            saveEdit(binding.editText.getText().toString());
            return true;
        }
        return false;
    }

    private void showKeyboard(View view) {
        UiExtensionsKt.showKeyboardDelayed(binding.editText, 0);
    }

    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // While this inset type is visible the ad is hidden. Once it goes away the ad is shown
        // again after 100 ms, and any earlier pending post is removed first, so rapid changes
        // leave a single post and a post still pending when it shows again is dropped.
        if (windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
            handler.removeCallbacks(showAdRunnable);
            binding.adContainer.setVisibility(View.GONE);
            binding.editText.setCursorVisible(true);
        } else {
            handler.removeCallbacks(showAdRunnable);
            handler.postDelayed(showAdRunnable, 100);
            binding.editText.setCursorVisible(false);
        }
        // Passes the insets on to the view's default handling, so the window still applies them.
        return ViewCompat.onApplyWindowInsets(view, windowInsets);
    }

    /**
     * Posted from onOptionsItemSelected to enable the item again after its 500 ms lockout.
     */
    private static void enableMenuItem(MenuItem menuItem) {
        menuItem.setEnabled(true);
    }

    /**
     * Load callback for restoreTodo; it keeps the current adapter instance.
     */
    private void replaceAdapterData(List list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    private void restoreTodo(DataTodo todo, int position, View view) {
        todo.setSortOrder(pendingSortOrder);
        TodoStore.insertTodo(getActivity(), todo);
        todo.setPendingDelete(false);
        adapter.notifyItemInserted(position);
        binding.recyclerView.scrollToPosition(position);
        TodoStore.loadAllTodos(getActivity(), this::replaceAdapterData);
        updateMenuVisibility();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        selectListener = null;
    }

    public void focusTodo(int position, DataTodo todo) {
        if (binding == null) return;
        binding.editText.setTag(todo);
        if (todo != null) {
            binding.editText.setText(todo.getText());
        }
        UiExtensionsKt.showKeyboardDelayed(binding.editText, 500);
        binding.recyclerView.clearFocus();
        binding.recyclerView.scrollToPosition(position);
        // Redraws that row so it reflects the focus change.
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is disabled for 500 ms so repeated taps do not run its action twice. A new
        // Handler is made for each selection.
        item.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(() -> enableMenuItem(item), 500);
        switch (item.getItemId()) {
            case R.id.item_dark_mode:
                showDarkModePopup();
                break;
            case R.id.menu_deleteall:
                deleteAll();
                break;
            case R.id.menu_share:
                shareText(buildShareText());
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    public void onPause() {
        //Clear focus if any
        binding.recyclerView.clearFocus();
        // Delete todos that have no text
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            DataTodo todo = adapter.getItem(i);
            if (todo.getText() == null) {
                TodoStore.deleteTodo(getActivity(), todo);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasUncheckedChanges()) {
            reloadTodos();
        }
        updateMenuVisibility();
    }

    /**
     * Refreshes the ad and the open review dialog for the new screen width
     */
    @Override
    void onScreenWidthChanged() {
        // The banner is rebuilt for the new width, and an open review dialog has its illustration
        // resized. Both the activity and the context must be present for the resize.
        super.onScreenWidthChanged();
        showAdIfNeeded();
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            ReviewDialogUtils utils = activity.getReviewDialogUtils();
            if (utils.getDialog() != null && getContext() != null) {
                UiExtensionsKt.resizeDialogIllustration(utils.getDialog(), getContext());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        reloadTodos();
        if (initialPosition != -1 && initialId != -1) {
            // loadTodo returns an empty DataTodo if the lookup throws.
            final DataTodo todo = TodoStore.loadTodo(getActivity(), initialId);
            focusTodo(initialPosition,todo);
        }
    }

    @Override
    public void notifySwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {

        // Other view holders are ignored.
        if (viewHolder instanceof TodoAdapter.ItemViewHolder) {
            DataTodo todo = ((TodoAdapter.ItemViewHolder) viewHolder).item;
            // Determine action based on direction and RTL
            boolean isRtl = UiExtensionsKt.isRtl();
            boolean deleteAction;
            if (isRtl) {
                // Right swipe deletes for RTL
                deleteAction = direction == ItemTouchHelper.RIGHT;
            } else {
                // Any swipe other than right deletes for LTR
                deleteAction = direction != ItemTouchHelper.RIGHT;
            }
            if (deleteAction) {
                // Delete the todo and show snackbar with option to undo
                todo.setPendingDelete(true);
                pendingSortOrder = todo.getSortOrder();
                TodoStore.deleteTodo(getActivity(), todo);
                adapter.removeItem(position);
                // Notify user of the deletion
                Snackbar snackbar = Snackbar
                        .make(binding.snackbarAnchor, getString(R.string.toast_delete_message),
                                Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setOnClickListener((view) -> dismissSnackbar(snackbar, view));
                snackbar.setAction(R.string.action_undo, (view) -> restoreTodo(todo, position, view));
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
                binding.editText.setText(null);
                binding.editText.setTag(null);
                UiExtensionsKt.hideKeyboard(binding.recyclerView);
            } else {
                todo.clearPendingDelete();
                TodoStore.updateTodo(getActivity(), todo);
            }
            // Both branches read the list back into the current adapter.
            TodoStore.loadAllTodos(getActivity(), this::setAdapterData);
            updateMenuVisibility();
        }
    }

    @Override
    public void notifyMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolderNew, int from, int to) {
        // Swaps the sort orders of the two rows, stores both, and reads the list back before the
        // move animates. For example, A at 5 dragged onto B at 4 leaves A at 4 and B at 5. A
        // failure is swallowed, and the dao is closed in every case.
        DataTodo todo1 = ((TodoAdapter.ItemViewHolder) viewHolder).item;
        DataTodo todo2 = ((TodoAdapter.ItemViewHolder) viewHolderNew).item;
        long sortOrder = todo1.getSortOrder();
        todo1.setSortOrder(todo2.getSortOrder());
        todo2.setSortOrder(sortOrder);
        TodoDao dao = new TodoDao(getActivity());
        try {
            dao.openWritable();
            dao.updateTodo(todo1);
            dao.updateTodo(todo2);
            ArrayList<DataTodo> list = dao.getAllTodos();
            adapter.setItems(list);
        } catch(Exception e) {
            // Ignore
        } finally {
            dao.close();
        }
        adapter.notifyItemMoved(from,to);
    }

    @Override
    public void notifyClear(RecyclerView.ViewHolder viewHolder) {
        // A clear request from the callback starts a drag on that row.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            initialPosition = args.getInt("EXTRA_POSITION_TODO",-1);
            initialId = args.getLong("EXTRA_ID_TODO",-1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so that inflating does not add a second copy of these items.
        menu.clear();
        inflater.inflate(R.menu.menu_list, menu);
        deleteAllItem = menu.findItem(R.id.menu_deleteall);
        shareItem = menu.findItem(R.id.menu_share);
        deleteAllItem.setVisible(!todos.isEmpty());
        shareItem.setVisible(!todos.isEmpty());

        // Tint menu icons with a color from the theme
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(StyleableIds.themeAttrs);
        // Opaque white is used when the theme attribute is missing.
        int tintColor = typedArray.getColor(7, Color.WHITE);
        // Recycled right after the color is read, because the TypedArray must not be used after
        // recycle.
        typedArray.recycle();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Every icon in the menu gets the same tint with SRC_IN, which keeps the icon's shape
            // and replaces its color.
            item.getIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Activity should implement this interface to receive click events
     */
    public interface TodoSelectListener {
        void onItemClicked(int position, DataTodo data);
    }

    public void saveEdit(String newText) {
        // Before saving any edit, look if any existing todo has empty text and delete them
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            DataTodo todo = adapter.getItem(i);
            if (TextUtils.isEmpty(todo.getText())) {
                TodoStore.deleteTodo(getActivity(), todo);
            }
        }

        Object tag = binding.editText.getTag();
        if (tag == null) {
            DataTodo todo = new DataTodo();
            // New entries start at sort order 1; the shift below runs after the insert.
            todo.setSortOrder(1);
            todo.setText(newText);
            // If no text was entered just reset the input
            if (TextUtils.isEmpty(newText)) {
                binding.editText.setText(null);
                binding.editText.setTag(null);
                binding.recyclerView.clearFocus();
                binding.editText.requestFocus();
            } else {
                TodoStore.insertTodo(getActivity(), todo);
            }
        } else {
            DataTodo todo = (DataTodo) tag;
            todo.setText(newText);
            if (TextUtils.isEmpty(newText)) {
                TodoStore.deleteTodo(getActivity(), todo);
            } else {
                TodoStore.updateTodo(getActivity(), todo);
            }
        }
        // Runs in every branch, including empty input where nothing was saved.
        TodoStore.incrementSortOrders(getActivity());
        // Keeps the undo slot aligned with the shift made by incrementSortOrders.
        pendingSortOrder = pendingSortOrder + 1;
        reloadTodos();
        // Scrolls back to the first row after the reload.
        binding.recyclerView.scrollToPosition(0);
        updateMenuVisibility();
        binding.editText.setText(null);
        binding.editText.setTag(null);
        binding.recyclerView.clearFocus();
        binding.editText.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TodoListBinding.inflate(getLayoutInflater());
        binding.addButton.setOnClickListener(this::onAddClicked);
        binding.editText.setOnFocusChangeListener(this::onEditFocusChanged);
        binding.editText.setOnEditorActionListener(this::onEditorAction);
        binding.recyclerView.setHasFixedSize(false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Swiping is allowed left and right, and dragging up and down. The callback reports back
        // to this fragment as both listeners.
        int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        SwipeActionCallback mCallback = new SwipeActionCallback(dragFlags, swipeFlags, this);
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);
        binding.showKeyboardButton.setOnClickListener(this::showKeyboard);
        // Both calls need binding, so they run only after it has been inflated above.
        reloadTodos();
        showAdIfNeeded();
        // The listener sits on the activity's decor view, so it receives window-wide insets;
        // getActivity() must be non-null here. It is cleared in onDestroyView.
        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), this::onApplyWindowInsets);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Removing the insets listener and the pending runnable keeps either of them from touching
        // this binding after the view is gone.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().getWindow().getDecorView(), null);
        handler.removeCallbacks(showAdRunnable);
        super.onDestroyView();
    }
}
