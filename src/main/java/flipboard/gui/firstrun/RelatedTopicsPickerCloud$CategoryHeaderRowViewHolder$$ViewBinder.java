/*
 * ButterKnife binder that fills a category header holder's view fields from the inflated row.
 * findRequiredView looks up backgroundImage and header_description in source, and castView turns
 * them into FLMediaView and TextView. The quoted field names only label ButterKnife's error if a
 * view is absent. The returned unbinder later clears the same two fields.
 */
package flipboard.gui.firstrun;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;

public class RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder$$ViewBinder<T extends RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder holder = (RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder) target;
        Unbinder unbinder = new RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder$$ViewBinder$InnerUnbinder<>(holder);
        holder.backgroundImageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.backgroundImage, "field 'backgroundImageView'"), R.id.backgroundImage, "field 'backgroundImageView'");
        holder.titleView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_description, "field 'titleView'"), R.id.header_description, "field 'titleView'");
        return unbinder;
    }
}
