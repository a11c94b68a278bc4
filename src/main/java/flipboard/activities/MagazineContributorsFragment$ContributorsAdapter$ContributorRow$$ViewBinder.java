/*
 * Fills a contributor row's view fields from an inflated row layout. Each field is found by
 * resource id as a required view, cast to its field type and assigned, and the returned unbinder
 * clears the same four fields.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FollowButton;

public class MagazineContributorsFragment$ContributorsAdapter$ContributorRow$$ViewBinder<T extends MagazineContributorsFragment$ContributorsAdapter$ContributorRow> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public final Unbinder bind(final Finder finder, final Object target, Object source) {
    MagazineContributorsFragment$ContributorsAdapter$ContributorRow row = (MagazineContributorsFragment$ContributorsAdapter$ContributorRow) target;
    Unbinder unbinder = new MagazineContributorsFragment$ContributorsAdapter$ContributorRow$$ViewBinder$InnerUnbinder<>(row);
    // The title and description ids feed the full name and username fields; the quoted field name
    // appears in any lookup or cast error.
    row.fullNameTextView = finder.<FLTextIntf>castView((View) finder.findRequiredView(source, R.id.row_title, "field 'fullNameTextView'"), R.id.row_title, "field 'fullNameTextView'");
    row.usernameTextView = finder.<FLTextIntf>castView((View) finder.findRequiredView(source, R.id.row_description, "field 'usernameTextView'"), R.id.row_description, "field 'usernameTextView'");
    // The row image view holds the avatar, which the row constructor then resizes.
    row.avatarIconView = finder.<FLMediaView>castView((View) finder.findRequiredView(source, R.id.row_image, "field 'avatarIconView'"), R.id.row_image, "field 'avatarIconView'");
    row.followButton = finder.<FollowButton>castView((View) finder.findRequiredView(source, R.id.follow_button, "field 'followButton'"), R.id.follow_button, "field 'followButton'");
    return unbinder;
  }
}
