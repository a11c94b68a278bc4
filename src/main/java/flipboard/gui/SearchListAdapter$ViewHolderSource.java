/*
 * Caches the avatar, name and description views of source and profile rows.
 */
package flipboard.gui;

import android.widget.ImageView;

class SearchListAdapter$ViewHolderSource {
    ImageView avatar;
    FLStaticTextView description;
    UsernameTextView username;
}
