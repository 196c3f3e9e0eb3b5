/*
 * Binds the feedback dialog from dialog_feedback: the root LinearLayout and the two text views
 * that showFeedbackDialog turns into its send and no buttons.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class DialogFeedbackBinding {
    private final LinearLayout rootView;
    public final TextView tvSendFeedback;
    public final TextView tvNo;

    private DialogFeedbackBinding(View v) {
        rootView = (LinearLayout) v;
        tvSendFeedback = Objects.requireNonNull(v.findViewById(R.id.tvSendFeedback));
        // Both ids have to exist in the layout, or construction throws NullPointerException before
        // any click listener can be set.
        tvNo = Objects.requireNonNull(v.findViewById(R.id.tvNo));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFeedbackBinding inflate(LayoutInflater inflater) {
        // showFeedbackDialog uses this overload and then hands the root to Dialog.setContentView,
        // so no parent is involved.
        return inflate(inflater, null, false);
    }

    public static DialogFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.dialog_feedback, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static DialogFeedbackBinding bind(View rootView) {
        return new DialogFeedbackBinding(rootView);
    }
}
