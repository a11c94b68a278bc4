package flipboard.gui.personal;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

/**
 * The list of verticals; VerticalsListObserver fills it and opens the section of a tapped row.
 */
public class VerticalsFragment extends ListFragment {

    static ListView getListView(VerticalsFragment fragment) {
        return fragment.getListView();
    }
}
