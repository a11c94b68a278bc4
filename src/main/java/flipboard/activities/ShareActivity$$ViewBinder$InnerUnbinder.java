/*
 * Unbinder that clears the two view fields the binder set on a ShareActivity; a second unbind
 * throws, since the target is dropped after the first.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class ShareActivity$$ViewBinder$InnerUnbinder<T extends ShareActivity> implements Unbinder {
    private T target;

    protected ShareActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.background = null;
        target.previewImage = null;
        target = null;
    }
}
