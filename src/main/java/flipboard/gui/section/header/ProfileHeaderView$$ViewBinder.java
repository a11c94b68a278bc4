/*
 * Binds a ProfileHeaderView's five view fields. Each id is looked up in the source through the
 * Finder and cast to the field's type, and the maximum metric bar width is read from a dimension
 * resource. It returns an unbinder that later clears those view fields.
 */
package flipboard.gui.section.header;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class ProfileHeaderView$$ViewBinder<T extends ProfileHeaderView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder wraps the same target and is handed back only after every lookup below has
    // succeeded.
    ProfileHeaderView$$ViewBinder$InnerUnbinder<T> unbinder = new ProfileHeaderView$$ViewBinder$InnerUnbinder<>(target);
    View view;
    // findRequiredView throws when the id is absent, and the quoted field text names the culprit
    // in that error.
    view = finder.findRequiredView(source, R.id.profile_avatar, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.profile_avatar, "field 'avatarImageView'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.profile_name, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.edit_button, "field 'editButton'");
    target.editButton = finder.castView(view, R.id.edit_button, "field 'editButton'");
    view = finder.findRequiredView(source, R.id.profile_subtitle, "field 'subtitleTextView'");
    target.subtitleTextView = finder.castView(view, R.id.profile_subtitle, "field 'subtitleTextView'");
    view = finder.findRequiredView(source, R.id.metric_bar, "field 'metricBar'");
    target.metricBar = finder.castView(view, R.id.metric_bar, "field 'metricBar'");
      // maxWidth is a plain pixel int that the unbinder does not reset; onMeasure uses it to cap
      // the metric bar's width.
      target.maxWidth = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.flap_button_width);
    return unbinder;
  }
}
