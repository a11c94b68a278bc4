/*
 * Binds MagazineGridComponent's two tint colors from resources, brand red for selected tiles and
 * white for unselected ones, resolving them against the context's theme.
 */
package flipboard.gui.section.component;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class MagazineGridComponent$$ViewBinder<T extends MagazineGridComponent> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(final Finder finder, final T target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.selectedTint = Utils.getColor(res, theme, R.color.brand_red);
        target.unselectedTint = Utils.getColor(res, theme, R.color.white);
        // No views are bound, so there is nothing to release and the empty unbinder is returned.
        return Unbinder.EMPTY;
    }
}
