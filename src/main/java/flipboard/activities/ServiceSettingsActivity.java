/*
 * Builds a settings screen in code for one service. The account name becomes the toolbar title and
 * the username the first line, followed by one check box row for each public static boolean field
 * that reflection finds on the service's settings class. Each box starts at the field's current
 * value. Toggling it writes the field and the class's preferences together.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.settings.Settings;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings of one connected service ("account_id"), opened from the account rows of the settings
 * list, which offers only services that have a settings class flipboard.settings.<Id>. Each
 * public static boolean of that class is a switch here; a change is set on the class at once and
 * kept in the class's preferences (Settings.getPrefsFor) under the field's name. A switch is titled
 * by the string "<name>_toggle" and explained by "<name>_toggle_summary" where they exist.
 */
public class ServiceSettingsActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fragment_with_toolbar);
        getToolbar().setTitle(getIntent().getStringExtra("account_name"));

        // Built in code and added to the fragment container at the end, whether or not a settings
        // class was found.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtil.dpToPx(this, 16);
        list.setPadding(padding, padding, padding, padding);
        TextView userName = new TextView(this);
        userName.setText(getIntent().getStringExtra("account_username"));
        list.addView(userName);

        String serviceId = getIntent().getStringExtra("account_id");
        try {
            // The class name is the id with its first letter upper-cased; for example, "abc" gives
            // flipboard.settings.Abc.
            Class<?> settingsClass = Class.forName(Format.format("flipboard.settings.%s%s", serviceId.substring(0, 1).toUpperCase(), serviceId.substring(1)));
            SharedPreferences prefs = Settings.getPrefsFor(settingsClass);
            // getFields returns only public fields, so the check below keeps the static booleans;
            // they are read and written with a null target.
            for (Field field : settingsClass.getFields()) {
                if (field.getType() == boolean.class && Modifier.isStatic(field.getModifiers())) {
                    list.addView(createSwitch(field, prefs));
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // A missing class leaves only the username line; a failure partway through keeps the
            // rows already added.
            log.warn("no settings for %s: %s", serviceId, e);
        }
        ((FrameLayout) findViewById(R.id.generic_fragment_activity_fragment_container)).addView(list);
    }

    private LinearLayout createSwitch(final Field field, final SharedPreferences prefs) throws IllegalAccessException {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        CheckBox checkBox = new CheckBox(this);
        // getIdentifier returns 0 when no string resource has that name, and the raw field name is
        // then used as the title.
        int titleId = getResources().getIdentifier(field.getName() + "_toggle", "string", getPackageName());
        checkBox.setText(titleId != 0 ? getString(titleId) : field.getName());
        // The initial state is set before the listener is attached, so showing it writes nothing
        // back.
        checkBox.setChecked(field.getBoolean(null));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                try {
                    // The static field is updated so code reading it sees the change at once; the
                    // preference is written even if this fails.
                    field.setBoolean(null, checked);
                } catch (IllegalAccessException e) {
                    log.warn("can't set %s: %s", field.getName(), e);
                }
                // apply writes in the background, and the key is the bare field name.
                prefs.edit().putBoolean(field.getName(), checked).apply();
            }
        });
        row.addView(checkBox);
        int summaryId = getResources().getIdentifier(field.getName() + "_toggle_summary", "string", getPackageName());
        if (summaryId != 0) {
            TextView summary = new TextView(this);
            summary.setText(summaryId);
            row.addView(summary);
        }
        return row;
    }

    @Override
    public String getScreenName() {
        return "service_settings";
    }
}
