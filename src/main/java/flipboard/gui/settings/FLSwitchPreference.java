package flipboard.gui.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch preference row in the app's fonts; declared in the preference XML.
 */
public class FLSwitchPreference extends SwitchPreference {

    public FLSwitchPreference(Context context) {
        super(context);
    }

    public FLSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        FLPreference.applyFonts(view);
    }
}
