/*
 * A screen with a single numeric field that masks its digits. It loads the saved entry when the
 * view is created and writes the current text back under PREF_KEY_PIN each time the fragment
 * pauses.
 */
package flipboard.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

/**
 * Screen for entering a PIN. The entry is kept in the app's preferences when the screen is left.
 */
public class PinFragment extends Fragment {
    static final String PREF_KEY_PIN = "pref_key_pin";
    private FLEditText pinField;

    public static Fragment newInstance() {
        return new PinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pinField = new FLEditText(inflater.getContext());
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinField.setHint("PIN");
        int padding = AndroidUtil.dpToPx(inflater.getContext(), 16);
        pinField.setPadding(padding, padding, padding, padding);
        // When no value is saved yet, the field starts empty.
        pinField.setText(FlipboardManager.instance.sharedPreferences.getString(PREF_KEY_PIN, ""));
        return pinField;
    }

    @Override
    public void onPause() {
        super.onPause();
        // apply() writes in the background. This relies on onCreateView having run first, because
        // pinField is set there.
        FlipboardManager.instance.sharedPreferences.edit().putString(PREF_KEY_PIN, pinField.getText().toString()).apply();
    }
}
