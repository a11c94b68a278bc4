/*
 * Shows a loaded drawable in the view unless the Glide request has been cancelled, and decides
 * whether to start it if it is animatable. With a media view, it marks the enclosing
 * FlippingContainer as having animated content, sets download progress to complete, and allows a
 * start only while the media view is visible with flip state 0. In every case the ImageView itself
 * must also be visible for the animation to start.
 */
package flipboard.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLMediaView;
import flipboard.toolbox.AndroidUtil;

import rx.functions.Action1;

class Load$CompleteLoader$8 implements Action1 {
    final Load$CompleteLoader loader;
    final String url;
    final Request request;
    final ImageView view;

    Load$CompleteLoader$8(Load$CompleteLoader loader, String url, Request request, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.request = request;
        this.view = view;
    }

    @Override
    public void call(Object o) {
        Drawable drawable = (Drawable) o;
        Load.gifLog.debug("Got result for url: %s", this.url);
        // If request.isCancelled() is true, the result is discarded and the view is left untouched.
        if (!this.request.isCancelled()) {
            this.view.setImageDrawable(drawable);
            if (drawable instanceof Animatable) {
                boolean shouldStart = true;
                if (this.loader.mediaView != null) {
                    FLMediaView mediaView = this.loader.mediaView;
                    // Visible with flip state 0 is the only combination that keeps shouldStart
                    // true here.
                    if (mediaView.visible && mediaView.flipState == 0) {
                        shouldStart = true;
                    } else {
                        shouldStart = false;
                    }
                    FlippingContainer flippingContainer = AndroidUtil.findParentOfType(this.loader.mediaView, FlippingContainer.class);
                    if (flippingContainer != null) {
                        flippingContainer.hasAnimatedContent = true;
                    }
                    this.loader.mediaView.setDownloadProgress(1.0f);
                }
                if (shouldStart) {
                    // Without a media view this visibility test is the only check; with one, it
                    // narrows an already allowed start.
                    shouldStart = AndroidUtil.isVisible(this.view);
                }
                if (shouldStart) {
                    ((Animatable) drawable).start();
                }
            }
        }
    }
}
