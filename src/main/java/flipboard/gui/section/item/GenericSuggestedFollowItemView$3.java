/*
 * Click listener for the footer row. Topic pageboxes open the in-app picker, and other pageboxes
 * open the current user's profile. Both calls pass "pagebox" as the source.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

class GenericSuggestedFollowItemView$3 implements View.OnClickListener {
    final GenericSuggestedFollowItemView itemView;

    GenericSuggestedFollowItemView$3(GenericSuggestedFollowItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // isTopic is set in setPagebox from the feed type of the first item, so the footer's
        // target matches the kind of rows shown above it.
        if (itemView.isTopic) {
            ActivityUtil.openInAppPicker(itemView.getContext(), true, "pagebox");
        } else {
            ActivityUtil.openUserProfile(itemView.getContext(), FlipboardManager.instance.user.uid, "pagebox");
        }
    }
}
