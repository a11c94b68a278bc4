/*
 * Holder for the adapter's footer spacer view; it adds nothing beyond keeping a reference to its
 * adapter.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

class RelatedTopicsPickerCloud$Adapter$2 extends ViewHolder {
    final RelatedTopicsPickerCloud$Adapter adapter;

    RelatedTopicsPickerCloud$Adapter$2(RelatedTopicsPickerCloud$Adapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
