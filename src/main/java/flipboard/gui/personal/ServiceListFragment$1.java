/*
 * Click listener for the web-link menu items: it looks up the clicked item's title by hash code
 * and opens the matching URL in the fragment's activity.
 */
package flipboard.gui.personal;

import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;

import flipboard.util.FlipboardUtil;

class ServiceListFragment$1 implements Toolbar.OnMenuItemClickListener {
    final ServiceListFragment fragment;
    final SparseArray urlsByTitle;

    @Override
    public boolean onMenuItemClick(MenuItem pMenuItem) {
        boolean found = false;
        // The key must be computed as in onCreateOptionsMenu, with title.hashCode(), or no link
        // matches; returning false leaves other items, such as sign-out, to other listeners.
        int key = pMenuItem.getTitle().hashCode();
        if (pMenuItem.getTitle() != null && urlsByTitle.get(key) != null) {
            FlipboardUtil.openUrl(fragment.getActivity(), (String) urlsByTitle.get(key));
            found = true;
        }
        return found;
    }

    ServiceListFragment$1(ServiceListFragment serviceListfragment, SparseArray sparsearray) {
        fragment = serviceListfragment;
        urlsByTitle = sparsearray;
    }
}
