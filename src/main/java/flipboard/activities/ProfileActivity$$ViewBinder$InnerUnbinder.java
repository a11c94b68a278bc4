/*
 * Clears the two views that ProfileActivity$$ViewBinder set on a ProfileActivity, and allows this
 * only once.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class ProfileActivity$$ViewBinder$InnerUnbinder<T extends ProfileActivity> implements Unbinder {
    private T target;

    protected ProfileActivity$$ViewBinder$InnerUnbinder(T t) {
        this.target = t;
    }

    @Override
    public void unbind() {
        // target is nulled below, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.fragmentContainer = null;
        target = null;
    }
}
