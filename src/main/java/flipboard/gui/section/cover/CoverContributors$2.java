/*
 * Builds the contributor row. It decides how many avatars fit, creates one hidden ImageView per
 * shown contributor, starts each image load, and optionally appends a hidden footer. Every avatar
 * is reported through addPendingView, either at once with a placeholder or when its load ends, and
 * CoverContributors$3 reveals the row when all have arrived. visibleCount is set before the loop
 * because each report is compared against it.
 */
package flipboard.gui.section.cover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

import java.util.List;

class CoverContributors$2 implements Runnable {
    final CoverContributors owner;
    final boolean hasFooter;
    final List contributors;

    CoverContributors$2(CoverContributors owner, boolean hasFooter, List list) {
        this.owner = owner;
        this.hasFooter = hasFooter;
        this.contributors = list;
    }

    @Override
    public void run() {
        LayoutInflater inflater = LayoutInflater.from(this.owner.getContext());

        int width = AndroidUtil.getScreenWidth();
        // halfWidth is the screen midpoint that the reveal animation uses as each view's starting
        // left edge.
        this.owner.halfWidth = width / 2;
        int itemWidth = this.owner.getResources().getDimensionPixelSize(R.dimen.contributor_avatar_size);
        int margin = this.owner.getResources().getDimensionPixelSize(R.dimen.cover_contributors_margin);
        // At most six avatars, fewer on narrow screens: a 1080 px screen with 144 px avatars gives
        // min(6, 7) = 6, then 5 when a footer needs the slot.
        int maxItems = Math.min(6, width / itemWidth);
        if (this.hasFooter) {
            maxItems--;  // Reserve room for footer.
        }
        // Capped by the list size as well; with an empty list no avatars are created.
        this.owner.visibleCount = Math.min(this.contributors.size(), maxItems);

        for (int i = 0; i < this.owner.visibleCount; ++i) {
            Commentary user = (Commentary) this.contributors.get(i);
            ImageView imageView = new ImageView(this.owner.getContext());
            final int iconWidth = this.owner.getResources().getDimensionPixelOffset(R.dimen.contributor_avatar_size);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));
            // Hidden until the whole row is ready, so the avatars appear together.
            imageView.setVisibility(View.INVISIBLE);
            // A missing or invalid image URL skips loading and reports the placeholder
            // immediately.
            if (user.authorImage == null || !user.authorImage.hasValidUrl()) {
                imageView.setImageResource(R.drawable.contributor_avatar_placeholder);
                this.owner.addPendingView(imageView);
            }
            else {
                // The load is asynchronous; CoverContributors$2$1 reports the view when it
                // succeeds or fails.
                Load.createLoader(this.owner.getContext())
                    .circleCrop()
                    .load(user.authorImage)
                    .asBitmap(iconWidth, iconWidth)
                    .subscribe(new CoverContributors$2$1(this, imageView));
            }

            // A right margin goes on every avatar except the last, unless a footer follows, so
            // items are evenly spaced with no trailing gap.
            if (i < this.owner.visibleCount - 1 || this.hasFooter) {
                ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(0, 0, margin, 0);
            }
            this.owner.addView(imageView);
        }

        if (this.hasFooter) {
            // Inflated without attaching and then added explicitly, so the footer ends up after
            // the avatars.
            this.owner.footerView = inflater.inflate(R.layout.cover_contributors_footer, this.owner, false);
            this.owner.footerView.setVisibility(View.INVISIBLE);
            this.owner.addView(this.owner.footerView);
            // Binding only after the footer exists lets the binder find invite_more inside it;
            // without a footer no binding happens.
            ButterKnife.bind(this.owner);
        }
    }
}
