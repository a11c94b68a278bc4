/*
 * Page-box card that shows a sidebar group's title, description, background image and one action
 * button. The button text and the tap target are chosen from the render hints type string.
 * setPagebox stores the group and its hints and passes the type as content. updateViews and
 * onClick read all three, so setPagebox must run first. A tap on the background or the button logs
 * a usage event and opens the screen for that type.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.gui.GenericEducationView;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

public class EducationModuleView extends GenericEducationView<String> implements View.OnClickListener, PageboxView {

    private SidebarGroup sidebarGroup;
    /**
     * Remote id of the section the card is shown in, logged with each tap. It is null until
     * setItem receives a section.
     */
    private String sectionId;
    private SidebarGroup$RenderHints renderHints;

    public EducationModuleView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // The background and the button share this click handler, so both lead to the same place.
        backgroundImageView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        this.sidebarGroup = sidebarGroup;
        this.renderHints = sidebarGroup.getPageboxHints();
        setContent(renderHints.type);
    }

    @Override
    public final void setItem(Section section, FeedItem item) {
        // A null section leaves sectionId unchanged. The feed item is ignored.
        if (section != null) {
            sectionId = section.tocSection.remoteid;
        }
    }

    @Override
    public FeedItem getItem() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public final View getActionView(int actionId) {
        return null;
    }

    @Override
    public final void setActionClickListener(int actionId, View.OnClickListener onClickListener) {
    }

    @Override
    public final boolean handleAction(int actionId) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no content set, a tap does nothing, not even logging.
        if (content != null) {
            UsageEvent.create(UsageEvent.EventAction.pagebox_tap, UsageEvent.EventCategory.section)
                    .set(UsageEvent.CommonEventData.section_id, sectionId)
                    .set(UsageEvent.CommonEventData.display_style, renderHints.type)
                    .set(UsageEvent.CommonEventData.type, sidebarGroup.usageType)
                    .set(UsageEvent.CommonEventData.page_num, renderHints.pageIndex)
                    .submit();

            // Any other content value is logged but opens nothing.
            switch (content) {
                case "pageboxCompleteProfile": {
                    Intent intent = new Intent(getContext(), UpdateAccountActivity.class);
                    getContext().startActivity(intent);
                    break;
                }
                case "pageboxAddService": {
                    String categoryName = getResources().getString(R.string.services);
                    Intent intent = GenericFragmentActivity.createIntent(getContext(), categoryName, 2, "pagebox");
                    getContext().startActivity(intent);
                    break;
                }
                case "pageboxFindFriends":
                    // Opens the signed-in user's own profile.
                    ActivityUtil.openUserProfile(getContext(), FlipboardManager.instance.user.uid, "pagebox");
                    break;
                case "pageboxCreateAccount":
                    ActivityUtil.openCreateAccount(getContext(), "pagebox");
                    break;
            }
        }
    }

    @Override
    public final void updateViews() {
        int actionTextId = 0;
        // Every content type gets the same placeholder dot as its header icon.
        int placeholderIcon = R.drawable.pagebox_placeholder_dot;

        switch (content) {
            case "pageboxCreateAccount":
                actionTextId = R.string.pagebox_create_account_btn;
                break;
            case "pageboxAddService":
                actionTextId = R.string.pagebox_add_service_btn;
                break;
            case "pageboxCompleteProfile":
                actionTextId = R.string.pagebox_complete_profile_btn;
                break;
            case "pageboxFindFriends":
                actionTextId = R.string.pagebox_find_friends_btn;
                break;
        }

        titleTextView.setText(sidebarGroup.title);
        bodyTextView.setText(sidebarGroup.description);
        // An unknown content type clears the button text instead of keeping the previous label.
        if (actionTextId != 0) {
            buttonView.setText(actionTextId);
        } else {
            buttonView.setText("");
        }

        Load.createLoader(getContext()).load(renderHints.backgroundImage).into(backgroundImageView);
        headerIconView.setImageResource(placeholderIcon);
    }
}
