/*
 * Binds picker rows from a list of account items. Each item is drawn as a header, a share-target
 * section item, a logged-in account with a summary of its selected targets, or a logged-out
 * service. Selection state is read from the activity on every bind. The checkbox listener is
 * attached last, so setting the checkbox during binding never triggers selection logic.
 */
package flipboard.activities;

import flipboard.app.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.util.Load;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ChooseAccountActivity$Adapter extends ArrayAdapter<ChooseAccountActivity$AccountItem> {
    final ChooseAccountActivity activity;

    ChooseAccountActivity$Adapter(ChooseAccountActivity chooseAccountActivity, Context context, List<ChooseAccountActivity$AccountItem> accountItems) {
        super(context, 0, 0, accountItems);
        this.activity = chooseAccountActivity;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header and type 1 is a row, matching getItemViewType, so a recycled
        // convertView always has the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChooseAccountActivity$AccountItem item = getItem(position);
        return item.isHeader() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions past the end, or any position in an empty list, are reported as disabled
        // rather than looked up.
        if (position >= getCount() || getCount() == 0) {
            return false;
        }
        ChooseAccountActivity$AccountItem item = getItem(position);
        // Headers cannot be clicked; every other row can.
        return item.isHeader() ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount() || getCount() == 0) {
            // Out-of-range positions return the convertView unchanged, which may be null.
            return convertView;
        }
        Context context = getContext();
        final ChooseAccountActivity$AccountItem item = getItem(position);
        // A non-null convertView is reused as is; the two view types guarantee it came from the
        // same layout.
        View view = convertView == null ? item.isHeader() ? View.inflate(context, R.layout.account_item_header, null) : View.inflate(context, R.layout.account_item, null) : convertView;
        if (item.isHeader()) {
            ((FLTextIntf) view.findViewById(R.id.section_header_label)).setText(JavaUtil.toStringOrNull((CharSequence) item.sectionName));
        } else {
            FLMediaView image = (FLMediaView) view.findViewById(R.id.social_popover_item_image);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Forces the avatar to a fixed square size whatever the layout declared.
            params.width = context.getResources().getDimensionPixelSize(R.dimen.account_item_image_size);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.account_item_image_size);
            FLTextIntf title = (FLTextIntf) view.findViewById(R.id.social_popover_item_title);
            FLTextIntf subtitle = (FLTextIntf) view.findViewById(R.id.social_popover_item_subtitle);
            FLTextIntf message = (FLTextIntf) view.findViewById(R.id.social_popover_item_message);
            FLTextIntf shareTargets = (FLTextIntf) view.findViewById(R.id.social_popover_item_share_targets);
            FLMediaView badge = (FLMediaView) view.findViewById(R.id.social_popover_item_badge);
            final CompoundButton checkBox = (CompoundButton) view.findViewById(R.id.social_popover_item_checkbox);
            // A recycled view still carries the listener for its previous item, so it is removed
            // before setChecked below would fire it.
            checkBox.setOnCheckedChangeListener(null);
            Iterator it;
            if (item.sectionListItem != null) {
                // Section list item
                Load.createLoader(this.activity).load(item.sectionListItem.imageURL).placeholder(R.drawable.avatar_placeholder).into(image);
                title.setText(item.sectionListItem.getName());
                subtitle.setText(item.sectionListItem.getTitleSuffix());
                message.setText(item.sectionListItem.description);
                // The badge appears only for verified items that have a service; its image comes
                // from the row's ConfigService.
                if (!item.sectionListItem.isVerified() || item.sectionListItem.service == null) {
                    badge.setVisibility(View.GONE);
                } else {
                    Load.createLoader(this.activity).load(item.service.getVerifiedImageURLOrDefault()).into(badge);
                    badge.setVisibility(View.VISIBLE);
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(this.activity.isShareTargetSelected(JavaUtil.toStringOrNull(item.sectionListItem.remoteid)));
                // The drawable shows multi-select or single-select styling, matching how
                // addShareTarget treats the service.
                checkBox.setButtonDrawable(item.service.supportsMultipleSelectedShareTargets ? R.drawable.fl_selector_checkbox_multi : R.drawable.fl_selector_checkbox_single);
                checkBox.setFocusable(true);
                shareTargets.setText(null);
                // A null tag makes onItemClick toggle the checkbox instead of starting a login.
                view.setTag(null);
            } else if (item.account != null) {
                // Account item
                Load.createLoader(this.activity).load(item.account.userInfo.getProfileImage()).placeholder(R.drawable.avatar_placeholder).into(image);
                title.setText(item.account.userInfo.screenname != null ? item.account.userInfo.screenname : item.account.getName());
                subtitle.setText(null);
                message.setText(item.service.getName());
                badge.setVisibility(View.GONE);
                // The summary shows only for the selected account that has targets. One target
                // shows its stored title; with three targets it reads "3" followed by the
                // service's plural name.
                if (this.activity.selectedAccount == item.account && this.activity.hasShareTargets()) {
                    if (this.activity.selectedShareTargets.size() == 1) {
                        it = this.activity.selectedShareTargets.entrySet().iterator();
                        if (it.hasNext()) {
                            shareTargets.setText(((Map.Entry) it.next()).getValue().toString());
                        }
                    } else {
                        shareTargets.setText(Format.format("%d %s", Integer.valueOf(this.activity.selectedShareTargets.size()), item.service.pluralShareTargetDisplayName()));
                    }
                } else {
                    shareTargets.setText(null);
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(this.activity.selectedAccount == item.account);
                checkBox.setButtonDrawable(R.drawable.fl_selector_checkbox_single);
                checkBox.setFocusable(!item.service.supportsShareTargets);
                view.setTag(null);
            } else if (item.type == ChooseAccountActivity$AccountItem$Type.nonaccountservice) {
                // Logged out services item
                Load.createLoader(this.activity).load(item.service.getIcon()).placeholder(R.drawable.avatar_placeholder).into(image);
                title.setText(item.service.getName());
                message.setText(null);
                shareTargets.setText(null);
                checkBox.setVisibility(View.GONE);
                view.setTag(item);
            }
            // Empty text fields are hidden so they take no space in the row.
            if (JavaUtil.isEmpty(message.getText())) {
                message.setVisibility(View.GONE);
            } else {
                message.setVisibility(View.VISIBLE);
            }
            if (JavaUtil.isEmpty(shareTargets.getText())) {
                shareTargets.setVisibility(View.GONE);
            } else {
                shareTargets.setVisibility(View.VISIBLE);
            }
            if (JavaUtil.isEmpty(subtitle.getText())) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
            }
            // Add this listener at the end of the view init
            checkBox.setOnCheckedChangeListener(new ChooseAccountActivity$Adapter$1(this, item));
        }
        return view;
    }
}
