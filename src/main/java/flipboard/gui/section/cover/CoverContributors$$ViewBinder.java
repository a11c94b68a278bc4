/*
 * Binds CoverContributors to its inflated views. It looks up the required invite_more view and
 * records it in a new unbinder so the listener can later be removed. It then attaches the
 * debounced click handler that starts the invite share.
 */
package flipboard.gui.section.cover;

import flipboard.app.R;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CoverContributors$$ViewBinder<T extends CoverContributors> implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object object, Object source) {
    CoverContributors target = (CoverContributors) object;
    CoverContributors$$ViewBinder$InnerUnbinder unbinder = new CoverContributors$$ViewBinder$InnerUnbinder<>(target);
    View view = (View) finder.findRequiredView(source, R.id.invite_more, "method 'inviteContributors'");
    unbinder.inviteView = view;
    view.setOnClickListener(new CoverContributors$$ViewBinder$1(this, target));
    return unbinder;
  }
}
