/*
 * Caches the title and icon views of an auto-suggest search row.
 */
package flipboard.gui;

import android.widget.ImageView;

class SearchListAdapter$ViewHolderAutoSuggest {
    ImageView icon;
    FLTextView title;
}
