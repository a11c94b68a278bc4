/*
 * Holds one contributor row's views and the Commentary it currently shows, and reacts to taps on
 * it. The constructor binds the views and sets up the avatar size and follow button once per
 * inflated layout, while the adapter's getView sets commentary each time the row is reused. A tap
 * opens the contributor's section; a long press, when the user can edit the magazine, offers
 * removal through a snackbar whose Remove action is handled by $3.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FollowButton;
import flipboard.model.Commentary;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class MagazineContributorsFragment$ContributorsAdapter$ContributorRow implements View.OnClickListener, View.OnLongClickListener {
    FLTextIntf fullNameTextView;
    FLTextIntf usernameTextView;
    FLMediaView avatarIconView;
    FollowButton followButton;
    /**
     * Set by the adapter's getView on every bind and null before the first one.
     */
    Commentary commentary;

    final MagazineContributorsFragment$ContributorsAdapter adapter;

    MagazineContributorsFragment$ContributorsAdapter$ContributorRow(final MagazineContributorsFragment$ContributorsAdapter adapter, View view) {
        this.adapter = adapter;
        ButterKnife.bind(this, view);
        view.setBackgroundResource(R.drawable.edition_item_background);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        int avatarSize = FlipboardApplication.instance.getResources().getDimensionPixelSize(R.dimen.alpha_avatar_large_size);
        ViewGroup.LayoutParams p = this.avatarIconView.getLayoutParams();
        // Width and height both take the large avatar dimension, so the avatar is square.
        p.width = p.height = avatarSize;
        this.avatarIconView.setVisibility(View.VISIBLE);

        this.followButton.setInverted(false);
        this.followButton.setFrom("magazine_contributors");
    }

    @Override
    public void onClick(View v) {
        MagazineContributorsFragment fragment = adapter.fragment;
        if (this.commentary != null) {
            FeedSectionLink link = null;
            // The owner row opens the section's profile link; any other row opens its first
            // section link, and a row with no link does nothing.
            if (this.commentary.type.equals("owner")) {
                link = fragment.section.getMeta().profileSectionLink;
            } else if (this.commentary.sectionLinks != null && !this.commentary.sectionLinks.isEmpty()) {
                link = this.commentary.sectionLinks.get(0);
            }
            if (link != null) {
                ActivityUtil.openSectionLink(fragment.getActivity(), link, "contributor_list");
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean handled = false;
        // Removal is offered only when the section is editable and the row is not the owner;
        // header rows use HeaderRow and never get this listener.
        if ((adapter.fragment.editable && !"owner".equals(this.commentary.type))) {
            MagazineContributorsFragment fragment = adapter.fragment;
            Snackbar snackbar = Snackbar.with((Context) fragment.getActivity());
            snackbar.duration(Snackbar.SnackbarDuration.LENGTH_LONG);
            Snackbar titled = snackbar.text(R.string.section_contributors_remove_snackbar_title);
            titled.textTypeface(FlipboardManager.instance.typeface);
            Snackbar withAction = titled.actionLabel(R.string.remove).actionColorResource(R.color.snackbar_action_remove);
            withAction.actionLabelTypeface(FlipboardManager.instance.typeface);
            // This only asks; the Remove action in $3 takes the row out.
            withAction.actionListener(new MagazineContributorsFragment$3(fragment, this.commentary));
            Snackbar attached = withAction.attachToAbsListView(fragment.contributorsListView);
            attached.swipeToDismiss(false);
            SnackbarManager.show(attached);
            handled = true;
        }
        // Returning true consumes the long press; false lets it pass on.
        return handled;
    }
}
