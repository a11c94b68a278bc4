/*
 * A fragment whose whole view is one padded, centered text that tells how to add stories to an
 * empty magazine; the view is built in code without a layout file.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;

/**
 * Shown for a magazine that has no stories yet: it tells how stories are added.
 */
public class EmptyMagazineFragment extends FlipboardFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // The same 32 dp padding is applied on all four sides.
        int padding = AndroidUtil.dpToPx(inflater.getContext(), 32);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(R.string.add_magazine_hint_flip_up);
        return view;
    }
}
