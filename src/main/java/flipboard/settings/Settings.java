package flipboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;

/**
 * Each settings class keeps its values in a preferences file of its own, named after the class.
 */
public class Settings {

    public static SharedPreferences getPrefsFor(Class<?> settingsClass) {
        return FlipboardApplication.instance.getSharedPreferences("settings_" + settingsClass.getSimpleName(), Context.MODE_PRIVATE);
    }
}
