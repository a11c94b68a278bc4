/*
 * Builds its whole view in code: a vertical layout padded on all sides holds the message text
 * above a determinate bar, under the app's progress dialog theme. Callers move the bar with
 * setProgressPercent after construction, and back can cancel the dialog.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

/**
 * Progress dialog with a message over a horizontal bar that shows a percentage (0 to 100).
 */
public class FLProgressBarDialog extends Dialog {
    private final ProgressBar progressBar;

    public FLProgressBarDialog(FlipboardActivity activity, String message) {
        super(activity, R.style.ProgressDialogTheme);
        // 16 dp converted to pixels with the screen density; at density 2.0 the padding is 32 px,
        // and the bar's top margin, half of that, is 16 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        layout.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style attribute turns the default spinner into a bar; a maximum of 100
        // makes a progress value equal a percent.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        layout.addView(progressBar, barParams);

        setContentView(layout);
        setCancelable(true);
    }

    /**
     * Values outside 0 to 100 are clamped by the bar.
     */
    public void setProgressPercent(int percent) {
        progressBar.setProgress(percent);
    }
}
