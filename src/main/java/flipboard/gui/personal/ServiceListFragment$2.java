/*
 * Toolbar listener that handles only the sign-out item, calling ServiceListFragment.signOut, which
 * shows a confirmation dialog; any other item returns false so other listeners can take it.
 */
package flipboard.gui.personal;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import flipboard.app.R;

class ServiceListFragment$2 implements Toolbar.OnMenuItemClickListener {
    final ServiceListFragment fragment;

    @Override
    public boolean onMenuItemClick(MenuItem pMenuItem) {
        if (pMenuItem.getItemId() == R.id.menu_sign_out) {
            fragment.signOut();
            return true;
        }
        return false;
    }

    ServiceListFragment$2(ServiceListFragment serviceListfragment) {
        fragment = serviceListfragment;
    }
}
