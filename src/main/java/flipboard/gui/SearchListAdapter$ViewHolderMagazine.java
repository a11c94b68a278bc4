/*
 * Caches a magazine search row's views so recycled rows skip lookups.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderMagazine {
    FLStaticTextView author;
    FLTextView description;
    FLMediaView image;
    FLStaticTextView metrics;
    FLStaticTextView title;
}
