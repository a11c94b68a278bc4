/*
 * Wraps a plain inflated layout as a section item holder with no feed item and no actions. The
 * setters do nothing, getItem and getActionView return null, and handleAction returns false.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.model.FeedItem;
import flipboard.service.Section;

public class GenericSectionItemView implements SectionViewHolder {
    final View view;

    public GenericSectionItemView(Context context, ViewGroup parent, int resId) {
        // Inflated with attachToRoot false, so parent only supplies layout parameters and the
        // caller has to add the view itself.
        view = LayoutInflater.from(context).inflate(resId, parent, false);
    }

    @Override
    public final void setItem(Section section, FeedItem item) {
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public final View getActionView(int actionId) {
        return null;
    }

    @Override
    public final void setActionClickListener(int actionId, View.OnClickListener onClickListener) {
    }

    @Override
    public final boolean handleAction(int actionId) {
        return false;
    }
}
