/*
 * Routes taps on the share-link text to onInviteClick, where this view's id marks the request as
 * one that suppresses the social notification.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateMagazineActivity$$ViewBinder$5 extends DebouncingOnClickListener {
    final CreateMagazineActivity$$ViewBinder binder;
    final CreateMagazineActivity activity;

    CreateMagazineActivity$$ViewBinder$5(CreateMagazineActivity$$ViewBinder binder, CreateMagazineActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View p) {
        activity.onInviteClick(p);
    }
}
