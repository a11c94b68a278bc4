/*
 * Binds the magazine preferences layout to the activity. It looks up the toolbar and save button
 * by id, stores them in the activity's fields and attaches the save click handler. The returned
 * unbinder keeps the button view so the listener can be detached later.
 */
package flipboard.activities;

import flipboard.app.R;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.actionbar.FLToolbar;

public class MagazinePreferencesActivity$$ViewBinder<T extends MagazinePreferencesActivity>
  implements ViewBinder
{
  @Override
  public final Unbinder bind(Finder finder, Object target, Object source)
  {
    MagazinePreferencesActivity activity = (MagazinePreferencesActivity) target;
    MagazinePreferencesActivity$$ViewBinder$InnerUnbinder unbinder = new MagazinePreferencesActivity$$ViewBinder$InnerUnbinder<>(activity);
    // The description strings name the field and method that Butter Knife reports if the view is
    // absent or has another type.
    activity.toolbar = ((FLToolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
    View view = (View)finder.findRequiredView(source, R.id.magazine_save_btn, "field 'saveButton' and method 'onSaveClick'");
    activity.saveButton = ((Button)finder.castView(view, R.id.magazine_save_btn, "field 'saveButton'"));
    // The unbinder needs the raw view to clear its click listener on unbind.
    unbinder.saveButtonView = view;
    view.setOnClickListener(new MagazinePreferencesActivity$$ViewBinder$1(this, activity));
    return unbinder;
  }
}
