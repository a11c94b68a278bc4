/*
 * Keeps the owning Flap's two base URLs in step with the settings: when the content server or ad
 * server base URL preference changes, the new value is read and stored on that Flap instance.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.activities.FLPreferenceFragment;

class Flap$1 implements SharedPreferences.OnSharedPreferenceChangeListener {
    final  Flap flap;

    Flap$1(Flap flap) {
        this.flap = flap;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("server_baseurl")) {
            // A removed key reads back the same defaults that the constructor and buildAdUrl use.
            flap.serverBaseUrl = sharedPreferences.getString("server_baseurl", "https://prod.content.example");
        } else if (key.equals("adserver_baseurl")) {
            flap.adServerBaseUrl = sharedPreferences.getString("adserver_baseurl", FLPreferenceFragment.defaultAdServerUrl());
        }

    }
}
