package flipboard.gui.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import flipboard.service.FlipboardManager;

/**
 * Preference row in the app's fonts.
 */
public class FLPreference extends Preference {

    public FLPreference(Context context) {
        super(context);
    }

    public FLPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        applyFonts(view);
    }

    /**
     * Sets the app's regular typeface on a preference row's title and summary; shared by the
     * checkbox and switch rows.
     */
    static void applyFonts(View view) {
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null) {
            title.setTypeface(FlipboardManager.instance.typeface);
        }
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setTypeface(FlipboardManager.instance.typeface);
        }
    }
}
