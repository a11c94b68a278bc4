/*
 * Starts a sized bitmap load when an Rx subscriber subscribes, rather than loading into a view. It
 * builds a Glide bitmap request at the loader's priority, applies atMost, scaling, rounding and
 * ARGB_8888 decoding from the loader's settings, and delivers the result through a
 * Load$CompleteLoader$9$1 target of the requested width and height.
 */
package flipboard.util;

import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;

import rx.Observable;
import rx.Subscriber;

class Load$CompleteLoader$9 implements Observable.OnSubscribe {
    final Load$CompleteLoader loader;
    final String url;
    final int width;
    final int height;

    Load$CompleteLoader$9(Load$CompleteLoader loader, String url, int width, int height) {
        this.loader = loader;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        DrawableTypeRequest<String> dr = Glide.with(this.loader.context).load(this.url);
        BitmapRequestBuilder builder = dr.asBitmap().priority(this.loader.getPriority());
        // atMost asks Glide to decode no larger than the target size.
        if (this.loader.atMost) {
            builder = builder.atMost();
        }
        // Scale types other than CENTER_CROP and FIT_CENTER add no transformation.
        if (this.loader.scaleType != null) {
            if (this.loader.scaleType == ImageView.ScaleType.CENTER_CROP) {
                builder = builder.centerCrop();
            } else if (this.loader.scaleType == ImageView.ScaleType.FIT_CENTER) {
                builder = builder.fitCenter();
            }
        }
        if (this.loader.clipRound) {
            builder = builder.transform(new Transformation[]{new ClipRoundTransformation(this.loader.context)});
        }
        // Without this flag Glide's default decode format applies.
        if (this.loader.preferArgb8888) {
            builder = builder.format(DecodeFormat.PREFER_ARGB_8888);
        }
        builder.into(new Load$CompleteLoader$9$1(this, this.width, this.height, subscriber));
    }
}
