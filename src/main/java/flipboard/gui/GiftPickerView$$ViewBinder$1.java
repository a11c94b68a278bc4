/*
 * Debounced click handler installed on the gift picker's bottom bar. It acts only when a magazine
 * is selected and the user has a Flipboard account. A short URL already cached in sourceUrls under
 * the magazine's title is shared at once. Otherwise FlipItUtil is asked for one on an IO thread,
 * and the reply is handled on the main thread by GiftPickerView$2 for success and GiftPickerView$1
 * for errors.
 */
package flipboard.gui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.FlipItUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class GiftPickerView$$ViewBinder$1 extends DebouncingOnClickListener {
    GiftPickerView$$ViewBinder$1(GiftPickerView$$ViewBinder giftPickerView$$ViewBinder, GiftPickerView giftPickerView) {
        this.binder = giftPickerView$$ViewBinder;
        this.view = giftPickerView;
    }

    final GiftPickerView$$ViewBinder binder;
    final GiftPickerView view;

    @Override
    public final void doClick(View view1) {
        final GiftPickerView giftPickerView = this.view;
        final Account account = FlipboardManager.instance.user.getAccountForService("flipboard");

        // Send the selected gift!
        if (giftPickerView.selectedMagazine != null && account != null) {
            // The cache is keyed by title and is filled by shareGift, so only a repeat send of the
            // same title takes this path.
            if (giftPickerView.sourceUrls.containsKey(giftPickerView.selectedMagazine.title)) {
                giftPickerView.shareGift(giftPickerView.selectedMagazine, giftPickerView.sourceUrls.get(
                        giftPickerView.selectedMagazine.title));
            } else {
                // bindView ties the request to the picker view. doOnNext does the sharing, and the
                // subscriber only reacts to errors.
                FlipItUtil.shortenGiftUrl(giftPickerView.selectedMagazine.remoteid, account,
                        giftPickerView.selectedMagazine.giftCoverImageURL,
                        giftPickerView.selectedMagazine.coverTopics)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.bindView(giftPickerView))
                        .doOnNext(new GiftPickerView$2(giftPickerView))
                        .subscribe(new GiftPickerView$1(giftPickerView));
            }
        }
    }
}
