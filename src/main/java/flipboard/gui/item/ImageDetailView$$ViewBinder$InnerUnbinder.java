/*
 * Releases the views bound into an ImageDetailView by nulling image and titleView; calling unbind
 * twice throws IllegalStateException since the target is already cleared.
 */
package flipboard.gui.item;

import butterknife.Unbinder;

public class ImageDetailView$$ViewBinder$InnerUnbinder<T extends ImageDetailView> implements Unbinder {

    private T target;

    protected ImageDetailView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.image = null;
        target.titleView = null;
        target = null;
    }
}
