/*
 * Static helpers that show and dismiss dialog fragments on a FlipboardActivity. Each one posts its
 * work through FlipboardManager.instance.runOnUiThread and acts only if the activity's resumed
 * flag is set when the work runs. Dialogs are tracked by fragment-manager tags: "error",
 * "loading", "authenticating" and "maintenance". The loading, authenticating and maintenance
 * helpers skip showing when a fragment with their tag is found, while the error helper dismisses
 * any existing "error" fragment and shows the new one.
 */
package flipboard.service;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.util.HelpshiftHelper;

public class DialogHandler {

    /**
     * Displays an error dialog
     *
     * @param activity
     *            Activity displaying the alert
     * @param message
     *            error message to display
     */
    public static void showErrorDialog(final FlipboardActivity activity, final String title, final String message, final boolean finishOnDismiss) {
        // A null activity is ignored; the error helper has no already-showing check.
        if (activity != null) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The resumed flag is read on the UI thread when the runnable runs, so an
                    // activity paused after the call gets no dialog.
                    if (activity.resumed) {
                        // Replaces any error dialog still showing, so only the newest message
                        // stays visible.
                        dismissFragment(activity, "error");
                        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                        fragment.title = title;
                        fragment.message = message;
                        fragment.setPositiveButton(R.string.ok);
                        // When finishOnDismiss is set, dismissing the dialog finishes its host
                        // activity. The activity is looked up through the fragment, so a detached
                        // fragment finishes nothing.
                        fragment.listener = new FLDialogAdapter() {
                            @Override
                            public void onDismiss(DialogFragment fragment) {
                                super.onDismiss(fragment);
                                if (finishOnDismiss) {
                                    Activity activity = fragment.getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                        };
                        fragment.show(activity.getSupportFragmentManager(), "error");
                    }
                }
            });
        }
    }

    /**
     * Displays loading dialog.
     *
     * @param activity Activity displaying the alert
     */
    public static void showLoadingDialog(final FlipboardActivity activity) {
        // The tag check runs on the calling thread before posting, and it reports false whenever
        // the activity is not resumed.
        if (activity != null && !isDialogShowing(activity, "loading")) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment is created before the resumed check, and it is unused when that
                    // check fails.
                    FLProgressDialogFragment fragment = new FLProgressDialogFragment();
                    if (activity.resumed) {
                        fragment.setMessage(R.string.loading);
                        fragment.listener = new FLDialogAdapter() {
                            @Override
                            public void onCancel(DialogFragment fragment) {
                                // finish the activity together with the dialog
                                Activity activity = fragment.getActivity();
                                if (activity != null) {
                                    // Cancelling the loading dialog finishes the activity first
                                    // and then dismisses the dialog.
                                    activity.finish();
                                    fragment.dismiss();
                                }
                            }
                        };
                        fragment.show(activity.getSupportFragmentManager(), "loading");
                    }
                }
            });
        }
    }

    /**
     * Displays authenticating dialog
     *
     * @param activity
     *            Activity displaying the alert
     */
    public static void showAuthenticatingDialog(final FlipboardActivity activity) {
        if (activity != null && !isDialogShowing(activity, "authenticating")) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        // No listener is set, so the authenticating dialog closes only through its
                        // own default behaviour or through dismissDialog with the "authenticating"
                        // tag.
                        FLProgressDialogFragment fragment = new FLProgressDialogFragment();
                        fragment.setMessage(R.string.authenticating);
                        fragment.show(activity.getSupportFragmentManager(), "authenticating");
                    }
                }
            });
        }
    }

    /**
     * Displays maintenance dialog
     *
     * @param activity
     *            Activity displaying the alert
     */
    public static void showMaintenanceDialog(final FlipboardActivity activity) {
        if (activity != null && !isDialogShowing(activity, "maintenance")) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        FLAlertDialogFragment fragment = new FLAlertDialogFragment();
                        fragment.setTitle(R.string.cp_downtime_title);
                        fragment.setMessage(R.string.cp_downtime_message);
                        fragment.setPositiveButton(R.string.ok);
                        // The negative button opens help via HelpshiftHelper with a null argument;
                        // the positive button has no listener action.
                        fragment.setNegativeButton(R.string.help_title);
                        fragment.listener = new FLDialogAdapter() {
                            @Override
                            public void onNegativeClick(DialogFragment dialog) {
                                HelpshiftHelper.showHelp(activity, (String) null);
                            }
                        };
                        if (activity.resumed) {
                            fragment.show(activity.getSupportFragmentManager(), "maintenance");
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismiss dialog
     *
     * @param activity Activity displaying the dialog
     * @param tag Tag for fragment manager
     */
    public static void dismissDialog(final FlipboardActivity activity, final String tag) {
        if (activity != null) {
            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        // Assumes any fragment under this tag is a DialogFragment; another
                        // fragment type would throw ClassCastException.
                        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                        if (fragment != null) {
                            fragment.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does no UI-thread posting and no resumed check, so callers must already be on the UI thread
     * with a live fragment manager, as showErrorDialog's runnable is.
     */
    static void dismissFragment(final FlipboardActivity activity, final String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    private static boolean isDialogShowing(final FlipboardActivity activity, final String tag) {
        // False for a null or non-resumed activity, so callers treat a paused activity as having
        // no dialog showing.
        return activity != null && activity.resumed && activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }
}
