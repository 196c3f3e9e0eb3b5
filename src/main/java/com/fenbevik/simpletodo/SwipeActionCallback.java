/*
 * Passes the drag and swipe gestures that ItemTouchHelper detects on list rows straight to one
 * SwipeActionListener, adding the rows' adapter positions. The direction flags given to the
 * constructor decide which gestures are reported at all.
 */
package com.fenbevik.simpletodo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands the row swipes and drags of the todo list on to its listener.
 */
public class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {

    public interface SwipeActionListener {
        void notifySwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);

        void notifyMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolderNew, int from, int to);
    }

    public interface ItemClearListener {
        void notifyClear(RecyclerView.ViewHolder viewHolder);
    }

    private final SwipeActionListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags; 0 turns that gesture off.
     */
    public SwipeActionCallback(int dragDirs, int swipeDirs, SwipeActionListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        listener.notifyMoved(viewHolder, target, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the listener has to reorder
        // its data to match the from and to positions.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.notifySwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }
}
