/*
 * Caches the single label shared by see-all and collapsed-items rows.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderSeeAll {
    FLStaticTextView label;
}
