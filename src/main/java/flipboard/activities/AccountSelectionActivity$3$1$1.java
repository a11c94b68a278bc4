/*
 * Shows the progress dialog from the UI thread, because the token callback that posts it follows
 * work started in the background.
 */
package flipboard.activities;

class AccountSelectionActivity$3$1$1 implements Runnable {
    final AccountSelectionActivity$3$1 handler;

    AccountSelectionActivity$3$1$1(AccountSelectionActivity$3$1 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.outer.activity.showProgressDialog();
    }

}
