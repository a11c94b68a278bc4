/*
 * Narrows the contributor list to entries whose display name contains the search text, ignoring
 * case. performFiltering builds the matching list from the adapter's full items list, and
 * publishResults copies it into visibleItems and refreshes the list. Header entries are matched on
 * their label text like any other entry.
 */
package flipboard.activities;

import android.widget.Filter;

import flipboard.model.Commentary;

import java.util.ArrayList;
import java.util.List;

class MagazineContributorsFragment$ContributorsAdapter$1 extends Filter {
    final MagazineContributorsFragment$ContributorsAdapter adapter;

    MagazineContributorsFragment$ContributorsAdapter$1(MagazineContributorsFragment$ContributorsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        List<Commentary> goodItems;
        // An empty query returns the items list itself, so every row, headers included, shows
        // again.
        if (constraint.length() == 0) {
            goodItems = this.adapter.items;
        } else {
            goodItems = new ArrayList<>();
            // Both sides are lowercased, so the query "AN" becomes "an" and matches a display name
            // such as "Standard".
            String query = constraint.toString().toLowerCase();
            for (Commentary item : this.adapter.items) {
                if (item.authorDisplayName.toLowerCase().contains(query)) {
                    goodItems.add(item);
                }
            }
        }
        Filter.FilterResults results = new Filter.FilterResults();
        results.values = goodItems;
        results.count = goodItems.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        this.adapter.visibleItems.clear();
        this.adapter.visibleItems.addAll((List) results.values);
        this.adapter.notifyDataSetChanged();
    }
}
