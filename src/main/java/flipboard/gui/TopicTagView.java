package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;

/**
 * A topic chip. A selectable chip shows its selected state with the selected background and
 * white text; other chips always look the same. Bound to an item's topic link, a tap opens the
 * topic.
 */
public class TopicTagView extends FLTextView implements View.OnClickListener {
    /** Whether the selected state is shown. */
    public boolean selectable;
    private FeedSectionLink link;
    private int defaultTextColor;

    public TopicTagView(Context context) {
        super(context);
        init();
    }

    public TopicTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        defaultTextColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // A chip without padding from its layout gets the default chip padding.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            int horizontal = AndroidUtil.dpToPx(getContext(), 10);
            int vertical = AndroidUtil.dpToPx(getContext(), 4);
            setPadding(horizontal, vertical, horizontal, vertical);
        }
        updateSelectedState();
    }

    public void setTopic(String title) {
        setText(title);
    }

    /**
     * Shows the link's title; a tap opens the topic.
     */
    public void setItem(Section section, FeedItem item, FeedSectionLink link) {
        this.link = link;
        setTopic(link.title);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (link != null) {
            ActivityUtil.openSectionLink(getContext(), link, "topic_tag");
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectedState();
    }

    private void updateSelectedState() {
        boolean showSelected = selectable && isSelected();
        setBackgroundResource(showSelected ? R.drawable.topic_tag_selected_background : R.drawable.topic_tag_background);
        setTextColor(showSelected ? getResources().getColor(R.color.white) : defaultTextColor);
    }
}
