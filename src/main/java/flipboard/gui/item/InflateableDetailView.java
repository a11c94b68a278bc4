package flipboard.gui.item;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import flipboard.activities.DetailActivity;
import flipboard.app.flipping.FlippingContainer;
import flipboard.model.FeedItem;

/**
 * Detail page whose layout a subclass names through getLayoutId(). The layout is not inflated by
 * this constructor: the subclass calls inflateLayout() once its own fields, which getLayoutId()
 * may read, are set.
 */
@SuppressLint("ViewConstructor")
public abstract class InflateableDetailView extends FrameLayout implements DetailView {
    protected final FeedItem item;

    public InflateableDetailView(DetailActivity activity, FeedItem item) {
        super(activity);
        this.item = item;
    }

    protected abstract int getLayoutId();

    /**
     * Inflates getLayoutId() into this view, then lets the subclass find its views.
     */
    protected final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        bindViews();
    }

    /**
     * Called right after the layout is inflated; subclasses look up their views here.
     */
    protected void bindViews() {
    }

    /**
     * Fades are shown only while the page is the active one of its flipping container, or while it
     * is not in a container at all.
     */
    protected final boolean shouldAnimate() {
        return getParent() instanceof FlippingContainer ? ((FlippingContainer) getParent()).visible : true;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
