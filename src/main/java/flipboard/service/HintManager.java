/*
 * Lazily created singleton that mirrors hint "seen" flags from a private SharedPreferences file
 * into a shared HintState. The constructor loads three hint metrics, using 0 when a key is absent.
 * recordHint marks any key as seen in memory and on disk, and resetHints undoes this.
 * shouldShowFlipHint combines the flip-hint flag with remote config and user state.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigSetting;
import flipboard.model.HintState;

import java.util.Set;

/**
 * Handles hint logic and storage.
 */
public class HintManager {
    private static HintManager instance;
    /**
     * Field initializers run before the constructor body, so preferences and hintState already
     * exist when the stored metrics are loaded.
     */
    private final SharedPreferences preferences = FlipboardApplication.instance.getSharedPreferences("flipboard_local_usage_2", Context.MODE_PRIVATE);
    public final HintState hintState = new HintState();

    public static HintManager getInstance() {
        if (instance == null) {
            instance = new HintManager();
        }
        return instance;
    }

    private HintManager() {
        // Load seen and preference state out of storage.
        hintState.setMetric("hint_item_flips", preferences.getInt("hint_item_flips", 0));
        hintState.setMetric("hint_nyt_sections", preferences.getInt("hint_nyt_sections", 0));
        hintState.setMetric("explore_spotlight", preferences.getInt("explore_spotlight", 0));
    }

    public final void recordHint(String hintKey) {
        hintState.setMetric(hintKey, 1);
        // The in-memory metric is set first so readers see it at once, while apply() writes the
        // file asynchronously.
        preferences.edit().putInt(hintKey, 1).apply();
    }

    public final void resetHints() {
        hintState.setMetric("hint_item_flips", 0);
        hintState.setMetric("hint_nyt_sections", 0);
        hintState.setMetric("explore_spotlight", 0);

        // Every key in the file is removed, not only the three hint keys, so flags recorded under
        // other keys are cleared too.
        Set<String> keys = preferences.getAll().keySet();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public final boolean shouldShowFlipHint() {
        ConfigSetting configSetting = FlipboardManager.instance.getConfig();
        // True only when config enables the hint, it was never recorded, the user has no
        // magazines, and the detail-view count (0 if unset) has reached the configured threshold;
        // e.g. threshold 5 with 4 views gives false, and 5 views gives true.
        return configSetting.EnableFlipHint
                && !hintState.isHintAlreadyShown("hint_item_flips")
                && FlipboardManager.instance.user.getMagazines().size() <= 0
                && FlipboardManager.instance.sharedPreferences.getInt("happy_user_key_detail_views_since_last_crash", 0) >= configSetting.ArticlesOpenedBeforeDisplayingFlipHint;
    }
}
