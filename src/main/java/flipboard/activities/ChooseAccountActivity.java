/*
 * Lets the user pick the account and, for services that support them, the share targets to post
 * to. onCreate builds a root list of logged-in accounts and logged-out composable services, and
 * restores the initial selection from the intent or from the account's saved targets. Selection
 * lives in selectedAccount and selectedShareTargets, which the adapters and listeners read and
 * change. Deeper pages are pushed onto the view flipper, and back pops them. finish() turns the
 * selection into the activity result.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ConfigService;
import flipboard.model.SectionListItem;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.JavaUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.ShareHelper;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseAccountActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {

    /**
     * A null account makes finish() report a cancelled result.
     */
    Account selectedAccount;
    /**
     * Maps remote id to display title; null and empty both mean no targets.
     */
    Map<String, Object> selectedShareTargets;
    ChooseAccountActivity$ChooseAccountViewFlipper viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity, in which case no UI is built.
        if (isFinishing()) {
            return;
        }
        String selectedAccountStr = getIntent().getStringExtra("flipboard.extra.selectedAccount");
        Map<String, Object> shareTargets = ShareHelper.getShareTargets(getIntent());
        List<ChooseAccountActivity$AccountItem> items = new ArrayList<>();
        ChooseAccountActivity$AccountItem initiallySelectedItem = null;
        for (ConfigService service : flipboardManager.getAccountServices()) {
            Account account = flipboardManager.user.getAccountForService(service.id);
            if (account != null) {
                // Accounts whose service cannot compose are left out of the list.
                if (!service.canCompose) {
                    continue;
                }
                ConfigService originalService = flipboardManager.getConfigService(account.getService());
                ChooseAccountActivity$AccountItem accountItem = new ChooseAccountActivity$AccountItem(account, originalService);
                items.add(accountItem);
                // The first account whose service id matches the requested one becomes the initial
                // selection.
                if (initiallySelectedItem == null && account.getService().equals(selectedAccountStr)) {
                    initiallySelectedItem = accountItem;
                }
            }
        }
        if (items.size() > 0) {
            // Header for the logged in items; it ends up on top after reversing the list.
            items.add(ChooseAccountActivity$AccountItem.header(getResources().getString(R.string.logged_in_services_title)));
        }
        // Reversal puts the header first and the accounts in reverse service order, for example
        // [A, B, header] becomes [header, B, A].
        Collections.reverse(items);

        // add the logged out items
        boolean addedMarker = false;
        for (ConfigService service : flipboardManager.configServices.values()) {
            // Composable services without a logged-in account follow, under a single header added
            // before the first one.
            if (service.canCompose && !flipboardManager.getAccountServices().contains(service)) {
                if (!addedMarker) {
                    items.add(ChooseAccountActivity$AccountItem.header(getResources().getString(R.string.nonlogged_in_services_title)));
                    addedMarker = true;
                }
                items.add(new ChooseAccountActivity$AccountItem(service));
            }
        }
        // The list is empty only when no service can compose at all.
        if (items.isEmpty()) {
            log.error("No services logged in");
            finish();
            return;
        }
        if (initiallySelectedItem == null) {
            // Fall back to the first item that has an account.
            for (ChooseAccountActivity$AccountItem item : items) {
                if (item.account != null) {
                    initiallySelectedItem = item;
                    break;
                }
            }
        }
        // With no account item this passes null; since selectedAccount is still null, nothing
        // changes.
        selectAccount(initiallySelectedItem != null ? initiallySelectedItem.account : null);
        // Targets passed in the intent take priority over the account's saved ones.
        if (shareTargets == null && selectedAccount != null) {
            shareTargets = selectedAccount.meta.selectedShareTargets;
        }
        if (shareTargets != null && selectedAccount != null) {
            for (Map.Entry<String, Object> entry : shareTargets.entrySet()) {
                // initiallySelectedItem is non-null here because a selected account came from it.
                // Map keys are unique, so every entry is added unless the service is
                // single-select.
                addShareTarget(entry.getKey(), entry.getValue().toString(), initiallySelectedItem.service);
            }
        }
        // Set up the view flipper
        viewFlipper = new ChooseAccountActivity$ChooseAccountViewFlipper(this, this);
        View rootAccountItemsFragment = View.inflate(this, R.layout.social_popover_items, null);
        FLToolbar rootAccountItemsActionBar = (FLToolbar) rootAccountItemsFragment.findViewById(R.id.actionBar);
        rootAccountItemsActionBar.setTitle(R.string.compose_service_share_dialog_title);
        ChooseAccountActivity$Adapter rootAccountItemsAdapter = new ChooseAccountActivity$Adapter(this, this, items);
        ListView rootAccountItemsList = (ListView) rootAccountItemsFragment.findViewById(R.id.social_popover_accounts_list);
        rootAccountItemsList.setAdapter(rootAccountItemsAdapter);
        rootAccountItemsList.setOnItemClickListener(this);
        // As the first page, this is shown without animation.
        viewFlipper.addPage(rootAccountItemsFragment, rootAccountItemsAdapter);
        setContentView(viewFlipper);
    }

    @Override
    public final String getScreenName() {
        return "account_select";
    }

    @Override
    public void finish() {
        if (selectedAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("flipboard.extra.selectedAccount", selectedAccount.getService());
            // selectedShareTargets may be null here if none were chosen.
            ShareHelper.putShareTargets(intent, selectedShareTargets);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Taps are ignored while the manager reports it is busy.
        if (FlipboardManager.instance.isBusy()) {
            return;
        }
        CheckBox checkBox;
        Object tag = v.getTag();
        if (tag != null && tag instanceof ChooseAccountActivity$AccountItem &&
                ((ChooseAccountActivity$AccountItem) tag).type == ChooseAccountActivity$AccountItem$Type.nonaccountservice) {
            // Only logged-out service rows carry a tag. On success, the login callback selects the
            // account and finishes.
            SocialHelper.showServiceLogin(this, ((ChooseAccountActivity$AccountItem) tag).service, new ChooseAccountActivity$1(this));
        } else if ((checkBox = (CheckBox) v.findViewById(R.id.social_popover_item_checkbox)) != null) {
            // Toggling fires the row's checkbox listener, which applies the selection.
            checkBox.toggle();
        }
    }

    /**
     * Recursively remove every item listed in this SectionListResult from the set of remote ids.
     */
    final void removeRemoteIds(List<SectionListItem> items, Set<String> selectedSet) {
        // Items with a remote id are not searched further; only those without one are searched
        // recursively.
        for (SectionListItem item : items) {
            if (item.remoteid != null) {
                selectedSet.remove(JavaUtil.toStringOrNull(item.remoteid));
            } else if (item.items != null) {
                removeRemoteIds(item.items, selectedSet);
            }
        }
    }

    /**
     * Recursively add all items in this SectionListResult and optionally add any items marked as default
     */
    final void addItems(List<SectionListItem> items, ChooseAccountActivity$Adapter adapter, ConfigService service, boolean addDefault) {
        for (SectionListItem item : items) {
            // A folder becomes a header followed by its children, flattened into the same adapter.
            if (item.type.equals("folder") &&
                    item.items != null) {
                adapter.add(ChooseAccountActivity$AccountItem.header(item.title));
                addItems(item.items, adapter, service, addDefault);
            } else if (item.remoteid != null) {
                // Defaults are selected while filling. With a single-select service, each default
                // replaces the previous one, so the last wins.
                if (addDefault && item._default) {
                    addShareTargetFromItem(item, service);
                }
                adapter.add(new ChooseAccountActivity$AccountItem(item, service));
            }
        }
    }

    /**
     * Select the given account, and clear any old selected share targets.
     *
     * @return "true" if the new account differs from the current account, or "false" if we just re-selected the current account
     */
    final boolean selectAccount(Account account) {
        // Compares by reference, so a different Account object for the same service counts as a
        // change.
        boolean selected = account != this.selectedAccount;
        if (selected) {
            this.selectedAccount = account;
            this.selectedShareTargets = null;
        }
        return selected;
    }

    /**
     * Add a share target as per the given item.
     */
    final boolean addShareTargetFromItem(SectionListItem item, ConfigService service) {
        return addShareTarget(JavaUtil.toStringOrNull(item.remoteid), item.getName(), service);
    }

    /**
     * Toggle a share target: add it if it isn't selected, otherwise remove it.
     *
     * @return "true" if the selection changed, "false" otherwise.
     */
    final boolean addShareTarget(String remoteid, String title, ConfigService service) {
        if (remoteid == null) {
            return false;
        }
        // Created lazily; hasShareTargets and isShareTargetSelected treat null as empty.
        if (this.selectedShareTargets == null) {
            this.selectedShareTargets = new ArrayMap<String, Object>();
        }
        if (!this.selectedShareTargets.containsKey(remoteid)) {
            // Single-select replaces the selection: adding b to {a} gives {b}, while a
            // multi-select service gives {a, b}.
            if (!service.supportsMultipleSelectedShareTargets) {
                this.selectedShareTargets.clear();
            }
            this.selectedShareTargets.put(remoteid, title);
            return true;
        }

        // Don't allow removing the last share target.
        if (this.selectedShareTargets.size() > 1) {
            this.selectedShareTargets.remove(remoteid);
            return true;
        }
        // Toggling the only selected target leaves it in place and reports no change.
        return false;
    }

    final boolean hasShareTargets() {
        return this.selectedShareTargets != null && this.selectedShareTargets.size() > 0;
    }

    final boolean isShareTargetSelected(String remoteid) {
        return this.selectedShareTargets != null && this.selectedShareTargets.containsKey(remoteid);
    }

    /**
     * Go back or cancel the dialog, depending on wether we've forwarded to a new view yet.
     */
    @Override
    public void onBackPressed() {
        if (viewFlipper.getChildCount() > 0 && !viewFlipper.isAtRoot()) {
            ChooseAccountActivity$ChooseAccountViewFlipper flipper = this.viewFlipper;
            // The flipper and its adapter list may only be changed on the main thread.
            FlipboardUtil.assertOnMainThread("ChooseAccountActivity:animateBack");
            // Pops the adapter registered for the page being left, which belongs to the page
            // underneath, and refreshes it so its summary is current.
            flipper.adapters.remove(flipper.adapters.size() - 1).notifyDataSetChanged();
            flipper.setInAnimation(flipper.activity, R.anim.slide_in_right);
            flipper.setOutAnimation(flipper.activity, R.anim.slide_out_right);
            // The index is read before showPrevious moves away from this view.
            final int currentIndex = flipper.indexOfChild(flipper.getCurrentView());
            flipper.showPrevious();
            int childCount = flipper.getChildCount() - currentIndex;
            // Removes the page that was showing and every page after it. For pages 0 and 1 with 1
            // current, it removes one view starting at index 1.
            flipper.removeViews(currentIndex, childCount);
        } else {
            super.onBackPressed();
        }
    }
}
