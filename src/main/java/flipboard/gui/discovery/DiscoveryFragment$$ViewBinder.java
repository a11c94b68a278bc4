/*
 * Binds DiscoveryFragment's search list and search box through ButterKnife's Finder, which looks
 * up each id in the source, requires the view to exist and casts it to the field's type. It then
 * returns an unbinder that clears both fields again.
 */
package flipboard.gui.discovery;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLTextView;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> extends Object implements ViewBinder {
    public DiscoveryFragment$$ViewBinder() {
        super();
    }

    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        DiscoveryFragment fragment = ((DiscoveryFragment)target);
        // The unbinder is created before the lookups; if a required view is missing, the lookup
        // throws and no unbinder is returned.
        DiscoveryFragment$$ViewBinder$InnerUnbinder unbinder = new DiscoveryFragment$$ViewBinder$InnerUnbinder(fragment);
        fragment.searchList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.discovery_search_list, "field \'searchList\'"), R.id.discovery_search_list, "field \'searchList\'");
        fragment.searchBox = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.discovery_search_box, "field \'searchBox\'"), R.id.discovery_search_box, "field \'searchBox\'");
        return ((Unbinder)unbinder);
    }
}
