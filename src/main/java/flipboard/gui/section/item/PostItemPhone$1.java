/*
 * Click listener that opens the comments for the item and section the given PostItemPhone holds,
 * reading them when the click happens.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.util.SocialHelper;

class PostItemPhone$1 implements android.view.View.OnClickListener {
    final PostItemPhone phone;

    PostItemPhone$1(PostItemPhone phone) {
        super();

        this.phone = phone;
    }

    public void onClick(View view) {
        SocialHelper.openComments(this.phone.item, this.phone.section, this.phone.activity, "layout_button");
    }
}
