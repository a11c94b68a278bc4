/*
 * Decodes a downloaded response body into an animated MovieDrawable, reading through the
 * progress-counting source, and stores the decoded Movie in Load.movieCache under its URL as a
 * weak reference.
 */
package flipboard.util;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;

import flipboard.gui.MovieDrawable;
import flipboard.toolbox.JavaUtil;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import okio.Okio;
import okio.Source;

import rx.functions.Func1;

class Load$CompleteLoader$6 implements Func1 {
    final Load$CompleteLoader loader;
    final Load$ProgressUpdater updater;
    final String url;

    Load$CompleteLoader$6(Load$CompleteLoader loader, Load$ProgressUpdater updater, String url) {
        this.loader = loader;
        this.updater = updater;
        this.url = url;
    }

    @Override
    public Object call(Object o) {
        ResponseBody body = (ResponseBody) o;
        Source responseReader = new Load$CompleteLoader$6$1(this, body.source(), body);
        Movie movie = Movie.decodeStream(Okio.buffer(responseReader).inputStream());
        // The body is closed right after decoding returns, before the result is checked, so a
        // rejected movie still releases it.
        JavaUtil.closeQuietly(body);
        // A null result or a duration of zero or less is rejected as not a usable animation.
        if (movie == null || movie.duration() <= 0) {
            throw new RuntimeException("Invalid movie");
        }
        synchronized (Load.movieCache) {
            Load.gifLog.debug("Saving Movie to weak cache for url: %s", this.url);
            // The weak reference lets the Movie be reclaimed once nothing else holds it.
            Load.movieCache.put(this.url, new WeakReference<>(movie));
        }
        return new MovieDrawable(movie);
    }
}
