/*
 * Clears the view's load subscriber tag, but only if the tag still holds the subscriber this load
 * stored in the shared subscribers array.
 */
package flipboard.util;

import android.widget.ImageView;

import flipboard.app.R;
import rx.Subscriber;
import rx.functions.Action0;

class Load$CompleteLoader$3 implements Action0 {
    final Load$CompleteLoader loader;
    final Subscriber[] subscribers;
    final ImageView view;

    Load$CompleteLoader$3(Load$CompleteLoader loader, Subscriber[] subscribers, ImageView view) {
        this.loader = loader;
        this.subscribers = subscribers;
        this.view = view;
    }

    @Override
    public void call() {
        // The identity check keeps a newer load that has since tagged the same view from losing
        // its tag.
        if (this.subscribers[0] == this.view.getTag(R.id.load_subscriber_tag)) {
            this.view.setTag(R.id.load_subscriber_tag, null);
        }
    }
}
