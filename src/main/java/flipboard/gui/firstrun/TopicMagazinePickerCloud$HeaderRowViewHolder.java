/*
 * View holder for the picker's header row: binds its two text views, then sets a fixed title and
 * one of two subtitles.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import flipboard.app.R;

class TopicMagazinePickerCloud$HeaderRowViewHolder extends RecyclerView.ViewHolder {
    TextView titleTextView;
    TextView subtitleTextView;
    final TopicMagazinePickerCloud pickerCloud;

    public TopicMagazinePickerCloud$HeaderRowViewHolder(TopicMagazinePickerCloud cloud, View view) {
        super(view);
        pickerCloud = cloud;
        ButterKnife.bind(this, view);
        titleTextView.setText(cloud.getResources().getString(R.string.topic_picker_header_title));
        // showFollowSubtitle comes from setupPicker's inAppPicker flag, so in-app use shows the
        // follow subtitle.
        if (cloud.showFollowSubtitle) {
            subtitleTextView.setText(cloud.getResources().getString(R.string.topic_picker_header_subtitle_follow));
            return;
        }
        subtitleTextView.setText(cloud.getResources().getString(R.string.topic_picker_header_subtitle));
    }
}
