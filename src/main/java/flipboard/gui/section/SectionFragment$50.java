/*
 * Listens for the result of loading a Facebook native ad and inserts an ad item built from
 * nativeAd at index 0 of the fragment's ungroupedItems. A successful load and a failed one both
 * insert that item; they differ only in the toast shown and, on failure, a printed error. Clicks
 * are printed and toasted.
 */
package flipboard.gui.section;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.NativeAdHelper;

class SectionFragment$50 implements AdListener {
    FlipboardActivity activity;
    final NativeAd nativeAd;
    final SectionFragment fragment;

    SectionFragment$50(SectionFragment sectionFragment, NativeAd nativeAd) {
        this.fragment = sectionFragment;
        this.nativeAd = nativeAd;
        // The activity is captured at construction, so every later callback uses this instance
        // even after the fragment detaches.
        this.activity = (FlipboardActivity) this.fragment.getActivity();
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        this.fragment.ungroupedItems.add(0, NativeAdHelper.createFacebookAdItem(this.nativeAd, null));
        this.activity.getToast().show(R.drawable.toast_success, "Successfully inserted ad");
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        System.out.println("Error: " + ad + " - " + adError.getErrorMessage() + " (" + adError.getErrorCode() + ")");
        this.fragment.ungroupedItems.add(0, NativeAdHelper.createFacebookAdItem(this.nativeAd, null));
        this.activity.getToast().show(R.drawable.toast_error, "No ad from Facebook, inserting fake ad");
    }

    @Override
    public final void onAdClicked(Ad ad) {
        System.out.println("Ad clicked: " + ad);
        this.activity.getToast().show(R.drawable.toast_success, "Native ad clicked");
    }
}
