/*
 * Undoes the bindings made by GiftPickerView$$ViewBinder. unbind sets the five bound view fields
 * on the target to null, removes the bottom bar's click listener, and then drops its own
 * references, so a second call throws IllegalStateException.
 */
package flipboard.gui;

import android.view.View;

import butterknife.Unbinder;

public class GiftPickerView$$ViewBinder$InnerUnbinder<T extends GiftPickerView>
        implements Unbinder {
            /**
             * The unbinder keeps its own bottom bar reference because target.bottomBar is cleared
             * first, while the listener still has to be removed afterwards.
             */
            View bottomBar;
            private T target;

            protected GiftPickerView$$ViewBinder$InnerUnbinder(T paramT) {
                this.target = paramT;
            }

            @Override
            public void unbind() {
                if (target == null) throw new IllegalStateException("Bindings already cleared.");
                target.ribbonView = null;
                target.titleView = null;
                target.descriptionView = null;
                target.gridView = null;
                target.bottomBar = null;
                bottomBar.setOnClickListener(null);
                bottomBar = null;
                target = null;
            }
}
