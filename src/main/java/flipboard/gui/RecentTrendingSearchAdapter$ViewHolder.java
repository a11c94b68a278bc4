/*
 * Caches the title view of a plain search row, bound from the given view on construction.
 */
package flipboard.gui;

import android.view.View;

import butterknife.ButterKnife;

class RecentTrendingSearchAdapter$ViewHolder {
    FLTextView itemTitle;

    public RecentTrendingSearchAdapter$ViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
