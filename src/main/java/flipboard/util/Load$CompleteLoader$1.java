/*
 * Picks the next loading step from a movie lookup result: a null pair loads the static image,
 * registers the loader for on-demand loading on its media view and ends with an empty Observable,
 * while a non-null pair continues with the animated image load.
 */
package flipboard.util;

import android.util.Pair;
import android.widget.ImageView;

import rx.Observable;
import rx.functions.Func1;

class Load$CompleteLoader$1 implements Func1 {
    final Load$CompleteLoader loader;
    final ImageView view;

    Load$CompleteLoader$1(Load$CompleteLoader loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Object call(Object o) {
        Pair movieAndTimestamp = (Pair) o;
        if (movieAndTimestamp == null) {
            this.loader.loadStaticImage(this.view);
            this.loader.mediaView.setOnDemandImageUrl(this.loader);
            return Observable.empty();
        }
        return this.loader.loadAnimatedImage(this.view);
    }
}
