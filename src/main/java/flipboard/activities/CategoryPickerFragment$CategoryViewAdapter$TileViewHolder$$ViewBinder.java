/*
 * Binds a TileViewHolder to one inflated category tile. bind finds the image, title and checkmark
 * views by id, routes clicks on the tile to the holder's onClick, and returns an unbinder that can
 * later clear them.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CategoryPickerFragment$CategoryViewAdapter$TileViewHolder$$ViewBinder<T extends CategoryPickerFragment.CategoryViewAdapter.TileViewHolder> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T tile, Object source) {
        CategoryPickerFragment$CategoryViewAdapter$TileViewHolder$$ViewBinder$InnerUnbinder out = new CategoryPickerFragment$CategoryViewAdapter$TileViewHolder$$ViewBinder$InnerUnbinder(tile);
        tile.imageView = finder.castView(finder.findRequiredView(source, R.id.onboarding_category_item_image_view, "field 'imageView'"), R.id.onboarding_category_item_image_view, "field 'imageView'");
        tile.titleTextView = finder.castView(finder.findRequiredView(source, R.id.onboarding_category_item_text_view, "field 'titleTextView'"), R.id.onboarding_category_item_text_view, "field 'titleTextView'");
        // The checkmark is kept as a plain View, so no cast is needed; setChecked only toggles its
        // visibility.
        tile.checkmarkView = finder.findRequiredView(source, R.id.onboarding_category_item_checkmark, "field 'checkmarkView'");
        out.rootView = finder.findRequiredView(source, R.id.onboarding_category_item, "method 'onClick'");
        // Each debounced click calls onClick, which toggles the tile's selection.
        out.rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                tile.onClick();
            }
        });
        return out;
    }
}
