package flipboard.sharepackages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Load;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Card showing a shared item: its image, title, source and the section it was shared from, with
 * the app's name at the bottom. SharePackageHelper draws it, unattached, into the share image; the
 * debug menu shows it in the bottom sheet.
 */
public class SharePackageView extends LinearLayout {
    /** Width in pixels of the rendered share image. */
    private static final int SHARE_IMAGE_WIDTH = 1080;
    private static final int PADDING = 48;

    private final FLMediaView imageView;
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView sectionView;
    /**
     * Replays the ready event, so a subscriber that comes after the image has loaded still gets it.
     */
    private final Subject<SharePackageView, SharePackageView> readySubject = ReplaySubject.<SharePackageView>createWithSize(1).toSerialized();
    private boolean ready;

    public SharePackageView(Context context) {
        this(context, null);
    }

    public SharePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        imageView = new FLMediaView(context);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SHARE_IMAGE_WIDTH * 9 / 16));
        titleView = addText(context, 64, FlipboardManager.instance.boldTypeface, Color.BLACK);
        sourceView = addText(context, 40, FlipboardManager.instance.typeface, Color.DKGRAY);
        sectionView = addText(context, 40, FlipboardManager.instance.typeface, Color.DKGRAY);
        TextView appName = addText(context, 36, FlipboardManager.instance.boldTypeface, Color.GRAY);
        appName.setText(FlipboardManager.getAppName());
    }

    private TextView addText(Context context, int sizePx, Typeface typeface, int color) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        text.setTypeface(typeface);
        text.setTextColor(color);
        text.setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    /**
     * Shows the item shared from the section. With hideSource the item's source line is left out.
     * The view reports ready once the image has loaded, or at once when the item has none.
     */
    public void bind(Section section, FeedItem item, boolean hideSource) {
        titleView.setText(item.getTitle());
        String source = item.sourceDomain != null ? item.sourceDomain : item.getAuthorDisplayName();
        setTextOrHide(sourceView, hideSource ? null : source);
        setTextOrHide(sectionView, section != null ? section.getTitle() : null);
        Image image = item.getImage();
        if (image == null) {
            imageView.setVisibility(GONE);
            onReady();
        } else {
            imageView.setVisibility(VISIBLE);
            Load.createLoader(getContext()).load(image).intoObservable(imageView.getRegularImageView())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onNext(Object loaded) {
                            onReady();
                        }

                        @Override
                        public void onCompleted() {
                            onReady();
                        }

                        // A card whose image failed still goes out, with the placeholder in place.
                        @Override
                        public void onError(Throwable e) {
                            onReady();
                        }
                    });
        }
    }

    private static void setTextOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text != null ? VISIBLE : GONE);
    }

    /**
     * Emits this view once, when it can be drawn: laid out and with its image loaded.
     */
    public Observable<SharePackageView> getReadyEvents() {
        return readySubject.asObservable();
    }

    private void onReady() {
        if (ready) {
            return;
        }
        ready = true;
        // Unattached, the view is laid out here at the share image width, since nothing else
        // measures it before it is drawn.
        if (getParent() == null) {
            measure(MeasureSpec.makeMeasureSpec(SHARE_IMAGE_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        readySubject.onNext(this);
        readySubject.onCompleted();
    }
}
