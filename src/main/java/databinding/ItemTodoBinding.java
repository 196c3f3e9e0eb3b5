package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class ItemTodoBinding {
    private final LinearLayout rootView;
    public final TextView todoText;
    public final ImageView dragHandle;
    public final View colorView;
    public final View secondaryColorView;
    public final CheckBox checkBox;

    private ItemTodoBinding(View v) {
        rootView = (LinearLayout) v;
        todoText = Objects.requireNonNull(v.findViewById(R.id.todoText));
        dragHandle = Objects.requireNonNull(v.findViewById(R.id.dragHandle));
        colorView = Objects.requireNonNull(v.findViewById(R.id.colorView));
        secondaryColorView = Objects.requireNonNull(v.findViewById(R.id.secondaryColorView));
        // Any of the five ids missing from item_todo throws NullPointerException here.
        checkBox = Objects.requireNonNull(v.findViewById(R.id.checkBox));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemTodoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemTodoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params; attachToParent true adds it at once and needs a non-null parent.
        View v = inflater.inflate(R.layout.item_todo, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static ItemTodoBinding bind(View rootView) {
        return new ItemTodoBinding(rootView);
    }
}
