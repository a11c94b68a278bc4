/*
 * Receives the result of the section-list fetch started in ServiceListFragment.onCreateView and
 * fills the fragment's ContentDrawerView. A null or empty item list, or a failure, shows the empty
 * message instead. A non-empty result goes to the UI thread together with its page key and, for
 * the main-account service id only, the user's account for that service.
 */
package flipboard.gui.personal;

import flipboard.gui.ContentDrawerView;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListResult;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.Flap$SectionListObserver;

import java.util.List;

class ServiceListFragment$3 implements Flap$SectionListObserver {

    final ContentDrawerView view;
    final ConfigService service;
    final ServiceListFragment fragment;

    @Override
    public final void onSuccess(Object obj) {
        SectionListResult result = (SectionListResult) obj;
        List<ContentDrawerListItem> items = result.getItems();
        // A null list and an empty list are treated alike, so the view never receives a list with
        // nothing in it.
        if (items == null || items.isEmpty()) {
            view.showEmptyMessage();
        } else {
            // Only this service id has an account passed along; for every other service the
            // account argument is null.
            if (service.id.equals("flipboard")) {
                User user = FlipboardManager.instance.user;
                Account account = user.getAccountForService("flipboard");
                populateItems(items, result.pageKey, account);
            } else {
                populateItems(items, result.pageKey, null);
            }
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        view.showEmptyMessage();
    }

    private void populateItems(final List<ContentDrawerListItem> items, String pageKey, final Account account) {
        // Posting through runOnUiThread keeps the view update on the UI thread whichever thread
        // delivered onSuccess; the items, page key and account are captured by
        // ServiceListFragment$3$1.
        FlipboardManager.instance.runOnUiThread(new ServiceListFragment$3$1(this, account, pageKey, items));
    }

    ServiceListFragment$3(ServiceListFragment serviceListfragment, ContentDrawerView contentdrawerview, ConfigService configservice) {
        fragment = serviceListfragment;
        view = contentdrawerview;
        service = configservice;
    }


}
