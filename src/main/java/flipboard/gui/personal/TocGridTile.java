package flipboard.gui.personal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.service.Section;
import flipboard.util.Load;

/**
 * One section tile of the TOC grid: the tile background, the section's image over it, and its
 * title along the bottom. The adapter sets tileDrawable, then calls setSection.
 */
public class TocGridTile extends FrameLayout {
    public final FLMediaView image;
    private final FLTextView titleView;
    /**
     * Drawable resource of the tile background, picked by position so neighbouring tiles differ.
     */
    public int tileDrawable;

    public TocGridTile(Context context) {
        this(context, null);
    }

    public TocGridTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new FLMediaView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new FLTextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setMaxLines(2);
        // A dark band keeps the title readable over any image.
        titleView.setBackgroundColor(0x66000000);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the section; a section without an image shows the tile background alone.
     */
    public void setSection(Section section) {
        setBackgroundResource(tileDrawable);
        titleView.setText(section.getTitle());
        String imageUrl = section.getImage();
        if (imageUrl != null) {
            Load.createLoader(getContext()).load(imageUrl).into(image);
        }
    }
}
