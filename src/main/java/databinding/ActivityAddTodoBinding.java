package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class ActivityAddTodoBinding {
    private final FrameLayout rootView;
    public final EditText edtInputTodo;

    private ActivityAddTodoBinding(View v) {
        rootView = (FrameLayout) v;
        // Throws NullPointerException if the layout lacks edtInputTodo, and the cast above throws
        // if the root is not a FrameLayout.
        edtInputTodo = Objects.requireNonNull(v.findViewById(R.id.edtInputTodo));
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityAddTodoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAddTodoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_add_todo, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static ActivityAddTodoBinding bind(View rootView) {
        return new ActivityAddTodoBinding(rootView);
    }
}
