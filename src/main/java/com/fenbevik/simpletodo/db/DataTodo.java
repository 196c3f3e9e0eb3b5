package com.fenbevik.simpletodo.db;

import com.fenbevik.simpletodo.R;

import java.util.Date;

/**
 * One row of table todoes: _id, name, datetime, color, editable, sort. The editable column holds
 * the checked state, and rows are listed by sort, smallest first.
 */
public class DataTodo {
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
    private boolean editable;
    private long order;
    private boolean pendingDelete;

    public DataTodo() {
    }

    public DataTodo(long id, String text, long datetime, int colorIndex, int editable, long order) {
        this.id = id;
        this.text = text;
        this.datetime = datetime;
        this.colorIndex = colorIndex;
        this.editable = editable > 0;
        this.order = order;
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

    public String getName() {
        return text;
    }

    public void setName(String name) {
        this.text = name;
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

    public int getColor() {
        return colorIndex;
    }

    public void setColor(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getEditable() {
        return editable ? 1 : 0;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isChecked() {
        return editable;
    }

    public void setChecked(boolean checked) {
        this.editable = checked;
    }

    public boolean isDone() {
        return editable;
    }

    public void setDone(boolean done) {
        this.editable = done;
    }

    public long getOrder() {
        return order;
    }

    public long getSort() {
        return order;
    }

    public void setSort(long sort) {
        this.order = sort;
    }

    public long getSortOrder() {
        return order;
    }

    public void setSortOrder(long sortOrder) {
        this.order = sortOrder;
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
