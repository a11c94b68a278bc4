/*
 * Click handler for the recent-searches clear button. It strips every list entry that comes before
 * the trending-searches header, refreshes the list, and stores an empty string under the
 * recent_search_suggestions preference key.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

class RecentTrendingSearchAdapter$1 implements View.OnClickListener {
    final RecentTrendingSearchAdapter adapter;

    RecentTrendingSearchAdapter$1(RecentTrendingSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // drop entries from the top until the header with the given title is reached
        while (true) {
            // An empty list ends the loop, so a list without the trending header is emptied
            // completely.
            if (this.adapter.items.isEmpty()) {
                break;
            } else if (this.adapter.items.get(0).isHeaderTitle && this.adapter.items.get(0).itemText.equals(this.adapter.context.getResources().getString(R.string.trending_searches_header))) {
                break;
            } else {
                this.adapter.items.remove(0);
            }
        }
        this.adapter.notifyDataSetChanged();
        FlipboardManager.instance.sharedPreferences.edit().putString("recent_search_suggestions", "").apply();
    }
}
