/*
 * Starts a direct Glide load of the URL into the view when an Rx subscriber subscribes. It clears
 * any earlier Glide request on the view, records the subscriber in the shared one-element
 * subscribers array, configures placeholder, animation, size, scaling and rounding from the
 * loader's settings, and tags the view with the subscriber once the load has started. Result and
 * error events reach the subscriber through the Load$CompleteLoader$4$1 listener.
 */
package flipboard.util;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

import rx.Observable;
import rx.Subscriber;

class Load$CompleteLoader$4 implements Observable.OnSubscribe {
    final Load$CompleteLoader loader;
    final ImageView view;
    final Subscriber[] subscribers;
    final String url;

    Load$CompleteLoader$4(Load$CompleteLoader loader, ImageView view, Subscriber[] subscribers, String url) {
        this.loader = loader;
        this.view = view;
        this.subscribers = subscribers;
        this.url = url;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        Load.clearView(this.view);
        // Load$CompleteLoader$3 compares this slot with the view tag, so it must hold the current
        // subscriber before the tag is set.
        this.subscribers[0] = subscriber;
        DrawableRequestBuilder requestBuilder = Glide.with(this.loader.context).load(this.url).listener(new Load$CompleteLoader$4$1(this, subscriber));
        // A placeholder drawable wins over a resource id; an id of 0 or less means no placeholder.
        if (this.loader.placeholder != null) {
            requestBuilder = requestBuilder.placeholder(this.loader.placeholder);
        } else if (this.loader.placeholderResId > 0) {
            requestBuilder = requestBuilder.placeholder(this.loader.placeholderResId);
        }
        // Cross-fade is used only when fade-in is requested and the API level is above 17;
        // otherwise animation is turned off.
        if (this.loader.fadeIn && Build.VERSION.SDK_INT > 17) {
            requestBuilder = requestBuilder.crossFade();
        } else {
            requestBuilder = requestBuilder.dontAnimate();
        }
        if (this.loader.limitSize) {
            // limitSize caps the decoded image at 1024 by 1024 pixels.
            requestBuilder = requestBuilder.override(1024, 1024);
        }
        // Scale types other than CENTER_CROP and FIT_CENTER add no transformation.
        if (this.loader.scaleType != null) {
            if (this.loader.scaleType == ImageView.ScaleType.CENTER_CROP) {
                requestBuilder = requestBuilder.centerCrop();
            } else if (this.loader.scaleType == ImageView.ScaleType.FIT_CENTER) {
                requestBuilder = requestBuilder.fitCenter();
            }
        }
        if (this.loader.clipRound) {
            requestBuilder = requestBuilder.bitmapTransform(new Transformation[]{new ClipRoundTransformation(this.loader.context)});
        }
        // atMost takes effect only in the sized bitmap load; here it is ignored, and in debug mode
        // a stack trace is printed.
        if (this.loader.atMost && FlipboardManager.instance.debugMode) {
            new RuntimeException("AtMost is not supported for loading directly into views. See int(int, int)").printStackTrace();
        }
        requestBuilder.priority(this.loader.getPriority()).into(this.view);
        this.view.setTag(R.id.load_subscriber_tag, subscriber);
    }
}
