/*
 * Lays out a tuning panel for one feed item: a header with show-more and show-less tiles, above
 * either a tuning list or, once a tile is chosen, a title, topic chips or show-less rows, and a
 * footer. The header calls back showMoreChanged or showLessChanged. Each callback swaps child
 * views, logs a usage event and posts a positive or negative preference for the item's source URL
 * through FlapClient on the io scheduler. Callers must set feedItem, sectionLinks and section
 * before a tile is tapped, because the callbacks read them without null checks.
 */
package flipboard.gui;

import flipboard.app.R;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.TopicInfo;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Children are held in fields. titleView, footerView, topicTagList and showLessTopicList are each
 * created on first need; after that they are only removed and hidden, or shown and re-added.
 */
public class HomeFeedTuningMenu extends FLViewGroup implements HomeFeedTuningMenuHeader.HomeFeedTuningTileListener {
    /**
     * Filled by the view binder in onFinishInflate, together with tuningList and accentColor.
     */
    HomeFeedTuningMenuHeader header;
    public HomeFeedTuningMenuList tuningList;

    private FLTextView titleView;
    private View footerView;
    private TopicTagList topicTagList;
    private ShowLessTopicList showLessTopicList;

    /**
     * Supplied by the caller. sectionLinks drives both the topic chips and the show-less rows, and
     * section supplies the tocSection remoteid sent with every preference update.
     */
    public FeedItem feedItem;
    public List<FeedSectionLink> sectionLinks;
    public Section section;
    /**
     * Sent as the nav_from value on usage events.
     */
    public String navFrom;
    int accentColor;

    /**
     * Created in onFinishInflate and shared with the header, which draws its tile divider with it.
     */
    Paint dividerPaint;

    public HomeFeedTuningMenu(Context context) {
        super(context);
    }

    public HomeFeedTuningMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeedTuningMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because header, tuningList and accentColor are unset until it
        // runs.
        ButterKnife.bind(this);
        // The header ignores taps while its transitioning flag is set, and that flag is driven by
        // this listener on the menu's layout transition. Without a layout transition, nothing is
        // attached here.
        LayoutTransition transition = getLayoutTransition();
        if (transition != null) {
            transition.addTransitionListener(header.getTransitionListener());
        }
        header.setHomeFeedTuningTileListener(this);
        dividerPaint = new Paint();
        dividerPaint.setColor(accentColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        // Stroke width equals the display density, which is one dp in pixels: a density of 2.0
        // gives a 2px divider.
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        header.dividerPaint = dividerPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The header and tuning list get the parent's specs unchanged. The lazily created views
        // get exactly this width and an unspecified height, so they grow to fit their content.
        int preferredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measureChildView(header, widthMeasureSpec, heightMeasureSpec);
        measureChildView(tuningList, widthMeasureSpec, heightMeasureSpec);
        measureChildView(titleView, MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measureChildView(footerView, MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measureChildView(topicTagList, MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measureChildView(showLessTopicList, MeasureSpec.makeMeasureSpec(preferredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height is the sum of the children's heights, since onLayout stacks all of them
        // vertically.
        setMeasuredDimension(preferredWidth, getChildrenHeight(header, titleView, footerView, tuningList, showLessTopicList, topicTagList));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // paddingRight is the right content edge in local coordinates, not the padding itself: a
        // 1080px-wide menu with 16px right padding gives 1064.
        int paddingLeft = getPaddingLeft();
        int paddingRight = right - left - getPaddingRight();
        int top2 = getPaddingTop();
        int contentBottom;
        // Children stack top to bottom in this fixed order, each layoutChildFromTop result pushing
        // contentBottom down. The tuning list always goes last.
        contentBottom = top2 + layoutChildFromTop(header, top2, paddingLeft, paddingRight, Gravity.CENTER);
        contentBottom += layoutChildFromTop(titleView, contentBottom, paddingLeft, paddingRight, Gravity.CENTER);
        contentBottom += layoutChildFromTop(footerView, contentBottom, paddingLeft, paddingRight, Gravity.CENTER);
        contentBottom += layoutChildFromTop(topicTagList, contentBottom, paddingLeft, paddingRight, Gravity.CENTER);
        contentBottom += layoutChildFromTop(showLessTopicList, contentBottom, paddingLeft, paddingRight, Gravity.CENTER);
        layoutChildFromTop(tuningList, contentBottom, paddingLeft, paddingRight, Gravity.CENTER);
    }

    /**
     * Delegates straight to the tuning list, so it must be called after inflation, once tuningList
     * is bound.
     */
    public void setHomeFeedTuningMenuListener(HomeFeedTuningMenuListener listener) {
        tuningList.setHomeFeedTuningMenuListener(listener);
    }

    /**
     * The header passes true when the show-more tile was already selected and this tap deselects
     * it, which restores the tuning list. False swaps the tuning list for the show-more content.
     */
    @Override
    public final void showMoreChanged(boolean hideTs) {
        if (hideTs) {
            showTuningList();
        } else {
            // Each view is removed before it is re-added later, because addView rejects a view
            // that still has a parent.
            removeView(tuningList);
            tuningList.setVisibility(GONE);
            if (showLessTopicList != null) {
                removeView(showLessTopicList);
                showLessTopicList.setVisibility(GONE);
            }
            if (titleView == null) {
                titleView = (FLTextView) inflate(getContext(), R.layout.feed_tuning_menu_title, null);
            } else {
                removeView(titleView);
                titleView.setVisibility(VISIBLE);
            }
            // Only links the current user does not follow become chips. If every link is followed,
            // the title says so and neither chips nor footer are added.
            List<FeedSectionLink> linksNotViewedYet = new ArrayList<>(sectionLinks.size());
            for (FeedSectionLink link : sectionLinks) {
                if (!FlipboardManager.instance.user.isFollowing(link)) {
                    linksNotViewedYet.add(link);
                }
            }
            if (linksNotViewedYet.isEmpty()) {
                titleView.setText(getResources().getString(R.string.home_feed_tuning_all_topics_viewed_yet));
            } else {
                titleView.setText(getResources().getString(R.string.home_feed_tuning_find_more_topics));
                // Chips are built once, from the first call's links; later calls only make the
                // existing list visible again.
                if (topicTagList == null) {
                    topicTagList = (TopicTagList) inflate(getContext(), R.layout.topic_tag_list, null);
                    topicTagList.setMaxRows(3);
                    topicTagList.setTopics(linksNotViewedYet);
                    // Tapping a chip posts a positive topic preference, then follows or unfollows
                    // the topic's section according to topic.isSelected.
                    topicTagList.setOnTopicClickedListener(new SelectableTopicTagView$OnTopicClickedListener() {
                        @Override
                        public final void onTopicClicked(TopicInfo topic) {
                            sendPreferenceUpdate(true, "topic", topic.remoteid, section, !topic.isSelected);
                            if (topic.isSelected) {
                                selectTopic(topic);
                            } else {
                                deselectTopic(topic);
                            }
                        }
                    });
                } else {
                    topicTagList.setVisibility(VISIBLE);
                }
                // Add order does not decide placement, because onLayout always stacks header,
                // title, footer, chips, show-less list and tuning list in that order.
                addView(topicTagList);
                showFooter();
            }
            addView(titleView);
            logUsage(UsageEvent.EventAction.show_more);
        }
        // Runs in both branches: the item's source URL gets a positive preference, with isSelected
        // equal to hideTs.
        sendPreferenceUpdate(true, "url", feedItem.getSourceURL(), section, hideTs);
    }

    /**
     * Mirrors showMoreChanged for the show-less tile: it hides the topic chips instead of the
     * show-less rows and sends negative preferences.
     */
    @Override
    public final void showLessChanged(boolean hideTs) {
        if (hideTs) {
            showTuningList();
        } else {
            removeView(tuningList);
            tuningList.setVisibility(GONE);
            if (topicTagList != null) {
                removeView(topicTagList);
                topicTagList.setVisibility(GONE);
            }
            if (titleView == null) {
                titleView = (FLTextView) inflate(getContext(), R.layout.feed_tuning_menu_title, null);
            } else {
                removeView(titleView);
                titleView.setVisibility(VISIBLE);
            }
            // With no section links, only the title is shown, with the remove-follow text.
            // Otherwise, up to five link rows are listed along with a footer.
            if (sectionLinks.isEmpty()) {
                titleView.setText(getResources().getString(R.string.home_feed_tuning_remove_follow_here));
            } else {
                titleView.setText(getResources().getString(R.string.home_feed_tuning_always_show_less));
                if (showLessTopicList == null) {
                    showLessTopicList = (ShowLessTopicList) inflate(getContext(), R.layout.show_less_topic_list, null);
                    showLessTopicList.setMaxRows(5);
                    // A single listener is shared by all rows; each row click posts a negative
                    // topic preference for that row's link, with the row's selection state.
                    ShowLessItemRow.OnRowClickListener rowClickListener = new ShowLessItemRow.OnRowClickListener() {
                        @Override
                        public final void onRowClicked(FeedSectionLink link, boolean isSelected) {
                            sendPreferenceUpdate(false, "topic", link.remoteid, section, isSelected);
                        }
                    };
                    // One row per link, up to the list's row limit
                    int size = sectionLinks.size();
                    int rowCount = 0;
                    // Example: with seven links and maxRows 5, rows are built for the first five
                    // links only. Rows are built only when the list is first created, so a later
                    // call with different links keeps the old rows.
                    for (int index = 0; index < size && rowCount < showLessTopicList.maxRows; index++, rowCount++) {
                        FeedSectionLink link = sectionLinks.get(index);
                        ShowLessItemRow row = (ShowLessItemRow) inflate(showLessTopicList.getContext(), R.layout.show_less_item_row, null);
                        row.setTitle(link.title);
                        row.setItem(link);
                        row.setOnRowClickListener(rowClickListener);
                        showLessTopicList.addView(row);
                    }
                } else {
                    showLessTopicList.setVisibility(VISIBLE);
                }
                addView(showLessTopicList);
                showFooter();
            }
            addView(titleView);
            logUsage(UsageEvent.EventAction.show_less);
        }
        // Sent on every call, including the one that restores the tuning list.
        sendPreferenceUpdate(false, "url", feedItem.getSourceURL(), section, hideTs);
    }

    /**
     * Inflating with this view group as root, but without attaching, gives the footer layout
     * params from this view group; addView then attaches it after any earlier removal.
     */
    private void showFooter() {
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.feed_tuning_menu_footer, this, false);
        } else {
            removeView(footerView);
            footerView.setVisibility(VISIBLE);
        }
        addView(footerView);
    }

    /**
     * Builds an item-category event for the current section and item, sets nav_from and submits
     * it.
     */
    private void logUsage(UsageEvent.EventAction action) {
        UsageHelper.createEvent(UsageEvent.EventCategory.item, action, section, feedItem, null)
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
    }

    /**
     * Undoes either tile's content: each lazily created view that exists is removed and hidden.
     * The tuning list is re-added only when it has no parent, so repeated calls don't add it
     * twice.
     */
    private void showTuningList() {
        if (titleView != null) {
            removeView(titleView);
            titleView.setVisibility(GONE);
        }
        if (footerView != null) {
            removeView(footerView);
            footerView.setVisibility(GONE);
        }
        if (topicTagList != null) {
            removeView(topicTagList);
            topicTagList.setVisibility(GONE);
        }
        if (showLessTopicList != null) {
            removeView(showLessTopicList);
            showLessTopicList.setVisibility(GONE);
        }
        if (tuningList.getParent() == null) {
            addView(tuningList);
        }
        tuningList.setVisibility(VISIBLE);
    }

    /**
     * show selects positivePreferences or negativePreferences. Both receive the same key and
     * value, the section's tocSection remoteid, the current time in milliseconds and the selection
     * flag. The request is subscribed on the io scheduler with a SubscriberAdapter, so the caller
     * does not wait for it. section and its tocSection must be non-null.
     */
    static void sendPreferenceUpdate(boolean show, String segmentKey, String segmentValue, Section section, boolean isSelected) {
        if (show) {
            Observable<?> pref = FlapClient.getClient().positivePreferences(segmentKey, segmentValue, section.tocSection.remoteid, System.currentTimeMillis(),
                    isSelected)
                    .subscribeOn(Schedulers.io());
            pref.subscribe(new SubscriberAdapter());
        } else {
            Observable<?> pref = FlapClient.getClient().negativePreferences(segmentKey, segmentValue, section.tocSection.remoteid, System.currentTimeMillis(),
                    isSelected)
                    .subscribeOn(Schedulers.io());
            pref.subscribe(new SubscriberAdapter());
        }
    }

    /**
     * Unfollows only when the user already has a followed section with the topic's remoteid;
     * otherwise it does nothing.
     */
    static void deselectTopic(TopicInfo topic) {
        Section section = FlipboardManager.instance.user.findSection(topic.remoteid);
        if (section != null && section.isFollowed()) {
            FlipboardManager.instance.user.unfollowSection(section, "tuner");
        }
    }

    /**
     * Reuses the user's section for the topic's remoteid if there is one, or else builds a new
     * Section from the topic, then adds it with the "tuner" source.
     */
    static void selectTopic(TopicInfo topic) {
        Section section = FlipboardManager.instance.user.findSection(topic.remoteid);
        if (section == null) {
            section = new Section(topic);
        }
        FlipboardManager.instance.user.addSection(section, true, true, "tuner");
    }

    /**
     * Passed through to the tuning list by setHomeFeedTuningMenuListener.
     */
    public interface HomeFeedTuningMenuListener {
        void onTuningChanged();
    }
}
