/*
 * Holds the clear button of the recent-searches header row, filled by binding against the given
 * view when the holder is constructed.
 */
package flipboard.gui;

import android.view.View;

import butterknife.ButterKnife;

class RecentTrendingSearchAdapter$RecentSearchViewHolder {
    FLTextView clearRecentSearch;

    public RecentTrendingSearchAdapter$RecentSearchViewHolder(View view) {
        ButterKnife.bind(this, view);
    }
}
