/*
 * Renders a section cover as a FrameLayout of three layers: a centre-cropped picture, a
 * translucent dark shade, and a bottom column with the title, author and description in white.
 * setItem fills the texts from the cover item, falling back to the section's tocSection, and picks
 * the picture the same way. The ready listener is told right away when there is no picture, and
 * otherwise when the load delivers the picture or fails.
 */
package flipboard.gui.section.cover;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.Load;

/**
 * The cover of a magazine: its cover picture filling the view, with the title, the curator and
 * the description over it. The listener is told once the picture is in, so the cover can also be
 * drawn off screen for sharing.
 */
public class SectionCover extends FrameLayout implements SectionViewHolder {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView authorView;
    private final TextView descriptionView;
    private SectionCover$OnSectionCoverReadyListener onSectionCoverReadyListener;
    /**
     * The item from the last setItem call; may be null.
     */
    private FeedItem item;

    public SectionCover(Context context) {
        this(context, null);
    }

    public SectionCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first so that it lies under the shade and the text.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View shade = new View(context);
        // An alpha of 0x55 out of 0xFF, about a third, darkens the picture so the white text reads
        // over it.
        shade.setBackgroundColor(0x55000000);
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 24);
        text.setPadding(padding, padding, padding, padding);
        // The title is 34 sp; the author and description are 16 sp.
        titleView = createText(context, 34);
        text.addView(titleView);
        authorView = createText(context, 16);
        text.addView(authorView);
        descriptionView = createText(context, 16);
        // The description is capped at four lines and cut with an ellipsis at the end.
        descriptionView.setMaxLines(4);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(descriptionView);
        // Gravity.BOTTOM pins the text column to the lower edge, over the picture.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView createText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setOnSectionCoverReadyListener(SectionCover$OnSectionCoverReadyListener listener) {
        onSectionCoverReadyListener = listener;
    }

    /**
     * Shows the section with its cover item, which may be null.
     */
    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        String title = section.getTitle();
        // The item's author comes first and the toc section's author is the fallback; both may be
        // null.
        String author = item != null ? item.authorDisplayName : null;
        if (author == null && section.tocSection != null) {
            author = section.tocSection.authorDisplayName;
        }
        // The item's description wins when present, then the toc section's; with neither the
        // result is null.
        String description = item != null && item.description != null ? item.description : section.tocSection != null ? section.tocSection.description : null;
        AndroidUtil.setTextOrHide(titleView, title);
        AndroidUtil.setTextOrHide(authorView, author);
        AndroidUtil.setTextOrHide(descriptionView, description);
        // The picture is the item's cover image first, then the toc section's image.
        Image image = item != null ? item.getCoverImage() : null;
        if (image == null && section.tocSection != null) {
            image = section.tocSection.image;
        }
        // With no picture the listener is told at once, so a caller waiting to draw the cover is
        // not left waiting.
        if (image == null) {
            notifyReady();
            return;
        }
        Load.createLoader(getContext()).load(image).intoObservable(imageView).subscribe(new ObserverAdapter<ImageView>() {
            @Override
            public void onNext(ImageView view) {
                notifyReady();
            }

            // A failed load still reports ready, so the cover can be drawn with its black
            // background and text.
            @Override
            public void onError(Throwable e) {
                notifyReady();
            }
        });
    }

    private void notifyReady() {
        // With no listener set there is no one to tell.
        if (onSectionCoverReadyListener != null) {
            onSectionCoverReadyListener.onCoverReady();
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }
}
