/*
 * Holds the picker's stacked pages, one list page per level, in a ViewFlipper. It keeps a parallel
 * list of adapters, one added with each page and popped by the activity's back handling. The root
 * page is the first child and is shown without animation; each later page slides in from the right
 * and becomes current.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

class ChooseAccountActivity$ChooseAccountViewFlipper extends ViewFlipper {
    final ChooseAccountActivity activity;
    /**
     * Receives one entry per addPage call; onBackPressed removes the last one and refreshes it.
     */
    List<ChooseAccountActivity$Adapter> adapters;

    ChooseAccountActivity$ChooseAccountViewFlipper(ChooseAccountActivity accountActivity, Context context) {
        super(context);
        this.adapters = new ArrayList<>();
        this.activity = accountActivity;
    }

    public final boolean isAtRoot() {
        return indexOfChild(getCurrentView()) == 0;
    }

    public final void addPage(View newPage, ChooseAccountActivity$Adapter adapter) {
        this.adapters.add(adapter);
        addView(newPage);
        // The first page just becomes the displayed child; only later pages animate and advance.
        if (getChildCount() > 1) {
            setInAnimation(this.activity, R.anim.slide_in_left);
            setOutAnimation(this.activity, R.anim.slide_out_left);
            showNext();
        }
    }
}
