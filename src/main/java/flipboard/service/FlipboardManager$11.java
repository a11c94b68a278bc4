/*
 * Background task that loads five bundled font files from the app's assets into the manager's
 * semibold, light, regular, italic and bold typeface fields.
 */
package flipboard.service;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;

class FlipboardManager$11 extends AsyncTask {
    final FlipboardManager manager;
    final AssetManager assetManager;

    FlipboardManager$11(FlipboardManager manager, AssetManager assetManager) {
        this.manager = manager;
        this.assetManager = assetManager;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Fields are assigned in this order; Typeface.createFromAsset throws when an asset cannot
        // be loaded, which stops the task before later fields are set.
        manager.semiboldTypeface = Typeface.createFromAsset(assetManager, "fonts/FaktFlipboard-SemiBold.otf");
        // Overwrites any lightTypeface already set, such as by the platform-font task.
        manager.lightTypeface = Typeface.createFromAsset(assetManager, "fonts/FaktFlipboard-Light.otf");
        manager.regularTypeface = Typeface.createFromAsset(assetManager, "fonts/TiemposText-Regular.otf");
        manager.italicTypeface = Typeface.createFromAsset(assetManager, "fonts/TiemposText-RegularItalic.otf");
        manager.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/TiemposText-Semibold.otf");
        return null;
    }
}
