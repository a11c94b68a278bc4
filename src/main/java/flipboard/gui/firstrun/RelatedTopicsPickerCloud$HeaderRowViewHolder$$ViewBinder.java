/*
 * ButterKnife binder for the list header holder. It finds header_title and header_subtitle in the
 * inflated row, casts them to TextView and stores them in the holder, then returns an unbinder
 * that clears them. findRequiredView fails if either id is absent from the layout.
 */
package flipboard.gui.firstrun;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder<T extends RelatedTopicsPickerCloud$HeaderRowViewHolder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        RelatedTopicsPickerCloud$HeaderRowViewHolder holder = (RelatedTopicsPickerCloud$HeaderRowViewHolder) target;
        Unbinder unbinder = new RelatedTopicsPickerCloud$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<>(holder);
        holder.titleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTextView'"), R.id.header_title, "field 'titleTextView'");
        holder.subtitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_subtitle, "field 'subtitleTextView'"), R.id.header_subtitle, "field 'subtitleTextView'");
        return unbinder;
    }
}
