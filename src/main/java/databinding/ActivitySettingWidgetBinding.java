/*
 * Holds the widget settings screen's views from activity_setting_widget: the toolbar and app bar,
 * an opacity seek bar with its percent label, the opacity and colour radio groups, and three
 * section titles. The constructor looks each id up once and fails at once if one is missing or the
 * root is not a LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import com.fenbevik.simpletodo.R;
import com.google.android.material.appbar.AppBarLayout;
import java.util.Objects;

public final class ActivitySettingWidgetBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final AppBarLayout appbar;
    public final SeekBar opacitySeekBar;
    public final TextView percentText;
    public final RadioGroup opacityGroup;
    public final RadioGroup colorGroup;
    public final TextView opacityTitle;
    public final TextView colorTitle;
    public final TextView indexTitle;

    private ActivitySettingWidgetBinding(View v) {
        rootView = (LinearLayout) v;
        toolbar = Objects.requireNonNull(v.findViewById(R.id.toolbar));
        appbar = Objects.requireNonNull(v.findViewById(R.id.appbar));
        // Only references are kept; this class sets no listeners or values, so the bar and the
        // label change only through the screen's own code.
        opacitySeekBar = Objects.requireNonNull(v.findViewById(R.id.opacitySeekBar));
        percentText = Objects.requireNonNull(v.findViewById(R.id.percentText));
        opacityGroup = Objects.requireNonNull(v.findViewById(R.id.opacityGroup));
        colorGroup = Objects.requireNonNull(v.findViewById(R.id.colorGroup));
        opacityTitle = Objects.requireNonNull(v.findViewById(R.id.opacityTitle));
        colorTitle = Objects.requireNonNull(v.findViewById(R.id.colorTitle));
        indexTitle = Objects.requireNonNull(v.findViewById(R.id.indexTitle));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingWidgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against parent with attachToRoot false still gives the root the parent's layout
     * params; the view is added only when attachToParent is true, which needs a non-null parent.
     */
    public static ActivitySettingWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.activity_setting_widget, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static ActivitySettingWidgetBinding bind(View rootView) {
        return new ActivitySettingWidgetBinding(rootView);
    }
}
