/*
 * Shows one topic as a text tag that toggles its selected look when tapped. Every constructor runs
 * applyAttributes, which applies the styleable attributes, installs the click handler and records
 * the starting text color. setTopicTag binds a topic, and updateSelectedState switches between the
 * selected and normal background and text color.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;
import flipboard.model.TopicInfo;

import io.sweers.barber.Barber;

public class SelectableTopicTagView extends FLTextView {

    protected int selectedBackgroundRes;
    protected int backgroundRes;
    protected int selectedTextColor;
    /**
     * Shared with the click handler, which toggles this topic's isSelected flag directly.
     */
    TopicInfo topic;
    SelectableTopicTagView$OnTopicClickedListener clickListener;
    private int defaultTextColor;

    public SelectableTopicTagView(final Context context) {
        super(context);
        applyAttributes(null);
    }

    public SelectableTopicTagView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public SelectableTopicTagView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        Barber.style(this, attrs, R.styleable.SelectableTopicTagView);

        setOnClickListener(new SelectableTopicTagView$1(this));

        // Read after styling and before any selected color is applied, so it holds the view's own
        // unselected text color.
        defaultTextColor = getCurrentTextColor();

        // Every tag starts in the unselected look until a topic is bound.
        updateSelectedState(false);
    }

    public void setTopicTag(final TopicInfo aTopicInfo) {
        topic = aTopicInfo;
        // aTopicInfo must be non-null, since its title is read directly.
        setText(topic.title);
        // The topic is also stored as the view's tag, so callers holding only the view can get it
        // back.
        setTag(aTopicInfo);
        updateSelectedState(topic.isSelected);
    }

    public void setOnTopicClickedListener(final SelectableTopicTagView$OnTopicClickedListener aListener) {
        clickListener = aListener;
    }

    final void updateSelectedState(final boolean isSelected) {
        setBackgroundResource(isSelected ? selectedBackgroundRes : backgroundRes);
        // The text color changes only when the selected color differs from the default; when they
        // match, the current color is left as it is.
        if (selectedTextColor != defaultTextColor) {
            setTextColor(isSelected ? selectedTextColor : defaultTextColor);
        }
    }
}
