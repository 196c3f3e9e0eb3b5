package com.fenbevik.simpletodo.db;

import com.fenbevik.simpletodo.R;

import java.util.Date;

/**
 * One row of table todoes: _id, name, datetime, color, editable, sort. The editable column holds
 * the checked state, and rows are listed by sort, smallest first.
 */
public class DataTodo {
    /**
     * Each table has one entry, so colorIndex 0 is the only value these lookups accept; any other
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {R.color.todo_color_0};
    private static final int[] COLORS_DARK = {R.color.todo_color_0_dark};
    private static final int[] SECONDARY_COLORS = {R.color.todo_secondary_0};
    private static final int[] SECONDARY_COLORS_DARK = {R.color.todo_secondary_0_dark};
    private static final int[] BACKGROUND_COLORS = {R.color.todo_background_0};
    private static final int[] BACKGROUND_COLORS_DARK = {R.color.todo_background_0_dark};

    /**
     * -1 until stored; an insert then lets SQLite pick the id.
     */
    private long id = -1;
    private String text;
    private long datetime = new Date().getTime();
    private int colorIndex;
    private boolean checked;
    private long sortOrder;
    private boolean pendingDelete;

    public DataTodo() {
    }

    public DataTodo(long id, String text, long datetime, int colorIndex, int checked, long sortOrder) {
        this.id = id;
        this.text = text;
        this.datetime = datetime;
        this.colorIndex = colorIndex;
        // The database holds checked as an int: any value above 0 is checked, and 0 or a negative
        // value is not.
        this.checked = checked > 0;
        this.sortOrder = sortOrder;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPendingDelete(boolean pendingDelete) {
        this.pendingDelete = pendingDelete;
    }

    public void clearPendingDelete() {
        this.pendingDelete = false;
    }

    public int getColorRes(boolean isDark) {
        return (isDark ? COLORS_DARK : COLORS)[colorIndex];
    }

    public int getSecondaryColorRes(boolean isDark) {
        return (isDark ? SECONDARY_COLORS_DARK : SECONDARY_COLORS)[colorIndex];
    }

    public int getBackgroundColorRes(boolean isDark) {
        return (isDark ? BACKGROUND_COLORS_DARK : BACKGROUND_COLORS)[colorIndex];
    }
}
