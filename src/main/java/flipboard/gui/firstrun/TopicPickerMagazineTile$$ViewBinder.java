/*
 * Looks up a magazine tile's four child views by id into its fields and resolves two colors
 * against the context's resources and theme, returning an unbinder that later clears only the
 * views.
 */
package flipboard.gui.firstrun;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLMediaView;

public class TopicPickerMagazineTile$$ViewBinder<T extends TopicPickerMagazineTile> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, final T target, Object source) {
    TopicPickerMagazineTile$$ViewBinder$InnerUnbinder<T> unbinder = new TopicPickerMagazineTile$$ViewBinder$InnerUnbinder<>(target);
    // castView checks the found view against the declared type, so a layout with a different view
    // type at that id fails at bind time.
    target.backgroundImageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.background_image, "field 'backgroundImageView'"), R.id.background_image, "field 'backgroundImageView'");
    target.backgroundImageMaskView = (View) finder.findRequiredView(source, R.id.background_image_mask, "field 'backgroundImageMaskView'");
    target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'titleView'"), R.id.title, "field 'titleView'");
    target.checkedView = (View) finder.findRequiredView(source, R.id.checked, "field 'checkedView'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // tileBackgroundColor fills the mask behind the title for unselected rows in bindRow;
    // defaultColor is the placeholder fill when an image has no dominant colors.
    target.tileBackgroundColor = Utils.getColor(res, theme, R.color.black_translucent_80);
    target.defaultColor = Utils.getColor(res, theme, R.color.gray_light);
    return unbinder;
  }
}
