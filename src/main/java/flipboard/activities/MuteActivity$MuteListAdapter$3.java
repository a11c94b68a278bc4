/*
 * Copies a domain row's check box state into the row when the box is tapped; unlike author rows,
 * no change flag is kept.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

/**
 * Records a toggle of a domain's check box on its row.
 */
class MuteActivity$MuteListAdapter$3 implements View.OnClickListener {
    final MuteActivity$MuteListAdapter adapter;
    final MuteActivity$MuteListAdapter$Domain domain;
    final CheckBox checkBox;

    MuteActivity$MuteListAdapter$3(MuteActivity$MuteListAdapter adapter, MuteActivity$MuteListAdapter$Domain domain, CheckBox checkBox) {
        this.adapter = adapter;
        this.domain = domain;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // When the click is handled, isChecked already holds the new state.
        domain.muted = checkBox.isChecked();
    }
}
