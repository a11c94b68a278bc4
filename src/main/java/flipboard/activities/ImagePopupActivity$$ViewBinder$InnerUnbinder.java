/*
 * Releases what the binder attached to an ImagePopupActivity: it clears the chrome field, detaches
 * the download button's click listener and drops both references. A second unbind() throws because
 * target is already null.
 */
package flipboard.activities;

import android.view.View;

import butterknife.Unbinder;

public class ImagePopupActivity$$ViewBinder$InnerUnbinder<T extends ImagePopupActivity> implements Unbinder {
    View downloadButton;
    private T target;

    protected ImagePopupActivity$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.chrome = null;
        downloadButton.setOnClickListener(null);
        downloadButton = null;
        target = null;
    }
}
