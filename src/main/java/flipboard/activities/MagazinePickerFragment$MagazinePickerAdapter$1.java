/*
 * A plain holder for the bottom spacer view; it carries no data, and
 * MagazinePickerAdapter.onBindViewHolder skips it.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MagazinePickerFragment$MagazinePickerAdapter$1 extends RecyclerView.ViewHolder {
    final MagazinePickerFragment$MagazinePickerAdapter adapter;

    MagazinePickerFragment$MagazinePickerAdapter$1(MagazinePickerFragment$MagazinePickerAdapter adapter, View pView) {
        super(pView);
        this.adapter = adapter;
    }
}
