/*
 * Horizontal row of contributor avatars on a section cover, with an optional invite footer.
 * CoverContributors$2 fills the row and sets visibleCount and halfWidth. Each avatar that is ready
 * calls addPendingView, and CoverContributors$3 reveals everything once all are in. The footer's
 * invite click runs the link-and-share flow.
 */
package flipboard.gui.section.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of avatar images, either pending load or for loaded items.
 */
public class CoverContributors extends LinearLayout {

    /**
     * Supplies the remote id, title and partner id used for the invite link and usage event.
     */
    Section section;
    View footerView;
    int visibleCount = 0;
    int halfWidth = 0;
    /**
     * Avatars that are ready to show, in completion order; its size is compared against
     * visibleCount.
     */
    final List<View> pendingViews = new ArrayList<>(6);
    final OvershootInterpolator interpolator = new OvershootInterpolator();

    /**
     * Shared slide-in animation applied to every avatar and the footer.
     */
    final ButterKnife.Action<View> revealAction = new CoverContributors$1(this);

    public CoverContributors(Context context) {
        this(context, null);
    }

    public CoverContributors(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverContributors(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /**
     * Posts to the UI thread so pendingViews and the reveal are only touched there, whatever
     * thread the image callback ran on.
     */
    final void addPendingView(final View view) {
        FlipboardManager.instance.runOnUiThread(new CoverContributors$3(this, view));
    }

}
