package flipboard.gui;

import android.content.Context;
import android.view.View;

import flipboard.model.SearchResultItem;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * Search result row of topics: a chip per topic, flowing over at most the set number of lines. A
 * chip carries its SearchResultItem as its tag for the click listener.
 */
public class TopicSearchView extends TopicTagList {
    private View.OnClickListener topicClickListener;

    public TopicSearchView(Context context) {
        super(context);
        int padding = AndroidUtil.dpToPx(context, 8);
        setPadding(padding, padding, padding, padding);
    }

    public void setItem(List<SearchResultItem> topics) {
        removeAllViews();
        if (topics == null) {
            return;
        }
        for (SearchResultItem topic : topics) {
            TopicTagView tagView = new TopicTagView(getContext());
            tagView.setTopic(topic.title);
            tagView.setTag(topic);
            tagView.setOnClickListener(topicClickListener);
            addView(tagView);
        }
    }

    public void setTopicClickListener(View.OnClickListener listener) {
        topicClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setTopicLineNumber(int lines) {
        setMaxRows(lines > 0 ? lines : Integer.MAX_VALUE);
    }
}
