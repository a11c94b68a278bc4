/*
 * Shows up to five pictures from an album item's children, arranged by a page template, with the
 * album title across the bottom. setItem collects the pictures, picks the largest template it can
 * find for that count, grows the pool of image views to match and starts loading the pictures.
 * onMeasure and onLayout then size and place image view i by the template's area i, using either
 * the portrait or the landscape set of areas. The inflated image view is the first in the pool;
 * later ones are created on demand and only ever hidden, never removed.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.section.Grouper;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo album: its first pictures laid out like a page, by the template with as many areas as
 * there are pictures (up to five), and the album's title over the bottom.
 */
public class AlbumItemView extends ViewGroup implements SectionViewHolder {
    /**
     * Caps how many child pictures setItem collects; the template search starts from the number
     * collected.
     */
    private static final int MAX_PICTURES = 5;

    /**
     * Pool of picture views in template-area order, so index i is placed by area i. It only grows;
     * views beyond the current template's area count are set to GONE.
     */
    private final List<FLMediaView> imageViews = new ArrayList<>();
    private final TextView titleView;
    /**
     * Chosen by setItem; null when no picture was found or no template matched, in which case
     * measure and layout skip every picture.
     */
    private SectionPageTemplate albumTemplate;
    private FeedItem item;

    public AlbumItemView(Context context) {
        this(context, null);
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = AndroidUtil.dpToPx(context, 12);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated image view becomes area 0's view. The title is added after it so it draws
        // over the pictures.
        imageViews.add((FLMediaView) findViewById(R.id.image));
        addView(titleView);
    }

    /**
     * The template the pictures are laid out by; null before an album is set.
     */
    public SectionPageTemplate getAlbumTemplate() {
        return albumTemplate;
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        List<FeedItem> pictures = new ArrayList<>();
        if (item.items != null) {
            for (FeedItem child : item.items) {
                // Children that are null or have no image are skipped, and nothing more is added
                // once five are held, so later pictures are ignored.
                if (child != null && child.hasImage() && pictures.size() < MAX_PICTURES) {
                    pictures.add(child);
                }
            }
        }
        albumTemplate = null;
        // Tries templates from the picture count downwards until one is found: with 4 pictures it
        // asks for "4up", then "3up", "2up" and "1up". With no pictures the loop never runs and
        // the template stays null.
        for (int count = pictures.size(); count > 0 && albumTemplate == null; count--) {
            albumTemplate = Grouper.findTemplate(count + "up");
        }
        int shown = albumTemplate != null ? albumTemplate.getNumberOfItems() : 0;
        while (imageViews.size() < shown) {
            FLMediaView view = new FLMediaView(getContext());
            // Inserting at the pool size rather than at the end keeps every picture view ahead of
            // the title among the children. The title stays last and is drawn on top.
            addView(view, imageViews.size());
            imageViews.add(view);
        }
        for (int i = 0; i < imageViews.size(); i++) {
            FLMediaView view = imageViews.get(i);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i < shown) {
                view.setVisibility(VISIBLE);
                // Picture i goes into view i; the load is started here and completes on the
                // loader's own schedule.
                Load.createLoader(getContext()).load(pictures.get(i).getImage()).into(view);
            } else {
                // Views left over from a larger earlier album are hidden, and onMeasure and
                // onLayout skip GONE views.
                view.setVisibility(GONE);
            }
        }
        AndroidUtil.setTextOrHide(titleView, item.getStrippedTitle());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the given sizes whatever the measure mode, and the children are then fitted into
        // them.
        setMeasuredDimension(width, height);
        // A square view counts as portrait and so uses the template's portrait areas.
        boolean portrait = height >= width;
        for (int i = 0; i < imageViews.size(); i++) {
            FLMediaView view = imageViews.get(i);
            if (view.getVisibility() != GONE && albumTemplate != null) {
                SectionPageTemplate.Area area = albumTemplate.getAreas(portrait).get(i);
                // Area sizes are fractions of this view: an area 0.5 wide in a 1080px wide view
                // gets exactly 540px, and the cast drops any fraction of a pixel.
                view.measure(MeasureSpec.makeMeasureSpec((int) (area.getWidth(portrait) * width), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (area.getHeight(portrait) * height), MeasureSpec.EXACTLY));
            }
        }
        // The title may use the full width and at most the full height; its two-line limit keeps
        // it short.
        titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        boolean portrait = height >= width;
        for (int i = 0; i < imageViews.size(); i++) {
            FLMediaView view = imageViews.get(i);
            if (view.getVisibility() != GONE && albumTemplate != null) {
                SectionPageTemplate.Area area = albumTemplate.getAreas(portrait).get(i);
                // Positions scale the same way, so x 0.5 in a 1080px view gives a left edge of
                // 540. The extent comes from the size measured in onMeasure.
                int left = (int) (area.getX(portrait) * width);
                int top = (int) (area.getY(portrait) * height);
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }
        if (titleView.getVisibility() != GONE) {
            // Pinned to the bottom edge across the full width, over whatever pictures lie there.
            titleView.layout(0, height - titleView.getMeasuredHeight(), width, height);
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
