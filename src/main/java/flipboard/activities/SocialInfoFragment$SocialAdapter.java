/*
 * Shared base for both lists. It holds the inflater, the item list that subclasses fill in their
 * constructors, and the page key that the paging callbacks read and clear.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

abstract class SocialInfoFragment$SocialAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final LayoutInflater inflater;
    protected final List<T> items = new ArrayList<>();
    protected String pageKey;

    public SocialInfoFragment$SocialAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.setHasStableIds(true);
    }

    /**
     * Ids equal positions. With stable ids enabled, a slot's id stays the same even when a
     * different entry moves into that slot.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final String getPageKey() {
        return this.pageKey;
    }

    public final void setPageKey(String pagekey) {
        this.pageKey = pagekey;
    }
}
