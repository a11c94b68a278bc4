/*
 * Holds the list's header row. Binding happens in the constructor, so the title and subtitle
 * fields are filled before their text is set from fixed string resources.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;

class MagazinePickerFragment$HeaderRowViewHolder extends RecyclerView.ViewHolder {
    TextView titleTextView;
    TextView subtitleTextView;

    public MagazinePickerFragment$HeaderRowViewHolder(View pView) {
        super(pView);
        ButterKnife.bind(this, pView);
        this.titleTextView.setText(FlipboardApplication.instance.getString(R.string.magazine_picker_header_title));
        this.subtitleTextView.setText(FlipboardApplication.instance.getString(R.string.magazine_picker_header_subtitle));
    }
}
