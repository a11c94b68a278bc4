/*
 * Makes the whole discoverability row act as the switch: a tap flips it, which in turn fires the
 * checked-change listener that rewrites the summary text.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateMagazineActivity$$ViewBinder$3 extends DebouncingOnClickListener {
    final CreateMagazineActivity$$ViewBinder binder;
    final CreateMagazineActivity activity;

    CreateMagazineActivity$$ViewBinder$3(CreateMagazineActivity$$ViewBinder binder, CreateMagazineActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View p) {
        activity.discoverabilityToggle.toggle();
    }
}
