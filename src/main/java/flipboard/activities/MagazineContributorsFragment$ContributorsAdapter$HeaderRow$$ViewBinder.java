package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;

/**
 * Binds the single text view of a header row. It is required, so the header layout must contain
 * the id or binding fails.
 */
public class MagazineContributorsFragment$ContributorsAdapter$HeaderRow$$ViewBinder<T extends MagazineContributorsFragment$ContributorsAdapter$HeaderRow> implements ViewBinder {
  @Override
  @SuppressWarnings("unchecked")
  public final Unbinder bind(final Finder finder, final Object target, Object source) {
    // The target must be a HeaderRow; any other type fails the cast.
    MagazineContributorsFragment$ContributorsAdapter$HeaderRow row = (MagazineContributorsFragment$ContributorsAdapter$HeaderRow) target;
    Unbinder unbinder = new MagazineContributorsFragment$ContributorsAdapter$HeaderRow$$ViewBinder$InnerUnbinder<>(row);
    row.headerTextView = finder.<FLTextIntf>castView((View) finder.findRequiredView(source, R.id.title, "field 'headerTextView'"), R.id.title, "field 'headerTextView'");
    return unbinder;
  }
}
