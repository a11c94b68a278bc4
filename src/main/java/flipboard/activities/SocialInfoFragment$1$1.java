/*
 * Runs once the commentary page request started in onLoadMore terminates, and turns off and
 * disables the refresh spinner that onLoadMore had enabled.
 */
package flipboard.activities;

import rx.functions.Action0;

class SocialInfoFragment$1$1 implements Action0 {
    final SocialInfoFragment$1 listener;

    SocialInfoFragment$1$1(SocialInfoFragment$1 listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        this.listener.fragment.refreshLayout.setEnabled(false);
        this.listener.fragment.refreshLayout.setRefreshing(false);
    }
}
