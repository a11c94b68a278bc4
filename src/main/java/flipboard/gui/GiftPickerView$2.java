package flipboard.gui;

import flipboard.model.flapresponse.ShortenURLResponse;

import rx.functions.Action1;

/**
 * Shares only when success is true and a magazine is selected. An unsuccessful response shows nothing. The selection used is
 * the one current when the response arrives.
 */
class GiftPickerView$2 implements Action1 {
    GiftPickerView$2(GiftPickerView giftPickerView) {
        this.picker = giftPickerView;
    }

    final GiftPickerView picker;

    @Override
    public void call(Object obj) {
        ShortenURLResponse shortenURLResponse = (ShortenURLResponse) obj;
        if (shortenURLResponse.success && this.picker.selectedMagazine != null) {
            this.picker.shareGift(this.picker.selectedMagazine, shortenURLResponse.result);
        }
    }
}
