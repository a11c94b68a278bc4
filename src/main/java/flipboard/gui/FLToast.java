package flipboard.gui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

/**
 * App-styled toast: an optional icon beside the message on a dark strip. The static
 * helpers show a one-off toast of a kind, on the main thread whatever thread calls them; an
 * activity keeps one FLToast that it reuses.
 */
public class FLToast extends Toast {
    public static final byte KIND_INFO = 0;
    public static final byte KIND_WARNING = 1;
    public static final byte KIND_ERROR = 2;

    private final ImageView iconView;
    private final TextView messageView;

    public FLToast(Context context) {
        super(context);
        int padding = AndroidUtil.dpToPx(context, 12);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(context.getResources().getColor(R.color.black_translucent_80));
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        iconView.setPadding(0, 0, padding, 0);
        layout.addView(iconView);
        messageView = new TextView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.white));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (FlipboardManager.instance != null) {
            messageView.setTypeface(FlipboardManager.instance.getTypeface("normal"));
        }
        layout.addView(messageView);
        setView(layout);
        setDuration(LENGTH_SHORT);
    }

    /**
     * A toast of the given kind (KIND_INFO, KIND_WARNING or KIND_ERROR) with the message.
     */
    public FLToast(Context context, String message, byte kind) {
        this(context);
        setMessage(kind == KIND_ERROR ? R.drawable.toast_error : kind == KIND_WARNING ? R.drawable.toast_icon_alert : 0, message);
    }

    @Override
    public void setText(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * Sets the icon (0 for none) and the message, without showing the toast.
     */
    public void setMessage(int iconRes, String message) {
        if (iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
        messageView.setText(message);
    }

    /**
     * Shows the message with the icon (0 for none).
     */
    public void show(int iconRes, String message) {
        setMessage(iconRes, message);
        show();
    }

    public static void show(FlipboardActivity activity, String message) {
        activity.runOnUiThread(() -> new FLToast(activity, message, KIND_INFO).show());
    }

    public static void showWarning(FlipboardActivity activity, String message) {
        activity.runOnUiThread(() -> new FLToast(activity, message, KIND_WARNING).show());
    }

    public static void showError(FlipboardActivity activity, String message) {
        activity.runOnUiThread(() -> new FLToast(activity, message, KIND_ERROR).show());
    }
}
