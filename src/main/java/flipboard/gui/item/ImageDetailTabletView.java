/*
 * Tablet detail view that shows one feed item's image with its title, info text, an optional play
 * button and a social bar. onFinishInflate caches the child views, so setItem works only after
 * inflation has completed.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLTextIntf;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedItem;
import flipboard.util.Load;

public class ImageDetailTabletView extends FLRelativeLayout implements DetailView {

	private FLMediaView mediaView;
	private FLTextIntf titleView;
	private FLTextIntf infoView;
	private ImageButton playButton;
	private FeedItem item;
	String title;

	public ImageDetailTabletView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItem(final FeedItem item) {
		this.item = item;
		// item must be non-null despite this check, because it is dereferenced on the following
		// lines; a missing title leaves the text null.
		title = item != null && item.title != null ? item.title : null;
		Load.createLoader(mediaView.getContext()).load(item.getImage()).into(mediaView);
		titleView.setText(title);
		mediaView.setTag(item);
		infoView.setText(ItemDisplayUtil.getItemInfoText(item));

		// Only video items make the play button visible and attach the item as its tag.
		if (item.isVideo()) {
			playButton.setVisibility(View.VISIBLE);
			playButton.setTag(item);
		}
		// The view's context must be a DetailActivity, since it is cast for the social bar setup.
		DetailActivity.setupSocialBar(this, item, (DetailActivity) getContext());

	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaView = (FLMediaView) findViewById(R.id.image);
		mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleView = (FLTextIntf) findViewById(R.id.section_title);
		infoView = (FLTextIntf) findViewById(R.id.image_info);
		playButton = (ImageButton) findViewById(R.id.play_button);
    }

	@Override
	public FeedItem getItem() {
		return item;
	}
}
