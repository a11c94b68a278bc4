/*
 * Fills a Holder's text and image fields from a row view by looking up their ids and casting the
 * results, then returns an unbinder that can later null those fields. SectionAdapter reaches it
 * through ButterKnife.bind each time it inflates a new row.
 */
package flipboard.gui.personal;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextView;

public class TocDrawerListFragment$Holder$$ViewBinder<T extends TocDrawerListFragment$Holder> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        TocDrawerListFragment$Holder holder = (TocDrawerListFragment$Holder) target;
        TocDrawerListFragment$Holder$$ViewBinder$InnerUnbinder<TocDrawerListFragment$Holder> unbinder = new TocDrawerListFragment$Holder$$ViewBinder$InnerUnbinder<>(holder);
        // findRequiredView fails when the id is absent from the row, and the quoted field
        // description goes into that error; both row layouts the adapter inflates must therefore
        // contain both ids.
        View view = (View) finder.findRequiredView(source, R.id.toc_drawer_item_text, "field 'text'");
        holder.text = (FLTextView) finder.castView(view, R.id.toc_drawer_item_text, "field 'text'");
        view = (View) finder.findRequiredView(source, R.id.toc_drawer_item_image, "field 'image'");
        holder.image = (ImageView) finder.castView(view, R.id.toc_drawer_item_image, "field 'image'");
        return unbinder;
    }
}
