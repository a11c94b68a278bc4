/*
 * Shows a section tile as a FrameLayout of three layers: a centre-cropped picture, a translucent
 * dark shade, and a bottom-aligned box with the title and up to three lines of description.
 * setIsFullBleed stores the flag and switches the text colours and the shade. onMeasure reads the
 * flag on every pass to size the picture: full height when full bleed, three fifths of the tile
 * otherwise. setItem takes the title, description and picture from the item, falling back to the
 * item's section for each one that is missing, and hides the picture and shade when neither source
 * has a picture.
 */
package flipboard.gui.section.item;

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

import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

/**
 * A tile for a section: its picture, title and description. Full bleed, the picture fills the
 * tile and the text lies over it.
 */
public class SectionLinkItemView extends FrameLayout implements SectionViewHolder {
    private final FLMediaView imageView;
    private final View shadeView;
    private final LinearLayout textBox;
    private final TextView titleView;
    private final TextView descriptionView;
    private boolean fullBleed;
    private FeedItem item;

    public SectionLinkItemView(Context context) {
        this(context, null);
    }

    public SectionLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = AndroidUtil.dpToPx(context, 12);
        imageView = new FLMediaView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadeView = new View(context);
        // Alpha 0x66 darkens the picture beneath, so the white full-bleed text stands out against
        // it.
        shadeView.setBackgroundColor(0x66000000);
        addView(shadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textBox.addView(titleView);
        descriptionView = new TextView(context);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        textBox.addView(descriptionView);
        // Gravity.BOTTOM anchors the wrapped text box to the tile's lower edge.
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Puts the shade and text colours into the not-full-bleed state before any item is bound.
        setIsFullBleed(false);
    }

    /**
     * The picture fills the tile with the text over it; otherwise the text sits under the
     * picture's upper part.
     */
    public void setIsFullBleed(boolean fullBleed) {
        this.fullBleed = fullBleed;
        shadeView.setVisibility(fullBleed ? VISIBLE : GONE);
        titleView.setTextColor(fullBleed ? Color.WHITE : Color.BLACK);
        descriptionView.setTextColor(fullBleed ? Color.WHITE : 0xFF757575);
        // Needed because the picture's height is decided only in onMeasure, from this flag.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout params are changed before super.onMeasure so the FrameLayout measures with
        // them. A tile 500 px high gives the picture 300 px; an unspecified size of 0 lets the
        // picture wrap its content.
        if (!fullBleed && imageView.getVisibility() != GONE) {
            // The picture takes the upper part, the text the rest.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            ((LayoutParams) imageView.getLayoutParams()).height = height > 0 ? height * 3 / 5 : LayoutParams.WRAP_CONTENT;
        } else {
            ((LayoutParams) imageView.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
        // Each text takes the item's own value, else its section's, else null, which hides the
        // view.
        String title = item.title != null ? item.title : item.section != null ? item.section.title : null;
        String description = item.description != null ? item.description : item.section != null ? item.section.description : null;
        AndroidUtil.setTextOrHide(titleView, title);
        AndroidUtil.setTextOrHide(descriptionView, description);
        Image image = item.getImage();
        // The picture falls back to the section's image in the same way.
        if (image == null && item.section != null) {
            image = item.section.image;
        }
        if (image != null) {
            imageView.setVisibility(VISIBLE);
            // The shade is set again because a previous binding without a picture may have hidden
            // it.
            shadeView.setVisibility(fullBleed ? VISIBLE : GONE);
            Load.createLoader(getContext()).load(image).into(imageView);
        } else {
            imageView.setVisibility(GONE);
            shadeView.setVisibility(GONE);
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
