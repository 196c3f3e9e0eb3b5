package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class TodoListBinding {
    private final LinearLayout rootView;
    public final EditText editText;
    public final ImageButton addButton;
    public final ImageButton showKeyboardButton;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final FrameLayout adContainer;
    public final CoordinatorLayout snackbarAnchor;

    private TodoListBinding(View v) {
        rootView = (LinearLayout) v;
        editText = Objects.requireNonNull(v.findViewById(R.id.editText));
        addButton = Objects.requireNonNull(v.findViewById(R.id.addButton));
        showKeyboardButton = Objects.requireNonNull(v.findViewById(R.id.showKeyboardButton));
        recyclerView = Objects.requireNonNull(v.findViewById(R.id.recyclerView));
        emptyView = Objects.requireNonNull(v.findViewById(R.id.emptyView));
        // The ad tests find this same id through the activity and expect it to hold exactly one
        // AdView while a banner shows and to be GONE once ads are removed.
        adContainer = Objects.requireNonNull(v.findViewById(R.id.adContainer));
        snackbarAnchor = Objects.requireNonNull(v.findViewById(R.id.snackbarAnchor));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TodoListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TodoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true adds the inflated root to parent and needs a non-null parent.
        View v = inflater.inflate(R.layout.todo_list, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TodoListBinding bind(View rootView) {
        return new TodoListBinding(rootView);
    }
}
