/*
 * Caches the views of a third-party search result row between bindings.
 */
package flipboard.gui;

class SearchListAdapter$ViewHolderSearchResult {
    FLTextIntf description;
    FLMediaView icon;
    FLMediaView image;
    FLTextIntf title;
    FLTextIntf titleSuffix;
}
