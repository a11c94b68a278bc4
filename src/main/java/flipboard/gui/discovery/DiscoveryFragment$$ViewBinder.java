package flipboard.gui.discovery;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLTextView;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> extends Object implements ViewBinder {
    public DiscoveryFragment$$ViewBinder() {
        super();
    }

    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        DiscoveryFragment fragment = ((DiscoveryFragment)target);
        DiscoveryFragment$$ViewBinder$InnerUnbinder unbinder = new DiscoveryFragment$$ViewBinder$InnerUnbinder(fragment);
        fragment.searchList = (ListView) finder.castView((View) finder.findRequiredView(source, 2131886613, "field \'searchList\'"), 2131886613, "field \'searchList\'");
        fragment.searchBox = (FLTextView) finder.castView((View) finder.findRequiredView(source, 2131886612, "field \'searchBox\'"), 2131886612, "field \'searchBox\'");
        return ((Unbinder)unbinder);
    }
}
