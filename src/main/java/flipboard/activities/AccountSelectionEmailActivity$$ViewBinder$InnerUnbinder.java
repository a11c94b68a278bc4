package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

/**
 * Keeps the views that were given click listeners during binding.
 */
public class AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder<T extends AccountSelectionEmailActivity> implements Unbinder {
    View helpLinkView;
    View nextButtonView;
    private T target;

        protected AccountSelectionEmailActivity$$ViewBinder$InnerUnbinder(T target) {
            this.target = target;
        }
}
