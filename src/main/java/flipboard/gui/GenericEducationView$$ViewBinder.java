/*
 * Binds the five child views of a GenericEducationView by id through a Butter Knife Finder, and
 * returns an unbinder that clears them again. Each view comes from findRequiredView and goes
 * through castView. The field name is passed along as text for error messages.
 */
package flipboard.gui;

import flipboard.app.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class GenericEducationView$$ViewBinder<T extends GenericEducationView>
        implements ViewBinder {
    @Override
    public final Unbinder bind(final Finder paramFinder, Object paramTarget,
                                                                  Object paramObject) {
        // paramTarget is the object whose fields are filled, and paramObject is the source the
        // views are searched in. The unbinder is made first and keeps the same target.
        GenericEducationView paramT = (GenericEducationView) paramTarget;
        GenericEducationView$$ViewBinder$InnerUnbinder localInnerUnbinder = new GenericEducationView$$ViewBinder$InnerUnbinder<>(paramT);
        // findRequiredView fails when the id is missing instead of returning null, so every field
        // is set once bind returns normally.
        paramT.titleTextView = ((FLTextView) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.education_view_title, "field 'titleTextView'"), R.id.education_view_title, "field 'titleTextView'"));
        paramT.bodyTextView = ((FLTextView) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.education_view_body, "field 'bodyTextView'"), R.id.education_view_body, "field 'bodyTextView'"));
        paramT.backgroundImageView = ((FLMediaView) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.education_view_background_image, "field 'backgroundImageView'"), R.id.education_view_background_image, "field 'backgroundImageView'"));
        paramT.buttonView = ((FLButton) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.education_view_button, "field 'buttonView'"), R.id.education_view_button, "field 'buttonView'"));
        paramT.headerIconView = ((ImageView) paramFinder.castView((View) paramFinder.findRequiredView(paramObject, R.id.education_view_header_icon, "field 'headerIconView'"), R.id.education_view_header_icon, "field 'headerIconView'"));
        return localInnerUnbinder;
    }
}
