package com.fenbevik.simpletodo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbevik.simpletodo.db.DataTodo;

import databinding.ItemTodoBinding;

import java.util.List;

public class TodoAdapter extends RecyclerView.Adapter<TodoAdapter.ItemViewHolder> {

    private final Context context;
    private List<DataTodo> items;
    private final TodoListFragment.TodoSelectListener itemListener;
    private final SwipeActionCallback.ItemClearListener dragListener;
    private final boolean isDarkMode;

    public TodoAdapter(Context context, List<DataTodo> items, TodoListFragment.TodoSelectListener itemListener, SwipeActionCallback.ItemClearListener dragListener) {
        this.context = context;
        this.items = items;
        this.itemListener = itemListener;
        this.dragListener = dragListener;
        // Dark mode is read once here, so a later change to the preference affects only adapters
        // built afterwards.
        isDarkMode = PreferenceHelper.getInstance(context).getBoolean("KEY_IS_DARK_MODE", false);
    }

    /**
     * ColorStateList uses the first state set that matches. An unchecked box therefore gets the
     * passed colour, and a checked one gets the theme's colorAccent.
     */
    private ColorStateList createCheckBoxTint(int color) {
        return new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        },
                new int[]{
                        color,
                        UiExtensionsKt.resolveThemeAttribute(context, R.attr.colorAccent)
                });
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ItemTodoBinding binding = ItemTodoBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    /**
     * Returning true on ACTION_DOWN consumes the touch, so the handle receives the rest of the
     * gesture. Every other action returns false.
     */
    private boolean onDragTouch(ItemViewHolder holder, View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragListener.notifyClear(holder);
            return true;
        }
        return false;
    }

    /**
     * The position p is the one captured when the row was bound, not one looked up when focus
     * arrives.
     */
    private void onFocusChanged(int p, ItemViewHolder holder, View v, boolean hasFocus) {
        if (hasFocus) {
            itemListener.onItemClicked(p, holder.item);
        }
    }

    private void onCheckChanged(@NonNull ItemViewHolder holder, CompoundButton buttonView, boolean isChecked) {

        // Deferred so the list is not changed while the check-change callback is running
        new Handler().post(() ->
        {
            applyCheckedState(holder, isChecked);

        });
    }

    private void applyCheckedState(@NonNull ItemViewHolder holder, boolean isChecked) {

        TextPaint textPaint = holder.binding.todoText.getPaint();
        if (isChecked) {
            holder.binding.todoText.setTextColor(context.getResources().getColor(R.color.dark_grayish_blue));
            // OR adds the strike-through bit and AND with its complement clears it, keeping the
            // other paint flags as they were.
            textPaint.setFlags(holder.binding.todoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setAntiAlias(true);
        } else {

            @ColorInt
            int color = context.getResources().getColor(R.color.colorText);
            holder.binding.todoText.setTextColor(color);
            textPaint.setFlags(holder.binding.todoText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
        holder.item.setChecked(isChecked);
        TodoStore.updateTodo(context, holder.item);
        TodoStore.loadAllTodos(context, this::applyItems);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with whatever loadAllTodos delivers; the parameter is a raw List.
     */
    private void applyItems(List items) {
        this.items = items;
    }

    /**
     * Unlike removeItemAt, this shrinks the list itself, so every later row moves up one position.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Animates the row at pos out but keeps it in the list, so the positions of the rows after it
     * stay as they were until the list is reloaded.
     */
    public void removeItemAt(int pos) {
        notifyItemRemoved(pos);
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int pos) {

        // Both branches require isDarkMode, so the colour index does not affect the result. For
        // example, colour index 3 in dark mode gives light_grayish_blue, and any index in light
        // mode gives black_alpha_80.
        @ColorRes
        int txtColorRes = (items.get(pos).getColorIndex() == 0 && isDarkMode || isDarkMode) ? R.color.light_grayish_blue : R.color.black_alpha_80;
        @ColorInt
        int uncheckColor = context.getResources().getColor(txtColorRes);
        holder.binding.dragHandle.setColorFilter(context.getResources().getColor(R.color.dark_grey));

        holder.item = items.get(pos);
        String text = holder.item.getText();
        if (!TextUtils.isEmpty(text)) {
            // Only the first line is shown: "Buy milk\n2 litres" displays "Buy milk". Null or
            // empty text skips the split.
            text = text.split("\n")[0];
        }
        holder.binding.todoText.setText(text);

        @ColorRes
        int colorId = holder.item.getColorRes(isDarkMode);

        @ColorRes
        int secondaryColorId = holder.item.getSecondaryColorRes(isDarkMode);

        @ColorInt
        int secondaryColor = context.getResources().getColor(secondaryColorId);

        @ColorInt
        int color = context.getResources().getColor(colorId);

        holder.binding.colorView.setBackgroundColor(color);
        holder.binding.secondaryColorView.setBackgroundColor(secondaryColor);
        holder.binding.todoText.setVisibility(View.VISIBLE);
        holder.binding.dragHandle.setOnTouchListener((v, ev) -> onDragTouch(holder, v, ev));

        holder.binding.todoText.setOnFocusChangeListener((v, hasFocus)
                -> onFocusChanged(pos, holder, v, hasFocus));

        // The old listener is removed before setChecked, so restoring the state of a recycled row
        // does not trigger onCheckChanged and save the item again.
        holder.binding.checkBox.setOnCheckedChangeListener(null);
        // setButtonTintList exists only from API 21, so older devices keep the default checkbox
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.binding.checkBox.setButtonTintList(createCheckBoxTint(uncheckColor));
        }

        TextPaint textPaint = holder.binding.todoText.getPaint();
        if (holder.item.isChecked()) {

            holder.binding.todoText.setTextColor(context.getResources().getColor(R.color.dark_grayish_blue));
            textPaint.setFlags(holder.binding.todoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setAntiAlias(true);
        } else {

            holder.binding.todoText.setTextColor(uncheckColor);
            textPaint.setFlags(holder.binding.todoText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        holder.binding.checkBox.setChecked(holder.item.isChecked());
        holder.binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCheckChanged(holder, buttonView, isChecked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<DataTodo> items) {
        this.items = items;
    }

    public DataTodo getItem(int p) {
        return items.get(p);
    }

    List<DataTodo> getItems() {
        return items;
    }

    /**
     * The item field is set on every bind and is what the focus and checkbox callbacks read and
     * update.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public DataTodo item;
        public final ItemTodoBinding binding;

        public ItemViewHolder(ItemTodoBinding binding) {

            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
