/*
 * Caches a search section header's title, plus the icon that only banner rows fill.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderHeader {
    FLMediaView icon;
    FLTextIntf title;
}
