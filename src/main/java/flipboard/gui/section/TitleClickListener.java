package flipboard.gui.section;

import android.view.View;

/**
 * Click listener that clicks the given clickTarget when this view is clicked.
 */
class TitleClickListener implements View.OnClickListener {
    final SectionPage page;
    final View clickTarget;

    TitleClickListener(SectionPage page, View clickTarget) {
        this.page = page;
        this.clickTarget = clickTarget;
    }

    @Override
    public void onClick(View v) {
        // Forwards the click so the icon and the title share one handler.
        clickTarget.performClick();
    }
}
