package flipboard.gui.personal;

import flipboard.model.ContentDrawerListItem;
import flipboard.service.Account;

import java.util.List;

/**
 * Fills the service list with the loaded page on the main thread. With a next page key the view
 * loads the following pages as the list is scrolled to its end.
 */
class ServiceListFragment$3$1 implements Runnable {
    final ServiceListFragment$3 observer;
    final Account account;
    final String pageKey;
    final List<ContentDrawerListItem> items;

    ServiceListFragment$3$1(ServiceListFragment$3 observer, Account account, String pageKey, List<ContentDrawerListItem> items) {
        this.observer = observer;
        this.account = account;
        this.pageKey = pageKey;
        this.items = items;
    }

    @Override
    public void run() {
        observer.view.setItems(items);
        // The service id must be set before the page key for scroll loading to start.
        observer.view.setServiceId(observer.service.id);
        observer.view.setPageKey(pageKey);
    }
}
