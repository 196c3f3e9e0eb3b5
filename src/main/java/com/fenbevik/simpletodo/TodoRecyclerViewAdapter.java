/*
 * Binds a list of DataTodo records to draggable, swipeable rows in a RecyclerView. Each row shows
 * only the first line of its item's text and colors its foreground and background views from the
 * item's getColorRes and nextColorRes values. A checked item is drawn grey with strikethrough.
 * Toggling the checkbox saves the flag through DbUtils, reloads the whole list from DBATodo and
 * redraws every row. The drag handle hands touches to the start-drag listener, and focusing the
 * text calls onInputCancel on the fragment listener.
 */
package com.fenbevik.simpletodo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbevik.simpletodo.db.DBATodo;
import com.fenbevik.simpletodo.db.DataTodo;

import java.util.List;

public class TodoRecyclerViewAdapter extends RecyclerView.Adapter<TodoRecyclerViewAdapter.ViewHolder> {
    private final Context mContext;
    private final TodoListFragment.OnListFragmentInteractionListener mListener;
    private final RecyclerItemTouchHelper.OnStartDragListener mStartDragListener;
    public boolean isInputable = false;
    private List<DataTodo> mValues;

    public TodoRecyclerViewAdapter(Context context,
                                   List<DataTodo> items,
                                   TodoListFragment.OnListFragmentInteractionListener listener,
                                   RecyclerItemTouchHelper.OnStartDragListener startDragListener) {
        mContext = context;
        mValues = items;
        mListener = listener;
        mStartDragListener = startDragListener;
    }

    /**
     * Only swaps the list reference and sends no notify call, so the caller must refresh the view
     * afterwards.
     */
    public void updateList(List<DataTodo> list) {
        mValues = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder keeps the bound item, and the listeners below read holder.mItem when an event
        // fires, so a recycled holder acts on its newest item.
        holder.mItem = mValues.get(position);
        String strBuf = null;
        String oldStrBuf = holder.mItem.getText();
        // Null or empty text is shown as it is; otherwise only the part before the first newline
        // is shown, so "Buy milk\n2 liters" displays as "Buy milk".
        if (TextUtils.isEmpty(oldStrBuf)) {
            strBuf = oldStrBuf;
        } else {
            String[] spl = oldStrBuf.split("\n");
            strBuf = spl[0];
        }
        holder.mEditText.setText(strBuf);
        int colorBuf = holder.mItem.getColorRes();
        holder.viewForeground.setBackgroundColor(mContext.getResources().getColor(colorBuf));
        colorBuf = holder.mItem.nextColorRes();
        holder.viewBackground.setBackgroundColor(mContext.getResources().getColor(colorBuf));
        holder.mEditText.setVisibility(View.VISIBLE);
        // Consumes only ACTION_DOWN, which starts the drag at once; every other action returns
        // false so the touch passes on.
        holder.imageSort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStartDragListener.onStartDrag(holder);
                } else {
                    return false;
                }
                return true;
            }
        });
        holder.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Passes the position captured when this row was bound, together with the
                    // holder's current item.
                    mListener.onInputCancel(position, holder.mItem);
                }
            }
        });
        // Clearing the old listener before setChecked stops a recycled holder from firing the
        // previous item's listener and writing a database update during binding.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        TextPaint textPaint = holder.mEditText.getPaint();
        // An item whose editable flag is true is the checked one, drawn grey with strikethrough.
        // The flags are combined with the current paint flags so other paint settings are kept.
        if (holder.mItem.isEditable()) {
            int color = Color.GRAY;
            holder.mEditText.setTextColor(color);
            textPaint.setFlags(holder.mEditText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textPaint.setAntiAlias(true);
        } else {
            int color = mContext.getResources().getColor(R.color.colorText);
            holder.mEditText.setTextColor(color);
            textPaint.setFlags(holder.mEditText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.mCheckBox.setChecked(holder.mItem.isEditable());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Posting to a Handler on the current thread's looper runs the update after this
                // checkbox callback returns, not inside it.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextPaint textPaint = holder.mEditText.getPaint();
                        if (isChecked) {
                            int color = Color.GRAY;
                            holder.mEditText.setTextColor(color);
                            textPaint.setFlags(holder.mEditText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            textPaint.setAntiAlias(true);
                        } else {
                            int color = mContext.getResources().getColor(R.color.colorText);
                            holder.mEditText.setTextColor(color);
                            textPaint.setFlags(holder.mEditText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        // Saves the new flag first, then reloads every record so mValues matches
                        // the database. If reading fails, the exception is ignored and the old
                        // list stays, and the database is closed in either case.
                        holder.mItem.setEditable(isChecked);
                        DbUtils.updateItem(mContext, holder.mItem);
                        DBATodo dbTodo = new DBATodo(mContext);
                        try {
                            dbTodo.readDataBase();
                            mValues = dbTodo.findAll();
                        } catch (Exception ignored) {
                        } finally {
                            dbTodo.closeDataBase();
                        }
                        // Redraws every row, because the reloaded list replaced mValues as a
                        // whole.
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Removes the item from the same list the adapter displays and animates only that row. An
     * out-of-range position makes List.remove throw.
     */
    public void removeItem(int position) {
        mValues.remove(position);
        notifyItemRemoved(position);
    }

    public DataTodo getItem(int position) {
        return mValues.get(position);
    }

    /**
     * Looks up the row's views once from fragment_history_item so that rebinding does not search
     * the layout again. mItem is the record currently shown in the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final EditText mEditText;
        public final TextView textDeleteRight;
        public final LinearLayout viewForeground;
        public final RelativeLayout viewBackground;
        public final CheckBox mCheckBox;
        public final ImageView imageSort;
        public DataTodo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCheckBox = view.findViewById(R.id.checkBox);
            mEditText = view.findViewById(R.id.editText);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
            textDeleteRight = view.findViewById(R.id.textDeleteRight);
            imageSort = view.findViewById(R.id.imageSort);
        }
    }
}
