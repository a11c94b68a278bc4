package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Returned by bind. Holds the target and every view that was given a click or checked-change
 * listener.
 */
public class CreateMagazineActivity$$ViewBinder$InnerUnbinder<T extends CreateMagazineActivity> implements Unbinder {
    View discoverabilityToggleView;
    View discoverabilityContainerView;
    View nextButtonView;
    View invitePeopleTextView;
    View shareLinkTextView;
    private T target;

    protected CreateMagazineActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }
}
