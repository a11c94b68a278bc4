/*
 * Slide-in reveal for each contributor view: the view is offset so its left edge sits at
 * halfWidth, made visible, then animated back to its laid-out position over 200 ms.
 */
package flipboard.gui.section.cover;

import android.view.View;

import butterknife.ButterKnife;

class CoverContributors$1 implements ButterKnife.Action<View> {
    final CoverContributors owner;

    CoverContributors$1(CoverContributors owner) {
        this.owner = owner;
    }

    @Override
    public final void apply(View view, int index) {
        view.setTranslationX((float) (this.owner.halfWidth - view.getLeft()));
        view.setVisibility(View.VISIBLE);
        view.animate().setDuration(200).translationX(0.0f).setInterpolator(this.owner.interpolator).start();
    }
}
