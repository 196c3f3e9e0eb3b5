/*
 * Binds the main screen's root LinearLayout, its Toolbar and mainContainer from activity_main;
 * each inflate path ends in bind, which looks every view up once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final LinearLayout mainContainer;

    private ActivityMainBinding(View v) {
        rootView = (LinearLayout) v;
        // A missing id throws NullPointerException here, so a layout change shows up when the
        // screen is built rather than at first use.
        toolbar = Objects.requireNonNull(v.findViewById(R.id.toolbar));
        mainContainer = Objects.requireNonNull(v.findViewById(R.id.mainContainer));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_main, parent, false);
        // attachToParent true needs a non-null parent; the one-argument overload always passes
        // false.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static ActivityMainBinding bind(View rootView) {
        return new ActivityMainBinding(rootView);
    }
}
