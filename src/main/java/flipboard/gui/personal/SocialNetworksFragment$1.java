/*
 * Carries the fragment and a built item list so that run, on whatever thread executes it, passes
 * the list to the fragment's adapter.
 */
package flipboard.gui.personal;

import flipboard.model.ContentDrawerListItem;

import java.util.List;

/**
 * Shows the list built from a freshly loaded services.json.
 */
class SocialNetworksFragment$1 implements Runnable {
    final SocialNetworksFragment fragment;
    final List<ContentDrawerListItem> items;

    SocialNetworksFragment$1(SocialNetworksFragment fragment, List<ContentDrawerListItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(items);
    }
}
