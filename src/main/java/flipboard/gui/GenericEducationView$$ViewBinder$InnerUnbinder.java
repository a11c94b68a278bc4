/*
 * Undoes the bindings made by GenericEducationView$$ViewBinder. unbind sets the five bound view
 * fields on the target to null and then drops the target itself, so a second call throws
 * IllegalStateException.
 */
package flipboard.gui;

import butterknife.Unbinder;

public class GenericEducationView$$ViewBinder$InnerUnbinder<T extends GenericEducationView>
        implements Unbinder {
            private T target;

            protected GenericEducationView$$ViewBinder$InnerUnbinder(T paramT) {
                this.target = paramT;
            }

            @Override
            public void unbind() {
                if (target == null) throw new IllegalStateException("Bindings already cleared.");
                target.titleTextView = null;
                target.bodyTextView = null;
                target.backgroundImageView = null;
                target.buttonView = null;
                target.headerIconView = null;
                target = null;
            }
}
