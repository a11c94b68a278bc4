/*
 * Releases the views bound into a Flipmag2DetailView by nulling its webView and toolbar fields; a
 * second unbind throws IllegalStateException because the target is already cleared.
 */
package flipboard.gui.item;

import butterknife.Unbinder;

public class Flipmag2DetailView$$ViewBinder$InnerUnbinder<T extends Flipmag2DetailView> implements Unbinder {

    private T target;

    protected Flipmag2DetailView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.webView = null;
        target.toolbar = null;
        target = null;
    }
}
