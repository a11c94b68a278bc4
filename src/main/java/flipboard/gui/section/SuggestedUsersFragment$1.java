/*
 * Pager adapter for SuggestedUsersFragment that turns each entry of the fragment's tabServices
 * list into one tab page and one tab icon. Pages are built only when first asked for and are kept
 * in the fragment's fragmentCache by position, so going back to a tab reuses the same
 * UserListFragment. The fragment must set both tabServices and fragmentCache before the pager asks
 * for pages.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import flipboard.app.R;
import flipboard.gui.tabs.FragmentPagerAdapterWithIcon;
import flipboard.service.Flap$FollowListType;

class SuggestedUsersFragment$1 extends FragmentPagerAdapterWithIcon {
    final SuggestedUsersFragment fragment;

    SuggestedUsersFragment$1(SuggestedUsersFragment fragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return fragment.tabServices.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // On a cache hit the stored page is returned as it is, and its arguments are not built
        // again.
        Fragment fragment = this.fragment.fragmentCache.get(position);
        if (fragment == null) {
            fragment = new UserListFragment();
            Bundle args = new Bundle();
            args.putString("uid", this.fragment.userId);
            String service = this.fragment.tabServices.get(position);
            // The email entry is a list type of its own and needs no serviceId. Every other entry
            // becomes the serviceId of a SUGGESTED_FOLLOWERS list, e.g. "twitter" gives listType
            // SUGGESTED_FOLLOWERS with serviceId "twitter".
            if (service.equals(Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name())) {
                args.putString("listType", Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name());
            } else {
                args.putString("listType", Flap$FollowListType.SUGGESTED_FOLLOWERS.name());
                args.putString("serviceId", service);
            }
            fragment.setArguments(args);
            this.fragment.fragmentCache.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public final int getIconResId(int position) {
        String type = this.fragment.tabServices.get(position);
        // Stays 0, meaning no icon resource, for any entry that none of the checks below match.
        int resource = 0;
        if ("flipboard".equals(type)) {
            resource = R.drawable.findfriends_btn_flipboard;
        } else if ("facebook".equals(type)) {
            resource = R.drawable.findfriends_btn_facebook;
        } else if ("twitter".equals(type)) {
            resource = R.drawable.findfriends_btn_twitter;
        } else if (Flap$FollowListType.SUGGESTED_FOLLOWERS_FROM_EMAIL.name().equals(type)) {
            resource = R.drawable.findfriends_btn_email;
        } else if ("googleplus".equals(type)) {
            resource = R.drawable.findfriends_btn_gplus;
        } else if ("weibo".equals(type)) {
            resource = R.drawable.findfriends_btn_weibo;
        }
        return resource;
    }
}
