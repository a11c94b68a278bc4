/*
 * Binds CategoryPickerFragment to its inflated layout. bind looks up four required views by id and
 * stores them in the fragment, wires the done button to onClickDone and reads the bottom bar
 * height. It then returns an unbinder holding the done button so the bindings can be cleared
 * later.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CategoryPickerFragment$$ViewBinder<T extends CategoryPickerFragment> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T fragment, Object source) {
        CategoryPickerFragment$$ViewBinder$InnerUnbinder out = new CategoryPickerFragment$$ViewBinder$InnerUnbinder(fragment);
        // findRequiredView fails with the given description if the id is absent; castView then
        // converts the found view to the field's type.
        fragment.categoryGridView = finder.castView(finder.findRequiredView(source, R.id.grid_view, "field 'categoryGridView'"), R.id.grid_view, "field 'categoryGridView'");
        fragment.bottomBarContainer = finder.castView(finder.findRequiredView(source, R.id.bottom_bar_container, "field 'bottomBarContainer'"), R.id.bottom_bar_container, "field 'bottomBarContainer'");
        fragment.bottomTextView = finder.castView(finder.findRequiredView(source, R.id.bottom_text_view, "field 'bottomTextView'"), R.id.bottom_text_view, "field 'bottomTextView'");
        fragment.bottomProgressBar = finder.castView(finder.findRequiredView(source, R.id.bottom_progress_bar, "field 'bottomProgressBar'"), R.id.bottom_progress_bar, "field 'bottomProgressBar'");
        out.rootView = finder.findRequiredView(source, R.id.done_button, "method 'onClickDone'");
        // The debouncing listener keeps rapid repeated taps from each calling onClickDone.
        out.rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                fragment.onClickDone();
            }
        });
        Resources r = finder.getContext(source).getResources();
        // Stored in pixels; updateBottomBar uses it both as the hidden bar's offset and as the
        // grid's bottom padding.
        fragment.bottomBarHeight = r.getDimensionPixelSize(R.dimen.bottom_bar_height);
        return out;
    }
}
