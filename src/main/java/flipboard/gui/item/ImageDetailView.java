/*
 * Full-screen black view that shows a zoomable image and its title, built either from a feed item,
 * using its largest image URL, or from a bare URL. Both constructors end in initViews, which binds
 * the views, starts the image load and attaches the social bar.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.util.Load;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageDetailView extends FrameLayout {

	ImageViewTouch image;
	FLTextView titleView;

	private final FeedItem item;
	String imageUrl;
	String title;

	public ImageDetailView(Context context, FeedItem item) {
		super(context);
		this.item = item;
		imageUrl = item.getLargestUrl();
		title = item.title != null ? item.title : null;
		initViews();
	}

	/**
	 * URL-only form: with no item and no title, setupSocialBar receives a null item.
	 */
	public ImageDetailView(Context context, String imageUrl) {
		super(context, null);
		this.imageUrl = imageUrl;
		title = null;
		item = null;
		initViews();
	}

	private void initViews() {
		setBackgroundColor(Color.BLACK);
		LayoutInflater.from(getContext()).inflate(R.layout.image_detail_view, this, true);
		// Binding must happen before titleView and image are touched below, because ButterKnife
		// fills those fields.
		ButterKnife.bind(this);
		titleView.setText(title);

		image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		Load.createLoader(getContext()).load(imageUrl).into(image);
		// The context must be a DetailActivity because it is cast here.
		DetailActivity.setupSocialBar(this, this.item, (DetailActivity) getContext());
	}

	public void setOnSingleTapListener(ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
		// Single taps on the zoomable image go to the given listener.
		image.setSingleTapListener(listener);
	}

}
