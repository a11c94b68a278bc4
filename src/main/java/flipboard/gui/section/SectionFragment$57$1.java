/*
 * Callback for forEachChildView that casts each result to View and marks it with forceLayout, so
 * the next layout pass measures it again.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.util.Callback;

class SectionFragment$57$1 implements Callback {
    final SectionFragment$57 listener;

    SectionFragment$57$1(SectionFragment$57 sectionFragment$57) {
        this.listener = sectionFragment$57;
    }

    @Override
    public final void onResult(Object obj) {
        ((View) obj).forceLayout();
    }
}
