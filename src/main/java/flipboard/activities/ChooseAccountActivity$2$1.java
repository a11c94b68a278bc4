/*
 * Applies a fetched section list to a share-target page once the fetch completes. It first drops
 * selected targets that no longer appear in the results. It then fills the page adapter, and if
 * nothing is selected it picks defaults or else the first section item. Finally it swaps the
 * loading indicator for the empty message.
 */
package flipboard.activities;

import android.view.View;
import flipboard.app.R;
import flipboard.model.SectionListResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ChooseAccountActivity$2$1 implements Runnable {
    final ChooseAccountActivity$2 owner;
    final SectionListResult result;

    ChooseAccountActivity$2$1(ChooseAccountActivity$2 owner, SectionListResult sectionListResult) {
        this.owner = owner;
        this.result = sectionListResult;
    }

    @Override
    public void run() {
        if (this.result.results != null) {
            if (this.owner.activity.hasShareTargets()) {
                // Start with all currently added share targets and remove sharetargets based on returned values.
                Set selectedSet = new HashSet(this.owner.activity.selectedShareTargets.keySet());
                // removeRemoteIds strips every id that is still returned. What is left in
                // selectedSet are selected targets the service no longer lists, and the loop below
                // deselects them.
                this.owner.activity.removeRemoteIds(this.result.results, selectedSet);
                Iterator it = selectedSet.iterator();
                while (it.hasNext()) {
                    this.owner.activity.selectedShareTargets.remove(it.next());
                }
            }

            // Only add default items if we haven't added any yet.
            this.owner.activity.addItems(this.result.results, this.owner.adapter, this.owner.service, !this.owner.activity.hasShareTargets());
            if (!this.owner.activity.hasShareTargets()) {
                int count = this.owner.adapter.getCount();
                int i = 0;
                // Skips entries whose sectionListItem is null, such as folder headers, and selects
                // only the first real item.
                while (i < count) {
                    ChooseAccountActivity$AccountItem item = this.owner.adapter.getItem(i);
                    if (item.sectionListItem != null) {
                        this.owner.activity.addShareTargetFromItem(item.sectionListItem, this.owner.service);
                        // Only auto-add the first item.
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        // Runs whether or not results arrived. If the list stays empty, the empty view shows the
        // empty message instead of the loading text.
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.emptyTextView.setText(this.owner.activity.getResources().getString(R.string.empty));
    }
}
