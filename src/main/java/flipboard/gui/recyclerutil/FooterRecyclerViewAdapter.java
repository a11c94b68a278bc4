package flipboard.gui.recyclerutil;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that shows the subclass's content rows followed by one footer row.
 * Content positions and view types are the subclass's own; the footer sits at position
 * getContentItemCount() with a view type of its own.
 */
public abstract class FooterRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Kept apart from the small non-negative types the subclasses use for content rows.
     */
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;

    public abstract int getContentItemCount();

    public abstract int getContentItemViewType(int position);

    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(VH holder, int position);

    public abstract VH onCreateFooterViewHolder(ViewGroup parent);

    /**
     * The footer needs no binding by default.
     */
    public void onBindFooterViewHolder(VH holder) {
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getContentItemCount() ? VIEW_TYPE_FOOTER : getContentItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_FOOTER ? onCreateFooterViewHolder(parent) : onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (position < getContentItemCount()) {
            onBindContentViewHolder(holder, position);
        } else {
            onBindFooterViewHolder(holder);
        }
    }
}
