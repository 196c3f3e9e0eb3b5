/*
 * Binds the review dialog from dialog_review: the header image, the later text and the star row
 * clStar, whose children showDialogReview treats as stars by their index.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.fenbevik.simpletodo.R;
import java.util.Objects;

public final class DialogReviewBinding {
    private final LinearLayout rootView;
    public final ImageView ivReview;
    public final TextView tvLater;
    /**
     * clStar's child order is the rating order: the first child is index 0, and children that are
     * not ImageView get no star drawable.
     */
    public final LinearLayout clStar;

    private DialogReviewBinding(View v) {
        rootView = (LinearLayout) v;
        ivReview = Objects.requireNonNull(v.findViewById(R.id.ivReview));
        tvLater = Objects.requireNonNull(v.findViewById(R.id.tvLater));
        clStar = Objects.requireNonNull(v.findViewById(R.id.clStar));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogReviewBinding inflate(LayoutInflater inflater) {
        // No parent here, so the root's XML layout params are dropped before showDialogReview sets
        // it as content.
        return inflate(inflater, null, false);
    }

    public static DialogReviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.dialog_review, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static DialogReviewBinding bind(View rootView) {
        return new DialogReviewBinding(rootView);
    }
}
