/*
 * Glide listener for a direct-to-view load that turns Glide's callbacks into Rx events on one
 * subscriber. On failure it retries once with the loader image's largest URL, or its smallest if
 * the largest was the one that failed, sending the retry's success back through onResourceReady
 * and its failure to onError. When there is no image or no other URL, it emits onError at once. On
 * success it emits the view and completes.
 */
package flipboard.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import rx.Subscriber;

class Load$CompleteLoader$4$1 implements RequestListener {
    final Load$CompleteLoader$4 outer;
    final Subscriber subscriber;

    Load$CompleteLoader$4$1(Load$CompleteLoader$4 outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public final boolean onException(Exception e, Object o, Target target, boolean isFirstResource) {
        String url = (String) o;
        Exception cause = e;
        // A null exception from Glide is replaced so the subscriber never receives a null error.
        if (cause != null) {
            cause.printStackTrace();
        } else {
            cause = new IllegalArgumentException("Error loading url");
        }
        Log.mainLog.info("Failed to load url: %s", url);
        boolean rverride = false;
        if (this.outer.loader.image != null) {
            String fallbackUrl = null;
            // If the largest URL failed, the smallest is tried; if the failing URL equals both,
            // fallbackUrl stays null and the error is emitted below.
            if (!url.equals(this.outer.loader.image.getLargestAvailableUrl())) {
                fallbackUrl = this.outer.loader.image.getLargestAvailableUrl();
            } else if (!url.equals(this.outer.loader.image.getSmallestAvailableUrl())) {
                fallbackUrl = this.outer.loader.image.getSmallestAvailableUrl();
            }
            if (fallbackUrl != null) {
                Glide.with(this.outer.loader.context).load(fallbackUrl).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception retryError, String model, Target<GlideDrawable> retryTarget, boolean first) {
                        subscriber.onError(retryError != null ? retryError : new IllegalArgumentException("Error loading url"));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> retryTarget, boolean fromCache, boolean first) {
                        return Load$CompleteLoader$4$1.this.onResourceReady(resource, model, retryTarget, fromCache, first);
                    }
                }).into(target);
                // Returning true tells Glide the failure is handled here, so it does not apply its
                // own error handling to the target while the retry runs.
                rverride = true;
            } else {
                this.subscriber.onError(cause);
            }
        } else {
            // An error is sent when there is no image or no other URL to fall back on.
            this.subscriber.onError(cause);
        }
        return rverride;
    }

    @Override
    public final boolean onResourceReady(Object o, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        GlideDrawable bitmap = (GlideDrawable) o;
        // The drawable is set here only when a media view exists and is not showing; then true is
        // returned so Glide does not set it on the target too, otherwise Glide sets it itself.
        boolean isLoadingImageForCurrentUrl = (this.outer.loader.mediaView == null || this.outer.loader.mediaView.isShowing()) ? false : true;
        if (isLoadingImageForCurrentUrl) {
            this.outer.view.setImageDrawable(bitmap);
        }
        // onNext carries the view rather than the drawable, and follows each successful resource,
        // including one from the retry.
        this.subscriber.onNext(this.outer.view);
        this.subscriber.onCompleted();
        return isLoadingImageForCurrentUrl;
    }
}
