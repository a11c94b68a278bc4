/*
 * Butter Knife binder for the header. It looks up the required bottom-line view in the source,
 * assigns it to bottomLineView, and returns an unbinder that later clears that field.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import flipboard.app.R;

public class SectionHeaderView$$ViewBinder<T extends SectionHeaderView> implements ViewBinder<T> {
    @Override
    public final Unbinder bind(Finder finder, T target, Object source) {
        SectionHeaderView$$ViewBinder$InnerUnbinder<T> unbinder = new SectionHeaderView$$ViewBinder$InnerUnbinder<T>(target);
        target.bottomLineView = finder.<View>findRequiredView(source, R.id.section_header_bottom_line, "field 'bottomLineView'");
        return unbinder;
    }
}
