/*
 * Binds the dark mode popup's root LinearLayout and its SwitchCompat from dark_mode_popup, looked
 * up once when bind runs.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class DarkModePopupBinding {
    private final LinearLayout rootView;
    public final SwitchCompat darkModeSwitch;

    private DarkModePopupBinding(View v) {
        rootView = (LinearLayout) v;
        // Throws NullPointerException if dark_mode_popup has no darkModeSwitch; a root that is not
        // a LinearLayout throws ClassCastException first.
        darkModeSwitch = Objects.requireNonNull(v.findViewById(R.id.darkModeSwitch));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DarkModePopupBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout params from the XML are dropped, so the caller
        // decides its size.
        return inflate(inflater, null, false);
    }

    public static DarkModePopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.dark_mode_popup, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static DarkModePopupBinding bind(View rootView) {
        return new DarkModePopupBinding(rootView);
    }
}
