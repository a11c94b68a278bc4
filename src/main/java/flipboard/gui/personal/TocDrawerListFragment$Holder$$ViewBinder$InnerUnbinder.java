/*
 * Clears the view references held by a Holder so the views can be released; each unbinder serves
 * one holder and can be used once.
 */
package flipboard.gui.personal;

import butterknife.Unbinder;

public class TocDrawerListFragment$Holder$$ViewBinder$InnerUnbinder<T extends TocDrawerListFragment$Holder> implements Unbinder {
    private T target;

    protected TocDrawerListFragment$Holder$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.text = null;
        target.image = null;
        target = null;
    }
}
