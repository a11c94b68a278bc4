package flipboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.MovieDrawable;
import flipboard.io.NetworkManager;
import flipboard.model.Image;
import flipboard.toolbox.rx.ObserverAdapter;

import java.lang.ref.WeakReference;
import java.util.Locale;

import android.graphics.Movie;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Second step of a load: the url (and the image it came from) is known, and into() puts it in a
 * view, asBitmap() gives it as a bitmap, prefetch() only brings it into the cache. Animated GIFs
 * are decoded into a MovieDrawable; when GIFs do not animate by setting, a media view shows the
 * still image and a button that loads the animation on demand.
 */
public class Load$CompleteLoader {
    final Context context;
    final String url;
    final Image image;
    FLMediaView mediaView;
    Drawable placeholder;
    int placeholderResId;
    int fallbackResId;
    boolean fadeIn = true;
    boolean limitSize;
    ImageView.ScaleType scaleType;
    boolean clipRound;
    boolean atMost;
    boolean preferArgb8888;
    boolean downloadAllowed;

    Load$CompleteLoader(Load$Loader loader, String url, Image image) {
        this.context = loader.context;
        this.url = url;
        this.image = image;
        this.placeholder = loader.placeholder;
        this.placeholderResId = loader.placeholderResId;
        this.clipRound = loader.clipRound;
    }

    public Load$CompleteLoader placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public Load$CompleteLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /**
     * Shown instead when there is no url to load.
     */
    public Load$CompleteLoader fallback(int resId) {
        fallbackResId = resId;
        return this;
    }

    public Load$CompleteLoader centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    /**
     * The user asked for this image, so it loads even on a restricted connection and a GIF
     * animates whatever the setting says.
     */
    public void allowDownload() {
        downloadAllowed = true;
    }

    /**
     * Whether the image may be downloaded now: there is a url, and the connection is not
     * restricted or the user asked for it.
     */
    public boolean shouldLoad() {
        return url != null && (downloadAllowed || NetworkManager.instance == null || !NetworkManager.instance.isDataRestricted());
    }

    public void into(FLMediaView view) {
        mediaView = view;
        into(view.getRegularImageView());
    }

    public void into(ImageView view) {
        intoObservable(view).subscribe(new ObserverAdapter<ImageView>());
    }

    /**
     * Loads into the view and emits the view once the image is in it.
     */
    public Observable<ImageView> intoObservable(final ImageView view) {
        cancelPendingLoad(view);
        if (url == null) {
            int resId = fallbackResId != 0 ? fallbackResId : placeholderResId;
            if (resId != 0) {
                view.setImageResource(resId);
            } else {
                view.setImageDrawable(placeholder);
            }
            return Observable.just(view);
        }
        if (!isAnimated()) {
            return observeStaticImage(view);
        }
        // Load.client must exist before the cache lookup in Load$CompleteLoader$2.
        Load.getImageDownloadClient();
        if (Load.animateGifs || downloadAllowed || mediaView == null) {
            return loadAnimatedImage(view);
        }
        // Not animating by setting: a GIF already in the cache still animates, any other shows
        // its still image and waits for the user.
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Load$CompleteLoader$2(this))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Load$CompleteLoader$1(this, view));
    }

    /**
     * The image as a bitmap of at most width by height.
     */
    public Observable<Bitmap> asBitmap(int width, int height) {
        return Observable.create(new Load$CompleteLoader$9(this, url, width, height))
                // Glide starts its requests on the main thread only.
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts bringing the image into the disk cache at once; the result says when it is there
     * and may be subscribed to or ignored.
     */
    public Observable<Object> prefetch() {
        Observable<Object> fetch = Download.requestBody(url, Load.getImageDownloadClient())
                .map(new Func1<ResponseBody, Object>() {
                    @Override
                    public Object call(ResponseBody body) {
                        // Reading the body to its end is what stores it in the cache.
                        try {
                            BufferedSource source = body.source();
                            Buffer sink = new Buffer();
                            while (source.read(sink, 8192) != -1) {
                                sink.clear();
                            }
                            return url;
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(e);
                        } finally {
                            body.close();
                        }
                    }
                })
                .cache();
        fetch.subscribe(new ObserverAdapter<Object>());
        return fetch;
    }

    Priority getPriority() {
        // Images of a page that is not on screen wait behind the visible ones.
        return mediaView != null && !mediaView.isShowing() ? Priority.LOW : Priority.NORMAL;
    }

    /**
     * Shows the image without animation.
     */
    void loadStaticImage(ImageView view) {
        observeStaticImage(view).subscribe(new ObserverAdapter<ImageView>());
    }

    private Observable<ImageView> observeStaticImage(ImageView view) {
        Subscriber[] subscribers = new Subscriber[1];
        return Observable.create(new Load$CompleteLoader$4(this, view, subscribers, url))
                .doOnUnsubscribe(new Load$CompleteLoader$3(this, subscribers, view));
    }

    /**
     * Decodes the GIF into a MovieDrawable and shows it, reusing a movie still in memory and a
     * download already under way for the same url.
     */
    Observable<ImageView> loadAnimatedImage(ImageView view) {
        final GifLoadRequest request = new GifLoadRequest();
        view.setTag(R.id.load_request_tag, request);
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        } else if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        Observable<? extends Drawable> drawable;
        synchronized (Load.movieCache) {
            WeakReference<Movie> cached = Load.movieCache.get(url);
            Movie movie = cached != null ? cached.get() : null;
            if (movie != null) {
                Load.gifLog.debug("Using cached Movie for url: %s", url);
                drawable = Observable.just(new MovieDrawable(movie));
            } else {
                drawable = Load.pendingObservables.get(url);
                if (drawable == null) {
                    Load$ProgressUpdater updater = new Load$ProgressUpdater(mediaView, view, request);
                    drawable = Download.requestBody(url, Load.getImageDownloadClient())
                            .map(new Load$CompleteLoader$6(this, updater, url))
                            .doOnUnsubscribe(new Load$CompleteLoader$5(this, url))
                            .share();
                    Load.pendingObservables.put(url, drawable);
                }
            }
        }
        request.begin();
        return drawable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Load$CompleteLoader$8(this, url, request, view))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        request.finished(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        request.finished(false);
                        Load.gifLog.warn("Failed to load animated image %s: %s", url, error);
                    }
                })
                .map(new Load$CompleteLoader$7(this, view));
    }

    /**
     * A newer load into the view ends the older one's claim on it.
     */
    private static void cancelPendingLoad(ImageView view) {
        Object tag = view.getTag(R.id.load_request_tag);
        if (tag instanceof GifLoadRequest) {
            ((GifLoadRequest) tag).clear();
            view.setTag(R.id.load_request_tag, null);
        }
    }

    private boolean isAnimated() {
        if (image != null && image.isStill()) {
            return false;
        }
        return url.toLowerCase(Locale.US).contains(".gif");
    }

    @Override
    public String toString() {
        return "Load[" + url + "]";
    }
}
