/*
 * List adapter for search suggestions that mixes three kinds of row: the recent-searches header
 * with a clear button, any other header, and plain text rows. getView inflates the layout for the
 * row's kind and reuses holders kept in each row's tag. The items list is shared with the
 * clear-button listener, which removes entries from it directly.
 */
package flipboard.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.model.RecentTrendingSearchItem;

import java.util.List;

public class RecentTrendingSearchAdapter extends BaseAdapter {

    public RecentTrendingSearchAdapter(Context context, List<RecentTrendingSearchItem> items) {
        this.context = context;
        this.items = items;
    }
    final Context context;
    List<RecentTrendingSearchItem> items;

    @Override
    public int getViewTypeCount() {
        // Must match the three values, 0 to 2, that getItemViewType returns, so each recycled row
        // is reused only for a row of its own kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A header whose text equals recent_searches_header gives 0, any other header, such as the
        // trending one, gives 1, and a non-header entry gives 2.
        RecentTrendingSearchItem element = items.get(position);
        if (element.isHeaderTitle) {
            if (element.itemText.equals(context.getResources().getString(R.string.recent_searches_header))) {
                return 0;
            }
            return 1;
        } else { // not title
            return 2;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift once the clear button removes entries.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        if (getItemViewType(position) == 0) {
            // header item with a button that clears the saved recent searches
            RecentTrendingSearchAdapter$RecentSearchViewHolder holder;
            // Views are recycled only within a view type, so a type-0 convertView came from this
            // branch and its tag is a RecentSearchViewHolder.
            if (null != convertView) {
                holder = (RecentTrendingSearchAdapter$RecentSearchViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.recent_search_header, parentView, false);
                holder = new RecentTrendingSearchAdapter$RecentSearchViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Each call attaches a new listener, replacing the one from the view's earlier use.
            holder.clearRecentSearch.setOnClickListener(new RecentTrendingSearchAdapter$1(this));
        } else if (getItemViewType(position) == 1) {
            // other header title
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.trending_search_header, parentView, false);
            }
        } else {
            // a simple text item
            RecentTrendingSearchAdapter$ViewHolder holder;
            if (null != convertView) {
                holder = (RecentTrendingSearchAdapter$ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.recent_search_item, parentView, false);
                holder = new RecentTrendingSearchAdapter$ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.itemTitle.setText(items.get(position).itemText);
        }
        return convertView;
    }
}
