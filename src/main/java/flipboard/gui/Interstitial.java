package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.MeteringHelper$ExitPath;

/**
 * Page put between articles of a metered service before a counted article: the article's title,
 * section and byline over the service's background, with the reader's count and a subscribe
 * link. The page's views are filled in by the detail screen. When it is taken away, a partner
 * display event records how the reader left it.
 */
public class Interstitial extends FrameLayout {
    public final ImageView backgroundView;
    public final FLTextView sectionTitleView;
    public final FLTextView titleView;
    public final FLTextView bylineView;
    public final FLTextView messageView;
    public final FLTextView subscribeTextView;
    public final ImageView partnerLogoView;
    public String contentService;
    /** The reader's count of this period's articles when the page was made. */
    public int readCount;
    private MeteringHelper$ExitPath exitPath = MeteringHelper$ExitPath.cancel;

    public Interstitial(Context context) {
        this(context, null);
    }

    public Interstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = AndroidUtil.dpToPx(context, 24);
        content.setPadding(padding, padding, padding, padding);
        sectionTitleView = addText(content, 13);
        titleView = addText(content, 24);
        bylineView = addText(content, 12);
        messageView = addText(content, 16);
        subscribeTextView = addText(content, 16);
        // Underlined like a link.
        subscribeTextView.setPaintFlags(subscribeTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        subscribeTextView.setTag(this);
        partnerLogoView = new ImageView(context);
        content.addView(partnerLogoView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, AndroidUtil.dpToPx(context, 40)));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static FLTextView addText(LinearLayout parent, int sizeSp) {
        FLTextView view = new FLTextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(parent.getResources().getColor(R.color.white));
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        int gap = AndroidUtil.dpToPx(parent.getContext(), 8);
        view.setPadding(0, gap, 0, gap);
        parent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setExitPath(MeteringHelper$ExitPath exitPath) {
        this.exitPath = exitPath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UsageEvent.create(UsageEvent.EventAction.display_page, UsageEvent.EventCategory.partner)
                .set(UsageEvent.CommonEventData.target_id, contentService)
                .set(UsageEvent.CommonEventData.display_style, "interstitial")
                .set(UsageEvent.CommonEventData.method, exitPath)
                .submit();
    }
}
