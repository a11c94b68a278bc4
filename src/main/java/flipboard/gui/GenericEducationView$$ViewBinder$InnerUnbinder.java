package flipboard.gui;

import butterknife.Unbinder;

/**
 * Holds only the bound target. No fields are cleared by this class.
 */
public class GenericEducationView$$ViewBinder$InnerUnbinder<T extends GenericEducationView>
        implements Unbinder {
            private T target;

            protected GenericEducationView$$ViewBinder$InnerUnbinder(T paramT) {
                this.target = paramT;
            }
}
