/*
 * Checkbox preference row that, once the platform has bound the row's views, sets the app typeface
 * on the title and summary through the shared FLPreference helper.
 */
package flipboard.gui.settings;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Checkbox preference row in the app's fonts.
 */
public class FLCheckBoxPreference extends CheckBoxPreference {

    public FLCheckBoxPreference(Context context) {
        super(context);
    }

    public FLCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Must run after super.onBindView, which sets up the row views the helper looks up.
        FLPreference.applyFonts(view);
    }
}
