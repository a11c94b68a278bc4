/*
 * Click handler for the like button. It toggles the like on the bar's current item. In simple
 * curation mode it also flips the item into a magazine whose title contains "Picks". When no such
 * magazine exists, it first creates a public one with that title.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$MagazineVisibility;
import flipboard.util.SocialHelper;

import java.util.Iterator;

class ItemActionBar$$ViewBinder$2 extends DebouncingOnClickListener {
    final ItemActionBar$$ViewBinder binder;
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$2(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        super();
        this.binder = binder;
        this.bar = bar;
    }

    @Override
    public final void doClick(View p) {
        ItemActionBar bar = this.bar;
        // The bar's context must be a FlipboardActivity, or this cast throws ClassCastException
        // before the like is toggled.
        final FlipboardActivity activity = (FlipboardActivity) bar.getContext();
        SocialHelper.toggleLike(bar.feedItem, activity, bar.section);
        if (bar.useSimpleCuration) {
            final FlipboardManager mgr = FlipboardManager.instance;
            Magazine pick = null;
            Iterator<Magazine> it = mgr.user.getMagazines().iterator();
            while (it.hasNext()) {
                Magazine magazine = it.next();
                // This is a substring match and the first match in the user's list wins, so a
                // magazine titled "My Picks 2" would also be chosen.
                if (magazine.title.contains("Picks")) {
                    pick = magazine;
                    break;
                }
            }
            if (pick != null) {
                bar.openInMagazine(pick);
                return;
            }
            // Creation is asynchronous: the callback flips the item into the new magazine on
            // success, or shows an error toast on failure.
            ItemActionBar$3 callback = new ItemActionBar$3(bar, mgr, activity);
            mgr.createMagazine(mgr.user, "Picks", Section$MagazineVisibility.publicMagazine, null, callback);
            return;
        }
    }
}
