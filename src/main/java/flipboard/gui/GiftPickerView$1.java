/*
 * Subscriber for the short-URL request started by the bottom bar's click handler. It reacts only
 * to errors: it shows a toast with the shorten-URL error text when the picker's context is a
 * FlipboardActivity, and does nothing for any other context.
 */
package flipboard.gui;

import flipboard.app.R;
import flipboard.activities.FlipboardActivity;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.toolbox.rx.ObserverAdapter;

class GiftPickerView$1 extends ObserverAdapter<ShortenURLResponse> {
    GiftPickerView$1(GiftPickerView giftPickerView) {
        this.picker = giftPickerView;
    }

    final GiftPickerView picker;

    @Override
    public void onError(Throwable paramAnonymousThrowable) {
        if ((picker.getContext() instanceof FlipboardActivity)) {
            FlipboardActivity localFlipboardActivity =
                    (FlipboardActivity) this.picker.getContext();
            FLToast.showError(localFlipboardActivity, localFlipboardActivity
                                                      .getString(R.string
                                                                         .gift_shorten_url_error));
        }
    }
}
