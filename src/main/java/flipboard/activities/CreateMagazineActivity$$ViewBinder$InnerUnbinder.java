/*
 * Undoes a binding of CreateMagazineActivity. bind records here each view that received a
 * listener, and unbind detaches those listeners and nulls every bound field on the activity so the
 * views can be released. Clearing target last makes a second unbind fail with
 * IllegalStateException rather than touch null views.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;

public class CreateMagazineActivity$$ViewBinder$InnerUnbinder<T extends CreateMagazineActivity> implements Unbinder {
    /**
     * These five views are kept separately because only they carry listeners that unbind must
     * remove; bind fills each one in as it attaches the listener.
     */
    View discoverabilityToggleView;
    View discoverabilityContainerView;
    View nextButtonView;
    View invitePeopleTextView;
    View shareLinkTextView;
    private T target;

    protected CreateMagazineActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backgroundImageView = null;
        target.nextButton = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        target.toolbar = null;
        target.editTitle = null;
        target.editDescription = null;
        target.discoverabilityToggle = null;
        ((CompoundButton) discoverabilityToggleView).setOnCheckedChangeListener(null);
        discoverabilityToggleView = null;
        target.discoverabilityContainer = null;
        discoverabilityContainerView.setOnClickListener(null);
        discoverabilityContainerView = null;
        target.buttonsContainer = null;
        target.invitePeopleText = null;
        invitePeopleTextView.setOnClickListener(null);
        invitePeopleTextView = null;
        target.callToActionTextView = null;
        target.shareLinkText = null;
        shareLinkTextView.setOnClickListener(null);
        shareLinkTextView = null;
        target.editContainer = null;
        target.discoverabilitySummary = null;
        target.editTextsContainer = null;
        target.inviteViews = null;
        target = null;
    }
}
