/*
 * Holds the list header's title and subtitle views and fills them with fixed string resources
 * once, when the holder is created. The text never depends on position, so the adapter's bind step
 * does nothing for this view type.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

class RelatedTopicsPickerCloud$HeaderRowViewHolder extends ViewHolder {
    final RelatedTopicsPickerCloud cloud;
    TextView subtitleTextView;
    TextView titleTextView;

    public RelatedTopicsPickerCloud$HeaderRowViewHolder(RelatedTopicsPickerCloud cloud, View view) {
        super(view);
        this.cloud = cloud;
        // Must run before the setText calls below, which use the fields it fills.
        ButterKnife.bind(this, view);
        this.titleTextView.setText(cloud.getResources().getString(R.string.first_run_picker_pick_some_topics));
        this.subtitleTextView.setText(cloud.getResources().getString(R.string.first_run_picker_ive_selected_all_ive_seen_and_its_fine_link));
    }
}
