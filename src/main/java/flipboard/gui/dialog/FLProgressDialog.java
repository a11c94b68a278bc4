/*
 * Builds a cancelable progress dialog from a layout with a message label, a close button and a
 * progress bar, and shows it with adjustable window placement. The constructor sets the content
 * view first because the message and close-button lookups depend on it. show() posts its work
 * through FlipboardManager.instance.runOnUiThread, calls Dialog.show, then rewrites the window's
 * layout params from offsetY, offsetX and gravity, where -1 means keep the default. Window errors
 * during showing are only logged.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Log;

public class FLProgressDialog extends Dialog {

    /**
     * Package-visible so FLProgressDialogFragment can reveal it and attach a cancel listener.
     */
    final ImageButton closeButton;
    private final TextView messageView;
    /**
     * These are read only when show() runs, so they must be set before calling show() to take
     * effect.
     */
    protected int offsetY = -1;
    protected int offsetX = -1;
    protected int gravity = -1;

    public FLProgressDialog(Activity activity, String message) {
        super(activity, R.style.ProgressDialogTheme);
        setContentView(R.layout.dialog_progress);
        messageView = (TextView) findViewById(R.id.progress_dialog_message);
        setMessage(message);
        closeButton = (ImageButton) findViewById(R.id.progress_dialog_close);

        // The progress bar's spinner is tinted white only on API 21 and up; older versions keep
        // the theme's look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar pb = (ProgressBar) findViewById(R.id.progress_dialog_progress_bar);
            pb.getIndeterminateDrawable().setColorFilter(ColorFilterUtil.getColorFilterForColor(Color.WHITE));
        }

        setCancelable(true);
    }

    public FLProgressDialog(Activity activity, int resStringId) {
        this(activity, activity.getResources().getString(resStringId));
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               try {
                   // The window must exist before its attributes can be read and changed, so the
                   // base show() comes first.
                   FLProgressDialog.super.show();

                   // Modify the window params after the window is created if needed
                   WindowManager.LayoutParams lp = getWindow().getAttributes();

                   // Only -1 triggers the default shift; any other offsetY is written into lp.y.
                   // For example, a 1920px display gives lp.y = -480.
                   if (offsetY == -1) {
                       // By default, shift the window up by a quarter of the screen's height
                       Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                       lp.y = -display.getHeight() / 4;
                   } else {
                       lp.y = offsetY;
                   }

                   if (offsetX != -1) {
                       lp.x = offsetX;
                   }

                   if (gravity != -1) {
                       lp.gravity = gravity;
                   }

                   // Edits to lp take effect only once they are written back with setAttributes.
                   getWindow().setAttributes(lp);
               } catch (IllegalStateException|WindowManager.BadTokenException ex) {
                   // BadTokenException is thrown when the owning activity's window token is no
                   // longer valid, for example after the activity has gone, so such failures are
                   // only logged and no dialog appears.
                   Log.mainLog.debug("%-E", ex);
               }
            }
        });
    }
}
