/*
 * Routes taps on the invite-people text to onInviteClick, passing the tapped view so that method
 * can tell this source apart from the share link.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateMagazineActivity$$ViewBinder$4 extends DebouncingOnClickListener {
    final CreateMagazineActivity$$ViewBinder binder;
    final CreateMagazineActivity activity;

    CreateMagazineActivity$$ViewBinder$4(CreateMagazineActivity$$ViewBinder binder, CreateMagazineActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View p) {
        activity.onInviteClick(p);
    }
}
