/*
 * Section page container built on the flip-transition view, using the application's flip
 * parameters with section mode on. It reports flipping as not allowed, answers a refresh request
 * by reloading a section, and passes each new layout size to the manager.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.activities.SectionActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.flipping.FlipTransitionViews;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager.RootScreenStyle;

public class SectionTabletView extends FlipTransitionViews {
    SectionFragment fragment;

    public SectionTabletView(Context context, SectionFragment fragment) {
        super(context, FlipboardApplication.instance.createFlipParams());
        this.fragment = fragment;
        this.sectionMode = true;
    }

    @Override
    public final boolean isFlipAllowed() {
        return false;
    }

    @Override
    protected final void onRefreshRequested() {
        super.onRefreshRequested();
        FlipboardManager manager = FlipboardManager.instance;

        // With the TAB root style, the owning fragment reloads itself. Otherwise the context is
        // cast to SectionActivity, and its current fragment is reloaded only when it is a
        // SectionFragment.
        if (FlipboardManager.getRootScreenStyle() == FlipboardManager.RootScreenStyle.TAB) {
            this.fragment.reloadSection();
        } else {
            SectionActivity activity = (SectionActivity) this.getContext();
            if (activity.currentFragment instanceof SectionFragment) {
                ((SectionFragment) activity.currentFragment).reloadSection();
            }
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        FlipboardManager.instance.updateScreenSize(right - left, bottom - top, this.getContext());
    }
}
