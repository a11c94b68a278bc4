package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

/**
 * Records a toggle of an author's check box on its row; every toggle flips whether the row
 * differs from the saved state.
 */
class MuteActivity$MuteListAdapter$2 implements View.OnClickListener {
    final MuteActivity$MuteListAdapter adapter;
    final MuteActivity$MuteListAdapter$Author author;
    final CheckBox checkBox;

    MuteActivity$MuteListAdapter$2(MuteActivity$MuteListAdapter adapter, MuteActivity$MuteListAdapter$Author author, CheckBox checkBox) {
        this.adapter = adapter;
        this.author = author;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        author.muted = checkBox.isChecked();
        author.changed = !author.changed;
    }
}
