/*
 * Glide target of a fixed width and height that forwards the decoded Bitmap to the Rx subscriber
 * as a single onNext followed by onCompleted, or forwards the failure as onError.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import rx.Subscriber;

class Load$CompleteLoader$9$1 extends SimpleTarget {
    final Load$CompleteLoader$9 outer;
    final Subscriber subscriber;

    Load$CompleteLoader$9$1(Load$CompleteLoader$9 outer, int width, int height, Subscriber subscriber) {
        super(width, height);
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public final void onResourceReady(Object obj, GlideAnimation animation) {
        Bitmap bitmap = (Bitmap) obj;
        this.subscriber.onNext(bitmap);
        this.subscriber.onCompleted();
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        Exception cause = exception;
        // Glide may pass a null exception, so one naming the URL and the loader image is built to
        // keep onError from receiving null.
        if (cause == null) {
            cause = new IllegalStateException("Error loading url: " + this.outer.url + " or " + this.outer.loader.image);
        }
        cause.printStackTrace();
        this.subscriber.onError(cause);
    }
}
