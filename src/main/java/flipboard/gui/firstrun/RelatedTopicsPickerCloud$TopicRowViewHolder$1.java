/*
 * Runnable posted to a tag view's parent that enlarges the view's touch target once layout has
 * run. It copies the view's hit rectangle into the holder's shared hitRect, widens it, and
 * installs a TouchDelegate on the parent. For example, with a padding of 8, a 100 by 40 rectangle
 * becomes 116 by 56.
 */
package flipboard.gui.firstrun;

import android.view.TouchDelegate;
import android.view.View;

class RelatedTopicsPickerCloud$TopicRowViewHolder$1 implements Runnable {
    final RelatedTopicsPickerCloud$TopicRowViewHolder holder;
    final View parent;
    final int padding;
    final View view;

    RelatedTopicsPickerCloud$TopicRowViewHolder$1(RelatedTopicsPickerCloud$TopicRowViewHolder holder, View view, int padding, View parent) {
        this.holder = holder;
        this.view = view;
        this.padding = padding;
        this.parent = parent;
    }

    @Override
    public void run() {
        // Grow the view's hit rectangle by the padding on every side and let the parent forward touches to it.
        this.view.getHitRect(this.holder.hitRect);
        this.holder.hitRect.top -= this.padding;
        this.holder.hitRect.bottom += this.padding;
        this.holder.hitRect.left -= this.padding;
        this.holder.hitRect.right += this.padding;
        this.parent.setTouchDelegate(new TouchDelegate(this.holder.hitRect, this.view));
    }
}
