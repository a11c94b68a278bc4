/*
 * Runnable posted to the UI thread when the user's sections change; it reloads the adapter from
 * the user's current sections and does nothing once onDestroyView has cleared the adapter.
 */
package flipboard.gui.personal;

import flipboard.service.FlipboardManager;

class TocDrawerListFragment$2 implements Runnable {
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$2(TocDrawerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.adapter != null) {
            this.fragment.adapter.setSections(FlipboardManager.instance.user.sections);
        }
    }
}
