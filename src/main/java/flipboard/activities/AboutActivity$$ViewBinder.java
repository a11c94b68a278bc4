package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLTextView;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder {
  /**
   * Assigns the five text fields and the logo click listener. findRequiredView throws if an id is
   * absent from the layout, and castView throws if the view has another type. The quoted
   * descriptions appear only in those errors.
   */
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source)
  {
    AboutActivity activity = (AboutActivity) target;
    AboutActivity$$ViewBinder$InnerUnbinder unbinder = new AboutActivity$$ViewBinder$InnerUnbinder(activity);
    activity.flipboardVersion = ((FLTextView)finder.castView((View)finder.findRequiredView(source, 2131886229, "field 'flipboardVersion'"), 2131886229, "field 'flipboardVersion'"));
    activity.flipboardCopyright = ((FLTextView)finder.castView((View)finder.findRequiredView(source, 2131886230, "field 'flipboardCopyright'"), 2131886230, "field 'flipboardCopyright'"));
    activity.buildDate = ((FLTextView)finder.castView((View)finder.findRequiredView(source, 2131886231, "field 'buildDate'"), 2131886231, "field 'buildDate'"));
    activity.udid = ((FLTextView)finder.castView((View)finder.findRequiredView(source, 2131886232, "field 'udid'"), 2131886232, "field 'udid'"));
    activity.userId = ((FLTextView)finder.castView((View)finder.findRequiredView(source, 2131886233, "field 'userId'"), 2131886233, "field 'userId'"));
    View view = (View)finder.findRequiredView(source, 2131886228, "method 'onClickFlipboardLogo'");
    unbinder.rootView = view;
    // The binder is passed along, but the listener uses only the activity.
    view.setOnClickListener(new AboutActivity$$ViewBinder$1(this, activity));
    return unbinder;
  }
}
