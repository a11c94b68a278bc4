/*
 * Click listener on the caption field that tells the controller's caption listener, if one is set,
 * that caption editing has begun.
 */
package flipboard.gui;

import android.view.View;

class FlipUIController$1 implements View.OnClickListener{
    final FlipUIController controller;

    FlipUIController$1(FlipUIController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.captionListener != null) {
            controller.captionListener.onBeganEditingCaption();
        }
    }
}
