/*
 * Holds the background image and title views of a category header row. ButterKnife fills both
 * fields in the constructor, and the adapter sets the image and the text on each bind.
 */
package flipboard.gui.firstrun;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.gui.FLMediaView;

class RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder extends ViewHolder {
    FLMediaView backgroundImageView;
    final RelatedTopicsPickerCloud cloud;
    TextView titleView;

    public RelatedTopicsPickerCloud$CategoryHeaderRowViewHolder(RelatedTopicsPickerCloud cloud, View view) {
        super(view);
        this.cloud = cloud;
        ButterKnife.bind(this, view);
    }
}
