package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;

/**
 * The tuning list of the home-feed tuning menu: one row per topic link of the menu's item, checked
 * while the reader follows the topic. Toggling a row follows or unfollows the topic and tells the
 * listener that the tuning changed.
 */
public class HomeFeedTuningMenuList extends LinearLayout implements ShowLessItemRow.OnRowClickListener {
    private HomeFeedTuningMenu.HomeFeedTuningMenuListener listener;

    public HomeFeedTuningMenuList(Context context) {
        this(context, null);
    }

    public HomeFeedTuningMenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHomeFeedTuningMenuListener(HomeFeedTuningMenu.HomeFeedTuningMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rows are built once, from the links of the menu this list sits in.
        if (getChildCount() == 0 && getParent() instanceof HomeFeedTuningMenu) {
            HomeFeedTuningMenu menu = (HomeFeedTuningMenu) getParent();
            if (menu.sectionLinks != null) {
                for (FeedSectionLink link : menu.sectionLinks) {
                    ShowLessItemRow row = new ShowLessItemRow(getContext());
                    row.setTitle(link.title);
                    row.setItem(link);
                    row.setChecked(FlipboardManager.instance.user.findSection(link.remoteid) != null);
                    row.setOnRowClickListener(this);
                    addView(row);
                }
            }
        }
    }

    @Override
    public void onRowClicked(FeedSectionLink link, boolean wasSelected) {
        TopicInfo topic = new TopicInfo();
        topic.remoteid = link.remoteid;
        topic.title = link.title;
        topic.feedType = link.feedType;
        topic.service = link.service;
        // A tap on an unchecked row adds the topic; on a checked one it takes it away.
        if (!wasSelected) {
            HomeFeedTuningMenu.selectTopic(topic);
        } else {
            HomeFeedTuningMenu.deselectTopic(topic);
        }
        if (listener != null) {
            listener.onTuningChanged();
        }
    }
}
