package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class TopicMagazinePickerCloud$HeaderRowViewHolder extends RecyclerView.ViewHolder {
    TextView titleTextView;
    TextView subtitleTextView;
    final TopicMagazinePickerCloud pickerCloud;

    /**
     * Text is set once at creation, not on bind. A later change to showFollowSubtitle only affects
     * header holders created afterwards.
     */
    public TopicMagazinePickerCloud$HeaderRowViewHolder(TopicMagazinePickerCloud cloud, View view) {
        super(view);
        pickerCloud = cloud;
        // Must come before the setText calls, because it assigns both fields.
        ButterKnife.bind(this, view);
        titleTextView.setText(cloud.getResources().getString(2131428251));
        if (cloud.showFollowSubtitle) {
            subtitleTextView.setText(cloud.getResources().getString(2131428253));
            return;
        }
        subtitleTextView.setText(cloud.getResources().getString(2131428252));
    }
}
