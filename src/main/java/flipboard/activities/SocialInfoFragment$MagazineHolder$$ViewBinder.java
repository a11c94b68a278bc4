/*
 * Finds the cover image and title views in a magazine row, casts them into the holder's fields,
 * and returns an unbinder that clears them. No listener is attached here. MagazineHolder handles
 * clicks itself through an overlay added in its constructor.
 */
package flipboard.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

public class SocialInfoFragment$MagazineHolder$$ViewBinder<T extends SocialInfoFragment$MagazineHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    SocialInfoFragment$MagazineHolder$$ViewBinder$InnerUnbinder<T> unbinder = new SocialInfoFragment$MagazineHolder$$ViewBinder$InnerUnbinder<>(target);

    target.coverImage = (FLMediaView) finder.castView(finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'"), R.id.cover_image, "field 'coverImage'");
    target.title = (FLTextView) finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");

    return unbinder;
  }
}
