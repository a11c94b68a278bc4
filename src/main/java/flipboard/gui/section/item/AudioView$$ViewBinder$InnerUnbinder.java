/*
 * Lets the bindings of one view be released only once; a second unbind throws
 * IllegalStateException because the first sets target to null.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

public class AudioView$$ViewBinder$InnerUnbinder<T extends AudioView> implements Unbinder {
    private T target;

    protected AudioView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    public final void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        unbind(target);
        target = null;

    }

    protected void unbind(T target) {
    }
}
