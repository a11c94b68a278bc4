/*
 * Runs on the UI thread for each reported view and collects it in pendingViews. When the count
 * equals visibleCount the whole row is revealed at once.
 */
package flipboard.gui.section.cover;

import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

class CoverContributors$3 implements Runnable {
    final CoverContributors owner;
    final View view;

    CoverContributors$3(CoverContributors coverContributors, View view) {
        this.owner = coverContributors;
        this.view = view;
    }

    @Override
    public void run() {
        this.owner.pendingViews.add(this.view);
        if (this.owner.pendingViews.size() == this.owner.visibleCount) {
            // A lone avatar with no footer pops in by scaling up from zero instead of sliding.
            if (this.owner.visibleCount == 1 && this.owner.footerView == null) {
                this.view.setScaleX(0.0f);
                this.view.setScaleY(0.0f);
                this.view.setVisibility(View.VISIBLE);
                this.view.animate().setDuration(200).scaleX(1.0f).scaleY(1.0f).setInterpolator(this.owner.interpolator).start();
                return;
            }
            // The copy leaves pendingViews without the footer. Order here follows load completion,
            // which does not matter because revealAction uses each view's own left edge.
            List<View> viewList = new ArrayList(this.owner.pendingViews);
            if (this.owner.footerView != null) {
                viewList.add(this.owner.footerView);
            }
            ButterKnife.apply(viewList, this.owner.revealAction);
        }
    }
}
