/*
 * Shows a video item's detail: a fit-centered image, a title, subtitle text and the social bar
 * that DetailActivity sets up. onFinishInflate must run before setItem, because it looks up the
 * child views that setItem fills.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.util.Load;

public class VideoDetailView extends FLRelativeLayout implements DetailView {
    private View overlayView;
    private FeedItem item;
    String title;
    private FLMediaView imageView;
    private FLTextIntf descriptionView;
    private FLTextIntf titleView;

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    public void setItem(FeedItem item) {
        this.item = item;
        // The title falls back to null when the item or its title is null, and setText then
        // receives that null.
        this.title = null;
        if (!(item == null || item.title == null)) {
            this.title = item.title;
        }
        Load.createLoader(getContext()).load(item.getImage()).into(this.imageView);
        this.titleView.setText(this.title);
        // The image and overlay views both carry the current item as their tag, replaced on each
        // setItem.
        this.imageView.setTag(item);
        this.overlayView.setTag(item);
        this.descriptionView.setText(ItemDisplayUtil.getSubtitle(item));
        // The view's context has to be a DetailActivity, because it is cast to one here.
        DetailActivity.setupSocialBar(this, item, (DetailActivity) getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = (FLMediaView) findViewById(R.id.image);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.titleView = (FLTextIntf) findViewById(R.id.title);
        this.descriptionView = (FLTextIntf) findViewById(R.id.video_detail_description);
        this.overlayView = findViewById(R.id.video_detail_overlay);
    }
}
