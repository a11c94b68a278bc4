/*
 * Focus listener on the caption field. Gaining focus notifies the controller's caption listener
 * that editing began, as a click does, when a listener is set; losing focus is ignored.
 */
package flipboard.gui;

import android.view.View;

class FlipUIController$2 implements View.OnFocusChangeListener{
    final FlipUIController controller;

    FlipUIController$2(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (controller.captionListener != null && hasFocus) {
            controller.captionListener.onBeganEditingCaption();
        }
    }
}
