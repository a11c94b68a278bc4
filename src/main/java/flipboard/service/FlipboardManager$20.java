/*
 * Shows a login-cancelled toast, creating the manager's shared FLToast on first use.
 */
package flipboard.service;

import flipboard.app.R;
import flipboard.gui.FLToast;

class FlipboardManager$20 implements Runnable {
    final FlipboardManager manager;

    FlipboardManager$20(FlipboardManager flipboardManager) {
        this.manager = flipboardManager;
    }

    @Override
    public void run() {
        // Later runs reuse the same toast and only reset its text.
        if (this.manager.toast == null) {
            this.manager.toast = new FLToast(this.manager.context);
        }
        FLToast toast = this.manager.toast;
        toast.setText(R.string.login_cancelled);
        toast.show();
    }
}
