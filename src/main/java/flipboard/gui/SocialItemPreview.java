/*
 * Lays out a fixed 48dp image on the left and a column with a title of up to two lines and a
 * one-line author on the right. setItem fills all three and hides the parts the item lacks, so the
 * same view can be reused for another item.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

/**
 * Compact preview of the item being commented on: its image beside its title and author.
 */
public class SocialItemPreview extends LinearLayout {
    private final FLMediaView imageView;
    private final FLTextView titleView;
    private final FLTextView authorView;

    public SocialItemPreview(Context context) {
        this(context, null);
    }

    public SocialItemPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
        int imageSize = AndroidUtil.dpToPx(context, 48);
        imageView = new FLMediaView(context);
        // The image is 48dp square, and its right margin matches the 8dp padding to space it from
        // the text.
        LayoutParams imageParams = new LayoutParams(imageSize, imageSize);
        imageParams.rightMargin = padding;
        addView(imageView, imageParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new FLTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.text_primary));
        titleView.setMaxLines(2);
        texts.addView(titleView);
        authorView = new FLTextView(context);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        authorView.setTextColor(getResources().getColor(R.color.text_secondary));
        authorView.setSingleLine(true);
        texts.addView(authorView);
        // With width 0 and weight 1, the text column takes all space the image leaves, and the
        // whole row when the image is hidden.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The item must not be null, because its fields are read straight away.
     */
    public void setItem(FeedItem item) {
        titleView.setText(item.getStrippedTitle());
        String author = item.getAuthorDisplayName();
        authorView.setText(author);
        // Only a null author hides the line; an empty string keeps an empty line showing.
        authorView.setVisibility(author == null ? View.GONE : View.VISIBLE);
        Image image = item.getImage();
        // With no image the image view is hidden rather than cleared, so the text moves to the
        // left edge.
        if (image != null) {
            imageView.setVisibility(View.VISIBLE);
            Load.createLoader(getContext()).load(image).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
}
