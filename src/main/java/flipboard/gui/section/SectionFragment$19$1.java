/*
 * Fetch callback that ignores its result and switches to the UI thread to show the maintenance
 * dialog.
 */
package flipboard.gui.section;

import flipboard.util.Callback;

class SectionFragment$19$1 implements Callback<Object> {
    final SectionFragment$19 parent;

    SectionFragment$19$1(SectionFragment$19 parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(Object ignoredResult) {
        parent.fragment.flipboardManager.runOnUiThread(new SectionFragment$19$1$1(this));
    }
}
