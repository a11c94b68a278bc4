/*
 * Reacts to checkbox changes on picker rows. On an account row it enforces a single selected
 * account and carries that account's saved targets over. For services that support share targets
 * it also pushes a new page, whose list is filled by an asynchronous section-list fetch. On a
 * section row it toggles the share target and brings the checkbox back in line with the actual
 * selection.
 */
package flipboard.activities;

import flipboard.app.R;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ConfigService;
import flipboard.toolbox.JavaUtil;

import java.util.ArrayList;
import java.util.Map;

class ChooseAccountActivity$Adapter$1 implements CompoundButton.OnCheckedChangeListener {
    final ChooseAccountActivity$Adapter adapter;
    final ChooseAccountActivity$AccountItem item;

    ChooseAccountActivity$Adapter$1(ChooseAccountActivity$Adapter adapter, ChooseAccountActivity$AccountItem accountItem) {
        this.adapter = adapter;
        this.item = accountItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean shouldBeSelected) {
        // A null sectionListItem marks an account row; logged-out service rows hide their
        // checkbox, so in practice only section rows reach the else branch.
        if (this.item.sectionListItem == null) {
            // Selecting an account item
            if (!this.adapter.activity.viewFlipper.isAtRoot()) {
                // Not on the root page: undo the change.
                compoundButton.setChecked(!shouldBeSelected);
            } else {
                if (!shouldBeSelected) {
                    // Don't allow unselection
                    compoundButton.setChecked(true);
                } else if (this.adapter.activity.selectAccount(this.item.account)
                        && this.adapter.activity.selectedAccount != null) {
                    // Persist any selected share targets through account changes.
                    final Map<String, Object> shareTargets = adapter.activity.selectedAccount.meta.selectedShareTargets;

                    if (shareTargets != null) {
                        final ConfigService service = adapter.activity.flipboardManager.getConfigService(String.valueOf(adapter.activity.selectedAccount.getService()));
                        for (Map.Entry<String, Object> entry : shareTargets.entrySet()) {
                            adapter.activity.addShareTarget(entry.getKey(), entry.getValue().toString(), service);
                        }
                    }
                    // Redraws the rows so the previously selected account unchecks and the
                    // share-target summary follows the new account.
                    adapter.notifyDataSetChanged();
                }

                // Reached on every change at the root, including the rejected un-check. Tapping
                // the already-selected account therefore reopens its targets page.
                if (this.item.service.supportsShareTargets) {
                    // Go to the next page in the flipperView
                    ChooseAccountActivity activity = this.adapter.activity;
                    ConfigService service = this.item.service;
                    String title = JavaUtil.toTitle(JavaUtil.toStringOrNull((CharSequence) this.item.service.pluralShareTargetDisplayName()));
                    View view = View.inflate(activity, R.layout.social_popover_items, null);
                    ((FLToolbar) view.findViewById(R.id.actionBar)).setTitle(title);
                    // The page starts empty; the fetch callback holds this adapter, the progress
                    // bar and the text view so its runnables can fill the list and clear the
                    // spinner.
                    ChooseAccountActivity$Adapter pageAdapter = new ChooseAccountActivity$Adapter(activity, activity, new ArrayList<>());
                    ListView list = (ListView) view.findViewById(R.id.social_popover_accounts_list);
                    list.setAdapter(pageAdapter);
                    list.setOnItemClickListener(activity);

                    // Empty view showing a loading indicator
                    View emptyView = view.findViewById(R.id.empty_view_social_popover);
                    View progressBar = emptyView.findViewById(R.id.progress_bar);
                    FLTextIntf emptyTextView = (FLTextIntf) emptyView.findViewById(R.id.empty_text);
                    progressBar.setVisibility(View.VISIBLE);
                    emptyTextView.setText(activity.getResources().getString(R.string.loading_message));
                    list.setEmptyView(emptyView);
                    activity.flipboardManager.fetchSectionList(activity.flipboardManager.user, service, null, new ChooseAccountActivity$2(activity, pageAdapter, service, progressBar, emptyTextView));
                    // The page is registered with this.adapter, the adapter of the page being
                    // left. Going back pops and refreshes that adapter, updating its share-target
                    // summary.
                    this.adapter.activity.viewFlipper.addPage(view, this.adapter);
                }
            }
        } else {
            // Select / deselect sharetarget
            if (this.item.sectionListItem.remoteid != null) {
                String remoteid = JavaUtil.toStringOrNull(this.item.sectionListItem.remoteid);
                // Acts only when the requested state differs from the current selection, so
                // programmatic setChecked calls that already match are ignored.
                if (shouldBeSelected != this.adapter.activity.isShareTargetSelected(remoteid)) {
                    // Selecting an item
                    this.adapter.activity.addShareTargetFromItem(this.item.sectionListItem, this.item.service);
                    // Update the checkbox to reflect the choice to the user
                    boolean isAdded = this.adapter.activity.isShareTargetSelected(remoteid);
                    // Resyncs when the toggle was refused; for example, unchecking the only
                    // selected target leaves it checked.
                    if (isAdded != compoundButton.isChecked()) {
                        compoundButton.setChecked(isAdded);
                    }
                    // Redraws the list so that, for single-select services, the previously checked
                    // row unchecks.
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
