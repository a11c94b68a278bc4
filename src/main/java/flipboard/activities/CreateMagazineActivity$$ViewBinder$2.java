/*
 * Keeps the summary line under the discoverability switch in step with the switch: the public text
 * while it is checked, the private text otherwise. It reads the switch itself rather than the
 * passed flag; both carry the same state during this callback.
 */
package flipboard.activities;

import android.widget.CompoundButton;

import flipboard.app.R;

class CreateMagazineActivity$$ViewBinder$2 implements CompoundButton.OnCheckedChangeListener {
    final CreateMagazineActivity$$ViewBinder binder;
    final CreateMagazineActivity activity;

    CreateMagazineActivity$$ViewBinder$2(CreateMagazineActivity$$ViewBinder binder, CreateMagazineActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton p, boolean z) {
        CreateMagazineActivity activity = this.activity;
        if (activity.discoverabilityToggle.isChecked()) {
            activity.discoverabilitySummary.setText(R.string.create_discoverability_summary_public);
            return;
        }
        activity.discoverabilitySummary.setText(R.string.create_discoverability_summary_private);
    }
}
