package flipboard.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;

/**
 * Hosts the settings section named by "pref_section_key" (FLPreferenceFragment; 0 is the main
 * list). While it runs, ActivityUtil.openSettingsPage broadcasts "fl_settings_change" instead of
 * starting another copy, and the requested section is stacked on the shown one; Back returns to
 * it. A section may leave a result for the one below it (requestCode, resultCode, hasResult), which
 * that one gets through onActivityResult when it shows again.
 */
public class SettingsActivity extends FlipboardActivity {
    public int requestCode;
    public int resultCode;
    public boolean hasResult;

    private int backStackCount;

    private final BroadcastReceiver settingsChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSection(intent, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fragment_with_toolbar);
        FLToolbar toolbar = (FLToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.settings);

        // After a recreation the fragment manager restores the sections itself.
        if (savedInstanceState == null) {
            showSection(getIntent(), false);
        }
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getFragmentManager().getBackStackEntryCount();
                // A section was closed: the one shown again gets its result.
                if (count < backStackCount && hasResult) {
                    hasResult = false;
                    Fragment shown = getFragmentManager().findFragmentById(R.id.generic_fragment_activity_fragment_container);
                    if (shown != null) {
                        shown.onActivityResult(requestCode, resultCode, null);
                    }
                }
                backStackCount = count;
            }
        });

        IntentFilter filter = new IntentFilter("fl_settings_change");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(settingsChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsChangeReceiver, filter);
        }
    }

    private void showSection(Intent intent, boolean stacked) {
        FLPreferenceFragment fragment = FLPreferenceFragment.newInstance(intent.getIntExtra("pref_section_key", 0), intent.getStringExtra("pref_dialog"));
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.generic_fragment_activity_fragment_container, fragment);
        if (stacked) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * A result the first section left goes to whoever started the screen.
     */
    @Override
    public void finish() {
        if (hasResult) {
            setResult(resultCode);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(settingsChangeReceiver);
        super.onDestroy();
    }

    @Override
    public String getScreenName() {
        return "settings";
    }
}
