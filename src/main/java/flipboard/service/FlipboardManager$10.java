/*
 * Background task that sets the manager's italic and bold fields to platform serif styles and its
 * light field to the system sans-serif-light family.
 */
package flipboard.service;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;

class FlipboardManager$10 extends AsyncTask {
    final FlipboardManager manager;

    FlipboardManager$10(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        manager.italicTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
        manager.boldTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        // The named family is requested only on API 16 and up; older releases copy whatever
        // manager.typeface holds when the task runs.
        if (Build.VERSION.SDK_INT >= 16) {
            manager.lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        } else {
            manager.lightTypeface = manager.typeface;
        }
        return null;
    }
}
