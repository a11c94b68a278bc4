/*
 * Rebuilds the adapter's items on the UI thread after an account is added or removed, and does
 * nothing until services.json has loaded and set services.
 */
package flipboard.gui.personal;

class SocialNetworksFragment$3 implements Runnable {
    final SocialNetworksFragment fragment;

    @Override
    public void run() {
        if (fragment.services != null) {
            fragment.adapter.setItems(SocialNetworksFragment.buildListItems(fragment.services));
        }
    }

    SocialNetworksFragment$3(SocialNetworksFragment socialnetworksfragment) {
        fragment = socialnetworksfragment;
    }
}
