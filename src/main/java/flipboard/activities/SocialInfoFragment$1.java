/*
 * Requests the next page of commentary when the list scrolls toward its end. It shows the refresh
 * spinner, runs the request on an io thread, observes it on the main thread, ties it to the
 * fragment's lifecycle, and hides the spinner afterwards through SocialInfoFragment$1$1.
 */
package flipboard.activities;

import android.support.v7.widget.LinearLayoutManager;

import flipboard.gui.recyclerutil.EndlessRecyclerOnScrollListener;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SocialInfoFragment$1 extends EndlessRecyclerOnScrollListener {
    final SocialInfoFragment fragment;

    SocialInfoFragment$1(SocialInfoFragment fragment, LinearLayoutManager manager) {
        super(manager);
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        // A null page key means there are no more pages. SocialInfoFragment$3 and the fragment
        // clear the key when there is nothing further to load.
        if(this.fragment.item.getPrimaryItem().commentary != null && this.fragment.adapter.getPageKey() != null) {
            this.fragment.refreshLayout.setEnabled(true);
            this.fragment.refreshLayout.setRefreshing(true);
            FlapClient.getCommentaryPage(this.fragment.type, this.fragment.adapter.getPageKey(), false, this.fragment.item).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new SocialInfoFragment$1$1(this)).compose(BindTransformer.bindFragment(this.fragment)).subscribe(new ObserverAdapter());
        }

    }
}
